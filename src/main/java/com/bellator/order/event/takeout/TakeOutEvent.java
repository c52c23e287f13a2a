/*
 * Sends the takeout screen's requests and, for the LAN path, hands the replies back to
 * TakeOutActivity and its tab fragments. The requests cover order counts, paged order lists, order
 * detail, state changes, checkout, cancellation, WeChat Pay and Alipay payments, and
 * payment-status queries. Each request method runs the same steps in order: return with a toast if
 * there is no network, build a Bundle and pass it to setParams and setUrl, then register a
 * ResultInfo in the shared static Config.allChannelMap under a fresh UUID task_id. It then
 * branches on BooleanConfig.IS_LAN: on LAN it passes a NetTask with doInUI and onErray callbacks
 * to onEventOccured, except the count, which uses TakeoutCountTask. Otherwise it packs the same
 * values into a JSON envelope under custom_content and passes it to sendOutMessage, with no
 * callback attached here.
 */
package com.bellator.order.event.takeout;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bellator.order.activity.fragment.TakeOutFragment;
import com.bellator.order.activity.home.takeout.TakeOutActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.globle.GlobalData;
import com.bellator.order.data.takeout.TakeOutDetail;
import com.bellator.order.data.takeout.TakeoutListBean;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.TaskUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All public methods return nothing; results reach the screen only through the NetTask callbacks,
 * TakeoutCountTask, or whatever later handles the message sent by sendOutMessage.
 */
public class TakeOutEvent extends BaseEvent {

    /**
     * Typed reference to the same object passed to the superclass, kept so callbacks can call
     * TakeOutActivity-specific handlers such as setTakeOutChange and getAdapter.
     */
    private TakeOutActivity activity;
    private String TAG = "TakeOutEvent";

    public TakeOutEvent(BaseActivity baseActivity) {
        super(baseActivity);
        // The cast throws ClassCastException if the event is built with any BaseActivity other
        // than TakeOutActivity, so this class can only serve that screen.
        activity = (TakeOutActivity) baseActivity;
    }

