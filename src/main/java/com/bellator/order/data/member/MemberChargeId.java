/*
 * Holds the parsed reply to a recharge order request in three nested levels: the outer data, its
 * CMemberRechargeRecord, and that record's id string.
 */
package com.bellator.order.data.member;

import com.bellator.order.data.BaseBean;

/**
 * Reply to the recharge order request; the new order id is data.CMemberRechargeRecord.id.
 */
public class MemberChargeId extends BaseBean {

    /**
     * Null until set, so reading the order id means calling getData(), then
     * getCMemberRechargeRecord(), then getId(), checking each step for null first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private CMemberRechargeRecordBean CMemberRechargeRecord;

        public CMemberRechargeRecordBean getCMemberRechargeRecord() {
            return CMemberRechargeRecord;
        }

        public void setCMemberRechargeRecord(CMemberRechargeRecordBean CMemberRechargeRecord) {
            this.CMemberRechargeRecord = CMemberRechargeRecord;
        }

        public static class CMemberRechargeRecordBean {

            /**
             * Kept as text, so ids must be compared with equals rather than ==.
             */
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
