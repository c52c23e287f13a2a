package com.bellator.order;


import android.widget.EditText;

import com.bellator.order.activity.HomePageActivity;
import com.bellator.order.activity.login.LoginActivity;
import com.bellator.order.data.login.UserInfo;

import com.bellator.order.util.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the cloud jobs' tests: logs in through the app's cloud path (LoginActivity with no LAN IP,
 * LoginEvent.login to https://api.shop.example/rest/AndroidApp/login on the cloud stand-in).
 */
public abstract class CloudTestSupport extends AppTestSupport {

    protected LoginActivity typeLogin(String merchant, String worker, String pwd) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_login_merchant)).setText(merchant);
        ((EditText) activity.findViewById(R.id.et_login_worker)).setText(worker);
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.et_login_ip)).setText("");
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** Logs in on the cloud and waits for the home page to be started; returns the kept user. */
    protected UserInfo cloudLogin(String merchant, String worker, String pwd) throws Exception {
        LoginActivity activity = typeLogin(merchant, worker, pwd);
        waitForStarted("the cloud login", HomePageActivity.class);
        return ((OrderApplication) activity.getApplication()).getUserInfo();
    }

    /** Logs in on the cloud and opens the home page, which keeps the session token (pref "token"). */
    protected HomePageActivity cloudHome(String merchant, String worker, String pwd) throws Exception {
        cloudLogin(merchant, worker, pwd);
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        waitUntil("the session token", () -> !PreferenceUtils.getPrefString(home, "token", "").isEmpty());
        return home;
    }
}
