/*
 * Holds a server reply whose data object carries one amount field, can_cash_amount, kept as a
 * string; the reply status fields come from RestBean.
 */
package com.bellator.order.activity.home.clearsys.data;

import com.bellator.order.data.RestBean;

public class CashCanGet extends RestBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept as the server's text, so a caller must parse it before doing any arithmetic.
         */
        private String can_cash_amount;

        public String getCan_cash_amount() {
            return can_cash_amount;
        }

        public void setCan_cash_amount(String can_cash_amount) {
            this.can_cash_amount = can_cash_amount;
        }
    }
}
