/*
 * Holds the reply listing privilege discounts: data wraps a list of ListBean entries, each with
 * only an id and a display name. The list sits one level deeper than in CouponBean. Callers
 * therefore go through getData().getList() and must check both results for null.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Reply listing the privilege discounts staff may give.
 */
public class PrivilegeListBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends BaseInfo {

        private static final long serialVersionUID = 1L;

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            /**
             * An entry holds only id and name; no amount or rate is part of it.
             */
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

        }

    }

}
