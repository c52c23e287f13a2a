package com.bellator.order.data;

import java.util.List;

/**
 * Reply listing the seats of an order.
 */
public class OrderSeatInfo extends BaseBean {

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

        private List<SeatListBean> seat_list;

        public List<SeatListBean> getSeat_list() {
            return seat_list;
        }

        public void setSeat_list(List<SeatListBean> seat_list) {
            this.seat_list = seat_list;
        }

        public static class SeatListBean extends BaseInfo {

            private static final long serialVersionUID = 1L;


        }

    }

}
