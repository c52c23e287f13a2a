/*
 * Fetches a seat's dishes, moves a dish from one seat to another, lists the seats in an area and
 * hurries a seat's dishes, then reports the results to the activity that owns this event object.
 * Each public entry point checks BooleanConfig.IS_LAN. When it is true, an AsyncTask calls
 * OkHttpUtilUsage off the UI thread. Otherwise the method builds a JSON body, wraps it with
 * getBaseSendMessage under a fresh UUID task id and sends it with outMessageSend. Replies to those
 * sends reach the four @OnEvent handlers, which all listen to the same "event_receive_message"
 * event and pick out their own reply by the url stored for the task id in Config.allChannelMap.
 * Both paths end in a shared handle method that parses the JSON and updates the activity only if
 * it has not finished.
 */
package com.bellator.order.event.turntable;

import android.os.AsyncTask;

import com.bellator.order.R;
import com.bellator.order.activity.home.crossfood.CrossFoodActivity;
import com.bellator.order.activity.home.turntable.TurnTableActivity;
import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.globle.GlobalData;
import com.bellator.order.data.goods.TurnGoods;
import com.bellator.order.data.seat.SeatActiveBean;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.TaskUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity given here is kept both by BaseEvent and in the field below; the handle methods
 * cast it to decide which screen receives parsed results.
 */
