/*
 * Shows a per-user QR code for one of two marketing types, chosen by the int extra market_type: 0
 * for the reward code and 1 for the card promotion code. initView reads the type and wires
 * pull-to-refresh. initData then creates the event helper, sets the titles and visible blocks, and
 * calls showQrcode when the type is enabled. showQrcode displays a URL cached in preferences or
 * asks mMarketEvent for one. setQrCodeUrl caches and displays a fetched URL, and setQrCodeFailed
 * switches to the error block; both end any refresh in progress.
 */
package com.bellator.order.activity.home.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.setting.WebViewActivity;
import com.bellator.order.event.market.MarketEvent;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.ImageLoaderUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MarketQRCodeActivity extends BaseActivity {
    private String tag = MarketQRCodeActivity.class.getSimpleName();
    @InjectView(id = R.id.tv_title_name)
    TextView tv_title_name;
    @InjectView(id = R.id.market_qrcode)
    ImageView market_qrcode;
    @InjectView(id = R.id.market_qrcode_title)
    TextView market_qrcode_title;
    @InjectView(id = R.id.market_qrcode_text)
    TextView market_qrcode_text;
    @InjectView(id = R.id.market_qrcode_text2)
    TextView market_qrcode_text2;
    @InjectView(id = R.id.market_qrcode_text3)
    TextView market_qrcode_text3;
    @InjectView(id = R.id.market_detail)
    ImageView market_detail;
    @InjectView(id = R.id.market_qrcode_liner1)
    LinearLayout liner1;
    @InjectView(id = R.id.market_qrcode_liner2)
    LinearLayout liner2;
    @InjectView(id = R.id.market_qrcode_liner3)
    LinearLayout liner3;
    @InjectView(id = R.id.market_qrcode_liner4)
    LinearLayout liner4;
    @InjectView(id = R.id.tv_look_more)
    TextView tv_look_more;

    @InjectView(id = R.id.rotate_header_web_view_frame)
    PtrClassicFrameLayout mPtrFrame;
    @InjectView(id = R.id.rotate_header_scroll_view)
    ScrollView mScrollView;

    private MarketEvent mMarketEvent;
    private String qrcoder_user;
    /**
     * True only when the user's is_new field equals "1". It gates both showing and refreshing the
     * type 0 code.
     */
    private boolean isRewarded;
    /**
     * Gates the type 1 code in the same way; initData sets it to true.
     */
    private boolean isCarded;
    /**
     * Read from the launching intent and defaults to 0 when absent. It is also the last part of
     * the preference key, so each type caches its own URL.
     */
    private int market_type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_market_qr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();


    }

    private void initView(){
        // Must be read here, before initData, which branches on it.
        market_type=getIntent().getIntExtra("market_type",0);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A refresh refetches the code only when the current type is enabled. Otherwise
        // refreshComplete closes the header at once so the spinner does not stay open.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only while the scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                LogUtil.d(tag,"onRefreshBegin:"+market_type);
                switch (market_type){
                    case 0:
                        if(isRewarded){
                            mMarketEvent.getQrCode(market_type);
                        }else{
                            mPtrFrame.refreshComplete();
                        }
                        break;

                    case 1:
                        if(isCarded){
                            mMarketEvent.getQrCode(market_type);
                        }else{
                            mPtrFrame.refreshComplete();
                        }
                        break;
                }
            }

        });

        // With resistance 1.7 the header moves slower than the finger, and with ratio 1.2 it must
        // be pulled to 1.2 times its height to count. setPullToRefresh(false) makes refresh start
        // on release rather than on reaching that distance, and the header stays shown while
        // loading.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);



        // Opens the in-app web view on a fixed announcement page, passing the page title as an
        // extra.
        tv_look_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,WebViewActivity.class)
                        .putExtra("EXTRA_URL","https://mp.weixin.qq.com/cgi-bin/announce?action=getannouncement&key=1461052555&version=1&lang=zh_CN&platform=2")
                        .putExtra("EXTRA_TITLE_NAME","更多详情"));
            }
        });

        CommonUtils.setBrightness(this,1.0f);
    }





    @Override
    protected void onResume() {
        super.onResume();
        // Subscriptions are registered on every resume and released only in onDestroy.
        EventInjectUtil.inject(this);

    }

    @Override
    protected void onDestroy() {
        EventInjectUtil.unInject(this);
        super.onDestroy();

    }
    private void initData(){
        mMarketEvent=new MarketEvent(this);
        qrcoder_user=userinfo.getUser_name();
        isRewarded="1".equals(userinfo.getIs_new());
        isCarded=true;
        // The enabled branch shows liner1 with the code and the detail image, and the disabled
        // branch shows liner2 with a not-opened message. liner3 and market_qrcode_text3 depend on
        // the type: type 0 shows liner3 and hides text3, and type 1 does the reverse.
        switch (market_type){
            //新版微信打赏
            case 0:
                tv_title_name.setText(R.string.reward_title);
                market_qrcode_title.setText(qrcoder_user+"的打赏码");
                if(isRewarded){
                    market_qrcode_text.setText(R.string.reward_text);
                    market_detail.setVisibility(View.VISIBLE);
                    liner1.setVisibility(View.VISIBLE);
                    liner2.setVisibility(View.GONE);
                    liner4.setVisibility(View.GONE);
                    showQrcode();
                }else{
                    market_qrcode_text2.setText("你的门店尚未开通新版微信餐厅\n请开通后再试!");
                    market_detail.setVisibility(View.GONE);
                    liner1.setVisibility(View.GONE);
                    liner2.setVisibility(View.VISIBLE);
                    liner3.setVisibility(View.VISIBLE);
                    liner4.setVisibility(View.GONE);
                    market_qrcode_text3.setVisibility(View.GONE);
                }
                break;
            //微信卡代金券
            case 1:
                tv_title_name.setText(R.string.card_title);
                market_qrcode_title.setText(qrcoder_user+"的办卡推广码");
                if(isCarded){
                    market_qrcode_text.setText(R.string.card_text);
                    market_detail.setVisibility(View.VISIBLE);
                    liner1.setVisibility(View.VISIBLE);
                    liner2.setVisibility(View.GONE);
                    liner4.setVisibility(View.GONE);
                    showQrcode();
                }else{
                    market_qrcode_text2.setText("你的门店尚未开通微信卡卷\n请开通后再试!");
                    market_detail.setVisibility(View.GONE);
                    liner1.setVisibility(View.GONE);
                    liner2.setVisibility(View.VISIBLE);
                    liner3.setVisibility(View.GONE);
                    liner4.setVisibility(View.GONE);
                    market_qrcode_text3.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    private void showQrcode(){
        // Key is master id, worker number and type joined by underscores; master 12, worker 3,
        // type 1 gives "12_3_1". The default is an empty string when nothing is stored.
        String qrcodeUrl= PreferenceUtils.getPrefString(mContext,userinfo.getMaster_id()+"_"+userinfo.getWorker_num()+"_"+market_type,"");
        // An empty or missing cached value starts a request through mMarketEvent, and nothing is
        // displayed yet.
        if(StringUtils.isEmpty(qrcodeUrl)){
            mMarketEvent.getQrCode(market_type);
        }else{
            ImageLoaderUtil.disPlay(qrcodeUrl,market_qrcode,R.drawable.dx2_pic_cp,null);
        }
    }











    /**
     * Has the public (View) signature that a layout's android:onClick attribute can bind to.
     */
    public void back(View v){
        finish();
    }
    /**
     * Forwards the same type to MarketDetailActivity; for any other value no extra is added.
     */
    public void toDetail(View v){
        Intent intent=new Intent(this,MarketDetailActivity.class);
        switch (market_type) {
            //新版微信打赏
            case 0:
                intent.putExtra("market_type",0);
                break;
            //办卡代金券
            case 1:
                intent.putExtra("market_type",1);
                break;
        }
        startActivity(intent);
    }


    /**
     * Ends the refresh, then stores url under the same key showQrcode reads, so later launches
     * show it without a request. A refresh overwrites the cached value.
     */
    public void setQrCodeUrl(String url) {
        mPtrFrame.refreshComplete();
        PreferenceUtils.setPrefString(mContext,userinfo.getMaster_id()+"_"+userinfo.getWorker_num()+"_"+market_type,url);
        ImageLoaderUtil.disPlay(url,market_qrcode,R.drawable.dx2_pic_cp,null);
    }

    /**
     * Hides every block except liner4, including the code view and any disabled-state message.
     */
    public void setQrCodeFailed() {
        mPtrFrame.refreshComplete();
        liner1.setVisibility(View.GONE);
        liner2.setVisibility(View.GONE);
        liner3.setVisibility(View.GONE);
        liner4.setVisibility(View.VISIBLE);
    }
}
