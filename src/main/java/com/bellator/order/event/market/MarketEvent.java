/*
 * Requests the QR code for the two staff marketing actions and pages through their detail lists.
 * The int type picks the endpoint: 0 and 1 each map to one URL, and any other value calls no
 * setUrl. Results are pushed only into a MarketQRCodeActivity or a MarketDetailActivity, found by
 * checking the activity type. Every failure path on the detail list also calls stopDetailLoading,
 * so that screen is never left waiting for data.
 */
package com.bellator.order.event.market;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.order.activity.home.market.MarketDetailActivity;
import com.bellator.order.activity.home.market.MarketQRCodeActivity;
import com.bellator.order.data.market.MarketDetailBean;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

/**
 * 营销活动
 *
 */
public class MarketEvent extends BaseEvent {

    private String TAG = "MarketEvent";
    private BaseActivity activity;

    public MarketEvent(BaseActivity activity) {
        super(activity);
        // Registers this instance with the event injector, as RolePriviligeEvnet does.
        EventInjectUtil.inject(this);
        this.activity = activity;
    }

    /**
     * 获取营销二维码地址
     */

    public void getQrCode(int type) {
        // Without a network nothing is sent, and the QR screen is not told about it.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle params = new Bundle();
        params.putString("master_id", userinfo.getMaster_id());
        params.putString("worker_num", userinfo.getWorker_num());
        switch (type) {
            case 0:
                setUrl("https://api.shop.example/rest/AndroidApp/staffRewardSend");
                break;
            case 1:
                setUrl("https://api.shop.example/rest/AndroidApp/staffWexinCardSend");
                break;
            default:
                break;
        }

        setParams(params);
        DialogUtil.showDialog(activity, "正在获取二维码");

        onEventOccured(new NetTask(activity) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                LogUtil.d(TAG, "response:" + response.result);
                DialogUtil.dismissDialog();
                if (response.success) {
                    // The "ticket" field is handed to the screen as the QR code address; when the
                    // field is missing, optString yields "".
                    String url = response.jSONFromData().optString("ticket");
                    // Other activity types get no result, only the dialog dismissal.
                    if (activity instanceof MarketQRCodeActivity) {
                        MarketQRCodeActivity qrCodeActivity = (MarketQRCodeActivity) activity;
                        qrCodeActivity.setQrCodeUrl(url);
                    }
                } else {
                    showQrcodeFailed(response.getMsg());
                }
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                DialogUtil.dismissDialog();
                showQrcodeFailed(response.getMsg());
            }

        });
    }

    /**
     * Marks the QR screen as failed when it is one, then always shows the reason as a toast.
     */
    private void showQrcodeFailed(String reason) {
        if (activity instanceof MarketQRCodeActivity) {
            MarketQRCodeActivity qrCodeActivity = (MarketQRCodeActivity) activity;
            qrCodeActivity.setQrCodeFailed();
        }
        Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
    }

    // A bean without data ends the detail screen's refresh and load-more.
    private void stopDetailLoading(int type) {
        if (activity instanceof MarketDetailActivity) {
            ((MarketDetailActivity) activity).setData(new MarketDetailBean(), type);
        }
    }

    /**
     * page and limit go to the server as strings, so page 2 and limit 20 are sent as "2" and "20".
     * Only isFirst shows the blocking dialog.
     */
    public void getMarketDetail(final int type, int page, int limit, boolean isFirst) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            // Ends the screen's loading state even though no request was made.
            stopDetailLoading(type);
            return;
        }
        Bundle params = new Bundle();
        params.putString("master_id", userinfo.getMaster_id());
        params.putString("worker_num", userinfo.getWorker_num());
        params.putString("page", "" + page);
        params.putString("limit", "" + limit);
        switch (type) {
            case 0:
                setUrl("https://api.shop.example/rest/AndroidApp/staffRewardList");
                break;
            case 1:
                setUrl("https://api.shop.example/rest/AndroidApp/staffWexinCardList");
                break;
            default:
                break;
        }
        setParams(params);
        if (isFirst) {
            DialogUtil.showDialog(activity, "正在获取明细");
        }

        onEventOccured(new NetTask(activity) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                LogUtil.d(TAG, "response:" + response.result);
                DialogUtil.dismissDialog();
                if (response.success) {
                    // The whole response body is parsed as the bean, not just its data part.
                    MarketDetailBean bean = FastJsonUtil.model(response.result, MarketDetailBean.class);
                    if (activity instanceof MarketDetailActivity) {
                        MarketDetailActivity detailActivity = (MarketDetailActivity) activity;
                        detailActivity.setData(bean, type);
                    }
                } else {
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    // A failed reply still sends an empty bean, so refresh and load-more stop.
                    stopDetailLoading(type);
                }
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                DialogUtil.dismissDialog();
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                stopDetailLoading(type);
            }

        });
    }
}
