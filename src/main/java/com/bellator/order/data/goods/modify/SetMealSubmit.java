/*
 * Carries one picked set-meal item for an order submission: id, detail_id, name and an int count,
 * each behind a plain accessor.
 */
package com.bellator.order.data.goods.modify;

import com.bellator.order.data.BaseInfo;

/**
 * One chosen set-meal item as sent with an order.
 */
public class SetMealSubmit extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String id;
    private String detail_id;
    private String name;
    /**
     * An int, unlike the double num in ListBean, so a value such as 1.5 loses its fraction when
     * cast into this field.
     */
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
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
