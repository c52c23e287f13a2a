/*
 * Builds request payloads for merchant verification and bank-card binding, then sends each one
 * through OkHttpUtil. The three phone and SMS methods put master_key and their other arguments
 * into a form-parameter map and post it to a url the caller supplies, using okHttpPost2. The other
 * methods fill a bean with method, token, version "0.0.1" and their own fields, serialize it with
 * FastJsonUtil, and post the JSON to one fixed gateway address with okHttpPostJson2. Each method
 * returns the String that the OkHttpUtil call gives back and does not parse it.
 */
package com.bellator.order.util.okhttp3;

import android.content.Context;

import com.bellator.order.activity.home.clearsys.data.BaseInfo;
import com.bellator.order.activity.home.clearsys.data.MerchantValid;
import com.bellator.order.activity.home.clearsys.data.PerBindValid;
import com.bellator.order.activity.home.clearsys.data.PubBindValid;
import com.bellator.order.data.withdraw.BankBindBean;
import com.bellator.order.data.withdraw.BankBranchBean;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and no fields, so calls share no state and can be made in any order.
 * The method argument is copied unchanged into each JSON bean, so the caller's value decides which
 * gateway operation is requested.
 */
public class OkHttpUtilMerchant {

    //判断手机号是否被注册
    public static String getPhoneIsValid(String url, String master_key){

        // The map holds only master_key, and the whole endpoint comes from url, so the caller
        // picks which check runs.
        Map<String, String> params = new HashMap<>();
        params.put("master_key", master_key);

        return OkHttpUtil.okHttpPost2(url, params);
    }

    //发送短信验证码
    public static String sendValideMsgCode(String url, String master_key, String mobile ){

        // Same form-post pattern with a second key, mobile; neither value is validated here, so an
        // empty mobile is sent as "".
        Map<String, String> params = new HashMap<>();
        params.put("master_key", master_key);
        params.put("mobile", mobile);

        return OkHttpUtil.okHttpPost2(url, params);
    }

    //验证验证码是否有效
    public static String valideMsgCode(String url, String master_key, String mobile, String code ){

        // Three form keys are sent as given; this method does not read anything from
        // sendValideMsgCode's result, so the caller must supply a matching mobile and code.
        Map<String, String> params = new HashMap<>();
        params.put("master_key", master_key);
        params.put("mobile", mobile);
        params.put("code", code);

        return OkHttpUtil.okHttpPost2(url, params);
    }

    //获取 支行列表
    public static String getDepositBranchs(String method, String city_oraareacode, String bank_code, String  keyword){
        // The body matches getDepositBranchs in OkHttpUtilRed line for line, so a change to the
        // branch request must be made in both places. The token is empty because this call takes
        // no Context.
        BankBranchBean bean = new BankBranchBean();
        bean.setMethod(method);
        bean.setToken("");
        bean.setVersion("0.0.1");
        bean.setCity_oraareacode(city_oraareacode);
        bean.setBank_code(bank_code);
        bean.setKeyword(keyword);

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //上传商户信息
    public static String merchantValid(Context context, String method, String name, String business_license_no,
                                       String legal_person, String legal_person_idcard_no, String legal_person_idcard_img_front,
                                       String legal_person_idcard_img_end, String business_license_img){

        MerchantValid bean = new MerchantValid();
        bean.setMethod(method);
        // When no token is stored, "" is sent. The image arguments are passed on as plain strings,
        // so any upload or encoding has to happen before this call.
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");
        bean.setName(name);
        bean.setBusiness_license_no(business_license_no);
        bean.setLegal_person(legal_person);
        bean.setLegal_person_idcard_no(legal_person_idcard_no);
        bean.setLegal_person_idcard_img_front(legal_person_idcard_img_front);
        bean.setLegal_person_idcard_img_end(legal_person_idcard_img_end);
        bean.setBusiness_license_img(business_license_img);

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //绑定银行卡
    public static String bindBankCard(Context context, String method, String acct_no, String bank_name,
                                    String bank_code, String mobile_phone, String account_type){

        // Sets account_type but none of the third-party identity fields that bindPerBankElegalCard
        // adds.
        BankBindBean bean = new BankBindBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");
        bean.setAcct_no(acct_no);
        bean.setBank_name(bank_name);
        bean.setBank_code(bank_code);
        bean.setMobile_phone(mobile_phone);
        bean.setAccount_type(account_type);

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //绑定银行卡
    public static String bindPerBankElegalCard(Context context, String method, String acct_no, String bank_name,
                                      String bank_code, String mobile_phone, String account_type,
                                               String third_name, String third_idcard_no,String third_idcard_img_front,
                                               String third_idcard_img_end,String third_idcard_img_hand,
                                               String legal_authorize_img){

        // Uses the same BankBindBean as bindBankCard. All setters run before serialization, so the
        // order of the setter calls has no effect on the request.
        BankBindBean bean = new BankBindBean();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");
        bean.setAccount_type(account_type);
        bean.setAcct_no(acct_no);
        bean.setBank_name(bank_name);
        bean.setBank_code(bank_code);
        bean.setMobile_phone(mobile_phone);
        // These third-party identity fields and legal_authorize_img are what separate this call
        // from bindBankCard.
        bean.setThird_name(third_name);
        bean.setThird_idcard_no(third_idcard_no);
        bean.setThird_idcard_img_front(third_idcard_img_front);
        bean.setThird_idcard_img_end(third_idcard_img_end);
        bean.setThird_idcard_img_hand(third_idcard_img_hand);
        bean.setLegal_authorize_img(legal_authorize_img);

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //企业绑定银行卡验证
    public static String validBindBankMoney(Context context, String method, String log_no, String tran_amount){

        // tran_amount stays a String and is neither parsed nor checked, so an input such as "0.01"
        // goes out exactly as given.
        PubBindValid bean = new PubBindValid();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");
        bean.setLog_no(log_no);
        bean.setTran_amount(tran_amount);

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //个人绑定银行卡验证
    public static String validBindBankCode(Context context, String method, String log_no, String message_code){

        // The personal variant keys the check by log_no like validBindBankMoney, but it sends
        // message_code instead of an amount.
        PerBindValid bean = new PerBindValid();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");
        bean.setLog_no(log_no);
        bean.setMessage_code(message_code);

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }

    //获取基本信息
    public static String getBaseInfo(Context context, String method, String old_store_id){

        // Besides the common fields, only old_store_id is sent; an empty id is passed through
        // unchanged.
        BaseInfo bean = new BaseInfo();
        bean.setMethod(method);
        bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
        bean.setVersion("0.0.1");
        bean.setOld_store_id(old_store_id);

        return OkHttpUtil.okHttpPostJson2("https://api.gateway-service.example/Gateway/api", FastJsonUtil.toJsonString(bean));
    }
}
