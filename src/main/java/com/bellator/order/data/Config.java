/*
 * Holds process-wide state and constants for the ordering flow. Mutable public static fields are
 * written and read directly by callers, next to lookup maps, API paths and string keys naming flow
 * steps. Nothing here is persisted, so values last only as long as the process and are shared by
 * every caller.
 */
package com.bellator.order.data;

import com.bellator.order.data.goods.OrderGoodsId;
import com.bellator.order.data.seat.SeatActiveBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Config {

    /**
     * Defaults to true, so retrying stays on unless a caller assigns false.
     */
    public static boolean CONNECT_RETRY = true;//默认开启
    /**
     * Each map is created once and shared. Clearing or replacing one affects every reader.
     */
    public static HashMap<String, ResultInfo> allChannelMap = new HashMap<>();
    public static HashMap<String, String> taskIdMap = new HashMap<>();
    public static String connected_device;
    public static int NEED_CHECK_NET = -1;

    /**
     * 自己的二维码支付之-微信
     */
    public static String QRCODE_PAY_WEIXIN = "weixin";

    /**
     * 自己的二维码支付之-支付宝
     */
    public static String QRCODE_PAY_ALIPAY = "alipay";

    /**
     * 快餐无牌无台返回数据
     */
    public static String item_id;


    /**
     * 微信或者支付宝
     * /快餐二维码支付
     */
    public static String QRCODE_PAY_TYPE;

    /**
     * 中餐结账：0表示全台买单
     */
    public static int check_event_type = 1;

    /**
     * The outer key is a string. The inner HashMap is keyed by room beans, so lookups depend on
     * CRoomBean's equals and hashCode.
     */
    public static HashMap<String, HashMap<SeatActiveBean.DataBean.SeatListBean.CRoomBean, SeatActiveBean.DataBean.SeatListBean.CSeatBean>> allCSeatBean = new HashMap<>();


    ///加菜页面，是否增购过菜品

    public static List<OrderGoodsId> mOrderGoodsIds = new ArrayList<>();


    public static String order_state = "ji_qi";//开单售卖

    /**
     * 快餐返回的商户名称,打印会用到这个名称
     */
    public static String merchant_name;

    /**
     * 零食返回的流水号
     */
    public static String snack_serial;
    /**
     * 零食支付单子的台号
     */
    public static String snack_seat_id;
    /**
     * 零食支付方式
     */
    public static String snack_pay_type;

    /**
     * Null until assigned. The API_ constants below are paths without scheme or host.
     */
    public static String ANDROID_HOST;

    public static final String API_SEAT_CATEGORY = "/android_app/Seat/roomV2";
    public static final String API_ROOM_SEAT = "/android_app/Seat/roomSeat";
    public static final String API_SEAT_BASE = "/android_app/Seat/roomSeatV2";
    public static final String API_GOODSCATEGORY_BASE = "android_app/Goods/categoryV2";
    public static final String API_GOODS_BASE = "/android_app/Goods/getGoodsV2";

    /**
     * 预定ID
     */
    public static String reserve_id;

    /*
     *排号人数
     */
    public static String paihao_people;

    public static String order_mark;

    /**
     * 开台
     */
    public static final String KEY_OPENSEAT = "openseat";

    /**
     * 修改台号
     */
    public static final String KEY_CHANGESEAT = "changeseat";

    /**
     * 并台
     */
    public static final String KEY_COMBINESEAT = "combineseat";

    /**
     * 跨台
     */
    public static final String KEY_CROSSTABLE = "crosstable";

    /**
     * 首页
     */
    public static final String KEY_HOMEPAGE = "homepage";

    /**
     * 加菜
     */
    public static final String KEY_CHECK = "check";

    /**
     * 购物车
     */
    public static final String KEY_SHOPCART = "shopcart";

    /**
     * 支付
     */
    public static final String KEY_PAY = "pay";

    /**
     * 删除商品
     */
    public static final String KEY_REMOVE_GOODS = "remove_goods";

    /**
     * 会员支付
     */
    public static final String KEY_MEMBER_PAY = "memberPay";


    /**
     * 自定义支付
     */
    public static final String KEY_CUSTOM_PAY = "customPay";

    /**
     * 结账，非会员支付
     */
    public static final String KEY_ELMEN = "elemtask";

    /**
     * 会员充值
     */
    public static final String KEY_CASHIN_PAY = "cashInPay";

    /**
     * 搜索
     */
    public static final String KEY_SEARCH = "search";


    /**
     * 快餐列表
     */
    public static final String KEY_TAKEOUT = "takeout";

    /**
     * 零食
     */
    public static final String KEY_SNACK = "snack";

    /**
     * 零食出单
     */
    public static final String KEY_WPOS = "wpos";


    /**
     * 订单审核
     */
    public static final String KEY_ORDERCHECK = "ordercheck";

    /**
     * 现金支付
     */
    public static final String KEY_CASH_PAY = "cashPay";

    /**
     * 翻台率
     */
    public static final String KEY_TURNTABLE = "turntable";


}
