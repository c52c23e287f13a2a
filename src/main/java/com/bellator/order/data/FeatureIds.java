/*
 * Lists feature ids as decimal strings, grouped by the Chinese comments beside them. Because the
 * ids are Strings, comparisons must use equals rather than ==.
 */
package com.bellator.order.data;

public class FeatureIds {
    /**
     * OEPN holds "1", which none of the numbered feature ids below reuse.
     */
    public static final String OEPN="1";

    public static final String FeatureIdOpenSeat="16";//开台
    public static final String FeatureIdChangeSeat="17";//换台
    public static final String FeatureIdPendingOrder="19";//挂单
    public static final String FeatureIdCombineSeat="20";//并台
    public static final String FeatureIdReserveSeat="21";//预定
    public static final String FeatureIdCheckout="22";//结账
    public static final String FeatureIdWipePrice="23";//抹零
    public static final String FeatureIdDiscount="24";//整单折扣
    public static final String FeatureIdFoodFeedBack="25";//菜品退菜
    public static final String FeatureIdMemberCharge="30";//会员充值

    /**
     * This shares the value "48" with FeatureIdTakeoutOper, so a check against either constant
     * matches the same id.
     */
    public static final String FeatureIdCheckTakeoutOrder="48";//查看外卖订单
    public static final String FeatureIdCheckShopOrder="50";//查看店内订单
    public static final String FeatureIdCheckReserveOrder="46";//查看预定订单
    public static final String FeatureIdCheckOrderComplete="52";//查看完成订单
    public static final String FeatureIdTakeoutOper="48";//外卖处理

    /**
     * Apart from "48", no value in this class repeats another.
     */
    public static final String FeatureIdCash="324";//现金结算
    public static final String FeatureIdWxAlipay="325";//微信支付宝
    public static final String FeatureIdCustomPay="326";//自定义支付方式

    public static final String FEATURE_MEMBER_SEE="208";//查看用户相关信息
    public static final String FeatureIdFoodGive="202";//赠菜
    public static final String FeatureIdOrderCancel="212";//整单退款
}
