/*
 * Describes one goods line of an order at checkout. It holds the record id and goods_id, kinds_id,
 * give and temporary-price flags, a double sell_price beside a string price, weight, a double
 * count, three remark texts and goods_type. Every field but detail_goods is private behind getters
 * and setters that do no checks. detail_goods is public and has no accessor.
 */
package com.bellator.order.data.goods.modify;

import com.bellator.order.data.BaseInfo;
import com.bellator.order.data.GiveBackComponent;
import java.util.List;

/**
 * An ordered goods line (COrderGoods) of an order at checkout.
 */
public class COrderGoodsInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String id;
    private String goods_id;
    private String kinds_id;
    /**
     * The boolean getters are named getIs_give and getIs_temp_change_price, not is..., so bean
     * introspection sees the properties is_give and is_temp_change_price.
     */
    private boolean is_give;
    /**
     * sell_price is a double and price is a string; no method here keeps the two in step.
     */
    private double sell_price;
    private String price;
    private double weight;
    /**
     * goods_num is a double, so a line can hold a fractional count such as 0.5.
     */
    private double goods_num;
    private boolean is_temp_change_price;
    /**
     * remark, mark and operate_remark are separate strings; none is derived from another.
     */
    private String remark;
    private String mark;
    private String goods_type;
    private String operate_remark;

    /** Components given back with this goods; read and written directly, sent as a JSON string. */
    public List<GiveBackComponent> detail_goods;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getKinds_id() {
        return kinds_id;
    }

    public void setKinds_id(String kinds_id) {
        this.kinds_id = kinds_id;
    }

    public boolean getIs_give() {
        return is_give;
    }

    public void setIs_give(boolean is_give) {
        this.is_give = is_give;
    }

    public double getSell_price() {
        return sell_price;
    }

    public void setSell_price(double sell_price) {
        this.sell_price = sell_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(double goods_num) {
        this.goods_num = goods_num;
    }

    public boolean getIs_temp_change_price() {
        return is_temp_change_price;
    }

    public void setIs_temp_change_price(boolean is_temp_change_price) {
        this.is_temp_change_price = is_temp_change_price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getOperate_remark() {
        return operate_remark;
    }

    public void setOperate_remark(String operate_remark) {
        this.operate_remark = operate_remark;
    }

}
