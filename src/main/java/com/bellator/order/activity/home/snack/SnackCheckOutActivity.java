/*
 * Checkout screen for a snack order: it reads an OrderPutInfo from the intent, parses its goods
 * JSON into GoodsOrderInfo lines and shows the item count and the total due. Payment can go
 * through cash, WeChat, Alipay, wpos or wpos mini, member card, or a server-supplied list of
 * custom pay types. When both the windows flag and the fast-discount flag are on, a footer adds
 * member, voucher, coupon, privilege-discount and moling (wipe) controls. Each footer action is
 * sent through CommonTask with an event name, and the matching @OnEvent handler feeds the server's
 * new real price into refreshShouldPay. The field realPrice is shared state read by every payment
 * path, and the footer actions need snack_order_id, which is filled from the intent or by the
 * "snack_checkout_id" reply. Successful payments end in finishActivity, which deletes the saved
 * order and closes this screen and ElMenActivity.
 */
package com.bellator.order.activity.home.snack;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.bellator.order.R;
import com.bellator.order.activity.fragment.CustomPayFragment;
import com.bellator.order.activity.home.barcode.CaptureActivity;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.adapter.snack.SnackCheckOutAdapter;
import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.checkout.CancelDiscountBean;
import com.bellator.order.data.checkout.CouponBean;
import com.bellator.order.data.checkout.CouponUse;
import com.bellator.order.data.checkout.DiscountBean;
import com.bellator.order.data.checkout.DiscountCoupon;
import com.bellator.order.data.checkout.MemberBean;
import com.bellator.order.data.checkout.MemberInfo;
import com.bellator.order.data.checkout.PrivilegeListBean;
import com.bellator.order.data.checkout.PrivilegePrice;
import com.bellator.order.data.checkout.UseCouponBean;
import com.bellator.order.data.checkout.WipePriceBean;
import com.bellator.order.data.globle.GlobalData;
import com.bellator.order.data.goods.Goods;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.GoodsRemarkInfo;
import com.bellator.order.data.login.RolePrivilge;
import com.bellator.order.data.member.MemberChargeType;
import com.bellator.order.data.snack.OrderIdBean;
import com.bellator.order.data.snack.OrderPutInfo;
import com.bellator.order.event.checkout.wangpos.ChByWgPosEvent;
import com.bellator.order.event.snack.SnackCheckOutEvent;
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
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.dialog.DialogCallBack;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.DhUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several members used here are inherited rather than declared in this class: mContext, userinfo,
 * mLayoutInflater, showDialogCustom, getRolePrivilege, getChannelMap, checkWipePriceLimit and
 * getCheckPosData.
 */
public class SnackCheckOutActivity extends BaseActivity {
    public static final String TAG = "SnackCheckOutActivity";

    //侧滑计算栏相关
    private RelativeLayout bottom_should_pay, relative_member, relative_coupon, relative_discount,
            relative_permission, relative_recharge, rv_give_money, rv_moling;
    private TextView dv_shouldpay_price, dv_byothers, dv_byweixin, dv_byalipay, dv_price, dv_discount;
    private SnackCheckOutAdapter mSnackCheckOutAdapter;
    /**
     * Amount currently due. It starts as the rounded goods total from getOrderTotalPrice, and
     * refreshShouldPay then replaces it with the real price returned by the server after each
     * discount change. It is read by every payment path and by the member-card balance check.
     */
    private double realPrice;
    /**
     * Cache of the first non-empty coupon list from the server. refreshCouponData writes the used
     * count of each coupon back into it by list index, and showCouponList reuses it instead of
     * fetching again.
     */
    private List<CouponBean.DataBean> mCouponBeans;

    private String call_center_id;
    private String custom_id;
    private String member_id, member_password;
    /**
     * Loaded from string-array resources in initFooter. The order of their items decides which
     * branch of popMemberHandle or popDiscountHandle a tap reaches.
     */
    private String[] member_list, discount_list;

    /**
     * account is the member card balance and member_money the member discount, both from the
     * member lookup. wipePrice is the wipe amount confirmed by the server. moling1 and moling2 are
     * the two suggested wipe amounts shown on the preset buttons, and moling3 is the last amount
     * typed in by hand.
     */
    private double account, member_money, wipePrice, moling1, moling2, moling3;

    /**
     * When isNeedWipe is false, the next refreshShouldPay keeps the current preset wipe buttons
     * instead of recomputing them, and then sets the flag back to true. The preset buttons clear
     * it so that choosing a preset does not replace the presets with ones based on the reduced
     * price.
     */
    private boolean open_member_password, isNeedWipe = true;

    /**
     * popListDilaog is one dialog shared by the member, voucher and privilege pickers. Each picker
     * swaps in its own adapter and item listener on pop_listview before showing it.
     */
    private Dialog popListDilaog, popMemberCharge, popGridDilaog;
    private ListView pop_listview;

    private TextView tv_consume_money;

    private RelativeLayout rv_membercharge_pay;
    private RelativeLayout rv_earnest_money;
    private LinearLayout lv_membercharge_discount;
    private TextView tv_membercharge_discount;
    private TextView tv_membercharge_price;
    private TextView btn_moning_default1, btn_moning_default2, edt_moning_text, tv_moning_money, tv_shouldget_money;
    private TextView tv_give_money, tv_coupon_content;
    private RelativeLayout lv_member_info, rv_membercharge_discount;
    private View footer;

    private TextView tv_discount_title, tv_permission_title, tv_permission_discount;
    private TextView tv_member_name, tv_member_remain_money, tv_member_cardtype, tv_member_money, tv_discount_coupon, tv_recharge_content;

    private String cancel_type;

    private CommonTask mCommonTask;
    /**
     * Created anew by payWpos and payWposMini. checkOutByWpos dereferences it, so one of those two
     * methods must run first.
     */
    private ChByWgPosEvent wgPosEvent;

    @InjectView(id = R.id.check_goods_list)
    ListView check_goods_list;

    @InjectView(id = R.id.goods_list_num)
    TextView goods_list_num;

    @InjectView(id = R.id.order_check_money)
    TextView order_check_money;

    @InjectView(id = R.id.order_put_name)
    TextView order_put_name;

    @InjectView(id = R.id.rv_byother)
    RelativeLayout rv_byother;

    @InjectView(id = R.id.checkout_layout)
    LinearLayout checkout_layout;

    @InjectView(id = R.id.lv_bywpos)
    RelativeLayout lv_bywpos;

    @InjectView(id = R.id.rv_cash_pay)
    RelativeLayout rv_cash_pay;

    @InjectView(id = R.id.rv_member_pay)
    RelativeLayout rv_member_pay;

    //返回
    @InjectView(id = R.id.back, click = "onClickBack")
    TextView back;

    @Inject
    DhDB db;
    private SnackCheckOutEvent checkoutEvent;
    //对话框
    public SelectDialog weixinDialog, apayDialog;

    /**
     * Order lines parsed from the goods JSON carried by mOrderPutInfo. They are shown by the list
     * adapter and sent back as JSON by getGoodsJson and submitSnackOrder.
     */
    private List<GoodsOrderInfo> mGoodsOrderInfos;

    private String platform_id, plan_id, activity_id;

    /**
     * Server order id. It comes from mOrderPutInfo when the order already has one, otherwise from
     * handleCheckoutId. While it is empty, the WeChat, Alipay and wpos buttons submit the order
     * first, and the member and other-pay rows refuse with order_error.
     */
    private String snack_order_id;
    private OrderPutInfo mOrderPutInfo;
    private String pay_type, value, vcode;
    private MemberInfo mMemberInfo;
    private MemberBean mMemberBean;
    /**
     * Read from the "is_order" extra, defaulting to false when the extra is absent.
     */
    private boolean isOrder;


    /**
     * Sums getNum over all order lines, returning 0 for a null or empty list. For example, lines
     * with counts 2 and 3 give 5, which onCreate shows as the item count.
     */
    private int getChoosedGoodsNum(List<GoodsOrderInfo> mGoodsOrderInfos) {
        int num = 0;
        if (!CollectionUtils.isEmpty(mGoodsOrderInfos)) {
            for (GoodsOrderInfo orderGood : mGoodsOrderInfos) {
                num += orderGood.getNum();
            }
        }
        return num;
    }

