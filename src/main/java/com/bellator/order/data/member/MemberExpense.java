/*
 * Models a paged reply. data holds a PagingBean with a count and a list of ListBean rows, and each
 * row has one check time with two prices.
 */
package com.bellator.order.data.member;

import com.bellator.order.data.BaseBean;
import java.util.List;

/**
 * One page of a member's consumption records.
 */
public class MemberExpense extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * paging.count is held apart from the rows, so it need not equal list.size() for a single
         * page. An int left unset reads as 0.
         */
        private PagingBean paging;
        private List<ListBean> list;

        public PagingBean getPaging() {
            return paging;
        }

        public void setPaging(PagingBean paging) {
            this.paging = paging;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class PagingBean {

            private int count;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }

        public static class ListBean {

            private String check_time;
            /**
             * total_price and final_price are separate strings, and any difference between them
             * has to be computed by parsing both. For example, "100.00" and "88.00" give 12.00.
             */
            private String total_price;
            private String final_price;

            public String getCheck_time() {
                return check_time;
            }

            public void setCheck_time(String check_time) {
                this.check_time = check_time;
            }

            public String getTotal_price() {
                return total_price;
            }

            public void setTotal_price(String total_price) {
                this.total_price = total_price;
            }

            public String getFinal_price() {
                return final_price;
            }

            public void setFinal_price(String final_price) {
                this.final_price = final_price;
            }
        }
    }
}
