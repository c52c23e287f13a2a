package com.bellator.order.data;

/**
 * Paging state of a goods list reply: current page, page count and item count.
 */
public class PagingBean extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private int page;
    private int pageCount;
    private int count;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
