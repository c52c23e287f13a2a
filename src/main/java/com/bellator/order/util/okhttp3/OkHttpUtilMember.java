/*
 * Builds form parameters for member search, member detail, consumption records, frequent dishes
 * and notes, and posts each set synchronously to its UrlConfig endpoint through
 * OkHttpUtil.okHttpPost2. Every method blocks the calling thread and returns the body string. A
 * null return means an HTTP error or an exception. Paging methods pass page and limit to the
 * server as strings, unchanged.
 */
package com.bellator.order.util.okhttp3;

import com.bellator.order.data.UrlConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员相关请求,同步执行,返回响应体,失败返回null
 */
public class OkHttpUtilMember {

    /**
     * 搜索会员
     *
     * @param keyword 手机号/卡号/姓名
     */
    public static String searchMemberList(String keyword, String master_id, String page, String limit) {
        // HashMap accepts null values, and okHttpPost2 sends them as empty fields, so a null
        // keyword posts "keyword=".
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("master_id", master_id);
        params.put("page", page);
        params.put("limit", limit);
        // Null here means the call failed, not that no member matched.
        return OkHttpUtil.okHttpPost2(UrlConfig.REST_MEMBER_GETLIST, params);
    }

    /**
     * 会员详情
     */
    public static String getMemberDetail(String member_id, String master_id) {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", member_id);
        params.put("master_id", master_id);
        // Only member_id and master_id are sent; there is no paging for details.
        return OkHttpUtil.okHttpPost2(UrlConfig.REST_MEMBER_DETAIL, params);
    }

    /**
     * 会员消费记录
     */
    public static String getMemberRecordList(String member_id, String master_id, String page, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", member_id);
        params.put("master_id", master_id);
        params.put("page", page);
        params.put("limit", limit);
        return OkHttpUtil.okHttpPost2(UrlConfig.REST_GETMEMBER_RECORDLIST, params);
    }

    /**
     * 会员常点菜品
     */
    public static String getMemberTopGoodsList(String member_id, String master_id) {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", member_id);
        params.put("master_id", master_id);
        // Like the detail call, this sends no page or limit.
        return OkHttpUtil.okHttpPost2(UrlConfig.REST_GETMEMBER_TOPGOODSLIST, params);
    }

    /**
     * 会员备注列表
     */
    public static String getMemberMarkList(String member_id, String master_id, String page, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", member_id);
        params.put("master_id", master_id);
        params.put("page", page);
        params.put("limit", limit);
        return OkHttpUtil.okHttpPost2(UrlConfig.REST_GETMEMBER_MARK, params);
    }

    /**
     * 添加会员备注
     *
     * @param mark_id 备注id,客户端生成的18位随机串
     * @param content 备注内容
     */
    public static String addMemberMark(String member_id, String master_id, String mark_id, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", member_id);
        params.put("master_id", master_id);
        // mark_id is passed through as given; nothing in this method generates or checks it.
        params.put("mark_id", mark_id);
        params.put("content", content);
        // The server's reply body is returned as is, without any parsing.
        return OkHttpUtil.okHttpPost2(UrlConfig.REST_ADDMEMBER_MARK, params);
    }
}
