/*
 * Tracks an attribute being chosen for a goods: addNum and reduceNum step its quantity, and a
 * double weight and mark text ride along.
 */
package com.bellator.order.data.goods;

import com.bellator.order.data.BaseInfo;

/**
 * Chosen attribute of a goods being added, with quantity, weight and remark.
 */
public class OrderAttrInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private GoodsAttrInfo attrInfo;
    private int num;
    private double weight;
    private String mark;

    /**
     * Pre-increment, so the new count is returned, e.g. 2 becomes 3 and 3 comes back; no upper
     * limit is checked.
     */
    public int addNum() {
        return ++num;
    }

    /** Never goes below 0. */
    public int reduceNum() {
        // setNum can still store a negative count; reduceNum then leaves it as it is and returns
        // it.
        if (num > 0) {
            num--;
        }
        return num;
    }

    public GoodsAttrInfo getAttrInfo() {
        return attrInfo;
    }

    public void setAttrInfo(GoodsAttrInfo attrInfo) {
        this.attrInfo = attrInfo;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

}
