/*
 * Holds a request amount and a request note as strings, stored exactly as set with no parsing,
 * range or format check.
 */
package com.bellator.order.data.withdraw;

import com.bellator.order.data.JsonBean;

public class WithdrawSubmitBean extends JsonBean {
    private String request_note;
    /**
     * The same two field names appear in DepositDetail's CashBean, so a submitted pair can be
     * compared with that record field by field.
     */
    private String request_amount;

    public String getRequest_amount() {
        return request_amount;
    }

    public void setRequest_amount(String request_amount) {
        this.request_amount = request_amount;
    }

    public String getRequest_note() {
        return request_note;
    }

    public void setRequest_note(String request_note) {
        this.request_note = request_note;
    }
}