    /**
     * Starts this screen with request code 27, so the caller's onActivityResult can recognise the
     * return. OrderPutInfo travels as a Serializable extra, matching getSerializableExtra in
     * onCreate.
     */
    public static void toCheckOutActivity(Activity context, OrderPutInfo mOrderPutInfo, boolean isOrder) {
        Intent intent = new Intent(context, SnackCheckOutActivity.class);
        intent.putExtra("order_put_info", mOrderPutInfo);
        intent.putExtra("is_order", isOrder);
        context.startActivityForResult(intent, 27);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.snack_checkout;
    }

    public void onClickBack(View view) {
        finish();
    }

    /**
     * Opens the cash screen only when the role holds privilege "324". The global
     * Config.snack_pay_type is set to "cash" before the screen is started.
     */
    public void onClickCash(View view) {
        if (RolePrivilegeUtil.hasPrivilege(mContext, "324")) {
            Config.snack_pay_type = "cash";
            SnackChByCashActivity.toChByCashActivity(this, mOrderPutInfo);
        } else {
            ToastUtil.showToast(mContext, R.string.no_permission);
        }
    }

    /**
     * The guards are checked in order: a zero amount, then a seat with a service fee but no goods,
     * then privilege "325". After them, an order with no server id is submitted first through
     * checkoutEvent, and payWeiXin is called directly only when the id already exists.
     */
    public void onClickWeixin(View view) {
        // This is an exact comparison against 0. realPrice can reach 0 when refreshShouldPay
        // applies a server price after discounts, not only from an empty order.
        if (realPrice == 0) {
            Toast.makeText(this, "价格为0不能支付", Toast.LENGTH_LONG).show();
        } else if (checkoutEvent.getGoods_size() <= 0 && checkoutEvent.getService_price_all() > 0) {
            Toast.makeText(this, "桌位有服务费但无任何菜品的，不允许结账", Toast.LENGTH_SHORT).show();
        } else {
            if (!RolePrivilegeUtil.hasPrivilege(mContext, "325")) {
                ToastUtil.showToast(mContext, R.string.no_permission);
            } else {
                Config.snack_pay_type = "weixin";
                if (StringUtils.isEmpty(snack_order_id)) {
                    checkoutEvent.submitSnackOrder(mGoodsOrderInfos, mOrderPutInfo.getOrder_mark(),
                            mOrderPutInfo.getSnack_seat_id(), mOrderPutInfo.getSnack_serial());
                } else {
                    payWeiXin(snack_order_id);
                }
            }
        }
    }

    /**
     * Same guard sequence and submit-or-pay choice as onClickWeixin, but it tags the pay type
     * "aplipay" and calls payAlipay.
     */
    public void onClickAplipay(View view) {
        if (realPrice == 0) {
            Toast.makeText(this, "价格为0不能支付", Toast.LENGTH_LONG).show();
        } else if (checkoutEvent.getGoods_size() <= 0 && checkoutEvent.getService_price_all() > 0) {
            Toast.makeText(this, "桌位有服务费但无任何菜品的，不允许结账", Toast.LENGTH_SHORT).show();
        } else {
            if (!RolePrivilegeUtil.hasPrivilege(mContext, "325")) {
                ToastUtil.showToast(mContext, R.string.no_permission);
            } else {
                Config.snack_pay_type = "aplipay";
                if (StringUtils.isEmpty(snack_order_id)) {
                    checkoutEvent.submitSnackOrder(mGoodsOrderInfos, mOrderPutInfo.getOrder_mark(),
                            mOrderPutInfo.getSnack_seat_id(), mOrderPutInfo.getSnack_serial());
                } else {
                    payAlipay(snack_order_id);
                }
            }
        }

    }

