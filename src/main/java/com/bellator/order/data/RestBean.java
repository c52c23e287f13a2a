package com.bellator.order.data;

import java.io.Serializable;

/**
 * Gateway reply wrapper: result ("success" when the call worked) and result_msg; subclasses add
 * their own data.
 */
public class RestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String result;
    private String result_msg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult_msg() {
        return result_msg;
    }

    public void setResult_msg(String result_msg) {
        this.result_msg = result_msg;
    }
}
