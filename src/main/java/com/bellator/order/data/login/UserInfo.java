/*
 * Holds the logged-in staff member's profile and session values as one flat bean of strings. It
 * covers ids and keys, the worker number, password, user name, token and auth code, device and
 * network details, platform and version text, role and audit flags, and site, merchant and phone
 * details. Each field has a plain getter and setter with no parsing or checks, so flag-like values
 * stay text for callers to compare or parse.
 */
package com.bellator.order.data.login;

import com.bellator.order.data.BaseInfo;

/**
 * Logged-in staff member, built from the login reply's CStaff object and saved to the "userInfo" pref. All values are kept as the strings the server sends.
 */
public class UserInfo extends BaseInfo {

    /**
     * Fixed serial version, so a saved instance reads back as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No field has a default: a value never set stays null, so a caller must check a getter's
     * result before calling String methods on it.
     */
    private String id;
    private String master_id;
    private String master_key;
    private String merchant_user_id;
    private String operate_user_id;
    private String worker_num;
    private String pwd;
    private String user_name;
    private String token;
    private String auth_code;
    private String device_sn;
    /**
     * intranet_ip and domain are separate strings; nothing here combines them into one address.
     */
    private String intranet_ip;
    private String domain;
    private String platform;
    /**
     * platform, version and kernel are kept as text. Compare them as strings only with care, e.g.
     * "10" sorts before "9" lexically, or parse them first.
     */
    private String version;
    private String kernel;
    private String engine_id;
    /**
     * role_flag, order_audit, is_auto_sn and is_new are flags held as strings, so a check must
     * compare text such as "1" rather than test a boolean. An unset flag reads null, not false.
     */
    private String role_flag;
    private String order_audit;
    private String is_auto_sn;
    private String is_new;
    /**
     * site_name and merchantName differ in naming style, so a name-matching mapper needs each
     * exact key.
     */
    private String site_name;
    private String merchantName;
    /**
     * merchant_tel, tel, phone_num and verified_mobile are four separate phone fields; none is
     * copied into another.
     */
    private String merchant_tel;
    private String tel;
    private String phone_num;
    private String verified_mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaster_id() {
        return master_id;
    }

    public void setMaster_id(String master_id) {
        this.master_id = master_id;
    }

    public String getMaster_key() {
        return master_key;
    }

    public void setMaster_key(String master_key) {
        this.master_key = master_key;
    }

    public String getMerchant_user_id() {
        return merchant_user_id;
    }

    public void setMerchant_user_id(String merchant_user_id) {
        this.merchant_user_id = merchant_user_id;
    }

    public String getOperate_user_id() {
        return operate_user_id;
    }

    public void setOperate_user_id(String operate_user_id) {
        this.operate_user_id = operate_user_id;
    }

    public String getWorker_num() {
        return worker_num;
    }

    public void setWorker_num(String worker_num) {
        this.worker_num = worker_num;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getIntranet_ip() {
        return intranet_ip;
    }

    public void setIntranet_ip(String intranet_ip) {
        this.intranet_ip = intranet_ip;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getKernel() {
        return kernel;
    }

    public void setKernel(String kernel) {
        this.kernel = kernel;
    }

    public String getEngine_id() {
        return engine_id;
    }

    public void setEngine_id(String engine_id) {
        this.engine_id = engine_id;
    }

    public String getRole_flag() {
        return role_flag;
    }

    public void setRole_flag(String role_flag) {
        this.role_flag = role_flag;
    }

    public String getOrder_audit() {
        return order_audit;
    }

    public void setOrder_audit(String order_audit) {
        this.order_audit = order_audit;
    }

    public String getIs_auto_sn() {
        return is_auto_sn;
    }

    public void setIs_auto_sn(String is_auto_sn) {
        this.is_auto_sn = is_auto_sn;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchant_tel() {
        return merchant_tel;
    }

    public void setMerchant_tel(String merchant_tel) {
        this.merchant_tel = merchant_tel;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public String getVerified_mobile() {
        return verified_mobile;
    }

    public void setVerified_mobile(String verified_mobile) {
        this.verified_mobile = verified_mobile;
    }

}
