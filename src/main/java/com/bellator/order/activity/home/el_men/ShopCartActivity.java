/*
 * Shows the cart held by ElMenEvents as a list with a remark footer and a count-and-price bar, and
 * either submits the order or, in fast-food mode, parks it under a serial number or a seat before
 * opening the checkout screen. onCreate reads the seat, remark and any already parked order from
 * the launching intent, binds the grouped goods lists to the adapter and wires the buttons. In
 * fast-food mode onClick goes through checkPopWhich, which asks ShopCartEvent for seats or a
 * serial. showPopSeatData and showPopSerialData show the picker, save through saveSeatOrderInfo or
 * saveMarkOrderInfo, and finish with result 17; back returns the remark with result 13.
 */
package com.bellator.order.activity.home.el_men;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.activity.home.snack.SnackCheckOutActivity;
import com.bellator.order.adapter.el_men.ShopCartAdapter;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.seat.SeatList;
import com.bellator.order.data.snack.OrderPutInfo;
import com.bellator.order.event.el_men.ElMenEvents;
import com.bellator.order.event.el_men.ShopCartEvent;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.DialogPlusUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.PopUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;

/**
 * 购物车列表页面
 * 
 */
public class ShopCartActivity extends BaseActivity implements View.OnClickListener{

	@InjectView(id = R.id.title_back)
	TextView title_back;
	@InjectView(id = R.id.tv_title_right)
	TextView tv_title_right;
	@InjectView(id = R.id.tv_cart_num)
	TextView tv_cart_num;
	@InjectView(id = R.id.tv_cart_prices)
	TextView tv_cart_prices;
	@InjectView(id=R.id.tv_submit_order)
	TextView tv_submit_order;
	@InjectView(id=R.id.lv_shopcart_list)
	CustomListView lv_shopcart_list;
	private ShopCartAdapter mShopCartAdapter;
	
	@Inject
	DhDB db;
	private OrderApplication application;
	/**
	 * Parked order passed in by the caller, or null; the save methods create one when it is null,
	 * and it is set back to null once the checkout screen is launched.
	 */
	private OrderPutInfo mOrderPutInfo;
	
	/**
	 * Cart lines grouped in sublists, shared with the adapter; submitOrder flattens them into
	 * orderSelecteds.
	 */
	private List<List<GoodsOrderInfo>> goodsSelectedList;
	/**
	 * Flat buffer reused on every submit; it is cleared first so a second tap does not send the
	 * same lines twice.
	 */
	private List<GoodsOrderInfo> orderSelecteds=new ArrayList<GoodsOrderInfo>();
	private ShopCartEvent mShopCartEvent;
	private String TAG=ShopCartActivity.class.getSimpleName();
	
	EditText edt_order_remark;
	private String seatId;
	private String orderMark;
	private View footer;
	private Context mContext;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_shopcart;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		application = (OrderApplication) getApplication();
		
		// Any of these extras may be absent: a null orderMark leaves the remark box empty, and a
		// null order_put_info makes checkPopWhich ask ShopCartEvent for a serial.
		seatId=getIntent().getStringExtra("seatId");
		orderMark=getIntent().getStringExtra("orderMark");
		mOrderPutInfo=(OrderPutInfo) getIntent().getSerializableExtra("order_put_info");
		
		mShopCartEvent=new ShopCartEvent(this);

		goodsSelectedList = ElMenEvents.getcOrderLists();

		footer = View.inflate(this, R.layout.list_footer_edit, null);

		edt_order_remark = (EditText) footer.findViewById(R.id.edt_order_remark);