    /**
     * 获取外卖列表数量
     *
     * @param active
     */
    public void getTakeOutCount(String active) {
        // The same guard opens every request method: with no network nothing is registered in
        // allChannelMap, no dialog is shown, and the caller gets no callback.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // A random UUID keys this request in Config.allChannelMap and is also sent as task_id in
        // the remote message, so the registered ResultInfo and the outgoing message share one
        // identifier.
        String task_id = UUID.randomUUID().toString();
        Bundle params = new Bundle();
        params.putString("active", active);
        setParams(params);
        setUrl(UrlConfig.URL_TAKEAWAY_COUNT);

        ResultInfo resultInfo = new ResultInfo();
        // The stored url is the count URL with "takeout" appended, so it differs from the URL
        // passed to setUrl; the pay methods use the same suffix, while list, detail, state change,
        // checkout and cancel store the plain URL.
        resultInfo.setUrl(UrlConfig.URL_TAKEAWAY_COUNT + "takeout");
        // Unlike the other methods, no Bundle is attached to this ResultInfo, so it carries only
        // the url.
        Config.allChannelMap.put(task_id, resultInfo);

        if (BooleanConfig.IS_LAN) {
            Log.d(TAG, "局域网");
            // The LAN path for the count skips onEventOccured and the NetTask callbacks; active
            // becomes params[0] of TakeoutCountTask, which fetches the count off the UI thread.
            TaskUtils.executeAsyncTask(new TakeoutCountTask(), active);
        } else {
            Log.d(TAG, "外网");
            try {
                // Remote envelope: api names the server endpoint, param holds the request fields
                // plus staff_id from userinfo, and task_id, platform "cmember" and action
                // "android.api" sit beside it. The whole object is nested under custom_content.
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Takeaway/takeawayCount");

                JSONObject paramJson = new JSONObject();
                paramJson.put("active", active);
                paramJson.put("staff_id", userinfo.getId());

                msgJson.put("param", paramJson);
                msgJson.put("task_id", task_id);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params2 = new JSONObject();
                params2.put("custom_content", msgJson);
                sendOutMessage(params2.toString());
            } catch (Exception e) {
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取外卖列表
     *
     * @param active
     * @param page
     * @param limit
     */
    public void getTakeOutLists(final int tabIndex, String active, final int page, final int limit, boolean needDialog) {

        // A list request with no network also leaves the tab's loading flag untouched, because
        // setLoading(false) is only reached through the callbacks below.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }



        final String task_id = UUID.randomUUID().toString();
        Bundle params = new Bundle();
        params.putString("active", active);
        // Bundle values must be strings, so page and limit are turned into text here, while the
        // remote JSON below puts them as numbers; for example, page 2 is sent as "2" on LAN and as
        // 2 remotely.
        params.putString("page", "" + page);
        params.putString("limit", "" + limit);

        setParams(params);
        setUrl(UrlConfig.URL_TAKEAWAY_LIST);

        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(UrlConfig.URL_TAKEAWAY_LIST);
        resultInfo.setBundle(params);
        Config.allChannelMap.put(task_id, resultInfo);
        // needDialog lets callers such as pull-to-refresh or paging load without a blocking
        // dialog; the dismissals below run either way.
        if (needDialog) {
            DialogUtil.showDialog(activity, "获取外卖订单中...");
        }


        if (BooleanConfig.IS_LAN) {
            Log.d(TAG, "局域网");
            onEventOccured(new NetTask(activity) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    Log.d(TAG, "response:" + response.result);
                    DialogUtil.dismissDialog();

                    /*
                     * 刷新数据
                     */
                    // The tab that asked, which may no longer be the one shown.
                    TakeOutFragment mTakeOutLazyFragment = activity.getAdapter().getFragment(tabIndex);
                    // Loading is cleared before the success check, so the tab becomes ready for
                    // another page request whether or not the reply succeeded.
                    mTakeOutLazyFragment.setLoading(false);
                    if (response.success) {
                        // The whole reply body is parsed as a TakeoutListBean and handed to the
                        // fragment, which decides how to merge it with the rows it already holds.
                        TakeoutListBean mTakeoutListBean = FastJsonUtil.model(response.result, TakeoutListBean.class);
                        mTakeOutLazyFragment.setListData(mTakeoutListBean);
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }


                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    // The error path clears the same tab's loading flag as doInUI, so a failed
                    // page fetch does not leave the tab stuck waiting.
                    activity.getAdapter().getFragment(tabIndex).setLoading(false);
                    ToastUtil.showToast(activity, response.getMsg());
                }
            });
        } else {
            Log.d(TAG, "外网");
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Takeaway/takeawayList");

                JSONObject paramJson = new JSONObject();
                paramJson.put("active", active);
                // Here page and limit go in as JSON numbers, not the strings put in the Bundle
                // above.
                paramJson.put("page", page);
                paramJson.put("limit", limit);
                paramJson.put("staff_id", userinfo.getId());

                msgJson.put("param", paramJson);
                msgJson.put("task_id", task_id);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params2 = new JSONObject();
                params2.put("custom_content", msgJson);
                sendOutMessage(params2.toString());
            } catch (Exception e) {
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取外卖详情
     */
    public void getTakeOutDetail(String id, final int tabIndex, boolean needDialog) {

        // The detail request keeps the list's order: network check, Bundle with just id,
        // ResultInfo registration, optional dialog, then the LAN or remote branch.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        final String task_id = UUID.randomUUID().toString();
        Bundle params = new Bundle();
        params.putString("id", id);

        setParams(params);
        setUrl(UrlConfig.URL_TAKEAWAY_DETAIL);

        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(UrlConfig.URL_TAKEAWAY_DETAIL);
        resultInfo.setBundle(params);
        Config.allChannelMap.put(task_id, resultInfo);
        // The dialog text differs from the list's, but it is dismissed the same way in doInUI,
        // onErray and the catch below.
        if (needDialog) {
            DialogUtil.showDialog(activity, "获取订单详情中...");
        }


        if (BooleanConfig.IS_LAN) {
            Log.d(TAG, "局域网");
            onEventOccured(new NetTask(activity) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    Log.d(TAG, "response:" + response.result);
                    DialogUtil.dismissDialog();

                    /*
                     * 刷新数据
                     */
                    if (response.success) {
                        // The parsed detail goes to the adapter of whichever fragment is current
                        // when the reply arrives, not the fragment at tabIndex; setExpandList uses
                        // it to fill the expanded rows.
                        TakeOutDetail mTakeOutDetail = FastJsonUtil.model(response.result, TakeOutDetail.class);
                        activity.getAdapter().getCurrentFragment().getmTakeOutLazyAdapter().setExpandList(mTakeOutDetail);
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }


                }

                @Override
                public void onErray(Response response) {
                    // On failure the expanded area is not changed; only the dialog is closed and
                    // the server message is shown.
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    ToastUtil.showToast(activity, response.getMsg());
                }
            });
        } else {
            Log.d(TAG, "外网");
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Takeaway/takeawayView");

                JSONObject paramJson = new JSONObject();
                paramJson.put("id", id);
                paramJson.put("staff_id", userinfo.getId());

                msgJson.put("param", paramJson);
                msgJson.put("task_id", task_id);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params2 = new JSONObject();
                params2.put("custom_content", msgJson);
                sendOutMessage(params2.toString());
            } catch (Exception e) {
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }

    }

    /**
     * 改变外卖状态
     *
     * @param is_print
     */
    public void changeOrderState(String takeOutOrderId, String active, boolean is_print) {
        // Changes an order's active state; the dialog below is always shown, since there is no
        // needDialog flag.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        final String task_id = UUID.randomUUID().toString();
        Bundle params = new Bundle();
        params.putString("id", takeOutOrderId);
        params.putString("active", active);
        // On LAN is_print travels as the string "1" or "0"; the remote JSON puts the raw boolean
        // instead.
        params.putString("is_print", is_print ? "1" : "0");
        setParams(params);
        setUrl(UrlConfig.URL_TAKEAWAY_STATE_CHANGE);

        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(UrlConfig.URL_TAKEAWAY_STATE_CHANGE);
        resultInfo.setBundle(params);
        Config.allChannelMap.put(task_id, resultInfo);
        // The LAN doInUI does not dismiss this dialog; it passes the whole Response to
        // setTakeOutChange, while onErray and the catch dismiss it directly.
        DialogUtil.showDialog(activity, "处理中...");

        if (BooleanConfig.IS_LAN) {
            Log.d(TAG, "局域网");
            onEventOccured(new NetTask(activity) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    Log.d(TAG, "response:" + response.result);


                    // Success and failure are both passed on unchecked, so setTakeOutChange must
                    // read response.success itself.
                    activity.setTakeOutChange(response);

                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    ToastUtil.showToast(activity, response.getMsg());
                }
            });
        } else {
            Log.d(TAG, "外网");
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Takeaway/takeawayActivChange");

                JSONObject paramJson = new JSONObject();
                paramJson.put("id", takeOutOrderId);
                paramJson.put("active", active);
                // The remote message carries is_print as a JSON boolean, unlike the "1"/"0" string
                // in the Bundle.
                paramJson.put("is_print", is_print);
                paramJson.put("staff_id", userinfo.getId());

                msgJson.put("param", paramJson);
                msgJson.put("task_id", task_id);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params2 = new JSONObject();
                params2.put("custom_content", msgJson);
                sendOutMessage(params2.toString());
            } catch (Exception e) {
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }

    }

    /**
     * 外卖订单现金或支付结账
     *
     * @param realPrice
     * @param takeOrderId
     * @param checkType
     * @param is_print
     */
    public void takeoutOrderCheck(String realPrice, String takeOrderId, String checkType,
                                  boolean is_print) {
        // Checks out a takeout order by cash or another payment type named in checkType; realPrice
        // is passed through as text, with no parsing or range check here.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        final String task_id = UUID.randomUUID().toString();
        Bundle params = new Bundle();
        params.putString("order_id", takeOrderId);
        // wipePrice is fixed at "0" and privilegeBeans is empty, both on LAN and remotely, so this
        // path never sends a write-off amount or discounts.
        params.putString("wipePrice", "0");
        params.putString("realPrice", realPrice);
        // staff_id and device_sid come from userinfo; on LAN they go in the Bundle, while the
        // other methods add staff_id only to the remote JSON.
        params.putString("staff_id", userinfo.getId());
        params.putString("device_sid", userinfo.getDevice_sn());
        params.putString("privilegeBeans", "");
        params.putString("checkType", checkType);
        params.putString("from", "androidapp");
        // notPrintCheck is the inverse of is_print: true gives "0", false gives "1". The same mapping
        // is repeated in the remote JSON and must stay in step with it.
        params.putString("notPrintCheck", is_print ? "0" : "1");
        setParams(params);
        setUrl(UrlConfig.URL_TAKEAWAY_CHECKOUT);

        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(UrlConfig.URL_TAKEAWAY_CHECKOUT);
        resultInfo.setBundle(params);
        Config.allChannelMap.put(task_id, resultInfo);
        // As with state changes, the LAN doInUI leaves this dialog for setChByTakeOutCash to
        // handle; only onErray and the catch dismiss it here.
        DialogUtil.showDialog(activity, "处理中...");

        if (BooleanConfig.IS_LAN) {
            Log.d(TAG, "局域网");
            onEventOccured(new NetTask(activity) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    Log.d(TAG, "response:" + response.result);


                    // The full Response, success or not, goes to setChByTakeOutCash.
                    activity.setChByTakeOutCash(response);

                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    ToastUtil.showToast(activity, response.getMsg());
                }
            });
        } else {
            Log.d(TAG, "外网");
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Takeaway/takeawayCheckOut");

                JSONObject paramJson = new JSONObject();
                paramJson.put("order_id", takeOrderId);
                paramJson.put("wipePrice", "0");
                paramJson.put("realPrice", realPrice);
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("privilegeBeans", "");
                paramJson.put("checkType", checkType);
                paramJson.put("from", "androidapp");
                paramJson.put("notPrintCheck", is_print ? "0" : "1");

                msgJson.put("param", paramJson);
                msgJson.put("task_id", task_id);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params2 = new JSONObject();
                params2.put("custom_content", msgJson);
                sendOutMessage(params2.toString());
            } catch (Exception e) {
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * 微信支付
     *
     * @param total_fee    价格
     * @param mOrderId
     * @param takeOrderId
     */
    public void payWeiXin(String total_fee, String mOrderId, String takeOrderId) {
        // Starts a WeChat payment for mOrderId; takeOrderId travels only in the LAN Bundle and is
        // not part of the remote param.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        // vcode is the current time string with a fixed suffix appended and is logged; the same
        // value is sent on both paths, and the result queries take a vcode from their caller
        // instead of building one.
        String vcode = StringUtils.getCurTimeStr() + "95536";
        LogUtil.d(TAG, "vcode:" + vcode);

        // This try, unlike the other methods, also wraps the Bundle and ResultInfo setup, so any
        // exception before sending also closes the dialog.
        try {
            final String task_id = UUID.randomUUID().toString();
            Bundle params = new Bundle();

            // task_id is sent inside the LAN Bundle as well as used as the map key, so on this
            // path the request itself carries its own identifier.
            params.putString("task_id", task_id);
            params.putString("subject", "店内支付");
            params.putString("platform_id", mOrderId);
            params.putString("platform", "client_scan_seat");
            params.putString("vcode", vcode);
            // version and device_sn from GlobalData appear only in the LAN Bundle; the remote
            // param carries staff_id instead.
            params.putString("version", CommonUtils.getVersionName(activity));
            params.putString("total_fee", total_fee);
            params.putString("device_sn", GlobalData.getDeviceSId());
            params.putString("device_sid", userinfo.getDevice_sn());
            params.putString("takeOrderId", takeOrderId);

            setUrl(UrlConfig.android_app_CApiPay_weiXinPay);
            setParams(params);

            ResultInfo resultInfo = new ResultInfo();
            resultInfo.setUrl(UrlConfig.android_app_CApiPay_weiXinPay + "takeout");
            resultInfo.setBundle(params);
            Config.allChannelMap.put(task_id, resultInfo);

            DialogUtil.showDialog(activity, "加载中...");

            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {

                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // Both outcomes go to setPayWeiXin, and doInUI does not close the "加载中..."
                        // dialog itself.
                        activity.setPayWeiXin(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                JSONObject msgJson = new JSONObject();
                // The remote endpoint comes from a UrlConfig constant here, whereas payAlipay
                // writes its path as a literal string.
                msgJson.put("api", UrlConfig.api_app_CApiPay_weiXinPay);

                JSONObject paramJson = new JSONObject();
                paramJson.put("subject", "店内支付");
                paramJson.put("platform", "client_scan_seat");
                paramJson.put("platform_id", mOrderId);
                paramJson.put("vcode", vcode);
                paramJson.put("total_fee", total_fee);
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());

                msgJson.put("task_id", task_id);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params2 = new JSONObject();
                params2.put("custom_content", msgJson);
                sendOutMessage(params2.toString());
            }
        } catch (Exception e) {
            DialogUtil.dismissDialog();
            e.printStackTrace();
        }
    }

    /**
     * 支付宝支付
     *
     * @param total_fee
     * @param mOrderId
     * @param takeOrderId
     */
    public void payAlipay(String total_fee, String mOrderId, String takeOrderId) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        // Built like payWeiXin's vcode: the current time string with a different fixed suffix,
        // logged and sent unchanged on both paths.
        String vcode = StringUtils.getCurTimeStr() + "12345";
        LogUtil.d(TAG, "vcode:" + vcode);


        final String task_id = UUID.randomUUID().toString();
        Bundle params = new Bundle();

        params.putString("task_id", task_id);
        params.putString("subject", "店内支付");
        params.putString("platform", "client_scan_seat");
        params.putString("platform_id", mOrderId);
        params.putString("vcode", vcode);
        params.putString("takeOrderId", takeOrderId);
        // The empty-string concatenation keeps total_fee as given, and also turns a null total_fee
        // into the text "null" instead of storing null.
        params.putString("total_fee", "" + total_fee);
        // goods_json is sent empty on both paths, so no item list goes with the payment.
        params.putString("goods_json", "");
        params.putString("device_sid", userinfo.getDevice_sn());
        params.putString("device_sn", GlobalData.getDeviceSId());


        setParams(params);
        setUrl(UrlConfig.android_app_CApiPay_aliPay);

        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(UrlConfig.android_app_CApiPay_aliPay + "takeout");
        resultInfo.setBundle(params);
        Config.allChannelMap.put(task_id, resultInfo);

        // Unlike payWeiXin, the Bundle and ResultInfo setup run before and outside any try, so an
        // exception there propagates to the caller with the dialog not yet shown.
        DialogUtil.showDialog(activity, "加载中...");

        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    // The whole Response goes to setPayAlipay; closing the dialog on success is
                    // left to that method.
                    activity.setPayAlipay(response);
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/CApiPay/aliPay");

                JSONObject paramJson = new JSONObject();
                paramJson.put("subject", "店内支付");
                paramJson.put("platform_id", mOrderId);
                paramJson.put("platform", "client_scan_seat");
                paramJson.put("vcode", vcode);
                paramJson.put("total_fee", total_fee);
                paramJson.put("goods_json", "");
                paramJson.put("device_sn", GlobalData.getDeviceSId());
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());
                msgJson.put("task_id", task_id);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params2 = new JSONObject();
                params2.put("custom_content", msgJson);
                sendOutMessage(params2.toString());
            } catch (JSONException e) {
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * 外卖订单作废
     *
     * @param id
     * @param cancel_reason
     */
    public void cancelTakeOrder(String id, String cancel_reason) {
        // Cancels a takeout order with a reason; both values are sent as given, with no empty
        // check here.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        final String task_id = UUID.randomUUID().toString();
        Bundle params = new Bundle();
        params.putString("id", id);
        params.putString("cancel_reason", cancel_reason);
        setParams(params);
        setUrl(UrlConfig.URL_TAKEAWAY_CANCEL);

        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(UrlConfig.URL_TAKEAWAY_CANCEL);
        resultInfo.setBundle(params);
        Config.allChannelMap.put(task_id, resultInfo);
        // The dialog is always shown; the LAN doInUI leaves it to setCancelTakeOut, while onErray
        // and the catch dismiss it.
        DialogUtil.showDialog(activity, "处理中...");

        if (BooleanConfig.IS_LAN) {
            Log.d(TAG, "局域网");
            onEventOccured(new NetTask(activity) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    Log.d(TAG, "response:" + response.result);


                    // As with the other state-changing calls, the unchecked Response goes to the
                    // activity, which must check success.
                    activity.setCancelTakeOut(response);


                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    ToastUtil.showToast(activity, response.getMsg());
                }
            });
        } else {
            Log.d(TAG, "外网");
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Takeaway/takeawayActivCancel");

                JSONObject paramJson = new JSONObject();
                paramJson.put("id", id);
                paramJson.put("cancel_reason", cancel_reason);
                paramJson.put("staff_id", userinfo.getId());

                msgJson.put("param", paramJson);
                msgJson.put("task_id", task_id);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params2 = new JSONObject();
                params2.put("custom_content", msgJson);
                sendOutMessage(params2.toString());
            } catch (Exception e) {
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }

    }

    /**
     * 微信支付查询
     *
     * @param vcode
     * @param mOrderId
     * @param takeOrderId
     * @param realPrice
     */
    public void payWeiXinResult(String vcode, String mOrderId, String takeOrderId, String realPrice) {
        // Queries a WeChat payment's status using the vcode and mOrderId the caller passes in. No
        // dialog is shown, so it can be called repeatedly without stacking dialogs.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        final String task_id = UUID.randomUUID().toString();
        Bundle params = new Bundle();

        params.putString("task_id", task_id);
        params.putString("platform", "client_scan_seat");
        params.putString("vcode", vcode);
        // realPrice and takeOrderId ride only in the LAN Bundle; the remote param sends neither.
        params.putString("realPrice", realPrice);
        params.putString("platform_id", mOrderId);
        params.putString("takeOrderId", takeOrderId);
        params.putString("device_sid", userinfo.getDevice_sn());


        setParams(params);
        setUrl(UrlConfig.android_app_CApiPay_weiXinOrderQuery);

        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(UrlConfig.android_app_CApiPay_weiXinOrderQuery + "takeout");
        resultInfo.setBundle(params);
        Config.allChannelMap.put(task_id, resultInfo);

        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    // Every reply, whatever its success flag, goes to setPayWeiXinReSult.
                    activity.setPayWeiXinReSult(response);
                }

                // With no dialog opened by this method, the error path only shows a toast and
                // calls no dismiss.
                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            try {
                JSONObject msgJson = new JSONObject();
                // Like payWeiXin, the endpoint comes from a UrlConfig constant rather than a
                // literal path.
                msgJson.put("api", UrlConfig.api_app_CApiPay_weiXinOrderQuery);

                JSONObject paramJson = new JSONObject();
                paramJson.put("platform", "client_scan_seat");
                paramJson.put("platform_id", mOrderId);
                paramJson.put("vcode", vcode);
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());

                msgJson.put("task_id", task_id);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params2 = new JSONObject();
                params2.put("custom_content", msgJson);
                sendOutMessage(params2.toString());
            } catch (Exception e) {
                // Any exception is only printed; the caller gets no toast and no callback, so the
                // query simply ends.
                e.printStackTrace();
            }
        }
    }

    /**
     * 支付宝支付结果查询
     *
     * @param vcode
     * @param mOrderId
     * @param takeOrderId
     * @param realPrice
     */
    public void payAlipayResult(String vcode, String mOrderId, String takeOrderId, String realPrice) {
        // The Alipay counterpart of payWeiXinResult: same inputs, no dialog, and it adds the fixed
        // subject to both the Bundle and the remote param.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        final String task_id = UUID.randomUUID().toString();
        Bundle params = new Bundle();

        params.putString("task_id", task_id);
        params.putString("platform", "client_scan_seat");
        params.putString("realPrice", realPrice);
        params.putString("platform_id", mOrderId);
        params.putString("takeOrderId", takeOrderId);
        params.putString("vcode", vcode);
        params.putString("device_sid", userinfo.getDevice_sn());
        params.putString("subject", "店内支付");


        setParams(params);
        setUrl(UrlConfig.android_app_CApiPay_aliOrderQuery);

        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(UrlConfig.android_app_CApiPay_aliOrderQuery + "takeout");
        resultInfo.setBundle(params);
        Config.allChannelMap.put(task_id, resultInfo);

        // The LAN reply goes to setPayAlipayReSult, and the error path only toasts, as with the
        // WeChat query.
        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    activity.setPayAlipayReSult(response);
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/CApiPay/aliOrderQuery");

                JSONObject paramJson = new JSONObject();
                paramJson.put("platform", "client_scan_seat");
                paramJson.put("platform_id", mOrderId);
                paramJson.put("vcode", vcode);
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("subject", "店内支付");

                msgJson.put("task_id", task_id);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");

                JSONObject params2 = new JSONObject();
                params2.put("custom_content", msgJson);
                sendOutMessage(params2.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 外卖数量查询
     */
    class TakeoutCountTask extends AsyncTask<String, Void, String> {
        /**
         * Background count fetch used only by getTakeOutCount's LAN path; onPreExecute adds
         * nothing to the base call.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the active value passed to executeAsyncTask; the HTTP call runs on the
            // background thread and its string result goes to onPostExecute.
            return OkHttpUtilUsage.getTakeOutNum(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty result is dropped, so handleTakeoutCount runs only with a non-empty
            // body and the count is left as it was after a failed fetch.
            if (!StringUtils.isEmpty(result)) {
                activity.handleTakeoutCount(result);
            }
        }
    }
}
