/*
 * Wraps the ordering app's server calls in static helpers. Nearly every method puts its arguments
 * into a new string map and hands it to OkHttpUtil, with an endpoint from UrlConfig or a fixed
 * service address; two methods instead serialize a JsonBean. Most calls block and return the body
 * string from okHttpPost2, while the local-sync group and a few others use okHttpPost3. A few
 * return the raw OkHttp Response and may throw IOException, and two pass a Callback and return
 * nothing. Values not taken from arguments come from PreferenceUtils (the saved token), GlobalData
 * (the device id) or OkHttpUtil.getContext (for print parameters).
 */
package com.bellator.order.util.okhttp3;

import android.content.Context;

import com.bellator.order.data.JsonBean;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.globle.GlobalData;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.MiscUtils;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.print.WposPrintUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Callback;
import okhttp3.Response;

/**
 * Holds only static methods and no fields, so calls made from different threads share no state of
 * this class.
 */
public class OkHttpUtilUsage {

    /**
     * 获取优惠券列表.
     *
     * @return
     */
    public static String getCashCouponList() {
        // The map is left empty but is still posted through okHttpPost2, so this request carries
        // no fields from this class.
        Map<String, String> params = new HashMap<>();
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_GET_COUPONLIST, params);
    }


    /**
     * 使用优惠券.
     *
     * @param order_id
     * @param event_ids
     * @return
     */
    public static String useCashCoupon(String order_id, String event_ids) {

        Map<String, String> params = new HashMap<>();
        // event_ids is one string, so several coupon ids must already be joined by the caller
        // before this call.
        params.put("order_id", order_id);
        params.put("event_ids", event_ids);

        return OkHttpUtil.okHttpPost2(UrlConfig.URL_USE_COUPON, params);
    }


    /**
     * 提交重量信息.
     *
     * @param order_data
     * @return
     */
    public static String updateCheckWeight(String order_data) {

        Map<String, String> params = new HashMap<>();
        // order_data is forwarded verbatim as a single field; any structure inside it is built by
        // the caller.
        params.put("order_data", order_data);

        return OkHttpUtil.okHttpPost2(UrlConfig.URL_WEIGHT_REVISE, params);

    }


    /**
     * 获取外卖统计数量.
     *
     * @param active 激活状态
     * @return
     */
    public static String getTakeOutNum(String active) {
        Map<String, String> params = new HashMap<>();
        // The active flag is passed as given and is not checked here.
        params.put("active", active);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_TAKEAWAY_COUNT, params);
    }

    public static String getOrderCheckList(String master_id, String keyword) {

        Map<String, String> params = new HashMap<>();
        // Both values are stored as given with no defaulting, unlike memberChargeMoney; a HashMap
        // accepts null values, so a null argument still occupies its key.
        params.put("master_id", master_id);
        params.put("keyword", keyword);

        return OkHttpUtil.okHttpPost2(UrlConfig.URL_CHECK_ORDER_LIST, params);

    }


    public static String getOrderCheckNum() {

        Map<String, String> params = new HashMap<>();
        // Empty map: the count request sends no fields of its own.
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_CHECK_ORDER_NUM, params);

    }


    public static String getOrderCheckDetail(String order_id) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_CHECK_ORDER_DETAIL, params);
    }

    public static String dealOrderCheckOrder(String order_id, String state, String staff_id, String device_sid) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("state", state);
        // from is fixed to "androidapp" instead of coming from a parameter, while device_sid and
        // staff_id come from the arguments.
        params.put("from", "androidapp");

        params.put("device_sid", device_sid);
        params.put("staff_id", staff_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_CHECK_ORDER_DEAL, params);
    }

    /**
     * 上传文件.
     *
     * @param mContext
     * @param file
     * @return
     */
    public static Response UploadIdentityFile(Context mContext, File file) {
        Map<String, String> param = new HashMap<>();
        // Reads the saved token with "" as the default, so a missing preference sends an empty
        // token rather than failing here.
        param.put("token", PreferenceUtils.getPrefString(mContext, "token", ""));

        Response response = null;
        // Only IOException is caught: it is printed and the method falls through to return null.
        // Callers must therefore treat null as a failed upload. Unchecked exceptions from postFile
        // still propagate.
        try {
            response = OkHttpUtil.postFile("https://api.cloud-service.example/FileUpload/upload", file, param);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Sends a JSON gateway request without credentials. The token field is set to the empty string
     * instead of the saved token, and that is the only difference in the payload from
     * getDataCustom.
     */
    public static String getDataCustomNoToken(Context mContext, String method) {

        JsonBean bean = new JsonBean();
        bean.setMethod(method);
        bean.setToken("");
        // The version field is fixed at "0.0.1" in both JSON gateway calls.
        bean.setVersion("0.0.1");

        // The bean is serialized once, and the resulting string is the whole payload passed to
        // okHttpPostJson2.
        String paramJson = FastJsonUtil.toJsonString(bean);

        return OkHttpUtil.okHttpPostJson2("https://api.cloud-service.example/Gateway/api", paramJson);
    }

    public static String getDataCustom(Context mContext, String method) {

        JsonBean bean = new JsonBean();
        bean.setMethod(method);
        // Falls back to "" when no token is saved, and in that case the payload equals the one
        // getDataCustomNoToken builds.
        bean.setToken(PreferenceUtils.getPrefString(mContext, "token", ""));
        bean.setVersion("0.0.1");

        String paramJson = FastJsonUtil.toJsonString(bean);
        return OkHttpUtil.okHttpPostJson2("https://api.cloud-service.example/Gateway/api", paramJson);
    }


    /**
     * 授权,没有暗号的确定.
     *
     * @param device_sid      本机device_sid
     * @param operate_user_id 授权人编号
     * @param auth_code       授权码
     * @param auth_pass       密码
     * @return
     */
    public static String getAuthResult(String device_sid, String operate_user_id, String auth_code, String auth_pass) {
        Map<String, String> params = new HashMap<>();
        params.put("device_sid", device_sid);
        params.put("operate_user_id", operate_user_id);
        params.put("auth_code", auth_code);
        params.put("auth_pass", auth_pass);
        // Goes to a fixed service address rather than a UrlConfig constant, so changing UrlConfig
        // does not move this call.
        return OkHttpUtil.okHttpPost2("http://rest.order-service.example/rest/ApiQrAuth/AuthResult", params);
    }

    /**
     * Unlike the String-returning calls, this returns the OkHttp Response itself and lets
     * IOException reach the caller. The caller is then responsible for reading and closing the
     * body.
     */
    public static Response getAuthCheck(String device_sid, String operate_user_id, String auth_code) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("device_sid", device_sid);
        params.put("operate_user_id", operate_user_id);
        params.put("auth_code", auth_code);
        return OkHttpUtil.okHttpPost("http://rest.order-service.example/rest/ApiQrAuth/AuthCheck", params);
    }

    public static Response getMarketList(String token, String device_sid, String page, String limit) throws IOException {
        Map<String, String> params = new HashMap<>();
        // Here the token comes from the argument, not from preferences as in UploadIdentityFile.
        params.put("token", token);
        params.put("device_sid", device_sid);
        params.put("page", page);
        params.put("limit", limit);
        return OkHttpUtil.okHttpPost("http://rest.order-service.example/rest/CVouchers/list", params);
    }


    /**
     * 获取呼叫消息数量.
     *
     * @param start 开始时间.
     * @return
     */
    public static String getCallListCount(long start) {
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" renders the long in decimal, so 1500 is sent as "1500" and -3 as
        // "-3"; no formatting or unit conversion is applied.
        params.put("start", "" + start);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_CALL_MSG_COUNT, params);
    }


    /**
     * 获取呼叫消息列表.
     *
     * @param start 开始时间.
     * @param page
     * @param limit
     * @return
     */
    public static String getCallList(long start, int page, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("start", "" + start);
        // page and limit are ints converted the same way: page 2 with limit 20 sends "2" and "20".
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_CALL_MSG_LIST, params);
    }

    /**
     * 处理呼叫消息列表.
     *
     * @param ids
     * @return
     */
    public static String dealCallMessage(String ids) {
        Map<String, String> params = new HashMap<>();
        // ids is a single string, so several ids must already be combined by the caller;
        // deleteCallMessage sends the same field to another endpoint.
        params.put("ids", ids);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_CALL_MSG_DEAL, params);
    }


    /**
     * 删除择呼叫消息列表.
     *
     * @param ids
     * @return
     */
    public static String deleteCallMessage(String ids) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_CALL_MSG_DELETE, params);
    }


    /**
     * 获取会员二维码可用订单.
     *
     * @param member_id
     * @return
     */
    public static String getMemberOrderId(String member_id) {
        Map<String, String> params = new HashMap<>();
        // member_id is the only field and is forwarded as given.
        params.put("member_id", member_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_MEMBER_ORDERID, params);
    }


    public static String getMemberPayType(String member_id) {
        Map<String, String> params = new HashMap<>();
        // Same endpoint as getSnackCustomPayItems, which calls it without member_id.
        params.put("member_id", member_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_MEMBER_PAYTYPE, params);
    }


    /**
     * 会员收款.
     *
     * @param member_id
     * @param value
     * @param pay_type
     * @param custom_id
     * @param platform_id
     * @param staff_id
     * @param activity_id
     * @param from
     * @return
     */
    public static String memberChargeMoney(String member_id, String value, String pay_type, String custom_id,
                                    String platform_id, String staff_id, String activity_id, String from) {
        Map<String, String> params = new HashMap<>();
        // Optional fields are normalized. Whenever StringUtils.isEmpty reports an argument empty,
        // "" is sent in its place, so the key always carries a string.
        params.put("member_id", StringUtils.isEmpty(member_id) ? "" : member_id);
        // value is the one field with a numeric default: an empty value becomes "0", while "12.5"
        // passes through unchanged.
        params.put("value", StringUtils.isEmpty(value) ? "0" : value);
        params.put("pay_type", StringUtils.isEmpty(pay_type) ? "" : pay_type);
        params.put("custom_id", StringUtils.isEmpty(custom_id) ? "" : custom_id);
        // platform is fixed and cannot be chosen by the caller; only platform_id varies.
        params.put("platform", "client_scan_recharge");
        params.put("platform_id", StringUtils.isEmpty(platform_id) ? "" : platform_id);
        // staff_id and from are not normalized and go out exactly as given.
        params.put("staff_id", staff_id);
        params.put("activity_id", StringUtils.isEmpty(activity_id) ? "" : activity_id);
        params.put("from", from);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_MEMBER_PAY, params);
    }


    /**
     * 获取预订订单列表，用同getCashCouponList的okhttpUtil.
     *
     * @param page
     * @param limit
     * @param active      状态1:已预订2:已开果3:999已取消
     * @param s_time      开始日期
     * @param e_time      结束日期
     * @param keyword     搜索关键字：顾客姓名/电话
     * @param staff_id    交接人 员工编号
     * @return
     */
    public static String getReserveOrderList(String page, String limit, String active, String s_time,
                                      String e_time, String keyword, String staff_id) {
        Map<String, String> params = new HashMap<>();
        // All seven arguments are put unchanged and none is defaulted, so unused filters reach the
        // server in whatever form the caller passed them.
        params.put("page", page);
        params.put("limit", limit);
        params.put("active", active);
        params.put("s_time", s_time);
        params.put("e_time", e_time);
        params.put("keyword", keyword);
        params.put("staff_id", staff_id);

        return OkHttpUtil.okHttpPost2(UrlConfig.URL_RESERVE_ORDERLIST, params);
    }




    /**
     * 取消预订座位.
     * @param id                预订Id
     * @param cancel_reason     取消理由
     * @param operator          取消操作者
     *
     */
    public static String cancelReserveOrder(String id, String cancel_reason, String operator) {

        Map<String, String> params = new HashMap<>();
        // The three values are forwarded as given; operator names who cancelled, as documented.
        params.put("id", id);
        params.put("cancel_reason", cancel_reason);
        params.put("operator", operator);

        return OkHttpUtil.okHttpPost2(UrlConfig.URL_RESERVE_CANCLE, params);
    }

    /**
     * 预订开台.
     * @param reservation_id        预订Id
     * @param seat_id               座位Id
     * @param worker_num            工号
     */
    public static String openReserveOrder(String reservation_id, String seat_id, String worker_num) {

        Map<String, String> params = new HashMap<>();
        // The reservation, target seat and worker number travel unchanged to the open-seat
        // endpoint.
        params.put("reservation_id", reservation_id);
        params.put("seat_id", seat_id);
        params.put("worker_num", worker_num);

        return OkHttpUtil.okHttpPost2(UrlConfig.URL_RESERVE_OPENSEAT, params);

    }


    public static String getGoodsCategory() {
        Map<String, String> params = new HashMap<>();
        // A constant debugtest field of "2" is sent with every category request; no argument
        // controls it.
        params.put("debugtest", "2");
        return OkHttpUtil.okHttpPost2(UrlConfig.android_app_getGoodsCategory, params);
    }


    public static String getGoodsList(String category_id, String page, String limit) {
        Map<String, String> params = new HashMap<>();
        // Paging values are strings here, so the caller formats them; nothing is validated.
        params.put("category_id", category_id);
        params.put("page", page);
        params.put("limit", limit);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_GET_GOODSLIST, params);
    }


    public static String getMemberChargeReduceList(String device_sid) {
        Map<String, String> params = new HashMap<>();
        // device_sid comes from the caller here rather than from GlobalData.
        params.put("device_sid", device_sid);

        return OkHttpUtil.okHttpPost2(UrlConfig.URL_RECHARGE_LIST, params);
    }

    /**
     * 处理会员补充减免.
     *
     * @param member_id    会员编号
     * @param activity_id  活动编号
     * @param plan_id      方案编号
     * @param platform_id  扫码编号
     * @param order_id     订单编号
     * @param value        补交或减免的金额
     * @param pay_type     支付方式
     * @param custom_id    支付方式自定义ID
     * @param staff_id     员工编号
     * @return
     */
    public static String handleMemberChargeReduce(String member_id, String activity_id, String plan_id,
                                           String platform_id, String order_id, String value, String pay_type,
                                           String custom_id, String staff_id) {

        Map<String, String> params = new HashMap<>();
        // Only activity_id and custom_id fall back to "" when StringUtils.isEmpty reports them
        // empty. member_id, plan_id, platform_id, order_id, value, pay_type and staff_id are sent
        // raw.
        params.put("member_id", member_id);
        params.put("activity_id", StringUtils.isEmpty(activity_id) ? "" : activity_id);
        params.put("plan_id", plan_id);
        params.put("platform_id", platform_id);
        params.put("order_id", order_id);
        params.put("value", value);
        params.put("pay_type", pay_type);
        params.put("custom_id", StringUtils.isEmpty(custom_id) ? "" : custom_id);
        params.put("staff_id", staff_id);
        // from is fixed to "androidapp", as in dealOrderCheckOrder.
        params.put("from", "androidapp");

        return OkHttpUtil.okHttpPost2(UrlConfig.URL_RECHARGE_DONE, params);
    }


    /**
     * 获取转台列表.
     *
     * @param seat_id
     * @param order_id
     * @return
     */
    public static String getTableTurnGoodsList(String seat_id, String order_id, String staff_id) {
        Map<String, String> params = new HashMap<>();
        params.put("seat_id", seat_id);         /**目标座位id*/
        // staff_id and order_id accompany the target seat; all three come straight from the
        // arguments.
        params.put("staff_id", staff_id);
        params.put("order_id", order_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_TURNTABLE_GOODSLIST, params);
    }


    /**
     * 提交转台请求.
     *
     * @param from_seat_id   转出座位ID
     * @param to_seat_id     转入座位ID
     * @param order_goods_id 转台菜品ID
     * @return
     */
    public static String changeTurnTableGoods(String from_seat_id, String to_seat_id, String order_goods_id) {

        Map<String, String> params = new HashMap<>();
        params.put("from_seat_id", from_seat_id);                   /**转出座位id*/
        params.put("to_seat_id", to_seat_id);
        params.put("order_goods_id", order_goods_id);
        // device_sid is not a parameter. It is read from GlobalData at call time, so it reflects
        // whatever device id GlobalData holds at that moment.
        params.put("device_sid", GlobalData.getDeviceSId());

        return OkHttpUtil.okHttpPost2(UrlConfig.URL_TURNTABLE_CHEANGE, params);
    }

    /**
     * 获取已开座位列表.
     *
     * @param active
     * @return
     */
    public static String getSeatByActive(String active) {
        Map<String, String> params = new HashMap<>();
        // active picks which seats are listed and is forwarded unchecked.
        params.put("active", active);
        return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Seat_roomSeat, params);
    }


    /**
     * 点击打叉同步服务器.
     *
     * @param c_order_goods_id
     * @return
     */
    public static String crossFoods(String c_order_goods_id) {
        Map<String, String> params = new HashMap<>();
        // Paired with unCrossFoods: both send the same single c_order_goods_id field and differ
        // only in endpoint, so marking and unmarking an item are separate calls.
        params.put("c_order_goods_id", c_order_goods_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_CROSS_FOOD, params);
    }


    /**
     * 再次点击撤销更新状态.
     *
     * @param c_order_goods_id
     * @return
     */
    public static String unCrossFoods(String c_order_goods_id) {
        Map<String, String> params = new HashMap<>();
        params.put("c_order_goods_id", c_order_goods_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_UNCROSS_FOOD, params);
    }


    /**
     * 催菜
     *
     * @param seat_id  座位id
     * @param staff_id 员工编号
     * @return
     */
    public static String pushFood(String seat_id, String staff_id) {
        Map<String, String> params = new HashMap<>();
        // seat_id and staff_id are the only fields of the hurry-up request.
        params.put("seat_id", seat_id);
        params.put("staff_id", staff_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_PUSH_FOOD, params);
    }


    /**
     * 获取排队分类列表.
     * @return
     */
    public static String getQueueCategory() {
        Map<String, String> params = new HashMap<>();
        // The queue category request sends an empty map.
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_PAIDUI_QUEUE, params);
    }


    /**
     * 排号列表查询.
     * @param queue_id      队列编号
     * @param is_all        0仅限做餐中且最新10条信息；1所有且最新20条信息
     * @param page    页号
     * @param limit   限制条数
     * @return
     */
    public static String getQueueList(String queue_id, String is_all ,String page, String limit) {

        Map<String, String> params = new HashMap<>();
        // is_all is not validated here, so any string the caller supplies reaches the server.
        params.put("queue_id", queue_id);
        params.put("is_all", is_all);
        params.put("page", page);
        params.put("limit", limit);

        return OkHttpUtil.okHttpPost2(UrlConfig.URL_PAIDUI_ITEM, params);

    }


    /**
     * 呼叫排号号码.
     * @param item_id  内容编号
     * @return
     */
    public static String callPaiHaoNum(String item_id) {

        Map<String, String> params = new HashMap<>();
        // Calling a number needs only its item_id.
        params.put("item_id", item_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_PAIDUI_CALLITEM, params);
    }


    /**
     * 进行排号订台.
     *
     * @param item_id  内容编号
     * @param seat_id  座位编号
     * @param staff_id 员工编号
     * @return
     */
    public static String paiHaoOpenSeat(String item_id, String seat_id, String staff_id) {

        Map<String, String> params = new HashMap<>();
        // Ties a queue item to a seat and staff member in one request.
        params.put("item_id", item_id);
        params.put("seat_id", seat_id);
        params.put("staff_id", staff_id);

        return OkHttpUtil.okHttpPost2(UrlConfig.URL_PAIDUI_ORDERLITEM, params);
    }


    /**
     * 过号.
     * @param item_id  内容编号
     * @return
     */
    public static String passPaiHaoNum(String item_id) {

        Map<String, String> params = new HashMap<>();
        // Skipping a number posts to the cancel-item endpoint with the same single field used by
        // callPaiHaoNum.
        params.put("item_id", item_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_PAIDUI_CANCELITEM, params);
    }




    /**
     * 取号.
     *
     * @param person_number    人数
     * @param tel              电话号码
     * @return
     */
    public static String getPaiDuiNumber(String person_number, String tel, String is_print) {

        Map<String, String> params = new HashMap<>();
        params.put("person_number", person_number);
        params.put("tel", tel);
        // is_print is a third field sent alongside person_number and tel.
        params.put("is_print", is_print);

        return OkHttpUtil.okHttpPost2(UrlConfig.URL_PAIDUI_PUSHITEM, params);
    }
    

    /**
     * 获取结算详情.
     *
     * @param seatId 座位ID
     * @param orderId 订单ID
     * @param view_mode 1：只查看已点菜品。 2：查看已点菜品，和所有场所，包厢的客满提醒文字
     * @return
     */
    public static String getCheckoutDetail(String seatId, String orderId, String view_mode) {
        Map<String, String> params = new HashMap<>();
        // The camelCase arguments are sent under the snake_case keys seat_id and order_id.
        params.put("seat_id", seatId);
        params.put("order_id", orderId);
        params.put("view_mode", view_mode);
        return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Order_seatOrderView, params);
    }

    /**
     * 账户绑定设备.
     *
     * @param user_id   用户id
     * @param device_sn 设备序列号
     * @param device_sid 设备连接码
     * @param device_name 设备名称
     * @param validateCode 验证码
     * @param token 登录令牌
     * @return
     */
    public static String bindDevice(String user_id, String device_sn, String device_sid, String device_name,
                             String validateCode, String token) {
        Map<String, String> params = new HashMap<>();
        // All six values go out unchanged, including the token passed in rather than the saved
        // preference, to a fixed address.
        params.put("user_id", user_id);
        params.put("device_sn", device_sn);
        params.put("device_sid", device_sid);
        params.put("device_name", device_name);
        params.put("validateCode", validateCode);
        params.put("token", token);

        return OkHttpUtil.okHttpPost2("http://rest.order-service.example/rest/CMobileOffice/bindDevice", params);
    }


    /**
     *  搜索小食商品，用于添加商品.
     * @param sid         商品码. 8-13位商品条码、拼音码、商品编号
     * @param order_id    关联订单ID
     * @return
     */
    public static String memberSnackSearchSid(String sid, String order_id) {
        Map<String, String> params = new HashMap<>();
        // The code argument sid is sent under the key keyword, not sid.
        params.put("keyword", sid);
        params.put("order_id", order_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_MEMBER_PRIVILEGE, params);
    }


    /**
     *
     * 小食结账获取ID
     * @param goods 商品数据集，使用flexMode的json数据  Array
     * @param serial  序列号（设备标识）
     * @param orderMark
     * @param seat_id 重新结账的时候，使用对应的原单新增商品，可根据情况选传
     */
    public static String getSnackCheckoutId(String goods, String serial, String orderMark, String seat_id) {

        Map<String, String> params = new HashMap<>();
        // client and from are both fixed to "androidapp".
        params.put("client", "androidapp");
        params.put("from", "androidapp");

        params.put("goods", goods);
        params.put("serial", serial);

        // orderMark goes out under the key mark.
        params.put("mark", orderMark);
        params.put("seat_id", seat_id);

        return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Snack_orderSubmit, params);
    }





    /**
     * 小食取消订单减免.
     *
     * @param type           减免类型  1:菜品减免 2:整单减免 3:会员赠送  毛抹零
     * @param orderid        订单ID
     * @return
     */
    public static String cancelSnackDiscount(String type, String orderid) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // The type code is forwarded as given, and the orderid argument is sent under the key
        // order_id.
        params.put("order_id", orderid);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_CANCEL_DISCOUNT, params);
    }


    /**
     * 输入编码获取优惠需要的数据.
     *
     * @param order_id    ： 订单ID
     * @param keyword    ： 搜索关键字：无空格的数字字母组合（优惠券活动码、卡券码、团购码、手机号、会员编号、会员二维码、员工工号、临时工二维码）
     * @return
     */
    public static String getSnackPrivilgePriceData(String order_id, String keyword) {
        Map<String, String> params = new HashMap<>();
        // getSnackPrivilgePriceData and searchSnackDiscountInfo build identical maps and differ
        // only in endpoint.
        params.put("keyword", keyword);
        params.put("order_id", order_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_USE_PRIVILEGE, params);
    }


    /**
     * 小食输入编码获取优惠需要的数据.
     *
     * @param order_id    订单ID
     * @param keyword    搜索关键字：无空格的数字字母组合（优惠券活动码、卡券码、团购码、手机号、会员编号、会员二维码、员工工号、临时工二维码）
     * @return
     */
    public static String searchSnackDiscountInfo(String order_id, String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("order_id", order_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_DISCOUNT_COUPON, params);
    }



    /**
     * 小食使用优惠券.
     *
     * @param order_id
     * @param event_ids
     * @return
     */
    public static String useSnackCashCoupon(String order_id, String event_ids) {

        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        // Same two fields as useCashCoupon, sent to the snack coupon endpoint.
        params.put("event_ids", event_ids);

        return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_USE_COUPON, params);
    }


    /**
     * 小食获取优惠券列表.
     *
     * @return
     */
    public static String getSnackCashCouponList() {
        Map<String, String> params = new HashMap<>();
        // Empty map, mirroring getCashCouponList for the snack flow.
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_GET_COUPONLIST, params);
    }


    /**
     * 获取小食优惠信息.
     *
     * @param order_id    订单ID
     * @return
     */
    public static String getSnackPrivilgeList(String order_id) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_PRIVILEGE_LIST, params);
    }



    /**
     * 小食整单抹零.
     *
     * @param value  抹零金额（往高进）
     * @param order_id 订单号
     *
     * @return
     */
    public static String snackWipePrice(String value, String order_id) {
        Map<String, String> params = new HashMap<>();
        // value is passed as a string exactly as the caller formatted it.
        params.put("value", value);
        params.put("order_id", order_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_WIPE_PRICE, params);
    }


    /**
     * 小食会员卡结账.
     *
     * @param order_id 订单ID
     * @param realPrice     实收价格
     * @param wipePrice     抹零金额
     * @return
     */
    public static String snackPayMemberCard(String order_id, String realPrice, String wipePrice) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("realPrice", realPrice);
        params.put("wipePrice", wipePrice);
        // checkType is fixed to "card". This separates the request from snackCheckoutByCash, which
        // posts to the same checkout endpoint.
        params.put("checkType", "card");

        // The print helper receives this same map after all fields are set and before the post, so
        // anything it puts there travels with the request. If it writes a key already set here,
        // its value replaces the earlier one.
        WposPrintUtil.addDevicePrintMapObjectParam(OkHttpUtil.getContext(), params);
        return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Snack_checkout, params);
    }




    public static String getSnackCustomPayItems() {
        Map<String, String> params = new HashMap<>();
        // Reuses the member pay-type endpoint with an empty map, unlike getMemberPayType.
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_MEMBER_PAYTYPE, params);
    }


    /**
     * 小食提交结账/自定义支付.
     *
     * @param realPrice 实收金额
     * @param checkType 收款方式
     * @param orderId   订单编号
     * @param wipePrice 抹零金额
     * @param customPayId 自定支付Id
     * @return
     */
    public static String snackCheckoutByCash(String realPrice, String checkType, String orderId, String wipePrice,
                                      String customPayId, String unite_custom, String unite_cash) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("realPrice", realPrice);
        params.put("wipePrice", wipePrice);
        params.put("checkType", checkType);
        // customPayId, unite_custom and unite_cash are put on every checkout, even a plain cash
        // one, with whatever value the caller gives.
        params.put("customPayId", customPayId);       //自定义支付Id （使用自定义支付，必填）
        params.put("unite_custom", unite_custom);       //联合支付：关联支付  1=联合支付，0=关联支付
        params.put("unite_cash", unite_cash);       //是否同时支付现金  1=同时支付现金，0=不支付现金

        // Same order as in snackPayMemberCard: the print helper runs on the finished map just
        // before posting.
        WposPrintUtil.addDevicePrintMapObjectParam(OkHttpUtil.getContext(), params);
        return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Snack_checkout, params);
    }




    /**
     * 根据关键字获取座位信息.
     *
     * @param keyword
     * @param active     1:已订 2:已开 3:台头按钮操作
     * @return
     */
    public static String searchSeatByKeys(String keyword, String active) {
        Map<String, String> params = new HashMap<>();
        // Both values are forwarded without a key field; searchCheckSeat adds one for the same
        // endpoint.
        params.put("keyword", keyword);
        params.put("active", active);
        return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Seat_search, params);
    }


    /**
     * 查询已经开台的座位实时信息根据关键字，用户查询转台.
     *
     * @param keyword
     * @param active     1:已订 2:已开 3:台头按钮操作
     * @return
     */
    public static String searchCheckSeat(String keyword, String active) {
        Map<String, String> params = new HashMap<>();
        params.put("key", "id");                    /**设定值为"id",数据是座位ID*/
        // Apart from the key entry, this map matches the one in searchSeatByKeys and goes to the
        // same endpoint.
        params.put("keyword", keyword);
        params.put("active", active);
        return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Seat_search, params);
    }


    /**
     * 获取扫码的座位信息.
     *
     * @param encode
     * @return
     */
    public static String scanSeatInfo(String encode) {
        Map<String, String> params = new HashMap<>();
        // The scanned encode string is sent verbatim to a fixed address.
        params.put("encode", encode);
        return OkHttpUtil.okHttpPost2("http://rest.order-service.example/rest/AndroidApp/qrGetSeat", params);
    }


    /**
     * 检查更新，解析函数.
     *
     * @return
     */
    public static String checkAppUpdate() {
        Map<String, String> params = new HashMap<>();
        // Appends a fresh random value, so each call requests a different URL.
        // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646; for example 12345 gives
        // "?rand=12345". Because "?" is added directly, CHECK_UPDATE_URL must not already contain
        // a query string.
        return OkHttpUtil.okHttpPost2(UrlConfig.CHECK_UPDATE_URL + "?rand=" + new Random().nextInt(Integer.MAX_VALUE), params);
    }

    /**
     * 检查是否需要重走数据同步.
     */
    public static void checkNeedSyncData(Callback callback) {
        Map<String, String> params = new HashMap<>();
        // Nothing is returned here; the outcome reaches the caller only through callback.
        OkHttpUtil.okHttpPost(UrlConfig.URL_CHECK_SYNC, params,callback);
    }



    /**
     * 提交开台.
     *
     * @param seat_id
     * @param number
     * @param mark
     * @return
     */
    public static String sureOpenSeat(String seat_id, String number, String mark) {

        Map<String, String> params = new HashMap<>();
        // Opening a seat sends the seat, guest count and note as given.
        params.put("seat_id", seat_id);
        params.put("number", number);
        params.put("mark", mark);
        return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Seat_createOrder, params);
    }


     /**
     * 提交人数改变.
     *
     * @param order_id
     * @param number
     * @return
     */
    public static String changePersons(String order_id, String number) {

        Map<String, String> params = new HashMap<>();
        // Only the order id and the new person count are sent.
        params.put("order_id", order_id);
        params.put("number", number);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_CHECKOUT_UPDATEPERSON, params);
    }


    /**
     * 取消外部配送.
     *
     * @param order_id 外卖订单编号
     * @param reasonId     原因编号
     * @param reason       原因描述
     * @return
     */
    public static String cancelFnDispatch(String order_id, String reasonId, String reason) {

        Map<String, String> params = new HashMap<>();
        // reasonId and reason are sent under the keys cancel_code and cancel_reson, spelled as
        // written here.
        params.put("order_id", order_id);
        params.put("cancel_code", reasonId);
        params.put("cancel_reson", reason);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_TAKEAWAY_CANCEL_DISPATCH, params);

    }


    /**
     * 呼叫蜂鸟配送.
     *
     * @param order_id 外卖订单编号
     * @return
     */
    public static String callFnDispatch(String order_id) {

        Map<String, String> params = new HashMap<>();
        // The dispatch call needs only the takeaway order id.
        params.put("order_id", order_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_TAKEAWAY_FN_DISPATCH, params);
    }


    /**
     * 查询蜂鸟配送距离，在呼叫蜂鸟配送前确认.
     *
     * @param order_id
     * @return
     */
    public static String refreshDistance(String order_id) {
        Map<String, String> params = new HashMap<>();
        // Same single field as callFnDispatch, sent to the distance endpoint that is queried
        // before dispatching.
        params.put("order_id", order_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.URL_TAKEAWAY_REFRESH_DISTANCE, params);
    }


    /**
     * 本地同步-获取包厢列表信息.
     *
     * @return
     */
    public static String getRoomCategoryBase() {

        Map<String, String> params = new HashMap<>();
        // The local-sync calls go through okHttpPost3 rather than okHttpPost2.
        return OkHttpUtil.okHttpPost3(UrlConfig.URL_SEAT_CATEGORY, params);
    }


    /**
     * 本地同步-获取包厢座位 信息.
     *
     * @return
     */
    public static String getRoomSeatBase(String page, String limit) {

        Map<String, String> params = new HashMap<>();
        // limit is put before page, but HashMap keeps no insertion order, so the order of these
        // lines has no effect.
        params.put("limit", limit);
        params.put("page", page);
        return OkHttpUtil.okHttpPost3(UrlConfig.URL_SEAT_BASEINFO, params);
    }


    /**
     * 本地同步-菜品分类列表.
     *
     * @return
     */
    public static String getGoodsCategoryBase() {

        Map<String, String> params = new HashMap<>();
        return OkHttpUtil.okHttpPost3(UrlConfig.URL_GOODS_CATEGORY, params);
    }


    /**
     * 本地同步-菜品列表.
     *
     * @return
     */
    public static String getGoodsListBase(String page, String limit) {

        Map<String, String> params = new HashMap<>();
        // Paged like getRoomSeatBase, with the same two fields.
        params.put("limit", limit);
        params.put("page", page);
        return OkHttpUtil.okHttpPost3(UrlConfig.URL_GOODS_BASEINFO, params);
    }


    /**
     * 本地同步-座位状态列表.
     *
     * @return
     */
    public static String getSeatState(String room_id, String seat_id, String page, String limit) {

        Map<String, String> params = new HashMap<>();
        // room_id and seat_id narrow the state list and are put as given alongside the paging
        // values.
        params.put("room_id", room_id);
        params.put("seat_id", seat_id);
        params.put("page", page);
        params.put("limit", limit);
        return OkHttpUtil.okHttpPost3(UrlConfig.URL_SEAT_STATE, params);
    }


    /**
     * 本地同步-菜品停用列表.
     *
     * @return
     */
    public static String getGoodsDisable(String category_id, String goods_id, String page, String limit) {

        Map<String, String> params = new HashMap<>();
        // category_id and goods_id narrow the disabled-goods list in the same way room_id and
        // seat_id narrow the seat states.
        params.put("category_id", category_id);
        params.put("goods_id", goods_id);
        params.put("page", page);
        params.put("limit", limit);
        return OkHttpUtil.okHttpPost3(UrlConfig.URL_GOODS_DISABLE, params);
    }


    /**
     * 提交点菜.
     *
     * @return
     */
    public static String submitOrder(String goods, String mark, String audit_goods) {

        Map<String, String> params = new HashMap<>();
        params.put("goods", goods);               /**点菜数据的JSON*/
        // mark is forwarded with the order JSON.
        params.put("mark", mark);
        params.put("audit_goods", audit_goods);  /**（单品点菜，转台不需要交接人审核）是否开启菜品审核关联员工*/
        return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Order_changeOrderGoods, params);
    }


    public static String addPayOrder(String master_key, String device_sid, String token, String out_trade_no,
                              String master_id, String platform, String vcode, String device_sn) {

        // Every field, including token and device_sid, comes from the arguments; none is read from
        // preferences or GlobalData.
        Map<String, String> params = new HashMap<>();
        params.put("master_key", master_key);
        params.put("device_sid", device_sid);
        params.put("token", token);
        params.put("out_trade_no", out_trade_no);
        params.put("master_id", master_id);
        params.put("platform", platform);
        params.put("vcode", vcode);
        params.put("device_sn", device_sn);

        return OkHttpUtil.okHttpPost2(UrlConfig.REST_WPOS_ADDORDER, params);
    }


    /**
     * 获取退菜/赠菜数据.
     *
     * @param type
     * @param seat_id
     * @return
     */
    public static String getBackGiveGoodsData(String type, String seat_id) {

        Map<String, String> params = new HashMap<>();
        // type and seat_id select the returned or gifted goods view and are forwarded unchanged.
        params.put("type", type);
        params.put("seat_id", seat_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Order_seatOrderSpecialView, params);
    }


    /**
     * 共用小于参数.
     *
     * @param url
     * @param params
     * @return
     */
    public static String getPostString(String url, Map<String, String> params) {
        // Passes the caller's own map to okHttpPost3 without building a new one, so the request
        // carries exactly the entries the caller put there.
        return OkHttpUtil.okHttpPost3(url, params);
    }

    /**
     * 登录函数.
     *
     * @param mContext
     * @param worker_num
     * @param pwd
     * @param master_id
     * @return
     */
    public static String loginMethod(Context mContext, String worker_num, String pwd, String master_id) {
        Map<String, String> params = new HashMap<>();
        params.put("worker_num", worker_num);
        params.put("pwd", pwd);
        params.put("master_id", master_id);
        // device_version is read through MiscUtils using the given context.
        params.put("device_version", MiscUtils.getAppVersion(mContext));
        // The device_sn field is filled from GlobalData.getDeviceSId(), the same source that
        // changeTurnTableGoods uses for device_sid.
        params.put("device_sn", GlobalData.getDeviceSId());
        // device_type is fixed to "android".
        params.put("device_type", "android");

        // Blocking login to a fixed address; login below posts the same fields to a caller-chosen
        // url.
        return OkHttpUtil.okHttpPost2("http://rest.order-service.example/rest/AndroidApp/login", params);
    }


    public static String getYzAuthor(String key, String token) {

        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("token", token);
        // type is fixed to "old", and device_sid is read from GlobalData rather than passed in.
        params.put("type", "old");
        params.put("device_sid", GlobalData.getDeviceSId());

        return OkHttpUtil.okHttpPost3("http://rest.order-service.example/rest/CYouzhi/scanJudge", params);
    }


    /**
     * 登录函数.
     *
     * @param mContext
     * @param url
     * @param worker_num
     * @param pwd
     * @param master_id
     * @param call
     */
    public static void login(Context mContext, String url, String worker_num, String pwd, String master_id, Callback call) {
        // Builds the same six fields as loginMethod, but the address comes from url and the reply
        // goes to call instead of being returned.
        Map<String, String> params = new HashMap<>();
        params.put("worker_num", worker_num);
        params.put("pwd", pwd);
        params.put("master_id", master_id);
        params.put("device_version", MiscUtils.getAppVersion(mContext));
        params.put("device_sn", GlobalData.getDeviceSId());
        params.put("device_type", "android");

        OkHttpUtil.okHttpPost(url, params, call);
    }



    /**
     * 获取打印数据.
     *
     * @param order_id
     * @return
     */
    public static String getPrintInfo(String order_id, String token) {

        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);             //订单ID
        params.put("token", token);                   //登录授权
        params.put("device_sid", GlobalData.getDeviceSId());                //开启预结账单+已付，打印营业信息必须填此参数

        // Posted through okHttpPost3, as in the local-sync calls, rather than okHttpPost2.
        return OkHttpUtil.okHttpPost3(UrlConfig.android_app_Order_getCheckInfo, params);
    }

}
