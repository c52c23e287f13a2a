/*
 * Maps the reply for one page of seats: data holds the seat list and a page/pageCount pair. Each
 * SeatBean carries its id, its number and the id of the room type it belongs to, all as text.
 * Nothing is computed here; callers read the list and compare page with pageCount to decide
 * whether to ask for more.
 */
package com.bellator.order.data.seatorder;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply with one page of the seats.
 */
public class SeatBaseInfoBean extends BaseBean {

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

        /**
         * Declared as ArrayList rather than List, so the setter only accepts an ArrayList and a
         * mapper fills it with that concrete type.
         */
        private ArrayList<SeatBean> seat;
        private PagingBean paging;

        public ArrayList<SeatBean> getSeat() {
            return seat;
        }

        public void setSeat(ArrayList<SeatBean> seat) {
            this.seat = seat;
        }

        public PagingBean getPaging() {
            return paging;
        }

        public void setPaging(PagingBean paging) {
            this.paging = paging;
        }

        public static class PagingBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            /**
             * The page this reply holds; it is read together with pageCount, and both stay 0 if
             * the reply never sets them.
             */
            private int page;
            private int pageCount;

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public int getPageCount() {
                return pageCount;
            }

            public void setPageCount(int pageCount) {
                this.pageCount = pageCount;
            }

        }

        public static class SeatBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            private String id;
            /**
             * Seat number kept as text, so leading zeros and letters survive, but sorting by it
             * goes by characters: "10" sorts before "9".
             */
            private String no;
            /**
             * Id of the seat's room type, also as text, so matching it against a room id is a
             * string comparison.
             */
            private String c_room_type_id;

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

            public String getC_room_type_id() {
                return c_room_type_id;
            }

            public void setC_room_type_id(String c_room_type_id) {
                this.c_room_type_id = c_room_type_id;
            }

        }

    }

}
