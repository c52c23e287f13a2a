/*
 * Holds the reply to a member lookup at checkout. Its DataBean pairs a DiscountBean (discount
 * amounts and remaining price) with a RetBean describing the member. RetBean repeats MemberBean's
 * fields and accessor names but neither extends nor refers to it, so turning one into the other
 * needs a field-by-field copy.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;

/**
 * Reply to a member lookup at checkout: the member and the discount it gives.
 */
public class MemberInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set. Check it before calling getDiscount or getRet, since neither value can be
     * reached without it.
     */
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
         * Same DiscountBean type as in the coupon, privilege and wipe replies, so one reader can
         * show the amounts from any of them.
         */
        private DiscountBean discount;
        private RetBean ret;

        public DiscountBean getDiscount() {
            return discount;
        }

        public void setDiscount(DiscountBean discount) {
            this.discount = discount;
        }

        public RetBean getRet() {
            return ret;
        }

        public void setRet(RetBean ret) {
            this.ret = ret;
        }

        /**
         * The member record, declared here instead of reusing MemberBean, so a change to one type
         * does not carry over to the other.
         */
        public static class RetBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            private String id;
            private String sid;
            private String name;
            private String level;
            private String mobile;
            /**
             * A double that defaults to 0.0, so an absent value and a zero value look the same to
             * callers.
             */
            private double account;
            private String password;
            /**
             * A primitive boolean that reads false when never set.
             */
            private boolean open_member_password;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSid() {
                return sid;
            }

            public void setSid(String sid) {
                this.sid = sid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public double getAccount() {
                return account;
            }

            public void setAccount(double account) {
                this.account = account;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public boolean isOpen_member_password() {
                return open_member_password;
            }

            public void setOpen_member_password(boolean open_member_password) {
                this.open_member_password = open_member_password;
            }

        }

    }

}
