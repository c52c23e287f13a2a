/*
 * Runs a seat's checkout: it loads the seat's orders, applies discounts, privileges, wipe-off and
 * member lookups, takes WeChat, Alipay or member-card payment and settles the seat. When
 * BooleanConfig.IS_LAN is set, a request goes through onEventOccured with a NetTask that calls a
 * result method directly. Otherwise a JSON envelope is sent and the reply reaches the @OnEvent
 * methods. All of those methods share one event name, so each one claims a reply only by its task
 * id and the URL tag stored in a channel map. mOrderId must be set first, and getCheckOutDetail
 * must run before payWeiXin or payAlipay, which read the totals it fills.
 */
package com.bellator.order.event.checkout;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.activity.home.callcenter.CallCenterActivity;
import com.bellator.order.activity.home.checkout.CheckOutActivity;
import com.bellator.order.activity.home.el_men.CheckAddActivity;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.checkout.ActivityBean;
import com.bellator.order.data.checkout.CancelDiscountBean;
import com.bellator.order.data.checkout.CheckOutGoodsInfo;
import com.bellator.order.data.checkout.CheckOutOrderInfo;
import com.bellator.order.data.checkout.CouponBean;
import com.bellator.order.data.checkout.DiscountBean;
import com.bellator.order.data.checkout.DiscountCoupon;
import com.bellator.order.data.checkout.MemberBean;
import com.bellator.order.data.checkout.MemberChargeReduce;
import com.bellator.order.data.checkout.MemberInfo;
import com.bellator.order.data.checkout.PrivilegeBean;
import com.bellator.order.data.checkout.PrivilegeListBean;
import com.bellator.order.data.checkout.PrivilegePrice;
import com.bellator.order.data.checkout.VoucherBean;
import com.bellator.order.data.checkout.WipePriceBean;
import com.bellator.order.data.globle.GlobalData;
import com.bellator.order.data.goods.GoodsAttrInfo;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.modify.COrderGoodsInfo;
import com.bellator.order.data.member.MemberChargeOk;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.AndroidSocketSend;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;
import com.bellator.order.util.print.WposPrintUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-screen checkout state (order id, goods count, service-fee total, goods JSON, wipe
 * amount, last goods list) that the request methods read and the reply handlers write. Fields such
 * as userinfo, mHandler, count, maxRequestCount, spitTime and isCancelPay are used here but not
 * declared here, so they come from BaseEvent.
 */
public class CheckoutEvent extends BaseEvent {
    public static final String TAG = "CheckoutEvent";

    /**
     * Screen this event serves. Its channel map pairs each pending task id with the ResultInfo
     * that the reply handlers compare against, and it receives every parsed result through its
     * setter and show methods.
     */
    CheckOutActivity activity;
    /**
     * Order id sent as order_id or platform_id by the payment, privilege, member, coupon, wipe and
     * cancel requests. Nothing in this class assigns it except setmOrderId, so callers must set it
     * before those requests.
     */
    private String mOrderId;
    /**
     * 商品明细，支付宝支付时作为 goods_json 提交
     */
    JSONArray goodsJSOnArray ;
    
    /**
     * Reset to 0 and re-summed over all orders on each detail reply. With goods_size it blocks QR
     * payment when a seat has a fee but no dishes.
     */
    private double service_price_all;//总的服务费
    
    public String getmOrderId() {
		return mOrderId;
	}


	public void setmOrderId(String mOrderId) {
		this.mOrderId = mOrderId;
	}

	
	public double getService_price_all() {
		return service_price_all;
	}


	public void setService_price_all(double service_price_all) {
		this.service_price_all = service_price_all;
	}

	/**
	 * Number of goods lines across every order in the last detail reply. Example: orders with 3
	 * and 2 lines give 5. It is reset to 0 before each parse.
	 */
	private int goods_size;
	
	public int getGoods_size() {
		return goods_size;
	}


	public void setGoods_size(int goods_size) {
		this.goods_size = goods_size;
	}


	public CheckoutEvent(CheckOutActivity activity) {
        super(activity);
        this.activity = activity;
        // Registers this instance with the dhroid event bus, which is how the @OnEvent(name =
        // "event_receive_message") methods below become reachable.
        EventInjectUtil.inject(this);
    }


    /**
     * 获取桌位结账详情
     */
    public void getCheckOutDetail(String seatId, String orderId) {
 	   // Every request method starts with this check and returns before any dialog, task id or
 	   // channel-map entry is created, so an offline call leaves no pending state.
 	   if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
 	  DialogUtil.showDialog(activity, "正在获取详情");
        // A fresh random id per request. It is the only link between this request and the
        // asynchronous reply, because every handler sees every reply.
        String taskId = UUID.randomUUID().toString();
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskId);
        bundle.putString("seat_id", seatId);
        bundle.putString("order_id", orderId);
        //非 Windows 设备以列表模式查看
        if (!BooleanConfig.isWindows(activity)) {
        	bundle.putString("view_mode", "list");
        }
        // master_id is read from the inherited userinfo. The LAN bundle carries only seat, order,
        // view mode and master id, while the envelope below also sends device_sid and staff_id.
        bundle.putString("master_id", userinfo.getMaster_id());
        // setParams and setUrl prepare the request that the NetTask passed to onEventOccured sends
        // on the IS_LAN path. They are set on both paths but only used by that one.
        setParams(bundle);
        setUrl(UrlConfig.android_app_Order_seatOrderView);

        // The ResultInfo stores the bare seatOrderView URL and the request bundle under the task
        // id. setCheckOutDetail processes a reply only when both the id and this exact URL match.
        ResultInfo infos = new ResultInfo();
        infos.setUrl(UrlConfig.android_app_Order_seatOrderView);

