package com.bellator.order.data.market;

import com.bellator.order.data.BaseBean;
import java.util.List;

/**
 * Detail of a marketing action: its totals and one page of entries.
 */
public class MarketDetailBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int members;
        private String total_price;
        private List<ListBean> list;

        public int getMembers() {
            return members;
        }

        public void setMembers(int members) {
            this.members = members;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * The entries are the package's ListBean; this name is the one the callers use.
         */
        public static class ListBean extends com.bellator.order.data.market.ListBean {
        }
    }
}
