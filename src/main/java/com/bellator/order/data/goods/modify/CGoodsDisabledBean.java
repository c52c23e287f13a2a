/*
 * Holds the sold-out or limited-stock state of one goods, keyed by id. It has an is_done flag, an
 * int state, and the set and remaining quantities and sale_type as strings; there are only plain
 * accessors.
 */
package com.bellator.order.data.goods.modify;

import com.bellator.order.data.BaseInfo;

/**
 * Sold-out / limited-stock state of a goods (CGoodsDisabled). number and remain_number are the set and remaining quantities.
 */
public class CGoodsDisabledBean extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String id;
    private boolean is_done;
    /**
     * An int, so an unset state reads 0; its codes are not defined here.
     */
    private int state;
    /**
     * Quantities are strings, so a comparison needs parsing first, e.g. Integer.parseInt("5"), and
     * the caller must handle empty or non-numeric text.
     */
    private String number;
    private String remain_number;
    private String sale_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isIs_done() {
        return is_done;
    }

    public void setIs_done(boolean is_done) {
        this.is_done = is_done;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRemain_number() {
        return remain_number;
    }

    public void setRemain_number(String remain_number) {
        this.remain_number = remain_number;
    }

    public String getSale_type() {
        return sale_type;
    }

    public void setSale_type(String sale_type) {
        this.sale_type = sale_type;
    }

}
