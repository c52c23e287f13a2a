/*
 * Shows a dialog for editing one ordered goods line. It fills the header from the GoodsOrderInfo
 * passed to the constructor, resets the goods' remark options and shows them in a grid, and shows
 * either a weight entry panel or the normal panel depending on the goods type. The views are bound
 * in onCreate through initView, so the order info must be supplied before the dialog is first
 * shown. On confirm, the selected remarks, the trimmed remark text and, for weighed goods, the
 * parsed weight are written back into that same GoodsOrderInfo object, which is then handed to
 * onDialogListener.onDialog; the delete button only calls onDelete.
 */
package com.bellator.order.activity.home.el_men.addgoods;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.adapter.el_men.GoodsRemarksAdapter;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.GoodsRemarkInfo;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.ImageLoaderUtil;
import com.bellator.order.util.NumberValidationUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.view.CustomGridView;

import java.util.List;

import net.duohuo.dhroid.util.DhUtil;

public class EditGoodsListView extends Dialog implements View.OnClickListener {
    private CustomGridView gv_remarks;
    private RelativeLayout edit_weight_layout, edit_normal_layout;
    /**
     * Receives the edited order info or the delete request; onClick calls it directly, so it must
     * be non-null before any button is tapped.
     */
    private onDialogListener dialogListener;
    private Context context;
    private List<GoodsRemarkInfo> mGoodsRemarkInfos;
    /**
     * Remarks already chosen for this order line; passed to the adapter together with the full
     * option list so it can show the current selection.
     */
    private List<GoodsRemarkInfo> mGoodsRemarkSelected;
    private GoodsRemarksAdapter mGoodsRemarksAdapter;
    private GoodsOrderInfo mGoodsOrderInfo;

    private ImageView img_pic;
    private TextView tv_name, tv_price, categoryTV3;

    private EditText et_weight_order_num;
    private TextView tv_weight_sure, tv_weight_delete;

    private EditText edt_remark;
    private View indicator3;
    private String TAG = "EditGoodsListView";