        infos.setBundle(bundle);
        // Registered before either send path starts, so a quick reply still finds its entry.
        activity.getChannelMap().put(taskId, infos);
        if(BooleanConfig.IS_LAN){
	        onEventOccured(new NetTask(activity) {
	            @Override
	            public void doInUI(Response response, Integer transfer) {
	                // Goes through the same handler as the event path, so this reply is also
	                // filtered by task id before anything is parsed.
	                setCheckOutDetail(response);
	            }
	            
	            @Override
	            public void onErray(Response response) {
	               // The error callback only closes the progress dialog and shows the server
	               // message. The channel-map entry for taskId stays in place.
	               super.onErray(response);
	               DialogUtil.dismissDialog();
	               Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
	            }
	        }); 
        }else{
        	// Builds the envelope: api path, task_id and param inside a message marked with
        	// platform "cmember" and action "android.api", wrapped under custom_content. Every
        	// request method on this path repeats this shape.
        	try {
				JSONObject msgJson = new JSONObject();
				msgJson.put("api", "/android_app/Order/seatOrderView");
				JSONObject paramJson = new JSONObject();
				paramJson.put("seat_id", seatId);
				paramJson.put("order_id", orderId);
				paramJson.put("device_sid", userinfo.getDevice_sn());
				// Unlike the LAN path, view_mode is always "list" here, whatever
				// BooleanConfig.isWindows returns.
				paramJson.put("view_mode", "list");
				paramJson.put("master_id", userinfo.getMaster_id());
				paramJson.put("staff_id", userinfo.getId());
				msgJson.put("task_id", taskId);
				msgJson.put("param",paramJson);
				
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");
				JSONObject paramsXmpp = new JSONObject();
				paramsXmpp.put("custom_content", msgJson);
				
				// Sent as a string. The reply comes back asynchronously as an
				// event_receive_message event, which setCheckOutDetail matches by taskId.
				sendOutMessage(paramsXmpp.toString());
				
			} catch (Exception e) {
				// A JSONException from put leaves the entry in the channel map; only the dialog is
				// closed.
				e.printStackTrace();
				DialogUtil.dismissDialog();
			}
        }
    }


    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setCheckOutDetail(Response response) {
    	// A reply without a task id cannot be matched to a request. The handler closes the dialog
    	// and shows its message.
    	if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
    	}else if(activity.getChannelMap().containsKey(response.getTaskId()) && UrlConfig.android_app_Order_seatOrderView.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())){
    	       Log.d(TAG,"setCheckOutDetail:" + response.result);
               // Removes the entry first, so a duplicate reply with the same task id is ignored.
               activity.getChannelMap().remove(response.getTaskId());
               // Totals are reset before parsing, so a reload replaces the previous figures
               // instead of adding to them.
               goods_size = 0;
               service_price_all = 0.0;
               DialogUtil.dismissDialog();
               if (response.isSuccess()) {
                   JSONArray jsonArray = response.jSONArrayFromData();
                   List<CheckOutOrderInfo> orderInfos = new ArrayList<CheckOutOrderInfo>();
                   
                   // Rebuilt on every successful reply. payAlipay sends its current contents as
                   // goods_json, so it reflects the last loaded detail.
                   goodsJSOnArray = new JSONArray();
                   // One try covers the whole loop. An exception on any order stops parsing there,
                   // but orders already added are still shown. Example: if the second of three
                   // orders fails, only the first reaches updateUI.
                   try {
                       for (int i = 0; i < jsonArray.length(); i++) {
                           // Missing scalar fields fall back to "" or 0 through optString and
                           // optDouble, so an incomplete order is still listed.
                           CheckOutOrderInfo orderInfo = new CheckOutOrderInfo();
                           JSONObject jsonItemObject = jsonArray.optJSONObject(i);
                           orderInfo.setOrder_id(jsonItemObject.optString("order_id", ""));
                           orderInfo.setCheck_time(jsonItemObject.optString("check_time", ""));
                           orderInfo.setVcode(jsonItemObject.optString("vcode", ""));
                           orderInfo.setMincharge(jsonItemObject.optDouble("minimum", 0));
                           
                           orderInfo.setService_price(jsonItemObject.optDouble("service_price", 0));
                           orderInfo.setSeatTypeName(jsonItemObject.optString("seatTypeName"));
                           
                           // Each optional block runs only when its key is present. The value is
                           // turned back into text and parsed with FastJsonUtil into the matching
                           // bean, and a missing key leaves that property unset.
                           if(jsonItemObject.has("discount")){
                               Object object = jsonItemObject.opt("discount");
                               DiscountBean mDiscountBean = FastJsonUtil.model(object.toString(),DiscountBean.class);
                               orderInfo.setDiscount(mDiscountBean);
                           }
                           if(jsonItemObject.has("member")){
                               Object object = jsonItemObject.opt("member");
                               MemberBean memberBean = FastJsonUtil.model(object.toString(),MemberBean.class);
                               orderInfo.setMember(memberBean);
                           }
                           if(jsonItemObject.has("privilege")){
                               Object object = jsonItemObject.opt("privilege");
                               PrivilegeBean privilegeBean = FastJsonUtil.model(object.toString(),PrivilegeBean.class);
                               orderInfo.setPrivilege(privilegeBean);
                           }
                           if(jsonItemObject.has("voucher")){
                               Object object = jsonItemObject.opt("voucher");
                               VoucherBean voucherBean = FastJsonUtil.model(object.toString(),VoucherBean.class);
                               orderInfo.setVoucher(voucherBean);
                           }
                           
                           // cash_coupons is parsed as a list of coupon entries rather than as a
                           // single object.
                           if(jsonItemObject.has("cash_coupons")){
                               Object object = jsonItemObject.opt("cash_coupons");
                               List<CouponBean.DataBean> mCouponBeans = FastJsonUtil.list(object.toString(),CouponBean.DataBean.class);
                               orderInfo.setmCouponBeans(mCouponBeans);
                           }
                           if(jsonItemObject.has("give_discount")){
                               String give_discount = jsonItemObject.optString("give_discount");
                               orderInfo.setGive_discount(give_discount);
                           }
                           // has_activity is read as a boolean. A missing key leaves the order's
                           // default in place.
                           if(jsonItemObject.has("has_activity")){
                               orderInfo.setHas_activity(jsonItemObject.optBoolean("has_activity"));
                           }
                           if(jsonItemObject.has("activity_bean")){
                               
                               // opt returns the raw JSON value, and its toString is what
                               // FastJsonUtil parses into ActivityBean.
                               String activityBean  = jsonItemObject.opt("activity_bean").toString();
                               LogUtil.d(TAG, "activity_bean:"+activityBean);
                               ActivityBean mActivityBean  = FastJsonUtil.model(activityBean, ActivityBean.class);
                               orderInfo.setActivity_bean(mActivityBean);
                           }
                           
                          // A missing service_price counts as 0, so the sum stays usable for the
                          // service-fee check in payWeiXin and payAlipay.
                          service_price_all += jsonItemObject.optDouble("service_price", 0);
                           
                           orderInfo.setSeat_no(jsonItemObject.optString("seat_no", ""));
                           orderInfo.setSeat_id(jsonItemObject.optString("seat_id", ""));
                           orderInfo.setStart_time(jsonItemObject.optString("created", ""));
                           // Read from "total_price" with 0 as the default when the key is absent.
                           orderInfo.setTotle_price(jsonItemObject.optDouble("total_price", 0));
                           orderInfo.setOrder_sn(jsonItemObject.optString("order_sn", ""));
                           // Goods arrive as an array of items, each holding CGood, CGoodsKind and
                           // COrderGood objects that are combined into one CheckOutGoodsInfo.
                           JSONArray goods = jsonItemObject.optJSONArray("order_goods");

                           List<CheckOutGoodsInfo> checkOutGoodsInfos = new ArrayList<>();
                           // With no goods array or an empty one, this order gets an empty list
                           // and adds 0 to goods_size.
                           if (goods != null && goods.length() > 0) {
                             
                               for (int j = 0; j < goods.length(); j++) {
                                   JSONObject goodsItem = goods.optJSONObject(j);
                                   CheckOutGoodsInfo checkOutGoodsInfo = new CheckOutGoodsInfo();
                                   // Each of these three objects is dereferenced without a null
                                   // check. If one is missing, the NullPointerException reaches
                                   // the outer catch and parsing stops at this order.
                                   JSONObject cGoodsObj = goodsItem.optJSONObject("CGood");
                                   JSONObject cGoodsKindsObj = goodsItem.optJSONObject("CGoodsKind");
                                   JSONObject cOrderGoodsObj = goodsItem.optJSONObject("COrderGood");
                                   GoodsInfo goodsInfo = new GoodsInfo();
                                   goodsInfo.setId(cGoodsObj.optString("id", ""));
                                   goodsInfo.setName(cGoodsObj.optString("name", ""));
                                   // A goods item without a unit falls back to the default unit
                                   // string given here.
                                   goodsInfo.setUnit(cGoodsObj.optString("unit","份"));
                                   checkOutGoodsInfo.setGoodsInfo(goodsInfo);
                                   GoodsAttrInfo goodsAttrInfo = new GoodsAttrInfo();
                                   goodsAttrInfo.setId(cGoodsKindsObj.optString("id", ""));
                                   goodsAttrInfo.setAttr_name(cGoodsKindsObj.optString("attr_name", ""));
                                  
                                   COrderGoodsInfo cOrderGoodsInfo = new COrderGoodsInfo();
                                   cOrderGoodsInfo.setId(cOrderGoodsObj.optString("id", ""));
                                   cOrderGoodsInfo.setGoods_id(cOrderGoodsObj.optString("goods_id", ""));
                                   cOrderGoodsInfo.setKinds_id(cOrderGoodsObj.optString("kinds_id", ""));
                                   cOrderGoodsInfo.setIs_give(cOrderGoodsObj.optBoolean("is_give", false));
                                   cOrderGoodsInfo.setSell_price(cOrderGoodsObj.optDouble("sell_price", 0));
                                   // price is kept as a string with default "0.0", while
                                   // sell_price is parsed as a double.
                                   cOrderGoodsInfo.setPrice(cOrderGoodsObj.optString("price", "0.0"));
                                   // optDouble without a default yields NaN when "weight" is
                                   // absent.
                                   cOrderGoodsInfo.setWeight(cOrderGoodsObj.optDouble("weight"));
                                   cOrderGoodsInfo.setGoods_num(cOrderGoodsObj.optDouble("goods_num", 0));
                                   cOrderGoodsInfo.setIs_temp_change_price(cOrderGoodsObj.optBoolean("is_temp_change_price", false));
                                   cOrderGoodsInfo.setRemark(cOrderGoodsObj.optString("remark"));
                                   cOrderGoodsInfo.setMark(cOrderGoodsObj.optString("mark"));
                                   cOrderGoodsInfo.setGoods_type(cOrderGoodsObj.optString("goods_type"));
                                   checkOutGoodsInfo.setcOrderGood(cOrderGoodsInfo);
                                   checkOutGoodsInfo.setAttrInfo(goodsAttrInfo);
                                   checkOutGoodsInfos.add(checkOutGoodsInfo);
                                   
                                       // Adds one goods_json entry per goods line, holding id,
                                       // name, price string, category name and quantity. payAlipay
                                       // sends these entries.
                                       JSONObject subJSON = new JSONObject();
                                       subJSON.put("goods_id", goodsInfo.getId()) ;
                                       subJSON.put("goods_name", goodsInfo.getName()) ;
                                       subJSON.put("price", cOrderGoodsInfo.getPrice()) ;
                                       // CGoodsCategory is read only here. If it is missing, the
                                       // same outer catch ends parsing.
                                       JSONObject cGoodsCategoryObj = goodsItem.optJSONObject("CGoodsCategory");
                                       subJSON.put("goods_category", cGoodsCategoryObj.optString("name","")) ;
                                       subJSON.put("quantity",cOrderGoodsInfo.getGoods_num()) ;
                                       goodsJSOnArray.put(subJSON);
                              }

                               

                           }
                           // Accumulates across orders. Example: 3 goods lines in order A and 2 in
                           // order B give goods_size 5.
                           goods_size += checkOutGoodsInfos.size();
                           // Overwritten for each order, so after the loop data holds only the
                           // last order's goods list.
                           this.data = checkOutGoodsInfos;
                           orderInfo.setList(checkOutGoodsInfos);
                           orderInfos.add(orderInfo);
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }

                   // Reached both when the data array was empty and when the first order failed to
                   // parse.
                   if (CollectionUtils.isEmpty(orderInfos)) {
                       activity.updateUI(false, "没有数据", null);
                   } else {
                       activity.updateUI(true, response.getMsg(), orderInfos);

                   }

               } else {
                   // A failed reply clears nothing on screen except through updateUI with false
                   // and the server message.
                   activity.updateUI(false, response.getMsg(), null);
               }

    	
    	}
      

    }
    
	/**
	 * 微信扫码支付
	 */
	public void payWeiXin(double total_fee) {
		// Starts a WeChat QR payment: it requests a code URL that setPayWeiXin shows. The amount
		// is settled later by payWeiXinResult and setPayWeiXinReSult.
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Example: goods_size 0 with service_price_all 5.0 is refused, while goods_size 0 with a
		// fee of 0 is allowed through.
		if(goods_size<=0&&service_price_all>0){
			Toast.makeText(activity, "桌位有服务费但无任何菜品的，不允许结账", Toast.LENGTH_SHORT).show();
            return;
		}
		
		DialogUtil.showDialog(activity, "正在提交支付订单");
		try {
			// Resets the inherited cancel flag and poll counter before a new payment, so polling
			// left over from an earlier attempt starts again from zero.
			isCancelPay = false;
			count = 0;
			final String taskId = UUID.randomUUID().toString();
			// The vcode is stored in the bundle and read back by setPayWeiXin. It is then passed
			// to every status poll for this payment.
			String vcode = StringUtils.getVcode();
			Bundle bundle = new Bundle();
			bundle.putString("task_id", taskId);
			bundle.putString("subject", "店内支付");
			bundle.putString("platform_id", mOrderId);
			bundle.putString("platform", "client_scan_seat");
			bundle.putString("vcode",vcode);
			bundle.putString("version", CommonUtils.getVersionName(activity));
			// The LAN bundle carries total_fee as a string, for example 12.5 becomes "12.5". The
			// envelope below puts the number itself.
			bundle.putString("total_fee", total_fee + "");
		    bundle.putString("device_sn",GlobalData.getDeviceSId());
	        bundle.putString("device_sid",userinfo.getDevice_sn());
	        bundle.putString("qrcode_type", "checkout");
	        
			// The request goes to the bare weiXinPay URL, but the channel map stores it with a
			// "check" suffix.
			setUrl(UrlConfig.android_app_CApiPay_weiXinPay);
			setParams(bundle);

			ResultInfo infos = new ResultInfo();
		
			// setPayWeiXin matches only this suffixed tag, so a reply stored under the bare
			// weiXinPay URL is not taken as this one.
			infos.setUrl(UrlConfig.android_app_CApiPay_weiXinPay + "check");
			infos.setBundle(bundle);
			activity.getChannelMap().put(taskId, infos);
			if(BooleanConfig.IS_LAN){
		        onEventOccured(new NetTask(activity) {
		            @Override
		            public void doInUI(Response response, Integer transfer) {
		            	setPayWeiXin(response);
		            }
		            
		            @Override
		            public void onErray(Response response) {
		               super.onErray(response);
		               DialogUtil.dismissDialog();
		               Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
		            }
		        });
			}else{
				JSONObject msgJson = new JSONObject();
				// The api path comes from UrlConfig here, while most other envelopes in this class
				// use a literal path.
				msgJson.put("api", UrlConfig.api_app_CApiPay_weiXinPay);
				JSONObject paramJson = new JSONObject();
				paramJson.put("subject", "店内支付");
				paramJson.put("platform", "client_scan_seat");
				paramJson.put("platform_id", mOrderId);
				paramJson.put("vcode",vcode);
				paramJson.put("total_fee", total_fee);
				paramJson.put("device_sid", userinfo.getDevice_sn());
				paramJson.put("staff_id", userinfo.getId());
				
				msgJson.put("task_id", taskId);
				msgJson.put("param",paramJson);
				
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");
				
				JSONObject paramsXmpp = new JSONObject();
				paramsXmpp.put("custom_content", msgJson);
				LogUtil.d(TAG, "paramsXmpp:"+paramsXmpp.toString());
				sendOutMessage(paramsXmpp.toString());
			}
		} catch (Exception e) {
			// An exception anywhere after the dialog opens closes it. Any channel-map entry
			// already put stays.
			DialogUtil.dismissDialog();
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns the WeChat pay reply into the QR dialog. It does not poll or settle anything itself.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayWeiXin(Response response) {
		if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		}else if(activity.getChannelMap().containsKey(response.getTaskId()) && (UrlConfig.android_app_CApiPay_weiXinPay+"check").equals(activity.getChannelMap().get(response.getTaskId()).getUrl())){
			// vcode and qrcode_type are read back from the bundle that payWeiXin stored, not from
			// the reply.
			String vcode = activity.getChannelMap().get(response.getTaskId()).getBundle().getString("vcode","");
			String qrcode_type  = activity.getChannelMap().get(response.getTaskId()).getBundle().getString("qrcode_type","");
			LogUtil.d(TAG, "setPayWeiXin qrcode_type:"+qrcode_type);
			// Only entries stored with qrcode_type "checkout" are handled. Any other entry is left
			// in the map untouched.
			if("checkout".equalsIgnoreCase(qrcode_type)){
    			DialogUtil.dismissDialog();
    			LogUtil.d(TAG,"setPayWeiXin:" + response.result);
    			activity.getChannelMap().remove(response.getTaskId());
    			if (response.isSuccess()) {
    				// code_url is taken from the reply's data object and shown with the vcode. A
    				// missing key gives "".
    				String code_url = response.jSONFromData().optString("code_url","");
    				activity.showWeiXinDialog(vcode, code_url);
    			} else {
    				Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
    			}
			}
		}
		
	}
	
	/**
	 * Asks once whether the WeChat payment for vcode has been paid. setPayWeiXinReSult re-calls it
	 * after a delay until the payment is paid, cancelled or has run out of attempts.
	 */
	public void payWeiXinResult(final String vcode){
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
	
		// Each poll gets a new task id and channel-map entry, so replies to earlier polls do not
		// match this one.
		final String taskId = UUID.randomUUID().toString();
		Bundle bundle = new Bundle();
		bundle.putString("task_id", taskId);
		bundle.putString("platform", "client_scan_seat");
		bundle.putString("vcode",vcode);
		 // qrcode_type "checkout" is what lets setPayWeiXinReSult accept the reply.
		 bundle.putString("qrcode_type", "checkout");
		bundle.putString("platform_id", mOrderId);
		bundle.putString("device_sid",userinfo.getDevice_sn());
		setParams(bundle);
		setUrl(UrlConfig.android_app_CApiPay_weiXinOrderQuery);
	
		ResultInfo infos = new ResultInfo();
	
		// Stored with the "check" suffix that setPayWeiXinReSult compares against.
		infos.setUrl(UrlConfig.android_app_CApiPay_weiXinOrderQuery + "check");
		infos.setBundle(bundle);
		activity.getChannelMap().put(taskId, infos);
		if(BooleanConfig.IS_LAN){
	        // No progress dialog is shown for polls, so the error callback's dismissDialog only
	        // affects a dialog opened elsewhere.
	        onEventOccured(new NetTask(activity) {
	            @Override
	            public void doInUI(Response response, Integer transfer) {
	            	setPayWeiXinReSult(response);
	            }
	            
	            @Override
	            public void onErray(Response response) {
	               super.onErray(response);
	               DialogUtil.dismissDialog();
	               Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
	            }
	        });
		}else{
			try {
				JSONObject msgJson = new JSONObject();
				msgJson.put("api", UrlConfig.api_app_CApiPay_weiXinOrderQuery);
				JSONObject paramJson = new JSONObject();
				paramJson.put("platform", "client_scan_seat");
				paramJson.put("platform_id", mOrderId);
				paramJson.put("vcode",vcode);
				paramJson.put("device_sid", userinfo.getDevice_sn());
				paramJson.put("staff_id", userinfo.getId());
				
				msgJson.put("task_id", taskId);
				msgJson.put("param",paramJson);
				
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");
				
				JSONObject paramsXmpp = new JSONObject();
				paramsXmpp.put("custom_content", msgJson);
				
				sendOutMessage(paramsXmpp.toString());
			} catch (Exception e) {
				DialogUtil.dismissDialog();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Drives the WeChat polling loop: a paid status settles the seat, an unpaid one schedules
	 * another query or gives up.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayWeiXinReSult(Response response) {
		// Unlike setPayWeiXin, an unmatched reply here only shows its message and closes no
		// dialog.
		if(StringUtils.isEmpty(response.getTaskId())){
			ToastUtil.showToast(activity, response.getMsg());
		}else if(activity.getChannelMap().containsKey(response.getTaskId()) && (UrlConfig.android_app_CApiPay_weiXinOrderQuery+"check").equals(activity.getChannelMap().get(response.getTaskId()).getUrl())){
			// Declared final because the delayed Runnable below captures it for the next poll.
			final String vcode = activity.getChannelMap().get(response.getTaskId()).getBundle().getString("vcode","");
			String qrcode_type  = activity.getChannelMap().get(response.getTaskId()).getBundle().getString("qrcode_type","");
			LogUtil.d(TAG, "setPayWeiXinReSult qrcode_type:"+qrcode_type);
			if("checkout".equalsIgnoreCase(qrcode_type)){
    			LogUtil.d(TAG,"setPayWeiXinReSult:" + response.result);
    			activity.getChannelMap().remove(response.getTaskId());
    			if (response.isSuccess()) {
    				LogUtil.d(TAG, "setPayWeiXinReSult checkOutByCash");
    				activity.dismissWeiXinDialog();
    				// On payment the seat is settled with checkType "wxpay", using the activity's
    				// seat id and amount and the wipePrice field set by setWipePrice.
    				checkOutByCash(activity.getSeatId(), activity.getMonetary(),wipePrice,"wxpay");
    			} else{
    				//未支付时轮询查询，超过次数后取消支付
    				count++;
    				// Example: if maxRequestCount were 3, the first two unpaid replies raise count
    				// to 1 and 2 and schedule a new query. The third reaches 3 and cancels.
    				if(count<maxRequestCount){
    					Log.d(TAG,"setPayWeiXinReSult count:" + count);
    					// If isCancelPay was set while this reply was pending, no further query is
    					// scheduled and the loop ends silently.
    					if(!isCancelPay){
	    					// The next query runs spitTime milliseconds later on mHandler. Any
	    					// exception it throws is caught inside the Runnable.
	    					mHandler.postDelayed(new Runnable() {
	                            public void run() {
	                            	try {
										payWeiXinResult(vcode);
									} catch (Exception e) {
										e.printStackTrace();
									}
	                            }
	                        }, spitTime);
    					}
    				}else{
    					// When the limit is reached, cancelPay and the dialog close run before the
    					// timeout toast is shown.
    					cancelPay();
    					activity.dismissWeiXinDialog();
    					Toast.makeText(activity, "长时间未支付，取消支付", Toast.LENGTH_SHORT).show();
    					
    				}
    			}
			}
		}
	}

	/**
	 * 支付宝扫码支付
	 */

	public void payAlipay(double total_fee) {
		// Starts an Alipay QR payment. It follows payWeiXin, but also sends the goods list built
		// by setCheckOutDetail.
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Same fee-without-dishes rule as payWeiXin, using the totals from the last detail reply.
		if(goods_size<=0&&service_price_all>0){
			Toast.makeText(activity, "桌位有服务费但无任何菜品的，不允许结账", Toast.LENGTH_SHORT).show();
            return;
		}
		// Resets the same count and isCancelPay used by WeChat polling, since both loops share
		// these inherited fields.
		isCancelPay = false;
		count = 0;
		DialogUtil.showDialog(activity, "正在提交支付订单");
		final String taskId = UUID.randomUUID().toString();
		String vcode = StringUtils.getVcode();
		Bundle bundle = new Bundle();
		bundle.putString("task_id", taskId);
		bundle.putString("subject", "店内支付");
		bundle.putString("platform", "client_scan_seat");
		bundle.putString("platform_id", mOrderId);
		bundle.putString("vcode",vcode);
		bundle.putString("total_fee", total_fee + "");
		// goodsJSOnArray must already be filled by setCheckOutDetail, because toString is called
		// on it directly.
		bundle.putString("goods_json", goodsJSOnArray.toString());
	    bundle.putString("device_sid",userinfo.getDevice_sn());
        bundle.putString("device_sn",GlobalData.getDeviceSId());
        bundle.putString("qrcode_type", "checkout");
		setParams(bundle);
		setUrl(UrlConfig.android_app_CApiPay_aliPay);

		ResultInfo resultInfo = new ResultInfo();
	
		// setPayAlipay tells this QR request from a barcode payment by this "check" suffix.
		// payAlipayScan stores the bare aliMicroPay URL.
		resultInfo.setUrl(UrlConfig.android_app_CApiPay_aliPay + "check");
		resultInfo.setBundle(bundle);
		activity.getChannelMap().put(taskId, resultInfo);
		
		if(BooleanConfig.IS_LAN){
	        onEventOccured(new NetTask(activity) {
	            @Override
	            public void doInUI(Response response, Integer transfer) {
	            	setPayAlipay(response);
	            }
	            
	            @Override
	            public void onErray(Response response) {
	               super.onErray(response);
	               DialogUtil.dismissDialog();
	               Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
	            }
	        });
		}else{
			try {
				JSONObject msgJson = new JSONObject();
				// The api path is a literal here. The reply returns to setPayAlipay, which matches
				// the suffixed aliPay tag.
				msgJson.put("api", "/android_app/CApiPay/aliPay");
				JSONObject paramJson = new JSONObject();
				paramJson.put("subject", "店内支付");
				paramJson.put("platform_id", mOrderId);
				paramJson.put("platform", "client_scan_seat");
				paramJson.put("vcode",vcode);
				paramJson.put("total_fee", total_fee);
				paramJson.put("goods_json",goodsJSOnArray.toString());
				paramJson.put("device_sn", GlobalData.getDeviceSId());
				paramJson.put("device_sid", userinfo.getDevice_sn());
				paramJson.put("staff_id", userinfo.getId());
				msgJson.put("task_id", taskId);
				msgJson.put("param",paramJson);
				
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");
				
				JSONObject paramsXmpp = new JSONObject();
				
				paramsXmpp.put("custom_content", msgJson);
				sendOutMessage(paramsXmpp.toString());
				
			} catch (JSONException e) {
				DialogUtil.dismissDialog();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 支付宝条码支付
	 */
	public void payAlipayScan(String auth_code, double total_fee) {
		// Pays by scanning the customer's Alipay barcode. It neither checks the goods and fee rule
		// nor starts polling. A successful reply settles the seat directly in setPayAlipay.
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		DialogUtil.showDialog(activity, "正在提交支付订单");
		final String taskId = UUID.randomUUID().toString();
		Bundle bundle = new Bundle();
		bundle.putString("task_id", taskId);
		// auth_code is the scanned barcode value and is sent unchanged on both paths.
		bundle.putString("auth_code", auth_code);
		bundle.putString("platform", "client_scan_seat");
		bundle.putString("platform_id", mOrderId);
		bundle.putString("total_fee", total_fee + "");
		bundle.putString("device_sid", userinfo.getDevice_sn());
		bundle.putString("device_sn", GlobalData.getDeviceSId());
		setParams(bundle);
		setUrl(UrlConfig.android_app_CApiPay_aliMicroPay);

		ResultInfo resultInfo = new ResultInfo();

		// Stored under the bare aliMicroPay URL, which is the third branch of setPayAlipay.
		resultInfo.setUrl(UrlConfig.android_app_CApiPay_aliMicroPay);
		resultInfo.setBundle(bundle);
		activity.getChannelMap().put(taskId, resultInfo);
		
		if(BooleanConfig.IS_LAN){
	        onEventOccured(new NetTask(activity) {
	            @Override
	            public void doInUI(Response response, Integer transfer) {
	            	// Barcode and QR replies share setPayAlipay, which picks its branch from the
	            	// stored URL.
	            	setPayAlipay(response);
	            }
	            
	            @Override
	            public void onErray(Response response) {
	               super.onErray(response);
	               DialogUtil.dismissDialog();
	               Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
	            }
	        });
		}else{
			try {
				JSONObject msgJson = new JSONObject();
				msgJson.put("api", "/android_app/CApiPay/aliMicroPay");
				JSONObject paramJson = new JSONObject();
				paramJson.put("auth_code", auth_code);
				paramJson.put("device_sid", userinfo.getDevice_sn());
				paramJson.put("staff_id", userinfo.getId());
				paramJson.put("platform", "client_scan_seat");
				paramJson.put("platform_id", mOrderId);
				// total_fee goes into the envelope as a string here, unlike payAlipay, which puts
				// the number.
				paramJson.put("total_fee", total_fee + "");
				
				msgJson.put("task_id", taskId);
				msgJson.put("param",paramJson);
				
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");
				
				JSONObject paramsXmpp = new JSONObject();
				paramsXmpp.put("custom_content", msgJson);
				
				sendOutMessage(paramsXmpp.toString());
				
			} catch (JSONException e) {
				DialogUtil.dismissDialog();
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Handles both Alipay request kinds. The stored URL decides whether to show a QR dialog or to
	 * settle at once.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayAlipay(Response response) {
		if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		}else if(activity.getChannelMap().containsKey(response.getTaskId()) && (UrlConfig.android_app_CApiPay_aliPay+"check").equals(activity.getChannelMap().get(response.getTaskId()).getUrl())){
			// The dialog is closed before the qrcode_type check, so it closes even when the entry
			// is left unhandled.
			DialogUtil.dismissDialog();
			String vcode = activity.getChannelMap().get(response.getTaskId()).getBundle().getString("vcode","");
			String qrcode_type  = activity.getChannelMap().get(response.getTaskId()).getBundle().getString("qrcode_type","");
			LogUtil.d(TAG, "setPayAlipay qrcode_type:"+qrcode_type);
			if("checkout".equalsIgnoreCase(qrcode_type)){
    			LogUtil.d(TAG,"setPayAlipay:" + response.result);
    			activity.getChannelMap().remove(response.getTaskId());
    			if (response.isSuccess()) {
    				String code_url = response.jSONFromData().optString("code_url","");
    				// Shows the code URL with the vcode that payAlipayResult later polls with.
    				activity.showApayDialog(vcode, code_url);
    			} else {
    				Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
    			}
			}
		}else if(activity.getChannelMap().containsKey(response.getTaskId()) && UrlConfig.android_app_CApiPay_aliMicroPay.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())){
			DialogUtil.dismissDialog();
			activity.getChannelMap().remove(response.getTaskId());
			if (response.isSuccess()) {
				// Settles with checkType "alipay", the same value the QR poll uses on success.
				checkOutByCash(activity.getSeatId(), activity.getMonetary(),wipePrice,"alipay");
			} else {
				Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	 /**
	  * One Alipay status query for vcode. setPayAlipayReSult re-calls it with a delay until the
	  * payment is paid or the attempts run out.
	  */
	 public void payAlipayResult(final String vcode) {
	        if (!NetworkUtils.isNetworkAvailable()) {
	            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
	            return;
	        }
	        final String taskId = UUID.randomUUID().toString();
	        Bundle bundle = new Bundle();
	        bundle.putString("task_id", taskId);
	        bundle.putString("platform", "client_scan_seat");
	        bundle.putString("platform_id", mOrderId);
	        bundle.putString("vcode",vcode);
	        bundle.putString("device_sid",userinfo.getDevice_sn());
	        // Unlike the WeChat poll, subject is also sent with the query on both paths.
	        bundle.putString("subject", "店内支付");
	        bundle.putString("qrcode_type", "checkout");
	        setParams(bundle);
	        setUrl(UrlConfig.android_app_CApiPay_aliOrderQuery);

	        ResultInfo resultInfo = new ResultInfo();

	        // Stored with the "check" suffix that setPayAlipayReSult compares against.
	        resultInfo.setUrl(UrlConfig.android_app_CApiPay_aliOrderQuery + "check");
	        resultInfo.setBundle(bundle);
	        activity.getChannelMap().put(taskId, resultInfo);
	        
	        if(BooleanConfig.IS_LAN){
		        onEventOccured(new NetTask(activity) {
		            @Override
		            public void doInUI(Response response, Integer transfer) {
		            	 setPayAlipayReSult(response);
		            }
		            
		            @Override
		            public void onErray(Response response) {
		               super.onErray(response);
		               DialogUtil.dismissDialog();
		               Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
		            }
		        });
	        }else{
	        	try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/CApiPay/aliOrderQuery");
					JSONObject subJson = new JSONObject();
					subJson.put("platform", "client_scan_seat");
					subJson.put("platform_id", mOrderId);
					subJson.put("vcode", vcode);
					subJson.put("device_sid", userinfo.getDevice_sn());
					subJson.put("staff_id", userinfo.getId());
					subJson.put("subject", "店内支付");
					
					msgJson.put("task_id", taskId);
					msgJson.put("param",subJson);
					
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());
					
				} catch (JSONException e) {
					DialogUtil.dismissDialog();
					e.printStackTrace();
				}
	        }
	    }
	 
	    /**
	     * Alipay counterpart of setPayWeiXinReSult, with the same count, limit, delay and cancel
	     * flag.
	     */
	    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
		public void setPayAlipayReSult(Response response) {
			if(StringUtils.isEmpty(response.getTaskId())){
				ToastUtil.showToast(activity, response.getMsg());
			}else if(activity.getChannelMap().containsKey(response.getTaskId()) && (UrlConfig.android_app_CApiPay_aliOrderQuery+"check").equals(activity.getChannelMap().get(response.getTaskId()).getUrl())){
				// Final because the delayed Runnable captures it to repeat the query.
				final String vcode = activity.getChannelMap().get(response.getTaskId()).getBundle().getString("vcode","");
				String qrcode_type  = activity.getChannelMap().get(response.getTaskId()).getBundle().getString("qrcode_type","");
				LogUtil.d(TAG, "setPayAlipayReSult qrcode_type:"+qrcode_type);
				if("checkout".equalsIgnoreCase(qrcode_type)){
    				LogUtil.d(TAG,"setPayAlipayReSult:" + response.result);
    				activity.getChannelMap().remove(response.getTaskId());
    				if (response.isSuccess()) {
    					activity.dismissApayDialog();
    					// The QR dialog is closed before settlement starts.
    					checkOutByCash(activity.getSeatId(), activity.getMonetary(),wipePrice,"alipay");
    				} else {
    					// Shares count with WeChat polling. Example: if maxRequestCount were 3,
    					// unpaid replies 1 and 2 schedule another query and reply 3 cancels.
    					count++;
        				if(count<maxRequestCount){
        					if(!isCancelPay){
	        					mHandler.postDelayed(new Runnable() {
	                                public void run() {
    	                                // Unlike the WeChat loop, this re-query is not wrapped in
    	                                // a try block.
    	                                payAlipayResult(vcode);
	                                }
	                            }, spitTime);
        					}
        				}else{
        					cancelPay();
        					activity.dismissApayDialog();
        					Toast.makeText(activity, "长时间未支付，取消支付", Toast.LENGTH_SHORT).show();
        				}
    				}
				}
			}
			
		} 
	    /**
	     * Records a completed payment and clears the seat on the server. It is called after a
	     * WeChat or Alipay success with checkType "wxpay" or "alipay", and setChByCash handles the
	     * reply.
	     */
	    public void checkOutByCash(final String seat_id, final double realPrice,final double wipePrice,String checkType) {
	    	
	    	if(!NetworkUtils.isNetworkAvailable()){
			  Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			  return;
	    		
	    	}
	    	final String taskId = UUID.randomUUID().toString();
	    	// The dialog opens 200 ms later and only if taskId is still pending, so a fast reply
	    	// shows no dialog at all.
	    	showDialogWhileAwaited(taskId, "确认支付中");
	    	
			Bundle bundle = new Bundle();
			
			bundle.putString("seat_id", seat_id);
			// realPrice and wipePrice go as strings in the bundle. Example: 88.0 is sent as
			// "88.0".
			bundle.putString("realPrice", realPrice + "");
			bundle.putString("checkType", checkType);
			bundle.putString("task_id", taskId);
			bundle.putString("master_id", userinfo.getMaster_id());
			bundle.putString("device_sid", userinfo.getDevice_sn());
			bundle.putString("wipePrice", wipePrice + "");
			// Marks the operation as coming from the Android app, and records the operating staff
			// and user ids.
			bundle.putString("operate_from", "androidapp");
      		bundle.putString("operate_staff_id", userinfo.getId());
      		bundle.putString("operate_user_id", userinfo.getOperate_user_id());
            // clearSeat "1" is sent with every settlement here and in payMemberCard.
            bundle.putString("clearSeat", "1");
            //打印相关数据
            WposPrintUtil.addDevicePrintBudelParam(activity, bundle);
			
			setParams(bundle);
			// The server endpoint is the same seatCheckout used by payMemberCard. Only the
			// channel-map tag suffix separates their replies.
			setUrl(UrlConfig.android_app_Order_seatCheckout);

			ResultInfo resultInfo = new ResultInfo();

			// The "cashInPay" suffix is what setChByCash matches. A member-card settlement is
			// stored with "memberPay" instead.
			resultInfo.setUrl(UrlConfig.android_app_Order_seatCheckout + "cashInPay");
			resultInfo.setBundle(bundle);
			activity.getChannelMap().put(taskId, resultInfo);
			
			if(BooleanConfig.IS_LAN){
		        onEventOccured(new NetTask(activity) {
		            @Override
		            public void doInUI(Response response, Integer transfer) {
		            	 setChByCash(response);
		            }
		            
		            @Override
		            public void onErray(Response response) {
		               super.onErray(response);
		               // The entry is removed on error so the delayed dialog from
		               // showDialogWhileAwaited does not open after the failure.
		               activity.getChannelMap().remove(taskId);
		               DialogUtil.dismissDialog();
		               Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
		            }
		        });
			}else{
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/Order/seatCheckout");
					JSONObject paramJson = new JSONObject();
					
					paramJson.put("seat_id", seat_id);
					// realPrice is a number in the envelope, while wipePrice is still sent as a
					// string.
					paramJson.put("realPrice", realPrice);
					paramJson.put("checkType", checkType);
					paramJson.put("master_id", userinfo.getMaster_id());
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("staff_id", userinfo.getId());
					paramJson.put("wipePrice", wipePrice + "");
					paramJson.put("operate_from", "androidapp");
					paramJson.put("operate_staff_id", userinfo.getId());
					paramJson.put("operate_user_id", userinfo.getOperate_user_id());
					paramJson.put("clearSeat", "1");
					// Adds the device printing fields to the envelope, as the bundle path does
					// above.
					WposPrintUtil.addDevicePrintJsonObjectParam(activity,paramJson);
					msgJson.put("task_id", taskId);
					msgJson.put("param",paramJson);
					
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());
					
				} catch (Exception e) {
					// Removing the entry here also keeps the delayed dialog from appearing once
					// the send has failed.
					activity.getChannelMap().remove(taskId);
					DialogUtil.dismissDialog();
					e.printStackTrace();
				}
			}
		}
	    
	    /**
	     * Final step of cash, WeChat and Alipay settlement: on success it closes the checkout
	     * pages and prints.
	     */
	    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
		public void setChByCash(Response response) {
			if(StringUtils.isEmpty(response.getTaskId())){
				DialogUtil.dismissDialog();
				ToastUtil.showToast(activity, response.getMsg());
			}else if(activity.getChannelMap().containsKey(response.getTaskId()) && (UrlConfig.android_app_Order_seatCheckout + "cashInPay").equals(activity.getChannelMap().get(response.getTaskId()).getUrl())){
				DialogUtil.dismissDialog();
				activity.getChannelMap().remove(response.getTaskId());
				LogUtil.d(TAG,"setChByCash:" + response.result);
				
				if (response.isSuccess()) {
					// The pages are closed first, and printing is then handed
					// OrderApplication.mContext rather than the activity.
					dealCheckSuccess();
					 WposPrintUtil.handClientPrintService(OrderApplication.mContext,response);
				} else {
					JSONObject json = response.jSONFromData();
					// A failed reply whose data has status "-1" is still handled as paid: the
					// pages close, but nothing is printed. Any other status, or none, shows the
					// reply's message.
					if(json!=null&&json.has("status")){
						if("-1".equals(json.optString("status"))){
							dealCheckSuccess();
						}else{
							Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	
	/**
	 * Filled by setCheckOutDetail with the last parsed order's goods, or replaced by setData.
	 */
	private List<CheckOutGoodsInfo> data;

    public List<CheckOutGoodsInfo> getData() {
        return data;
    }

    public void setData(List<CheckOutGoodsInfo> data) {
        this.data = data;

    }
    
    /**
     * 优惠列表
     */
    public void getPrivilegeList(){
        
	  	 // Requests the privileges available for mOrderId. The reply is shown through
	  	 // activity.showPopPrivilegeList.
	  	 if (!NetworkUtils.isNetworkAvailable()) {
	           Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
	           return;
	       }
	       DialogUtil.showDialog(activity, "正在获取详情");
	       String taskId = UUID.randomUUID().toString();

	       Bundle bundle = new Bundle();

	       // This LAN bundle has no task_id. Its reply goes to setPrivilegeList, which does no
	       // task matching.
	       bundle.putString("order_id", mOrderId);
	       bundle.putString("master_id", userinfo.getMaster_id());
	       setParams(bundle);
	       setUrl(UrlConfig.URL_PRIVILEGE_LIST);

	       ResultInfo infos = new ResultInfo();
	       // Stored under the bare URL_PRIVILEGE_LIST, which setPrivilegeListWorkMan matches.
	       infos.setUrl(UrlConfig.URL_PRIVILEGE_LIST);
	       infos.setBundle(bundle);
	       activity.getChannelMap().put(taskId, infos);
	       
	       if(BooleanConfig.IS_LAN){
		       onEventOccured(new NetTask(activity) {
		           @Override
		           public void doInUI(Response response, Integer transfer) {
		               setPrivilegeList(response);
		           }
		           
		           @Override
		           public void onErray(Response response) {
		              super.onErray(response);
		              DialogUtil.dismissDialog();
		              Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
		           }
		       });
	       }else{
	    	   try {
				JSONObject msgJson = new JSONObject();
				// The envelope adds device_sid and staff_id to the order id and master id.
				msgJson.put("api", "/android_app/OrderCheckout/privilegeList");
				JSONObject param = new JSONObject();
				param.put("order_id", mOrderId);
				param.put("device_sid", userinfo.getDevice_sn());
				param.put("master_id", userinfo.getMaster_id());
				param.put("staff_id", userinfo.getId());
				msgJson.put("task_id", taskId);
				msgJson.put("param",param);
				
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");
				
				JSONObject paramsXmpp = new JSONObject();
				paramsXmpp.put("custom_content", msgJson);
               sendOutMessage(paramsXmpp.toString());
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtil.dismissDialog();
			}
	       
	       }
    }
    
    /**
     * Builds the same privilegeList parameters as the envelope in getPrivilegeList. It returns the
     * string that AndroidSocketSend's getBaseSendMessage makes from the api path, taskId and those
     * parameters, and throws JSONException if a put fails.
     */
    private String getPrivilegeListMsg(String taskId) throws JSONException{
    	JSONObject subJson = new JSONObject();
		subJson.put("order_id", mOrderId);
		subJson.put("device_sid", userinfo.getDevice_sn());
		subJson.put("master_id", userinfo.getMaster_id());
		subJson.put("staff_id", userinfo.getId());

		return AndroidSocketSend.getInstance(activity).getBaseSendMessage("/android_app/OrderCheckout/privilegeList", taskId, subJson);
    }
    
    /**
     * Result method for the LAN path. There is no task id check, because the NetTask calls it only
     * for its own request.
     */
    public void setPrivilegeList(Response response) {
    	LogUtil.d(TAG,"setPrivilegeList:" + response.result);
    	DialogUtil.dismissDialog();
     	if(response.success){
     		
     		  // The whole reply text, not just its data field, is parsed into PrivilegeListBean.
     		  PrivilegeListBean bean = FastJsonUtil.model(response.result, PrivilegeListBean.class);
     		  activity.showPopPrivilegeList(bean);
     	  
     	}else{
     	 	  ToastUtil.showToast(activity, response.getMsg());	
     	}
    }
    
    /**
     * Event path of the privilege list. It matches the bare URL_PRIVILEGE_LIST tag and then does
     * what setPrivilegeList does.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPrivilegeListWorkMan(Response response) {
		if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
    	}else if(activity.getChannelMap().containsKey(response.getTaskId()) && UrlConfig.URL_PRIVILEGE_LIST.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())){
    		LogUtil.d(TAG,"setPrivilegeListWorkMan:" + response.result);
    		activity.getChannelMap().remove(response.getTaskId());
    		DialogUtil.dismissDialog();
        	if(response.success){
        		
        		PrivilegeListBean bean = FastJsonUtil.model(response.result, PrivilegeListBean.class);
        		  activity.showPopPrivilegeList(bean);
        	  
        	}else{
        	 	  ToastUtil.showToast(activity, response.getMsg());	
        	}
    	}
	}       
    
    /**
     * 搜索会员
     */
    public void searchMemberNum(String sid) {

        // Looks up a member by keyword for this order. The reply becomes a MemberInfo passed to
        // activity.setMemberInfo.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.showDialog(activity, "正在查询中");
        String taskId = UUID.randomUUID().toString();

        Bundle bundle = new Bundle();

        // The sid argument is sent as "keyword" and is not checked here, so an empty value goes to
        // the server as it is.
        bundle.putString("keyword", sid);
        bundle.putString("order_id", mOrderId);
        bundle.putString("master_id", userinfo.getMaster_id());
        setParams(bundle);
        setUrl(UrlConfig.URL_MEMBER_PRIVILEGE);

        ResultInfo infos = new ResultInfo();
        infos.setUrl(UrlConfig.URL_MEMBER_PRIVILEGE);
        infos.setBundle(bundle);
        activity.getChannelMap().put(taskId, infos);
        
        if(BooleanConfig.IS_LAN){
	        onEventOccured(new NetTask(activity) {
	            @Override
	            public void doInUI(Response response, Integer transfer) {
	                setMemberSid(response);
	            }
	            
	            @Override
	            public void onErray(Response response) {
	               super.onErray(response);
	               DialogUtil.dismissDialog();
	               Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
	            }
	        });
        }else{
        	try {
				JSONObject msgJson = new JSONObject();
				// The envelope calls getSearchMember with the same keyword and order id.
				msgJson.put("api", "/android_app/OrderCheckout/getSearchMember");
				JSONObject param = new JSONObject();
				param.put("keyword", sid);
				param.put("order_id", mOrderId);
				param.put("device_sid", userinfo.getDevice_sn());
				param.put("master_id", userinfo.getMaster_id());
				param.put("staff_id", userinfo.getId());
				msgJson.put("task_id", taskId);
				msgJson.put("param",param);
				
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");
				JSONObject paramsXmpp = new JSONObject();
				paramsXmpp.put("custom_content", msgJson);
	            sendOutMessage(paramsXmpp.toString());
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtil.dismissDialog();
			}
        }
        
    }
    
    /**
     * LAN result method for searchMemberNum. It parses the whole reply text as MemberInfo.
     */
    public void setMemberSid(Response response) {
    	LogUtil.d(TAG,"setMemberSid:" + response.result);
    	DialogUtil.dismissDialog();
     	if(response.success){
     		 MemberInfo bean = FastJsonUtil.model(response.result, MemberInfo.class);
             activity.setMemberInfo(bean);
     	}else{
     	 	 ToastUtil.showToast(activity, response.getMsg());	
     	}
    }
    
    /**
     * Event path of the member search. It matches the bare URL_MEMBER_PRIVILEGE tag.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setMemberSidWorkMan(Response response){
		if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
    	}else if(activity.getChannelMap().containsKey(response.getTaskId()) && UrlConfig.URL_MEMBER_PRIVILEGE.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())){
    		DialogUtil.dismissDialog();
    		LogUtil.d(TAG,"setMemberSidWorkMan:" + response.result);
    		activity.getChannelMap().remove(response.getTaskId());
        	if(response.success){
        		 MemberInfo bean = FastJsonUtil.model(response.result, MemberInfo.class);
                 activity.setMemberInfo(bean);
        	}else{
        	 	 ToastUtil.showToast(activity, response.getMsg());	
        	}
    	}
	}
    
    /**
     * 搜索优惠券
     */
     public void searchDiscountInfo(String coupon) {

         // Looks up a coupon by keyword for this order. The reply becomes a DiscountCoupon passed
         // to activity.setDiscountCouponInfo.
         if (!NetworkUtils.isNetworkAvailable()) {
             Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
             return;
         }
         DialogUtil.showDialog(activity, "正在查询中");
         String taskId = UUID.randomUUID().toString();

         Bundle bundle = new Bundle();

         bundle.putString("keyword", coupon);
         bundle.putString("order_id", mOrderId);
         bundle.putString("master_id", userinfo.getMaster_id());
         setParams(bundle);
         setUrl(UrlConfig.URL_DISCOUNT_COUPON);

         ResultInfo infos = new ResultInfo();
         infos.setUrl(UrlConfig.URL_DISCOUNT_COUPON);
         infos.setBundle(bundle);
         activity.getChannelMap().put(taskId, infos);
         
         if(BooleanConfig.IS_LAN){
	         onEventOccured(new NetTask(activity) {
	             @Override
	             public void doInUI(Response response, Integer transfer) {
	                 setDiscountInfo(response);
	             }
		            
		            @Override
		            public void onErray(Response response) {
		               super.onErray(response);
		               DialogUtil.dismissDialog();
		               Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
		            }
	         });
         }else{
        	 try {
				JSONObject msgJson = new JSONObject();
				// The envelope calls getSearchVoucher, while the LAN path uses
				// UrlConfig.URL_DISCOUNT_COUPON.
				msgJson.put("api", "/android_app/OrderCheckout/getSearchVoucher");
				JSONObject param = new JSONObject();
				
				param.put("keyword", coupon);
				param.put("order_id", mOrderId);
				param.put("device_sid", userinfo.getDevice_sn());
				param.put("master_id", userinfo.getMaster_id());
				param.put("staff_id", userinfo.getId());
				
				msgJson.put("task_id", taskId);
				msgJson.put("param",param);
				
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");
				
				JSONObject paramsXmpp = new JSONObject();
				paramsXmpp.put("custom_content", msgJson);
	            sendOutMessage(paramsXmpp.toString());
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtil.dismissDialog();
			}
         }
         
     }
     
     /**
      * LAN result method for searchDiscountInfo. The whole reply text is parsed as DiscountCoupon.
      */
     public void setDiscountInfo(Response response) {
    	 LogUtil.d(TAG,"setDiscountInfo:" + response.result);
     	DialogUtil.dismissDialog();
      	if(response.success){
      		DiscountCoupon bean = FastJsonUtil.model(response.result, DiscountCoupon.class);
            activity.setDiscountCouponInfo(bean);
      	}else{
      	 	  ToastUtil.showToast(activity, response.getMsg());	
      	}
     }
     
     /**
      * Event path of the coupon search. It matches the bare URL_DISCOUNT_COUPON tag.
      */
     @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
 	public void setDiscountInfoWorkMan(Response response) {
 		if(StringUtils.isEmpty(response.getTaskId())){
 			DialogUtil.dismissDialog();
 			ToastUtil.showToast(activity, response.getMsg());
     	}else if(activity.getChannelMap().containsKey(response.getTaskId()) && UrlConfig.URL_DISCOUNT_COUPON.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())){
     		activity.getChannelMap().remove(response.getTaskId());
     		LogUtil.d(TAG,"setDiscountInfoWorkMan:" + response.result);
     		DialogUtil.dismissDialog();
         	if(response.success){
         		DiscountCoupon bean = FastJsonUtil.model(response.result, DiscountCoupon.class);
                activity.setDiscountCouponInfo(bean);
           	}else{
           	 	  ToastUtil.showToast(activity, response.getMsg());	
           	}
     	}
 	}
     
     
     /**
      * 获取优惠后的价格
      */
      public void getPrivilgePrice(String json) {
    	  
    	  // Applies the given privilege selection to the order and returns the new prices.
    	  // cancelDiscount also calls it with an empty list to drop every privilege.
    	  if (!NetworkUtils.isNetworkAvailable()) {
		      Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		      return;
    	  }
 	      DialogUtil.showDialog(activity, "正在获取详情");
 	      String taskId = UUID.randomUUID().toString();

 	      Bundle bundle = new Bundle();

 	      bundle.putString("order_id", mOrderId);
 	      // json is the chosen privileges as JSON text, sent unchanged as "keyword".
 	      bundle.putString("keyword", json);
 	      bundle.putString("master_id", userinfo.getMaster_id());
 	      setParams(bundle);
 	      setUrl(UrlConfig.URL_USE_PRIVILEGE);

 	      ResultInfo infos = new ResultInfo();
 	      infos.setUrl(UrlConfig.URL_USE_PRIVILEGE);
 	      infos.setBundle(bundle);
 	      activity.getChannelMap().put(taskId, infos);
 	      
 	      if(BooleanConfig.IS_LAN){
		 	      onEventOccured(new NetTask(activity) {
		 	          @Override
		 	          public void doInUI(Response response, Integer transfer) {
		 	              setPrivilegePrice(response);
		 	          }
		 	          
		 	          @Override
		 	          public void onErray(Response response) {
		 	             super.onErray(response);
		 	             DialogUtil.dismissDialog();
		 	             Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
		 	          }
		 	      });
 	      }else{
 	    	 try {
 				JSONObject msgJson = new JSONObject();
 				// The envelope calls usePrivilege. Unlike most envelopes here, it carries no
 				// device_sid.
 				msgJson.put("api", "/android_app/OrderCheckout/usePrivilege");

 				JSONObject subJson = new JSONObject();
 				subJson.put("order_id", mOrderId);
 				subJson.put("master_id", userinfo.getMaster_id());
 				subJson.put("staff_id", userinfo.getId());
 				subJson.put("keyword", json);

 				msgJson.put("task_id", taskId);
 				msgJson.put("param",subJson);
 				
 				msgJson.put("platform", "cmember");
 				msgJson.put("action", "android.api");
 				JSONObject paramsXmpp = new JSONObject();
 				paramsXmpp.put("custom_content", msgJson);
 				LogUtil.d(TAG, "paramsXmpp:"+paramsXmpp.toString());
 				sendOutMessage(paramsXmpp.toString());
 			} catch (Exception e) {
 				e.printStackTrace();
 				DialogUtil.dismissDialog();
 			
 			}
	 	  }
      }
      
      /**
       * LAN result method for getPrivilgePrice. The whole reply is parsed as PrivilegePrice and
       * given to activity.setPrivilegePrice.
       */
      public void setPrivilegePrice(Response response) {
     	LogUtil.d(TAG,"setPrivilegePrice:" + response.result);
      	DialogUtil.dismissDialog();
       	if(response.success){
       		PrivilegePrice bean = FastJsonUtil.model(response.result, PrivilegePrice.class);
       		activity.setPrivilegePrice(bean);
       	}else{
       	 	  ToastUtil.showToast(activity, response.getMsg());	
       	}
      }
      
      /**
       * Event path of getPrivilgePrice, including the privilege-clearing call made by
       * cancelDiscount.
       */
      @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
  	  public void setPrivilegePriceWorkMan(Response response){
  		if(StringUtils.isEmpty(response.getTaskId())){
  			DialogUtil.dismissDialog();
  			ToastUtil.showToast(activity, response.getMsg());
      	}else if(activity.getChannelMap().containsKey(response.getTaskId()) && UrlConfig.URL_USE_PRIVILEGE.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())){
      		LogUtil.d(TAG,"setPrivilegePriceWorkMan:" + response.result);
       		DialogUtil.dismissDialog();
       		activity.getChannelMap().remove(response.getTaskId());
          	if(response.success){
          		PrivilegePrice bean = FastJsonUtil.model(response.result, PrivilegePrice.class);
          		activity.setPrivilegePrice(bean);
          	}else{
          	 	  ToastUtil.showToast(activity, response.getMsg());	
          	}
      	}
  	}
      
      /**
       * Parses a reply as PrivilegePrice and hands it to activity.setPrivilegePrice, exactly as
       * setPrivilegePrice does.
       */
      public void setDiscountPrice(Response response) {
    	LogUtil.d(TAG,"setDiscountPrice:" + response.result);
      	DialogUtil.dismissDialog();
       	if(response.success){
       		PrivilegePrice bean = FastJsonUtil.model(response.result, PrivilegePrice.class);
       		activity.setPrivilegePrice(bean);
       	}else{
       	 	  ToastUtil.showToast(activity, response.getMsg());	
       	}
      }
      
      /**
       * 取消优惠
       */
      
      public void setDiscountCancle(Response response) {
    	  // LAN result method for cancelDiscountbyType. It parses a CancelDiscountBean and passes
    	  // it to activity.CancelDiscount.
    	  LogUtil.d(TAG,"setDiscountCancle:" + response.result);
    	  DialogUtil.dismissDialog();
       	if(response.success){
       		CancelDiscountBean bean = FastJsonUtil.model(response.result, CancelDiscountBean.class);
       		activity.CancelDiscount(bean);
       	}else{
       	 	  ToastUtil.showToast(activity, response.getMsg());	
       	}
      }
      
      @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
  	  public void setDiscountCancleWorkman(Response response){
  		if(StringUtils.isEmpty(response.getTaskId())){
  			DialogUtil.dismissDialog();
  			ToastUtil.showToast(activity, response.getMsg());
      	}else if(activity.getChannelMap().containsKey(response.getTaskId()) && UrlConfig.URL_CANCEL_DISCOUNT.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())){
      		activity.getChannelMap().remove(response.getTaskId());
      		LogUtil.d(TAG,"setDiscountCancleWorkman:" + response.result);
       		DialogUtil.dismissDialog();
          	if(response.success){
          		 CancelDiscountBean bean = FastJsonUtil.model(response.result, CancelDiscountBean.class);
          		activity.CancelDiscount(bean);
          	}else{
          	 	  ToastUtil.showToast(activity, response.getMsg());	
          	}
      	}
  	}
    
      /**
       * Amount wiped off the bill. It is passed to checkOutByCash after a WeChat or Alipay
       * success, and stays at 0 until setWipePrice(double) is called.
       */
      private double wipePrice;
      
      /**
       * The only writer of wipePrice. The overload that takes a Response updates the screen but
       * not this field.
       */
      public void setWipePrice(double wipePrice){
    	  this.wipePrice = wipePrice;
      }
      
     /**
      * LAN result method for userOtherDiscount. It passes the parsed WipePriceBean to
      * activity.wipePrcie.
      */
     public void setWipePrice(Response response) {
    	 LogUtil.d(TAG,"setWipePrice:" + response.result);
      	DialogUtil.dismissDialog();
      	   	if(response.success){
    		 WipePriceBean bean = FastJsonUtil.model(response.result,WipePriceBean.class);
    		 activity.wipePrcie(bean); 
           
       	}else{
       	 	  ToastUtil.showToast(activity, response.getMsg());	
       	}
     }
     
     /**
      * Event path of the wipe-off request. It matches the bare URL_WIPE_PRICE tag.
      */
     @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
   	 public void setWipePriceWorkman(Response response){
   		if(StringUtils.isEmpty(response.getTaskId())){
   			DialogUtil.dismissDialog();
   			ToastUtil.showToast(activity, response.getMsg());
       	}else if(activity.getChannelMap().containsKey(response.getTaskId()) && UrlConfig.URL_WIPE_PRICE.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())){
       		LogUtil.d(TAG,"setWipePriceWorkman:" + response.result);
       		DialogUtil.dismissDialog();
       		activity.getChannelMap().remove(response.getTaskId());
          	if(response.success){
        		 WipePriceBean bean = FastJsonUtil.model(response.result,WipePriceBean.class);
      	         activity.wipePrcie(bean);
           	}else{
           	 	  ToastUtil.showToast(activity, response.getMsg());	
           	}
       	}
   	 }
    
    

     
     
     /**
      * 抹零
      */
     public void userOtherDiscount(String wipeMoney) {
    	 // Asks the server to wipe wipeMoney off the order. The reply goes to
    	 // setWipePrice(Response) or setWipePriceWorkman.
    	 if (!NetworkUtils.isNetworkAvailable()) {
		      Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		      return;
		}
	     DialogUtil.showDialog(activity, "正在抹零");
	     String taskId = UUID.randomUUID().toString();
	
	     Bundle bundle = new Bundle();
	
	     bundle.putString("order_id", mOrderId);
	     // The amount is passed through as the caller's string, with no parsing or range check
	     // here.
	     bundle.putString("value", wipeMoney);
	     bundle.putString("master_id", userinfo.getMaster_id());
	     setParams(bundle);
	     setUrl(UrlConfig.URL_WIPE_PRICE);
	
	     ResultInfo infos = new ResultInfo();
	     infos.setUrl(UrlConfig.URL_WIPE_PRICE);
	     infos.setBundle(bundle);
	     activity.getChannelMap().put(taskId, infos);
      
	     if(BooleanConfig.IS_LAN){
		      onEventOccured(new NetTask(activity) {
		          @Override
		          public void doInUI(Response response, Integer transfer) {
		              setWipePrice(response);
		          }
		          
		          @Override
		          public void onErray(Response response) {
		             super.onErray(response);
		             DialogUtil.dismissDialog();
		             Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
		          }
		      });
	     }else{
	    	  try {
	    		  JSONObject subJson = new JSONObject();
	    		  subJson.put("order_id", mOrderId);
	    		  subJson.put("device_sid", userinfo.getDevice_sn());
	    		  subJson.put("master_id", userinfo.getMaster_id());
	    		  subJson.put("staff_id", userinfo.getId());
	    		  subJson.put("value", wipeMoney);
		    		
	    		  JSONObject msgJson = new JSONObject();
	    		  // Calls userOtherDiscount with the same order id and value as the LAN bundle.
	    		  msgJson.put("api", "/android_app/OrderCheckout/userOtherDiscount");
	    		  msgJson.put("task_id", taskId);
	    		  msgJson.put("param",subJson);
		    		
	    		  msgJson.put("platform", "cmember");
	    		  msgJson.put("action", "android.api");
	    		  JSONObject paramsXmpp = new JSONObject();
	    		  paramsXmpp.put("custom_content", msgJson);
		    		
		    	sendOutMessage(paramsXmpp.toString());
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtil.dismissDialog();
			}
	     	
	     }
     }
     
    
     
     
     /**
      * 取消优惠
      */
      public void cancelDiscount(String type) {
	      // type must not be null, because a switch on a null String throws NullPointerException.
	      // Any unlisted type falls to default and does nothing.
	      switch (type) {
	      case "voucher":
	      case "member":
	      	  cancelDiscountbyType(type);
	      	  break;
	      // Privileges are not cancelled by type. Instead usePrivilege is sent the JSON form of an
	      // empty list, and the reply arrives as a PrivilegePrice.
	      case "privilege":
	    	  List<PrivilegeListBean.DataBean.ListBean> list = new ArrayList<PrivilegeListBean.DataBean.ListBean>();
	    	  getPrivilgePrice(FastJsonUtil.toJsonString(list));
	      break;
	
	      default:
	      	break;
	      }
      }
      
     /**
      * 按类型取消优惠，type 为 member（会员）或 voucher（优惠券）
      */
     public void cancelDiscountbyType(String type) {
    	 // Sends cancelDiscount for "member" or "voucher". The reply is handled by
    	 // setDiscountCancle or setDiscountCancleWorkman.
    	 if (!NetworkUtils.isNetworkAvailable()) {
		      Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		      return;
		}
	     DialogUtil.showDialog(activity, "正在取消优惠");
	     String taskId = UUID.randomUUID().toString();
	
	     Bundle bundle = new Bundle();
	
	     bundle.putString("order_id", mOrderId);
	     // type is sent as given. cancelDiscount only routes "voucher" and "member" here.
	     bundle.putString("type", type);
	     bundle.putString("master_id", userinfo.getMaster_id());
	     setParams(bundle);
	     setUrl(UrlConfig.URL_CANCEL_DISCOUNT);
	
	     ResultInfo infos = new ResultInfo();
	     infos.setUrl(UrlConfig.URL_CANCEL_DISCOUNT);
	     infos.setBundle(bundle);
	     activity.getChannelMap().put(taskId, infos);
      
	     if(BooleanConfig.IS_LAN){
		      onEventOccured(new NetTask(activity) {
		          @Override
		          public void doInUI(Response response, Integer transfer) {
		              setDiscountCancle(response);
		          }
			          
			      @Override
			      public void onErray(Response response) {
			         super.onErray(response);
			         DialogUtil.dismissDialog();
			         // This error callback uses ToastUtil rather than Toast as the other request
			         // methods do.
			         ToastUtil.showToast(activity, response.getMsg());
			      }
		      });
	     }else{
	    	 try {
				JSONObject msgJson = new JSONObject();
				msgJson.put("api", "/android_app/OrderCheckout/cancelDiscount");
				JSONObject subJson = new JSONObject();
				subJson.put("order_id", mOrderId);
				subJson.put("device_sid", userinfo.getDevice_sn());
				subJson.put("master_id", userinfo.getMaster_id());
				subJson.put("staff_id", userinfo.getId());
				subJson.put("type", type);
				
				msgJson.put("task_id", taskId);
				msgJson.put("param",subJson);
				
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");
				
				JSONObject paramsXmpp = new JSONObject();
				paramsXmpp.put("custom_content", msgJson);
		        sendOutMessage(paramsXmpp.toString());
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtil.dismissDialog();
			}
	     	
	     }
     }

    
    /**
     * Opens the waiting dialog 200 ms later, unless the reply for taskId has already come.
     */
    private void showDialogWhileAwaited(final String taskId, final String msg) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs on mHandler after the delay, so callers must have put taskId into
                // the channel map by then and must remove it on every failure.
                if (activity.getChannelMap().containsKey(taskId)) {
                    DialogUtil.showDialog(activity, msg);
                }
            }
        }, 200);
    }

     /**
      * 会员卡支付
      */
     public void payMemberCard(String seat_id, double realPrice,double wipePrice) {
 		// Settles the seat by member card through seatCheckout with checkType "card". The reply is
 		// handled by checkByMemberCard.
 		if(!NetworkUtils.isNetworkAvailable()){
 			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
 			return;
 		}
 		final String taskId = UUID.randomUUID().toString();
 		// Shows the dialog only if the reply takes longer than 200 ms.
 		showDialogWhileAwaited(taskId, "会员卡确认支付中");
 		
 		Bundle bundle = new Bundle();
 		
 		bundle.putString("seat_id", seat_id);
 		bundle.putString("realPrice", realPrice + "");
 		bundle.putString("wipePrice", wipePrice + "");
 		// The bundle has no operate_* fields, while the envelope below adds operate_from,
 		// operate_staff_id and operate_user_id.
 		bundle.putString("checkType", "card");
 		bundle.putString("task_id", taskId);
        bundle.putString("device_sid", userinfo.getDevice_sn());
 		bundle.putString("master_id", userinfo.getMaster_id());
 		bundle.putString("clearSeat", "1");
 		
 		//  打印相关
        WposPrintUtil.addDevicePrintBudelParam(activity, bundle);
        
 		setParams(bundle);
 		setUrl(UrlConfig.android_app_Order_seatCheckout);
 		
 		ResultInfo resultInfo = new ResultInfo();
 		
 		// The "memberPay" suffix keeps this reply apart from checkOutByCash's "cashInPay" one on
 		// the same endpoint.
 		resultInfo.setUrl(UrlConfig.android_app_Order_seatCheckout + "memberPay");
 		resultInfo.setBundle(bundle);
 		activity.getChannelMap().put(taskId, resultInfo);
 		
 		if(BooleanConfig.IS_LAN){
 			onEventOccured(new NetTask(activity) {
 				@Override
 				public void doInUI(Response response, Integer transfer) {
 					// The LAN reply goes straight to checkByMemberCard without the channel-map
 					// check.
 					activity.getChannelMap().remove(taskId);
 					DialogUtil.dismissDialog();
 					checkByMemberCard(response);
 				}
 				
 				@Override
 				public void onErray(Response response) {
 					super.onErray(response);
 					// Removes the entry so the delayed dialog stays closed after a failed request.
 					activity.getChannelMap().remove(taskId);
 					DialogUtil.dismissDialog();
 					Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
 				}
 			});
 		}else{
 			try {
 				JSONObject msgJson = new JSONObject();
 				msgJson.put("api", "/android_app/Order/seatCheckout");
 				JSONObject paramJson = new JSONObject();
 				
 				paramJson.put("seat_id", seat_id);
 				paramJson.put("realPrice", realPrice);
 				// Unlike checkOutByCash, wipePrice goes into the envelope as a number.
 				paramJson.put("wipePrice", wipePrice);
 				paramJson.put("checkType", "card");
 				paramJson.put("clearSeat", "1");
				paramJson.put("device_sid", userinfo.getDevice_sn());
 				paramJson.put("master_id", userinfo.getMaster_id());
 				paramJson.put("staff_id", userinfo.getId());
 				paramJson.put("operate_from", "androidapp");
 				paramJson.put("operate_staff_id", userinfo.getId());
 				paramJson.put("operate_user_id", userinfo.getOperate_user_id());
 				//打印相关 
 				WposPrintUtil.addDevicePrintJsonObjectParam(activity,paramJson);
 				msgJson.put("task_id", taskId);
 				msgJson.put("param",paramJson);
 				
 				msgJson.put("platform", "cmember");
 				msgJson.put("action", "android.api");
 				
 				JSONObject paramsXmpp = new JSONObject();
 				paramsXmpp.put("custom_content", msgJson);
 				sendOutMessage(paramsXmpp.toString());
 			} catch (JSONException e) {
 				// Only JSONException is caught here. Removing the entry keeps the delayed dialog
 				// from opening.
 				activity.getChannelMap().remove(taskId);
 				DialogUtil.dismissDialog();
 				e.printStackTrace();
 			}
 		}
 	}
    
     /**
      * Event path of the member-card settlement. It matches the seatCheckout "memberPay" tag,
      * removes it and then delegates.
      */
     @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	 public void checkByMemberCardWorkman(Response response) {
		if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		}else if(activity.getChannelMap().containsKey(response.getTaskId()) && (UrlConfig.android_app_Order_seatCheckout + "memberPay").equals(activity.getChannelMap().get(response.getTaskId()).getUrl())){
			LogUtil.e(TAG,"checkByMemberCardWorkman:" + response.result);
			DialogUtil.dismissDialog();
			activity.getChannelMap().remove(response.getTaskId());
			checkByMemberCard(response);
		}
	 }
    
     /**
      * Shared result step for both member-card paths. Success closes the checkout pages and prints
      * the receipt.
      */
     public void checkByMemberCard(Response response) {
			LogUtil.e(TAG,"checkByMemberCard:" + response.result);
			if (response.isSuccess()) {
				dealCheckSuccess();
				//  打印相关 
		         WposPrintUtil.handClientPrintService(activity, response);
			}else {
				// A failed reply whose data has status "-1" is also treated as paid and printed. A
				// failed reply with no status shows its message.
				JSONObject json = response.jSONFromData();
				if(json!=null&&json.has("status")){
					if("-1".equals(json.optString("status"))){
						dealCheckSuccess();
						 //  打印相关 
				         WposPrintUtil.handClientPrintService(activity, response);
					}
				}else{
					Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
				
			}
	
	//支付成功后关闭开台、结账等相关页面
	private void dealCheckSuccess() {
		// The success toast is shown before any page closes. It is shown with this class's
		// activity.
		ToastUtil.showToast(activity, "支付成功");
    	// Each page is looked up in ActivityTack and finished only if it is still open. A null
    	// lookup is skipped.
    	Activity openSeatActivity = ActivityTack.getInstanse().getActivityByClass(OpenSeatActivity.class);
    	if(openSeatActivity != null) {
    		openSeatActivity.finish();
    	}
    	
    	Activity checkOutActivity = ActivityTack.getInstanse().getActivityByClass(CheckOutActivity.class);
    	if(checkOutActivity != null) {
    		checkOutActivity.finish();
    	}
    	
    	Activity mCheckAddActivity = ActivityTack.getInstanse().getActivityByClass(CheckAddActivity.class);
    	if(mCheckAddActivity != null){
    		mCheckAddActivity.finish();
    	}
    	
    	Activity mCallCenterActivity = ActivityTack.getInstanse().getActivityByClass(CallCenterActivity.class);
    	if(mCallCenterActivity != null){
    		mCallCenterActivity.finish();
    	}
    	// This screen is finished last, after the related pages.
    	activity.finish();
	}


	//会员充值相关
	/**
	 * 会员卡充值相关处理
	 */
	//优惠活动列表相关处理
	public void getMemberChargeReduceList(){
		// Fetches the recharge offers. On the IS_LAN path an AsyncTask calls the HTTP helper,
		// otherwise an envelope goes through outMessageSend.
		if (BooleanConfig.IS_LAN) {
			// Only the device serial is passed. MemberChargeReduceListTask reads it as strings[0].
			new MemberChargeReduceListTask().execute(userinfo.getDevice_sn());
		}else{
			try {
				// A JSONException while building the envelope is only printed, and no dialog is
				// involved.
				memberChargeReduceListOut();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取充值优惠列表
	 * @throws JSONException
	 */
	private void memberChargeReduceListOut()throws JSONException{
        // Builds the getActivityRecharge envelope and hands it to outMessageSend under the
        // URL_RECHARGE_LIST tag.
        String taskId = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();
		msgJson.put("api", "/android_app/Member/getActivityRecharge");
		JSONObject param = new JSONObject();
		param.put("master_id", userinfo.getMaster_id());
		param.put("device_sid", userinfo.getDevice_sn());
		param.put("staff_id", userinfo.getId());
		
		msgJson.put("param", param);
		msgJson.put("task_id", taskId);
		msgJson.put("platform", "cmember");
		msgJson.put("action", "android.api");
		JSONObject paramsXmpp = new JSONObject();
		paramsXmpp.put("custom_content", msgJson);
        LogUtil.d(TAG, "paramsXmpp:"+paramsXmpp.toString());
		// The tag and taskId given here are what handleMemberChargeReduceListOut looks for in
		// Config.allChannelMap.
		outMessageSend(true, UrlConfig.URL_RECHARGE_LIST, paramsXmpp.toString(), taskId);
	}
	
	/**
	 * Recharge replies are matched against Config.allChannelMap instead of the activity's channel
	 * map.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleMemberChargeReduceListOut(Response response) {
		if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
      		ToastUtil.showToast(activity, response.getMsg());
      	}else if(Config.allChannelMap.containsKey(response.getTaskId()) && UrlConfig.URL_RECHARGE_LIST.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())){
      		DialogUtil.dismissDialog();
	        LogUtil.d(TAG,"handleMemberChargeReduceListOut:" + response.result);
	        if(response.success){
        		handleMemberChargeReduceList(response.result);
        	}else{
        		ToastUtil.showToast(activity, response.getMsg());	
        	}
        	// The entry is removed after either outcome, so a repeated reply with this id is
        	// ignored.
        	Config.allChannelMap.remove(response.getTaskId());
		}
	}
	
	/**
	 * The screen may close while the reply is pending, so the result is dropped if the activity
	 * has finished.
	 */
	private void handleMemberChargeReduceList(String result) {
		if (!CommonUtils.isActivityFinished(activity)) {
    		MemberChargeReduce bean = FastJsonUtil.model(result, MemberChargeReduce.class);
    		activity.setMemberChargeReduce(bean);
    	}
	}
	
	/**
	 * 会员充值，优惠活动使用
	 * @param member_id
	 * @param activity_id
	 * @param plan_id
	 * @param platform_id
	 * @param order_id
	 * @param value
	 * @param pay_type
	 * @param custom_id
	 */
	public void memberChargeReduce(String member_id,String activity_id,String plan_id,String platform_id,String order_id,String value,String pay_type,String custom_id) {
		// Applies a recharge plan and offer for a member. The LAN path passes the arguments
		// positionally, and the staff id is appended as the ninth.
		if (BooleanConfig.IS_LAN) {
			// Argument order must match MemberChargeReduceTask, which forwards strings[0] to
			// strings[8] in this order.
			new MemberChargeReduceTask().execute(member_id,activity_id,plan_id,platform_id,order_id,value,pay_type,custom_id,userinfo.getId());
		}else{
			try {
				memberChargeReduceOut(member_id, activity_id, plan_id, platform_id, order_id, value,pay_type,custom_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 优惠和支付参加 
	 * @param member_id
	 * @param activity_id 可空
	 * @param plan_id
	 * @param value
	 * @param pay_type
	 * @param custom_id 可空
	 * @throws JSONException
	 */
	private void memberChargeReduceOut(String member_id,String activity_id,String plan_id,String platform_id,String order_id,String value,String pay_type,String custom_id)throws JSONException{
        // Builds the activityRecharge envelope and hands it to outMessageSend under the
        // URL_RECHARGE_DONE tag.
        String taskId = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();
		msgJson.put("api", "/android_app/Member/activityRecharge");
		JSONObject param = new JSONObject();
		param.put("master_id", userinfo.getMaster_id());
		// An empty or missing activity_id is sent as "" rather than null.
		param.put("activity_id", StringUtils.isEmpty(activity_id)?"":activity_id);
		param.put("plan_id", plan_id);
		param.put("platform_id", platform_id);
		param.put("order_id", order_id);
		param.put("member_id", member_id);
		param.put("value", value);
		param.put("pay_type", pay_type);
		// custom_id is normalised to "" the same way, since both are optional.
		param.put("custom_id", StringUtils.isEmpty(custom_id)?"":custom_id);
		param.put("staff_id", userinfo.getId());
		msgJson.put("param", param);
		msgJson.put("task_id", taskId);
		msgJson.put("platform", "cmember");
		msgJson.put("action", "android.api");
		JSONObject paramsXmpp = new JSONObject();
		paramsXmpp.put("custom_content", msgJson);
		outMessageSend(true, UrlConfig.URL_RECHARGE_DONE, paramsXmpp.toString(), taskId);
	}
	
	/**
	 * Matches URL_RECHARGE_DONE in Config.allChannelMap and passes a successful result to
	 * handleMemberChargeReduce.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleMemberChargeReduceOut(Response response) {
		if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
      		ToastUtil.showToast(activity, response.getMsg());
      	}else if(Config.allChannelMap.containsKey(response.getTaskId()) && UrlConfig.URL_RECHARGE_DONE.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())){
      		DialogUtil.dismissDialog();
	        LogUtil.d(TAG,"handleMemberChargeReduceOut:" + response.result);
	        if(response.success){
        		handleMemberChargeReduce(response.result);
        	}else{
        		ToastUtil.showToast(activity, response.getMsg());	
        	}
        	Config.allChannelMap.remove(response.getTaskId());
		}
	}
	
	/**
	 * Parses a MemberChargeOk only while the activity is still open. It is used by both the event
	 * path and MemberChargeReduceTask.
	 */
	private void handleMemberChargeReduce(String result) {
		if (!CommonUtils.isActivityFinished(activity)) {
    		MemberChargeOk bean = FastJsonUtil.model(result, MemberChargeOk.class);
    		activity.setMemberChargeOk(bean);
    	}
	}
	
	/**
	 * Sends revised goods weights for the order. Unlike most methods here it uses a string
	 * resource for the offline toast.
	 */
	public void updateWeightZero(String json){
		if(!NetworkUtils.isNetworkAvailable()){
			ToastUtil.showToast(activity, R.string.tip_nonet);
			return;
		}
		
		if(BooleanConfig.IS_LAN){
			// On the IS_LAN path the JSON goes to UpdateWeightTask, which runs the HTTP call off
			// the UI thread.
			new UpdateWeightTask().execute(json);
		}else{
			try {
				sendWorkManUpdateWeight(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	//非局域网模式下发送修改称重请求
	private void sendWorkManUpdateWeight(String order_data) throws JSONException{
        // Builds the updateCOrderGoodsWeight envelope, with the caller's JSON sent as order_data.
        String taskId = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();
		msgJson.put("api", "/android_app/OrderCheckout/updateCOrderGoodsWeight");
		JSONObject param = new JSONObject();
		param.put("device_sid", userinfo.getDevice_sn());
		param.put("master_id", userinfo.getMaster_id());
		param.put("staff_id", userinfo.getId());
		param.put("order_data", order_data);
		msgJson.put("task_id", taskId);
		msgJson.put("param",param);
		
		msgJson.put("platform", "cmember");
		msgJson.put("action", "android.api");
		
		JSONObject paramsXmpp = new JSONObject();
		paramsXmpp.put("custom_content", msgJson);
		
        // Tagged as URL_WEIGHT_REVISE plus "check", which handleUpdateCheckWeightWorkMan compares
        // against.
        outMessageSend(true, UrlConfig.URL_WEIGHT_REVISE + "check", paramsXmpp.toString(), taskId);
	}
	
	//修改称重数据的返回
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleUpdateCheckWeightWorkMan(Response response) {
		// Matches the suffixed weight tag in Config.allChannelMap and forwards the raw reply text
		// to activity.handleUpdateCheckWeight.
		if(StringUtils.isEmpty(response.getTaskId())){
			DialogUtil.dismissDialog();
      		ToastUtil.showToast(activity, response.getMsg());
      	}else if(Config.allChannelMap.containsKey(response.getTaskId()) && (UrlConfig.URL_WEIGHT_REVISE + "check").equals(Config.allChannelMap.get(response.getTaskId()).getUrl())){
      		LogUtil.d(TAG,"handleUpdateCheckWeightWorkMan:" + response.result);
	        DialogUtil.dismissDialog();
	        if(response.success){
        		activity.handleUpdateCheckWeight(response.result);
        	}else{
        		ToastUtil.showToast(activity, response.getMsg());	
        	}
        	Config.allChannelMap.remove(response.getTaskId());
		}
	}
	

	/**
	 * On the IS_LAN path, runs updateCheckWeight in the background and hands a non-empty result to
	 * the activity.
	 */
	class UpdateWeightTask extends AsyncTask<String,Void,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the dialog opens before the background call
			// starts.
			DialogUtil.showDialog(activity, "修改中");
		}

		@Override
		protected String doInBackground(String... strings) {
			// Only strings[0], the order JSON, is used.
			return OkHttpUtilUsage.updateCheckWeight(strings[0]);
		}
		
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			DialogUtil.dismissDialog();
			// An empty result closes the dialog and shows nothing.
			if(!StringUtils.isEmpty(s)){
				LogUtil.d(TAG, "UpdateWeightTask:" + s);
				activity.handleUpdateCheckWeight(s);
			}
		}
		
	}
	
	
	/**
	 * IS_LAN version of memberChargeReduceOut. It expects the nine strings that memberChargeReduce
	 * passes, in that order.
	 */
	class MemberChargeReduceTask extends AsyncTask<String,Void,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity, R.string.loading);
		}

		@Override
		protected String doInBackground(String... strings) {
			// Forwards all nine values by position. Fewer than nine arguments would throw
			// ArrayIndexOutOfBoundsException.
			return OkHttpUtilUsage.handleMemberChargeReduce(strings[0], strings[1], strings[2], strings[3], strings[4],strings[5],strings[6],strings[7],strings[8]);
		}
		
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			DialogUtil.dismissDialog();
			// An empty result is dropped without a message. A non-empty one goes through the same
			// finished-activity check as the event path.
			if(!StringUtils.isEmpty(s)){
				LogUtil.d(TAG, "MemberChargeReduceTask:" + s);
				handleMemberChargeReduce(s);
			}
		}
		
	}
	
	/**
	 * IS_LAN version of memberChargeReduceListOut. It expects the device serial as its only
	 * argument.
	 */
	class MemberChargeReduceListTask extends AsyncTask<String,Void,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity, R.string.loading);
		}

		@Override
		protected String doInBackground(String... strings) {
			// Fetches the offers for the device serial given by getMemberChargeReduceList.
			return OkHttpUtilUsage.getMemberChargeReduceList(strings[0]);
		}
		
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			LogUtil.d(TAG, "result:" + s);
			DialogUtil.dismissDialog();
			// Only a non-empty result is parsed, and handleMemberChargeReduceList skips it if the
			// activity has finished.
			if(!StringUtils.isEmpty(s)){
				handleMemberChargeReduceList(s);
			}
		}
		
	}
   
  
}
