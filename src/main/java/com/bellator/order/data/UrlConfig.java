/*
 * Holds the HTTP endpoint addresses the app calls, split between a cloud server and a
 * local-network server. Cloud addresses are static final strings built from URL or URL_WEB, or
 * written out in full, and they never change at run time. Local-network addresses are mutable
 * static strings formed by prefixing LOCAIL_URL, the intranet address read from the application's
 * user info, to a fixed path. Those prefixes are taken once, when the class initializes. Callers
 * must run resetUrls after user info is available so that the local-network fields point at the
 * current intranet host.
 */
package com.bellator.order.data;

import com.bellator.order.OrderApplication;

import net.duohuo.dhroid.ioc.Ioc;

/**
 * Every member is static. Callers read the fields directly, and there is no per-instance state.
 */
public class UrlConfig {


    /**
     * URL and URL_WEB hold the same value. Each field below picks one of them, so changing URL_WEB
     * moves only the fields built from it, such as REST_MOBILE_OFFICE and rest_AndroidApp_browser,
     * and leaves everything built from URL alone.
     */
    public static final String URL = "https://cloud.restaurant.example/";//云端请求域名
    public static final String URL_WEB = "https://cloud.restaurant.example/";

    /**
     * This runs once, during class initialization, and calls Ioc.getApplication() and
     * getUserInfo() at that point. If user info is null then, the prefix is "" and every
     * local-network field below starts out as a bare path such as "/android_app/Seat/search". This
     * line must stay above the fields that read it, because static initializers run in text order.
     * A field read before this one is set would see null, and Java concatenation would produce
     * "null/android_app/...".
     */
    public static String LOCAIL_URL = ((OrderApplication) Ioc.getApplication()).getUserInfo() == null ? "" : ((OrderApplication) Ioc.getApplication()).getUserInfo().getIntranet_ip();                         // 局域网的地址
    /**
     * URL_WEB and the path are both constants, so this is a compile-time constant. Its value is
     * inlined into the classes that use it, and any class that reads it must be recompiled after
     * the value changes. The same holds for every other static final field built only from
     * literals and URL or URL_WEB.
     */
    public static final String REST_MOBILE_OFFICE = URL_WEB + "CMobileOffice/index";
    public static final String URL_BIND_CAMERA = URL + "rest/CMobileOffice/bindDevice";

    public static final String rest_AndroidApp_recommendlist = URL + "rest/CCustomerRecommend/recommend_list";//员工推荐列表
    public static final String rest_AndroidApp_recommendsubmit = URL + "rest/CCustomerRecommend/post_recommend";//员工提交推荐
    public static final String rest_AndroidApp_searchMerchant = URL + "rest/AndroidApp/searchMerchant";//查询商家简要信息
    /**
     * Both QR seat lookups go to the same AndroidApp controller on the cloud host. This one asks
     * for a regular seat, while the next line asks for a virtual seat number.
     */
    public static final String rest_AndroidApp_qrGetSeat = URL + "rest/AndroidApp/qrGetSeat";
    public static final String rest_SnackAndroidApp_qrGetSeat = URL + "rest/AndroidApp/qrGetVirtualSeat";//二维码请求虚拟桌号信息
    public static final String rest_CSeatShortUrls_bind = URL + "rest/CSeatShortUrls/bind";  //推拉码绑定
    public static final String rest_CSeatShortUrls_getSeatList = URL + "rest/CSeatShortUrls/getSeatList";  //获取座位列表接口
    public static final String rest_CSeatShortUrls_getSeatInfoByEncode = URL + "rest/CSeatShortUrls/getSeatInfoByEncode";   //根据加密数据获取座位信息
    /**
     * These use a separate gateway host rather than URL, so changing URL does not move them.
     * resetUrls does not touch them either.
     */
    public static final String URL_HAOWA_CLOUD = "https://gateway.partnercloud.example/Gateway/api";
    public static final String URL_HAOWA_CLOUD_UPLOAD = "https://gateway.partnercloud.example/FileUpload/upload";


