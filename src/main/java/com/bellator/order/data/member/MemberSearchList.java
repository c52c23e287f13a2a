/*
 * Holds member search results: data wraps a single list of ListBean rows, each with id, name, sid,
 * level name and last_cost as strings. Unlike the expense and remark replies, there is no paging
 * block.
 */
package com.bellator.order.data.member;

import com.bellator.order.data.BaseBean;
import java.util.List;

public class MemberSearchList extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when the reply never set it, so check it before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * id and sid are separate strings and must not be swapped when passed on. last_cost is
             * text and must be parsed before rows are compared or sorted by cost.
             */
            private String id;
            private String name;
            private String sid;
            private String member_level_name;
            private String last_cost;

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

            public String getSid() {
                return sid;
            }

            public void setSid(String sid) {
                this.sid = sid;
            }

            public String getMember_level_name() {
                return member_level_name;
            }

            public void setMember_level_name(String member_level_name) {
                this.member_level_name = member_level_name;
            }

            public String getLast_cost() {
                return last_cost;
            }

            public void setLast_cost(String last_cost) {
                this.last_cost = last_cost;
            }
        }
    }
}
