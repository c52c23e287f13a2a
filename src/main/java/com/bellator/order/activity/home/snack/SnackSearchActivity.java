/*
 * Searches either seats (searchType 0) or goods (searchType 1, as SnackElMenActivity launches it)
 * from one text field. Each non-empty text change sends the query through SnackSearchEvent, which
 * reports back through setSeatListUI or setGoodsListUI; clearing the text empties the current
 * list. In goods mode, leaving by the done button sets the ElMenEvents add-order flag to true,
 * while both back paths set it to false.
 */
package com.bellator.order.activity.home.snack;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.adapter.snack.SnackSearchGoodsAdapter;
import com.bellator.order.adapter.snack.SnackSearchSeatAdapter;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.event.el_men.ElMenEvents;
import com.bellator.order.event.snack.SnackSearchEvent;

import java.util.ArrayList;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class SnackSearchActivity extends BaseActivity implements TextWatcher {

	private String active;
	@InjectView(id = R.id.edt_search)
	EditText edt_search;
	@InjectView(id = R.id.lv_search_seat)
	ListView lv_seat;
	@InjectView(id = R.id.tv_cancel)
	TextView tv_cancel;

	SnackSearchGoodsAdapter goodsAdapter;
	SnackSearchSeatAdapter seatAdapter;
	SnackSearchEvent searchEvent;
	public ArrayList<GoodsOrderInfo> orderList;

	/**
	 * 0 for seats, 1 for goods, read from the launching intent; any other value leaves both
	 * adapters unset.
	 */
	private int searchType = 0;

	@Override
	protected int getLayoutResId() {
		return R.layout.activtiy_search_seat;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * searchType must be read before the mode branch, which picks the hint, the adapter and the
	 * cancel button's label and colour.
	 */
	private void initView() {
		edt_search.addTextChangedListener(this);
		searchType = getIntent().getIntExtra("searchType", 0);
		searchEvent = new SnackSearchEvent(this);
		if (searchType == 0) {
			setActive(getIntent().getStringExtra("seat_active"));
			edt_search.setHint("输入桌位名称或编号开台");
			seatAdapter = new SnackSearchSeatAdapter(this);
			lv_seat.setAdapter(seatAdapter);
			tv_cancel.setTextColor(getResources().getColor(R.color.no23_gray));
			tv_cancel.setText("取消");
		} else if (searchType == 1) {
			edt_search.setHint("直接输入菜品编号或名称");
			goodsAdapter = new SnackSearchGoodsAdapter(this);
			lv_seat.setAdapter(goodsAdapter);
			tv_cancel.setTextColor(getResources().getColor(R.color.no7_white));
			tv_cancel.setText("完成");
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				if (searchType == 0) {
					finish();
				} else if (searchType == 1) {
					// In goods mode, focus moves to the list, and the flag is set and the screen
					// finished 50 ms later from a posted runnable rather than at once.
					lv_seat.requestFocus();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							ElMenEvents.setAddOrderList(true);
							finish();
						}
					}, 50);
				}
				break;
			// Clears the query and empties whichever adapter matches the mode, the same as
			// deleting the text by hand.
			case R.id.img_clear_edt:
				edt_search.setText("");
				if (searchType == 0) {
					if (seatAdapter.getData() != null) {
						seatAdapter.getData().clear();
						seatAdapter.notifyDataSetChanged();
					}
				} else if (searchType == 1) {
					if (goodsAdapter.getData() != null) {
						goodsAdapter.getData().clear();
						goodsAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Both outcomes pass the list to the adapter; msg is not shown.
	 */
	public void setSeatListUI(boolean isSuccess, String msg, ArrayList<SeatInfo> list) {
		if (isSuccess) {
			seatAdapter.setData(list);
		} else {
			seatAdapter.setData(list);
		}
	}

	public void setGoodsListUI(boolean isSuccess, String msg, ArrayList<GoodsInfo> list) {
		if (isSuccess) {
			goodsAdapter.setData(list);
		} else {
			goodsAdapter.setData(list);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A search request is sent on every keystroke while the field is non-empty.
		if (!TextUtils.isEmpty(s)) {
			if (searchType == 0) {
				new Bundle();
				searchEvent.searchSeatList(s.toString());
			} else if (searchType == 1) {
				searchEvent.searchGoodsList(this, s.toString());
			}
		} else {
			if (searchType == 0) {
				if (seatAdapter.getData() != null) {
					seatAdapter.getData().clear();
					seatAdapter.notifyDataSetChanged();
				}
			} else if (searchType == 1) {
				if (goodsAdapter.getData() != null) {
					goodsAdapter.getData().clear();
					goodsAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	@Override
	public void onBack(View v) {
		// Going back through the title bar sets the add-order flag to false in goods mode, the
		// opposite of the done button.
		if (searchType == 1) {
			ElMenEvents.setAddOrderList(false);
		}
		super.onBack(v);
	}

	@Override
	public void onBackPressed() {
		// The system back key takes the same path as onBack, so both ways out without the done
		// button set the flag to false.
		if (searchType == 1) {
			ElMenEvents.setAddOrderList(false);
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The search event is released before the base class tears the activity down.
		searchEvent.onDestory();
		super.onDestroy();
	}
}
