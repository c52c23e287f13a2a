/*
 * Lists paged marketing detail records in a pull-to-refresh list. The adapter and the title are
 * chosen by the market_type intent extra: 0 for reward records, 1 for card records. getDetailData
 * picks the page number and asks MarketEvent for ten records per page. setData takes a
 * MarketDetailBean, recomputes the page count from the members total, fills the header totals, and
 * either replaces or appends the list. Both methods share page and allPage, so the page advanced
 * before a request is the one setData uses to decide between replacing and appending.
 */
package com.bellator.order.activity.home.market;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lhh.ptrrv.library.PullToRefreshRecyclerView;
import com.bellator.order.R;
import com.bellator.order.adapter.market.CardDetailListAdapter;
import com.bellator.order.adapter.market.RewardDetailListAdapter;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.market.MarketDetailBean;
import com.bellator.order.event.market.MarketEvent;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.DemoLoadMoreView;
import com.bellator.order.view.DividerItemDecoration;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * Description: 营销详情
 */

public class MarketDetailActivity extends BaseActivity {
    private PullToRefreshRecyclerView mPtrrv;
    private Context mContext;
    private MarketEvent mMarketEvent;
    private String tag = "MarketDetailActivity";
    /**
     * 0 selects the reward adapter and title, 1 the card adapter and title; other values set up
     * neither.
     */
    private int market_type;
    private TextView tv_title_name;
    private RewardDetailListAdapter mRewardAdapter;
    private CardDetailListAdapter mCardAdapter;

    private TextView top_detail_text1, top_detail_text2;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_market_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = MarketDetailActivity.this;
        // Defaults to 0, the reward detail, when the extra is absent.
        market_type = getIntent().getIntExtra("market_type", 0);
        initData();
    }


    public void back(View v) {
        finish();
    }

    private void initData() {
        mPtrrv = (PullToRefreshRecyclerView) findViewById(R.id.market_detail_list);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        top_detail_text1 = (TextView) findViewById(R.id.top_detail_text1);
        top_detail_text2 = (TextView) findViewById(R.id.top_detail_text2);


        switch (market_type) {
            case 0:
                mRewardAdapter = new RewardDetailListAdapter(this);
                mPtrrv.setAdapter(mRewardAdapter);
                break;
            case 1:
                mCardAdapter = new CardDetailListAdapter(this);
                mPtrrv.setAdapter(mCardAdapter);
                break;
        }
        mPtrrv.setSwipeEnable(true);
        final DemoLoadMoreView loadMoreView = new DemoLoadMoreView(this, mPtrrv.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        mPtrrv.setLayoutManager(new LinearLayoutManager(this));
        // Scrolling to the end asks for the next page, while pulling down reloads from page 1.
        mPtrrv.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                LogUtil.d(tag, "onLoadMoreItems");
                getDetailData(false, false);
            }
        });
        mPtrrv.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.d(tag, "onRefresh");
                getDetailData(true, false);
            }
        });
        mPtrrv.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1));
        View.inflate(this, R.layout.activity_marketdetail_header, null);
        mPtrrv.setLoadMoreFooter(loadMoreView);
        mMarketEvent = new MarketEvent(this);
        switch (market_type) {
            case 0:
                tv_title_name.setText(R.string.reward_detail_title);
                break;
            case 1:
                tv_title_name.setText(R.string.card_detail_title);
                break;
        }
        // Initial load: isFirst resets page to 1 and is also passed on to MarketEvent.
        getDetailData(false, true);
    }

    /**
     * 1-based page last requested. allPage is derived in setData and stays 0 until the first
     * response arrives.
     */
    private int page;
    private int allPage;
    private int totalCount;

    public void getDetailData(boolean isRefresh, boolean isFirst) {
        // On the intranet configuration no request is made; the refresh spinner is just stopped.
        if (BooleanConfig.isIntrant(mContext)) {
            ToastUtil.showToast(mContext, R.string.intranet_cannot_support);
            mPtrrv.setOnRefreshComplete();
        } else {
            if (isFirst || isRefresh) {
                page = 1;
            } else {
                page++;
            }
            // Page 1 is always requested, and later pages stop once they pass allPage. For
            // example, with 25 members allPage is 3, so the load-more that would ask for page 4
            // shows the no-more toast instead.
            if (page != 1 && page > allPage) {
                ToastUtil.showToast(mContext, R.string.loading_nomore);
                mPtrrv.onFinishLoading(false, false);
            } else {
                mMarketEvent.getMarketDetail(market_type, page, 10, isFirst);
            }
        }

    }

    public void setData(MarketDetailBean bean, int type) {
        if (bean.getData() != null) {
            totalCount = bean.getData().getMembers();
            // Ceiling division by the page size of 10: 20 members give 2 pages and 21 give 3.
            allPage = totalCount % 10 == 0 ? totalCount / 10 : totalCount / 10 + 1;
            List<MarketDetailBean.DataBean.ListBean> list = bean.getData().getList();
            // An empty page still sets the header label with a zero total and stops both loading
            // indicators; the page number decides which empty toast appears.
            if (CollectionUtils.isEmpty(list)) {
                if (page == 1) {
                    Toast.makeText(MarketDetailActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MarketDetailActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
                switch (type) {
                    case 0:
                        top_detail_text1.setText("总金额(元)");
                        top_detail_text2.setText("0");
                        break;
                    case 1:
                        top_detail_text1.setText("总数量(张)");
                        top_detail_text2.setText("0");
                        break;
                }
                mPtrrv.setOnRefreshComplete();
                mPtrrv.onFinishLoading(false, false);
            } else {
                switch (type) {
                    case 0:
                        top_detail_text1.setText("总金额(元)");
                        top_detail_text2.setText(bean.getData().getTotal_price() + "");
                        // Page 1 replaces the adapter's list (append flag false), and later pages
                        // append to it.
                        if (page == 1) {
                            mRewardAdapter.setList(list, false);
                        } else {
                            mRewardAdapter.setList(list, true);
                        }
                        mRewardAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        top_detail_text1.setText("总数量(张)");
                        // For cards the header total is the members count, not total_price.
                        top_detail_text2.setText(bean.getData().getMembers() + "");
                        if (page == 1) {
                            mCardAdapter.setList(list, false);
                        } else {
                            mCardAdapter.setList(list, true);
                        }
                        mCardAdapter.notifyDataSetChanged();
                        break;
                }
                mPtrrv.setOnRefreshComplete();
                mPtrrv.onFinishLoading(true, false);
            }
        } else {
            // A response without data only stops the refresh and loading indicators, leaving the
            // list and header as they were.
            mPtrrv.setOnRefreshComplete();
            mPtrrv.onFinishLoading(true, false);
        }

    }


}
