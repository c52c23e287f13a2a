package com.bellator.order.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.globle.GlobalData;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.event.login.CheckLanEvent;
import com.bellator.order.event.login.LoginEvent;
import com.bellator.order.service.WorkManUtil;
import com.bellator.order.service.XmppService;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.MiscUtils;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.network.NetCheckUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 登录: the launcher. Merchant number, work number and password log in by the cloud, or on the
 * LAN server at http://<ip>:6380 when a LAN IP is given. LoginEvent answers through loginResult
 * and setMerchantName. On success the user is kept (OrderApplication, "userInfo" pref), the LAN
 * URLs are rebuilt from its intranet IP, the push links are started and the home page opens.
 * <p>
 * It is a BaseActivity like every other screen: with nothing saved yet, BaseActivity reads null
 * for userinfo and role and does not use them.
 */
public class LoginActivity extends BaseActivity {

    /**
     * The click strings must match the handler method names below.
     */
    @InjectView(id = R.id.et_login_merchant)
    EditText et_login_merchant;//商家号
    @InjectView(id = R.id.et_login_worker)
    EditText et_login_worker;//工号
    @InjectView(id = R.id.et_login_pwd)
    EditText et_login_pwd;//密码
    @InjectView(id = R.id.et_login_ip)
    EditText et_login_ip;//局域网IP
    @InjectView(id = R.id.tv_login_msg)
    TextView tv_login_msg;//商家名称或错误提示
    @InjectView(id = R.id.btn_login, click = "onClickLogin")
    Button btn_login;
    @InjectView(id = R.id.tv_login_help_merchant, click = "onClickHelpMerchant")
    TextView tv_login_help_merchant;
    @InjectView(id = R.id.tv_login_help_worker, click = "onClickHelpWorker")
    TextView tv_login_help_worker;

    private static final int COLOR_ERROR = Color.parseColor("#E53935");

    private LoginEvent mLoginEvent;

    /** The merchant number last looked up, so one number is looked up only once. */
    private String lookedUpMerchant = "";

    /** The password typed for the login in progress; kept in the user for HomePageActivity's re-login. */
    private String loginPwd;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginEvent = new LoginEvent(this);

