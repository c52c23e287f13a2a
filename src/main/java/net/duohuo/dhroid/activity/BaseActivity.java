/*
 * Abstract base activity that sets up shared screen state, performs role-privilege and wipe-limit
 * checks, and dispatches outgoing messages over whichever transport is switched on. onCreate
 * inflates the subclass layout, registers the activity in a shared ActivityTack, loads the stored
 * user and role objects, takes a dim wake lock and prepares a progress dialog; onDestroy releases
 * the lock and removes injections. checkWipePriceLimit builds on checkRolePrivilege and
 * getRolePrivilege. Privilege loading and message sending both fire events on the injected
 * EventBus, using the same three BooleanConfig transport flags in the same order.
 */
package net.duohuo.dhroid.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.bellator.order.R;
import com.bellator.order.activity.HomePageActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.checkout.WipeLimit;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.login.RolePrivilge;
import com.bellator.order.data.login.RolePrivilge.DataBean.ListBean;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.member.MemberChargeType;
import com.bellator.order.data.workman.MessageBeanUtil;
import com.bellator.order.event.checkout.wangpos.CheckPosData;
import com.bellator.order.event.el_men.ElMenEvents;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StatusBarUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.dialog.DialogCallBack;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;

public abstract class BaseActivity extends FragmentActivity {

    private String tag = "BaseActivity";

    /**
     * 上拉加载更多
     */
    public static final int MSG_CODE_LOADMORE = 0x01;

    /**
     * 下拉刷新
     */
    public static final int MSG_CODE_REFRESH = 10;
    /**
     * 每页显示的条数
     */
    public static final int ITEM_SIZE_LIMIT = 10;

    protected LayoutInflater mLayoutInflater;

    /**
     * UI上下文
     */
    protected Context mContext;

    // 设置默认为0 不写加载 分页上拉加载时
    public static final int TYPE_NORMAL = 0;

    // 页面正在加载中 请稍后提示
    public static final int TYPE_LOADING = 1;

    // 页面加载完毕没有更多数据的提示
    public static final int TYPE_NO_MORE = 2;

    // 页面加载失败的提示。
    public static final int TYPE_ERROR = 3;

    public static final int TYPE_NET_ERROR = 4;

    /**
     * One stack shared by every activity: onCreate adds each instance, finish removes it, and
     * finishAll clears it.
     */
    private static ActivityTack tack = ActivityTack.getInstanse();

    /**
     * Acquired in onCreate and released in onDestroy, so the screen stays dimmed-on for each
     * activity's whole lifetime.
     */
    private PowerManager.WakeLock wl;

    /**
     * Only dismisses when shown, so it may be called whether or not loading was started.
     */
    public void dismissProgressDialog() {
        if (mProgressLoading != null && mProgressLoading.isShowing()) {
            mProgressLoading.dismiss();
        }
    }

    protected AlertView mRetry;

    /**
     * Subclasses supply the layout that onCreate passes to setContentView.
     */
    protected abstract int getLayoutResId();

    /**
     * Finishes this activity after starting the home page, so this screen is not left behind it in
     * the back stack.
     */
    public void toHomeActivity(Context context) {
        Intent intent = new Intent(context, HomePageActivity.class);
        startActivity(intent);
        finish();
    }

    // 加载数据中
    protected ProgressDialog mProgressLoading;

    protected UserInfo userinfo;

    protected RolePrivilge role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // StrictMode's thread policy is set to permit everything, so disk and network work on the
        // main thread is not flagged.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Runs the overridden setContentView, which also injects views when auto_inject is on, so
        // injected fields are ready for the rest of onCreate and for subclasses after
        // super.onCreate.
        setContentView(getLayoutResId());
        tack.addActivity(this);
        setStatusBar();
        // User and role come from objects saved in preferences; role may be null, which
        // checkRolePrivilege treats as not yet loaded.
        userinfo = (UserInfo) PreferenceUtils.readObject(this, "userInfo", "");
        role = (RolePrivilge) PreferenceUtils.readObject(this, "role", "");
        mContext = this;
        mLayoutInflater = LayoutInflater.from(this);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wl.acquire();

