/*
 * Holds one seat's or room's state for ordering: its id, name, state and type, the attached order,
 * charge figures, capacity, and flags for binding, reservation and payment. All members are plain
 * fields with accessors. A few accessor names differ from their fields, so match them by the code
 * rather than by name.
 */
package com.bellator.order.data.seat;

import com.bellator.order.data.BaseInfo;

public class SeatInfo extends BaseInfo {

    /**
     * A fixed serial version keeps the serialized form stable across recompiles. The static
     * getSerialversionuid below returns this same constant.
     */
    private static final long serialVersionUID = 1414912412818019668L;
    /*
     * 选中位置
     */
    private int currentPosition = 0;
    // 便于排序好计分表中次序和在未点情况下获得位置id
    private String seatId;
    private SeatTypeInfo seatTypeInfo;
    private String seatState;
    private String seatName;
    /**
     * 包厢点单的标签
     */
    private String mark = "";
    /**
     * Also defaults to the empty string, unlike seatId, seatName, seatState, id and the other
     * string fields, which start null.
     */
    private String orderId = "";
    // 预点数量（用于显示在前台上）
    private int orderNum = 0;
    // 最低消费
    private double mincharge;
    // 是否存在最低消费
    private boolean is_mincharge;
    /**
     * A primitive double that starts at 0.0 until setCharge is called.
     */
    private double charge;
    // 最多可入座
    private int maximum;
    //订单总金额
    private double totalPrice;

    private String id;
    private String c_room_type;

    /**
     * The head count is stored as a string, unlike maximum, which is an int and defaults to 0.
     */
    private String persons;


    /**
     * 服务器查询 包厢是否绑定员工，改字段为true时 不允许点单
     */
    private boolean is_Bind = false;

    /**
     * 绑定包厢的id
     */
    private String combine_id;

    /**
     * Accessors for reservation_id sit above the field's declaration further down. Declaration
     * order has no effect on Java fields, and the value is null until set.
     */
    public String getReservation_id() {
        return reservation_id;
    }

    public void setReservation_id(String reservation_id) {
        this.reservation_id = reservation_id;
    }

    private String reservation_id;

    /**
     * 包厢是否有预订
     */
    private boolean has_reservation = false;

    /**
     * 包厢在当前营业时段是否已付款
     */
    private boolean has_paid = false;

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



    public String getPersons() {
        return persons;
    }

    public void setPersons(String persons) {
        this.persons = persons;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getC_room_type() {
        return c_room_type;
    }

    public void setC_room_type(String c_room_type) {
        this.c_room_type = c_room_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }


    /**
     * Named getIs_mincharge rather than isIs_mincharge, unlike the other boolean getters in this
     * class.
     */
    public boolean getIs_mincharge() {
        return is_mincharge;
    }

    public void setIs_mincharge(boolean is_mincharge) {
        this.is_mincharge = is_mincharge;
    }

    public double getMincharge() {
        return mincharge;
    }

    public void setMincharge(double mincharge) {
        this.mincharge = mincharge;
    }

    public double getCharge() {
        return charge;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    /**
     * Static, so it returns the class constant without needing an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    public String getSeatState() {

        return seatState;

    }

    public void setSeatState(String seatState) {
        this.seatState = seatState;
    }

    public String getSeatId() {

        return seatId;
    }

    public void setSeatId(String seatId) {

        this.seatId = seatId;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public SeatTypeInfo getSeatTypeInfo() {

        return seatTypeInfo;
    }

    public void setSeatTypeInfo(SeatTypeInfo seatTypeInfo) {
        this.seatTypeInfo = seatTypeInfo;
    }

    public int getOrderNum() {

        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderMark() {
        return mark;
    }

    public void setOrderMark(String orderMark) {
        this.mark = orderMark;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Null until set, since the field has no initial value.
     */
    public String getCombine_id() {
        return combine_id;
    }

    public void setCombine_id(String combine_id) {
        this.combine_id = combine_id;
    }


    /**
     * Getter for the binding flag. Per the field's comment, true means ordering is not allowed for
     * the room, but this class itself does not enforce that.
     */
    public boolean isIs_Bind() {
        return is_Bind;
    }

    public void setIs_Bind(boolean is_Bind) {
        this.is_Bind = is_Bind;
    }

}
