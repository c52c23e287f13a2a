/*
 * Sends three queue requests: loading queue categories, taking a queue number, and opening a seat
 * for a queued item. When BooleanConfig.IS_LAN is set, each goes over HTTP in an AsyncTask;
 * otherwise it goes as a message tagged with a random task id through outMessageSend. Those
 * messages are answered as "event_receive_message" events. All three handlers receive every such
 * event and each claims only replies whose task id is in Config.allChannelMap with its own URL,
 * then removes that entry. Both paths end in a shared handle method, which touches the hosting
 * activity only while it is not finished.
 */
package com.bellator.order.event.turntable;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.bellator.order.R;
import com.bellator.order.activity.home.paihao.PaiDuiActivity;
import com.bellator.order.activity.home.paihao.QuHaoActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.queue.PushBean;
import com.bellator.order.data.queue.QueueBean;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.TaskUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排队相关网络请求
 */
public class PaiduiEvent extends BaseEvent{
	
	private String tag = "PaiduiEvent";
	
	/**
	 * Kept as a BaseActivity so results can be cast to PaiDuiActivity or QuHaoActivity and so the
	 * screen can be finished.
	 */
	private BaseActivity activity;
	
	public PaiduiEvent(BaseActivity activity) {
		super(activity);
		this.activity = activity;
	}
	
	
	public void getQueueCategory(boolean dialog) throws JSONException{
		// Without a network, a toast is shown and no request or dialog is started.
		if(!NetworkUtils.isNetworkAvailable()){
			ToastUtil.showToast(activity, R.string.tip_nonet);
			return;
		}
		// This flag picks the path: a direct HTTP task, or a message whose reply arrives later as
		// an event.
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeAsyncTask(new QueueCategoryTask(dialog), new Void[0]);
		}else{
			getQueueCategoryOut(dialog);
		}
	}
	
	private void getQueueCategoryOut(boolean dialog) throws JSONException{
		// The UUID is the only link between this request and its reply, which comes back through
		// handleQueueCategoryOut.
		String  taskId = UUID.randomUUID().toString();
		JSONObject paramJson = new JSONObject();
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("staff_id", userinfo.getId());
		String paramsXmpp =  getBaseSendMessage("/android_app/Queue/queue",taskId,paramJson);
		outMessageSend(dialog, UrlConfig.URL_PAIDUI_QUEUE,paramsXmpp,taskId);
	}
	
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleQueueCategoryOut(Response response){
		// A reply without a task id cannot be matched to any request, so this handler closes the
		// loading dialog and shows its message.
		if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		}else{
			// Both the task id and the stored URL must match, so replies meant for the number or
			// seat requests are left for their own handlers.
			if(Config.allChannelMap.containsKey(response.getTaskId())&& ( UrlConfig.URL_PAIDUI_QUEUE.equals(Config.allChannelMap.get(response.getTaskId()).getUrl()))){
				LogUtil.d(tag, "handleQueueCategoryOut:"+response.result);
				DialogUtil.dismissDialog();
				if(response.success){
					handleQueueCategory(response.result);
				}else{
					ToastUtil.showToast(activity, response.getMsg());
				}
				// The entry is removed after it is handled, so a repeated reply with the same task
				// id is ignored.
				Config.allChannelMap.remove(response.getTaskId());
			}
		}
	}
	
	/**
	 * Unlike the other two tasks, the loading dialog here is optional and follows the flag given
	 * to getQueueCategory.
	 */
	class QueueCategoryTask extends AsyncTask<Void, Void, String>{
		
		private boolean showDialog = false;
		
		public QueueCategoryTask(boolean dialog){
			this.showDialog = dialog;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(showDialog){
				DialogUtil.showDialog(activity, R.string.loading);
			}
			
		}

		@Override
		protected String doInBackground(Void... params) {
			return OkHttpUtilUsage.getQueueCategory();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			LogUtil.d(tag, "getQueueCategory:" +result);
			// An empty result only closes the dialog; no message is shown and the activity is not
			// updated.
			if(!StringUtils.isEmpty(result)){
				handleQueueCategory(result);
			}
		}
	}
	
	/**
	 * The parsed QueueBean is handed on only when the host is a PaiDuiActivity; any other host
	 * gets nothing.
	 */
	private void handleQueueCategory(String result){
		if(!CommonUtils.isActivityFinished(activity)){
			QueueBean mQueueBean = FastJsonUtil.model(result, QueueBean.class);
			LogUtil.e(tag, "handleQueueCategory:"+(activity instanceof PaiDuiActivity));
			if(activity instanceof PaiDuiActivity){
				PaiDuiActivity mPaiDuiActivity = (PaiDuiActivity)activity;
				mPaiDuiActivity.setQueueBean(mQueueBean);
			}
		}
	}
	
	
	public void getPaiDuiNumber(String person_number,String tel,String is_print) throws JSONException{
		if(BooleanConfig.IS_LAN){
			// The three values are passed as varargs and read back by position in
			// PaiDuiNumberGetTaks, so this order must match params[0], params[1] and params[2].
			TaskUtils.executeAsyncTask(new PaiDuiNumberGetTaks(), person_number,tel,is_print);
		}else{
			getPaiDuiNumberOut(person_number,tel,is_print);
		}
	}
	
	private void getPaiDuiNumberOut(String person_number,String tel,String is_print) throws JSONException{
		String  taskId = UUID.randomUUID().toString();
		JSONObject paramJson = new JSONObject();
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("staff_id", userinfo.getId());
		paramJson.put("person_number", person_number);
		paramJson.put("tel", tel);
		paramJson.put("is_print", is_print);
		String paramsXmpp =  getBaseSendMessage("/android_app/Queue/push_item",taskId,paramJson);
		// The loading dialog is always shown for this request, whatever the caller wants.
		outMessageSend(true, UrlConfig.URL_PAIDUI_PUSHITEM,paramsXmpp,taskId);
	}
	
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handlePaiDuiNumberGetOut(Response response){
		// A message without a taskId is shown by handleQueueCategoryOut only.
		if(StringUtils.isEmpty(response.getTaskId())){
			return;
		}else{
			if(Config.allChannelMap.containsKey(response.getTaskId())&& ( UrlConfig.URL_PAIDUI_PUSHITEM.equals(Config.allChannelMap.get(response.getTaskId()).getUrl()))){
				LogUtil.d(tag, "handlePaiDuiNumberGetOut:"+response.result);
				DialogUtil.dismissDialog();
				if(response.success){
					handlePaiDuiNumberGet(response.result);
				}else{
					ToastUtil.showToast(activity, response.getMsg());
				}
				Config.allChannelMap.remove(response.getTaskId());
			}
		}
	}
	
	class PaiDuiNumberGetTaks extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity, R.string.loading);
		}

		@Override
		protected String doInBackground(String... params) {
			// Positions follow the order given in getPaiDuiNumber: person count, phone number,
			// print flag.
			return OkHttpUtilUsage.getPaiDuiNumber(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			LogUtil.d(tag, "PaiDuiNumberGetTaks:"+result);
			if(!StringUtils.isEmpty(result)){
				handlePaiDuiNumberGet(result);
			}
		}
	}
	
	private void handlePaiDuiNumberGet(String result){
		
		// A print failure only logs the stack trace. The activity still returns RESULT_OK and
		// closes, so the caller sees success even if the ticket was not printed.
		if(!CommonUtils.isActivityFinished(activity)){
			if(activity instanceof QuHaoActivity){
				QuHaoActivity mQuHaoActivity = (QuHaoActivity)activity;
				PushBean mPushBean = FastJsonUtil.model(result, PushBean.class);
				try {
					mQuHaoActivity.printBluetooth(mPushBean);
				} catch (WriterException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
	
	/**
	 * The staff_id argument is sent only on the LAN path; the message path sends userinfo.getId()
	 * instead.
	 */
	public void paiHaoOpenseat(String item_id,String seat_id,String staff_id) throws JSONException{
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeAsyncTask(new PaiHaoOpenseatTask(), item_id,seat_id,staff_id);
		}else{
			paiHaoOpenseatOut(item_id,seat_id,staff_id);
		}
	}
	
	private void paiHaoOpenseatOut(String item_id,String seat_id,String staff_id) throws JSONException{
		String  taskId = UUID.randomUUID().toString();
		JSONObject paramJson = new JSONObject();
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("staff_id", userinfo.getId());
		paramJson.put("item_id", item_id);
		paramJson.put("seat_id", seat_id);
		String paramsXmpp =  getBaseSendMessage("/android_app/Queue/order_item",taskId,paramJson);
		// The reply key URL has the item id appended, for example item "42" gives
		// URL_PAIDUI_ORDERLITEM + "42". The id is stored in the Bundle so the handler can rebuild
		// that same URL.
		Bundle params = new Bundle();
		params.putString("item_id", item_id);
		outMessageSend(true, UrlConfig.URL_PAIDUI_ORDERLITEM+item_id,paramsXmpp,taskId,params);
	}
	
	
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handlePaiHaoOpenseatOut(Response response){
		if(StringUtils.isEmpty(response.getTaskId())){
			return;
		}else{
			// The entry is read first because its Bundle holds the item id needed for the URL
			// check. A missing entry or a missing Bundle means the reply is not claimed here.
			ResultInfo info = Config.allChannelMap.get(response.getTaskId());
			if(info!=null){
				Bundle bd = info.getBundle();
				if(bd!=null){
					String item_id = bd.getString("item_id");
					// Only a rebuilt URL that equals the stored one, including the item-id suffix,
					// marks the reply as a seat-opening reply.
					if(Config.allChannelMap.containsKey(response.getTaskId())&& ( (UrlConfig.URL_PAIDUI_ORDERLITEM+item_id).equals(Config.allChannelMap.get(response.getTaskId()).getUrl()))){
						LogUtil.d(tag, "handlePaiHaoOpenseatOut:"+response.result);
						DialogUtil.dismissDialog();
						if(response.success){
							handlePaiHaoOpenseat(response.result);
						}else{
							ToastUtil.showToast(activity, response.getMsg());
						}
						Config.allChannelMap.remove(response.getTaskId());
					}
				}
			}
		}
	}
	
	class PaiHaoOpenseatTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity, R.string.loading);
		}

		@Override
		protected String doInBackground(String... params) {
			return OkHttpUtilUsage.paiHaoOpenSeat(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			LogUtil.d(tag, "PaiHaoOpenseatTask:"+result);
			if(!StringUtils.isEmpty(result)){
				handlePaiHaoOpenseat(result);
			}
		}
	}
	
	private void handlePaiHaoOpenseat(String result){
		if(!CommonUtils.isActivityFinished(activity)){
			// The seat screen is closed first, and a success toast is shown using its context.
			activity.finish();
			Toast.makeText(activity, "开台成功，开始就餐", Toast.LENGTH_SHORT).show();
			// With fast seat opening enabled, the queue screen found in ActivityTack is closed
			// instead of being refreshed; if it is not open, nothing more happens.
			if(BooleanConfig.isGoodSeatCacheSupport(activity)){//是否设置支持快速开台，支持则取消排队页面的订单列表加载
				Activity mPaiDuiActivity = ActivityTack.getInstanse().getActivityByClass(PaiDuiActivity.class);
				if(mPaiDuiActivity!=null){
					mPaiDuiActivity.finish();
				}
			}else{
				// Otherwise an "event_refresh_paidui_page" event is fired on the base handler
				// after 100 ms, so listeners on the queue page can reload it.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						eventBus.fireEvent("event_refresh_paidui_page");
					}
				}, 100);
			}
		}
	}

}