    /**
     * Only the service-fee guard applies before the wpos flow starts. The pay type and the later
     * payment call both depend on whether the wpos mini flag is set.
     */
    public void onClickWpos(View view) {
        if (checkoutEvent.getGoods_size() <= 0 && checkoutEvent.getService_price_all() > 0) {
            Toast.makeText(this, "桌位有服务费但无任何菜品的，不允许结账", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // BooleanConfig.IS_WPOSMINI can throw JSONException. In that case the exception is
                // only printed and Config.snack_pay_type keeps whatever value it held before.
                if (BooleanConfig.IS_WPOSMINI(this)) {
                    Config.snack_pay_type = "wpos_mini";
                } else {
                    Config.snack_pay_type = "wpos";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (StringUtils.isEmpty(snack_order_id)) {
                checkoutEvent.submitSnackOrder(mGoodsOrderInfos, mOrderPutInfo.getOrder_mark(),
                        mOrderPutInfo.getSnack_seat_id(), mOrderPutInfo.getSnack_serial());
            } else {
                // The mini flag is read a second time to choose the payment call. If it throws
                // here, the exception is printed and no payment is started for this click.
                try {
                    if (BooleanConfig.IS_WPOSMINI(this)) {
                        payWposMini(snack_order_id);
                    } else {
                        payWpos(snack_order_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
        Intent intent = getIntent();
        checkoutEvent = new SnackCheckOutEvent(this);
        mCommonTask = new CommonTask(this);
        // The extra must be present, because every later line dereferences mOrderPutInfo. The pay
        // methods write the order id back into this object and save it, so a saved order carries
        // its id here.
        mOrderPutInfo = (OrderPutInfo) intent.getSerializableExtra("order_put_info");
        snack_order_id = mOrderPutInfo.getSnack_order_id();
        isOrder = intent.getBooleanExtra("is_order", false);
        String goods_json = mOrderPutInfo.getGoods_list_json();
        mGoodsOrderInfos = FastJsonUtil.list(goods_json, GoodsOrderInfo.class);
        goods_list_num.setText(getChoosedGoodsNum(mGoodsOrderInfos) + "");

        // The header label depends on the order type: a number label for marked orders, a seat
        // label for seat orders, and no text for any other type.
        if ("order_type_mark".equals(mOrderPutInfo.getType())) {
            order_put_name.setText("牌号" + mOrderPutInfo.getName());
        } else if ("order_type_seat".equals(mOrderPutInfo.getType())) {
            order_put_name.setText("座号" + mOrderPutInfo.getName());
        }

        // The wpos payment row is visible only when the wpos flag is configured.
        if (BooleanConfig.IS_WPOS(this)) {
            lv_bywpos.setVisibility(View.VISIBLE);
        } else {
            lv_bywpos.setVisibility(View.GONE);
        }

        // realPrice is the rounded total of all goods at this point. Discounts only change it
        // later, through refreshShouldPay.
        realPrice = getOrderTotalPrice();
        //支持快餐优惠时初始化结账栏
        if (BooleanConfig.isWindows(mContext) && BooleanConfig.isFastSupportDiscount(this)) {
            footer = View.inflate(this, R.layout.checkout_footer, null);
            check_goods_list.addFooterView(footer);
            // The shared picker dialog is built here so the footer's member, voucher and privilege
            // rows have it ready when tapped.
            initListDialog();
            initFooter(footer);
            // Asks the server for an order id for the current goods. The reply arrives at
            // handleCheckoutId; until then snack_order_id may still be empty.
            initCheckOrderId(getGoodsJson(), mOrderPutInfo.getSnack_serial(),
                    mOrderPutInfo.getSnack_seat_id(), mOrderPutInfo.getOrder_mark());
            // In footer mode the cash row is hidden and the other-pay row is shown in its place.
            rv_cash_pay.setVisibility(View.GONE);
            rv_byother.setVisibility(View.VISIBLE);
            // Fills the two preset wipe buttons from the starting total.
            initMoLingData(realPrice);
        }

        // The total shown here is the same value refreshShouldPay later overwrites with the
        // discounted amount.
        order_check_money.setText("应收:￥" + realPrice);
        mSnackCheckOutAdapter = new SnackCheckOutAdapter(this, mGoodsOrderInfos);
        check_goods_list.setAdapter(mSnackCheckOutAdapter);

    }

    /**
     * Forwards to CommonTask with the reply tagged "snack_checkout_id". Note that the task
     * receives order_mark ahead of snack_seat_id.
     */
    private void initCheckOrderId(String goods_json, String snack_serial, String snack_seat_id, String order_mark) {
        mCommonTask.getSnackCheckoutOrderId(goods_json, snack_serial,
                order_mark, snack_seat_id, "snack_checkout_id", true);
    }


    /**
     * Builds one Goods entry per order line, each marked as an "ADD" action with id 0, is_give 0
     * and the current staff and operator ids, and returns them as a JSON array string. An empty or
     * null line list yields "".
     */
    public String getGoodsJson() {
        String goods_json = "";
        if (CollectionUtils.isEmpty(mGoodsOrderInfos)) {
            goods_json = "";
        } else {
            List<Goods> goods = new ArrayList<>();
            for (int i = 0; i < mGoodsOrderInfos.size(); i++) {
                Goods mGoods = new Goods();
                mGoods.setOperate_from("androidapp");
                mGoods.setOperate_staff_id(userinfo.getId());
                mGoods.setOperate_user_id(userinfo.getOperate_user_id());
                mGoods.setId(0);
                mGoods.setSeatId(mOrderPutInfo.getSnack_seat_id());
                mGoods.setAction("ADD");
                // The set-meal detail for the line is built by checkoutEvent from the whole order
                // line.
                mGoods.setDetail_goods(checkoutEvent.getSetMealInfo(mGoodsOrderInfos.get(i)));
                mGoods.setGoods_id(mGoodsOrderInfos.get(i).getGoodsInfo().getId());
                mGoods.setNumber(mGoodsOrderInfos.get(i).getNum());
                mGoods.setGoods_type(mGoodsOrderInfos.get(i).getGoodsInfo().getGoods_type());
                //称重商品
                if ("is_weight".equals(mGoodsOrderInfos.get(i).getGoodsInfo().getGoods_type())) {
                    mGoods.setWeight(mGoodsOrderInfos.get(i).getWeight() + "");
                } else {
                    mGoods.setWeight("0");
                }
                mGoods.setIs_give(0);
                // Goods with attributes take their kinds id and price from the chosen attribute.
                // Goods without attributes send kinds id "0" and the goods sell price.
                if (mGoodsOrderInfos.get(i).getGoodsInfo().isIs_attr1()) {
                    mGoods.setKinds_id(mGoodsOrderInfos.get(i).getAttrInfo().getId());
                    mGoods.setPrice(mGoodsOrderInfos.get(i).getAttrInfo().getPrice());
                } else {
                    mGoods.setKinds_id("0");
                    mGoods.setPrice(mGoodsOrderInfos.get(i).getGoodsInfo().getSell_price());
                }


                String subRemark = "";
                // getOrderRemarkList must not be null, or this for-each throws. Each remark name
                // is followed by a comma, and the trailing comma is cut off below.
                for (GoodsRemarkInfo mGoodsRemarkInfo : mGoodsOrderInfos.get(i).getOrderRemarkList()) {
                    subRemark += mGoodsRemarkInfo.getName() + ",";
                }
                if (!TextUtils.isEmpty(subRemark)) {
                    subRemark = subRemark.substring(0, subRemark.length() - 1);
                }
                // The remark tags and the free-text mark are merged. Remarks "less salt" and "no
                // onion" with mark "hot" give "less salt,no onion,hot". With no remark tags, the
                // mark alone is sent, and with no mark only the joined tags are sent.
                if (StringUtils.isEmpty(subRemark)) {
                    mGoods.setRemark(mGoodsOrderInfos.get(i).getMark());
                } else
                    mGoods.setRemark(subRemark + (StringUtils.isEmpty(mGoodsOrderInfos.get(i).getMark()) ? "" :
                            ("," + mGoodsOrderInfos.get(i).getMark())));
                goods.add(mGoods);
            }

            goods_json = FastJsonUtil.toJsonString(goods);
        }
        return goods_json;
    }

    /**
     * Looks up the footer views, shows the starting total in both the consume and should-get
     * fields, and wires each footer row to its picker or request.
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
        lv_membercharge_discount = (LinearLayout) footer.findViewById(R.id.lv_membercharge_discount);
        rv_membercharge_discount = (RelativeLayout) footer.findViewById(R.id.rv_membercharge_discount);
        rv_membercharge_pay = (RelativeLayout) footer.findViewById(R.id.rv_membercharge_pay);
        tv_discount_coupon = (TextView) footer.findViewById(R.id.tv_discount_coupon);
        tv_discount_title = (TextView) footer.findViewById(R.id.tv_discount_title);
        tv_permission_title = (TextView) footer.findViewById(R.id.tv_permission_title);
        tv_permission_discount = (TextView) footer.findViewById(R.id.tv_permission_discount);
        tv_member_name = (TextView) footer.findViewById(R.id.tv_member_name);
        tv_member_remain_money = (TextView) footer.findViewById(R.id.tv_member_remain_money);
        tv_member_cardtype = (TextView) footer.findViewById(R.id.tv_member_cardtype);
        tv_recharge_content = (TextView) footer.findViewById(R.id.tv_recharge_content);
        tv_membercharge_discount = (TextView) footer.findViewById(R.id.tv_membercharge_discount);
        tv_membercharge_price = (TextView) footer.findViewById(R.id.tv_membercharge_price);
        btn_moning_default1 = (TextView) footer.findViewById(R.id.btn_moning_default1);
        btn_moning_default2 = (TextView) footer.findViewById(R.id.btn_moning_default2);
        edt_moning_text = (TextView) footer.findViewById(R.id.edt_moning_text);
        tv_moning_money = (TextView) footer.findViewById(R.id.tv_moning_money);
        tv_shouldget_money = (TextView) footer.findViewById(R.id.tv_shouldget_money);
        rv_earnest_money = (RelativeLayout) footer.findViewById(R.id.rv_earnest_money);
        tv_coupon_content = (TextView) footer.findViewById(R.id.tv_coupon_content);
        tv_give_money = (TextView) footer.findViewById(R.id.tv_give_money);

        tv_consume_money.setText("￥" + realPrice);
        tv_shouldget_money.setText("￥" + realPrice);
        // The separate bottom should-pay bar is hidden, because the amount due is shown in the
        // footer and in order_check_money.
        bottom_should_pay.setVisibility(View.GONE);

        relative_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMemberDiscount();
            }
        });
        relative_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponList();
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
                // When the server-privilege flag is set, the row only shows no_permission.
                // Otherwise it fetches the privilege list, which handlePriviligeList then shows.
                if (BooleanConfig.isServerPrivilige(mContext)) {
                    ToastUtil.showToast(mContext, R.string.no_permission);
                } else {
                    showPrivligeListDialog();
                }
            }
        });


        //初始化抹零操作
        btn_moning_default1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preset goes through checkWipePriceLimit first. On success it clears
                // isNeedWipe so that the refresh after the server reply keeps these presets,
                // resets the custom field label, and sends the button's own text as the wipe
                // amount.
                if (checkWipePriceLimit(mContext, btn_moning_default1.getText().toString())) {//控制抹零权限范围
                    isNeedWipe = false;
                    tv_moning_money.setText("-￥" + btn_moning_default1.getText());
                    edt_moning_text.setText(R.string.input_moling_num);
                    mCommonTask.snackMoLingDiscount(btn_moning_default1.getText().toString(), snack_order_id, "snack_wipe_price", true);
                }
            }
        });
        // Same flow as the first preset, using the second button's amount.
        btn_moning_default2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkWipePriceLimit(mContext, btn_moning_default2.getText().toString())) {
                    isNeedWipe = false;
                    tv_moning_money.setText("-￥" + btn_moning_default2.getText());
                    edt_moning_text.setText(R.string.input_moling_num);
                    mCommonTask.snackMoLingDiscount(btn_moning_default2.getText().toString(), snack_order_id, "snack_wipe_price", true);
                }
            }
        });
        // Opens the free-entry dialog. That path leaves isNeedWipe set, so the reply will
        // recompute the presets from the new price.
        edt_moning_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogWipePriceEdit();
            }
        });

        // Member payment needs a server order id first. With one, it checks the card balance and
        // the password setting before paying.
        rv_member_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(snack_order_id)) {
                    ToastUtil.showToast(mContext, R.string.order_error);
                } else {
                    checkMemberCardRemain();
                }
            }
        });

        // Other payment types need an order id and privilege "326". The server's list of pay items
        // is then shown by handleCustomPayTypeList.
        rv_byother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(snack_order_id)) {
                    ToastUtil.showToast(mContext, R.string.order_error);
                } else if (!RolePrivilegeUtil.hasPrivilege(mContext, "326")) {
                    ToastUtil.showToast(mContext, R.string.no_permission);
                } else {
                    //获取其他支付方式列表
                    mCommonTask.getSnackCustomPayItems("snack_custom_payitems", true);
                }
            }
        });


    }

    /**
     * Password dialog for member payment, showing the current amount due. It acts only when the
     * callback's what value is -1. The typed text is hashed with StringUtils.MD5 and compared
     * case-insensitively with member_password from the member lookup; a match sends the card
     * payment with the rounded real price and wipe price.
     */
    private void showMemberPwdDialog(String title, String hint) {

        LinearLayout dialog_lv = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_pwd_edit, null);

        final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);
        TextView tv_member_pay = (TextView) dialog_lv.findViewById(R.id.tv_member_pay);
        tv_member_pay.setText(realPrice + "");

        dialog_et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        dialog_et.setHint(hint);

        showDialogCustom(mContext, title, "", dialog_lv, new DialogCallBack() {
            @Override
            public void onClick(int what) {
                if (-1 == what) {

                    if (StringUtils.isEmpty(dialog_et.getEditableText().toString())) {
                        ToastUtil.showToast(mContext, R.string.member_pwd_empty);
                    } else {
                        String inputPwd = StringUtils.MD5(dialog_et.getEditableText().toString());
                        if (inputPwd.equalsIgnoreCase(member_password)) {
                            mCommonTask.snackPayMemberCard(snack_order_id, getFormatRealPrice() + "",
                                    getFormatWipePrice() + "", "snack_pay_membercard", true);
                        } else {
                            ToastUtil.showToast(mContext, R.string.member_pwd_error);
                        }
                    }
                }
            }
        });

    }

    /**
     * 会员卡密码输入框
     */
    private void showMemberPwdDialog() {
        // Alternative password prompt built with DialogUtil. An empty entry does nothing, a
        // matching hash sends the member-card payment, and a mismatch shows member_pwd_error.
        DialogUtil.showDialogInputEdit((BaseActivity) mContext, 1, "会员卡密码", "请输入会员卡密码", new DialogInputHandle() {
            @Override
            public void getInputString(String pc) {
                if (!StringUtils.isEmpty(pc)) {
                    String inputPwd = StringUtils.MD5(pc);
                    if (inputPwd.equalsIgnoreCase(member_password)) {
                        mCommonTask.snackPayMemberCard(snack_order_id, getFormatRealPrice() + "",
                                getFormatWipePrice() + "", "snack_pay_membercard", true);
                    } else {
                        ToastUtil.showToast(mContext, R.string.member_pwd_error);
                    }
                }

            }
        });
    }

    /**
     * Compares the card balance with the unrounded realPrice, so a balance of 50 against 58.5 due
     * shows member_remain_insufficient. Cards with a password go through the password dialog, and
     * others are charged at once.
     */
    private void checkMemberCardRemain() {
        if (account < realPrice) {
            ToastUtil.showToast(mContext, R.string.member_remain_insufficient);
        } else {
            if (open_member_password) {
                showMemberPwdDialog("会员卡密码", "请输入会员卡密码");
            } else
                mCommonTask.snackPayMemberCard(snack_order_id, getFormatRealPrice() + "",
                        getFormatWipePrice() + "", "snack_pay_membercard", true);
        }
    }

    /**
     * Amount actually sent to the server: realPrice passed through MathUtil.siSheWuRu with the
     * user's settings.
     */
    public double getFormatRealPrice() {
        return MathUtil.siSheWuRu(userinfo, realPrice);
    }

    /**
     * Wipe amount sent to the server and to checkoutEvent, reduced to two decimal places.
     */
    public double getFormatWipePrice() {
        return MathUtil.getBigDecimalScale(wipePrice, 2);
    }

    private void showDialogWipePriceEdit() {
        // Handles the typed wipe amount. Unparsable text shows an error and stops there. An amount
        // above realPrice is rejected, so 40 against 36.5 due is refused. Anything else must also
        // pass checkWipePriceLimit before it is shown and sent. moling3 keeps the parsed value
        // even when the amount is rejected.
        DialogUtil.showDialogInputEdit((BaseActivity) mContext, -1, "其他", "请输入其他抹零金额", new DialogInputHandle() {
            @Override
            public void getInputString(String pc) {
                if (!StringUtils.isEmpty(pc)) {
                    try {
                        moling3 = Double.parseDouble(pc);
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast(mContext, "金额有误");
                        return;
                    }
                    if (moling3 > realPrice) {
                        ToastUtil.showToast(mContext, R.string.moling_beyong_privilage);
                    } else {
                        if (checkWipePriceLimit(mContext, moling3 + "")) {
                            edt_moning_text.setText(moling3 + "");
                            // An amount of zero or less is displayed as "￥0" instead of a negative
                            // discount.
                            tv_moning_money.setText(moling3 <= 0 ? "￥0" : "-￥" + moling3);
                            mCommonTask.snackMoLingDiscount(moling3 + "", snack_order_id, "snack_wipe_price", true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the single reusable picker dialog. Its cancel button only dismisses it; the list
     * contents are set by each caller.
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

    /**
     * Only requests the list. The dialog itself is built in showPopPrivilegeList when the
     * "snack_privilige_list" reply arrives.
     */
    private void showPrivligeListDialog() {
        mCommonTask.getSnackPrivilgeList(snack_order_id, "snack_privilige_list", true);
    }


    /**
     * The positions of discount_list map to popDiscountHandle: 0 cancels the voucher, 1 scans a
     * code, 2 types a code.
     */
    private void showDiscountDialog() {
        pop_listview.setAdapter(new ArrayAdapter(this, R.layout.pop_list_item, R.id.pop_item_text, discount_list));
        pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG, "pos:" + position);
                popListDilaog.dismiss();
                popDiscountHandle(position);
            }
        });
        DialogUtil.showPopDialog(this, popListDilaog);
    }

    /**
     * Case 0 resets the voucher row first, then asks the server to cancel; the new price comes
     * back through handleCancelDiscount. Positions outside 0 to 2 do nothing.
     */
    public void popDiscountHandle(int pos) {
        switch (pos) {
            case 0:
                tv_discount_title.setText("优惠券");
                tv_discount_coupon.setTextColor(getResources().getColor(R.color.no12_gray));
                tv_discount_coupon.setText(R.string.no_use);
                cancel_type = "voucher";
                cancelDiscount(cancel_type);
                break;
            case 1:
                scanDiscountInfo();
                break;
            case 2:
                showDialogDiscountEdit();
                break;
        }

    }

    /**
     * A non-empty code is looked up on the server, and the reply goes to handleDiscountUse.
     */
    private void showDialogDiscountEdit() {
        DialogUtil.showDialogInputEdit((BaseActivity) mContext, 1, "优惠券", "请输入客户优惠券", new DialogInputHandle() {
            @Override
            public void getInputString(String pc) {
                if (!StringUtils.isEmpty(pc)) {
                    searchDiscountInfo(pc);
                }
            }
        });
    }

    /**
     * 扫码获取优惠券信息
     */
    private void scanDiscountInfo() {
        // Uses request code 1, the same code as the member scan. onActivityResult tells the two
        // apart by result code.
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("seat_type", 10);//10优惠券
        startActivityForResult(intent, 1);
    }

    /**
     * The positions of member_list map to popMemberHandle: 0 cancels the member, 1 scans a card, 2
     * types a card number.
     */
    private void showMemberDiscount() {

        pop_listview.setAdapter(new ArrayAdapter(mContext, R.layout.pop_list_item, R.id.pop_item_text, member_list));
        pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG, "pos:" + position);
                popListDilaog.dismiss();
                popMemberHandle(position);
            }
        });
        DialogUtil.showPopDialog((Activity) mContext, popListDilaog);
    }

    /**
     * Fetches the coupon list only while the cache is empty. Once a non-empty list has been
     * cached, later taps reopen the dialog with the cached counts.
     */
    private void showCouponList() {
        if (CollectionUtils.isEmpty(mCouponBeans)) {
            mCommonTask.showCouponList("snack_coupon_list", true);
        } else {
            showDialogCoupon(mCouponBeans);
        }

    }

    /**
     * Case 0 hides the member info and cancels the member discount on the server. Positions
     * outside 0 to 2 do nothing.
     */
    public void popMemberHandle(int pos) {
        switch (pos) {
            case 0:
                tv_member_money.setTextColor(getResources().getColor(R.color.no12_gray));
                tv_member_money.setText(R.string.no_use);
                lv_member_info.setVisibility(View.GONE);
                cancel_type = "member";
                cancelDiscount(cancel_type);
                break;
            case 1:
                scanMemberInfo();
                break;
            case 2:
                //编辑会员卡号
                showEditMemberCard();
                break;
        }
    }

    private void showEditMemberCard() {
        // A non-empty card number is sent for lookup, and the reply is handled by
        // handleMemberData.
        DialogUtil.showDialogInputEdit((BaseActivity) mContext, 1, "会员卡", "请输入客户会员卡", new DialogInputHandle() {
            @Override
            public void getInputString(String pc) {
                if (!StringUtils.isEmpty(pc)) {
                    searchMemberData(pc);
                }
            }
        });
    }

    /**
     * 取消数据
     */
    public void cancelDiscount(String cancel_type) {
        switch (cancel_type) {
            case "voucher":
            case "member":
                mCommonTask.cancelSnackDiscountbyType(cancel_type, snack_order_id, "snack_cancle_discount", true);
                break;
            case "privilege":
                List<PrivilegeListBean.DataBean.ListBean> data = new ArrayList<>();
                mCommonTask.getSnackPrivilgePrice(snack_order_id, FastJsonUtil.toJsonString(data), "snack_useprivilige_item", true);
                break;
        }


    }

    /**
     * 会员信息查询
     */
    private void searchMemberData(String pc) {
        // Looks the card up against the current order, so the reply carries both the member data
        // and the discounted price.
        mCommonTask.searchSnackMemberInfo(pc, snack_order_id, "snack_checkout_memberdata", true);
    }

    /**
     * 扫码获取会员信息
     */
    public void scanMemberInfo() {
        // Request code 1 is shared with the coupon scan; the member result comes back with result
        // code 15.
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("seat_type", 9);
        startActivityForResult(intent, 1);
    }


    /**
     * 处理扫码返回的会员卡或优惠券
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled. Result 15 carries a member id in "sid" and result 16 a
        // voucher code in "discount"; any other result, such as a cancelled scan, is ignored. For
        // these two results, data must not be null.
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode) {
            if (15 == resultCode) {//会员
                String pc = data.getStringExtra("sid");
                searchMemberData(pc);
            } else if (resultCode == 16) {
                String discount_code = data.getStringExtra("discount");
                searchDiscountInfo(discount_code);
            }
        }
    }

    private void searchDiscountInfo(String discount_code) {
        // The code is trimmed before it is sent, so discount_code must not be null.
        mCommonTask.searchSnackDiscountInfo(snack_order_id, discount_code.trim(), "snack_usediscount_item", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the server order id when the reply has data. Otherwise snack_order_id keeps its
     * previous value, possibly empty.
     */
    @OnEvent(name = "snack_checkout_id", onBefore = false, ui = true)
    public void handleCheckoutId(String data) {
        OrderIdBean mOrderIdBean = FastJsonUtil.model(data, OrderIdBean.class);
        OrderIdBean.DataBean dataBean = mOrderIdBean.getData();
        if (dataBean != null) {
            snack_order_id = dataBean.getOrder_id();
        }
    }

    @OnEvent(name = "snack_checkout_memberdata", onBefore = false, ui = true)
    public void handleMemberData(String data) {
        // The parsed object is kept in mMemberInfo as well as applied to the footer.
        mMemberInfo = FastJsonUtil.model(data, MemberInfo.class);
        setMemberInfo(mMemberInfo);
    }

    /**
     * Reads the cancel_type field as it stands when the reply arrives. For a member cancel it also
     * hides member payment and drops the member data. In both cases the server's real price
     * becomes the new amount due.
     */
    @OnEvent(name = "snack_cancle_discount", onBefore = false, ui = true)
    public void handleCancelDiscount(String data) {
        CancelDiscountBean mCancelDiscountBean = FastJsonUtil.model(data, CancelDiscountBean.class);
        CancelDiscountBean.DataBean dataBean = mCancelDiscountBean.getData();
        if (dataBean != null && dataBean.getDiscount() != null) {
            if ("member".equalsIgnoreCase(cancel_type)) {
                rv_member_pay.setVisibility(View.GONE);
                member_money = dataBean.getDiscount().getMemberDiscount();
                mMemberBean = null;
            }
            refreshShouldPay(dataBean.getDiscount().getRealPrice());
        } else {
            ToastUtil.showToast(this, R.string.tip_json_error);
        }

    }

    /**
     * Only the first non-empty list is cached, but the dialog always shows the list just received.
     * An empty reply shows a "no coupons" toast.
     */
    @OnEvent(name = "snack_coupon_list", onBefore = false, ui = true)
    public void handleCouponList(String data) {
        CouponBean mCouponBean = FastJsonUtil.model(data, CouponBean.class);
        List<CouponBean.DataBean> mDataBeans = mCouponBean.getData();
        if (!CollectionUtils.isEmpty(mDataBeans)) {
            if (CollectionUtils.isEmpty(mCouponBeans)) {
                mCouponBeans = mDataBeans;
            }
            showDialogCoupon(mDataBeans);
        } else {
            ToastUtil.showToast(mContext, "没有可用代金券");
        }


    }

    /**
     * The shown amount changes only when the reply lists cash coupons. A reply with data but an
     * empty coupon list leaves the footer as it was.
     */
    @OnEvent(name = "snack_usecoupon_item", onBefore = false, ui = true)
    public void handleCouponUse(String data) {
        CouponUse mCouponUse = FastJsonUtil.model(data, CouponUse.class);
        CouponUse.DataBean dataBean = mCouponUse.getData();
        if (dataBean != null) {
            List<CouponUse.DataBean.CashCouponsBean> mCashCouponsBeans = dataBean.getCash_coupons();
            if (!CollectionUtils.isEmpty(mCashCouponsBeans)) {
                refreshCouponData(mCashCouponsBeans);
                refreshShouldPay(dataBean.getRealPrice());
            }
        }


    }

    /**
     * Reply to choosing or cancelling a privilege discount. setPrivilegePrice updates the row and
     * the amount due.
     */
    @OnEvent(name = "snack_useprivilige_item", onBefore = false, ui = true)
    public void handlePriviligeUse(String data) {
        PrivilegePrice mPrivilegePrice = FastJsonUtil.model(data, PrivilegePrice.class);
        setPrivilegePrice(mPrivilegePrice);
    }

    /**
     * Reply to looking up a voucher code, by scan or by typed entry.
     */
    @OnEvent(name = "snack_usediscount_item", onBefore = false, ui = true)
    public void handleDiscountUse(String data) {

        DiscountCoupon mDiscountCoupon = FastJsonUtil.model(data, DiscountCoupon.class);
        setDiscountCouponInfo(mDiscountCoupon);
    }

    /**
     * Reply to showPrivligeListDialog's request. The filtered list is shown in the shared picker.
     */
    @OnEvent(name = "snack_privilige_list", onBefore = false, ui = true)
    public void handlePriviligeList(String data) {
        PrivilegeListBean mPrivilegeListBean = FastJsonUtil.model(data, PrivilegeListBean.class);
        showPopPrivilegeList(mPrivilegeListBean);
    }

    /**
     * Reply to every wipe request, preset or typed.
     */
    @OnEvent(name = "snack_wipe_price", onBefore = false, ui = true)
    public void handleWipePrice(String data) {
        WipePriceBean mWipePriceBean = FastJsonUtil.model(data, WipePriceBean.class);
        wipePrcie(mWipePriceBean);
    }

    /**
     * On success it prints and finishes. On failure, a "status" of "-1" in the raw JSON also
     * finishes the checkout, and any other status shows the server message. If the raw JSON cannot
     * be parsed, only the stack trace is printed.
     */
    @OnEvent(name = "snack_pay_membercard", onBefore = false, ui = true)
    public void handleMemberPayCard(String data) {
        BaseBean mBaseBean = FastJsonUtil.model(data, BaseBean.class);
        if (mBaseBean.isResult()) {
            WposPrintUtil.handClientPrintService(mContext, data);
            finishActivity();
        } else {
            try {
                JSONObject jobject = new JSONObject(data);
                if (jobject != null && jobject.has("status")) {
                    String status = jobject.optString("status");
                    if ("-1".equals(status)) {
                        finishActivity();
                    } else {
                        ToastUtil.showToast(mContext, mBaseBean.getMsg());
                    }
                } else {
                    ToastUtil.showToast(mContext, mBaseBean.getMsg());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The custom-pay dialog receives the rounded amount due and wipe price, the order id and the
     * seat. Its result arrives later as "snack_custom_paytype".
     */
    @OnEvent(name = "snack_custom_payitems", onBefore = false, ui = true)
    public void handleCustomPayTypeList(String data) {
        MemberChargeType mChargeType = FastJsonUtil.model(data, MemberChargeType.class);
        List<MemberChargeType.DataBean> mDataBeans = mChargeType.getData();
        if (CollectionUtils.isEmpty(mDataBeans)) {
            ToastUtil.showToast(mContext, "没有支付方式");
        } else {
            new CustomPayFragment().showDialog(this, mDataBeans,
                    getFormatRealPrice(), snack_order_id, mOrderPutInfo.getSnack_seat_id(), getFormatWipePrice());
        }

    }

    /**
     * Only a successful result is handled, by printing and finishing. A failed result produces no
     * message here.
     */
    @OnEvent(name = "snack_custom_paytype", onBefore = false, ui = true)
    public void handleCustomPayType(String data) {
        BaseBean mBaseBean = FastJsonUtil.model(data, BaseBean.class);
        if (mBaseBean.isResult()) {
            WposPrintUtil.handClientPrintService(mContext, data);
            finishActivity();
        }
    }


    /**
     * Records the confirmed wipe amount, hands its two-decimal form to checkoutEvent for the
     * third-party payments, and applies the server's new real price.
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
     * 权限判断
     *
     * @param mListBean
     * @return
     */
    public boolean canUsePrivilge(PrivilegeListBean.DataBean.ListBean mListBean) {
        //是否是管理员 服务员
        boolean canUse = false;
        if (BooleanConfig.isRealAdmin(this)) {
            canUse = true;
        } else {
            RolePrivilge.DataBean.ListBean roleBean = getRolePrivilege("24");
            if (roleBean != null) {
                String data = roleBean.getData();
                try {
                    if (!StringUtils.isJsonNull(data)) {
                        JSONObject joData = new JSONObject(data);
                        Iterator<String> jIter = joData.keys();
                        while (jIter.hasNext()) {
                            String key = jIter.next();
                            String value = joData.getString(key);
                            if (mListBean.getId().equals(key)) {
                                if ("1".equals(value)) {
                                    canUse = true;
                                } else {
                                    canUse = false;
                                }
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return canUse;
    }

    /**
     * 显示权限列表
     *
     * @param mPrivilegeListBean
     */
    public void showPopPrivilegeList(PrivilegeListBean mPrivilegeListBean) {
        PrivilegeListBean.DataBean dataBean = mPrivilegeListBean.getData();
        if (dataBean != null) {
            List<PrivilegeListBean.DataBean.ListBean> listbeans = dataBean.getList();
            final List<PrivilegeListBean.DataBean.ListBean> listBeansCanUse = new ArrayList<>();
            //加载第一个禁用权限
            PrivilegeListBean.DataBean.ListBean no_use = new PrivilegeListBean.DataBean.ListBean();
            no_use.setName(getString(R.string.no_use_privilege));
            listBeansCanUse.add(0, no_use);
            if (!CollectionUtils.isEmpty(listbeans)) {
                for (PrivilegeListBean.DataBean.ListBean mListBean : listbeans) {
                    if (canUsePrivilge(mListBean)) {
                        listBeansCanUse.add(mListBean);
                    }
                }
                // The getView override replaces the ArrayAdapter's default row text with each
                // entry's name.
                pop_listview.setAdapter(new ArrayAdapter<PrivilegeListBean.DataBean.ListBean>(this, R.layout.pop_list_item, R.id.pop_item_text, listBeansCanUse) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        TextView text = (TextView) v.findViewById(R.id.pop_item_text);
                        if (position == 0) {
                            text.setText(listBeansCanUse.get(position).getName());
                        } else text.setText(listBeansCanUse.get(position).getName());
                        return v;
                    }
                });
                pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popListDilaog.dismiss();
                        // Position 0 is the local "no privilege" entry, so it triggers a privilege
                        // cancel instead of a price request.
                        if (position == 0) {
                            cancel_type = "privilege";
                            cancelDiscount(cancel_type);
                        } else {
                            //请求服务器
                            popPrivilgeHandle(listBeansCanUse.get(position));
                        }

                    }
                });
                DialogUtil.showPopDialog(this, popListDilaog);
            } else {
                ToastUtil.showToast(this, R.string.tip_privilige_nouse);
            }
        } else {
            ToastUtil.showToast(this, R.string.tip_json_error);
        }

    }

    public void popPrivilgeHandle(PrivilegeListBean.DataBean.ListBean mListBean) {
        // The title shows the chosen name before the server answers. setPrivilegePrice puts the
        // plain title back if the discount comes back as 0.
        tv_permission_title.setText("权限折扣(" + mListBean.getName() + ")");
        getPrivilgePrice(mListBean);
    }


    public void getPrivilgePrice(PrivilegeListBean.DataBean.ListBean mListBean) {
        // The server expects a JSON list, so the single chosen privilege is wrapped in a
        // one-element list. cancelDiscount sends an empty list through the same call.
        List<PrivilegeListBean.DataBean.ListBean> list = new ArrayList<>();
        list.add(mListBean);
        mCommonTask.getSnackPrivilgePrice(snack_order_id, FastJsonUtil.toJsonString(list), "snack_useprivilige_item", true);
    }


    public void setPrivilegePrice(PrivilegePrice mPrivilegePrice) {
        PrivilegePrice.DataBean dataBean = mPrivilegePrice.getData();

        if (dataBean != null && dataBean.getDiscount() != null) {
            double per_discount = dataBean.getDiscount().getPrivilegePrice();
            // A privilege price of exactly 0 is treated as no privilege and restores the default
            // row. Any other value is shown rounded to two decimals, with values at or below zero
            // displayed as "￥0".
            if (per_discount == 0) {//恢复默认
                tv_permission_title.setText("权限折扣");
                tv_permission_discount.setTextColor(getResources().getColor(R.color.no12_gray));
                tv_permission_discount.setText(getString(R.string.no_use));
            } else {
                tv_permission_discount.setTextColor(getResources().getColor(R.color.no14_orange));
                double permission_discount = MathUtil.getBigDecimalScale(per_discount, 2);
                tv_permission_discount.setText(permission_discount <= 0 ? "￥0" : "-￥" + permission_discount);
            }
            // The server's real price is applied in both branches, whether or not a privilege
            // discount is in effect.
            refreshShouldPay(dataBean.getDiscount().getRealPrice());
        } else {
            ToastUtil.showToast(this, R.string.tip_json_error);
        }

    }

    private void refreshCouponData(List<CouponUse.DataBean.CashCouponsBean> mCashCouponsBeans) {
        StringBuffer buffer = new StringBuffer();
        if (!CollectionUtils.isEmpty(mCashCouponsBeans)) {
            //同步各代金券的使用数量
            for (int i = 0; i < mCashCouponsBeans.size(); i++) {
                int num = mCashCouponsBeans.get(i).getNumber();
                mCouponBeans.get(i).setNumber(num);
                if (num != 0) {
                    buffer.append(mCashCouponsBeans.get(i).getName() + "x" + num + ";");
                }
            }
            if (buffer.lastIndexOf(";") != -1) {
                buffer.deleteCharAt(buffer.lastIndexOf(";"));
            }
            if (StringUtils.isEmpty(buffer.toString())) {
                tv_coupon_content.setText("不使用");
            } else {
                tv_coupon_content.setText(buffer.toString());
            }
        }
    }

    /**
     * Applies the member only when the reply has data, a discount and member details. The password
     * flag, password hash and balance it stores are what checkMemberCardRemain and the password
     * dialog use later. An incomplete reply hides the member rows and shows a JSON error.
     */
    public void setMemberInfo(MemberInfo mMemberInfo) {
        MemberInfo.DataBean dataBean = mMemberInfo.getData();
        DiscountBean mDiscountBean = dataBean != null ? dataBean.getDiscount() : null;
        MemberInfo.DataBean.RetBean retBean = dataBean != null ? dataBean.getRet() : null;
        if (dataBean != null && mDiscountBean != null && retBean != null) {
            mMemberBean = new MemberBean();
            mMemberBean.setName(retBean.getName());
            mMemberBean.setId(retBean.getId());
            mMemberBean.setAccount(retBean.getAccount());
            mMemberBean.setLevel(retBean.getLevel());
            mMemberBean.setMobile(retBean.getMobile());
            mMemberBean.setOpen_member_password(retBean.isOpen_member_password());
            mMemberBean.setPassword(retBean.getPassword());
            mMemberBean.setSid(retBean.getSid());

            open_member_password = retBean.isOpen_member_password();
            member_password = retBean.getPassword();
            account = retBean.getAccount();
            lv_member_info.setVisibility(View.VISIBLE);
            member_money = mDiscountBean.getMemberDiscount();
            tv_member_money.setTextColor(getResources().getColor(R.color.no14_orange));
            // A discount of zero or less is displayed as "￥0" instead of a negative amount.
            tv_member_money.setText(member_money <= 0 ? "￥0" : "-￥" + member_money);
            tv_member_name.setText(retBean.getName());
            tv_member_remain_money.setText("(￥" + account + ")");
            tv_member_cardtype.setText(retBean.getLevel());
            // The discounted price is applied before the member payment row becomes visible.
            refreshShouldPay(mDiscountBean.getRealPrice());
            rv_member_pay.setVisibility(View.VISIBLE);
            member_id = retBean.getId();
        } else {
            rv_member_pay.setVisibility(View.GONE);
            lv_member_info.setVisibility(View.GONE);
            ToastUtil.showToast(this, R.string.tip_json_error);
        }
    }

    /**
     * Makes the server's price the new amount due. When isNeedWipe is set it also recomputes the
     * preset wipe buttons; for example, a new price of 37 offers presets 2 and 7. The flag is then
     * set back to true for the next refresh.
     */
    public void refreshShouldPay(double finalPrice) {
        try {
            realPrice = finalPrice;
            order_check_money.setText("应收:￥" + finalPrice);
            if (isNeedWipe) {
                initMoLingData(finalPrice);
            }
            isNeedWipe = true;
        } catch (Exception e) {
            ToastUtil.showToast(mContext, "金额有误");
            e.printStackTrace();
        }
    }

    /**
     * A whole multiple of ten offers no presets, so 40 hides both buttons while 37 or 36.5 go on
     * to dealWithMoling.
     */
    public void initMoLingData(double realPrice) {
        //整十时不提供默认抹零
        if (realPrice % 10 == 0) {
            moling1 = 0;
            moling2 = 0;
            btn_moning_default1.setVisibility(View.GONE);
            btn_moning_default2.setVisibility(View.GONE);
        } else {
            btn_moning_default1.setVisibility(View.VISIBLE);
            btn_moning_default2.setVisibility(View.VISIBLE);
            dealWithMoling(realPrice);
        }
    }

    /**
     * Computes the two preset wipe amounts. With no decimal part, 37 gives val 7, so moling1 is 2
     * (down to 35) and moling2 is 7 (down to 30); 32 gives 0 and 2. With a decimal part, moling1
     * is that part. moling2 is parsed from the number from MathUtil.getNumbers, less 5 when it is
     * 5 or more, joined to the digits after the point; a number of 6 with digits "5" gives "1.5".
     */
    private void dealWithMoling(double realPrice) {
        int number = MathUtil.getNumbers(realPrice);
        double decimals = MathUtil.getDecimalsDigits(realPrice);
        String decimals_str = "";
        if (decimals == 0) {//没有小数部分 按个位数计算
            double val = realPrice % 10;
            if (val >= 5) {
                moling1 = val - 5;
            } else {
                moling1 = 0;
            }
            moling2 = val;
        } else {//截取小数部分
            // The digits after the point are taken from the double's own string form, so they
            // carry whatever digits Double.toString produces.
            decimals_str = realPrice + "";
            decimals_str = decimals_str.substring(decimals_str.indexOf('.') + 1);
            moling1 = decimals;
            if (number == 0) {//判断个位数
                moling2 = 0;
            } else {//不是0
                if (number >= 5) {
                    moling2 = Double.parseDouble(number - 5 + "" + "." + decimals_str);
                } else {
                    moling2 = Double.parseDouble(number + "" + "." + decimals_str);
                }
            }

        }
        // A preset of 0 hides its button, overriding the visibility set by initMoLingData.
        if (moling1 == 0) {
            btn_moning_default1.setVisibility(View.GONE);
        } else {
            btn_moning_default1.setVisibility(View.VISIBLE);
        }
        if (moling2 == 0) {
            btn_moning_default2.setVisibility(View.GONE);
        } else {
            btn_moning_default2.setVisibility(View.VISIBLE);
        }
        // The button text is the amount the click handlers send, so it holds the two-decimal
        // value.
        btn_moning_default1.setText(MathUtil.getBigDecimalScale(moling1, 2) + "");
        btn_moning_default2.setText(MathUtil.getBigDecimalScale(moling2, 2) + "");

    }

    /**
     * Shows the voucher rule in the title and the voucher discount at two decimals, with values at
     * or below zero displayed as "￥0", then applies the server's real price.
     */
    public void setDiscountCouponInfo(DiscountCoupon mDiscountCoupon) {
        DiscountCoupon.DataBean dataBean = mDiscountCoupon.getData();
        if (dataBean != null && dataBean.getDiscount() != null) {
            tv_discount_title.setText("优惠券(" + dataBean.getRule() + ")");
            tv_discount_coupon.setTextColor(getResources().getColor(R.color.no14_orange));
            double discount_coupon = MathUtil.getBigDecimalScale(dataBean.getDiscount().getVoucherDiscount(), 2);
            tv_discount_coupon.setText(discount_coupon <= 0 ? "￥0" : "-￥" + discount_coupon);
            refreshShouldPay(dataBean.getDiscount().getRealPrice());
        } else {
            ToastUtil.showToast(this, R.string.tip_json_error);
        }
    }

    /**
     * 显示优惠券列表
     *
     * @param mDataBeans
     */
    private void showDialogCoupon(final List<CouponBean.DataBean> mDataBeans) {
        final List<UseCouponBean> mUseCouponBeans = new ArrayList<>();
        for (CouponBean.DataBean mDataBean : mDataBeans) {
            UseCouponBean mUseCouponBean = new UseCouponBean();
            mUseCouponBean.setId(mDataBean.getId());
            mUseCouponBean.setNum(mDataBean.getNumber());
            mUseCouponBeans.add(mUseCouponBean);
        }
        final Dialog popCoupon = new Dialog(this, R.style.dialog_style);
        View pop_coupon_view = View.inflate(this, R.layout.member_pop_list, null);
        ListView pop_coupon_list = (ListView) pop_coupon_view.findViewById(R.id.pop_list);
        TextView pop_list_cancel = (TextView) pop_coupon_view.findViewById(R.id.pop_list_cancel);
        pop_list_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCoupon.dismiss();
            }
        });
        pop_coupon_list.setAdapter(new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final CouponBean.DataBean mDataBean = mDataBeans.get(position);
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(mContext, R.layout.adapter_coupon_item, null);
                    holder.img_coupon_reduce = (ImageView) convertView.findViewById(R.id.img_coupon_reduce);
                    holder.img_coupon_add = (ImageView) convertView.findViewById(R.id.img_coupon_add);
                    holder.tv_coupon_num = (TextView) convertView.findViewById(R.id.tv_coupon_num);
                    holder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The count shown comes from the local list, which starts from each coupon's
                // number as cached or just received.
                holder.tv_coupon_num.setText(mUseCouponBeans.get(position).getNum() + "");
                final ViewHolder holder1 = holder;
                holder.img_coupon_reduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current count is read back from the TextView, and minus stops at
                        // zero.
                        int num = Integer.parseInt(holder1.tv_coupon_num.getText().toString());
                        if (num >= 1) {
                            num--;
                            holder1.tv_coupon_num.setText(num + "");
                            mUseCouponBeans.get(position).setNum(num);
                            mCommonTask.useSnackCouponItem(snack_order_id, getEventIds(mUseCouponBeans), "snack_usecoupon_item", true);
                        }
                    }
                });
                holder.img_coupon_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plus has no upper bound here; the server reply decides what is actually
                        // applied.
                        int num = Integer.parseInt(holder1.tv_coupon_num.getText().toString());
                        num++;
                        holder1.tv_coupon_num.setText(num + "");
                        mUseCouponBeans.get(position).setNum(num);
                        mCommonTask.useSnackCouponItem(snack_order_id, getEventIds(mUseCouponBeans), "snack_usecoupon_item", true);
                    }
                });
                holder.tv_coupon_name.setText(mDataBean.getName());
                return convertView;
            }

            // Joins id:count pairs with commas and drops the trailing one, so ids 3 and 5 with
            // counts 2 and 0 give "3:2,5:0". An empty list gives "".
            public String getEventIds(List<UseCouponBean> mUseCouponBeans) {
                StringBuffer eventIds = new StringBuffer();
                for (UseCouponBean mUseCouponBean : mUseCouponBeans) {
                    String eventId = mUseCouponBean.getId() + ":" + mUseCouponBean.getNum() + ",";

                    eventIds.append(eventId);
                }
                if (eventIds.lastIndexOf(",") != -1) {
                    eventIds.deleteCharAt(eventIds.lastIndexOf(","));
                }
                return eventIds.toString();

            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return mDataBeans.get(position);
            }

            @Override
            public int getCount() {
                return mDataBeans.size();
            }

            class ViewHolder {
                ImageView img_coupon_reduce, img_coupon_add;
                TextView tv_coupon_num, tv_coupon_name;
            }
        });
        popCoupon.setContentView(pop_coupon_view);
        DialogUtil.showPopDialog(this, popCoupon);
    }

