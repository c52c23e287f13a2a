/*
 * Fetches the logged-in staff member's role privileges and stores them in preferences under
 * "role". Each request gets a random task id. That id is registered in the activity's channel map
 * together with the privilege URL. On the LAN the request goes over HTTP and its callback handles
 * the reply directly. Otherwise a JSON message is sent through sendOutMessage, and the reply comes
 * back later as an "event_receive_message" event. saveRolePriviligeListWorkMan matches that event
 * to the request through the task id and URL.
 */
package com.bellator.order.event.login;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.login.RolePrivilge;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONObject;

/**
 * 获取并保存员工角色权限
 * 
 */
public class RolePriviligeEvnet extends BaseEvent {

	private String TAG = "RolePriviligeEvnet";
	private BaseActivity activity;

	public RolePriviligeEvnet(BaseActivity activity) {
		super(activity);
		// Registers the @OnEvent method below, so replies to outgoing messages reach this
		// instance.
		EventInjectUtil.inject(this);
		this.activity = activity;
	}

	public void getRolePriviligeList() {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		// The UUID ties the reply to this request in the channel map and in the outgoing message.
		final String taskId = UUID.randomUUID().toString();
		Bundle params = new Bundle();
		params.putString("worker_num", userinfo.getWorker_num());
		params.putString("task_id", taskId);
		params.putString("master_id", userinfo.getMaster_id());
		params.putString("staff_id", userinfo.getId());

		setParams(params);
		setUrl(UrlConfig.URL_WAITER_PRIVILEGE);

		ResultInfo info = new ResultInfo();
		info.setUrl(UrlConfig.URL_WAITER_PRIVILEGE);
		info.setBundle(params);
		// The channel entry must exist before sending, because the message-reply handler checks
		// for it and ignores unknown ids.
		activity.getChannelMap().put(taskId, info);

		setProgressMsg("获取角色权限中...");
		// The branch follows the flag that CheckLanEvent sets: true means direct HTTP, false means
		// an outgoing message.
		if (BooleanConfig.IS_LAN) {
			LogUtil.d(TAG, "局域网");
			onEventOccured(new NetTask(activity) {

				@Override
				public void doInUI(Response response, Integer transfer) {
					LogUtil.d(TAG, "response:" + response.result);
					// The entry is removed on both success and error, so the map does not keep
					// finished tasks.
					activity.getChannelMap().remove(taskId);
					DialogUtil.dismissDialog();
					if (response.success) {
						RolePrivilge mRolePrivilge = FastJsonUtil.model(response.result, RolePrivilge.class);
						PreferenceUtils.saveObject(activity, mRolePrivilge, "role");
					} else {
						ToastUtil.showToast(activity, response.getMsg());
					}
				}
				
				@Override
				public void onErray(Response response) {
					super.onErray(response);
					activity.getChannelMap().remove(taskId);
					DialogUtil.dismissDialog();
					ToastUtil.showToast(activity, response.getMsg());
				}
			});
		} else {
			LogUtil.d(TAG, "外网");
			try {
				JSONObject msgJson = new JSONObject();
				msgJson.put("api", "/android_app/Staff/staffFeature");

				JSONObject paramJson = new JSONObject();
				paramJson.put("device_sid", userinfo.getDevice_sn());
				paramJson.put("worker_num", userinfo.getWorker_num());
				paramJson.put("master_id", userinfo.getMaster_id());
				paramJson.put("staff_id", userinfo.getId());

				msgJson.put("param", paramJson);
				msgJson.put("task_id", taskId);
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");

				JSONObject paramsXmpp = new JSONObject();
				// The request is nested under "custom_content"; the task_id inside lets the reply
				// be matched later.
				paramsXmpp.put("custom_content", msgJson);

				sendOutMessage(paramsXmpp.toString());
			} catch (Exception e) {
				DialogUtil.dismissDialog();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives every incoming message event on the UI thread. A reply with no task id is shown as
	 * a toast. Otherwise it is handled only when its id is in the channel map and was registered
	 * for the privilege URL, so replies meant for other requests pass through untouched.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void saveRolePriviligeListWorkMan(final Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		} else if (activity.getChannelMap().containsKey(response.getTaskId())
				&& UrlConfig.URL_WAITER_PRIVILEGE.equals(((ResultInfo) activity.getChannelMap().get(response.getTaskId())).getUrl())) {
			DialogUtil.dismissDialog();
			activity.getChannelMap().remove(response.getTaskId());
			LogUtil.d(TAG, "saveRolePriviligeListWorkMan:" + response.result);
			if (response.success) {
				RolePrivilge mRolePrivilge = FastJsonUtil.model(response.result, RolePrivilge.class);
				PreferenceUtils.saveObject(activity, mRolePrivilge, "role");
			} else {
				ToastUtil.showToast(activity, response.getMsg());
			}
		}
	}

}
