/*
 * Wraps a single string node code, which stays null until setNode_nodecode is called.
 */
package com.bellator.order.data.withdraw;

import com.bellator.order.data.JsonBean;

public class BankCityBean extends JsonBean {
    private String node_nodecode;

    public String getNode_nodecode() {
        return node_nodecode;
    }

    public void setNode_nodecode(String node_nodecode) {
        this.node_nodecode = node_nodecode;
    }
}
