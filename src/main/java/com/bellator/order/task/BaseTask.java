/*
 * Builds request messages, sends them through whichever transport flag in BooleanConfig is set,
 * and routes each reply back to the event that asked for it. A send step puts a fresh UUID into
 * the JSON envelope and also stores a ResultInfo (URL plus Bundle) under that id in the static
 * Config.allChannelMap. It then fires "event_send_message" on the event bus. A reply step finds
 * the entry by the reply's task id and checks that the stored URL still matches. It then fires the
 * result to the event name kept in the Bundle and removes the entry. Injection runs in the
 * constructor, and unRegistInject undoes it.
 */
package com.bellator.order.task;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.R;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.workman.MessageBeanUtil;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.NumberValidationUtils;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

/**
 * 
 * 说明 :injection、eventbus两类inject的解除绑定，请在切换用户、
 * 情景下完成
 * 
 */
public class BaseTask {
	/**
	 * Nothing in this class assigns this field; it is filled by InjectUtil.inject in the
	 * constructor, so every method that fires events depends on that call.
	 */
	@Inject
	protected EventBus eventBus;
	/**
	 * Read once from preferences in the constructor, so a task built before the stored user
	 * changes keeps the old user's ids in every parameter it builds.
	 */
	protected UserInfo userInfo;
	protected Context mContext;
	/**
	 * Private, so each subclass declares its own tag for its log lines.
	 */
	private String tag = BaseTask.class.getSimpleName();

