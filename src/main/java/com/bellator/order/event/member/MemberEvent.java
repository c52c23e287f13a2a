/*
 * Runs three member operations: recharging a balance, fetching a recharge order id, and fetching
 * the available payment types. When BooleanConfig.IS_LAN is true, each operation goes through an
 * AsyncTask that calls OkHttpUtilUsage directly. Otherwise a nested JSON message tagged with a
 * random task id is passed to outMessageSend. Replies on that message path arrive as
 * "event_receive_message" events. Each of the three handlers receives every reply, acts only when
 * Config.allChannelMap maps the task id to its own URL, then removes that entry. Both paths end in
 * shared parsers that push the result into the hosting activity, which must be a
 * MemberRechargeActivity or CheckOutActivity for anything beyond a toast.
 */
package com.bellator.order.event.member;

import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.R;
import com.bellator.order.activity.home.checkout.CheckOutActivity;
import com.bellator.order.activity.home.member.MemberRechargeActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.member.MemberChargeId;
import com.bellator.order.data.member.MemberChargeOk;
import com.bellator.order.data.member.MemberChargeType;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

public class MemberEvent extends BaseEvent {

    private String TAG = "MemberEvent";
    /**
     * Kept as BaseActivity so the result handlers can test it with instanceof and cast it to
     * MemberRechargeActivity or CheckOutActivity.
     */
    private BaseActivity activity;

