package com.bellator.order.data.takeout;

import com.bellator.order.data.BaseBean;

/**
 * Riding distance to a takeaway customer, in data.info.distance.
 */
public class TakeOutDistance extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public static class InfoBean {

            /**
             * An int, so a fractional distance cannot be held here; if never set it stays 0, which
             * reads the same as a true zero distance.
             */
            private int distance;

            public int getDistance() {
                return distance;
            }

            public void setDistance(int distance) {
                this.distance = distance;
            }
        }
    }
}
