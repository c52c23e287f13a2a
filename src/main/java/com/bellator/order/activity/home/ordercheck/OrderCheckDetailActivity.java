/*
 * Shows one order that is awaiting approval. The user can approve it, refuse it or add goods to
 * it. The order id and call-centre id come from the launching intent, or on WPOS devices from its
 * jsonData bundle. Then the detail is fetched. With BooleanConfig.IS_LAN set, the fetch is a
 * background HTTP call. Otherwise it is an outgoing message tagged with a random task id, and its
 * reply arrives as an "event_receive_message" event. Both event handlers get every such event and
 * act only when the URL stored for that task id in Config.allChannelMap is their own. A successful
 * approve or refuse closes this screen and any open OrderCheckSeatActivity.
 */
package com.bellator.order.activity.home.ordercheck;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.adapter.ordercheck.OrderDetailAdapter;
import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.ordercheck.OrderCheckDetail;
import com.bellator.order.data.ordercheck.OrderCheckDetail.DataBean;
import com.bellator.order.data.ordercheck.OrderCheckDetail.DataBean.COrderGoodAuditBean;
import com.bellator.order.data.ordercheck.OrderCheckDetail.DataBean.COrderInfoBean;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.task.CommonTask;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.MathUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;
import com.bellator.order.view.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext and userinfo are not declared here and come from BaseActivity. Fields marked InjectView
 * are bound from the layout returned by getLayoutResId.
 */
