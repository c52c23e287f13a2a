/*
 * Pairs one ordered goods id with its new weight, both as strings. The weight is not parsed here,
 * so its format is whatever the caller sets.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseInfo;

/**
 * New weight of one ordered goods.
 */
public class GoodsWeightRevised extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
