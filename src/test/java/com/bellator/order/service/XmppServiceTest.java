package com.bellator.order.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bellator.order.CloudTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.activity.home.takeout.TakeOutActivity;
import com.bellator.order.data.BooleanConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import server.XmppCashier;

/**
 * Over XMPP: with the LAN (127.0.0.1:6380) and WorkMan unreachable, the XmppService that the
 * login starts logs in to prosody as this device, NetCheckUtil picks XMPP (the cashier is online),
 * and a request goes to the cashier's account as a chat message whose answer reaches the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppServiceTest extends CloudTestSupport {

    private XmppCashier cashier;
    private ServiceController<XmppService> service;
    private ActivityController<TakeOutActivity> screen;

    @Before
    public void cashierLogsIn() throws Exception {
        // The cashier logs in before the app does, so it is already online when NetCheckUtil looks
        // for it.
        cashier = new XmppCashier("127.0.0.1", 5222, "chat-im.example", "CASHIER1001", "8888", lan.getBaseUrl(),
                "http://im-redis.example");
        cashier.login();
    }

    @After
    public void leave() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy(); // its handlers would take later tests' replies
        }
        // service is null if the test failed before the XmppService was built.
        if (service != null) {
            service.destroy();
        }
        // The login may have set up WorkManUtil too; logging it out keeps its state from reaching
        // later tests.
        WorkManUtil.getInstance(RuntimeEnvironment.getApplication()).logout();
        cashier.logout();
    }

    @Test
    public void requestsGoAsChatMessagesToTheCashier() throws Exception {
        cloudLogin("1001", "8001", "123456");
        // Robolectric only records startService calls; this takes the intent the login sent so it
        // can be run below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(XmppService.class.getName(), started.getComponent().getClassName());
        // Runs the service's onCreate and onStartCommand (flags 0, start id 1) with the login's
        // own intent, as the system would have.
        service = Robolectric.buildService(XmppService.class, started).create().startCommand(0, 1);
        waitUntil("XMPP to be picked", () -> BooleanConfig.IS_XMPP);
        assertFalse(BooleanConfig.IS_LAN);
        // Both other flags off proves the counts below came over XMPP.
        assertFalse(BooleanConfig.IS_WORKMAN);

        // Taken from the LAN server directly, so the expected "(n)" follows its data.
        int audit = LanSetup.post(lan, "/android_app/Takeaway/takeawayCount").getJSONObject("data").getInt("audit");
        screen = Robolectric.buildActivity(TakeOutActivity.class).setup();
        waitUntil("the counts over XMPP", () -> ("(" + audit + ")").equals(
                ((TextView) screen.get().findViewById(R.id.tv_check_pending_num)).getText().toString()));
    }
}
