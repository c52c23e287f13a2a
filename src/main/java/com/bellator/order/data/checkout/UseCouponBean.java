package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseInfo;

/**
 * A coupon chosen for use and how many of it.
 */
public class UseCouponBean extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String id;
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
