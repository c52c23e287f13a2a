/*
 * Cash checkout screen for a snack order. It receives an OrderPutInfo, parses its goods JSON and
 * shows the total rounded to two places. A text watcher keeps the amount received to at most two
 * decimals without superfluous leading zeros and updates the change shown. On confirm it checks
 * that the amount covers the total. It then either submits a new order or checks out an existing
 * one through SnackChByCashEvent, choosing by snack_order_id and the user's is_auto_sn setting.
 * finishActivity deletes the stored order data and closes this screen together with the ElMen and
 * snack checkout screens.
 */
package com.bellator.order.activity.home.snack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.snack.OrderPutInfo;
import com.bellator.order.event.snack.SnackChByCashEvent;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.MathUtil;
import com.bellator.order.util.StringUtils;

import java.math.BigDecimal;
import java.util.List;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * @Description: 现金结账界面
 */
public class SnackChByCashActivity extends BaseActivity {

    @Inject
    DhDB db;

	@InjectView(id = R.id.edt_bycash_gathering)
	EditText edt_gathering;
	@InjectView(id = R.id.tv_bycash_monetary)
	TextView tv_monetary;
	@InjectView(id = R.id.tv_bycash_change)
	TextView tv_change;

    /**
     * Passes the order under "order_put_info", the key initView reads back, and starts this screen
     * for a result with request code 0.
     */
    public static void toChByCashActivity(Activity context, OrderPutInfo mOrderPutInfo) {
		Intent intent = new Intent(context,SnackChByCashActivity.class);
        intent.putExtra("order_put_info",mOrderPutInfo);
        context.startActivityForResult(intent, 0);
	}

	/** 订单总金额 */
	private BigDecimal monetary;
	// 实际用户填写的收款金额
	private BigDecimal gatherNmu;

	private List<GoodsOrderInfo> mGoodsOrderInfos;
	private SnackChByCashEvent checkoutEvent;
    private OrderPutInfo mOrderPutInfo;
    private String snack_order_id;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_checkout_bycash;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		checkoutEvent = new SnackChByCashEvent(this);
        mOrderPutInfo = (OrderPutInfo) getIntent().getSerializableExtra("order_put_info");
        snack_order_id = mOrderPutInfo.getSnack_order_id();
        String goods_json = mOrderPutInfo.getGoods_list_json();
        mGoodsOrderInfos = FastJsonUtil.list(goods_json,GoodsOrderInfo.class);
		monetary = getMonetary();
		tv_monetary.setText(""+monetary);
		edt_gathering.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				if (s.toString().contains(".")) {
					// More than two digits after the point are cut off. Example: "12.345" has the
					// point at index 2 and length 6, so 6-1-2=3>2 and the text becomes "12.34".
					// setText runs the watcher again on the shortened text.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						edt_gathering.setText(s);
						edt_gathering.setSelection(s.length());
					}
				}

				// substring(0) is the whole string, so this matches only a lone ".". That becomes
				// "0." with the cursor after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					edt_gathering.setText(s);
					edt_gathering.setSelection(2);
				}

				// A leading zero not followed by a point is reduced to "0". Example: "05" becomes
				// "0", while "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						edt_gathering.setText(s.subSequence(0, 1));
						edt_gathering.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty input shows zero change. Text that is not a valid decimal leaves both the
				// change label and gatherNmu unchanged.
				if (TextUtils.isEmpty(s.toString())) {
					tv_change.setText("0.00");
				} else {
					if (CommonUtils.isNumberDecimal(s.toString().trim())) {
						gatherNmu = new BigDecimal(s.toString().trim());
						if (gatherNmu.subtract(monetary).doubleValue() < 0) {
							tv_change.setText("0.00");
						} else {
							// Example: total 23.50 and received 30 gives 6.50. Any shortfall shows
							// 0.00 rather than a negative value.
							BigDecimal bd = gatherNmu.subtract(monetary)
									.setScale(2, BigDecimal.ROUND_HALF_UP);
							tv_change.setText("" + bd);
						}
					}
				}
			}
		});
	}

	/**
	 * 快餐堂食下单
	 */

	public void submitSnackOrder(String serial, String seat_id,String order_mark){
		checkoutEvent.submitSnackOrder(mGoodsOrderInfos, order_mark, seat_id, serial);
	}

	/**
	 * 快餐堂食结账
	 * @param orderId
	 */

	public void checkOutSnackOrder(String orderId){
		// Uses the amount parsed in onClick, which has already been checked to be at least the
		// total.
		checkoutEvent.checkOutByCash(orderId, gatherNmu.doubleValue());
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_bycash_sure:
				if (CommonUtils.isNumberDecimal(edt_gathering.getText().toString().trim())) {
					gatherNmu = new BigDecimal(edt_gathering.getText().toString().trim());
					if (gatherNmu.subtract(monetary).doubleValue() < 0) {
						Toast.makeText(this, "支付金额必须大于等于总金额", Toast.LENGTH_SHORT).show();
					} else {
						// With is_auto_sn "0" the order's serial is sent with an empty seat id.
						// With "1" an empty serial is sent with the order's seat id. Any other
						// value does nothing.
						if("0".equals(userinfo.getIs_auto_sn())){
							// No order id yet means the order has not been placed, so it is
							// submitted. Otherwise the existing order is checked out by its id.
							if(StringUtils.isEmpty(snack_order_id)){
								submitSnackOrder(mOrderPutInfo.getSnack_serial(),"",mOrderPutInfo.getOrder_mark());
							} else {
								checkOutSnackOrder(snack_order_id);
							}
						} else if("1".equals(userinfo.getIs_auto_sn())){
							if(StringUtils.isEmpty(snack_order_id)){
								submitSnackOrder("", mOrderPutInfo.getSnack_seat_id(), mOrderPutInfo.getOrder_mark());
							} else {
								checkOutSnackOrder(snack_order_id);
							}
						}
					}
				} else {
					Toast.makeText(this, "请输入收款金额", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the event object release what it holds when the screen goes away.
		checkoutEvent.onDestory();
	}

    /**
     * Holds the unrounded total as a double, set each time getMonetary runs.
     */
    private double money = 0;

    /**
     * 求出总金额
     */
	public BigDecimal getMonetary() {
		// The lines' exact sum (MathUtil.getGoodsTotal), rounded half up to 2 places.
		BigDecimal total = MathUtil.getGoodsTotal(mGoodsOrderInfos);
		// Example: a sum of 12.345 stores 12.345 here and returns 12.35, the value shown and
		// compared against the amount received.
		money = total.doubleValue();
		return total.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * finish the activity
	 */

	public void finishActivity(){
        /** delete the temporary data **/
        db.delete(mOrderPutInfo);

		finish();
		// After finishing itself, this also closes any ElMen and snack checkout activities still
		// tracked by ActivityTack.
		Activity mElMenActivity = ActivityTack.getInstanse().getActivityByClass(ElMenActivity.class);
		Activity mSnackCheckOutActivity = ActivityTack.getInstanse().getActivityByClass(SnackCheckOutActivity.class);
		if(mElMenActivity != null){
			mElMenActivity.finish();
		}
		if(mSnackCheckOutActivity != null){
			mSnackCheckOutActivity.finish();
		}
	}

}
