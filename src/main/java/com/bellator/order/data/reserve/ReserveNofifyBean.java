/*
 * Holds one booking notice as six strings: its own id, the title and description text, a from
 * value, and the seat and order it refers to. Unlike the reply types in the other files, it
 * extends no base class and has no data wrapper. Its fields therefore sit at the top level of the
 * payload.
 */
package com.bellator.order.data.reserve;

/**
 * Payload of the WorkMan "customer.add_product" message (a booking that needs confirming).
 */
public class ReserveNofifyBean {

    private String id;
    private String title;
    private String description;
    private String from;
    private String seat_id;
    private String order_id;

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

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
