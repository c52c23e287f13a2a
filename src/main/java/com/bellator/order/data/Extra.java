/*
 * Defines string keys for values handed between parts of the app. Each key's text is identical to
 * its constant name, so every key here is distinct. A value stored under one constant can only be
 * read back with that same constant.
 */
package com.bellator.order.data;

/**
 * Holds only static constants and no instance state. Changing a value's text splits readers from
 * writers if either side uses the literal string instead of the constant.
 */
public class Extra {
    public static final String EXTRA_TITLE="EXTRA_TITLE";

    public static final String EXTRA_BIND_STATE="EXTRA_BIND_STATE";

    public static final String EXTRA_DEVICE_ADDRESS ="EXTRA_DEVICE_ADDRESS";

    public static final String EXTRA_POSITION="EXTRA_POSITION";

    public static final String EXTRA_BACK_GOODS="EXTRA_BACK_GOODS";

    public static final String EXTRA_MEMBER_NAME="EXTRA_MEMBER_NAME";

    public static final String EXTRA_MEMBER_REMAIN="EXTRA_MEMBER_REMAIN";

    public static final String EXTRA_MEMBER_ID="EXTRA_MEMBER_ID";

    public static final String EXTRA_MEMBER_PAYTYPE="EXTRA_MEMBER_PAYTYPE";

    public static final String EXTRA_MEMBER_PAY="EXTRA_MEMBER_PAY";

    public static final String EXTRA_MEMBER_CHARGEOK="EXTRA_MEMBER_CHARGEOK";

    public static final String EXTRA_MEMBER_CHARGEINFO="EXTRA_MEMBER_CHARGEINFO";

    public static final String EXTRA_SEAT_ID="EXTRA_SEAT_ID";

    public static final String EXTRA_WITHDRAW_TYPE="EXTRA_WITHDRAW_TYPE";

    public static final String EXTRA_CALL_CENTER_ID="EXTRA_CALL_CENTER_ID";

    /**
     * Keep the spelling of both the name and the value exactly as they are, because callers match
     * on this exact text.
     */
    public static final String EXTRA_OEPN_SEAT_TYPE="EXTRA_OEPN_SEAT_TYPE";

    public static final String EXTRA_ISRESERVE ="EXTRA_ISRESERVE";

    /**
     * This key differs from EXTRA_ORDER_SEATID below, so each reader must use the same key its
     * writer used.
     */
    public static final String EXTRA_ORDER_SEATBEAN ="EXTRA_ORDER_SEATBEAN";

    public static final String EXTRA_ORDER_PERSONS ="EXTRA_ORDER_PERSONS";

    public static final String EXTRA_ORDER_SEATID ="EXTRA_ORDER_SEATID";

    public static final String EXTRA_ORDER_SEATNAME ="EXTRA_ORDER_SEATNAME";

    public static final String EXTRA_ORDER_ROOMNAME ="EXTRA_ORDER_ROOMNAME";

    /**
     * EXTRA_ORDER_ORDERID and EXTRA_ORDER_ID are separate keys with different text, so a value put
     * under one is not found under the other.
     */
    public static final String EXTRA_ORDER_ORDERID="EXTRA_ORDER_ORDERID";

    public static final String EXTRA_ORDER_ID="EXTRA_ORDER_ID";

    public static final String EXTRA_MARKET_DATA="EXTRA_MARKET_DATA";

    public static final String EXTRA_RESERVE_ID="EXTRA_RESERVE_ID";

    public static final String EXTRA_ORDER_CHECK_GOODS="EXTRA_ORDER_CHECK_GOODS";

    public static  final String EXTRA_CHECKADD_LIST="EXTRA_CHECKADD_LIST";

    public static final String EXTRA_ORDER_MARK="EXTRA_ORDER_MARK";

    public static final String EXTRA_SHENHE_TITLENAME="EXTRA_SHENHE_TITLENAME";

    public static final String EXTRA_SHENHE_ORDERID="EXTRA_SHENHE_ORDERID";

    public static final String EXTRA_EVENT_NAME = "EXTRA_EVENT_NAME";

    public static final String EXTRA_LOG_NO = "EXTRA_LOG_NO";

    public static final String EXTRA_LOGIN_SCAN = "EXTRA_LOGIN_SCAN";

    public static final String EXTRA_LOGIN_DEVICEID = "EXTRA_LOGIN_DEVICEID";

    public static final String EXTRA_LOGIN_EXPIRE= "EXTRA_LOGIN_EXPIRE";

    public static final String EXTRA_MERCHANT_BINDTYPE="EXTRA_MERCHANT_BINDTYPE";

    public static final String EXTRA_SEARCHA_CONTENT="EXTRA_SEARCHA_CONTENT";

    public static final String EXTRA_NEED_CACHE = "EXTRA_NEED_CACHE";

    public static final String EXTRA_URL = "EXTRA_URL";

    public static final String EXTRA_CAMERA_CODE = "EXTRA_CAMERA_CODE";

    public static final String EXTRA_TITLE_NAME = "EXTRA_TITLE_NAME";

    /**
     * Only the key is fixed here; the type of the value stored under it is set by whoever writes
     * it.
     */
    public static final String EXTRA_MARGIN_TOP = "EXTRA_MARGIN_TOP";

    public static final String EXTRA_HAS_DIALOG = "EXTRA_HAS_DIALOG";


}
