/*
 * Wraps the recommendation-reward requests: listing past recommendations, submitting one, and
 * sending and checking a mobile verification code. Each method sets params and URL on the shared
 * event state and fires a NetTask with a progress dialog, except validCode, which opens none.
 * Results go to RdRewardActivity or RdSubmitActivity only when the hosting activity has that type;
 * every other reply becomes a toast. When the code is verified, validCode calls the submit
 * screen's submitInfo, so verification comes before that step.
 */
package com.bellator.order.event.market;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.activity.home.market.RdRewardActivity;
import com.bellator.order.activity.home.market.RdSubmitActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.market.MarketDetailBean;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;

/**
 * 推荐奖励
 */
public class RecommendRewardEvent extends BaseEvent {

    private String TAG = "RecommendRewardEvent";
    private BaseActivity activity;

    public RecommendRewardEvent(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 推荐奖励列表
     */
    public void getRecommendList() {
        // The list is not available on the intranet; the user gets a string-resource message and
        // no request is made.
        if (BooleanConfig.isIntrant(activity)) {
            ToastUtil.showToast(activity, R.string.intranet_cannot_support);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle params = new Bundle();
        params.putString("master_id", userinfo.getMaster_id());
        params.putString("worker_num", userinfo.getWorker_num());
        // Page 0 with a limit of Integer.MAX_VALUE asks for the whole list in one response. These
        // values are put as ints, while the other methods here put strings.
        params.putInt("page", 0);
        params.putInt("limit", Integer.MAX_VALUE);
        setUrl("https://api.shop.example/rest/CCustomerRecommend/recommend_list");
        setParams(params);

        DialogUtil.showDialog(activity, "正在获取数据");
        onEventOccured(new NetTask(activity) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                LogUtil.d(TAG, "response:" + response.jSON().toString());
                DialogUtil.dismissDialog();
                if (response.success) {
                    // Only the data part of the response is parsed into the bean.
                    MarketDetailBean bean = FastJsonUtil.model(response.jSONFromData()
                            .toString(), MarketDetailBean.class);
                    if (activity instanceof RdRewardActivity) {
                        RdRewardActivity rewardActivity = (RdRewardActivity) activity;
                        rewardActivity.setData(bean);
                    }
                } else {
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                DialogUtil.dismissDialog();
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 提交推荐信息
     */
    public void submitRecommendInfo(String jsondata) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle params = new Bundle();
        params.putString("master_id", userinfo.getMaster_id());
        params.putString("worker_num", userinfo.getWorker_num());
        // jsondata is sent as-is under "data", with no parsing or checks on this side.
        params.putString("data", jsondata);
        setUrl("https://api.shop.example/rest/CCustomerRecommend/post_recommend");
        setParams(params);

        DialogUtil.showDialog(activity, "正在提交数据");
        onEventOccured(new NetTask(activity) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                LogUtil.d(TAG, "response:" + response.jSON().toString());
                DialogUtil.dismissDialog();
                if (response.success) {
                    if (activity instanceof RdSubmitActivity) {
                        RdSubmitActivity submitActivity = (RdSubmitActivity) activity;
                        // On success the submit screen closes itself; on failure it stays open and
                        // shows the message.
                        submitActivity.finishActivity();
                    }
                } else {
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                DialogUtil.dismissDialog();
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 发送验证码
     */
    public void sendCode(String mobile, boolean isManual) {
        // Unlike the other methods, this one sends without checking the network first.
        Bundle params = new Bundle();
        params.putString("master_id", userinfo.getMaster_id());
        params.putString("worker_num", userinfo.getWorker_num());
        params.putString("mobile", mobile);
        setUrl("https://api.shop.example/rest/CCustomerRecommend/send_verify_mobile");
        setParams(params);

        DialogUtil.showDialog(activity, "正在发送验证码");
        onEventOccured(new NetTask(activity) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                LogUtil.d(TAG, "response:" + response.jSON().toString());
                DialogUtil.dismissDialog();
                if (response.success) {
                    // On success the toast text comes from "msg" inside the data object, not from
                    // the response's own message.
                    Toast.makeText(activity, response.jSONFromData().optString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                DialogUtil.dismissDialog();
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 验证码验证，通过后提交推荐信息
     */
    public void validCode(String mobile, String code) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle params = new Bundle();
        params.putString("master_id", userinfo.getMaster_id());
        params.putString("worker_num", userinfo.getWorker_num());
        params.putString("mobile", mobile);
        params.putString("code", code);
        setUrl("https://api.shop.example/rest/CCustomerRecommend/verify_mobile");
        setParams(params);

        // No dialog is opened here, but both callbacks still call dismissDialog.
        onEventOccured(new NetTask(activity) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                LogUtil.d(TAG, "response:" + response.jSON().toString());
                DialogUtil.dismissDialog();
                if (response.success) {
                    if (activity instanceof RdSubmitActivity) {
                        RdSubmitActivity submitActivity = (RdSubmitActivity) activity;
                        try {
                            // Control moves to the submit screen only after the server accepts the
                            // code.
                            submitActivity.submitInfo();
                        } catch (JSONException e) {
                            // A JSONException from submitInfo is only printed; the user sees no
                            // message.
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                DialogUtil.dismissDialog();
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }

        });
    }
}
