/*
 * Maps the goods of one takeaway order. data holds a list of COrderGoodBeanX, each pairing the
 * order line (quantity and price, both as text) with the goods it refers to (name and unit). No
 * total is stored, so a caller works out a line sum after parsing both strings, e.g. goods_num "2"
 * and price "3.50" give 7.00.
 */
package com.bellator.order.data.takeout;

import com.bellator.order.data.BaseBean;
import java.util.List;

/**
 * Detail of one takeaway order: its goods lines, each with the order line (COrderGood) and the goods (CGood).
 */
public class TakeOutDetail extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The list and the field inside each element share the key COrderGood; the X suffix on the
         * element type only keeps the two Java class names apart.
         */
        private List<COrderGoodBeanX> COrderGood;

        public List<COrderGoodBeanX> getCOrderGood() {
            return COrderGood;
        }

        public void setCOrderGood(List<COrderGoodBeanX> COrderGood) {
            this.COrderGood = COrderGood;
        }

        public static class COrderGoodBeanX {

            private COrderGoodBean COrderGood;
            private CGoodBean CGood;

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

            public static class COrderGoodBean {

                /**
                 * Quantity as text; parse it before arithmetic, and note that parsing an empty
                 * string throws NumberFormatException.
                 */
                private String goods_num;
                /**
                 * Price as text; adding two of these with + joins them rather than summing, "3" +
                 * "2" giving "32".
                 */
                private String price;

                public String getGoods_num() {
                    return goods_num;
                }

                public void setGoods_num(String goods_num) {
                    this.goods_num = goods_num;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }
            }

            public static class CGoodBean {

                private String name;
                private String unit;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }
            }
        }
    }
}
