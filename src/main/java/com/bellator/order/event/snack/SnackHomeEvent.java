/*
 * Sends the same two mobile login requests as HomePageEvent, for SnackOaActivity. master_id and
 * worker_num are read from OrderApplication's user info on each use instead of the inherited
 * userinfo. getMobLogin checks permission at mobLogin and builds the browser URL itself on
 * success, while getMobLogin1 asks the browser endpoint and takes the URL from the reply. Both
 * report to SnackOaActivity.setMobLogin with either a URL or the server message.
 */
package com.bellator.order.event.snack;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.order.OrderApplication;
import com.bellator.order.activity.home.snack.SnackOaActivity;
import com.bellator.order.event.BaseEvent;

import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

public class SnackHomeEvent extends BaseEvent {
    /**
     * The concrete activity type is needed for setMobLogin and getApplication.
     */
    SnackOaActivity activity;

    public SnackHomeEvent(SnackOaActivity context) {
        super(context);
        this.activity = context;
    }

    public void getMobLogin() {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            // The application is cast to OrderApplication on every read, so any other Application
            // class throws ClassCastException here.
            bundle.putString("master_id", ((OrderApplication) activity.getApplication()).getUserInfo().getMaster_id());
            bundle.putString("worker_num", ((OrderApplication) activity.getApplication()).getUserInfo().getWorker_num());
            setParams(bundle);
            setUrl("https://api.ordersvc.example/rest/AndroidApp/mobLogin");
            setProgressMsg("正在验证权限");
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response pResponse, Integer pTransfer) {
                    if (pResponse.isSuccess()) {
                        // User info is read again when the reply arrives, so the URL uses the
                        // values current then: master_id m1 and worker_num 7 give
                        // browser?master_id=m1&worker_num=7.
                        activity.setMobLogin(true, "https://api.ordersvc.example/rest/AndroidApp/browser?" +
                                "master_id=" + ((OrderApplication) activity.getApplication()).getUserInfo().getMaster_id() +
                                "&worker_num=" + ((OrderApplication) activity.getApplication()).getUserInfo().getWorker_num());
                    } else {
                        // On failure the server message takes the place of the URL.
                        activity.setMobLogin(false, pResponse.getMsg());
                    }
                }

                @Override
                public void onErray(Response pResponse) {
                    // Runs the superclass handler first, then toasts the server message.
                    super.onErray(pResponse);
                    Toast.makeText(activity, pResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void getMobLogin1() {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("master_id", ((OrderApplication) activity.getApplication()).getUserInfo().getMaster_id());
            bundle.putString("worker_num", ((OrderApplication) activity.getApplication()).getUserInfo().getWorker_num());
            setParams(bundle);
            setUrl("https://api.ordersvc.example/rest/AndroidApp/browser");
            setProgressMsg("正在进入办公界面");
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response pResponse, Integer pTransfer) {
                    if (pResponse.isSuccess()) {
                        // An empty string is used when the data has no url field, and it is still
                        // reported with true.
                        activity.setMobLogin(true, pResponse.jSONFromData().optString("url", ""));
                    } else {
                        activity.setMobLogin(false, pResponse.getMsg());
                    }
                }

                @Override
                public void onErray(Response pResponse) {
                    super.onErray(pResponse);
                    Toast.makeText(activity, pResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
