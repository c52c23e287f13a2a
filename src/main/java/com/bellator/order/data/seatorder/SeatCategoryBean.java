/*
 * Maps the reply listing seat rooms: data is a list in which every entry wraps one CRoom holding
 * an id and a display name. The extra DataBean level mirrors a reply where each element is an
 * object keyed CRoom, so callers go through getCRoom() for each entry.
 */
package com.bellator.order.data.seatorder;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply listing the seat rooms (categories).
 */
public class SeatCategoryBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * An ArrayList rather than a List, so the setter only accepts that concrete type.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    public static class DataBean extends BaseInfo {

        private static final long serialVersionUID = 1L;

        /**
         * A mapper that binds by name matches this key as spelled, capital letters included;
         * renaming it would leave it null.
         */
        private CRoomBean CRoom;

        public CRoomBean getCRoom() {
            return CRoom;
        }

        public void setCRoom(CRoomBean CRoom) {
            this.CRoom = CRoom;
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

    }

}
