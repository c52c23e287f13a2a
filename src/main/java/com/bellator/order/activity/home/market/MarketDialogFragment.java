/*
 * Shows a voucher QR code dialog for one marketing item, using a single shared instance held in a
 * static field. The caller sets the item bean on that instance, then show() displays it. build()
 * reads the bean when the dialog view is created and fills in the action name, the discount or
 * cash text, the voucher type, and a QR bitmap of the voucher URL.
 */
package com.bellator.order.activity.home.market;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.bellator.order.R;
import com.bellator.order.data.market.MarketListBean;
import com.bellator.order.util.QRCodeUtil;

public class MarketDialogFragment extends SimpleDialogFragment {
    public static String TAG = "ShowCaseFragment1";
    /**
     * Shared instance, created lazily by getInstance and never cleared here. show() always
     * displays this instance rather than the one it is called on, so setItemBean must be called on
     * this same instance.
     */
    static MarketDialogFragment mMarketDialogFragment;
    private MarketListBean.DataBean.ItemBean itemBean;

    public MarketListBean.DataBean.ItemBean getItemBean() {
        return itemBean;
    }

    public void setItemBean(MarketListBean.DataBean.ItemBean itemBean) {
        this.itemBean = itemBean;
    }

    public static MarketDialogFragment getInstance() {
        if (mMarketDialogFragment == null) {
            mMarketDialogFragment = new MarketDialogFragment();
        }
        return mMarketDialogFragment;
    }

    public void show(FragmentActivity activity) {
        getInstance().show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public int getTheme() {
        return R.style.JayneHatDialogTheme;
    }

    /**
     * This is where you will define how your dialog will look. Inflate the view in this method and set listeners for
     * it.
     */
    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_maket_qrcode, null);
        TextView tv_vounche_title = (TextView) view.findViewById(R.id.tv_vounche_title);
        TextView tv_vounche_discount = (TextView) view.findViewById(R.id.tv_vounche_discount);
        TextView tv_vounche_name = (TextView) view.findViewById(R.id.tv_vounche_name);
        ImageView iv_market_cancel = (ImageView) view.findViewById(R.id.iv_market_cancel);
        ImageView market_qrcode = (ImageView) view.findViewById(R.id.market_qrcode);
        // A null item or missing sub-beans leave the matching views with their layout defaults.
        MarketListBean.DataBean.ItemBean.CVoucherBean mCVoucherBean = itemBean != null ? itemBean.getCVoucher() : null;
        MarketListBean.DataBean.ItemBean.CActionBean mCActionBean = itemBean != null ? itemBean.getCAction() : null;
        if (mCActionBean != null) {
            tv_vounche_title.setText(mCActionBean.getAction_name());
        }
        if (mCVoucherBean != null) {
            String discount_value = mCVoucherBean.getCoupon_discount_value();
            String cash_value = mCVoucherBean.getCoupon_cash_value();
            // Rule type "discount", matched case-insensitively, shows the discount value followed
            // by 折, so 8 gives "8折"; any other type shows 抵 followed by the cash value.
            tv_vounche_discount.setText("discount".equalsIgnoreCase(mCVoucherBean.getCoupon_rule_type()) ? discount_value + "折" : "抵" + cash_value);
            tv_vounche_name.setText(mCVoucherBean.getType());
            // The voucher URL is encoded into a 240×240 bitmap.
            market_qrcode.setImageBitmap(QRCodeUtil.generateBitmap(mCVoucherBean.getUrl(), 240, 240));
        }

        iv_market_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        builder.setView(view);
        return builder;
    }
}
