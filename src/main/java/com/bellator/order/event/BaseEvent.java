/*
 * Base class for screen event handlers that send requests over HTTP or over a message channel. The
 * constructor injects dependencies and loads the saved user and role from preferences. These feed
 * the shared request parameters, the privilege checks and the chosen message target. HTTP calls go
 * through a fresh DhNet built from the url, params and cache event set before the call. Channel
 * sends first register a ResultInfo under the task id in Config.allChannelMap, then fire
 * EVENT_SEND_MESSAGE on the event bus using the transport that BooleanConfig selects.
 */
package com.bellator.order.event;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bellator.order.R;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.modify.CGoodsComponent;
import com.bellator.order.data.goods.modify.ListBean;
import com.bellator.order.data.goods.modify.SetMealSubmit;
import com.bellator.order.data.login.RolePrivilge;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.workman.MessageBeanUtil;
import com.bellator.order.listener.EventListener;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.network.NetCheckUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.dialog.DialogCallBack;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.cache.CacheManager;
import net.duohuo.dhroid.net.cache.CachePolicy;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseEvent implements EventListener {

    protected BaseActivity activity;
    @Inject
    protected EventBus eventBus;
    /**
     * Replaced on every request, so it refers only to the most recent call.
     */
    public DhNet net_2;
    private Bundle params;
    private String progressMsg = "";
    private String url = "";
    protected Dialog dialog;
    protected Handler mHandler = new Handler();
    /**
     * Polling limits kept with count and isCancelPay; cancelPay resets count and stops pending
     * callbacks.
     */
    protected int maxRequestCount = 25;
    protected int spitTime = 2000;
    protected int count = 0;
    protected boolean isCancelPay;

    protected UserInfo userinfo;

    protected RolePrivilge role;

    /** CacheManager */
    protected CacheManager cacheManager;
    /**
     * Starts with no caching; useCache changes it.
     */
    protected CachePolicy cachePolicy = CachePolicy.POLICY_NOCACHE;   // 将要使用的缓存Policy

    protected DhDB db;

    /**
     * A null token makes removeCallbacksAndMessages drop every pending Runnable and message on
     * mHandler, so any scheduled repeat stops before the flag and counter are reset.
     */
    public void cancelPay() {
        mHandler.removeCallbacksAndMessages(null);
        isCancelPay = true;
        count = 0;
    }

    /**
     * userinfo and role are read once here, so later changes to the saved preferences are not seen
     * by this instance.
     */
    public BaseEvent(BaseActivity activity) {
        this.activity = activity;
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        userinfo = (UserInfo) PreferenceUtils.readObject(activity, "userInfo", "");
        role = (RolePrivilge) PreferenceUtils.readObject(activity, "role", "");
        db = IocContainer.getShare().get(DhDB.class);
    }

    /**
     * If no IDialog is registered, nothing is shown and the dialog field keeps its earlier value.
     */
    public void showDialogPrompt(Context context, String title,
                                 String message, DialogCallBack callback) {
        IDialog tool = IocContainer.getShare().get(IDialog.class);
        if (tool != null) {
            dialog = tool.showDialog(context, title, message, callback);
            dialog.show();
        }
    }

    public void showDialogCustom(Context context, String title,
                                 String message, View view, DialogCallBack callback) {
        IDialog tool = IocContainer.getShare().get(IDialog.class);
        if (tool != null) {
            dialog = tool.showDialogCustom(context, title, message, view, callback);
            dialog.show();
        }
    }

    /**
     * Reverses the injection done in the constructor.
     */
    public void onDestory() {

        InjectUtil.unInjectView(this);
        EventInjectUtil.unInject(this);
    }

    /**
     * Re-runs the same injection as the constructor, for use after onDestory.
     */
    public void Inject() {
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
    }

    @Override
    public void onEventOccured(NetTask tastk) {
        onEventOccured(tastk, false);
    }

    /**
     * Shows the shared progress dialog with this event's progress message.
     */
    public void showDialog(Context context) {
        DialogUtil.showDialog(context, progressMsg);
    }

    public void dismissDialog() {
        DialogUtil.dismissDialog();
    }

    public String getProgressMsg() {
        return progressMsg;
    }

    public void setProgressMsg(String progressMsg) {
        this.progressMsg = progressMsg;
    }

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
    private String cache_event;

    /**
     * 设置缓存方式
     * <p/>
     * 当设置为参数设置为{@link CachePolicy#POLICY_NOCACHE}时候,不使用Cache
     *
     * @param policy
     */
    public void useCache(CachePolicy policy) {
        this.cachePolicy = policy;

        // The CacheManager is fetched lazily, and only for a caching policy; switching back to
        // NOCACHE keeps the manager already fetched.
        if (this.cachePolicy != CachePolicy.POLICY_NOCACHE && cacheManager == null) {
            cacheManager = IocContainer.getShare().get(CacheManager.class);
        }
    }

    @Override
    public void onEventOccured(NetTask tastk, boolean isDialog) {
        // Each call builds a new DhNet, so the url and cache_event must be set before calling.
        net_2 = new DhNet(getUrl());
        net_2.setCache_event(cache_event);
        if (params != null) {
            // The identity keys are written into the caller's Bundle itself, so they stay in it
            // after the call and overwrite any same-named keys already there.
            if (userinfo != null) {
                params.putString("device_sid", userinfo.getDevice_sn());
                params.putString("staff_id", userinfo.getId());
                params.putString("from", "androidapp");
                params.putString("operate_from", "androidapp");
                params.putString("operate_staff_id", userinfo.getId());
                params.putString("operate_user_id", userinfo.getOperate_user_id());
            }
            Set<String> keys = params.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                net_2.addParam(key, params.get(key));
            }
        }
        // A dialog appears only when both a progress message is set and isDialog is true; in every
        // other case the post runs silently.
        if (!TextUtils.isEmpty(progressMsg)) {
            if (isDialog) {
                net_2.doPostInDialog(progressMsg, tastk);
            } else {
                net_2.doPost(tastk);
            }

        } else {
            net_2.doPost(tastk);
        }
    }


    /**
     * Returns the full stack trace framed by CRLF on both sides; the fallback string covers a
     * failure while printing it.
     */
    public static String getErrorInfoFromException(Exception e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
            return "bad getErrorInfoFromException";
        }
    }

    @Override
    public void onEventOccuredGet(NetTask task, boolean isDialog) {
        // Unlike the post path, this GET sends no params and no cache event.
        net_2 = new DhNet(getUrl());
        if (!TextUtils.isEmpty(progressMsg)) {
            net_2.doGet(isDialog, progressMsg, task);
        } else {
            net_2.doGet(isDialog, task);
        }

    }

    /**
     * Flattens a set meal's choices into a JSON array of SetMealSubmit. Each picked item counts as
     * 1, while fixed-component items take their own count, cast to int so any fraction is dropped.
     * For example, two chosen components with 2 and 1 items plus a fixed component with 1 item
     * give 4 entries. The method returns "" when there are no choices and no fixed component.
     */
    public String getSetMealInfo(GoodsOrderInfo mGoodsOrderInfo) {
        String result = "";
        List<CGoodsComponent> mCGoodsComponents = mGoodsOrderInfo.getmComponentsChoosed();
        CGoodsComponent mCGoodsComponent_solid = mGoodsOrderInfo.getmCGoodsComponentSolid();
        // The outer check keeps the result as "" rather than "[]" when there is nothing to submit.
        if (!CollectionUtils.isEmpty(mCGoodsComponents) || mCGoodsComponent_solid != null) {
            List<SetMealSubmit> mSetMealSubmits = new ArrayList<SetMealSubmit>();
            if (!CollectionUtils.isEmpty(mCGoodsComponents)) {
                for (CGoodsComponent mCGoodsComponent : mCGoodsComponents) {
                    List<ListBean> listBeans = mCGoodsComponent.getList();
                    for (ListBean listBean : listBeans) {
                        SetMealSubmit mSetMealSubmit = new SetMealSubmit();
                        // The detail id is always sent empty.
                        mSetMealSubmit.setDetail_id("");
                        mSetMealSubmit.setId(listBean.getComponent_goods_id());
                        mSetMealSubmit.setName(listBean.getName());
                        mSetMealSubmit.setNum(1);
                        mSetMealSubmits.add(mSetMealSubmit);
                    }
                }
            }
            if (mCGoodsComponent_solid != null) {
                List<ListBean> listBeans = mCGoodsComponent_solid.getList();
                for (ListBean listBean : listBeans) {
                    SetMealSubmit mSetMealSubmit = new SetMealSubmit();
                    mSetMealSubmit.setDetail_id("");
                    mSetMealSubmit.setId(listBean.getComponent_goods_id());
                    mSetMealSubmit.setName(listBean.getName());
                    mSetMealSubmit.setNum((int) listBean.getNum());
                    mSetMealSubmits.add(mSetMealSubmit);
                }
            }
            result = FastJsonUtil.toJsonString(mSetMealSubmits);
        }
        return result;
    }

    public String getCache_event() {
        return cache_event;
    }

    public void setCache_event(String cache_event) {
        this.cache_event = cache_event;
    }

    //检测Role权限
    public boolean checkRolePrivilege(String FeatureId) {
        // Real admins bypass every check. Otherwise a role flag of "-1" or a missing role denies
        // access.
        if (BooleanConfig.isRealAdmin(activity)) {
            return true;
        } else if (!"-1".equals(userinfo.getRole_flag()) && role != null) {
            RolePrivilge.DataBean data = role.getData();
            if (data != null) {
                List<RolePrivilge.DataBean.ListBean> rolelist = data.getList();
                if (!CollectionUtils.isEmpty(rolelist)) {
                    for (RolePrivilge.DataBean.ListBean mListBean : rolelist) {
                        // The first entry with a matching feature id decides the result: access is
                        // granted only when its open value is "1". A feature that is not listed is
                        // denied. FeatureId must not be null.
                        if (FeatureId.equals(mListBean.getFeature_id())) {
                            return "1".equals(mListBean.getOpen());
                        }
                    }

                }
            }
        }
        return false;
    }

    /**
     * Returns the first entry matching FeatureId, or null. Its data string is cleaned with
     * jsonWipeEsc and written back into the cached role object, so later calls see and re-clean
     * the already cleaned value.
     */
    public RolePrivilge.DataBean.ListBean getRolePrivilege(String FeatureId) {
        if (role != null) {
            RolePrivilge.DataBean data = role.getData();
            if (data != null) {
                List<RolePrivilge.DataBean.ListBean> rolelist = data.getList();
                if (!CollectionUtils.isEmpty(rolelist)) {
                    for (RolePrivilge.DataBean.ListBean mListBean : rolelist) {
                        if (FeatureId.equals(mListBean.getFeature_id())) {
                            String dataStr=mListBean.getData();
                            dataStr= FastJsonUtil.jsonWipeEsc(dataStr);
                            mListBean.setData(dataStr);
                            return mListBean;
                        }
                    }

                }
            }
        }
        return null;
    }

    private String tag = "BaseEvent";

    /**
     * The flags are tried in a fixed order: workman, then XMPP, then LAN. Workman and LAN wrap the
     * JSON in a MessageBean envelope, while XMPP sends it raw. With none enabled, the progress
     * dialog is closed, a toast is shown and a network check runs for the merchant.
     */
    public void sendOutMessage(String json) {
        if (BooleanConfig.IS_WORKMAN) {
            LogUtil.d(tag, "workman发送:" + json);
            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(activity, userinfo, json)));
        } else if (BooleanConfig.IS_XMPP) {
            LogUtil.d(tag, "xmpp发送:" + json);
            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, json);
        } else if (BooleanConfig.IS_ANDROID_LAN) {
            LogUtil.d(tag, "androidSocket发送:" + json);
            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(activity, userinfo, json)));
        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, R.string.tip_pc_none);
            NetCheckUtil.getNetCheckUtil(activity).checkCurrentNet(userinfo.getMaster_id());
        }
    }


    public void outMessageSend(boolean isShow, String url, String message, String task_id) {
        if (isShow) {
            DialogUtil.showDialog(activity, R.string.loading);
        }
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(url);

        // Registration happens before the send and even when no transport is enabled, so the reply
        // handler can look up the url by task_id. A repeated task_id replaces the earlier entry.
        Config.allChannelMap.put(task_id, resultInfo);


        if (BooleanConfig.IS_WORKMAN) {

            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(activity, userinfo, message)));
        } else if (BooleanConfig.IS_XMPP) {

            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, message);
        } else if (BooleanConfig.IS_ANDROID_LAN) {

            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(activity, userinfo, message)));
        } else {

            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, R.string.tip_pc_none);
            NetCheckUtil.getNetCheckUtil(activity).checkCurrentNet(userinfo.getMaster_id());
        }


    }

    /**
     * Same as the overload above, but also stores the caller's Bundle in the ResultInfo, so it is
     * kept with the url under the task id.
     */
    public void outMessageSend(boolean isShow, String url, String message, String task_id,Bundle params) {
        if (isShow) {
            DialogUtil.showDialog(activity, R.string.loading);
        }
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(url);
        resultInfo.setBundle(params);
        Config.allChannelMap.put(task_id, resultInfo);


        if (BooleanConfig.IS_WORKMAN) {

            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(activity, userinfo, message)));
        } else if (BooleanConfig.IS_XMPP) {

            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, message);
        } else if (BooleanConfig.IS_ANDROID_LAN) {

            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(activity, userinfo, message)));
        } else {

            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, R.string.tip_pc_none);
            NetCheckUtil.getNetCheckUtil(activity).checkCurrentNet(userinfo.getMaster_id());
        }


    }

    /**
     * Wraps the call in {"custom_content": {"api", "task_id", "param", "platform":"cmember",
     * "action":"android.api"}} and returns it as a string. This is the form that sendOutMessage
     * and outMessageSend expect as their payload.
     */
    public String getBaseSendMessage(String apiStr, String task_id, JSONObject paramJson) throws JSONException {
        JSONObject messageJson = new JSONObject();
        messageJson.put("api", apiStr);
        messageJson.put("task_id", task_id);
        messageJson.put("param", paramJson);
        messageJson.put("platform", "cmember");
        messageJson.put("action", "android.api");
        JSONObject msgJson = new JSONObject();
        msgJson.put("custom_content", messageJson);
        String customContent = msgJson.toString();
        return customContent;
    }
}
