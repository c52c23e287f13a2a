/*
 * Checkout screen for one seat. It loads the seat's orders, lists them with a footer that totals
 * consumption, discounts and wipe-off, and then starts whichever payment the user picks. onCreate
 * reads the SeatInfo extra, builds the footer and list, and calls refreshData. updateUI and the
 * set/show/cancel methods take server results and feed the new amount due into refreshShouldPay.
 * That method stores realPrice, which every payment handler reads through getFormatRealPrice after
 * passing checkCanPay. State shared across these callbacks includes realPrice, wipePrice, the
 * member fields, cancel_type (set before a cancel request, read when its result arrives) and
 * isNeedWipe (skips one recalculation of the preset wipe buttons).
 */
package com.bellator.order.activity.home.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.iface.IListDialogListener;
import com.google.zxing.WriterException;
import com.bellator.order.R;
import com.bellator.order.activity.fragment.CustomPayFragment;
import com.bellator.order.activity.home.barcode.CaptureActivity;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.adapter.checkout.CheckOutAdapter;
import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.checkout.CancelDiscountBean;
import com.bellator.order.data.checkout.CheckOutGoodsInfo;
import com.bellator.order.data.checkout.CheckOutOrderInfo;
import com.bellator.order.data.checkout.DiscountBean;
import com.bellator.order.data.checkout.DiscountCoupon;
import com.bellator.order.data.checkout.GoodsWeightRevised;
import com.bellator.order.data.checkout.MemberBean;
import com.bellator.order.data.checkout.MemberChargeReduce;
import com.bellator.order.data.checkout.MemberInfo;
import com.bellator.order.data.checkout.PrivilegeListBean;
import com.bellator.order.data.checkout.PrivilegePrice;
import com.bellator.order.data.checkout.WipePriceBean;
import com.bellator.order.data.globle.GlobalData;
import com.bellator.order.data.login.RolePrivilge;
import com.bellator.order.data.member.MemberChargeOk;
import com.bellator.order.data.member.MemberChargeType;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.event.checkout.CheckoutEvent;
import com.bellator.order.event.checkout.wangpos.ChByWgPosEvent;
import com.bellator.order.event.member.MemberEvent;
import com.bellator.order.handler.DialogInputHandle;
import com.bellator.order.task.CommonTask;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.MathUtil;
import com.bellator.order.util.RolePrivilegeUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.print.WposPrintUtil;
import com.bellator.order.view.dialog.SelectDialog;
import com.zbar.lib.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.DhUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONException;

/**
 * 桌位结账
 */
public class CheckOutActivity extends BaseActivity implements IListDialogListener {
    /**
     * Log tag used by LogUtil calls in this class.
     */
    public static final String TAG = "CheckOutActivity";

    //结账栏
    private RelativeLayout bottom_should_pay, relative_member, relative_coupon, relative_discount,
            relative_permission, relative_recharge, rv_give_money, rv_moling;
    /**
     * Footer views. They are only assigned in initFooter, so anything that touches them must run
     * after onCreate has inflated and bound the footer.
     */
    private TextView tv_consume_money, tv_member_money, tv_discount_coupon, tv_discount_title,
            tv_permission_title, tv_permission_discount, tv_member_name, tv_member_remain_money,
            tv_member_cardtype, tv_recharge_content, tv_shouldget_money, tv_give_money;
    /**
     * Two preset wipe-off amounts, the "other amount" entry and the displayed wipe total. Preset
     * texts are written by dealWithMoling and sent back as the wipe amount when tapped.
     */
    private TextView btn_moning_default1, btn_moning_default2, edt_moning_text, tv_moning_money;
    /**
     * Member detail panel. showMember makes it visible; a member cancel or an invalid member
     * result hides it.
     */
    private RelativeLayout lv_member_info;
    /**
     * Footer inflated from checkout_footer and appended below the order list.
     */
    private View footer;

    /**
     * One pop-up list dialog shared by the member, coupon and privilege menus. Each menu replaces
     * the adapter and item listener before showing it.
     */
    private Dialog popListDilaog;
    private ListView pop_listview;
    /**
     * Menu labels from resources. For both arrays, position 0 cancels, 1 scans and 2 types a
     * number, as handled in popMemberHandle and popDiscountHandle.
     */
    private String[] member_list, discount_list;

    /**
     * Views injected from the layout by id; where a click name is given, that method receives the
     * tap.
     */
    @InjectView(id = R.id.lv_checkout)
    ListView lv_checkout;

    @InjectView(id = R.id.tv_checkout_title)
    TextView tv_checkout_title;

    @InjectView(id = R.id.tv_checkout_empty)
    TextView tv_checkout_empty;

    @InjectView(id = R.id.order_check_money)
    TextView order_check_money;

    /**
     * Shown only when BooleanConfig.IS_WPOS is true for this device (see onCreate).
     */
    @InjectView(id = R.id.lv_bywpos, click = "onClickWpos")
    RelativeLayout lv_bywpos;

    @InjectView(id = R.id.rv_cash_pay, click = "onClickCash")
    RelativeLayout rv_cash_pay;

    @InjectView(id = R.id.rv_weixin_pay, click = "onClickWeixin")
    RelativeLayout rv_weixin_pay;

    @InjectView(id = R.id.rv_alipay_pay, click = "onClickAplipay")
    RelativeLayout rv_alipay_pay;

    @InjectView(id = R.id.rv_alipay_scan, click = "onClickAlipayScan")
    RelativeLayout rv_alipay_scan;

    @InjectView(id = R.id.rv_member_pay, click = "onClickMemberPay")
    RelativeLayout rv_member_pay;

    @InjectView(id = R.id.rv_byother, click = "onClickOther")
    RelativeLayout rv_byother;

    //修改人数
    @InjectView(id = R.id.tv_update_person, click = "onClickPerson")
    TextView tv_update_person;

    //返回
    @InjectView(id = R.id.back, click = "onClickBack")
    TextView back;

    /**
     * Sends the checkout requests: detail, discounts, wipe, online payments, member card pay and
     * weight edits.
     */
    private CheckoutEvent checkoutEvent;
    /**
     * Fetches pay or recharge types and the recharge order id for the member flows.
     */
    private MemberEvent mMemberEvent;
    /**
     * Used for the call-center message and for registering the WPOS pay order.
     */
    private CommonTask mCommonTask;
    /**
     * Created anew on each WPOS payment; checkOutByWpos relies on it having been set by
     * onClickWpos.
     */
    private ChByWgPosEvent wgPosEvent;
    /**
     * Adapter for the order list, refilled by updateUI.
     */
    private CheckOutAdapter mCheckOutAdapter;

