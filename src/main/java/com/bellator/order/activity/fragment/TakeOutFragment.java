/*
 * Shows one tab of a paginated takeout-order list inside the takeout screen's pager, with
 * pull-to-refresh and load-more at the bottom. Each instance is built through newInstance with a
 * tab index and an active value, and every request passes both through a TakeOutEvent bound to the
 * host TakeOutActivity. When the tab becomes visible it resets to page 1 and requests that page;
 * scrolling to the bottom asks for the next one. Results arrive through setListData, which fills
 * the adapter and the paging counters that loadNext checks. isLoading blocks overlapping load-more
 * requests and is cleared from outside through setLoading.
 */
package com.bellator.order.activity.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.BaseViewPagerFragment;
import com.bellator.order.activity.home.takeout.TakeOutActivity;
import com.bellator.order.adapter.takeout.TakeOutAdapter;
import com.bellator.order.data.takeout.TakeoutListBean;
import com.bellator.order.event.takeout.TakeOutEvent;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.LogUtil;
import com.bellator.order.view.CustomListView;
import com.bellator.order.view.SwipeRefreshPagerLayout;

import java.util.List;

public class TakeOutFragment extends BaseViewPagerFragment implements SwipeRefreshLayout.OnRefreshListener{
     private String TAG = "TakeOutFragment";
    public static final String INTENT_INT_INDEX = "index";
    public static final String INTENT_ACTIVE_INDEX = "active";

    private int tabIndex;
    private String active;

    private LinearLayout mLoadingFooter;

    private int currentCount;
    private TextView emptyView;
    private boolean isLoadingFinished;
    private boolean loadingFailed;
    /**
     * One-based page number of the last request; refreshPageData resets it to 1 and loadNext
     * increments it.
     */
    private int mPage =1;
    private int mPageSize =10;
    private TextView tv_footer;
    private ProgressBar pb_footer;
    /**
     * Total pages and total items, as given by the paging block of the last response; loadNext
     * compares against both.
     */
    private int countAllPage;
    private int countAll;
    private List<TakeoutListBean.DataBean.ItemBean> items;
    private TakeOutAdapter mTakeOutLazyAdapter;
    private TakeOutActivity activity;
    private TakeOutEvent mTakeOutEvent;
    private LayoutInflater mLayoutInflater;
    private SwipeRefreshPagerLayout mSwipeRefreshLayout;
    private CustomListView lv_takeout_list;

    public TakeOutAdapter getmTakeOutLazyAdapter() {
        return mTakeOutLazyAdapter;
    }

    public void setmTakeOutLazyAdapter(TakeOutAdapter mTakeOutLazyAdapter) {
        this.mTakeOutLazyAdapter = mTakeOutLazyAdapter;
    }

