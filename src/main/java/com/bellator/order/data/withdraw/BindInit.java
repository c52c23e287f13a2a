/*
 * Models a bind-initialization result in three nested levels: the outer bean holds a DataBean,
 * which holds an account status, a validation flag and a CustomerInfoBean with name, ID number and
 * two ID images. Callers go through getData, then getCustomer_info, then the field getters. Any
 * level can be null, so each step needs its own null check. The nested classes are static, so they
 * can be created without an outer instance.
 */
package com.bellator.order.data.withdraw;

import com.bellator.order.data.RestBean;

public class BindInit extends RestBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * account_status is kept as raw text; no states are defined or checked here.
         */
        private String account_status;
        private CustomerInfoBean customer_info;
        /**
         * Defaults to false, so an unset flag reads as not validated. Because the field name
         * itself starts with "is", the accessors are isIsBankValidate and setIsBankValidate, and
         * by JavaBeans naming the derived property is isBankValidate. Renaming either the field or
         * the methods changes that property name.
         */
        private boolean isBankValidate;

        public boolean isIsBankValidate() {
            return isBankValidate;
        }

        public void setIsBankValidate(boolean isBankValidate) {
            this.isBankValidate = isBankValidate;
        }

        public CustomerInfoBean getCustomer_info() {
            return customer_info;
        }

        public void setCustomer_info(CustomerInfoBean customer_info) {
            this.customer_info = customer_info;
        }

        public String getAccount_status() {
            return account_status;
        }

        public void setAccount_status(String account_status) {
            this.account_status = account_status;
        }

        /**
         * Its four fields match the third_ fields of BankBindBean one to one.
         */
        public static class CustomerInfoBean {

            private String third_name;
            private String third_idcard_no;
            private String third_idcard_img_front;
            private String third_idcard_img_end;

            public String getThird_name() {
                return third_name;
            }

            public void setThird_name(String third_name) {
                this.third_name = third_name;
            }

            public String getThird_idcard_no() {
                return third_idcard_no;
            }

            public void setThird_idcard_no(String third_idcard_no) {
                this.third_idcard_no = third_idcard_no;
            }

            public String getThird_idcard_img_front() {
                return third_idcard_img_front;
            }

            public void setThird_idcard_img_front(String third_idcard_img_front) {
                this.third_idcard_img_front = third_idcard_img_front;
            }

            public String getThird_idcard_img_end() {
                return third_idcard_img_end;
            }

            public void setThird_idcard_img_end(String third_idcard_img_end) {
                this.third_idcard_img_end = third_idcard_img_end;
            }
        }
    }
}
