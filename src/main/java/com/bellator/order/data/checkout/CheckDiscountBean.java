/*
 * Pairs a discount's display name with its amount as a double; an unset amount reads as 0.0 and an
 * unset name as null.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseInfo;

/**
 * A discount line (name and amount) on a printed bill.
 */
public class CheckDiscountBean extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String name;
    private double value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

}
