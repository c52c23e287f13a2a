/*
 * Wraps the gateway calls for red packets, bank and region lookups, card binding, verification
 * codes and withdrawals. Each method fills a JsonBean or a request-specific bean with method,
 * token and version "0.0.1", serializes it with FastJsonUtil, and posts the JSON to one fixed
 * gateway address. Methods that return String call OkHttpUtil.okHttpPostJson2 and hand back its
 * result. The void methods call okHttpPostJson with the caller's okhttp3 Callback, so their
 * response arrives there instead. getRestToken alone posts a form map to a caller-given url
 * through okHttpPost3. The bank, branch, province and city lookups send an empty token; every
 * other bean-based call reads the stored token.
 */
package com.bellator.order.util.okhttp3;

import android.content.Context;

import com.bellator.order.data.JsonBean;
import com.bellator.order.data.redpacket.RedPacketTakeSend;
import com.bellator.order.data.withdraw.BankBindBean;
import com.bellator.order.data.withdraw.BankBranchBean;
import com.bellator.order.data.withdraw.BankCityBean;
import com.bellator.order.data.withdraw.ValiCodeBean;
import com.bellator.order.data.withdraw.WithdrawBankBean;
import com.bellator.order.data.withdraw.WithdrawDetailBean;
import com.bellator.order.data.withdraw.WithdrawListBean;
import com.bellator.order.data.withdraw.WithdrawSubmitBean;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.PreferenceUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * Static-only helpers; the only field is a constant-like tag, so no request state is shared
 * between calls.
 */
public class OkHttpUtilRed {

    private static String tag = "OkHttpUtilRed";

