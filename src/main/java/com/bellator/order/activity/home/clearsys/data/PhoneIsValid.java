/*
 * Models a reply whose data holds a single validate flag; unlike the RestBean replies beside it,
 * it extends BaseBean.
 */
package com.bellator.order.activity.home.clearsys.data;

import com.bellator.order.data.BaseBean;

/**
 * Whether the master account has a validated mobile number.
 */
public class PhoneIsValid extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A primitive boolean, so it reads false when the reply leaves the field out.
         */
        private boolean validate;

        public boolean isValidate() {
            return validate;
        }

        public void setValidate(boolean validate) {
            this.validate = validate;
        }
    }
}
