/*
 * Holds the detail of a single cash request in three levels: the outer bean's DataBean pairs a
 * CashBean with a CustomerAccountBean. CashBean holds the request amount, note, fee rate, fee,
 * transfer amount, a status flag and its text, and an account id. CustomerAccountBean holds the
 * account name, number and bank. Every amount and rate is a string, so arithmetic needs parsing
 * and handling of null or non-numeric text. Nothing checks that the fee and transfer amount agree
 * with the request amount and rate.
 */
package com.bellator.order.data.withdraw;

import com.bellator.order.data.RestBean;

public class DepositDetail extends RestBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * These two fields start with capital letters, but the accessors getCash and
         * getCustomerAccount still follow bean naming, so the derived property names are cash and
         * customerAccount.
         */
        private CashBean Cash;
        private CustomerAccountBean CustomerAccount;

        public CashBean getCash() {
            return Cash;
        }

        public void setCash(CashBean Cash) {
            this.Cash = Cash;
        }

        public CustomerAccountBean getCustomerAccount() {
            return CustomerAccount;
        }

        public void setCustomerAccount(CustomerAccountBean CustomerAccount) {
            this.CustomerAccount = CustomerAccount;
        }

        public static class CashBean {

            /**
             * created is a string, not a date type; no format is parsed or checked.
             */
            private String created;
            private String request_amount;
            private String request_note;
            /**
             * hand_fee_rate, hand_fee and tran_amount are three independent strings; none is
             * computed from the others here, so each must be set by whoever fills the bean.
             */
            private String hand_fee_rate;
            private String hand_fee;
            private String tran_amount;
            /**
             * flag and flag_text are set separately, so nothing keeps the text in step with the
             * code.
             */
            private String flag;
            /**
             * customer_account_id is only stored; the matching account details sit beside CashBean
             * in DataBean and are not looked up by this id here.
             */
            private String customer_account_id;
            private String flag_text;

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getRequest_amount() {
                return request_amount;
            }

            public void setRequest_amount(String request_amount) {
                this.request_amount = request_amount;
            }

            public String getRequest_note() {
                return request_note;
            }

            public void setRequest_note(String request_note) {
                this.request_note = request_note;
            }

            public String getHand_fee_rate() {
                return hand_fee_rate;
            }

            public void setHand_fee_rate(String hand_fee_rate) {
                this.hand_fee_rate = hand_fee_rate;
            }

            public String getHand_fee() {
                return hand_fee;
            }

            public void setHand_fee(String hand_fee) {
                this.hand_fee = hand_fee;
            }

            public String getTran_amount() {
                return tran_amount;
            }

            public void setTran_amount(String tran_amount) {
                this.tran_amount = tran_amount;
            }

            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }

            public String getCustomer_account_id() {
                return customer_account_id;
            }

            public void setCustomer_account_id(String customer_account_id) {
                this.customer_account_id = customer_account_id;
            }

            public String getFlag_text() {
                return flag_text;
            }

            public void setFlag_text(String flag_text) {
                this.flag_text = flag_text;
            }
        }

        /**
         * Holds only name, number and bank name, with no id field, so it cannot be matched against
         * CashBean's customer_account_id from within this class.
         */
        public static class CustomerAccountBean {

            private String acct_name;
            /**
             * acct_no is kept exactly as set; no masking or formatting is applied here.
             */
            private String acct_no;
            private String bank_name;

            public String getAcct_name() {
                return acct_name;
            }

            public void setAcct_name(String acct_name) {
                this.acct_name = acct_name;
            }

            public String getAcct_no() {
                return acct_no;
            }

            public void setAcct_no(String acct_no) {
                this.acct_no = acct_no;
            }

            public String getBank_name() {
                return bank_name;
            }

            public void setBank_name(String bank_name) {
                this.bank_name = bank_name;
            }
        }
    }
}
