/*
 * Holds the reply that lists the seats of one room: data wraps a list of seat entries and a paging
 * object. The seat element type is borrowed from RoomSeatBean's nested CSeatBean, so both replies
 * share one seat shape, and a change to that class changes this reply too.
 */
package com.bellator.order.data.seatorder;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Reply with the state of the seats of a room.
 */
public class RoomSeatState extends BaseBean {

    /**
     * Java serialization compares this value when reading an instance back; changing it makes
     * copies written earlier unreadable.
     */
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

        private List<RoomSeatBean.DataBean.SeatListBean.CSeatBean> CSeat;
        private PagingBean paging;

        public List<RoomSeatBean.DataBean.SeatListBean.CSeatBean> getCSeat() {
            return CSeat;
        }

        public void setCSeat(List<RoomSeatBean.DataBean.SeatListBean.CSeatBean> CSeat) {
            this.CSeat = CSeat;
        }

        public PagingBean getPaging() {
            return paging;
        }

        public void setPaging(PagingBean paging) {
            this.paging = paging;
        }

        /**
         * Declares no fields of its own, so paging numbers sent in the reply are kept only if
         * BaseInfo declares them.
         */
        public static class PagingBean extends BaseInfo {

            private static final long serialVersionUID = 1L;


        }

    }

}
