/*
 * Maps one page of the call-center message list: data.list holds the messages, and data.paging
 * gives the current page, the page count and the item count. Unlike the other reply beans, the
 * nested DataBean, ListBean and PagingBean are plain classes, not BaseInfo subclasses. The outer
 * bean gets result and msg from BaseBean.
 */
package com.bellator.order.data.callcenter;

import com.bellator.order.data.BaseBean;
import java.util.List;

/**
 * One page of call-center messages (customer calls from the tables).
 */
public class CallMessageBean extends BaseBean {

    /**
     * Null until set; check it before reading list or paging.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * Resolves to the nested PagingBean below, not com.bellator.order.data.PagingBean, because
         * a member class shadows a same-package type of the same name.
         */
        private PagingBean paging;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public PagingBean getPaging() {
            return paging;
        }

        public void setPaging(PagingBean paging) {
            this.paging = paging;
        }

        public static class ListBean {

            private String id;
            private String content;
            private String created;
            private String operate;
            private String action;
            /**
             * order_id, seat_id and seat_no tie the message to the order and table it concerns;
             * seat_no is display text alongside seat_id.
             */
            private String order_id;
            private String seat_id;
            private String seat_no;
            /**
             * The flag defaults to false when it is never set.
             */
            private boolean is_done;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getOperate() {
                return operate;
            }

            public void setOperate(String operate) {
                this.operate = operate;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getSeat_id() {
                return seat_id;
            }

            public void setSeat_id(String seat_id) {
                this.seat_id = seat_id;
            }

            public String getSeat_no() {
                return seat_no;
            }

            public void setSeat_no(String seat_no) {
                this.seat_no = seat_no;
            }

            /**
             * The accessor is named is_done() rather than using a get or is prefix, so code
             * reading the flag must call this name.
             */
            public boolean is_done() {
                return is_done;
            }

            public void setIs_done(boolean is_done) {
                this.is_done = is_done;
            }
        }

        public static class PagingBean {

            /**
             * The page number; the package-level PagingBean calls this field page.
             */
            private int current;
            /**
             * The total number of pages, as opposed to count, which is the number of items.
             */
            private int pageCount;
            private int count;

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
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
    }
}
