/*
 * Request body holding a single text id for one withdrawal record, plus whatever JsonBean
 * declares.
 */
package com.bellator.order.data.withdraw;

import com.bellator.order.data.JsonBean;

/**
 * Request carrying one withdrawal record id.
 */
public class WithdrawDetailBean extends JsonBean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
