/*
 * Receives callbacks from the WeChat SDK. On creation and on each new intent, the intent is handed
 * to the IWXAPI, which calls back onReq or onResp on this activity. A response's error code is
 * logged, posted as a string on the event bus under "weixin_pay_result", and the activity then
 * finishes. Injection runs before handleIntent so that bus is set by the time onResp uses it.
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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Inject
    EventBus bus;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        mContext = this;
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery.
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
        // errCode is sent as its decimal string, for example 0 becomes "0".
        bus.fireEvent("weixin_pay_result", resp.errCode+"");
        finish();
    }
}
