/*
 * Paging request whose page number and page size are both text, so a caller converts ints with
 * String.valueOf before setting them, e.g. page "2" and limit "20".
 */
package com.bellator.order.data.withdraw;

import com.bellator.order.data.JsonBean;

/**
 * Request for one page of withdrawal records.
 */
public class WithdrawListBean extends JsonBean {

    private String page;
    private String limit;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
