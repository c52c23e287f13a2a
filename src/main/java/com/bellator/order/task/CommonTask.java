/*
 * Sends the ordering app's server calls for seats, orders, goods, snack checkout, call-center
 * messages and delivery, choosing one of two routes by BooleanConfig.IS_LAN. On the LAN route a
 * public method starts an inner BaseAsyncTask subclass through TaskUtils. That task reads its
 * Object array by index, stores the event name in its event field and returns an OkHttpUtilUsage
 * reply. On the other route a private method fills the payload from getBaseParamJsonObject and
 * passes it, with an API path, a UrlConfig key and a Bundle, to sendBaseMessageOut. Replies on
 * that route arrive as event_receive_message events, which each annotated handler passes on with
 * its own UrlConfig key.
 */
package com.bellator.order.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.R;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.workman.send.CustomBean;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.TaskUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilRed;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;
import com.bellator.order.util.print.WposPrintUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;

/**
 * Relies on BaseTask for mContext, eventBus, getBaseParamJsonObject, the six- and seven-argument
 * sendBaseMessageOut overloads, and handleBaseReturnOut and handleBaseReturnOut2. Every task class
 * below is a non-static inner class, so each instance holds a reference to the CommonTask that
 * created it and can only be built from one.
 */
public class CommonTask extends BaseTask {
    private String tag = "CommonTask";

    /**
     * The context goes straight to BaseTask, and the LAN tasks are built with this same mContext.
     * RoomSeatStateTask casts it to Activity, so getRoomSeatState on the LAN route needs a
     * CommonTask created with an Activity.
     */
    public CommonTask(Context mContext) {
        super(mContext);
    }

    /**
     * Looks up a member for a snack order. On the LAN route sid is the first task argument; on the
     * other route it is sent as the keyword field. The event name is the third and last array
     * element, which is the index MemberSnackSearchTask reads.
     */
    public void searchSnackMemberInfo(String sid, String orderId, String event, boolean showDialog) {
        // BooleanConfig.IS_LAN is read on every call rather than once at construction, so
        // switching the flag at runtime changes the route of the next request without a new
        // CommonTask.
        if (BooleanConfig.IS_LAN) {
            // executeAsyncTask receives the arguments in the order sid, orderId, event; the task's
            // doInBackground hard-codes those positions, so reordering them here would need
            // matching index changes there.
            TaskUtils.executeAsyncTask(new MemberSnackSearchTask(mContext, showDialog), sid, orderId, event);
        } else {
            getSnackMemberSearchOut(sid, orderId, event, showDialog);
        }
    }

    /**
     * Builds the remote member-search request. Only keyword and order_id are added to the base
     * fields before it is sent.
     */
    private void getSnackMemberSearchOut(String sid, String orderId, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("keyword", sid);
        paramJson.put("order_id", orderId);
        // The six-argument overload carries no loading text. Nothing is put into the Bundle here,
        // unlike getRoomSeatStateOut, whose handler later reads a position back out of its Bundle.
        sendBaseMessageOut(paramJson, event, "/android_app/SnackCheckout/getSearchMember", UrlConfig.URL_MEMBER_PRIVILEGE, new Bundle(), showDialog);
    }

