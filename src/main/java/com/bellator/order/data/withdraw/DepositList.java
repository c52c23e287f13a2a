/*
 * Maps the list of withdrawal records under data.list, where each ListBean wraps one Cash entry.
 * CashBean subclasses DepositDetail.DataBean.CashBean, so most of its fields live in that parent
 * and a change there changes this reply's shape too.
 */
package com.bellator.order.data.withdraw;

import com.bellator.order.data.RestBean;
import java.util.List;

/**
 * Withdrawal records. Each Cash carries the fields of DepositDetail's CashBean plus the record id.
 */
public class DepositList extends RestBean {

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

            private CashBean Cash;

            public CashBean getCash() {
                return Cash;
            }

            public void setCash(CashBean Cash) {
                this.Cash = Cash;
            }

            /**
             * Being a subclass, an instance can be passed wherever DepositDetail's CashBean is
             * expected, carrying the extra id along.
             */
            public static class CashBean extends DepositDetail.DataBean.CashBean {
                /**
                 * Record id as text, null if the reply leaves it out.
                 */
                private String id;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }
        }
    }
}
