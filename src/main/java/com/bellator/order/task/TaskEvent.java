/*
 * Event names that tasks fire on the event bus and that screens subscribe to, so a firing call and
 * its listener must use the same constant. No two constants here share a value, and a new one must
 * keep it that way, because the bus delivers by name and a clash would reach both listeners. None
 * of the values equals the literal "event_send_message" or "event_receive_message" used for
 * transport messages. ElMenTask fires CHECKOUT_DETAIL and REVISE_WEIGHT, and MemberTask fires
 * MEMBER_LIST_DATA.
 */
package com.bellator.order.task;

/**
 * @Description 各个fragment统一注册事件参数池
 *
 */
public class TaskEvent {
	public static final String CHECK_CHANGE_PERSONS = "check_change_persons";// 修改人数

	public static final String ADD_ORDER_WPOS = "add_order_wpos";// 点菜下单
	/**
	 * Fired by MemberTask with the raw search-result string.
	 */
	public static final String MEMBER_LIST_DATA = "member_list_data";// 搜索会员

	public static final String CHECK_PUSH_GOODS = "check_push_goods";// 推送赠送商品
	public static final String GIVE_BACK_GOODS = "give_back_goods";// 归还赠送商品

	public static final String ALIPAY_PAY_RESULT = "alipay_pay_result";
	public static final String WEIXIN_PAY_RESULT = "weixin_pay_result";
	public static final String CHECKOUT_RESULT = "checkout_result";// 结账单据
	public static final String CHECKOUT_PRINT_INFO = "checkout_print_info"; // 结账打印结果

	public static final String CALL_FN_DISPATCH = "call_fn_dispatch";
	public static final String CANCEL_DISPATCH = "cancel_dispatch";

	public static final String SCAN_SEAT_QRCODE = "scan_seat_qrcode"; // 扫码

	/**
	 * Fired by ElMenTask after a weight correction succeeds, on either the LAN or the message
	 * path.
	 */
	public static final String REVISE_WEIGHT = "revise_weight"; // 修改称重信息

	/**
	 * A separate name from CHECKOUT_DETAIL, so a listener on one is never called for the other;
	 * ElMenTask fires only CHECKOUT_DETAIL.
	 */
	public static final String HOME_CHECKOUT_DETAIL = "home_checkout_detail";// 首页单据信息
	public static final String CHECKOUT_DETAIL = "checkout_detail";

	public static final String SEAT_CATEGORY_SYNC = "seat_category_sync";// 座位类别同步
	public static final String SEAT_HAND_CATEGORY_SYNC = "seat_hand_category_sync";// 座位类别手动同步

	/**
	 * The only value written in upper case, identical to its constant name.
	 */
	public static final String CHEKC_SYNC_DATA = "CHEKC_SYNC_DATA";

	public static final String SEATBASE_SYNC = "seatbase_sync";// 座位基本数据同步
	public static final String HOME_SEAT_BASE = "home_seat_base"; //主页基本数据

	public static final String SEATBASE_HAND_SYNC = "seatbase_hand_sync";// 座位基本数据手动同步
	public static final String HOME_SEAT_INFO = "home_seat_info";

	public static final String GOODS_CATEGORY_SYNC = "goods_category_sync";// 商品类别同步
	public static final String GOODS_HAND_CATEGORY_SYNC = "goods_hand_category_sync";// 商品类别手动同步

	public static final String GOODSBASE_SYNC = "goodsbase_sync";// 商品基本数据同步
	public static final String GOODS_LIST_BASE = "goods_list_base";// 商品基本数据同步

	public static final String GOODSBASE_HAND_SYNC = "goodsbase_hand_sync";// 商品基本数据手动同步

	public static final String CALL_CENTER_LIST = "call_center_list";// 呼叫中心列表数据
	public static final String CALL_CENTER_DELETE = "call_center_delete";

	public static final String CALL_CENTER_DEAL_ELMEM = "call_center_deal_elmem";
	public static final String CALL_CENTER_DEAL = "call_center_deal";
	public static final String CALL_CENTER_DEAL_ORDERCHECK = "call_center_deal_ordercheck";
	public static final String CALL_CENTER_DEAL_CHECKOUT = "call_center_deal_checkout";
	public static final String LOGIN_METHOD = "login_method";
	public static final String CHECK_APP_UPDATE = "check_app_update";// 版本更新

	/**
	 * The constant name and its value are spelled differently; only the value matters on the bus,
	 * so subscribers should refer to the constant.
	 */
	public static final String HOME_RESERVE_CANCLE = "home_reserve_cancel";

	public static final String RESERVE_OPENSEAT = "reserve_openseat"; // 预约开台
	public static final String SURE_OPENSEAT = "sure_openseat"; // 预约确定开台

	/**
	 * The value differs in spelling from the constant name; the same holds for
	 * SNACK_CHECK_MEMBERDATA, whose value reads snack_checkout_memberdata.
	 */
	public static final String SERARCH_CKECK_SEAT_BYACTIVE = "search_check_seat_byactive";// 搜索即将结账座位
	public static final String SERARCH_SEAT_BYACTIVE = "search_seat_byactive";// 搜索座位

	public static final String CLIENT_SYNC = "client_sync";// sync

	public static final String SNACK_USECOUNPON_ITEM = "snack_usecoupon_item"; // 优惠券details
	public static final String SNACK_USEPRIVILIGE_ITEM = "snack_useprivilige_item"; // 打折优惠details
	public static final String SNACK_USEPDISCOUNT_ITEM = "snack_usediscount_item";// 优惠打折选中details
	public static final String SNACK_WIPE_PRICE = "snack_wipe_price";// 抹零
	public static final String SNACK_CUSTOMPAY_ITEMS = "snack_custom_payitems"; // 自定义支付items
	public static final String SNACK_CUSTOMPAY_TYPE = "snack_custom_paytype"; // 自定义支付方式
	public static final String SNACK_CANCEL_DISCOUNT = "snack_cancle_discount";
	public static final String SNACK_PAY_MEMBERCARD = "snack_pay_membercard";
	public static final String SNACK_COUNPON_LIST = "snack_coupon_list"; // 优惠单列表
	public static final String SNACK_PRIVILIGE_LIST = "snack_privilige_list"; // 打折列表
	public static final String SNACK_CHECKOUT_ID = "snack_checkout_id";

	public static final String SNACK_CHECK_MEMBERDATA = "snack_checkout_memberdata";

	public static final String HOME_DATA_REFRESH = "home_data_refresh";// 切换页面刷新座位信息
	public static final String HOME_SEAT_CATEGORY = "home_seat_category";// 获取类别数据监听
	public static final String SEAT_STATE_CATEGORY = "seat_state_category";// 获取类别数据监听

	public static final String SEAT_ACTIVE_LIST = "seat_active_list";// 查询要结账类别数据监听

	public static final String SEATBASE_SYNC_REFRESH = "seatbase_sync_refresh";// 同步完成刷新
	public static final String GOODS_CATEGORY_BASE = "goods_category_base";// 商品类别请求完成
	public static final String GOODS_CATEGORY_DISABLE = "goods_category_disable";// 商品类别请求禁用
	public static final String REFRESH_DISTANCE = "refresh_distance";

	public static final String GET_PRIVILEGE = "get_privilege";// 特权
	public static final String GET_STAFF_TOKEN = "get_staff_token";// TOKEN
	/**
	 * The value does not follow the constant's name, so a listener must use this constant rather
	 * than a string derived from the name.
	 */
	public static final String GET_YZ_AUTHOR = "apply_youzhi";// 第三方认证

}
