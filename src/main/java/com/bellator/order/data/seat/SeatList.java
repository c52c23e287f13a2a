/*
 * Models a flat seat reply: data holds seat_list, and each entry carries only a seat id and
 * number, both as text. Its SeatListBean shares its simple name with the room-grouped SeatListBean
 * in SeatActiveBean and SeatRoomBean. This one has no room or nested seats, so code that uses both
 * must name each one through its outer class.
 */
package com.bellator.order.data.seat;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Reply listing the seats for a snack order.
 */
public class SeatList extends BaseBean {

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

            private String id;
            private String no;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNo() {
                return no;
            }

            public void setNo(String no) {
                this.no = no;
            }

        }

    }

}