	/**
	 * Both inject calls run before anything else, so eventBus is ready before any subclass code
	 * can fire an event.
	 */
	public BaseTask(Context mContext) {
		InjectUtil.inject(this);
		EventInjectUtil.inject(this);
		this.mContext = mContext;
		userInfo = (UserInfo) PreferenceUtils.readObject(mContext, "userInfo", "");
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return
	 */
	protected boolean checkHasNet() {
		// Acts as the gate in both outMessageSend overloads: when it returns false, nothing is
		// registered, no dialog is shown and no message is sent, so the toast is the only
		// feedback.
		boolean netHas = true;
		if (!NetworkUtils.isNetworkAvailable()) {
			netHas = false;
			ToastUtil.showToast(mContext, R.string.tip_nonet);
		}
		return netHas;
	}

	/**
	 * 判断价格是否有正确格式
	 * 
	 * @param price
	 * @return
	 */
	public boolean checkPositiveNumber(String price) {
		// Returns false and shows a format-error toast whenever NumberValidationUtils rejects the
		// string; the caller decides whether to stop.
		boolean priceCorrect = true;
		if (!NumberValidationUtils.isPositiveNumber(price)) {
			priceCorrect = false;
			ToastUtil.showToast(mContext, R.string.input_format_error);
		}
		return priceCorrect;
	}

	/**
	 * 设置ResultInfo，用于本地请求的
	 * 
	 * @param task_id
	 * @param url
	 * @param eventName
	 * @param bd
	 */
	protected void setLocalParam(String task_id, String url, String eventName, Bundle bd) {
		// Stores url + eventName, the same joined form that sendBaseMessageOut records, so a reply
		// can be matched the same way; for example url "a/" with event "b" is stored as "a/b".
		ResultInfo resultInfo = new ResultInfo();
		String urlString = url + eventName;
		resultInfo.setUrl(urlString);
		resultInfo.setBundle(bd);
		Config.allChannelMap.put(task_id, resultInfo);
	}

	/**
	 * 设置外网任务数据
	 * 
	 * @param url
	 * @param params
	 * @param task_id
	 * @param bd
	 */
	public void outMessageSend(boolean hasDialog, String url, String params, String task_id, Bundle bd) {
		// Registers the task id before firing the send event, so a reply that arrives through the
		// event bus can already find its entry.
		if (checkHasNet()) {
			if (hasDialog) {
				DialogUtil.showDialog(mContext, R.string.loading);
			}
			ResultInfo resultInfo = new ResultInfo();
			resultInfo.setUrl(url);
			resultInfo.setBundle(bd);
			Config.allChannelMap.put(task_id, resultInfo);
			// The flags are tested in this order and only the first true one is used. Workman and
			// LAN wrap params in a message bean and serialise it, while XMPP passes the raw JSON
			// string.
			if (BooleanConfig.IS_WORKMAN) {
				eventBus.fireEvent("event_send_message", FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(mContext, userInfo, params)));
			} else if (BooleanConfig.IS_XMPP) {
				eventBus.fireEvent("event_send_message", params);
			} else if (BooleanConfig.IS_ANDROID_LAN) {
				eventBus.fireEvent("event_send_message", FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(mContext, userInfo, params)));
			} else {
				// With no transport flag set, the dialog is closed and a failure JSON is fired
				// straight to the event stored under "EXTRA_EVENT_NAME", so the caller's listener
				// still gets a reply.
				DialogUtil.dismissDialog();
				String errorjson = "{'result':false,'msg':'操作超时,请重试','task_id':'xxx'}";
				eventBus.fireEvent(bd.getString("EXTRA_EVENT_NAME"), errorjson);
			}
		}
	}

	/**
	 * Same as the overload above, except that the dialog shows the given text and the no-transport
	 * reply can carry an extra position argument.
	 */
	public void outMessageSend(boolean hasDialog, String text, String url, String params, String task_id, Bundle bd) {
		if (checkHasNet()) {
			if (hasDialog) {
				DialogUtil.showDialog(mContext, text);
			}
			ResultInfo resultInfo = new ResultInfo();
			resultInfo.setUrl(url);
			resultInfo.setBundle(bd);
			Config.allChannelMap.put(task_id, resultInfo);
			if (BooleanConfig.IS_WORKMAN) {
				eventBus.fireEvent("event_send_message", FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(mContext, userInfo, params)));
			} else if (BooleanConfig.IS_XMPP) {
				eventBus.fireEvent("event_send_message", params);
			} else if (BooleanConfig.IS_ANDROID_LAN) {
				eventBus.fireEvent("event_send_message", FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(mContext, userInfo, params)));
			} else {
				DialogUtil.dismissDialog();
				String errorjson = "{'result':false,'msg':'操作超时,请重试','task_id':'xxx'}";
				String event = bd.getString("EXTRA_EVENT_NAME");
				String position = bd.getString("EXTRA_POSITION");
				LogUtil.d(tag, "event:" + event);
				LogUtil.d(tag, "position:" + position);
				// The position is passed on only when the Bundle holds a non-empty
				// "EXTRA_POSITION", so listeners that take a position receive it as a third
				// argument.
				if (!StringUtils.isEmpty(position)) {
					eventBus.fireEvent(event, errorjson, position);
				} else {
					eventBus.fireEvent(event, errorjson);
				}

			}
		}
	}

	/**
	 * 解除绑定监听
	 * 
	 */
	public void unRegistInject() {
		// Reverses both injections made in the constructor; the class comment asks for this when
		// the user or situation changes.
		InjectUtil.unInjectView(this);
		EventInjectUtil.unInject(this);
	}

	/**
	 * 获取基础参数JSON
	 * 
	 * @return
	 */
	public JSONObject getBaseParamJsonObject() {
		// Both staff_id and operate_staff_id take userInfo.getId(), and both "operate_from" and
		// "from" are fixed to the same literal.
		JSONObject paramJson = new JSONObject();
		paramJson.put("master_id", userInfo.getMaster_id());
		paramJson.put("staff_id", userInfo.getId());
		paramJson.put("operate_from", "androidapp");
		paramJson.put("operate_staff_id", userInfo.getId());
		paramJson.put("operate_user_id", userInfo.getOperate_user_id());
		paramJson.put("from", "androidapp");
		return paramJson;
	}

	/**
	 * The task_id written here is the same id the caller uses as the key in allChannelMap, which
	 * is how a reply is tied back to its request.
	 */
	public JSONObject getBaseJsonObject(String task_id, String api, JSONObject paramJson) {
		JSONObject msgJson = new JSONObject();
		msgJson.put("api", api);
		msgJson.put("task_id", task_id);
		msgJson.put("param", paramJson);
		msgJson.put("platform", "cmember");
		msgJson.put("action", "android.api");
		return msgJson;
	}

	/**
	 * 处理返回来的数据
	 * 
	 * @param event
	 * @param result
	 */
	protected synchronized void handleReturnData(String event, String result) {
		// Every matched reply funnels through this one protected method, so a subclass can
		// override it to change delivery; it is synchronized like the reply handlers that call it.
		LogUtil.d(tag, "handleReturnData:" + result);
		eventBus.fireEvent(event, result);
	}

	/**
	 * 最基本的发送消息调用方法
	 * 
	 * @param paramJson
	 * @param event
	 * @param api
	 * @param url
	 * @param b
	 * @param hasDialog
	 */
	public void sendBaseMessageOut(JSONObject paramJson, final String event, String api, String url, Bundle b, boolean hasDialog) {
		// Each call gets a new random UUID as task id, so two identical requests never share a map
		// entry. The recorded URL is url + event, so a caller handling the reply must pass the
		// same url as urlString to handleBaseReturnOut.
		String task_id = UUID.randomUUID().toString();
		JSONObject paramsXmpp = new JSONObject();
		JSONObject msgJson = getBaseJsonObject(task_id, api, paramJson);

		paramsXmpp.put("custom_content", msgJson);
		LogUtil.d(tag, "paramsXmpp.toString():" + paramsXmpp.toString());
		// These keys are written into the caller's own Bundle, and the reply handlers read them
		// back from the stored copy to learn which event to fire and whether to close a dialog.
		b.putString("EXTRA_EVENT_NAME", event);
		b.putBoolean("EXTRA_HAS_DIALOG", hasDialog);
		outMessageSend(hasDialog, url + event, paramsXmpp.toString(), task_id, b);
	}

	/***
	 * 带显示提示语的消息传输
	 * 
	 * @param paramJson
	 * @param text
	 *            提示的文本
	 * @param event
	 * @param api
	 * @param url
	 * @param b
	 */
	public void sendBaseMessageOut(JSONObject paramJson, final String text, final String event, String api, String url, Bundle b, boolean hasDialog) {
		// Same as the overload above but shows the given text in the dialog and does not log the
		// outgoing message.
		String task_id = UUID.randomUUID().toString();
		JSONObject paramsXmpp = new JSONObject();
		JSONObject msgJson = getBaseJsonObject(task_id, api, paramJson);

		paramsXmpp.put("custom_content", msgJson);
		b.putString("EXTRA_EVENT_NAME", event);
		b.putBoolean("EXTRA_HAS_DIALOG", hasDialog);
		outMessageSend(hasDialog, text, url + event, paramsXmpp.toString(), task_id, b);
	}

	/**
	 * 执行OkHttp method后的操作
	 * 
	 * @param response
	 * @param urlString
	 */
	public synchronized void handleBaseReturnOut(Response response, String urlString) {
		// A reply with no task id can't be tied to any request, so the dialog is closed
		// unconditionally and the server message is shown.
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(mContext, response.getMsg());
		} else {
			if (Config.allChannelMap.get(response.getTaskId()) != null) {
				Bundle b = Config.allChannelMap.get(response.getTaskId()).getBundle();
				if (b != null) {
					String event = b.getString("EXTRA_EVENT_NAME");
					boolean hasDialog = b.getBoolean("EXTRA_HAS_DIALOG");
					// A reply is used only if its id is registered and the stored URL equals
					// urlString + event, so a handler given a different urlString leaves the entry
					// for another handler.
					if (Config.allChannelMap.containsKey(response.getTaskId()) && (urlString + event).equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
						// On failure the listener is not notified; the user only sees the message
						// toast.
						if (response.success) {
							handleReturnData(event, response.result);
						} else {
							ToastUtil.showToast(mContext, response.getMsg());
						}
						if (hasDialog) {
							DialogUtil.dismissDialog();
						}
						// Removing the entry after handling means a repeated reply with the same
						// id finds nothing and is ignored.
						Config.allChannelMap.remove(response.getTaskId());
					}
				}

			}
		}
	}

	/**
	 * 执行OkHttp method后的操作
	 * 
	 * @param response
	 * @param urlString
	 */
	public synchronized void handleBaseReturnOut2(Response response, String urlString) {
		// Same matching as handleBaseReturnOut, but the result is fired whether or not
		// response.success is set and no toast is shown, so the listener must read the outcome
		// from the result itself.
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(mContext, response.getMsg());
		} else {
			if (Config.allChannelMap.get(response.getTaskId()) != null) {
				Bundle b = Config.allChannelMap.get(response.getTaskId()).getBundle();
				if (b != null) {
					String event = b.getString("EXTRA_EVENT_NAME");
					boolean hasDialog = b.getBoolean("EXTRA_HAS_DIALOG");
					if (Config.allChannelMap.containsKey(response.getTaskId()) && (urlString + event).equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
						handleReturnData(event, response.result);
						if (hasDialog) {
							DialogUtil.dismissDialog();
						}
						Config.allChannelMap.remove(response.getTaskId());
					}
				}

			}
		}
	}
}
