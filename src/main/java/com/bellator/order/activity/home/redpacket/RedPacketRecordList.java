/*
 * Shows the user's red packet records in a ListView. onCreate builds the views and then initData
 * requests the list asynchronously through redPacketListCallback. On a successful HTTP reply the
 * callback parses the JSON on the main thread and passes it to setListData, which fills the
 * adapter or shows the empty view or the server message. Network errors, non-2xx codes and missing
 * data all go to showLoadingFailed, which picks a first-load, refresh or load-more error display.
 * The flags first, isRefreshing and isLoading, together with mPage, are shared between these paths
 * to decide which one applies.
 */
package com.bellator.order.activity.home.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.adapter.redpacket.RedPacketAdapter;
import com.bellator.order.data.redpacket.RedPacketList;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilRed;

import java.io.IOException;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 红包列表
 */
public class RedPacketRecordList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView(id = R.id.lv_redpacket_list)
    ListView lv_redpacket_list;
    @InjectView(id = R.id.swipe_refresh_redpacket)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(id = R.id.empty_text)
    private TextView emptyView;
    private ProgressBar pb_footer;
    private TextView tv_footer;
    private LinearLayout mLoadingFooter;
    /**
     * isRefreshing guards onRefresh against overlapping requests and is cleared in both callback
     * paths. loadingFailed and isLoadingFinished record load-more outcomes for the footer.
     */
    private boolean isLoadingFinished, loadingFailed, isRefreshing;
    private Context context;
    /**
     * Starts at 1 and is only read by loadNext, where 0 switches off the end-of-list check.
     */
    private int countAllPage = 1;            //总页数
    private int  countAll;                        //总记录数
    private boolean isLoading;            //正在加载更多
    private String TAG = "RedPacketRecordList";
    private int mPageSize = 10;    //每页显示10条
    private RedPacketAdapter mRedPacketAdapter;
    /**
     * One-based page number: onRefresh resets it to 1 and a failed load-more steps it back by one.
     */
    private int mPage = 1;
    /**
     * Passed to the adapter's addData, and while true a failure shows the full-screen error
     * instead of the footer error.
     */
    private boolean first = true;
    private LayoutInflater mLayoutInflater;
    private String active;


    /**
     * Picks the error display from the current state. On a first load that is not a refresh, the
     * list is hidden and the empty view shows loading_failed, with a tap retrying initData. A
     * failed refresh only stops the spinner and sets first back to true. Otherwise a load-more
     * failed: mPage goes back, for example from 3 to 2, and tapping the footer calls loadNext with
     * that value.
     */
    public void showLoadingFailed() {
        DialogUtil.dismissDialog();
        if (first && !mSwipeRefreshLayout.isRefreshing()) {
            //说明是首次加载错误
            emptyView.setText(R.string.loading_failed);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
            lv_redpacket_list.setVisibility(View.GONE);
        } else if (mSwipeRefreshLayout.isRefreshing()) {
            first = true;
            isRefreshing = false;
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            //加载de页更多的错误
            mPage--;
            isLoading = false;
            loadingFailed = true;
            tv_footer.setText(R.string.loading_failed);
            pb_footer.setVisibility(View.GONE);
            mLoadingFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadNext(mPage, true);
                }
            });
        }
    }

    public void setListData(RedPacketList mRedPacketList) {
        DialogUtil.dismissDialog();
        // A null parse result, or a "success" reply with no data, counts as a failure rather than
        // an empty list.
        if (mRedPacketList == null || ("success".equalsIgnoreCase(mRedPacketList.getResult())
                && mRedPacketList.getData() == null)) {
            showLoadingFailed();
            return;
        }
        if ("success".equalsIgnoreCase(mRedPacketList.getResult())) {
            List<RedPacketList.DataBean.ListBean> items = mRedPacketList.getData().getList();
            // An empty page shows the empty view and leaves the adapter unchanged.
            if (CollectionUtils.isEmpty(items)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                mRedPacketAdapter.addData(items, first);
                mRedPacketAdapter.notifyDataSetChanged();
            }
        } else {
            // A non-success reply only shows the server's message in a toast. The list and dialog
            // are otherwise left as they are.
            ToastUtil.showToast(context, mRedPacketList.getResult_msg());
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redpackect_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        active = "con";
        // initView must run before initData, because the callback path uses the adapter, footer
        // and empty view.
        initView();
        initData();
    }


    /**
     * Without network only a toast is shown and no dialog appears. Otherwise the dialog opened
     * here is dismissed by setListData or by the failure path.
     */
    private void initData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(context, R.string.tip_nonet);
        } else {
            DialogUtil.showDialog(this, "加载中...");
            //只是获取数据，不处理发送数据
            OkHttpUtilRed.getRedPackteList(context, "liquidation.HXEStaffActivityRedPacketController.getList", redPacketListCallback);

        }
    }

    private void initView() {
        mLayoutInflater = LayoutInflater.from(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is switched off, so onRefresh is not reached by the swipe gesture while
        // it stays disabled.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mRedPacketAdapter = new RedPacketAdapter(this);

        mLoadingFooter = (LinearLayout) mLayoutInflater.inflate(R.layout.loading_footer, null);
        tv_footer = (TextView) mLoadingFooter.findViewById(R.id.tv_footer);
        pb_footer = (ProgressBar) mLoadingFooter.findViewById(R.id.pb_footer);
        // The footer is added before setAdapter and then hidden until a load-more needs it.
        lv_redpacket_list.addFooterView(mLoadingFooter);
        mLoadingFooter.setVisibility(View.GONE);
        lv_redpacket_list.setAdapter(mRedPacketAdapter);
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "下拉刷新");
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(context, R.string.tip_nonet);
        } else {
            if (!isRefreshing) {
                isRefreshing = true;
                mPage = 1;
                OkHttpUtilRed.getRedPackteList(context, "liquidation.HXEStaffActivityRedPacketController.getList", redPacketListCallback);
            }
        }
    }

    /**
     * 加载下一页List
     */
    protected void loadNext(int page,boolean hasDialog){

        Log.d(TAG, "加载更多:" + page);
        // When the requested page is past the last page, with a nonzero total, the footer switches
        // to loading_nomore. For example, countAllPage 1 and page 2 marks loading as finished.
        if(page > countAllPage && countAllPage != 0){
            isLoading = false;
            isLoadingFinished = true;
            tv_footer.setText(R.string.loading_nomore);
            pb_footer.setVisibility(View.GONE);
        }

    }
    /**
     * OkHttp calls these methods on a worker thread, so all view work is moved to the main thread
     * through runOnUiThread or handler.post.
     */
    private okhttp3.Callback redPacketListCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {
            LogUtil.d(TAG, "onFailure:" + e.getMessage());
            isRefreshing = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissDialog();
                    ToastUtil.showToast(context, "数据获取失败:" + e.getMessage());
                    showLoadingFailed();
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            isRefreshing = false;
            // The try block closes the response body on every exit. A non-2xx status is handled as
            // a failure carrying "HTTP" and the code, so 500 appears in the toast as "HTTP 500".
            try (ResponseBody responseBody = response.body()) {
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The body is read fully into a string here, on the worker thread, before the
                // post.
                final String responseStr = response.body().string();
                Log.d(TAG, "onResponse:" + responseStr);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing and setListData run on the main thread because setListData
                        // touches the views.
                        RedPacketList mRedPacketList = FastJsonUtil.model(responseStr, RedPacketList.class);
                        setListData(mRedPacketList);

                    }
                });
            }
        }
    };


}
