/*
 * Models the reply that lists an order's goods for turning to another seat. TurnGoods extends
 * BaseBean and wraps a DataBean that holds the list of GoodsBean entries. Each entry carries a
 * line's id, name, type, mark, current number, max_number, weight, two flags and its component
 * details as GiveBackComponent items. Callers go from getData to getGoods to each entry. No field
 * has a default, so any level is null when it was never set.
 */
package com.bellator.order.data.goods;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import com.bellator.order.data.GiveBackComponent;
import java.util.List;

/**
 * Reply listing an order's goods that can be turned or crossed to another seat.
 */
public class TurnGoods extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set, so check getData before calling getGoods on it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an outer TurnGoods instance.
     */
    public static class DataBean extends BaseInfo {

        private static final long serialVersionUID = 1L;

        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public static class GoodsBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            private String id;
            private String name;
            private String goods_type;
            private String mark;
            /**
             * number is a double while max_number is an int, so a fractional count such as 1.5
             * fits here but not in the limit.
             */
            private double number;
            private int max_number;
            /**
             * weight is kept apart from number; nothing here converts one into the other.
             */
            private double weight;
            /**
             * Plain booleans, so an unset is_give or is_huacai reads false.
             */
            private boolean is_give;
            private boolean is_huacai;
            /**
             * Component lines of the goods; null when none were set.
             */
            private List<GiveBackComponent> detail_goods;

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

            public String getGoods_type() {
                return goods_type;
            }

            public void setGoods_type(String goods_type) {
                this.goods_type = goods_type;
            }

            public String getMark() {
                return mark;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }

            public double getNumber() {
                return number;
            }

            public void setNumber(double number) {
                this.number = number;
            }

            public int getMax_number() {
                return max_number;
            }

            public void setMax_number(int max_number) {
                this.max_number = max_number;
            }

            public double getWeight() {
                return weight;
            }

            public void setWeight(double weight) {
                this.weight = weight;
            }

            public boolean isIs_give() {
                return is_give;
            }

            public void setIs_give(boolean is_give) {
                this.is_give = is_give;
            }

            public boolean isIs_huacai() {
                return is_huacai;
            }

            public void setIs_huacai(boolean is_huacai) {
                this.is_huacai = is_huacai;
            }

            public List<GiveBackComponent> getDetail_goods() {
                return detail_goods;
            }

            public void setDetail_goods(List<GiveBackComponent> detail_goods) {
                this.detail_goods = detail_goods;
            }

        }

    }

}
