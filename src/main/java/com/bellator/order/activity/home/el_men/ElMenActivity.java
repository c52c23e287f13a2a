/*
 * Shows the goods menu for building an order, keeps a cart in the static order list of
 * ElMenEvents, and submits or holds that cart. initView picks one of three loading paths from
 * BooleanConfig flags: a per-merchant ORM cache filled page by page from the network, per-category
 * paging with load-more on scroll, or a single full list fetched through ElMenEvents. Network
 * replies come back through @OnEvent handlers whose names match the event strings passed to
 * CommonTask, and child screens report back through onActivityResult result codes. updateOrderUI
 * redraws count and price after any cart change; in fast-food mode it also turns the side button
 * into hold or retrieve. Held fast-food orders are saved locally as OrderPutInfo rows, named by
 * seat or by serial depending on the user's is_auto_sn value.
 */
package com.bellator.order.activity.home.el_men;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.activity.home.search.SearchActivity;
import com.bellator.order.activity.home.snack.SnackCheckOutActivity;
import com.bellator.order.activity.home.snack.SnackOrderGetActivity;
import com.bellator.order.adapter.el_men.GoodsCategoryListAdapter;
import com.bellator.order.adapter.el_men.GoodsListAdapter;
import com.bellator.order.adapter.el_men.GoodsTypeAdapter;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.PagingBean;
import com.bellator.order.data.goods.CategoryGoodsBean;
import com.bellator.order.data.goods.GoodsCategoryBean;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.GoodsTypeInfo;
import com.bellator.order.data.goods.modify.CGoodsDisabledBean;
import com.bellator.order.data.ordercheck.OrderCheckDetail;
import com.bellator.order.data.seat.CVirtualSeat;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatList;
import com.bellator.order.data.seatorder.GoodsDisableBean;
import com.bellator.order.data.seatorder.GoodsListBase;
import com.bellator.order.data.snack.OrderPutInfo;
import com.bellator.order.data.task.ElmenData;
import com.bellator.order.event.el_men.ElMenEvents;
import com.bellator.order.listener.OnStickyHeaderChangedListener;
import com.bellator.order.task.CommonTask;
import com.bellator.order.task.ElMenTask;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.DialogPlusUtil;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.ObjectUtil;
import com.bellator.order.util.PopUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.ormlite.OrmDataBaseUtil;
import com.bellator.order.util.ormlite.OrmLiteUtil;
import com.bellator.order.util.ormlite.bean.GoodsBaseCacheBean;
import com.bellator.order.util.ormlite.bean.GoodsCategoryCacheBean;
import com.bellator.order.view.stickylistheaders.StickyListHeadersListView;
import com.bellator.order.view.text.CircleText;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.DhUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ElMenActivity extends BaseActivity implements
		OnStickyHeaderChangedListener {
	private String TAG = "ElMenActivity";
	@Inject
	DhDB db;
	private OrderApplication application;
	@InjectView(id = R.id.fast_btn_layout)
	LinearLayout fast_btn_layout;
	@InjectView(id = R.id.fl_order)
	FrameLayout fl_order;
	@InjectView(id = R.id.tv_check_added)
	TextView tv_check_added;
	@InjectView(id = R.id.fast_order_num)
	TextView fast_order_num;
	@InjectView(id = R.id.fast_order_oper)
	TextView fast_order_oper;
	@InjectView(id = R.id.list_goods_content)
	ListView list_goods_content;

	@InjectView(id = R.id.iv_elmen_order)
	ImageView img_elmen_order;
	@InjectView(id = R.id.login_title)
	TextView login_title;
	@InjectView(id = R.id.ll_goods_content)
	StickyListHeadersListView lv_goods;
	@InjectView(id = R.id.ll_goods_select)
	LinearLayout ll_goods_select;
	@InjectView(id = R.id.tv_no_data)
	TextView tv_no_data;
	@InjectView(id = R.id.bt_error)
	Button bt_error_retry;
	@InjectView(id = R.id.lv_goods_type)
	ListView lv_goods_type;
	@InjectView(id = R.id.tv_submit_order)
	TextView tv_submit_order;
	@InjectView(id = R.id.rl_elmen)
	RelativeLayout rl_elmen;
	@InjectView(id = R.id.tv_elmen_num)
	CircleText tv_num;
	@InjectView(id = R.id.tv_elmen_prices)
	TextView tv_price;
	@InjectView(id = R.id.lv_order)
	ListView lv_order;
	/**
	 * Set by onSearch and consumed by startSearchAnim on the next onResume, so the slide-in runs
	 * once per return from search.
	 */
	public boolean isToSearch;
	/**
	 * While true, sticky-header changes do not move the category highlight; setGoodsTypeUI sets it
	 * back to false.
	 */
	private boolean isSelectGoodsType;
	public SeatInfo seatInfo;
	private int currentNum;// 当前数量
	/**
	 * The fast-food order being held or checked out; filled from a retrieved order (result 11) or
	 * created on save, and set back to null after a pop-up save so the next order starts fresh.
	 */
	private OrderPutInfo mOrderPutInfo;
	/**
	 * Held fast-food orders of the current merchant user from the last 24 hours; its size is the
	 * count shown beside the retrieve button.
	 */
	private List<OrderPutInfo> mOrderInfos;
	private CVirtualSeat virtualseat;// 现场拼单的座位
	public GoodsTypeAdapter typeAdapter;
	private GoodsCategoryListAdapter goodsCategoryAdapter;
	public GoodsListAdapter listAdapter;
	private ElMenEvents elMenEvent;
	private ElMenTask mElMenTask;
	private CommonTask mCommonTask;
	private String call_center_id;
	private String title_text;
	/**
	 * Blocks overlapping load-more requests; loadMore sets it and setLoading clears it from
	 * outside.
	 */
	private boolean isLoading;
	/**
	 * Total goods count of the current category, from the paging data; loadMore compares it with
	 * the adapter count.
	 */
	private int countAll;
	/**
	 * Page of the current paged category; loadMore increments it before checking it against
	 * pageAll.
	 */
	private int page;
	/**
	 * True when the fast-food action holds the order, false when it goes on to checkout; the
	 * pop-up callbacks read it after saving.
	 */
	private boolean isGuaDan;
	private LinearLayout footer_loading;
	private TextView tv_footer;
	private ProgressBar pb_footer;
	private String snack_order_mark;
	/**
	 * Set by onScroll when the last row is visible and cleared when loadMore is triggered.
	 */
	private boolean isLastRow;
	private int pageAll;

	EditText orderMark;

	/**
	 * Category of the list currently shown in paged mode; loadMore asks for further pages of this
	 * category.
	 */
	private String category_id;
	private String category_name;
	/**
	 * Category list for paged mode; its positions match the typeAdapter positions, since no
	 * recommend entry is added in that mode.
	 */
	private List<GoodsCategoryBean.DataBean> goods_category_list;
	private ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans;

	/**
	 * Cache mode: one entry per typeAdapter position, recommend at index 0, built by
	 * initGoodsListData.
	 */
	private List<CategoryGoodsBean> mCategoryGoodsBeans = new ArrayList<>();
	/**
	 * Gathers goods across the chained goods_list_base replies and is cleared after the last page
	 * is handled.
	 */
	private List<GoodsListBase.DataBean.GoodsBean> goods_list_all = new ArrayList<>();
	/**
	 * 增减单
	 * 
	 * @param context
	 * @param seatInfo
	 * @param mCOrderGoodAuditBeans
	 * @param call_center_id
	 */
	public static void toElMenActivity(Activity context, SeatInfo seatInfo,
			ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans,String call_center_id) {
		// Static flag read later by onResume and the checkout-detail handler to tell the audit
		// mode apart from adding dishes.
		BooleanConfig.isOrderCheck = true;
		Intent intent = new Intent(context, ElMenActivity.class);
		intent.putExtra("seatInfo", seatInfo);
		intent.putExtra("EXTRA_ORDER_CHECK_GOODS", mCOrderGoodAuditBeans);
		intent.putExtra("EXTRA_TITLE", "增减");
		intent.putExtra("EXTRA_CALL_CENTER_ID", call_center_id);
		// Request code 21; the calling activity is finished right after starting this one.
		context.startActivityForResult(intent, 21);
		context.finish();
	}

	/**
	 * 加菜
	 */
	public static void toElMenActivity(Activity context, SeatInfo seatInfo) {
		BooleanConfig.isOrderCheck = false;
		Intent intent = new Intent(context, ElMenActivity.class);
		// seatInfo must be non-null here, as its name goes into the title.
		intent.putExtra("EXTRA_TITLE", "加菜(" + seatInfo.getSeatName() + ")");
		intent.putExtra("seatInfo", seatInfo);
		context.startActivityForResult(intent, 0);
	};

	/**
	 * 打开点菜界面
	 * 
	 * @param activity
	 */
	public static void toElMenActivity(Activity activity) {
		// No extras are passed; seatInfo comes only from WPOS jsonData in initView, if present.
		BooleanConfig.isOrderCheck = false;
		Intent intent = new Intent(activity, ElMenActivity.class);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_elmen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");
		// All view setup, adapters and the choice of goods-loading path happen in initView.
		initView();
	}

	/**
	 * searchType 1 and request code 3; isToSearch makes onResume play the slide-in after the
	 * search screen closes.
	 */
	public void onSearch(View v) {
		Intent intent = new Intent();
		intent.setClass(mContext, SearchActivity.class);
		intent.putExtra("searchType", 1);
		isToSearch = true;
		startActivityForResult(intent, 3);
	}

	/**
	 * 
	 * resultCode=-1 关闭界面 resultCode=0 刷新购物车 resultCode=11 取单后恢复菜品
	 * resultCode=13 设置牌唛 resultCode=17 清空购物车
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "requestCode:" + requestCode);
		LogUtil.d(TAG, "resultCode:" + resultCode);
		// Dispatch is on resultCode alone, whatever the requestCode; -1 and 0 are the values of
		// RESULT_OK and RESULT_CANCELED, so a child that ends with RESULT_OK closes this screen
		// and a plain back only redraws totals.
		if (resultCode == -1) {
			finish();
		} else if (resultCode == 0) {
			updateOrderUI(false);
		} else if (resultCode == 11) {
			// Result 11 needs data carrying order_put_info; the snack order id is blanked and the
			// cart is rebuilt from the stored goods JSON.
			mOrderPutInfo = (OrderPutInfo) data
					.getSerializableExtra("order_put_info");
			mOrderPutInfo.setSnack_order_id("");
			// 重新设置商品
			String goods_json = mOrderPutInfo.getGoods_list_json();
			List<GoodsOrderInfo> mGoodsOrderInfos = FastJsonUtil.list(
					goods_json, GoodsOrderInfo.class);
			ElMenEvents.setOrderList(mGoodsOrderInfos);
			if ("order_type_mark".equals(mOrderPutInfo.getType())) {
				login_title.setText("牌号" + mOrderPutInfo.getName());
			} else if ("order_type_seat".equals(mOrderPutInfo.getType())) {
				login_title.setText("座号" + mOrderPutInfo.getName());
			}
			// Clearing the scan flag makes the next submit go through checkPopWhich instead of the
			// virtual seat.
			BooleanConfig.isFastFoodScan = false;
			updateOrderUI(true);
		} else if (resultCode == 13) {
			snack_order_mark = data.getStringExtra("snack_order_mark");
			updateOrderUI(true);
		} else if (resultCode == 17) {
			elMenEvent.clearShopCart();
			mOrderPutInfo = null;
		}
	}

	// 去下单
	public void orderClick(View v) {
		// An empty cart shows a toast instead of opening the cart screen.
		if (ElMenEvents.getOrderList().size() == 0) {
			ToastUtil.showToast(this, "亲，您还没点任何菜品额");
		} else {
			Intent intent = new Intent(this, ShopCartActivity.class);
			// Fast food passes the local mark and the held order; dine-in passes the seat id and
			// the global order mark, so seatInfo must be set on that path.
			if (BooleanConfig.isFastFood(mContext)) {
				intent.putExtra("orderMark", snack_order_mark);
				intent.putExtra("order_put_info", mOrderPutInfo);
			} else {
				intent.putExtra("seatId", seatInfo.getSeatId());
				intent.putExtra("orderMark", Config.order_mark);
			}
			startActivityForResult(intent, 4);
		}
	}

	// 提交订单
	public void submitOrder(View v) {
		if (R.id.tv_submit_order == v.getId()) {// 提交订单
			// 判断所点的菜品数量是否为空
			if (ElMenEvents.getOrderList().size() == 0) {
				ToastUtil.showToast(this, "所点的菜品不能为空");
			} else {
				// isGuaDan is false here, so the save made by this path goes on to checkout rather
				// than holding the order.
				if (BooleanConfig.isFastFood(mContext)) {// 快餐下单
					isGuaDan = false;// 挂单状态
					// With the scan flag set, the order is saved under the virtual seat number and
					// checkout opens directly; if is_auto_sn is not "1", this branch starts
					// nothing.
					if (BooleanConfig.isFastFoodScan) {// 现场拼拆单
						if ("1".equals(userinfo.getIs_auto_sn())) {// 桌号
							Config.snack_seat_id = virtualseat.getId();
							saveSeatOrderInfo(virtualseat.getNo());
							BooleanConfig.isFastFoodScan = false;
							SnackCheckOutActivity.toCheckOutActivity(this,
									mOrderPutInfo, isGuaDan);
						}
					} else {
						checkPopWhich();
					}
				} else {
					// Dine-in orders are sent through ElMenEvents.
					elMenEvent.submitOrder();
				}
			}
		}
	}

	public void btErrorRetry(View v) {
		// Retry reloads the full goods list.
		elMenEvent.getGoodsList(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startSearchAnim();
		elMenEvent.onResume();
		LogUtil.e(TAG, "Config.order_mark:" + Config.order_mark);
		// 获取结账信息
		if (!BooleanConfig.isFastFood(this) && !BooleanConfig.isOrderCheck) {
			mElMenTask.getCheckOutDetail(seatInfo.getSeatId(),
					seatInfo.getOrderId());
		}
	}

	// 搜索返回之后执行位移动画
	public void startSearchAnim() {
		// Slides rl_elmen in from 50.5dp above its place over 250ms; fillAfter keeps the end
		// position after the animation.
		if (isToSearch) {
			isToSearch = false;
			int startX = 0;
			int endX = 0;
			int StartY = -DhUtil.dip2px(this, 50.5f);
			int endY = 0;
			TranslateAnimation animation = new TranslateAnimation(startX, endX,
					StartY, endY);
			animation.setDuration(250);
			animation.setFillAfter(true);
			rl_elmen.startAnimation(animation);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		elMenEvent.onPause();
	}

	/**
	 * Footer with spinner and loading text, shown while a further page is requested.
	 */
	public void showFooterLoading() {
		footer_loading.setVisibility(View.VISIBLE);
		pb_footer.setVisibility(View.VISIBLE);
		tv_footer.setText(R.string.loading);
	}

	/**
	 * Footer with text only, shown once no more pages are left.
	 */
	public void showFooterNomore() {
		footer_loading.setVisibility(View.VISIBLE);
		pb_footer.setVisibility(View.GONE);
		tv_footer.setText(R.string.loading_bottom);
	}

	private void initView() {
		// ElMenEvents and both tasks are created before any loader below runs, since each loading
		// path calls into them.
		elMenEvent = new ElMenEvents(this);// 菜品库事件处理类
		application = (OrderApplication) getApplication();
		mContext = this;
		mElMenTask = new ElMenTask(this);
		mCommonTask = new CommonTask(this);
		if (BooleanConfig.isFastFood(mContext)) {
			fast_btn_layout.setVisibility(View.VISIBLE);
			tv_submit_order.setText("结账");
			// The window is 1000*60*60*24 = 86,400,000 ms, which fits in an int and is widened to
			// long in the subtraction, so only orders held within the last day are counted.
			mOrderInfos = db.queryList(
					OrderPutInfo.class,
					"merchant_user=? and order_put_time>?",
					application.getMerchantUserId(),
					System.currentTimeMillis() - 1000 * 60 * 60 * 24);
			virtualseat = (CVirtualSeat) getIntent().getSerializableExtra(
					"virtualseat");
			if (virtualseat != null) {
				login_title.setText("座号" + virtualseat.getNo());
			}
		} else {
			fast_btn_layout.setVisibility(View.GONE);
		}
		lv_goods.setDividerHeight(0);
		lv_goods.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, false));
		// The footer sits on list_goods_content and stays hidden until paging code shows it.
		View footerParent = View.inflate(this, R.layout.loading_footer, null);
		footer_loading = (LinearLayout) footerParent
				.findViewById(R.id.footer_loading);
		pb_footer = (ProgressBar) footerParent.findViewById(R.id.pb_footer);
		tv_footer = (TextView) footerParent.findViewById(R.id.tv_footer);
		list_goods_content.addFooterView(footerParent);
		footer_loading.setVisibility(View.GONE);
		// seatInfo and call_center_id come from the intent first and may be replaced below by WPOS
		// notification data.
		seatInfo = (SeatInfo) getIntent().getSerializableExtra("seatInfo");
		title_text = getIntent().getStringExtra("EXTRA_TITLE");
		call_center_id = getIntent().getStringExtra("EXTRA_CALL_CENTER_ID");

		// jsonData must hold a seat_info object and a call_center_id string; if either is missing
		// the JSONException is only logged and the intent values stay.
		if (BooleanConfig.IS_WPOS(this)) {// 通知进入时读取jsonData
			try {
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					String result = bundle.getString("jsonData");
					LogUtil.d(TAG, "通知进入:" + result);
					if (!StringUtils.isEmpty(result)) {
						JSONObject ext = new JSONObject(result);
						JSONObject mSeatInfo = ext.getJSONObject("seat_info");
						call_center_id = ext.getString("call_center_id");
						seatInfo = FastJsonUtil.model(mSeatInfo.toString(),
								SeatInfo.class);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!StringUtils.isEmpty(title_text)) {
			login_title.setText(title_text);
		}
		// The audit goods list is null when the screen is opened without one; both fill methods
		// check it for emptiness first.
		mCOrderGoodAuditBeans = (ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean>) getIntent()
				.getSerializableExtra("EXTRA_ORDER_CHECK_GOODS");

		ElMenEvents.setmCOrderGoodAuditBeans(mCOrderGoodAuditBeans);
		listAdapter = new GoodsListAdapter(this);
		typeAdapter = new GoodsTypeAdapter(this);
		lv_goods.setOnStickyHeaderChangedListener(this);

		// 设置购物车ListView的header
		View header = new View(this);
		// A 0.5dp gray line as the cart list header.
		header.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DhUtil.dip2px(this,
						0.5f)));
		header.setBackgroundColor(getResources()
				.getColor(R.color.no20_gray));
		lv_order.addHeaderView(header);
		tv_num.setBackgroundColor(getResources()
				.getColor(R.color.no5_green));
		// 设置购物车ListView的footer
		View footer = LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		// The remark field is pre-filled before its watcher is added, so this setText does not
		// write back to Config.order_mark.
		orderMark = (EditText) footer.findViewById(R.id.edt_order_remark);
		if (seatInfo != null) {
			orderMark.setText(seatInfo.getOrderMark());
		}
		orderMark.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// The remark is written into seatInfo and Config.order_mark on each edit.
			public void afterTextChanged(Editable s) {
				// With no seatInfo, as in fast-food mode without a seat, edits are not stored
				// anywhere.
				if (seatInfo != null) {
					seatInfo.setOrderMark(s.toString());
					Config.order_mark = s.toString();
				}
			}
		});
		lv_order.addFooterView(footer);
		img_elmen_order.setSelected(false);

		// 分页加载数据
		page = 1;
		goodsCategoryAdapter = new GoodsCategoryListAdapter(this);
		// Windows fast food uses paging or the full list; Windows dine-in prefers the cache, then
		// paging, then the full list; Android pages only on YiTiJi devices with Android paging
		// support.
		if (BooleanConfig.isWindows(this)) {
			if (BooleanConfig.isFastFood(this)) {
				if (BooleanConfig.isGoodsPagingSupport(this)) { // 分批拉取菜品
					showPageGoodsList();
				} else {
					showNormalGoodsList();
				}
			} else { // 餐饮
				if (BooleanConfig.isGoodSeatCacheSupport(this)) {// 缓存菜品
					showCacheGoodsList();
				} else {
					if (BooleanConfig.isGoodsPagingSupport(this)) { // 分批拉取菜品
						showPageGoodsList();
					} else {
						showNormalGoodsList();
					}
				}
			}
		} else {// Android
			if (BooleanConfig.isYiTiJi(this)
					&& BooleanConfig.isAndroidGoodsPageSupport(this)) {
				showPageGoodsList();
			} else {
				showNormalGoodsList();
			}
		}

		LogUtil.d(TAG, "call_center_id:" + call_center_id);
		if (!StringUtils.isEmpty(call_center_id)) {

		}
		// Needed because the pre-fill above ran before the watcher was added.
		if (seatInfo != null) {
			Config.order_mark = seatInfo.getOrderMark();
		}
	}

	/**
	 * 缓存菜品加载
	 */
	private void showCacheGoodsList() {
		// Cache mode uses the flat category list, not the sticky list; the progress dialog shown
		// here is dismissed by initGoodsListData or by a failure branch.
		lv_goods.setVisibility(View.GONE);
		list_goods_content.setVisibility(View.VISIBLE);
		list_goods_content.setAdapter(goodsCategoryAdapter);
		lv_goods_type.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_goods_type.setAdapter(typeAdapter);

		mProgressLoading.setMessage("获取菜品数据中...");
		mProgressLoading.show();

		// 获取box手机缓存菜品
		try {
			getGoodsCategoryFromCache();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取box手机缓存菜品分类,第一次之后都从本地取
	 * 
	 * @throws SQLException
	 */
	private void getGoodsCategoryFromCache() throws SQLException {
		// Only the last cache row found for the merchant's master_id is used; with none, the
		// categories are fetched and handled by handleGoodsCategoryBaseNet.
		Dao<GoodsCategoryCacheBean, Integer> goodsCategoryDao = OrmLiteUtil
				.getHelper(mContext).getGoodsCategoryCacheDao();
		List<GoodsCategoryCacheBean> caches = goodsCategoryDao.queryBuilder()
				.where().eq("merchant_id", userinfo.getMaster_id()).query();
		if (!CollectionUtils.isEmpty(caches)) {
			LogUtil.d(TAG, "getGoodsCategoryBase cache");
			GoodsCategoryCacheBean cache = caches.get(caches.size() - 1);
			handleGoodsCategoryBase(cache.getJson());
		} else {
			mCommonTask.getGoodsCategoryBase("goods_category_base",
					"获取菜品分类...", false);
		}
	}

	/**
	 * Cache version of the category handler: builds the type list, then loads the goods, without
	 * writing to the database again.
	 */
	public void handleGoodsCategoryBase(String result) {
		LogUtil.d(TAG, "handleGoodsCategoryBase:" + result);
		GoodsCategoryBean base = FastJsonUtil.model(result,
				GoodsCategoryBean.class);
		if (base.isResult()) {
			initCategoryList(base.getData());

			try {
				getGoodsListFromCache();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			mProgressLoading.dismiss();
			ToastUtil.showToast(mContext, base.getMsg());
		}
	}

	@OnEvent(name = "goods_category_base", onBefore = false, ui = true)
	public void handleGoodsCategoryBaseNet(String result) {
		LogUtil.d(TAG, "handleGoodsCategoryBase:" + result);
		GoodsCategoryBean base = FastJsonUtil.model(result,
				GoodsCategoryBean.class);
		if (base.isResult()) {
			// Saving the JSON under master_id lets the next launch read categories from the cache.
			OrmDataBaseUtil.saveGoodsCategoryToDb(this, result,
					userinfo.getMaster_id());
			initCategoryList(base.getData());

			try {
				getGoodsListFromCache();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			mProgressLoading.dismiss();
			ToastUtil.showToast(mContext, base.getMsg());
		}
	}

	/**
	 * Either a category id or a JSON array of goods ids narrows the query; page 1 with size 100,
	 * answered by handleGoodsDisable.
	 */
	private void getGoodsDisabled(String category_id, String goodsIds) {
		mCommonTask.getGoodsDisable("goods_category_disable", "加载中...", false,
				category_id, goodsIds, 1, 100);
	}

	/**
	 * 获取已缓存菜品
	 * 
	 * @throws SQLException
	 */
	private void getGoodsListFromCache() throws SQLException {
		// Each cached row holds one page's JSON; the goods of all pages are merged into a single
		// list before being grouped by category.
		long start = System.currentTimeMillis();
		LogUtil.d(TAG, "开始查询菜品:" + start);
		List<GoodsBaseCacheBean> goodsBases = OrmDataBaseUtil
				.queryGoodsCacheBean(this, userinfo.getMaster_id());
		long end = System.currentTimeMillis();
		LogUtil.d(TAG, "结束查询菜品,耗时:" + (end - start) + "ms");
		if (!CollectionUtils.isEmpty(goodsBases)) {
			List<GoodsListBase.DataBean.GoodsBean> goods_list_copy = new ArrayList<>();
			for (GoodsBaseCacheBean base : goodsBases) {
				GoodsListBase bean = FastJsonUtil.model(base.getJson(),
						GoodsListBase.class);
				GoodsListBase.DataBean data = bean.getData();
				List<GoodsListBase.DataBean.GoodsBean> goods_list = data
						.getGoods();
				if (!CollectionUtils.isEmpty(goods_list)) {
					goods_list_copy.addAll(goods_list);
				}
			}

			initGoodsListData(typeAdapter.getData(), goods_list_copy);
		} else {// 第一次从网络拉取
			// With an empty cache, paging starts at the current page (1 after initView) with 100
			// goods per page.
			mCommonTask.getGoodsListBase("goods_list_base", "获取菜品...", false,
					page, 100);
		}
	}

	@OnEvent(name = "goods_list_base", onBefore = false, ui = true)
	public void handleGoodsListBase(String result) {
		LogUtil.d(TAG, "handleGoodsListBase:" + result);

		GoodsListBase bean = FastJsonUtil.model(result, GoodsListBase.class);
		if (bean.isResult()) {
			GoodsListBase.DataBean data = bean.getData();
			List<GoodsListBase.DataBean.GoodsBean> goods_list = data.getGoods();
			GoodsListBase.DataBean.PagingBean pageBean = data.getPaging();
			int currentPage = pageBean.getPage();
			// This local pageAll hides the field; the field used by loadMore is not changed here.
			int pageAll = pageBean.getPageCount();

			if (!CollectionUtils.isEmpty(goods_list)) {
				goods_list_all.addAll(goods_list);
			}
			// 存储数据数据库
			OrmDataBaseUtil
					.saveGoodsListToDb(this, result, userinfo.getMaster_id());

			if (currentPage < pageAll) {
				mProgressLoading.setMessage("第" + currentPage + "页/总共"
						+ pageAll + "页");
				LogUtil.d(TAG, "获取菜品次数:" + currentPage);
				currentPage = currentPage + 1;
				mCommonTask.getGoodsListBase("goods_list_base", "获取菜品...",
						false, currentPage, 100);
			} else {
				LogUtil.d(TAG, "最后一次获取菜品:" + currentPage);
				try {
					// After the last page, deleteGoodsListFromDb and then updateGoodsListFromDb
					// run for the merchant before the lists are built.
					OrmDataBaseUtil.deleteGoodsListFromDb(this,
							userinfo.getMaster_id());
					OrmDataBaseUtil.updateGoodsListFromDb(this,
							userinfo.getMaster_id());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				List<GoodsListBase.DataBean.GoodsBean> goods_list_copy = new ArrayList<>();
				// The copy is passed on because goods_list_all is cleared right after, ready for a
				// later sync.
				goods_list_copy.addAll(goods_list_all);
				initGoodsListData(typeAdapter.getData(), goods_list_copy);
				goods_list_all.clear();
			}

		} else {
			// On a failed page, the dialog closes, deleteGoodsSyncFailed runs for the merchant and
			// the server message is shown.
			mProgressLoading.dismiss();
			try {
				OrmDataBaseUtil.deleteGoodsSyncFailed(this,
						userinfo.getMaster_id());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			ToastUtil.showToast(mContext, bean.getMsg());
		}
	}

	/**
	 * 查询禁售商品的事件处理
	 * 
	 * @param result
	 */
	@OnEvent(name = "goods_category_disable", onBefore = false, ui = true)
	public void handleGoodsDisable(String result) {
		// Each shown goods item whose id matches a disabled entry gets that entry, converted by a
		// JSON round trip into CGoodsDisabledBean. Only the adapter's current data is checked, and
		// it is refreshed only when the reply lists any goods.
		LogUtil.d(TAG, "handleGoodsDisable:" + result);
		GoodsDisableBean bean = FastJsonUtil.model(result,
				GoodsDisableBean.class);
		if (bean.isResult()) {
			List<GoodsDisableBean.DataBean.GoodsBean> mGoodsDisableBeans = bean
					.getData().getGoods();
			if (!CollectionUtils.isEmpty(mGoodsDisableBeans)) {
				for (GoodsInfo mGoodsInfo : goodsCategoryAdapter.getData()) {
					for (GoodsDisableBean.DataBean.GoodsBean mGoodsBean : mGoodsDisableBeans) {
						GoodsDisableBean.DataBean.GoodsBean.CGoodsDisabledBean disable = mGoodsBean
								.getCGoodsDisabled();
						GoodsDisableBean.DataBean.GoodsBean.CGoodBean cGoodsBean = mGoodsBean
								.getCGood();
						if (mGoodsInfo.getId().equals(cGoodsBean.getId())) {
							mGoodsInfo.setmCGoodsDisabledBean(FastJsonUtil
									.model(FastJsonUtil.toJsonString(disable),
											CGoodsDisabledBean.class));
						}
					}
				}

				goodsCategoryAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * 按分类整理缓存菜品
	 * 
	 * @param mGoodsTypeInfos
	 * @param goods_list_all
	 */
	private void initGoodsListData(List<GoodsTypeInfo> mGoodsTypeInfos,
			List<GoodsListBase.DataBean.GoodsBean> goods_list_all) {
		// One CategoryGoodsBean per type, in the same order as typeAdapter, so
		// setCacheGoodsSelection can index both lists with one position. A recommended goods item
		// lands in both the recommend group and its own category; its shared type info keeps the
		// name of the last group that claims it, so a recommended soup ends up with the soup
		// category name.
		mCategoryGoodsBeans.clear();
		List<GoodsInfo> goodsInfoList = ObjectUtil
				.getOrderListBase(goods_list_all);

		for (GoodsTypeInfo info : mGoodsTypeInfos) {
			CategoryGoodsBean mCategoryGoodsBean = new CategoryGoodsBean();
			mCategoryGoodsBean.setmGoodsTypeInfo(info);
			List<GoodsInfo> goods_list = new ArrayList<>();
			if (info.getCategory_id() == "0") { // 推荐菜品
				for (GoodsInfo goods : goodsInfoList) {
					if (goods.getIsRecommend() == 1) {
						goods.getGoodsTypeInfo().setCategoryName(
								info.getCategoryName());
						goods_list.add(goods);
					}
				}
			} else {
				for (GoodsInfo goods : goodsInfoList) {
					if (info.getCategory_id()
							.equals(goods.getCategory_id())) {
						goods.getGoodsTypeInfo().setCategoryName(
								info.getCategoryName());
						goods_list.add(goods);
					}
				}
			}
			mCategoryGoodsBean.setmGoodsInfos(goods_list);
			mCategoryGoodsBeans.add(mCategoryGoodsBean);
		}
		// 第一次进来，设置默认获取菜品数据
		if (!CollectionUtils.isEmpty(mCategoryGoodsBeans)) {
			List<GoodsInfo> mGoodsInfos = mCategoryGoodsBeans.get(0)
					.getmGoodsInfos();
			if (CollectionUtils.isEmpty(mGoodsInfos)) {
				tv_no_data.setVisibility(View.VISIBLE);
				list_goods_content.setVisibility(View.GONE);
			} else {
				tv_no_data.setVisibility(View.GONE);
				list_goods_content.setVisibility(View.VISIBLE);
				goodsCategoryAdapter.setData(mGoodsInfos);
				goodsCategoryAdapter.notifyDataSetChanged();
			}
			initPageCheckOrderGoods();

			// 查询推荐菜品禁售
			getRecommedGoodsDisable();
		}

		// Dismisses the dialog even when no categories came back.
		mProgressLoading.dismiss();
	}

	// 查询推荐菜品禁售
	private void getRecommedGoodsDisable() {
		// Index 0 is the recommend group here, since initCategoryList adds it on Windows with the
		// cache; the request is skipped when the ids array is empty, "[]".
		String recommedGoodsIds = getRecommedGoodsIds(mCategoryGoodsBeans
				.get(0).getmGoodsInfos());
		LogUtil.d(TAG, "recommedGoodsIds:" + recommedGoodsIds);
		if (!"[]".equals(recommedGoodsIds)) { // ids数组不为空
			getGoodsDisabled("", recommedGoodsIds);
		}
	}

	// 获取推荐菜品ids的json数组
	private String getRecommedGoodsIds(List<GoodsInfo> goodsInfos) {
		// Builds a JSON string array such as ["12","15"] from the goods ids.
		List<String> ids = new ArrayList<String>();
		for (GoodsInfo mGoodsInfo : goodsInfos) {
			ids.add(mGoodsInfo.getId());
		}
		return FastJsonUtil.toJsonString(ids);
	}

	/**
	 * 普通菜品加载
	 */
	private void showNormalGoodsList() {
		// Full-list mode shows the sticky list and loads everything through ElMenEvents.
		lv_goods.setVisibility(View.VISIBLE);
		list_goods_content.setVisibility(View.GONE);
		elMenEvent.getGoodsList(false);
	}

	/**
	 * 分批拉取菜品
	 */
	private void showPageGoodsList() {
		lv_goods.setVisibility(View.GONE);
		list_goods_content.setVisibility(View.VISIBLE);
		list_goods_content.setAdapter(goodsCategoryAdapter);
		lv_goods_type.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_goods_type.setAdapter(typeAdapter);
		// Categories are requested first; the result comes back through setGoodsCategory.
		elMenEvent.getGoodsCateogry();
		list_goods_content
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// 当不滚动时
						if (isLastRow
								&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							isLastRow = false;
							LogUtil.d(TAG, "我获取更多数据");
							loadMore();
						}
					}

					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// 判断是否滚动到底部
						if (firstVisibleItem + visibleItemCount == totalItemCount
								&& totalItemCount > 0) {
							isLastRow = true;
							LogUtil.d(TAG, "我滚动到最后一行了");
						}
					}
				});
	}

	private void loadMore() {
		// page is incremented before the check; with pageAll 3 and page 3, it becomes 4, no
		// request is sent, and the no-more footer appears once the adapter holds countAll or more
		// items.
		if (!isLoading) {
			page++;
			if (page <= pageAll) {
				isLoading = true;
				showFooterLoading();
				elMenEvent.getGoodsList(category_id, category_name, page + "",
						"10", false);
			} else if (goodsCategoryAdapter.getCount() >= countAll) {
				showFooterNomore();
			}
		}
	}

	public void setGoodsList(boolean isSuccess, String msg,
			List<GoodsTypeInfo> goodsTypeList, List<GoodsInfo> goodsList) {
		// On success, both adapters get the data, the first type is selected and audit goods are
		// applied; on failure only the message is shown.
		if (isSuccess) {
			listAdapter.setData(goodsTypeList, goodsList);
			lv_goods.setAdapter(listAdapter);
			typeAdapter.setData(goodsTypeList);
			lv_goods_type.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv_goods_type.setAdapter(typeAdapter);
			setGoodsTypeUI(0);
			initCheckOrderGoods();
		} else {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 填充增减单菜品
	 */
	private void initCheckOrderGoods() {
		// Each audit entry is matched to its goods by id; the badge shows "99+" above 99, so 120
		// reads 99+ and 99 reads 99.
		if (!CollectionUtils.isEmpty(mCOrderGoodAuditBeans)) {
			for (OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean : mCOrderGoodAuditBeans) {
				listAdapter.fillGoodsInfoByGoodsId(mCOrderGoodAuditBean);
			}

			// 刷新适配器
			listAdapter.notifyDataSetChanged();
			if (ElMenEvents.getTotailNum() > 99) {
				tv_num.setText("99+");
			} else {
				tv_num.setText("" + ElMenEvents.getTotailNum());

			}
			tv_price.setText("￥" + ElMenEvents.getTotailPrice());
		}
	}

	/**
	 * 分页拉取菜品
	 */
	private void initPageCheckOrderGoods() {
		// Same as initCheckOrderGoods, for the paged adapter, with the whole audit list passed in
		// one call.
		if (!CollectionUtils.isEmpty(mCOrderGoodAuditBeans)) {
			goodsCategoryAdapter
					.fillPageGoodsInfoByCategoryId(mCOrderGoodAuditBeans);
			// 刷新适配器
			goodsCategoryAdapter.notifyDataSetChanged();
			if (ElMenEvents.getTotailNum() > 99) {
				tv_num.setText("99+");
			} else {
				tv_num.setText("" + ElMenEvents.getTotailNum());

			}
			tv_price.setText("￥" + ElMenEvents.getTotailPrice());
		}
	}

	/**
	 * 设置点击的位置 改变ui
	 * 
	 * @param currentPosition
	 */
	public void setGoodsTypeUI(int currentPosition) {
		// currentPosition must be below the type count; the old highlight is cleared first, so
		// only one type stays selected.
		if (typeAdapter.getCount() > 0) {
			typeAdapter.getData().get(typeAdapter.getOldPosition())
					.setSelected(false);
			typeAdapter.getData().get(currentPosition).setSelected(true);
			typeAdapter.setOldPosition(currentPosition);
			typeAdapter.notifyDataSetChanged();
			lv_goods_type.setSelection(currentPosition);
			setSelectGoodsType(false);
		}
	}

	public ElMenEvents getElMenEvent() {
		return elMenEvent;
	}

	@Override
	protected void onDestroy() {
		// 销毁点菜点单缓存
		ElMenEvents.orderList.clear();
		super.onDestroy();
		BooleanConfig.isFastFoodScan = false;
		Config.order_mark = "";
		elMenEvent.clearGoodsMap();
	}

	// 刷新Ui
	/**
	 * isListRefresh true 刷新数据
	 * 
	 * @param isListRefresh
	 */
	public void updateOrderUI(boolean isListRefresh) {
		// When true, the adapter of the active loading mode is also refreshed; totals and the type
		// list are redrawn in every case.
		if (isListRefresh) {
			listAdapter.notifyDataSetChanged();
			if (BooleanConfig.isWindows(mContext)) {
				if (BooleanConfig.isGoodSeatCacheSupport(this)) { // 缓存菜品
					goodsCategoryAdapter.notifyDataSetChanged();
				} else { // 分批拉取菜品
					if (BooleanConfig.isGoodsPagingSupport(this)) { // 分批拉取菜品
						goodsCategoryAdapter.notifyDataSetChanged();
					}
				}
			} else {
				if (BooleanConfig.isYiTiJi(this)
						&& BooleanConfig.isAndroidGoodsPageSupport(this)) {
					goodsCategoryAdapter.notifyDataSetChanged();
				}
			}
		}
		typeAdapter.notifyDataSetChanged();
		if (ElMenEvents.getTotailNum() > 99) {
			tv_num.setText("99+");
		} else {
			tv_num.setText("" + ElMenEvents.getTotailNum());

		}
		tv_price.setText("￥" + ElMenEvents.getTotailPrice());
		if (BooleanConfig.isFastFood(mContext)) {// 快餐
			// The held-order count is queried again, so a hold or retrieve made elsewhere shows
			// up.
			mOrderInfos = db.queryList(
					OrderPutInfo.class,
					"merchant_user=? and order_put_time>?",
					application.getMerchantUserId(),
					System.currentTimeMillis() - 1000 * 60 * 60 * 24);
			// A non-empty cart enables submit and makes the side button hold (isGuaDan true); an
			// empty cart disables submit and makes it open the held-order list.
			if (ElMenEvents.getTotailNum() > 0) {
				tv_submit_order.setClickable(true);
				tv_submit_order.setBackgroundResource(R.drawable.btn_sure_selector);
				fast_order_oper.setText("挂单");
				fast_order_num.setVisibility(View.GONE);
				isGuaDan = true;
				fast_btn_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkPopWhich();
					}
				});

			} else {
				tv_submit_order.setClickable(false);
				tv_submit_order.setBackgroundResource(R.color.no30_black);
				fast_order_oper.setText("取单");
				fast_order_num.setVisibility(View.VISIBLE);

				fast_btn_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SnackOrderGetActivity.toOrderGetActivity(ElMenActivity.this);
					}
				});
			}
			// 未提交订单的数量
			if (mOrderInfos != null && mOrderInfos.size() > 0) {
				fast_order_num.setVisibility(View.VISIBLE);
				fast_order_num.setText("(" + mOrderInfos.size() + ")");
			} else {
				fast_order_num.setVisibility(View.GONE);
			}
		}

	}

	public boolean isSelectGoodsType() {
		return isSelectGoodsType;
	}

	public void setSelectGoodsType(boolean isSelectGoodsType) {
		this.isSelectGoodsType = isSelectGoodsType;
	}

	@Override
	public void onStickyHeaderChanged(View l, View header,
			int itemPosition, long headerId) {
		try {
			// Inside the try, a header change maps the item position to its section index to
			// highlight the matching category; any exception is only logged.
			if (!isSelectGoodsType()) {
				if (listAdapter.getData() != null
						&& listAdapter.getData().size() > 0
						&& itemPosition < listAdapter.getData().size()) {
					setGoodsTypeUI(listAdapter.getSectionForPosition(itemPosition));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void checkPopWhich() {
		// Seat mode: with the scan flag, the order is saved under the virtual seat with no dialog;
		// otherwise seats are fetched. Serial mode: the held order's name is reused if there is
		// one, otherwise a serial is fetched. Any other is_auto_sn value does nothing.
		if ("1".equals(userinfo.getIs_auto_sn())) {// 桌号
			if (BooleanConfig.isFastFoodScan) {// 现场拼拆单
				Config.snack_seat_id = virtualseat.getId();
				saveSeatOrderInfo(virtualseat.getNo());
				BooleanConfig.isFastFoodScan = false;
			} else {
				// 获取座位信息
				elMenEvent.getFastFoodSeats();
			}
		} else if ("0".equals(userinfo.getIs_auto_sn())) {// 流水号
			if (mOrderPutInfo == null) {
				// 获取流水号
				elMenEvent.getFastFoodSerial();
			} else { // 直接使用当前流水号,弹出流水号选择框，确认
				showPopSerialData(mOrderPutInfo.getName());
			}
		}
	}

	public void saveSeatOrderInfo(String name) {
		// An existing held order is reused, so a retrieved order keeps its other fields when saved
		// again.
		if (mOrderPutInfo == null) {
			mOrderPutInfo = new OrderPutInfo();
		}
		mOrderPutInfo.setName(name);
		mOrderPutInfo.setType("order_type_seat");
		// This timestamp is what the 24-hour held-order query filters on.
		mOrderPutInfo.setOrder_put_time(System.currentTimeMillis());
		mOrderPutInfo.setSnack_seat_id(Config.snack_seat_id);

		String merchant_userid = application.getMerchantUserId();
		mOrderPutInfo.setMerchant_user(merchant_userid);
		mOrderPutInfo.setOrder_mark(snack_order_mark); // 牌唛

		// The cart is serialized before clearShopCart; the other order would store an empty goods
		// list.
		mOrderPutInfo.setGoods_list_json(FastJsonUtil.toJsonString(ElMenEvents
				.getOrderList()));
		db.save(mOrderPutInfo);
		elMenEvent.clearShopCart();
	}

	/**
	 * Same as saveSeatOrderInfo, but typed as a mark, with the name also stored as the serial and
	 * no snack seat id.
	 */
	public void saveMarkOrderInfo(String name) {
		if (mOrderPutInfo == null) {
			mOrderPutInfo = new OrderPutInfo();
		}
		mOrderPutInfo.setName(name);
		mOrderPutInfo.setType("order_type_mark");
		mOrderPutInfo.setOrder_put_time(System.currentTimeMillis());
		mOrderPutInfo.setSnack_serial(name);
		String merchant_userid = application.getMerchantUserId();
		mOrderPutInfo.setMerchant_user(merchant_userid);
		mOrderPutInfo.setOrder_mark(snack_order_mark); // 牌唛
		mOrderPutInfo.setGoods_list_json(FastJsonUtil.toJsonString(ElMenEvents
				.getOrderList()));
		db.save(mOrderPutInfo);
		elMenEvent.clearShopCart();
	}

	public void showPopSeatData(Response response) {// 选择座位
		SeatList mSeatList = FastJsonUtil.model(response.result,
				SeatList.class);
		DialogPlusUtil.showPopSeatData(mContext, mSeatList.getData().getSeat_list(),
				mOrderPutInfo, new PopUtil.PopCallBack() {
					@Override
					public void popTextBack(String text) {
						// An empty choice only shows a toast and leaves the pop-up callback
						// without saving.
						if (StringUtils.isEmpty(text)) {
							Toast.makeText(mContext, "请选择桌号", Toast.LENGTH_SHORT).show();
						} else {
							try {
								saveSeatOrderInfo(text);
							} catch (Exception e) {
								Toast.makeText(mContext, "挂单失败", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
								// On a save failure the method returns before mOrderPutInfo is
								// cleared, so a retry reuses it.
								return;
							}
							// isGuaDan false opens checkout with the saved order; true only
							// confirms the hold.
							if (!isGuaDan) {
								// 保存后跳转台卡
								SnackCheckOutActivity.toCheckOutActivity(ElMenActivity.this,
										mOrderPutInfo, isGuaDan);
							} else {
								Toast.makeText(mContext, "挂单成功", Toast.LENGTH_SHORT).show();
							}
							// 清除数据
							ElMenActivity.this.mOrderPutInfo = null;
						}
					}
				});
	}

	public void showPopSerialData(String serial) { // 流水号选择
		// Anchored at the submit button and pre-filled with the given serial; the callback follows
		// the same save, checkout or hold steps as the seat pop-up.
		PopUtil.showPopWindowMark(mContext, tv_submit_order,serial,
				new PopUtil.PopCallBack() {
					@Override
					public void popTextBack(String text) {
						if (StringUtils.isEmpty(text)) {
							Toast.makeText(mContext, "请选择牌号", Toast.LENGTH_SHORT).show();
						} else {
							try {
								saveMarkOrderInfo(text); // 牌唛号
							} catch (Exception e) {
								Toast.makeText(mContext, "挂单失败", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
								return;
							}
							if (!isGuaDan) {
								// 保存后跳转台卡
								SnackCheckOutActivity.toCheckOutActivity(ElMenActivity.this,
										mOrderPutInfo, isGuaDan);
							} else {
								Toast.makeText(mContext, "挂单成功", Toast.LENGTH_SHORT).show();
							}
							// 清除数据
							ElMenActivity.this.mOrderPutInfo = null;
						}
					}
				});
	}

	public void clearData() { // 清除数据
		// Resets the title and the mark for the next fast-food order.
		login_title.setText("点菜");
		// 清除牌唛号
		snack_order_mark = "";
	}

	public void setGoodsSelection(int position, String category_id,
			String category_name) {
		// 设置对应的item
		lv_goods.setSelection(listAdapter.getPositionForSection(position));
	}

	public void setGoodsCategory(GoodsCategoryBean bean) {
		// The first category's values are stored for loadMore, and its goods are requested 200ms
		// later through the handler with the current page.
		goods_category_list = bean.getData();
		initCategoryList(goods_category_list);
		if (!CollectionUtils.isEmpty(goods_category_list)) {
			final GoodsCategoryBean.DataBean dataBean = goods_category_list.get(0);
			category_id = goods_category_list.get(0).getId();
			category_name = goods_category_list.get(0).getName();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					elMenEvent.getGoodsList(dataBean.getId(),
							dataBean.getName(), page + "", "10", true);
				}
			}, 200);
			initPageCheckOrderGoods();
		}

	}

	/**
	 * 设置分类菜品集合
	 * 
	 * @param category_list
	 */
	private void initCategoryList(List<GoodsCategoryBean.DataBean> category_list) {
		List<GoodsTypeInfo> goodsTypeList = new ArrayList<>();
		// Only Windows with the cache puts the recommend type at index 0, moving every category
		// one position down.
		if (BooleanConfig.isWindows(mContext)
				&& BooleanConfig.isGoodSeatCacheSupport(mContext)) {// 推荐菜品
			goodsTypeList.add(getRecommendGoodsType());
		}
		for (GoodsCategoryBean.DataBean dataBean : category_list) {
			GoodsTypeInfo goodsTypeInfo = new GoodsTypeInfo();
			goodsTypeInfo.setCategoryName(dataBean.getName());
			goodsTypeInfo.setCategory_id(dataBean.getId());
			// Both id setters get the same value, since readers use either one.
			goodsTypeInfo.setCategoryId(dataBean.getId());
			goodsTypeList.add(goodsTypeInfo);
		}
		typeAdapter.setData(goodsTypeList);
		setGoodsTypeUI(0);
	}

	// 获取固定Recommend
	private GoodsTypeInfo getRecommendGoodsType() {
		GoodsTypeInfo goodsTypeInfo = new GoodsTypeInfo();
		goodsTypeInfo.setCategoryName("推荐菜品");
		// Id "0" is what initGoodsListData treats as the recommend group.
		goodsTypeInfo.setCategory_id("0");
		goodsTypeInfo.setCategoryId("0");
		return goodsTypeInfo;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public void setGoodsCategoryList(List<GoodsInfo> goodsInfoList,
			PagingBean pagingBean) {
		DialogUtil.dismissDialog();
		// Marks the current type as loaded, so setPageGoodsSelection later serves it from the
		// ElMenEvents maps instead of the network.
		typeAdapter.getItem(typeAdapter.getOldPosition()).setInitData(false);
		this.pageAll = pagingBean.getPageCount();
		countAll = pagingBean.getCount();
		if (pageAll <= 1) {
			showFooterNomore();
		} else {
			if (goodsCategoryAdapter.getCount() > 0) {
				showFooterLoading();
			}
		}

		// Page 1 replaces the list and toggles the empty view; later pages are appended only while
		// page is within pageAll.
		if (page == 1) {
			if (CollectionUtils.isEmpty(goodsInfoList)) {
				tv_no_data.setVisibility(View.VISIBLE);
				list_goods_content.setVisibility(View.GONE);
			} else {
				list_goods_content.setVisibility(View.VISIBLE);
				tv_no_data.setVisibility(View.GONE);
			}
			goodsCategoryAdapter.setData(goodsInfoList);
		} else {
			if (page <= pageAll) {
				goodsCategoryAdapter.addMore(goodsInfoList);
			}
		}

		goodsCategoryAdapter.notifyDataSetChanged();

	}

	/**
	 * 缓存菜品选择
	 * 
	 * @param position
	 */
	public void setCacheGoodsSelection(int position) {
		// position indexes both typeAdapter and mCategoryGoodsBeans; index 0 queries disabled
		// goods by recommend ids, the others by category id.
		typeAdapter.getData().get(typeAdapter.getOldPosition())
				.setSelected(false);
		typeAdapter.getData().get(position).setSelected(true);
		typeAdapter.setOldPosition(position);
		typeAdapter.notifyDataSetChanged();

		List<GoodsInfo> mGoodsInfos = mCategoryGoodsBeans.get(position)
				.getmGoodsInfos();
		if (CollectionUtils.isEmpty(mGoodsInfos)) {
			tv_no_data.setVisibility(View.VISIBLE);
			list_goods_content.setVisibility(View.GONE);
		} else {
			tv_no_data.setVisibility(View.GONE);
			list_goods_content.setVisibility(View.VISIBLE);
			goodsCategoryAdapter.setData(mGoodsInfos);
			goodsCategoryAdapter.notifyDataSetChanged();
			if(position == 0){
				getRecommedGoodsDisable();
			}else{
				// 查询分类菜品的禁售
				getGoodsDisabled(typeAdapter.getItem(position).getCategory_id(), "");
			}
			
		}
	}

	public void setPageGoodsSelection(int position,
			GoodsTypeInfo mGoodsTypeInfo) {
		// 设置选中位置
		typeAdapter.getData().get(typeAdapter.getOldPosition())
				.setSelected(false);
		typeAdapter.getData().get(position).setSelected(true);
		typeAdapter.setOldPosition(position);
		typeAdapter.notifyDataSetChanged();
		final GoodsCategoryBean.DataBean dataBean = goods_category_list
				.get(position);
		category_id = goods_category_list.get(position).getId();
		category_name = goods_category_list.get(position).getName();
		if (list_goods_content.getCount() > 0) {
			list_goods_content.setSelection(0);
		}
		// Position 0 or an already loaded category is restored from the ElMenEvents maps with its
		// stored page and pageAll; if no paging entry exists, the method returns with only the
		// highlight changed.
		if (position == 0 || !mGoodsTypeInfo.isInitData()) {
			PagingBean bean = getGoodsPageByCategoryId(category_id);
			if (bean == null) {
				return;
			}
			this.pageAll = bean.getPageCount();
			page = bean.getPage();
			goodsCategoryAdapter
					.setData(getGoodsInfoListByCategoryId(category_id));
			goodsCategoryAdapter.notifyDataSetChanged();
		} else {
			// A category not loaded yet starts again from page 1.
			page = 1;
			elMenEvent.getGoodsList(dataBean.getId(), dataBean.getName(),
					page + "", "10", true);
		}

		// 加载更多Ui
		if (pageAll <= 1) {
			showFooterNomore();
		} else {
			if (goodsCategoryAdapter.getCount() > 0) {
				footer_loading.setVisibility(View.VISIBLE);
			}
		}
	}

	private List<GoodsInfo> getGoodsInfoListByCategoryId(String categoryId) {
		LogUtil.d(TAG, "getGoodsInfoListByCategoryId:" + categoryId);
		// Returns null for a category whose goods were not loaded yet.
		return elMenEvent.getCategoryGoodsListMap().get(categoryId);
	}

	private PagingBean getGoodsPageByCategoryId(String categoryId) {
		LogUtil.d(TAG, "getGoodsInfoListByCategoryId:" + categoryId);
		// Returns null for a category with no stored paging data, which setPageGoodsSelection
		// checks.
		return elMenEvent.getCategoryGoodsPageMap().get(categoryId);
	}

	/**
	 * 查询结帐Task
	 * 
	 * @param result
	 */
	@OnEvent(name = "checkout_detail", onBefore = false, ui = true)
	public void handleCheckOutDetailEvent(String result) {
		LogUtil.e(TAG, "handleCheckOutDetailEvent:" + result);
		// The button is shown outside audit mode; its listener reads Config.order_mark at click
		// time, so later remark edits are passed to CheckAddActivity.
		final ElmenData mElmenData = FastJsonUtil.model(result, ElmenData.class);
		// 非增减单时显示已加菜品按钮
		if (!BooleanConfig.isOrderCheck) {
			tv_check_added.setVisibility(View.VISIBLE);
		}

		tv_check_added.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, CheckAddActivity.class)
						.putExtra("EXTRA_CHECKADD_LIST", mElmenData)
						.putExtra("EXTRA_ORDER_SEATNAME", seatInfo.getSeatName())
						.putExtra("EXTRA_ORDER_MARK", Config.order_mark));
			}
		});
	}
}