        // One reusable loading dialog per activity; it cannot be dismissed by touching outside.
        mProgressLoading = new ProgressDialog(this);
        mProgressLoading.setMessage("加载中...");
        mProgressLoading.setCanceledOnTouchOutside(false);
    }

    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.no26_blue), 0);
    }

    protected Handler handler = new Handler();

    /**
     * Held per activity and exposed only through getChannelMap and setChannelMap.
     */
    protected HashMap<String, ResultInfo> channelMap = new HashMap<>();

    protected Dialog dialog;

    /**
     * Only total_fee and out_trade_no vary per call; every other field is filled with the same
     * fixed value each time.
     */
    public CheckPosData getCheckPosData(double total_fee, String out_trade_no) {
        CheckPosData checkPosData = new CheckPosData();
        checkPosData.setBp_id("YOUR_BP_ID");
        checkPosData.setCashier_KEY("YOUR_CASHIER_KEY");
        checkPosData.setChannel("POS");
        checkPosData.setSdCode("CASH002");
        checkPosData.setPay_type("1001");
        checkPosData.setOut_trade_no(out_trade_no);
        checkPosData.setBody("收银结账");
        checkPosData.setAttach("attach");
        checkPosData.setFee_type("1");
        checkPosData.setTotal_fee(total_fee);
        return checkPosData;
    }

    /**
     * The dialog implementation comes from the IoC container; if none is registered nothing is
     * shown and the dialog field keeps its previous value.
     */
    public void showItemDialog(Context context, String title, String[] items, DialogCallBack callBack) {
        IDialog dialoger = IocContainer.getShare().get(IDialog.class);
        if (dialoger != null) {
            dialog = dialoger.showItemDialog(context, title, items, callBack);
            dialog.show();
        }
    }

    public void showDialogCustom(Context context, String title, String message, View customView, DialogCallBack callBack) {
        IDialog dialoger = IocContainer.getShare().get(IDialog.class);
        if (dialoger != null) {
            dialog = dialoger.showDialogCustom(context, title, message, customView, callBack);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Closes only the most recently created dialog, since each show call overwrites the dialog
     * field.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Event handlers are injected on every resume and removed only in onDestroy.
        EventInjectUtil.inject(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Order of checks: a real admin always passes, role_flag "-1" always fails, then the feature
     * is looked up in the role list. If role is null a privilege request is fired and false is
     * returned for now; missing data, an empty list or no matching feature_id also give false. On
     * a match the result is open equal to "1".
     */
    public boolean checkRolePrivilege(String FeatureId) {
        if (BooleanConfig.isRealAdmin(mContext)) {
            return true;
        }
        if ("-1".equals(userinfo.getRole_flag())) {
            return false;
        }
        if (role != null) {
            List<ListBean> list = null;
            RolePrivilge.DataBean data = role.getData();
            if (data != null) {
                list = data.getList();
            } else {
                return false;
            }
            if (!CollectionUtils.isEmpty(list)) {
                for (ListBean bean : list) {
                    if (FeatureId.equals(bean.getFeature_id())) {
                        return "1".equals(bean.getOpen());
                    }
                }
                return false;
            }
        } else {
            // 权限尚未加载，请求获取
            getPrivilege();
            return false;
        }
        return false;
    }

    /**
     * Same lookup as checkRolePrivilege without the admin and role_flag checks, and without
     * requesting privileges when role is null.
     */
    public ListBean getRolePrivilege(String FeatureId) {
        if (role != null) {
            List<ListBean> list = null;
            RolePrivilge.DataBean data = role.getData();
            if (data != null) {
                list = data.getList();
            } else {
                return null;
            }
            if (!CollectionUtils.isEmpty(list)) {
                for (ListBean bean : list) {
                    if (FeatureId.equals(bean.getFeature_id())) {
                        // The matched bean's data is overwritten in place with the output of
                        // jsonWipeEsc, so the change stays on the cached role object and repeats
                        // on each later lookup.
                        String limitPart = bean.getData();
                        String limitH = FastJsonUtil.jsonWipeEsc(limitPart);
                        bean.setData(limitH);
                        return bean;
                    }
                }
                return null;
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * 收银员抹零限制
     * 
     * @param wipeMoney
     *            抹零金额
     */
    public boolean checkWipePriceLimit(Context context, String wipeMoney) {
        if (BooleanConfig.isRealAdmin(mContext)) {
            return true;
        }
        if ("-1".equals(userinfo.getRole_flag())) {
            ToastUtil.showToast(context, R.string.no_permission);
            return false;
        }
        // Feature "23" holds the wipe limit; the privilege must be open before its limits are
        // read.
        if (!checkRolePrivilege("23")) {
            ToastUtil.showToast(context, R.string.no_permission);
            return false;
        }
        ListBean list = getRolePrivilege("23");
        WipeLimit mWipeLimit = null;
        double wipe = 0.0;
        double wipeMax = 0.0;
        double wipeMin = 0.0;
        if (list != null) {
            String limitPart = list.getData();
            // With no limit bean or a JSON-null data string, the check passes and true is
            // returned.
            if (!StringUtils.isJsonNull(limitPart)) {
                mWipeLimit = FastJsonUtil.model(list.getData(), WipeLimit.class);
                // wipeMoney must be a numeric string; otherwise parseDouble throws
                // NumberFormatException.
                wipe = Double.parseDouble(wipeMoney);
                if (StringUtils.isEmpty(mWipeLimit.getMax_value())) {
                    ToastUtil.showToast(mContext, R.string.wipe_max_null);
                    return false;
                } else if (StringUtils.isEmpty(mWipeLimit.getMin_value())) {
                    ToastUtil.showToast(mContext, R.string.wipe_min_null);
                    return false;
                } else {
                    // Both bounds are inclusive. Example: max "5" and min "0" with wipeMoney "6"
                    // fails with the wipe_max text plus "5", while "0.5" passes both checks and
                    // returns true.
                    wipeMax = Double.parseDouble(mWipeLimit.getMax_value());
                    if (wipe > wipeMax) {
                        ToastUtil.showToast(context, context.getString(R.string.wipe_max) + mWipeLimit.getMax_value());
                        return false;
                    }
                    wipeMin = Double.parseDouble(mWipeLimit.getMin_value());
                    if (wipe < wipeMin) {
                        ToastUtil.showToast(context, context.getString(R.string.wipe_min) + mWipeLimit.getMin_value());
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Removing after super.finish keeps the stack in step with activities that close
        // themselves; finishAll goes through the stack instead.
        tack.removeActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // View injection is tied to setting the layout, so any subclass that calls setContentView
        // again is injected again.
        if (Const.auto_inject) {
            InjectUtil.inject(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses whatever dialog DialogUtil currently holds, including one left open by
        // outMessageSend.
        DialogUtil.dismissDialog();
        wl.release();
        EventInjectUtil.unInject(this);
        InjectUtil.unInjectView(this);
    }

    @Inject
    protected EventBus bus;

    public void onBack(View v) {
        finish();
    }

    public EventBus getBus() {
        return bus;
    }

    /**
     * A ResultInfo carrying the channel as its url is stored in Config.allChannelMap under
     * eventStr before sending, replacing any earlier entry with that key. Workman and LAN modes
     * wrap sendString in a message bean serialised to JSON, XMPP sends it unchanged; the flags are
     * tested in that order and the first true one wins.
     */
    public void outMessageSend(boolean isDialog, String channel, String sendString, String eventStr) {
        if (isDialog) {
            DialogUtil.showDialog(mContext, R.string.loading);
        }
        ResultInfo response = new ResultInfo();
        response.setUrl(channel);
        Config.allChannelMap.put(eventStr, response);
        if (BooleanConfig.IS_WORKMAN) {
            bus.fireEvent("event_send_message",
                    FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(this, userinfo, sendString)));
        } else if (BooleanConfig.IS_XMPP) {
            bus.fireEvent("event_send_message", sendString);
        } else if (BooleanConfig.IS_ANDROID_LAN) {
            bus.fireEvent("event_send_message",
                    FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(this, userinfo, sendString)));
        } else {
            // With no transport enabled, the loading dialog opened above is closed and a tip toast
            // is shown instead.
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, R.string.tip_pc_none);
            return;
        }
    }

    /**
     * BigDecimal.valueOf(double) starts from the double's shortest decimal string, so rounding
     * follows the expected decimal. For example, 2.675 rounds HALF_UP to 2 places as 2.68.
     */
    public BigDecimal getMonetary(double money) {
        BigDecimal b = BigDecimal.valueOf(money);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public HashMap<String, ResultInfo> getChannelMap() {
        return channelMap;
    }

    public void setChannelMap(HashMap<String, ResultInfo> channelMap) {
        this.channelMap = channelMap;
    }

    /**
     * Finishes through the shared stack, so every registered activity is closed.
     */
    public static void finishAll() {
        tack.clear();
    }

    public static void exit() {
        finishAll();
        // After finishing every activity the process is killed outright; System.exit follows in
        // case the kill returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * The request code lets the receiver of the fragment dialog's result tell which list was
     * chosen from.
     */
    public void showDialogList(List<MemberChargeType.DataBean> dataBeen,int request){
        String[] items = getOtherChargeNames(dataBeen);
        ListDialogFragment.createBuilder(mContext, getSupportFragmentManager()).setTitle("其他").setItems(items)
                .setRequestCode(request).setChoiceMode(AbsListView.CHOICE_MODE_SINGLE).show();
    }

    /**
     * Reused by getOtherCharges on every call; callers receive this same list, so a later call
     * replaces the contents an earlier caller was given.
     */
    protected List<MemberChargeType.DataBean> showTypeList = new ArrayList<>();

    /**
     * Names come out in the same order as getOtherCharges returns its entries, so a chosen index
     * maps back to that list.
     */
    public String[] getOtherChargeNames(List<MemberChargeType.DataBean> days) {
        List<MemberChargeType.DataBean> list;
        list = getOtherCharges(days);
        List<String> names = new ArrayList<>();
        for(MemberChargeType.DataBean day:list){
            names.add(day.getName());
        }
        return names.toArray(new String[names.size()]);
    }

    // 排除支付宝、微信、银行卡；自定义方式只保留允许充值的项
    public List<MemberChargeType.DataBean> getOtherCharges(List<MemberChargeType.DataBean> days){
        showTypeList.clear();
        for (MemberChargeType.DataBean bean : days) {
            if("alipay".equalsIgnoreCase(bean.getType()) || "wxpay".equalsIgnoreCase(bean.getType()) || "bank".equalsIgnoreCase(bean.getType())){
                continue;
            }else if("custom".equalsIgnoreCase(bean.getType())){
                List<MemberChargeType.DataBean.ItemBean> itemBeens = bean.getItem();
                for(MemberChargeType.DataBean.ItemBean itemBean:itemBeens){
                    if(itemBean.getAllow_recharge() == 1){
                        MemberChargeType.DataBean dataBean = new MemberChargeType.DataBean();
                        dataBean.setName(itemBean.getName());
                        dataBean.setCustom_id(itemBean.getCustom_id());
                        dataBean.setType("custom");
                        showTypeList.add(dataBean);
                    }
                }
            }else {
                showTypeList.add(bean);
            }
        }
        return showTypeList;
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and builds a
     * content uri from its _ID. With no row, an existing file is inserted and the uri from the
     * insert is returned; a missing file gives null.
     */
    public Uri getImageContentUri(Context context, File imageFile) {
        Uri uri = null;
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // The cursor is closed on both paths, once the id has been read.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * The left text is the cancel button and the right text the only other button; the alert can
     * be cancelled.
     */
    public void showDialogPrompt(String title,String alert_content,String left,String right,OnItemClickListener onItemClickListener) {
        AlertView cancelAlertView = new AlertView(title,alert_content ,left , new String[] { right }, null, mContext, AlertView.Style.Alert, onItemClickListener).setCancelable(true);
        cancelAlertView.show();
    }

    /**
     * True as soon as any weighed item in the shared order list has a weight of exactly 0.0; an
     * empty or null list gives false.
     */
    protected boolean checkFastHasWeightZero() {
        if (!CollectionUtils.isEmpty(ElMenEvents.getOrderList())) {
            List<GoodsOrderInfo> orderList = ElMenEvents.getOrderList();
            for (GoodsOrderInfo orderInfo : orderList) {
                if ("is_weight".equalsIgnoreCase(orderInfo.getGoodsInfo().getGoods_type())) {
                    if (orderInfo.getWeight() == 0.0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The same event is fired in each of the three modes; with none enabled nothing is requested,
     * and checkRolePrivilege still returns false.
     */
    private void getPrivilege() {
        if (BooleanConfig.IS_WORKMAN) {
            bus.fireEvent("get_privilege", "privilege");
        } else if (BooleanConfig.IS_XMPP) {
            bus.fireEvent("get_privilege", "privilege");
        } else if(BooleanConfig.IS_ANDROID_LAN){
            bus.fireEvent("get_privilege", "privilege");
        }
    }

}
