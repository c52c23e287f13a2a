/*
 * Models one page of a category's queue: data holds the entry list and a PagingBean. Each entry is
 * a set of string fields plus the click flag. The paging numbers are primitive ints that read 0
 * when unset. Every entry value, even index and wait_time, is text and needs parsing before
 * arithmetic.
 */
package com.bellator.order.data.queue;

import com.bellator.order.data.BaseBean;
import java.util.List;

/**
 * One page of queue entries of a category.
 */
public class QueueListBean extends BaseBean {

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
         * paging sits beside list, not inside it. A reply without it leaves getPaging() null, so
         * getPaging().getPageCount() needs a null check first.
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
            /**
             * index is a String, so sorting entries by it compares text: "10" comes before "9"
             * unless it is parsed to a number first.
             */
            private String index;
            private String person_number;
            private String tel;
            private String wait_time;
            private String call_number;

            /**
             * Local state only: whether the row's action bar is open.
             */
            private boolean click;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIndex() {
                return index;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public String getPerson_number() {
                return person_number;
            }

            public void setPerson_number(String person_number) {
                this.person_number = person_number;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getWait_time() {
                return wait_time;
            }

            public void setWait_time(String wait_time) {
                this.wait_time = wait_time;
            }

            public String getCall_number() {
                return call_number;
            }

            public void setCall_number(String call_number) {
                this.call_number = call_number;
            }

            /**
             * The boolean getter uses the is prefix, so the bean property name is click, not
             * isClick.
             */
            public boolean isClick() {
                return click;
            }

            public void setClick(boolean click) {
                this.click = click;
            }
        }

        /**
         * pageCount and count are stored as given; nothing here checks them against each other or
         * against the size of the list.
         */
        public static class PagingBean {

            /**
             * Rows in this page.
             */
            private int current;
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
