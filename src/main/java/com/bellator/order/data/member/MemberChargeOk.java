/*
 * Carries a member recharge result: a name and three amounts held in one DataBean under data.
 */
package com.bellator.order.data.member;

import com.bellator.order.data.BaseBean;
import java.io.Serializable;

/**
 * Reply to a member recharge. Passed whole as a Serializable extra to MemberRechargeOkActivity.
 */
public class MemberChargeOk extends BaseBean implements Serializable {

    /**
     * DataBean must be Serializable as well, because Java serialization walks every non-transient
     * field. A nested object that is not serializable would make writing the outer object fail
     * with NotSerializableException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * All four values are text as received. Parse actual_amount, credited_amount and
         * account_amount before any arithmetic or comparison: as strings, "10.00" sorts before
         * "9.5".
         */
        private String name;
        private String actual_amount;
        private String credited_amount;
        private String account_amount;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getActual_amount() {
            return actual_amount;
        }

        public void setActual_amount(String actual_amount) {
            this.actual_amount = actual_amount;
        }

        public String getCredited_amount() {
            return credited_amount;
        }

        public void setCredited_amount(String credited_amount) {
            this.credited_amount = credited_amount;
        }

        public String getAccount_amount() {
            return account_amount;
        }

        public void setAccount_amount(String account_amount) {
            this.account_amount = account_amount;
        }
    }
}