        // 商家号输入完成(离开输入框)后查询商家名称
        et_login_merchant.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    searchMerchant();
                }
            }
        });
    }

    private void searchMerchant() {
        String master_id = et_login_merchant.getText().toString().trim();
        if (StringUtils.isEmpty(master_id) || master_id.equals(lookedUpMerchant)) {
            return;
        }
        lookedUpMerchant = master_id;
        Bundle params = new Bundle();
        params.putString("master_id", master_id);
        mLoginEvent.getMerchant(this, params);
    }

    public void onClickLogin(View view) {
        String master_id = et_login_merchant.getText().toString().trim();
        String worker_num = et_login_worker.getText().toString().trim();
        String pwd = et_login_pwd.getText().toString();
        String ip = et_login_ip.getText().toString().trim();

        if (StringUtils.isEmpty(master_id)) {
            showError("请输入商家号");
            return;
        }
        if (StringUtils.isEmpty(worker_num)) {
            showError("请输入工号");
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            showError("请输入密码");
            return;
        }
        if (!StringUtils.isEmpty(ip) && !Patterns.IP_ADDRESS.matcher(ip).matches()) {
            showError("局域网IP格式不正确");
            return;
        }
        tv_login_msg.setText("");
        loginPwd = pwd;

        // The same fields CommonTask/OkHttpUtilUsage send for the re-login.
        Bundle params = new Bundle();
        params.putString("worker_num", worker_num);
        params.putString("pwd", pwd);
        params.putString("master_id", master_id);
        params.putString("device_version", MiscUtils.getAppVersion(this));
        params.putString("device_sn", GlobalData.getDeviceSId());
        params.putString("device_type", "android");

        if (StringUtils.isEmpty(ip)) {
            mLoginEvent.login(this, params);
        } else {
            mLoginEvent.loginIntranet(ip, this, params);
        }
    }

    /**
     * LoginEvent's answer. On success the user is kept and the home page opened; otherwise the
     * message is shown on the screen.
     */
    public void loginResult(boolean success, UserInfo userInfo, String msg) {
        DialogUtil.dismissDialog();
        if (!success) {
            showError(StringUtils.isEmpty(msg) ? "登录失败" : msg);
            return;
        }
        if (userInfo == null) {
            // The reply had no data.CStaff.
            showError("登录失败:未返回员工信息");
            return;
        }
        // Fields the reply may leave out but later screens read: the re-login sends worker_num,
        // pwd and master_id; the XMPP online check uses device_sn; the LAN URLs are built on
        // intranet_ip (empty, not null, leaves them bare paths, as before any login).
        if (StringUtils.isEmpty(userInfo.getMaster_id())) {
            userInfo.setMaster_id(et_login_merchant.getText().toString().trim());
        }
        if (StringUtils.isEmpty(userInfo.getWorker_num())) {
            userInfo.setWorker_num(et_login_worker.getText().toString().trim());
        }
        if (StringUtils.isEmpty(userInfo.getPwd())) {
            userInfo.setPwd(loginPwd);
        }
        if (StringUtils.isEmpty(userInfo.getDevice_sn())) {
            userInfo.setDevice_sn(GlobalData.getDeviceSId());
        }
        if (userInfo.getIntranet_ip() == null) {
            userInfo.setIntranet_ip("");
        }

        // Saved as the "userInfo" pref every BaseActivity reads. The role of an earlier login is
        // dropped; HomePageActivity loads this user's role in onStart.
        ((OrderApplication) getApplication()).setUserInfo(userInfo);
        PreferenceUtils.saveObject(this, null, "role");
        // The LAN URLs now point at this user's intranet IP (the one typed, or the one the cloud
        // reply gave).
        UrlConfig.resetUrls();

        startPushLinks();
        toHomeActivity(this);
    }

    /**
     * LoginEvent's answer to the merchant lookup: the name, or the reason none was found.
     */
    public void setMerchantName(boolean success, String name) {
        if (success) {
            tv_login_msg.setTextColor(getResources().getColor(R.color.no19_black));
            tv_login_msg.setText(StringUtils.isEmpty(name) ? "未查询到商家名称" : name);
        } else {
            // A failed lookup may be looked up again.
            lookedUpMerchant = "";
            showError(StringUtils.isEmpty(name) ? "未查询到该商家" : name);
        }
    }

    /**
     * Starts the links that carry outMessageSend/sendOutMessage once the user is saved: the LAN
     * probe (sets IS_LAN again), the WorkMan websocket and the XMPP service. WorkMan's login and XMPP's
     * connect run NetCheckUtil, which sets IS_WORKMAN / IS_XMPP when the LAN is not reached.
     * Links left from an earlier login in this process are dropped first, since WorkManUtil and
     * ConnectionManager read the user when they are created.
     */
    private void startPushLinks() {
        NetCheckUtil.resetCheckNetState();
        // A login answered over the LAN has reached the cashier: the home starts on that link.
        BooleanConfig.IS_LAN = !StringUtils.isEmpty(et_login_ip.getText().toString().trim());
        // 局域网探测: only when the user has an intranet address.
        if (BooleanConfig.isMatchUrl(UrlConfig.android_app_Seat_roomSeat)) {
            new CheckLanEvent(this).checkIsLan(UrlConfig.android_app_Seat_roomSeat, false);
        }
        // workman
        WorkManUtil.getInstance(getApplicationContext()).logout();
        BooleanConfig.isWorkManLogout = false;
        WorkManUtil.getInstance(getApplicationContext()).workmanConnect();
        // xmpp
        Intent xmpp = new Intent(getApplicationContext(), XmppService.class);
        stopService(xmpp);
        startService(xmpp);
    }

    private void showError(String msg) {
        tv_login_msg.setTextColor(COLOR_ERROR);
        tv_login_msg.setText(msg);
    }

    // 商家号说明 (TakeMerchantActivity: flag 0)
    public void onClickHelpMerchant(View view) {
        startActivity(new Intent(mContext, TakeMerchantActivity.class).putExtra("flag", 0));
    }

    // 工号说明 (TakeMerchantActivity: any other flag)
    public void onClickHelpWorker(View view) {
        startActivity(new Intent(mContext, TakeMerchantActivity.class).putExtra("flag", 1));
    }
}
