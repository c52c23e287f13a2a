package com.bellator.order.data;

/**
 * One set-meal component given back with a returned goods: id, name and quantity.
 */
public class GiveBackComponent extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
