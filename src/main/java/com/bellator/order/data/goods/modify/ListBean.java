/*
 * Represents one goods choice inside a set-meal component group: its component_goods_id, name, a
 * double num and whether it is selected; accessors only.
 */
package com.bellator.order.data.goods.modify;

import com.bellator.order.data.BaseInfo;

/**
 * One goods inside a set-meal component group.
 */
public class ListBean extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String component_goods_id;
    private String name;
    /**
     * A double, so a count such as 0.5 is representable; selected starts false.
     */
    private double num;
    private boolean selected;

    public String getComponent_goods_id() {
        return component_goods_id;
    }

    public void setComponent_goods_id(String component_goods_id) {
        this.component_goods_id = component_goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
