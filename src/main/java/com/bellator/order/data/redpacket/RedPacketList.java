/*
 * Models a reply whose data holds a list of red packet records, each with a created time and an
 * amount, both kept as text. Its envelope is RestBean, while the queue and seat replies use
 * BaseBean.
 */
package com.bellator.order.data.redpacket;

import com.bellator.order.data.RestBean;
import java.util.List;

public class RedPacketList extends RestBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * Unix time in seconds, as text.
             */
            private String created;
            /**
             * amount is text, and Double.parseDouble throws on null or empty values, so check it
             * before parsing.
             */
            private String amount;

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }
    }
}
