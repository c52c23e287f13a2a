/*
 * Stateless helpers for screens, login data, data sync and input, apart from the app-wide click
 * timestamp behind isFastDoubleClick.
 */
package com.bellator.order.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bellator.order.data.login.UserInfo;
import com.bellator.order.task.CommonTask;

import org.json.JSONObject;

import java.sql.SQLException;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * 收银主机局域网端口
     */
    private static final String INTRANET_PORT = "6380";

    /**
     * 同步时每页条数
     */
    private static final int SYNC_PAGE_LIMIT = 100;

    /**
     * One timestamp for the whole app, so a click anywhere blocks a click elsewhere within 500 ms.
     */
    private static long lastClickTime;

    /**
     * 页面是否已关闭
     */
    public static boolean isActivityFinished(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17; older devices rely on isFinishing alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * 登录返回的员工信息(data.CStaff)转UserInfo
     *
     * @param dataJson CStaff对象
     * @param ip       局域网登录时输入的收银主机ip,云端登录传""(使用返回的intranet_ip)
     * @return intranet_ip 为局域网地址 http://ip:6380,dataJson为null时返回null
     */
    public static UserInfo getUserInfoFromJson(JSONObject dataJson, String ip) {
        if (dataJson == null) {
            return null;
        }
        UserInfo userInfo = FastJsonUtil.model(dataJson.toString(), UserInfo.class);
        // A non-empty ip from the caller takes precedence over the intranet_ip in the login data.
        String lanIp = TextUtils.isEmpty(ip) ? userInfo.getIntranet_ip() : ip;
        if (!TextUtils.isEmpty(lanIp) && !lanIp.startsWith("http")) {
            lanIp = lanIp.contains(":") ? "http://" + lanIp : "http://" + lanIp + ":" + INTRANET_PORT;
        }
        userInfo.setIntranet_ip(lanIp);
        return userInfo;
    }

    /**
     * 同步桌位分类,结果事件:自动 seat_category_sync,手动 seat_hand_category_sync
     */
    public static void syncSeatsCategoryInfo(Context context, boolean isAuto) throws SQLException {
        new CommonTask(context).getRoomCategoryBase(isAuto ? "seat_category_sync" : "seat_hand_category_sync", "", false);
    }

    /**
     * 同步桌位(分页),结果事件:自动 seatbase_sync,手动 seatbase_hand_sync
     */
    public static void syncSeatsBaseInfo(Context context, int page, boolean isAuto) throws SQLException {
        // The caller pages through by incrementing page; each request asks for 100 rows.
        new CommonTask(context).getRoomSeatBase(isAuto ? "seatbase_sync" : "seatbase_hand_sync", "", false, page, SYNC_PAGE_LIMIT);
    }

    /**
     * 同步菜品分类,结果事件:自动 goods_category_sync,手动 goods_hand_category_sync
     */
    public static void syncGoodsCategoryBaseInfo(Context context, boolean isAuto) throws SQLException {
        new CommonTask(context).getGoodsCategoryBase(isAuto ? "goods_category_sync" : "goods_hand_category_sync", "", false);
    }

    /**
     * 同步菜品(分页),结果事件:自动 goodsbase_sync,手动 goodsbase_hand_sync
     */
    public static void syncGoodsBaseInfo(Context context, int page, boolean isAuto) {
        new CommonTask(context).getGoodsListBase(isAuto ? "goodsbase_sync" : "goodsbase_hand_sync", "", false, page, SYNC_PAGE_LIMIT);
    }

    /**
     * 是否是金额:整数或最多两位小数
     */
    public static boolean isNumberDecimal(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Accepts "0", "12", "0.5", "12.34"; rejects "01", "1.", "1.234" and "-1".
        return Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{1,2})?$").matcher(str).matches();
    }

    /**
     * 应用版本名
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers get "" when the package lookup fails.
            return "";
        }
    }

    /**
     * 拨打电话,无拨号权限时打开拨号界面
     */
    public static void callPhone(Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Uri uri = Uri.parse("tel:" + phone.trim());
        Intent intent;
        // With CALL_PHONE granted the call starts at once; otherwise the dialer opens with the
        // number filled in.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            intent = new Intent(Intent.ACTION_CALL, uri);
        } else {
            intent = new Intent(Intent.ACTION_DIAL, uri);
        }
        activity.startActivity(intent);
    }

    /**
     * 设置当前页面亮度
     *
     * @param brightness 0~1
     */
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 防止连续点击,500ms内重复点击返回true
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // A rejected click leaves the timestamp alone: taps at 0, 400 and 800 ms give accepted,
        // rejected, accepted.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
