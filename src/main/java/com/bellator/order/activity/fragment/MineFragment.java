/*
 * Shows the logged-in staff's name, worker number and site, and a wallet balance fetched from the
 * server. getBalance runs on every onResume and each time the tab is un-hidden; its OkHttp
 * callback hands the response body to setBalance through mHandler, which parses data.balance into
 * the balance field and the label. The withdraw entry passes that field on as max_money, so it
 * carries the last value the server returned, or "0" if none has come back yet. The account,
 * manage and settings entries just open their screens.
 */
package com.bellator.order.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.BaseFragment;
import com.bellator.order.activity.home.setting.AccountActivity;
import com.bellator.order.activity.home.setting.ManageActivity;
import com.bellator.order.activity.home.setting.SettingsActivity;
import com.bellator.order.activity.home.withdraw.WithdrawActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.HaowaRestful;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilRed;

import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 我的: the logged-in staff, the staff wallet balance with its withdraw entry, and the entries to
 * account info, management and settings.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = "MineFragment";

    private TextView tv_mine_name;
    private TextView tv_mine_worker_num;
    private TextView tv_mine_site;
    private TextView tv_mine_balance;
    private TextView tv_mine_withdraw;
    private TextView tv_mine_account;
    private TextView tv_mine_manage;
    private TextView tv_mine_setting;

    /**
     * Balance passed to the staff withdraw screen as max_money; "0" until the server answers.
     */
    private String balance = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        return view;
    }

    /**
     * Runs on each view creation and writes the current balance field, so a rebuilt view shows the
     * last fetched balance at once instead of ￥0.
     */
    private void initView(View view) {
        tv_mine_name = (TextView) view.findViewById(R.id.tv_mine_name);
        tv_mine_worker_num = (TextView) view.findViewById(R.id.tv_mine_worker_num);
        tv_mine_site = (TextView) view.findViewById(R.id.tv_mine_site);
        tv_mine_balance = (TextView) view.findViewById(R.id.tv_mine_balance);
        tv_mine_withdraw = (TextView) view.findViewById(R.id.tv_mine_withdraw);
        tv_mine_account = (TextView) view.findViewById(R.id.tv_mine_account);
        tv_mine_manage = (TextView) view.findViewById(R.id.tv_mine_manage);
        tv_mine_setting = (TextView) view.findViewById(R.id.tv_mine_setting);

        tv_mine_withdraw.setOnClickListener(this);
        tv_mine_account.setOnClickListener(this);
        tv_mine_manage.setOnClickListener(this);
        tv_mine_setting.setOnClickListener(this);

        // userInfo comes from the base class and may be null; the three staff labels then keep
        // their layout text, and a user whose name is null is shown as 匿名.
        if (userInfo != null) {
            tv_mine_name.setText(userInfo.getUser_name() == null ? "匿名" : userInfo.getUser_name());
            tv_mine_worker_num.setText("工号:" + userInfo.getWorker_num());
            tv_mine_site.setText(userInfo.getSite_name());
        }
        tv_mine_balance.setText("￥" + balance);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is read again each time the page comes back, e.g. after a withdrawal.
        getBalance();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // HomePageActivity shows and hides its tabs, which does not resume the fragment.
        if (!hidden) {
            getBalance();
        }
    }

    private void getBalance() {
        // With no network, or on an intranet setup, no request is sent and the balance field and
        // label keep their previous value.
        if (!NetworkUtils.isNetworkAvailable() || BooleanConfig.isIntrant(mContext)) {
            return;
        }
        OkHttpUtilRed.getAccountBalance(mContext, HaowaRestful.METHOD_ACCOUNT_BALANCE, balanceCallback);
    }

    /**
     * OkHttp calls back on a background thread, so the view update is posted to mHandler.
     */
    private okhttp3.Callback balanceCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // A failed request is only logged; the label keeps its last value.
            LogUtil.d(TAG, "onFailure:" + e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read to a string inside try-with-resources, so it is closed before the
            // posted Runnable runs; only the string is passed across threads.
            try (ResponseBody responseBody = response.body()) {
                final String responseStr = responseBody.string();
                LogUtil.d(TAG, "onResponse:" + responseStr);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setBalance(responseStr);
                    }
                });
            }
        }
    };

    private void setBalance(String result) {
        // The posted Runnable may run after the fragment has left its activity, so it stops there;
        // an empty body also leaves the balance untouched.
        if (getActivity() == null || StringUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // For example {"data":{"balance":"12.50"}} sets balance to 12.50 and the label to
            // ￥12.50, while a reply with no data object or an empty balance shows ￥0.
            JSONObject data = jsonObject.optJSONObject(HaowaRestful.DATA);
            if (data != null) {
                String value = data.optString("balance");
                balance = StringUtils.isEmpty(value) ? "0" : value;
            } else {
                balance = "0";
            }
            tv_mine_balance.setText("￥" + balance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mine_withdraw://员工提现
                // These checks match getBalance: withdrawal is refused offline and on intranet
                // setups, each case with its own toast.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(mContext, R.string.tip_nonet);
                } else if (BooleanConfig.isIntrant(mContext)) {
                    ToastUtil.showToast(mContext, R.string.intranet_cannot_support);
                } else {
                    // "1" is the staff type; the staff path takes the balance from max_money.
                    startActivity(new Intent(mContext, WithdrawActivity.class)
                            .putExtra("EXTRA_WITHDRAW_TYPE", "1")
                            .putExtra("max_money", balance));
                }
                break;
            case R.id.tv_mine_account://账号信息
                startActivity(new Intent(mContext, AccountActivity.class));
                break;
            case R.id.tv_mine_manage://管理
                startActivity(new Intent(mContext, ManageActivity.class));
                break;
            case R.id.tv_mine_setting://设置
                startActivity(new Intent(mContext, SettingsActivity.class));
                break;
            default:
                break;
        }
    }
}
