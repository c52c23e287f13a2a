/*
 * Serializable carrier for the parameters of one WangPOS cashier call. requestCashier reads each
 * getter and maps it to an open API key, so a field left null goes into the request map as null.
 */
package com.bellator.order.event.checkout.wangpos;

import java.io.Serializable;

/**
 * Cashier request for the WangPOS payment app, filled by BaseActivity.getCheckPosData.
 */
public class CheckPosData implements Serializable {

    /**
     * Sent under the same name, bp_id.
     */
    private String bp_id;
    /**
     * The getter keeps the mixed-case name, while requestCashier puts it under the key
     * cashier_key.
     */
    private String cashier_KEY;
    private String channel;
    /**
     * requestCashier puts this value under the key sd_code.
     */
    private String sdCode;
    private String pay_type;
    private String out_trade_no;
    private String body;
    private String attach;
    private String fee_type;
    /**
     * Amount in yuan, not fen: requestCashier multiplies it by 100 and rounds, so 12.34 becomes
     * 1234.
     */
    private double total_fee;

    public String getBp_id() {
        return bp_id;
    }

    public void setBp_id(String bp_id) {
        this.bp_id = bp_id;
    }

    public String getCashier_KEY() {
        return cashier_KEY;
    }

    public void setCashier_KEY(String cashier_KEY) {
        this.cashier_KEY = cashier_KEY;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSdCode() {
        return sdCode;
    }

    public void setSdCode(String sdCode) {
        this.sdCode = sdCode;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getFee_type() {
        return fee_type;
    }

    public void setFee_type(String fee_type) {
        this.fee_type = fee_type;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }
}
