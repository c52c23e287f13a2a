/*
 * Models a goods state reply: data holds a goods list, and each GoodsBean pairs a CGoodBean
 * holding only the goods id with a CGoodsDisabledBean holding the state fields. To find the state
 * of one goods, a caller walks getData().getGoods() and matches getCGood().getId(). The
 * CGoodsDisabled entry is null if the reply omitted it. This GoodsBean is a class separate from
 * GoodsListBase.DataBean.GoodsBean in the same package, so references must qualify it by its outer
 * class.
 */
package com.bellator.order.data.seatorder;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Reply with the sold-out state of goods.
 */
public class GoodsDisableBean extends BaseBean {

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

        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public static class GoodsBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            private CGoodBean CGood;
            private CGoodsDisabledBean CGoodsDisabled;

            public CGoodBean getCGood() {
                return CGood;
            }

            public void setCGood(CGoodBean CGood) {
                this.CGood = CGood;
            }

            public CGoodsDisabledBean getCGoodsDisabled() {
                return CGoodsDisabled;
            }

            public void setCGoodsDisabled(CGoodsDisabledBean CGoodsDisabled) {
                this.CGoodsDisabled = CGoodsDisabled;
            }

            public static class CGoodBean extends BaseInfo {

                private static final long serialVersionUID = 1L;

                private String id;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

            }

            public static class CGoodsDisabledBean extends BaseInfo {

                private static final long serialVersionUID = 1L;

                /**
                 * This id is stored apart from CGood.id, and nothing here checks that both belong
                 * to the same goods.
                 */
                private String id;
                /**
                 * With a boolean field named is_done, the getter isIs_done gives the bean property
                 * is_done.
                 */
                private boolean is_done;
                /**
                 * state is a primitive int, so a missing value reads 0 and cannot be told apart
                 * from a 0 the reply sent.
                 */
                private int state;
                private String number;
                /**
                 * number and remain_number are text, so parse them before comparing:
                 * "9".compareTo("10") is positive even though 9 < 10.
                 */
                private String remain_number;
                /**
                 * sale_type is kept as text, and no set of allowed values is checked here.
                 */
                private String sale_type;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public boolean isIs_done() {
                    return is_done;
                }

                public void setIs_done(boolean is_done) {
                    this.is_done = is_done;
                }

                public int getState() {
                    return state;
                }

                public void setState(int state) {
                    this.state = state;
                }

                public String getNumber() {
                    return number;
                }

                public void setNumber(String number) {
                    this.number = number;
                }

                public String getRemain_number() {
                    return remain_number;
                }

                public void setRemain_number(String remain_number) {
                    this.remain_number = remain_number;
                }

                public String getSale_type() {
                    return sale_type;
                }

                public void setSale_type(String sale_type) {
                    this.sale_type = sale_type;
                }

            }

        }

    }

}
