/*
 * Models the reply to taking a red packet: data carries only the amount taken, as text, under a
 * RestBean envelope.
 */
package com.bellator.order.data.redpacket;

import com.bellator.order.data.RestBean;

public class RedPacketTake extends RestBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String amount;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
