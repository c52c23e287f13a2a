/*
 * Models a room seat state reply in which only the innermost type carries fields. DataBean and
 * SeatListBean declare no properties and serve as the enclosing scope for CSeatBean, reached as
 * RoomSeatBean.DataBean.SeatListBean.CSeatBean. Each CSeatBean holds the seat id and active text,
 * a combine_id, flags for payment and reservation, and optional COrderBean and ReservationBean
 * parts. Both optional parts are null for a seat built without them. has_reservation is a separate
 * flag, and nothing here keeps it in step with reservation.
 */
package com.bellator.order.data.seatorder;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;

/**
 * Seats of a room and their state.
 */
public class RoomSeatBean extends BaseBean {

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

        public static class SeatListBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            public static class CSeatBean extends BaseInfo {

                private static final long serialVersionUID = 1L;

                private String id;
                private String active;
                /**
                 * combine_id is a primitive int, so a seat with no value reads 0, the same as a 0
                 * the reply sent.
                 */
                private int combine_id;
                /**
                 * The isHas_ getters give the bean properties has_paid and has_reservation, and
                 * both read false when unset.
                 */
                private boolean has_paid;
                private boolean has_reservation;
                /**
                 * COrder and reservation are object fields that stay null when unset, so any
                 * chained read such as getCOrder().getId() needs a null check first.
                 */
                private COrderBean COrder;
                private ReservationBean reservation;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getActive() {
                    return active;
                }

                public void setActive(String active) {
                    this.active = active;
                }

                public int getCombine_id() {
                    return combine_id;
                }

                public void setCombine_id(int combine_id) {
                    this.combine_id = combine_id;
                }

                public boolean isHas_paid() {
                    return has_paid;
                }

                public void setHas_paid(boolean has_paid) {
                    this.has_paid = has_paid;
                }

                public boolean isHas_reservation() {
                    return has_reservation;
                }

                public void setHas_reservation(boolean has_reservation) {
                    this.has_reservation = has_reservation;
                }

                public COrderBean getCOrder() {
                    return COrder;
                }

                public void setCOrder(COrderBean COrder) {
                    this.COrder = COrder;
                }

                public ReservationBean getReservation() {
                    return reservation;
                }

                public void setReservation(ReservationBean reservation) {
                    this.reservation = reservation;
                }

                /**
                 * This COrderBean adds mark to the id, persons and total_price of SeatRoomBean's
                 * COrderBean; the two are separate classes with the same simple name.
                 */
                public static class COrderBean extends BaseInfo {

                    private static final long serialVersionUID = 1L;

                    private String id;
                    private String persons;
                    private String mark;
                    /**
                     * total_price is a double: summing 0.1 and 0.2 gives 0.30000000000000004, so
                     * round before showing or comparing money.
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

                    public String getMark() {
                        return mark;
                    }

                    public void setMark(String mark) {
                        this.mark = mark;
                    }

                    public double getTotal_price() {
                        return total_price;
                    }

                    public void setTotal_price(double total_price) {
                        this.total_price = total_price;
                    }

                }

                public static class ReservationBean extends BaseInfo {

                    private static final long serialVersionUID = 1L;

                    private String c_reservation_id;
                    private String name;
                    /**
                     * mobile is kept as text, so leading zeros and a plus sign survive.
                     */
                    private String mobile;
                    /**
                     * ontime is text with no format enforced here, so converting it to a time
                     * needs a parse that can fail.
                     */
                    private String ontime;
                    /**
                     * current_number is a String, so any arithmetic needs parsing first:
                     * Integer.parseInt("12") gives 12, and empty text throws.
                     */
                    private String current_number;
                    /**
                     * earnest is a double that reads 0.0 when unset, which cannot be told apart
                     * from a 0 the reply sent.
                     */
                    private double earnest;

                    public String getC_reservation_id() {
                        return c_reservation_id;
                    }

                    public void setC_reservation_id(String c_reservation_id) {
                        this.c_reservation_id = c_reservation_id;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getMobile() {
                        return mobile;
                    }

                    public void setMobile(String mobile) {
                        this.mobile = mobile;
                    }

                    public String getOntime() {
                        return ontime;
                    }

                    public void setOntime(String ontime) {
                        this.ontime = ontime;
                    }

                    public String getCurrent_number() {
                        return current_number;
                    }

                    public void setCurrent_number(String current_number) {
                        this.current_number = current_number;
                    }

                    public double getEarnest() {
                        return earnest;
                    }

                    public void setEarnest(double earnest) {
                        this.earnest = earnest;
                    }

                }

            }

        }

    }

}
