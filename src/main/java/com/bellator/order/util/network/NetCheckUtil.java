/*
 * Works out which channel the device can reach and records the result in BooleanConfig flags,
 * trying a direct LAN endpoint first, then workman, then xmpp. checkCurrentNet starts the chain,
 * and each branch ends by firing "event_checknet_finished". checkNetFinished handles that event by
 * closing dialogs, showing the result when SETTING_CHECK_NET is set, and clearing IS_CHECKING_NET.
 * OkHttp callbacks post back through mHandler, so flags and toasts change on the thread that built
 * the instance. The workman step is asynchronous over the bus: "event_send_workman_online" is
 * answered by "event_receive_workman_online".
 */
package com.bellator.order.util.network;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.service.AndroidClient;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NetCheckUtil {

    private static String tag = "NetCheckUtil";

    private Context mContext;
    /**
     * Shared instance; it keeps the Context from the first getNetCheckUtil call, and later
     * arguments are ignored.
     */
    private static NetCheckUtil mNetCheckUtil;
    @Inject private EventBus bus;
    /**
     * Bound to the looper of the constructing thread, so the instance must be built on a thread
     * that has one, such as the main thread.
     */
    private Handler mHandler = new Handler();
    interface NetCheckResult{
        void netCheckResultCall(int result,String prompt);
    }

    public NetCheckUtil(Context mContext) {
        // Registers this object's @OnEvent methods with the bus; clearInject undoes it.
        EventInjectUtil.inject(this);
        InjectUtil.inject(this);
        this.mContext = mContext;

    }

    public static NetCheckUtil getNetCheckUtil(Context mContext) {
        if (mNetCheckUtil==null){
            mNetCheckUtil = new NetCheckUtil(mContext);
        }
        return mNetCheckUtil;
    }

    /**
     *  检测当前网络连接状态
     */
    public void checkCurrentNet(String id){
        LogUtil.e(tag,"checkCurrentNet:"+id);
        // If a dialog is already showing, the call does nothing at all, and no finished event is
        // fired.
        if (!DialogUtil.isShowing()){
            // With no network, the finished event still fires so anything waiting on the check is
            // released.
            if (!NetworkUtils.isNetworkAvailable()) {
                DialogUtil.dismissDialog();
                ToastUtil.showToast(mContext, R.string.tip_nonet);
                bus.fireEvent("event_checknet_finished");
            } else {
                // 判断是否直连windows
                if (BooleanConfig.isMatchUrl(UrlConfig.android_app_Seat_roomSeat)){
                    Map<String, String> params = new HashMap<>();
                    params.put("active", "2");
                    params.put("master_id", id);
                    OkHttpUtil.okHttpPostCheckNet(UrlConfig.android_app_Seat_roomSeat, params, new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Runs on an OkHttp thread; the flag change and the fallback are
                            // posted to mHandler.
                            LogUtil.d(tag, "onFailure:" + e.getMessage());
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    BooleanConfig.IS_LAN = false;
                                    checkOutNet();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // string() consumes the body, so it can be read only this once; the
                            // status test below does not need it.
                            LogUtil.d(tag, "onResponse:" + response.body().string());
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // isSuccessful means a status from 200 to 299; for example, a
                                    // 404 marks the LAN down and falls back to checkOutNet.
                                    if (response.isSuccessful()) {
                                        BooleanConfig.IS_LAN = true;
                                        bus.fireEvent("event_checknet_finished");
                                    } else {
                                        BooleanConfig.IS_LAN = false;
                                        checkOutNet();
                                    }
                                }
                            });
                        }
                    });
                }else {
                    BooleanConfig.IS_LAN = false;
                    checkOutNet();
                }
            }
        }
    }

    /**
     * 与windows通信的androidserver的连接状态
     * @return
     */
    private boolean checkAndoridLan(){
        return AndroidClient.getAndroidClient(mContext).isConnected();
    }

    /*************ip连接失败后，分别检测workman和xmpp的连接状态***************************/
   public void checkOutNet() {
        // The workman flag is tried before the xmpp flag; if both are set, xmpp is reached only
        // when the workman reply below reports failure.
        if (checkWorkManMe()){
            //workman与本机保持着长连接
            checkWorkManClient();
        }else if (checkXmppMe()){
            checkXmppClientOnline();
        }else {
            // IS_WORKMAN and IS_XMPP keep whatever values they had before, unless
            // resetCheckNetState cleared them.
            bus.fireEvent("event_checknet_finished");
            ToastUtil.showToast(mContext,"好小二workman,xmpp不在线，请检查网络设置");
        }
    }

    public boolean checkWorkManMe(){
        return BooleanConfig.isWorkManLogin;
    }

    /**
     * workman校验当前客户端是否在线
     */
    public void checkWorkManClient(){
        // The answer arrives as "event_receive_workman_online" and is handled by
        // onReceiveWorkManOnlineCheck.
        bus.fireEvent("event_send_workman_online");
    }


    /**
     * event_receive_workman_online 会返回 success:true/false
     * @param mResponse
     */
    @OnEvent(name="event_receive_workman_online",onBefore = true,ui = true)
    public void onReceiveWorkManOnlineCheck(net.duohuo.dhroid.net.Response mResponse){
        // On failure it falls back to xmpp only if the xmpp flag is set; otherwise the check ends.
        if (mResponse.success) {
            BooleanConfig.IS_WORKMAN = true;
            bus.fireEvent("event_checknet_finished");
        }else {
            BooleanConfig.IS_WORKMAN = false;
            if (checkXmppMe()){
                checkXmppClientOnline();
            }else {
                bus.fireEvent("event_checknet_finished");
            }
        }

    }

    public boolean checkXmppMe(){
        return BooleanConfig.isXmppOnline;
    }

    /**
     * xmpp校验当前客户端是否在线
     */
    public void checkXmppClientOnline(){
        // The saved user's device serial forms the key looked up in the query URL.
        UserInfo mUserInfo = (UserInfo) PreferenceUtils.readObject(mContext, "userInfo", "");
        OkHttpUtil.okHttpGetCheckNet("http://im-redis.example/get?key=ejabberd:sm:"+mUserInfo.getDevice_sn()+"@chat-im.example", new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                LogUtil.d(tag, "e:" + e.getMessage());
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        BooleanConfig.IS_XMPP = false;
                        ToastUtil.showToast(mContext, "设备workmam,xmpp不在线，请检查网络设置");
                        bus.fireEvent("event_checknet_finished");

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = null;
                // The body is read on the OkHttp thread and the response is closed either way; if
                // the read fails, body stays null and the device counts as offline.
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (response!=null){
                        response.close();
                    }
                }
                // A final copy is needed so the posted Runnable can use the value.
                final String result = body;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.d(tag, "response:" + result);
                        // Any reply containing "-1", or one that could not be read, counts as
                        // offline. Every other reply, including an empty one, counts as online.
                        if (result == null || result.contains("-1")){
                            BooleanConfig.IS_XMPP = false;
                            ToastUtil.showToast(mContext, "设备workmam,xmpp不在线，请检查网络设置");
                        }else {
                            BooleanConfig.IS_XMPP = true;
                        }

                        bus.fireEvent("event_checknet_finished");
                    }
                });
            }
        });


    }

    public void clearInject(){
        EventInjectUtil.unInject(this);
        InjectUtil.unInjectView(this);
    }

    @OnEvent(name="event_checknet_finished",onBefore = false,ui = true)
    public void checkNetFinished() {
        LogUtil.d(tag, "IS_ANDROID_LAN:" + BooleanConfig.IS_ANDROID_LAN);
        LogUtil.d(tag, "IS_LAN:" + BooleanConfig.IS_LAN);
        LogUtil.d(tag, "IS_WORKMAN:" + BooleanConfig.IS_WORKMAN);
        LogUtil.d(tag, "IS_XMPP:" + BooleanConfig.IS_XMPP);
        LogUtil.d(tag, "SETTING_CHECK_NET:" + BooleanConfig.SETTING_CHECK_NET);
        // The progress dialog is closed only when the context is a BaseActivity; the DialogUtil
        // dialog is closed in every case.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity)mContext).dismissProgressDialog();
        }
        DialogUtil.dismissDialog();

        // Result toasts appear only when SETTING_CHECK_NET is set, and they follow the order LAN,
        // all-in-one LAN, workman, xmpp. Resetting the flag keeps later checks silent until it is
        // set again.
        if (BooleanConfig.SETTING_CHECK_NET){
            if (BooleanConfig.IS_LAN) {
                Toast.makeText(mContext,"windows内网在线",Toast.LENGTH_SHORT).show();
            } else if (BooleanConfig.IS_ANDROID_LAN){
                Toast.makeText(mContext,"一体机内网在线",Toast.LENGTH_SHORT).show();
            } else if (BooleanConfig.IS_WORKMAN){
                Toast.makeText(mContext,"设备workman在线",Toast.LENGTH_SHORT).show();
            }else if (BooleanConfig.IS_XMPP){
                Toast.makeText(mContext,"设备xmpp在线",Toast.LENGTH_SHORT).show();
            }else if(!BooleanConfig.IS_WORKMAN && !BooleanConfig.IS_XMPP){
                Toast.makeText(mContext,"设备workman,xmpp都不在线",Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(mContext,"检测完毕",Toast.LENGTH_SHORT).show();
            BooleanConfig.SETTING_CHECK_NET = false;
        }

        // Cleared on every completion, whichever branch fired the event.
        BooleanConfig.IS_CHECKING_NET = false;


    }

    /**
     * Clears the three result flags so a new check starts from offline, and sets LOGIN_CONNECTED
     * to true.
     */
    public static void resetCheckNetState(){
        BooleanConfig.IS_WORKMAN = false;
        BooleanConfig.IS_LAN = false;
        BooleanConfig.IS_XMPP = false;
        BooleanConfig.LOGIN_CONNECTED = true;
    }

}
