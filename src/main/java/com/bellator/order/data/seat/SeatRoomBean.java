/*
 * Models the room overview reply: data holds seat_list, and each entry pairs a CRoomBean with its
 * CSeatBean list. Each seat may carry a COrderBean for the order on it. In this file, COrderBean
 * is declared inside SeatListBean but used only as the type of CSeatBean.COrder. Reading an
 * order's total means getData().getSeat_list(), then getCSeat(), then
 * getCOrder().getTotal_price(), with a null check at each step because any key can be absent.
 */
package com.bellator.order.data.seat;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Reply listing the rooms with their seats and open orders.
 */
public class SeatRoomBean extends BaseBean {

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

            public static class COrderBean extends BaseInfo {

                private static final long serialVersionUID = 1L;

                private String id;
                /**
                 * persons is text, so compute with it only after parsing: Integer.parseInt("4")
                 * gives 4, while an empty string throws.
                 */
                private String persons;
                /**
                 * total_price is a double, so sums drift: 0.1 + 0.2 gives 0.30000000000000004,
                 * which needs rounding before display.
                 */
                private double total_price;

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

                public double getTotal_price() {
                    return total_price;
                }

                public void setTotal_price(double total_price) {
                    this.total_price = total_price;
                }

            }

            /**
             * This CRoomBean has only a name, unlike the one in SeatActiveBean, which also has an
             * id; the two are separate classes.
             */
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
                 * serverId is a field separate from id, and nothing here sets one from the other.
                 */
                private String serverId;
                private String no;
                /**
                 * active is a String, not a boolean, so checks must compare its text, and an unset
                 * seat reads null.
                 */
                private String active;
                /**
                 * COrder stays null for a seat with no order in the reply, so getCOrder() needs a
                 * null check before getTotal_price().
                 */
                private COrderBean COrder;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getServerId() {
                    return serverId;
                }

                public void setServerId(String serverId) {
                    this.serverId = serverId;
                }

                public String getNo() {
                    return no;
                }

                public void setNo(String no) {
                    this.no = no;
                }

                public String getActive() {
                    return active;
                }

                public void setActive(String active) {
                    this.active = active;
                }

                public COrderBean getCOrder() {
                    return COrder;
                }

                public void setCOrder(COrderBean COrder) {
                    this.COrder = COrder;
                }

            }

        }

    }

}
