/*
 * Builds the home seat screen. It loads seat categories and seats for the merchant's master id,
 * reading the local ORM cache first and falling back to paged network requests, then groups the
 * seats by category into a tabbed ViewPager. Network replies come back through @OnEvent handlers
 * whose names match the keys passed to CommonTask. The category bean must be stored in
 * category_bean before getSeatInfoBase and initSeatData run, because getCategorySeatList reads it.
 * Seat state refreshes go to the current SeatContentFragment page, and their results return with
 * the page position. It also wires the shortcut buttons, the takeout and call-center badges, and
 * the QR scanner, whose results arrive in onActivityResult.
 */
package com.bellator.order.activity.home.seatorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.bellator.order.R;
import com.bellator.order.activity.BaseFragment;
import com.bellator.order.activity.HomePageActivity;
import com.bellator.order.activity.home.barcode.CaptureActivity;
import com.bellator.order.activity.home.callcenter.CallCenterActivity;
import com.bellator.order.activity.home.member.MemBerListActivity;
import com.bellator.order.activity.home.paihao.PaiDuiActivity;
import com.bellator.order.activity.home.reserve.ReserveActivity;
import com.bellator.order.activity.home.takeout.TakeOutActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seatorder.RoomSeatState;
import com.bellator.order.data.seatorder.SeatBaseInfoBean;
import com.bellator.order.data.seatorder.SeatCategoryBean;
import com.bellator.order.data.takeout.TakeOutCount;
import com.bellator.order.task.CommonTask;
import com.bellator.order.task.MemberTask;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.network.NetCheckUtil;
import com.bellator.order.util.ormlite.OrmDataBaseUtil;
import com.bellator.order.util.ormlite.OrmLiteUtil;
import com.bellator.order.util.ormlite.bean.SeatCacheBean;
import com.bellator.order.util.ormlite.bean.SeatCategoryCacheBean;
import com.bellator.order.view.SwipeRefreshPagerLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 座位分类页面
 */
public class SeatOrderFragment extends BaseFragment {

    //标题切换栏
    private TabLayout mTabLayout;

    //标题切换+内容组合滑动刷新栏
    private SwipeRefreshPagerLayout mSwipeRefreshPagerLayout;

    //分类内容页
    private ViewPager mViewPager;

    private LinearLayout liner_seat_category; //包括（mTabLayout+mSwipeRefreshPagerLayout）

    //数据为空时的布局
    private LinearLayout liner_data_empty;

    //加载全局布局 动画
    private ProgressDialog mProgressLoading;

    //数据为空时显示的文本
    private TextView tv_empty_text;

    //外卖按钮
    private LinearLayout lv_takeout_layout;

    //排队按钮
    private LinearLayout lv_paidui_layout;

    //预订按钮
    private LinearLayout lv_yuding_layout;

    //会员按钮
    private LinearLayout lv_huiyuan_layout;

    /**
     * Hidden when the seat list fails to load; the tabs themselves are bound through mTabLayout in
     * initSeatData.
     */
    private SmartTabLayout mSmartTabLayout;

    //重新获取初始信息的按钮
    private Button bt_baseseats_retry;

    //上半部分的标题栏ViewId
    private ImageView iv_titlebar_left;

    private ImageView iv_titlebar_right;

    private TextView title_text;

    /**
     * Log tag for every LogUtil call in this fragment.
     */
    private String tag = "SeatOrderFragment";

    private CommonTask mCommonTask;

    /**
     * Resolves a scanned member code (result code 15) into a member lookup.
     */
    private MemberTask mMemberTask;

    /**
     * Cast from the host in onCreate, so the host activity must be a HomePageActivity or a
     * ClassCastException is thrown.
     */
    private HomePageActivity mHomePageActivity;

    //座位分类数据
    private SeatCategoryBean category_bean;

    private Badge badge_takeout; //外卖数量

    private Badge badge_callcenter; //呼叫中心

    /**
     * Collects seats across network pages. It is cleared after the last page or on failure, so
     * each new load starts from an empty list.
     */
    private List<SeatBaseInfoBean.DataBean.SeatBean> seat_list_all = new ArrayList<>();

