/*
 * Describes one placed order as a row of the orderinfo table, using the dhroid Entity and Column
 * annotations. The goods list is kept as a single JSON string. Fields are public and also have
 * getters and setters, so the same values can be read or written either way.
 */
package com.bellator.order.data.snack;

import com.bellator.order.data.BaseInfo;

import net.duohuo.dhroid.db.ann.Column;
import net.duohuo.dhroid.db.ann.Entity;

@Entity(table = "orderinfo")
public class OrderPutInfo extends BaseInfo {
    /**
     * Marks _id as the table's primary key. Being a primitive long, it is 0 until assigned.
     */
    @Column(pk = true)
    public long _id;
    public String name;
    public String type;
    public String order_mark;
    public String merchant_user;
    /**
     * Stored as a long that this class never fills itself; its meaning and unit come from
     * whichever caller sets it.
     */
    public long order_put_time;
    public String snack_seat_id;
    public String snack_order_id;
    public String snack_serial;


    /**
     * The whole goods list is held as JSON text in one string field, so reading individual items
     * back means parsing it. This class does no parsing or validation.
     */
    public String goods_list_json;

    public String getSnack_order_id() {
        return snack_order_id;
    }

    public void setSnack_order_id(String snack_order_id) {
        this.snack_order_id = snack_order_id;
    }

    public String getSnack_serial() {
        return snack_serial;
    }

    public void setSnack_serial(String snack_serial) {
        this.snack_serial = snack_serial;
    }

    public String getSnack_seat_id() {
        return snack_seat_id;
    }

    public void setSnack_seat_id(String snack_seat_id) {
        this.snack_seat_id = snack_seat_id;
    }

    public long getOrder_put_time() {
        return order_put_time;
    }

    public void setOrder_put_time(long order_put_time) {
        this.order_put_time = order_put_time;
    }

    public String getOrder_mark() {
        return order_mark;
    }

    public void setOrder_mark(String order_mark) {
        this.order_mark = order_mark;
    }

    public String getMerchant_user() {
        return merchant_user;
    }

    public void setMerchant_user(String merchant_user) {
        this.merchant_user = merchant_user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGoods_list_json() {
        return goods_list_json;
    }

    public void setGoods_list_json(String goods_list_json) {
        this.goods_list_json = goods_list_json;
    }

    /**
     * The accessors get_id and set_id keep the field's leading underscore in their names.
     */
    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }
}
