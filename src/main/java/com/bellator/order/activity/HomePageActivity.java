/*
 * Runs the main screen: a three-tab bottom bar whose first tab holds a snack, seat or order
 * fragment chosen by BooleanConfig, with marketing and "mine" fragments on the other two tabs.
 * onCreate either logs in again or fetches a token, then builds the tabs, asks for permissions,
 * checks for an update and listens for connectivity changes. On each onStart with a network, it
 * requests privileges and the takeaway, audit and call counts, either as LAN async tasks or as
 * messages tagged with a random task id. Replies come back through event-bus handlers, which match
 * by task id and URL and push the numbers into the first-tab fragment. It also drives a paged
 * seat-then-goods sync into the local database and compares server change times against the last
 * sync times.
 */
package com.bellator.order.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.activity.fragment.MarketingFragment;
import com.bellator.order.activity.fragment.MineFragment;
import com.bellator.order.activity.fragment.OrderFragment;
import com.bellator.order.activity.fragment.SnackOrderFragment;
import com.bellator.order.activity.home.member.MemBerDetailActivity;
import com.bellator.order.activity.home.seatorder.SeatOrderFragment;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.CheckSyncBean;
import com.bellator.order.data.Config;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.callcenter.CallMessageNum;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.member.MemberSearchList;
import com.bellator.order.data.ordercheck.CheckOrderNum;
import com.bellator.order.data.seatorder.GoodsListBase;
import com.bellator.order.data.seatorder.SeatBaseInfoBean;
import com.bellator.order.data.takeout.TakeOutCount;
import com.bellator.order.event.login.RolePriviligeEvnet;
import com.bellator.order.event.update.CheckUpdateEvent;
import com.bellator.order.receiver.NetworkReceiver;
import com.bellator.order.task.CommonTask;
import com.bellator.order.util.AlertUtils;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.SdkTools;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.TaskUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.async.GetStaffTokenTask;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;
import com.bellator.order.util.ormlite.OrmDataBaseUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 主页
 */
public class HomePageActivity extends BaseActivity{

    /**
     * Log tag used by every LogUtil call in this activity.
     */
    private static String TAG = HomePageActivity.class.getSimpleName();

    /**
     * Fragment fields are created lazily by tabSelector, or picked up in onAttachFragment, and are
     * null until then; hideAllFragments and the count handlers depend on which one is set.
     */
    private OrderFragment orderFragment;
    private MineFragment mineFragment;
    private MarketingFragment mMarketingFragment;

    /**
     * The first tab holds only one of fastFragment, mSeatOrderFragment or orderFragment, chosen by
     * isFastFood first and then isGoodSeatCacheSupport.
     */
    private SnackOrderFragment fastFragment;
    private CommonTask mCommonTask;
    private SeatOrderFragment mSeatOrderFragment;
    private NetworkReceiver mNetworkReceiver;
    private CheckUpdateEvent mCheckUpdateEvent;
    private OrderApplication mOrderApplication;

    /**
     * Both ID arrays are indexed by tab position: 0 order, 1 marketing, 2 mine. tabSelector relies
     * on this order, and on their length matching the two view arrays below.
     */
    private final static int[] tab_menu_img_ID = {R.id.main_tab_order_img, R.id.main_tab_market_img,
            R.id.main_tab_mine_img};
    private final static int[] tab_menu_text_ID = {R.id.main_tab_order_type, R.id.main_tab_market_type,
            R.id.main_tab_mine_type};
    /**
     * Filled by initMenu from the two ID arrays; tabSelector loops over exactly three entries, so
     * a fourth tab needs all four arrays and both loop bounds changed together.
     */
    private ImageView[] menu_imgs = new ImageView[3];
    private TextView[] menu_tvs = new TextView[3];

    /**
     * Starts at 0, so the first tabSelector call from initMenu always shows the first-tab fragment
     * and sets its field, which the count handlers later call into.
     */
    private int currentPosition = 0;//记录当前选中的频道的位置，默认首页

