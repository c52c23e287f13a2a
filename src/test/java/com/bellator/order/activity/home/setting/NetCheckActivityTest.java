package com.bellator.order.activity.home.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

/**
 * Job 28: 网络检测 with a Windows cashier shows the cashier host and checks the intranet; with an
 * Android cashier (IP unknown) the intranet is marked failed and the outer network is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckActivityTest extends AppTestSupport {

    @Test
    public void showsTheCashierHostAndEachPath() throws Exception {
        UserInfo user = loginAs("8001", "123456");
        NetCheckActivity windows = Robolectric.buildActivity(NetCheckActivity.class).setup().get();
        assertEquals("收银主机ip:" + lan.getBaseUrl(), text(windows, R.id.window_client_ip));
        assertEquals(windows.getString(R.string.net_check_tip10), text(windows, R.id.intranet_connect_result));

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
