/*
 * Holds the reply to wiping the price: data wraps one DiscountBean with the discount amounts and
 * remaining price.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;

/**
 * Reply to wiping (rounding off) the price.
 */
public class WipePriceBean extends BaseBean {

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
         * Same DiscountBean type as the coupon, member and privilege replies. It is null until
         * set, so check it before reading wipePrice.
         */
        private DiscountBean discount;

        public DiscountBean getDiscount() {
            return discount;
        }

        public void setDiscount(DiscountBean discount) {
            this.discount = discount;
        }

    }

}
