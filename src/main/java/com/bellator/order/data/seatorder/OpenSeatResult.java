/*
 * A BaseBean subclass whose data holds three id strings together: master_id, seat_id and order_id.
 */
package com.bellator.order.data.seatorder;

import com.bellator.order.data.BaseBean;

public class OpenSeatResult extends BaseBean {

    /**
     * Null until setData runs.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Unlike RedPacketCheck.DataBean, this class extends nothing. All three ids start null.
     */
    public static class DataBean {

        private String master_id;
        private String seat_id;
        private String order_id;

        public String getMaster_id() {
            return master_id;
        }

        public void setMaster_id(String master_id) {
            this.master_id = master_id;
        }

        public String getSeat_id() {
            return seat_id;
        }

        public void setSeat_id(String seat_id) {
            this.seat_id = seat_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }


    }
}
