/*
 * Maps the list of bank cards a withdrawal may go to, each with the bank's name and the account
 * number as text. Unlike the seat and takeout replies it extends RestBean.
 */
package com.bellator.order.data.withdraw;

import com.bellator.order.data.RestBean;
import java.util.List;

/**
 * Bank cards that can receive a withdrawal.
 */
public class BankCanUse extends RestBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String bank_name;
        /**
         * Kept as text so leading zeros survive; parsing to a number would drop them and overflows
         * a long past 19 digits.
         */
        private String acct_no;

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getAcct_no() {
            return acct_no;
        }

        public void setAcct_no(String acct_no) {
            this.acct_no = acct_no;
        }
    }
}
