/*
 * Event name constants used as cache keys for seat lists grouped by status and for the goods list.
 */
package com.bellator.order.event;

/**
 * 所属模块：缓存
 *
 */
public class CacheEvents {

        //座位
        public static final String SEAT_ACTIVE_MINE="event_get_myseats";
        public static final String SEAT_ACTIVE_USE="event_get_useseats";
        public static final String SEAT_ACTIVE_FREE="event_get_freeseats";
        public static final String SEAT_ACTIVE_ORDER="event_get_orderseats";

        public static final  String GET_GOODS_LIST="event_get_goods";
}
