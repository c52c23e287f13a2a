/*
 * Shows the goods already ordered at a seat, in one of two modes. If the launch intent carries an
 * ElmenData list, that list is shown read-only under the title "已点" with the bottom bar hidden.
 * Otherwise the screen is the current bill: it wires the checkout, add, remove and more buttons
 * and loads data from the server. The checkout detail request names the home_checkout_detail
 * event, whose handler renders the list and then requests the returned goods; the give_back_goods
 * handler then refills backOrderGoodsIds for the more dialog. mSeatInfo, built from the intent
 * extras, is the seat object passed to every screen or dialog opened here.
 */
package com.bellator.order.activity.home.el_men;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.checkout.CheckOutActivity;
import com.bellator.order.activity.home.remove_goods.RGoodListActivity;
import com.bellator.order.adapter.el_men.CheckAddAdapter;
import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.goods.BackGoodsBean;
import com.bellator.order.data.goods.OrderGoodsId;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.data.task.ElmenData;
import com.bellator.order.task.CommonTask;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.DialogPlusUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.RolePrivilegeUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 查加菜界面
 *
 */
public class CheckAddActivity extends BaseActivity {
    private String tag = "CheckAddActivity";
    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.lv_checkadd_list)
    ListView lv_checkadd_list;
    @InjectView(id = R.id.tv_goods_total)
    TextView tv_goods_total;
    @InjectView(id = R.id.tv_tablename)
    TextView tv_tablename;
    @InjectView(id = R.id.tv_empty_seat)
    TextView tv_empty_seat;
    @InjectView(id = R.id.tv_order_mark)
    TextView tv_order_mark;
    private String seat_name;
    private String order_mark;
    private String order_id;
    private String persons;
    private String room_name;
    private String seat_id;
    private CheckAddAdapter mCheckAddAdapter;

    @InjectView(id = R.id.empty_view)
    LinearLayout empty_view;

    @InjectView(id = R.id.rv_tablename)
    RelativeLayout rv_tablename;

    @InjectView(id = R.id.scroll_list)
    ScrollView scroll_list;

    @InjectView(id = R.id.liner_bottom)
    LinearLayout liner_bottom;

    @InjectView(id = R.id.line)
    View line;

    @InjectView(id = R.id.liner_checkout)
    LinearLayout liner_checkout;

    @InjectView(id = R.id.liner_add_goods)
    LinearLayout liner_add_goods;

    @InjectView(id = R.id.liner_remove_goods)
    LinearLayout liner_remove_goods;

    @InjectView(id = R.id.liner_more)
    LinearLayout liner_more;

    private CommonTask mCommonTask;
    private SeatInfo mSeatInfo;

    private ElmenData.DataBean data;
    private ElmenData mElmenData;

    /**
     * Holds the order goods ids and whole-number quantities from the latest give_back_goods reply.
     * The same list object is passed to the more dialog, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<OrderGoodsId> backOrderGoodsIds = new ArrayList<>();

    /**
     * 获取layout的id
     *
     * @return
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_check_add;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView runs on every resume, not once, so returning from checkout, adding or removing
        // goods fetches the bill again and re-attaches the click listeners.
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        seat_name = intent.getStringExtra("EXTRA_ORDER_SEATNAME");
        order_mark = intent.getStringExtra("EXTRA_ORDER_MARK");
        persons = intent.getStringExtra("EXTRA_ORDER_PERSONS");
        room_name = intent.getStringExtra("EXTRA_ORDER_ROOMNAME");
        seat_id = intent.getStringExtra("EXTRA_ORDER_SEATID");
        order_id = intent.getStringExtra("EXTRA_ORDER_ORDERID");
        mElmenData = (ElmenData) intent.getSerializableExtra("EXTRA_CHECKADD_LIST");

        mCommonTask = new CommonTask(this);
        // mSeatInfo starts from the intent's ids; showPageData later overwrites its seat and order
        // id with those from the loaded data.
        mSeatInfo = new SeatInfo();
        mSeatInfo.setSeatId(seat_id);
        mSeatInfo.setOrderId(order_id);

        SeatTypeInfo mSeatTypeInfo = new SeatTypeInfo();
        // The room name serves both as the seat type and as c_room_type.
        mSeatTypeInfo.setSeatType(room_name);
        mSeatInfo.setSeatTypeInfo(mSeatTypeInfo);
        mSeatInfo.setSeatName(seat_name);
        mSeatInfo.setC_room_type(room_name);
        mSeatInfo.setPersons(persons);
        mSeatInfo.setOrderMark(order_mark);
    }

    public void getCheckOutData(){
        // "home_checkout_detail" matches the event of handleCheckOutDetail, which renders the
        // reply and then calls getBackGoodsData.
        mCommonTask.getCheckOutDetail(seat_id,order_id,"one","home_checkout_detail",false);
    }

    public void getBackGoodsData(){
        // "give_back_goods" matches the event of handleGiveBackGoods, which rebuilds
        // backOrderGoodsIds.
        mCommonTask.getBackGiveGoodsData("give_back_goods","",false,"SUB",seat_id);
    }

    private void initView() {
        tv_tablename.setText(seat_name);
        tv_order_mark.setText("备注:" + (StringUtils.isEmpty(order_mark) ? "" : order_mark));
        // No list in the intent means live bill mode; a list means a read-only view with the
        // bottom actions hidden.
        if (mElmenData == null) {
            showNewPage();
        } else {//查加菜详情
            liner_bottom.setVisibility(View.GONE);
            title_text.setText("已点");
            LogUtil.d(tag, "旧首页");
            showPageData(mElmenData);
        }
    }

    private void showNewPage(){
        title_text.setText("当前账单");
        LogUtil.d(tag, "新首页");
        liner_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Admin accounts get a tip instead of any action, here and for add and remove;
                // other users need privilege "22" to open checkout.
                if (BooleanConfig.isAdmin(mContext)) {
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                } else {
                    if (!checkRolePrivilege("22")) {
                        ToastUtil.showToast(mContext, R.string.no_permission);
                    } else {
                        CheckOutActivity.toCheckOutActivity((Activity) mContext, mSeatInfo);
                    }
                }
            }
        });

        liner_add_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) {
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                }else{
                    ElMenActivity.toElMenActivity((Activity) mContext, mSeatInfo);
                }
            }
        });

        liner_remove_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) {
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                } else {
                    // Removing goods is allowed with either privilege "202" or "25".
                    if (!RolePrivilegeUtil.hasPrivilege(mContext, "202")
                            && !RolePrivilegeUtil.hasPrivilege(mContext, "25")) {
                        ToastUtil.showToast(mContext, R.string.no_permission);
                    } else {
                        RGoodListActivity.toRGoodListActivity((Activity) mContext, mSeatInfo);
                    }
                }
            }
        });

        liner_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // backOrderGoodsIds is still empty if the give_back_goods reply has not arrived
                // yet or had no goods.
                DialogPlusUtil.showCheckBillDialog(mContext, userinfo, mSeatInfo,backOrderGoodsIds);
            }
        });
        // Loading starts after the listeners are set, and only in this mode; the read-only mode
        // never calls the server.
        getCheckOutData();
    }

    private void showPageData(ElmenData mElmenData){
        List<ElmenData.DataBean> dataList = mElmenData.getData();
        if (!CollectionUtils.isEmpty(dataList)) {
            // Only the first DataBean is used. Its seat and order ids replace those in mSeatInfo,
            // so the screens opened later act on the order the server returned.
            data = dataList.get(0);
            mSeatInfo.setSeatId(data.getSeat_id());
            mSeatInfo.setOrderId(data.getOrder_id());
            List<ElmenData.DataBean.OrderGoodsBean> mOrderGoodsBeans = data.getOrder_goods();

            if (!CollectionUtils.isEmpty(mOrderGoodsBeans)) {
                hideEmptyView();
                tv_goods_total.setText("总计:" + getTotalNum(mOrderGoodsBeans) + "份");
                // A new adapter is built on each render, and a render follows every resume,
                // instead of updating the old adapter.
                mCheckAddAdapter = new CheckAddAdapter(this);
                mCheckAddAdapter.setOrder_id(data.getOrder_id());
                mCheckAddAdapter.setmOrderGoodsBeans(mOrderGoodsBeans);
                lv_checkadd_list.setAdapter(mCheckAddAdapter);
            } else {
                // Goods missing or empty: show the empty view with the seat name and hide the
                // header, divider and scrolling list.
                showEmptyView();
            }

        } else {
            showEmptyView();
        }
    }


    private void showEmptyView() {
        tv_empty_seat.setText(seat_name);
        empty_view.setVisibility(View.VISIBLE);
        rv_tablename.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        scroll_list.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        empty_view.setVisibility(View.GONE);
        rv_tablename.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        scroll_list.setVisibility(View.VISIBLE);
    }

    private int getTotalNum(List<ElmenData.DataBean.OrderGoodsBean> mOrderGoodsBeans) {
        int totalNum = 0;
        for (ElmenData.DataBean.OrderGoodsBean mOrderGoodsBean : mOrderGoodsBeans) {
            // Each quantity is cast to int before adding, so quantities 2 and 3 give 总计:5份; a
            // fractional value would be truncated by the cast.
            int goodNum = (int) mOrderGoodsBean.getCOrderGood().getGoods_num();
            totalNum += goodNum;
        }
        return totalNum;
    }

    @OnEvent(name = "revise_weight", onBefore = false, ui = true)
    public void handleReviseWeightEvent(String result) {
        // Only redraws the current rows; no data is reloaded.
        LogUtil.e(tag, "handleReviseWeightEvent:" + result);
        // 重量信息变化后刷新列表
        mCheckAddAdapter.notifyDataSetChanged();
    }

    @OnEvent(name = "home_checkout_detail", onBefore = false, ui = true)
    public void handleCheckOutDetail(String result){
        LogUtil.d(tag, "handleCheckOutDetail:" + result);
        // The loading indicator is dismissed before parsing, so it closes even when the reply has
        // no goods.
        mProgressLoading.dismiss();
        ElmenData mElmenData = FastJsonUtil.model(result, ElmenData.class);
        showPageData(mElmenData);
        getBackGoodsData();
    }

    @OnEvent(name = "check_push_goods", onBefore = false, ui = true)
    public void handlePushGoods(String result) {
        LogUtil.d(tag, "handlePushGoods:" + result);
        BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
        ToastUtil.showToast(mContext, bean.getMsg());
        long current =  System.currentTimeMillis();
        // The time of the latest push is stored per user, under "push_goods_time" followed by the
        // master id.
        PreferenceUtils.setSettingLong(mContext, "push_goods_time" + userinfo.getMaster_id(), current );
    }

    @OnEvent(name = "give_back_goods", onBefore = false, ui = true)
    public void handleGiveBackGoods(String result) {
        LogUtil.d(tag,"handleGiveBackGoods:"+result);
        // Cleared first, so a reply with no goods leaves the list empty instead of holding the
        // goods from the previous load.
        backOrderGoodsIds.clear();
        BackGoodsBean mBackGoodsBean = FastJsonUtil.model(result,BackGoodsBean.class);
        List<BackGoodsBean.DataBean> mBackGoodsDatas  = mBackGoodsBean.getData();

        if (!CollectionUtils.isEmpty(mBackGoodsDatas)) {
            // Only the first data entry is read; a null order_goods list adds nothing.
            BackGoodsBean.DataBean data = mBackGoodsDatas.get(0);
            List<BackGoodsBean.DataBean.OrderGoodsBean> mOrderGoodsBeans = data.getOrder_goods();
            if (mOrderGoodsBeans != null) for(BackGoodsBean.DataBean.OrderGoodsBean bean : mOrderGoodsBeans){
                OrderGoodsId mOrderGoodsId = new OrderGoodsId();
                mOrderGoodsId.setId(bean.getCOrderGood().getId());
                mOrderGoodsId.setNum((int) bean.getCOrderGood().getGoods_num());
                backOrderGoodsIds.add(mOrderGoodsId);
            }
        }
    }
}