		edt_order_remark.setText(orderMark);
		edt_order_remark.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
					// Every edit is copied into the global Config.order_mark, so other code can
					// read the remark without this activity.
					Config.order_mark = s.toString();
			}

		});
		mShopCartAdapter=new ShopCartAdapter(this);
		mShopCartAdapter.setGoodsOrderInfoList(goodsSelectedList);
		// The footer is added before setAdapter because older Android ListViews refuse
		// addFooterView once an adapter is set.
		lv_shopcart_list.addFooterView(footer);
		lv_shopcart_list.setAdapter(mShopCartAdapter);
		
		tv_cart_num.setText(ElMenEvents.getShopCartGoodsNum()+"");
		tv_cart_prices.setText("￥"+ElMenEvents.getShopCartGoodsPrice());
		
		title_back.setOnClickListener(this);
		tv_submit_order.setOnClickListener(this);
		
		// Fast-food mode relabels the submit button as checkout and hides the remark box, but
		// reviseSnackGoodsInfo still reads the box's text.
		if(BooleanConfig.isFastFood(mContext)){
			tv_submit_order.setText("结账");
			edt_order_remark.setVisibility(View.GONE);
		}
		
		// The toggle appears only on the windows setting, outside fast-food mode, when order state
		// is supported. Each tap flips the global showReminderStatus together with the label and
		// redraws the list.
		if (BooleanConfig.isWindows(mContext)&&!BooleanConfig.isFastFood(mContext)
				&&BooleanConfig.isOrderStateSupport(mContext)) {
			tv_title_right.setVisibility(View.VISIBLE);
			tv_title_right.setText("下单状态");
			tv_title_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("下单状态".equals(tv_title_right.getText())) {
						tv_title_right.setText("编辑数量");
						BooleanConfig.showReminderStatus=true;
					} else {
						tv_title_right.setText("下单状态");
						BooleanConfig.showReminderStatus=false;
					}
					mShopCartAdapter.notifyDataSetChanged();
				}
			});
		}
		
	}

	/**
	 * Rebuilds the bottom bar from ElMenEvents; it is public so other classes can refresh it after
	 * quantities change.
	 */
	public void refreshButtomData() {
		tv_cart_num.setText(ElMenEvents.getShopCartGoodsNum() + "");
		tv_cart_prices.setText("￥" + ElMenEvents.getShopCartGoodsPrice());
	}

	/**
	 * 提交订单
	 */
	public void submitOrder() {
    	orderSelecteds.clear();
    	// Only the outer list is checked; when it is empty a toast is shown and nothing is sent.
    	if(CollectionUtils.isEmpty(goodsSelectedList)){
    		Toast.makeText(this, "请选择菜品", Toast.LENGTH_SHORT).show();
    	}else{
    		for (List<GoodsOrderInfo> mGoodsOrderInfos : goodsSelectedList) {
    			orderSelecteds.addAll(mGoodsOrderInfos);
    		}
    		mShopCartEvent.submitOrder(orderSelecteds, seatId, edt_order_remark.getEditableText().toString());
    	}
	}
	
	/**
	 * Hands the current remark back under snack_order_mark with result code 13; it has to run
	 * before finish so the result is delivered.
	 */
	public void reviseSnackGoodsInfo() {
		Intent data = new Intent();
		data.putExtra("snack_order_mark",edt_order_remark.getEditableText().toString());
		setResult(13, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit_order://提交订单
			if(BooleanConfig.isFastFood(mContext)){//快餐结账
				// Checkout is refused while checkFastHasWeightZero reports a zero-weight line.
				if(checkFastHasWeightZero()){
					ToastUtil.showToast(mContext,R.string.sumit_weightzero_goods);
				}else{
					checkPopWhich();
				}
			}else{
				submitOrder();
			}
			break;
		case R.id.title_back:
			reviseSnackGoodsInfo();
			finish();
			break;
		}
	}
	
	/**
	 * The picker is chosen by the is_auto_sn flag: "1" loads seats, while "0" reuses the parked
	 * order's name as the serial or asks ShopCartEvent for one. Any other value does nothing.
	 */
	public void checkPopWhich(){
		if("1".equals(userinfo.getIs_auto_sn())){
			mShopCartEvent.getFastFoodSeats();
		}else if("0".equals(userinfo.getIs_auto_sn())){
			if(mOrderPutInfo==null){
				mShopCartEvent.getFastFoodSerial();
			}else{
				showPopSerialData(mOrderPutInfo.getName());
			}
		}
	}

	public void showPopSerialData(String serial) {
		// Only numeric serials open the picker: "12" shows it, "A12" only shows a toast.
		if(StringUtils.isNumeric(serial)){
			PopUtil.showPopWindowMark(mContext, tv_submit_order, serial, new PopUtil.PopCallBack() {
				@Override
				public void popTextBack(String string) {
					if(StringUtils.isEmpty(string)){
						Toast.makeText(mContext,"请选择牌号",Toast.LENGTH_SHORT).show();
					}else{
						// A failed save returns here, so the checkout screen opens only after the
						// order is stored.
						try {							
							saveMarkOrderInfo(string);
						} catch (Exception e) {
							Toast.makeText(mContext,"挂单失败",Toast.LENGTH_SHORT).show();
							e.printStackTrace();
							return ;
						}
						SnackCheckOutActivity.toCheckOutActivity(ShopCartActivity.this, mOrderPutInfo, false);	
						// Cleared after checkout is launched; the caller then receives result 17.
						mOrderPutInfo=null;
						setResult(17);
						finish();
					}
				}
			});
		}else{
			ToastUtil.showToast(mContext,"牌号格式不正确");
		}
		
	}

	public void showPopSeatData(Response response) {
		SeatList mSeatList=FastJsonUtil.model(response.result, SeatList.class);
		
		DialogPlusUtil.showPopSeatData(mContext,mSeatList.getData().getSeat_list(),mOrderPutInfo,new PopUtil.PopCallBack() {
			@Override
			public void popTextBack(String string) {
				if(StringUtils.isEmpty(string)){
					Toast.makeText(mContext,"请选择桌号",Toast.LENGTH_SHORT).show();
				}else{
					try {							
						saveSeatOrderInfo(string,Config.snack_seat_id);
					} catch (Exception e) {
						Toast.makeText(mContext,"挂单失败",Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						return ;
					}
					SnackCheckOutActivity.toCheckOutActivity(ShopCartActivity.this, mOrderPutInfo, false);
					mOrderPutInfo=null;
					setResult(17);
					finish();
				}
			}
		});
	}

	/**
	 * 保存桌号订单信息
	 * @param name  桌号名称
	 * @param snack_seat_id 桌号Id
	 */
	public void saveSeatOrderInfo(String name,String snack_seat_id) {
		if(mOrderPutInfo==null){
			mOrderPutInfo=new OrderPutInfo();
		}
		mOrderPutInfo.setName(name);
		mOrderPutInfo.setType("order_type_seat");
		// Each save restamps the put time in epoch milliseconds and serialises the full
		// ElMenEvents order list to JSON. Re-parking an existing order therefore overwrites these
		// fields on the same object before db.save.
		mOrderPutInfo.setOrder_put_time(System.currentTimeMillis());
		mOrderPutInfo.setSnack_seat_id(Config.snack_seat_id);
		String merchant_userid=application.getMerchantUserId();
		mOrderPutInfo.setMerchant_user(merchant_userid);
		String result=FastJsonUtil.toJsonString(ElMenEvents.getOrderList());
		mOrderPutInfo.setGoods_list_json(result);
		db.save(mOrderPutInfo);
	}
	
	
	/**
	 * 保存牌号订单信息
	 * @param name  牌号
	 */
	public void saveMarkOrderInfo(String name) {
		if(mOrderPutInfo==null){
			mOrderPutInfo=new OrderPutInfo();
		}
		mOrderPutInfo.setName(name);
		mOrderPutInfo.setType("order_type_mark");
		mOrderPutInfo.setOrder_put_time(System.currentTimeMillis());
		// Mark orders keep the serial in both name and snack_serial.
		mOrderPutInfo.setSnack_serial(name);
		String merchant_userid=application.getMerchantUserId();
		mOrderPutInfo.setMerchant_user(merchant_userid);
		String result=FastJsonUtil.toJsonString(ElMenEvents.getOrderList());
		mOrderPutInfo.setGoods_list_json(result);
		db.save(mOrderPutInfo);
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the global toggle so status mode does not carry over to later screens.
		BooleanConfig.showReminderStatus=false;
	}
	
}
