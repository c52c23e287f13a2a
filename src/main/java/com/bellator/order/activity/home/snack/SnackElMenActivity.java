/*
 * Runs the snack ordering screen. It shows a goods list with sticky headers next to a goods-type
 * list that follows the scroll, a cart panel, and a button that either holds the current cart or
 * opens the list of held orders. The cart itself lives in static state on SnackElMenEvent. Any
 * change to it ends in updateOrderUI, which refreshes the three adapters, the item count and the
 * price. Holding an order goes through saveOrderInfo, which stores an OrderPutInfo in DhDB keyed
 * by merchant user and then clears the cart. A held order picked elsewhere returns through
 * onActivityResult with result code 11 and is loaded back into the cart.
 */
package com.bellator.order.activity.home.snack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.activity.home.barcode.CaptureActivity;
import com.bellator.order.adapter.snack.SnackGOrderAdapter;
import com.bellator.order.adapter.snack.SnackGoodsListAdapter;
import com.bellator.order.adapter.snack.SnackGoodsTypeAdapter;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.GoodsTypeInfo;
import com.bellator.order.data.seat.SeatRoomBean;
import com.bellator.order.data.snack.OrderPutInfo;
import com.bellator.order.event.snack.SnackElMenEvent;
import com.bellator.order.event.snack.SnackSeatEvent;
import com.bellator.order.listener.OnStickyHeaderChangedListener;
import com.bellator.order.util.GsonUtils;
import com.bellator.order.util.PopUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.view.dialog.SelectDialog;
import com.bellator.order.view.stickylistheaders.StickyListHeadersListView;
import com.bellator.order.view.text.CircleText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.DhUtil;

public class SnackElMenActivity extends BaseActivity implements OnStickyHeaderChangedListener {

	/**
	 * Set just before the search screen is launched, and consumed by startSearchAnim in onResume
	 * so the slide-back animation plays once per trip to search.
	 */
	public Boolean isToSearch = false;
	/**
	 * While true, onStickyHeaderChanged leaves the type list alone; setGoodsTypeUI resets it to
	 * false.
	 */
	private boolean isSelectGoodsType = false;

	private SnackElMenEvent elMenEvent;
	public SnackGoodsListAdapter listAdapter;
	public SnackGoodsTypeAdapter typeAdapter;
	private SnackGOrderAdapter gOrderAdapter;

	@InjectView(id = R.id.iv_elmen_order)
	ImageView img_elmen_order;
	@InjectView(id = R.id.ll_goods_content)
	public StickyListHeadersListView lv_goods;
	@InjectView(id = R.id.lv_goods_type)
	public ListView lv_goods_type;
	@InjectView(id = R.id.lv_order)
	public ListView lv_order;
	@InjectView(id = R.id.rl_elmen)
	RelativeLayout rl_elmen;
	@InjectView(id = R.id.fl_order)
	public FrameLayout fl_order;
	@InjectView(id = R.id.tv_elmen_num)
	CircleText tv_num;
	@InjectView(id = R.id.order_oper)
	TextView order_oper;
	@InjectView(id = R.id.order_num)
	TextView order_num;
	@InjectView(id = R.id.tv_elmen_prices)
	TextView tv_price;

	@Inject
	DhDB db;
	private Context mContext;
	/**
	 * Held orders of the current merchant user, reloaded in onResume and updateOrderUI; its size
	 * is the count shown on the retrieve button.
	 */
	private ArrayList<OrderPutInfo> mOrderInfos;
	/**
	 * 0 means seat ordering; any other value takes the non-seat branches. It picks between loading
	 * the seat list and showing the remark popup, which toast saveOrderInfo shows, and whether the
	 * scan entry is visible. initView sets it to 1.
	 */
	private int snack_order_mode;
	private SnackSeatEvent mSnackSeatEvent;
	/**
	 * Either "check" (submit) or "order" (hold); saveOrderInfo opens checkout only for "check".
	 */
	private String type;
	/**
	 * Holds the record retrieved in onActivityResult, so the next save writes that record again;
	 * saveOrderInfo sets it back to null afterwards.
	 */
	private OrderPutInfo mOrderPutInfo;
	EditText orderMark ;

