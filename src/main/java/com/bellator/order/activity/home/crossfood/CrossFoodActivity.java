/*
 * Shows one seat's order goods for crossing off (划菜). toCrossFoodActivity puts the seat and order
 * ids, a display name and the order remark into the launch intent, and onCreate reads them back.
 * onCreate then binds a CrossFoodAdapter that also holds the order id, and asks TurnTableEvent for
 * the seat's goods. setCrossGoodsList renders a TurnGoods result and switches between the list
 * header and an empty view. refreshCrossList and handleUpdateCheckWeight send the same goods
 * request again with the stored ids.
 */
package com.bellator.order.activity.home.crossfood;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.adapter.turntable.CrossFoodAdapter;
import com.bellator.order.data.goods.TurnGoods;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.event.turntable.TurnTableEvent;
import com.bellator.order.util.CollectionUtils;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 划菜界面
 */
public class CrossFoodActivity extends BaseActivity{

    private String tag = "CrossFoodActivity";
    @InjectView(id = R.id.title_text)
    TextView title_text;

    @InjectView(id = R.id.tv_button_right)
    TextView tv_button_right;

    @InjectView(id = R.id.lv_cross_list)
    ListView lv_cross_list;

    @InjectView(id = R.id.tv_tablename)
    TextView tv_tablename;

    @InjectView(id = R.id.tv_order_mark)
    TextView tv_order_mark;

    @InjectView(id = R.id.tv_goods_total)
    TextView tv_goods_total;

    @InjectView(id = R.id.rv_tablename)
    RelativeLayout rv_tablename;

    @InjectView(id = R.id.empty_view)
    LinearLayout empty_view;

    @InjectView(id = R.id.tv_empty_seat)
    TextView tv_empty_seat;

    private CrossFoodAdapter adapter;
    private String seat_id;
    private String order_id;
    private String seat_name;
    private String order_mark;

    private TurnTableEvent mTurnTableEvent;

    /**
     * 跳转CrossFoodActivity
     * @param context
     * @param seatInfo
     */
    public static void toCrossFoodActivity(Activity context ,SeatInfo seatInfo){
        // Started for a result with request code 31; the shown name is the room type followed by
        // the seat name.
        context.startActivityForResult(new Intent(context, CrossFoodActivity.class)
                .putExtra("EXTRA_SEAT_ID",seatInfo.getSeatId())
                .putExtra("EXTRA_ORDER_ID",seatInfo.getOrderId())
                .putExtra("EXTRA_ORDER_SEATNAME",seatInfo.getC_room_type()+seatInfo.getSeatName())
                .putExtra("EXTRA_ORDER_MARK",seatInfo.getOrderMark()),31);
    }

    /**
     * 获取layout的id
     *
     * @return
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cross_food;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTurnTableEvent = new TurnTableEvent(this);
        seat_id = getIntent().getStringExtra("EXTRA_SEAT_ID");
        order_id = getIntent().getStringExtra("EXTRA_ORDER_ID");
        seat_name = getIntent().getStringExtra("EXTRA_ORDER_SEATNAME");
        order_mark = getIntent().getStringExtra("EXTRA_ORDER_MARK");
        title_text.setText("划菜");
        tv_tablename.setText(seat_name);
        // A missing remark still shows the "备注:" label, with nothing after it.
        tv_order_mark.setText("备注:"+(order_mark == null ? "" : order_mark));
        adapter = new CrossFoodAdapter(this);
        adapter.setOrder_id(order_id);
        lv_cross_list.setAdapter(adapter);
        mTurnTableEvent.getTurnTableGoods(seat_id,order_id);
    }

    /**
     * 设置划菜数据
     * @param mTurnGoods
     */
    public void setCrossGoodsList(TurnGoods mTurnGoods){
        TurnGoods.DataBean data = mTurnGoods.getData();
        // When the response has no data object, nothing is touched, so the list, total and
        // visibility from the previous load stay on screen.
        if (data != null) {
            List<TurnGoods.DataBean.GoodsBean> mGoodsBeans = data.getGoods();
            // The total counts list entries, not quantities: three goods entries show 总计:3份
            // whatever each entry's amount is, and a null list shows 0.
            tv_goods_total.setText("总计:"+(mGoodsBeans == null ? 0 : mGoodsBeans.size())+"份");
            adapter.setmCrossGoodsList(mGoodsBeans);
            adapter.notifyDataSetChanged();
            // An empty or null list hides the table header and remark and shows the empty view
            // labelled with the seat name. A non-empty list does the reverse, so a list that fills
            // again after being empty restores the header.
            if (CollectionUtils.isEmpty(mGoodsBeans)) {
                rv_tablename.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
                tv_empty_seat.setText(seat_name);
                tv_order_mark.setVisibility(View.GONE);
            }else{
                tv_order_mark.setVisibility(View.VISIBLE);
                rv_tablename.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);
            }
        }

    }

    public void refreshCrossList(){
        mTurnTableEvent.getTurnTableGoods(seat_id,order_id);
    }

    public void handleUpdateCheckWeight(String result){
        // The result string is not read; any weight update reloads the whole goods list for the
        // same seat and order.
        mTurnTableEvent.getTurnTableGoods(seat_id,order_id);
    }
}
