package com.bellator.order.activity.home.clearsys.data;

import com.bellator.order.data.RestBean;

/**
 * Reply to a bank card binding; data.log_no identifies the binding for the SMS validation.
 */
public class BindSubmit extends RestBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String log_no;

        public String getLog_no() {
            return log_no;
        }

        public void setLog_no(String log_no) {
            this.log_no = log_no;
        }
    }
}
