/*
 * Shows the goods on one seat's order and moves them to another occupied seat. onCreate reads the
 * seat, order and optional returned goods from the launch intent, then asks the TurnTableEvent for
 * the goods, which are shown through the adapter by setTurnGoodsList. The turn-all button fills
 * the shared Config.mOrderGoodsIds and starts the seat request. showOpenedSeats drops the current
 * seat and opens the picker, and showChangeSeatGoods confirms the move and submits it. Nothing in
 * this class calls its public methods, so they are driven from outside.
 */
package com.bellator.order.activity.home.turntable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.order.R;
import com.bellator.order.adapter.turntable.TurnGoodsAdapter;
import com.bellator.order.data.Config;
import com.bellator.order.data.goods.OrderGoodsId;
import com.bellator.order.data.goods.TurnGoods;
import com.bellator.order.data.seat.SeatActiveBean;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.event.turntable.TurnTableEvent;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 转台界面
 *
 * @ClassName TurnTableActivity
 */


public class TurnTableActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Source seat of the move. showOpenedSeats also uses it to remove this seat from the list of
     * targets.
     */
    private String seat_id;//作为源转台id
    private String seat_name; //转台名称,备注
    private String order_mark;
    private String order_id;
    @InjectView(id = R.id.tv_table_turnall)
    TextView tv_table_turnall;// 全部转台按钮
    @InjectView(id = R.id.title_text)
    TextView title_text; // 标题
    @InjectView(id = R.id.tv_button_right)
    TextView tv_button_right;// 编辑按钮
    @InjectView(id = R.id.tv_tablename)
    TextView tv_tablename;// 桌台名称
    @InjectView(id = R.id.rv_tablename)
    RelativeLayout rv_tablename;// 转台名称根布局
    @InjectView(id = R.id.lv_turngoods_list)
    ListView lv_turngoods_list; // listview列表
    @InjectView(id = R.id.tv_order_mark)
    TextView tv_order_mark; // 订单备注

    @InjectView(id = R.id.empty_view)
    LinearLayout empty_view;

    @InjectView(id = R.id.tv_empty_seat)
    TextView tv_empty_seat;// 当前桌台

    private Dialog seatDialog;

    private TurnTableEvent mTurnTableEvent;

    private TurnGoodsAdapter adapter; // 待转台菜品adapter
    /**
     * Null when the two-argument launcher was used. When present, it is appended to
     * Config.mOrderGoodsIds on turn-all.
     */
    private List<OrderGoodsId> mOrderGoodsIdsBack; // 返回的OrderGoodIds

    private String tag = "TurnTableActivity";

    /**
     * The caller gets request code 32 in onActivityResult. The seat-name extra joins the room type
     * and the seat name into one string.
     */
    public static void toTurnTableActivity(Activity context, SeatInfo seatInfo) {
        context.startActivityForResult(new Intent(context, TurnTableActivity.class)
                        .putExtra("EXTRA_SEAT_ID", seatInfo.getSeatId())
                        .putExtra("EXTRA_ORDER_ID", seatInfo.getOrderId())
                        .putExtra("EXTRA_ORDER_SEATNAME", seatInfo.getC_room_type() + seatInfo.getSeatName())
                        .putExtra("EXTRA_ORDER_MARK", seatInfo.getOrderMark())
                , 32
        );
    }

    /**
     * Same as the other launcher, plus the returned goods. onCreate reads them back with
     * getSerializableExtra.
     */
    public static void toTurnTableActivity(Activity context, SeatInfo seatInfo, ArrayList<OrderGoodsId> backOrderGoodsIds) {
        context.startActivityForResult(new Intent(context, TurnTableActivity.class)
                        .putExtra("EXTRA_SEAT_ID", seatInfo.getSeatId())
                        .putExtra("EXTRA_ORDER_ID", seatInfo.getOrderId())
                        .putExtra("EXTRA_ORDER_SEATNAME", seatInfo.getC_room_type() + seatInfo.getSeatName())
                        .putExtra("EXTRA_ORDER_MARK", seatInfo.getOrderMark())
                        .putExtra("EXTRA_BACK_GOODS", backOrderGoodsIds)
                , 32
        );
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_turn_table;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTurnTableEvent = new TurnTableEvent(this);
        seat_id = getIntent().getStringExtra("EXTRA_SEAT_ID");
        order_id = getIntent().getStringExtra("EXTRA_ORDER_ID");
        seat_name = getIntent().getStringExtra("EXTRA_ORDER_SEATNAME");
        order_mark = getIntent().getStringExtra("EXTRA_ORDER_MARK");
        // Unchecked cast. The value is null when the intent has no EXTRA_BACK_GOODS.
        mOrderGoodsIdsBack = (List<OrderGoodsId>) getIntent().getSerializableExtra("EXTRA_BACK_GOODS");
        title_text.setText(R.string.title_zhuantai);
        tv_button_right.setText(R.string.text_edit);
        tv_tablename.setText(seat_name);
        // A null mark shows the label alone, never the text "null".
        tv_order_mark.setText("备注:" + (order_mark == null ? "" : order_mark));
        adapter = new TurnGoodsAdapter(this);
        tv_table_turnall.setOnClickListener(this);
        tv_button_right.setOnClickListener(this);
        lv_turngoods_list.setAdapter(adapter);
        // The TurnTableEvent and the adapter are set up above, so both exist before the goods load
        // starts.
        mTurnTableEvent.getTurnTableGoods(seat_id, order_id);
    }

    /**
     * 通过map获取第一个键值对
     *
     * @param map Map 键值对集合
     * @return V 某一个val对象
     */
    public static <K, V> V getFirstOrNull(Map<K, V> map) {
        // Returns the first non-null value in the map's iteration order. An empty map, or one
        // whose values are all null, gives null; for example, {a=null, b=X} gives X.
        V obj = null;
        for (Map.Entry<K, V> entry : map.entrySet()) {
            obj = entry.getValue();
            if (obj != null)
                break;
        }
        return obj;
    }

    /**
     * 转台,提交服务器修改订单
     */
    public void showChangeSeatGoods() {
        // The inner map is read as room to seat, and only its first key and first value are used
        // as the target.
        HashMap<SeatActiveBean.DataBean.SeatListBean.CRoomBean, SeatActiveBean.DataBean.SeatListBean.CSeatBean> firstMap = getFirstOrNull(Config.allCSeatBean);


        final SeatActiveBean.DataBean.SeatListBean.CRoomBean mCRoomBean = firstMap.keySet().iterator().next();
        final SeatActiveBean.DataBean.SeatListBean.CSeatBean mCSeatBean = firstMap.values().iterator().next();
        // The goods list is serialized here, before the dialog, so the request body is fixed at
        // this moment.
        final String order_goods_id = FastJsonUtil.toJsonString(Config.mOrderGoodsIds);
        LogUtil.e(tag, "order_goods_id:" + order_goods_id);
        // Cleared before the dialog so the next pick starts from an empty map. The room and seat
        // it held are already kept in the final locals above.
        Config.allCSeatBean.clear();
        AlertView sureAlertView = new AlertView("提示",
                "确认将【" + seat_name + "】菜品转至【" + mCRoomBean.getName() + mCSeatBean.getNo() + "】？",
                "取消",
                new String[]{"确定"},
                null,
                mContext,
                AlertView.Style.Alert,
                new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the only entry of the others array, 确定. Cancelling sends no
                // request.
                if (position == 0) {
                    mTurnTableEvent.changeTurnTableGoods(seat_id, mCSeatBean.getId(), order_goods_id);
                }
            }
        }).setCancelable(true);
        sureAlertView.show();

    }

    /**
     * 显示TurnDialogFragment
     *
     * @param mSeatListBeansShow
     */
    private void showSeatGridView(List<SeatActiveBean.DataBean.SeatListBean> mSeatListBeansShow) {
        TurnDialogFragment mTurnDialogFragment = new TurnDialogFragment();
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list at runtime; showOpenedSeats passes an ArrayList.
        bundle.putSerializable("seat_list", (Serializable) mSeatListBeansShow);
        mTurnDialogFragment.setArguments(bundle);
        mTurnDialogFragment.show(getSupportFragmentManager(), "fragment_bottom_dialog");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button_right:  // 编辑按钮

                // The adapter's edit flag is the only toggle state. Each tap flips it and swaps
                // the button label and the turn-all button's visibility.
                if (adapter.isShowEditLayout()) { // 编辑:显示全部转台按钮
                    tv_table_turnall.setVisibility(View.VISIBLE);
                    tv_button_right.setText("编辑");
                    adapter.setShowEditLayout(false);
                } else { // 完成:不显示全部转台按钮
                    tv_table_turnall.setVisibility(View.GONE);
                    tv_button_right.setText("完成");
                    adapter.setShowEditLayout(true);
                }
                // Redraws the rows so they follow the new edit state.
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_table_turnall: // 全部转台
                // 创建一个数据,用于保存 goods_id,num
                Config.mOrderGoodsIds.clear();// 需要首先清空一次,
                List<TurnGoods.DataBean.GoodsBean> mGoodsBeans = adapter.getMmTurnGoodsList();
                List<OrderGoodsId> mOrderGoodsIds = new ArrayList<>();
                // Adds one OrderGoodsId per item in the adapter, so every listed item moves at its
                // current quantity. The int cast narrows that quantity.
                for (TurnGoods.DataBean.GoodsBean mGoodsBean : mGoodsBeans) {
                    OrderGoodsId mOrderGoodsId = new OrderGoodsId();
                    mOrderGoodsId.setId(mGoodsBean.getId());
                    mOrderGoodsId.setNum((int) mGoodsBean.getNumber());
                    mOrderGoodsIds.add(mOrderGoodsId);
                }
                Config.mOrderGoodsIds.addAll(mOrderGoodsIds);
                // 返回的OrderGoodIds
                if (!CollectionUtils.isEmpty(mOrderGoodsIdsBack)) {
                    // The returned goods go after the listed items, and ids that match are not
                    // merged.
                    Config.mOrderGoodsIds.addAll(mOrderGoodsIdsBack);
                }
                // Config.mOrderGoodsIds now holds the goods that showChangeSeatGoods later
                // serializes.
                mTurnTableEvent.getSeatsByActive("2");
                break;
            default:
                break;
        }

    }


    /**
     * 数据加载完成,设置data,以及显示
     *
     * @param mTurnGoods
     */
    public void setTurnGoodsList(TurnGoods mTurnGoods) {
        TurnGoods.DataBean data = mTurnGoods.getData();
        // A null data block leaves the views and the adapter as they were.
        if (data != null) {
            List<TurnGoods.DataBean.GoodsBean> mGoodsBeans = data.getGoods();
            // A null or empty goods list hides the header, the mark and the edit button, and shows
            // the empty view with the seat name.
            if (CollectionUtils.isEmpty(mGoodsBeans)) {
                rv_tablename.setVisibility(View.GONE);
                tv_order_mark.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
                tv_button_right.setVisibility(View.GONE);
                tv_empty_seat.setText(seat_name);
            } else {
                for (TurnGoods.DataBean.GoodsBean mGoodsBean : mGoodsBeans) {
                    // Records each item's current quantity as its max_number.
                    mGoodsBean.setMax_number((int) mGoodsBean.getNumber());
                }
                tv_order_mark.setVisibility(View.VISIBLE);
                tv_button_right.setVisibility(View.VISIBLE);
                rv_tablename.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);
            }
            // The adapter gets the list even when it is empty, so rows from an earlier load are
            // replaced.
            adapter.setMmTurnGoodsList(mGoodsBeans);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置开台的列表,并弹出dialog,需要移除当前座位
     *
     * @param activeBean
     */
    public void showOpenedSeats(SeatActiveBean activeBean) {
        // Collects the room groups to offer as targets; the current seat is taken out of them.
        List<SeatActiveBean.DataBean.SeatListBean> mSeatListBeansShow = new ArrayList<>();
        SeatActiveBean.DataBean data = activeBean.getData();
        if (data != null) {
            List<SeatActiveBean.DataBean.SeatListBean> mSeatListBeans = data.getSeat_list();
            LogUtil.d(tag, "mSeatListBeans:" + mSeatListBeans.size());
            for (SeatActiveBean.DataBean.SeatListBean mSeatListBean : mSeatListBeans) {
                SeatActiveBean.DataBean.SeatListBean.CRoomBean mCRoomBean = mSeatListBean.getCRoom();
                List<SeatActiveBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans = mSeatListBean.getCSeat();

                // 移除当前座位,
                if (!CollectionUtils.isEmpty(mCSeatBeans)) {
                    Iterator<SeatActiveBean.DataBean.SeatListBean.CSeatBean> it = mCSeatBeans.iterator();

                    while (it.hasNext()) {
                        SeatActiveBean.DataBean.SeatListBean.CSeatBean mCSeatBean = it.next();

                        // The ids are compared ignoring case. The iterator's remove changes the
                        // lists inside activeBean in place and avoids a
                        // ConcurrentModificationException.
                        if (seat_id.equalsIgnoreCase(mCSeatBean.getId())) {

                            it.remove();
                        }

                    }

                    mSeatListBeansShow.add(mSeatListBean);
                }
            }
            LogUtil.d(tag, "mSeatListBeansShow:" + mSeatListBeansShow.size());
            showSeatGridView(mSeatListBeansShow);
        } else {
            // With no data block, no picker opens and only a toast is shown.
            ToastUtil.showToast(this, R.string.data_null);
        }


    }


    /**
     * Reloads the goods for the same seat and order.
     */
    public void refreashData() {
        mTurnTableEvent.getTurnTableGoods(seat_id, order_id);
    }

}
