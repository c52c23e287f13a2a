/*
 * Each entry pairs a goods name with a total kept as text, so ranking entries by total requires
 * parsing it first.
 */
package com.bellator.order.data.member;

import com.bellator.order.data.BaseBean;
import java.util.List;

/**
 * A member's most ordered goods, as a plain list in data.
 */
public class MemberTopExpense extends BaseBean {

    /**
     * Unlike the other member replies, data is the list itself, so there is no getList() step.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String name;
        private String total;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
