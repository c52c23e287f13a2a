/*
 * Models the token reply: data holds a token string and an err_no string, and each is null when
 * the reply does not set it.
 */
package com.bellator.order.data.redpacket;

import com.bellator.order.data.BaseBean;

/**
 * Reply of the staff/master token request. On failure data.err_no names the reason.
 */
public class RedToken extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Nothing here ties token and err_no together; a reply could set both or neither, so each
         * must be checked on its own.
         */
        private String token;

        /**
         * e.g. MUST_VALIDATE_MOBILE, NOT_MASTER_ACCOUNT
         */
        private String err_no;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getErr_no() {
            return err_no;
        }

        public void setErr_no(String err_no) {
            this.err_no = err_no;
        }
    }
}
