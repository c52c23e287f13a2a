package com.bellator.order.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.CloudTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.activity.home.setting.NetCheckActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.WorkManServer;

/**
 * Off the LAN (the cloud login's intranet address 127.0.0.1:6380 answers nothing) the
 * login's WorkMan link logs in to the push server stand-in, NetCheckUtil picks WorkMan, a request
 * goes out over the websocket to the cashier (the LAN stand-in behind it) and its reply reaches the
 * screen; the cashier's notice shows a notification, and 网络检测 finds the cashier through WorkMan.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkManUtilTest extends CloudTestSupport {

    private WorkManServer workman;
    private ActivityController<TakeOutActivity> screen;

    @Before
    public void startWorkMan() throws Exception {
        // The "1001" here must match the shop that cloudLogin and pushNotice use below; the fourth
        // argument points the server at the LAN test server that answers the requests.
        workman = new WorkManServer("127.0.0.1", 8282, "1001", lan.getBaseUrl());
        workman.startAndWait();
    }

    @After
    public void stopWorkMan() throws Exception {
        // screen stays null when the test fails before building it, so the teardown must not
        // assume it exists.
        if (screen != null) {
            screen.pause().stop().destroy(); // its handlers would take later tests' replies
        }
        // WorkManUtil comes from getInstance on the application, so its login would outlive this
        // test unless it is logged out here, before the server goes away.
        WorkManUtil.getInstance(RuntimeEnvironment.getApplication()).logout();
        workman.stopServer();
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void requestsAndNoticesGoOverTheWorkManLink() throws Exception {
        // Uses the same "1001" the WorkMan server was started for.
        cloudLogin("1001", "8001", "123456");
        // waitUntil polls the static flag; the test goes on only once NetCheckUtil has chosen
        // WorkMan.
        waitUntil("WorkMan to be picked", () -> BooleanConfig.IS_WORKMAN);
        // With the LAN flag off, the counts checked below cannot have come over the LAN link.
        assertFalse(BooleanConfig.IS_LAN);

        // The expected number is read straight from the LAN server, so the check holds whatever
        // audit count its data has.
        int audit = LanSetup.post(lan, "/android_app/Takeaway/takeawayCount").getJSONObject("data").getInt("audit");
        screen = Robolectric.buildActivity(TakeOutActivity.class).setup();
        // The screen shows the count in parentheses, so an audit of 3 must appear as "(3)".
        waitUntil("the counts over WorkMan", () -> ("(" + audit + ")").equals(text(screen.get(), R.id.tv_check_pending_num)));

        JSONObject call = new JSONObject().fluentPut("id", "9").fluentPut("title", "A3呼叫").fluentPut("description", "顾客呼叫服务员")
                .fluentPut("from", "wechat").fluentPut("seat_id", "103").fluentPut("alert_data", new JSONObject()
                        .fluentPut("c_seat_id", "103").fluentPut("seat_no", "A3").fluentPut("order_id", "").fluentPut("type", "call"));
        // A return other than 1 fails here at once, not later as a waitUntil timeout.
        assertEquals(1, workman.pushNotice("1001", "customer.alert", call));
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow keeps every notification posted, so any notification after the call notice
        // passes.
        waitUntil("the call's notification", () -> !shadowOf(notices).getAllNotifications().isEmpty());
        assertEquals(1, workman.pushNotice("1001", "c_seat.update", new JSONObject().fluentPut("id", "101")));
        // getLatestDialog is null until some dialog has been shown, hence the null check before
        // reading its window.
        waitUntil("the seat sync notice", () -> ShadowDialog.getLatestDialog() != null && LanSetup.withText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的桌位数据有变，请到设置界面更新") != null);

        // setup() takes the activity through create, start and resume, which starts the check.
        NetCheckActivity check = Robolectric.buildActivity(NetCheckActivity.class).setup().get();
        waitUntil("the intranet result", () -> check.getString(R.string.net_check_tip6).equals(text(check, R.id.intranet_connect_result)));
        // Advances the main looper's clock 3 seconds so that the check's delayed steps run;
        // without it they stay queued and the check never ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil("the check to end", () -> check.getString(R.string.net_check_tip13).equals(text(check, R.id.check_net_finished)));
        assertEquals(check.getString(R.string.net_check_tip5), text(check, R.id.outside_connect_result));
        // A hidden retry row means the check ended without asking for a retry.
        assertEquals(View.GONE, check.findViewById(R.id.net_retry_layout).getVisibility());
    }
}
