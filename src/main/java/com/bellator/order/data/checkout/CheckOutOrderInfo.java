/*
 * Gathers what the checkout page shows for one order: identifiers and seat, time strings, price
 * figures, optional discount, member, privilege, voucher and activity objects, and lists of goods
 * rows, RGoodsTypeInfo entries and coupons. Fields are plain storage with no derived values or
 * checks, so totals are never recomputed from the lists. Unset doubles read as 0.0, unset booleans
 * as false, and unset objects and lists as null.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseInfo;
import com.bellator.order.data.rgoods.RGoodsTypeInfo;
import java.util.List;

/**
 * An order as shown on the checkout page.
 */
public class CheckOutOrderInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String order_id;
    private String order_sn;
    private String seat_id;
    private String seat_no;
    private String seatTypeName;
    /**
     * Both times are stored as the strings given, with no parsing or ordering check between start
     * and check time.
     */
    private String start_time;
    private String check_time;
    private String vcode;
    /**
     * The three money figures are independent doubles with no rounding; totle_price is not derived
     * from mincharge, service_price or the goods list, so it keeps whatever value was set.
     */
    private double mincharge;
    private double service_price;
    private double totle_price;
    /**
     * Held as a String rather than a number or flag, so callers must parse or compare it
     * themselves.
     */
    private String give_discount;
    /**
     * Set separately from activity_bean; nothing here keeps the flag and the object in step.
     */
    private boolean has_activity;
    private ActivityBean activity_bean;
    /**
     * This is the package-level DiscountBean, the same type CancelDiscountBean returns, not the
     * nested one inside CheckOutPrintInfo's seat orders.
     */
    private DiscountBean discount;
    private MemberBean member;
    private PrivilegeBean privilege;
    private VoucherBean voucher;
    /**
     * Getters hand back the stored list itself, so edits made through getList() change this
     * order's data directly.
     */
    private List<CheckOutGoodsInfo> list;
    private List<RGoodsTypeInfo> rgoodsList;
    /**
     * Elements are CouponBean's nested DataBean; the accessors keep the m prefix, as
     * getmCouponBeans and setmCouponBeans.
     */
    private List<CouponBean.DataBean> mCouponBeans;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

    public String getSeat_no() {
        return seat_no;
    }

    public void setSeat_no(String seat_no) {
        this.seat_no = seat_no;
    }

    public String getSeatTypeName() {
        return seatTypeName;
    }

    public void setSeatTypeName(String seatTypeName) {
        this.seatTypeName = seatTypeName;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public double getMincharge() {
        return mincharge;
    }

    public void setMincharge(double mincharge) {
        this.mincharge = mincharge;
    }

    public double getService_price() {
        return service_price;
    }

    public void setService_price(double service_price) {
        this.service_price = service_price;
    }

    public double getTotle_price() {
        return totle_price;
    }

    public void setTotle_price(double totle_price) {
        this.totle_price = totle_price;
    }

    public String getGive_discount() {
        return give_discount;
    }

    public void setGive_discount(String give_discount) {
        this.give_discount = give_discount;
    }

    public boolean isHas_activity() {
        return has_activity;
    }

    public void setHas_activity(boolean has_activity) {
        this.has_activity = has_activity;
    }

    public ActivityBean getActivity_bean() {
        return activity_bean;
    }

    public void setActivity_bean(ActivityBean activity_bean) {
        this.activity_bean = activity_bean;
    }

    public DiscountBean getDiscount() {
        return discount;
    }

    public void setDiscount(DiscountBean discount) {
        this.discount = discount;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public PrivilegeBean getPrivilege() {
        return privilege;
    }

    public void setPrivilege(PrivilegeBean privilege) {
        this.privilege = privilege;
    }

    public VoucherBean getVoucher() {
        return voucher;
    }

    public void setVoucher(VoucherBean voucher) {
        this.voucher = voucher;
    }

    public List<CheckOutGoodsInfo> getList() {
        return list;
    }

    public void setList(List<CheckOutGoodsInfo> list) {
        this.list = list;
    }

    public List<RGoodsTypeInfo> getRgoodsList() {
        return rgoodsList;
    }

    public void setRgoodsList(List<RGoodsTypeInfo> rgoodsList) {
        this.rgoodsList = rgoodsList;
    }

    public List<CouponBean.DataBean> getmCouponBeans() {
        return mCouponBeans;
    }

    public void setmCouponBeans(List<CouponBean.DataBean> mCouponBeans) {
        this.mCouponBeans = mCouponBeans;
    }

}
