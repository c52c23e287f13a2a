/*
 * Starts the two mobile login requests for the home page and reports each outcome to
 * HomePageActivity.setMobLogin. Each method checks connectivity and then sets the inherited
 * request state: parameters from the inherited userinfo, the URL and the progress message. It then
 * hands a NetTask to onEventOccured, and the task's callbacks pass the activity either a browser
 * URL or an error message.
 */
package com.bellator.order.event;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.order.activity.HomePageActivity;

import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

public class HomePageEvent extends BaseEvent {
    /**
     * The concrete activity type is kept so the callbacks can call setMobLogin; the same object is
     * also given to the superclass.
     */
    HomePageActivity activity;

    public HomePageEvent(HomePageActivity context) {
        super(context);
        this.activity = context;
    }

    public void getMobLogin() {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("master_id", userinfo.getMaster_id());
            bundle.putString("worker_num", userinfo.getWorker_num());
            // Params, URL and progress message must all be set before onEventOccured, since the
            // anonymous NetTask is built with only the activity.
            setParams(bundle);
            setUrl("https://api.ordersvc.example/rest/AndroidApp/mobLogin");
            setProgressMsg("正在验证权限");
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response pResponse, Integer pTransfer) {
                    if (pResponse.isSuccess()) {
                        // The browser URL is built here rather than read from the reply: master_id
                        // m1 and worker_num 7 give a URL ending in
                        // browser?master_id=m1&worker_num=7.
                        activity.setMobLogin(true, "https://api.ordersvc.example/rest/AndroidApp/browser?master_id=" + userinfo.getMaster_id() + "&worker_num=" + userinfo.getWorker_num());
                    } else {
                        // On failure the second argument carries the server message instead of a
                        // URL.
                        activity.setMobLogin(false, pResponse.getMsg());
                    }
                }

                @Override
                public void onErray(Response pResponse) {
                    super.onErray(pResponse);
                    // This error path closes the progress dialog itself after the superclass
                    // handler, then shows the server message.
                    dismissDialog();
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
            bundle.putString("master_id", userinfo.getMaster_id());
            bundle.putString("worker_num", userinfo.getWorker_num());
            setParams(bundle);
            setUrl("https://api.ordersvc.example/rest/AndroidApp/browser");
            setProgressMsg("正在进入办公界面");
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response pResponse, Integer pTransfer) {
                    if (pResponse.isSuccess()) {
                        // The URL comes from the "url" field of the reply data, and a missing
                        // field yields an empty string that is still reported with true.
                        activity.setMobLogin(true, pResponse.jSONFromData().optString("url", ""));
                    } else {
                        activity.setMobLogin(false, pResponse.getMsg());
                    }
                }

                @Override
                public void onErray(Response pResponse) {
                    super.onErray(pResponse);
                    dismissDialog();
                    Toast.makeText(activity, pResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
