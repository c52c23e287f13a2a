/*
 * Marks call-center messages as dealt with on the server, by one of two routes chosen by
 * BooleanConfig.IS_LAN. On the LAN route an AsyncTask posts the ids over HTTP and handles the
 * reply in onPostExecute. On the other route a JSON envelope tagged with a fresh UUID task id goes
 * out through outMessageSend, and replies arrive as event_receive_message events. Both routes end
 * in handleDealMessage, which shows a toast only when the server reports failure.
 */
package com.bellator.order.event.el_men;

import android.os.AsyncTask;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.AndroidSocketSend;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.TLog;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CallCenterEvent extends BaseEvent {

    /**
     * Log tag used by both reply paths.
     */
    private String TAG = CallCenterEvent.class.getSimpleName();

    public CallCenterEvent(BaseActivity activity) {
        super(activity);
    }

    /**
     * 处理消息
     */
    public void dealMessage(String ids) {
        if (BooleanConfig.IS_LAN) {
            new DealMessageTask().execute(ids);
        } else {
            // A JSONException while building the envelope is only printed, so nothing is sent and
            // the user sees no message.
            try {
                dealMessageTaskOut(ids);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the same master_id, ids and staff_id payload as the outer route, but wraps it through
     * AndroidSocketSend for the doneMsg API under the caller's message id.
     */
    private String getDealMessage(String message_id, String ids) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("master_id", userinfo.getMaster_id());
        param.put("ids", ids);
        param.put("staff_id", userinfo.getId());
        String dealMessageString = AndroidSocketSend.getInstance(activity).getBaseSendMessage("/android_app/User/doneMsg",
                message_id, param);
        return dealMessageString;
    }

    /**
     * 处理消息
     */
    private void dealMessageTaskOut(String ids) throws JSONException {
        // The same UUID goes into the envelope as task_id and is passed to outMessageSend, so both
        // carry one id per request.
        String message_id = UUID.randomUUID().toString();
        JSONObject custom_content = new JSONObject();

        custom_content.put("api", "/android_app/User/doneMsg");

        JSONObject param = new JSONObject();
        param.put("master_id", userinfo.getMaster_id());
        param.put("ids", ids);
        param.put("staff_id", userinfo.getId());

        custom_content.put("param", param);
        custom_content.put("task_id", message_id);
        custom_content.put("platform", "cmember");
        custom_content.put("action", "android.api");

        // The body sent is
        // {"custom_content":{"api":"/android_app/User/doneMsg","param":{master_id, ids,
        // staff_id},"task_id":uuid,"platform":"cmember","action":"android.api"}}.
        JSONObject params = new JSONObject();
        params.put("custom_content", custom_content);

        outMessageSend(false, UrlConfig.URL_CALL_MSG_DEAL, params.toString(), message_id);
    }

    /**
     * 处理消息
     */
    private void handleDealMessage(String result) {
        // Skipped once the activity is finished, so no toast appears on a closed screen; a
        // successful result shows nothing.
        if (!CommonUtils.isActivityFinished(activity)) {
            BaseBean baseBean = FastJsonUtil.model(result, BaseBean.class);
            if (!baseBean.isResult()) {
                ToastUtil.showToast(activity, baseBean.getMsg());
            }
        }

    }

    /**
     * Runs on the UI thread for every received message. An empty task id closes the dialog and
     * shows the message. Any other reply is handled only if its task id is registered in
     * Config.allChannelMap with the deal URL.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleDeleteMessageOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
            return;
        }
        if (Config.allChannelMap.containsKey(response.getTaskId())
                && UrlConfig.URL_CALL_MSG_DEAL.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
            DialogUtil.dismissDialog();
            TLog.log(TAG, "handleDeleteMessageOut:" + response.result);
            if (response.success) {
                handleDealMessage(response.result);
            } else {
                ToastUtil.showToast(activity, response.getMsg());
            }

            // Removing the entry after handling makes a second reply with the same task id be
            // ignored; an entry whose URL differs is left untouched for other handlers.
            Config.allChannelMap.remove(response.getTaskId());
        }
    }

    /**
     * LAN route: doInBackground runs the blocking HTTP call off the UI thread with the single ids
     * argument, and onPostExecute handles the reply on the UI thread.
     */
    class DealMessageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            return OkHttpUtilUsage.dealCallMessage(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the empty check, so it closes even when the call
            // returned nothing; an empty result is then dropped without a toast.
            DialogUtil.dismissDialog();
            TLog.log(TAG, "DealMessageTask:" + result);
            if (StringUtils.isEmpty(result)) {
                return;
            }
            handleDealMessage(result);
        }
    }


}
