/*
 * Holds one member's profile reply: name, mobile, sid, level name, account amount and total
 * points, all as strings inside a single DataBean reached through getData().
 */
package com.bellator.order.data.member;

import com.bellator.order.data.BaseBean;

public class MemberDetail extends BaseBean {

    /**
     * Stays null until set, so code reading any profile field must check getData() before going
     * further.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String name;
        private String mobile;
        private String sid;
        private String member_level_name;
        /**
         * account_amount and total_point are text, so they must be parsed before any arithmetic.
         * Any field the reply did not fill reads as null, so guard before calling methods on it.
         */
        private String account_amount;
        private String total_point;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getMember_level_name() {
            return member_level_name;
        }

        public void setMember_level_name(String member_level_name) {
            this.member_level_name = member_level_name;
        }

        public String getAccount_amount() {
            return account_amount;
        }

        public void setAccount_amount(String account_amount) {
            this.account_amount = account_amount;
        }

        public String getTotal_point() {
            return total_point;
        }

        public void setTotal_point(String total_point) {
            this.total_point = total_point;
        }
    }
}
