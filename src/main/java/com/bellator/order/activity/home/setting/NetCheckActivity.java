/*
 * Runs a two-stage connectivity check and shows the outcome of each stage. When the device has a
 * network, a Windows cashier gets an HTTP probe of the LAN host, while any other cashier is marked
 * failed at once; with no network only a toast appears. Either LAN result updates the LAN row,
 * records IsIntranetOk and calls checkOuterNet. After three seconds that asks WorkMan over the
 * event bus or decides at once, and either way the flow ends in reciveCheckPcWorkManOnline. That
 * handler sets the outside row and IsOutNetOk, and offers a retry only when both stages failed.
 */
package com.bellator.order.activity.home.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.bellator.order.R;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * 网络检测
 */
public class NetCheckActivity extends BaseActivity {

    private String TAG = "NetCheckActivity";
    @InjectView(id = R.id.window_client_ip)
    TextView window_client_ip;//收银机IP地址
    @InjectView(id = R.id.local_client_ip)
    TextView local_client_ip;//本机地址
    @InjectView(id = R.id.local_lan_ip)
    TextView local_lan_ip;//本机lan口IP地址
    @InjectView(id = R.id.net_check_tip1)
    TextView net_check_tip1;
    @InjectView(id = R.id.net_check_tip2)
    TextView net_check_tip2;
    @InjectView(id = R.id.net_check_tip3)
    TextView net_check_tip3;
    @InjectView(id = R.id.lv_intranet_result)
    LinearLayout lv_intranet_result;//内网检测结果布局
    @InjectView(id = R.id.intranet_connect_result)
    TextView intranet_connect_result;//连接失败 还是 成功
    @InjectView(id = R.id.intranet_connect_state)
    ImageView intranet_connect_state;//内网==打勾
    @InjectView(id = R.id.indicator_intranet_circle)
    AVLoadingIndicatorView indicator_intranet_circle;//内网检测动画
    @InjectView(id = R.id.indicator_intranet)
    AVLoadingIndicatorView indicator_intranet;//圆圈动画
    @InjectView(id = R.id.rv_outside_layout)
    RelativeLayout rv_outside_layout;
    @InjectView(id = R.id.outside_connect_result)
    TextView outside_connect_result;//连接失败 还是 成功
    @InjectView(id = R.id.outside_connect_state)
    ImageView outside_connect_state;//外网==打勾
    @InjectView(id = R.id.indicator_outside_circle)
    AVLoadingIndicatorView indicator_outside_circle;//外网检测动画
    @InjectView(id = R.id.indicator_outside)
    AVLoadingIndicatorView indicator_outside;//圆圈动画
    @InjectView(id = R.id.lv_outside_layout)
    LinearLayout lv_outside_layout;//外网检测结果布局
    @InjectView(id = R.id.img_neirongn)
    ImageView img_neirongn;//内网图标
    @InjectView(id = R.id.img_waiwang)
    ImageView img_waiwang;//外网图标
    @InjectView(id = R.id.fl_intranet)
    FrameLayout fl_intranet;//内网对钩布局
    @InjectView(id = R.id.fl_outside)
    FrameLayout fl_outside;//外网对钩布局
    @InjectView(id = R.id.icon_1)
    ImageView icon1;//内网对钩
    @InjectView(id = R.id.icon_2)
    ImageView icon2;//外网对钩
    @InjectView(id = R.id.check_net_finished)
    TextView check_net_finished;//检测完毕时候的显示
    @InjectView(id = R.id.outside_connect_tip)
    TextView outside_connect_tip;
    @InjectView(id = R.id.net_retry_layout)
    LinearLayout net_retry_layout;//重试布局
    @InjectView(id = R.id.net_check_retry)
    Button net_check_retry;//重试按钮


