/*
 * Shows one voucher campaign passed in as the serializable extra EXTRA_MARKET_DATA. The action
 * part supplies the title and the HTML body. The voucher part supplies the count, value, type,
 * validity range and a QR code. The web view is configured before initData loads HTML into it, and
 * each part is filled only when it is not null.
 */
package com.bellator.order.activity.home.market;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.market.MarketListBean;
import com.bellator.order.util.QRCodeUtil;
import com.bellator.order.util.WebViewUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MarketVoucherDetail extends BaseActivity {

    @InjectView(id = R.id.tv_vounche_title2)
    TextView tv_vounche_title2;
    @InjectView(id = R.id.wv_vounche_content)
    WebView wv_vounche_content;
    @InjectView(id = R.id.market_qrcode)
    ImageView market_qrcode;
    @InjectView(id = R.id.tv_vounche_discount)
    TextView tv_vounche_discount;
    @InjectView(id = R.id.tv_vounche_name)
    TextView tv_vounche_name;
    @InjectView(id = R.id.tv_valid_time)
    TextView tv_valid_time;
    @InjectView(id = R.id.tv_start_time)
    TextView tv_start_time;
    @InjectView(id = R.id.tv_market_huo)
    TextView tv_market_huo;
    private MarketListBean.DataBean.ItemBean itemBean;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_market_voucher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData reads itemBean without checking it, so the extra must be present.
        itemBean= (MarketListBean.DataBean.ItemBean) getIntent().getSerializableExtra("EXTRA_MARKET_DATA");
        WebViewUtil.initWebView(wv_vounche_content);
        initData();
    }

    private void initData() {
        MarketListBean.DataBean.ItemBean.CVoucherBean mCVoucherBean=itemBean.getCVoucher();
        MarketListBean.DataBean.ItemBean.CActionBean mCActionBean=itemBean.getCAction();
        if(mCActionBean!=null){
            tv_vounche_title2.setText(mCActionBean.getAction_name());
            // Loads the action content as HTML in UTF-8, with no base URL and no history URL.
            wv_vounche_content.loadDataWithBaseURL(null, mCActionBean.getAction_content(), "text/html", "utf-8", null);
        }
        if(mCVoucherBean!=null){
            // Concatenation turns the count into a String so setText takes the CharSequence
            // overload.
            tv_market_huo.setText(""+mCVoucherBean.getCount());
            String discount_value=mCVoucherBean.getCoupon_discount_value();
            String cash_value=mCVoucherBean.getCoupon_cash_value();
            // A rule type equal to "discount", ignoring case, shows the discount value followed by
            // 折, so "8.5" gives "8.5折". Any other type shows 抵 followed by the cash value, so "10"
            // gives "抵10".
            tv_vounche_discount.setText(
                    "discount".equalsIgnoreCase(mCVoucherBean.getCoupon_rule_type())?(discount_value+"折"):("抵"+cash_value)
            );
            tv_vounche_name.setText(mCVoucherBean.getType());
            // This and the next view both show the same start~end range.
            tv_start_time.setText(mCVoucherBean.getStart_time()+"~"+mCVoucherBean.getEnd_time());
            tv_valid_time.setText(mCVoucherBean.getStart_time()+"~"+mCVoucherBean.getEnd_time());
            // Builds a 240 by 240 bitmap from the voucher URL through QRCodeUtil instead of
            // loading an image.
            market_qrcode.setImageBitmap(QRCodeUtil.generateBitmap(mCVoucherBean.getUrl(),240,240));
        }
    }
}
