/*
 * Pairs a message code with a log number as two independent string fields, each null until set;
 * nothing ties one to the other or checks either.
 */
package com.bellator.order.data.withdraw;

import com.bellator.order.data.JsonBean;

public class ValiCodeBean extends JsonBean {

    private String message_code;
    private String log_no;

    public String getLog_no() {
        return log_no;
    }

    public void setLog_no(String log_no) {
        this.log_no = log_no;
    }

    public String getMessage_code() {
        return message_code;
    }

    public void setMessage_code(String message_code) {
        this.message_code = message_code;
    }
}
