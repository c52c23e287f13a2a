/*
 * Maps a seat-list reply onto nested beans: data holds seat_list, and each entry pairs the order
 * on a seat with its room and the seat itself. Every level extends BaseBean or BaseInfo, so the
 * whole tree is Serializable and can be passed in one piece. Any of data, seat_list or the three
 * parts of an entry may be null, so readers have to check each level before going deeper.
 */
package com.bellator.order.data;

import java.util.List;

/**
 * Reply listing the seats of an order.
 */
public class OrderSeatInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; check it before reading seat_list.
     */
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
         * May be null or empty; the shown code fills in no default.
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

            /**
             * The order on this seat, carrying only its id and the persons count.
             */
            private COrderBean COrder;
            /**
             * The room holding the seat, carrying only its name.
             */
            private CRoomBean CRoom;
            private CSeatBean CSeat;

            public COrderBean getCOrder() {
                return COrder;
            }

            public void setCOrder(COrderBean COrder) {
                this.COrder = COrder;
            }

            public CRoomBean getCRoom() {
                return CRoom;
            }

            public void setCRoom(CRoomBean CRoom) {
                this.CRoom = CRoom;
            }

            public CSeatBean getCSeat() {
                return CSeat;
            }

            public void setCSeat(CSeatBean CSeat) {
                this.CSeat = CSeat;
            }

            public static class COrderBean extends BaseInfo {

                private static final long serialVersionUID = 1L;

                private String id;
                /**
                 * The persons count is kept as a String, so any arithmetic on it needs parsing
                 * first.
                 */
                private String persons;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getPersons() {
                    return persons;
                }

                public void setPersons(String persons) {
                    this.persons = persons;
                }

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

                private String id;
                /**
                 * The seat number used for display, kept apart from id.
                 */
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

}
