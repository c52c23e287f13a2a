/*
 * Plain data holder for one decoded reply. The top level carries result, msg and data; data
 * carries the list; each list entry pairs a CReservationBean with a CSeatBean. Every field is
 * reached only through its getter and setter, so a bean-style mapper can fill and read the whole
 * tree. The nested classes are static, so each can be built without an instance of its outer
 * class. No method checks or converts a value, so keys the reply leaves out stay null for objects
 * and strings and zero for the number fields.
 */
package com.bellator.order.activity.home.reserve;

import java.util.List;

/**
 * Reply of the reservation list request: data.list holds one entry per reservation, each with the
 * reservation (CReservation) and the seat it is booked on (CSeat, null when no seat is bound).
 */
public class ReserveOrderBean {

    /**
     * Left false when never set, so a reply without this key reads as a failure through isResult.
     */
    private boolean result;
    private String msg;
    /**
     * Null when the reply has no data, so getData must be checked before getList is called on it.
     */
    private DataBean data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Nothing here creates the list, so it can be null as well as empty.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * The field names start with two capitals, so under JavaBeans naming the getters
             * getCReservation and getCSeat keep the property names CReservation and CSeat
             * unchanged.
             */
            private CReservationBean CReservation;
            private CSeatBean CSeat;

            public CReservationBean getCReservation() {
                return CReservation;
            }

            public void setCReservation(CReservationBean CReservation) {
                this.CReservation = CReservation;
            }

            public CSeatBean getCSeat() {
                return CSeat;
            }

            public void setCSeat(CSeatBean CSeat) {
                this.CSeat = CSeat;
            }

            public static class CReservationBean {
                private String id;
                private String name;
                private String tel;
                /**
                 * Head count, seat key and arrival time are kept as strings exactly as received.
                 * Nothing here parses them, so a caller that needs a number or a time must convert
                 * the text itself and handle text that does not parse.
                 */
                private String persons;
                private String seat_id;
                private String arrive_time;
                private String mark;
                private String active;
                /**
                 * A primitive, so a missing value reads as 0.0 and cannot be told apart from an
                 * amount of zero.
                 */
                private double earnest;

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

                public String getTel() {
                    return tel;
                }

                public void setTel(String tel) {
                    this.tel = tel;
                }

                public String getPersons() {
                    return persons;
                }

                public void setPersons(String persons) {
                    this.persons = persons;
                }

                public String getSeat_id() {
                    return seat_id;
                }

                public void setSeat_id(String seat_id) {
                    this.seat_id = seat_id;
                }

                public String getArrive_time() {
                    return arrive_time;
                }

                public void setArrive_time(String arrive_time) {
                    this.arrive_time = arrive_time;
                }

                public String getMark() {
                    return mark;
                }

                public void setMark(String mark) {
                    this.mark = mark;
                }

                public String getActive() {
                    return active;
                }

                public void setActive(String active) {
                    this.active = active;
                }

                public double getEarnest() {
                    return earnest;
                }

                public void setEarnest(double earnest) {
                    this.earnest = earnest;
                }
            }

            public static class CSeatBean {
                /**
                 * A string, the same type as CReservationBean.seat_id.
                 */
                private String id;
                private String no;
                private String active;
                /**
                 * A primitive int, so a missing value reads as 0.
                 */
                private int maximum;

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

                public String getActive() {
                    return active;
                }

                public void setActive(String active) {
                    this.active = active;
                }

                public int getMaximum() {
                    return maximum;
                }

                public void setMaximum(int maximum) {
                    this.maximum = maximum;
                }
            }
        }
    }
}
