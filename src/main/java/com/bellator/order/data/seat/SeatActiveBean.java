/*
 * Models a reply nested three levels deep: data holds seat_list, and each SeatListBean pairs one
 * CRoomBean with its list of CSeatBean. Every level extends BaseInfo and declares its own
 * serialVersionUID. Callers walk getData().getSeat_list(), then getCRoom() and getCSeat() for each
 * entry, and each step can be null if the reply omitted that key.
 */
package com.bellator.order.data.seat;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Reply listing the rooms and their seats a goods can be turned to.
 */
public class SeatActiveBean extends BaseBean {

    /**
     * Java serialization checks this value when reading an instance back. Changing it makes
     * instances serialized with the old value unreadable.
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
             * With two leading capitals, getCRoom/setCRoom give the JavaBeans property name CRoom,
             * matching the field; the same holds for CSeat.
             */
            private CRoomBean CRoom;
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

                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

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
                private String no;
                /**
                 * selected is the only non-string field here, and it starts false for every new
                 * seat unless it is set.
                 */
                private boolean selected;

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

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }

            }

        }

    }

}
