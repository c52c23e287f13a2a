/*
 * Holds the reply to using a discount coupon: data wraps a rule string and a DiscountBean with the
 * discount amounts and remaining price.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;

/**
 * Reply to using a discount coupon.
 */
public class DiscountCoupon extends BaseBean {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends BaseInfo {

        private static final long serialVersionUID = 1L;

        /**
         * Kept as an opaque string that is neither parsed nor checked in this class. Like
         * discount, it reads null when the reply leaves it unset.
         */
        private String rule;
        private DiscountBean discount;

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public DiscountBean getDiscount() {
            return discount;
        }

        public void setDiscount(DiscountBean discount) {
            this.discount = discount;
        }

    }

}
