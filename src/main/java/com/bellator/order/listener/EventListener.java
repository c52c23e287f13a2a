package com.bellator.order.listener;

import net.duohuo.dhroid.net.NetTask;

/**
 * 网络请求事件监听
 */
public interface EventListener {

    /**
     * POST请求,不显示加载框
     */
    void onEventOccured(NetTask task);

    /**
     * POST请求
     *
     * @param isDialog 是否显示加载框
     */
    void onEventOccured(NetTask task, boolean isDialog);

    /**
     * GET请求
     *
     * @param isDialog 是否显示加载框
     */
    void onEventOccuredGet(NetTask task, boolean isDialog);
}