    public EditGoodsListView(Context context, GoodsOrderInfo goodsOrderInfo, onDialogListener dialogListener) {
        super(context, R.style.dialog_style);
        this.context = context;
        this.dialogListener = dialogListener;
        this.mGoodsOrderInfo = goodsOrderInfo;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_goods);
        initView();
    }

    private void initView() {
        edit_normal_layout = (RelativeLayout) findViewById(R.id.edit_normal_layout);
        edit_weight_layout = (RelativeLayout) findViewById(R.id.edit_weight_layout);
        indicator3 = (View) findViewById(R.id.indicator3);
        img_pic = (ImageView) findViewById(R.id.img_goods_pic);
        tv_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_price = (TextView) findViewById(R.id.tv_goods_price);
        categoryTV3 = (TextView) findViewById(R.id.category_title_tv3);
        gv_remarks = (CustomGridView) findViewById(R.id.gv_remarks);
        edt_remark = (EditText) findViewById(R.id.edt_goods_remark);
        et_weight_order_num = (EditText) findViewById(R.id.et_weight_order_num);
        // Caps the weight text at four characters, so 12.5 or 9999 can be typed but 10000 cannot.
        et_weight_order_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        setCanceledOnTouchOutside(true);
        tv_weight_sure = (TextView) findViewById(R.id.tv_weight_sure);
        tv_weight_sure.setOnClickListener(this);
        tv_weight_delete = (TextView) findViewById(R.id.tv_weight_delete);
        tv_weight_delete.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        tv_name.setText(mGoodsOrderInfo.getGoodsInfo().getName());
        // Price line is the sell price, followed by a slash and the unit name only when a unit
        // bean exists; for example, price 12 with unit kg gives ￥12/kg, and with no unit it gives
        // ￥12.
        tv_price.setText("￥" + mGoodsOrderInfo.getGoodsInfo().getSell_price() + (mGoodsOrderInfo.getGoodsInfo().getmCMerchantUnitBean() == null ? "" : "/" + mGoodsOrderInfo.getGoodsInfo().getmCMerchantUnitBean().getName()));
        ImageLoaderUtil.disPlayRounded(mGoodsOrderInfo.getGoodsInfo().getUrl(), img_pic, R.drawable.dx2_pic_cp,
                DhUtil.dip2px(context, 4), null);
        edt_remark.setText(mGoodsOrderInfo.getMark());
        mGoodsRemarkInfos = mGoodsOrderInfo.getGoodsInfo().getRemarkInfo();
        mGoodsRemarkSelected = mGoodsOrderInfo.getOrderRemarkList();
        // Clears the choosed flag on every remark option object before the adapter is built, so
        // flags left on these objects by an earlier edit are reset.
        remarkStateClear();
        mGoodsRemarksAdapter = new GoodsRemarksAdapter(context, mGoodsRemarkInfos, mGoodsRemarkSelected);

        // With no remark options, the indicator, title and grid are all hidden; the else branch
        // shows the grid and indicator and leaves the title's visibility to the layout.
        if (CollectionUtils.isEmpty(mGoodsRemarkInfos)) {
            indicator3.setVisibility(View.GONE);
            categoryTV3.setVisibility(View.GONE);
            gv_remarks.setVisibility(View.GONE);
        } else {
            gv_remarks.setAdapter(mGoodsRemarksAdapter);
            gv_remarks.setVisibility(View.VISIBLE);
            indicator3.setVisibility(View.VISIBLE);
        }
        // Goods whose type is is_weight get the weight panel, prefilled with the current weight;
        // all other goods get the normal panel.
        if ("is_weight".equals(mGoodsOrderInfo.getGoodsInfo().getGoods_type())) {
            et_weight_order_num.setText("" + mGoodsOrderInfo.getWeight());
            edit_weight_layout.setVisibility(View.VISIBLE);
            edit_normal_layout.setVisibility(View.GONE);
        } else {
            edit_weight_layout.setVisibility(View.GONE);
            edit_normal_layout.setVisibility(View.VISIBLE);
        }

    }

    private void remarkStateClear() {
        for (GoodsRemarkInfo remarkInfo : mGoodsRemarkInfos) {
            remarkInfo.setChoosed(false);
        }
    }

    public onDialogListener getDialogListener() {
        return dialogListener;
    }

    public void setDialogListener(onDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                dismiss();
                // Remark selection and text are copied into the order info only on confirm, so
                // cancel leaves its remark list and mark unchanged.
                mGoodsOrderInfo.setOrderRemarkList(mGoodsRemarksAdapter.getSelectedRemarkInfos());
                mGoodsOrderInfo.setMark(edt_remark.getText().toString().trim());
                dialogListener.onDialog(mGoodsOrderInfo);
                break;
            case R.id.tv_weight_delete:
                dismiss();
                dialogListener.onDelete();
                break;
            case R.id.tv_weight_sure:
                // Saves the remarks first, then reads the weight. Empty text stores weight 0. A
                // positive integer or decimal is parsed with Double.parseDouble. Anything else
                // shows a format toast and does not call the listener.
                dismiss();
                mGoodsOrderInfo.setOrderRemarkList(mGoodsRemarksAdapter.getSelectedRemarkInfos());
                mGoodsOrderInfo.setMark(edt_remark.getText().toString().trim());
                String weight_num = et_weight_order_num.getEditableText().toString().trim();
                // For example, "2.5" leads to setWeight(2.5) and then onDialog, while "abc" only
                // shows the toast.
                if (StringUtils.isEmpty(weight_num)) {
                    mGoodsOrderInfo.setWeight(0);
                    dialogListener.onDialog(mGoodsOrderInfo);
                } else if (NumberValidationUtils.isPositiveInteger(weight_num) ||
                        NumberValidationUtils.isPositiveDecimal(weight_num)) {
                    double d_weight = Double.parseDouble(weight_num);
                    if (d_weight < 0) {
                        Toast.makeText(context, "所点菜品重量不能小于零...", Toast.LENGTH_SHORT).show();
                    } else {
                        mGoodsOrderInfo.setWeight(d_weight);
                        dialogListener.onDialog(mGoodsOrderInfo);
                    }
                } else {
                    Toast.makeText(context, "请输入正确的菜品数量格式...", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * onDialog receives the updated order info after either confirm button; onDelete is fired only
     * by the weight panel's delete button.
     */
    public interface onDialogListener {
        void onDialog(GoodsOrderInfo goodsOrderInfo);

        void onDelete();
    }


}
