/*
 * Holds a single nickname string for a user record, with a getter and setter and no checks.
 */
package com.bellator.order.data.market;

import com.bellator.order.data.BaseInfo;

public class CWeixinUserBean extends BaseInfo {

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
