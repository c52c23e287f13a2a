/*
 * Takes a WangPOS card payment in two steps. requestCashier or payTypeByMini builds the parameters
 * and runs a CashierTask, which calls the WangPOS open API off the main thread and hands the JSON
 * reply to handleCashierResult. On success the trade status goes to the checkOutByWpos method of a
 * CheckOutActivity or SnackCheckOutActivity. checkOutByType submits the checkout with the seat,
 * order and price fields given earlier through the setters, either over LAN HTTP or as a message
 * registered under a new task id.
 */
package com.bellator.order.event.checkout.wangpos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.bellator.order.activity.home.checkout.CheckOutActivity;
import com.bellator.order.activity.home.snack.SnackCheckOutActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.print.WposPrintUtil;
import com.wangpos.wopensdk.tools.WPosOpenRequest;

import java.util.HashMap;
import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旺POS刷卡支付：调起旺POS收银台，支付成功后向服务器提交结账（checkType 为 wpos）
 */
public class ChByWgPosEvent extends BaseEvent {
    public static final String TAG = "ChByWgPosEvent";

    /**
     * These three constants are passed together to every WPosOpenRequest built in CashierTask.
     */
    private static final String MCH_ID = "YOUR_WPOS_APP_ID";
    private static final String KEY_INDEX = "YOUR_WPOS_KEY_INDEX";
    private static final String MERCHANT_KEY = "YOUR_WPOS_SECRET";

    private String seatId;
    private String orderId;
    /**
     * Amount in yuan; checkOutByType sends it as a string in the bundle but as a JSON number in
     * the message form.
     */
    private double realPrice;
    /**
     * Amount in yuan, sent as a string in both the bundle and the message form.
     */
    private double wipePrice;