	public static void toSnackElMenActivity(Activity context) {
		Intent intent = new Intent(context, SnackElMenActivity.class);
		// Uses request code 0.
		context.startActivityForResult(intent, 0);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.snack_activity_elmen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public void onSearch(View v) {
		// Slides the whole layout up by 50.5 dp in 250 ms; fillAfter keeps it shifted until
		// startSearchAnim plays the reverse.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -DhUtil.dip2px(this, 50.5f));
		animation.setDuration(250);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SnackSearchActivity.class);
				intent.putExtra("searchType", 1);
				intent.putExtra("goods_order_list", SnackElMenEvent.getOrderList());
				isToSearch = true;
				startActivityForResult(intent, 3);
			}
		});
		rl_elmen.startAnimation(animation);
	}

	/**
	 * Toggles the cart panel; opening is refused with a toast when the cart is empty, and the cart
	 * icon's selected state mirrors the panel's visibility.
	 */
	public void orderClick(View v) {
		if (fl_order.getVisibility() == View.GONE) {
			if (SnackElMenEvent.getOrderList().size() == 0) {
				Toast.makeText(this, "亲，您还没点任何菜品额", Toast.LENGTH_SHORT).show();
			} else {
				fl_order.setVisibility(View.VISIBLE);
				img_elmen_order.setSelected(true);
			}
		} else {
			fl_order.setVisibility(View.GONE);
			img_elmen_order.setSelected(false);
		}
	}

	public void onClick(View v) {
		// On submit, an empty cart is rejected first, then weighed items are checked, and only
		// then does the seat or remark step begin.
		if (R.id.tv_submit_order == v.getId()) {
			if (SnackElMenEvent.getOrderList().size() == 0) {
				Toast.makeText(this, "所点的菜品不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// 判断是否有选取占空情况....
			if (!checkOrderIsValid()) {
				showConfirmDialog();
			} else {
				orderMark.getText().toString();
				type = "check";
				if (snack_order_mode == 0) {
					// 座位点餐
					mSnackSeatEvent.getSeatListData("0", true);
				} else if (1 == snack_order_mode) {
					OrderPutInfo mOrderInfo = new OrderPutInfo();
					mOrderInfo.setGoods_list_json(GsonUtils.toJsonString(SnackElMenEvent.getOrderList()));
					PopUtil.showPopWindowMark(mContext,v);
				}
			}
		}
		// Tapping the panel's own background closes it, the same as a second tap on orderClick.
		if (R.id.fl_order == v.getId()) {
			fl_order.setVisibility(View.GONE);
			img_elmen_order.setSelected(false);
		}

	}

	/**
	 * Returns false as soon as any item whose goods type is "is_weight" has a weight of 0 or less;
	 * an empty cart returns true. equals is called on the goods type, so that value must not be
	 * null.
	 */
	private boolean checkOrderIsValid() {
		boolean isOK = true;
		for (GoodsOrderInfo info : SnackElMenEvent.getOrderList()) {
			if (info.getGoodsInfo().getGoods_type().equals("is_weight")) {
				if (info.getWeight() <= 0) {
					isOK = false;
					break;
				}
			}
		}
		return isOK;
	}

	/**
	 * The dialog has only a close button, which dismisses it; nothing is submitted from here.
	 */
	private void showConfirmDialog() {
		final SelectDialog dialog = new SelectDialog(this);
		View v = LayoutInflater.from(this).inflate(R.layout.check_out_confirm_dialog, null);
		Button closeBtn = (Button) v.findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();

	}
	private String tag = SnackElMenActivity.class.getSimpleName() ;


	@Override
	protected void onResume() {
		super.onResume();
		Log.d(tag, "onResume");
		// Reloads held orders by the merchant_user column, since a save or a retrieval may have
		// happened while another screen was on top.
		mOrderInfos = (ArrayList<OrderPutInfo>) db.queryList(OrderPutInfo.class, "merchant_user=?", ((OrderApplication) getApplication()).getMerchantUserId());
		Log.d(tag, "mOrderInfos:" + mOrderInfos.size());
		startSearchAnim();
		elMenEvent.onResume();

	}

	/**
	 * Reverses onSearch's slide, from -50.5 dp back to 0; the flag is cleared first so the
	 * animation plays only once.
	 */
	public void startSearchAnim() {
		if (isToSearch) {
			isToSearch = false;

			TranslateAnimation animation = new TranslateAnimation(0, 0, -DhUtil.dip2px(this, 50.5f), 0);
			animation.setDuration(250);
			animation.setFillAfter(true);
			rl_elmen.startAnimation(animation);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		elMenEvent.onPause();

	}

	/**
	 * The adapters and elMenEvent are created before getGoodsList is requested, because
	 * setGoodsLIst fills these adapters when the goods arrive.
	 */
	private void initView() {
		mContext = this;
		snack_order_mode = 1;

		lv_goods.setDividerHeight(0);

		listAdapter = new SnackGoodsListAdapter(this);
		typeAdapter = new SnackGoodsTypeAdapter(this);
		gOrderAdapter = new SnackGOrderAdapter(this);

		lv_goods.setOnStickyHeaderChangedListener(this);
		setElMenEvent(new SnackElMenEvent(this));
		mSnackSeatEvent = new SnackSeatEvent(this);

		// A 0.5 dp gray header acts as the top divider line of the cart list.
		View header = new View(this);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DhUtil.dip2px(this, 0.5f)));
		header.setBackgroundColor(getResources().getColor(R.color.no20_gray));
		lv_order.addHeaderView(header);

		tv_num.setBackgroundColor(getResources().getColor(R.color.no5_green));

		// The footer holds the order remark field that saveOrderInfo reads; header and footer are
		// added before setAdapter, which older ListView versions require.
		View footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		orderMark = (EditText) footer.findViewById(R.id.edt_order_remark);
		orderMark.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lv_order.addFooterView(footer);
		lv_order.setAdapter(gOrderAdapter);

		img_elmen_order.setSelected(false);
		getElMenEvent().getGoodsList();
	}

	/**
	 * On success, both adapters get the same type list and type 0 is highlighted, so the type list
	 * must not be empty; on failure only msg is shown.
	 */
	public void setGoodsLIst(boolean isSuccess, String msg, ArrayList<GoodsTypeInfo> goodsTypeList, ArrayList<GoodsInfo> goodsList) {
		if (isSuccess) {
			listAdapter.setData(goodsTypeList, goodsList);
			lv_goods.setAdapter(listAdapter);

			typeAdapter.setData(goodsTypeList);
			lv_goods_type.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv_goods_type.setAdapter(typeAdapter);
			setGoodsTypeUI(0);
		} else {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Deselects the type stored as oldPosition and selects the new one. For example, with old 2
	 * and current 5, item 2 becomes unselected, item 5 selected, and oldPosition becomes 5.
	 */
	public void setGoodsTypeUI(int currentPosition) {
		typeAdapter.getData().get(typeAdapter.getOldPosition()).setSelected(false);
		typeAdapter.getData().get(currentPosition).setSelected(true);
		typeAdapter.setOldPosition(currentPosition);
		typeAdapter.notifyDataSetChanged();
		setSelectGoodsType(false);
	}

	public SnackElMenEvent getElMenEvent() {
		return elMenEvent;
	}

	public void setElMenEvent(SnackElMenEvent elMenEvent) {
		this.elMenEvent = elMenEvent;
	}

	@Override
	protected void onDestroy() {
		// orderList is static, so it is cleared here to make the next instance start with an empty
		// cart.
		SnackElMenEvent.orderList.clear();
		elMenEvent.onDestory();
		super.onDestroy();
	}

	/**
	 * 选中商品后更新UI
	 */
	public void updateOrderUI() {
		// Refreshes all three adapters and reloads held orders so the count on the retrieve button
		// stays current.
		gOrderAdapter.notifyData();
		listAdapter.notifyDataSetChanged();
		typeAdapter.notifyDataSetChanged();
		mOrderInfos = (ArrayList<OrderPutInfo>) db.queryList(OrderPutInfo.class, "merchant_user=?", ((OrderApplication) getApplication()).getMerchantUserId());
		Log.d(tag, "mOrderInfos:" + mOrderInfos.size());
		tv_num.setText(SnackElMenEvent.getTotailNum() + "");
		// With items in the cart, the button holds the order; with an empty cart, it shows the
		// held-order count and opens the retrieval screen. The listener is replaced on every call
		// to match.
		if (SnackElMenEvent.getTotailNum() > 0) {
			order_oper.setText("挂单");
			order_num.setVisibility(View.GONE);
			order_oper.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					type = "order";
					if (snack_order_mode == 0) {
						// 座位点餐
						mSnackSeatEvent.getSeatListData("0", true);
					} else if (1 == snack_order_mode) {
						OrderPutInfo mOrderInfo = new OrderPutInfo();
						mOrderInfo.setGoods_list_json(GsonUtils.toJsonString(SnackElMenEvent.getOrderList()));
						PopUtil.showPopWindowMark(mContext,v);
					}
				}
			});
		} else {
			order_oper.setText("取单");
			order_num.setVisibility(View.VISIBLE);
			if (mOrderInfos != null) {
				order_num.setText("(" + mOrderInfos.size() + ")");
			}
			order_oper.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SnackOrderGetActivity.toOrderGetActivity(SnackElMenActivity.this);
				}
			});
		}
		// Building the BigDecimal from the string form and rounding HALF_UP to two places means
		// 12.345 becomes 12.35. A whole total such as 12.00 is shown as ￥12, while 12.5 keeps its
		// scale and shows as ￥12.50.
		BigDecimal bd = new BigDecimal(SnackElMenEvent.getTotailPrice() + "").setScale(2, RoundingMode.HALF_UP);
		float totalPrice = bd.floatValue();
		if (totalPrice - (int) totalPrice == 0) {
			tv_price.setText("￥" + (int) totalPrice);
		} else {
			tv_price.setText("￥" + bd);
		}
	}

	public boolean isSelectGoodsType() {
		return isSelectGoodsType;
	}

	public void setSelectGoodsType(boolean isSelectGoodsType) {
		this.isSelectGoodsType = isSelectGoodsType;
	}

	@Override
	public void onStickyHeaderChanged(View listView, View header, int itemPosition, long headerId) {
		if (!isSelectGoodsType()) {
			if (listAdapter.getData() != null && listAdapter.getData().size() > 0) {
				int currentPosition = listAdapter.getData().get(itemPosition).getCurrentPosition();
				setGoodsTypeUI(currentPosition);
			}
		}
	}

	/**
	 * Builds the popup menu each time. Scan is hidden in seat mode and starts the capture screen
	 * with request code 1; every entry closes the popup after starting its screen.
	 */
	public void onPopClick(View v){
		View showView =LayoutInflater.from(mContext).inflate(R.layout.pop_menu_layout,null);
		RelativeLayout pop_scan = (RelativeLayout) showView.findViewById(R.id.pop_scan);
		RelativeLayout pop_office = (RelativeLayout) showView.findViewById(R.id.pop_office);
		RelativeLayout pop_mine = (RelativeLayout) showView.findViewById(R.id.pop_mine);
		//点餐模式为座位，不显示扫一扫
		if(snack_order_mode == 0){
			pop_scan.setVisibility(View.GONE);
		}else{
			pop_scan.setVisibility(View.VISIBLE);
		}
		//扫一扫
		pop_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,CaptureActivity.class);
				intent.putExtra("seat_active", 0);
				intent.putExtra("seat_type", 8);
				startActivityForResult(intent, 1);
				PopUtil.closePopWindow();
			}
		});
		pop_office.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SnackOaActivity.class);
				startActivity(intent);
				PopUtil.closePopWindow();
			}
		});
		//个人中心
		pop_mine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SnackMineActivity.class);
				startActivity(intent);
				PopUtil.closePopWindow();
			}
		});

		PopUtil.showPopWindow(mContext,showView,v,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Callback of the seat list request; on success the seat popup is anchored at the
	 * hold/retrieve button.
	 */
	public void setPopSeatList(boolean success,String msg,List<SeatRoomBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans){
		if(success){
			PopUtil.showPopWindowSeat(mContext,findViewById(R.id.order_oper),mCSeatBeans);
		}else{
			Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open popup first; only when no popup is showing does it finish the
		// screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(PopUtil.isShowing()){
				PopUtil.closePopWindow();
			}else
				finish();
		}
		return false;
	}

	/**
	 * An empty name only shows a toast, worded by order mode. Otherwise the record is filled with
	 * time, merchant user, remark and the cart as JSON, saved, and the cart is cleared; for
	 * "check" the saved record is then passed to checkout.
	 */
	public void saveOrderInfo(String name){
		if (StringUtils.isEmpty(name)) {
			if (snack_order_mode == 0) {
				Toast.makeText(mContext, "请选择桌号", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "请选择牌号", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (mOrderPutInfo == null) {
				mOrderPutInfo = new OrderPutInfo();
			}
			mOrderPutInfo.setName(name);
			mOrderPutInfo.setOrder_put_time(StringUtils.getCurTimeStr());
			String merchant_userid = ((OrderApplication) getApplication()).getMerchantUserId();
			mOrderPutInfo.setMerchant_user(merchant_userid);
			mOrderPutInfo.setOrder_mark(orderMark.getEditableText().toString());
			mOrderPutInfo.setGoods_list_json(GsonUtils.toJsonString(SnackElMenEvent.getOrderList()));
			db.save(mOrderPutInfo);
			Toast.makeText(mContext, "挂单成功", Toast.LENGTH_SHORT).show();
			elMenEvent.clearShopCart(); // 清空购物车
			if ("check".equals(type)) {
				SnackCheckOutActivity.toCheckOutActivity(this, mOrderPutInfo, true);
			}
			mOrderPutInfo = null ;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(tag,"resultCode:" + resultCode);
		// Result code 11 carries a chosen held order: its remark and JSON goods list replace the
		// current cart. updateOrderUI runs for every result, including the return from search.
		if (resultCode == 11) {
			mOrderPutInfo = (OrderPutInfo) data.getSerializableExtra("selected_orderput");
			orderMark.setText(mOrderPutInfo.getOrder_mark() + "");
			String goods_json = mOrderPutInfo.getGoods_list_json();
			ArrayList<GoodsOrderInfo> mGoodsOrderInfos = (ArrayList<GoodsOrderInfo>) GsonUtils.list(goods_json, GoodsOrderInfo.class);
			SnackElMenEvent.setOrderList(mGoodsOrderInfos);
		}
		updateOrderUI();
	}
}