    //请求红包列表
    public static void getRedPackteList(Context context, String method, Callback callback) {

        // The token is read from preferences under "token", and "" is sent when none is stored.
        JsonBean bean = new JsonBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");

        // An IOException from okHttpPostJson is only printed and not rethrown. This method also
        // passes nothing to callback on that path, so the caller gets no failure signal from here.
        try {
            OkHttpUtil.okHttpPostJson("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean), callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //获取 银行列表
    public static String getDepositBanks(String method){
        // getDepositBanks and getBankProvinces build identical payloads, so only the method string
        // decides which list is requested.
        JsonBean bean = new JsonBean();
        bean.setMethod(method);
        bean.setToken("");
        bean.setVersion("0.0.1");

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //获取 支行列表
    public static String getDepositBranchs(String method, String city_oraareacode, String bank_code, String  keyword){
        // This duplicates OkHttpUtilMerchant.getDepositBranchs; keep the two in step. keyword is
        // sent as given, and "" is not dropped.
        BankBranchBean bean = new BankBranchBean();
        bean.setMethod(method);
        bean.setToken("");
        bean.setVersion("0.0.1");
        bean.setCity_oraareacode(city_oraareacode);
        bean.setBank_code(bank_code);
        bean.setKeyword(keyword);

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //获取 银行卡省
    public static String getBankProvinces(String method){
        JsonBean bean = new JsonBean();
        bean.setMethod(method);
        bean.setToken("");
        bean.setVersion("0.0.1");

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //获取 银行卡城市
    public static String getBanktCities(String method, String node_nodecode){
        // node_nodecode is set before the common fields, which is harmless because serialization
        // happens only after every setter has run.
        BankCityBean bean = new BankCityBean();
        bean.setNode_nodecode(node_nodecode);
        bean.setMethod(method);
        bean.setToken("");
        bean.setVersion("0.0.1");

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    public static String getRestToken(String url,String master_key){
        // Posts only master_key as a form field, with no token or version, through okHttpPost3
        // rather than the JSON path used elsewhere.
        Map<String,String> params = new HashMap<>();
        params.put("master_key",master_key);
        return OkHttpUtil.okHttpPost3(url,params);
    }

    //发送验证码
    public static String sendVerification(Context context, String method){

        // Sends just the common fields; which code is triggered depends on the method string
        // alone.
        JsonBean bean = new JsonBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //验证验证码
    public static String validVerification(Context context, String method, String log_no,
                                           String message_code){

        // log_no and message_code come from the caller, because this method does not read them
        // from sendVerification's result.
        ValiCodeBean bean = new ValiCodeBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");
        bean.setLog_no(log_no);
        bean.setMessage_code(message_code);

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //绑定银行卡
    public static String bindBankCard(Context context, String method, String acct_no, String bank_name,
                                      String bank_code, String mobile_phone, String third_name,
                                      String third_idcard_no,String third_idcard_img_front,String third_idcard_img_end){

        // Unlike the binding calls in OkHttpUtilMerchant, this one sets no account_type, handheld
        // ID image or authorization image.
        BankBindBean bean = new BankBindBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");
        bean.setAcct_no(acct_no);
        bean.setBank_name(bank_name);
        bean.setBank_code(bank_code);
        bean.setMobile_phone(mobile_phone);
        bean.setThird_name(third_name);
        bean.setThird_idcard_no(third_idcard_no);
        bean.setThird_idcard_img_front(third_idcard_img_front);
        bean.setThird_idcard_img_end(third_idcard_img_end);

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }


    //获取可提现的银行卡
    public static String getCanUseBankCard(Context context, String method){

        // getCanUseBankCard, getBankBindInfo, getCheckBankBindInfo and checkRedPacket send the
        // same three-field payload, so only method tells them apart.
        JsonBean bean = new JsonBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }
    //当前银行绑定信息
    public static String getBankBindInfo(Context context, String method){

        JsonBean bean = new JsonBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }
    //检测是否已绑定银行信息
    public static String getCheckBankBindInfo(Context context, String method){

        JsonBean bean = new JsonBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //提交提现申请
    public static String withdrawSubmit(Context context, String method, String request_amount,
                                        String request_note){

        // request_amount is not parsed or range-checked, so a value such as "100.00" is sent
        // exactly as typed.
        WithdrawSubmitBean bean = new WithdrawSubmitBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");
        bean.setRequest_amount(request_amount);
        bean.setRequest_note(request_note);

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //提现记录列表
    public static void getWithdrawRecordLists(Context context, String method, String page,
                                              String limit, Callback callback){

        // page and limit are sent as strings with no arithmetic, for example "1" and "10". The
        // reply arrives through callback, not as a return value.
        WithdrawListBean bean = new WithdrawListBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");
        bean.setPage(page);
        bean.setLimit(limit);

        try {
            OkHttpUtil.okHttpPostJson("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean), callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //提现记录详情
    public static void getWithdrawRecordDetail(Context context, String method, String id,
                                              Callback callback){

        // Sends a single id; as with the list call, the response is delivered only through
        // callback.
        WithdrawDetailBean bean = new WithdrawDetailBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");
        bean.setId(id);

        try {
            OkHttpUtil.okHttpPostJson("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean), callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //提现到银行卡验证短信
    public static String sendWithdrawCode(Context context, String method, String id){

        // Reuses WithdrawDetailBean, so the JSON shape matches getWithdrawRecordDetail, but this
        // call returns its result directly instead of using a Callback.
        WithdrawDetailBean bean = new WithdrawDetailBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");
        bean.setId(id);

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //提现到银行卡
    public static String withdrawToBank(Context context, String method, String id, String message_code){

        // Adds message_code to the id; nothing here ties this call to sendWithdrawCode, so the
        // caller must pass the matching id and code.
        WithdrawBankBean bean = new WithdrawBankBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");
        bean.setId(id);
        bean.setMessage_code(message_code);

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //检查红包
    public static String checkRedPacket(Context context, String method){
        JsonBean bean = new JsonBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //抢红包
    public static String getRedPacket(Context context, String method,String work_num){
        // work_num is the only call-specific field and is sent unchecked.
        RedPacketTakeSend bean = new RedPacketTakeSend();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");
        bean.setWork_num(work_num);

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //请求账户余额
    public static void getAccountBalance(Context context, String method, Callback callback) {

        // Same asynchronous pattern as getRedPackteList: the result goes to callback, and an
        // IOException is only printed.
        JsonBean bean = new JsonBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");

        try {
            OkHttpUtil.okHttpPostJson("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean), callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
