/*
 * Fetches the merchant's seat list and binds a code to a seat for BindingSeatActivity, sending
 * each request through the inherited setParams, setUrl, setProgressMsg and onEventOccured steps.
 * getSeatList and bindSeat first check network availability and show a short toast when it is
 * down. Otherwise their NetTask callbacks hand the Response to setSeatListData or setBindSeat,
 * which parse it and call back into the activity. Both requests read master_id from the logged-in
 * user held by OrderApplication.
 */
package com.bellator.order.event.bindingseat;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.order.OrderApplication;
import com.bellator.order.activity.home.bindingseat.BindingSeatActivity;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绑定台位业务逻辑
 * 
 * */
public class BindingSeatEvent extends BaseEvent {
	public final static String TAG = "BindingSeatEvent";
	/**
	 * Kept as the typed activity so setSeatListUI and finish can be called on it.
	 */
	BindingSeatActivity activity;

	public BindingSeatEvent(BindingSeatActivity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * 获取台位
	 * */
	public void getSeatList() {
		if (!NetworkUtils.isNetworkAvailable()) {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(activity, "网络不可用", 0).show();
		} else {
			Bundle params = new Bundle();
			params.putString("master_id", ((OrderApplication) activity
					.getApplication()).getUserInfo().getMaster_id());
			// Params, URL and progress message are set on this event before onEventOccured starts
			// the task.
			this.setParams(params);
			this.setUrl("https://api.vendor.example/rest/CSeatShortUrls/getSeatList");
			this.setProgressMsg("正在获取桌位列表");
			onEventOccured(new NetTask(activity) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					// The response goes to setSeatListData, which itself checks response.success;
					// errors reported by the task arrive in onErray instead.
					setSeatListData(response);
				}

				@Override
				public void onErray(Response response) {
					super.onErray(response);
					Toast.makeText(activity, response.getMsg(), 0).show();
				}

			}, true);
		}
	}

	/**
	 * 设置台位
	 * */
	public void setSeatListData(Response response) {
		if (response.success) {
			// 获得程序data忠结果
			JSONArray stArray = response.jSONFromData().optJSONArray("list");
			List<SeatTypeInfo> seatTypeList = new ArrayList<SeatTypeInfo>();
			for (int i = 0; i < stArray.length(); i++) {
				JSONObject jsonType = stArray.optJSONObject(i);
				SeatTypeInfo seatTypeInfo = new SeatTypeInfo();
				JSONObject tyJson = jsonType.optJSONObject("CRoom");
				seatTypeInfo.setSeatType(tyJson.optString("name", ""));
				seatTypeInfo.setSeatTypeId(tyJson.optString("id", ""));
				JSONArray seatJson = jsonType.optJSONArray("CSeat");
				// Example: a room whose CSeat array has 4 entries gets seatNum 4 and a seat list
				// of 4 SeatInfo objects.
				seatTypeInfo.setSeatNum(seatJson.length());
				List<SeatInfo> seatInfoList = new ArrayList<SeatInfo>();
				for (int j = 0; j < seatJson.length(); j++) {
					JSONObject seatInfoJson = seatJson.optJSONObject(j);
					SeatInfo seatInfo = new SeatInfo();
					// Each seat points back to its room's SeatTypeInfo and copies the room name
					// into c_room_type; is_bind reads as false when absent.
					seatInfo.setSeatTypeInfo(seatTypeInfo);
					seatInfo.setSeatName(seatInfoJson.optString("no", ""));
					seatInfo.setSeatId(seatInfoJson.optString("id", ""));
					seatInfo.setC_room_type(seatTypeInfo.getSeatType());
					seatInfo.setIs_Bind(seatInfoJson
							.optBoolean("is_bind", false));
					seatInfoList.add(seatInfo);
				}
				seatTypeInfo.setSeatList(seatInfoList);
				seatTypeList.add(seatTypeInfo);
			}
			activity.setSeatListUI(true, response.getMsg(), seatTypeList);
		} else {
			// On failure the activity gets a null list together with the server message.
			activity.setSeatListUI(false, response.getMsg(), null);
		}
	}
	
	/**
	 * 绑定台位
	 * */
	public void bindSeat(String encode,String newSeatId){
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity,"网络不可用",0).show();
		}else {
			Bundle params = new Bundle(); 
			params.putString("encode",encode);//编号
			params.putString("seat_id",newSeatId);//台位ID
			// master_id identifies the merchant and is read from the logged-in user.
			params.putString("master_id",((OrderApplication) activity.getApplication()).getUserInfo().getMaster_id());//商家BID
			this.setParams(params);
			this.setUrl("https://api.vendor.example/rest/CSeatShortUrls/bind");
			this.setProgressMsg("正在绑定");
			onEventOccured(new NetTask(activity) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					setBindSeat(response);
				}
				@Override
				public void onErray(Response response) {
					super.onErray(response);
					// Closes the DialogUtil dialog before showing the server message.
					DialogUtil.dismissDialog();
					Toast.makeText(activity,response.getMsg(),0).show();
				}
			},true);
		}
	}
	
	/**
	 * 处理绑定结果
	 * */
	public void setBindSeat(Response response){
		if (response.success) {
			// On success the binding screen closes and a success toast is shown; on failure it
			// stays open and shows the server message.
			activity.finish();
			Toast.makeText(activity,"绑定成功",0).show();
		}else {
			Toast.makeText(activity,response.getMsg(),0).show();
		}
	}
}
