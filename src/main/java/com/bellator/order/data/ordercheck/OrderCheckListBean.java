/*
 * Groups seats by room: data.seat_list holds SeatListBean entries, each pairing one CRoom name
 * with the list of CSeat entries under it. Each CSeat carries its no, a room type name and a
 * COrder holding only an id, which is the only link from a seat to its order here.
 */
package com.bellator.order.data.ordercheck;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Reply listing the seats with orders waiting for audit.
 */
public class OrderCheckListBean extends BaseBean {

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

        /**
         * Null until set, so callers must check it before iterating, and then check each entry's
         * CSeat list the same way.
         */
        private List<SeatListBean> seat_list;

        public List<SeatListBean> getSeat_list() {
            return seat_list;
        }

        public void setSeat_list(List<SeatListBean> seat_list) {
            this.seat_list = seat_list;
        }

        public static class SeatListBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            private CRoomBean CRoom;
            /**
             * CRoom and CSeat are siblings in one entry, so the room name applies to every seat in
             * that list. To list all seats flat, iterate seat_list and then each CSeat list: two
             * rooms with 3 and 1 seats give 4 rows.
             */
            private List<CSeatBean> CSeat;

            public CRoomBean getCRoom() {
                return CRoom;
            }

            public void setCRoom(CRoomBean CRoom) {
                this.CRoom = CRoom;
            }

            public List<CSeatBean> getCSeat() {
                return CSeat;
            }

            public void setCSeat(List<CSeatBean> CSeat) {
                this.CSeat = CSeat;
            }

            public static class CRoomBean extends BaseInfo {

                private static final long serialVersionUID = 1L;

                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

            }

            public static class CSeatBean extends BaseInfo {

                private static final long serialVersionUID = 1L;

                private String no;
                /**
                 * c_room_type_name is held on each seat, independent of the room's name, so two
                 * seats in one room can carry different values.
                 */
                private String c_room_type_name;
                /**
                 * COrder is null when the reply leaves it unset. Calling getCOrder().getId() would
                 * then throw NullPointerException, so check it first.
                 */
                private COrderBean COrder;

                public String getNo() {
                    return no;
                }

                public void setNo(String no) {
                    this.no = no;
                }

                public String getC_room_type_name() {
                    return c_room_type_name;
                }

                public void setC_room_type_name(String c_room_type_name) {
                    this.c_room_type_name = c_room_type_name;
                }

                public COrderBean getCOrder() {
                    return COrder;
                }

                public void setCOrder(COrderBean COrder) {
                    this.COrder = COrder;
                }

                public static class COrderBean extends BaseInfo {

                    private static final long serialVersionUID = 1L;

                    private String id;

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                }

            }

        }

    }

}
