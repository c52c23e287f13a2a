/*
 * Holds the reply to applying coupons: one DataBean with the remaining price as a double and a
 * list of the coupons applied, each with a name and an int count. The outer data, the list and
 * each element are plain references kept as the setters receive them, so a caller reads back
 * exactly what was assigned, including null.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Reply to using coupons: coupons used and the price left to pay.
 */
public class CouponUse extends BaseBean {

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
         * Kept as a double, so amounts may carry binary rounding error; round or format before
         * showing or comparing them.
         */
        private double realPrice;
        /**
         * The underscore carries into the accessor names getCash_coupons and setCash_coupons, so
         * renaming the field alone leaves the property name unchanged.
         */
        private List<CashCouponsBean> cash_coupons;

        public double getRealPrice() {
            return realPrice;
        }

        public void setRealPrice(double realPrice) {
            this.realPrice = realPrice;
        }

        public List<CashCouponsBean> getCash_coupons() {
            return cash_coupons;
        }

        public void setCash_coupons(List<CashCouponsBean> cash_coupons) {
            this.cash_coupons = cash_coupons;
        }

        public static class CashCouponsBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            private String name;
            private int number;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

        }

    }

}
