/*
 * Shows call-center messages from the last 24 hours in a list with pull-to-refresh, load-more when
 * scrolled to the bottom, and swipe menus to mark a message handled or delete it. Each request
 * goes through CommonTask with a tag, and the reply comes back to the @OnEvent method named with
 * the same tag ("call_center_list", "call_center_deal" or "call_center_delete"). The fields page
 * and loading are shared by the request methods and the list handler. A refresh resets page to 1
 * and replaces the list. A load-more first sets loading through showLoading, so the reply is
 * appended instead. A successful handle or delete triggers a fresh page-1 refresh.
 */
package com.bellator.order.activity.home.callcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bellator.order.R;
import com.bellator.order.activity.home.checkout.CheckOutActivity;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.activity.home.ordercheck.OrderCheckDetailActivity;
import com.bellator.order.activity.home.setting.SettingsActivity;
import com.bellator.order.adapter.callcenter.CallCenterListAdapter;
import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.callcenter.CallMessageBean;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.task.CommonTask;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.SwipeRefreshPagerLayout;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

/**
 * 消息中心
 */
public class CallCenterActivity extends BaseActivity {

    /**
     * 每页数量
     */
    public static final int LIMIT = 20;
    private String TAG = "CallCenterActivity";
    private CommonTask mCommonTask;
    private CallCenterListAdapter adapter;
    /**
     * Holds only the latest page of items received; the adapter keeps the accumulated rows that
     * are actually shown.
     */
    private List<CallMessageBean.DataBean.ListBean> list;
    /**
     * 当前页
     */
    private int current;
    /**
     * 当前页码
     */
    private int page;
    /**
     * 数据最多多少页
     */
    private int countAllPage;
    /**
     * 共多少条数据
     */
    private int countAll;
    private LinearLayout mLoadingFooter;
    private TextView tv_footer;
    private ProgressBar pb_footer;
    /**
     * Set only by showLoading and cleared on a successful list reply or in showLoadingFailed. It
     * decides whether handleCenterMessage appends or replaces, and it makes refreshData and
     * loadMoreData return early while a load-more is running.
     */
    private boolean loading;//是否正在刷新
    private CallMessageBean.DataBean.PagingBean mPageBean;

    /**
     * Branches are checked in order and the first match wins, so an admin always gets the admin
     * tip whatever the client type. A Windows client also needs call support, HaoDianBao is always
     * refused, and YiTiJi also needs the aw1276 page support. Anything else gets the generic
     * not-supported toast.
     */
    public static void toCallCenterActivity(Context mContext) {

        if (BooleanConfig.isAdmin(mContext)) {
            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
        } else if (BooleanConfig.isWindows(mContext)) {//windows
            if (BooleanConfig.isCallSupport(mContext)) {
                mContext.startActivity(new Intent(mContext, CallCenterActivity.class));
            } else {
                ToastUtil.showToast(mContext, R.string.client2_not_support);
            }
        } else if (BooleanConfig.isHaoDianBao(mContext)) {
            ToastUtil.showToast(mContext, R.string.android0_not_support);
        } else if (BooleanConfig.isYiTiJi(mContext) && BooleanConfig.isAndroidPageSupportAw1276(mContext)) {//一体机
            mContext.startActivity(new Intent(mContext, CallCenterActivity.class));
        } else {
            ToastUtil.showToast(mContext, R.string.android4_not_support);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_call_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Asks for page 1 with 10 items per request, starting from a Unix time in seconds one day
     * back. For example, now = 1,700,000,000 gives start = 1,699,913,600. The task object is
     * created here only when the network is available.
     */
    private void initData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else {
            swipe_refresh_widget.setRefreshing(true);
            page = 1;
            mCommonTask = new CommonTask(this);
            long start = System.currentTimeMillis() / 1000 - 86400;// 当前时间戳 - 24小时 - 86400
            mCommonTask.getCallCenterMessage(start, page, 10, "call_center_list", false);
        }
    }

    /**
     * If a load-more is in flight it just stops the spinner and returns. Otherwise the page-1
     * reply would arrive while loading is true and be appended to the old rows instead of
     * replacing them.
     */
    private void refreshData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else {
            if (loading) {
                swipe_refresh_widget.setRefreshing(false);
                return;
            }
            swipe_refresh_widget.setRefreshing(true);
            page = 1;
            // 首次进入时无网络则任务尚未创建
            if (mCommonTask == null) {
                mCommonTask = new CommonTask(this);
            }
            long start = System.currentTimeMillis() / 1000 - 86400;// 当前时间戳 - 24小时 - 86400
            mCommonTask.getCallCenterMessage(start, page, 10, "call_center_list", false);
        }
    }

