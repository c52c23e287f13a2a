/*
 * Shows a paged list of marketing vouchers with pull-to-refresh and load-more-on-scroll, plus
 * three buttons that open voucher-related screens. Each page is fetched by MarketListTask on a
 * background thread. A successful body goes through handleMarketListData, which derives the total
 * page count and hands the rows to showListData; failures go through dealGetDataFailed. The scroll
 * listener, the refresh listener and these result handlers share mPage and the isLoading,
 * loadingFailed, isLoadingFinished and first flags, which decide whether the adapter gets rows as
 * a fresh first page or as an appended one.
 */
package com.bellator.order.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.activity.BaseFragment;
import com.bellator.order.activity.home.market.MarketQRCodeActivity;
import com.bellator.order.activity.home.market.MarketVoucherDetail;
import com.bellator.order.activity.home.market.NewRdRewardActivity;
import com.bellator.order.adapter.market.MarketVouncherAdapter;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.globle.GlobalData;
import com.bellator.order.data.market.MarketListBean;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;
import com.bellator.order.view.CustomListView;

import java.io.IOException;
import java.util.List;

import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Response;

/**
 *  营销fragment
 */
public class MarketingFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private String TAG = "MarketingFragment";
	private Activity context;
	private OrderApplication application;

	private String token;

	private LinearLayout mLoadingFooter;
	private TextView tv_footer;
	private ProgressBar pb_footer;

	private MarketVouncherAdapter adapter;

	private ImageView recommended_btn;
	private LinearLayout card_layout, reward_layout;//会员卡，零售

	private LayoutInflater mLayoutInflater;

	private String device_sid;
	private boolean isLoading;
	private boolean loadingFailed;
	private boolean isLoadingFinished;
	private boolean isRefresh;
	/**
	 * mPage is the 1-based page last requested and mPageSize is rows per request. countAllPage
	 * starts at 1 and is replaced by the page count derived from each successful response.
	 */
	private int mPage, mPageSize = 5, countAll, countAllPage = 1;
	/**
	 * True when the next rows should be treated as a fresh first page (after creation, a refresh
	 * or a failed first load); false once an appended page has been handled.
	 */
	private boolean first = true;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private CustomListView mCustomListView;
	private TextView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		application = (OrderApplication) context.getApplication();
		token = userInfo.getToken();
		mLayoutInflater = LayoutInflater.from(mContext);

		device_sid = GlobalData.getDeviceSId();

		// The first page is requested only when the network is available and
		// BooleanConfig.isIntrant is false; otherwise only a toast is shown and the list stays
		// empty.
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtil.showToast(mContext, R.string.tip_nonet);
		} else if (BooleanConfig.isIntrant(mContext)) {
			ToastUtil.showToast(mContext, R.string.intranet_cannot_support);
		} else {
			initMarketList();
		}
	}

	private void initMarketList() {
		mPage = 1;
		// The page and size travel as strings and arrive in doInBackground as params[0] and
		// params[1].
		new MarketListTask().execute(new String[]{mPage + "", mPageSize + ""});
	}

	private  void  refreshMarketList(){
		isRefresh = true;
		// Resetting to page 1 means later scroll loads continue from page 2 after the refreshed
		// rows.
		mPage = 1;
		new MarketListTask().execute(new String[]{mPage + "", mPageSize + ""});
	}

	@Override
	public void onRefresh() {
		LogUtil.d(TAG, "onRefresh");
		if (!NetworkUtils.isNetworkAvailable()) {
			// The spinner is stopped here because no task runs, so neither showListData nor
			// dealGetDataFailed would stop it.
			mSwipeRefreshLayout.setRefreshing(false);
			ToastUtil.showToast(mContext, R.string.tip_nonet);
		} else if (BooleanConfig.isIntrant(mContext)) {
			mSwipeRefreshLayout.setRefreshing(false);
			ToastUtil.showToast(mContext, R.string.intranet_cannot_support);
		} else {
			refreshMarketList();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Load-more starts only when nothing is loading, the last load did not fail, paging is not
		// finished, and the last row is visible. The list must also hold more than its header and
		// footer views, so a list showing only the footer never pages. While offline, every scroll
		// callback shows the toast.
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtil.showToast(mContext, R.string.tip_nonet);
		} else if (!isLoading && !loadingFailed && !isLoadingFinished && (firstVisibleItem + visibleItemCount >= totalItemCount) &&
				totalItemCount != 0 && totalItemCount != mCustomListView.getHeaderViewsCount() + mCustomListView.getFooterViewsCount()) {
			// 开始加载更多的时候才显示Footer的布局
			isLoading = true;
			// The page is advanced before the request; dealGetDataFailed or showLoadingFailed step
			// it back so a retry asks for the same page.
			mPage++;
			mLoadingFooter.setVisibility(View.VISIBLE);
			tv_footer.setText(R.string.loading);// 显示正在加载字样
			pb_footer.setVisibility(View.VISIBLE);// 显示加载条旋转动画
			loadNext(mPage, false);
		}
	}

	void loadNext(final int page, boolean hasDialog){
		Log.d(TAG, "加载更多:" + page);
		// With 12 items countAllPage is 3, so asking for page 4 sends no request and shows the
		// no-more text. A count of 0 gives countAllPage 0, which switches this check off and lets
		// requests continue.
		if (countAllPage != 0 && page > countAllPage) {
			isLoading = false;
			isLoadingFinished = true;
			tv_footer.setText(R.string.loading_nomore);// 显示没有更多字样
			pb_footer.setVisibility(View.GONE);// 隐藏加载条旋转
		} else {
			new MarketListTask().execute(new String[]{page + "", mPageSize + ""});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rejects the footer row, whose position equals the adapter count.
		if (position < adapter.getCount()) {
			MarketListBean.DataBean.ItemBean bean = (MarketListBean.DataBean.ItemBean) adapter.getItem(position);
			startActivity(new Intent(mContext, MarketVoucherDetail.class).putExtra("EXTRA_MARKET_DATA", bean));
		}
	}

	private void dealGetDataFailed(String msg) {
		// The task can finish after the activity has closed, so the views are only touched while
		// it is still running.
		if (!CommonUtils.isActivityFinished(getActivity())) {
			if (isLoading) {
				// Undoes the advance made in onScroll. loadingFailed stays true and blocks further
				// scroll loads until a refresh result reaches showListData while the spinner is
				// showing.
				mPage--;
				mLoadingFooter.setVisibility(View.GONE);
				first = false;
				isLoading = false;
				loadingFailed = true;
			} else {
				// A failed first load or refresh leaves first true, so the next successful result
				// is handled as a fresh page.
				first = true;
				mSwipeRefreshLayout.setRefreshing(false);
			}
			ToastUtil.showToast(mContext, msg);
		}
	}

	private void handleMarketListData(String result) {
		if (!CommonUtils.isActivityFinished(getActivity())) {
			MarketListBean mMarketListBean = FastJsonUtil.model(result, MarketListBean.class);
			List<MarketListBean.DataBean.ItemBean> items = null;
			// A false result flag is treated as a failure and the server message is shown as the
			// toast.
			if (mMarketListBean.isResult()) {
				MarketListBean.DataBean data = mMarketListBean.getData();
				if ((data != null)) {
					items = data.getItem();
					MarketListBean.DataBean.PagingBean mPagingBean = data.getPaging();

					// 获取总条数并计算总页数
					countAll = mPagingBean.getCount();
					// Ceiling division: a count of 12 with page size 5 gives remainder 2 and
					// quotient 2, which is raised to 3 pages. A count of 10 gives exactly 2.
					int size1 = countAll % mPageSize;
					int size2 = countAll / mPageSize;
					size2 = size1 == 0 ? size2 : size2 + 1;
					countAllPage = size2;

					showListData(items);
				} else {
					showListData(null);
				}
			} else {
				dealGetDataFailed(mMarketListBean.getMsg());
			}
		}
	}

	/**
	 * 刷新数据
	 * @param items
	 */
	private void showListData(List<MarketListBean.DataBean.ItemBean> items) {
		// A result that arrives during pull-to-refresh clears the failed and finished flags so
		// scroll paging works again.
		if (mSwipeRefreshLayout.isRefreshing()) {
			first = true;
			isLoadingFinished = false;
			loadingFailed = false;
			mSwipeRefreshLayout.setRefreshing(false);
		}
		// A result for an appended page hides the footer and marks later rows as appends.
		if (isLoading) {
			mLoadingFooter.setVisibility(View.GONE);
			first = false;
			isLoading = false;
		}
		List<MarketListBean.DataBean.ItemBean> itemsCurrent = adapter.getmListItems();
		if (CollectionUtils.isEmpty(itemsCurrent)) {
			// With nothing shown, an empty result swaps the list for the no-data text. The click
			// listener is cleared so a retry handler set by showLoadingFailed no longer fires.
			if (CollectionUtils.isEmpty(items)) {
				adapter.clearListItems();
				emptyView.setText(R.string.loading_nodata);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setOnClickListener(null);
				mCustomListView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				mCustomListView.setVisibility(View.VISIBLE);
				adapter.addData(items, first);
				adapter.notifyDataSetChanged();
			}
		}else {
			if (CollectionUtils.isEmpty(items) && first) {
				// This also happens when rows are already shown and a refresh comes back
				// empty.
				adapter.clearListItems();
				emptyView.setText(R.string.loading_nodata);
				emptyView.setVisibility(View.VISIBLE);
				mCustomListView.setVisibility(View.GONE);
			} else if (!CollectionUtils.isEmpty(items)) {
				adapter.addData(items, first);
				adapter.notifyDataSetChanged();
			}
		}
	}


	public void showLoadingFailed() {
		// When the first load fails outside a refresh, the empty view shows the failure text and a
		// tap requests page 1. During a refresh only the spinner is stopped. Otherwise the footer
		// shows the failure and a tap retries mPage.
		if (first && !mSwipeRefreshLayout.isRefreshing()) {
			emptyView.setText(R.string.loading_failed);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadNext(1, true);
				}
			});
			mCustomListView.setVisibility(View.GONE);
		} else if (mSwipeRefreshLayout.isRefreshing()) {
			first = true;
			mSwipeRefreshLayout.setRefreshing(false);
		} else {
			// Steps back from the page that failed so the footer tap asks for it again.
			mPage --;
			isLoading = false;
			loadingFailed = true;
			tv_footer.setText(R.string.loading_failed);// 显示加载失败字样
			pb_footer.setVisibility(View.GONE);// 隐藏加载条旋转
			mLoadingFooter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadNext(mPage, true);
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragemnt_market, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		recommended_btn = (ImageView) view.findViewById(R.id.recommended_btn);
		card_layout = (LinearLayout) view.findViewById(R.id.card_layout);
		reward_layout = (LinearLayout) view.findViewById(R.id.reward_layout);

		recommended_btn.setOnClickListener(this);
		card_layout.setOnClickListener(this);
		reward_layout.setOnClickListener(this);

		// 只有特定门店才显示推荐按钮
		if (!application.getUserInfo().getSite_name().contains("示例商户")) {
			recommended_btn.setVisibility(View.GONE);
		}

		emptyView = (TextView) view.findViewById(R.id.empty_text);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
		mCustomListView = (CustomListView) view.findViewById(R.id.lv_market_list);
		mCustomListView.setOnScrollListener(this);
		mCustomListView.setOnItemClickListener(this);
		//下拉刷新
		mSwipeRefreshLayout.setOnRefreshListener(this);
		//设置刷新圆圈的颜色
		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		adapter = new MarketVouncherAdapter(getActivity());
		mLoadingFooter = (LinearLayout) mLayoutInflater.inflate(R.layout.loading_footer, null);
		tv_footer = (TextView) mLoadingFooter.findViewById(R.id.tv_footer);
		pb_footer = (ProgressBar) mLoadingFooter.findViewById(R.id.pb_footer);
		mCustomListView.addFooterView(mLoadingFooter);

		mCustomListView.setAdapter(adapter);
		// The footer stays attached but hidden until onScroll starts a load.
		mLoadingFooter.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.recommended_btn:
				intent.setClass(context, NewRdRewardActivity.class);
				startActivity(intent);
				break;
			case R.id.card_layout://会员卡
				intent.setClass(context, MarketQRCodeActivity.class);
				intent.putExtra("market_type", 1);//1-会员卡，0-零售；
				startActivity(intent);
				break;
			case R.id.reward_layout://零售
				intent.setClass(context, MarketQRCodeActivity.class);
				intent.putExtra("market_type", 0);//1-会员卡，0-零售；
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	class MarketListTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Response doInBackground(String... params) {
			// Stays null if the request throws IOException, which onPostExecute handles as a
			// failure.
			Response marketList = null;
			try {
				marketList = OkHttpUtilUsage.getMarketList(token, device_sid, params[0], params[1]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return marketList;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			// Response is null when the request threw IOException. In that case the failure is
			// reported through dealGetDataFailed.
			if (response != null) {
				try {
					// The body is read before the status check so that, for an error status, its
					// raw text can be passed to dealGetDataFailed as the toast message. A
					// successful but empty body is not handled further.
					String result = response.body().string();
					LogUtil.d(TAG, "result:" + result);
					if (response.isSuccessful()) {
						if (!StringUtils.isEmpty(result)) {
							handleMarketListData(result);
						}
					} else {
						dealGetDataFailed(result);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (!CommonUtils.isActivityFinished(getActivity())) {
				// The generic failure text is used because no body is available.
				dealGetDataFailed(getString(R.string.loading_failed));
			}
		}
	}
}
