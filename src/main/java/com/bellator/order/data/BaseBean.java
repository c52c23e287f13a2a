/*
 * Holds the success flag and message that replies share; OrderSeatInfo and CallMessageBean extend
 * it and add their own data field beside these.
 */
package com.bellator.order.data;

import java.io.Serializable;

/**
 * Common reply wrapper: {"result":true|false,"msg":"..."}; subclasses add their own data.
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean result;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
