/*
 * Holds an alert's id, title, description, sender and seat, plus a nested AlertDataBean that ties
 * the alert to a call type, seat and order. Every field is a String or that nested object, kept
 * through plain accessors with no checks or defaults, so any value, including null or an empty
 * string, passes through unchanged.
 */
package com.bellator.order.data.callcenter;

/**
 * Payload of the WorkMan "customer.alert" message. WorkManUtil also builds one from a ReserveNofifyBean.
 */
public class NotifyBean {

    private String id;
    private String title;
    private String description;
    private String from;
    /**
     * Kept apart from alert_data's c_seat_id and seat_no; nothing here keeps these seat values
     * consistent with each other.
     */
    private String seat_id;
    /**
     * Null until set, so readers must check it before reading type, seat or order from it.
     */
    private AlertDataBean alert_data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

    public AlertDataBean getAlert_data() {
        return alert_data;
    }

    public void setAlert_data(AlertDataBean alert_data) {
        this.alert_data = alert_data;
    }

    /**
     * Names what the alert points at. Its four Strings are independent, so an alert can carry an
     * order_id with no seat or the reverse.
     */
    public static class AlertDataBean {

        /**
         * "checkout", "wine" or another call type.
         */
        private String type;
        private String c_seat_id;
        private String seat_no;
        private String order_id;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getC_seat_id() {
            return c_seat_id;
        }

        public void setC_seat_id(String c_seat_id) {
            this.c_seat_id = c_seat_id;
        }

        public String getSeat_no() {
            return seat_no;
        }

        public void setSeat_no(String seat_no) {
            this.seat_no = seat_no;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }
    }
}
