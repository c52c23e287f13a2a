/*
 * Keeps one WebSocket connection to the server at UrlConfig.WORKMAN_URL and runs a JSON protocol
 * over it in which every outgoing message ends with "<separator>" and every incoming frame is
 * split on that same marker. The call order is getInstance, then workmanConnect; onConnect sends
 * the login request, and a successful login receipt starts a ping every 30 seconds that has a
 * 5-second reply timeout. Incoming messages go to workmanHandleMessage, which dispatches on
 * message_type and content action, updates the shared static flags in BooleanConfig and fires
 * EventBus events. Relay alerts become either local Android notifications or push requests sent
 * through WPosOpenRequest. logout sets the logout flag, cancels every pending handler task, drops
 * the socket and clears the singleton so a later getInstance starts fresh.
 */
package com.bellator.order.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.codebutler.android_websockets.WebSocketClient;
import com.wangpos.wopensdk.tools.WPosOpenRequest;
import com.bellator.order.R;
import com.bellator.order.activity.home.callcenter.CallCenterActivity;
import com.bellator.order.activity.home.checkout.CheckOutActivity;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.activity.home.ordercheck.OrderCheckDetailActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.PushData;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.callcenter.NotifyBean;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.reserve.ReserveNofifyBean;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.workman.send.LoginBean;
import com.bellator.order.data.workman.send.OnlineBean;
import com.bellator.order.data.workman.send.PingBean;
import com.bellator.order.data.workman.send.PingResultBean;
import com.bellator.order.util.AlertUtils;
import com.bellator.order.util.ByteUtils;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.MiscUtils;
import com.bellator.order.util.NotifyUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.network.NetCheckUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton. Its socket callbacks, the handler tasks (connect retry, ping loop,
 * ping timeout, send timeout) and the event handlers all share the same client field and the
 * BooleanConfig flags.
 */
public class WorkManUtil {
    public static final String TAG = "WorkManUtil";
    /**
     * Milliseconds sendToast waits after a tracked send before it fires a synthetic timeout
     * failure, which is 20 seconds.
     */
    public static final long delayTime = 20000;
    /**
     * Cleared only by logout, which makes the next getInstance build a new instance and register
     * its injection and events again.
     */
    private static WorkManUtil mWorkManUtil = null;
    /**
     * Created by the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first calls getInstance. Every delayed task below runs on that thread.
     */
    private Handler mHandler = new Handler();
    private Context mContext;
    /**
     * Filled by InjectUtil.inject in the constructor. Every event this class fires goes through
     * it.
     */
    @Inject
    private EventBus bus;
    /**
     * start is stamped in workManSendMessage and end in onMessage, both as wall-clock
     * milliseconds.
     */
    private long start;
    private long end;
    private long distance;
    /**
     * Timeout payload built by sendToast and read later by delayRun when it fires.
     */
    private String errorjson;
    /**
     * Loaded from preferences in the constructor and reloaded only in getLoginData. The online
     * query, ping and get_online parsing use whatever copy was loaded last.
     */
    private UserInfo userInfo;
    /**
     * Last synthetic pong-failure JSON built by delayPingFailed, kept for logging.
     */
    private String pingError;

    /**
     * Not synchronized. The Context passed on the first call is kept, and later callers' contexts
     * are ignored until logout clears the instance.
     */
    public static WorkManUtil getInstance(Context ctx) {
        if (mWorkManUtil == null) {
            mWorkManUtil = new WorkManUtil(ctx);
        }
        return mWorkManUtil;
    }

    private WorkManUtil(Context ctx) {
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        mContext = ctx;
        userInfo = (UserInfo) PreferenceUtils.readObject(mContext, "userInfo", "");
    }

    /**
     * Builds the get_online request, which asks whether the merchant's desktop side is connected.
     * The group name depends on platform and server version. For example, with master_id 12 on
     * Windows at version 1.4.7 or later it is "merchant_12_window_server_master", and at 1.4.6 or
     * on other platforms it is "group_c_merchant_12".
     */
    public String getOnlineData() {
        OnlineBean online = new OnlineBean();
        OnlineBean.ValueBean mValueBean = new OnlineBean.ValueBean();
        mValueBean.setType("group");
        mValueBean.setTaskId(UUID.randomUUID().toString());
        List<String> values = new ArrayList<>();
        // This branch must stay in step with the key lookup in the get_online receipt handling,
        // because that code reads the reply array under the same group name.
        if (BooleanConfig.isWindows(mContext)) {
            if (MiscUtils.compareVersion(userInfo.getVersion(), "1.4.7") >= 0) {
                values.add("merchant_" + userInfo.getMaster_id()
                        + "_window_server_master");
            } else {
                values.add("group_c_merchant_" + userInfo.getMaster_id());
            }
        } else {
            values.add("group_c_merchant_" + userInfo.getMaster_id());
        }
        mValueBean.setValue(values);
        online.setAction("get_online");
        // The timestamp is in whole seconds, not milliseconds; ping uses the same unit.
        online.setTimestamp(System.currentTimeMillis() / 1000);
        online.setToken(userInfo.getToken());
        online.setValue(mValueBean);
        return FastJsonUtil.toJsonString(online);
    }

