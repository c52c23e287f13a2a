/*
 * Carries a single integer count nested under data, alongside whatever BaseBean adds; an unset
 * count reads as 0 and an unset data as null.
 */
package com.bellator.order.data.callcenter;

import com.bellator.order.data.BaseBean;

public class CallMessageNum extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
