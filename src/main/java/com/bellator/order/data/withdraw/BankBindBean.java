/*
 * Carries the inputs for binding a bank account as strings: account number, bank name and code,
 * phone number, holder name and ID number, image references and an account type. Each field is set
 * and read on its own through its accessor pair. No field is validated, required or derived from
 * another, so any of them may be null when read.
 */
package com.bellator.order.data.withdraw;

import com.bellator.order.data.JsonBean;

public class BankBindBean extends JsonBean {
    private String acct_no;
    private String bank_name;
    private String bank_code;
    private String mobile_phone;
    /**
     * The four third_ fields here (name, ID number and two ID images) have the same names as those
     * in BindInit.DataBean.CustomerInfoBean, so values read from that bean can be copied into this
     * one field by field.
     */
    private String third_name ;
    private String third_idcard_no ;
    /**
     * The image fields are plain strings; this class does not load, encode or check what they
     * refer to.
     */
    private String third_idcard_img_front ;
    private String third_idcard_img_end ;
    /**
     * account_type is free text; nothing here limits it to a fixed set of values.
     */
    private String account_type ;
    private String third_idcard_img_hand ;//法定代表人手持身份证
    private String legal_authorize_img ;//法定代表人授权书

    public String getThird_idcard_img_hand() {
        return third_idcard_img_hand;
    }

    /**
     * Each setter stores the given reference as it is, so passing null clears the field.
     */
    public void setThird_idcard_img_hand(String third_idcard_img_hand) {
        this.third_idcard_img_hand = third_idcard_img_hand;
    }

    public String getLegal_authorize_img() {
        return legal_authorize_img;
    }

    public void setLegal_authorize_img(String legal_authorize_img) {
        this.legal_authorize_img = legal_authorize_img;
    }

    public String getAcct_no() {
        return acct_no;
    }

    public void setAcct_no(String acct_no) {
        this.acct_no = acct_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public String getThird_idcard_no() {
        return third_idcard_no;
    }

    public void setThird_idcard_no(String third_idcard_no) {
        this.third_idcard_no = third_idcard_no;
    }

    public String getThird_idcard_img_front() {
        return third_idcard_img_front;
    }

    public void setThird_idcard_img_front(String third_idcard_img_front) {
        this.third_idcard_img_front = third_idcard_img_front;
    }

    public String getThird_idcard_img_end() {
        return third_idcard_img_end;
    }

    public void setThird_idcard_img_end(String third_idcard_img_end) {
        this.third_idcard_img_end = third_idcard_img_end;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }
}
