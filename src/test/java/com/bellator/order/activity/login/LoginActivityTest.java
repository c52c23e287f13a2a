/*
 * Tests the LAN login against the local server on the port given by lanPort. typeAndLogin fills
 * the merchant, worker, password and address fields and clicks login. The test subclass can be
 * passed in place of the plain screen. The tests check four things: a successful login stores the
 * user and opens the home page; IS_LAN is already set when the home page starts; that first home
 * page loads the role over the LAN; and a wrong or empty password shows its message without
 * leaving the screen.
 */
package com.bellator.order.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.activity.HomePageActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in on the LAN opens the home page; a wrong password says so on the screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    @Override
    protected int lanPort() {
        // The login's LAN URL asserted below must end in this port.
        return 6380;
    }

    private LoginActivity typeAndLogin(String worker, String pwd) {
        return typeAndLogin(LoginActivity.class, worker, pwd);
    }

    /**
     * Generic, so a LoginActivity subclass such as NotingLoginActivity can be driven and returned
     * with its own type.
     */
    private <T extends LoginActivity> T typeAndLogin(Class<T> screen, String worker, String pwd) {
        T activity = Robolectric.setupActivity(screen);
        ((EditText) activity.findViewById(R.id.et_login_merchant)).setText("1001");
        ((EditText) activity.findViewById(R.id.et_login_worker)).setText(worker);
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.et_login_ip)).setText("127.0.0.1");
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void lanLoginKeepsTheUserAndOpensTheHomePage() throws Exception {
        LoginActivity activity = typeAndLogin("8001", "123456");

        // Login is asynchronous; peeking waits for the intent without taking it from the queue.
        waitUntil("the home page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        OrderApplication app = (OrderApplication) activity.getApplication();
        assertEquals("8001", app.getUserInfo().getWorker_num());
        assertEquals("http://127.0.0.1:6380", UrlConfig.LOCAIL_URL);
    }

    /** The login screen, noting whether the LAN link is known when it opens the home. */
    public static class NotingLoginActivity extends LoginActivity {
        boolean lanKnownAtHome;

        @Override
        public void startActivity(Intent intent) {
            // Records IS_LAN before super.startActivity, at the moment the home page is started.
            lanKnownAtHome = BooleanConfig.IS_LAN;
            super.startActivity(intent);
        }
    }

    @Test
    public void theFirstHomeAfterALanLoginLoadsTheRoleOverTheLan() throws Exception {
        NotingLoginActivity activity = typeAndLogin(NotingLoginActivity.class, "8002", "888888");

        waitUntil("the home page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue("the home starts on the LAN link the login used", activity.lanKnownAtHome);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The role is stored in preferences once the home page has loaded it.
        waitUntil("the role privileges", () -> PreferenceUtils.readObject(home, "role", "") != null);
        // The tip_pc_none toast would mean the home page could not reach the LAN source.
        assertNotEquals(home.getString(R.string.tip_pc_none), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordAndMissingFieldsAreShown() throws Exception {
        LoginActivity activity = typeAndLogin("8001", "000000");
        TextView msg = activity.findViewById(R.id.tv_login_msg);

        waitUntil("the error", () -> msg.getText().length() > 0);
        assertEquals("密码错误", msg.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText("");
        // An empty password is checked at once on click, so no wait is needed.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", msg.getText().toString());
    }
}
