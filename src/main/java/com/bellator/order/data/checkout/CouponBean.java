/*
 * Holds a reply whose data is a list of coupons, each element a nested DataBean with an id, a
 * display name and an int count. The list is stored and returned by reference, so the setter's
 * caller and every getter caller share one list.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Reply listing the member's cash coupons.
 */
public class CouponBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setData is called and getData does no defaulting, so callers must handle null as
     * well as an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean extends BaseInfo {

        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        private int number;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

    }

}
