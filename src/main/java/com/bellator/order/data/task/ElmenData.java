/*
 * Maps the goods already ordered on seats: data is a list with one entry per seat and order, each
 * holding order_goods lines. Every line bundles COrderGood (quantity, weight, is_give, type,
 * remark), the goods name, a kind with id and attr_name, and a component list. All nested classes
 * implement Serializable so the whole tree can travel as one extra; ElmenData also declares it
 * itself, and if BaseBean is not Serializable, Java needs BaseBean to have an accessible no-arg
 * constructor and leaves its fields out of the written copy.
 */
package com.bellator.order.data.task;

import com.bellator.order.data.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Goods already ordered on a seat. Passed whole as a Serializable extra to CheckAddActivity.
 */
public class ElmenData extends BaseBean implements Serializable {

    /**
     * The list instance held here must itself be serializable (ArrayList is), or writing the extra
     * throws NotSerializableException.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String seat_id;
        private String order_id;
        /**
         * Lines ordered under this seat's order; null, not empty, if the reply leaves the key out.
         */
        private List<OrderGoodsBean> order_goods;

        public String getSeat_id() {
            return seat_id;
        }

        public void setSeat_id(String seat_id) {
            this.seat_id = seat_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public List<OrderGoodsBean> getOrder_goods() {
            return order_goods;
        }

        public void setOrder_goods(List<OrderGoodsBean> order_goods) {
            this.order_goods = order_goods;
        }

        /**
         * Any field added with a new nested type needs that type to implement Serializable too, or
         * writing the extra fails at runtime.
         */
        public static class OrderGoodsBean implements Serializable {

            private COrderGoodBean COrderGood;
            private CGoodBean CGood;
            private CGoodsKindBean CGoodsKind;
            /**
             * One entry per component with its whole-number count in num; null rather than empty
             * when not set.
             */
            private List<CGoodsComponentBean> CGoodsComponent;

            public COrderGoodBean getCOrderGood() {
                return COrderGood;
            }

            public void setCOrderGood(COrderGoodBean COrderGood) {
                this.COrderGood = COrderGood;
            }

            public CGoodBean getCGood() {
                return CGood;
            }

            public void setCGood(CGoodBean CGood) {
                this.CGood = CGood;
            }

            public CGoodsKindBean getCGoodsKind() {
                return CGoodsKind;
            }

            public void setCGoodsKind(CGoodsKindBean CGoodsKind) {
                this.CGoodsKind = CGoodsKind;
            }

            public List<CGoodsComponentBean> getCGoodsComponent() {
                return CGoodsComponent;
            }

            public void setCGoodsComponent(List<CGoodsComponentBean> CGoodsComponent) {
                this.CGoodsComponent = CGoodsComponent;
            }

            public static class COrderGoodBean implements Serializable {

                private String id;
                /**
                 * A double so fractional quantities fit; compare with a tolerance, not ==, since
                 * 0.1 + 0.2 is not exactly 0.3 in double.
                 */
                private double goods_num;
                /**
                 * Also a double, held separately from goods_num; the same tolerance rule applies
                 * to comparisons.
                 */
                private double weight;
                /**
                 * A primitive, so it reads false whenever the reply does not set it.
                 */
                private boolean is_give;

                /**
                 * "normal" or "is_weight".
                 */
                private String goods_type;
                /**
                 * Free text for this line, null if not set.
                 */
                private String remark;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public double getGoods_num() {
                    return goods_num;
                }

                public void setGoods_num(double goods_num) {
                    this.goods_num = goods_num;
                }

                public double getWeight() {
                    return weight;
                }

                public void setWeight(double weight) {
                    this.weight = weight;
                }

                public boolean is_give() {
                    return is_give;
                }

                public void setIs_give(boolean is_give) {
                    this.is_give = is_give;
                }

                public String getGoods_type() {
                    return goods_type;
                }

                public void setGoods_type(String goods_type) {
                    this.goods_type = goods_type;
                }

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }
            }

            public static class CGoodBean implements Serializable {

                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            public static class CGoodsKindBean implements Serializable {

                private String id;
                /**
                 * Name of the chosen kind, shown as sent; id above identifies it.
                 */
                private String attr_name;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getAttr_name() {
                    return attr_name;
                }

                public void setAttr_name(String attr_name) {
                    this.attr_name = attr_name;
                }
            }

            public static class CGoodsComponentBean implements Serializable {

                private String id;
                private String name;
                /**
                 * A whole count, unlike goods_num on the order line, which is a double.
                 */
                private int num;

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

                public int getNum() {
                    return num;
                }

                public void setNum(int num) {
                    this.num = num;
                }
            }
        }
    }
}
