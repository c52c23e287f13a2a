/*
 * Maps one page of takeaway orders: data.item is a list where each ItemBean wraps one
 * TakeawayOrder, and data.paging carries current, pageCount and count. Each order holds its ids,
 * customer contact, total, creation time, a paid flag and dispatch info with its own state and
 * riding distance. Money, time and distance are kept as text, so callers parse them; only is_paid
 * and the paging counts are typed.
 */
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

        /**
         * Each element wraps one order under the key TakeawayOrder; the extra level mirrors the
         * reply and must stay for name binding.
         */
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

            /**
             * One order as the takeaway list sends it: active is its state (audit, con, dis, done,
             * cancel), distribute_info the Fengniao dispatch (state set once a rider is called).
             */
            public static class TakeawayOrderBean {

                private String id;
                private String order_sn;
                /**
                 * Compared as text against the state names, so spelling and case must match
                 * exactly: "Done" is not "done".
                 */
                private String active;
                private String name;
                private String tel;
                private String address;
                /**
                 * Text, so parse before summing; two of these joined with + give "5" + "3" = "53",
                 * not 8.
                 */
                private String total_price;
                /**
                 * Creation time exactly as sent; nothing here parses or checks it.
                 */
                private String created;
                /**
                 * A primitive, so an order reads as unpaid whenever the reply does not set it.
                 */
                private boolean is_paid;
                /**
                 * Stays null until set, so check it before reading state or riding_distance.
                 */
                private DistributeInfoBean distribute_info;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getOrder_sn() {
                    return order_sn;
                }

                public void setOrder_sn(String order_sn) {
                    this.order_sn = order_sn;
                }

                public String getActive() {
                    return active;
                }

                public void setActive(String active) {
                    this.active = active;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getTel() {
                    return tel;
                }

                public void setTel(String tel) {
                    this.tel = tel;
                }

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public String getTotal_price() {
                    return total_price;
                }

                public void setTotal_price(String total_price) {
                    this.total_price = total_price;
                }

                public String getCreated() {
                    return created;
                }

                public void setCreated(String created) {
                    this.created = created;
                }

                public boolean isIs_paid() {
                    return is_paid;
                }

                public void setIs_paid(boolean is_paid) {
                    this.is_paid = is_paid;
                }

                public DistributeInfoBean getDistribute_info() {
                    return distribute_info;
                }

                public void setDistribute_info(DistributeInfoBean distribute_info) {
                    this.distribute_info = distribute_info;
                }

                public static class DistributeInfoBean {

                    /**
                     * Empty until a rider has been called for the order.
                     */
                    private String state;
                    /**
                     * Text here, while TakeOutDistance carries the distance as an int, so
                     * comparing the two needs a parse.
                     */
                    private String riding_distance;

                    public String getState() {
                        return state;
                    }

                    public void setState(String state) {
                        this.state = state;
                    }

                    public String getRiding_distance() {
                        return riding_distance;
                    }

                    public void setRiding_distance(String riding_distance) {
                        this.riding_distance = riding_distance;
                    }
                }
            }
        }

        /**
         * All three counts are primitives that stay 0 when the reply leaves them out, so a missing
         * paging block reads as zero pages rather than failing.
         */
        public static class PagingBean {

            /**
             * Rows in this page.
             */
            private int current;
            private int pageCount;
            /**
             * Count across all pages, as opposed to the rows of this page in current.
             */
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
