/*
 * Wraps a single int count in data.number, read through getData().getNumber(). An unset number
 * reads 0, while a null data makes that call throw NullPointerException.
 */
package com.bellator.order.data.ordercheck;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;

public class CheckOrderNum extends BaseBean {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends BaseInfo {

        private static final long serialVersionUID = 1L;

        private int number;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

    }

}