    /**
     * Every handler in this class subscribes to the same event name with ui = true, so each one is
     * invoked for replies to any remote request. The UrlConfig key it passes on is the same one
     * its request was sent with, and that key pairs the reply with the request.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSnackMemberSearchOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_MEMBER_PRIVILEGE);
    }

    /**
     * Submits a snack order built from goods, price, mark and seat. On the LAN route the event
     * name is the fifth array element (index 4), which is where SnackGetCheckOrderIdTask reads it.
     */
    public void getSnackCheckoutOrderId(String goods, String money, String orderMark, String seat_id, String event, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // Uses the plain executeAsyncTask, like the other snack and call-center methods,
            // whereas the seat, order and goods methods further down use executeCacheAsyncTask.
            TaskUtils.executeAsyncTask(new SnackGetCheckOrderIdTask(mContext, showDialog), goods, money, orderMark, seat_id, event);
        } else {
            getSnackCheckOutId(goods, money, orderMark, seat_id, event, showDialog);
        }
    }

    /**
     * The goods string is forwarded unchanged as the goods field; unlike submitOrder, no list is
     * serialised here, so the caller passes text that is already formatted.
     */
    private void getSnackCheckOutId(String goods, String money, String orderMark, String seat_id, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("goods", goods);
        // The money argument is sent under the field name serial, not under a price-like name, so
        // the server sees the amount only as serial.
        paramJson.put("serial", money);
        paramJson.put("mark", orderMark);
        paramJson.put("seat_id", seat_id);
        // Both client and from are fixed to androidapp for every snack order sent on this route;
        // callers cannot override them.
        paramJson.put("client", "androidapp");
        paramJson.put("from", "androidapp");
        sendBaseMessageOut(paramJson, event, "/android_app/Order/snackSubmit", UrlConfig.android_app_Snack_orderSubmit, new Bundle(), showDialog);
    }

    /**
     * Paired with getSnackCheckOutId through UrlConfig.android_app_Snack_orderSubmit.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSnackCheckOutIdOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.android_app_Snack_orderSubmit);
    }

    //取消快餐下各种优惠
    public void cancelSnackDiscountbyType(String type, String order_id, String event, boolean showDialog) {
        // type chooses which discount the server cancels and is passed through unchanged, as the
        // type field remotely or as array index 0 on the LAN route, with the event name at index
        // 2.
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new CancelSnackDiscountTask(mContext, showDialog), type, order_id, event);
        } else {
            cancelSnackDiscountbyTypeOut(type, order_id, event, showDialog);
        }
    }

    /**
     * Sends only type and order_id besides the base fields to the cancelDiscount path.
     */
    private void cancelSnackDiscountbyTypeOut(String type, String order_id, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("type", type);
        paramJson.put("order_id", order_id);
        sendBaseMessageOut(paramJson, event, "/android_app/SnackCheckout/cancelDiscount", UrlConfig.URL_CANCEL_DISCOUNT, new Bundle(), showDialog);
    }

    /**
     * Paired with cancelSnackDiscountbyTypeOut through UrlConfig.URL_CANCEL_DISCOUNT.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleCancelDiscountOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_CANCEL_DISCOUNT);
    }

    //获取快餐现金券列表
    public void showCouponList(String event, boolean showDialog) {
        // Only the event name is passed, so the LAN task gets a one-element array and
        // SnackCouponListTask reads the event at index 0.
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new SnackCouponListTask(mContext, showDialog), event);
        } else {
            showSnackCouponListOut(event, showDialog);
        }
    }

    /**
     * Requests the cash-coupon list without naming an order; the payload is just the base
     * parameter object.
     */
    private void showSnackCouponListOut(String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        // No filter or paging fields are added, so the server decides what the list contains from
        // the base fields alone.
        sendBaseMessageOut(paramJson, event, "/android_app/SnackCheckout/cashCouponList", UrlConfig.URL_GET_COUPONLIST, new Bundle(), showDialog);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSnackCouponListOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_GET_COUPONLIST);
    }

    //使用快餐现金券
    public void useSnackCouponItem(String order_id, String event_ids, String event, boolean showDialog) {
        // event_ids is forwarded as one string without parsing. When several coupons are used, the
        // caller must already have joined them into the form the server accepts.
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new SnackCouponUseTask(mContext, showDialog), order_id, event_ids, event);
        } else {
            useSnackCouponItemOut(order_id, event_ids, event, showDialog);
        }
    }

    /**
     * Puts order_id and event_ids into the payload and sends it to the cashCouponUse path.
     */
    private void useSnackCouponItemOut(String order_id, String event_ids, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("order_id", order_id);
        paramJson.put("event_ids", event_ids);
        sendBaseMessageOut(paramJson, event, "/android_app/SnackCheckout/cashCouponUse", UrlConfig.URL_USE_COUPON, new Bundle(), showDialog);
    }

    /**
     * Paired with useSnackCouponItemOut through UrlConfig.URL_USE_COUPON.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSnackUseCouponOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_USE_COUPON);
    }

    //获取使用优惠方案价格
    public void getSnackPrivilgePrice(String order_id, String keyword, String event, boolean showDialog) {
        // Asks for the price of an order with a privilege plan applied. order_id is index 0,
        // keyword is index 1 and the event name is index 2 in the LAN array.
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new SnackPrivilgePriceTask(mContext, showDialog), order_id, keyword, event);
        } else {
            getSnackPrivilgePriceOut(order_id, keyword, event, showDialog);
        }
    }

    /**
     * Carries the same two fields as searchSnackDiscountInfoOut; only the path (usePrivilege) and
     * the UrlConfig key differ.
     */
    private void getSnackPrivilgePriceOut(String order_id, String keyword, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("order_id", order_id);
        paramJson.put("keyword", keyword);
        sendBaseMessageOut(paramJson, event, "/android_app/SnackCheckout/usePrivilege", UrlConfig.URL_USE_PRIVILEGE, new Bundle(), showDialog);
    }

    /**
     * Paired with getSnackPrivilgePriceOut through UrlConfig.URL_USE_PRIVILEGE.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSnackPrivilgePriceOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_USE_PRIVILEGE);
    }

    //根据优惠券code获取优惠券信息
    public void searchSnackDiscountInfo(String order_id, String keyword, String event, boolean showDialog) {
        // Looks up a voucher by code for an order. The argument order and the event index 2 match
        // getSnackPrivilgePrice, but the LAN task calls searchSnackDiscountInfo instead.
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new SnackSearchDiscountTask(mContext, showDialog), order_id, keyword, event);
        } else {
            searchSnackDiscountInfoOut(order_id, keyword, event, showDialog);
        }
    }

    /**
     * Posts order_id and keyword to the getSearchVoucher path.
     */
    private void searchSnackDiscountInfoOut(String order_id, String keyword, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("order_id", order_id);
        paramJson.put("keyword", keyword);
        sendBaseMessageOut(paramJson, event, "/android_app/SnackCheckout/getSearchVoucher", UrlConfig.URL_DISCOUNT_COUPON, new Bundle(), showDialog);
    }

    /**
     * Paired with searchSnackDiscountInfoOut through UrlConfig.URL_DISCOUNT_COUPON.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSearchDiscountOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_DISCOUNT_COUPON);
    }

    //快餐优惠方案列表
    public void getSnackPrivilgeList(String order_id, String event, boolean showDialog) {
        // Lists privilege plans for one order. The LAN array is order_id then event, so
        // SnackPrivilgeListTask reads the event at index 1.
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new SnackPrivilgeListTask(mContext, showDialog), order_id, event);
        } else {
            getSnackPrivilgeListOut(order_id, event, showDialog);
        }
    }

    /**
     * Sends only order_id, under UrlConfig.URL_SNACK_PRIVILEGE_LIST.
     */
    private void getSnackPrivilgeListOut(String order_id, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("order_id", order_id);
        sendBaseMessageOut(paramJson, event, "/android_app/SnackCheckout/privilegeList", UrlConfig.URL_SNACK_PRIVILEGE_LIST, new Bundle(), showDialog);
    }

    /**
     * Paired with getSnackPrivilgeListOut through UrlConfig.URL_SNACK_PRIVILEGE_LIST.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSnackPrivilgeListOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_SNACK_PRIVILEGE_LIST);
    }

    //快餐抹零
    public void snackMoLingDiscount(String molingPrice, String order_id, String event, boolean showDialog) {
        // Applies a price wipe-off to a snack order. molingPrice is array index 0, order_id index
        // 1 and the event index 2 for SnackMoLingTask.
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new SnackMoLingTask(mContext, showDialog), molingPrice, order_id, event);
        } else {
            snackMoLingDiscountOut(molingPrice, order_id, event, showDialog);
        }
    }

    /**
     * Public, unlike most remote builders, so a caller can reach the remote route directly and
     * skip the IS_LAN check in snackMoLingDiscount.
     */
    public void snackMoLingDiscountOut(String molingPrice, String order_id, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("order_id", order_id);
        // The wipe amount goes out as the generic value field and is sent to the userOtherDiscount
        // path.
        paramJson.put("value", molingPrice);
        sendBaseMessageOut(paramJson, event, "/android_app/SnackCheckout/userOtherDiscount", UrlConfig.URL_SNACK_WIPE_PRICE, new Bundle(), showDialog);
    }

    /**
     * Paired with snackMoLingDiscountOut through UrlConfig.URL_SNACK_WIPE_PRICE.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleMoLingDiscountOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_SNACK_WIPE_PRICE);
    }

    /**
     * Settles a snack order with a member card. realPrice and wipePrice are forwarded as strings
     * with no arithmetic here, and the event is the fourth argument (index 3).
     */
    public void snackPayMemberCard(String order_id, String realPrice, String wipePrice, String event, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // The LAN task gets only order id, the two prices and the event; the card check type
            // and print parameters are added only on the remote route.
            TaskUtils.executeAsyncTask(new SnackPayMemberCardTask(mContext, showDialog), order_id, realPrice, wipePrice, event);
        } else {
            snackPayMemberCardOut(order_id, realPrice, wipePrice, event, showDialog);
        }
    }

    /**
     * Builds the card checkout payload: order id, both prices and a fixed check type, then print
     * parameters.
     */
    private void snackPayMemberCardOut(String order_id, String realPrice, String wipePrice, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("order_id", order_id);
        paramJson.put("realPrice", realPrice);
        paramJson.put("wipePrice", wipePrice);
        // checkType is fixed to card here, whereas snackCheckOutByCashTypeOut takes it from the
        // caller. Both post to the same snackCheckOut path under the same key.
        paramJson.put("checkType", "card");
        // Runs after the order fields are set and before sending, so whatever WposPrintUtil adds
        // to paramJson travels in this request.
        WposPrintUtil.addDevicePrintFastJsonObjectParam(mContext, paramJson);
        sendBaseMessageOut(paramJson, event, "/android_app/Order/snackCheckOut", UrlConfig.android_app_Snack_checkout, new Bundle(), showDialog);
    }

    /**
     * Passes the same key as handleSnackCheckOutByCashTypeOut, because card and cash checkouts
     * share UrlConfig.android_app_Snack_checkout.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSnackPayMemberCardOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.android_app_Snack_checkout);
    }

    //获取所有自定义支付方式
    public void getSnackCustomPayItems(String event, boolean showDialog) {
        // Fetches the custom payment types used at snack checkout. The remote route posts to the
        // Member/rechargeType path rather than a snack path.
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new SnackCustomPayItems(mContext, showDialog), event);
        } else {
            getSnackCustomPayItemsOut(event, showDialog);
        }
    }

    /**
     * Sends only the base fields, under UrlConfig.URL_MEMBER_PAYTYPE.
     */
    private void getSnackCustomPayItemsOut(String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        sendBaseMessageOut(paramJson, event, "/android_app/Member/rechargeType", UrlConfig.URL_MEMBER_PAYTYPE, new Bundle(), showDialog);
    }

    /**
     * Paired with getSnackCustomPayItemsOut through UrlConfig.URL_MEMBER_PAYTYPE.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSnackCustomPayItemsOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_MEMBER_PAYTYPE);
    }

    /**
     * Takes realPrice, checkType, orderId, wipePrice, customPayId, unite_custom, unite_cash and
     * event. On the LAN route that exact order fills the array, so SnackCheckOutByCashTypeTask
     * reads the seven values at indexes 0 to 6 and the event at 7; changing the parameter order
     * means changing those indexes too.
     */
    public void snackCheckOutByCashType(String realPrice, String checkType, String orderId, String wipePrice, String customPayId, String unite_custom, String unite_cash, String event, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // Eight array elements are passed here; the task reads all eight positions.
            TaskUtils.executeAsyncTask(new SnackCheckOutByCashTypeTask(mContext, showDialog), realPrice, checkType, orderId, wipePrice, customPayId, unite_custom, unite_cash, event);
        } else {
            snackCheckOutByCashTypeOut(realPrice, checkType, orderId, wipePrice, customPayId, unite_custom, unite_cash, event, showDialog);
        }
    }

    /**
     * Copies all seven checkout values into the payload, unchanged, under their own field names.
     */
    private void snackCheckOutByCashTypeOut(String realPrice, String checkType, String orderId, String wipePrice, String customPayId, String unite_custom, String unite_cash, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("order_id", orderId);
        paramJson.put("realPrice", realPrice);
        paramJson.put("wipePrice", wipePrice);
        // checkType is sent as the caller gives it, so one path serves every non-card type the
        // caller selects.
        paramJson.put("checkType", checkType);
        paramJson.put("customPayId", customPayId);
        paramJson.put("unite_custom", unite_custom);
        paramJson.put("unite_cash", unite_cash);
        // As in the card checkout, the print parameters are added last, just before sending.
        WposPrintUtil.addDevicePrintFastJsonObjectParam(mContext, paramJson);
        sendBaseMessageOut(paramJson, event, "/android_app/Order/snackCheckOut", UrlConfig.android_app_Snack_checkout, new Bundle(), showDialog);
    }

    /**
     * Paired with snackCheckOutByCashTypeOut through UrlConfig.android_app_Snack_checkout.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSnackCheckOutByCashTypeOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.android_app_Snack_checkout);
    }

    /**
     * Marks call-center messages as handled. ids is one string forwarded unchanged, and the
     * loading text is always R.string.dealing on both routes.
     */
    public void dealCallCenterMessage(String ids, String event, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // The loading string goes to the task constructor; the array holds only ids and the
            // event, read at indexes 0 and 1.
            TaskUtils.executeAsyncTask(new DealCallCenterMessageTask(mContext, showDialog, mContext.getString(R.string.dealing)), ids, event);
        } else {
            dealCallCenterMessageOut(ids, event, showDialog);
        }
    }

    /**
     * Public, so the remote route can be used directly. It uses the seven-argument overload
     * because it passes a loading text.
     */
    public void dealCallCenterMessageOut(String ids, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("ids", ids);
        // The dealing text is looked up from resources at call time, so it follows the device
        // locale.
        sendBaseMessageOut(paramJson, mContext.getString(R.string.dealing), event, "/android_app/User/doneMsg", UrlConfig.URL_CALL_MSG_DEAL, new Bundle(), showDialog);
    }

    /**
     * Paired with dealCallCenterMessageOut through UrlConfig.URL_CALL_MSG_DEAL.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleDealCallCenterMessageOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_CALL_MSG_DEAL);
    }

    //删除呼叫中心信息提醒
    public void deleteCallCenterMessage(String ids, String event, boolean showDialog) {
        // Deletes call-center messages. It mirrors dealCallCenterMessage but uses
        // R.string.deleting, the delMsg path and UrlConfig.URL_CALL_MSG_DELETE.
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new DeleteCallCenterMessageTask(mContext, showDialog, mContext.getString(R.string.deleting)), ids, event);
        } else {
            deleteCallCenterMessageOut(ids, event, showDialog);
        }
    }

    /**
     * Public like the deal variant; it sends only ids.
     */
    public void deleteCallCenterMessageOut(String ids, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("ids", ids);
        sendBaseMessageOut(paramJson, mContext.getString(R.string.deleting), event, "/android_app/User/delMsg", UrlConfig.URL_CALL_MSG_DELETE, new Bundle(), showDialog);
    }

    /**
     * Paired with deleteCallCenterMessageOut through UrlConfig.URL_CALL_MSG_DELETE.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleDeleteCallCenterMessageOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_CALL_MSG_DELETE);
    }

    //获取呼叫中心信息提醒列表
    public void getCallCenterMessage(long start, int page, int limit, String event, boolean showDialog) {
        // start is a long and page and limit are ints. On the LAN route they are boxed into the
        // array and CenterMessageTask parses each back from its string form.
        if (BooleanConfig.IS_LAN) {
            // CenterMessageTask is built with the one-argument constructor, so showDialog has an
            // effect only on the remote route.
            TaskUtils.executeAsyncTask(new CenterMessageTask(mContext), start, page, limit, event);
        } else {
            getCallCenterMessageOut(start, page, limit, event, showDialog);
        }
    }

    /**
     * Public remote builder for the paged message list.
     */
    public void getCallCenterMessageOut(long start, int page, int limit, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        // start, page and limit are put as numbers, not strings, so they appear as JSON numbers,
        // unlike most fields in this class.
        paramJson.put("start", start);
        paramJson.put("page", page);
        paramJson.put("limit", limit);
        sendBaseMessageOut(paramJson, event, "/android_app/User/getCustomerList", UrlConfig.URL_CALL_MSG_LIST, new Bundle(), showDialog);
    }

    /**
     * Paired with getCallCenterMessageOut through UrlConfig.URL_CALL_MSG_LIST.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleGetCallCenterMessageOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_CALL_MSG_LIST);
    }

    //根据关键字查询餐位
    public void searchSeatByKeys(String keyword, String active, String loading, String event, boolean showDialog) {
        // The public signature has loading before event, but searchSeatByKeysOut takes event
        // before loading, so this call swaps the two to match.
        if (BooleanConfig.IS_LAN) {
            // loading goes to the task constructor; the array is keyword, active, event, so the
            // event is read at index 2.
            TaskUtils.executeAsyncTask(new SearchSeatByKeysTask(mContext, showDialog, loading), keyword, active, event);
        } else {
            searchSeatByKeysOut(keyword, active, event, loading, showDialog);
        }
    }

    /**
     * Sends keyword and active to Seat/search; searchCheckSeatOut uses the same path and key and
     * adds one more field.
     */
    private void searchSeatByKeysOut(String keyword, String active, String event, String loading, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("keyword", keyword);
        paramJson.put("active", active);
        // The seven-argument overload places the loading text before the event name, which is the
        // reverse of the order this method receives them in.
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Seat/search", UrlConfig.android_app_Seat_search, new Bundle(), showDialog);
    }

    /**
     * Uses the same UrlConfig key as handleSearchCheckSeatOut.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSearchSeatByKeysOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.android_app_Seat_search);
    }

    //扫描二维码获取seatInfo
    public void scanSeatInfo(String encode, String event, String loading, boolean showDialog) {
        // No IS_LAN check: a scanned code string is always resolved through ScanSeatInfoTask,
        // whatever the network mode.
        TaskUtils.executeAsyncTask(new ScanSeatInfoTask(mContext, showDialog, loading), encode, event);
    }

    //按状态获取所有餐位信息
    public void getAllSeatInfo(String actives, String event, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // actives is the array's first element and the event its second, so SeatInfoTask reads
            // the event at index 1.
            TaskUtils.executeAsyncTask(new SeatInfoTask(mContext, showDialog), actives, event);
        } else {
            getAllSeatInfoOut(actives, event, showDialog);
        }
    }

    /**
     * The actives argument is sent under the singular field name active.
     */
    private void getAllSeatInfoOut(String actives, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("active", actives);
        // An empty Bundle; it is created as a named variable but nothing is put into it.
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, event, "/android_app/Seat/roomSeat", UrlConfig.android_app_Seat_roomSeat, params, showDialog);
    }

    /**
     * Paired with getAllSeatInfoOut through UrlConfig.android_app_Seat_roomSeat.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSeatInfoOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.android_app_Seat_roomSeat);
    }

    //获取结账详情
    public void getCheckOutDetail(String seatId, String orderId, String view_mode, String event, boolean showDialog) {
        // The public signature puts event last, but the LAN array puts it first: event, seatId,
        // orderId, view_mode. CheckOutDetailTask reads those indexes.
        if (BooleanConfig.IS_LAN) {
            // This is one of the few calls that puts event ahead of the data arguments; compare
            // getAllSeatInfo just above, which puts it last.
            TaskUtils.executeAsyncTask(new CheckOutDetailTask(mContext, showDialog), event, seatId, orderId, view_mode);
        } else {
            getCheckOutDetailOut(seatId, orderId, view_mode, event, showDialog);
        }
    }

    /**
     * Sends seat_id, order_id and view_mode to Order/seatOrderView.
     */
    private void getCheckOutDetailOut(String seatId, String orderId, String view_mode, String event, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("seat_id", seatId);
        paramJson.put("order_id", orderId);
        paramJson.put("view_mode", view_mode);
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, event, "/android_app/Order/seatOrderView", UrlConfig.android_app_Order_seatOrderView, params, showDialog);
    }

    /**
     * Paired with getCheckOutDetailOut through UrlConfig.android_app_Order_seatOrderView.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleCheckOutDetailOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.android_app_Order_seatOrderView);
    }

    //检查app版本更新情况
    public void checkAppVersion(String event, boolean showDialog) {
        // No remote route. It uses executeSingleAsyncTask, as getstaffToken does, rather than the
        // general or cache variants.
        TaskUtils.executeSingleAsyncTask(new CheckAppVersionTask(mContext, showDialog), event);
    }

    //获取员工token
    public void getstaffToken(String url, String key, String event, boolean showDialog) {
        // The array is event, url, key; StaffTokenTask reads them in that order and calls
        // OkHttpUtilRed instead of OkHttpUtilUsage.
        TaskUtils.executeSingleAsyncTask(new StaffTokenTask(mContext, showDialog), event, url, key);
    }

    //确定开台
    public void sureOpenSeat(String seat_id, String number, String mark, String event, String loading, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // Opening a seat uses executeCacheAsyncTask; the array is seat_id, number, mark,
            // event, so SureOpenSeatTask reads the event at index 3.
            TaskUtils.executeCacheAsyncTask(new SureOpenSeatTask(mContext, showDialog, loading), seat_id, number, mark, event);
        } else {
            sureOpenSeatout(seat_id, number, mark, event, loading, showDialog);
        }
    }

    /**
     * Sends seat_id, number and mark to Seat/createOrder with the caller's loading text.
     */
    private void sureOpenSeatout(String seat_id, String number, String mark, String event, String loading, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("seat_id", seat_id);
        paramJson.put("number", number);
        paramJson.put("mark", mark);
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Seat/createOrder", UrlConfig.android_app_Seat_createOrder, params, showDialog);
    }

    /**
     * Paired with sureOpenSeatout through UrlConfig.android_app_Seat_createOrder.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSureOpenSeat(Response response) {
        handleBaseReturnOut(response, UrlConfig.android_app_Seat_createOrder);
    }

    //预定开台
    public void reserveOpenSeat(String reservation_id, String seat_id, String worker_num, String event, String loading, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // The array is reservation_id, seat_id, worker_num, event, so ReserveOpenSeatTask
            // reads the event at index 3.
            TaskUtils.executeCacheAsyncTask(new ReserveOpenSeatTask(mContext, showDialog, loading), reservation_id, seat_id, worker_num, event);
        } else {
            reserveOpenSeatOut(reservation_id, seat_id, worker_num, event, loading, showDialog);
        }
    }

    /**
     * Posts the reservation, seat and worker_num to Seat/createReservationOrder.
     */
    private void reserveOpenSeatOut(String reservation_id, String seat_id, String worker_num, String event, String loading, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("reservation_id", reservation_id);
        paramJson.put("seat_id", seat_id);
        paramJson.put("worker_num", worker_num);
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Seat/createReservationOrder", UrlConfig.URL_RESERVE_OPENSEAT, params, showDialog);
    }

    /**
     * Paired with reserveOpenSeatOut through UrlConfig.URL_RESERVE_OPENSEAT.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleReserveOpenSeat(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_RESERVE_OPENSEAT);
    }

    //预订取消
    public void cancelReserve(String reserve_id, String cancel_reason, String operator, String event, String loading, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // The array is reserve_id, cancel_reason, operator, event; CancelReserveTask reads the
            // event at index 3.
            TaskUtils.executeCacheAsyncTask(new CancelReserveTask(mContext, showDialog, loading), reserve_id, cancel_reason, operator, event);
        } else {
            cancelReserveOut(reserve_id, cancel_reason, operator, event, loading, showDialog);
        }
    }

    private void cancelReserveOut(String reserve_id, String cancel_reason, String operator, String event, String loading, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        // The reservation id is sent under the plain key id, not reserve_id.
        paramJson.put("id", reserve_id);
        paramJson.put("cancel_reason", cancel_reason);
        paramJson.put("operator", operator);
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Reservation/cancelReservationOrder", UrlConfig.URL_RESERVE_CANCLE, params, showDialog);
    }

    /**
     * Paired with cancelReserveOut through UrlConfig.URL_RESERVE_CANCLE.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleReserveCancel(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_RESERVE_CANCLE);
    }

    //催菜
    public void pushFood(String seatId, String event, String loading, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // Only seatId and the event go into the array; PushFoodTask supplies an empty string
            // as the second argument to OkHttpUtilUsage.pushFood.
            TaskUtils.executeCacheAsyncTask(new PushFoodTask(mContext, showDialog, loading), seatId, event);
        } else {
            pushFoodOut(seatId, event, loading, showDialog);
        }
    }

    /**
     * Sends just seat_id to Order/seatHurryDishes.
     */
    private void pushFoodOut(String seatId, String event, String loading, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("seat_id", seatId);
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Order/seatHurryDishes", UrlConfig.URL_PUSH_FOOD, params, showDialog);
    }

    /**
     * Paired with pushFoodOut through UrlConfig.URL_PUSH_FOOD.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handlePushGoods(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_PUSH_FOOD);
    }

    //修改人数
    public void changePersons(String orderId, String persons, String event, String loading, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // The array is orderId, persons, event, read by ChangePersonTask at indexes 0, 1 and
            // 2.
            TaskUtils.executeCacheAsyncTask(new ChangePersonTask(mContext, showDialog, loading), orderId, persons, event);
        } else {
            ChangePersonOut(orderId, persons, event, loading, showDialog);
        }
    }

    /**
     * Capitalised name, unlike the other private builders; it is the method that changePersons
     * calls on the remote route.
     */
    private void ChangePersonOut(String orderid, String persons, String event, String loading, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("order_id", orderid);
        // The new head count goes out under number, the same field name sureOpenSeatout uses for
        // its number argument.
        paramJson.put("number", persons);
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Order/upOrderPersons", UrlConfig.URL_CHECKOUT_UPDATEPERSON, params, showDialog);
    }

    /**
     * Paired with ChangePersonOut through UrlConfig.URL_CHECKOUT_UPDATEPERSON.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleChangePerson(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_CHECKOUT_UPDATEPERSON);
    }

    //搜索开台餐位
    public void searchCheckSeat(String keyword, String active, String loading, String event, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // The array is keyword, active, event; on the LAN route this calls searchCheckSeat
            // rather than searchSeatByKeys.
            TaskUtils.executeAsyncTask(new SearchCheckSeatTask(mContext, showDialog, loading), keyword, active, event);
        } else {
            searchCheckSeatOut(keyword, active, event, loading, showDialog);
        }
    }

    /**
     * Same path and key as searchSeatByKeysOut; its payload differs only by the extra field added
     * next.
     */
    private void searchCheckSeatOut(String keyword, String active, String event, String loading, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        // The fixed pair key = id is the only field that separates this search from
        // searchSeatByKeysOut on the remote route.
        paramJson.put("key", "id");
        paramJson.put("keyword", keyword);
        paramJson.put("active", active);
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Seat/search", UrlConfig.android_app_Seat_search,new Bundle(), showDialog);
    }

    /**
     * Passes the same key as handleSearchSeatByKeysOut, since both remote searches share
     * UrlConfig.android_app_Seat_search.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSearchCheckSeatOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.android_app_Seat_search);
    }

    //取消外卖配送
    public void cancelFnDispatch(String orderId, String reasonId, String reason, String event, String loading, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // The array is orderId, reasonId, reason, event, so CancelFnDispatchTask reads the
            // event at index 3.
            TaskUtils.executeCacheAsyncTask(new CancelFnDispatchTask(mContext, showDialog, loading), orderId, reasonId, reason, event);
        } else {
            cancelFnDispatchOut(orderId, reasonId, reason, event, loading, showDialog);
        }
    }

    /**
     * Maps reasonId to cancel_code and the reason text to cancel_reson.
     */
    private void cancelFnDispatchOut(String orderId, String reasonId, String reason, String event, String loading, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("order_id", orderId);
        paramJson.put("cancel_code", reasonId);
        // The field name is cancel_reson exactly as written; a different spelling would send a
        // different key.
        paramJson.put("cancel_reson", reason);
        sendBaseMessageOut(paramJson, loading, event, "/android_app/takeaway/cancelFnDistribute", UrlConfig.URL_TAKEAWAY_CANCEL_DISPATCH, new Bundle(), showDialog);
    }

    /**
     * Paired with cancelFnDispatchOut through UrlConfig.URL_TAKEAWAY_CANCEL_DISPATCH.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handlecancelFnDispatchOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_TAKEAWAY_CANCEL_DISPATCH);
    }

    //呼叫外卖配送
    public void callFnDispatch(String orderId, String event, String loading, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // The array is orderId then event; CallFnDispatchTask reads the event at index 1.
            TaskUtils.executeCacheAsyncTask(new CallFnDispatchTask(mContext, showDialog, loading), orderId, event);
        } else {
            callFnDispatchOut(orderId, event, loading, showDialog);
        }
    }

    /**
     * Sends only order_id to takeaway/addFnDistribute.
     */
    private void callFnDispatchOut(String orderId, String event, String loading, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("order_id", orderId);
        sendBaseMessageOut(paramJson, loading, event, "/android_app/takeaway/addFnDistribute", UrlConfig.URL_TAKEAWAY_FN_DISPATCH, new Bundle(), showDialog);
    }

    /**
     * Paired with callFnDispatchOut through UrlConfig.URL_TAKEAWAY_FN_DISPATCH.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handlecallFnDispatchOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_TAKEAWAY_FN_DISPATCH);
    }

    //刷新骑手位置
    public void refreshDistance(String orderId, String event, String loading, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // The array is orderId then event, read by RefreshDistancTask at indexes 0 and 1.
            TaskUtils.executeCacheAsyncTask(new RefreshDistancTask(mContext, showDialog, loading), orderId, event);
        } else {
            refreshDistanceOut(orderId, event, loading, showDialog);
        }
    }

    /**
     * Sends order_id to takeaway/getDriverPosition.
     */
    private void refreshDistanceOut(String orderId, String event, String loading, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("order_id", orderId);
        sendBaseMessageOut(paramJson, loading, event, "/android_app/takeaway/getDriverPosition", UrlConfig.URL_TAKEAWAY_REFRESH_DISTANCE, new Bundle(), showDialog);
    }

    /**
     * Paired with refreshDistanceOut through UrlConfig.URL_TAKEAWAY_REFRESH_DISTANCE.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handlerefreshDistanceOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_TAKEAWAY_REFRESH_DISTANCE);
    }

    //获取房间分类
    public void getRoomCategoryBase(String event, String loading, boolean showDialog) throws SQLException {
        if (BooleanConfig.IS_LAN) {//如果是局域网
            // The method declares SQLException although neither branch throws it, so every caller
            // still has to catch or declare it.
            TaskUtils.executeCacheAsyncTask(new RoomCategoryTask(mContext, showDialog, loading), event);
        } else {
            getRoomCategoryOut(event, loading, showDialog);
        }
    }

    /**
     * Fetches room categories from Seat/roomV2 with base fields only.
     */
    private void getRoomCategoryOut(String event, String loading, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Seat/roomV2", UrlConfig.URL_SEAT_CATEGORY, params, showDialog);
    }

    /**
     * Uses handleBaseReturnOut2, as do the room-seat, goods-list and goods-disable handlers; the
     * goods-category handler uses handleBaseReturnOut.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleRoomCategory(Response response) {
        handleBaseReturnOut2(response, UrlConfig.URL_SEAT_CATEGORY);
    }

    //获取房间内餐位
    public void getRoomSeatBase(String event, String loading, boolean showDialog, int page, int limit) {
        if (BooleanConfig.IS_LAN) {
            // Paged: the array is event, page, limit, and RoomSeatBaseTask passes page and limit
            // on as strings.
            TaskUtils.executeCacheAsyncTask(new RoomSeatBaseTask(mContext, showDialog, loading), event, page, limit);
        } else {
            getRoomSeatBaseOut(event, loading, showDialog, page, limit);
        }
    }

    /**
     * page and limit are put as JSON numbers; the LAN route turns the same values into strings.
     */
    private void getRoomSeatBaseOut(String event, String loading, boolean showDialog, int page, int limit) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("page", page);
        paramJson.put("limit", limit);
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Seat/roomSeatV2", UrlConfig.URL_SEAT_BASEINFO, params, showDialog);
    }

    /**
     * Paired with getRoomSeatBaseOut through UrlConfig.URL_SEAT_BASEINFO.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleRoomSeatBase(Response response) {
        handleBaseReturnOut2(response, UrlConfig.URL_SEAT_BASEINFO);
    }

    //获取商品分类
    public void getGoodsCategoryBase(String event, String loading, boolean showDialog) throws SQLException {
        if (BooleanConfig.IS_LAN) {
            // Like getRoomCategoryBase, it declares SQLException that neither branch throws, so
            // callers must handle it.
            TaskUtils.executeCacheAsyncTask(new GoodsCategoryTask(mContext, showDialog, loading), event);
        } else {
            getGoodsCategoryOut(event, loading, showDialog);
        }
    }

    /**
     * Sends base fields only to Goods/categoryV2.
     */
    private void getGoodsCategoryOut(String event, String loading, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Goods/categoryV2", UrlConfig.URL_GOODS_CATEGORY, params, showDialog);
    }

    /**
     * Unlike the room-category reply, this one goes through handleBaseReturnOut, not
     * handleBaseReturnOut2.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleGoodsCategoryOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_GOODS_CATEGORY);
    }

    //获取基础商品列表
    public void getGoodsListBase(String event, String loading, boolean showDialog, int page, int limit) {
        if (BooleanConfig.IS_LAN) {
            // Paged goods list; the array is event, page, limit.
            TaskUtils.executeCacheAsyncTask(new GoodsListBaseTask(mContext, showDialog, loading), event, page, limit);
        } else {
            getGoodsListBaseOut(event, loading, showDialog, page, limit);
        }
    }

    /**
     * page and limit go out as numbers to Goods/getGoodsV2.
     */
    private void getGoodsListBaseOut(String event, String loading, boolean showDialog, int page, int limit) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("page", page);
        paramJson.put("limit", limit);
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Goods/getGoodsV2", UrlConfig.URL_GOODS_BASEINFO, params, showDialog);
    }

    /**
     * Paired with getGoodsListBaseOut through UrlConfig.URL_GOODS_BASEINFO.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleGoodsListOut(Response response) {
        handleBaseReturnOut2(response, UrlConfig.URL_GOODS_BASEINFO);
    }

    //获取seat_activeInfo
    public void getRoomSeatState(String event, String loading, boolean showDialog, String room_id, String seat_id, int page, int limit, int position) {
        if (BooleanConfig.IS_LAN) {
            // The array is event, room_id, seat_id, page, limit, position. RoomSeatStateTask keeps
            // position (index 5) so its own onPostExecute can send it with the result.
            TaskUtils.executeCacheAsyncTask(new RoomSeatStateTask(mContext, showDialog, loading), event, room_id, seat_id, page, limit, position);
        } else {
            getRoomSeatStateOut(event, loading, showDialog, room_id, seat_id, page, limit, position);
        }
    }

    /**
     * The only builder that stores a value in the Bundle, so the reply handler can return a list
     * position along with the data.
     */
    private void getRoomSeatStateOut(String event, String loading, boolean showDialog, String room_id, String seat_id, int page, int limit, int position) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("room_id", room_id);
        paramJson.put("seat_id", seat_id);
        paramJson.put("page", page);
        paramJson.put("limit", limit);
        Bundle params = new Bundle();
        // "" + position turns the int into text; position 3 becomes "3". That matches the String
        // the LAN task sends, so subscribers get a string position on both routes.
        params.putString("EXTRA_POSITION", "" + position);
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Seat/seatActiveV2", UrlConfig.URL_SEAT_STATE, params, showDialog);
    }

    /**
     * Handles seat-state replies itself instead of calling a base handler, because it must also
     * return the stored position to the subscriber.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleRoomSeatStateOut(Response response) {
        // An empty task id means no request can be matched, so the dialog is closed and the server
        // message is shown as a toast, and no event is fired.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, response.getMsg());
        } else {
            // Returns null when the task id was never registered or was already removed, in which
            // case nothing happens.
            ResultInfo info = Config.allChannelMap.get(response.getTaskId());
            if (info != null) {
                Bundle bd = info.getBundle();
                // A stored request without a Bundle is skipped, leaving its map entry in place.
                if (null != bd) {
                    String event = bd.getString("EXTRA_EVENT_NAME");
                    String position = bd.getString("EXTRA_POSITION");
                    // The stored URL must equal URL_SEAT_STATE followed by the event name; for an
                    // event named seat_state it must be URL_SEAT_STATE + "seat_state". Replies to
                    // other requests fail this test and are left alone. A null event name makes
                    // the expected URL end in the text null.
                    if (Config.allChannelMap.containsKey(response.getTaskId()) && (UrlConfig.URL_SEAT_STATE + event).equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                        DialogUtil.dismissDialog();
                        // Fires the raw reply string together with the position, the same pair
                        // RoomSeatStateTask fires on the LAN route.
                        eventBus.fireEvent(event, response.result, position);
                        // The entry is removed only after a match, so a reply for the same task id
                        // is not matched again by this handler.
                        Config.allChannelMap.remove(response.getTaskId());
                    }
                }
            }
        }
    }

    //获取沽清商品列表
    public void getGoodsDisable(String event, String loading, boolean showDialog, String category_id, String goods_id, int page, int limit) {
        if (BooleanConfig.IS_LAN) {
            // The array is event, category_id, goods_id, page, limit, read by GoodsDisableTask at
            // indexes 0 to 4.
            TaskUtils.executeCacheAsyncTask(new GoodsDisableTask(mContext, showDialog, loading), event, category_id, goods_id, page, limit);
        } else {
            getGoodsDisableOut(event, loading, showDialog, category_id, goods_id, page, limit);
        }
    }

    /**
     * Sends category and goods filters plus paging to Goods/goodsDisabledV2.
     */
    private void getGoodsDisableOut(String event, String loading, boolean showDialog, String category_id, String goods_id, int page, int limit) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("category_id", category_id);
        paramJson.put("goods_id", goods_id);
        paramJson.put("page", page);
        paramJson.put("limit", limit);
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Goods/goodsDisabledV2", UrlConfig.URL_GOODS_DISABLE, params, showDialog);
    }

    /**
     * Paired with getGoodsDisableOut through UrlConfig.URL_GOODS_DISABLE.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleGoodsDisableOut(Response response) {
        handleBaseReturnOut2(response, UrlConfig.URL_GOODS_DISABLE);
    }

    //点单
    public void submitOrder(String event, String loading, boolean showDialog, List<CustomBean.GoodsBean> goods, String order_mark, String audit_goods) {
        if (BooleanConfig.IS_LAN) {
            // The goods list is serialised with FastJsonUtil.toJsonString before it is queued, so
            // SubmitOrderTask receives a String at index 1.
            TaskUtils.executeCacheAsyncTask(new SubmitOrderTask(mContext, showDialog, loading), event, FastJsonUtil.toJsonString(goods), order_mark, audit_goods);
        } else {
            submitOrderOut(event, loading, showDialog, goods, order_mark, audit_goods);
        }
    }

    /**
     * Submits changed order goods with a mark and the audit_goods string.
     */
    private void submitOrderOut(String event, String loading, boolean showDialog, List<CustomBean.GoodsBean> goodsList, String mark, String audit_goods) {
        JSONObject paramJson = getBaseParamJsonObject();
        // The value is the JSON text of the list, so goods travels as a string field inside the
        // payload, not as a nested array.
        paramJson.put("goods", FastJsonUtil.toJsonString(goodsList));
        paramJson.put("mark", mark);
        paramJson.put("audit_goods", audit_goods);
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Order/changeOrderGoods", UrlConfig.android_app_Order_changeOrderGoods, params, showDialog);
    }

    /**
     * Paired with submitOrderOut through UrlConfig.android_app_Order_changeOrderGoods.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSubmitOrderOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.android_app_Order_changeOrderGoods);
    }


    //添加结账支付订单
    public void addPayOrder(String event, String loading, boolean showDialog, String master_key, String device_sid, String token, String out_trade_no, String master_id, String platform, String vcode, String device_sn) {
        // No remote route. The array is event followed by eight payment values, and
        // AddPayOrderTask reads them at indexes 1 to 8 in the order of this signature.
        TaskUtils.executeCacheAsyncTask(new AddPayOrderTask(mContext, showDialog, loading), event, master_key, device_sid, token, out_trade_no, master_id, platform, vcode, device_sn);
    }

    //获取退赠菜数据
    public void getBackGiveGoodsData(String event, String loading, boolean showDialog, String type, String seat_id) {
        if (BooleanConfig.IS_LAN) {
            // The array is event, type, seat_id, read by BackGiveGoodsTask at indexes 0 to 2.
            TaskUtils.executeCacheAsyncTask(new BackGiveGoodsTask(mContext, showDialog, loading), event, type, seat_id);
        } else {
            getBackGiveGoodsDataOut(event, loading, showDialog, type, seat_id);
        }
    }

    /**
     * Sends type and seat_id to Order/seatOrderSpecialView.
     */
    private void getBackGiveGoodsDataOut(String event, String loading, boolean showDialog, String type, String seat_id) {
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("type", type);
        paramJson.put("seat_id", seat_id);
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, loading, event, "/android_app/Order/seatOrderSpecialView", UrlConfig.android_app_Order_seatOrderSpecialView, params, showDialog);
    }

    /**
     * Paired with getBackGiveGoodsDataOut through
     * UrlConfig.android_app_Order_seatOrderSpecialView.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleBackGiveGoodsOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.android_app_Order_seatOrderSpecialView);
    }

    //检查同步数据
    public void checkSyncData(String event, String loading, boolean showDialog) {
        if (BooleanConfig.IS_LAN) {
            // Only the event name is queued; CheckSyncTask sends no other arguments.
            TaskUtils.executeCacheAsyncTask(new CheckSyncTask(mContext, showDialog, loading), event);
        } else {
            checkSyncDataOut(event, loading, showDialog);
        }
    }


    /**
     * Public remote builder; it posts base fields to User/getDataUpdateTime.
     */
    public void checkSyncDataOut(String event, String loading, boolean showDialog) {
        JSONObject paramJson = getBaseParamJsonObject();
        Bundle params = new Bundle();
        sendBaseMessageOut(paramJson, loading, event, "/android_app/User/getDataUpdateTime", UrlConfig.URL_CHECK_SYNC, params, showDialog);
    }

    /**
     * Paired with checkSyncDataOut through UrlConfig.URL_CHECK_SYNC.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleCheckSyncDataOut(Response response) {
        handleBaseReturnOut(response, UrlConfig.URL_CHECK_SYNC);
    }

    //登录
    public void loginMethod(String event, String loading, boolean showDialog, String worker_num, String pwd, String master_id) {
        // No remote route. The array is event, worker_num, pwd, master_id, and LoginTask also
        // passes mContext to OkHttpUtilUsage.loginMethod.
        TaskUtils.executeCacheAsyncTask(new LoginTask(mContext, showDialog, loading), event, worker_num, pwd, master_id);
    }

    //获取有赞授权
    public void getYzAuthor(String event, String key, String token) {
        // Never shows a dialog: showDialog is false and the loading text is empty. The array is
        // event, key, token.
        TaskUtils.executeAsyncTask(new YzAuthorTask(mContext, false, ""), event, key, token);
    }

    /**
     * Uses the context given by the caller rather than mContext, and shows no dialog. The array is
     * event, order_id, token.
     */
    public void getCheckInfo(Context context, String event, String order_id, String token) {
        TaskUtils.executeAsyncTask(new PrinterTask(context, false, ""), event, order_id, token);
    }


    /**
     * Fetches print data for an order on a background thread.
     */
    class PrinterTask extends BaseAsyncTask {

        public PrinterTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        /**
         * Each doInBackground below turns its arguments into text with String.valueOf. A null
         * argument therefore becomes the four-letter text null, not a Java null.
         */
        @Override
        protected String doInBackground(Object... params) {
            // The inherited event field is set from index 0 before the request starts.
            event = String.valueOf(params[0]);
            // Passes the order id and token, at indexes 1 and 2, as strings.
            return OkHttpUtilUsage.getPrintInfo(
                    String.valueOf(params[1]),
                    String.valueOf(params[2]));
        }

    }


    /**
     * Fetches the authorisation reply from OkHttpUtilUsage.getYzAuthor.
     */
    class YzAuthorTask extends BaseAsyncTask {

        public YzAuthorTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        /**
         * Reads event at 0, then key at 1 and token at 2.
         */
        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[0]);
            return OkHttpUtilUsage.getYzAuthor(
                    String.valueOf(params[1]),
                    String.valueOf(params[2]));
        }

    }

    /**
     * Runs the login request on a background thread.
     */
    class LoginTask extends BaseAsyncTask {

        public LoginTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        /**
         * It is the only task here that passes mContext into its OkHttpUtilUsage call.
         */
        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[0]);
            // The three credentials at indexes 1 to 3 are forwarded in the order loginMethod
            // queued them.
            return OkHttpUtilUsage.loginMethod(mContext,
                    String.valueOf(params[1]),
                    String.valueOf(params[2]),
                    String.valueOf(params[3]));
        }

    }

    //检查同步数据
    class CheckSyncTask extends BaseAsyncTask {

        public CheckSyncTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        /**
         * Unlike the other tasks, it calls the generic getPostString with a UrlConfig constant
         * instead of a dedicated helper.
         */
        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[0]);
            // An empty map, so the sync-check post carries no request fields of its own.
            Map<String, String> map = new HashMap<>();
            return OkHttpUtilUsage.getPostString(UrlConfig.URL_CHECK_SYNC, map);
        }
    }

    /**
     * Fetches the special order view for a seat.
     */
    class BackGiveGoodsTask extends BaseAsyncTask {

        public BackGiveGoodsTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            // Reads event at 0, type at 1 and seat_id at 2.
            event = String.valueOf(params[0]);
            return OkHttpUtilUsage.getBackGiveGoodsData(
                    String.valueOf(params[1]),
                    String.valueOf(params[2]));
        }

    }

    /**
     * Sends the payment order with eight string fields.
     */
    class AddPayOrderTask extends BaseAsyncTask {

        public AddPayOrderTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            // Event at 0; the eight payment values follow at 1 to 8 in addPayOrder's parameter
            // order.
            event = String.valueOf(params[0]);
            return OkHttpUtilUsage.addPayOrder(
                    String.valueOf(params[1]),
                    String.valueOf(params[2]),
                    String.valueOf(params[3]),
                    String.valueOf(params[4]),
                    String.valueOf(params[5]),
                    String.valueOf(params[6]),
                    String.valueOf(params[7]),
                    String.valueOf(params[8]));
        }

    }

    /**
     * Submits order goods on the LAN route.
     */
    class SubmitOrderTask extends BaseAsyncTask {

        public SubmitOrderTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            // Index 1 is already JSON text, because submitOrder serialised the list before queuing
            // it.
            event = String.valueOf(params[0]);
            return OkHttpUtilUsage.submitOrder(
                    String.valueOf(params[1]),
                    String.valueOf(params[2]),
                    String.valueOf(params[3]));
        }

    }

    /**
     * Fetches the paged list of disabled goods.
     */
    class GoodsDisableTask extends BaseAsyncTask {

        public GoodsDisableTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[0]);
            return OkHttpUtilUsage.getGoodsDisable(
                    String.valueOf(params[1]),
                    String.valueOf(params[2]),
                    String.valueOf(params[3]),
                    String.valueOf(params[4]));
        }

    }

    /**
     * The only task that overrides the post-execution step, so it can fire the event with an extra
     * position argument.
     */
    class RoomSeatStateTask extends BaseAsyncTask {
        /**
         * Written in doInBackground and read back in onPostExecute; it holds the list position as
         * text.
         */
        String position;

        public RoomSeatStateTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        /**
         * Reads event at 0, then room_id, seat_id, page and limit at 1 to 4; position at 5 is kept
         * in the field and not sent.
         */
        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[0]);
            // String.valueOf on the boxed int yields the same text form that the remote route
            // stores in its Bundle.
            position = String.valueOf(params[5]);
            return OkHttpUtilUsage.getSeatState(
                    String.valueOf(params[1]),
                    String.valueOf(params[2]),
                    String.valueOf(params[3]),
                    String.valueOf(params[4]));
        }

        /**
         * Replaces the base post-execution with its own event firing, so the subscriber receives
         * result and position together.
         */
        @Override
        protected void onPostExecute(String result) {
            // Casts mContext to Activity, so a non-Activity context throws ClassCastException
            // here. When the Activity is finished, nothing runs, including dismissing the dialog.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                // An empty or null reply fires no event, but the dialog has already been
                // dismissed.
                if (!StringUtils.isEmpty(result)) {
                    eventBus.fireEvent(event, result, position);
                }
            }
        }

    }

    /**
     * Fetches one page of base goods data.
     */
    class GoodsListBaseTask extends BaseAsyncTask {
        public GoodsListBaseTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[0]);
            return OkHttpUtilUsage.getGoodsListBase(
                    String.valueOf(params[1]),
                    String.valueOf(params[2]));
        }

    }

    /**
     * Fetches goods categories; only the event is read from the array.
     */
    class GoodsCategoryTask extends BaseAsyncTask {

        public GoodsCategoryTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[0]);
            // Takes no arguments, so the result depends only on what
            // OkHttpUtilUsage.getGoodsCategoryBase reads itself.
            return OkHttpUtilUsage.getGoodsCategoryBase();
        }
    }

    /**
     * Fetches one page of room seats; event at 0, page at 1, limit at 2.
     */
    class RoomSeatBaseTask extends BaseAsyncTask {
        public RoomSeatBaseTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[0]);
            return OkHttpUtilUsage.getRoomSeatBase(
                    String.valueOf(params[1]),
                    String.valueOf(params[2]));
        }
    }

    /**
     * Fetches room categories; only the event is read.
     */
    class RoomCategoryTask extends BaseAsyncTask {
        public RoomCategoryTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[0]);
            return OkHttpUtilUsage.getRoomCategoryBase();
        }

    }

    /**
     * Fetches the rider position for a takeaway order.
     */
    class RefreshDistancTask extends BaseAsyncTask {
        public RefreshDistancTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            // Here the event is at index 1 and the order id at 0, the reverse of tasks that put
            // event first; the index must match how refreshDistance built the array.
            event = String.valueOf(params[1]);
            return OkHttpUtilUsage.refreshDistance(String.valueOf(params[0]));
        }

    }

    /**
     * Requests delivery for an order; order id at 0, event at 1.
     */
    class CallFnDispatchTask extends BaseAsyncTask {
        public CallFnDispatchTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[1]);
            return OkHttpUtilUsage.callFnDispatch(String.valueOf(params[0]));
        }

    }

    /**
     * Cancels a delivery with a reason code and text.
     */
    class CancelFnDispatchTask extends BaseAsyncTask {
        public CancelFnDispatchTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            // The event comes last at index 3, after order id, reason code and reason text.
            event = String.valueOf(params[3]);
            return OkHttpUtilUsage.cancelFnDispatch(String.valueOf(params[0]),
                    String.valueOf(params[1]), String.valueOf(params[2]));
        }

    }

    /**
     * Searches open-seat candidates by keyword and active state.
     */
    class SearchCheckSeatTask extends BaseAsyncTask {
        public SearchCheckSeatTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            // Event at index 2, after keyword and active.
            event = String.valueOf(params[2]);
            return OkHttpUtilUsage.searchCheckSeat(String.valueOf(params[0]),
                    String.valueOf(params[1]));
        }

    }

    /**
     * Changes the head count of an order; event at index 2.
     */
    class ChangePersonTask extends BaseAsyncTask {
        public ChangePersonTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[2]);
            return OkHttpUtilUsage.changePersons(String.valueOf(params[0]),
                    String.valueOf(params[1]));
        }

    }

    /**
     * Sends a hurry request for a seat.
     */
    class PushFoodTask extends BaseAsyncTask {
        public PushFoodTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[1]);
            // The second argument is always an empty string; only the seat id comes from the
            // caller.
            return OkHttpUtilUsage.pushFood(String.valueOf(params[0]), "");
        }

    }

    /**
     * Cancels a reservation; reservation id, reason and operator at 0 to 2.
     */
    class CancelReserveTask extends BaseAsyncTask {
        public CancelReserveTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[3]);
            return OkHttpUtilUsage.cancelReserveOrder(String.valueOf(params[0]), String.valueOf(params[1]), String.valueOf(params[2]));
        }

    }

    /**
     * Opens a seat from a reservation; event at index 3.
     */
    class ReserveOpenSeatTask extends BaseAsyncTask {
        public ReserveOpenSeatTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[3]);
            return OkHttpUtilUsage.openReserveOrder(String.valueOf(params[0]), String.valueOf(params[1]), String.valueOf(params[2]));
        }

    }

    /**
     * Opens a seat; seat_id, number and mark at 0 to 2, event at 3.
     */
    class SureOpenSeatTask extends BaseAsyncTask {
        public SureOpenSeatTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[3]);
            return OkHttpUtilUsage.sureOpenSeat(String.valueOf(params[0]), String.valueOf(params[1]), String.valueOf(params[2]));
        }

    }

    /**
     * Fetches a staff token through OkHttpUtilRed.
     */
    class StaffTokenTask extends BaseAsyncTask {
        /**
         * Uses the two-argument base constructor, so no loading text is given.
         */
        public StaffTokenTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[0]);
            // url and key are read at indexes 1 and 2, after the event.
            return OkHttpUtilRed.getRestToken(String.valueOf(params[1]), String.valueOf(params[2]));
        }

    }

    /**
     * Runs the update check; only the event is read.
     */
    class CheckAppVersionTask extends BaseAsyncTask {
        public CheckAppVersionTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[0]);
            return OkHttpUtilUsage.checkAppUpdate();
        }

    }

    /**
     * Fetches the checkout detail; the event is first in its array.
     */
    class CheckOutDetailTask extends BaseAsyncTask {
        public CheckOutDetailTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            // The LAN array here is event, seatId, orderId, view_mode, which differs from the
            // public method's parameter order.
            event = String.valueOf(params[0]);
            return OkHttpUtilUsage.getCheckoutDetail(String.valueOf(params[1]), String.valueOf(params[2]), String.valueOf(params[3]));
        }

    }

    /**
     * Fetches seats filtered by active state.
     */
    class SeatInfoTask extends BaseAsyncTask {
        public SeatInfoTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            // Event at index 1, the actives filter at 0.
            event = String.valueOf(params[1]);
            return OkHttpUtilUsage.getSeatByActive(String.valueOf(params[0]));
        }

    }

    /**
     * Resolves a scanned code into seat information.
     */
    class ScanSeatInfoTask extends BaseAsyncTask {
        public ScanSeatInfoTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[1]);
            return OkHttpUtilUsage.scanSeatInfo(String.valueOf(params[0]));
        }

    }

    /**
     * Searches seats by keyword and active state; event at index 2.
     */
    class SearchSeatByKeysTask extends BaseAsyncTask {
        public SearchSeatByKeysTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[2]);
            return OkHttpUtilUsage.searchSeatByKeys(String.valueOf(params[0]), String.valueOf(params[1]));
        }

    }

    /**
     * Fetches the paged call-center message list.
     */
    class CenterMessageTask extends BaseAsyncTask {
        /**
         * The one-argument base constructor leaves dialog and loading text to the base defaults.
         */
        public CenterMessageTask(Context mContext) {
            super(mContext);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[3]);
            // Each number is printed and parsed back: start 1500 becomes "1500" and then 1500L. A
            // null would become "null" and make Long.valueOf throw NumberFormatException.
            return OkHttpUtilUsage.getCallList(Long.valueOf(String.valueOf(params[0]))
                    , Integer.valueOf(String.valueOf(params[1])), Integer.valueOf(String.valueOf(params[2])));
        }

    }

    /**
     * Deletes call-center messages; ids at 0, event at 1.
     */
    class DeleteCallCenterMessageTask extends BaseAsyncTask {
        public DeleteCallCenterMessageTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[1]);
            return OkHttpUtilUsage.deleteCallMessage(String.valueOf(params[0]));
        }
    }

    /**
     * Marks call-center messages as handled; ids at 0, event at 1.
     */
    class DealCallCenterMessageTask extends BaseAsyncTask {
        public DealCallCenterMessageTask(Context mContext, boolean isShowDialog, String loadingText) {
            super(mContext, isShowDialog, loadingText);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[1]);
            return OkHttpUtilUsage.dealCallMessage(String.valueOf(params[0]));
        }
    }

    /**
     * Runs the non-card snack checkout with seven string values.
     */
    class SnackCheckOutByCashTypeTask extends BaseAsyncTask {

        public SnackCheckOutByCashTypeTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            // Event at index 7; the values at 0 to 6 are passed to snackCheckoutByCash in the
            // public method's order.
            event = String.valueOf(params[7]);
            return OkHttpUtilUsage.snackCheckoutByCash(String.valueOf(params[0]),
                    String.valueOf(params[1]), String.valueOf(params[2])
                    , String.valueOf(params[3]), String.valueOf(params[4]), String.valueOf(params[5]), String.valueOf(params[6]));
        }
    }

    /**
     * Fetches custom payment types; only the event is read.
     */
    class SnackCustomPayItems extends BaseAsyncTask {

        public SnackCustomPayItems(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[0]);
            return OkHttpUtilUsage.getSnackCustomPayItems();
        }
    }

    /**
     * Runs the member-card snack checkout; event at index 3.
     */
    class SnackPayMemberCardTask extends BaseAsyncTask {
        public SnackPayMemberCardTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[3]);
            return OkHttpUtilUsage.snackPayMemberCard(String.valueOf(params[0]),
                    String.valueOf(params[1]),
                    String.valueOf(params[2]));
        }
    }

    /**
     * Applies the wipe-off amount; event at index 2.
     */
    class SnackMoLingTask extends BaseAsyncTask {
        public SnackMoLingTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[2]);
            return OkHttpUtilUsage.snackWipePrice(String.valueOf(params[0]),
                    String.valueOf(params[1]));
        }
    }

    /**
     * Fetches privilege plans; event at index 1.
     */
    class SnackPrivilgeListTask extends BaseAsyncTask {

        public SnackPrivilgeListTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[1]);
            return OkHttpUtilUsage.getSnackPrivilgeList(String.valueOf(params[0]));
        }
    }

    /**
     * Looks up a voucher; event at index 2.
     */
    class SnackSearchDiscountTask extends BaseAsyncTask {
        public SnackSearchDiscountTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[2]);
            return OkHttpUtilUsage.searchSnackDiscountInfo(String.valueOf(params[0]),
                    String.valueOf(params[1]));
        }
    }

    /**
     * Fetches the privilege-adjusted price; event at index 2.
     */
    class SnackPrivilgePriceTask extends BaseAsyncTask {

        public SnackPrivilgePriceTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[2]);
            return OkHttpUtilUsage.getSnackPrivilgePriceData(String.valueOf(params[0]),
                    String.valueOf(params[1]));
        }
    }

    /**
     * Applies cash coupons; event at index 2.
     */
    class SnackCouponUseTask extends BaseAsyncTask {

        public SnackCouponUseTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[2]);
            return OkHttpUtilUsage.useSnackCashCoupon(String.valueOf(params[0]),
                    String.valueOf(params[1]));
        }
    }

    /**
     * Fetches cash coupons; only the event is read.
     */
    class SnackCouponListTask extends BaseAsyncTask {

        public SnackCouponListTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[0]);
            return OkHttpUtilUsage.getSnackCashCouponList();
        }
    }

    /**
     * Cancels a discount type; event at index 2.
     */
    class CancelSnackDiscountTask extends BaseAsyncTask {
        public CancelSnackDiscountTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[2]);
            return OkHttpUtilUsage.cancelSnackDiscount(String.valueOf(params[0]),
                    String.valueOf(params[1]));
        }
    }

    /**
     * Public, unlike most task classes here, so code outside the package can name it, though an
     * instance still needs a CommonTask.
     */
    public class SnackGetCheckOrderIdTask extends BaseAsyncTask {
        public SnackGetCheckOrderIdTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            // Event at index 4, after goods, money, mark and seat at 0 to 3.
            event = String.valueOf(params[4]);
            return OkHttpUtilUsage.getSnackCheckoutId(String.valueOf(params[0]),
                    String.valueOf(params[1]), String.valueOf(params[2])
                    , String.valueOf(params[3]));
        }
    }

    /**
     * Public like SnackGetCheckOrderIdTask; it searches members for a snack order, with sid at 0
     * and order id at 1.
     */
    public class MemberSnackSearchTask extends BaseAsyncTask {
        public MemberSnackSearchTask(Context mContext, boolean isShowDialog) {
            super(mContext, isShowDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            event = String.valueOf(params[2]);
            return OkHttpUtilUsage.memberSnackSearchSid(String.valueOf(params[0]),
                    String.valueOf(params[1]));
        }
    }


}
