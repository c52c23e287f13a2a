/*
 * Groups the separate discount amounts of one checkout (member, wipe, privilege and voucher) with
 * the price left to pay, all as doubles. DiscountCoupon, MemberInfo, PrivilegePrice and
 * WipePriceBean each return one of these as their discount, so a single reader can handle all four
 * replies.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseInfo;

/**
 * Discount amounts of a checkout and the price left to pay.
 */
public class DiscountBean extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private double memberDiscount;
    private double wipePrice;
    private double privilegePrice;
    private double voucherDiscount;
    /**
     * Stored as given: nothing here derives it from the four discount fields, so read it rather
     * than recomputing it from them.
     */
    private double realPrice;

    public double getMemberDiscount() {
        return memberDiscount;
    }

    public void setMemberDiscount(double memberDiscount) {
        this.memberDiscount = memberDiscount;
    }

    public double getWipePrice() {
        return wipePrice;
    }

    public void setWipePrice(double wipePrice) {
        this.wipePrice = wipePrice;
    }

    public double getPrivilegePrice() {
        return privilegePrice;
    }

    public void setPrivilegePrice(double privilegePrice) {
        this.privilegePrice = privilegePrice;
    }

    public double getVoucherDiscount() {
        return voucherDiscount;
    }

    public void setVoucherDiscount(double voucherDiscount) {
        this.voucherDiscount = voucherDiscount;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

}
