/*
 * Holds the reply listing the goods of an order that can be given back, nested four levels deep.
 * Data is a list of DataBean, each with order_goods entries whose COrderGood holds an ordered
 * goods id and a quantity. Reaching a quantity takes getData(), an element, getOrder_goods(), an
 * element and getCOrderGood(), with a null check at each step.
 */
package com.bellator.order.data.goods;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Reply with the goods of an order that can be given back.
 */
public class BackGoodsBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean extends BaseInfo {

        private static final long serialVersionUID = 1L;

        private List<OrderGoodsBean> order_goods;

        public List<OrderGoodsBean> getOrder_goods() {
            return order_goods;
        }

        public void setOrder_goods(List<OrderGoodsBean> order_goods) {
            this.order_goods = order_goods;
        }

        public static class OrderGoodsBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            /**
             * The field name starts with an uppercase C, so the accessors read getCOrderGood and
             * setCOrderGood.
             */
            private COrderGoodBean COrderGood;

            public COrderGoodBean getCOrderGood() {
                return COrderGood;
            }

            public void setCOrderGood(COrderGoodBean COrderGood) {
                this.COrderGood = COrderGood;
            }

            public static class COrderGoodBean extends BaseInfo {

                private static final long serialVersionUID = 1L;

                private String id;
                /**
                 * A double rather than an int, so fractional quantities such as 1.5 can be held.
                 * Compare it with a tolerance, not ==.
                 */
                private double goods_num;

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

            }

        }

    }

}
