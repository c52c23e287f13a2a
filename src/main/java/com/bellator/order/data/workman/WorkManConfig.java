/*
 * Holds string constants for the socket channel: message types, status values, action names for
 * data-change notices, and session actions such as login, say, heartbeat and online scan. The
 * "say" value matches the action that MessageBeanUtil writes into outgoing envelopes.
 */
package com.bellator.order.data.workman;

public class WorkManConfig {


    public static final String MESSAGE_TYPE_NOTICE = "notice"; //通知类消息
    /**
     * Receipt-type message marker, alongside notice and relay.
     */
    public static final String MESSAGE_TYPE_RECEIPT = "receipt";
    public static final String MESSAGE_TYPE_RELAY = "relay"; //透传消息


    public static final String STATUS_OK = "success"; //状态成功
    public static final String STATUS_FAILED = "failed"; //状态失败


    /**
     * Data-change actions use the form "<resource>.<update|delete>".
     */
    public static final String ACTION_GOODS_UPDATE = "c_goods.update";
    public static final String ACTION_GOODS_DELETE = "c_goods.delete";

    public static final String ACTION_GOODS_TYPE_UPDATE = "category.update";
    public static final String ACTION_GOODS_TYPE_DELETE = "category.delete";

    public static final String ACTION_GOODS_REMARK_UPDATE = "c_goods_remark.update";

    public static final String ACTION_SEAT_UPDATE = "c_seat.update";
    public static final String ACTION_SEAT_DELETE = "c_seat.delete";

    public static final String ACTION_ROOM_TYPE_UPDATE = "c_room_type.update";
    public static final String ACTION_ROOM_TYPE_DELETE = "c_room_type.delete";


    public static final String ACTION_LOGIN = "login";//登录


    public static final String ACTION_MESSAGE = "say"; //发送信息
    /**
     * The heartbeat action string is "pong".
     */
    public static final String ACTION_PING = "pong";//心跳

    public static final String GET_ONLINE= "get_online";//扫描在线用户

}
