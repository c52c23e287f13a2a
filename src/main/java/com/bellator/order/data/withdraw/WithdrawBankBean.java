package com.bellator.order.data.withdraw;

import com.bellator.order.data.JsonBean;

/**
 * Request: withdraw record id to the bank card, confirmed with the SMS code.
 */
public class WithdrawBankBean extends JsonBean {

    private String id;
    private String message_code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage_code() {
        return message_code;
    }

    public void setMessage_code(String message_code) {
        this.message_code = message_code;
    }
}
