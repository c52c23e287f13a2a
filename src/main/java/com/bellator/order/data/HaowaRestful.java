/*
 * Collects the text constants used to talk to a remote service: the names of reply fields, the
 * dotted identifiers of remote methods, and status codes carried as strings. Every method
 * identifier has the form liquidation, then a controller, then a method. The same method name
 * often appears under both a merchant controller and a staff controller, so the constant chosen
 * decides which controller receives the call. Status values are Strings and must be compared with
 * equals.
 */
package com.bellator.order.data;

public class HaowaRestful {
    /**
     * These are field names looked up in a reply, and each value is lowercase text that must match
     * exactly.
     */
    public static final String SUCCESS="success";
    public static final String RESULT="result";
    public static final String RESULT_MSG="result_msg";
    public static final String DATA="data";

    /**
     * The bank state code "4" is compared as text, not as a number.
     */
    public static final String BANK_STATE_DOING="4";

    //personal
    public static final String METHOD_MERCHANT_BASEINFO="liquidation.HXEMerchantCustomerController.getBaseInfo";
    /**
     * This fetches merchant settlement info. Its staff counterpart, METHOD_CARD_CHECKINFO, calls
     * the same method name on a different controller.
     */
    public static final String METHOD_MERCHANT_CHECKINFO="liquidation.HXEMerchantCustomerSettlementInfoController.getCustomerSettlementInfo";
    public static final String METHOD_BANDS_PROVINCES = "liquidation.PubPayNodes.getAllList";
    public static final String METHOD_BANDS_CITIES = "liquidation.PubPayCities.getCityList";
    public static final String METHOD_BANDS = "liquidation.PubPayBankCodes.getCommonList";
    public static final String METHOD_BANDS_BRANCHES = "liquidation.PubPayBankInfos.getBankDotList";
    public static final String METHOD_MERCHANT_SUBMITVALID = "liquidation.HXEMerchantCustomerInfoController.submitData";
    public static final String METHOD_CUSTOMER_INFO="liquidation.HXEMerchantCustomerInfoController.getCustomerInfo";

    //card
    public static final String METHOD_CARD_CHECKINFO="liquidation.HXEStaffCustomerSettlementInfoController.getCustomerSettlementInfo";
    /**
     * METHOD_CARD_BINDINFO and METHOD_BINDCARD_INIT both call bindInit, but on the staff and
     * merchant controllers respectively, so they are not interchangeable.
     */
    public static final String METHOD_CARD_BINDINFO="liquidation.HXEStaffCustomerAccountController.bindInit";
    /**
     * These use the same method names as METHOD_SEND_PERSMS and METHOD_VALID_PERSMS below, but
     * target the staff controller.
     */
    public static final String METHOD_BINDS_SENDCODE="liquidation.HXEStaffCustomerAccountController.sendAuthMessageCode";
    public static final String METHOD_BINDS_VALICODE="liquidation.HXEStaffCustomerAccountController.checkAuthByUnionPay";
    public static final String METHOD_CARD_BIND="liquidation.HXEStaffCustomerAccountController.personalBoundCard";
    public static final String METHOD_CARD_CANUSE="liquidation.HXEStaffCustomerAccountController.getUsableCard";

    //account
    public static final String METHOD_ACCOUNT_BALANCE="liquidation.HXEStaffCustomerInfoController.getAccountBalance";

    //public(client)
    public static final String METHOD_VALID_LAST="liquidation.HXEMerchantCustomerAccountController.getLastAuthData";
    public static final String METHOD_BINDCARD_PUBLIC="liquidation.HXEMerchantCustomerAccountController.companyBoundCard";
    /**
     * METHOD_VALID_PUBPAY and METHOD_VALID_PERSMS reach different check methods on the same
     * controller: checkAuthByMoney and checkAuthByUnionPay.
     */
    public static final String METHOD_VALID_PUBPAY="liquidation.HXEMerchantCustomerAccountController.checkAuthByMoney";
    public static final String METHOD_BINDCARD_INIT="liquidation.HXEMerchantCustomerAccountController.bindInit";
    public static final String METHOD_BINDCARD_PERSONAL = "liquidation.HXEMerchantCustomerAccountController.personalBoundCard";
    public static final String METHOD_SEND_PUBPAY="liquidation.HXEMerchantCustomerAccountController.sendAuthMoney";
    public static final String METHOD_VALID_PERSMS="liquidation.HXEMerchantCustomerAccountController.checkAuthByUnionPay";
    public static final String METHOD_SEND_PERSMS="liquidation.HXEMerchantCustomerAccountController.sendAuthMessageCode";

    //app
    public static final String METHOD_REDPACKET_CHECK = "liquidation.HXEStaffActivityRedPacketController.redPacketStatus";
    public static final String METHOD_REDPACKET_GETLIST = "liquidation.HXEStaffActivityRedPacketController.getList";
    public static final String METHOD_REDPACKET_TAKE = "liquidation.HXEStaffActivityRedPacketController.getRedPacket";


    //包名为liquidation开头
    //==========================收款
    public static final String METHOD_MERGET_CODE = "liquidation.HXEMerchantCashController.getMessageCode";//获取验证码
    public static final String METHOD_MERGET_MONEY = "liquidation.HXEMerchantCashController.getCountCanWithdrawCash";//剩余额度
    public static final String METHOD_MERMONEY_LIST = "liquidation.HXEMerchantCashController.getCashList";//列表
    //==========================收款

    //商家代付
    public static final String METHOD_MERGET_MONEYDETAIL = "liquidation.HXEMerchantCashController.getCashRecordDetail";//提现详情
    public static final String METHOD_MERGET_TOBANK = "liquidation.HXEMerchantCashController.cashToAccount";//提现至银行卡
    /**
     * Unlike its neighbours, this goes to the merchant account controller rather than the cash
     * controller. The staff version of the same method is METHOD_CARD_CANUSE.
     */
    public static final String METHOD_MERGET_BANKS = "liquidation.HXEMerchantCustomerAccountController.getUsableCard";//获取可提现银行卡
    public static final String METHOD_MERREQ_MONEY = "liquidation.HXEMerchantCashController.cashRequest";//申请提现
    /**
     * The audit states run "1", "2" and "3" as strings. They form a code set separate from the
     * withdraw states "5" and "6" and from the bank state "4".
     */
    public static final String AUDIT_STATE_DODING = "1";//审核中
    public static final String AUDIT_STATE_OK = "2";//审核通过
    public static final String AUDIT_STATE_FAILED = "3";//审核不通过

    //员工帐号
    public static final String METHOD_WITHDRAW_SENDCODE = "liquidation.HXEStaffCashController.getMessageCode";//提现验证码
    public static final String METHOD_WITHDRAW_LISTS = "liquidation.HXEStaffCashController.getCashList";//提现列表
    public static final String METHOD_WITHDRAW_DETAILS = "liquidation.HXEStaffCashController.getCashRecordDetail";//提现详情
    public static final String METHOD_WITHDRAW_TOBANK = "liquidation.HXEStaffCashController.cashToAccount";//提现至银行卡
    public static final String METHOD_WITHDRAW_SUBMIT = "liquidation.HXEStaffCashController.cashRequest";//提交提现申请

    //提现状态
    public static final String WITHDRAW_STATE_OK = "5";
    /**
     * This is paired with WITHDRAW_STATE_OK, which holds "5"; these are the only two withdraw
     * states defined here.
     */
    public static final String WITHDRAW_STATE_FAILED = "6";

    //银行卡相关字段
    public static final String CARD_NO = "card_no";

}