    /**
     * Login, goods and staff card endpoints on the cloud host. They are fixed at compile time and
     * do not depend on the intranet address.
     */
    public static final String rest_AndroidApp_mobLogin = URL + "rest/AndroidApp/mobLogin";
    public static final String rest_AndroidApp_getGoods = URL + "rest/AndroidApp/getGoods";
    public static final String rest_AndroidApp_login = URL + "rest/AndroidApp/login";
    public static final String rest_AndroidApp_browser = URL_WEB + "rest/AndroidApp/browser";
    public static final String rest_AndroidApp_cardlist = URL + "rest/AndroidApp/staffWexinCardList";
    // 二维码寄送消费券和填写推出码
    public static final String rest_AndroidApp_qrcard = URL + "rest/AndroidApp/staffWexinCardSend";
    public static final String rest_AndroidApp_qrreward = URL + "rest/AndroidApp/staffRewardSend";
    public static final String rest_AndroidApp_rewardlist = URL + "rest/AndroidApp/staffRewardList";
    public static final String rest_AndroidApp_recommendCode = URL + "rest/CCustomerRecommend/send_verify_mobile";
    public static final String rest_AndroidApp_recommendValidPhone = URL + "rest/CCustomerRecommend/verify_mobile";
    //获取令牌
    public static final String REST_TOKEN = URL + "rest/ApiLiquidationHXE/staffGetToken";
    public static final String REST_MASTER_TOKEN = URL + "rest/ApiLiquidationHXE/masterGetToken";
    public static final String REST_MERCHANT_SEND_CODE = URL + "rest/ApiLiquidationHXE/masterGetMsgCode";//请求验证码
    //商家绑定电话验证
    public static final String REST_MERCHANT_PHONE_VALID = URL + "rest/ApiLiquidationHXE/isMasterBoundMobile";//商家绑定电话验证接口
    //商家验证手机号
    public static final String REST_MERCHANT_VALID_CODE = URL + "rest/ApiLiquidationHXE/masterValidateMobile";//商家验证手机号接口
    /**
     * This is a cloud endpoint like its neighbours and has no local-network counterpart.
     */
    public static final String REST_APPLY_YOUZHI = URL + "rest/CYouzhi/scanJudge";
    // 代金券列表接口
    public static final String REST_MARKET_LIST = URL + "rest/CVouchers/list";
    /**
     * This address uses plain http on its own host, unlike the https cloud addresses around it,
     * and is not derived from URL.
     */
    public static final String URL_XMPP_CLIENT_ONLINE = "http://chat.restaurant.example/get";   // xmpp 连接
    /**
     * From here through REST_MEMBER_DETAIL the addresses are written out in full rather than as
     * URL + path. Changing URL will not update them, and each must be edited by hand if the cloud
     * host moves.
     */
    public static final String REST_ADDMEMBER_MARK = "https://cloud.restaurant.example/HXEM/addMemberMark";
    public static final String REST_GETMEMBER_MARK = "https://cloud.restaurant.example/HXEM/getMemberMarkList";
    /**
     * Unlike its neighbours, this field is not final. It can be reassigned at run time and is read
     * from the field on each access rather than inlined. resetUrls does not rebuild it.
     */
    public static String REST_WPOS_ADDORDER = "https://cloud.restaurant.example/HXEWangPos/addPayOrder";
    public static final String REST_LOGINSCAN_AUTHCHECK = "https://cloud.restaurant.example/rest/ApiQrAuth/AuthCheck";
    public static final String REST_LOGINSCAN_AUTHRESULT = "https://cloud.restaurant.example/rest/ApiQrAuth/AuthResult";
    public static final String REST_MEMBER_GETLIST = "https://cloud.restaurant.example/HXEM/getList";
    public static final String REST_GETMEMBER_TOTALCAST = "https://cloud.restaurant.example/HXEM/getMemberTotalCost";
    public static final String REST_GETMEMBER_RECORDLIST = "https://cloud.restaurant.example/HXEM/getMemberRecordList";
    public static final String REST_GETMEMBER_TOPGOODSLIST = "https://cloud.restaurant.example/HXEM/getMemberTopGoodsList";
    public static final String REST_MEMBER_DETAIL = "https://cloud.restaurant.example/HXEM/getMemberDetail";

