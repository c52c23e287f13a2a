package com.bellator.order.activity.home.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.data.login.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.LanServer;

/**
 * 网络检测 with a Windows cashier shows the cashier host, asks it over the LAN, then asks
 * WorkMan (not logged in here, so the outer check fails); retry is offered only when both fail, and
 * a retry with the cashier back ends in the intranet's success. With an Android cashier (IP unknown)
 * the intranet is marked failed at once and the outer network is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckActivityTest extends AppTestSupport {

    private static void ends(NetCheckActivity screen, int intranetResult) throws Exception {
        waitUntil("the intranet result", () -> screen.getString(intranetResult).equals(text(screen, R.id.intranet_connect_result)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil("the check to end", () -> screen.getString(R.string.net_check_tip13).equals(text(screen, R.id.check_net_finished)));
        assertEquals(screen.getString(R.string.net_check_tip7), text(screen, R.id.outside_connect_result));
    }

    @Test
    public void showsTheCashierHostAndEachPath() throws Exception {
        UserInfo user = loginAs("8001", "123456");
        NetCheckActivity windows = Robolectric.buildActivity(NetCheckActivity.class).setup().get();
        assertEquals("收银主机ip:" + lan.getBaseUrl(), text(windows, R.id.window_client_ip));
        ends(windows, R.string.net_check_tip4);
        assertEquals(View.GONE, windows.findViewById(R.id.net_retry_layout).getVisibility());

        int port = lan.getPort();
        lan.stop();                                              // the cashier PC is gone: both fail
        NetCheckActivity down = Robolectric.buildActivity(NetCheckActivity.class).setup().get();
        ends(down, R.string.net_check_tip6);
        assertEquals(View.VISIBLE, down.findViewById(R.id.net_retry_layout).getVisibility());
        lan = new LanServer("127.0.0.1", port, "stubs/server/lan-data.json");
        lan.start();
        down.findViewById(R.id.net_check_retry).performClick();
        ends(down, R.string.net_check_tip4);
        assertEquals(View.GONE, down.findViewById(R.id.net_retry_layout).getVisibility());

        user.setPlatform("android");
        ((OrderApplication) RuntimeEnvironment.getApplication()).setUserInfo(user);
        NetCheckActivity android = Robolectric.buildActivity(NetCheckActivity.class).setup().get();
        assertEquals(android.getString(R.string.net_check_tip6), text(android, R.id.intranet_connect_result));
        assertEquals(View.VISIBLE, android.findViewById(R.id.local_lan_ip).getVisibility());
        assertEquals(android.getString(R.string.net_check_tip11), text(android, R.id.outside_connect_result));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
