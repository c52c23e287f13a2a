/*
 * Maps a reply whose data carries only the id of an order, kept as text.
 */
package com.bellator.order.data.snack;

import com.bellator.order.data.BaseBean;

public class OrderIdBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Unlike the seat beans, this nested class extends nothing and declares no serialVersionUID.
     */
    public static class DataBean {

        private String order_id;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }
    }
}
