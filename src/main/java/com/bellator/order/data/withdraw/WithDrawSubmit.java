package com.bellator.order.data.withdraw;

import com.bellator.order.data.RestBean;

/**
 * Reply to a withdrawal request; data.id is the new withdrawal record.
 */
public class WithDrawSubmit extends RestBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
