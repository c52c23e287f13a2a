package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseInfo;

/**
 * Discount result of a checkout.
 */
public class DiscountBean extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private double memberDiscount;
    private double realPrice;

    public double getMemberDiscount() {
        return memberDiscount;
    }

    public void setMemberDiscount(double memberDiscount) {
        this.memberDiscount = memberDiscount;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

}
