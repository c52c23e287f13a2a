/*
 * Handles a scanned seat QR code for the capture screen. It posts the code to a server, builds a
 * SeatInfo from the reply, and either reports back through the activity's handResult/handResult2
 * or opens ElMenActivity for a virtual seat. The dine-in path has two steps. setScanResult stores
 * the seat and the scan type in fields, then checkSeatActive requests the room seat list, either
 * over HTTP when BooleanConfig.IS_LAN is set or as a pushed message. A random task id stored in
 * the activity's channel map lets checkSeatActiveResult match the reply and copy the live seat
 * state and current order onto the stored SeatInfo.
 */
package com.bellator.order.event.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.activity.home.barcode.CaptureActivity;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.seat.CVirtualSeat;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatRoomBean;
import com.bellator.order.data.seat.SeatRoomBean.DataBean.SeatListBean;
import com.bellator.order.data.seat.SeatRoomBean.DataBean.SeatListBean.COrderBean;
import com.bellator.order.data.seat.SeatRoomBean.DataBean.SeatListBean.CSeatBean;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.task.CommonTask;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;

import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureEvent extends BaseEvent {
    /**
     * Owning screen; every result, toast, dialog and the channel map of pending task ids go
     * through it.
     */
    CaptureActivity  activity;
    public   static  final  String TAG = "CaptureEvent";

    private CommonTask                    mCommonTask;
    /**
     * Seat parsed by setScanResult and later completed by checkSeatActiveResult, which reads its
     * id, so setScanResult must run before a matching reply is handled.
     */
    private SeatInfo                      mSeatInfo;
    /**
     * Scan type kept from setScanResult; when no seat in the list matches, it picks the failure
     * message in checkSeatActiveResult.
     */
    private int                           type;

    public CaptureEvent(CaptureActivity activity) {
        super(activity);
        this.activity = activity;
        this.mCommonTask = new CommonTask(activity);
        // Registers this object's @OnEvent methods, so checkSeatActiveResult also receives the
        // event_receive_message events that carry pushed replies.
        EventInjectUtil.inject(this);
    }


    /**
     * Fixed-URL lookup for a dine-in seat: shows its own blocking dialog, and passes type and
     * active through to setScanResult. With no network it only toasts, so the activity gets no
     * callback.
     */
    public void scanSeatInfo(String encode, int type, String active) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            LogUtil.d(TAG, "active:" + active);
            Bundle bundle = new Bundle();
            bundle.putString("encode", encode);
            bundle.putString("master_id", userinfo.getMaster_id());
            // setParams and setUrl set request state on the base event that onEventOccured sends,
            // so both must come before it.
            setParams(bundle);
            setUrl("http://ecodeapi.shop.example/rest/AndroidApp/qrGetSeat");
            DialogUtil.showDialog(activity, "正在获取桌位信息");
            onEventOccured(new NetTask(activity) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    setScanResult(response, type, active);
                }

                @Override
                public void onErray(Response response) {
                    // The dialog shown above is dismissed here on error, and by setScanResult on
                    // success.
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Lookup where the caller picks the endpoint. Progress is shown through setProgressMsg and the
     * true flag rather than DialogUtil.
     */
    public void scanSeatInfo(String encode, String url) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("encode", encode);
            bundle.putString("master_id", userinfo.getMaster_id());
            setParams(bundle);
            setUrl(url);
            setProgressMsg("正在获取桌位信息");
            onEventOccured(new NetTask(activity) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    // The URL alone decides which parser runs; a reply for any other URL is
                    // dropped without a callback.
                    if ("http://ecodeapi.shop.example/rest/CSeatShortUrls/getSeatInfoByEncode".equals(url)) {
                        setScanResult2(response);
                    } else if ("http://ecodeapi.shop.example/rest/AndroidApp/qrGetVirtualSeat".equals(url)) {
                        setScanResultSnackSeat(response);
                    }
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }, true);
        }
    }

    /**
     * Builds a seat without maximum or minimum charge and reports it through handResult2 directly,
     * skipping the seat-state check that setScanResult performs.
     */
    public void setScanResult2(Response response) {
        if (response.isSuccess()) {
            SeatInfo         seatInfo    = new SeatInfo();
            JSONObject       dataJson    = response.jSONFromData();
            JSONObject       cRoom       = dataJson.optJSONObject("CRoom");
            JSONObject       CSeat       = dataJson.optJSONObject("CSeat");
            seatInfo.setSeatId(CSeat.optString("id", ""));
            seatInfo.setSeatName(CSeat.optString("no", ""));
            SeatTypeInfo _SeatTypeInfo = new SeatTypeInfo();
            _SeatTypeInfo.setSeatTypeId(cRoom.optString("id", ""));
            _SeatTypeInfo.setSeatType((cRoom.optString("name", "")));
            seatInfo.setSeatTypeInfo(_SeatTypeInfo);
            seatInfo.setC_room_type(_SeatTypeInfo.getSeatType());
            seatInfo.setSeatTypeInfo(_SeatTypeInfo);
            activity.handResult2(true, response.getMsg(), seatInfo);
        } else {
            activity.handResult2(false, response.getMsg(), null);
        }
    }

    /**
     * Virtual seat for fast-food ordering: on success it turns on the global isFastFoodScan flag,
     * then opens the menu screen with the seat and closes this screen; on failure it shows a fixed
     * resource message.
     */
    public void setScanResultSnackSeat(Response response) {
        LogUtil.d(TAG, "setScanResultSnackSeat:" + response.result);
        if (response.success) {
           BooleanConfig.isFastFoodScan = true;
            JSONObject  cVirtualSeat = response.jSONFromData().optJSONObject("CVirtualSeat");
            CVirtualSeat _CVirtualSeat = new CVirtualSeat();
            _CVirtualSeat.setId(cVirtualSeat.optString("id"));
            _CVirtualSeat.setNo(cVirtualSeat.optString("no"));

            LogUtil.e("CaptureEvent", "no:" + cVirtualSeat.optString("no"));
            Intent mIntent = new Intent(activity, ElMenActivity.class);
            mIntent.putExtra("virtualseat", _CVirtualSeat);
            activity.startActivityForResult(mIntent,1);
            // The capture screen finishes right after launching the menu, so it does not stay on
            // the back stack.
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.tip_snack_qrseat, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Parses a dine-in seat and, on success, hands it to checkSeatActive instead of reporting it
     * at once; only a failed lookup calls handResult here.
     */
    public void setScanResult(Response response, int type, String active) {
        DialogUtil.dismissDialog();
        LogUtil.d(TAG, "setScanResult:" + response.result);
        if (response.isSuccess()) {
            SeatInfo         seatInfo    = new SeatInfo();
            JSONObject       dataJson    = response.jSONFromData();
            JSONObject       cRoom       = dataJson.optJSONObject("CRoom");
            JSONObject       CSeat       = dataJson.optJSONObject("CSeat");
            seatInfo.setSeatId(CSeat.optString("id", ""));
            seatInfo.setSeatName(CSeat.optString("no", ""));
            seatInfo.setMaximum(CSeat.optInt("maximum", 0));

            SeatTypeInfo _SeatTypeInfo = new SeatTypeInfo();
            _SeatTypeInfo.setSeatTypeId(cRoom.optString("id", ""));
            _SeatTypeInfo.setSeatType(cRoom.optString("name", ""));
            _SeatTypeInfo.setMinimum(cRoom.optDouble("minimum", 0));
            seatInfo.setSeatTypeInfo(_SeatTypeInfo);
            seatInfo.setC_room_type(_SeatTypeInfo.getSeatType());
            // Minimum-charge flag is true exactly when the room minimum is 0, e.g. minimum 0 gives
            // is_mincharge true and mincharge 0, while minimum 50.0 gives false and 50.0.
            seatInfo.setIs_mincharge(_SeatTypeInfo.getMinimum() == 0);
            seatInfo.setMincharge(_SeatTypeInfo.getMinimum());
            seatInfo.setSeatTypeInfo(_SeatTypeInfo);
            // Stored because the reply handler receives only the Response and needs both the type
            // and the seat.
            this.type = type;
            this.mSeatInfo = seatInfo;
            // isDialog is false since the dialog was just dismissed and this step shows none.
            checkSeatActive(type, active, false, seatInfo);
        } else {
            activity.handResult(false, response.getMsg(), null);
        }
    }


    /**
     * Requests the seat list filtered by active, tagged with a fresh task id. With isDialog it
     * shows a blocking dialog; nothing in this method dismisses it.
     */
    public void checkSeatActive(final int type, final String active, boolean isDialog, SeatInfo seatInfo) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            if (isDialog) {
                DialogUtil.showDialog(activity, "正在获取桌位列表");
            }
            // A random UUID ties the asynchronous reply to this request, whichever transport
            // carries it.
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("active", active);
            params.putString("task_id", taskId);
            params.putString("master_id", userinfo.getMaster_id());
            // 保存业务逻辑对象
            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.android_app_Seat_roomSeat);
            info.setBundle(params);
            // checkSeatActiveResult looks up this entry and removes it only when a reply with this
            // id arrives; entries for replies that never come stay in the map.
            activity.getChannelMap().put(taskId, info);
            setParams(params);

            setUrl(UrlConfig.android_app_Seat_roomSeat);
            // LAN mode calls the HTTP endpoint and routes the reply straight to
            // checkSeatActiveResult.
            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        checkSeatActiveResult(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Otherwise the request goes out as a message whose custom_content holds the api
                // path, params, task id, platform and action. Its params also carry the device
                // serial and staff id.
                JSONObject pushmessage = new JSONObject();
                try {
                    pushmessage.put("api", "/android_app/Seat/roomSeat");
                    JSONObject param = new JSONObject();
                    param.put("active", active);
                    param.put("device_sid", userinfo.getDevice_sn());
                    param.put("staff_id", userinfo.getId());
                    param.put("master_id", userinfo.getMaster_id());
                    pushmessage.put("param", param);
                    pushmessage.put("task_id", taskId);
                    pushmessage.put("platform", "cmember");
                    pushmessage.put("action", "android.api");
                    JSONObject message = new JSONObject();
                    message.put("custom_content", pushmessage);
                    sendOutMessage(message.toString());
                } catch (JSONException e) {
                    // A JSON build error is only logged: nothing is sent, the activity gets no
                    // callback, and the channel map entry remains.
                    LogUtil.e(TAG, e);
                }
            }
        }
    }

    /**
     * Handles both the direct LAN reply and pushed replies. A missing task id is reported as a
     * failure. An unknown id, or one registered for another URL, is ignored without any callback.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void checkSeatActiveResult(Response response) {
        Log.d(TAG, "checkSeatActive:" + response.result);
        if (StringUtils.isEmpty(response.getTaskId())) {
            activity.handResult(false, response.getMsg(), null);
        } else {
            if (activity.getChannelMap().containsKey(response.getTaskId())) {
                if (UrlConfig.android_app_Seat_roomSeat.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
                    // Removed before checking success, so a repeated reply with the same id is
                    // ignored.
                    activity.getChannelMap().remove(response.getTaskId());
                    if (response.isSuccess()) {
                        SeatRoomBean             mSeatRoomBean  = response.model(SeatRoomBean.class);
                        List<SeatListBean> mSeatListBeans = mSeatRoomBean.getData().getSeat_list();
                        for (SeatListBean mSeatListBean : mSeatListBeans) {
                            if (mSeatListBean.getCSeat() != null) {
                                List<CSeatBean> mCSeatBeans = mSeatListBean.getCSeat();
                                for (CSeatBean mCSeatBean : mCSeatBeans) {
                                    // The platform check picks the key. On the isWindows branch
                                    // the scanned id is compared with the list seat's id;
                                    // otherwise it is compared with its serverId.
                                    if (BooleanConfig.isWindows(activity)) {
                                        if (this.mSeatInfo.getSeatId().equalsIgnoreCase(mCSeatBean.getId())) {
                                            COrderBean mCOrderBean = mCSeatBean.getCOrder();
                                            this.mSeatInfo.setSeatState(mCSeatBean.getActive());
                                            // Order totals, persons and id are copied only when
                                            // the seat has a current order; otherwise the stored
                                            // seat keeps its earlier values.
                                            if (mCOrderBean != null) {
                                                this.mSeatInfo.setTotalPrice(mCOrderBean.getTotal_price());
                                                this.mSeatInfo.setPersons(mCOrderBean.getPersons());
                                                this.mSeatInfo.setOrderId(mCOrderBean.getId());
                                            }
                                            //扫描本店二维码
                                            activity.handResult(true, response.getMsg(), this.mSeatInfo);
                                            // Only the first matching seat is used; returning here
                                            // also skips the no-match messages below.
                                            return;
                                        }
                                    } else {
                                        if (this.mSeatInfo.getSeatId().equalsIgnoreCase(mCSeatBean.getServerId())) {

                                            this.mSeatInfo.setSeatState(mCSeatBean.getActive());
                                            COrderBean mCOrderBean = mCSeatBean.getCOrder();
                                            // The scanned id is replaced with the list's id. For
                                            // example, a scan id "A" that matches a seat with
                                            // serverId "A" and id "7" leaves seatId "7".
                                            this.mSeatInfo.setSeatId(mCSeatBean.getId());
                                            if (mCOrderBean != null) {
                                                this.mSeatInfo.setTotalPrice(mCOrderBean.getTotal_price());
                                                this.mSeatInfo.setPersons(mCOrderBean.getPersons());
                                                this.mSeatInfo.setOrderId(mCOrderBean.getId());
                                            }
                                            //扫描本店二维码
                                            activity.handResult(true, response.getMsg(), this.mSeatInfo);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // No seat matched. Types 1, 2, 4 and 5 report a seat that is not open, and
                        // types 0 and 15 report a seat already taken. Any other type gets no
                        // callback at all.
                        switch (type) {
                            case 1:
                            case 2:
                            case 4:
                            case 5:
                                activity.handResult(false, "座位没有开台，请扫描其他桌位", null);
                                break;
                            case 0:
                            case 15:
                                activity.handResult(false, "座位已被占用，请扫描其他桌位开台", null);
                                break;
                        }
                    } else {
                        activity.handResult(false, response.getMsg(), null);
                    }
                }
            }
        }

    }
}
