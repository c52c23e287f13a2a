/*
 * Describes one merchant-defined payment method by id, title and type string, together with the
 * amount paid through it.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseInfo;

/**
 * A merchant-defined payment type and the amount paid with it.
 */
public class CustomPay extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String type;
    /**
     * A double that reads 0.0 when never set, which cannot be told apart from a real zero payment.
     */
    private double value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

}