/**
 * 完成结账
 */
public void finishActivity() {
    ToastUtil.showToast(mContext, R.string.paysuccess);
    db.delete(mOrderPutInfo);
    Activity mElMenActivity = ActivityTack.getInstanse().getActivityByClass(
            ElMenActivity.class);
    if (mElMenActivity != null) {
        mElMenActivity.finish();
    }
    finish();
}

/////////////////////////////微信pos支付模块//////////////////////////////////////////

/**
 * 确认订单触发支付
 *
 * @param order_id
 */
public void payWposMini(String order_id) {
    mOrderPutInfo.setSnack_order_id(order_id);
    db.save(mOrderPutInfo);
    wgPosEvent = new ChByWgPosEvent(this);
    wgPosEvent.setSeatId(mOrderPutInfo.getSnack_seat_id());
    wgPosEvent.setRealPrice(realPrice);
    wgPosEvent.setOrderId(order_id);
    String out_trade_no = "" + System.currentTimeMillis();
    mCommonTask.addPayOrder("add_order_wpos", "", false,
            userinfo.getMaster_key(), userinfo.getDevice_sn(), userinfo.getToken(), out_trade_no,
            userinfo.getMaster_id(), "androidapp", out_trade_no, GlobalData.getDeviceSId());
    try {
        wgPosEvent.payTypeByMini("1", (int) Math.round(realPrice * 100), out_trade_no);
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Saves the order id locally, then lets checkoutEvent start the WeChat payment for the current
 * realPrice.
 */
public void payWeiXin(String orderId) {
    mOrderPutInfo.setSnack_order_id(orderId);
    db.save(mOrderPutInfo);
    checkoutEvent.setmOrderId(orderId);
    checkoutEvent.payWeiXin(realPrice);
}

/**
 * Same as payWeiXin, but starts the Alipay payment.
 */
public void payAlipay(String orderId) {
    mOrderPutInfo.setSnack_order_id(orderId);
    db.save(mOrderPutInfo);
    checkoutEvent.setmOrderId(orderId);
    checkoutEvent.payAlipay(realPrice);
}

/**
 * Sums the goods through MathUtil.getGoodsTotal, then applies the same MathUtil.siSheWuRu rounding
 * used for the amount sent to the server.
 */
public double getOrderTotalPrice() {
    return MathUtil.siSheWuRu(userinfo, MathUtil.getGoodsTotal(mGoodsOrderInfos).doubleValue());
}

/**
 * Renders qr_code as a 215dp QR image. If the image cannot be built, only a toast is shown: no
 * dialog opens and checkoutEvent.payAlipayResult is not called.
 */
public void showApayDialog(String vcode, String qr_code) {
    apayDialog = new SelectDialog(this);
    View v = LayoutInflater.from(this).inflate(R.layout.dialog_zfb_pay, null);
    TextView tv_money = (TextView) v.findViewById(R.id.tv_weixin_monetary);
    ImageView img_ecode = (ImageView) v.findViewById(R.id.img_ecode);
    tv_money.setText(realPrice + "");
    Bitmap qrCodeBitmap = null;
    try {
        qrCodeBitmap = EncodingHandler.createQRCode(qr_code, DhUtil.dip2px(this, 215));
    } catch (WriterException e) {
        e.printStackTrace();
    }
    if (qrCodeBitmap == null) {
        Toast.makeText(this, R.string.qrcode_create_failed, Toast.LENGTH_SHORT).show();
    } else {
        img_ecode.setImageBitmap(qrCodeBitmap);
        TextView tv_weixin_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        tv_weixin_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkoutEvent.cancelPay();
                apayDialog.cancel();
            }
        });
        apayDialog.setContentView(v);
        // The key listener consumes every key, so the back key cannot close the dialog; only the
        // cancel button, which also calls checkoutEvent.cancelPay, closes it.
        apayDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;//返回true 按后退键不退出
            }
        });
        checkoutEvent.payAlipayResult(vcode);
        apayDialog.show();
    }
}

