package com.bellator.order.data.withdraw;

/**
 * A bank or bank branch of the binding pickers.
 */
public class BankBean {

    private String bankcode;
    private String bankname;

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }
}