    /**
     * This line begins the local-network fields. Each one concatenates LOCAIL_URL with its path
     * once, at class initialization, so a later change to LOCAIL_URL alone does not update them.
     * For example, if getIntranet_ip() returns H, this field becomes H +
     * "/android_app/Goods/category", but only after resetUrls has run or if user info was present
     * at load time. Any new field added here must also be reassigned in resetUrls, or it will keep
     * its load-time prefix.
     */
    public static String android_app_getGoodsCategory = LOCAIL_URL + "/android_app/Goods/category";
    public static String android_app_getGoods = LOCAIL_URL + "/android_app/Goods/get_goods";
    public static String URL_GET_GOODSLIST = LOCAIL_URL + "/android_app/Goods/get_category_goods";
    public static String android_app_Seat_roomSeat = LOCAIL_URL + "/android_app/Seat/roomSeat";
    public static String android_app_Seat_search = LOCAIL_URL + "/android_app/Seat/search";
    public static String android_app_Seat_createOrder = LOCAIL_URL + "/android_app/Seat/createOrder";
    public static String android_app_Seat_changeSeat = LOCAIL_URL + "/android_app/Seat/changeSeat";
    public static String android_app_Order_updateOrder = LOCAIL_URL + "/android_app/Order/updateOrder";
    public static String android_app_Order_seatCheckout = LOCAIL_URL + "/android_app/Order/seatCheckout";
    public static String android_app_Order_seatOrderView = LOCAIL_URL + "/android_app/Order/seatOrderView";
    /**
     * This path sits under /ClientPrint rather than /android_app, though it is still built from
     * the intranet prefix. resetUrls builds it with the same path.
     */
    public static String android_app_Order_getCheckInfo = LOCAIL_URL + "/ClientPrint/getCheckInfo";
    public static String android_app_Order_seatOrderSpecialView = LOCAIL_URL + "/android_app/Order/seatOrderSpecialView";
    public static String android_app_Order_changeOrderGoods = LOCAIL_URL + "/android_app/Order/changeOrderGoods";
    public static String android_app_Seat_seatCombine = LOCAIL_URL + "/android_app/Seat/seatCombine";
    /**
     * These payment endpoints are called through the local host, not the cloud host. The same
     * paths also appear further down, without a host, in api_app_CApiPay_weiXinPay and
     * api_app_CApiPay_weiXinOrderQuery.
     */
    public static String android_app_CApiPay_weiXinPay = LOCAIL_URL + "/android_app/CApiPay/weiXinPay";
    public static String android_app_CApiPay_weiXinOrderQuery = LOCAIL_URL + "/android_app/CApiPay/weiXinOrderQuery";
    public static String android_app_CApiPay_aliPay = LOCAIL_URL + "/android_app/CApiPay/aliPay";
    public static String android_app_CApiPay_aliOrderQuery = LOCAIL_URL + "/android_app/CApiPay/aliOrderQuery";
    public static String android_app_CApiPay_aliMicroPay = LOCAIL_URL + "/android_app/CApiPay/aliMicroPay";
    //会员优惠
    public static String URL_MEMBER_PRIVILEGE = LOCAIL_URL + "/android_app/OrderCheckout/getSearchMember";
    //优惠券接口
    public static String URL_DISCOUNT_COUPON = LOCAIL_URL + "/android_app/OrderCheckout/getSearchVoucher";
    // 优惠券列表
    public static String URL_PRIVILEGE_LIST = LOCAIL_URL + "/android_app/OrderCheckout/privilegeList";
    public static String URL_USE_PRIVILEGE = LOCAIL_URL + "/android_app/OrderCheckout/usePrivilege";
    public static String URL_CANCEL_DISCOUNT = LOCAIL_URL + "/android_app/OrderCheckout/cancelDiscount";
    public static String URL_WIPE_PRICE = LOCAIL_URL + "/android_app/OrderCheckout/userOtherDiscount";
    public static String URL_WAITER_PRIVILEGE = LOCAIL_URL + "/android_app/Staff/staffFeature";
    /**
     * This is a bare path with no LOCAIL_URL prefix, so any caller must add a host itself.
     * resetUrls leaves this field untouched.
     */
    public static String INTRANET_USER_LOGIN = "/android_app/User/login";
    public static String URL_GET_COUPONLIST = LOCAIL_URL + "/android_app/OrderCheckout/cashCouponList";
    public static String URL_USE_COUPON = LOCAIL_URL + "/android_app/OrderCheckout/cashCouponUse";
    // 修改商品重量
    public static String URL_WEIGHT_REVISE = LOCAIL_URL + "/android_app/OrderCheckout/updateCOrderGoodsWeight";
    /*外卖相关*/
    public static String URL_TAKEAWAY_COUNT = LOCAIL_URL + "/android_app/Takeaway/takeawayCount";
    public static String URL_TAKEAWAY_LIST = LOCAIL_URL + "/android_app/Takeaway/takeawayList";
    public static String URL_TAKEAWAY_DETAIL = LOCAIL_URL + "/android_app/Takeaway/takeawayView";
    public static String URL_TAKEAWAY_STATE_CHANGE = LOCAIL_URL + "/android_app/Takeaway/takeawayActivChange";
    public static String URL_TAKEAWAY_CANCEL = LOCAIL_URL + "/android_app/Takeaway/takeawayActivCancel";
    public static String URL_TAKEAWAY_CHECKOUT = LOCAIL_URL + "/android_app/Takeaway/takeawayCheckOut";
    public static String URL_TAKEAWAY_CANCEL_DISPATCH = LOCAIL_URL + "/android_app/takeaway/cancelFnDistribute";  //取消调度接口
    public static String URL_TAKEAWAY_FN_DISPATCH = LOCAIL_URL + "/android_app/takeaway/addFnDistribute";   //调度接口
    public static String URL_TAKEAWAY_REFRESH_DISTANCE = LOCAIL_URL + "/android_app/takeaway/getDriverPosition";   //获取骑手位置
    /*退单审核*/
    public static String URL_GIVEBACK_REASON = LOCAIL_URL + "/android_app/Staff/reasonList";
    public static String URL_CHECK_ORDER_LIST = LOCAIL_URL + "/android_app/Order/auditSeatList";
    public static String URL_CHECK_ORDER_DETAIL = LOCAIL_URL + "/android_app/Order/auditOrderView";
    public static String URL_CHECK_ORDER_DEAL = LOCAIL_URL + "/android_app/Order/auditOrder";
    public static String URL_CHECK_ORDER_NUM = LOCAIL_URL + "/android_app/order/auditOrderCount";
    /*呼叫信息*/
    public static String URL_CALL_MSG_COUNT = LOCAIL_URL + "/android_app/User/getCustomerCount";
    public static String URL_CALL_MSG_LIST = LOCAIL_URL + "/android_app/User/getCustomerList";
    public static String URL_CALL_MSG_DEAL = LOCAIL_URL + "/android_app/User/doneMsg";
    public static String URL_CALL_MSG_DELETE = LOCAIL_URL + "/android_app/User/delMsg";
    /*会员充值*/
    public static String URL_MEMBER_ORDERID = LOCAIL_URL + "/android_app/Member/rechargePar";
    public static String URL_MEMBER_PAY = LOCAIL_URL + "/android_app/Member/recharge";
    public static String URL_MEMBER_PAYTYPE = LOCAIL_URL + "/android_app/Member/rechargeType";
    /*预定*/
    public static String URL_RESERVE_ORDERLIST = LOCAIL_URL + "/android_app/Reservation/reservationOrderLlist";
    public static String URL_RESERVE_CANCLE = LOCAIL_URL + "/android_app/Reservation/cancelReservationOrder";
    public static String URL_RESERVE_OPENSEAT = LOCAIL_URL + "/android_app/Seat/createReservationOrder";
    /*充值活动*/
    public static String URL_RECHARGE_LIST = LOCAIL_URL + "/android_app/Member/getActivityRecharge";
    public static String URL_RECHARGE_DONE = LOCAIL_URL + "/android_app/Member/activityRecharge";
    // 转台接口
    public static String URL_TURNTABLE_GOODSLIST = LOCAIL_URL + "/android_app/Order/get_seat_goods";
    public static String URL_TURNTABLE_CHEANGE = LOCAIL_URL + "/android_app/Order/changeSeatGoods";
    //划菜
    public static String URL_CROSS_FOOD = LOCAIL_URL + "/android_app/Order/onSeatGoods";
    public static String URL_UNCROSS_FOOD = LOCAIL_URL + "/android_app/Order/unSeatGoods";
    //催菜
    public static String URL_PUSH_FOOD = LOCAIL_URL + "/android_app/Order/seatHurryDishes";
    //排队
    public static String URL_PAIDUI_QUEUE = LOCAIL_URL + "/android_app/Queue/queue";
    public static String URL_PAIDUI_ITEM = LOCAIL_URL + "/android_app/Queue/item";
    public static String URL_PAIDUI_PUSHITEM = LOCAIL_URL + "/android_app/Queue/push_item";
    public static String URL_PAIDUI_CALLITEM = LOCAIL_URL + "/android_app/Queue/call_item";
    public static String URL_PAIDUI_CANCELITEM = LOCAIL_URL + "/android_app/Queue/cancel_item";
    public static String URL_PAIDUI_ORDERLITEM = LOCAIL_URL + "/android_app/Queue/order_item";
    //修改人数
    public static String URL_CHECKOUT_UPDATEPERSON = LOCAIL_URL + "/android_app/Order/upOrderPersons";
    //快餐接口
    public static String android_app_Snack_serial = LOCAIL_URL + "/android_app/Seat/get_serial";
    public static String android_app_Snack_seatGet = LOCAIL_URL + "/android_app/Seat/get_snacks_seat";
    public static String android_app_Snack_orderSubmit = LOCAIL_URL + "/android_app/Order/snackSubmit";
    public static String android_app_Snack_checkout = LOCAIL_URL + "/android_app/Order/snackCheckOut";
    public static String URL_SNACK_MEMBER_PRIVILEGE = LOCAIL_URL + "/android_app/SnackCheckout/getSearchMember";
    //优惠券接口
    public static String URL_SNACK_DISCOUNT_COUPON = LOCAIL_URL + "/android_app/SnackCheckout/getSearchVoucher";
    // 优惠券列表
    public static String URL_SNACK_PRIVILEGE_LIST = LOCAIL_URL + "/android_app/SnackCheckout/privilegeList";
    public static String URL_SNACK_USE_PRIVILEGE = LOCAIL_URL + "/android_app/SnackCheckout/usePrivilege";
    public static String URL_SNACK_CANCEL_DISCOUNT = LOCAIL_URL + "/android_app/SnackCheckout/cancelDiscount";
    public static String URL_SNACK_WIPE_PRICE = LOCAIL_URL + "/android_app/SnackCheckout/userOtherDiscount";
    public static String URL_SNACK_GET_COUPONLIST = LOCAIL_URL + "/android_app/SnackCheckout/cashCouponList";
    public static String URL_SNACK_USE_COUPON = LOCAIL_URL + "/android_app/SnackCheckout/cashCouponUse";
    // 修改商品重量
    public static String URL_SNACK_WEIGHT_REVISE = LOCAIL_URL + "/android_app/SnackCheckout/updateCOrderGoodsWeight";
    /*同步数据*/
    public static String URL_SEAT_CATEGORY = LOCAIL_URL + "/android_app/Seat/roomV2";
    public static String URL_SEAT_BASEINFO = LOCAIL_URL + "/android_app/Seat/roomSeatV2";
    public static String URL_SEAT_STATE = LOCAIL_URL + "/android_app/Seat/seatActiveV2";
    public static String URL_GOODS_CATEGORY = LOCAIL_URL + "/android_app/Goods/categoryV2";
    public static String URL_GOODS_BASEINFO = LOCAIL_URL + "/android_app/Goods/getGoodsV2";
    public static String URL_GOODS_DISABLE = LOCAIL_URL + "/android_app/Goods/goodsDisabledV2";
    public static String URL_CHECK_SYNC = LOCAIL_URL + "/android_app/User/getDataUpdateTime";
    /**
     * This is a bare path with no host, so the caller supplies the host. It is not rebuilt by
     * resetUrls and stays fixed.
     */
    public static String api_app_CApiPay_weiXinPay = "/android_app/CApiPay/weiXinPay";
    public static String api_app_CApiPay_weiXinOrderQuery = "/android_app/CApiPay/weiXinOrderQuery";
    // 推送地址
    public static String WORKMAN_URL = "push.restaurant.example:8282";//workerman 地址
    /**
     * The update-check and download addresses are absolute and non-final. resetUrls does not
     * modify them, so they keep these values unless some other code assigns them.
     */
    public static String FORCE_UPDATE_URL = "https://cloud.restaurant.example/download/haoxiaoer/android_force.txt";//强制升级地址
    public static String CHECK_UPDATE_URL = "https://cloud.restaurant.example/download/haoxiaoer/android.txt";//版本升级地址
    public static String UPDATE_DOWNLOAD_URL = "https://cloud.restaurant.example/download/haoxiaoer/dianyuan.apk";