    /**
     * Runs off the UI thread (ui = false). A JSON failure while sending is only printed, so the
     * caller receives no online reply event.
     */
    @OnEvent(name = "event_send_workman_online", onBefore = true, ui = false)
    public void checkPcWorkManOnline() {
        Log.d(TAG, "checkWorkManOnline");
        try {
            workManSendCheckNet(getOnlineData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the user from preferences first, so a reconnect after re-login sends the current
     * token and ids. For master_id 12 and id 5 on Windows 1.4.7 or later, both lists are
     * "merchant_12_client" and "merchant_12_client_android_5". Otherwise both are
     * "group_c_client_staff_id_5".
     */
    public String getLoginData() {
        userInfo = (UserInfo) PreferenceUtils.readObject(mContext, "userInfo", "");
        LoginBean mLoginBean = new LoginBean();
        mLoginBean.setToken(userInfo.getToken());
        mLoginBean.setAction("login");
        mLoginBean.setTimestamp(System.currentTimeMillis() / 1000);
        LoginBean.ValueBean mValueBean = new LoginBean.ValueBean();
        mValueBean.setTaskId(UUID.randomUUID().toString());
        mValueBean.setAlias_name("haoxiaoer");
        LoginBean.ValueBean.ConfigBean mConfigBean = new LoginBean.ValueBean.ConfigBean();
        LoginBean.ValueBean.ConfigBean.NoticeBean mNoticeBean = new LoginBean.ValueBean.ConfigBean.NoticeBean();
        String[] login = null;
        String[] group = null;
        if (BooleanConfig.isWindows(mContext)) {
            if (MiscUtils.compareVersion(userInfo.getVersion(), "1.4.7") >= 0) {
                login = new String[]{"merchant_" + userInfo.getMaster_id() + "_client", "merchant_" + userInfo.getMaster_id() + "_client_android_" + userInfo.getId()};
                group = new String[]{"merchant_" + userInfo.getMaster_id() + "_client", "merchant_" + userInfo.getMaster_id() + "_client_android_" + userInfo.getId()};
            } else {
                login = new String[]{"group_c_client_staff_id_" + userInfo.getId()};
                group = new String[]{"group_c_client_staff_id_" + userInfo.getId()};
            }
        } else {
            login = new String[]{"group_c_client_staff_id_" + userInfo.getId()};
            group = new String[]{"group_c_client_staff_id_" + userInfo.getId()};
        }
        // The notice login list and the group list are built from identical arrays, so the client
        // is registered under the same names in both places.
        mNoticeBean.setLogin(Arrays.asList(login));
        mConfigBean.setNotice(mNoticeBean);
        mValueBean.setConfig(mConfigBean);
        mValueBean.setGroup(Arrays.asList(group));
        // other is sent as an empty list rather than left out.
        mValueBean.setOther(Arrays.asList(new String[0]));
        mLoginBean.setValue(mValueBean);
        return FastJsonUtil.toJsonString(mLoginBean);
    }

    /**
     * Thin wrapper that swallows the JSONException so the socket callback in onConnect needs no
     * try block.
     */
    public void workmanLogin(String loginData) {
        try {
            workManSendLogin(loginData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null client means there is no usable connection. onError, a pong failure and logout each
     * null it so that workmanConnect builds a new socket.
     */
    private WebSocketClient client;

    /**
     * Does nothing while a client exists, so repeated calls cannot open a second socket. A new
     * client connects only if the connected or logged-in flag is false.
     */
    public void workmanConnect() {
        if (client == null) {
            String url = "ws://" + UrlConfig.WORKMAN_URL;
            client = new WebSocketClient(URI.create(url),
                    new WebSocketClient.Listener() {
                        // Marks the socket connected and sends login only when no login is
                        // recorded, so a reconnect while still flagged as logged in skips the
                        // login request.
                        @Override
                        public void onConnect() {
                            LogUtil.d(TAG, "Connected!");
                            BooleanConfig.isWorkManConnected = true;
                            if (!BooleanConfig.isWorkManLogin) {
                                workmanLogin(getLoginData());
                            }
                        }

                        @Override
                        public void onMessage(String message) {
                            LogUtil.d(TAG, "onMessage:" + message);
                            // Records arrival time for any text frame, even an empty one. Only
                            // non-empty frames are parsed.
                            end = System.currentTimeMillis();
                            if (!StringUtils.isEmpty(message))
                                workmanHandleMessage(message);
                        }

                        @Override
                        public void onMessage(byte[] data) {
                            LogUtil.d(TAG,
                                    "byte message:" + ByteUtils.getHex(data));
                        }

                        @Override
                        public void onDisconnect(int code, String reason) {
                            LogUtil.d(TAG, "Disconnected:" + code + "|reason:"
                                    + reason);
                            workmanHandleDeviceOffLine(code, reason);
                        }

                        @Override
                        public void onError(Exception error) {
                            LogUtil.d(TAG, "Error!" + error.getMessage());
                            BooleanConfig.isWorkManConnected = false;
                            BooleanConfig.isWorkManLogin = false;
                            if (!BooleanConfig.isWorkManLogout) {
                                LogUtil.d(TAG, "workman重连");
                                client = null;
                                mHandler.postDelayed(delayConnect, 1000);
                            }
                        }
                    }, null);
            // A client is built and connected only when at least one of the two flags is false. If
            // both are still true, the new client is created but not connected.
            if (!BooleanConfig.isWorkManConnected || !BooleanConfig.isWorkManLogin)
                client.connect();
        }

    }

    /**
     * Empty hook called from onDisconnect with the close code and reason. Subclasses may override
     * it.
     */
    protected void workmanHandleDeviceOffLine(int code, String reason) {
    }

    /**
     * Synchronized because it is reached both from the socket listener and from delayPingFailed on
     * the handler thread. One frame may hold several JSON messages joined by "<separator>". Each
     * is parsed on its own, and a malformed piece is printed and skipped without stopping the
     * rest.
     */
    public synchronized void workmanHandleMessage(String message) {
        String[] messages = message.split("<separator>");
        for (String msg : messages) {
            try {
                JSONObject json = new JSONObject(msg);
                // status可能为空
                String status = json.optString("status");
                String message_type = json.optString("message_type");
                // Receipts are server acknowledgements of our own requests. The result is in the
                // top-level status and the request kind is in content.action.
                if ("receipt".equalsIgnoreCase(message_type)) {
                    Response response = new Response();
                    JSONObject content = json.optJSONObject("content");
                    if (content != null) {
                        // action可能为空
                        String action = content.optString("action");
                        // Any login receipt clears the logout flag. On success it marks the login,
                        // starts the ping loop and fires the success event, and unless running on
                        // LAN it posts a network check to the handler thread.
                        if ("login".equalsIgnoreCase(action)) {
                            String describe = content.optString("describe");
                            BooleanConfig.isWorkManLogout = false;
                            if ("success".equalsIgnoreCase(status)) {
                                LogUtil.d(TAG, "WorkMan登录成功");
                                BooleanConfig.isWorkManLogin = true;
                                // 开启Ping
                                startWorkPing();
                                bus.fireEvent("event_workman_login_success", describe);
                                if (!BooleanConfig.IS_LAN) {
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            NetCheckUtil.getNetCheckUtil(mContext).checkCurrentNet(userInfo.getMaster_id());
                                        }
                                    });
                                }
                            } else {
                                BooleanConfig.isWorkManLogin = false;
                                bus.fireEvent("event_workman_login_failed",
                                        describe);
                            }
                        } else if ("say".equalsIgnoreCase(action)) {
                            // For say receipts only failures are reported upward; successful ones
                            // are dropped here.
                            if (!"success".equalsIgnoreCase(status)) {
                                String describe = content.optString("describe");
                                response.success = false;
                                response.setMsg(describe);
                                bus.fireEvent("event_receive_message", response);
                            }
                        } else if ("pong".equalsIgnoreCase(action)) {
                            // Success only logs. A failure, whether from the server or from
                            // delayPingFailed, stops the ping loop, drops the client and flags,
                            // and reconnects at once, after which onConnect logs in again.
                            if ("success".equalsIgnoreCase(status)) {
                                LogUtil.d(TAG, "ping收到了");
                            } else {
                                // ping服务器问题,连接断开
                                LogUtil.d(TAG, "ping发送超时或者错误");
                                stopWorkPing();
                                client = null;
                                BooleanConfig.isWorkManConnected = false;
                                BooleanConfig.isWorkManLogin = false;
                                // 重连
                                workmanConnect();
                            }
                            // Runs for both outcomes and cancels the pending 5-second timeout
                            // armed by ping.
                            mHandler.removeCallbacks(delayPingFailed);
                        } else if ("get_online".equalsIgnoreCase(action)) {
                            // Reads the client list under the same group name that getOnlineData
                            // asked about. A non-empty array means at least one desktop client is
                            // online, and isWorkManPCOnline is updated to match.
                            if ("success".equalsIgnoreCase(status)) {
                                JSONArray array = null;
                                JSONObject obj = content.optJSONObject("group_client_list");
                                if (BooleanConfig.isWindows(mContext)) {
                                    if (MiscUtils.compareVersion(userInfo.getVersion(), "1.4.7") >= 0) {
                                        array = obj.optJSONArray("merchant_" + userInfo.getMaster_id() + "_window_server_master");
                                    } else {
                                        array = obj.optJSONArray("group_c_merchant_" + userInfo.getMaster_id());
                                    }
                                } else {
                                    array = obj.optJSONArray("group_c_merchant_" + userInfo.getMaster_id());
                                }
                                if (array != null && array.length() > 0) {
                                    BooleanConfig.isWorkManPCOnline = true;
                                    response.setSuccess(true);
                                } else {
                                    BooleanConfig.isWorkManPCOnline = false;
                                    response.setSuccess(false);
                                    response.setMsg(mContext.getString(R.string.tip_pc_workman));
                                }

                            } else {
                                // On a non-success status the raw content JSON becomes the message
                                // of the failed response.
                                response.setSuccess(false);
                                response.setMsg(content.toString());
                            }
                            bus.fireEvent("event_receive_workman_online",
                                    response);
                        }
                    } else {
                        // A receipt without content is always reported as an online-check failure,
                        // whatever request it answered.
                        response.success = false;
                        response.setMsg("数据content为空");
                        bus.fireEvent("event_receive_workman_online",
                                response);
                    }
                } else if ("relay".equalsIgnoreCase(message_type)) {
                    // Relay messages are forwarded from other clients, with the payload at
                    // send.content and details at send.content.data.
                    JSONObject content, send, data;
                    send = json.optJSONObject("send");
                    Response response = new Response();
                    if (send != null) {
                        content = send.optJSONObject("content");
                        data = content != null ? content.optJSONObject("data") : null;
                        if (content != null) {
                            // action可能为空
                            String action = content.optString("action");
                            // The alert and booking branches continue the loop only when data
                            // exists. With data missing they fall through and fire
                            // event_receive_message with a fresh Response that has only default
                            // values.
                            if ("customer.alert".equalsIgnoreCase(action)) {
                                if (data != null) {
                                    NotifyBean bean = FastJsonUtil.model(
                                            data.toString(), NotifyBean.class);
                                    workManCallNotification(bean);
                                    continue;
                                }
                            }
                            //预订确认通知
                            else if ("customer.add_product".equalsIgnoreCase(action)) {
                                if (data != null) {
                                    ReserveNofifyBean bean = FastJsonUtil.model(data.toString(), ReserveNofifyBean.class);
                                    workManOrderCheckNotification(bean);
                                    continue;
                                }
                            }

                            //同步消息
                            else if ("c_seat.update".equalsIgnoreCase(action) || "c_seat.delete".equalsIgnoreCase(action) || "c_room_type.update".equalsIgnoreCase(action) || "c_room_type.delete".equalsIgnoreCase(action)) {
                                LogUtil.d(TAG, "同步座位");
                                notificationSync("您的桌位数据有变，请到设置界面更新");
                                continue;
                            } else if ("c_goods.update".equalsIgnoreCase(action) || "c_goods.delete".equalsIgnoreCase(action) || "category.update".equalsIgnoreCase(action) || "category.delete".equalsIgnoreCase(action) || "c_goods_remark.update".equalsIgnoreCase(action)) {
                                LogUtil.d(TAG, "同步菜品");
                                notificationSync("您的菜品数据有变，请到设置界面更新");
                                continue;
                            } else {
                                if (data != null) {
                                    // A data.type of "success" puts the value object's JSON into
                                    // result. Any other type marks the response failed and uses
                                    // data.msg as its text.
                                    if ("success".equalsIgnoreCase(data.optString("type"))) {
                                        response.setResult(data.optJSONObject("value").toString());
                                    } else {
                                        String describe = data.optString("msg");
                                        response.success = false;
                                        response.setMsg(describe);
                                    }
                                } else {
                                    response.success = false;
                                    response.setMsg("数据data为空");
                                }
                            }
                        } else {
                            response.success = false;
                            response.setMsg("数据content为空");
                        }
                    } else {
                        response.success = false;
                        response.setMsg("数据send为空");
                    }
                    // Each relay outcome that did not continue, success or failure, ends here as
                    // one event_receive_message.
                    bus.fireEvent("event_receive_message", response);
                } else if ("notice".equalsIgnoreCase(message_type)) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 同步通知
     *
     * @param alert_content
     */
    private void notificationSync(final String alert_content) {
        // Posted so the dialog is built on the handler's thread even though this is reached from
        // socket callbacks.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertUtils.showSyncDialog(mContext, alert_content);
            }
        });
    }

    /**
     * Reconnect task scheduled by onError. It goes through workmanConnect, which builds a new
     * client only while client is null.
     */
    private Runnable delayConnect = new Runnable() {

        @Override
        public void run() {
            workmanConnect();
        }
    };

    /**
     * Sends a pong-action keepalive only when the network is available and the socket is both
     * connected and logged in. Otherwise the tick is skipped and no timeout is armed.
     */
    public void ping() {
        // 这里要判断网络是否连接是不的
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        // 这里要判断登录以后才允许发送
        if (!BooleanConfig.isWorkManConnected || !BooleanConfig.isWorkManLogin) {
            return;
        }
        PingBean mPingBean = new PingBean();
        mPingBean.setToken(userInfo.getToken());
        mPingBean.setAction("pong");
        mPingBean.setTimestamp(System.currentTimeMillis() / 1000);
        String ping = FastJsonUtil.toJsonString(mPingBean);
        LogUtil.d(TAG, "ping");
        if (client != null) {

            client.send(ping + "<separator>");
            /**
             * 发送后5秒钟内收不到返回消息的话就重启
             */
            mHandler.postDelayed(delayPingFailed, 5000);
        }

    }

    /**
     * Self-rescheduling loop: each run pings and then posts itself again 30 seconds later.
     * startWorkPing posts it at once, so the first ping goes out right after login. It stops only
     * when stopWorkPing or logout removes it.
     */
    private Runnable delayPing = new Runnable() {

        @Override
        public void run() {
            ping();
            mHandler.postDelayed(this, 30000);
        }
    };
    /**
     * Builds a failed pong receipt and feeds it through workmanHandleMessage, so a timeout takes
     * exactly the same reconnect path as a failure reported by the server.
     */
    private Runnable delayPingFailed = new Runnable() {
        @Override
        public void run() {
            PingResultBean bean = new PingResultBean();
            bean.setMessage_type("receipt");
            bean.setStatus("failed");
            PingResultBean.ContentBean contentBean = new PingResultBean.ContentBean();
            contentBean.setDescribe("ping超时");
            contentBean.setAction("pong");
            bean.setContent(contentBean);
            pingError = FastJsonUtil.toJsonString(bean);
            LogUtil.d(TAG, "pingError:" + pingError);
            workmanHandleMessage(pingError);
        }
    };

    /**
     * 退出
     */
    public void logout() {
        // The logout flag is set first so that an onError arriving afterwards does not schedule a
        // reconnect.
        BooleanConfig.isWorkManLogout = true;
        BooleanConfig.isWorkManConnected = false;
        BooleanConfig.isWorkManLogin = false;
        // A null token removes every pending task on this handler: reconnect, ping loop, ping
        // timeout and send timeout.
        mHandler.removeCallbacksAndMessages(null);
        stopWorkPing();
        if (client != null) {
            client.disconnect();
            client = null;
        }
        // After this the instance receives no more events. Because mWorkManUtil is cleared,
        // getInstance builds a new one.
        InjectUtil.unInjectView(this);
        EventInjectUtil.unInject(this);
        mWorkManUtil = null;
    }

    /**
     * Runs on the UI thread for event_send_message. After logout it does nothing. While not logged
     * in it answers at once with a Response carrying only the tip string, and does not send.
     */
    @OnEvent(name = "event_send_message", onBefore = true, ui = true)
    public void sendMessage(String sendmessage) throws JSONException {
        if (!BooleanConfig.isWorkManLogout) {
            if (!BooleanConfig.isWorkManLogin) {
                Response response = new Response();
                response.setMsg(mContext
                        .getString(R.string.tip_haoxiaoer_workman));
                bus.fireEvent("event_receive_message", response);
                return;
            }
            workManSendMessage(sendmessage);
        }
    }

    /**
     * Appends the separator and sends. If the JSON has a top-level value, it reads
     * value.content.custom_content.task_id and arms the 20-second timeout for that task. The send
     * happens before the JSON is parsed, so text that is not valid JSON is still sent and then
     * throws.
     */
    public void workManSendMessage(String sendmessage) throws JSONException {
        LogUtil.d(TAG, "workManSendMessage:" + sendmessage);
        // test start
        start = System.currentTimeMillis();
        // test end
        if (client != null) {
            client.send(sendmessage + "<separator>");
            if (new JSONObject(sendmessage).has("value")) {
                sendToast(new JSONObject(sendmessage).optJSONObject("value")
                        .optJSONObject("content")
                        .optJSONObject("custom_content")
                        .optString("task_id", ""));
            }
        }
    }

    /**
     * Same framing as the other senders. With no client the online query is silently dropped.
     */
    public void workManSendCheckNet(String sendmessage) throws JSONException {
        if (client != null) {
            client.send(sendmessage + "<separator>");
        }
    }

    /**
     * With no client the login request is dropped. onConnect sends it again once a socket exists.
     */
    public void workManSendLogin(String logindata) throws JSONException {
        if (client != null) {
            client.send(logindata + "<separator>");
        }
    }

    /**
     * Fires a failed Response built from the errorjson that was current when it runs, so it
     * carries the task_id of the latest tracked send.
     */
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            Response response = new Response(errorjson);
            response.success = false;
            bus.fireEvent("event_receive_message", response);
        }
    };

    /**
     * Only one send timeout is pending at a time, because each call replaces the earlier one. For
     * example, sending task A at 0 s and task B at 5 s leaves a single timeout for B, due at 25 s.
     */
    public void sendToast(String taskId) {
        // 发送消息的时候超时时间为20秒
        errorjson = "{'result':false,'msg':'操作超时,请重试','task_id':'" + taskId
                + "'}";
        // 发送消息的时候超时时间为20秒
        if (delayRun != null) {
            mHandler.removeCallbacks(delayRun);
        }
        mHandler.postDelayed(delayRun, delayTime);
    }

    /**
     * Called on each successful login receipt. The first ping runs on the next handler turn.
     */
    public void startWorkPing() {
        mHandler.post(delayPing);
    }

    /**
     * Removes every queued post of the ping loop. An already armed ping timeout is left in place.
     */
    public void stopWorkPing() {
        mHandler.removeCallbacks(delayPing);
    }

    /**
     * Shows the failure description from the login receipt as a toast on the UI thread.
     */
    @OnEvent(name = "event_workman_login_failed", onBefore = false, ui = true)
    public void workManLoginFaield(String message) {
        LogUtil.d(TAG, "workManLoginFaield:" + message);
        ToastUtil.showToast(mContext, message);
    }

    /**
     * 预订确认
     *
     * @param bean
     */
    public void workManOrderCheckNotification(ReserveNofifyBean bean) {
        if (BooleanConfig.isAdmin(mContext)) {
            return;
        }
        if (BooleanConfig.isFastFood(mContext)) {
            return;
        }
        if (BooleanConfig.isWindows(mContext)) {
            if (!BooleanConfig.isOrderCheckSupport(mContext)) {
                return;
            }
        }
        if (BooleanConfig.isHaoDianBao(mContext)) {
            return;
        }
        if (BooleanConfig.isYiTiJi(mContext)) {
            if (!BooleanConfig.isAndroidShenHeSupport(mContext)) {
                return;
            }
        }
        if (!BooleanConfig.isOpenOrderShenHe(mContext)) {
            // 审核功能没有开启
            return;
        }
        if (BooleanConfig.isGoodSeatCacheSupport(mContext)) {
            // 支持座位页面的远程缓存
            dealOrderCheckMessageNewPage(bean);
        } else {
            dealOrderCheckMessageBefore(bean);
        }
    }

    /**
     * 老版本的预订通知
     *
     * @param bean
     */
    private void dealOrderCheckMessageBefore(ReserveNofifyBean bean) {
        int smallIcon;
        String ticker;
        String title;
        String content;
        String activity = "";
        Intent intent;
        intent = new Intent(mContext, OrderCheckDetailActivity.class);
        smallIcon = R.drawable.haoxiaoer_icon;
        ticker = bean.getFrom();
        title = bean.getTitle();
        content = bean.getDescription();
        activity = "com.bellator.order.activity.home.ordercheck.OrderCheckDetailActivity";
        if (BooleanConfig.IS_WPOS(mContext)) {
            try {
                requestWPosOrderCheck("http://wpos.qlogo.cn/a.jpg", title, content,
                        content, activity, bean.getOrder_id(), bean.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("EXTRA_SHENHE_ORDERID", bean.getOrder_id());
            intent.putExtra("EXTRA_CALL_CENTER_ID", bean.getId());
            PendingIntent pIntent = PendingIntent.getActivity(
                    mContext, (int) SystemClock.uptimeMillis(), intent,
                    PendingIntent.FLAG_ONE_SHOT);
            NotifyUtil mNotifyUtil = new NotifyUtil(mContext, 1);
            mNotifyUtil.notify_normal_singline(pIntent, smallIcon,
                    StringUtils.getOrderFrom(ticker), title,
                    content, true, true, false);
            // Only the local path fires the count refresh here; requestWPosOrderCheck fires the
            // same event itself.
            bus.fireEvent("event_refresh_ordercheck_notification_num");
        }
    }

    /**
     * 新版本的预订通知
     *
     * @param bean
     */
    private void dealOrderCheckMessageNewPage(ReserveNofifyBean bean) {
        NotifyBean mNotifyBean = new NotifyBean();
        NotifyBean.AlertDataBean mAlertDataBean = new NotifyBean.AlertDataBean();
        mAlertDataBean.setC_seat_id(bean.getSeat_id());
        mAlertDataBean.setOrder_id(bean.getOrder_id());
        mAlertDataBean.setSeat_no("");

        mNotifyBean.setAlert_data(mAlertDataBean);
        mNotifyBean.setDescription(bean.getDescription());
        mNotifyBean.setFrom(bean.getFrom());
        mNotifyBean.setId(bean.getId());
        mNotifyBean.setSeat_id(bean.getSeat_id());
        mNotifyBean.setTitle(bean.getTitle());
        goToCallCenterActivity(mNotifyBean);
    }


    /**
     * 催菜功能的通知
     *
     * @param bean
     */
    public void workManCallNotification(NotifyBean bean) {
        LogUtil.d(TAG, "workManCallNotification:" + bean.getDescription());
        if (BooleanConfig.isAdmin(mContext)) {
            return;
        }
        if (BooleanConfig.isFastFood(mContext)) {
            return;
        }
        if (BooleanConfig.isWindows(mContext)) {
            if (!BooleanConfig.isCallSupport(mContext)) {
                return;
            }
        }
        if (BooleanConfig.isHaoDianBao(mContext)) {
            return;
        }
        if (BooleanConfig.isYiTiJi(mContext)) {
            if (!BooleanConfig.isAndroidPageSupportAw1276(mContext)) {
                return;
            }
        }

        if (!BooleanConfig.isCallCenterOpen(mContext)) {
            // 催菜功能没有开启
            return;
        }
        if (BooleanConfig.isGoodSeatCacheSupport(mContext)) {
            // 支持座位页面的远程缓存
            goToCallCenterActivity(bean);
        } else {
            dealWorkManCallNotification(bean);
        }

    }

    /**
     * 老版本的催菜功能
     *
     * @param bean
     */
    private void dealWorkManCallNotification(NotifyBean bean) {
        int smallIcon;
        String ticker;
        String title;
        String content;
        String activity = "";
        NotifyBean.AlertDataBean alertData = bean.getAlert_data();
        Intent intent;
        SeatInfo seatInfo = new SeatInfo();
        if (alertData != null) {
            seatInfo.setSeatId(alertData.getC_seat_id());
            seatInfo.setSeatName(alertData.getSeat_no());
            seatInfo.setOrderId(alertData.getOrder_id());
            switch (alertData.getType()) {
                case "checkout":
                    intent = new Intent(mContext, CheckOutActivity.class)
                            .putExtra("seatInfo", seatInfo)
                            .putExtra("EXTRA_CALL_CENTER_ID", bean.getId());
                    activity = "com.bellator.order.activity.home.checkout.CheckOutActivity";
                    break;
                case "wine":
                    BooleanConfig.isOrderCheck = false;
                    intent = new Intent(mContext, ElMenActivity.class)
                            .putExtra("seatInfo", seatInfo)
                            .putExtra("EXTRA_CALL_CENTER_ID", bean.getId())
                            .putExtra("EXTRA_TITLE", "加菜" + "("
                                    + seatInfo.getSeatName() + ")");
                    activity = "com.bellator.order.activity.home.el_men.ElMenActivity";
                    break;
                default:
                    intent = new Intent(mContext, CallCenterActivity.class);
                    activity = "com.bellator.order.activity.home.callcenter.CallCenterActivity";
                    break;
            }
        } else {
            intent = new Intent(mContext, CallCenterActivity.class);
            activity = "com.bellator.order.activity.home.callcenter.CallCenterActivity";
        }
        smallIcon = R.drawable.haoxiaoer_icon;
        ticker = bean.getFrom();
        title = bean.getTitle();
        content = bean.getDescription();
        if (BooleanConfig.IS_WPOS(mContext)) {
            try {
                showNotificationWpos("http://wpos.qlogo.cn/a.jpg", title, content,
                        content, activity, seatInfo, bean.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_UPDATE_CURRENT refreshes the extras if the system matches an existing
            // PendingIntent, while the uptime request code keeps separate alerts apart.
            PendingIntent pIntent = PendingIntent.getActivity(
                    mContext, (int) SystemClock.uptimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotifyUtil mNotifyUtil = new NotifyUtil(mContext, 1);
            mNotifyUtil.notify_normal_singline(pIntent, smallIcon,
                    StringUtils.getOrderFrom(ticker), title,
                    content, true, true, false);
            bus.fireEvent("event_refresh_notification_num");
        }
    }

    /**
     * 新版本的催菜页面
     *
     * @param bean
     */
    public void goToCallCenterActivity(NotifyBean bean) {
        int smallIcon;
        String ticker;
        String title;
        String content;
        String activity = "";
        NotifyBean.AlertDataBean alertData = bean.getAlert_data();
        Intent intent;
        SeatInfo seatInfo = new SeatInfo();
        if (alertData != null) {
            seatInfo.setSeatId(alertData.getC_seat_id());
            seatInfo.setSeatName(alertData.getSeat_no());
            seatInfo.setOrderId(alertData.getOrder_id());
        }
        intent = new Intent(mContext, CallCenterActivity.class);
        activity = "com.bellator.order.activity.home.callcenter.CallCenterActivity";
        smallIcon = R.drawable.haoxiaoer_icon;
        ticker = bean.getFrom();
        title = bean.getTitle();
        content = bean.getDescription();
        if (BooleanConfig.IS_WPOS(mContext)) {
            try {
                showNotificationWpos("http://wpos.qlogo.cn/a.jpg", title, content,
                        content, activity, seatInfo, bean.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pIntent = PendingIntent.getActivity(
                    mContext, (int) SystemClock.uptimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotifyUtil mNotifyUtil = new NotifyUtil(mContext, 1);
            mNotifyUtil.notify_normal_singline(pIntent, smallIcon,
                    StringUtils.getOrderFrom(ticker), title,
                    content, true, true, false);
            bus.fireEvent("event_refresh_notification_num");
        }
    }

    /**
     * Sends the push request and then fires the notification count refresh. Any failure propagates
     * to the caller, which prints it.
     */
    private void showNotificationWpos(String icon, String title, String content, String voice,
                                      String activity, SeatInfo seatInfo, String call_center_id) throws Exception {
        LogUtil.d(TAG, "说好的通知呢");
        requestWPosService(icon, title, content,
                content, activity, seatInfo, call_center_id);
        bus.fireEvent("event_refresh_notification_num");
    }

    /**
     * Builds PushData with the order and call-center ids in ext and sends it as
     * base.msg.notify_msg to this device. The device id is the "en" field of WeiposImpl device
     * info with spaces removed, and the order-check count refresh is fired after the request.
     */
    private void requestWPosOrderCheck(String icon, String title, String content, String voice,
                                       String activity, String orderId, String call_center_id) throws JSONException {
        String mchId = "YOUR_WPOS_APP_ID";
        String keyIndex = "YOUR_WPOS_KEY_INDEX";
        String merchantKey = "YOUR_WPOS_SECRET";
        WPosOpenRequest wPosOpenRequest = new WPosOpenRequest(mchId, keyIndex, merchantKey);
        PushData data = new PushData();
        data.setTitle(title);
        data.setContent(content);
        data.setIcon(icon);
        data.setActivity(activity);
        PushData.ExtBean ext = new PushData.ExtBean();
        ext.setOrder_check_id(orderId);
        ext.setCall_center_id(call_center_id);
        data.setExt(ext);
        LogUtil.d(TAG, "data:" + FastJsonUtil.toJsonString(data));
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        String json = WeiposImpl.as().getDeviceInfo();
        paramMap.put("device_en", new JSONObject(json).optString("en").replace(" ", ""));
        paramMap.put("biz_code", "YOUR_BIZ_CODE");
        paramMap.put("data", FastJsonUtil.toJsonString(data));
        String serviceKey = "base.msg.notify_msg";
        wPosOpenRequest.requestOpenApi(serviceKey, paramMap);
        bus.fireEvent("event_refresh_ordercheck_notification_num");
    }

    /**
     * Same request as requestWPosOrderCheck, but it puts the seat info in ext, sets the voice text
     * to the content, and fires no event because showNotificationWpos does that.
     */
    private void requestWPosService(String icon, String title, String content, String voice,
                                    String activity, SeatInfo seatInfo, String call_center_id) throws JSONException {
        String mchId = "YOUR_WPOS_APP_ID";
        String keyIndex = "YOUR_WPOS_KEY_INDEX";
        String merchantKey = "YOUR_WPOS_SECRET";
        WPosOpenRequest wPosOpenRequest = new WPosOpenRequest(mchId, keyIndex, merchantKey);
        PushData data = new PushData();
        data.setTitle(title);
        data.setContent(content);
        data.setIcon(icon);
        data.setVoice(content);
        data.setActivity(activity);
        PushData.ExtBean ext = new PushData.ExtBean();
        ext.setSeat_info(seatInfo);
        ext.setCall_center_id(call_center_id);
        data.setExt(ext);
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        String json = WeiposImpl.as().getDeviceInfo();
        paramMap.put("device_en", new JSONObject(json).optString("en").replace(" ", ""));
        paramMap.put("biz_code", "YOUR_BIZ_CODE");
        paramMap.put("data", FastJsonUtil.toJsonString(data));
        String serviceKey = "base.msg.notify_msg";
        wPosOpenRequest.requestOpenApi(serviceKey, paramMap);
    }
}
