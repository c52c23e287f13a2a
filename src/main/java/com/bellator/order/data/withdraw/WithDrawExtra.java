/*
 * Holds a flat set of settings in one DataBean: an id and customer id, five transaction fee
 * values, one per channel suffix, a cash fee, a minimum cash amount, a minimum fee, an auto-cash
 * value and an auto-cash weekday. All twelve values are strings, so numeric use needs parsing and
 * handling of null, blank or malformed text. The class only stores these values; it applies no
 * fee, checks no minimum and schedules nothing.
 */
package com.bellator.order.data.withdraw;

import com.bellator.order.data.RestBean;

public class WithDrawExtra extends RestBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String customer_id;
        /**
         * There is one field per channel suffix and no map keyed by channel, so adding a channel
         * means adding a field and its accessor pair.
         */
        private String trans_hand_fee_wechat;
        private String trans_hand_fee_alipay;
        private String trans_hand_fee_pos;
        private String trans_hand_fee_yee_wechat;
        private String trans_hand_fee_pa_wechat;
        private String cash_hand_fee;
        /**
         * min_cash_money is only stored; this class rejects no amount below it.
         */
        private String min_cash_money;
        /**
         * auto_cash is a string, not a boolean, so a reader must compare its text, and null means
         * unset.
         */
        private String auto_cash;
        /**
         * auto_cash_week_day is free text; no range of days is enforced.
         */
        private String auto_cash_week_day;
        /**
         * Stored apart from cash_hand_fee; nothing here combines the two, so any rule that uses
         * both must be applied by whoever reads them.
         */
        private String min_hand_fee;

        public String getMin_hand_fee() {
            return min_hand_fee;
        }

        public void setMin_hand_fee(String min_hand_fee) {
            this.min_hand_fee = min_hand_fee;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }

        public String getTrans_hand_fee_wechat() {
            return trans_hand_fee_wechat;
        }

        public void setTrans_hand_fee_wechat(String trans_hand_fee_wechat) {
            this.trans_hand_fee_wechat = trans_hand_fee_wechat;
        }

        public String getTrans_hand_fee_alipay() {
            return trans_hand_fee_alipay;
        }

        public void setTrans_hand_fee_alipay(String trans_hand_fee_alipay) {
            this.trans_hand_fee_alipay = trans_hand_fee_alipay;
        }

        public String getTrans_hand_fee_pos() {
            return trans_hand_fee_pos;
        }

        public void setTrans_hand_fee_pos(String trans_hand_fee_pos) {
            this.trans_hand_fee_pos = trans_hand_fee_pos;
        }

        public String getTrans_hand_fee_yee_wechat() {
            return trans_hand_fee_yee_wechat;
        }

        public void setTrans_hand_fee_yee_wechat(String trans_hand_fee_yee_wechat) {
            this.trans_hand_fee_yee_wechat = trans_hand_fee_yee_wechat;
        }

        public String getTrans_hand_fee_pa_wechat() {
            return trans_hand_fee_pa_wechat;
        }

        public void setTrans_hand_fee_pa_wechat(String trans_hand_fee_pa_wechat) {
            this.trans_hand_fee_pa_wechat = trans_hand_fee_pa_wechat;
        }

        public String getCash_hand_fee() {
            return cash_hand_fee;
        }

        public void setCash_hand_fee(String cash_hand_fee) {
            this.cash_hand_fee = cash_hand_fee;
        }

        public String getMin_cash_money() {
            return min_cash_money;
        }

        public void setMin_cash_money(String min_cash_money) {
            this.min_cash_money = min_cash_money;
        }

        public String getAuto_cash() {
            return auto_cash;
        }

        public void setAuto_cash(String auto_cash) {
            this.auto_cash = auto_cash;
        }

        public String getAuto_cash_week_day() {
            return auto_cash_week_day;
        }

        public void setAuto_cash_week_day(String auto_cash_week_day) {
            this.auto_cash_week_day = auto_cash_week_day;
        }
    }
}
