package com.bellator.order.data.takeout;

import com.bellator.order.data.BaseBean;
import java.util.List;

/**
 * One page of takeaway orders.
 */
public class TakeoutListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ItemBean> item;
        private PagingBean paging;

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public PagingBean getPaging() {
            return paging;
        }

        public void setPaging(PagingBean paging) {
            this.paging = paging;
        }

        public static class ItemBean {

            private TakeawayOrderBean TakeawayOrder;

            public TakeawayOrderBean getTakeawayOrder() {
                return TakeawayOrder;
            }

            public void setTakeawayOrder(TakeawayOrderBean TakeawayOrder) {
                this.TakeawayOrder = TakeawayOrder;
            }

            public static class TakeawayOrderBean {

                private DistributeInfoBean distribute_info;

                public DistributeInfoBean getDistribute_info() {
                    return distribute_info;
                }

                public void setDistribute_info(DistributeInfoBean distribute_info) {
                    this.distribute_info = distribute_info;
                }

                public static class DistributeInfoBean {

                    private String riding_distance;

                    public String getRiding_distance() {
                        return riding_distance;
                    }

                    public void setRiding_distance(String riding_distance) {
                        this.riding_distance = riding_distance;
                    }
                }
            }
        }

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
