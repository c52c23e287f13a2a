/*
 * Models one page of marketing vouchers. MarketListBean extends BaseBean and wraps a DataBean
 * holding the item list and a PagingBean. Each ItemBean pairs a CActionBean, with the action name
 * and HTML content, and a CVoucherBean, with type, url, count, start and end times and the coupon
 * rule and its values, all strings. ItemBean and its two nested beans implement Serializable, so
 * an item can be passed whole as an extra, but DataBean and PagingBean do not. Readers go from
 * getData to getItem to each item's getCAction and getCVoucher, each of which may be null.
 */
package com.bellator.order.data.market;

import com.bellator.order.data.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * One page of marketing vouchers. ItemBean travels as a Serializable extra.
 */
public class MarketListBean extends BaseBean {

    /**
     * Null until set, so check getData before reading the items or paging.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Not Serializable, unlike ItemBean, so writing a DataBean with Java serialization throws
     * NotSerializableException.
     */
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

        /**
         * Serialization works only because CActionBean and CVoucherBean are Serializable too; a
         * new field of a non-serializable type would make writing an item throw. No
         * serialVersionUID is declared, so the JVM computes one from the class shape, and a
         * changed class can fail to read an item written earlier.
         */
        public static class ItemBean implements Serializable {

            /**
             * The field names start with two capitals, so bean introspection keeps the property
             * names CAction and CVoucher exactly as written.
             */
            private CActionBean CAction;
            private CVoucherBean CVoucher;

            public CActionBean getCAction() {
                return CAction;
            }

            public void setCAction(CActionBean CAction) {
                this.CAction = CAction;
            }

            public CVoucherBean getCVoucher() {
                return CVoucher;
            }

            public void setCVoucher(CVoucherBean CVoucher) {
                this.CVoucher = CVoucher;
            }

            public static class CActionBean implements Serializable {

                private String action_name;

                /**
                 * HTML.
                 */
                private String action_content;

                public String getAction_name() {
                    return action_name;
                }

                public void setAction_name(String action_name) {
                    this.action_name = action_name;
                }

                public String getAction_content() {
                    return action_content;
                }

                public void setAction_content(String action_content) {
                    this.action_content = action_content;
                }
            }

            public static class CVoucherBean implements Serializable {

                /**
                 * type, url and count are strings; count needs parsing before arithmetic, e.g. "3"
                 * through Integer.parseInt.
                 */
                private String type;
                private String url;
                private String count;
                /**
                 * Times are kept as received text; comparing them as strings orders them correctly
                 * only if every value has the same fixed-width format.
                 */
                private String start_time;
                private String end_time;

                /**
                 * "discount" or cash.
                 */
                private String coupon_rule_type;
                /**
                 * The discount and cash values are separate strings next to coupon_rule_type.
                 * Nothing here picks between them, so the caller chooses by the rule type and
                 * parses the chosen value.
                 */
                private String coupon_discount_value;
                private String coupon_cash_value;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getCount() {
                    return count;
                }

                public void setCount(String count) {
                    this.count = count;
                }

                public String getStart_time() {
                    return start_time;
                }

                public void setStart_time(String start_time) {
                    this.start_time = start_time;
                }

                public String getEnd_time() {
                    return end_time;
                }

                public void setEnd_time(String end_time) {
                    this.end_time = end_time;
                }

                public String getCoupon_rule_type() {
                    return coupon_rule_type;
                }

                public void setCoupon_rule_type(String coupon_rule_type) {
                    this.coupon_rule_type = coupon_rule_type;
                }

                public String getCoupon_discount_value() {
                    return coupon_discount_value;
                }

                public void setCoupon_discount_value(String coupon_discount_value) {
                    this.coupon_discount_value = coupon_discount_value;
                }

                public String getCoupon_cash_value() {
                    return coupon_cash_value;
                }

                public void setCoupon_cash_value(String coupon_cash_value) {
                    this.coupon_cash_value = coupon_cash_value;
                }
            }
        }

        /**
         * Holds only a total count, as an int; an unset value reads 0, which cannot be told apart
         * from a real zero.
         */
        public static class PagingBean {

            private int count;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