/**
 * Same QR flow as showApayDialog for WeChat. This dialog has no key listener, and it sets screen
 * brightness to 1 after showing.
 */
public void showWeiXinDialog(String vcode, String qr_code) {
    weixinDialog = new SelectDialog(this);
    View v = LayoutInflater.from(this).inflate(R.layout.dialog_weixin_pay, null);
    TextView tv_money = (TextView) v.findViewById(R.id.tv_weixin_monetary);
    ImageView img_ecode = (ImageView) v.findViewById(R.id.img_ecode);
    tv_money.setText(realPrice + "");
    Bitmap qrCodeBitmap = null;
    try {
        qrCodeBitmap = EncodingHandler.createQRCode(qr_code, DhUtil.dip2px(this, 215));
    } catch (WriterException e) {
        e.printStackTrace();
    }
    if (qrCodeBitmap == null) {
        Toast.makeText(this, R.string.qrcode_create_failed, Toast.LENGTH_SHORT).show();
    } else {
        img_ecode.setImageBitmap(qrCodeBitmap);

        TextView tv_weixin_cancel = (TextView) v.findViewById(R.id.tv_cancel);

        tv_weixin_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkoutEvent.cancelPay();
                weixinDialog.cancel();
            }
        });
        weixinDialog.setContentView(v);
        checkoutEvent.payWeiXinResult(vcode);
        weixinDialog.show();
        CommonUtils.setBrightness(this, 1);
    }
}

