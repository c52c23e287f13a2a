/*
 * Checks whether the server at a given URL can be reached and records the result in shared flags
 * that other code reads. While the request is pending, BooleanConfig.IS_CHECK_LAN is true. Once it
 * ends, IS_LAN tells whether the request went through and Config.CONNECT_RETRY is set to true. A
 * progress dialog can be shown for the duration of the check.
 */
package com.bellator.order.event.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

/**
 * 检查当前是否处于局域网
 *
 */
public class CheckLanEvent extends BaseEvent {

    private String TAG = "CheckLanEvent";
    private Activity activity;

    public CheckLanEvent(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // The RolePriviligeEvnet built here is not kept, but its constructor runs
        // EventInjectUtil.inject on it.
        new RolePriviligeEvnet(activity);
    }

    public void checkIsLan(String url, boolean hasDialog) {
        // Without a network the method returns before touching any flag, so IS_LAN keeps its
        // earlier value.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        if (hasDialog) {
            DialogUtil.showDialog(activity, "网络检查中...");
        }
        // Set before the request goes out, so readers can tell a check is still in progress.
        BooleanConfig.IS_CHECK_LAN = true;
        Bundle params = new Bundle();
        params.putString("active", "2");
        params.putString("master_id", userinfo.getMaster_id());
        setParams(params);
        setUrl(url);

        onEventOccured(new NetTask(activity) {

            @Override
            public void doInBackground(Response response) {
                // The response content is never examined here: any reply that reaches this
                // callback counts as being on the LAN.
                super.doInBackground(response);
                LogUtil.e(TAG, "LAN");
                BooleanConfig.IS_LAN = true;
                BooleanConfig.IS_CHECK_LAN = false;
                Config.CONNECT_RETRY = true;
            }

            @Override
            public void onErray(Response response) {
                // A failed request means not on the LAN; the exception is read from the response
                // bundle under "e" only to log its stack trace.
                super.onErray(response);
                LogUtil.e(TAG, "NOT LAN");
                DialogUtil.dismissDialog();
                Exception e = (Exception) response.getBundle("e");
                BooleanConfig.IS_LAN = false;
                BooleanConfig.IS_CHECK_LAN = false;
                Config.CONNECT_RETRY = true;
                LogUtil.e(TAG, "e:" + Log.getStackTraceString(e));
            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                LogUtil.e(TAG, "doInUI");
                // The dialog is also dismissed in onErray, so the error path closes it too.
                DialogUtil.dismissDialog();
            }

        });
    }

}