    //对话框
    public SelectDialog weixinDialog, apayDialog;

    /**
     * Seat passed in the intent. onCreate and many handlers dereference it, so the launcher must
     * always supply it.
     */
    private SeatInfo mSeatInfo;
    /**
     * Optional call-center message id. When present it is processed once in onCreate.
     */
    private String call_center_id;
    /**
     * Id of the first order returned by the detail load. It stays empty until a successful load,
     * and checkCanPay refuses payment while it is empty.
     */
    private String mOrderId;
    /**
     * Recharge order id received in setPlatFormId and passed to memberChargeReduce when a recharge
     * type is chosen.
     */
    private String platform_id;
    /**
     * Trimmed, positive recharge amount typed in showRechargeEdit.
     */
    private String recharge_value;

    /**
     * realPrice is the unrounded amount due from the last refresh; wipePrice is the
     * server-confirmed wipe-off; account is the member balance; moling1/moling2 are the preset
     * wipe values; moling3 is the last custom wipe.
     */
    private double realPrice, wipePrice, member_money, account, moling1, moling2, moling3;
    private String member_id, member_password;
    /**
     * isNeedWipe stays true except right after the user picks a wipe amount. The next
     * refreshShouldPay then keeps the current preset buttons instead of recomputing them from the
     * reduced price, and sets the flag back to true.
     */
    private boolean open_member_password, isNeedWipe = true;
    /**
     * Which discount a cancel request targets: "member", "voucher" or "privilege". CancelDiscount
     * reads it to decide which footer row to reset.
     */
    private String cancel_type;

    /**
     * Opens checkout without a call-center message id.
     */
    public static void toCheckOutActivity(Activity context, SeatInfo seatInfo) {
        toCheckOutActivity(context, seatInfo, null);
    }

