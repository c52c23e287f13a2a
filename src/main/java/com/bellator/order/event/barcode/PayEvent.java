/*
 * Runs scan-to-pay for WeChat or Alipay. payWeiXin or payAlipay sends a create-payment request,
 * the code_url of the reply is drawn as a QR code in a dialog, and that dialog starts polling the
 * matching order-query API until a query succeeds, the user cancels or the retry limit runs out.
 * Every request goes through sendRequest, which registers a ResultInfo under a fresh task id with
 * the URL plus SUFFIX; handlePayReply accepts only replies whose entry is still registered and
 * removes it. The setters must be called before paying, because order_id, platform and total_fee
 * are read when the request is built.
 */
package com.bellator.order.event.barcode;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.bellator.order.R;
import com.bellator.order.activity.home.member.MemberRechargeActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.globle.GlobalData;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.dialog.SelectDialog;
import com.zbar.lib.encoding.EncodingHandler;

import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码支付（微信/支付宝二维码）：下单后显示二维码，轮询支付结果，支付成功后交给页面继续处理（如会员充值）
 */
public class PayEvent extends BaseEvent {
    public static final String TAG = "PayEvent";
    /**
     * 区分本类存入 channelMap 的请求
     */
    private static final String SUFFIX = "scanpay";

    private String platform;
    /**
     * Required: pay refuses to start while it is empty, and it is sent as platform_id.
     */
    private String order_id;
    /**
     * Sent as given and shown in the QR dialog; nothing here parses or converts it.
     */
    private String total_fee;
    /**
     * The QR dialog currently open; it is replaced on each successful create reply.
     */
    private SelectDialog payDialog;

