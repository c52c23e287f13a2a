package com.bellator.order.util;

import android.content.Context;

import com.bellator.order.data.BooleanConfig;
import com.bellator.order.event.Events;
import com.bellator.order.service.AndroidClient;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's outgoing messages over the LAN link to the Android cashier (AndroidClient) when
 * that path is the one in use: BooleanConfig.IS_ANDROID_LAN set and neither WorkMan nor XMPP,
 * which outMessageSend prefers. It also builds the request envelope for that path.
 */
public class AndroidSocketSend {
    public static final String TAG = "AndroidSocketSend";
    private static AndroidSocketSend mAndroidSocketSend;
    private Context mContext;
    @Inject
    private EventBus bus;

    public static synchronized AndroidSocketSend getInstance(Context ctx) {
        if (mAndroidSocketSend == null) {
            mAndroidSocketSend = new AndroidSocketSend(ctx);
        }
        return mAndroidSocketSend;
    }

    private AndroidSocketSend(Context ctx) {
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        mContext = ctx.getApplicationContext();
    }

    /**
     * Produces {"custom_content":{api, task_id, param, platform "cmember", action "android.api"}}.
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
        return msgJson.toString();
    }

    @OnEvent(name = "event_send_message", onBefore = true, ui = true)
    public void sendMessage(String sendmessage) {
        if (!BooleanConfig.IS_ANDROID_LAN || BooleanConfig.IS_WORKMAN || BooleanConfig.IS_XMPP) {
            return;
        }
        AndroidClient client = AndroidClient.getAndroidClient(mContext);
        if (!client.isConnected()) {
            Response response = new Response();
            response.success = false;
            response.setMsg("一体机内网未连接");
            bus.fireEvent(Events.EVENT_RECEIVE_MESSAGE, response);
            return;
        }
        LogUtil.d(TAG, "androidSocket发送:" + sendmessage);
        client.send(sendmessage, getTaskId(sendmessage));
    }

    /**
     * The task id sits at value.content.custom_content.task_id of the "say" envelope, or at
     * custom_content.task_id of a bare request.
     */
    private String getTaskId(String sendmessage) {
        try {
            JSONObject json = new JSONObject(sendmessage);
            JSONObject value = json.optJSONObject("value");
            JSONObject content = value != null ? value.optJSONObject("content") : json;
            JSONObject custom = content != null ? content.optJSONObject("custom_content") : null;
            return custom != null ? custom.optString("task_id", null) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
