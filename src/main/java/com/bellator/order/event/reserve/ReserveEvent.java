/*
 * Three reservation operations share one pattern. Each public method checks the network, then
 * either runs a ReserveTask with positional arguments on LAN, or builds a JSON param object and
 * hands it to outMessageSend under a new task id. Both paths end in dispatch, which routes the raw
 * reply text by URL to the list, cancel or open-seat handler. On the message path, each of the
 * three @OnEvent methods sees every incoming message, and handleOut filters by task id and URL
 * through Config.allChannelMap. Each result handler returns early once the activity is finished,
 * then updates only the activity types it recognises.
 */
package com.bellator.order.event.reserve;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.bellator.order.R;
import com.bellator.order.activity.home.open_seat.SureSeatActivity;
import com.bellator.order.activity.home.reserve.ReserveActivity;
import com.bellator.order.activity.home.reserve.ReserveOrderBean;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.TaskUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reservation requests: the reservation list, cancelling a reservation and opening the table of a
 * reservation. On LAN each request goes over HTTP in an AsyncTask, otherwise it is sent as a
 * message tagged with a task id whose reply comes back through "event_receive_message".
 */
public class ReserveEvent extends BaseEvent {

    private String tag = "ReserveEvent";

    /**
     * Holds the same activity that was given to super.
     */
    private BaseActivity activity;

    public ReserveEvent(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    // ------------------------------------------------------------------ list

    /**
     * Loads the reservations of every state (first page, up to 100 entries).
     */
    public void getReserveList(boolean dialog) {
        // Returns before any dialog appears when offline.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(activity, R.string.tip_nonet);
            return;
        }
        if (BooleanConfig.IS_LAN) {
            // Seven string arguments: "1" and "100", the same values as the page and limit of the
            // message form, then five empty strings like its empty filters; dialog only decides
            // whether ReserveTask shows a loading dialog.
            TaskUtils.executeAsyncTask(new ReserveTask(dialog, UrlConfig.URL_RESERVE_ORDERLIST), "1", "100", "", "", "", "", "");
        } else {
            try {
                String taskId = UUID.randomUUID().toString();
                JSONObject paramJson = new JSONObject();
                paramJson.put("master_id", userinfo.getMaster_id());
                // Sent empty here, while cancel and open-seat send the current staff id.
                paramJson.put("staff_id", "");
                paramJson.put("page", "1");
                paramJson.put("limit", "100");
                paramJson.put("active", "");
                paramJson.put("s_time", "");
                paramJson.put("e_time", "");
                paramJson.put("keyword", "");
                // outMessageSend also gets the LAN URL constant, and handleOut matches replies
                // against that same constant.
                String paramsXmpp = getBaseSendMessage("/android_app/Reservation/reservationOrderLlist", taskId, paramJson);
                outMessageSend(dialog, UrlConfig.URL_RESERVE_ORDERLIST, paramsXmpp, taskId);
            } catch (JSONException e) {
                DialogUtil.dismissDialog();
                LogUtil.e(tag, e);
            }
        }
    }

