package com.bellator.order.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.network.NetCheckUtil;

/**
 * Follows connectivity changes: when the network drops, the link results are cleared; when it
 * comes back, the link to the cashier is checked again. The state delivered on registration is
 * ignored.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || isInitialStickyBroadcast()) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        LogUtil.d(TAG, "network connected:" + connected);
        if (!connected) {
            NetCheckUtil.resetCheckNetState();
            return;
        }
        UserInfo userInfo = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        if (userInfo != null && !BooleanConfig.IS_CHECKING_NET) {
            NetCheckUtil.getNetCheckUtil(context).checkCurrentNet(userInfo.getMaster_id());
        }
    }
}
