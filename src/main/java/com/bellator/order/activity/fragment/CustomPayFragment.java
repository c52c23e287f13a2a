/*
 * Shows a dialog for splitting an order total between cash and custom payment types, and then
 * starts the matching checkout. showDialog puts the order data into a fresh instance's arguments.
 * build reads them back, creates the row list with cash first, and wires an adapter whose text
 * watchers write each typed amount into that list and refresh the shown difference. The confirm
 * button then chooses a path: a zero-total cash checkout, a cash-only checkout, or a combined
 * cash-and-custom checkout. Fast-food mode sends the request through CommonTask; otherwise it goes
 * through the event objects created in onAttach.
 */
package com.bellator.order.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.bellator.order.R;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.checkout.CustomPay;
import com.bellator.order.data.member.MemberChargeType;
import com.bellator.order.event.checkout.ChByCashEvent;
import com.bellator.order.event.checkout.ChByCustomEvent;
import com.bellator.order.task.CommonTask;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.MathUtil;
import com.bellator.order.util.NumberValidationUtils;
import com.bellator.order.util.RolePrivilegeUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.CustomListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

public class CustomPayFragment extends SimpleDialogFragment {


    /**
     * Serves both as the fragment manager tag in showDialog and as the log tag.
     */
    public static String TAG = "CustomPayFragment";
    private List<MemberChargeType.DataBean> mDataBeans;
    private List<CustomPay> mCustomPays;
    /**
     * Set from the arguments in build and sent to the snack checkout as text by string
     * concatenation.
     */
    private double totalPrice;
    private double wipePrice;
    private String seat_id;
    private String order_id;
    private TextView tv_should_pay;
    private TextView tv_remaining_pay;
    /**
     * Starts equal to totalPrice and is then overwritten by getRemainPrice; confirm only checks
     * out when it is exactly 0.
     */
    private double remainPrice;
    private ChByCustomEvent checkoutEvent;
    private ChByCashEvent mChByCashEvent;
    private CommonTask mCommonTask;
    private Context mContext;

