/*
 * Carries an invoice request: the amount as a double, the title string and a verification code
 * string, each set and read through plain accessors.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseInfo;

/**
 * Invoice request after checkout: amount, title and verification code.
 */
public class InvoiceInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Accepted as given, including zero or negative values. It reads 0.0 when never set.
     */
    private double invoiceMoney;
    private String invoiceTitle;
    private String vcode;

    public double getInvoiceMoney() {
        return invoiceMoney;
    }

    public void setInvoiceMoney(double invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

}
