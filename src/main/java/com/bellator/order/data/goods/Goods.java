/*
 * Holds one goods line: seat, goods id, action and operator ids, detail and type strings, a count,
 * a weight string, a price, a give flag, a kinds id and a remark. Every field is a plain value
 * with a getter and setter. Nothing is derived or validated, so the values read back are exactly
 * those set.
 */
package com.bellator.order.data.goods;

import com.bellator.order.data.BaseInfo;

/**
 * One goods line as submitted by the snack checkout.
 */
public class Goods extends BaseInfo {

    private static final long serialVersionUID = 1L;

    /**
     * An int, while goods_id is a String; the two are separate identifiers, and an unset id reads
     * 0.
     */
    private int id;
    private String seatId;
    private String goods_id;
    /**
     * A free-form string; the class holds no list of allowed actions.
     */
    private String action;
    private String operate_from;
    private String operate_staff_id;
    private String operate_user_id;
    private String detail_goods;
    private String goods_type;
    /**
     * Whole counts only, as an int. The weight is kept separately as an unparsed string.
     */
    private int number;
    private String weight;
    /**
     * A double price; this class does not fix whether it is per unit or for the whole line.
     */
    private double price;
    /**
     * An int flag rather than a boolean, so any int can be stored. Nothing here restricts it to 0
     * or 1.
     */
    private int is_give;
    private String kinds_id;
    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getOperate_from() {
        return operate_from;
    }

    public void setOperate_from(String operate_from) {
        this.operate_from = operate_from;
    }

    public String getOperate_staff_id() {
        return operate_staff_id;
    }

    public void setOperate_staff_id(String operate_staff_id) {
        this.operate_staff_id = operate_staff_id;
    }

    public String getOperate_user_id() {
        return operate_user_id;
    }

    public void setOperate_user_id(String operate_user_id) {
        this.operate_user_id = operate_user_id;
    }

    public String getDetail_goods() {
        return detail_goods;
    }

    public void setDetail_goods(String detail_goods) {
        this.detail_goods = detail_goods;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getIs_give() {
        return is_give;
    }

    public void setIs_give(int is_give) {
        this.is_give = is_give;
    }

    public String getKinds_id() {
        return kinds_id;
    }

    public void setKinds_id(String kinds_id) {
        this.kinds_id = kinds_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
