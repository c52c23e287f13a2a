/*
 * Shows a two-pane seat picker for order review, with a left list of seat groups and a right
 * sticky-header list of every seat, kept in step so tapping a group scrolls the seats and
 * scrolling the seats moves the group highlight. On each resume, if the network is available, the
 * data is reloaded either on the LAN through an AsyncTask or by sending a message tagged with a
 * task id whose reply arrives as an event. Both paths end in handleOrderCheckList, which fills the
 * group list and flattens the groups into one seat list. Tapping a seat that has an order, or
 * picking a seat from the search screen, opens the review detail screen for that order.
 */
package com.bellator.order.activity.home.ordercheck;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.R;
import com.bellator.order.activity.home.search.SearchActivity;
import com.bellator.order.adapter.ordercheck.OrderSeatAdapter;
import com.bellator.order.adapter.ordercheck.SeatTypeAdapter;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.ordercheck.OrderCheckListBean;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.listener.OnStickyHeaderChangedListener;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;
import com.bellator.order.view.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

/**
 * Describe：审核入口--桌位页面
 */
public class OrderCheckSeatActivity extends BaseActivity {

    private String TAG=OrderCheckSeatActivity.class.getSimpleName();
    @InjectView(id = R.id.lv_seat_type)
    ListView lv_seat_type;
    @InjectView(id = R.id.ll_seat_content)
    StickyListHeadersListView stickyList;
    private SeatTypeAdapter seatTypeAdapter;
    private OrderSeatAdapter mOrderSeatAdapter;
    private List<OrderCheckListBean.DataBean.SeatListBean> mSeatListBeans;
    @InjectView(id = R.id.ll_seat_select)
    LinearLayout ll_seat_select;
    @InjectView(id = R.id.tv_no_data)
    TextView tv_no_data;
    /**
     * Set only by taps on the left list; the sticky-header listener moves the left highlight only
     * to sections at or after it, so after tapping group 3, headers for groups 0 to 2 no longer
     * change the highlight.
     */
    private int clickPositon;	//点击左边listView

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ordercheck_seatlist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the detail screen opened with request
        // code 20, so the seat list is fetched again each time.
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Search的返回
        if (2 == requestCode && resultCode == 2) {
            SeatInfo	  mSeatInfo		  = (SeatInfo) data.getSerializableExtra("seatInfo");
            startActivityForResult(new Intent(mContext, OrderCheckDetailActivity.class).putExtra("EXTRA_SHENHE_ORDERID", mSeatInfo.getOrderId()), 20);
        }
    }

    private void initView() {
        // Single choice mode lets each setItemChecked call move the one highlighted group.
        lv_seat_type.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        seatTypeAdapter= new SeatTypeAdapter(this,lv_seat_type);
        lv_seat_type.setAdapter(seatTypeAdapter);

        mOrderSeatAdapter=new OrderSeatAdapter(this);
        stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's flattened seat list; seats whose order is
                // null are ignored.
                OrderCheckListBean.DataBean.SeatListBean.CSeatBean mCSeatBean=(OrderCheckListBean.DataBean.SeatListBean.CSeatBean)mOrderSeatAdapter.getItem(position);
                if (null!=mCSeatBean.getCOrder()){
                    //进入审核详情
                    startActivityForResult(new Intent(mContext, OrderCheckDetailActivity.class).putExtra("EXTRA_SHENHE_ORDERID", mCSeatBean.getCOrder().getId()), 20);
                }
            }
        });
        stickyList.setAreHeadersSticky(true);

        stickyList.setOnStickyHeaderChangedListener(new OnStickyHeaderChangedListener() {//滑动列表的时候，分组头部变化时的监听
            @Override
            public void onStickyHeaderChanged(View stickyHeader, View header, int itemPosition, long headerId) {
                // Converts the position of the seat under the current sticky header into its group
                // index, which is also the row index in the left list.
                int postion=	mOrderSeatAdapter.getSectionForPosition(itemPosition);
                if (clickPositon <= postion) {
                    lv_seat_type.setItemChecked(postion, true);
                    seatTypeAdapter.notifyDataSetChanged();
                }
            }
        });
        stickyList.setAdapter(mOrderSeatAdapter);
        lv_seat_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {//左侧桌位分组
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                LogUtil.d(TAG,"onItemClick:"+position);
                clickPositon = position;
                lv_seat_type.setItemChecked(position, true);
                seatTypeAdapter.notifyDataSetChanged();
                // Jumps the right list to the first seat of the tapped group, using the adapter's
                // section-to-position mapping.
                stickyList.setSelection(mOrderSeatAdapter.getPositionForSection(position));   //列表滑动到对应组
            }
        });
    }

    private void initData() {
        getCheckOrderListReal();
    }

    /*
       *网络可用时请求订单审核桌位列表
    */
    private void getCheckOrderListReal() {
        // Without a network only a toast is shown and both lists keep their previous contents.
        if (!NetworkUtils.isNetworkAvailable()) {//没网状态
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            if (BooleanConfig.IS_LAN){
                //局域网
                getCheckOrderListLan();
            }else {
                //外网
                getCheckOrderListOut();
            }

        }
    }


    /*
     *局域网
     *获取订单审核桌位列表
    */
    private void getCheckOrderListLan() {
        // The task shows a loading dialog, fetches on a background thread and hands the text to
        // handleOrderCheckList on the UI thread.
        new OrderCheckTask().execute();
    }
    /*
     *局域网
     *订单审核异步时需要用到
     */
    class OrderCheckTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Blocking HTTP call made off the UI thread, keyed by the current user's master id.
            return OkHttpUtilUsage.getOrderCheckList(userinfo.getMaster_id(), "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(TAG,"OrderCheckTask:"+result);
            // Skips the dialog and views if the activity has finished meanwhile; an empty result
            // leaves both lists unchanged.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                if (!StringUtils.isEmpty(result)) {
                    handleOrderCheckList(result);
                }
            }
        }
    }


    /*
     *处理订单审核桌位列表
    */
    private void handleOrderCheckList(String result) {
        // Guard repeated here because the outer-network event path also calls this method.
        if(isFinishing()){
            return;
        }
        OrderCheckListBean mOrderCheckListBean = FastJsonUtil.model(result, OrderCheckListBean.class);
        List<OrderCheckListBean.DataBean.SeatListBean> seatLists = mOrderCheckListBean.getData().getSeat_list();
        // In fast-food mode the parsed data is not shown at all.
        if (!BooleanConfig.isFastFood(this)){
            seatTypeAdapter.setmSeatListBeans(seatLists);
            seatTypeAdapter.notifyDataSetChanged();
            if (seatTypeAdapter.getCount()!=0){
                // Highlights the first group after every reload, so a previous selection is not
                // kept.
                lv_seat_type.setItemChecked(0,true);
            }
            List<OrderCheckListBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans=initOrderSeatData(seatLists);
            // With no seats the whole picker is hidden and the no-data text shown, although the
            // group list above has already been updated.
            if (CollectionUtils.isEmpty(mCSeatBeans)){//判断列表集合是否为空
                ll_seat_select.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
            }else {
                ll_seat_select.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
                mOrderSeatAdapter.setData(mCSeatBeans);
                mOrderSeatAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Flattens groups into one list in group order and writes each group's name into its seats,
     * changing the beans in place. Example: group A with 2 seats and group B with 3 give 5 seats,
     * the first two named A; a null or empty group list, or a group with no seats, adds nothing.
     */
    private List<OrderCheckListBean.DataBean.SeatListBean.CSeatBean> initOrderSeatData(List<OrderCheckListBean.DataBean.SeatListBean> mSeatListBeans){
        List<OrderCheckListBean.DataBean.SeatListBean.CSeatBean> mCSeatBeanAll = new ArrayList<>();
        if (!CollectionUtils.isEmpty(mSeatListBeans)) {
            //所有类型CSeat集合
            for (OrderCheckListBean.DataBean.SeatListBean mSeatListBean : mSeatListBeans) {
                //桌位类型信息
                OrderCheckListBean.DataBean.SeatListBean.CRoomBean mCRoomBean = mSeatListBean.getCRoom();
                //每个桌位类型下面的桌位
                List<OrderCheckListBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans = mSeatListBean.getCSeat();
                if (!CollectionUtils.isEmpty(mCSeatBeans)){
                    for (OrderCheckListBean.DataBean.SeatListBean.CSeatBean mCSeatBean : mCSeatBeans) {
                        // Reads the group's room bean for every group that has seats, so it is
                        // expected to be present there.
                        mCSeatBean.setC_room_type_name(mCRoomBean.getName());//设置桌位对应的桌位类型
                    }
                    mCSeatBeanAll.addAll(mCSeatBeans);	//添加所有类型的桌位
                }
            }
        }
        return mCSeatBeanAll;
    }

    /*
     *外网
     *获取订单审核桌位列表
    */
    private void getCheckOrderListOut() {
        DialogUtil.showDialog(mContext, "加载中...");
        // A fresh random id tags this request so its reply can be matched in
        // handleOrderCheckListOut.
        String taskId = UUID.randomUUID().toString();
        JSONObject  jsonobject = new JSONObject();
        jsonobject.put("api", "/android_app/Order/auditSeatList");
        JSONObject  paramJson  = new JSONObject();
        paramJson.put("master_id",userinfo .getMaster_id());
        paramJson.put("staff_id", userinfo.getId());
        paramJson.put("keyword",  "");
        jsonobject.put("param", paramJson);
        jsonobject.put("task_id", taskId);
        jsonobject.put("platform", "cmember");
        jsonobject.put("action", "android.api");
        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", jsonobject);
        // The URL plus the "ordercheck" suffix is the value the event handler compares against to
        // recognise this screen's reply.
        outMessageSend(false, UrlConfig.URL_CHECK_ORDER_LIST+"ordercheck", paramsXmpp.toString(), taskId);
    }

    /*
    *外网
    *处理订单审核桌位列表
    */
    @OnEvent(name="event_receive_message",onBefore=false,ui=true)
    public void handleOrderCheckListOut(Response mResponse) {
        // A reply with no task id cannot be matched to a request, so it only closes the dialog and
        // shows its message.
        if (StringUtils.isEmpty(mResponse.getTaskId())){
            DialogUtil.dismissDialog();
            ToastUtil.showToast(this,mResponse.getMsg());
        }else {
            // The event is delivered for every incoming message; only replies whose task id is
            // registered in allChannelMap with this screen's URL are handled, and others are left
            // untouched.
            if (Config.allChannelMap.containsKey(mResponse.getTaskId()) && (UrlConfig.URL_CHECK_ORDER_LIST+"ordercheck").equals(Config.allChannelMap.get( mResponse.getTaskId() ).getUrl())) {
                LogUtil.d(TAG,"handleOrderCheckList:"+mResponse.result);
                DialogUtil.dismissDialog();
                if (mResponse.success){
                    handleOrderCheckList(mResponse.result);
                }else {
                    ToastUtil.showToast(this,mResponse.getMsg());
                }
                // Removing the entry makes a repeated reply with the same task id fail the check
                // above and be ignored.
                Config.allChannelMap.remove(mResponse.getTaskId());	//网络请求完成移除
            }
        }
    }


    /*
     * 顶部查询输入框
     * @param view
     */
    public void onSearch(View view) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), SearchActivity.class);
        // Search type 2 requests a seat search; the chosen seat comes back through
        // onActivityResult with request code 2.
        intent.putExtra("searchType", 2);/*2:桌位搜索*/
        startActivityForResult(intent, 2);

    }

}
