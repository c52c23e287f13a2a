package com.bellator.order.data.member;

import com.bellator.order.data.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Pay types offered for member recharge and checkout. DataBean lists travel as a Serializable
 * argument of CustomPayFragment, so DataBean and ItemBean are Serializable.
 */
public class MemberChargeType extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String name;

        /**
         * "alipay", "wxpay", "bank", "custom", ... ; custom types list their entries in item.
         */
        private String type;
        private String custom_id;
        private List<ItemBean> item;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCustom_id() {
            return custom_id;
        }

        public void setCustom_id(String custom_id) {
            this.custom_id = custom_id;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public static class ItemBean implements Serializable {

            private String name;
            private String custom_id;

            /**
             * 1 when this custom pay type may be used for recharge.
             */
            private int allow_recharge;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCustom_id() {
                return custom_id;
            }

            public void setCustom_id(String custom_id) {
                this.custom_id = custom_id;
            }

            public int getAllow_recharge() {
                return allow_recharge;
            }

            public void setAllow_recharge(int allow_recharge) {
                this.allow_recharge = allow_recharge;
            }
        }
    }
}
