package com.bellator.order.listener;

import android.view.View;

/**
 * 粘性分组头部变化监听
 */
public interface OnStickyHeaderChangedListener {

    /**
     * @param listView     列表
     * @param header       当前吸顶的头部
     * @param itemPosition 头部对应的条目位置
     * @param headerId     头部id(分组)
     */
    void onStickyHeaderChanged(View listView, View header, int itemPosition, long headerId);
}
