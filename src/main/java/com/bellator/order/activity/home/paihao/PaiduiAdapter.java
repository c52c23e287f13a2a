/*
 * Shows waiting-queue entries in a RecyclerView, one row per entry with index, party size, phone
 * number, wait time and call count, plus a collapsible bottom bar with call, open-seat and pass
 * actions. Call and pass each take one of two routes chosen by BooleanConfig.IS_LAN: an AsyncTask
 * doing a direct HTTP request, or a JSON message fired as "event_send_message" on the injected
 * EventBus after a ResultInfo is registered under a fresh task id in Config.allChannelMap. Both
 * routes end in the public handleCallPaiHao and handlePassPaiHaoNumber, which take the reply text
 * and the row position as a string. The EventBus and the stored user are only set once
 * onCreateViewHolder has run, so the message route needs at least one created row.
 */
package com.bellator.order.activity.home.paihao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.order.R;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.queue.PaiHaoCallBean;
import com.bellator.order.data.queue.QueueListBean;
import com.bellator.order.data.workman.MessageBeanUtil;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.TaskUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;
import com.bellator.order.util.xunfeike.XunFeiUtil;

import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class PaiduiAdapter extends RecyclerView.Adapter<PaiduiAdapter.PaiduiViewHolder> {

    /**
     * Cast to Activity and to BaseActivity in the click handlers, so it must be a BaseActivity for
     * dialing, permission requests and opening a seat to work.
     */
    private Context context;

    private PaiduiFragment mPaiduiFragment;

    /**
     * Row positions captured as strings by the click handlers index into this list, so removals
     * must be followed by rebinding the later rows.
     */
    private List<QueueListBean.DataBean.ListBean> queueList;

    /**
     * Keeps the caller's list object itself, so later clearData, addQueueList and row removals
     * change that same list; no change is notified here.
     */
    public void setQueueList(List<QueueListBean.DataBean.ListBean> queueList) {
        this.queueList = queueList;
    }

    /**
     * Appends only when both lists are non-null, so a page added before setQueueList is dropped
     * without notice; the caller must notify the change.
     */
    public void addQueueList(List<QueueListBean.DataBean.ListBean> queueList) {
        if (this.queueList != null && queueList != null) {
            this.queueList.addAll(queueList);
        }
    }

    public PaiduiAdapter(Context context, PaiduiFragment mPaiduiFragment) {
        this.context = context;
        this.mPaiduiFragment = mPaiduiFragment;
    }

    /**
     * Filled by InjectUtil.inject in onCreateViewHolder; it is null until the first row is
     * created, and handlePassPaiHaoNumber and outMessageSend dereference it.
     */
    @Inject
    protected EventBus eventBus;

    /**
     * Empties the list in place, which also empties the list the caller passed to setQueueList.
     */
    public void clearData() {
        if (queueList != null) {
            queueList.clear();
        }
    }

    @Override
    public PaiduiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Injection and the read of the stored user are repeated for every created row, so
        // userInfo reflects the saved preference at the last row creation.
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_paidui, parent, false);
        userInfo = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        return new PaiduiViewHolder(view);

    }

    /**
     * Undoes both injections from onCreateViewHolder; after this the EventBus field must not be
     * used.
     */
    public void clearInject() {
        InjectUtil.unInjectView(this);
        EventInjectUtil.unInject(this);
    }

    @Override
    public void onBindViewHolder(final PaiduiViewHolder holder, final int position) {
        // The final position is captured by the listeners below, so it stays correct only while
        // rows are rebound after each insert or removal.
        final QueueListBean.DataBean.ListBean mListBean = queueList.get(position);
        holder.tv_pd_index.setText(mListBean.getIndex());
        holder.tv_pd_people.setText(mListBean.getPerson_number() + "人");
        holder.tv_pd_phone.setText(mListBean.getTel());
        // setFlags replaces every paint flag with the underline flag, which clears anti-aliasing;
        // the next line turns it back on.
        holder.tv_pd_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.tv_pd_phone.getPaint().setAntiAlias(true);
        holder.tv_pd_phone.setTextColor(context.getResources().getColor(R.color.no26_blue));
        holder.tv_pd_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without CALL_PHONE the permission is requested with request code 2 instead of
                // dialing; the user must tap again after granting it.
                if (EasyPermissions.hasPermissions(context, Manifest.permission.CALL_PHONE)) {
                    try {
                        // Dials the text shown in the row, which is the entry's phone number set
                        // above.
                        CommonUtils.callPhone((Activity) context, holder.tv_pd_phone.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(context, R.string.no_call_support);
                    }
                } else {
                    EasyPermissions.requestPermissions((BaseActivity) context, context.getResources().getString(R.string.str_request_phone_message),
                            2, Manifest.permission.CALL_PHONE);
                }
            }
        });
        holder.tv_pd_time.setText(mListBean.getWait_time());
        // Builds the call button label from the count, e.g. a call number of 3 shows "叫号(3)".
        holder.tv_pd_count.setText("叫号(" + mListBean.getCall_number() + ")");

        holder.img_show_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The expanded state lives on the bean rather than the holder, so it survives view
                // recycling; notifyItemChanged rebinds this row and applies the colours, arrow and
                // bottom-bar visibility below.
                mListBean.setClick(!mListBean.isClick());
                notifyItemChanged(position);
            }
        });
        // Expanded rows draw the call button in orange with the orange frame, collapsed rows in
        // blue.
        holder.tv_pd_count.setTextColor(mListBean.isClick() ? context.getResources().getColor(R.color.no26_orange)
                : context.getResources().getColor(R.color.no26_blue));
        holder.tv_pd_count.setBackgroundResource(mListBean.isClick() ? R.drawable.rectangle_orange
                : R.drawable.rectangle);

        holder.img_show_other.setImageResource(mListBean.isClick() ? R.drawable.up
                : R.drawable.dowm);

        holder.rv_hide_bottom.setVisibility(mListBean.isClick() ? View.VISIBLE : View.GONE);

        holder.tv_pd_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The position goes as a string because both AsyncTask routes take only String
                    // arguments.
                    callPaiHaoNumber(mListBean.getId(), "" + position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.tv_pd_openseat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Static shared values are written before the launch: the entry id, the queue flag
                // set and the reserve flag cleared, and the party size.
                Config.item_id = mListBean.getId();
                BooleanConfig.IS_PAIHAO = true;
                BooleanConfig.IS_RESERVE = false;
                Config.paihao_people = mListBean.getPerson_number();
                OpenSeatActivity.toOpenSeatActivity((Activity) context, 0, "0");
            }
        });

        holder.tv_pd_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing is confirmed in a dialog first because it cannot be undone; the entry id
                // and position are handed on as strings.
                showPassPaiHao("过号不能撤销，需重新排号，确定过号？", mListBean.getId(), "" + position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return queueList == null ? 0 : queueList.size();
    }

    private String tag = "PaiduiAdapter";


    public class PaiduiViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_pd_index;
        private TextView tv_pd_people;
        private TextView tv_pd_phone;
        private TextView tv_pd_time;
        private TextView tv_pd_count;
        private ImageView img_show_other;
        private RelativeLayout rv_hide_bottom;
        private TextView tv_pd_openseat;
        private TextView tv_pd_pass;

        public PaiduiViewHolder(View itemView) {
            super(itemView);
            tv_pd_index = (TextView) itemView.findViewById(R.id.tv_pd_index);
            tv_pd_people = (TextView) itemView.findViewById(R.id.tv_pd_people);
            tv_pd_phone = (TextView) itemView.findViewById(R.id.tv_pd_phone);
            tv_pd_time = (TextView) itemView.findViewById(R.id.tv_pd_time);
            tv_pd_count = (TextView) itemView.findViewById(R.id.tv_pd_count);
            img_show_other = (ImageView) itemView.findViewById(R.id.img_show_other);
            rv_hide_bottom = (RelativeLayout) itemView.findViewById(R.id.rv_hide_bottom);
            tv_pd_openseat = (TextView) itemView.findViewById(R.id.tv_pd_openseat);
            tv_pd_pass = (TextView) itemView.findViewById(R.id.tv_pd_pass);
        }
    }

    /**
     * Created on the thread that builds the adapter and bound to its Looper; used only to repeat
     * the fallback announcement 5000 ms later.
     */
    private Handler mHandler = new Handler();

    /**
     * Takes the entry id as strings[0] and the row position as strings[1]; the loading dialog
     * opened in onPreExecute is closed in onPostExecute.
     */
    class PassPaiHaoNumberTask extends AsyncTask<String, Void, String> {
        private String position;

        public PassPaiHaoNumberTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(context, R.string.loading);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stored in doInBackground and read in onPostExecute; AsyncTask makes the background
            // write visible on the UI thread.
            position = strings[1];
            return OkHttpUtilUsage.passPaiHaoNum(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "PassPaiHaoNumberTask:" + s);
            // On an empty or null response the dialog still closes, but the row stays. A refused
            // pass shows the server's message and keeps the row, as the pushed reply does.
            if (!StringUtils.isEmpty(s)) {
                Response response = new Response(s);
                if (response.success) {
                    handlePassPaiHaoNumber(s, position);
                } else {
                    ToastUtil.showToast(context, response.getMsg());
                }
            }
        }
    }

    /**
     * Removes the row and rebinds the ones after it so their captured positions shift down; e.g.
     * with 5 rows and pos 2, the list drops to 4 and rows 2 to 3 (count 2) are rebound. A
     * non-numeric position throws NumberFormatException, and an out-of-range one throws
     * IndexOutOfBoundsException.
     */
    public void handlePassPaiHaoNumber(String result, String position) {
        int pos = Integer.parseInt(position);
        queueList.remove(pos);
        notifyItemRemoved(pos);
        if (pos != queueList.size()) { // 如果移除的是最后一个，忽略
            notifyItemRangeChanged(pos, queueList.size() - pos);
        }
        // Fired after every removal so listeners can refresh the queue count; eventBus must
        // already be injected.
        eventBus.fireEvent("event_refresh_paidui_number");
    }

    /**
     * IS_LAN picks the direct HTTP task; otherwise the request goes out as a message through
     * outMessageSend.
     */
    private void passPaiHaoNumber(String item_id, String position) throws JSONException {
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new PassPaiHaoNumberTask(), item_id, position);
        } else {
            passPaiHaoNumberOut(item_id, position);
        }
    }

    /**
     * The Bundle keeps item_id and the row position beside the ResultInfo so they are stored with
     * this task id; userInfo must be non-null here.
     */
    private void passPaiHaoNumberOut(String item_id, String position) throws JSONException {
        String taskId = UUID.randomUUID().toString();
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userInfo.getMaster_id());
        paramJson.put("staff_id", userInfo.getId());
        paramJson.put("item_id", item_id);
        String paramsXmpp = getBaseSendMessage("/android_app/Queue/cancel_item", taskId, paramJson);
        Bundle params = new Bundle();
        params.putString("item_id", item_id);
        params.putString("position", position);
        outMessageSend(true, UrlConfig.URL_PAIDUI_CANCELITEM + item_id, paramsXmpp, taskId, params);
    }

    class CallPaiHaoTask extends AsyncTask<String, Void, String> {
        private String position;

        public CallPaiHaoTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(context, R.string.loading);
        }

        @Override
        protected String doInBackground(String... strings) {
            position = strings[1];
            return OkHttpUtilUsage.callPaiHaoNum(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "CallPaiHaoTask:" + s);
            if (!StringUtils.isEmpty(s)) {
                handleCallPaiHao(s, position);
            }
        }
    }

    /**
     * Parses the reply, writes the new call count into the row and rebinds it, then speaks only if
     * no speech is running. With both a description and a call time, the description is spoken
     * callTime times on a new thread, e.g. callTime "2" speaks it twice. Otherwise the index plus
     * the counter phrase is spoken once now and once 5 seconds later. A null data block skips
     * everything, and a non-integer call time throws NumberFormatException.
     */
    public void handleCallPaiHao(String result, String position) {
        PaiHaoCallBean bean = FastJsonUtil.model(result, PaiHaoCallBean.class);
        PaiHaoCallBean.DataBean data = bean.getData();
        if (data != null) {
            final PaiHaoCallBean.DataBean.ItemBean itemBean = data.getItem();
            int pos = Integer.parseInt(position);
            queueList.get(pos).setCall_number("" + itemBean.getValue().getCall_number());
            notifyItemChanged(pos);

            if (!XunFeiUtil.getInstance(context).isSpeakIng()) {
                if (!TextUtils.isEmpty(itemBean.getValue().getDescription())
                        && !TextUtils.isEmpty(itemBean.getValue().getCallTime())) {
                    final int callTimes = Integer.parseInt(TextUtils.isEmpty(itemBean.getValue().getCallTime())
                            ? "1" : itemBean.getValue().getCallTime());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            XunFeiUtil.getInstance(context).speekWords(itemBean.getValue().getDescription(), callTimes);
                        }
                    }).start();
                } else {
                    XunFeiUtil.getInstance(context).speekWords(itemBean.getValue().getIndex() + "请至前台就餐", 1);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            XunFeiUtil.getInstance(context).speekWords(itemBean.getValue().getIndex() + "请至前台就餐", 1);
                        }
                    }, 5000);
                }
            }
        }
    }

    /**
     * Same LAN-or-message dispatch as passPaiHaoNumber, for calling the number.
     */
    private void callPaiHaoNumber(String item_id, String position) throws JSONException {
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new CallPaiHaoTask(), item_id, position);
        } else {
            callPaiHaoNumOut(item_id, position);
        }
    }

    private void callPaiHaoNumOut(String item_id, String position) throws JSONException {

        String taskId = UUID.randomUUID().toString();
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userInfo.getMaster_id());
        paramJson.put("staff_id", userInfo.getId());
        paramJson.put("item_id", item_id);
        String paramsXmpp = getBaseSendMessage("/android_app/Queue/call_item", taskId, paramJson);
        Bundle params = new Bundle();
        params.putString("item_id", item_id);
        params.putString("position", position);
        outMessageSend(true, UrlConfig.URL_PAIDUI_CALLITEM + item_id, paramsXmpp, taskId, params);
    }

    /**
     * The ResultInfo with the URL and bundle is put into Config.allChannelMap under taskId before
     * sending; the same id is in the message built by getBaseSendMessage. Workman and Android-LAN
     * modes wrap the text in a MessageBeanUtil bean serialised to JSON, XMPP sends it raw. With no
     * mode set, the dialog closes and a toast shows, but the map entry stays.
     */
    public void outMessageSend(boolean showDialog, String url, String sendMessage, String taskId, Bundle bundle) {
        if (showDialog)
            DialogUtil.showDialog(context, R.string.loading);

        ResultInfo mResultInfo = new ResultInfo();
        mResultInfo.setUrl(url);
        mResultInfo.setBundle(bundle);
        Config.allChannelMap.put(taskId, mResultInfo);
        if (BooleanConfig.IS_WORKMAN) {
            eventBus.fireEvent("event_send_message", FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(context, userInfo, sendMessage)));
        } else if (BooleanConfig.IS_XMPP) {
            eventBus.fireEvent("event_send_message", sendMessage);
        } else if (BooleanConfig.IS_ANDROID_LAN) {
            eventBus.fireEvent("event_send_message", FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(context, userInfo, sendMessage)));
        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(context, R.string.tip_pc_none);

        }
    }

    /**
     * Same as the five-argument overload, but the registered ResultInfo carries no Bundle.
     */
    public void outMessageSend(boolean showDialog, String url, String sendMessage, String taskId) {
        if (showDialog)
            DialogUtil.showDialog(context, R.string.loading);

        ResultInfo mResultInfo = new ResultInfo();
        mResultInfo.setUrl(url);
        Config.allChannelMap.put(taskId, mResultInfo);
        if (BooleanConfig.IS_WORKMAN) {
            eventBus.fireEvent("event_send_message", FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(context, userInfo, sendMessage)));
        } else if (BooleanConfig.IS_XMPP) {
            eventBus.fireEvent("event_send_message", sendMessage);
        } else if (BooleanConfig.IS_ANDROID_LAN) {
            eventBus.fireEvent("event_send_message", FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(context, userInfo, sendMessage)));
        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(context, R.string.tip_pc_none);
        }

    }

    /**
     * Wraps the call in a custom_content envelope, e.g.
     * {"custom_content":{"api":"/android_app/Queue/call_item","task_id":"<uuid>","param":{...},"platform":"cmember","action":"android.api"}}.
     */
    public String getBaseSendMessage(String api, String task_id, JSONObject param) throws JSONException {
        JSONObject json2 = new JSONObject();
        json2.put("api", api);
        json2.put("task_id", task_id);
        json2.put("param", param);
        json2.put("platform", "cmember");
        json2.put("action", "android.api");
        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", json2);
        return paramsXmpp.toString();
    }

    /**
     * Read from preferences under the key "userInfo" in onCreateViewHolder; it is null before the
     * first row is created, and both message builders dereference it.
     */
    private UserInfo userInfo;

    /**
     * The dialog has a cancel button and one other button; only index 0 of that other array, the
     * confirm button, starts the pass, while cancelling or tapping outside does nothing.
     */
    public void showPassPaiHao(String alert_content, final String item_id, final String pos) {
        AlertView cancelAlertView = new AlertView("提示", alert_content, "取消", new String[]{"确定"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    try {
                        passPaiHaoNumber(item_id, pos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).setCancelable(true);
        cancelAlertView.show();
    }
}
