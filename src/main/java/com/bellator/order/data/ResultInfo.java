/*
 * Carries a jump url plus two Bundles, the call parameters and the follow-along marks, on top of
 * BaseInfo.
 */
package com.bellator.order.data;

import android.os.Bundle;

/**
 * Rest 服务中返回
 */
public class ResultInfo extends BaseInfo{

    private static final long serialVersionUID = 1L;

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    private String url;//跳转

    private Bundle params;//携带参数

    private Bundle mark;//跟随参数

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * getBundle and setBundle read and write the params field, not mark. The Bundle is stored as
     * given, so a caller's later edits show here.
     */
    public Bundle getBundle() {
        return params;
    }

    public void setBundle(Bundle bundle) {
        this.params = bundle;
    }

    public Bundle getMark() {
        return mark;
    }

    public void setMark(Bundle mark) {
        this.mark = mark;
    }
}
