/*
 * Logs in as staff 8001 and checks the account screen's worker number, name and phone. It then
 * clears the name and phone on the same user object, stores it on the application and builds a
 * second screen to see the fallback texts, while the worker number stays unchanged.
 */
package com.bellator.order.activity.home.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

/** 账号信息 shows the logged-in staff's worker number, name and phone, with fallbacks when unknown. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest extends AppTestSupport {

    @Test
    public void showsTheLoggedInStaff() throws Exception {
        UserInfo user = loginAs("8001", "123456");
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("8001", text(activity, R.id.tv_accountno_id));
        assertEquals("王店长", text(activity, R.id.tv_accountno_name));
        assertEquals("13800000001", text(activity, R.id.tv_accountno_phone));

        // Only the application's user is changed; a second screen is built to read it.
        user.setUser_name(null);
        user.setPhone_num(null);
        ((OrderApplication) RuntimeEnvironment.getApplication()).setUserInfo(user);
        AccountActivity unnamed = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("8001", text(unnamed, R.id.tv_accountno_id));
        assertEquals("匿名", text(unnamed, R.id.tv_accountno_name));
        assertEquals("未绑定手机号", text(unnamed, R.id.tv_accountno_phone));
    }

    private static String text(Activity activity, int id) {
        // Reads a view's text by id; a view that is not a TextView would throw ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
