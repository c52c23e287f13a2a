/*
 * Holds one cart line as a mutable BaseInfo bean. It carries the goods and its chosen attribute,
 * an int count with a separate changeNum, a float weight, free mark text, a list of picked remarks
 * and the set-meal component choices. Every member is a plain field behind a getter and setter, so
 * no method checks or derives anything, and callers keep count, weight and components consistent.
 */
package com.bellator.order.data.goods;

import com.bellator.order.data.BaseInfo;
import com.bellator.order.data.goods.modify.CGoodsComponent;
import java.util.List;

/**
 * One line of the shopping cart: the goods, chosen attribute, quantity or weight, remark and components.
 */
public class GoodsOrderInfo extends BaseInfo {

    /**
     * Fixed serial version, so stored or passed instances keep deserializing while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private GoodsInfo goodsInfo;
    private GoodsAttrInfo attrInfo;
    /**
     * num and changeNum are independent ints; nothing here links one to the other.
     */
    private int num;
    private int changeNum;
    /**
     * Stored as float, so a double set through the double overload is narrowed: 0.1 becomes 0.1f,
     * which reads back as about 0.10000000149 when widened to double.
     */
    private float weight;
    private String mark;
    private String reminder_status;
    /** Empty, not null, for a line ordered without remarks (submitOrder iterates it). */
    private List<GoodsRemarkInfo> orderRemarkList = new java.util.ArrayList<>();
    /**
     * No initializer, so unlike orderRemarkList this stays null until setmComponentsChoosed is
     * called.
     */
    private List<CGoodsComponent> mComponentsChoosed;
    /**
     * A single component held apart from the chosen list; setting one does not update the other.
     */
    private CGoodsComponent mCGoodsComponentSolid;

    /** Weights typed in as decimals are kept as float. */
    public void setWeight(double weight) {
        // The narrowing cast drops precision beyond about seven significant digits, and a value
        // above Float.MAX_VALUE becomes infinity.
        this.weight = (float) weight;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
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

    public int getChangeNum() {
        return changeNum;
    }

    public void setChangeNum(int changeNum) {
        this.changeNum = changeNum;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * Java picks this overload for a float argument and the double one for a double argument; both
     * end in the same field.
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getReminder_status() {
        return reminder_status;
    }

    public void setReminder_status(String reminder_status) {
        this.reminder_status = reminder_status;
    }

    public List<GoodsRemarkInfo> getOrderRemarkList() {
        return orderRemarkList;
    }

    /**
     * Replaces the list wholesale; passing null here undoes the non-null default from the field
     * declaration.
     */
    public void setOrderRemarkList(List<GoodsRemarkInfo> orderRemarkList) {
        this.orderRemarkList = orderRemarkList;
    }

    public List<CGoodsComponent> getmComponentsChoosed() {
        return mComponentsChoosed;
    }

    public void setmComponentsChoosed(List<CGoodsComponent> mComponentsChoosed) {
        this.mComponentsChoosed = mComponentsChoosed;
    }

    public CGoodsComponent getmCGoodsComponentSolid() {
        return mCGoodsComponentSolid;
    }

    public void setmCGoodsComponentSolid(CGoodsComponent mCGoodsComponentSolid) {
        this.mCGoodsComponentSolid = mCGoodsComponentSolid;
    }

}
