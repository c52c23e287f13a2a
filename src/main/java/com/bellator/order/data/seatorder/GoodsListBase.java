/*
 * Models one page of the goods list reply: data holds a PagingBean and a list of GoodsBean. The
 * paging numbers are typed ints. Each goods entry is a map of its keys and values with no declared
 * fields.
 */
package com.bellator.order.data.seatorder;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Reply with one page of the goods list.
 */
public class GoodsListBase extends BaseBean {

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

        private PagingBean paging;
        private List<GoodsBean> goods;

        public PagingBean getPaging() {
            return paging;
        }

        public void setPaging(PagingBean paging) {
            this.paging = paging;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /** One goods as the reply gives it (CGood, CGoodsKind, CGoodsRemark ...): ObjectUtil reads it as JSON. */
        public static class GoodsBean extends JSONObject {

            /**
             * Because GoodsBean extends JSONObject, it is a Map<String, Object>, so every key of a
             * goods entry is kept. Its values are read with calls such as getJSONObject("CGood")
             * or getString(...).
             */
            private static final long serialVersionUID = 1L;


        }

        public static class PagingBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            /**
             * page and pageCount are ints that read 0 when the reply omits them, so a loop bounded
             * by page < pageCount then runs no further pages.
             */
            private int page;
            private int pageCount;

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

        }

    }

}
