package com.bellator.order.data;

/**
 * 常量配置
 */
public class ConstantsConfig {

    /**
     * 外卖列表各页签的active参数,顺序对应页签:待审核、待配送(已确认)、配送中、已完成,
     * 与外卖数量TakeOutCount的audit、con、dis、done对应
     */
    public static final String[] TAKEOUT_ACTIVES = {"audit", "con", "dis", "done"};
}
