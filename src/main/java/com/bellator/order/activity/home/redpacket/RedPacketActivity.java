/*
 * Runs the red packet claim page: onCreate registers with the WeChat SDK, wires the click
 * listeners, keeps the open button unclickable and, when the network is up, starts
 * CheckRedPacketTask. That task's JSON goes to handleRedPackteCheck, which either enables the open
 * button or switches to the "already taken" or "not available" display. Tapping open hides the
 * button, spins the coin image and runs GetRedPacketTask, whose JSON goes to handleRedPackteTake
 * and then to the success or failure display. The three display methods share the same views and
 * only toggle their visibility and text. Sharing sends an image to WeChat, and the SDK reports the
 * outcome back through onResp.
 */
package com.bellator.order.activity.home.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bellator.order.R;
import com.bellator.order.anim.Rotate3dAnimation;
import com.bellator.order.data.redpacket.RedPacketCheck;
import com.bellator.order.data.redpacket.RedPacketTake;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.Util;
import com.bellator.order.util.okhttp3.OkHttpUtilRed;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

/**
 * 红包领取页面
 */
@SuppressWarnings("deprecation")
public class RedPacketActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

    /**
     * Thumbnail size in pixels for the shared image, passed to createScaledBitmap as width 150 and
     * height 150.
     */
    private static final int THUMB_SIZE_HEIGHT = 150;
    private static final int THUMB_SIZE_WIDTH = 150;
    /**
     * WeChat API handle, created in onCreate; onNewIntent and shareToWeixin both use it, so it
     * must be set before either runs.
     */
    private IWXAPI api;
    @InjectView(id = R.id.red_packect_btn)
    TextView red_packect_btn;

    @InjectView(id = R.id.red_packect_money)
    TextView red_packect_money;

    @InjectView(id = R.id.red_packect_share)
    TextView red_packect_share;    //分享按钮

    @InjectView(id = R.id.red_packect_money_img)
    ImageView red_packect_money_img;//旋转的红包


    @InjectView(id = R.id.red_packect_tip1)
    TextView red_packect_tip1;
    @InjectView(id = R.id.red_packect_tip2)
    TextView red_packect_tip2;
    @InjectView(id = R.id.red_packect_tip3)
    TextView red_packect_tip3;
    @InjectView(id = R.id.red_packect_tip4)
    TextView red_packect_tip4;
    @InjectView(id = R.id.red_packect_tip5)
    TextView red_packect_tip5;
    @InjectView(id = R.id.redpacket_title)
    TextView redpacket_title;
    @InjectView(id = R.id.red_packect_money_layout)
    LinearLayout red_packect_money_layout;
    @InjectView(id = R.id.red_packect_bg)
    RelativeLayout red_packect_bg;
    @InjectView(id = R.id.red_packet_listimg)
    ImageView red_packet_listimg;
    /**
     * Set to this in onCreate; the async tasks and toasts use it.
     */
    private Context context;
    private String tag = "RedPacketActivity";
    /**
     * Every share request is sent to the timeline scene, because shareToWeixin copies this value
     * into req.scene.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redpacket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");

        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        // Any exception from handleIntent is printed and swallowed, so the listener setup below
        // still runs.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        red_packect_btn.setOnClickListener(this);
        red_packect_tip4.setOnClickListener(this);

        red_packect_tip5.setOnClickListener(this);

        red_packet_listimg.setOnClickListener(this);

        red_packect_share.setOnClickListener(this);
        // The open button stays unclickable until handleRedPackteCheck sees has_red_packet as
        // true. Without network, or when the check fails, it never becomes clickable.
        red_packect_btn.setClickable(false);

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(context, R.string.tip_nonet);
        } else {
            //加载数据
            new CheckRedPacketTask().execute();
        }

    }


    /**
     * Fires when the activity receives a new intent, such as a reply from WeChat. setIntent keeps
     * getIntent current, and handleIntent dispatches the reply to onReq or onResp on this object.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Spins the coin image around the Y axis through its centre, 0 to 360 degrees every 500 ms,
     * repeating until clearAnimation is called in GetRedPacketTask.onPostExecute or onBackPressed.
     * For example, a 200 by 120 px image turns about the point (100, 60).
     */
    public void startRotateAnimation() {
        float centerX = red_packect_money_img.getMeasuredWidth() / 2F;
        float centerY = red_packect_money_img.getMeasuredHeight() / 2F;
        float centerZ = 0;
        Rotate3dAnimation animation = new Rotate3dAnimation(0, 360, centerX, centerY, centerZ,
                Rotate3dAnimation.ROTATE_Y_AXIS, true);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setDuration(500);
        // 使用ImageView的startAnimation方法执行动画
        red_packect_money_img.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_packet_listimg:
                startActivity(new Intent(this, RedPacketRecordList.class));
                break;
            // Returns RESULT_OK so the calling screen can tell the page was closed through this
            // button.
            case R.id.red_packect_tip4:
                //完成
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.red_packect_btn:
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(context, R.string.tip_nonet);
                } else {
                    //开红包触发
                    red_packect_btn.setVisibility(View.GONE);
                    red_packect_money_img.setVisibility(View.VISIBLE);
                    startRotateAnimation();
                    //加载数据
                    new GetRedPacketTask().execute();
                }
                break;
            case R.id.red_packect_tip5:
                startActivity(new Intent(this, RedPacketInfomation.class));
                break;
            case R.id.red_packect_share:
                shareToWeixin();
                break;
        }
    }


    /**
     * Decodes the share drawable, wraps it as the image payload, and attaches a 150x150 thumbnail
     * as bytes. It then sends the request with a fresh transaction id. The SDK reports the result
     * later through onResp.
     */
    private void shareToWeixin() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        String description = "如此好事必须赞一个！我在好小二成功领取了2017【开门红包】！速来！";
        msg.description = description;
        // The scaled copy is made before bmp is recycled on the next line, because a recycled
        // bitmap cannot be scaled.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE_WIDTH, THUMB_SIZE_HEIGHT, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mTargetScene;
        api.sendReq(req);
    }

    /**
     * Builds a transaction id from the type plus the current time in milliseconds, so "img" at
     * time 12345 gives "img12345". A null type gives the millisecond value alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the infinite spin in case a claim request is still running.
        red_packect_money_img.clearAnimation();
        finish();
    }

    /**
     * 处理红包领取信息
     *
     * @param result json数据
     */
    public void handleRedPackteTake(String result) {

        // The response can arrive after the page has closed, so nothing is updated in that case.
        if (CommonUtils.isActivityFinished((Activity) mContext)) {
            return;
        }
        red_packect_money_img.setVisibility(View.GONE);
        redpacket_title.setText("红包详情");
        // Only a result of "success", in any letter case, shows the amount. Any other result shows
        // result_msg on the failure display.
        RedPacketTake mRedPacketTake = FastJsonUtil.model(result, RedPacketTake.class);
        RedPacketTake.DataBean mDataBean = mRedPacketTake.getData();
        if ("success".equalsIgnoreCase(mRedPacketTake.getResult())) {
            handleRedPackteTakeOk(mDataBean.getAmount());
        } else {
            handleRedPackteTakeFailed(mRedPacketTake.getResult_msg());
        }

    }

    /**
     * Shows the opened background with no amount: tip1 carries the server's message, tip2 the
     * red_packet_tip2 text, and the finish link tip4 is hidden.
     */
    private void handleRedPackteTakeFailed(String result_msg) {
        red_packect_btn.setVisibility(View.GONE);
        red_packect_bg.setBackgroundResource(R.drawable.hongbaokai);
        red_packect_money_layout.setVisibility(View.GONE);
        red_packect_tip1.setVisibility(View.VISIBLE);
        red_packect_tip1.setText(result_msg);
        red_packect_tip4.setVisibility(View.GONE);
        red_packect_tip2.setText(R.string.red_packet_tip2);
        red_packect_tip2.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the opened background with the claimed amount, the finish link tip4, and the
     * red_packet_tip1 text in tip2.
     */
    private void handleRedPackteTakeOk(String amount) {
        red_packect_btn.setVisibility(View.GONE);
        red_packect_bg.setBackgroundResource(R.drawable.hongbaokai);
        red_packect_money_layout.setVisibility(View.VISIBLE);
        red_packect_money.setText("" + amount);
        red_packect_tip4.setVisibility(View.VISIBLE);
        red_packect_tip2.setText(R.string.red_packet_tip1);
        red_packect_tip2.setVisibility(View.VISIBLE);
    }


    /**
     * Used when the check reports the packet was already claimed. It matches handleRedPackteTakeOk
     * except that tip2 shows the server's reason.
     */
    private void handleRedPackteTaked(String amount, String reason) {
        red_packect_btn.setVisibility(View.GONE);
        red_packect_bg.setBackgroundResource(R.drawable.hongbaokai);
        red_packect_money_layout.setVisibility(View.VISIBLE);
        red_packect_money.setText("" + amount);
        red_packect_tip4.setVisibility(View.VISIBLE);
        red_packect_tip2.setText(reason);
        red_packect_tip2.setVisibility(View.VISIBLE);
    }


    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        int result = 0;
        LogUtil.d(tag, "baseresp.getType = " + resp.getType());

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

    /**
     * 红包检测结果处理
     *
     * @param result
     */
    public void handleRedPackteCheck(String result) {
        // Skips all view updates if the page closed before the check returned.
        if (CommonUtils.isActivityFinished((Activity) mContext)) {
            return;
        }

        RedPacketCheck mRedPacketCheck = FastJsonUtil.model(result, RedPacketCheck.class);//取出data的数据
        RedPacketCheck.DataBean data = mRedPacketCheck.getData();//这个有先判断防止下面空指针
        // With no data the button stays unclickable and only a toast is shown.
        if (data == null) {
            ToastUtil.showToast(mContext, R.string.data_null);
            return;
        }
        //是否有可领取的红包
        if (data.isHas_red_packet()) {
            red_packect_btn.setClickable(true);
        } else {
            RedPacketCheck.DataBean.ReceiveInfoBean mReceiveInfoBean = data.getReceive_info();
            //领取过
            if (mReceiveInfoBean != null) {
                handleRedPackteTaked(mReceiveInfoBean.getAmount(), data.getNo_red_packet_reason());
            } else {//没领取过
                handleRedPackteTakeFailed(data.getNo_red_packet_reason());
            }
        }
    }


    //正在查询红包
    class CheckRedPacketTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(context, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilRed.checkRedPacket(context, "liquidation.HXEStaffActivityRedPacketController.redPacketStatus");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            //处理数据
            if (!StringUtils.isEmpty(result)) {
                handleRedPackteCheck(result);
            }
        }
    }


    //正在领取
    class GetRedPacketTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilRed.getRedPacket(context, "liquidation.HXEStaffActivityRedPacketController.getRedPacket", userinfo.getWorker_num());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The spinner is stopped before either branch so it never keeps turning after a reply.
            red_packect_money_img.clearAnimation();
            //处理数据
            if (!StringUtils.isEmpty(result)) {
                handleRedPackteTake(result);
            } else {
                // An empty reply puts the open button back so the user can try again.
                red_packect_money_img.setVisibility(View.GONE);
                red_packect_btn.setVisibility(View.VISIBLE);
                ToastUtil.showToast(context, R.string.tip_nonet);
            }
        }
    }


}
