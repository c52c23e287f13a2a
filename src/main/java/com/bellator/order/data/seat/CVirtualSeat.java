package com.bellator.order.data.seat;

import com.bellator.order.data.BaseInfo;

/**
 * The virtual seat (id and number) used by snack orders.
 */
public class CVirtualSeat extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String id;
    private String no;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

}