    /**
     * 扫描二维码扫描的结果
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        LogUtil.d(tag, "requestCode:" + requestCode);
        // Only request code 23 is handled, the code toCaptureActivity starts the scanner with. The
        // result code tells what was scanned: 1 a seat, 15 a member code, 20 an authorization key.
        if (23 == requestCode) {
            if (resultCode == 1) {
                // data is read without a null check, so the scanner must return an Intent with
                // each of these result codes.
                SeatInfo mSeatInfo = (SeatInfo) data.getSerializableExtra("seatInfo");
                //跳转到开台确认界面
                OpenSeatSureActivity.toOpenSeatSureActivity((Activity) mContext, mSeatInfo, "open_seat_normal");
            } else if (resultCode == 15) {
                //会员二维码
                String sid = data.getStringExtra("sid");
                LogUtil.d(tag, "sid:" + sid);
                // An empty or missing sid means the scanned code was not a member code, so the
                // user only gets a toast.
                if (StringUtils.isEmpty(sid)) {
                    ToastUtil.showToast(mContext, "无法识别的二维码，请重新扫描正确的二维码！");
                } else {
                    mMemberTask.getMemberIdFromList(sid);
                }
            } else if (resultCode == 20) {
                //优智的授权码
                String key = data.getStringExtra("youzhikey");
                // This local CommonTask hides the field of the same name and is built from
                // getActivity() rather than mContext.
                CommonTask mCommonTask = new CommonTask(getActivity());
                String order_code = "apply_youzhi";
                // The request is sent with the logged-in user's token from userInfo.
                mCommonTask.getYzAuthor(order_code, key, userInfo.getToken());
            }
        }
    }

    /**
     * 界面不可见后，再次可见 onResume方法触发
     */
    @Override
    public void onResume() {
        super.onResume();
        // The cache-sync flag means the cached seat data changed, so categories and seats are
        // rebuilt; initSeatData clears the flag afterwards. Otherwise only the visible page's
        // states are refreshed, with no dialog.
        if (BooleanConfig.isCacheSeatSync(mContext)) {
            //座位数据同步之后，重新加载座位
            initData();
        } else {
            //刷新当前分类的座位状态
            refreshSeatActive(false);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment toggled with show/hide does not get onResume, so the same reload-or-refresh
        // choice is repeated here each time it becomes visible.
        if (!hidden) {
            if (BooleanConfig.isCacheSeatSync(mContext)) {
                //座位数据同步之后，重新加载座位
                initData();
            } else {
                //刷新当前分类的座位状态
                refreshSeatActive(false);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d(tag, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "SeatOrderFragment onCreate:" + System.currentTimeMillis());
        // Both tasks are created before onActivityCreated calls initData, which needs mCommonTask.
        mCommonTask = new CommonTask(mContext);
        mMemberTask = new MemberTask(mContext);
        mHomePageActivity = (HomePageActivity) getActivity();
    }


    /**
     * With cached rows for this merchant, every cached page is parsed, concatenated and passed
     * straight to initSeatData; page and limit are ignored then. With none, only the first network
     * page is requested, and handleSeatBaseInfo fetches the rest.
     */
    private void getSeatInfoBase(final int page, final int limit) throws SQLException {
        Dao<SeatCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getSeatCacheDao();
        long start = System.currentTimeMillis();
        QueryBuilder<SeatCacheBean, Integer> qb = seatDao.queryBuilder();
        qb.where().eq("merchant_id", userInfo.getMaster_id());
        // setCountOf turns the prepared query into a count over the merchant_id filter, which
        // countOf requires.
        qb.setCountOf(true);
        long count = seatDao.countOf(qb.prepare());
        long end = System.currentTimeMillis();
        if (count > 0) {
            LogUtil.d(tag, "开始查询:" + start);
            List<SeatCacheBean> seatBases = OrmDataBaseUtil.querySeatCacheBean(mContext, userInfo.getMaster_id());
            LogUtil.d(tag, "开始查询耗时:" + (end - start) + "ms");
            ArrayList<SeatBaseInfoBean.DataBean.SeatBean> seat_list_copy = new ArrayList<>();
            for (SeatCacheBean base : seatBases) {
                // Each cached row is parsed as a full seat response, the form handleSeatBaseInfo
                // saves through saveSeatListToDb.
                SeatBaseInfoBean bean = FastJsonUtil.model(base.getJson(), SeatBaseInfoBean.class);
                SeatBaseInfoBean.DataBean DataBean = bean.getData();
                ArrayList<SeatBaseInfoBean.DataBean.SeatBean> seat_list = DataBean.getSeat();
                seat_list_copy.addAll(seat_list);
            }
            initSeatData(seat_list_copy);
        } else {
            //获取基础座位列表数据
            mCommonTask.getRoomSeatBase("home_seat_base", "获取座位中...", false, page, limit);
        }

    }

    /**
     * 获取座位基础信息数据
     */
    @OnEvent(name = "home_seat_base", onBefore = false, ui = true)
    public void handleSeatBaseInfo(String result) {
        LogUtil.d(tag, "handleSeatBaseInfo:" + result);
        SeatBaseInfoBean bean = FastJsonUtil.model(result, SeatBaseInfoBean.class);
        // On success, each page's seats are appended to seat_list_all and the raw page JSON is
        // saved. The next page is requested until page reaches pageCount. Example: with pageCount
        // 3, getSeatInfoBase fetches page 1, this method requests pages 2 and 3 with limit 100,
        // and page 3 hands the merged list over.
        if (bean != null && bean.isResult()) {
            SeatBaseInfoBean.DataBean DataBean = bean.getData();
            List<SeatBaseInfoBean.DataBean.SeatBean> seat_list = DataBean.getSeat();
            //获取分页数据
            SeatBaseInfoBean.DataBean.PagingBean pageBean = DataBean.getPaging();
            int currentPage = pageBean.getPage();
            int pageAll = pageBean.getPageCount();
            //合并
            seat_list_all.addAll(seat_list);
            //将数据存入数据库
            OrmDataBaseUtil.saveSeatListToDb(mContext, result, userInfo.getMaster_id());
            if (currentPage < pageAll) {
                // Shows download progress in the loading dialog opened by initData, e.g. page 1 of
                // 3.
                mProgressLoading.setMessage("第" + currentPage + "页/总共" + pageAll + "页");
                LogUtil.d(tag, "获取座位次数:" + currentPage);
                currentPage++;
                mCommonTask.getRoomSeatBase("home_seat_base", "获取座位中...", false, currentPage, 100);
            } else {
                LogUtil.d(tag, "最后一次获取:" + currentPage);
                try {
                    //删除失效的数据
                    OrmDataBaseUtil.deleteSeatsFromDb(mContext, userInfo.getMaster_id());
                    //将原来列表状态更新为同步状态
                    OrmDataBaseUtil.updateSeatsFromDb(mContext, userInfo.getMaster_id());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // A copy is passed so that clearing seat_list_all just below does not empty the
                // list the adapter keeps.
                List<SeatBaseInfoBean.DataBean.SeatBean> seat_list_copy = new ArrayList<>();
                seat_list_copy.addAll(seat_list_all);
                initSeatData(seat_list_copy);
                seat_list_all.clear();
            }
        } else {
            try {
                //删除数据内在待同步的座位数据
                OrmDataBaseUtil.deleteSeatsSyncFailed(mContext, userInfo.getMaster_id());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            //丢弃已合并的分页数据，重试时从头获取
            seat_list_all.clear();
            // On failure the pager is hidden, the dialog opened by initData is closed, and the
            // retry button becomes the way back into initData.
            mSmartTabLayout.setVisibility(View.GONE);
            mSwipeRefreshPagerLayout.setVisibility(View.GONE);
            mProgressLoading.dismiss();
            bt_baseseats_retry.setVisibility(View.VISIBLE);
            // bean is null when the reply cannot be parsed; then no server message is shown.
            if (bean != null) {
                ToastUtil.showToast(mContext, bean.getMsg());
            }
        }

    }

    /**
     * 获取分类基础信息
     *
     * @throws SQLException
     */
    private void getSeatCategoryBase() throws SQLException {
        Dao<SeatCategoryCacheBean, Integer> seatCategoryDao = OrmLiteUtil.getHelper(mContext).getSeatCategoryCacheDao();
        // Several cached rows may exist for a merchant; the last one returned is used.
        List<SeatCategoryCacheBean> caches = seatCategoryDao.queryBuilder().where().eq("merchant_id", userInfo.getMaster_id()).query();
        if (!CollectionUtils.isEmpty(caches)) {
            LogUtil.d(tag, "getSeatCategoryBase cache");
            SeatCategoryCacheBean cache = caches.get(caches.size() - 1);
            // The cache path goes through handleSeatCategoryReal, which does not save the JSON
            // again.
            handleSeatCategoryReal(cache.getJson());
        }else{
            LogUtil.d(tag, "getRoomCategoryBase");
            // The reply arrives in handleSeatCategory under the "home_seat_category" key.
            mCommonTask.getRoomCategoryBase("home_seat_category", "获取分类中...", false);
        }
    }

    /**
     * 座位分类信息
     */
    @OnEvent(name = "home_seat_category", onBefore = false, ui = true)
    public void handleSeatCategory(String result) {
        LogUtil.d(tag, "handleSeatCategory:" + result);
        SeatCategoryBean bean = FastJsonUtil.model(result, SeatCategoryBean.class);
        if (bean != null && bean.isResult()) {
            // Stored before seats load, because initSeatData and getCategorySeatList read
            // category_bean.
            category_bean = bean;
            //存入数据库
            OrmDataBaseUtil.saveCategoryBeanToDb(mContext, result, userInfo.getMaster_id());
            try {
                //获取座位基础信息
                getSeatInfoBase(1, 100);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The loading dialog stays open until initSeatData or a failure path closes it.
            bt_baseseats_retry.setVisibility(View.GONE);
        } else {
            mProgressLoading.dismiss();
            bt_baseseats_retry.setVisibility(View.VISIBLE);
            if (bean != null) {
                ToastUtil.showToast(mContext, bean.getMsg());
            }
        }
    }

    /**
     * 座位分类信息
     */
    public void handleSeatCategoryReal(String result) {
        // Same flow as handleSeatCategory, for cached JSON and without saving it. bean is not
        // null-checked here, so the cached JSON must parse into a SeatCategoryBean.
        SeatCategoryBean bean = FastJsonUtil.model(result, SeatCategoryBean.class);
        if (bean.isResult()) {
            category_bean = bean;
            try {
                //获取座位基础信息
                getSeatInfoBase(1, 100);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            bt_baseseats_retry.setVisibility(View.GONE);
        } else {
            mProgressLoading.dismiss();
            bt_baseseats_retry.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext, bean.getMsg());
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView:" + System.currentTimeMillis());
        //给当前的Fragment加入布局
        View view = inflater.inflate(R.layout.fragment_seat_order, null);
        // Views are bound here, before onActivityCreated, because initData uses the retry button
        // and the dialog.
        initView(view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(tag, "onActivityCreated:" + System.currentTimeMillis());
        // The first load starts once the views and the dialog exist.
        initData();
    }

    private void initData() {
        // Without a network only the retry button is shown, even when a cache exists.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
            bt_baseseats_retry.setVisibility(View.VISIBLE);
        } else {
            // The dialog stays open across the category and seat steps until initSeatData or a
            // failure path closes it.
            mProgressLoading.setMessage("获取座位数据中...");
            mProgressLoading.show();
            try {
                getSeatCategoryBase();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void initView(View view) {
        //标题初始化组件
        iv_titlebar_left = (ImageView) view.findViewById(R.id.iv_titlebar_left);
        iv_titlebar_right = (ImageView) view.findViewById(R.id.iv_titlebar_right);
        title_text = (TextView) view.findViewById(R.id.title_text);

        // These lookups must match ids in fragment_seat_order or later calls on the fields will
        // fail.
        mTabLayout = (TabLayout) view.findViewById(R.id.seat_category_tabs);
        mSwipeRefreshPagerLayout = (SwipeRefreshPagerLayout) view.findViewById(R.id.swipe_category_content);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_category_content);
        liner_seat_category = (LinearLayout) view.findViewById(R.id.liner_seat_category);
        liner_data_empty = (LinearLayout) view.findViewById(R.id.liner_data_empty);
        tv_empty_text = (TextView) view.findViewById(R.id.tv_empty_text);
        lv_takeout_layout = (LinearLayout) view.findViewById(R.id.lv_takeout_layout);
        lv_paidui_layout = (LinearLayout) view.findViewById(R.id.lv_paidui_layout);
        lv_yuding_layout = (LinearLayout) view.findViewById(R.id.lv_yuding_layout);
        lv_huiyuan_layout = (LinearLayout) view.findViewById(R.id.lv_huiyuan_layout);
        mSmartTabLayout = (SmartTabLayout) view.findViewById(R.id.mSmartTabLayout);
        bt_baseseats_retry = (Button) view.findViewById(R.id.bt_baseseats_retry);

        iv_titlebar_left.setImageResource(R.drawable.main_hujiao);
        iv_titlebar_right.setImageResource(R.drawable.scan_bg);
        title_text.setText(R.string.app_name);

        //角标
        badge_takeout = new QBadgeView(mContext).bindTarget(lv_takeout_layout);
        //定位到右上角
        badge_takeout.setBadgeGravity(Gravity.END | Gravity.TOP);
        //角标跟圆心的偏移用
        badge_takeout.setGravityOffset(0f, 12f, true);
        //内边距
        badge_takeout.setBadgePadding(12f, true);

        //刷新的动画圆圈的颜色
        mSwipeRefreshPagerLayout.setColorScheme(R.color.color1, R.color.color2, R.color.color3,
                R.color.color4);
        //下拉刷新栏目
        mSwipeRefreshPagerLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is passed on only when the pager has pages. The spinner is then
                // stopped in handleRoomSeatState through hideRefresh; with no pages it is stopped
                // at once and a failure toast is shown.
                if (mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 0) {
                    SeatContentFragment f = getCurrentFragment();
                    //刷新
                    if (f != null) {
                        f.refreashData(false);
                    }
                } else {
                    mSwipeRefreshPagerLayout.setRefreshing(false);
                    ToastUtil.showToast(mContext, R.string.refresh_failed);
                }
            }
        });

        // Created once per view. The dialog is not cancelled by touches outside it, so the paged
        // load is not interrupted that way.
        mProgressLoading = new ProgressDialog(mContext);
        mProgressLoading.setCanceledOnTouchOutside(false);

        //呼叫中心
        badge_callcenter = new QBadgeView(mContext).bindTarget(iv_titlebar_left);
        //角标右上角
        badge_callcenter.setBadgeGravity(Gravity.END | Gravity.TOP);
        //呼叫中心
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallCenterActivity.toCallCenterActivity(mContext);
            }
        });
        //扫码操作
        iv_titlebar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCaptureActivity();
            }
        });
        //外卖
        lv_takeout_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakeOutActivity.toTakeOutActivity(mContext);
            }
        });
        //排队
        lv_paidui_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaiDuiActivity.toPaiDuiActivity(mContext);
            }
        });

        //预定
        lv_yuding_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReserveActivity.toReserveActivity(mContext);
            }
        });
        //会员
        lv_huiyuan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member list opens only when checkRolePrivilege passes for "208"; otherwise
                // the user gets a toast.
                if (!checkRolePrivilege("208")) {
                    ToastUtil.showToast(mContext, "请开通会员功能");
                } else{
                    MemBerListActivity.toMemBerListActivity((Activity) mContext, userInfo);
                }
            }
        });
        bt_baseseats_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(tag, "点击");
                // A retry reloads only when the BooleanConfig network check passes. Otherwise a
                // net check for the merchant is posted to mHandler.
                if (BooleanConfig.isThreeOfClientNetAvalable()) {
                    initData();
                } else {
                    ToastUtil.showToast(mContext, R.string.net_check_message);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NetCheckUtil.getNetCheckUtil(mContext).checkCurrentNet(userInfo.getMaster_id());
                        }
                    });
                }
            }
        });
        mTabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据座位列表，按分类整理
     *
     * @param seat_list_all 全部座位
     * @return 每个分类对应的座位列表
     */
    private ArrayList<ArrayList<SeatBaseInfoBean.DataBean.SeatBean>> getCategorySeatList(
            List<SeatBaseInfoBean.DataBean.SeatBean> seat_list_all) {
        // Builds one list per category, in category order, so list i belongs to tab i. Example:
        // categories A and B with seats typed A, B, A, C give [[seat1, seat3], [seat2]]; the C
        // seat has no tab. The work grows with categories times seats.
        ArrayList<SeatCategoryBean.DataBean> category_list = category_bean.getData();
        ArrayList<ArrayList<SeatBaseInfoBean.DataBean.SeatBean>> list_all = new ArrayList<>();
        for (SeatCategoryBean.DataBean data : category_list) {
            SeatCategoryBean.DataBean.CRoomBean mCRoomBean = data.getCRoom();
            String category_id = mCRoomBean.getId();
            ArrayList<SeatBaseInfoBean.DataBean.SeatBean> list = new ArrayList<>();
            for (SeatBaseInfoBean.DataBean.SeatBean mSeatBean : seat_list_all) {
                // A seat with a null room type id just fails to match; a category with a null id
                // would throw here.
                if (category_id.equals(mSeatBean.getC_room_type_id())) {
                    list.add(mSeatBean);
                }
            }
            LogUtil.e(tag, "getCategorySeatList:" + list.size());
            list_all.add(list);
        }
        return list_all;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(tag, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy");
    }

    /**
     * 获取自定义的tabview
     */
    private View getTabView(int i, SeatCategoryBean.DataBean dataBean) {
        // Builds a tab view showing the category's room name from the text_tab layout.
        View view = View.inflate(mContext, R.layout.text_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_seat_room);
        tv.setText(dataBean.getCRoom().getName());
        return view;
    }

    /**
     * 设置badge数量 外卖
     */
    public void showTakeoutNum(TakeOutCount.TakeOutCountData mTakeOutCountData) {
        // Counts above 99 show as "99+": 150 gives "99+" and 42 gives 42. A zero or negative
        // count, or null data, hides the badge.
        if (mTakeOutCountData != null) {
            int count = mTakeOutCountData.getAudit();
            if (count > 0) {
                if (count > 99) {
                    badge_takeout.setBadgeText("99+");
                } else {
                    badge_takeout.setBadgeNumber(count);
                }
            } else {
                //没数据的时候
                hindBadgeTakeOut();
            }
        } else {
            //没数据的时候
            hindBadgeTakeOut();
        }
    }

    /**
     * 隐藏 外卖数量badge
     */
    public void hindBadgeTakeOut() {
        badge_takeout.hide(true);
    }

    /**
     * 显示呼叫中心角标
     */
    public void showCallCenterNum() {
        // The text is set to empty, so the badge shows without a count and only signals pending
        // calls.
        badge_callcenter.setBadgeText("");
    }

    /**
     * 隐藏呼叫中心角标
     */
    public void hideCallCenterNum() {
        badge_callcenter.hide(true);
    }

    public void setCallCenterNum(int count) {
        // Any positive count shows the badge; zero or less hides it.
        if (count > 0) {
            showCallCenterNum();
        } else {
            hideCallCenterNum();
        }
    }


    public SeatContentFragment getCurrentFragment() {
        // Looks up the current page through the adapter's instantiateItem. The adapter must
        // already be set; the refresh callers check that first.
        return (SeatContentFragment) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());
    }

    public void initSeatData(List<SeatBaseInfoBean.DataBean.SeatBean> seat_list_all) {
        // A new adapter is built on each call, so a full reload replaces every page. Categories
        // and seat lists are set in the same order, so tab i shows the seats of category i.
        SeatOrderFragmentAdapter mSeatOrderAdapter = new SeatOrderFragmentAdapter(getChildFragmentManager());
        mSeatOrderAdapter.setSeat_category_lists(category_bean.getData());
        ArrayList<ArrayList<SeatBaseInfoBean.DataBean.SeatBean>> seat_lists = getCategorySeatList(seat_list_all);
        mSeatOrderAdapter.setSeat_lists(seat_lists);
        mViewPager.setAdapter(mSeatOrderAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mSwipeRefreshPagerLayout.setVisibility(View.VISIBLE);
        mProgressLoading.dismiss();
        // The sync flag is cleared, so later onResume and onHiddenChanged calls refresh only seat
        // states.
        if (BooleanConfig.isCacheSeatSync(mContext)) {
            BooleanConfig.setCacheSeatSync(mContext, false);
        }
    }

    /**
     * 分类座位状态结果
     *
     * @param result   返回数据
     * @param position tab页面的位置
     */
    @OnEvent(name = "seat_state_category", onBefore = false, ui = true)
    public void handleRoomSeatState(String result, String position) {
        LogUtil.d(tag, "handleRoomSeatState:" + result);
        LogUtil.d(tag, "position:" + position);
        //隐藏下拉加载圆圈
        hideRefresh();
        // position is the tab index as a string and picks the page that receives the result.
        RoomSeatState mRoomSeatState = FastJsonUtil.model(result, RoomSeatState.class);
        // If the reply cannot be parsed into RoomSeatState, its "msg" field is read straight from
        // the JSON. If that fails too, only the stack trace is printed.
        if (mRoomSeatState != null) {
            if (mRoomSeatState.isResult()) {
                // Sync support is checked on each successful state reply, before the page receives
                // the data.
                checkSyncData();
                getFragmentPosition(position).handleRoomSeatStateOk(mRoomSeatState.getData());
            } else {
                getFragmentPosition(position).handleRoomSeatStateFailed(mRoomSeatState.getMsg());
            }
        } else {
            try {
                getFragmentPosition(position).handleRoomSeatStateFailed(new JSONObject(result).getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据tab页面的位置获取fragment
     */
    private SeatContentFragment getFragmentPosition(String position) {
        // Integer.valueOf throws NumberFormatException for a position that is not numeric.
        return (SeatContentFragment) mViewPager.getAdapter().instantiateItem(mViewPager, Integer.valueOf(position));
    }

    public void refreshSeatActive(boolean showDialog) {
        // Before initSeatData has set an adapter this does nothing; showDialog is passed to the
        // page's refresh.
        if (mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 0) {
            //触发刷新
            SeatContentFragment f = getCurrentFragment();
            //刷新
            if (f != null) {
                f.refreashData(showDialog);
            }
        }
    }

    /**
     * 支持同步时检查待同步数据
     */
    private void checkSyncData() {
        if (BooleanConfig.isSyncSupport(mContext)) {
            // The sync check is sent only when sync support is turned on.
            mCommonTask.checkSyncData("CHEKC_SYNC_DATA", "", false);
        }
    }

    /**
     * 隐藏下拉刷新
     */
    public void hideRefresh() {
        mSwipeRefreshPagerLayout.setRefreshing(false);
    }

    /**
     * 展示下拉刷新
     */
    public void showRefresh() {
        // setRefreshing(true) is called only if the spinner is not already running.
        if (!mSwipeRefreshPagerLayout.isRefreshing()) {
            mSwipeRefreshPagerLayout.setRefreshing(true);
        }
    }

    public void toCaptureActivity() {
        // When isWindows is set, scanning also needs scan-login support. Otherwise the scanner
        // starts directly. Both paths use request code 23 and the same extras, which
        // onActivityResult handles.
        if (BooleanConfig.isWindows(mContext)) {
            if (BooleanConfig.isScanLoginSupport(mContext)) {
                startActivityForResult(new Intent(mContext, CaptureActivity.class).putExtra("seat_active", "0").putExtra("seat_type", 15), 23);
            } else {
                ToastUtil.showToast(mContext, R.string.client1_not_support);
            }
        } else {
            startActivityForResult(new Intent(mContext, CaptureActivity.class).putExtra("seat_type", 15).putExtra("seat_active", "0"), 23);
        }
    }


    @OnEvent(name = "home_reserve_cancel", onBefore = false, ui = true)
    public void handleReserveCacnel(String result) {
        // After a reservation is cancelled, the current page's seat states are refreshed with a
        // dialog.
        LogUtil.d(tag, "handleReserveCacnel:" + result);
        //触发刷新
        refreshSeatActive(true);
    }

    public void setSwipeRefreshLayoutEnable(boolean enable) {
        // Lets the caller turn pull-to-refresh on or off.
        mSwipeRefreshPagerLayout.setEnabled(enable);
    }

    public void showLoading(String message) {
        // Without a network the user only gets a warning; the dialog is still shown with the
        // message.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        }
        if (mProgressLoading != null) {
            mProgressLoading.setMessage(message);
            mProgressLoading.show();
        }
    }

    public void cancelLoading() {
        // The null check guards calls made before initView has created the dialog.
        if (mProgressLoading != null) {
            mProgressLoading.dismiss();
        }
    }
}
