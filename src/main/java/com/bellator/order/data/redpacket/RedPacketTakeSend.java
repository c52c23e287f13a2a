/*
 * A JsonBean subclass carrying a single work_num string, which is null until setWork_num is
 * called.
 */
package com.bellator.order.data.redpacket;

import com.bellator.order.data.JsonBean;

public class RedPacketTakeSend extends JsonBean {
    private String work_num;

    public String getWork_num() {
        return work_num;
    }

    public void setWork_num(String work_num) {
        this.work_num = work_num;
    }
}
