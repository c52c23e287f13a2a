/*
 * Shows the result of a scanned login code and lets the user act on it. onCreate reads three
 * intent extras (a BaseBean result, a device id and an expiry flag) and reveals one of three
 * result panels. The one tv_login_scan button gets a different label and action for each panel. An
 * expired code reopens CaptureActivity; a successful bean offers confirm and cancel, both of which
 * run AuthResultTask with "yes" or "no"; any other result lets the user leave or change account.
 * AuthResultTask sends the choice with deviceId and the inherited userinfo credentials, shows the
 * server message, restarts the network check and closes the screen.
 */
package com.bellator.order.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.barcode.CaptureActivity;
import com.bellator.order.data.BaseBean;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.network.NetCheckUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ScanLoginResult extends BaseActivity{

    @InjectView(id = R.id.tv_login_scan)
    TextView tv_login_scan;
    @InjectView(id = R.id.tv_change_account)
    TextView tv_change_account;
    @InjectView(id = R.id.scan_login_result1)
    LinearLayout scan_login_result1;
    @InjectView(id = R.id.scan_login_result2)
    LinearLayout scan_login_result2;
    @InjectView(id = R.id.scan_login_result3)
    LinearLayout scan_login_result3;
    @InjectView(id = R.id.tv_login_scan_cancel)
    TextView tv_login_scan_cancel;


    //登录用户名
    @InjectView(id = R.id.login_scan_user)
    TextView login_scan_user;
    private String tag = "ScanLoginResult";
    /**
     * Set from EXTRA_LOGIN_EXPIRE, defaulting to false; when true it decides the panel on its own
     * and the scan bean is never consulted.
     */
    private boolean hasExpire; //是否已过期

    /**
     * Device id of the scanned login request, sent back by AuthResultTask so the server can match
     * the answer to that device.
     */
    private String deviceId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_loginscan_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseBean scanResult = (BaseBean) getIntent().getSerializableExtra("EXTRA_LOGIN_SCAN");

        deviceId = getIntent().getStringExtra("EXTRA_LOGIN_DEVICEID");

        hasExpire = getIntent().getBooleanExtra("EXTRA_LOGIN_EXPIRE", false);

        // Expiry is tested before the bean, so an expired code shows panel 2 even when the bean
        // reports success.
        if (hasExpire) {

            //二维码已过期
            scan_login_result2.setVisibility(View.VISIBLE);
            tv_login_scan.setText("重新扫码");

            tv_login_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开扫码页面, 再次扫码
                    startActivity(
                            new Intent(mContext, CaptureActivity.class)
                                    .putExtra("seat_type", 12)
                    );

                    // The result screen is closed once the scanner opens, so backing out of the
                    // new scan does not land on this stale result.
                    finish();

                }
            });
        } else if (scanResult.isResult()) {
            //正常登录
            scan_login_result3.setVisibility(View.VISIBLE);
            tv_login_scan.setText("确认登录");

            tv_login_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "yes" or "no" argument becomes the last parameter of getAuthResult,
                    // which is how the server learns the user's decision.
                    new AuthResultTask().execute("yes");

                }
            });

            tv_login_scan_cancel.setVisibility(View.VISIBLE);

            tv_login_scan_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AuthResultTask().execute("no");

                }
            });

        } else {

            scan_login_result1.setVisibility(View.VISIBLE);
            tv_login_scan.setText("取消登录");

            tv_login_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            tv_change_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishAll();
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            });
        }

        // The user name comes from the inherited userinfo and is shown whichever of the three
        // panels is visible.
        login_scan_user.setText(userinfo.getUser_name());

    }


    //授权结果确认
    class AuthResultTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opens on the UI thread before the request starts and is closed
            // in onPostExecute.
            DialogUtil.showDialog(mContext, "处理中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the reply string is passed unchanged to onPostExecute, which
            // decides what to do with it.
            String result = OkHttpUtilUsage.getAuthResult(deviceId, userinfo.getOperate_user_id(),
                    userinfo.getAuth_code(), params[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the finished check, so it is removed even when the
            // activity has already closed.
            DialogUtil.dismissDialog();
            // If the activity finished while the request was running, no toast, network check or
            // finish call follows.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                LogUtil.d(tag, "result:" + result);
                // An empty reply skips the toast and the network re-check, but the screen still
                // closes below.
                if (!StringUtils.isEmpty(result)) {
                    BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
                    ToastUtil.showToast(mContext, bean.getMsg());

                    // Posting the re-check to a Handler runs it after onPostExecute returns, that
                    // is, after finish() has been requested.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            //重新检测当前网络状态
                            NetCheckUtil.resetCheckNetState();
                            // The check state is reset first, so the following checkCurrentNet for
                            // the user's master id starts again from a cleared state.
                            NetCheckUtil.getNetCheckUtil(mContext).checkCurrentNet(userinfo.getMaster_id());
                        }
                    });

                }

                finish();
            }

        }
    }

}
