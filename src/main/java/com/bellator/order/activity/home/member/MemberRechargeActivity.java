/*
 * Tops up a member's balance by an amount typed into a text field, paid by WeChat, Alipay or one
 * of the member's custom pay types. The amount is mirrored into total_fee on every edit and
 * validated by checkChargeMoney before any payment starts. WeChat and Alipay go through PayEvent.
 * The custom path asks MemberEvent for pay types and confirms the chosen one in an AlertView
 * before charging. pay_type and order_id are held here for the charge call and for the label that
 * setPayChargeOk passes to MemberRechargeOkActivity.
 */
package com.bellator.order.activity.home.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avast.android.dialogs.iface.IListDialogListener;
import com.avast.android.dialogs.iface.ISimpleDialogCancelListener;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.order.R;
import com.bellator.order.data.member.MemberChargeOk;
import com.bellator.order.event.barcode.PayEvent;
import com.bellator.order.event.member.MemberEvent;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 会员充值
 */
public class MemberRechargeActivity extends BaseActivity implements ISimpleDialogCancelListener, IListDialogListener {
    @InjectView(id = R.id.et_member_money)
    EditText et_member_monety;
    @InjectView(id = R.id.tv_byweixin)
    TextView tv_byweixin;
    @InjectView(id = R.id.tv_byalipay)
    TextView tv_byalipay;

    @InjectView(id = R.id.tv_member_remaining)
    TextView tv_member_remaining;

    @InjectView(id = R.id.tv_member_money)
    TextView tv_member_monety;
    @InjectView(id = R.id.tv_byothers)
    TextView tv_byothers;
    private String tag = "MemberRechargeActivity";
    private MemberEvent mMemberEvent;
    private String member_id;
    /**
     * Starts as "0", so pressing a pay button before typing fails validation.
     */
    private String total_fee = "0";
    private PayEvent mPayEvent;
    private String member_name;
    private String member_remain;
    private AlertView charge_confirm;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because it creates mMemberEvent and mPayEvent, which initData
        // uses.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        member_id = intent.getStringExtra("EXTRA_MEMBER_ID");
        member_name = intent.getStringExtra("EXTRA_MEMBER_NAME");
        member_remain = intent.getStringExtra("EXTRA_MEMBER_REMAIN");
        mPayEvent.setPlatform("client_scan_recharge");
        // Shows the name with the balance, e.g. "VIP" and "20.00" display as "VIP(￥20.00)".
        tv_member_remaining.setText(member_name + "(￥" + member_remain + ")");
        mMemberEvent.initMemberChargeId(member_id);
    }

    private void initView() {
        et_member_monety.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the raw text, which may be empty or non-numeric; checkChargeMoney checks
                // it before use.
                total_fee = s.toString();

            }
        });
        mMemberEvent = new MemberEvent(this);
        mPayEvent = new PayEvent(this);
        tv_byweixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkChargeMoney()) {
                    memberChargeByWeiXin();
                }
            }
        });

        tv_byalipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkChargeMoney()) {
                    memberChargeByAlipay();

                }
            }
        });
        tv_byothers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkChargeMoney()) {
                    memberChargeByCustom();
                }
            }
        });
    }

    private void memberChargeByCustom() {
        mMemberEvent.getMemberPayType(member_id);
    }

    /**
     * Returns false with a toast when the amount is empty, not a number, or not above zero. "",
     * "abc" (parsed as 0) and "-5" are rejected; "0.5" passes.
     */
    private boolean checkChargeMoney() {
        boolean flag = true;
        if (StringUtils.isEmpty(total_fee)) {
            ToastUtil.showToast(mContext, R.string.charge_money_empty);
            flag = false;
        } else {
            double temp;
            try {
                temp = Double.parseDouble(total_fee);
            } catch (NumberFormatException e) {
                temp = 0;
            }
            if (temp <= 0) {
                ToastUtil.showToast(mContext, R.string.charge_money_empty);
                flag = false;
            }
        }
        return flag;
    }

    private void memberChargeByWeiXin() {
        // pay_type is set before paying so getPayTypeTitle can later label the result.
        pay_type = "wxpay";
        mPayEvent.setTotal_fee(total_fee);
        mPayEvent.payWeiXin();
    }

    private void memberChargeByAlipay() {
        pay_type = "alipay";
        mPayEvent.setTotal_fee(total_fee);
        mPayEvent.payAlipay();
    }

    private String order_id;
    private String pay_type;

    /**
     * Keeps the order id for memberChargeMoney and also hands it to mPayEvent.
     */
    public void setOrderId(String order_id) {
        this.order_id = order_id;
        mPayEvent.setOrder_id(order_id);
    }


    /**
     * Passes the result and the pay-type label in a Bundle, then finishes so this form is removed
     * from the back stack.
     */
    public void setPayChargeOk(MemberChargeOk bean) {
        Bundle bd = new Bundle();
        bd.putSerializable("EXTRA_MEMBER_CHARGEOK", bean);
        bd.putString("EXTRA_MEMBER_PAYTYPE", getPayTypeTitle());//例如现金充值等
        startActivity(new Intent(mContext, MemberRechargeOkActivity.class).putExtra("EXTRA_MEMBER_CHARGEINFO", bd));
        finish();
    }

    /**
     * Maps pay_type to a display label. Any code other than the four listed, such as a custom
     * type, shows as "自定义".
     */
    private String getPayTypeTitle() {
        String pay_type_title = "";
        switch (pay_type) {
            case "wxpay"://微信支付wxpay
                pay_type_title = "微信";
                break;
            case "alipay"://支付宝支付alipay
                pay_type_title = "支付宝";
                break;
            case "cash"://现金充值cash
                pay_type_title = "现金";
                break;
            case "bank"://银行卡bank
                pay_type_title = "银行卡";
                break;
            default://自定义custom
                pay_type_title = "自定义";
                break;
        }
        return pay_type_title;
    }

    public void showMemberCharge(String alert_content, final String type, final String customId) {
        // Cancel is "取消", and "确定" is the only other button, so position 0 is the confirm press.
        charge_confirm = new AlertView("提示", alert_content, "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {


                    // The chosen type replaces pay_type before charging, so the result screen
                    // shows its label.
                    pay_type = type;

                    // Charges with the chosen type's custom id, the stored order id and the user's
                    // id.
                    mMemberEvent.memberChargeMoney(member_id, total_fee, pay_type, customId, order_id, userinfo.getId(), "", "androidapp");

                }
            }
        }).setCancelable(true);
        charge_confirm.show();


    }

    @Override
    public void onListItemSelected(CharSequence value, int which, int requestCode) {
        // Request code 1 is the custom pay-type list. The prompt uses the picked entry's name and
        // total_fee, e.g. entry "Card" and "50" give "确认用Card支付50元充值？".
        if (requestCode == 1) {

            showMemberCharge("确认用" + showTypeList.get(which).getName() + "支付" + total_fee + "元充值？", showTypeList.get(which).getType(), showTypeList.get(which).getCustom_id());
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Charges with the current pay_type and an empty custom id, unlike the confirmation path,
     * which passes the chosen type's id.
     */
    public void memberChargeMoney() {
        mMemberEvent.memberChargeMoney(member_id, total_fee, pay_type, "", order_id, userinfo.getId(), "", "androidapp");
    }
}