    /**
     * Both flags are written by the result methods before reciveCheckPcWorkManOnline reads them;
     * on the paths this class starts, the LAN flag is settled first, because checkOuterNet is only
     * called from checkIntranetOk and checkIntranetFailed.
     */
    private boolean IsIntranetOk;//收银机连接状态
    private boolean IsOutNetOk;//外网连接状态

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_net_check;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no network neither check is started; only the toast appears.
        if (NetworkUtils.isNetworkAvailable()) {
            if (BooleanConfig.isWindows(mContext)) {//windows版收银机
                checkIntranet();//检测网络
            } else {//Android版收银机 IP未知
                // A non-Windows cashier goes straight to the failure view, which still moves on to
                // the outside check.
                checkIntranetFailed();
            }
        } else {
            ToastUtil.showToast(NetCheckActivity.this, R.string.tip_nonet);
        }
    }

    /**
     * 检测内网: asks the cashier as the LAN probe does (Seat/roomSeat); checkIntranetOk or
     * checkIntranetFailed sets the result.
     */
    private void checkIntranet() {
        // Shows the LAN spinner and hides the outside one, so only the running stage animates; the
        // phone IP is fetched twice, once for the empty test and once for display.
        indicator_intranet.setVisibility(View.VISIBLE);
        indicator_outside.setVisibility(View.GONE);
        indicator_intranet_circle.setVisibility(View.VISIBLE);
        window_client_ip.setText("收银主机ip:" + userinfo.getIntranet_ip());
        local_client_ip.setText("本机ip:" + (StringUtils.isEmpty(StringUtils.getPhoneIp()) ? "获取IP失败" : StringUtils.getPhoneIp()));
        intranet_connect_result.setText(R.string.net_check_tip10);
        // The probe looks only at the HTTP status: active is sent as 2 with the user's master_id,
        // and the response body is never read.
        Map<String, String> params = new HashMap<>();
        params.put("active", "2");
        params.put("master_id", userinfo.getMaster_id());
        OkHttpUtil.okHttpPostCheckNet(UrlConfig.android_app_Seat_roomSeat, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Results are posted to handler, so the view changes run on its thread and not
                // inside the network callback; an IOException such as a timeout counts as a LAN
                // failure.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkIntranetFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) {
                // The status is copied into a local and the response closed at once, before the UI
                // work is queued; any status outside 200–299 is treated as a failure.
                final boolean ok = response.isSuccessful();
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            checkIntranetOk();
                        } else {
                            checkIntranetFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * 内网检测成功
     */
    public void checkIntranetOk() {
        // Sets the flag before checkOuterNet so the outside result handler sees it; success hides
        // the three help tips, which the failure path shows along with the LAN IP.
        IsIntranetOk = true;
        indicator_intranet.setVisibility(View.GONE);
        indicator_intranet_circle.setVisibility(View.GONE);
        fl_intranet.setVisibility(View.VISIBLE);
        icon1.setImageResource(R.drawable.icon_suss);
        indicator_outside.setVisibility(View.VISIBLE);
        intranet_connect_result.setText(R.string.net_check_tip4);
        intranet_connect_state.setVisibility(View.VISIBLE);
        intranet_connect_state.setImageResource(R.drawable.icon_suss);
        img_neirongn.setImageResource(R.drawable.icon_neirong_on);//内网图标
        lv_outside_layout.setVisibility(View.VISIBLE);//外网检测信息布局
        net_check_tip1.setVisibility(View.GONE);
        net_check_tip2.setVisibility(View.GONE);
        net_check_tip3.setVisibility(View.GONE);
        checkOuterNet();
    }

    private void checkOuterNet() {
        indicator_outside_circle.setVisibility(View.VISIBLE);
        outside_connect_result.setVisibility(View.VISIBLE);
        outside_connect_result.setText(R.string.net_check_tip11);
        // The pending Runnable is the shared delay field, so onDestroy can cancel it by identity.
        handler.postDelayed(delay, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delay so the outside check does not start after the activity is gone.
        handler.removeCallbacks(delay);
    }

    private Runnable delay = new Runnable() {
        @Override
        public void run() {
            // asks WorkMan whether the cashier is online, as NetCheckUtil does once WorkMan is logged in
            if (BooleanConfig.isWorkManLogin) {
                // The answer comes back as event_receive_workman_online, which the annotated
                // handler below receives with ui = true.
                bus.fireEvent("event_send_workman_online");
            } else {
                // Without a WorkMan login the result is decided at once from a new Response, with
                // no event round trip.
                reciveCheckPcWorkManOnline(new Response());
            }
        }
    };

    /**
     * 内网检测失败
     */
    public void checkIntranetFailed() {
        // Mirrors checkIntranetOk with failure icons, but also reveals the three tips and the LAN
        // IP, which resetUi hides again before a retry.
        IsIntranetOk = false;
        indicator_intranet.setVisibility(View.GONE);
        indicator_intranet_circle.setVisibility(View.GONE);
        fl_intranet.setVisibility(View.VISIBLE);
        icon1.setImageResource(R.drawable.icon_lose);//内网连接失败图标
        indicator_outside.setVisibility(View.VISIBLE);
        intranet_connect_result.setText(R.string.net_check_tip6);//内网连接失败
        intranet_connect_state.setVisibility(View.VISIBLE);
        intranet_connect_state.setImageResource(R.drawable.icon_lose);
        img_neirongn.setImageResource(R.drawable.icon_neirongn);
        lv_outside_layout.setVisibility(View.VISIBLE);//外网检测布局
        net_check_tip1.setVisibility(View.VISIBLE);
        net_check_tip2.setVisibility(View.VISIBLE);
        net_check_tip3.setVisibility(View.VISIBLE);
        local_lan_ip.setVisibility(View.VISIBLE);
        local_lan_ip.setText(StringUtils.getLocalHostLanIp(NetCheckActivity.this));

        checkOuterNet();
    }

    @OnEvent(name = "event_receive_workman_online", onBefore = false, ui = true)
    public void reciveCheckPcWorkManOnline(Response response) {
        LogUtil.d(TAG, "外网连接:" + response.success);
        if (response.success) {
            checkOuterNetOk();
        } else {
            checkOuterNetFailed();
        }

        // Retry is offered only when both stages failed; if either passed, the layout is hidden.
        // The click listener is replaced on each result, so repeated results leave just one
        // listener.
        if (!IsIntranetOk && !IsOutNetOk) {
            net_retry_layout.setVisibility(View.VISIBLE);
            net_check_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    net_check_retry();
                }
            });
        } else {
            net_retry_layout.setVisibility(View.GONE);
        }
        // The finished text is set whatever the outcome.
        check_net_finished.setText(R.string.net_check_tip13);
    }

    /**
     * Retry always restarts from the HTTP LAN probe, even when onCreate skipped that probe for a
     * non-Windows cashier.
     */
    public void net_check_retry() {
        resetUi();
        checkIntranet();
    }

    /**
     * Returns the icons and result rows to their pre-check state so a retry starts from a blank
     * screen; the spinners are left alone because checkIntranet and checkOuterNet set them.
     */
    private void resetUi() {
        img_neirongn.setImageResource(R.drawable.icon_neirongn);
        img_waiwang.setImageResource(R.drawable.icon_waiwang);//外网图标
        fl_intranet.setVisibility(View.GONE);
        fl_outside.setVisibility(View.GONE);
        local_lan_ip.setVisibility(View.GONE);
        net_check_tip1.setVisibility(View.GONE);
        net_check_tip2.setVisibility(View.GONE);
        net_check_tip3.setVisibility(View.GONE);
        outside_connect_result.setVisibility(View.GONE);
        outside_connect_state.setVisibility(View.GONE);
        outside_connect_tip.setVisibility(View.GONE);
        intranet_connect_state.setVisibility(View.GONE);
        net_retry_layout.setVisibility(View.GONE);

    }

    /**
     * 外网连接失败
     */
    private void checkOuterNetFailed() {
        // Sets the outside flag false, swaps the spinner for the failure icon in both the result
        // row and the check overlay, and shows the failure tip.
        IsOutNetOk = false;
        indicator_outside_circle.setVisibility(View.GONE);
        outside_connect_result.setText(R.string.net_check_tip7);
        outside_connect_state.setVisibility(View.VISIBLE);
        outside_connect_state.setImageResource(R.drawable.icon_lose);//外网连接失败图标
        outside_connect_tip.setVisibility(View.VISIBLE);
        outside_connect_tip.setText(R.string.net_check_tip9);
        img_waiwang.setImageResource(R.drawable.icon_waiwang);

        indicator_outside.setVisibility(View.GONE);
        fl_outside.setVisibility(View.VISIBLE);
        icon2.setImageResource(R.drawable.icon_lose);

    }

    /**
     * 外网监测成功
     */
    private void checkOuterNetOk() {
        // Makes the same view changes as the failure path, but with success icons, the success tip
        // and the lit outside icon.
        IsOutNetOk = true;
        indicator_outside_circle.setVisibility(View.GONE);
        outside_connect_result.setText(R.string.net_check_tip5);
        outside_connect_state.setVisibility(View.VISIBLE);
        outside_connect_state.setImageResource(R.drawable.icon_suss);
        outside_connect_tip.setVisibility(View.VISIBLE);
        outside_connect_tip.setText(R.string.net_check_tip8);
        img_waiwang.setImageResource(R.drawable.icon_waiwang_on);

        indicator_outside.setVisibility(View.GONE);
        fl_outside.setVisibility(View.VISIBLE);
        icon2.setImageResource(R.drawable.icon_suss);

    }


}
