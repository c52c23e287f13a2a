/*
 * Shows the red packet explanation page: the layout id returned from getLayoutResId is the only
 * thing it supplies, and it holds no state.
 */
package com.bellator.order.activity.home.redpacket;

import android.os.Bundle;

import com.bellator.order.R;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 红包说明
 */
public class RedPacketInfomation extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redpacket_infomation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