    /**
     * 请求所有权限
     */
    private static final String[] ALL_REQUEST_PERMISSION = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Only logs the request and result codes after the base handling; it starts no follow-up work.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG, "requestCode:" + requestCode);
        LogUtil.e(TAG, "resultCode:" + resultCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    /**
     * Keeps the application object, because handleLoginData stores the refreshed user on it.
     * mCheckUpdateEvent must exist before the permission and update steps, since
     * onRequestPermissionsResult and onDestroy use it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderApplication = (OrderApplication) getApplication();
        mCheckUpdateEvent = new CheckUpdateEvent(this);
        SdkTools.initSdk(this);
        mCommonTask = new CommonTask(this);
        // With isIntrant2 set, the stored credentials are sent through a new login whose reply
        // reaches handleLoginData, which then asks for the token. Otherwise the token is requested
        // at once with the stored master key.
        if (BooleanConfig.isIntrant2(mContext)) {
            saveLoginData();
        } else {
            getLoginToken(userinfo.getMaster_key());
        }
        // initMenu calls findViewById on the tab views, so it has to come after super.onCreate.
        // Its tabSelector call also creates the first-tab fragment that the count handlers use.
        initMenu();
        requestPermission();
        checkUpdateApp();
        registNetWorkReceiver();
    }

    /**
     * Receives the sync-check reply under the name "CHEKC_SYNC_DATA", which showSynTipDialog
     * passes to checkSyncData. It compares the server's change times for rooms, seats, categories,
     * goods and goods marks with the last local seat and goods sync times, and shows at most one
     * dialog telling the user which data to update in settings. An SQLException from reading those
     * times is only printed, and no dialog is shown then.
     */
    @OnEvent(name = "CHEKC_SYNC_DATA", onBefore = false, ui = true)
    public void handleCheckSyncData(String result) {
        CheckSyncBean mCheckSyncBean = (CheckSyncBean) FastJsonUtil.model(result, CheckSyncBean.class);
        try {
            long category_time = mCheckSyncBean.getData().getCategory_time();
            long goods_time = mCheckSyncBean.getData().getGoods_time();
            long room_time = mCheckSyncBean.getData().getRoom_time();
            long seat_time = mCheckSyncBean.getData().getSeat_time();
            long goods_mark_time = mCheckSyncBean.getData().getGoods_mark_time();
            
            LogUtil.d(TAG, "category_time:" + category_time);
            LogUtil.d(TAG, "goods_time:" + goods_time);
            LogUtil.d(TAG, "room_time:" + room_time);
            LogUtil.d(TAG, "seat_time:" + seat_time);

            LogUtil.d(TAG, "goods_mark_time:" + goods_mark_time);
            
            // The stored sync times are divided by 1000 before they are compared with the server
            // values, so both sides use the same scale. A stored value of 0 stays 0 and is treated
            // below as never synced.
            long lastSeatSyncTime = OrmDataBaseUtil.getSeatSyncLastTime(mContext, userinfo.getMaster_id()) / 1000;
            long lastGoodsSyncTime = OrmDataBaseUtil.getGoodsSyncLastTime(mContext, userinfo.getMaster_id()) / 1000;
            LogUtil.e(TAG, "lastSeatSyncTime:" + lastSeatSyncTime);
            LogUtil.e(TAG, "lastGoodsSyncTime:" + lastGoodsSyncTime);


            // && binds tighter than ||, so the outer test is: seats unchanged, or goods unchanged,
            // or either last time is 0. Only when both have changed and both were synced before
            // does the combined dialog show. Example: last seat and goods times 1000, seat_time
            // 1100, all goods times 800: seats changed and goods did not, so this is true.
            if (room_time <= lastSeatSyncTime && seat_time <= lastSeatSyncTime ||
                category_time <= lastGoodsSyncTime && goods_time <= lastGoodsSyncTime &&
                goods_mark_time <= lastGoodsSyncTime || lastSeatSyncTime == 0 ||
                lastGoodsSyncTime == 0) {
                // Goods are treated as unchanged here when all three goods times are at or before
                // the last goods sync, or when goods were never synced. Otherwise the goods dialog
                // shows, even if seats changed too but were never synced.
                if (category_time <= lastGoodsSyncTime && goods_time <= lastGoodsSyncTime &&
                        goods_mark_time <= lastGoodsSyncTime || lastGoodsSyncTime == 0) {
                    // Continuing the example, seat_time 1100 > 1000 and lastSeatSyncTime is not 0,
                    // so the seat-only dialog shows. When seats were never synced (0), no seat
                    // dialog appears.
                    if ((room_time > lastSeatSyncTime || seat_time > lastSeatSyncTime) && lastSeatSyncTime != 0) {
                        AlertUtils.showSyncDialog(mContext, "您的桌位数据有变，请到设置界面更新");
                    }
                } else {
                    AlertUtils.showSyncDialog(mContext, "您的菜品数据有变，请到设置界面更新");
                }
            } else {
                AlertUtils.showSyncDialog(mContext, "您的桌位数据和菜品数据有变，请到设置界面更新");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for all five permissions in one request with code 5, and only when
     * BooleanConfig.isAfterM holds and at least one is still missing. The result is routed through
     * onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (BooleanConfig.isAfterM() && !EasyPermissions.hasPermissions(this, ALL_REQUEST_PERMISSION)) {
            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.str_request_permission),
                    5, ALL_REQUEST_PERMISSION);
        }
    }

    /**
     * Logs in again with the stored worker number, password and master id under the event name
     * "login_method", the name handleLoginData listens on. An empty string is passed as the second
     * argument and false as the third.
     */
    private void saveLoginData() {
        mCommonTask.loginMethod("login_method", "",
                false, userinfo.getWorker_num(), userinfo.getPwd(),
                userinfo.getMaster_id());
    }

    /**
     * Second step of the isIntrant2 path in onCreate: it replaces the application user with the
     * staff record from the reply and then fetches the token for that user's master key.
     */
    @OnEvent(name = "login_method", onBefore = false, ui = true)
    public void handleLoginData(String result) {
        LogUtil.e(TAG, "handleLoginData");
        try {
            // The staff record is read from data.CStaff of the reply. A body that is not valid
            // JSON, or has no data.CStaff as after a failed login, throws JSONException, which is
            // only logged, so the application user stays unchanged and no token is requested.
            UserInfo userInfo = CommonUtils.getUserInfoFromJson(new JSONObject(result).getJSONObject("data").getJSONObject("CStaff"), "");
            mOrderApplication.setUserInfo(userInfo);
            LogUtil.e(TAG, "master_key received");
            LogUtil.e(TAG, "token received");
             getLoginToken(userInfo.getMaster_key());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers for connectivity-change broadcasts. The receiver is kept in a field because
     * onDestroy unregisters the same instance, so registration must happen exactly once per
     * activity.
     */
    private void registNetWorkReceiver() {
        mNetworkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver, filter);
    }

    /**
     * 获取审核单列表数据
     */
    private void getCheckOrderNum() {
        // The audit count is only fetched in the plain order mode (no seat cache, not fast food)
        // by a non-admin, because handleOrderCheckNum writes into orderFragment. Within that,
        // either the Windows audit switch or the YiTiJi Android audit switch has to be on.
        if (!BooleanConfig.isGoodSeatCacheSupport(this) && !BooleanConfig.isFastFood(this) && !BooleanConfig.isAdmin(this)) {
            if (BooleanConfig.isWindows(this) && BooleanConfig.isOpenOrderShenHe(this)) {
                getOrderCheckNum();
            } else if (BooleanConfig.isYiTiJi(this) && BooleanConfig.isAndroidShenHeSupport(this)) {
                getOrderCheckNum();
            }
        }
    }

    public void getOrderCheckNum() {
        if (BooleanConfig.IS_LAN) {
            getCheckOrderNumLan();
        } else {
            getCheckOrderNumOut();
        }
    }

    /**
     * 广域网获取审核单
     */
    private void getCheckOrderNumOut() {
        // Builds the outbound message as custom_content holding api, param, task_id, platform and
        // action. The random task id and URL_CHECK_ORDER_NUM are what handleOrderCheckListOut
        // matches its reply against.
        String taskId = UUID.randomUUID().toString();
        com.alibaba.fastjson.JSONObject msgJson = new com.alibaba.fastjson.JSONObject();
        msgJson.put("api", "/android_app/order/auditOrderCount");
        com.alibaba.fastjson.JSONObject paramJson = new com.alibaba.fastjson.JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());
        msgJson.put("param", paramJson);
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        com.alibaba.fastjson.JSONObject paramsXmpp = new com.alibaba.fastjson.JSONObject();
        paramsXmpp.put("custom_content", msgJson);

        outMessageSend(false, UrlConfig.URL_CHECK_ORDER_NUM, paramsXmpp.toString(), taskId);
    }


    /**
     * 局域网获取审核单
     */
    private void getCheckOrderNumLan() {
        // Runs the LAN request off the main thread; the reply reaches handleOrderCheckNum through
        // OrderCheckNumTask.onPostExecute.
        TaskUtils.executeAsyncTask(new OrderCheckNumTask(), new Void[0]);
    }


    /**
     * Fetches the audit count over the LAN in the background and hands any non-empty reply to
     * handleOrderCheckNum; an empty or null reply is dropped without notice.
     */
    class OrderCheckNumTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilUsage.getOrderCheckNum();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!StringUtils.isEmpty(result)) {
                handleOrderCheckNum(result);
            }
        }
    }

    /**
     * 获取权限列表
     */
    public void getPriviligeList() {
        // Skipped for a real admin. On Windows it needs rolePriviligeSupport; on other types it
        // needs isAndroidAuthoritySupport. Both paths also need hasRolePrivilige before
        // RolePriviligeEvnet loads the list. It runs from onStart and again on each
        // "get_privilege" event.
        if (!BooleanConfig.isRealAdmin(this)) {
            if (BooleanConfig.isWindows(this)) {
                if (BooleanConfig.rolePriviligeSupport(mContext)) {
                    if (BooleanConfig.hasRolePrivilige(mContext)) {
                        RolePriviligeEvnet mRolePriviligeEvnet = new RolePriviligeEvnet(this);
                        mRolePriviligeEvnet.getRolePriviligeList();
                    }
                }
            } else {
                if (BooleanConfig.isAndroidAuthoritySupport(mContext)) {
                    if (BooleanConfig.hasRolePrivilige(mContext)) {
                        RolePriviligeEvnet mRolePriviligeEvnet = new RolePriviligeEvnet(this);
                        mRolePriviligeEvnet.getRolePriviligeList();
                    }
                }
            }
        }
    }

    /**
     * Writes nothing into the bundle and does not call super, so no fragment or view state is
     * saved through it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Links fragments attached by the fragment manager back to the matching fields. Each field is
     * set only while it is still null, so the first attached instance of each type is kept. Only
     * the first-tab type allowed by the current mode is taken; in fast-food mode the marketing
     * fragment is never linked here.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        LogUtil.d(TAG, "onAttachFragment");
        if (BooleanConfig.isFastFood(this)) {
            if (fastFragment == null && fragment instanceof SnackOrderFragment) {
                fastFragment = (SnackOrderFragment) fragment;
            } else if (mineFragment == null && fragment instanceof MineFragment) {
                mineFragment = (MineFragment) fragment;
            }
        } else {
            if (BooleanConfig.isGoodSeatCacheSupport(this)) {
                if (mSeatOrderFragment == null && fragment instanceof SeatOrderFragment) {
                    mSeatOrderFragment = (SeatOrderFragment) fragment;
                }
            } else {
                if (orderFragment == null && fragment instanceof OrderFragment) {
                    orderFragment = (OrderFragment) fragment;
                }
            }
            if (mineFragment == null && fragment instanceof MineFragment) {
                mineFragment = (MineFragment) fragment;
            } else if (mMarketingFragment == null && fragment instanceof MarketingFragment) {
                mMarketingFragment = (MarketingFragment) fragment;
            }


        }
    }


    /**
     * 初始化菜单
     */
    private void initMenu() {
        // Looks up the three icon and label views in position order and then selects the current
        // tab, which is 0 on a fresh start.
        for (int i = 0; i < 3; i++) {
            menu_imgs[i] = ((ImageView) findViewById(tab_menu_img_ID[i]));
            menu_tvs[i] = ((TextView) findViewById(tab_menu_text_ID[i]));
        }
        tabSelector(getCurrentPosition());
    }

    /**
     * Main页底部导航标签
     */
    private void tabSelector(int position) {
        // Records the position and marks only that tab's icon and label as selected. In one
        // transaction it hides every known fragment, then adds the wanted fragment if it does not
        // exist yet, or shows it if it does. Example: position 1 on first use creates
        // MarketingFragment and adds it to main_Content, and later calls only show it. Any other
        // position still updates the selection and hides everything.
        setCurrentPosition(position);
        for (int i = 0; i < 3; i++) {
            if (position == i) {
                menu_imgs[i].setSelected(true);
                menu_tvs[i].setSelected(true);
            } else {
                menu_imgs[i].setSelected(false);
                menu_tvs[i].setSelected(false);
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideAllFragments(ft);
        switch (position) {
            case 0:
                if (BooleanConfig.isFastFood(this)) {
                    if (fastFragment == null) {
                        fastFragment = new SnackOrderFragment();
                        ft.add(R.id.main_Content, fastFragment);
                    } else {
                        ft.show(fastFragment);
                    }
                } else {
                    if (BooleanConfig.isGoodSeatCacheSupport(this)) {
                        if (mSeatOrderFragment == null) {
                            mSeatOrderFragment = new SeatOrderFragment();
                            // Unlike the other fragments, this one goes in through replace under
                            // the tag "SeatOrderFragment"; replace takes out any fragment already
                            // held in main_Content.
                            ft.replace(R.id.main_Content, mSeatOrderFragment,"SeatOrderFragment");
                        } else {
                            ft.show(mSeatOrderFragment);
                        }
                    } else {
                        if (orderFragment == null) {
                            orderFragment = new OrderFragment();
                            ft.add(R.id.main_Content, orderFragment);
                        } else {
                            ft.show(orderFragment);
                        }
                    }
                }
                break;
            case 1:
                if (mMarketingFragment == null) {
                    mMarketingFragment = new MarketingFragment();
                    ft.add(R.id.main_Content, mMarketingFragment);
                } else {
                    ft.show(mMarketingFragment);
                }
                break;
            case 2:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    ft.add(R.id.main_Content, mineFragment);
                } else {
                    ft.show(mineFragment);
                }

                break;
        }
        ft.commit();
    }

    /**
     * Hides the first-tab fragment of the current mode plus the marketing and mine fragments,
     * skipping any not created yet. A first-tab fragment of another mode is not hidden.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (BooleanConfig.isFastFood(this)) {
            if (fastFragment != null)
                ft.hide(fastFragment);
        } else {
            if (BooleanConfig.isGoodSeatCacheSupport(this)) {
                if (mSeatOrderFragment != null)
                    ft.hide(mSeatOrderFragment);
            } else {
                if (orderFragment != null)
                    ft.hide(orderFragment);
            }

        }
        if (mMarketingFragment != null)
            ft.hide(mMarketingFragment);
        if (mineFragment != null)
            ft.hide(mineFragment);
    }




    /**
     * Parses the audit-count reply and shows its number on the order fragment, using 0 when the
     * data object is missing. Nothing happens after the activity has finished, because the view
     * work would then be useless.
     */
    private void handleOrderCheckNum(String result) {
        LogUtil.e(TAG, "handleOrderCheckNum:" + result);
        if (!CommonUtils.isActivityFinished(this)) {
            CheckOrderNum mCheckOrderNum = (CheckOrderNum) FastJsonUtil.model(result,
                    CheckOrderNum.class);
            // In fast-food mode no order fragment exists, so the count is dropped. The callers
            // already skip fast-food and seat-cache modes.
            if (!BooleanConfig.isFastFood(this)) {
                orderFragment.setOrderCheckNum(mCheckOrderNum.getData() == null ? 0 : mCheckOrderNum.getData().getNumber());
            }

        }
    }

    /**
     * Parses the takeaway count and passes the data object, which may be null, to whichever
     * first-tab fragment the mode uses. Each setter there receives the same TakeOutCountData
     * instance.
     */
    public void handleTakeoutCount(String result) {
        LogUtil.e(TAG, "handleTakeoutCount:" + result);
        if (!CommonUtils.isActivityFinished(this)) {

            TakeOutCount mTakeOutCount = (TakeOutCount) FastJsonUtil.model(result, TakeOutCount.class);
            TakeOutCount.TakeOutCountData mTakeOutCountData = mTakeOutCount.getData();
            // The mode checks here follow the same order as tabSelector position 0, so the
            // fragment called is the one created there.
            if (BooleanConfig.isFastFood(this)) {
                fastFragment.setTakeoutData(mTakeOutCountData);
            } else {
                if (BooleanConfig.isGoodSeatCacheSupport(this)) {
                    mSeatOrderFragment.showTakeoutNum(mTakeOutCountData);
                } else {
                    orderFragment.setTakeoutData(mTakeOutCountData);
                }
            }
        }
    }

    /**
     * Main页面底部导航栏选择
     */
    public void Selector(View view){
        // Maps a clicked tab view to a position. Both the marketing and the staff tab open
        // position 1, and IDs not listed are ignored.
        switch(view.getId()){
            // 点餐
            case R.id.main_tab_order:
                tabSelector(0);
                break;
            //营销
            case R.id.main_tab_market:
                tabSelector(1);
                break;

            //员工
            case R.id.main_tab_oa:
                tabSelector(1);
                break;

            //我的
            case R.id.main_tab_mine:
                tabSelector(2);
                break;
        }
    }

    /**
     * The back key only triggers ActivityTack's exit toast and is reported as handled, so the
     * activity is not finished by default. Other keys return false without calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isPressBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityTack.getInstanse().exitToast(this);
            isPressBack = true;
        }
        return isPressBack;
    }


    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The update download waits for the storage permission that its prompt asked for.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, mCheckUpdateEvent);
    }

    /**
     * Releases the device SDK and ignores any exception it throws, then stops the update checker
     * and unregisters the connectivity receiver from onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        try {
            WeiposImpl.as().destroy();
        } catch (Exception e) {
        }
        mCheckUpdateEvent.onDestory();
        unregisterReceiver(mNetworkReceiver);
    }

    /**
     * Takeaway counts are fetched only for non-admin users: on Windows when isTakeoutSupport
     * holds, or on YiTiJi when isAndroidTakeoutSupport holds. Both go by LAN task or by outbound
     * message depending on IS_LAN.
     */
    public void initTakeOutData() {
        LogUtil.e(TAG, "initTakeOutData");
        if (!BooleanConfig.isAdmin(this)) {
            if (BooleanConfig.isWindows(this)) {
                if (BooleanConfig.isTakeoutSupport(mContext)) {
                    if (BooleanConfig.IS_LAN) {
                        TaskUtils.executeAsyncTask(new TakeoutCountTask(), new Void[0]);
                    } else {
                        sendTakeoutCountOut();
                    }
                }
            } else {
                if (BooleanConfig.isYiTiJi(mContext) && BooleanConfig.isAndroidTakeoutSupport(mContext)) {
                    if (BooleanConfig.IS_LAN) {
                        TaskUtils.executeAsyncTask(new TakeoutCountTask(), new Void[0]);
                    } else {
                        sendTakeoutCountOut();
                    }
                }
            }
        }
    }

    /**
     * LAN counterpart of sendTakeoutCountOut, also asking for the "audit" count. A non-empty reply
     * goes to handleTakeoutCount.
     */
    class TakeoutCountTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilUsage.getTakeOutNum("audit");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!StringUtils.isEmpty(result)) {
                handleTakeoutCount(result);
            }
        }
    }

    /**
     * Same message shape as the audit request, but with an "active" parameter of "audit" and the
     * staff id, and no master id.
     */
    public void sendTakeoutCountOut() {
        String taskId = UUID.randomUUID().toString();
        com.alibaba.fastjson.JSONObject msgJson = new com.alibaba.fastjson.JSONObject();
        msgJson.put("api", "/android_app/Takeaway/takeawayCount");
        com.alibaba.fastjson.JSONObject paramJson = new com.alibaba.fastjson.JSONObject();
        paramJson.put("active", "audit");
        paramJson.put("staff_id", userinfo.getId());
        msgJson.put("param", paramJson);
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        com.alibaba.fastjson.JSONObject paramsXmpp = new com.alibaba.fastjson.JSONObject();
        paramsXmpp.put("custom_content", msgJson);

        // The URL carries the suffix "homepage", and handleTakeoutCountOut compares against the
        // same suffixed string, so only replies to this request are handled there.
        outMessageSend(false, UrlConfig.URL_TAKEAWAY_COUNT + "homepage", paramsXmpp.toString(), taskId);
    }

    /**
     * Every "event_receive_message" reply reaches all three handlers in this class. Each acts only
     * when the task id is known in Config.allChannelMap and its stored URL equals the handler's
     * own request URL. A reply with an empty task id makes each of them show its message.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleTakeoutCountOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            ToastUtil.showToast(this, response.getMsg());
        } else {
            // After handling, the entry is removed, so a repeated delivery with the same task id
            // is ignored. Replies whose URL belongs to another request keep their entry for their
            // own handler.
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if ((UrlConfig.URL_TAKEAWAY_COUNT + "homepage").equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(TAG, "handleTakeoutCountWorkMan:" + response.result);
                    if (response.success) {
                        handleTakeoutCount(response.result);
                    } else {
                        ToastUtil.showToast(this, response.getMsg());
                    }
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }

    /**
     * Audit-count counterpart of handleTakeoutCountOut, matching URL_CHECK_ORDER_NUM and passing a
     * successful result to handleOrderCheckNum.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleOrderCheckListOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            ToastUtil.showToast(this, response.getMsg());
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_CHECK_ORDER_NUM.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(TAG, "handleOrderCheckNum:" + response.result);
                    if (response.success) {
                        handleOrderCheckNum(response.result);
                    } else {
                        ToastUtil.showToast(this, response.getMsg());
                    }
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }

    /**
     * Runs on every return to the screen, not only at creation, so the four counts and the
     * privileges are refreshed each time. Without a network nothing is requested and the old
     * numbers stay.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart");
        if (NetworkUtils.isNetworkAvailable()) {
            // 获取权限列表
            getPriviligeList();
            // 获取外卖数据
            initTakeOutData();
            // 获取审核单列表
            getCheckOrderNum();
            // 获取呼叫列表
            getCallListCount();
        }
    }

    /**
     * A real admin gets a token from the master endpoint and everyone else from the staff
     * endpoint. In both cases the master key goes with the request to GetStaffTokenTask.
     */
    private void getLoginToken(String master_key) {
        if (BooleanConfig.isRealAdmin(mContext)) {
            TaskUtils.executeAsyncTask(new GetStaffTokenTask(this),
                                       new String[]{"https://api.example/rest/ApiLiquidation/masterGetToken", master_key});
        } else {
            TaskUtils.executeAsyncTask(new GetStaffTokenTask(this),
                                       new String[]{"https://api.example/rest/ApiLiquidation/staffGetToken", master_key});
        }
    }

    /**
     * The update check is skipped when isIntrant or IS_WPOS holds. The three false flags are
     * passed to checkAppVersion as they are.
     */
    private void checkUpdateApp() {
        if (!BooleanConfig.isIntrant(mContext) && !BooleanConfig.IS_WPOS(this)) {
            mCheckUpdateEvent.checkAppVersion(UrlConfig.CHECK_UPDATE_URL, false, false, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
    }

    /**
     * 获取呼叫列表消息数
     */
    private void getCallListCount() {
        LogUtil.e(TAG, "getCallListCount");
        // Call counts are fetched only for non-admin users outside fast-food mode, because
        // handleCallCenterCount writes to the seat or order fragment. On Windows it needs
        // isCallSupport; otherwise YiTiJi plus isAndroidPageSupportAw1276.
        if (!BooleanConfig.isAdmin(this) && !BooleanConfig.isFastFood(this)) {
            if (BooleanConfig.isWindows(this)) {
                if (BooleanConfig.isCallSupport(this)) {
                    getCallCount();
                }
            } else {
                if (BooleanConfig.isYiTiJi(this) && BooleanConfig.isAndroidPageSupportAw1276(this)) {
                    getCallCount();
                }
            }
        }
    }

    /**
     * Chooses the LAN task or the outbound message by IS_LAN. It is public and runs without the
     * checks in getCallListCount.
     */
    public void getCallCount() {
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new CallCenterCountTask(), new Void[0]);
        } else {
            getCallCenterCountOut();
        }
    }


    /**
     * The window start is the current Unix time in seconds minus 86400, which is 24 hours. For
     * example, at 100000 s it asks for calls since 13600 s.
     */
    class CallCenterCountTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilUsage.getCallListCount(System.currentTimeMillis() / 1000 - 24 * 60 * 60);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!StringUtils.isEmpty(result)) {
                handleCallCenterCount(result);
            }
        }
    }

    /**
     * 广域网获取呼叫列表数据数量
     */
    private void getCallCenterCountOut() {
        String taskId = UUID.randomUUID().toString();
        com.alibaba.fastjson.JSONObject msgJson = new com.alibaba.fastjson.JSONObject();
        msgJson.put("api", "/android_app/User/getCustomerCount");
        com.alibaba.fastjson.JSONObject paramJson = new com.alibaba.fastjson.JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());
        // Uses the same 24-hour start as CallCenterCountTask, computed when the message is built.
        paramJson.put("start", System.currentTimeMillis() / 1000 - 24 * 60 * 60);
        
        msgJson.put("param", paramJson);
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        com.alibaba.fastjson.JSONObject paramsXmpp = new com.alibaba.fastjson.JSONObject();
        paramsXmpp.put("custom_content", msgJson);

        outMessageSend(false, UrlConfig.URL_CALL_MSG_COUNT, paramsXmpp.toString(), taskId);
    }


    /**
     * Call-count counterpart of handleTakeoutCountOut, matching URL_CALL_MSG_COUNT.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleCallCenterCountOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            ToastUtil.showToast(this, response.getMsg());
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_CALL_MSG_COUNT.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(TAG, "handleCallCenterCount:" + response.result);
                    if (response.success) {
                        handleCallCenterCount(response.result);
                    } else {
                        ToastUtil.showToast(this, response.getMsg());
                    }
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }

    /**
     * Shows the reply's count, or 0 when the data object is missing, on the seat fragment in
     * seat-cache mode and on the order fragment otherwise.
     */
    private void handleCallCenterCount(String result) {
        if (!CommonUtils.isActivityFinished(this)) {
            CallMessageNum mCallMsgNum = (CallMessageNum) FastJsonUtil.model(result, CallMessageNum.class);
            if (BooleanConfig.isGoodSeatCacheSupport(this)) {
                mSeatOrderFragment.setCallCenterNum(mCallMsgNum.getData() != null ? mCallMsgNum.getData().getCount() : 0);
            } else {
                orderFragment.setCallCenterNum(mCallMsgNum.getData() != null ? mCallMsgNum.getData().getCount() : 0);
            }
        }
    }

    /**
     * Both refresh events run the full checks again, so a refresh in an unsupported mode sends
     * nothing.
     */
    @OnEvent(name = "event_refresh_notification_num", onBefore = false, ui = true)
    public void handleRefreshCallNum() {
        getCallListCount();
    }

    @OnEvent(name = "event_refresh_ordercheck_notification_num", onBefore = false, ui = true)
    public void handleRefreshOrderCHekcNum() {
        getCheckOrderNum();
    }

    /**
     * Opens the detail screen for the first member in the search result, passing its id as
     * EXTRA_MEMBER_ID. An empty list shows the scan error, and a missing data object does nothing.
     */
    @OnEvent(name = "member_list_data", onBefore = false, ui = true)
    public void handleMemberListEvent(String result) {
        MemberSearchList mMemberSearchList = (MemberSearchList) FastJsonUtil.model(result, MemberSearchList.class);
        MemberSearchList.DataBean mDataBean = mMemberSearchList.getData();
        if (mDataBean != null) {
            List<MemberSearchList.DataBean.ListBean> lists = mDataBean.getList();
            if (!CollectionUtils.isEmpty(lists)) {
                MemberSearchList.DataBean.ListBean mListBean = lists.get(0);
                startActivity(new Intent(mContext, MemBerDetailActivity.class).putExtra("EXTRA_MEMBER_ID", mListBean.getId()));
            } else {
                ToastUtil.showToast(mContext, mContext.getString(R.string.scan_member_error));
            }
        }

    }

    /**
     * Shows a retry toast when the reply is empty. Otherwise it reads "result" with optBoolean, so
     * a missing key counts as failure. A reply that is not valid JSON is only printed.
     */
    @OnEvent(name = "apply_youzhi", onBefore = false, ui = true)
    public void dealYzAuthor(String result) {
        if (StringUtils.isEmpty(result)) {
            ToastUtil.showToast(mContext, "有知授权失败，请重试");
        } else {
            JSONObject object;
            try {
                object = new JSONObject(result);
                boolean isResult = object.optBoolean("result");
                if (isResult) { // 授权成功
                    ToastUtil.showToast(mContext, "授权成功");
                } else {
                    ToastUtil.showToast(mContext, "授权失败，请重试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @OnEvent(name = "get_privilege", onBefore = false, ui = true)
    public void dealPrivilege(String result) {
        getPriviligeList();
    }

    /**
     * Starts a full sync under a progress dialog: first seat categories, then page 1 of the seat
     * list. The dialog stays open through the seat and goods pages and is dismissed only in
     * handleSyncGoodsListBase.
     */
    private void showAutoSyn() {
        try {
            mProgressLoading.setMessage("桌位菜品同步中,请勿操作...");
            mProgressLoading.show();
            CommonUtils.syncSeatsCategoryInfo(mContext,true);
            CommonUtils.syncSeatsBaseInfo(mContext,1,true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both category handlers store the raw reply for the current master id without checking it
     * first.
     */
    @OnEvent(name = "goods_category_sync", onBefore = false, ui = true)
    public void handleSyncGoodsCategory(String result) {
        OrmDataBaseUtil.saveGoodsCategoryToDb(mContext, result, userinfo.getMaster_id());
        LogUtil.d(TAG,"handleSyncGoodsCategory");
    }


    @OnEvent(name = "seat_category_sync", onBefore = false, ui = true)
    public void handleSyncSeatCategory(String result) {
        OrmDataBaseUtil.saveCategoryBeanToDb(mContext, result, userinfo.getMaster_id());
    }


    /**
     * Handles one page of the seat sync. Each successful page is stored, then the next page is
     * requested until the last, after which leftover and updated seats are reconciled, the
     * seat-sync flag is set and the goods sync starts at page 1. Example with 3 pages: page 1
     * stores and requests 2, page 2 requests 3, page 3 finishes.
     */
    @OnEvent(name = "seatbase_sync", onBefore = false, ui = true)
    public void handleSyncSeatBase(String result) {
        SeatBaseInfoBean bean = (SeatBaseInfoBean) FastJsonUtil.model(result, SeatBaseInfoBean.class);
        if (bean.isResult()) {
            SeatBaseInfoBean.DataBean data = bean.getData();
            data.getSeat();
            SeatBaseInfoBean.DataBean.PagingBean pageBean = data.getPaging();
            int currentPage = pageBean.getPage();
            int pageAll = pageBean.getPageCount();
            OrmDataBaseUtil.saveSeatListToDb(mContext, result, userinfo.getMaster_id());
            // The progress message shows the page just stored, before currentPage is increased for
            // the next request.
            if (currentPage < pageAll) {
                LogUtil.d(TAG, "currentPage:" + currentPage);
                try {
                    mProgressLoading.setMessage("第" + currentPage + "页/总共" + pageAll + "页");
                    currentPage +=1;
                    CommonUtils.syncSeatsBaseInfo(mContext, currentPage, true);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.d(TAG, "获取了:" + currentPage + "次");
                try {
                    // Deletion runs before the update, and only after every page has been stored,
                    // so the reconciliation works from the complete list.
                    OrmDataBaseUtil.deleteSeatsFromDb(mContext, userinfo.getMaster_id());
                    OrmDataBaseUtil.updateSeatsFromDb(mContext, userinfo.getMaster_id());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                ToastUtil.showToast(mContext, R.string.sync_seat_success);
                BooleanConfig.setCacheSeatSync(mContext, true);
                try {
                    CommonUtils.syncGoodsCategoryBaseInfo(mContext, true);
                    CommonUtils.syncGoodsBaseInfo(mContext, 1, true);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 同步失败，删除失败过程中产生的临时数据
            ToastUtil.showToast(mContext, R.string.sync_seats_failed);
            // After a failed seat sync the goods sync still starts, so the progress dialog is
            // closed by the goods handler in both cases.
            try {
                OrmDataBaseUtil.deleteSeatsSyncFailed(mContext, userinfo.getMaster_id());
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                CommonUtils.syncGoodsCategoryBaseInfo(mContext, true);
                CommonUtils.syncGoodsBaseInfo(mContext, 1, true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Goods version of handleSyncSeatBase with the same paging. On the last page, or on failure,
     * it closes the progress dialog that showAutoSyn opened, which ends the chain.
     */
    @OnEvent(name = "goodsbase_sync", onBefore = false, ui = true)
    public void handleSyncGoodsListBase(String result) {
        GoodsListBase bean = (GoodsListBase) FastJsonUtil.model(result, GoodsListBase.class);
        if (bean.isResult()) {
            GoodsListBase.DataBean data = bean.getData();
            data.getGoods();
            GoodsListBase.DataBean.PagingBean pageBean = data.getPaging();
            int currentPage = pageBean.getPage();
            int pageAll = pageBean.getPageCount();
            OrmDataBaseUtil.saveGoodsListToDb(mContext, result, userinfo.getMaster_id());
            if (currentPage < pageAll) {
                mProgressLoading.setMessage("第" + currentPage + "页/总共" + pageAll + "页");
                currentPage += 1;
                CommonUtils.syncGoodsBaseInfo(mContext, currentPage, true);
            } else {
                // The dialog is dismissed first, so it closes even when the reconciliation throws.
                // The sync flag and the success toast come only after both database steps have
                // succeeded.
                try {
                        mProgressLoading.dismiss();
                        OrmDataBaseUtil.deleteGoodsListFromDb(mContext, userinfo.getMaster_id());
                        OrmDataBaseUtil.updateGoodsListFromDb(this, userinfo.getMaster_id());
                        BooleanConfig.setCacheGoodsSync(mContext, true);
                        ToastUtil.showToast(mContext, R.string.sync_goods_success);
                } catch (SQLException e) {
                    e.printStackTrace();
                    }

            }
        } else {
            // A failed goods page deletes data left from the failed sync and does not request any
            // more pages.
            try {
                OrmDataBaseUtil.deleteGoodsSyncFailed(this, userinfo.getMaster_id());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            mProgressLoading.dismiss();
            ToastUtil.showToast(mContext, R.string.sync_goods_failed);
        }
    }
    /**
     * Runs on the "client_sync" event. On confirm, when isSyncSupport holds, it asks the server
     * for change times under "CHEKC_SYNC_DATA", whose reply handleCheckSyncData compares with the
     * local sync times.
     */
    @OnEvent(name = "client_sync", onBefore = false, ui = true)
    public void showSynTipDialog() {
        DialogUtil.showTipSynDialog(mContext, new DialogUtil.DialogCallBack() {
            @Override
            public void dialogOnSureClick() {
                if (BooleanConfig.isSyncSupport(mContext)) {
                    new CommonTask(mContext).checkSyncData("CHEKC_SYNC_DATA", "正在检查数据更新...", true);
                }
            }
        });
    }

}