    public ChByWgPosEvent(BaseActivity activity) {
        super(activity);
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

    public void setWipePrice(double wipePrice) {
        this.wipePrice = wipePrice;
    }

    /**
     * 调起旺POS收银台
     */
    public void requestCashier(CheckPosData data) {
        // Values are copied from data unchanged, except total_fee.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("bp_id", data.getBp_id());
        params.put("cashier_key", data.getCashier_KEY());
        params.put("channel", data.getChannel());
        params.put("sd_code", data.getSdCode());
        params.put("pay_type", data.getPay_type());
        params.put("out_trade_no", data.getOut_trade_no());
        params.put("body", data.getBody());
        params.put("attach", data.getAttach());
        params.put("fee_type", data.getFee_type());
        //金额单位：分
        params.put("total_fee", Math.round(data.getTotal_fee() * 100));
        // Each call runs a new task, because an AsyncTask instance can be executed only once.
        new CashierTask("pay.cashier.pay").execute(params);
    }

    /**
     * 旺POS mini 收银
     *
     * @param pay_type     支付方式
     * @param total_fee    金额（分）
     * @param out_trade_no 商户订单号
     */
    public void payTypeByMini(String pay_type, int total_fee, String out_trade_no) {
        // Unlike requestCashier, the amount arrives already in fen as an int, so it is passed on
        // unconverted, and body is fixed.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pay_type", pay_type);
        params.put("total_fee", total_fee);
        params.put("out_trade_no", out_trade_no);
        params.put("body", "收银结账");
        new CashierTask("pay.cashier.mini").execute(params);
    }

    class CashierTask extends AsyncTask<HashMap<String, Object>, Void, String> {
        /**
         * Open API service name, either pay.cashier.pay or pay.cashier.mini from the two callers
         * above.
         */
        private String serviceKey;

        CashierTask(String serviceKey) {
            this.serviceKey = serviceKey;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the network call, and onPostExecute always dismisses
            // it.
            DialogUtil.showDialog(activity, "正在调起收银台");
        }

        @Override
        protected String doInBackground(HashMap<String, Object>... params) {
            // Built inside doInBackground because requestOpenApi returns its reply synchronously;
            // each task builds a new request object.
            WPosOpenRequest request = new WPosOpenRequest(MCH_ID, KEY_INDEX, MERCHANT_KEY);
            // Only the first map is used; both callers pass exactly one.
            return request.requestOpenApi(serviceKey, params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            DialogUtil.dismissDialog();
            LogUtil.d(TAG, "cashier:" + result);
            handleCashierResult(result);
        }
    }

    /**
     * 收银台返回：errCode 为 0 时支付成功，以交易状态提交结账
     */
    private void handleCashierResult(String result) {
        // An empty reply is treated as an unfinished payment, and no checkout is sent.
        if (StringUtils.isEmpty(result)) {
            ToastUtil.showToast(activity, "收银台未响应，支付未完成");
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // A missing errCode defaults to -1, so only an explicit 0 counts as paid.
            if (json.optInt("errCode", -1) == 0) {
                // When trade_status is absent, the payment is still reported as SUCCESS.
                String status = json.optString("trade_status", "SUCCESS");
                // An activity of any other type gets no checkout call from here.
                if (activity instanceof CheckOutActivity) {
                    ((CheckOutActivity) activity).checkOutByWpos(status);
                } else if (activity instanceof SnackCheckOutActivity) {
                    ((SnackCheckOutActivity) activity).checkOutByWpos(status);
                }
            } else {
                ToastUtil.showToast(activity, json.optString("errMsg", "支付失败"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showToast(activity, "支付失败");
        }
    }

    /**
     * 刷卡支付成功后结账
     *
     * @param url        局域网地址，回调按 url + "wpos" 匹配
     * @param api        消息方式的接口路径
     * @param status     收银台交易状态
     * @param clearSeat  1 结账后清台
     */
    public void checkOutByType(String url, String api, String status, int clearSeat) {
        // Returns before any dialog or registration, so nothing has to be undone.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.showDialog(activity, "确认支付中");
        // A fresh id for each submission, stored in the bundle and used as the channel-map key.
        final String taskId = UUID.randomUUID().toString();
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskId);
        bundle.putString("seat_id", seatId);
        bundle.putString("order_id", orderId);
        // Concatenating a double gives "12.5" for 12.5 and "100.0" for 100, so whole amounts also
        // carry a decimal point.
        bundle.putString("realPrice", realPrice + "");
        bundle.putString("wipePrice", wipePrice + "");
        bundle.putString("checkType", "wpos");
        bundle.putString("pay_status", status);
        bundle.putString("master_id", userinfo.getMaster_id());
        bundle.putString("device_sid", userinfo.getDevice_sn());
        bundle.putString("operate_from", "androidapp");
        bundle.putString("operate_staff_id", userinfo.getId());
        bundle.putString("operate_user_id", userinfo.getOperate_user_id());
        bundle.putString("clearSeat", clearSeat + "");
        // Appended after the checkout fields; the message branch uses
        // addDevicePrintJsonObjectParam on its JSON params instead.
        WposPrintUtil.addDevicePrintBudelParam(activity, bundle);
        setParams(bundle);
        setUrl(url);

        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(url + "wpos");
        resultInfo.setBundle(bundle);
        // Registered in both branches, so a reply on either path can be matched by its task id.
        activity.getChannelMap().put(taskId, resultInfo);

        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    // Copied onto the response so the activity receives the same task id that keys
                    // the channel map.
                    response.setTaskId(taskId);
                    if (activity instanceof CheckOutActivity) {
                        ((CheckOutActivity) activity).setChByPOS(response);
                    } else if (activity instanceof SnackCheckOutActivity) {
                        ((SnackCheckOutActivity) activity).setChByPOS(response);
                    }
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    // No reply will follow an error, so the pending entry is removed here.
                    activity.getChannelMap().remove(taskId);
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            try {
                // Built field by field rather than from the bundle: it adds staff_id, leaves
                // task_id to the outer message and puts realPrice as a number.
                JSONObject paramJson = new JSONObject();
                paramJson.put("seat_id", seatId);
                paramJson.put("order_id", orderId);
                paramJson.put("realPrice", realPrice);
                paramJson.put("wipePrice", wipePrice + "");
                paramJson.put("checkType", "wpos");
                paramJson.put("pay_status", status);
                paramJson.put("master_id", userinfo.getMaster_id());
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("operate_from", "androidapp");
                paramJson.put("operate_staff_id", userinfo.getId());
                paramJson.put("operate_user_id", userinfo.getOperate_user_id());
                paramJson.put("clearSeat", clearSeat + "");
                WposPrintUtil.addDevicePrintJsonObjectParam(activity, paramJson);
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", api);
                msgJson.put("task_id", taskId);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");
                JSONObject paramsXmpp = new JSONObject();
                paramsXmpp.put("custom_content", msgJson);
                sendOutMessage(paramsXmpp.toString());
            } catch (JSONException e) {
                // On a JSON failure nothing is sent, so the progress dialog is closed here.
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }
}
