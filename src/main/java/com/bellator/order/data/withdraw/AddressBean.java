package com.bellator.order.data.withdraw;

import java.io.Serializable;

/**
 * A province or city of the bank address picker. Passed as a Serializable extra and argument.
 */
public class AddressBean implements Serializable {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