    public PayEvent(BaseActivity activity) {
        super(activity);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void payWeiXin() {
        // The payWay "weixin" also selects the WeChat query API and dialog layout later; any other
        // value falls to the Alipay branches.
        pay(UrlConfig.android_app_CApiPay_weiXinPay, "/android_app/CApiPay/weiXinPay", "weixin");
    }

    public void payAlipay() {
        pay(UrlConfig.android_app_CApiPay_aliPay, "/android_app/CApiPay/aliPay", "alipay");
    }

    /**
     * 生成支付二维码
     */
    private void pay(String url, String api, String payWay) {
        // These checks run before the progress dialog is shown, so an early return leaves no
        // dialog to dismiss.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(order_id)) {
            ToastUtil.showToast(activity, R.string.order_error);
            return;
        }
        DialogUtil.showDialog(activity, "正在提交支付订单");
        // Resets the polling state left by an earlier payment, so the new QR dialog starts a fresh
        // count.
        isCancelPay = false;
        count = 0;
        String taskId = UUID.randomUUID().toString();
        // The vcode stored in this bundle is read back in handlePayReply and sent with every query
        // for this payment.
        String vcode = StringUtils.getVcode();
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskId);
        // The subject is fixed to member recharge for both payment ways.
        bundle.putString("subject", "会员充值");
        bundle.putString("platform_id", order_id);
        bundle.putString("platform", platform);
        bundle.putString("vcode", vcode);
        bundle.putString("version", CommonUtils.getVersionName(activity));
        bundle.putString("total_fee", total_fee);
        bundle.putString("device_sn", GlobalData.getDeviceSId());
        bundle.putString("device_sid", userinfo.getDevice_sn());
        bundle.putString("pay_way", payWay);
        sendRequest(url, api, bundle, taskId);
    }

    /**
     * 查询支付结果
     */
    private void queryResult(String payWay, String vcode) {
        // Checked again here because a retry scheduled before cancellation can still fire after
        // it.
        if (isCancelPay) {
            return;
        }
        // Each query gets its own task id and is scheduled only after the previous reply has been
        // handled.
        String taskId = UUID.randomUUID().toString();
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskId);
        bundle.putString("platform", platform);
        bundle.putString("vcode", vcode);
        bundle.putString("pay_way", payWay);
        if ("weixin".equals(payWay)) {
            sendRequest(UrlConfig.android_app_CApiPay_weiXinOrderQuery, "/android_app/CApiPay/weiXinOrderQuery", bundle, taskId);
        } else {
            sendRequest(UrlConfig.android_app_CApiPay_aliOrderQuery, "/android_app/CApiPay/aliOrderQuery", bundle, taskId);
        }
    }

    /**
     * Registers the request before sending, so the LAN reply, which arrives through the NetTask,
     * passes the same channel-map checks in handlePayReply as a message reply does.
     */
    private void sendRequest(String url, String api, Bundle bundle, final String taskId) {
        ResultInfo infos = new ResultInfo();
        infos.setUrl(url + SUFFIX);
        infos.setBundle(bundle);
        activity.getChannelMap().put(taskId, infos);
        // On LAN the bundle goes out over HTTP as parameters; otherwise it is wrapped in a message
        // and the reply comes back as an event_receive_message event.
        if (BooleanConfig.IS_LAN) {
            setParams(bundle);
            setUrl(url);
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    // Copies the task id onto the response because handlePayReply looks it up in
                    // the channel map; without it the reply would be ignored.
                    response.setTaskId(taskId);
                    handlePayReply(response);
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    // Removes the entry because no reply will arrive for it.
                    activity.getChannelMap().remove(taskId);
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            try {
                JSONObject paramJson = new JSONObject();
                // Every bundle value was put as a string, so getString reads each one; staff and
                // master ids are added only in this message form.
                for (String key : bundle.keySet()) {
                    paramJson.put(key, bundle.getString(key));
                }
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("master_id", userinfo.getMaster_id());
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
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handlePayReply(Response response) {
        // Every received message reaches this handler, so replies without a task id, or with one
        // registered for other work, return here.
        if (StringUtils.isEmpty(response.getTaskId()) || !activity.getChannelMap().containsKey(response.getTaskId())) {
            return;
        }
        ResultInfo info = activity.getChannelMap().get(response.getTaskId());
        String url = info.getUrl();
        // Entries registered by other code in the same map lack the suffix and are left in place
        // for their own handlers.
        if (url == null || !url.endsWith(SUFFIX)) {
            return;
        }
        // Removed before handling, so a duplicate reply for the same task is ignored.
        activity.getChannelMap().remove(response.getTaskId());
        LogUtil.d(TAG, "handlePayReply:" + response.result);
        final String vcode = info.getBundle().getString("vcode", "");
        final String payWay = info.getBundle().getString("pay_way", "");
        // Comparing against the create URLs plus SUFFIX separates a create reply from a query
        // reply; the query URLs fall to the later branches.
        if ((UrlConfig.android_app_CApiPay_weiXinPay + SUFFIX).equals(url)
                || (UrlConfig.android_app_CApiPay_aliPay + SUFFIX).equals(url)) {
            DialogUtil.dismissDialog();
            if (response.isSuccess()) {
                // optString gives an empty string when code_url is absent, and that string is
                // still passed to the QR encoder.
                showPayDialog(payWay, vcode, response.jSONFromData().optString("code_url", ""));
            } else {
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if (response.isSuccess()) {
            //支付成功
            dismissPayDialog();
            if (activity instanceof MemberRechargeActivity) {
                ((MemberRechargeActivity) activity).memberChargeMoney();
            }
        } else {
            // Every failed query counts. With a maxRequestCount of 3, failures one and two
            // schedule a retry after spitTime, and the third brings count to 3 and cancels.
            count++;
            if (count < maxRequestCount) {
                if (!isCancelPay) {
                    // The retry runs on mHandler after spitTime, and queryResult checks
                    // isCancelPay again when it fires.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            queryResult(payWay, vcode);
                        }
                    }, spitTime);
                }
            } else {
                cancelPay();
                dismissPayDialog();
                Toast.makeText(activity, "长时间未支付，取消支付", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showPayDialog(final String payWay, String vcode, String qr_code) {
        payDialog = new SelectDialog(activity);
        // Both layouts must contain tv_weixin_monetary, img_ecode and tv_cancel, because the
        // lookups below are used without null checks.
        View v = LayoutInflater.from(activity).inflate(
                "weixin".equals(payWay) ? R.layout.dialog_weixin_pay : R.layout.dialog_zfb_pay, null);
        TextView tv_money = (TextView) v.findViewById(R.id.tv_weixin_monetary);
        ImageView img_ecode = (ImageView) v.findViewById(R.id.img_ecode);
        tv_money.setText(total_fee);
        Bitmap qrCodeBitmap = null;
        try {
            // The size passed is 215 dp converted through DhUtil.dip2px.
            qrCodeBitmap = EncodingHandler.createQRCode(qr_code, DhUtil.dip2px(activity, 215));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // On failure the dialog is never shown and polling never starts, so no query is sent for
        // this payment.
        if (qrCodeBitmap == null) {
            Toast.makeText(activity, R.string.qrcode_create_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        img_ecode.setImageBitmap(qrCodeBitmap);
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
                payDialog.cancel();
            }
        });
        payDialog.setContentView(v);
        // Swallowing every key keeps the dialog open when back is pressed, so only the cancel
        // button or a polling outcome closes it.
        payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;//返回true 按后退键不退出
            }
        });
        // Polling starts before show, so the first query is already pending when the dialog
        // appears.
        queryResult(payWay, vcode);
        payDialog.show();
    }

    private void dismissPayDialog() {
        // Does nothing when the QR dialog was never created or is already closed.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }
}
