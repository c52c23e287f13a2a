/*
 * Handles WeChat SDK callbacks the same way as WXEntryActivity and differs only in its log tag.
 * Each incoming intent is passed to the IWXAPI, and each response's error code is logged. The code
 * is then posted on the event bus under the same "weixin_pay_result" name before the activity
 * finishes. Because both activities post one event name, a subscriber cannot tell which of them
 * sent it.
 */
package com.bellator.order.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bellator.order.util.LogUtil;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Inject
    EventBus bus;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // InjectUtil fills the @Inject bus field; it has to run before handleIntent, because
        // onResp calls bus.
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        mContext = this;
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        LogUtil.d(TAG, "resp.getType() = " +resp.getType());
        LogUtil.d(TAG, "resp.getType() = " +resp.errStr);
        // The error code goes out as a string, for example -2 becomes "-2".
        bus.fireEvent("weixin_pay_result", resp.errCode+"");
        finish();
    }
}
