/*
 * Holds three string criteria for a branch lookup: a city or area code, a bank code and a keyword;
 * nothing enforces any of them, so each may be null.
 */
package com.bellator.order.data.withdraw;

import com.bellator.order.data.JsonBean;

public class BankBranchBean extends JsonBean {
    private String city_oraareacode;
    /**
     * Shares its name with the bank_code field in BankBindBean, so one value can fill both.
     */
    private String bank_code;
    private String keyword;

    public String getCity_oraareacode() {
        return city_oraareacode;
    }

    public void setCity_oraareacode(String city_oraareacode) {
        this.city_oraareacode = city_oraareacode;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
