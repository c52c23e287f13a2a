package com.bellator.order.data.ordercheck;

import com.bellator.order.data.BaseInfo;

/**
 * One ordered goods sent for audit: its id and value.
 */
public class AuditGoods extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
