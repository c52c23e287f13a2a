/*
 * Base fragment holding shared state and request helpers for its subclasses. It keeps the host
 * activity as mContext between attach and detach, and in onCreate loads the cached user info and
 * runs field and event injection, which onDestroy undoes. Role checks read a cached RolePrivilge
 * object and scan its list for a matching feature id; when nothing is cached, a "get_privilege"
 * event asks for it again. Outgoing requests first register a ResultInfo in Config.allChannelMap
 * under their task id, then fire "event_send_message" in the form the active transport flag
 * selects, carrying a payload that getBaseSendMessage can build.
 */
package com.bellator.order.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.bellator.order.R;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.login.RolePrivilge;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.workman.MessageBeanUtil;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.ToastUtil;

import java.util.List;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is null before attach and after detach.
     */
    protected Context mContext;

    /**
     * Assigned only by InjectUtil.inject in onCreate; every event this class fires goes through
     * it.
     */
    @Inject
    protected EventBus eventBus;

    /**
     * Loaded in onCreate; checkRolePrivilege reads its role flag and the send helpers pass it to
     * MessageBeanUtil.
     */
    protected UserInfo userInfo;

    /**
     * Page size offered to subclasses, 10 by default.
     */
    protected int pageLimit = 10;

    private String tag = "BaseFragment";

    /**
     * Bound to the Looper of the thread that constructs the fragment.
     */
    protected Handler mHandler = new Handler();

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Takes the host through getActivity() rather than the parameter.
        mContext = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate in the fragment lifecycle, so mContext is already set
        // here; the cast needs the stored object to be a UserInfo or null.
        userInfo = (UserInfo) PreferenceUtils.readObject(mContext, "userInfo", "");
        // Fills eventBus and other @Inject fields; nothing here may fire events before this line.
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy");
        // Undoes the injection done in onCreate, in the same order.
        InjectUtil.unInjectView(this);
        EventInjectUtil.unInject(this);
    }

    /**
     * Real admins always pass and role flag "-1" always fails; otherwise the first cached entry
     * whose feature_id equals FeatureId decides, passing only when its open is "1". Example: an
     * entry with feature_id "12" and open "0" gives false for "12", and an id with no entry also
     * gives false. userInfo must be non-null past the admin check.
     */
    public boolean checkRolePrivilege(String FeatureId) {
        if (BooleanConfig.isRealAdmin(mContext)) return true;
        if ("-1".equals(userInfo.getRole_flag())) return false;

        RolePrivilge rolePrivilge = (RolePrivilge) PreferenceUtils.readObject(getActivity(), "role", "");
        if (rolePrivilge == null) {
            // no cached privileges: request them again
            getPrivilege();
            // This call is denied without waiting for the re-requested privileges.
            return false;
        }
        RolePrivilge.DataBean dataBean = rolePrivilge.getData();
        if (dataBean == null) return false;
        List<RolePrivilge.DataBean.ListBean> listBeans = dataBean.getList();
        if (CollectionUtils.isEmpty(listBeans)) return false;
        for (RolePrivilge.DataBean.ListBean listBean : listBeans) {
            // The first matching entry wins; later entries with the same feature id are never
            // looked at.
            if (FeatureId.equals(listBean.getFeature_id())) {
                return "1".equals(listBean.getOpen());
            }
        }
        return false;
    }

    /**
     * Same lookup as checkRolePrivilege but returns the matching entry itself, or null when the
     * cache, its data, its list or a match is missing; it skips the admin and role-flag checks and
     * never re-requests privileges.
     */
    public RolePrivilge.DataBean.ListBean getRolePrivilege(String FeatureId) {
        RolePrivilge rolePrivilge = (RolePrivilge) PreferenceUtils.readObject(getActivity(), "role", "");
        if (rolePrivilge == null) return null;
        RolePrivilge.DataBean dataBean = rolePrivilge.getData();
        if (dataBean == null) return null;
        List<RolePrivilge.DataBean.ListBean> listBeans = dataBean.getList();
        if (CollectionUtils.isEmpty(listBeans)) return null;
        for (RolePrivilge.DataBean.ListBean listBean : listBeans) {
            if (FeatureId.equals(listBean.getFeature_id())) {
                String dataStr = listBean.getData();
                // The entry is returned with its data string replaced by the
                // FastJsonUtil.jsonWipeEsc result.
                listBean.setData(FastJsonUtil.jsonWipeEsc(dataStr));
                return listBean;
            }
        }
        return null;
    }

    /**
     * Optionally shows a loading dialog, registers a ResultInfo carrying url and bundle, then
     * fires the send event. The workman and LAN paths wrap sendMessage with MessageBeanUtil and
     * send it as JSON, while XMPP sends it unchanged. With no transport flag set, the dialog is
     * dismissed and tip_pc_none is shown, but the ResultInfo stays registered.
     */
    public void outMessageSend(boolean isShowProgressDialog, String url, String sendMessage, String tasK_id, Bundle bundle) {
        if (isShowProgressDialog) {
            DialogUtil.showDialog(mContext, R.string.loading);
        }
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(url);
        resultInfo.setBundle(bundle);
        // Registered under tasK_id before any event fires.
        Config.allChannelMap.put(tasK_id, resultInfo);
        // Flags are tested in this order, so when several are true the workman path is taken.
        if (BooleanConfig.IS_WORKMAN) {
            eventBus.fireEvent("event_send_message",
                    FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(mContext, userInfo, sendMessage)));
        } else if (BooleanConfig.IS_XMPP) {
            eventBus.fireEvent("event_send_message", sendMessage);
        } else if (BooleanConfig.IS_ANDROID_LAN) {
            eventBus.fireEvent("event_send_message",
                    FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(mContext, userInfo, sendMessage)));
        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, R.string.tip_pc_none);
        }
    }

    /**
     * Same flow as the overload above, except the ResultInfo gets no bundle.
     */
    public void outMessageSend(boolean isShowProgressDialog, String url, String sendMessage, String tasK_id) {
        if (isShowProgressDialog) {
            DialogUtil.showDialog(mContext, R.string.loading);
        }
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(url);
        Config.allChannelMap.put(tasK_id, resultInfo);
        if (BooleanConfig.IS_WORKMAN) {
            eventBus.fireEvent("event_send_message",
                    FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(mContext, userInfo, sendMessage)));
        } else if (BooleanConfig.IS_XMPP) {
            eventBus.fireEvent("event_send_message", sendMessage);
        } else if (BooleanConfig.IS_ANDROID_LAN) {
            eventBus.fireEvent("event_send_message", FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(mContext, userInfo, sendMessage)));
        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, R.string.tip_pc_none);
        }

    }

    /**
     * Produces
     * {"custom_content":{"api":…,"task_id":…,"param":{…},"platform":"cmember","action":"android.api"}};
     * org.json drops a key whose value is null, so a null paramsObject leaves out "param".
     */
    public String getBaseSendMessage(String api, String taskId, JSONObject paramsObject) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("api", api);
        jsonObject.put("task_id", taskId);
        jsonObject.put("param", paramsObject);
        jsonObject.put("platform", "cmember");
        jsonObject.put("action", "android.api");
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("custom_content", jsonObject);
        return jsonObject1.toString();
    }

    /**
     * Does nothing when no transport flag is set, in which case checkRolePrivilege keeps denying
     * until a role object is cached.
     */
    private void getPrivilege() {
        if (BooleanConfig.IS_WORKMAN || BooleanConfig.IS_XMPP || BooleanConfig.IS_ANDROID_LAN)
            eventBus.fireEvent("get_privilege", "privilege");
    }
}
