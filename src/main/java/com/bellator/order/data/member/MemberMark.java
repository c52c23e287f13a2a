/*
 * Models a paged list of remarks: data pairs a PagingBean count with ListBean rows of content text
 * and a created string.
 */
package com.bellator.order.data.member;

import com.bellator.order.data.BaseBean;
import java.util.List;

/**
 * One page of the remarks written about a member.
 */
public class MemberMark extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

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

            /**
             * Reads 0 when the reply carries no count, the same value a truly empty result gives,
             * so 0 alone does not tell the two apart.
             */
            private int count;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }

        public static class ListBean {

            private String content;
            /**
             * created is kept as raw text. Sorting it, or showing it as a time, requires parsing
             * it in whatever format the reply uses.
             */
            private String created;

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
        }
    }
}
