/*
 * Searches, as the user types, for seats to open, for goods to add to an order, or for check-out
 * orders, picked by the "searchType" intent extra. initView builds only the adapter the chosen
 * type needs, and every later branch tests searchType again so it touches only that adapter. Each
 * text change either starts a request through the SearchEvent built in initView or, when the text
 * is emptied, clears the shown results. For goods, requests are held back until typing pauses,
 * using a Runnable posted on the inherited handler. The cancel button and the back actions set
 * ElMenEvents' add-order flag to true or false before the screen closes.
 */
package com.bellator.order.activity.home.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.adapter.el_men.SearchGoodsAdapter;
import com.bellator.order.adapter.open_seat.SearchSeatAdapter;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.event.el_men.ElMenEvents;
import com.bellator.order.event.search.SearchEvent;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class SearchActivity extends BaseActivity implements TextWatcher {
    private String tag = "SearchActivity";
    @InjectView(id = R.id.tv_cancel)
    TextView tv_cancel;
    @InjectView(id = R.id.lv_search_seat)
    ListView lv_seat;
    @InjectView(id = R.id.edt_search)
    EditText edt_search;
    public SearchEvent searchEvent;
    SearchSeatAdapter seatAdapter;
    SearchGoodsAdapter goodsAdapter;
    public List<GoodsOrderInfo> orderList;
    private String active;

    //延时查询的函数
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            LogUtil.d(tag, "searchGoodsList:" + edt_search.getText().toString());
            // The text is read when the Runnable runs, not when it was posted, so a post still
            // queued after the box was cleared finds it empty and sends no request.
            if (!StringUtils.isEmpty(edt_search.getText().toString())) {
                searchEvent.searchGoodsList(SearchActivity.this, edt_search.getText().toString());
            }
        }

    };
    private int searchType = 0;//0 查询桌位 ,1 查询商品列表 ,2 查询结账订单列表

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
     * Must run after super.onCreate, because the injected views are used here.
     */
    private void initView() {
        edt_search.addTextChangedListener(this);
        searchType = getIntent().getIntExtra("searchType", 0);
        searchEvent = new SearchEvent(this);
        // With a searchType other than 0, 1 or 2 no adapter is built and the list stays empty.
        if (searchType == 0) {
            setActive(getIntent().getStringExtra("seat_active"));
            edt_search.setHint("输入桌位名称或编号开台");
            seatAdapter = new SearchSeatAdapter(this);
            lv_seat.setAdapter(seatAdapter);
            tv_cancel.setTextColor(getResources().getColor(R.color.no23_gray));
            tv_cancel.setText("取消");
        } else if (searchType == 1) {
            edt_search.setHint("直接输入菜品编号或名称");
            goodsAdapter = new SearchGoodsAdapter(this);
            lv_seat.setAdapter(goodsAdapter);
            tv_cancel.setTextColor(getResources().getColor(R.color.no7_white));
            tv_cancel.setText("完成");
        } else if (searchType == 2) {
            edt_search.setHint("请输入桌位名称或编号");
            seatAdapter = new SearchSeatAdapter(this);
            lv_seat.setAdapter(seatAdapter);
            tv_cancel.setTextColor(getResources().getColor(R.color.no23_gray));
            tv_cancel.setText("取消");
        }

    }

    /**
     * Cancel for seat and check-out searches only closes the screen, hiding the keyboard first;
     * for goods it sets the add-order flag to true before closing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (searchType == 0 || searchType == 2) {
                    CommonUtils.hideKeyboard((Activity) mContext);
                    finish();
                } else if (searchType == 1) {
                    // Focus moves to the list before finishing so that the search box loses focus.
                    lv_seat.requestFocus();
                    ElMenEvents.setAddOrderList(true);
                    finish();
                }
                break;
            case R.id.img_clear_edt:
                // Clearing the box also empties the list below, so no stale results stay on
                // screen.
                edt_search.setText("");
                if (searchType == 0 || searchType == 2) {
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
     * Assumes searchType 1, since the goods adapter exists only then.
     */
    public void updateSearchUI() {
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * On failure the list is emptied and the message shown, so an old result never stays under a
     * new query.
     */
    public void setSeatListUI(boolean isSuccess, String msg, List<SeatInfo> list) {
        if (isSuccess) {
            seatAdapter.setData(list);
        } else {
            seatAdapter.clearData();
            Toast.makeText(SearchActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The adapter receives the given list on either outcome.
     */
    public void setGoodsListUI(boolean isSuccess, String msg, List<GoodsInfo> list) {
        if (isSuccess) {
            goodsAdapter.setData(list);
        } else {
            goodsAdapter.setData(list);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * Seat and check-out searches go out at once on each change; goods searches wait. For example,
     * typing "a" then "ab" within one second removes the first post, so one request for "ab" is
     * sent one second after the last key.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (!TextUtils.isEmpty(s)) {
            if (searchType == 0) {
                try {
                    searchEvent.searchSeatList(s.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (searchType == 1) {
                // Removing the earlier post before adding a new one keeps at most one delayed
                // goods search pending.
                if (delayRun != null) {
                    handler.removeCallbacks(delayRun);
                }
                handler.postDelayed(delayRun, 1000);
            } else if (searchType == 2) {
                searchEvent.searchCheckOrderList(s.toString());
            }

        } else {
            // Empty text clears only the adapter that matches searchType, since the other is null.
            if (searchType == 0 || searchType == 2) {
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

    /**
     * Holds the "seat_active" extra, which is read only for seat searches.
     */
    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * Leaving by back for a goods search sets the add-order flag to false, the opposite of the
     * cancel button.
     */
    @Override
    public void onBack(View v) {
        if (searchType == 1) {
            ElMenEvents.setAddOrderList(false);
        }
        super.onBack(v);
    }

    @Override
    public void onBackPressed() {
        if (searchType == 1) {
            ElMenEvents.setAddOrderList(false);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The pending delayed search is removed so it cannot run after the activity is destroyed.
        searchEvent.onDestory();
        super.onDestroy();
        handler.removeCallbacks(delayRun);
    }
}