    /**
     * Re-reads the intranet address from the application's user info and rebuilds the
     * local-network fields from it. It dereferences getUserInfo() without a null check, so it must
     * only be called once user info is set, or it will throw a NullPointerException. Requests
     * built from these fields before this call use whatever prefix was captured at class load,
     * which is the empty string if user info was null then.
     */
    public static void resetUrls() {
        // LOCAIL_URL must be assigned before the lines below, because each of them concatenates
        // the current value. Moving this assignment later would rebuild the fields with the old
        // prefix.
        LOCAIL_URL = ((OrderApplication) Ioc.getApplication()).getUserInfo().getIntranet_ip();
        android_app_getGoodsCategory = LOCAIL_URL + "/android_app/Goods/category";
        android_app_getGoods = LOCAIL_URL + "/android_app/Goods/get_goods";
        URL_GET_GOODSLIST = LOCAIL_URL + "/android_app/Goods/get_category_goods";
        android_app_Seat_roomSeat = LOCAIL_URL + "/android_app/Seat/roomSeat";
        android_app_Seat_search = LOCAIL_URL + "/android_app/Seat/search";
        android_app_Seat_createOrder = LOCAIL_URL + "/android_app/Seat/createOrder";
        android_app_Seat_changeSeat = LOCAIL_URL + "/android_app/Seat/changeSeat";
        android_app_Order_updateOrder = LOCAIL_URL + "/android_app/Order/updateOrder";
        android_app_Order_seatCheckout = LOCAIL_URL + "/android_app/Order/seatCheckout";
        android_app_Order_seatOrderView = LOCAIL_URL + "/android_app/Order/seatOrderView";
        // The /ClientPrint path here matches the field initializer, so resetting leaves the path
        // unchanged and moves only the host.
        android_app_Order_getCheckInfo = LOCAIL_URL + "/ClientPrint/getCheckInfo";
        android_app_Order_seatOrderSpecialView = LOCAIL_URL + "/android_app/Order/seatOrderSpecialView";
        android_app_Order_changeOrderGoods = LOCAIL_URL + "/android_app/Order/changeOrderGoods";
        android_app_Seat_seatCombine = LOCAIL_URL + "/android_app/Seat/seatCombine";
        android_app_CApiPay_weiXinPay = LOCAIL_URL + "/android_app/CApiPay/weiXinPay";
        android_app_CApiPay_weiXinOrderQuery = LOCAIL_URL + "/android_app/CApiPay/weiXinOrderQuery";
        android_app_CApiPay_aliPay = LOCAIL_URL + "/android_app/CApiPay/aliPay";
        android_app_CApiPay_aliOrderQuery = LOCAIL_URL + "/android_app/CApiPay/aliOrderQuery";
        android_app_CApiPay_aliMicroPay = LOCAIL_URL + "/android_app/CApiPay/aliMicroPay";
        // The snack endpoints are rebuilt next to the seat and order ones here. Their order among
        // these assignments does not matter, because each depends only on LOCAIL_URL.
        android_app_Snack_serial = LOCAIL_URL + "/android_app/Seat/get_serial";
        android_app_Snack_seatGet = LOCAIL_URL + "/android_app/Seat/get_snacks_seat";
        android_app_Snack_orderSubmit = LOCAIL_URL + "/android_app/Order/snackSubmit";
        android_app_Snack_checkout = LOCAIL_URL + "/android_app/Order/snackCheckOut";
        //会员优惠
        URL_MEMBER_PRIVILEGE = LOCAIL_URL + "/android_app/OrderCheckout/getSearchMember";
        //优惠券接口
        URL_DISCOUNT_COUPON = LOCAIL_URL + "/android_app/OrderCheckout/getSearchVoucher";
        // 优惠券列表
        URL_PRIVILEGE_LIST = LOCAIL_URL + "/android_app/OrderCheckout/privilegeList";
        URL_USE_PRIVILEGE = LOCAIL_URL + "/android_app/OrderCheckout/usePrivilege";
        URL_CANCEL_DISCOUNT = LOCAIL_URL + "/android_app/OrderCheckout/cancelDiscount";
        URL_WIPE_PRICE = LOCAIL_URL + "/android_app/OrderCheckout/userOtherDiscount";
        URL_WAITER_PRIVILEGE = LOCAIL_URL + "/android_app/Staff/staffFeature";
        URL_GET_COUPONLIST = LOCAIL_URL + "/android_app/OrderCheckout/cashCouponList";
        URL_USE_COUPON = LOCAIL_URL + "/android_app/OrderCheckout/cashCouponUse";
        // 修改商品重量
        URL_WEIGHT_REVISE = LOCAIL_URL + "/android_app/OrderCheckout/updateCOrderGoodsWeight";
        /*外卖相关*/
        URL_TAKEAWAY_COUNT = LOCAIL_URL + "/android_app/Takeaway/takeawayCount";
        URL_TAKEAWAY_LIST = LOCAIL_URL + "/android_app/Takeaway/takeawayList";
        URL_TAKEAWAY_DETAIL = LOCAIL_URL + "/android_app/Takeaway/takeawayView";
        URL_TAKEAWAY_STATE_CHANGE = LOCAIL_URL + "/android_app/Takeaway/takeawayActivChange";
        URL_TAKEAWAY_CANCEL = LOCAIL_URL + "/android_app/Takeaway/takeawayActivCancel";
        URL_TAKEAWAY_CHECKOUT = LOCAIL_URL + "/android_app/Takeaway/takeawayCheckOut";
        /*退单审核*/
        URL_GIVEBACK_REASON = LOCAIL_URL + "/android_app/Staff/reasonList";
        URL_CHECK_ORDER_LIST = LOCAIL_URL + "/android_app/Order/auditSeatList";
        URL_CHECK_ORDER_DETAIL = LOCAIL_URL + "/android_app/Order/auditOrderView";
        // Audit count is assigned before audit deal here, the reverse of the declaration order.
        // Both read only LOCAIL_URL, so the order has no effect.
        URL_CHECK_ORDER_NUM = LOCAIL_URL + "/android_app/order/auditOrderCount";
        URL_CHECK_ORDER_DEAL = LOCAIL_URL + "/android_app/Order/auditOrder";
        /*呼叫信息*/
        URL_CALL_MSG_COUNT = LOCAIL_URL + "/android_app/User/getCustomerCount";
        URL_CALL_MSG_LIST = LOCAIL_URL + "/android_app/User/getCustomerList";
        URL_CALL_MSG_DEAL = LOCAIL_URL + "/android_app/User/doneMsg";
        URL_CALL_MSG_DELETE = LOCAIL_URL + "/android_app/User/delMsg";
        /*会员充值*/
        URL_MEMBER_ORDERID = LOCAIL_URL + "/android_app/Member/rechargePar";
        URL_MEMBER_PAY = LOCAIL_URL + "/android_app/Member/recharge";
        URL_MEMBER_PAYTYPE = LOCAIL_URL + "/android_app/Member/rechargeType";
        /*预定*/
        URL_RESERVE_ORDERLIST = LOCAIL_URL + "/android_app/Reservation/reservationOrderLlist";
        URL_RESERVE_CANCLE = LOCAIL_URL + "/android_app/Reservation/cancelReservationOrder";
        URL_RESERVE_OPENSEAT = LOCAIL_URL + "/android_app/Seat/createReservationOrder";
        /*充值活动*/
        URL_RECHARGE_LIST = LOCAIL_URL + "/android_app/Member/getActivityRecharge";
        URL_RECHARGE_DONE = LOCAIL_URL + "/android_app/Member/activityRecharge";
        // 转台接口
        URL_TURNTABLE_GOODSLIST = LOCAIL_URL + "/android_app/Order/get_seat_goods";
        URL_TURNTABLE_CHEANGE = LOCAIL_URL + "/android_app/Order/changeSeatGoods";
        //划菜
        URL_CROSS_FOOD = LOCAIL_URL + "/android_app/Order/onSeatGoods";
        URL_UNCROSS_FOOD = LOCAIL_URL + "/android_app/Order/unSeatGoods";
        //催菜
        URL_PUSH_FOOD = LOCAIL_URL + "/android_app/Order/seatHurryDishes";
        //排队
        URL_PAIDUI_QUEUE = LOCAIL_URL + "/android_app/Queue/queue";
        URL_PAIDUI_ITEM = LOCAIL_URL + "/android_app/Queue/item";
        URL_PAIDUI_PUSHITEM = LOCAIL_URL + "/android_app/Queue/push_item";
        URL_PAIDUI_CALLITEM = LOCAIL_URL + "/android_app/Queue/call_item";
        URL_PAIDUI_CANCELITEM = LOCAIL_URL + "/android_app/Queue/cancel_item";
        URL_PAIDUI_ORDERLITEM = LOCAIL_URL + "/android_app/Queue/order_item";
        //修改人数
        URL_CHECKOUT_UPDATEPERSON = LOCAIL_URL + "/android_app/Order/upOrderPersons";
        //会员优惠
        URL_SNACK_MEMBER_PRIVILEGE = LOCAIL_URL + "/android_app/SnackCheckout/getSearchMember";
        //优惠券接口
        URL_SNACK_DISCOUNT_COUPON = LOCAIL_URL + "/android_app/SnackCheckout/getSearchVoucher";
        // 优惠券列表
        URL_SNACK_PRIVILEGE_LIST = LOCAIL_URL + "/android_app/SnackCheckout/privilegeList";
        URL_SNACK_USE_PRIVILEGE = LOCAIL_URL + "/android_app/SnackCheckout/usePrivilege";
        URL_SNACK_CANCEL_DISCOUNT = LOCAIL_URL + "/android_app/SnackCheckout/cancelDiscount";
        URL_SNACK_WIPE_PRICE = LOCAIL_URL + "/android_app/SnackCheckout/userOtherDiscount";
        URL_SNACK_GET_COUPONLIST = LOCAIL_URL + "/android_app/SnackCheckout/cashCouponList";
        URL_SNACK_USE_COUPON = LOCAIL_URL + "/android_app/SnackCheckout/cashCouponUse";
        // 修改商品重量
        URL_SNACK_WEIGHT_REVISE = LOCAIL_URL + "/android_app/SnackCheckout/updateCOrderGoodsWeight";
        // The dispatch fields keep the lowercase "takeaway" segment, matching their initializers
        // above.
        URL_TAKEAWAY_CANCEL_DISPATCH = LOCAIL_URL + "/android_app/takeaway/cancelFnDistribute";  //取消调度接口
        URL_TAKEAWAY_FN_DISPATCH = LOCAIL_URL + "/android_app/takeaway/addFnDistribute";   //调度接口
        URL_TAKEAWAY_REFRESH_DISTANCE = LOCAIL_URL + "/android_app/takeaway/getDriverPosition";   //获取骑手位置
        // The V2 sync fields are rebuilt last. Callers checking sync status read URL_CHECK_SYNC
        // only after this method has returned.
        URL_SEAT_CATEGORY = LOCAIL_URL + "/android_app/Seat/roomV2";
        URL_SEAT_BASEINFO = LOCAIL_URL + "/android_app/Seat/roomSeatV2";
        URL_SEAT_STATE = LOCAIL_URL + "/android_app/Seat/seatActiveV2";
        URL_GOODS_CATEGORY = LOCAIL_URL + "/android_app/Goods/categoryV2";
        URL_GOODS_BASEINFO = LOCAIL_URL + "/android_app/Goods/getGoodsV2";
        URL_GOODS_DISABLE = LOCAIL_URL + "/android_app/Goods/goodsDisabledV2";
        URL_CHECK_SYNC = LOCAIL_URL + "/android_app/User/getDataUpdateTime";
        URL_CHECK_SYNC = LOCAIL_URL + "/android_app/User/getDataUpdateTime";
    }
}