public class TurnTableEvent extends BaseEvent{
	private BaseActivity activity;
	/**
	 * Log tag passed to LogUtil by every method and task in this class.
	 */
	private String tag = "TurnTableEvent";
	public TurnTableEvent(BaseActivity activity) {
		super(activity);
		this.activity = activity;
	}
	/*-----------转台接口使用-----begin----*/
	public void getTurnTableGoods(String seat_id,String order_id){
		// The flag is read on each call, so the same instance can switch between the LAN task and
		// the message path.
		if (BooleanConfig.IS_LAN) {
			new TurnTableGoodsTask().execute(seat_id,order_id);
		}else {
			try {
				getTurnTableGoodsOut(seat_id, order_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public void changeTurnTableGoods(String from_seat_id,String to_seat_id,String order_goods_id){
		if (BooleanConfig.IS_LAN) {
			new ChangeTurnTableGoodsTask().execute(from_seat_id,to_seat_id,order_goods_id);
		}else {
			try {
				changeTurnTableGoodsOut(from_seat_id,to_seat_id,order_goods_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/*
转台接口
接口地址 接口/android_app/Order/changeSeatGoods
入参 master_id:餐厅id
from_seat_id:原座位id
to_seat_id:目标座位id
order_goods_id:菜品ID
device_sid:设备唯一标识
staff_id:用户id
	 * */
	private void changeTurnTableGoodsOut(String from_seat_id,String to_seat_id,String order_goods_id) throws JSONException {
		// The UUID becomes the key under which the reply is matched in Config.allChannelMap, so
		// each call needs its own id.
		String taskId = UUID.randomUUID().toString();
		JSONObject paramJson = new JSONObject();
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("from_seat_id", from_seat_id);
		paramJson.put("to_seat_id", to_seat_id);
		paramJson.put("order_goods_id", order_goods_id);
		paramJson.put("device_sid", GlobalData.deviceSId);
		paramJson.put("staff_id", userinfo.getId());
		String paramsXmpp = getBaseSendMessage("/android_app/Order/changeSeatGoods", taskId,paramJson);
		LogUtil.d(tag, "getTurnTableGoodsOut:" + paramsXmpp);
		// The url constant passed here is the value handleChangeTurnTableOut compares against, so
		// the two must stay equal.
		super.outMessageSend(true, UrlConfig.URL_TURNTABLE_CHEANGE, paramsXmpp, taskId);
	}
	/**
	 * On success only TurnTableActivity reacts, by reloading its data; any other activity gets no
	 * feedback, while a failed result shows the server message.
	 */
	private void handleChanegTurnTable(String result) {
		if (CommonUtils.isActivityFinished(activity)) {
			return;
		}
		BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
		if (bean.isResult()) {
			if (activity instanceof TurnTableActivity) {
				TurnTableActivity turn = (TurnTableActivity) activity;
				turn.refreashData();
			}
		}else {
			ToastUtil.showToast(activity,bean.getMsg());
		}
	}
	/**
	 * For a reply with no task id, every handler in this class takes this first branch, so each
	 * one dismisses the dialog and shows the message.
	 */
	@OnEvent(name = "event_receive_message",onBefore = false,ui=true)
	public void handleChangeTurnTableOut(Response response){
		if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		}else{
			// An unknown task id belongs to a request this class did not record, so the reply is
			// left for other listeners and the map is not touched.
			if(!Config.allChannelMap.containsKey(response.getTaskId())){
				return;
			}else{
				// The task id is known but was stored for another url, so the reply belongs to one
				// of the sibling handlers.
				if(!UrlConfig.URL_TURNTABLE_CHEANGE.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())){
					return;
				}
			}
			LogUtil.d(tag, "handleChangeTurnTableOut:" + response.result);
			DialogUtil.dismissDialog();
			if (response.success) {
				handleChanegTurnTable(response.result);
			} else {
				ToastUtil.showToast(activity,response.getMsg());
			}
			// The entry is removed only by the handler whose url matched, after handling, so a
			// reply is processed at most once here.
			Config.allChannelMap.remove(response.getTaskId());
		}
	}



	/*
转台接口
接口地址 接口/android_app/Order/get_seat_goods
入参	master_id:餐厅id
		seat_id:来源原座位id
		order_id:主订单id
		staff_id:用户id
		 * */
	public void getTurnTableGoodsOut(String seat_id,String order_id) throws JSONException {
		String taskId = UUID.randomUUID().toString();
		JSONObject paramJson = new JSONObject();
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("seat_id", seat_id);
		paramJson.put("order_id", order_id);
		paramJson.put("staff_id", userinfo.getId());
		String paramsXmpp = getBaseSendMessage("/android_app/Order/get_seat_goods", taskId,paramJson);
		LogUtil.d(tag, "getTurnTableGoodsOut:" + paramsXmpp);
		// The goods-list url stored with this task id is the key handleTurnTableGoodsOut checks
		// before it parses the reply.
		super.outMessageSend(true, UrlConfig.URL_TURNTABLE_GOODSLIST, paramsXmpp, taskId);
	}

	@OnEvent(name = "event_receive_message",onBefore = false,ui=true)
	public void handleTurnTableGoodsOut(Response response){
		if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		}else{
			if(!Config.allChannelMap.containsKey(response.getTaskId())){
				return;
			}else{
				if(!UrlConfig.URL_TURNTABLE_GOODSLIST.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())){
					return;
				}
			}
			LogUtil.d(tag, "handleTurnTableGoodsOut:" + response.result);
			DialogUtil.dismissDialog();
			if (response.success) {
				handleTurnTableGoods(response.result);
			} else {
				ToastUtil.showToast(activity,response.getMsg());
			}
			Config.allChannelMap.remove(response.getTaskId());
		}
	}
	/**
	 * The same parsed TurnGoods serves two screens: the table-transfer screen and the cross-food
	 * screen each get it through their own setter; any other activity ignores a successful result.
	 */
	private void handleTurnTableGoods(String result) {
		if (CommonUtils.isActivityFinished(activity)) {
			return;
		}
		TurnGoods mTurnGoods = FastJsonUtil.model(result, TurnGoods.class);
		if (mTurnGoods.isResult()) {
			if (activity instanceof TurnTableActivity) {
				TurnTableActivity turn = (TurnTableActivity) activity;
				turn.setTurnGoodsList(mTurnGoods);
			}else if (activity instanceof CrossFoodActivity) {
				CrossFoodActivity cross = (CrossFoodActivity) activity;
				cross.setCrossGoodsList(mTurnGoods);
			}
		}else {
			ToastUtil.showToast(activity,mTurnGoods.getMsg());
		}
	}
	/**
	 * Arguments arrive in the order seat_id, order_id; the staff id is taken from userinfo in the
	 * background call.
	 */
	class TurnTableGoodsTask extends AsyncTask<String,Void,String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity,R.string.loading);
		}

		@Override
		protected String doInBackground(String... string) {
			String result = OkHttpUtilUsage.getTableTurnGoodsList(string[0],string[1],userinfo.getId());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(tag,"TurnTableGoodsTask:"+result);
			DialogUtil.dismissDialog();
			// An empty HTTP result only dismisses the loading dialog; the user sees no message.
			if (!StringUtils.isEmpty(result)) {
				handleTurnTableGoods(result);
			}
		}
	}
	/**
	 * Arguments must be passed in the order from_seat_id, to_seat_id, order_goods_id, matching the
	 * indexes read in doInBackground.
	 */
	class ChangeTurnTableGoodsTask extends AsyncTask<String,Void,String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity,R.string.loading);
		}

		@Override
		protected String doInBackground(String... string) {
			String result = OkHttpUtilUsage.changeTurnTableGoods(string[0],string[1],string[2]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			LogUtil.d(tag,"ChangeTurnTableGoodsTask:"+result);
			if (!StringUtils.isEmpty(result)) {
				handleChanegTurnTable(result);
			}
		}
	}

	/*-----------转台接口使用-----end----*/


	/*-----------获取某一区域下座位列表-----begin----*/
	/*
	接口地址 /android_app/Seat/roomSeat
	入参 master_id:餐厅id
	active:房间id
	staff_id:用户id
	 * */
	public void getSeatsByActive(String active){
		if (BooleanConfig.IS_LAN) {
			new SeatsGetByActiveTask().execute(active);
		}else {
			try {
				getSeatsByActiveOut(active);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void getSeatsByActiveOut(String active) throws JSONException {
		String taskId = UUID.randomUUID().toString();
		JSONObject paramJson = new JSONObject();
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("active", active);
		paramJson.put("staff_id", userinfo.getId());
		String paramsXmpp = getBaseSendMessage("/android_app/Seat/roomSeat", taskId,paramJson);
		// The stored url is the roomSeat constant with "turntable" appended;
		// handleSeatsByActiveOut compares against the same concatenation, so both strings must
		// change together.
		super.outMessageSend(true, UrlConfig.android_app_Seat_roomSeat+"turntable", paramsXmpp, taskId);
	}
	@OnEvent(name = "event_receive_message",onBefore = false,ui=true)
	public void handleSeatsByActiveOut(Response response){
		if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		}else{
			if(!Config.allChannelMap.containsKey(response.getTaskId())){
				return;
			}else{
				// The concatenation is rebuilt here on every event and must equal the value stored
				// by getSeatsByActiveOut exactly.
				if(!(UrlConfig.android_app_Seat_roomSeat+"turntable").equals(Config.allChannelMap.get(response.getTaskId()).getUrl())){
					return;
				}
			}
			LogUtil.d(tag, "handleSeatsByActiveOut:" + response.result);
			DialogUtil.dismissDialog();
			if (response.success) {
				handleSeatsByActive(response.result);
			} else {
				ToastUtil.showToast(activity,response.getMsg());
			}
			Config.allChannelMap.remove(response.getTaskId());
		}
	}
	/**
	 * A successful seat list reaches only TurnTableActivity, through showOpenedSeats; a failed
	 * result shows its message on any activity.
	 */
	private void handleSeatsByActive(String result) {
		if (CommonUtils.isActivityFinished(activity)) {
			return;
		}
		SeatActiveBean activeBean = FastJsonUtil.model(result, SeatActiveBean.class);
		if (activeBean.isResult()) {
			if (activity instanceof TurnTableActivity) {
				TurnTableActivity turn = (TurnTableActivity) activity;
				turn.showOpenedSeats(activeBean);
			}
		}else {
			ToastUtil.showToast(activity,activeBean.getMsg());
		}
	}
	class SeatsGetByActiveTask extends AsyncTask<String,Void,String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity,R.string.loading);
		}

		@Override
		protected String doInBackground(String... string) {
			String result = OkHttpUtilUsage.getSeatByActive(string[0]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(tag,"SeatsGetByActiveTask:"+result);
			// Unlike the other tasks, this one returns before dismissing the dialog when the
			// activity has finished, so nothing further runs for that screen.
			if (CommonUtils.isActivityFinished(activity)) {
				return;
			}
			DialogUtil.dismissDialog();
			if (!StringUtils.isEmpty(result)) {
				handleSeatsByActive(result);
			}
		}
	}
	/*-----------获取某一区域下座位列表-----end----*/


	/*-----------催菜接口-----begin----*/
	public void pushFood(String seat_id){
		// The LAN path goes through TaskUtils.executeAsyncTask, not execute, and passes the staff
		// id as the second argument.
		if (BooleanConfig.IS_LAN) {
			final PushFoodTask mPushTask = new PushFoodTask();
			TaskUtils.executeAsyncTask(mPushTask, seat_id,userinfo.getId());
		}else {
			try {
				pushFoodOut(seat_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/*
接口地址 /android_app/Order/seatHurryDishes
入参 master_id:餐厅id
seat_id:座位id
staff_id:用户id
	 * */
	private void pushFoodOut(String seat_id) throws JSONException {
		String taskId = UUID.randomUUID().toString();
		JSONObject paramJson = new JSONObject();
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("seat_id", seat_id);
		paramJson.put("staff_id", userinfo.getId());
		String paramsXmpp = getBaseSendMessage("/android_app/Order/seatHurryDishes", taskId,paramJson);
		// Unlike the other three message sends, this one passes false as the first argument to
		// outMessageSend.
		super.outMessageSend(false, UrlConfig.URL_PUSH_FOOD, paramsXmpp, taskId);
	}
	@OnEvent(name = "event_receive_message",onBefore = false,ui=true)
	public void handlePushDataOut(Response response){
		if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		}else{
			if(!Config.allChannelMap.containsKey(response.getTaskId())){
				return;
			}else{
				if(!UrlConfig.URL_PUSH_FOOD.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())){
					return;
				}
			}
			LogUtil.d(tag, "handlePushDataOut:" + response.result);
			DialogUtil.dismissDialog();
			if (response.success) {
				handlePushData(response.result);
			} else {
				ToastUtil.showToast(activity,response.getMsg());
			}
			Config.allChannelMap.remove(response.getTaskId());
		}
	}
	/**
	 * The server message is shown whatever the result flag says, and the current time is saved on
	 * every parsed reply, not only on success.
	 */
	private void handlePushData(String result) {
		if (CommonUtils.isActivityFinished(activity)) {
			return;
		}
		BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
		ToastUtil.showToast(activity,bean.getMsg());
		long current = System.currentTimeMillis();
		// The key joins a fixed prefix with the restaurant id; for master id 12 it is
		// "push_goods_time12", so each restaurant keeps its own last-hurry time.
		PreferenceUtils.setSettingLong(activity,"push_goods_time"+userinfo.getMaster_id(),current);
	}
	/**
	 * This task shows no loading dialog, so no dialog is dismissed when the reply arrives.
	 */
	class PushFoodTask extends AsyncTask<String,Void,String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... string) {
			String result = OkHttpUtilUsage.pushFood(string[0],string[1]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty result skips handlePushData, so neither a message nor a new timestamp is
			// recorded.
			if (!StringUtils.isEmpty(result)) {
				handlePushData(result);
			}
		}
	}
	/*-----------催菜接口-----end----*/
}