//////////////////////////////////wpos支付////////////////////////////////////////
public void payWpos(String order_id) {
    // Registers the pay order under a timestamp out-trade number, then starts the cashier request
    // with the data getCheckPosData builds from realPrice and that number.
    String out_trade_no = "" + System.currentTimeMillis();
    mCommonTask.addPayOrder("add_order_wpos", "", false,
            userinfo.getMaster_key(), userinfo.getDevice_sn(), userinfo.getToken(), out_trade_no,
            userinfo.getMaster_id(), "androidapp", out_trade_no, GlobalData.getDeviceSId());
    wgPosEvent = new ChByWgPosEvent(this);
    wgPosEvent.setSeatId(mOrderPutInfo.getSnack_seat_id());
    wgPosEvent.setRealPrice(realPrice);
    wgPosEvent.setOrderId(order_id);
    wgPosEvent.requestCashier(getCheckPosData(realPrice, out_trade_no));
}

/**
 * Sends the snack checkout through wgPosEvent, so payWpos or payWposMini must have run first.
 */
public void checkOutByWpos(String status) {
    wgPosEvent.checkOutByType(UrlConfig.android_app_Snack_checkout, "/android_app/Order/snackCheckOut", status, 0);
}

@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
public void setChByPOS(Response response) {
    if (StringUtils.isEmpty(response.getTaskId())) {
        DialogUtil.dismissDialog();
        ToastUtil.showToast(mContext, response.getMsg());
        return;
    }
    //判断是否在tasklist list中存在taskid和中断id
    if (getChannelMap().containsKey(response.getTaskId()) && (UrlConfig.android_app_Snack_checkout + "wpos").equals(
            ((ResultInfo) getChannelMap().get(response.getTaskId())).getUrl())) {
        LogUtil.d(TAG, "setChByPOS:" + response.result);
        DialogUtil.dismissDialog();
        getChannelMap().remove(response.getTaskId());
        // On success it closes OpenSeatActivity if it is still open, prints from the response and
        // finishes the checkout. On failure it only shows the message.
        if (response.success) {
            ToastUtil.showToast(mContext, "支付成功");
            //关闭开台页面
            Activity openSeatActivity = ActivityTack.getInstanse()
                    .getActivityByClass(OpenSeatActivity.class);
            if (openSeatActivity != null) {
                openSeatActivity.finish();
            }
            //打印
            WposPrintUtil.handClientPrintService(mContext, response);
            finishActivity();
        } else {
            Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}

}