    /**
     * page has already been moved past the last loaded page by handleCenterMessage, so this
     * requests the next unseen page. With countAll 25 and a page count of 3, page becomes 4 after
     * the third page, and the else branch runs.
     */
    private void loadMoreData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showLoadingFailed(getString(R.string.tip_nonet));
        } else {
            if (loading) {//如果正在加载的时候点击就不要动了
                return;
            }
            if (page <= countAllPage) {
                LogUtil.d(TAG, "加载更多:" + page);
                showLoading();
                long start = System.currentTimeMillis() / 1000 - 86400;// 当前时间戳 - 24小时 - 86400
                mCommonTask.getCallCenterMessage(start, page, 10, "call_center_list", false);
            } else {
                //已没有了
                if (adapter.getCount() >= countAll) {
                    showLoadingNoMore();
                }
            }
        }

    }

    @InjectView(id = R.id.tv_setting)
    TextView tv_setting;
    @InjectView(id = R.id.showcase_layout)
    LinearLayout showcase_layout;
    @InjectView(id = R.id.swipe_refresh_widget)
    SwipeRefreshPagerLayout swipe_refresh_widget;
    @InjectView(id = R.id.tv_no_data)
    TextView tv_no_data;
    @InjectView(id = R.id.lv_call_list)
    SwipeMenuListView mSwipeMenuListView;

    /**
     * mContext must be assigned before the adapter and the listeners below use it. The footers are
     * added inside initPullToRefreshScrollView before setAdapter, which older Android list views
     * require.
     */
    private void initView() {
        mContext = this;
        adapter = new CallCenterListAdapter(this);
        initPullToRefreshScrollView();
        mSwipeMenuListView.setAdapter(adapter);
        initSwipeList();
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SettingsActivity.class));
            }
        });
        showcase_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the first-use guide dismisses it.
                showcase_layout.setVisibility(View.GONE);
            }
        });
    }

    private void initPullToRefreshScrollView() {
        swipe_refresh_widget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                LogUtil.d(TAG, "onRefresh");
                refreshData();
            }
        });
        // 设置下拉进度的主题颜色
        swipe_refresh_widget.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 增加上拉刷新
        // 通过加载布局文件来创建
        View footerParent = View.inflate(this, R.layout.loading_footer, null);
        mLoadingFooter = (LinearLayout) footerParent.findViewById(R.id.footer_loading);
        tv_footer = (TextView) mLoadingFooter.findViewById(R.id.tv_footer);
        pb_footer = (ProgressBar) mLoadingFooter.findViewById(R.id.pb_footer);
        mSwipeMenuListView.addFooterView(footerParent);
        mLoadingFooter.setVisibility(View.GONE);
        // 滚动到底部时执行上拉加载
        mSwipeMenuListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Compares the bottom of the last visible child with the visible height plus
                // scroll offset. For example, height 800, scrollY 0 and bottom 800 give d1 = 0,
                // which counts as reaching the end. It runs on every scroll-state change, so the
                // loading guard in loadMoreData is what prevents duplicate requests.
                View v = mSwipeMenuListView.getChildAt(mSwipeMenuListView.getChildCount() - 1);
                if (v != null) {
                    int d = v.getBottom();
                    int d1 = d - (mSwipeMenuListView.getHeight() + mSwipeMenuListView.getScrollY());
                    if (d1 <= 0) {// 说明滚动到了底部
                        LogUtil.d(TAG, "我滚动到最后一行了：");
                        loadMoreData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }


        });
        // A second footer, added after the loading footer, tells the user only the last 24 hours
        // are listed, matching the start time used in every request.
        TextView mTextView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.orderput_list_footer, null);
        mTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextView.getPaint().setAntiAlias(true);
        mTextView.setText("仅显示24小时内消息");
        mTextView.setTextColor(getResources().getColor(R.color.no26_blue));
        mSwipeMenuListView.addFooterView(mTextView);

        mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, final View view, int position, long id) {
                LogUtil.d(TAG, "position:" + position);
                // Footer rows come after the data rows, so this check ignores taps on the two
                // footers.
                if (position < adapter.getCount()) {
                    CallMessageBean.DataBean.ListBean mListBean = adapter.getItem(position);
                    String operate = mListBean.getOperate();
                    String action = mListBean.getAction();
                    String call_center_id = mListBean.getId();
                    String order_id = mListBean.getOrder_id();
                    boolean isDealed = mListBean.is_done();
                    //处理过了，没必要点击
                    if (!isDealed) {
                        // Add-product requests open the order check detail with the message id.
                        // Every other action builds a SeatInfo and routes on operate, and operate
                        // values other than wine or checkout do nothing.
                        if ("seat_add_product".equalsIgnoreCase(action)) {
                            OrderCheckDetailActivity.toOrderCheckDetailActivity((Activity) mContext, order_id, call_center_id);
                        } else {
                            SeatInfo seatInfo = new SeatInfo();
                            seatInfo.setSeatId(mListBean.getSeat_id());
                            seatInfo.setOrderId(mListBean.getOrder_id());
                            seatInfo.setSeatName(mListBean.getSeat_no());
                            if ("wine".equalsIgnoreCase(operate)) {
                                ElMenActivity.toElMenActivity((Activity) mContext, seatInfo);
                            }
                            if ("checkout".equalsIgnoreCase(operate)) {
                                CheckOutActivity.toCheckOutActivity((Activity) mContext, seatInfo, call_center_id);
                            }
                        }

                    }
                }
            }
        });
    }

    // 显示加载进度刷新
    public void showLoading() {
        // Sets loading first so the next list reply is appended, and removes any retry listener
        // left by a failure.
        loading = true;
        mLoadingFooter.setVisibility(View.VISIBLE); //显示进度刷新布局
        tv_footer.setText(R.string.loading);
        pb_footer.setVisibility(View.VISIBLE);
        tv_footer.setOnClickListener(null);
    }

    /**
     * Does not clear loading; handleCenterMessage clears it before calling this.
     */
    public void showLoadingNoMore() {
        mLoadingFooter.setVisibility(View.VISIBLE); //显示进度刷新布局
        tv_footer.setText(R.string.loading_nomore);
        pb_footer.setVisibility(View.GONE);
        tv_footer.setOnClickListener(null);
    }

    /**
     * Resets loading and both spinners so a later refresh or load-more is not blocked. The footer
     * text becomes a tap-to-retry that calls loadMoreData again.
     */
    public void showLoadingFailed(String reason) {
        mLoadingFooter.setVisibility(View.VISIBLE); //显示进度刷新布局
        loading = false;
        swipe_refresh_widget.setRefreshing(false);
        tv_footer.setText(reason);
        pb_footer.setVisibility(View.GONE);
        tv_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "重试");
                loadMoreData();
            }
        });
    }

    private void initSwipeList() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The adapter's view type picks the first item's title: type 0 gets the handle
                // label and type 1 the handled label. Any other type leaves it untitled.
                int viewType = menu.getViewType();
                //Create different menus depending on the view type
                SwipeMenuItem openItem = new SwipeMenuItem(
                        mContext);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(
                        0xC9, 0xC9, 0xCE)));
                // set item width
                openItem.setWidth(StringUtils.dp2px(mContext, 90));
                // set item title
                switch (viewType){
                    case 0:
                        openItem.setTitle("处理");
                        break;
                    case 1:
                        openItem.setTitle("已处理");
                        break;
                }

                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(StringUtils.dp2px(mContext, 90));
                // add to menu
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mSwipeMenuListView.setMenuCreator(creator);

        // listener item click event
        mSwipeMenuListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                       // index follows the order of addMenuItem in the creator, so 0 is the handle
                       // item and 1 is the delete item.
                       CallMessageBean.DataBean.ListBean mesasgeBean = adapter.getItem(position);
                        switch (index) {
                            case 0:
                                // open
                                //处理过就不要点击处理
                                boolean isDealed = mesasgeBean.is_done();
                                //处理过了，没必要点击
                                if (!isDealed) {
                                    // The id is sent wrapped in brackets as a one-element array
                                    // string. Already-handled messages send nothing, while delete
                                    // has no such check.
                                    mCommonTask.dealCallCenterMessage("[" + mesasgeBean.getId() + "]", "call_center_deal", true);
                                }
                                break;
                            case 1:
                                // delete
                                mCommonTask.deleteCallCenterMessage("[" + mesasgeBean.getId() + "]", "call_center_delete", true);
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
    }
    /**
     * The spinner stops first on every reply. If data is null, nothing else changes. A zero or
     * negative count swaps the list for the empty-state text.
     */
    @OnEvent(name = "call_center_list", onBefore = false, ui = true)
    public void handleCenterMessage(String result) {
        swipe_refresh_widget.setRefreshing(false);
        CallMessageBean mCallMessageBean = FastJsonUtil.model(result, CallMessageBean.class);
        CallMessageBean.DataBean dataBean = mCallMessageBean.getData();
        if (dataBean != null) {
            mPageBean = dataBean.getPaging();
            current = mPageBean.getCurrent();
            countAllPage = mPageBean.getPageCount();
            countAll = mPageBean.getCount();
            if (countAll <= 0) {
                tv_no_data.setVisibility(View.VISIBLE);
                mSwipeMenuListView.setVisibility(View.GONE);
            } else {
                // The flag is false until the guide has been shown once; it is then stored as
                // true, so the guide appears only on the first non-empty load.
                boolean isFirstUse = PreferenceUtils.getPrefBoolean(mContext, "call_showcase", false);
                if (!isFirstUse) {
                    //第一次使用弹出指引界面
                    showcase_layout.setVisibility(View.VISIBLE);
                    PreferenceUtils.setPrefBoolean(mContext, "call_showcase", true);
                }
                mSwipeMenuListView.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
                list = dataBean.getList();
                // loading is true only for a load-more, so only that path appends; a refresh or
                // the first load replaces the rows.
                if (loading) {
                    adapter.addList(list);
                } else {
                    adapter.setList(list);
                }
                adapter.notifyDataSetChanged();
                // After the first load, page goes from 1 to 2, so the next load-more asks for page
                // 2.
                page++;//成功一次页码加一次，方便上拉显示最新一页
                loading = false;
                // current is the page number reported by the server. With current 3 and a page
                // count of 3, the footer switches to "no more" right away, without waiting for
                // another scroll.
                if (current >= countAllPage) {
                    showLoadingNoMore();
                }
            }
        }
    }

    /**
     * On success a page-1 refresh reloads the list so the handled state is redrawn. The server's
     * message is shown whether or not it succeeded.
     */
    @OnEvent(name = "call_center_deal", onBefore = false, ui = true)
    public void handleDealMessage(String result) {
        BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
        if (bean.isResult()) {
            swipe_refresh_widget.setRefreshing(true);
            refreshData();
        }
        ToastUtil.showToast(mContext, bean.getMsg());
    }


    /**
     * Same flow as handling: a successful delete reloads page 1 so the removed row disappears, and
     * the server's message is always shown.
     */
    @OnEvent(name = "call_center_delete", onBefore = false, ui = true)
    public void handleDeleteMessage(String result) {
        BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
        if (bean.isResult()) {
            swipe_refresh_widget.setRefreshing(true);
            refreshData();
        }
        ToastUtil.showToast(mContext, bean.getMsg());
    }
}
