/*
 * Registers a listener for "weixin_pay_result" on an EventBus, then hands a cancelled PayResp to
 * WXPayEntryActivity and a successful one to WXEntryActivity. It checks that the codes arrive in
 * that order as strings and that both activities are finishing. The listener is unregistered in
 * finally so that a failed assertion does not leave it registered.
 */
package com.bellator.order.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import net.duohuo.dhroid.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The WeChat entry activities pass the SDK's response code on as weixin_pay_result and close. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Public, with a public method, because the bus is given the method through getMethod, which
     * finds public members only.
     */
    public static class Listener {
        final List<String> codes = new ArrayList<>();

        public void onResult(String code) {
            codes.add(code);
        }
    }

    @Test
    public void bothEntriesFireTheResultCodeAndFinish() throws Exception {
        Listener listener = new Listener();
        EventBus bus = new EventBus();
        bus.register("weixin_pay_result", listener, Listener.class.getMethod("onResult", String.class), false, true);
        try {
            WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp cancelled = new PayResp();
            // ERR_USER_CANCEL is -2 in the WeChat SDK, which is why "-2" is expected first.
            cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            pay.onResp(cancelled);

            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            PayResp paid = new PayResp();
            paid.errCode = BaseResp.ErrCode.ERR_OK;
            entry.onResp(paid);

            // The order follows the calls: the cancel through the pay entry, then ERR_OK (0)
            // through the other entry.
            assertEquals(List.of("-2", "0"), listener.codes);
            assertTrue(pay.isFinishing() && entry.isFinishing());
        } finally {
            bus.unregister(listener);
        }
    }
}
