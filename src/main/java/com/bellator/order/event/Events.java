/*
 * Event names passed to the event bus: login results for scan, workman and LAN login, sending and
 * receiving messages, online scans, network check completion, and notice and queue refreshes.
 * Names are plain string keys, so senders and listeners must use the same constant.
 */
package com.bellator.order.event;

/**
 * Fields declared in an interface are implicitly public static final, so these act as constants.
 */
public interface Events {


    String EVENT_SCAN_LOGIN_OK= "event_scan_login_ok"; //扫码登陆返回
    String EVENT_WORKMAN_LOGIN_FAILED= "event_workman_login_failed"; //workman登陆失败
    String EVENT_WORKMAN_LOGIN_SUCCESS= "event_workman_login_success"; //workman登陆成功



    /**
     * BaseEvent fires this event with either a serialized MessageBean or a raw payload, depending
     * on the active transport.
     */
    String EVENT_SEND_MESSAGE= "event_send_message"; //发送消息

    String EVENT_RECEIVE_MESSAGE= "event_receive_message"; //接收消息
    String EVENT_RECEIVE_WORKMAN_ONLINE= "event_receive_workman_online"; //接收在线用户
    String EVENT_SEND_WORKMAN_ONLINE= "event_send_workman_online"; //发送扫描在线用户

    String EVENT_RECEIVE_XMPP_LOGIN= "event_receive_xmpp_login"; //推送XMPP登录
    /**
     * The constant names are spelled FINISED, while their values are spelled finished.
     */
    String EVENT_CHECKNET_FINISED= "event_checknet_finished"; //测网结束
    String EVENT_LOGIN_FINISED= "event_login_finished"; //登陆结束

    String EVENT_REFRESH_NOTIFICATION_NUM= "event_refresh_notification_num"; //刷新通知公告



    String EVENT_ACCEPT_NOTIFICATION= "event_accept_notification";  //通知公告确认阅读
    String EVENT_REFRESH_PAIDUI_NUMBER= "event_refresh_paidui_number";  //刷新排队数量

    String EVENT_REFRESH_PAIDUI_PAGE= "event_refresh_paidui_page";  //刷新排队页面



    String EVENT_ANDROID_LOGIN_SUCCESS= "event_android_login_success"; //局域网登录成功
    String EVENT_ANDROID_LOGIN_FAILED= "event_android_login_failed"; //局域网登录失败


    String EVENT_REFRESH_ORDERCHECK_NOTIFICATION_NUM= "event_refresh_ordercheck_notification_num"; //刷新复核消息
    String EVENT_ACCEPT_ORDERCHECK_NOTIFICATION= "event_accept_ordercheck_notification";  //复核消息确认阅读


}