    /**
     * The extra keys here must match the ones onCreate reads back.
     */
    public static void toCheckOutActivity(Activity context, SeatInfo seatInfo, String call_center_id) {
        Intent intent = new Intent(context, CheckOutActivity.class);
        intent.putExtra("seatInfo", seatInfo);
        intent.putExtra("EXTRA_CALL_CENTER_ID", call_center_id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_checkout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because the injected views and the layout come from
        // BaseActivity.
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
        // Deserialized seat. A missing extra would fail on the title line below.
        mSeatInfo = (SeatInfo) getIntent().getSerializableExtra("seatInfo");
        call_center_id = getIntent().getStringExtra("EXTRA_CALL_CENTER_ID");
        checkoutEvent = new CheckoutEvent(this);
        mMemberEvent = new MemberEvent(this);
        mCommonTask = new CommonTask(this);

        // Title shows the seat name, e.g. "结账(A3)".
        tv_checkout_title.setText("结账(" + mSeatInfo.getSeatName() + ")");
        // The WPOS pay entry appears only on devices configured as WPOS.
        if (BooleanConfig.IS_WPOS(this)) {
            lv_bywpos.setVisibility(View.VISIBLE);
        } else {
            lv_bywpos.setVisibility(View.GONE);
        }

        // The footer is inflated and added before setAdapter, and initListDialog runs before
        // initFooter, so the footer click handlers find their dialog and views ready.
        footer = View.inflate(this, R.layout.checkout_footer, null);
        lv_checkout.addFooterView(footer);
        initListDialog();
        initFooter(footer);
        mCheckOutAdapter = new CheckOutAdapter(this);
        lv_checkout.setAdapter(mCheckOutAdapter);

        //从呼叫消息进入时处理该消息
        if (!StringUtils.isEmpty(call_center_id)) {
            // Marks the call-center message as handled with the tag "checkout_deal_callcenter"
            // before the bill loads.
            mCommonTask.dealCallCenterMessage(call_center_id, "checkout_deal_callcenter", false);
        }
        // First load of the bill; results arrive in updateUI.
        refreshData();
    }

    /**
     * 获取结账详情
     */
    public void refreshData() {
        // Requests the bill for the seat and its order id; reused after recharge and weight
        // changes to reload everything.
        checkoutEvent.getCheckOutDetail(mSeatInfo.getSeatId(), mSeatInfo.getOrderId());
    }

    /**
     * On failure, clears the list and shows the message both inline and as a toast. On success,
     * fills the list and derives the totals from the first order. A successful call is assumed to
     * carry at least one order, since element 0 is read unconditionally.
     */
    public void updateUI(boolean success, String msg, List<CheckOutOrderInfo> orderInfos) {
        if (!success) {
            tv_checkout_empty.setVisibility(View.VISIBLE);
            tv_checkout_empty.setText(msg);
            mCheckOutAdapter.setData(new ArrayList<CheckOutOrderInfo>());
            ToastUtil.showToast(this, msg);
            return;
        }
        tv_checkout_empty.setVisibility(View.GONE);
        mCheckOutAdapter.setData(orderInfos);

        CheckOutOrderInfo firstOrder = orderInfos.get(0);
        // The first order's id becomes the payment order id and is also pushed into checkoutEvent
        // for its later requests.
        mOrderId = firstOrder.getOrder_id();
        checkoutEvent.setmOrderId(mOrderId);

        // Consumption is the sum of each order's total plus its service fee, with a NaN fee
        // counted as 0, rounded to 2 places. For example, 58.5 + 5 and 30 + NaN give 93.5.
        double consume = 0;
        for (CheckOutOrderInfo orderInfo : orderInfos) {
            double service_price = orderInfo.getService_price();
            consume += orderInfo.getTotle_price() + (Double.isNaN(service_price) ? 0 : service_price);
        }
        consume = MathUtil.getBigDecimalScale(consume, 2);
        tv_consume_money.setText("￥" + consume);

        //已使用的优惠
        DiscountBean mDiscountBean = firstOrder.getDiscount();
        // When the server already applied discounts, the amount due is its realPrice and each
        // discount row shows the stored value. Otherwise the amount due is the raw consumption.
        if (mDiscountBean != null) {
            wipePrice = mDiscountBean.getWipePrice();
            checkoutEvent.setWipePrice(getFormatWipePrice());
            // A wipe-off of 0 or less is shown as "￥0"; otherwise as a negative amount rounded to
            // 2 places.
            tv_moning_money.setText(wipePrice <= 0 ? "￥0" : "-￥" + MathUtil.getBigDecimalScale(wipePrice, 2));
            showDiscountText(tv_discount_coupon, mDiscountBean.getVoucherDiscount());
            showDiscountText(tv_permission_discount, mDiscountBean.getPrivilegePrice());
            member_money = mDiscountBean.getMemberDiscount();
            showDiscountText(tv_member_money, member_money);
            refreshShouldPay(mDiscountBean.getRealPrice());
        } else {
            refreshShouldPay(consume);
        }

        MemberBean mMemberBean = firstOrder.getMember();
        // A member already attached to the order is restored, which also re-enables member pay and
        // recharge.
        if (mMemberBean != null && !StringUtils.isEmpty(mMemberBean.getId())) {
            showMember(mMemberBean.getId(), mMemberBean.getName(), mMemberBean.getLevel(), mMemberBean.getAccount(),
                    mMemberBean.isOpen_member_password(), mMemberBean.getPassword());
        }

        // The gift discount row appears only when the first order has a non-empty give_discount
        // string, which is shown as-is after "-￥".
        if (StringUtils.isEmpty(firstOrder.getGive_discount())) {
            rv_give_money.setVisibility(View.GONE);
        } else {
            rv_give_money.setVisibility(View.VISIBLE);
            tv_give_money.setText("-￥" + firstOrder.getGive_discount());
        }
    }

    /**
     * Zero or negative values show the grey "not used" text. Positive values show in orange as
     * "-￥" plus the value rounded to 2 places, e.g. 3.456 becomes "-￥3.46".
     */
    private void showDiscountText(TextView textView, double discount) {
        if (discount <= 0) {
            textView.setTextColor(getResources().getColor(R.color.no12_gray));
            textView.setText(R.string.no_use);
        } else {
            textView.setTextColor(getResources().getColor(R.color.no14_orange));
            textView.setText("-￥" + MathUtil.getBigDecimalScale(discount, 2));
        }
    }

    /**
     * Binds the footer views, hides the rows this seat checkout does not use, and wires the
     * discount, recharge and wipe-off taps.
     */
    private void initFooter(View footer) {
        Resources res = getResources();
        member_list = res.getStringArray(R.array.member_list);
        discount_list = res.getStringArray(R.array.discount_list);

        tv_consume_money = (TextView) footer.findViewById(R.id.tv_consume_money);
        bottom_should_pay = (RelativeLayout) footer.findViewById(R.id.bottom_should_pay);
        relative_member = (RelativeLayout) footer.findViewById(R.id.relative_member);
        relative_coupon = (RelativeLayout) footer.findViewById(R.id.relative_coupon);
        relative_recharge = (RelativeLayout) footer.findViewById(R.id.relative_recharge);
        rv_give_money = (RelativeLayout) footer.findViewById(R.id.rv_give_money);
        rv_moling = (RelativeLayout) footer.findViewById(R.id.rv_moling);
        relative_discount = (RelativeLayout) footer.findViewById(R.id.relative_discount);
        relative_permission = (RelativeLayout) footer.findViewById(R.id.relative_permission);
        tv_member_money = (TextView) footer.findViewById(R.id.tv_member_money);
        lv_member_info = (RelativeLayout) footer.findViewById(R.id.lv_member_info);
        tv_discount_coupon = (TextView) footer.findViewById(R.id.tv_discount_coupon);
        tv_discount_title = (TextView) footer.findViewById(R.id.tv_discount_title);
        tv_permission_title = (TextView) footer.findViewById(R.id.tv_permission_title);
        tv_permission_discount = (TextView) footer.findViewById(R.id.tv_permission_discount);
        tv_member_name = (TextView) footer.findViewById(R.id.tv_member_name);
        tv_member_remain_money = (TextView) footer.findViewById(R.id.tv_member_remain_money);
        tv_member_cardtype = (TextView) footer.findViewById(R.id.tv_member_cardtype);
        tv_recharge_content = (TextView) footer.findViewById(R.id.tv_recharge_content);
        btn_moning_default1 = (TextView) footer.findViewById(R.id.btn_moning_default1);
        btn_moning_default2 = (TextView) footer.findViewById(R.id.btn_moning_default2);
        edt_moning_text = (TextView) footer.findViewById(R.id.edt_moning_text);
        tv_moning_money = (TextView) footer.findViewById(R.id.tv_moning_money);
        tv_shouldget_money = (TextView) footer.findViewById(R.id.tv_shouldget_money);
        tv_give_money = (TextView) footer.findViewById(R.id.tv_give_money);

        // Coupons arrive with the bill, so the coupon picker row stays hidden. Member info, member
        // pay and recharge stay hidden until showMember runs.
        bottom_should_pay.setVisibility(View.GONE);
        //桌位结账的代金券随详情返回，此处不提供选择
        relative_coupon.setVisibility(View.GONE);
        footer.findViewById(R.id.rv_earnest_money).setVisibility(View.GONE);
        footer.findViewById(R.id.lv_membercharge_discount).setVisibility(View.GONE);
        footer.findViewById(R.id.rv_membercharge_discount).setVisibility(View.GONE);
        footer.findViewById(R.id.rv_membercharge_pay).setVisibility(View.GONE);
        relative_recharge.setVisibility(View.GONE);
        rv_give_money.setVisibility(View.GONE);
        lv_member_info.setVisibility(View.GONE);
        rv_member_pay.setVisibility(View.GONE);

        relative_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMemberDiscount();
            }
        });
        relative_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscountDialog();
            }
        });
        relative_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isServerPrivilige is true only the no-permission toast appears; otherwise
                // the privilege list is fetched and later shown by showPopPrivilegeList.
                if (BooleanConfig.isServerPrivilige(mContext)) {
                    ToastUtil.showToast(mContext, R.string.no_permission);
                } else {
                    checkoutEvent.getPrivilegeList();
                }
            }
        });
        relative_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRechargeEdit();
            }
        });

        //抹零
        btn_moning_default1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A preset is accepted only if checkWipePriceLimit passes. isNeedWipe is cleared
                // so the refresh after the server replies keeps these buttons, the custom field
                // resets to its prompt, and the button text itself is sent as the wipe amount.
                if (checkWipePriceLimit(mContext, btn_moning_default1.getText().toString())) {
                    isNeedWipe = false;
                    tv_moning_money.setText("-￥" + btn_moning_default1.getText());
                    edt_moning_text.setText(R.string.input_moling_num);
                    checkoutEvent.userOtherDiscount(btn_moning_default1.getText().toString());
                }
            }
        });
        btn_moning_default2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first preset, using the second preset's text.
                if (checkWipePriceLimit(mContext, btn_moning_default2.getText().toString())) {
                    isNeedWipe = false;
                    tv_moning_money.setText("-￥" + btn_moning_default2.getText());
                    edt_moning_text.setText(R.string.input_moling_num);
                    checkoutEvent.userOtherDiscount(btn_moning_default2.getText().toString());
                }
            }
        });
        edt_moning_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogWipePriceEdit();
            }
        });
    }

    /**
     * Builds the shared list dialog once; its cancel text only dismisses it.
     */
    private void initListDialog() {
        View pop_list_view = View.inflate(this, R.layout.member_pop_list, null);
        pop_listview = (ListView) pop_list_view.findViewById(R.id.pop_list);
        TextView pop_list_cancel = (TextView) pop_list_view.findViewById(R.id.pop_list_cancel);
        popListDilaog = new Dialog(this, R.style.dialog_style);
        popListDilaog.setContentView(pop_list_view);
        pop_list_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popListDilaog.dismiss();
            }
        });
    }

    public void onClickBack(View view) {
        // Leaves the screen without cancelling anything beyond what onDestroy does.
        finish();
    }

    public void onClickPerson(View view) {
        // Opens the guest-count editor for this seat.
        UpdatePersonActivity.toUpdatePersonActivity(this, mSeatInfo.getSeatId());
    }

    /**
     * Gate shared by every payment entry. It needs an order id from a successful load, and it
     * refuses a bill that has a service fee but zero goods; the goods count and fee total are
     * those kept by checkoutEvent.
     */
    private boolean checkCanPay() {
        if (StringUtils.isEmpty(mOrderId)) {
            ToastUtil.showToast(mContext, "没有可结账的订单");
            return false;
        }
        if (checkoutEvent.getGoods_size() <= 0 && checkoutEvent.getService_price_all() > 0) {
            Toast.makeText(this, "桌位有服务费但无任何菜品的，不允许结账", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void onClickCash(View view) {
        if (checkCanPay()) {
            // Cash payment gets the rounded amount due and wipe-off plus the seat and order ids.
            ChByCashActivity.toChByCashActivity(this, getFormatRealPrice(), getFormatWipePrice(),
                    mSeatInfo.getSeatId(), mOrderId);
        }
    }

    public void onClickWeixin(View view) {
        // Compares the unrounded realPrice with 0 before the general checks, so a zero bill never
        // reaches the QR payment request.
        if (realPrice == 0) {
            Toast.makeText(this, "价格为0不能支付", Toast.LENGTH_LONG).show();
        } else if (checkCanPay()) {
            checkoutEvent.payWeiXin(getFormatRealPrice());
        }
    }

    public void onClickAplipay(View view) {
        // Same zero-amount and checkCanPay gates as WeChat, then requests an Alipay QR payment.
        if (realPrice == 0) {
            Toast.makeText(this, "价格为0不能支付", Toast.LENGTH_LONG).show();
        } else if (checkCanPay()) {
            checkoutEvent.payAlipay(getFormatRealPrice());
        }
    }

    /**
     * 扫顾客支付宝付款码
     */
    public void onClickAlipayScan(View view) {
        if (realPrice == 0) {
            Toast.makeText(this, "价格为0不能支付", Toast.LENGTH_LONG).show();
        } else if (checkCanPay()) {
            Intent intent = new Intent(this, CaptureActivity.class);
            // Scanner mode 11 reads a customer payment code. onActivityResult receives it under
            // result code 17 with request code 1.
            intent.putExtra("seat_type", 11);//11 付款码
            startActivityForResult(intent, 1);
        }
    }

    public void onClickMemberPay(View view) {
        // The balance is compared with the unrounded realPrice. With a password enabled, payment
        // waits for showMemberPwdDialog; otherwise the card is charged directly with the rounded
        // amounts.
        if (!checkCanPay()) {
            return;
        }
        if (account < realPrice) {
            ToastUtil.showToast(mContext, R.string.member_remain_insufficient);
        } else if (open_member_password) {
            showMemberPwdDialog();
        } else {
            checkoutEvent.payMemberCard(mSeatInfo.getSeatId(), getFormatRealPrice(), getFormatWipePrice());
        }
    }

    public void onClickOther(View view) {
        if (!checkCanPay()) {
            return;
        }
        // Only roles holding privilege "326" may use custom payment methods.
        if (!RolePrivilegeUtil.hasPrivilege(mContext, "326")) {
            ToastUtil.showToast(mContext, R.string.no_permission);
        } else {
            //1 弹出自定义支付方式
            Config.check_event_type = 1;
            // check_event_type 1 marks this pay-type request as custom payment (setPlatFormId sets
            // 2 for recharge). An empty member id is sent when no member is attached.
            mMemberEvent.getMemberPayType(StringUtils.isEmpty(member_id) ? "" : member_id);
        }
    }

    public void onClickWpos(View view) {
        if (!checkCanPay()) {
            return;
        }
        // One millisecond timestamp serves as both the trade number registered with addPayOrder
        // and the one sent to the terminal, so the two records can be matched.
        String out_trade_no = "" + System.currentTimeMillis();
        mCommonTask.addPayOrder("add_order_wpos", "", false,
                userinfo.getMaster_key(), userinfo.getDevice_sn(), userinfo.getToken(), out_trade_no,
                userinfo.getMaster_id(), "androidapp", out_trade_no, GlobalData.getDeviceSId());
        // A fresh WPOS event carries the seat, order and rounded amounts so checkOutByWpos can
        // settle the seat afterwards.
        wgPosEvent = new ChByWgPosEvent(this);
        wgPosEvent.setSeatId(mSeatInfo.getSeatId());
        wgPosEvent.setRealPrice(getFormatRealPrice());
        wgPosEvent.setOrderId(mOrderId);
        wgPosEvent.setWipePrice(getFormatWipePrice());
        try {
            if (BooleanConfig.IS_WPOSMINI(this)) {
                // The mini terminal takes the amount in cents; Math.round avoids truncating
                // floating error, e.g. 0.29 * 100 = 28.999999999999996 becomes 29.
                wgPosEvent.payTypeByMini("1", (int) Math.round(getFormatRealPrice() * 100), out_trade_no);
            } else {
                // Other WPOS devices receive a JSON cashier request built by getCheckPosData; a
                // JSONException only prints its trace.
                wgPosEvent.requestCashier(getCheckPosData(getFormatRealPrice(), out_trade_no));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void checkOutByWpos(String status) {
        // Settles the seat through the WPOS event using the terminal's status. Call it only after
        // onClickWpos has created wgPosEvent.
        wgPosEvent.checkOutByType(UrlConfig.android_app_Order_seatCheckout, "/android_app/Order/seatCheckout", status, 1);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setChByPOS(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            return;
        }
        if (getChannelMap().containsKey(response.getTaskId()) && (UrlConfig.android_app_Order_seatCheckout + "wpos").equals(
                ((ResultInfo) getChannelMap().get(response.getTaskId())).getUrl())) {
            LogUtil.d(TAG, "setChByPOS:" + response.result);
            DialogUtil.dismissDialog();
            getChannelMap().remove(response.getTaskId());
            // On success, the open-seat screen is closed if it is still in the activity stack, the
            // client receipt is printed from the response, and this screen finishes.
            if (response.success) {
                ToastUtil.showToast(mContext, R.string.paysuccess);
                Activity openSeatActivity = ActivityTack.getInstanse()
                        .getActivityByClass(OpenSeatActivity.class);
                if (openSeatActivity != null) {
                    openSeatActivity.finish();
                }
                WposPrintUtil.handClientPrintService(mContext, response);
                finish();
            } else {
                Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showMemberPwdDialog() {
        // The entered password is MD5-hashed and compared case-insensitively with the stored hash.
        // Only what == -1 proceeds, and an empty entry only shows a toast.
        LinearLayout dialog_lv = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_pwd_edit, null);
        final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);
        TextView tv_member_pay = (TextView) dialog_lv.findViewById(R.id.tv_member_pay);
        // Shows the rounded amount that will be charged.
        tv_member_pay.setText(getFormatRealPrice() + "");
        dialog_et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        dialog_et.setHint("请输入会员卡密码");
        showDialogCustom(mContext, "会员卡密码", "", dialog_lv, new net.duohuo.dhroid.dialog.DialogCallBack() {
            @Override
            public void onClick(int what) {
                if (-1 == what) {
                    if (StringUtils.isEmpty(dialog_et.getEditableText().toString())) {
                        ToastUtil.showToast(mContext, R.string.member_pwd_empty);
                    } else {
                        String inputPwd = StringUtils.MD5(dialog_et.getEditableText().toString());
                        if (inputPwd.equalsIgnoreCase(member_password)) {
                            checkoutEvent.payMemberCard(mSeatInfo.getSeatId(), getFormatRealPrice(), getFormatWipePrice());
                        } else {
                            ToastUtil.showToast(mContext, R.string.member_pwd_error);
                        }
                    }
                }
            }
        });
    }

    public double getFormatRealPrice() {
        // Rounded amount due from MathUtil.siSheWuRu with the user settings. Displays and every
        // payment request use this value rather than raw realPrice.
        return MathUtil.siSheWuRu(userinfo, realPrice);
    }

    public double getFormatWipePrice() {
        // Wipe-off rounded to 2 places as sent with cash, card, WPOS and custom payments.
        return MathUtil.getBigDecimalScale(wipePrice, 2);
    }

    public String getSeatId() {
        // Seat id of the seat passed in the intent.
        return mSeatInfo.getSeatId();
    }

    /**
     * 应收金额
     */
    public double getMonetary() {
        // Amount due as other components read it; same as getFormatRealPrice.
        return getFormatRealPrice();
    }

    private void showDialogWipePriceEdit() {
        // Accepts only a non-empty decimal string. Values above the unrounded realPrice are
        // refused; otherwise checkWipePriceLimit decides, and the raw parsed value is both
        // displayed and sent, so 1.5 shows "-￥1.5".
        DialogUtil.showDialogInputEdit(mContext, -1, "其他", "请输入其他抹零金额", new DialogInputHandle() {
            @Override
            public void getInputString(String pc) {
                if (!StringUtils.isEmpty(pc) && CommonUtils.isNumberDecimal(pc.trim())) {
                    moling3 = Double.parseDouble(pc.trim());
                    if (moling3 > realPrice) {
                        ToastUtil.showToast(mContext, R.string.moling_beyong_privilage);
                    } else if (checkWipePriceLimit(mContext, moling3 + "")) {
                        isNeedWipe = false;
                        edt_moning_text.setText(moling3 + "");
                        tv_moning_money.setText(moling3 <= 0 ? "￥0" : "-￥" + moling3);
                        checkoutEvent.userOtherDiscount(moling3 + "");
                    }
                }
            }
        });
    }

    private void showMemberDiscount() {
        // Fills the shared dialog with the member menu; tapping an item closes the dialog before
        // acting.
        pop_listview.setAdapter(new ArrayAdapter(mContext, R.layout.pop_list_item, R.id.pop_item_text, member_list));
        pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popListDilaog.dismiss();
                popMemberHandle(position);
            }
        });
        DialogUtil.showPopDialog(this, popListDilaog);
    }

    /**
     * Position 0 cancels the member discount, 1 scans a card (mode 9, returned as result code 15)
     * and 2 asks for the card number. An empty entry is ignored; other positions do nothing.
     */
    public void popMemberHandle(int pos) {
        switch (pos) {
            case 0:
                cancel_type = "member";
                checkoutEvent.cancelDiscount(cancel_type);
                break;
            case 1:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("seat_type", 9);//9会员
                startActivityForResult(intent, 1);
                break;
            case 2:
                DialogUtil.showDialogInputEdit(mContext, 1, "会员卡", "请输入客户会员卡", new DialogInputHandle() {
                    @Override
                    public void getInputString(String pc) {
                        if (!StringUtils.isEmpty(pc)) {
                            checkoutEvent.searchMemberNum(pc);
                        }
                    }
                });
                break;
        }
    }

    private void showDiscountDialog() {
        // Fills the shared dialog with the coupon menu; the chosen position goes to
        // popDiscountHandle.
        pop_listview.setAdapter(new ArrayAdapter(this, R.layout.pop_list_item, R.id.pop_item_text, discount_list));
        pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popListDilaog.dismiss();
                popDiscountHandle(position);
            }
        });
        DialogUtil.showPopDialog(this, popListDilaog);
    }

    /**
     * Position 0 resets the title and cancels the voucher, 1 scans a coupon (mode 10, returned as
     * result code 16) and 2 takes a typed code, which is trimmed; an empty code is ignored.
     */
    public void popDiscountHandle(int pos) {
        switch (pos) {
            case 0:
                tv_discount_title.setText("优惠券");
                cancel_type = "voucher";
                checkoutEvent.cancelDiscount(cancel_type);
                break;
            case 1:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("seat_type", 10);//10优惠券
                startActivityForResult(intent, 1);
                break;
            case 2:
                DialogUtil.showDialogInputEdit(mContext, 1, "优惠券", "请输入客户优惠券", new DialogInputHandle() {
                    @Override
                    public void getInputString(String pc) {
                        if (!StringUtils.isEmpty(pc)) {
                            checkoutEvent.searchDiscountInfo(pc.trim());
                        }
                    }
                });
                break;
        }
    }

    /**
     * 扫码返回的会员卡、优惠券或付款码；现金结账页返回时刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three scanner launches use request code 1, so the result code alone says whether a
        // member card, coupon or payment code came back. Results without data are ignored.
        if (1 == requestCode && data != null) {
            if (15 == resultCode) {//会员
                checkoutEvent.searchMemberNum(data.getStringExtra("sid"));
            } else if (16 == resultCode) {//优惠券
                checkoutEvent.searchDiscountInfo(data.getStringExtra("discount").trim());
            } else if (17 == resultCode) {//付款码
                // Pays with the scanned Alipay code for the rounded amount due.
                checkoutEvent.payAlipayScan(data.getStringExtra("auth_code"), getFormatRealPrice());
            }
        }
    }

    /**
     * All three of data, discount and ret must be present. Then the member is shown and the amount
     * due comes from the returned discount. Otherwise the member rows are hidden and a data-error
     * toast appears.
     */
    public void setMemberInfo(MemberInfo mMemberInfo) {
        MemberInfo.DataBean dataBean = mMemberInfo.getData();
        DiscountBean mDiscountBean = dataBean != null ? dataBean.getDiscount() : null;
        MemberInfo.DataBean.RetBean retBean = dataBean != null ? dataBean.getRet() : null;
        if (dataBean != null && mDiscountBean != null && retBean != null) {
            showMember(retBean.getId(), retBean.getName(), retBean.getLevel(), retBean.getAccount(),
                    retBean.isOpen_member_password(), retBean.getPassword());
            member_money = mDiscountBean.getMemberDiscount();
            showDiscountText(tv_member_money, member_money);
            refreshShouldPay(mDiscountBean.getRealPrice());
        } else {
            rv_member_pay.setVisibility(View.GONE);
            lv_member_info.setVisibility(View.GONE);
            relative_recharge.setVisibility(View.GONE);
            ToastUtil.showToast(this, R.string.tip_json_error);
        }
    }

    /**
     * Stores the balance and password settings read by onClickMemberPay, and the id used for
     * recharge and pay-type requests. It also reveals the member pay and recharge rows.
     */
    private void showMember(String id, String name, String level, double account, boolean open_password, String password) {
        member_id = id;
        this.account = account;
        open_member_password = open_password;
        member_password = password;
        lv_member_info.setVisibility(View.VISIBLE);
        tv_member_name.setText(name);
        // The balance is shown unrounded in parentheses, e.g. "(￥120.5)".
        tv_member_remain_money.setText("(￥" + account + ")");
        tv_member_cardtype.setText(level);
        rv_member_pay.setVisibility(View.VISIBLE);
        relative_recharge.setVisibility(View.VISIBLE);
    }

    /**
     * The title gains the coupon rule in parentheses. The coupon row and amount due come from the
     * returned discount; a missing discount only shows a toast.
     */
    public void setDiscountCouponInfo(DiscountCoupon mDiscountCoupon) {
        DiscountCoupon.DataBean dataBean = mDiscountCoupon.getData();
        if (dataBean != null && dataBean.getDiscount() != null) {
            tv_discount_title.setText("优惠券(" + dataBean.getRule() + ")");
            showDiscountText(tv_discount_coupon, dataBean.getDiscount().getVoucherDiscount());
            refreshShouldPay(dataBean.getDiscount().getRealPrice());
        } else {
            ToastUtil.showToast(this, R.string.tip_json_error);
        }
    }

    public void setPrivilegePrice(PrivilegePrice mPrivilegePrice) {
        PrivilegePrice.DataBean dataBean = mPrivilegePrice.getData();
        if (dataBean != null && dataBean.getDiscount() != null) {
            double per_discount = dataBean.getDiscount().getPrivilegePrice();
            // A privilege price of 0 means none applies, so the title loses its selected name.
            if (per_discount == 0) {//恢复默认
                tv_permission_title.setText("权限折扣");
            }
            showDiscountText(tv_permission_discount, per_discount);
            refreshShouldPay(dataBean.getDiscount().getRealPrice());
        } else {
            ToastUtil.showToast(this, R.string.tip_json_error);
        }
    }

    /**
     * Applies a cancel result to whichever row cancel_type names. Then the amount due is refreshed
     * in all cases. Cancelling the member also clears member_id and the balance, so member pay and
     * recharge cannot run without a new member.
     */
    public void CancelDiscount(CancelDiscountBean mCancelDiscountBean) {
        CancelDiscountBean.DataBean dataBean = mCancelDiscountBean.getData();
        if (dataBean != null && dataBean.getDiscount() != null) {
            if ("member".equalsIgnoreCase(cancel_type)) {
                member_id = null;
                account = 0;
                member_money = dataBean.getDiscount().getMemberDiscount();
                showDiscountText(tv_member_money, member_money);
                lv_member_info.setVisibility(View.GONE);
                rv_member_pay.setVisibility(View.GONE);
                relative_recharge.setVisibility(View.GONE);
            } else if ("voucher".equalsIgnoreCase(cancel_type)) {
                showDiscountText(tv_discount_coupon, dataBean.getDiscount().getVoucherDiscount());
            } else if ("privilege".equalsIgnoreCase(cancel_type)) {
                tv_permission_title.setText("权限折扣");
                showDiscountText(tv_permission_discount, dataBean.getDiscount().getPrivilegePrice());
            }
            refreshShouldPay(dataBean.getDiscount().getRealPrice());
        } else {
            ToastUtil.showToast(this, R.string.tip_json_error);
        }
    }

    /**
     * Stores the wipe-off the server accepted, pushes its rounded value into checkoutEvent, and
     * recomputes the amount due.
     */
    public void wipePrcie(WipePriceBean mWipePriceBean) {
        WipePriceBean.DataBean dataBean = mWipePriceBean.getData();
        if (dataBean != null && dataBean.getDiscount() != null) {
            wipePrice = dataBean.getDiscount().getWipePrice();
            checkoutEvent.setWipePrice(getFormatWipePrice());
            refreshShouldPay(dataBean.getDiscount().getRealPrice());
        } else {
            ToastUtil.showToast(this, R.string.tip_json_error);
        }
    }

    /**
     * Both due labels show the rounded value, e.g. 93.456 might show "应收:￥93.46" depending on the
     * rounding in siSheWuRu. The preset wipe buttons are recomputed unless a wipe choice just
     * cleared isNeedWipe, and the flag is restored afterwards.
     */
    public void refreshShouldPay(double finalPrice) {
        realPrice = finalPrice;
        order_check_money.setText("应收:￥" + getFormatRealPrice());
        tv_shouldget_money.setText("￥" + getFormatRealPrice());
        if (isNeedWipe) {
            initMoLingData(finalPrice);
        }
        isNeedWipe = true;
    }

    /**
     * An amount that is a multiple of 10, such as 120.0, gets no preset wipe buttons and both
     * presets are reset to 0.
     */
    private void initMoLingData(double realPrice) {
        //整十时不提供默认抹零
        if (realPrice % 10 == 0) {
            moling1 = 0;
            moling2 = 0;
            btn_moning_default1.setVisibility(View.GONE);
            btn_moning_default2.setVisibility(View.GONE);
        } else {
            dealWithMoling(realPrice);
        }
    }

    private void dealWithMoling(double realPrice) {
        // number and decimals come from MathUtil for the same price and drive both preset amounts.
        int number = MathUtil.getNumbers(realPrice);
        double decimals = MathUtil.getDecimalsDigits(realPrice);
        // Without a fractional part, the presets work on the units digit: 87 gives val 7, so
        // moling1 = 2 (down to 85) and moling2 = 7 (down to 80). 83 gives moling1 = 0, which hides
        // the first button.
        if (decimals == 0) {//没有小数部分 按个位数计算
            double val = realPrice % 10;
            moling1 = val >= 5 ? val - 5 : 0;
            moling2 = val;
        } else {//截取小数部分
            // The digits after the point are taken from the double's string form, e.g. 23.45 gives
            // "45".
            String decimals_str = realPrice + "";
            decimals_str = decimals_str.substring(decimals_str.indexOf('.') + 1);
            // The first preset is the fractional amount. The second glues the text digits after a
            // whole part of number or number - 5; with number 8 and "45" it becomes 3.45.
            moling1 = decimals;
            if (number == 0) {
                moling2 = 0;
            } else if (number >= 5) {
                moling2 = Double.parseDouble(number - 5 + "" + "." + decimals_str);
            } else {
                moling2 = Double.parseDouble(number + "" + "." + decimals_str);
            }
        }
        // A preset of 0 is hidden, so a tap can never send a zero wipe.
        btn_moning_default1.setVisibility(moling1 == 0 ? View.GONE : View.VISIBLE);
        btn_moning_default2.setVisibility(moling2 == 0 ? View.GONE : View.VISIBLE);
        // Button texts are rounded to 2 places because the click handlers send them verbatim as
        // the wipe amount.
        btn_moning_default1.setText(MathUtil.getBigDecimalScale(moling1, 2) + "");
        btn_moning_default2.setText(MathUtil.getBigDecimalScale(moling2, 2) + "");
    }

    /**
     * 权限判断
     */
    public boolean canUsePrivilge(PrivilegeListBean.DataBean.ListBean mListBean) {
        // Real administrators may use every privilege without further checks.
        if (BooleanConfig.isRealAdmin(this)) {
            return true;
        }
        boolean canUse = false;
        // For other users, role entry "24" holds a JSON object keyed by privilege id. A privilege
        // is usable only when its key exists with the string value "1". A missing entry, missing
        // key or parse failure leaves it unusable.
        RolePrivilge.DataBean.ListBean roleBean = getRolePrivilege("24");
        if (roleBean != null && !StringUtils.isJsonNull(roleBean.getData())) {
            try {
                org.json.JSONObject joData = new org.json.JSONObject(roleBean.getData());
                Iterator<String> jIter = joData.keys();
                while (jIter.hasNext()) {
                    String key = jIter.next();
                    if (mListBean.getId().equals(key)) {
                        canUse = "1".equals(joData.getString(key));
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return canUse;
    }

    /**
     * 显示权限列表
     */
    public void showPopPrivilegeList(PrivilegeListBean mPrivilegeListBean) {
        // Missing data shows a data-error toast, and an empty list shows the "no privilege" toast;
        // in either case no dialog opens.
        PrivilegeListBean.DataBean dataBean = mPrivilegeListBean.getData();
        if (dataBean == null) {
            ToastUtil.showToast(this, R.string.tip_json_error);
            return;
        }
        List<PrivilegeListBean.DataBean.ListBean> listbeans = dataBean.getList();
        if (CollectionUtils.isEmpty(listbeans)) {
            ToastUtil.showToast(this, R.string.tip_privilige_nouse);
            return;
        }
        final List<PrivilegeListBean.DataBean.ListBean> listBeansCanUse = new ArrayList<>();
        // A nameless placeholder labelled "no privilege" is always first, so position 0 means
        // cancel and positions from 1 map to usable privileges in list order.
        PrivilegeListBean.DataBean.ListBean no_use = new PrivilegeListBean.DataBean.ListBean();
        no_use.setName(getString(R.string.no_use_privilege));
        listBeansCanUse.add(no_use);
        for (PrivilegeListBean.DataBean.ListBean mListBean : listbeans) {
            if (canUsePrivilge(mListBean)) {
                listBeansCanUse.add(mListBean);
            }
        }
        // getView writes the bean name into the row so the list shows names rather than the beans'
        // toString.
        pop_listview.setAdapter(new ArrayAdapter<PrivilegeListBean.DataBean.ListBean>(this, R.layout.pop_list_item, R.id.pop_item_text, listBeansCanUse) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView text = (TextView) v.findViewById(R.id.pop_item_text);
                text.setText(listBeansCanUse.get(position).getName());
                return v;
            }
        });
        pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popListDilaog.dismiss();
                if (position == 0) {
                    cancel_type = "privilege";
                    checkoutEvent.cancelDiscount(cancel_type);
                } else {
                    // The chosen privilege's name goes into the title before its price is
                    // requested as a one-element JSON list.
                    PrivilegeListBean.DataBean.ListBean mListBean = listBeansCanUse.get(position);
                    tv_permission_title.setText("权限折扣(" + mListBean.getName() + ")");
                    List<PrivilegeListBean.DataBean.ListBean> list = new ArrayList<>();
                    list.add(mListBean);
                    checkoutEvent.getPrivilgePrice(FastJsonUtil.toJsonString(list));
                }
            }
        });
        DialogUtil.showPopDialog(this, popListDilaog);
    }

    ////////////////////////////////////会员充值//////////////////////////////////////

    private void showRechargeEdit() {
        // Accepts only a decimal amount above 0. The amount is kept for onListItemSelected, and
        // the charge-reduce list is requested next; anything else shows the empty-amount toast.
        DialogUtil.showDialogInputEdit(mContext, -1, "会员充值", "请输入充值金额", new DialogInputHandle() {
            @Override
            public void getInputString(String pc) {
                if (!StringUtils.isEmpty(pc) && CommonUtils.isNumberDecimal(pc.trim()) && Double.parseDouble(pc.trim()) > 0) {
                    recharge_value = pc.trim();
                    checkoutEvent.getMemberChargeReduceList();
                } else {
                    ToastUtil.showToast(mContext, R.string.charge_money_empty);
                }
            }
        });
    }

    public void setMemberChargeReduce(MemberChargeReduce bean) {
        // A successful charge-reduce reply leads to requesting a recharge order id for the current
        // member; a failed one shows its message.
        if (bean.isResult()) {
            //获取充值单号
            mMemberEvent.initMemberChargeId(member_id);
        } else {
            ToastUtil.showToast(mContext, bean.getMsg());
        }
    }

    /**
     * 充值单号，取得后选择充值方式
     */
    public void setPlatFormId(String order_id) {
        // Keeps the recharge order id, then requests pay types with check_event_type 2 so the list
        // is treated as recharge methods.
        platform_id = order_id;
        //2 弹出充值方式
        Config.check_event_type = 2;
        mMemberEvent.getMemberPayType(member_id);
    }

    @Override
    public void onListItemSelected(CharSequence value, int which, int requestCode) {
        // Only request code 2 (recharge method list) is handled. The chosen type is shown with the
        // amount and sent with the member, recharge order, seat order and type ids.
        if (requestCode == 2) {
            MemberChargeType.DataBean type = showTypeList.get(which);
            tv_recharge_content.setText(type.getName() + " ￥" + recharge_value);
            checkoutEvent.memberChargeReduce(member_id, "", "", platform_id, mOrderId, recharge_value,
                    type.getType(), type.getCustom_id());
        }
    }

    public void setMemberChargeOk(MemberChargeOk bean) {
        // The message is always shown; on success the bill is reloaded so the balance and
        // discounts reflect the recharge.
        ToastUtil.showToast(mContext, bean.getMsg());
        if (bean.isResult()) {
            refreshData();
        }
    }

    /**
     * 自定义支付
     */
    public void setCustomPayDialog(List<MemberChargeType.DataBean> list) {
        // Opens the custom payment dialog with the given methods and the rounded amount due, order
        // id, seat id and wipe-off.
        new CustomPayFragment().showDialog(this, list, getFormatRealPrice(), mOrderId,
                mSeatInfo.getSeatId(), getFormatWipePrice());
    }

    ////////////////////////////////////称重商品//////////////////////////////////////

    /**
     * 修改未称重商品的重量
     */
    public void editGoodsWeight(final CheckOutGoodsInfo goodsInfo) {
        // The dialog title is the goods name. A non-empty decimal entry is sent as a one-element
        // JSON list pairing the order-goods id with the typed weight.
        DialogUtil.showDialogInputEdit(mContext, -1, goodsInfo.getGoodsInfo().getName(), "请输入重量", new DialogInputHandle() {
            @Override
            public void getInputString(String pc) {
                if (!StringUtils.isEmpty(pc) && CommonUtils.isNumberDecimal(pc.trim())) {
                    List<GoodsWeightRevised> list = new ArrayList<>();
                    GoodsWeightRevised revised = new GoodsWeightRevised();
                    revised.setId(goodsInfo.getcOrderGood().getId());
                    revised.setValue(pc.trim());
                    list.add(revised);
                    checkoutEvent.updateWeightZero(FastJsonUtil.toJsonString(list));
                }
            }
        });
    }

    public void handleUpdateCheckWeight(String result) {
        // On success, the bill reloads so totals reflect the new weight; otherwise the server
        // message is shown.
        BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
        if (bean.isResult()) {
            refreshData();
        } else {
            ToastUtil.showToast(mContext, bean.getMsg());
        }
    }

    ////////////////////////////////////扫码支付//////////////////////////////////////

    public void showWeiXinDialog(String vcode, String qr_code) {
        // The dialog opens only if the QR code was created. The cancel text also cancels the
        // pending payment, and back is blocked so that button is the only way out. Result polling
        // for vcode starts just before showing, and screen brightness is raised to 1 for scanning.
        weixinDialog = new SelectDialog(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_weixin_pay, null);
        if (showQrCode(v, qr_code)) {
            v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkoutEvent.cancelPay();
                    weixinDialog.cancel();
                }
            });
            weixinDialog.setContentView(v);
            setBackKeyDisabled(weixinDialog);
            checkoutEvent.payWeiXinResult(vcode);
            weixinDialog.show();
            CommonUtils.setBrightness(this, 1);
        }
    }

    public void dismissWeiXinDialog() {
        // Dismisses only when a dialog exists and is showing, so calling it twice is harmless.
        if (weixinDialog != null && weixinDialog.isShowing()) {
            weixinDialog.dismiss();
        }
    }

    public void showApayDialog(String vcode, String qr_code) {
        // Same flow as the WeChat dialog for Alipay, without the brightness change.
        apayDialog = new SelectDialog(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_zfb_pay, null);
        if (showQrCode(v, qr_code)) {
            v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkoutEvent.cancelPay();
                    apayDialog.cancel();
                }
            });
            apayDialog.setContentView(v);
            setBackKeyDisabled(apayDialog);
            checkoutEvent.payAlipayResult(vcode);
            apayDialog.show();
        }
    }

    public void dismissApayDialog() {
        // Dismisses the Alipay dialog only if it exists and is showing.
        if (apayDialog != null && apayDialog.isShowing()) {
            apayDialog.dismiss();
        }
    }

    /**
     * Writes the rounded amount and a 215dp QR bitmap into the dialog view. Returns false after a
     * failure toast when encoding yields no bitmap, so the caller does not open the dialog.
     */
    private boolean showQrCode(View v, String qr_code) {
        TextView tv_money = (TextView) v.findViewById(R.id.tv_weixin_monetary);
        ImageView img_ecode = (ImageView) v.findViewById(R.id.img_ecode);
        tv_money.setText(getFormatRealPrice() + "");
        Bitmap qrCodeBitmap = null;
        try {
            qrCodeBitmap = EncodingHandler.createQRCode(qr_code, DhUtil.dip2px(this, 215));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (qrCodeBitmap == null) {
            Toast.makeText(this, R.string.qrcode_create_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
        img_ecode.setImageBitmap(qrCodeBitmap);
        return true;
    }

    private void setBackKeyDisabled(Dialog dialog) {
        // Returns true for every key event, so back (and any other key) cannot close the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;//返回true 按后退键不退出
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Any pending online payment is cancelled before the activity is torn down.
        checkoutEvent.cancelPay();
        super.onDestroy();
    }
}
