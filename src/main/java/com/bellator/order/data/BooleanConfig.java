/*
 * Gathers the app's feature and device switches. Public static booleans hold connection and screen
 * state that other code sets and reads directly. Most static methods read the UserInfo stored
 * under preference key "userInfo" and decide from one of its strings: engine id, worker number,
 * platform, role flag, or a kernel or version string. Those strings are compared with
 * String.compareTo against a fixed threshold, character by character. A few methods probe the
 * device through the Weipos SDK or the baseband string. Several get/set pairs wrap single boolean
 * preferences.
 */
package com.bellator.order.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.bellator.order.data.login.UserInfo;
import com.bellator.order.util.MiscUtils;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BooleanConfig {
    /**
     * Like every static flag below, this is plain process memory. It is not persisted, starts from
     * its initializer each time the process starts, and is written and read by callers directly.
     */
    public static boolean HAS_NEW_VERSION;
    //工作人员客户端在线
    public static boolean isWorkManPCOnline = false;
    // 工作人员登录
    public static boolean isWorkManLogin = false;
    // 工作人员连接
    public static boolean isWorkManConnected = false;
    // 工作人员退出
    public static boolean isWorkManLogout = false;
    // 连接socket
    public static boolean isSocket = false;
    // 是否开启xmpp服务
    public static boolean isXmppClientOnline = false;
    // xmpp服务是否登录成功
    public static boolean isXmppOnline = false;

    // 已登陆
    public static boolean LOGIN_CONNECTED = true;

    public static boolean IS_CHECKING_NET = false;

    /**
     * These three flags are the only inputs of isThreeOfClientNetAvalable, which is true when any
     * one of them is set.
     */
    public static boolean IS_LAN = false;
    public static boolean IS_WORKMAN = false;
    public static boolean IS_XMPP = false;
    //是否是安卓局域网
    public static boolean IS_ANDROID_LAN = false;
    //是否正在探测局域网
    public static boolean IS_CHECK_LAN = false;
    //是否是服务端的版本
    public static boolean CHECK_ROLE_PRIVILEGE = false;
    //是否已经扫过码，避免重复
    public static boolean isFastFoodScan = false;
    //设置中的探测
    public static boolean SETTING_CHECK_NET = false;

    //预定列表
    public static boolean IS_RESERVE = false;

    //排号列表
    public static boolean IS_PAIHAO = false;

    //是否需要订单审核
    public static boolean isOrderCheck = false;

    //提醒样式
    public static boolean showReminderStatus = false;

    //是否支持达达
    public static boolean isSupportDada = false;

    /**
     * 是否快餐版
     *
     * @return
     */
    public static boolean isFastFood(Context context) {
        // Reads the stored user on every call, so a change to the saved UserInfo takes effect on
        // the next check. Engine id "16" marks this mode, and equalsIgnoreCase gives false when
        // the id is null.
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null) {
            return "16".equalsIgnoreCase(user.getEngine_id());
        }
        return false;
    }

    /**
     * Same lookup as isFastFood but with engine id "1". The two ids differ, so at most one of the
     * two methods is true for a given stored user.
     */
    public static boolean isChineseFood(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null) {
            return "1".equalsIgnoreCase(user.getEngine_id());
        }
        return false;
    }


    /**
     * Ignores context and tests the baseband version string for "POS". String.contains is
     * case-sensitive, so "WPOS" matches but "pos" does not.
     */
    public static boolean IS_WPOS(Context context) {
        String baseDrand = MiscUtils.getBaseband_Ver();
        if (baseDrand.contains("POS")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks the Weipos SDK for its device-info JSON and reads the "model" field. optString yields
     * "" when the field is absent. Empty device info or a JSONException leaves the model null, so
     * all of these cases return false. Model "WPOS-3X" returns true.
     */
    public static boolean IS_WPOS3(Context context) {
        String deviceInfo = WeiposImpl.as().getDeviceInfo();
        String WPOS3 = null;
        try {
            if(!TextUtils.isEmpty(deviceInfo)) {
                JSONObject info = new JSONObject(deviceInfo);
                WPOS3 = info.optString("model");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (WPOS3!= null && WPOS3.contains("WPOS-3")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same parsing as IS_WPOS3, but looks for "NET5" anywhere in the model. A model containing
     * both markers satisfies both methods.
     */
    public static boolean IS_WPOSNET5(Context context) {
        String deviceInfo = WeiposImpl.as().getDeviceInfo();
        String WPOSNET5 = null;
        try {
            if(!TextUtils.isEmpty(deviceInfo)) {
                JSONObject info = new JSONObject(deviceInfo);
                WPOSNET5 = info.optString("model");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (WPOSNET5!= null && WPOSNET5.contains("NET5")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires IS_WPOS first and then needs "MINI" in upper case in the model. An empty or
     * malformed device-info string surfaces as a JSONException that the caller must catch, unlike
     * IS_WPOS3 and IS_WPOSNET5, which catch it themselves.
     */
    public static boolean IS_WPOSMINI(Context context) throws JSONException {
        if (IS_WPOS(context)) {
            String info = WeiposImpl.as().getDeviceInfo();
            JSONObject object = new JSONObject(info);
            String model = object.optString("model");
            if (model != null && model.contains("MINI")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否店长
     *
     * @return
     */
    public static boolean isAdmin(Context context) {
        // Returns false for every context. The stored worker number is checked only by
        // isRealAdmin.
        return false;
    }

    /**
     * 是否店长
     *
     * @return
     */
    public static boolean isRealAdmin(Context context) {
        // Worker number "000" marks the manager here. No stored user, or a null worker number,
        // gives false.
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null) {
            return "000".equalsIgnoreCase(user.getWorker_num());
        }
        return false;
    }

    /**
     * 是否Windows版本
     *
     * @return
     */
    public static boolean isWindows(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null) {
            // The platform must be a substring of the literal "csharpphp|windows". So "windows"
            // and "csharpphp" match, as does a shorter piece such as "php". A null platform makes
            // contains throw NullPointerException.
            return "csharpphp|windows".contains(user.getPlatform());
        }
        return false;
    }


    /**
     * 是否在线支持性
     *
     * @return
     */
    public static boolean isIntrantSupport(Context context) {
        // Returns true for every context and reads no preferences.
        return true;
    }

    /**
     * 是否workman支持性
     *
     * @return
     */
    public static boolean isWorkManSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null) {
            // The stored version must sort strictly after "1.4.0". "1.4.1" and "1.5" pass; "1.4.0"
            // itself does not. A null version makes compareTo throw NullPointerException.
            if ("1.4.0".compareTo(user.getVersion()) < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否在线
     *
     * @return
     */
    public static boolean isIntrant(Context context) {
        // Returns false for every context. The persisted switch is read by isIntrant2 instead.
        return false;
    }

    /**
     * 组件开关
     *
     * @param context
     */
    public static void setIntrant2(Context context, final boolean switchIntrant) {
        // Writes under "NEED_CALL_LOGIN", the key isIntrant2 reads. isIntrant2 falls back to false
        // until this has been called.
        PreferenceUtils.setPrefBoolean(context, "NEED_CALL_LOGIN", switchIntrant);
    }

    /**
     * 组件开关
     *
     * @param context
     * @return
     */
    public static boolean isIntrant2(Context context) {
        return PreferenceUtils.getPrefBoolean(context, "NEED_CALL_LOGIN", false);
    }


    /**
     * 是否新手机办公
     *
     * @return
     */
    public static boolean isNewMobileOffice(final String url) {
        // Case-sensitive substring test for "CMobileOffice". The url must not be null.
        return url.contains("CMobileOffice");
    }

    /**
     * 是否是一体机
     *
     * @return
     */
    public static boolean isYiTiJi(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // The version must be non-empty before the marker checks. Any of "Aw_", "Aw098_" or
        // "Awpos_" counts, so every version isWposPad accepts is accepted here too.
        if (user != null && !StringUtils.isEmpty(user.getVersion())) {
            if (user.getVersion().contains("Aw_")
                    || user.getVersion().contains("Aw098_")
                    || user.getVersion().contains("Awpos_")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否Wpad版本
     **/
    public static boolean isWposPad(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null && !StringUtils.isEmpty(user.getVersion())) {
            if (user.getVersion().contains("Awpos_")) {
                return true;
            }
        }
        return false;
    }


    /**
     * 是否浩电宝
     *
     * @return
     */
    public static boolean isHaoDianBao(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null && !StringUtils.isEmpty(user.getVersion())) {
            // Looks for "A_" in the version. "Aw_", "Aw098_" and "Awpos_" do not contain it,
            // because the character before each underscore is not "A".
            if (user.getVersion().contains("A_")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否PC版本只
     *
     * @return
     */
    public static boolean isPcGoodsClientSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null) {
            // Unlike isWorkManSupport, this test is inclusive. "1.4.6" itself passes, as does
            // "1.4.7", while "1.4.5" fails.
            if ("1.4.6".compareTo(user.getVersion()) <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否开启了订单审核
     *
     * @return
     */
    public static boolean isOpenOrderShenHe(Context context) {
        // 该值是服务端返回、一般情况下客户端开启订单审核、该值是1
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null) {
            // Compares case-insensitively with "1"; a null audit value gives false.
            return "1".equalsIgnoreCase(user.getOrder_audit());
        }
        return false;
    }


    /**
     * 订单审核
     *
     * @return
     */
    public static boolean isOrderCheckSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // The kernel must sort strictly after "1.6.90". "1.6.91" passes, and so does "1.7.04"
        // because '7' beats '6' at index 2. "1.6.90" itself fails.
        if (user != null && "1.6.90".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否支持来电拨号
     *
     * @return
     */
    public static boolean isCallSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Uses the same threshold as isOrderCheckSupport and isMemberChargeSupport, so the three
        // agree for a given stored user.
        if (user != null && "1.6.90".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    /*
     * 外卖来单通知
     * @return
     */
    public static boolean isCallCenterOpen(Context context) {
        // Defaults to true, so notification stays on until "call_notification_switch" is written
        // false.
        return PreferenceUtils.getPrefBoolean(context, "call_notification_switch", true);
    }


    /**
     * 是否支持扫码登陆，快餐版扫码点餐
     */
    public static boolean isScanLoginSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Threshold "1.6.89" is one step below the order-check one. Kernel "1.6.90" passes here
        // but not in isOrderCheckSupport.
        if (user != null && "1.6.89".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    /*
     * 是否支持外卖
     */
    public static boolean isTakeoutSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Strict test: kernel "1.6.85" passes, "1.6.84" does not.
        if (user != null && "1.6.84".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }


    /*
    * 会员充值
    * */
    public static boolean isMemberChargeSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null && "1.6.90".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否支持预定
     *
     * @return
     */
    public static boolean isReserveSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Six methods here share threshold "1.6.97": this one, goods paging, member charge reduce,
        // custom pay, turn table and hua cai. Kernel "1.6.98" enables all six at once.
        if (user != null && "1.6.97".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;

    }

    /**
     * 是否商品分页版本
     *
     * @return
     */
    public static boolean isGoodsPagingSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null && "1.6.97".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;

    }

    /**
     * 是否支持达达功能
     *
     * @return
     */
    public static boolean isFnDispatchSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Strict test: kernel "1.7.21" passes, "1.7.20" fails.
        if (user != null && "1.7.20".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    /*高手模式支持会员充值赠送金额*/
    public static boolean isMemberChargeReduceSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null && "1.6.97".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否轻应用V2.0
     *
     * @return
     */
    public static boolean isUpdatePersonSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Strict test against "1.7.15": "1.7.16" passes.
        if (user != null && "1.7.15".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }


    //自定义支付
    public static boolean isCustomPaySupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null && "1.6.97".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否支持优惠劵
     */
    public static boolean isCouponSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Strict test: kernel "1.6.84" passes, "1.6.83" fails.
        if (user != null && "1.6.83".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }


    /*
     * 是否支持转台
     * */
    public static boolean isTurnTableSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null && "1.6.97".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否支持划菜
     *
     * @return
     */
    public static boolean isHuaCaiSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null && "1.6.97".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否支持催菜
     *
     * @return
     */
    public static boolean isCuiCaiSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Four methods share "1.7.04": this one, isPaiDuiSupport, isOrderStateSupport and
        // isMemberChargePremissionSupport. Kernel "1.7.05" enables all four.
        if (user != null && "1.7.04".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否支持排队
     *
     * @return
     */
    public static boolean isPaiDuiSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null && "1.7.04".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    /*
     * 是否支持订单状态
     *
     **/
    public static boolean isOrderStateSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null && "1.7.04".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    /*
     * 是否支持会员充值权限
     * @param context
     * @return
     **/
    public static boolean isMemberChargePremissionSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null && "1.7.04".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    public static boolean isTotalPriceChange(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Inclusive test, so kernel "1.7.11" itself passes.
        if (user != null && "1.7.11".compareTo(user.getKernel()) <= 0) {
            return true;
        }
        return false;
    }
    /**
     * 0重量版本
     *
     * @param context
     * @return
     */
    public static boolean isWeightZeroSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Strict test: kernel "1.6.88" passes.
        if (user != null && "1.6.87".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    //安卓最新的版本适配

    /*
    *优惠
    */
    public static boolean isAndroidFavoravleSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Takes the part of the version after its last underscore, so "Aw_1.25" yields "1.25".
        // With no underscore, lastIndexOf gives -1 and the whole string is used. The test is
        // inclusive: "1.25" and "1.3" pass, "1.24" fails. A null version throws
        // NullPointerException instead of returning false.
        if (user != null && "1.25".compareTo(user.getVersion().substring(user.getVersion().lastIndexOf("_") + 1)) <= 0) {
            return true;
        }
        return false;
    }


    /**
     * 是否支持套餐
     *
     * @param context
     * @return
     */
    public static boolean isAndroidSetMealSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // One step below the 1.25 checks. Suffix "1.24" enables set meals but not the favorable,
        // authority or LAN checks.
        if (user != null && "1.24".compareTo(user.getVersion().substring(user.getVersion().lastIndexOf("_") + 1)) <= 0) {
            return true;
        }
        return false;
    }

    public static boolean isAndroidAuthoritySupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Same suffix rule and "1.25" threshold as isAndroidFavoravleSupport and
        // isAndroidLanSupport, so these three agree.
        if (user != null && "1.25".compareTo(user.getVersion().substring(user.getVersion().lastIndexOf("_") + 1)) <= 0) {
            return true;
        }
        return false;
    }


    /*
   *  Android 局域网
   */
    public static boolean isAndroidLanSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null && "1.25".compareTo(user.getVersion().substring(user.getVersion().lastIndexOf("_") + 1)) <= 0) {
            return true;
        }
        return false;
    }



    /*
   * 是否支持外卖
    */
    public static boolean isAndroidTakeoutSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // "1.27" is shared with isAndroidPaiduiSupport and isAndroidShenHeSupport. Suffix "1.27"
        // or later enables all three.
        if (user != null && "1.27".compareTo(user.getVersion().substring(user.getVersion().lastIndexOf("_") + 1)) <= 0) {
            return true;
        }
        return false;
    }

    /*
     * 是否支持排队
      */
    public static boolean isAndroidPaiduiSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null && "1.27".compareTo(user.getVersion().substring(user.getVersion().lastIndexOf("_") + 1)) <= 0) {
            return true;
        }
        return false;
    }

    /*
    * 是否支持订单审核
     */
    public static boolean isAndroidShenHeSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null && "1.27".compareTo(user.getVersion().substring(user.getVersion().lastIndexOf("_") + 1)) <= 0) {
            return true;
        }
        return false;
    }

    /*
    * 是否支持分页
    */
    public static boolean isAndroidGoodsPageSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Suffix "1.276" passes, and so does "1.28" ('8' beats '7' at index 3). "1.27" fails
        // because a shorter prefix sorts first.
        if (user != null && "1.276".compareTo(user.getVersion().substring(user.getVersion().lastIndexOf("_") + 1)) <= 0) {
            return true;
        }
        return false;
    }

    /*
    * 是否支持达达
    */
    public static boolean isAndroidFnDispatchSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Suffix "1.30" or later passes; "1.29" fails.
        if (user != null && "1.30".compareTo(user.getVersion().substring(user.getVersion().lastIndexOf("_") + 1)) <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否支持分页版本
     *
     * @param context
     * @return
     */
    public static boolean isAndroidPageSupportAw1276(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Same suffix rule and "1.276" threshold as isAndroidGoodsPageSupport, so the two always
        // agree.
        if (user != null && "1.276".compareTo(user.getVersion().substring(user.getVersion().lastIndexOf("_") + 1)) <= 0) {
            return true;
        }
        return false;
    }


    /**
     * 快餐是否支持折扣
     *
     * @return
     */
    public static boolean isFastSupportDiscount(Context context) {
        // 1.7.12版本开始
        if (BooleanConfig.isFastFood(context)) {
            // isFastFood has already read the stored user, so this reads it a second time. The
            // kernel test is inclusive: fast-food mode with kernel "1.7.12" passes.
            UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
            if (user != null && "1.7.12".compareTo(user.getKernel()) <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 版本控制
     *
     * @param context
     * @return
     */
    public static boolean rolePriviligeSupport(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Strict test: kernel "1.6.59" passes, "1.6.58" fails.
        if (user != null && "1.6.58".compareTo(user.getKernel()) < 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否服务端权限
     *
     * @param context
     * @return
     */
    public static boolean isServerPrivilige(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Role flag "-1" marks server-side privilege. A null flag gives false.
        if (user != null && "-1".equals(user.getRole_flag())) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有权限
     *
     * @return
     */
    public static boolean hasRolePrivilige(Context context) {
        // Returns true when the read yields no user. A stored user whose role flag is anything but
        // "1", null included, gets false.
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (user != null) {
            if ("1".equals(user.getRole_flag())) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否支持总计金额支持
     *
     * @return
     */
    public static boolean isAndroidTotalPriceChange(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        // Inclusive test on the suffix: "1.281" passes, "1.28" fails.
        if (user != null && "1.281".compareTo(user.getVersion().substring(user.getVersion().lastIndexOf("_") + 1)) <= 0) {
            return true;
        }
        return false;
    }

    public static boolean isMatchUrl(final String url) {
        // matches() requires the whole string to fit Patterns.WEB_URL, not just a prefix. The url
        // must not be null.
        return Patterns.WEB_URL.matcher(url).matches();
    }


    /**
     * 是否支持位置缓存
     *
     * @param context
     * @return
     */
    public static boolean isGoodSeatCacheSupport(Context context) {
        // Needs all three conditions: Windows platform, engine id "1", and a kernel strictly after
        // "1.7.23". Each call reads the stored user three times.
        if (BooleanConfig.isWindows(context) && BooleanConfig.isChineseFood(context)) {
            UserInfo user = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
            if (user != null && "1.7.23".compareTo(user.getKernel()) < 0) {
                return true;
            }
        }
        return false;
    }


    public static boolean isCacheSeatSync(Context mContext) {
        // Reads "seat_cache_sync" with default false; setCacheSeatSync writes the same key.
        return PreferenceUtils.getPrefBoolean(mContext, "seat_cache_sync", false);
    }

    public static void setCacheSeatSync(Context mContext, boolean value) {
        PreferenceUtils.setPrefBoolean(mContext, "seat_cache_sync", value);
    }

    public static boolean isCacheGoodsSync(Context mContext) {
        // Reads "goods_cache_sync" with default false; setCacheGoodsSync writes the same key.
        return PreferenceUtils.getPrefBoolean(mContext, "goods_cache_sync", false);
    }

    public static void setCacheGoodsSync(Context mContext, boolean value) {
        PreferenceUtils.setPrefBoolean(mContext, "goods_cache_sync", value);
    }



    public static boolean isThreeOfClientNetAvalable() {
        // Uses only IS_LAN, IS_WORKMAN and IS_XMPP; IS_ANDROID_LAN plays no part.
        return IS_LAN || IS_WORKMAN || IS_XMPP;
    }


    public static boolean isAfterN() {
        // True on API level 24 or higher.
        boolean after7Down = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? true : false;
        return after7Down;
    }

    public static boolean isAfterM() {
        // True on API level 23 or higher, so every device passing isAfterN passes this too.
        boolean after6Up = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? true : false;
        return after6Up;
    }

    public static boolean isSyncSupport(Context mContext) {
        // Strict test: kernel "1.7.46" enables sync, "1.7.45" does not.
        final String SYNC_START_VERSION = "1.7.45";
        boolean isSyncSupport = false;
        UserInfo userInfo = (UserInfo)PreferenceUtils.readObject(mContext, "userInfo", "");
        if(null != userInfo) {
            if(SYNC_START_VERSION.compareTo(userInfo.getKernel()) < 0) {
                isSyncSupport = true;
            }
        }
        return isSyncSupport;
    }

    public static boolean isClientSyn(Context mContext) {
        // Reads "client_cache_sync" with default false; setClientSyn writes the same key.
        return PreferenceUtils.getPrefBoolean(mContext, "client_cache_sync", false);
    }

    public static void setClientSyn(Context mContext, boolean value) {
        PreferenceUtils.setPrefBoolean(mContext, "client_cache_sync", value);
    }
}
