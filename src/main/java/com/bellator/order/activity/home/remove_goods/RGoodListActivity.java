/*
 * Opens for the SeatInfo passed in the intent, sets up three lists and asks RGoodsListEvent for
 * that seat's orders. The sticky-header list holds the ordered goods; two GRGoodsAdapter
 * instances, built with types 0 and 1, hold removed and given goods and start empty. Results come
 * in through the public updateUI for a full reload and updateSpecialOrder for a single removed or
 * given item. The event is released in onDestroy.
 */
package com.bellator.order.activity.home.remove_goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.adapter.removegoods.GRGoodsAdapter;
import com.bellator.order.adapter.removegoods.RGoodsListAdapter;
import com.bellator.order.data.checkout.CheckOutGoodsInfo;
import com.bellator.order.data.checkout.CheckOutOrderInfo;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.event.removegoods.RGoodsListEvent;
import com.bellator.order.view.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 退菜/赠菜：上方为桌位已点菜品(可退、可赠)，下方为已退和已赠的菜品
 */
public class RGoodListActivity extends BaseActivity {

    @InjectView(id = R.id.tv_title_name)
    TextView tv_title_name;

    @InjectView(id = R.id.lv_rgoods)
    StickyListHeadersListView lv_rgoods;

    @InjectView(id = R.id.lv_sub_goods)
    ListView lv_sub_goods;

    @InjectView(id = R.id.lv_give_goods)
    ListView lv_give_goods;

    public SeatInfo seatInfo;
    public RGoodsListAdapter adapter;
    private GRGoodsAdapter subAdapter;
    private GRGoodsAdapter giveAdapter;
    private RGoodsListEvent rGevent;

    /**
     * The key "seatInfo" must match the one onCreate reads.
     */
    public static void toRGoodListActivity(Activity context, SeatInfo seatInfo) {
        Intent intent = new Intent(context, RGoodListActivity.class);
        intent.putExtra("seatInfo", seatInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remove_goods;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seatInfo = (SeatInfo) getIntent().getSerializableExtra("seatInfo");
        // Without the extra the title shows no seat name; the server seat number replaces it in
        // updateUI.
        tv_title_name.setText("退/赠菜 " + (seatInfo == null ? "" : seatInfo.getSeatName()));
        adapter = new RGoodsListAdapter(this);
        lv_rgoods.setAdapter(adapter);
        subAdapter = new GRGoodsAdapter(this, 0);
        // Both lower lists start with an empty list until results arrive.
        subAdapter.setData(new ArrayList<CheckOutGoodsInfo>());
        lv_sub_goods.setAdapter(subAdapter);
        giveAdapter = new GRGoodsAdapter(this, 1);
        giveAdapter.setData(new ArrayList<CheckOutGoodsInfo>());
        lv_give_goods.setAdapter(giveAdapter);
        rGevent = new RGoodsListEvent(this);
        // The order request is keyed by the seat id of the passed seat.
        rGevent.getOrderList(seatInfo.getSeatId());
    }

    public RGoodsListEvent getrGevent() {
        return rGevent;
    }

    /**
     * 订单菜品和已退(SUB)、已赠(GIVE)菜品都取到后刷新页面
     */
    public void updateUI(CheckOutOrderInfo orderInfo, List<CheckOutGoodsInfo> giveList, List<CheckOutGoodsInfo> subList) {
        // A null order leaves the title and order rows as they were, but the lower lists are still
        // reset.
        if (orderInfo != null) {
            tv_title_name.setText("退/赠菜 " + orderInfo.getSeat_no());
            if (orderInfo.getRgoodsList() != null) {
                adapter.setData(orderInfo.getRgoodsList());
            }
        }
        adapter.notifyDataSetChanged();
        // A null sub or give list becomes an empty list, so those rows are cleared, not kept.
        subAdapter.setData(subList == null ? new ArrayList<CheckOutGoodsInfo>() : subList);
        subAdapter.notifyDataSetChanged();
        giveAdapter.setData(giveList == null ? new ArrayList<CheckOutGoodsInfo>() : giveList);
        giveAdapter.notifyDataSetChanged();
    }

    /**
     * 退菜或赠菜成功后把该菜品加入下方对应列表
     */
    public void updateSpecialOrder(String type, CheckOutGoodsInfo info) {
        // Only the exact type "GIVE" goes to the given list; every other value, including "SUB" or
        // null, goes to the removed list.
        if ("GIVE".equals(type)) {
            giveAdapter.getData().add(info);
            giveAdapter.notifyDataSetChanged();
        } else {
            subAdapter.getData().add(info);
            subAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rGevent.onDestory();
    }
}