    /**
     * Every message event reaches this method and its two siblings; handleOut keeps only replies
     * registered for the list URL.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleReserveListOut(Response response) {
        handleOut(response, UrlConfig.URL_RESERVE_ORDERLIST);
    }

    private void handleReserveList(String result) {
        // Skips UI work when the reply arrives after the activity has finished.
        if (CommonUtils.isActivityFinished(activity)) {
            return;
        }
        ReserveOrderBean bean = FastJsonUtil.model(result, ReserveOrderBean.class);
        // A body that does not map to ReserveOrderBean gives null and a fixed message, while a
        // result of false shows the server's msg.
        if (bean == null || !bean.isResult()) {
            ToastUtil.showToast(activity, bean == null ? "获取预订列表失败" : bean.getMsg());
            return;
        }
        if (activity instanceof ReserveActivity) {
            ((ReserveActivity) activity).setReserveList(bean);
        }
    }

    // ------------------------------------------------------------------ cancel

    /**
     * Cancels one reservation; the current worker number is sent as the operator.
     */
    public void cancelReserve(String reserve_id, String cancel_reason) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(activity, R.string.tip_nonet);
            return;
        }
        if (BooleanConfig.IS_LAN) {
            // Positional arguments are the reservation id, the reason and the worker number,
            // passed in that order to cancelReserveOrder.
            TaskUtils.executeAsyncTask(new ReserveTask(true, UrlConfig.URL_RESERVE_CANCLE), reserve_id, cancel_reason, userinfo.getWorker_num());
        } else {
            try {
                String taskId = UUID.randomUUID().toString();
                JSONObject paramJson = new JSONObject();
                paramJson.put("master_id", userinfo.getMaster_id());
                paramJson.put("staff_id", userinfo.getId());
                // The message form sends the reservation id under the key id, while open-seat uses
                // reservation_id.
                paramJson.put("id", reserve_id);
                paramJson.put("cancel_reason", cancel_reason);
                paramJson.put("operator", userinfo.getWorker_num());
                String paramsXmpp = getBaseSendMessage("/android_app/Reservation/cancelReservationOrder", taskId, paramJson);
                outMessageSend(true, UrlConfig.URL_RESERVE_CANCLE, paramsXmpp, taskId);
            } catch (JSONException e) {
                DialogUtil.dismissDialog();
                LogUtil.e(tag, e);
            }
        }
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleReserveCancelOut(Response response) {
        handleOut(response, UrlConfig.URL_RESERVE_CANCLE);
    }

    private void handleReserveCancel(String result) {
        if (CommonUtils.isActivityFinished(activity)) {
            return;
        }
        // parse never returns null, so msg and result can be read directly; a body that fails to
        // parse shows the fallback message.
        com.alibaba.fastjson.JSONObject json = parse(result);
        ToastUtil.showToast(activity, json.getString("msg"));
        // The message is shown whatever the result, but the list is refreshed only after a
        // confirmed cancel on ReserveActivity.
        if (json.getBooleanValue("result") && activity instanceof ReserveActivity) {
            ((ReserveActivity) activity).refresh();
        }
    }

    // ------------------------------------------------------------------ open seat

    /**
     * Opens the reservation's order on the given seat. An empty seat_id lets the server use the
     * seat the reservation is booked on.
     */
    public void openReserveOrder(String reserve_id, String seat_id) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(activity, R.string.tip_nonet);
            return;
        }
        if (BooleanConfig.IS_LAN) {
            // Positional arguments are the reservation id, the seat id, which may be empty, and
            // the worker number.
            TaskUtils.executeAsyncTask(new ReserveTask(true, UrlConfig.URL_RESERVE_OPENSEAT), reserve_id, seat_id, userinfo.getWorker_num());
        } else {
            try {
                String taskId = UUID.randomUUID().toString();
                JSONObject paramJson = new JSONObject();
                paramJson.put("master_id", userinfo.getMaster_id());
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("reservation_id", reserve_id);
                paramJson.put("seat_id", seat_id);
                paramJson.put("worker_num", userinfo.getWorker_num());
                String paramsXmpp = getBaseSendMessage("/android_app/Seat/createReservationOrder", taskId, paramJson);
                outMessageSend(true, UrlConfig.URL_RESERVE_OPENSEAT, paramsXmpp, taskId);
            } catch (JSONException e) {
                DialogUtil.dismissDialog();
                LogUtil.e(tag, e);
            }
        }
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleReserveOpenSeatOut(Response response) {
        handleOut(response, UrlConfig.URL_RESERVE_OPENSEAT);
    }

    private void handleReserveOpenSeat(String result) {
        if (CommonUtils.isActivityFinished(activity)) {
            return;
        }
        com.alibaba.fastjson.JSONObject json = parse(result);
        if (!json.getBooleanValue("result")) {
            ToastUtil.showToast(activity, json.getString("msg"));
            return;
        }
        // Cleared only on success, so after a failure the pending reservation id stays set.
        Config.reserve_id = null;
        ToastUtil.showToast(activity, R.string.open_seat_ok);
        // SureSeatActivity is checked first, and any other activity gets only the toast.
        if (activity instanceof SureSeatActivity) {
            ((SureSeatActivity) activity).reserveOpenSeat();
        } else if (activity instanceof ReserveActivity) {
            ((ReserveActivity) activity).refresh();
        }
    }

    // ------------------------------------------------------------------ shared

    /**
     * Every handler receives every incoming message; a reply is handled only when its task id was
     * registered under the given URL, and the entry is removed so a repeated reply is ignored.
     */
    private void handleOut(Response response, String url) {
        // A reply without a task id cannot be matched to any request.
        if (StringUtils.isEmpty(response.getTaskId())) {
            // All three handlers get a reply without a task id; one of them answers it.
            if (UrlConfig.URL_RESERVE_ORDERLIST.equals(url)) {
                DialogUtil.dismissDialog();
                ToastUtil.showToast(activity, response.getMsg());
            }
        } else if (Config.allChannelMap.containsKey(response.getTaskId())
                && url.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
            LogUtil.d(tag, "handleOut " + url + ":" + response.result);
            // The progress dialog is closed for success and failure alike.
            DialogUtil.dismissDialog();
            Config.allChannelMap.remove(response.getTaskId());
            // A failed reply shows its msg and never reaches the result handlers.
            if (response.success) {
                dispatch(url, response.result);
            } else {
                ToastUtil.showToast(activity, response.getMsg());
            }
        }
    }

    /**
     * Shared by both paths: ReserveTask.onPostExecute calls it on LAN and handleOut calls it on
     * the message path. A URL outside the three constants is ignored.
     */
    private void dispatch(String url, String result) {
        if (UrlConfig.URL_RESERVE_ORDERLIST.equals(url)) {
            handleReserveList(result);
        } else if (UrlConfig.URL_RESERVE_CANCLE.equals(url)) {
            handleReserveCancel(result);
        } else if (UrlConfig.URL_RESERVE_OPENSEAT.equals(url)) {
            handleReserveOpenSeat(result);
        }
    }

    /**
     * Returns a fallback object instead of null. For example, a body of "abc" makes parseObject
     * throw; the error is logged and the result is false with the fallback msg.
     */
    private com.alibaba.fastjson.JSONObject parse(String result) {
        com.alibaba.fastjson.JSONObject json = null;
        try {
            json = JSON.parseObject(result);
        } catch (Exception e) {
            LogUtil.e(tag, e);
        }
        if (json == null) {
            json = new com.alibaba.fastjson.JSONObject();
            json.put("result", false);
            json.put("msg", "请求失败");
        }
        return json;
    }

    /**
     * LAN request for one of the three reservation URLs; the arguments are passed on in the order
     * the matching OkHttpUtilUsage method takes them.
     */
    class ReserveTask extends AsyncTask<String, Void, String> {

        /**
         * Only decides whether onPreExecute shows a dialog, since onPostExecute dismisses one
         * regardless.
         */
        private boolean showDialog;
        private String url;

        ReserveTask(boolean showDialog, String url) {
            this.showDialog = showDialog;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showDialog) {
                // Cancel and open-seat get their own dialog texts, and any other URL uses the
                // generic loading text.
                if (UrlConfig.URL_RESERVE_CANCLE.equals(url)) {
                    DialogUtil.showDialog(activity, R.string.reserve_cancel);
                } else if (UrlConfig.URL_RESERVE_OPENSEAT.equals(url)) {
                    DialogUtil.showDialog(activity, R.string.reserve_openseat);
                } else {
                    DialogUtil.showDialog(activity, R.string.loading);
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Any URL other than list or cancel falls through to openReserveOrder.
            if (UrlConfig.URL_RESERVE_ORDERLIST.equals(url)) {
                // The seven positional strings from getReserveList are passed on in order.
                return OkHttpUtilUsage.getReserveOrderList(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
            } else if (UrlConfig.URL_RESERVE_CANCLE.equals(url)) {
                return OkHttpUtilUsage.cancelReserveOrder(params[0], params[1], params[2]);
            }
            return OkHttpUtilUsage.openReserveOrder(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "ReserveTask " + url + ":" + result);
            // An empty result is reported as a network problem, and dispatch is skipped so no
            // handler parses it.
            if (StringUtils.isEmpty(result)) {
                // The toast is skipped if the activity finished while the request ran.
                if (!CommonUtils.isActivityFinished(activity)) {
                    ToastUtil.showToast(activity, "请求失败，请检查网络");
                }
            } else {
                dispatch(url, result);
            }
        }
    }
}