    /**
     * The context is cast to BaseActivity, so a host of any other type throws ClassCastException
     * here. The checkout helpers are built here, before build runs, so they exist by the time any
     * button can be clicked.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //做初始化可以使用
        checkoutEvent = new ChByCustomEvent((BaseActivity) context);
        mChByCashEvent = new ChByCashEvent((BaseActivity) context);
        mCommonTask = new CommonTask(context);
        mContext = context;
    }

    //show dialog
    public void showDialog(BaseActivity baseActivity, List<MemberChargeType.DataBean> list, double totalPrice, String order_id, String seatId, double wipePrice) {
        CustomPayFragment mCustomPayFragment = new CustomPayFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("list", (Serializable) list);
        bd.putDouble("totalPrice", totalPrice);
        bd.putString("seat_id", seatId);
        bd.putString("order_id", order_id);
        bd.putDouble("wipePrice", wipePrice);
        mCustomPayFragment.setArguments(bd);
        mCustomPayFragment.show(baseActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public int getTheme() {
        return R.style.JayneHatDialogTheme;
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        Bundle args = getArguments();
        mDataBeans = (List<MemberChargeType.DataBean>) args.getSerializable("list");
        totalPrice = args.getDouble("totalPrice");
        wipePrice = args.getDouble("wipePrice");
        seat_id = args.getString("seat_id");
        order_id = args.getString("order_id");
        initCustomPays();//init mCustomPays
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_list_custompay, null);//装入自定义View
        //find view
        tv_should_pay = (TextView) view.findViewById(R.id.tv_should_pay);
        tv_remaining_pay = (TextView) view.findViewById(R.id.tv_remaining_pay);
        tv_should_pay.setText("应收:" + totalPrice);
        // With nothing entered the difference equals the total, so confirm only shows the error
        // toast unless the total is 0.
        remainPrice = totalPrice;
        tv_remaining_pay.setText("差额:" + remainPrice);
        CustomListView lv_pay_types = (CustomListView) view.findViewById(R.id.lv_pay_types);
        TextView tv_pay_cancel = (TextView) view.findViewById(R.id.tv_pay_cancel);
        TextView tv_pay_sure = (TextView) view.findViewById(R.id.tv_pay_sure);
        tv_pay_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a zero total, initCustomPays adds only the cash row, so the size check
                // passes and a cash checkout of 0 is sent. The dialog is dismissed first, so a
                // failed privilege check leaves only the toast.
                if (totalPrice == 0) {
                    dismiss();
                    if (mCustomPays.size() == 1) {
                        if (!RolePrivilegeUtil.hasPrivilege(mContext, "324")) {
                            ToastUtil.showToast(mContext, R.string.no_permission);
                            return;
                        }
                        if (BooleanConfig.isFastFood(getActivity())) {
                            mCommonTask.snackCheckOutByCashType(totalPrice + "", "cash", order_id, wipePrice + "", "", "", "", "snack_custom_paytype", true);
                        } else {
                            mChByCashEvent.checkOutByCash(seat_id, totalPrice, wipePrice);
                        }
                    }
                } else if (remainPrice == 0) {
                    dismiss();
                    // If the cash row alone equals the total, the request is a plain cash checkout
                    // even though custom rows exist.
                    if (checkOnlyUseCash()) {
                        if (!RolePrivilegeUtil.hasPrivilege(mContext, "324")) {
                            ToastUtil.showToast(mContext, R.string.no_permission);
                            return;
                        }
                        LogUtil.e(TAG, "走的现金支付");
                        if (BooleanConfig.isFastFood(getActivity())) {
                            mCommonTask.snackCheckOutByCashType(totalPrice + "", "cash", order_id, wipePrice + "", "", "", "", "snack_custom_paytype", true);
                        } else {
                            mChByCashEvent.checkOutByCash(seat_id, totalPrice, wipePrice);
                        }
                    } else {
                        //复合支付
                        //先获取属性值
                        String uniteCash = getUniteCash();
                        String uniteCustom = getUniteCustom();
                        String customPayId = getCustomPayId();
                        String checkType = getCheckType();
                        if (BooleanConfig.isFastFood(getActivity())) {
                            mCommonTask.snackCheckOutByCashType(totalPrice + "", checkType, order_id, wipePrice + "", customPayId, uniteCustom, uniteCash, "snack_custom_paytype", true);
                        } else {
                            checkoutEvent.checkOutByCustom(seat_id, totalPrice, wipePrice, uniteCustom, uniteCash, customPayId, checkType);
                        }
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "输入金额不对，差额需为0");
                }
            }
        });
        tv_pay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lv_pay_types.setAdapter(adapter);
        builder.setView(view);
        return builder;
    }

    /**
     * Counts non-cash rows with a nonzero amount. Exactly one gives "custom"; any other count
     * gives "unite". For example, cash 20 with one custom row of 30 gives "custom", while two
     * custom rows of 10 and 20 give "unite".
     */
    private String getCheckType() {
        String checkType;
        int count = 0;
        List<CustomPay> mCustomPaysCopt = new ArrayList<>();
        mCustomPaysCopt.addAll(mCustomPays);
        for (CustomPay pay : mCustomPays) {
            if (pay.getValue() != 0.00 && !"cash".equalsIgnoreCase(pay.getType())) {
                //不为空的自定义支付统计
                count++;
            }

        }
        if (count == 1) {
            checkType = "custom";
        } else {
            checkType = "unite";
        }
        LogUtil.d(TAG, "checkType:" + checkType);
        return checkType;
    }

    /**
     * Returns the id of the last nonzero custom row, "0" when more than one custom row has an
     * amount, and the initial empty string when none does.
     */
    private String getCustomPayId() {
        String customPayId = "";
        int count = 0;
        List<CustomPay> mCustomPaysCopt = new ArrayList<>();
        mCustomPaysCopt.addAll(mCustomPays);
        for (CustomPay pay : mCustomPays) {
            if (pay.getValue() != 0.00 && !"cash".equalsIgnoreCase(pay.getType())) {
                //不为空的自定义支付统计
                count++;
                customPayId = pay.getId();
            }

        }
        if (count > 1) {
            //自定义支付大于1就返回0
            customPayId = "0";
        }
        LogUtil.d(TAG, "customPayId:" + customPayId);
        return customPayId;
    }

    /**
     * Index 0 is always the cash row, because initCustomPays adds it first.
     */
    private boolean checkOnlyUseCash() {
        //只用了现金
        return mCustomPays.get(0).getValue() == totalPrice;
    }

