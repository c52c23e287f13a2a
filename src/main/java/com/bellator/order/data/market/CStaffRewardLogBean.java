/*
 * Holds one staff reward log entry: its created time, content text and price, all as strings
 * behind plain accessors.
 */
package com.bellator.order.data.market;

import com.bellator.order.data.BaseInfo;

public class CStaffRewardLogBean extends BaseInfo {

    private String created;
    private String content;
    /**
     * price stays text, so totals need each value parsed first, e.g. "12.50" through
     * Double.parseDouble.
     */
    private String price;

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
