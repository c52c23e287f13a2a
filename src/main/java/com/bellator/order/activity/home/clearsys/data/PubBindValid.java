/*
 * Holds the two string values of a card-binding result, a log number and a transaction amount, as
 * a JsonBean with plain getters and setters.
 */
package com.bellator.order.activity.home.clearsys.data;

import com.bellator.order.data.JsonBean;

public class PubBindValid  extends JsonBean {

    /**
     * 绑卡流水号
     */
    private String log_no;
    /**
     * 交易金额
     */
    private String tran_amount;

    public String getLog_no() {
        return log_no;
    }

    public void setLog_no(String log_no) {
        this.log_no = log_no;
    }

    public String getTran_amount() {
        return tran_amount;
    }

    public void setTran_amount(String tran_amount) {
        this.tran_amount = tran_amount;
    }
}