    /**
     * 获取复合现金价格
     */
    private String getUniteCash() {
        // Built by string concatenation of a double, so 20 is sent as "20.0".
        return mCustomPays.get(0).getValue() + "";
    }

    /**
     * Works on a copy so that removing the cash row does not change the list the adapter shows.
     * Custom rows left at 0 are still included in the JSON.
     */
    private String getUniteCustom() {
        //剔除第一个现金
        List<CustomPay> mCustomPaysCopt = new ArrayList<>();
        mCustomPaysCopt.addAll(mCustomPays);
        if (mCustomPaysCopt.size() > 0) {
            mCustomPaysCopt.remove(0);
        }
        String uniteCustom = FastJsonUtil.toJsonString(mCustomPaysCopt);
        LogUtil.d(TAG, "uniteCustom:" + uniteCustom);
        return uniteCustom;
    }

    /**
     * A zero total yields only the cash row, which the size check in the confirm handler relies
     * on. Otherwise each item of every entry typed "custom" becomes one row carrying that item's
     * name and custom_id.
     */
    private void initCustomPays() {
        mCustomPays = new ArrayList<CustomPay>();

        CustomPay mCustomPayCash = new CustomPay();
        mCustomPayCash.setTitle("现金");
        mCustomPayCash.setType("cash");
        mCustomPays.add(mCustomPayCash);
        if (totalPrice == 0) {
            return;
        }


        for (MemberChargeType.DataBean mDataBean : mDataBeans) {
            if ("custom".equalsIgnoreCase(mDataBean.getType())) {
                List<MemberChargeType.DataBean.ItemBean> mItemBeans = mDataBean.getItem();
                for (MemberChargeType.DataBean.ItemBean mItemBean : mItemBeans) {
                    CustomPay mCustomPay = new CustomPay();
                    mCustomPay.setType("custom");
                    mCustomPay.setTitle(mItemBean.getName());
                    mCustomPay.setId(mItemBean.getCustom_id());
                    mCustomPays.add(mCustomPay);
                }
            }
        }
    }

    /**
     * A field initializer whose methods read mCustomPays only when called, so the list is not
     * needed until build attaches the adapter.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mCustomPays.size();
        }

        @Override
        public Object getItem(int position) {
            return mCustomPays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtil.d(TAG, "getView:" + position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_custompay_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.tv_paytype_title);
                holder.price = (EditText) convertView.findViewById(R.id.et_paytype_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row position is stored on the EditText so the watcher reads the position the
            // reused view currently shows, not the one it had when it was created.
            holder.price.setTag(position);
            holder.title.setText(mCustomPays.get(position).getTitle());
            holder.price.addTextChangedListener(new AttTextWatcher(holder));
            return convertView;
        }

        class AttTextWatcher implements TextWatcher {
            ViewHolder holder = null;

            public AttTextWatcher(ViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position comes from the tag at edit time, so a recycled row writes into the
                // entry it now displays.
                int position = ((Integer) holder.price.getTag()).intValue();
                // Clearing the field counts as 0. Text that isPositiveNumber rejects leaves the
                // row's previous amount unchanged, while the difference is still refreshed.
                if (StringUtils.isEmpty(s.toString())) {
                    mCustomPays.get(position).setValue(0.0);
                } else if (NumberValidationUtils.isPositiveNumber(s.toString())) {
                    mCustomPays.get(position).setValue(Double.parseDouble(s.toString()));
                }
                tv_remaining_pay.setText("差额:" + getRemainPrice());

            }

        }

        class ViewHolder {
            TextView title;
            EditText price;
        }
    };

    /**
     * Subtracts the sum of all rows, cash included, from the total and passes the result through
     * MathUtil.getBigDecimalScale with scale 2. This matters because double sums such as 10.1 plus
     * 0.2 can leave a tiny nonzero remainder against 10.3, and the confirm handler compares the
     * rounded value to 0.
     */
    private double getRemainPrice() {
        double customPrice = 0;
        for (CustomPay bean : mCustomPays) {
            customPrice += (bean.getValue());
        }
        remainPrice = MathUtil.getBigDecimalScale(totalPrice - customPrice, 2);
        LogUtil.d(TAG, "remainPrice:" + remainPrice);
        return remainPrice;
    }
}
