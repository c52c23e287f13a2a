/*
 * Shows one queue's items in a pull-to-refresh list that loads further pages as the user scrolls.
 * refresh resets the page counter and row tally and asks for page 1. loadMore raises the page and
 * asks for the next one, and getQueueList sends either request through a background task on the
 * local network or as a built message otherwise. handleQueueList parses a reply, replaces the rows
 * for page 1 or appends them for later pages, and adds the page's row count to currentNum, which
 * loadMore compares with countAll to decide when the end is reached. A failed later page steps the
 * counter back and shows a retry footer.
 */
package com.bellator.order.activity.home.paihao;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.bellator.order.R;
import com.bellator.order.activity.BaseViewPagerFragment;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.queue.QueueBean;
import com.bellator.order.data.queue.QueueListBean;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.RecyclerViewStateUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.TaskUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;
import com.bellator.order.view.SwipeRefreshPagerLayout;
import com.bellator.order.view.weight.LoadingFooter;

import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaiduiFragment extends BaseViewPagerFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_QUEUE_ID = "ARG_QUEUE_ID";

    public static final String ARG_PAGE = "ARG_PAGE";

    private String tag = "PaiduiFragment";

    /**
     * Tab index taken from ARG_PAGE; index 0 is the only one whose requests set is_all.
     */
    private int position;

    private PaiduiAdapter mPaiduiAdapter;

    private String queue_id;

    private RecyclerView mRecyclerView;

    private QueueListBean.DataBean.PagingBean mPagingBean;

    private List<QueueListBean.DataBean.ListBean> queueList;

    /**
     * Page last requested: 1 after refresh, raised by loadMore, and lowered again when that page
     * fails.
     */
    private int page = 1;

    /**
     * Rows counted since the last refresh, summed from each reply's paging current value; 0 also
     * makes loadMore stop instead of requesting.
     */
    private int currentNum;

    /**
     * Total row count reported by the latest reply's paging data.
     */
    private int countAll;

    private int pageAll;

    private LinearLayout empty_layout;

    private SwipeRefreshPagerLayout swipe_refresh_widget;

    private boolean isLastRow;

    /**
     * Fires when the list is scrolled to its end; a JSONException from building the request is
     * only printed.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            try {
                loadMore();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    public PaiduiAdapter getmPaiduiAdapter() {
        return mPaiduiAdapter;
    }

    /**
     * Only the queue entry's id string is stored in the arguments, together with the tab index.
     */
    public static PaiduiFragment newInstance(int page, QueueBean.DataBean.ListBean listBean) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putString(ARG_QUEUE_ID, listBean.getId());
        PaiduiFragment fragment = new PaiduiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_PAGE);
        queue_id = getArguments().getString(ARG_QUEUE_ID);
    }

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView:" + position);

        mPaiduiAdapter = new PaiduiAdapter(mContext, this);
        // The wrapper gives the list a footer, and RecyclerViewStateUtils reads and sets the
        // footer's LoadingFooter state.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mPaiduiAdapter);

        View view = inflater.inflate(R.layout.fragment_paidui, container, false);
        empty_layout = (LinearLayout) view.findViewById(R.id.empty_layout);

        swipe_refresh_widget = (SwipeRefreshPagerLayout) view.findViewById(R.id.swipe_refresh_widget);
        swipe_refresh_widget.setColorScheme(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);

        swipe_refresh_widget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.d(tag, "我下拉刷新");
                // Other listeners are told to refresh their numbers before this list reloads page
                // 1 without a dialog.
                eventBus.fireEvent("event_refresh_paidui_number");
                try {
                    refresh(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.paiDuiRecyclerView);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        return view;
    }

    /**
     * Resetting page and currentNum before the call makes handleQueueList treat the reply as a
     * first page, replacing the rows instead of appending.
     */
    public void refresh(boolean showDilaog) throws JSONException {
        LogUtil.e(tag, "fk:" + position + "|xx:" + queue_id);
        page = 1;
        // The empty view stays hidden until a reply shows countAll 0.
        empty_layout.setVisibility(View.GONE);
        currentNum = 0;
        getQueueList(queue_id, position == 0, page, pageLimit, showDilaog);
    }

    /**
     * Tapping the error footer resets it to Normal and repeats loadMore, which asks again for the
     * page that was stepped back.
     */
    private View.OnClickListener mFooterErrorClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, pageLimit, LoadingFooter.State.Normal, null);
            try {
                loadMore();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    //请求刷新完之后  不够一页 没有执行setFooterViewState
    public void loadMore() throws JSONException {
        boolean isAll = false;
        // A footer already in Loading means a request is in flight, so a second scroll event does
        // not request another page.
        LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
        if (state == LoadingFooter.State.Loading) {
            LogUtil.d(tag, "the state is Loading, just wait..");
        } else {

            // page is advanced just before a load-more request, and stepped back when it fails.
            // currentNum 0 means nothing has been counted since the last refresh. Reaching
            // countAll means every row is loaded. For example, countAll 25 with pages of 10 gives
            // currentNum 10, 20, 25, and the fourth call shows TheEnd.
            if (currentNum == 0 || currentNum >= countAll) {
                currentNum = 0;
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, pageLimit, LoadingFooter.State.TheEnd, null);
            } else {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, pageLimit, LoadingFooter.State.Loading, null);
                page++;
                // isAll is always false here, so is_all is true only for tab 0, matching what
                // refresh sends.
                getQueueList(queue_id, position == 0 ? true : isAll, page, pageLimit, true);
            }

        }
    }

    /**
     * Picks the path. With no network it only shows a toast and undoes the page step. On a local
     * network it runs QueueListTask with string arguments in the order queue_id, is_all as 1 or 0,
     * page, limit. Otherwise it hands off to getQueueListOut. The page parameter shadows the
     * field, so the step-back uses this.page.
     */
    public void getQueueList(String queue_id, boolean is_all, int page, int limit, boolean showDialog) throws JSONException {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
            swipe_refresh_widget.setRefreshing(false);
            if(page!=1) {
                // the page was not loaded, so a retry asks for the same page again
                this.page--;
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, pageLimit, LoadingFooter.State.NetWorkError, mFooterErrorClick);
            }
        } else if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new QueueListTask(showDialog), new String[]{queue_id, is_all ? "1" : "0", page + "", limit + ""});
        } else {
            getQueueListOut(queue_id, is_all, page, limit, showDialog);
        }
    }

    /**
     * Runs the local-network request off the main thread and passes the reply body to
     * handleQueueList on the main thread.
     */
    class QueueListTask extends AsyncTask<String, Void, String> {


        private boolean showDialog;

        public QueueListTask(boolean showDialog) {
            this.showDialog = showDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return OkHttpUtilUsage.getQueueList(strings[0], strings[1], strings[2], strings[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any dialog is dismissed whether the reply is empty or not.
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "QueueListTask:" + result);

            // An empty response leaves the list unchanged.
            if (!StringUtils.isEmpty(result)) {
                handleQueueList(result);
            } else {
                handleQueueListFailed();
            }
        }
    }

    /**
     * A failed request stops the refresh; a failed later page is stepped back and its footer offers
     * a retry.
     */
    public void handleQueueListFailed() {
        swipe_refresh_widget.setRefreshing(false);
        if (page != 1) {
            page--;
            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, pageLimit, LoadingFooter.State.NetWorkError, mFooterErrorClick);
        }
    }

    /**
     * Builds the request as JSON with the user's master id and own id plus the queue and paging
     * values. It wraps this with a random task id in the base message for the
     * /android_app/Queue/item route and sends it to the item URL for this queue, with queue_id
     * also passed in a Bundle.
     */
    private void getQueueListOut(String queue_id, boolean is_all, int page, int limit, boolean showDialog) throws JSONException {
        String taskId = UUID.randomUUID().toString();
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userInfo.getMaster_id());
        paramJson.put("staff_id", userInfo.getId());
        paramJson.put("queue_id", queue_id);
        paramJson.put("is_all", is_all ? 1 : 0);
        paramJson.put("page", page);
        paramJson.put("limit", limit);
        String paramsXmpp = getBaseSendMessage("/android_app/Queue/item", taskId, paramJson);
        Bundle params = new Bundle();
        params.putString("queue_id", queue_id);
        outMessageSend(false, UrlConfig.URL_PAIDUI_ITEM + queue_id, paramsXmpp, taskId, params);
    }

    /**
     * Does nothing once the host activity is finished, so a closed screen's views are not touched;
     * mContext must be an Activity for the cast.
     */
    public void handleQueueList(String result) {
        if (!CommonUtils.isActivityFinished((Activity) mContext)) {
            swipe_refresh_widget.setRefreshing(false);

            QueueListBean bean = FastJsonUtil.model(result, QueueListBean.class);
            QueueListBean.DataBean data = bean.getData();
            // With no data the rows and counters stay as they were; only the refresh spinner
            // stops.
            if (data != null) {
                mPagingBean = data.getPaging();
                queueList = data.getList();
                pageAll = mPagingBean.getPageCount();
                countAll = mPagingBean.getCount();
                // Example: after refresh, a first page with current 10 and count 25 leaves
                // currentNum 10, so the next loadMore asks for page 2.
                currentNum += mPagingBean.getCurrent();

                empty_layout.setVisibility(View.GONE);

                // Page 1 replaces the adapter's rows. countAll 0 also shows the empty view and
                // leaves currentNum 0, so the next loadMore shows TheEnd.
                if (page == 1) {
                    if(countAll==0){
                        empty_layout.setVisibility(View.VISIBLE);
                    }
                    mPaiduiAdapter.setQueueList(queueList);
                } else {
                    // A later page returns the footer from Loading to Normal so the next scroll
                    // can load again, then its rows are appended.
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                    mPaiduiAdapter.addQueueList(queueList);
                }

                mPaiduiAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(tag, "onDestroyView:" + position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy:" + position);
    }

    /**
     * Becoming visible shows the spinner and reloads page 1 without a dialog; hiding only stops
     * the spinner.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        LogUtil.d(tag, "onFragmentVisibleChange:" + position);
        LogUtil.d(tag, "onFragmentVisibleChange:" + isVisible);
        if (isVisible) {
            swipe_refresh_widget.setRefreshing(true);
            try {
                refresh(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            swipe_refresh_widget.setRefreshing(false);
        }
    }

    /**
     * The first showing reloads page 1 with showDialog true.
     */
    @Override
    protected void onFragmentFirstVisible() {
        LogUtil.d(tag, "onFragmentFirstVisible:" + position);
        try {
            refresh(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
