/*
 * Holds the allowed wipe range as a min_value string and a max_value string.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseInfo;

/**
 * Allowed range of the wipe (rounding-off) amount, as strings.
 */
public class WipeLimit extends BaseInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Strings, not numbers: a caller must parse both before comparing them, and must handle a null
     * or unparsable value there.
     */
    private String min_value;
    private String max_value;

    public String getMin_value() {
        return min_value;
    }

    public void setMin_value(String min_value) {
        this.min_value = min_value;
    }

    public String getMax_value() {
        return max_value;
    }

    public void setMax_value(String max_value) {
        this.max_value = max_value;
    }

}
