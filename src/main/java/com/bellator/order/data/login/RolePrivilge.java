/*
 * Models the staff role privileges reply. RolePrivilge extends BaseBean and holds a DataBean,
 * whose list has one ListBean per feature with feature_id, open and data strings. Readers go from
 * getData to getList to each entry. No field has a default, so each level is null when it was
 * never set.
 */
package com.bellator.order.data.login;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Staff role privileges (Staff/staffFeature), saved as the "role" pref.
 */
public class RolePrivilge extends BaseBean {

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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * This nested ListBean is distinct from the set-meal ListBean in the goods modify package,
         * despite the same simple name; an import must pick the right one.
         */
        public static class ListBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            private String feature_id;
            /**
             * open is a string, not a boolean, so checks compare text; its allowed values aren't
             * fixed here.
             */
            private String open;
            private String data;

            public String getFeature_id() {
                return feature_id;
            }

            public void setFeature_id(String feature_id) {
                this.feature_id = feature_id;
            }

            public String getOpen() {
                return open;
            }

            public void setOpen(String open) {
                this.open = open;
            }

            public String getData() {
                return data;
            }

            public void setData(String data) {
                this.data = data;
            }

        }

    }

}