    /**
     * Set to true when a load-more request starts. Nothing in this class sets it back to false, so
     * setLoading(false) must be called after the response is handled, or no further pages are
     * requested.
     */
    private boolean isLoading;//是否在加载中
    private boolean first = true;
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    /**
     * The tab index and active value go into the arguments Bundle, so they are available again in
     * onCreate when the system recreates the fragment.
     */
    public static TakeOutFragment newInstance(int tabIndex,String active) {
        Bundle args = new Bundle();
        args.putInt(INTENT_INT_INDEX, tabIndex);
        args.putString(INTENT_ACTIVE_INDEX, active);
        TakeOutFragment fragment = new TakeOutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabIndex = getArguments().getInt(INTENT_INT_INDEX);
        active = getArguments().getString(INTENT_ACTIVE_INDEX);
        // The host must be a TakeOutActivity, or the cast fails; the event object built from it
        // sends every list request.
        activity = (TakeOutActivity) getActivity();
        mTakeOutEvent = new TakeOutEvent(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG,"onCreateView:"+tabIndex);
        mLayoutInflater = LayoutInflater.from(activity);
        View view = mLayoutInflater.inflate(R.layout.fragment_takeout, null);
        emptyView = (TextView) view.findViewById(R.id.empty_text);
        mSwipeRefreshLayout = (SwipeRefreshPagerLayout) view.findViewById(R.id.swipe_refresh_widget);
        lv_takeout_list = (CustomListView) view.findViewById(R.id.lv_takeout_list);
        mSwipeRefreshLayout.setOnRefreshListener(this);// 设置下拉刷新的监听器
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mTakeOutLazyAdapter = new TakeOutAdapter(activity,tabIndex);
        View footerParent = mLayoutInflater.inflate(R.layout.loading_footer, null);
        mLoadingFooter = (LinearLayout)footerParent.findViewById(R.id.footer_loading);
        tv_footer = (TextView)mLoadingFooter.findViewById(R.id.tv_footer);
        pb_footer = (ProgressBar) mLoadingFooter.findViewById(R.id.pb_footer);
        // The footer is added before the adapter is set, the order that older ListView versions
        // require.
        lv_takeout_list.addFooterView(footerParent);
        lv_takeout_list.setAdapter(mTakeOutLazyAdapter);

        // The footer starts hidden; setListData shows it only when the server reports more than
        // one page.
        mLoadingFooter.setVisibility(View.GONE);
        lv_takeout_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs on scroll-state changes, not on every scroll frame. It takes the last
                // visible child and loads the next page when that child's bottom edge lines up
                // exactly with the list's bottom; for example, bottom 800 with height 800 and
                // scrollY 0 gives 0.
                View v =(View)lv_takeout_list.getChildAt(lv_takeout_list.getChildCount()-1);
                if (v != null) {
                    int d = v.getBottom();
                    //最后一项的底边与ListView底边平齐时,加载下一页的数据
                    if ((d-(lv_takeout_list.getHeight()+lv_takeout_list.getScrollY())) == 0 ) {
                        LogUtil.d(TAG,"我滚动到最后一行了：");
                        // Passing false requests the next page without a dialog.
                        loadNext(false);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return view;
    }

    public void showLoading(){
        mLoadingFooter.setVisibility(View.VISIBLE);
        tv_footer.setText(R.string.loading);
        pb_footer.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the footer visible, swaps its text and hides the spinner.
     */
    public void showLoadingNoMore() {
        tv_footer.setText(R.string.loading_nomore);
        pb_footer.setVisibility(View.GONE);
    }

    // 这里发起下一页数据的请求
    private void loadNext(boolean hasDialog) {
        //避免多次加载同一页
        if(!isLoading){
            // The page number goes up before the range check. With 3 pages and mPage at 3 it
            // becomes 4, no request is sent, and the no-more footer appears once the adapter holds
            // at least countAll items.
            mPage++;
            if(mPage <= countAllPage){
                Log.d(TAG, "加载更多:" + mPage);
                showLoading();
                isLoading = true;
                mTakeOutEvent.getTakeOutLists(tabIndex, active, mPage, mPageSize, hasDialog);
            }else {
                if(mTakeOutLazyAdapter.getCount() >= countAll){
                    showLoadingNoMore();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "下拉刷新");
        // Pull-to-refresh is handed to the activity with this tab's active value instead of being
        // reloaded here.
        activity.refreshData(active);
    }
    /**
     * Sets the riding distance on the row at the adapter's refresh_position, which must be a valid
     * index into its items, then redraws the list.
     */
    public void RefreshDistance(String distance){
        ((TakeoutListBean.DataBean.ItemBean)mTakeOutLazyAdapter.getItems().get(mTakeOutLazyAdapter.refresh_position)).getTakeawayOrder().getDistribute_info().setRiding_distance(distance);
        mTakeOutLazyAdapter.notifyDataSetChanged();
    }

    public void setListData(TakeoutListBean mTakeoutListBean){
        // Stops the pull-to-refresh spinner, then reads the paging block before adding rows, so
        // the footer state reflects the new totals.
        mSwipeRefreshLayout.setRefreshing(false);
        items = mTakeoutListBean.getData().getItem();
        //分页相关数据
        TakeoutListBean.DataBean.PagingBean mPagingBean = mTakeoutListBean.getData().getPaging();
        currentCount += mPagingBean.getCurrent();
        countAllPage = mPagingBean.getPageCount();
        countAll = mPagingBean.getCount();
        if(countAllPage <= 1){
            mLoadingFooter.setVisibility(View.GONE);
        } else {
            // With several pages, the loading footer is shown only when rows are already present.
            if(mTakeOutLazyAdapter.getCount() > 0){
                showLoading();
            }
        }
        // Page 1 either replaces the list contents (addData with true) or, when empty, shows the
        // no-data text and hides the list. Later pages are appended with false, and only while
        // mPage is within countAllPage.
        if(mPage == 1){
            if(CollectionUtils.isEmpty(items)){
                emptyView.setText(R.string.loading_nodata);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(null);
                lv_takeout_list.setVisibility(View.GONE);
            }else {
                emptyView.setVisibility(View.GONE);
                lv_takeout_list.setVisibility(View.VISIBLE);
                mTakeOutLazyAdapter.addData(items, true);
            }
        }else {
            if(mPage <= countAllPage) {
                mTakeOutLazyAdapter.addData(items, false);
            }
        }
        mTakeOutLazyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView:" + tabIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy:" + tabIndex);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        LogUtil.d(TAG,"tabIndex:"+tabIndex);
        LogUtil.d(TAG,"isVisible:"+isVisible);
        if(isVisible){
            // Becoming visible shows the spinner and reloads page 1; becoming hidden only stops
            // the spinner.
            mSwipeRefreshLayout.setRefreshing(true);
            refreshPageData();
        }else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    @Override
    protected void onFragmentFirstVisible() {
        LogUtil.d(TAG,"onFragmentFirstVisible:"+tabIndex);
        // The first time the tab is shown it loads in the same way as any later visible change.
        mSwipeRefreshLayout.setRefreshing(true);
        refreshPageData();
    }


    public void refreshPageData(){
        // Scrolls back to the first row before page 1 is requested again.
        if(lv_takeout_list.getFirstVisiblePosition() != 0){
            lv_takeout_list.setSelection(0);
        }else {
            LogUtil.d(TAG,"我滚动到第一行了");
        }
            //当前页
            mPage = 1;
            // mPage was reset to 1 just above, so setListData treats the response as a fresh first
            // page and replaces the rows; isLoading is not changed here.
            mTakeOutEvent.getTakeOutLists(tabIndex, active, mPage, mPageSize, false);

    }

}