    public MemberEvent(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 会员充值
     */
    public void memberChargeMoney(String member_id, String value, String pay_type
            , String custom_id, String order_id, String staff_id, String activity_id, String from) {
        //check网络
        if (!NetworkUtils.isNetworkAvailable()) {
            // With no network only a toast is shown; no task or message is started and no dialog
            // is opened.
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {

            // A global flag picks the transport: true runs a direct HTTP call in MemberChargeTask,
            // false sends the message built in memberChargeOut.
            if (BooleanConfig.IS_LAN) {
                MemberChargeTask memberChargeTask = new MemberChargeTask();
                // The argument order must match the fixed indices 0 to 7 that
                // MemberChargeTask.doInBackground reads back.
                memberChargeTask.execute(member_id, value, pay_type
                        , custom_id, order_id, staff_id, activity_id, from);
            } else {
                memberChargeOut(member_id, value, pay_type
                        , custom_id, order_id, staff_id, activity_id, from);
            }

        }

    }



    /**
     * 外网走xmpp
     */
    private void memberChargeOut(String member_id, String value, String pay_type
            , String custom_id, String order_id, String staff_id, String activity_id, String from) {
        DialogUtil.showDialog(activity, "充值中...");

        // The same id goes into the payload and to outMessageSend. The reply handlers later use it
        // as the key into Config.allChannelMap.
        String taskId = UUID.randomUUID().toString();
        //custom_content
        JSONObject msgJson = new JSONObject();
        msgJson.put("api", "/android_app/Member/recharge");
        //parm
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", staff_id);
        paramJson.put("member_id", member_id);
        paramJson.put("value", value);
        paramJson.put("pay_type", pay_type);
        // An empty custom_id is sent as an empty string, and activity_id is handled the same way;
        // order_id and from are sent exactly as given.
        paramJson.put("custom_id", StringUtils.isEmpty(custom_id) ? "" : custom_id);
        paramJson.put("platform", "client_scan_recharge");
        // The caller's order_id travels under the key platform_id, beside the fixed platform value
        // "client_scan_recharge".
        paramJson.put("platform_id", order_id);
        paramJson.put("activity_id", StringUtils.isEmpty(activity_id) ? "" : activity_id);
        paramJson.put("from", from);
        msgJson.put("param", paramJson);
        //msg
        msgJson.put("task_id", taskId);
        // This outer platform, "cmember", is separate from the "platform" key inside param. The
        // two levels must not be confused.
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");
        //最终发送的内容
        JSONObject paramsXmpp = new JSONObject();
        // The sent text has the shape {custom_content:{api, param:{...}, task_id, platform,
        // action}}.
        paramsXmpp.put("custom_content", msgJson);
        // The first argument is false here and in getMemberChargeIdOut, but true in
        // memberPayTypeOut.
        outMessageSend(false, UrlConfig.URL_MEMBER_PAY, paramsXmpp.toString(), taskId);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handMemberChargeOut(Response response) {
        // A message without a task id cannot be matched to a request. All three handlers get it;
        // this one closes the dialog and shows the message.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else {
            //判断是否是自己需要做的事情
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                // The URL check tells the three handlers apart: a reply whose entry holds another
                // URL is left, with its map entry, for the handler that owns it.
                if (UrlConfig.URL_MEMBER_PAY.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(TAG, "handMemberChargeOut:" + response.result);
                    // The map entry is removed only after handling, so a repeated reply with the
                    // same task id is ignored.
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        handMemberCharge(response.result);
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                    //删除
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }

    /**
     * 会员充值
     */
    private void handMemberCharge(String result) {
        // Returns before parsing, so a reply that comes after the screen closes touches no UI and
        // shows no toast.
        if (CommonUtils.isActivityFinished(activity)) {
            return;
        }
        MemberChargeOk bean = FastJsonUtil.model(result, MemberChargeOk.class);
        // Only a successful result on the recharge screen hands the bean over; the server message
        // is shown as a toast either way.
        if (bean.isResult() && activity instanceof MemberRechargeActivity) {
            MemberRechargeActivity memberRechargeActivity = (MemberRechargeActivity) activity;
            memberRechargeActivity.setPayChargeOk(bean);
        }
        ToastUtil.showToast(activity, bean.getMsg());
    }


    /**
     * 获取订单
     */
    public void initMemberChargeId(String member_id) {
        // Unlike memberChargeMoney and getMemberPayType, this method calls no network check before
        // choosing the path.
        if (BooleanConfig.IS_LAN) {
            MemberChargeIdTask memberChargeIdTask = new MemberChargeIdTask();
            memberChargeIdTask.execute(member_id);
        } else {
            getMemberChargeIdOut(member_id);
        }
    }

    /**
     * 外网
     */
    private void getMemberChargeIdOut(String member_id) {

        // Here staff_id comes from the logged-in user, not from a caller argument as in
        // memberChargeOut.
        String taskId = UUID.randomUUID().toString();
        //custom_content
        JSONObject msgJson = new JSONObject();
        msgJson.put("api", "/android_app/Member/rechargePar");
        //parm
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());
        paramJson.put("member_id", member_id);
        msgJson.put("param", paramJson);
        //msg
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");
        //最终发送的内容
        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        outMessageSend(false, UrlConfig.URL_MEMBER_ORDERID, paramsXmpp.toString(), taskId);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handMemberChargeIdOut(Response response) {
        // Replies without a task id are skipped here because handMemberChargeOut already handles
        // them.
        if (StringUtils.isEmpty(response.getTaskId())) {
            return;
        } else {
            //判断是否是自己需要做的事情
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                // Same routing as handMemberChargeOut, keyed on URL_MEMBER_ORDERID.
                if (UrlConfig.URL_MEMBER_ORDERID.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(TAG, "handMemberChargeIdOut:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        handMemberChargeId(response.result);
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                    //删除
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }

    /**
     *  处理订单
     */
    public void handMemberChargeId(String result) {
        if (CommonUtils.isActivityFinished(activity)) {
            return;
        }
        // Both the LAN task and the message handler feed the raw JSON string into this method.
        MemberChargeId mMemberChargeId = FastJsonUtil.model(result, MemberChargeId.class);
        MemberChargeId.DataBean data = mMemberChargeId.getData();
        // A missing data object ends the method silently, with no toast. When data is present, the
        // record inside it is read without a null check.
        if (data != null) {
            MemberChargeId.DataBean.CMemberRechargeRecordBean record = data.getCMemberRechargeRecord();
            String order_id = record.getId();
            // The same id goes to different setters: the recharge screen stores it as its order
            // id, and the checkout screen stores it as its platform id.
            if (activity instanceof MemberRechargeActivity) {
                //充值
                MemberRechargeActivity memberRechargeActivity = (MemberRechargeActivity) activity;
                memberRechargeActivity.setOrderId(order_id);
            } else if (activity instanceof CheckOutActivity) {
                //结账
                CheckOutActivity mCheckOutActivity = (CheckOutActivity) activity;
                mCheckOutActivity.setPlatFormId(order_id);
            }

        }
    }


    /**
     * 获取订单
     */
    class MemberChargeIdTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opens the shared loading dialog. onPostExecute dismisses it whether or not the
            // request succeeded.
            DialogUtil.showDialog(activity, R.string.loading);
        }

        @Override
        protected String doInBackground(String... params) {
            String member_id = params[0];
            // Only the member id is used; the result is the response body string, which is empty
            // on failure.
            return OkHttpUtilUsage.getMemberOrderId(member_id);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            DialogUtil.dismissDialog();
            LogUtil.d(TAG, "onPostExecute:" + s);
            // An empty body is treated as a failed request. Nothing is shown beyond closing the
            // dialog.
            if (StringUtils.isEmpty(s)) {
                //请求失败
            } else {
                //成功
                handMemberChargeId(s);
            }
        }
    }

    /**
     * The LAN path for recharges. It takes exactly eight string parameters in the order
     * memberChargeMoney passes them.
     */
    class MemberChargeTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(activity, "充值中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Indices 0 to 7 follow the argument order of memberChargeMoney; a shorter array would
            // throw here.
            String member_id = params[0];
            String value = params[1];
            String pay_type = params[2];
            String custom_id = params[3];
            String order_id = params[4];
            String staff_id = params[5];
            String activity_id = params[6];
            String from = params[7];

            return OkHttpUtilUsage.memberChargeMoney(member_id, value, pay_type, custom_id, order_id, staff_id, activity_id, from);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            LogUtil.d(TAG, "MemberChargeTask:" + s);
            DialogUtil.dismissDialog();
            // As in MemberChargeIdTask, an empty result is dropped silently, and handMemberCharge
            // runs only for a non-empty body.
            if (StringUtils.isEmpty(s)) {
                //请求失败
            } else {
                //成功
                handMemberCharge(s);
            }
        }
    }



    /**
     * 查询支付类型
     */
    public void getMemberPayType(String member_id) {

        //check网络
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {

            // Same transport choice as memberChargeMoney, made after the same network check.
            if (BooleanConfig.IS_LAN) {
                MemberPayTypeTask memberPayTypeTask = new MemberPayTypeTask();
                memberPayTypeTask.execute(member_id);
            } else {
                memberPayTypeOut(member_id);
            }
        }
    }


    /**
     * 外网
     */
    private void memberPayTypeOut(String member_id) {

        // The payload is built like getMemberChargeIdOut's, with the rechargeType api.
        String taskId = UUID.randomUUID().toString();
        //custom_content
        JSONObject msgJson = new JSONObject();
        msgJson.put("api", "/android_app/Member/rechargeType");
        //parm
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());
        paramJson.put("member_id", member_id);
        msgJson.put("param", paramJson);
        //msg
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");
        //最终发送的内容
        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        // URL_MEMBER_PAYTYPE is the URL that handleMemberPayTypeOut matches against the stored
        // channel entry.
        outMessageSend(true, UrlConfig.URL_MEMBER_PAYTYPE, paramsXmpp.toString(), taskId);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleMemberPayTypeOut(Response response) {
        // Empty task ids are left to handMemberChargeOut, as in handMemberChargeIdOut.
        if (StringUtils.isEmpty(response.getTaskId())) {
            return;
        } else {
            //判断是否是自己需要做的事情
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_MEMBER_PAYTYPE.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(TAG, "handleMemberPayTypeOut:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        handleMemberPayType(response.result);
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                    //删除
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }

    /**
     * 处理支付
     */
    private void handleMemberPayType(String result) {
        if (CommonUtils.isActivityFinished(activity)) {
            return;
        }
        // A null or empty list of payment types falls through to the "no other methods" toast
        // further down.
        MemberChargeType type = FastJsonUtil.model(result, MemberChargeType.class);
        List<MemberChargeType.DataBean> list = type.getData();
        if (!CollectionUtils.isEmpty(list)) {
            //弹出支付的对话框
            if (activity instanceof MemberRechargeActivity) {
                //充值
                MemberRechargeActivity memberRechargeActivity = (MemberRechargeActivity) activity;
                // The recharge screen always receives mode 1. The checkout screen may receive mode
                // 2 below.
                memberRechargeActivity.showDialogList(list, 1);
            } else if (activity instanceof CheckOutActivity) {
                //结账
                CheckOutActivity mCheckOutActivity = (CheckOutActivity) activity;
                //1 弹出设置自定义支付方式 2 弹出支付框
                if (1 == Config.check_event_type) {
                    // Config.check_event_type is read when the reply arrives, so the checkout
                    // screen must set it before requesting. A value other than 1 or 2 shows
                    // nothing.
                    mCheckOutActivity.setCustomPayDialog(list);
                } else if (2 == Config.check_event_type) {
                    mCheckOutActivity.showDialogList(list, 2);
                }
            }
        } else {
            // This toast is also the only feedback when the server returns a list with no entries.
            ToastUtil.showToast(activity, "没有可支持的其他方式");
        }
    }

    /**
     * 获取支付方式
     */
    class MemberPayTypeTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown here on the UI thread before the background call starts.
            DialogUtil.showDialog(activity, R.string.loading);
        }

        @Override
        protected String doInBackground(String... params) {
            String member_id = params[0];
            // Only params[0] is read, so callers pass just the member id.
            return OkHttpUtilUsage.getMemberPayType(member_id);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before the result is checked, so it also closes on an empty
            // failure body.
            DialogUtil.dismissDialog();
            LogUtil.d(TAG, "MemberPayTypeTask:" + s);
            if (StringUtils.isEmpty(s)) {
                //请求失败
            } else {
                //成功
                handleMemberPayType(s);
            }
        }
    }

}
