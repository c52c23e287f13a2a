/*
 * Tests the cloud side of login on top of the cloud support class. A full cloud login must return
 * the typed worker and merchant numbers and set the LAN base URL from the merchant's intranet
 * address. The login screen looks up the merchant name once focus leaves the merchant field. For a
 * wrong password it shows the cloud's error message and starts no other screen.
 */
package com.bellator.order.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.bellator.order.CloudTestSupport;
import com.bellator.order.R;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.login.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cloud part: the cloud login keeps the user and opens the home page; the merchant lookup shows the name. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityCloudTest extends CloudTestSupport {

    @Test
    public void cloudLoginKeepsTheUserWithItsIntranetAddress() throws Exception {
        UserInfo user = cloudLogin("1001", "8001", "123456");

        assertEquals("8001", user.getWorker_num());
        assertEquals("1001", user.getMaster_id());
        // The LAN base URL is set by the cloud login itself, not typed on the screen.
        assertEquals("http://127.0.0.1:6380", UrlConfig.LOCAIL_URL);
    }

    @Test
    public void merchantLookupAndCloudErrorsAreShown() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText merchant = activity.findViewById(R.id.et_login_merchant);
        TextView msg = activity.findViewById(R.id.tv_login_msg);
        // The lookup runs when focus leaves the merchant field, so focus is placed there, the text
        // is set, and focus then moves to the worker field.
        merchant.requestFocus();
        merchant.setText("1001");
        activity.findViewById(R.id.et_login_worker).requestFocus();
        waitUntil("the merchant name", () -> msg.getText().length() > 0);
        assertEquals("好味小馆（示例商户）", msg.getText().toString());

        LoginActivity wrong = typeLogin("1001", "8001", "000000");
        TextView wrongMsg = wrong.findViewById(R.id.tv_login_msg);
        waitUntil("the error", () -> wrongMsg.getText().length() > 0);
        assertEquals("密码错误", wrongMsg.getText().toString());
        // A failed login starts no other screen.
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }
}
