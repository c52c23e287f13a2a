/*
 * Shows takeout orders in four pager tabs (pending review, to deliver, delivering, done), with
 * per-tab counts in the headers and a cursor image that slides under the selected header. Requests
 * go out through TakeOutEvent; replies come back as "event_receive_message" events. Each reply
 * handler looks up the reply's task id in Config.allChannelMap and acts only when the stored
 * request URL is the one it handles, then removes that entry so the reply is not handled twice.
 * Payment replies start a poll of the order query, retried on a two-second delay through handler
 * until it succeeds, is cancelled or reaches maxRequestCount.
 */
package com.bellator.order.activity.home.takeout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.activity.fragment.TakeOutFragment;
import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ConstantsConfig;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.takeout.TakeOutCount;
import com.bellator.order.data.takeout.TakeOutDetail;
import com.bellator.order.data.takeout.TakeOutDistance;
import com.bellator.order.data.takeout.TakeoutListBean;
import com.bellator.order.event.takeout.TakeOutEvent;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.RolePrivilegeUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

import java.util.Arrays;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;

/**
 * 外卖页面，分为四种状况：待审核，待配送，配送中，已完成
 */
public class TakeOutActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "TakeOutActivity";
    private Context mContext;
    private LayoutInflater mInflater;

    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.lv_check_pending)
    LinearLayout lv_check_pending;
    @InjectView(id = R.id.tv_check_pending)
    TextView tv_check_pending;
    @InjectView(id = R.id.tv_check_pending_num)
    TextView tv_check_pending_num;
    @InjectView(id = R.id.lv_delivery)
    LinearLayout lv_delivery;
    @InjectView(id = R.id.tv_delivery)
    TextView tv_delivery;
    @InjectView(id = R.id.tv_delivery_num)
    TextView tv_delivery_num;
    @InjectView(id = R.id.lv_deliverying)
    LinearLayout lv_deliverying;
    @InjectView(id = R.id.tv_deliverying)
    TextView tv_deliverying;
    @InjectView(id = R.id.tv_deliverying_num)
    TextView tv_deliverying_num;
    @InjectView(id = R.id.lv_history)
    LinearLayout lv_history;
    @InjectView(id = R.id.tv_history)
    TextView tv_history;
    @InjectView(id = R.id.tv_history_num)
    TextView tv_history_num;
    @InjectView(id = R.id.takeout_viewpager)
    ViewPager viewPager;
    @InjectView(id = R.id.iv_tab_bottom_img)
    ImageView cursorIv;

    /**
     * Pager adapter; it also tracks the shown fragment, which most reply handlers write into.
     */
    private FragmentAdapter adapter;

    /**
     * Header labels in tab order, indexed by pager position to recolour the selected and previous
     * tab.
     */
    private TextView[] titles;
    /**
     * Count labels in the same tab order as titles, recoloured together with them.
     */
    private TextView[] titleNums;

    /**
     * Number of pager tabs; also divides the screen width to size the cursor.
     */
    private static final int TAB_COUNT = 4;

    private static final int TAB_0 = 0;
    private static final int TAB_1 = 1;
    private static final int TAB_2 = 2;
    private static final int TAB_3 = 3;
    /**
     * Sends every network request of this page; created in initView, so it is null until that
     * runs.
     */
    private TakeOutEvent mTakeOutEvent;
    private int offset = 0;// 动画图片偏移量
    private int current_index = 0;// 当前页卡编号
    /**
     * Cursor width in pixels, one quarter of the screen width, set by initImageView.
     */
    private int lineWidth;
    /**
     * When true, a failed WeChat query reply posts no further retry; cancelPay sets it and
     * setCancelPayWx clears or sets it.
     */
    private boolean isCancelPayWx;
    private boolean isCancelPayAli;
    /**
     * WeChat query replies seen in the current poll; reset by cancelPay and setCancelPayWx.
     */
    private int countWeixin;
    private int countAlipay;
    /**
     * Polling stops and the payment is cancelled once this many query replies have failed.
     */
    public int maxRequestCount = 25;
    /**
     * Delay in milliseconds between a failed payment query reply and the next query.
     */
    private long spitTime = 2 * 1000;

    public boolean isCancelPayWx() {
        return isCancelPayWx;
    }

    /**
     * Resetting the counter here gives a new poll its full maxRequestCount attempts; passing false
     * lets failed replies post retries again after cancelPay.
     */
    public void setCancelPayWx(boolean isCancelPayWx) {
        countWeixin = 0;
        this.isCancelPayWx = isCancelPayWx;
    }

    public boolean isCancelPayAli() {
        return isCancelPayAli;
    }

    /**
     * Same as setCancelPayWx, for the Alipay poll's counter and flag.
     */
    public void setCancelPayAli(boolean isCancelPayAli) {
        countAlipay = 0;
        this.isCancelPayAli = isCancelPayAli;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_takeout;
    }

    /**
     * initView must run first, because it creates mTakeOutEvent, which the count request below
     * uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        checkIsSupprotDada();
        mTakeOutEvent.getTakeOutCount("all");
    }

    private void checkIsSupprotDada() {
    }

    /**
     * Sizes the cursor to one tab width and sets its start position. Example: a 1080-pixel-wide
     * screen gives lineWidth 1080 / 4 = 270 and offset (270 − 270) / 2 = 0, so the cursor starts
     * at x 0.
     */
    private void initImageView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        lineWidth = screenW / TAB_COUNT;
        offset = ((screenW / TAB_COUNT) - lineWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        ViewGroup.LayoutParams para = cursorIv.getLayoutParams();
        para.width = lineWidth;
        cursorIv.setLayoutParams(para);
        cursorIv.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * Wires the views: it creates the request helper and the pager adapter, routes header clicks
     * to onClick, builds the label arrays and sets up the cursor animation on page change.
     */
    private void initView() {
        mContext = this;
        mInflater = LayoutInflater.from(mContext);
        mTakeOutEvent = new TakeOutEvent(this);
        title_text.setText(R.string.takeout);
        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        lv_check_pending.setOnClickListener(this);
        lv_delivery.setOnClickListener(this);
        lv_deliverying.setOnClickListener(this);
        lv_history.setOnClickListener(this);

        titles = new TextView[]{tv_check_pending, tv_delivery, tv_deliverying, tv_history};
        titleNums = new TextView[]{tv_check_pending_num, tv_delivery_num, tv_deliverying_num, tv_history_num};

        // initImageView has to run before the listener is created, since the listener's field one
        // is computed from offset and lineWidth when it is constructed.
        initImageView();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Pixel distance between two adjacent cursor positions; with offset 0 on a 1080-pixel
            // screen this is 270.
            int one = offset * 2 + lineWidth;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Slides the cursor from the old tab to the new one and recolours the headers.
            // Example: going from tab 0 to tab 2 with one = 270 animates x from 0 to 540 over 500
            // ms. current_index is updated last because the lines before it still need the old
            // tab.
            @Override
            public void onPageSelected(int position) {
                float fromX = one * current_index;
                float toX = one * position;
                Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
                animation.setFillAfter(true);// true:图片停在动画结束位置
                animation.setDuration(500);
                cursorIv.startAnimation(animation);

                // The new tab turns orange before the old one turns black; current_index still
                // holds the old tab here.
                titles[position].setTextColor(getResources().getColor(R.color.no26_orange));
                titles[current_index].setTextColor(getResources().getColor(R.color.no19_black));
                titleNums[position].setTextColor(getResources().getColor(R.color.no26_orange));
                titleNums[current_index].setTextColor(getResources().getColor(R.color.no19_black));
                current_index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public FragmentAdapter getAdapter() {
        return adapter;
    }

    // 进入外卖管理页面
    public static void toTakeOutActivity(Context mContext) {
        // Opens the page only when every check passes, and shows a toast otherwise. The checks run
        // in order: admin accounts are refused first, then users without privilege "48". After
        // that the device type decides, and the two device types that can open the page each need
        // their own takeout-support flag.
        if (BooleanConfig.isAdmin(mContext)) {
            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
        } else if (!RolePrivilegeUtil.hasPrivilege(mContext, "48")) {
            ToastUtil.showToast(mContext, R.string.no_permission);
        } else if (BooleanConfig.isWindows(mContext)) {
            if (BooleanConfig.isTakeoutSupport(mContext)) {
                mContext.startActivity(new Intent(mContext, TakeOutActivity.class));
            } else {
                ToastUtil.showToast(mContext, "客户端内核大于1.6.84支持该功能");
            }
        } else if (BooleanConfig.isHaoDianBao(mContext)) {
            ToastUtil.showToast(mContext, R.string.android0_not_support);
        } else if (BooleanConfig.isYiTiJi(mContext) && BooleanConfig.isAndroidTakeoutSupport(mContext)) {
            mContext.startActivity(new Intent(mContext,
                    TakeOutActivity.class));
        } else {
            ToastUtil.showToast(mContext, R.string.android3_not_support);
        }
    }

    /**
     * @param data 外卖数目
     * @tags 获取数量返回成功后调用
     */
    public void showTakeoutCounts(TakeOutCount data) {
        // Fills each count label as the number in parentheses, so an audit count of 3 shows "(3)";
        // a null bean leaves the labels unchanged.
        if (data != null) {
            tv_check_pending_num.setText("(" + data.getData().getAudit() + ")");
            tv_delivery_num.setText("(" + data.getData().getCon() + ")");
            tv_deliverying_num.setText("(" + data.getData().getDis() + ")");
            tv_history_num.setText("(" + data.getData().getDone() + ")");
        }
    }


    /**
     * @param response
     * @tags 外卖数量请求
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setTakeOutNumWorkman(Response response) {
        // Claims only count replies whose stored URL is URL_TAKEAWAY_COUNT with "takeout"
        // appended. A reply without a task id just closes the dialog and shows its message.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(TakeOutActivity.this, response.getMsg());
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if ((UrlConfig.URL_TAKEAWAY_COUNT + "takeout").equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.e(TAG, "setTakeOutNumWorkman:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        handleTakeoutCount(response.result);
                    } else {
                        ToastUtil.showToast(mContext, response.getMsg());
                    }
                    // Removing the entry stops this reply from being handled again.
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }

    }

    /**
     * Skips the update once the activity is finished, so a late reply does not write into views
     * that are gone.
     */
    public void handleTakeoutCount(String result) {
        if (!CommonUtils.isActivityFinished(this)) {
            TakeOutCount mTakeOutCount = FastJsonUtil.model(result, TakeOutCount.class);
            showTakeoutCounts(mTakeOutCount);
        }
    }

    /**
     * Each header click selects its tab. That fires onPageSelected, which moves the cursor and
     * recolours the labels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lv_check_pending:
                // Only switches when another tab is shown, so tapping the current tab does
                // nothing.
                if (viewPager.getCurrentItem() != TAB_0) {
                    viewPager.setCurrentItem(TAB_0);
                }
                break;
            case R.id.lv_delivery:
                if (viewPager.getCurrentItem() != TAB_1) {
                    viewPager.setCurrentItem(TAB_1);
                }
                break;
            case R.id.lv_deliverying:
                if (viewPager.getCurrentItem() != TAB_2) {
                    viewPager.setCurrentItem(TAB_2);
                }
                break;
            case R.id.lv_history:
                if (viewPager.getCurrentItem() != TAB_3) {
                    viewPager.setCurrentItem(TAB_3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param response tags 外卖列表请求
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setTakeOutListsWorkman(Response response) {
        // A reply without a task id stops the shown tab's loading indicator; a list reply stops
        // that of the tab that asked for it.
        TakeOutFragment current = adapter.getCurrentFragment();
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            current.setLoading(false);
            ToastUtil.showToast(mContext, response.getMsg());
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_TAKEAWAY_LIST.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    // The reply goes to the tab whose state it asked for, which may no longer be
                    // the one shown.
                    TakeOutFragment listed = adapter.getFragment(Arrays.asList(ConstantsConfig.TAKEOUT_ACTIVES)
                            .indexOf(Config.allChannelMap.get(response.getTaskId()).getBundle().getString("active")));
                    // Tab index here is the position of the request's "active" value in
                    // ConstantsConfig.TAKEOUT_ACTIVES, the same array getItem uses to create each
                    // tab. For example, the value at index 2 goes to the fragment made for
                    // position 2.
                    listed.setLoading(false);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        TakeoutListBean mTakeoutListBean = FastJsonUtil.model(response.result, TakeoutListBean.class);
                        // On success the parsed list replaces the requesting tab's data; on
                        // failure the tab keeps its data and only a toast is shown.
                        listed.setListData(mTakeoutListBean);
                    } else {
                        ToastUtil.showToast(mContext, response.getMsg());
                    }
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }

    }

    /**
     * @param response tags 外卖获取详情返回，然后加载到adapter进行展开。
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setTakeOutDetailWorkman(Response response) {
        // Handles detail replies and gives the parsed detail to the shown tab's list adapter,
        // which expands it. This handler parses the result without checking the success flag.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, response.getMsg());
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_TAKEAWAY_DETAIL.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    Log.e(TAG, "setTakeOutDetailWorkman:" + response.result);
                    // The entry is removed before parsing, so this reply is claimed even if the
                    // later steps fail.
                    Config.allChannelMap.remove(response.getTaskId());
                    DialogUtil.dismissDialog();
                    TakeOutDetail mTakeOutDetail = FastJsonUtil.model(response.result, TakeOutDetail.class);
                    adapter.getCurrentFragment().getmTakeOutLazyAdapter().setExpandList(mTakeOutDetail);
                }
            }
        }

    }


    /**
     * Reloads the header counts for all tabs and the page data of the shown tab only; other tabs
     * keep their data until they reload.
     */
    public void refreshData(String active) {
        mTakeOutEvent.getTakeOutCount("all");
        adapter.getCurrentFragment().refreshPageData();
    }

    // 关闭打开的弹框
    public void closeFragmentDialog(boolean success) {
        // Passes the result flag on to the open dialog of the shown tab's list adapter.
        adapter.getCurrentFragment().getmTakeOutLazyAdapter().closeDialog(success);
    }

    /**
     * @param response tags 外卖接单、出发配送、送达、确认送达操作的结果
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setTakeOutChangeWorkman(Response response) {
        // Handles replies to state changes. On success it reloads the counts and the shown tab,
        // since the order has moved to another state; on failure it only shows the message.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, response.getMsg());
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_TAKEAWAY_STATE_CHANGE.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    Log.e(TAG, "setTakeOutChangeWorkman:" + response.result);
                    Config.allChannelMap.remove(response.getTaskId());
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        refreshData("");
                    } else {
                        ToastUtil.showToast(mContext, response.getMsg());
                    }
                }
            }
        }

    }

    /**
     * Same result handling as setTakeOutChangeWorkman for a Response passed in directly, with no
     * task-id lookup.
     */
    public void setTakeOutChange(Response response) {
        DialogUtil.dismissDialog();
        if (response.success) {
            refreshData("");
        } else {
            ToastUtil.showToast(mContext, response.getMsg());
        }
    }

    /**
     * @param response tags 微信支付返回
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPayWeiXin(Response response) {
        // Handles the WeChat payment request. On success it shows the returned code_url as a QR
        // code and starts polling the payment query; on failure it marks the QR code as failed.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, response.getMsg());
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if ((UrlConfig.android_app_CApiPay_weiXinPay + "takeout").equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(TAG, "setPayWeiXin:" + response.result);
                    // The request's parameters are read from the stored bundle before the entry is
                    // removed; after the removal the lookup would find no entry. The amount is
                    // read under "total_fee", with "0" as the default.
                    String vcode = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("vcode", "");
                    String orderId = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("platform_id", "");
                    String realPrice = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("total_fee", "0");
                    String takeOrderId = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("takeOrderId", "");

                    Config.allChannelMap.remove(response.getTaskId());
                    DialogUtil.dismissDialog();
                    if (response.isSuccess()) {
                        String code_url = response.jSONFromData().optString("code_url", "");
                        adapter.getCurrentFragment().getmTakeOutLazyAdapter().setQrImageUrlCode(code_url, "wx");
                        // Starts the poll. Each query reply arrives in setPayWeiXinReSult, which
                        // decides whether to ask again.
                        mTakeOutEvent.payWeiXinResult(vcode, orderId, takeOrderId, realPrice);
                    } else {
                        adapter.getCurrentFragment().getmTakeOutLazyAdapter().setQrImageUrlCodeFailed();
                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    /**
     * @param response tags  支付宝支付返回
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPayAlipay(Response response) {
        // Same flow as setPayWeiXin for Alipay. Here the dialog closes before the bundle is read,
        // and the code is shown with type "alipay".
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, response.getMsg());
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if ((UrlConfig.android_app_CApiPay_aliPay + "takeout").equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(TAG, "setPayAlipay:" + response.result);
                    DialogUtil.dismissDialog();
                    String vcode = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("vcode", "");
                    String orderId = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("platform_id", "");
                    String realPrice = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("total_fee", "0");
                    String takeOrderId = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("takeOrderId", "");
                    Config.allChannelMap.remove(response.getTaskId());
                    if (response.success) {
                        String code_url = response.jSONFromData().optString("code_url", "");
                        adapter.getCurrentFragment().getmTakeOutLazyAdapter().setQrImageUrlCode(code_url, "alipay");
                        // Starts the Alipay poll, whose query replies go to setPayAlipayReSult.
                        mTakeOutEvent.payAlipayResult(vcode, orderId, takeOrderId, realPrice);
                    } else {
                        adapter.getCurrentFragment().getmTakeOutLazyAdapter().setQrImageUrlCodeFailed();
                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    /**
     * @param response tags 现金结账返回
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setChByTakeOutCashWorkMan(Response response) {
        // Handles cash checkout. On success it closes the shown tab's dialog and then reloads the
        // counts and the shown tab.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, response.getMsg());
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_TAKEAWAY_CHECKOUT.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    Config.allChannelMap.remove(response.getTaskId());
                    LogUtil.d(TAG, "setChByTakeOutCash:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        closeFragmentDialog(true);
                        refreshData("");
                    } else {
                        ToastUtil.showToast(mContext, response.getMsg());
                    }
                }
            }
        }

    }

    /**
     * Same result handling as setChByTakeOutCashWorkMan for a Response passed in directly.
     */
    public void setChByTakeOutCash(Response response) {
        DialogUtil.dismissDialog();
        if (response.success) {
            closeFragmentDialog(true);
            refreshData("");
        } else {
            ToastUtil.showToast(mContext, response.getMsg());
        }
    }

    /**
     * @param response tags 取消外卖返回
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setCancelTakeOutWorkMan(Response response) {
        // Handles the cancel-order reply. On success it closes the dialog and reloads, the same
        // way as a cash checkout.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, response.getMsg());
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_TAKEAWAY_CANCEL.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    Config.allChannelMap.remove(response.getTaskId());
                    LogUtil.d(TAG, "setCancelTakeOut:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        closeFragmentDialog(true);
                        refreshData("1");
                    } else {
                        ToastUtil.showToast(mContext, response.getMsg());
                    }
                }
            }
        }

    }

    /**
     * Same result handling as setCancelTakeOutWorkMan for a Response passed in directly.
     */
    public void setCancelTakeOut(Response response) {
        DialogUtil.dismissDialog();
        if (response.success) {
            closeFragmentDialog(true);
            refreshData("1");
        } else {
            ToastUtil.showToast(mContext, response.getMsg());
        }
    }

    /**
     * @param response tags  微信支付结果查询返回
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPayWeiXinReSult(Response response) {
        // Handles one WeChat query reply. This path leaves the progress dialog as it is, because
        // polling runs while the QR code is on screen.
        if (StringUtils.isEmpty(response.getTaskId())) {
            ToastUtil.showToast(mContext, response.getMsg());
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if ((UrlConfig.android_app_CApiPay_weiXinOrderQuery + "takeout").equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(TAG, "setPayWeiXinReSult:" + response.result);
                    // Counts every claimed reply, successful or not. The limit below is therefore
                    // reached on the 25th failed reply, about 24 two-second delays after the first
                    // query, plus network time.
                    countWeixin++;

                    String vcode = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("vcode", "");
                    String orderId = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("platform_id", "");
                    // The amount is read under "realPrice" here, unlike the payment reply, which
                    // reads "total_fee".
                    String realPrice = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("realPrice", "0");
                    String takeOrderId = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("takeOrderId", "");
                    Config.allChannelMap.remove(response.getTaskId());

                    if (response.success) {
                        LogUtil.d(TAG, "takeoutOrderCheck");
                        // A successful query hands the amount and order id to takeoutOrderCheck
                        // with the method tag "wxpay", and no further query is posted.
                        mTakeOutEvent.takeoutOrderCheck(realPrice, takeOrderId, "wxpay", false);
                    } else {
                        if (countWeixin < maxRequestCount) {
                            // A cancelled poll stops here without posting, so one more in-flight
                            // reply after cancelPay cannot restart it.
                            if (!isCancelPayWx) {
                                // The Runnable captures the parameters read from the bundle,
                                // because the entry holding them has already been removed.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "轮训微信:" + countWeixin);
                                        mTakeOutEvent.payWeiXinResult(vcode, orderId, takeOrderId, realPrice);
                                    }
                                }, spitTime);
                            }
                        } else {
                            // At the limit the poll is stopped for both methods, the payment
                            // dialog is closed and the user is told the payment was cancelled.
                            cancelPay();
                            closeFragmentDialog(true);
                            ToastUtil.showToast(mContext, "长时间未支付，取消支付");
                        }
                    }
                }
            }
        }

    }

    /**
     * @param response tags 支付宝支付结果查询返回
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPayAlipayReSult(Response response) {
        // Same polling as setPayWeiXinReSult for Alipay, using countAlipay, isCancelPayAli and the
        // method tag "alipay".
        if (StringUtils.isEmpty(response.getTaskId())) {
            ToastUtil.showToast(mContext, response.getMsg());
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if ((UrlConfig.android_app_CApiPay_aliOrderQuery + "takeout").equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(TAG, "setPayAlipayReSult:" + response.result);
                    countAlipay++;

                    String vcode = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("vcode", "");
                    String orderId = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("platform_id", "");
                    String realPrice = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("realPrice", "0");
                    String takeOrderId = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("takeOrderId", "");
                    Config.allChannelMap.remove(response.getTaskId());

                    if (response.success) {
                        mTakeOutEvent.takeoutOrderCheck(realPrice, takeOrderId, "alipay", false);
                    } else {
                        // As with WeChat, the 25th failed reply cancels the poll.
                        if (countAlipay < maxRequestCount) {
                            if (!isCancelPayAli) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "轮训支付宝:" + countAlipay);
                                        mTakeOutEvent.payAlipayResult(vcode, orderId, takeOrderId, realPrice);
                                    }
                                }, spitTime);
                            }
                        } else {
                            cancelPay();
                            closeFragmentDialog(true);
                            ToastUtil.showToast(mContext, "长时间未支付，取消支付");
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops both polls. Removing every pending callback drops any queued retry, and the two flags
     * block retries from replies still in flight. A new poll needs setCancelPayWx or
     * setCancelPayAli to clear its flag.
     */
    public void cancelPay() {
        handler.removeCallbacksAndMessages(null);
        isCancelPayAli = true;
        isCancelPayWx = true;
        countWeixin = 0;
        countAlipay = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /******************************** 调用配送跟取消配送获取推送 ************************************/

    @OnEvent(name = "cancel_dispatch", onBefore = false, ui = true)
    public void handlecanFnDispatchOut(String result) {
        // Both dispatch events share this handling; the reply body is a JSON string.
        okHttpResult(result);
    }

    /**
     * Also uses okHttpResult, for the call-dispatch event.
     */
    @OnEvent(name = "call_fn_dispatch", onBefore = false, ui = true)
    public void handleFnDispatchOut(String result) {
        okHttpResult(result);
    }

    /**
     * Parses the reply body as a BaseBean. When its result flag is true it reloads the data and
     * shows the message; a null body or a false flag changes nothing.
     */
    private void okHttpResult(String result) {
        if (result != null) {
            BaseBean mBaseBean = FastJsonUtil.model(result, BaseBean.class);
            if (mBaseBean.isResult()) {
                refreshData("");
                ToastUtil.showToast(this, mBaseBean.getMsg());
            }
        }
    }

    /**
     * Parses a distance reply. When its result flag is true it gives the shown tab the distance as
     * text, so a distance of 350 is passed as "350".
     */
    @OnEvent(name = "refresh_distance", onBefore = false, ui = true)
    public void handleRefreshDistanceOut(String result) {
        if (result != null) {
            TakeOutDistance mBaseBean = FastJsonUtil.model(result, TakeOutDistance.class);
            if (mBaseBean.isResult()) {
                int distance = mBaseBean.getData().getInfo().getDistance();
                adapter.getCurrentFragment().RefreshDistance(distance + "");
            }
        }
    }

    /**
     * Creates one TakeOutFragment per tab and remembers which one is on screen, so reply handlers
     * can reach it.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        /**
         * The fragment the pager last made primary; null until the pager first calls
         * setPrimaryItem.
         */
        private TakeOutFragment mCurFragment;

        /**
         * The pager calls this with the page being shown, which keeps getCurrentFragment in step
         * with swipes and header clicks.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mCurFragment = (TakeOutFragment) object;
        }

        public TakeOutFragment getCurrentFragment() {
            return mCurFragment;
        }

        /**
         * The fragment of tab position, so a list reply reaches the tab that asked for it even
         * after another tab is shown. Null before the pager has made that tab.
         */
        public TakeOutFragment getFragment(int position) {
            // Searches the fragments the manager holds rather than a cached list, matching the tab
            // position stored in each fragment's arguments under TakeOutFragment.INTENT_INT_INDEX.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TakeOutFragment
                        && fragment.getArguments().getInt(TakeOutFragment.INTENT_INT_INDEX) == position) {
                    return (TakeOutFragment) fragment;
                }
            }
            return null;
        }

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each tab gets its position and the "active" value at that index in
         * ConstantsConfig.TAKEOUT_ACTIVES. setTakeOutListsWorkman reverses this lookup to route
         * list replies.
         */
        @Override
        public Fragment getItem(int position) {
            return TakeOutFragment.newInstance(position, ConstantsConfig.TAKEOUT_ACTIVES[position]);
        }

        @Override
        public int getCount() {
            // Fixed at four tabs. getItem and getPageTitle index their arrays by position, so both
            // arrays need at least four entries.
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the takeout_titles string array, indexed by tab position.
            return getResources().getStringArray(R.array.takeout_titles)[position];
        }
    }
}