public class OrderCheckDetailActivity extends BaseActivity {
    @InjectView(id = R.id.sticky_goods_list)
    StickyListHeadersListView stickyList;
    /**
     * The footer is a list footer showing the whole-order remark. The header is a list header
     * showing the total count and price.
     */
    private View footer;
    private View header;
    private TextView tv_ordercheck_mark;
    private TextView tv_ordercheck_allprice;
    private OrderDetailAdapter mOrderDetailAdapter;
    private TextView tv_ordercheck_allnum;
    private String TAG = "OrderCheckDetailActivity";
    /**
     * Read from the intent, and possibly replaced by getOrderIdFromWpos. Every request sends it,
     * and approve or refuse stop with a toast when it is empty.
     */
    private String orderId;
    @InjectView(id = R.id.tv_add_goods)
    TextView tv_add_goods;
    @InjectView(id = R.id.button_ok)
    Button button_ok;
    @InjectView(id = R.id.button_refuse)
    Button button_refuse;
    @InjectView(id = R.id.empty_view)
    View empty_view;
    @InjectView(id = R.id.tv_empty_text)
    TextView tv_empty_text;
    @InjectView(id = R.id.tv_title_name)
    TextView tv_title_name;
    /**
     * Stays null until a detail with at least one good is handled. The add-goods click passes it
     * on as it is.
     */
    private SeatInfo mSeatInfo;
    private String call_center_id;
    private CommonTask mCommonTask;
    /**
     * Starts the screen with request code 20, so the caller's result callback can tell this
     * screen's return apart.
     */
    public static void toOrderCheckDetailActivity(Activity activity, String orderId, String call_center_id) {
        activity.startActivityForResult(new Intent(activity, OrderCheckDetailActivity.class)
                .putExtra("EXTRA_SHENHE_ORDERID", orderId)
                .putExtra("EXTRA_CALL_CENTER_ID", call_center_id), 20);
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ordercheck_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        Intent mIntent = getIntent();
        orderId = getIntent().getStringExtra("EXTRA_SHENHE_ORDERID");
        call_center_id = getIntent().getStringExtra("EXTRA_CALL_CENTER_ID");
        // Must run after the intent extras are read, so that WPOS json values replace them.
        getOrderIdFromWpos();
        LogUtil.d(TAG, "orderId:" + orderId);
        LogUtil.d(TAG, "call_center_id:" + call_center_id);
        // The header and footer are inflated with no parent and added before setAdapter is called.
        stickyList.setAreHeadersSticky(true);
        footer = LayoutInflater.from(this).inflate(R.layout.order_check_footer, null);

        tv_ordercheck_mark = (TextView) footer.findViewById(R.id.tv_ordercheck_mark);
        header = LayoutInflater.from(this).inflate(R.layout.order_check_header, null);
        tv_ordercheck_allnum = (TextView) header.findViewById(R.id.tv_ordercheck_allnum);
        tv_ordercheck_allprice = (TextView) header.findViewById(R.id.tv_ordercheck_allprice);
        stickyList.addFooterView(footer);
        stickyList.addHeaderView(header);
        mOrderDetailAdapter = new OrderDetailAdapter(this);
        stickyList.setAdapter(mOrderDetailAdapter);
        tv_add_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the menu screen the seat built from the detail, the goods now in the
                // adapter and the call-centre id.
                ElMenActivity.toElMenActivity(OrderCheckDetailActivity.this, mSeatInfo, mOrderDetailAdapter.getmCOrderGoodAuditBeans(), call_center_id);
            }
        });
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderCheckSubmit();
            }
        });
        button_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(orderId)) {
                    // State "3" is the refusal code sent to the server. orderCheckSubmit sends "2"
                    // for approval.
                    dealCheckOrder("3");
                } else {
                    ToastUtil.showToast(mContext, "orderId订单ID为空");
                }
            }
        });
        mCommonTask = new CommonTask(this);
    }

    /**
     * 提交审核订单
     */
    public void orderCheckSubmit() {
        // Public, so code outside the click listener can also trigger approval. It applies the
        // same empty-orderId guard as refusal.
        if (!StringUtils.isEmpty(orderId)) {
            dealCheckOrder("2");
        } else {
            ToastUtil.showToast(mContext, "orderId订单ID为空");
        }
    }

    /**
     * 获取orderId 从WPOS强制行启动传递
     */
    private void getOrderIdFromWpos() {
        // Only on WPOS devices. getString throws when a key is absent, and the catch then leaves
        // the rest unchanged. For example, if order_check_id is present but call_center_id is
        // missing, orderId is updated while call_center_id keeps its intent value.
        if (BooleanConfig.IS_WPOS(OrderCheckDetailActivity.this)) {
            try {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    String result = bundle.getString("jsonData");
                    LogUtil.d(TAG, "通知进入:" + result);
                    if (!StringUtils.isEmpty(result)) {
                        JSONObject ext = new JSONObject(result);
                        orderId = ext.getString("order_check_id");
                        call_center_id = ext.getString("call_center_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        getCheckOrderDetail();
    }

    /**
     * 处理审核订单
     */
    public void dealCheckOrder(String state) {
        // Picks the transport. LAN uses the background HTTP task, and any other mode uses the
        // outgoing message whose reply comes back through handleDealOrderCheckOut.
        if (BooleanConfig.IS_LAN) {
            new OrderCheckDealTask().execute(state);
        } else {
            orderCheckDealOut(state);
        }
    }

    /**
     * 获取订单审核详情
     */
    private void getCheckOrderDetail() {
        // Only the detail fetch checks the network first; dealCheckOrder sends without this check.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else {
            if (BooleanConfig.IS_LAN) {
                new OrderCheckDetailTask().execute();
            } else {
                getCheckOrderDetailOut();
            }
        }
    }


    /**
     * 处理审核结果
     */
    private void handleOrderCheckResult(String result) {
        // Runs for both transports. On success it finishes the seat list if it is still on the
        // activity stack, then finishes this screen. The server message is toasted whether or not
        // the call succeeded.
        BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
        if (bean.isResult()) {
            Activity mOrderCheckSeatActivity = ActivityTack.getInstanse().getActivityByClass(OrderCheckSeatActivity.class);
            if (null != mOrderCheckSeatActivity ) {
                mOrderCheckSeatActivity.finish();
            }
            finish();
        }
        ToastUtil.showToast(mContext, bean.getMsg());
        if (!StringUtils.isEmpty(call_center_id)) {
        }
    }


    /**
     * 外网处理审核订单
     */
    private void orderCheckDealOut(String state) {
        // Builds the envelope {custom_content: {api, param, task_id, platform, action}}. The
        // random task id is what lets the reply event be matched back to this request. param
        // carries the state, account and device fields the audit call needs.
        DialogUtil.showDialog(mContext, "加载中...");
        String taskId = UUID.randomUUID().toString();
        com.alibaba.fastjson.JSONObject msgJson = new com.alibaba.fastjson.JSONObject();
        msgJson.put("api", "/android_app/Order/auditOrder");
        com.alibaba.fastjson.JSONObject paramJson = new com.alibaba.fastjson.JSONObject();
        paramJson.put("state", state);
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());
        paramJson.put("order_id", orderId);
        paramJson.put("from", "androidapp");
        paramJson.put("device_sid", userinfo.getDevice_sn());
        msgJson.put("param", paramJson);
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");
        com.alibaba.fastjson.JSONObject paramsXmpp = new com.alibaba.fastjson.JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        outMessageSend(false, UrlConfig.URL_CHECK_ORDER_DEAL, paramsXmpp.toString(), taskId);
    }

    /**
     * 获取订单审核详情外网
     */
    private void getCheckOrderDetailOut() {
        // Uses the same envelope as orderCheckDealOut, but param has only the account ids and the
        // order id, with no state, from or device_sid.
        DialogUtil.showDialog(mContext, "加载中...");
        String taskId = UUID.randomUUID().toString();
        com.alibaba.fastjson.JSONObject msgJson = new com.alibaba.fastjson.JSONObject();
        msgJson.put("api", "/android_app/Order/auditOrderView");
        com.alibaba.fastjson.JSONObject paramJson = new com.alibaba.fastjson.JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());
        paramJson.put("order_id", orderId);
        msgJson.put("param", paramJson);
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");
        com.alibaba.fastjson.JSONObject paramsXmpp = new com.alibaba.fastjson.JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        outMessageSend(false, UrlConfig.URL_CHECK_ORDER_DETAIL, paramsXmpp.toString(), taskId);
    }

    /**
     * 处理订单审核详情
     */
    private void handleOrderCheckDetail(String result) {
        // A null data block leaves the screen unchanged. A null goods list is replaced by an empty
        // one, so the totals show 0 and the empty view appears.
        OrderCheckDetail mOrderCheckDetail = FastJsonUtil.model(result, OrderCheckDetail.class);
        DataBean data = mOrderCheckDetail.getData();
        if (null != data) {
            COrderInfoBean mCOrderInfoBean = data.getCOrderInfo();
            ArrayList<COrderGoodAuditBean> mCOrderGoodAuditBeans = data.getCOrderGoodAudit();
            if (null == mCOrderGoodAuditBeans) {
                mCOrderGoodAuditBeans = new ArrayList<COrderGoodAuditBean>();
            }
            // Sorts the list in place and returns that same list. The totals below therefore run
            // over the sorted goods, and the sum is unchanged.
            ArrayList<COrderGoodAuditBean> auditGoodsList = getOrderCOrderGoodAuditBeans(mCOrderGoodAuditBeans);
            // The title is the room type name directly followed by the seat number, with no
            // separator.
            tv_title_name.setText(mCOrderInfoBean.getRoom_type_name() + mCOrderInfoBean.getNo());
            tv_ordercheck_mark.setText("整单备注:" + mCOrderInfoBean.getMark());
            tv_ordercheck_allnum.setText("总计:" + getTotalNum(mCOrderGoodAuditBeans) + "份");
            tv_ordercheck_allprice.setText("￥" + getTotalPrice(mCOrderGoodAuditBeans));
            mOrderDetailAdapter.notifyDataSetChanged();
            if (CollectionUtils.isEmpty(auditGoodsList)) {
                showEmptyView();
            } else {
                hindEmptyView();
                mOrderDetailAdapter.setData(auditGoodsList);

                // The seat is built only when there are goods, so add-goods has a seat only for a
                // non-empty order. The minimum is fixed at 0.0, which makes is_mincharge false and
                // mincharge 0. State "2" is hard-coded.
                mSeatInfo = new SeatInfo();
                SeatTypeInfo seatTypeInfo = new SeatTypeInfo();
                seatTypeInfo.setMinimum(0.0);
                seatTypeInfo.setSeatType(mCOrderInfoBean.getRoom_type_name());
                mSeatInfo.setSeatTypeInfo(seatTypeInfo);
                mSeatInfo.setSeatName(mCOrderInfoBean.getNo());
                mSeatInfo.setSeatState("2");
                mSeatInfo.setSeatId(mCOrderInfoBean.getSeat_id());
                mSeatInfo.setOrderMark(mCOrderInfoBean.getMark());
                mSeatInfo.setC_room_type(seatTypeInfo.getSeatType());
                mSeatInfo.setIs_mincharge(seatTypeInfo.getMinimum() != 0.0);
                mSeatInfo.setMincharge(seatTypeInfo.getMinimum());
                mSeatInfo.setOrderId(orderId);
                mSeatInfo.setPersons(mCOrderInfoBean.getPersons());
            }
        }
    }

    /**
     * Undoes showEmptyView: it hides the placeholder and makes all three actions clickable again.
     */
    private void hindEmptyView() {
        empty_view.setVisibility(View.GONE);
        tv_add_goods.setClickable(true);
        button_refuse.setClickable(true);
        button_ok.setClickable(true);
    }

    /**
     * 显示空布局
     */
    private void showEmptyView() {
        // Disables add, refuse and approve first, so no action can be sent for an order with no
        // goods.
        tv_add_goods.setClickable(false);
        button_refuse.setClickable(false);
        button_ok.setClickable(false);
        empty_view.setVisibility(View.VISIBLE);
        tv_empty_text.setText(getString(R.string.no_order_goods));
        if (!StringUtils.isEmpty(call_center_id)) {
        }
    }

    /**
     * 按菜品分类排序
     */
    private ArrayList<COrderGoodAuditBean> getOrderCOrderGoodAuditBeans(ArrayList<COrderGoodAuditBean> mCOrderGoodAuditBeans) {
        // Orders goods by their category id using that id type's own compareTo. This groups goods
        // of one category together for the sticky headers. Collections.sort is stable, so goods
        // with equal ids keep their server order.
        Collections.sort(mCOrderGoodAuditBeans, new Comparator<COrderGoodAuditBean>() {
            @Override
            public int compare(COrderGoodAuditBean o1, COrderGoodAuditBean o2) {
                return o1.getCGoodsCategory().getId().compareTo(o2.getCGoodsCategory().getId());
            }
        });
        return mCOrderGoodAuditBeans;
    }

    /**
     * 得到总价格
     */
    private double getTotalPrice(List<COrderGoodAuditBean> mCOrderGoodAuditBeans) {
        // Adds each line's total_price, then scales the sum to 2 decimals through MathUtil. For
        // example, lines of 12.5 and 3.25 give 15.75. A null or empty list gives 0.
        double allPrice = 0;
        if (!CollectionUtils.isEmpty(mCOrderGoodAuditBeans)) {
            for (COrderGoodAuditBean bean : mCOrderGoodAuditBeans) {
                allPrice += bean.getCOrderGood().getTotal_price();
            }
        }
        return MathUtil.getBigDecimalScale(allPrice, 2);
    }

    /**
     * 得到总数量
     */
    private int getTotalNum(List<COrderGoodAuditBean> mCOrderGoodAuditBeans) {
        // Adds each line's goods_num. Lines of 2 and 3 give 5, and a null or empty list gives 0.
        int allNum = 0;
        if (!CollectionUtils.isEmpty(mCOrderGoodAuditBeans)) {
            for (COrderGoodAuditBean bean : mCOrderGoodAuditBeans) {
                allNum += bean.getCOrderGood().getGoods_num();
            }
        }
        return allNum;
    }



    /**
     * Both handlers receive every message event. An empty task id is toasted only here and only
     * dismisses the dialog here. For other events this handler acts only when the stored URL is
     * the detail URL. It removes the map entry afterwards, so a repeated reply with the same task
     * id is ignored.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleOrderCheckDetailOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(this, response.getMsg());
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_CHECK_ORDER_DETAIL.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(TAG, "handleOrderCheckDetailOut:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        handleOrderCheckDetail(response.result);
                    } else {
                        ToastUtil.showToast(this, response.getMsg());
                    }
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleDealOrderCheckOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            // handleOrderCheckDetailOut shows such a message.
            return;
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_CHECK_ORDER_DEAL.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(TAG, "handleDealOrderCheckOut:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        handleOrderCheckResult(response.result);
                    } else {
                        ToastUtil.showToast(this, response.getMsg());
                    }
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }

    /**
     * 获取订单审核详情
     */
    class OrderCheckDetailTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread and reads orderId when it runs, not when the task was
            // created.
            return OkHttpUtilUsage.getOrderCheckDetail(orderId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(TAG, "OrderCheckDetailTask:" + result);
            // Skips all UI work if the screen finished while the request ran. An empty result only
            // dismisses the dialog and shows no message.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                if (!StringUtils.isEmpty(result)) {
                    handleOrderCheckDetail(result);
                }
            }
        }
    }


    /**
     * 处理审核订单
     */
    class OrderCheckDealTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "处理中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the state string handed to execute by dealCheckOrder, either "2" or
            // "3".
            return OkHttpUtilUsage.dealOrderCheckOrder(orderId, params[0], userinfo.getId(), userinfo.getDevice_sn());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(TAG, "OrderCheckDealTask:" + result);
            // Applies the same finished-screen and empty-result guard as the detail task before
            // passing the result to handleOrderCheckResult.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                if (!StringUtils.isEmpty(result)) {
                    handleOrderCheckResult(result);
                }
            }
        }
    }

}
