/*
 * Shared base for goods list adapters that turns taps and dialogs into changes to the current
 * order. Each path builds a GoodsOrderInfo around a GoodsInfo and passes it to ElMenEvents through
 * addOrder, reduceOrder or setOrder. It then refreshes the host screen where the host is of a
 * known type: ElMenActivity through getElMenEvent().updateOrder or updateOrderUI, and on some
 * paths SearchActivity through updateSearch. The plain-goods methods also keep a count TextView in
 * step with the order. Subclasses supply the BaseAdapter list methods.
 */
package com.bellator.order.adapter.el_men;

import android.app.Dialog;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.activity.home.el_men.addgoods.AddGoodsListViewNew;
import com.bellator.order.activity.home.search.SearchActivity;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.GoodsRemarkInfo;
import com.bellator.order.data.goods.OrderAttrInfo;
import com.bellator.order.data.goods.modify.CGoodsComponent;
import com.bellator.order.data.goods.modify.CGoodsDisabledBean;
import com.bellator.order.event.el_men.ElMenEvents;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.InputMethodUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.dialog.SelectDialog;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.dialog.DialogCallBack;

public abstract class BaseGoodsListAdapter extends BaseAdapter {
    protected String tag = "BaseGoodsListAdapter";
    protected BaseActivity activity;
    protected LayoutInflater mLayoutInflater;
    /**
     * Handler() binds to the Looper of the constructing thread, so the adapter has to be built on
     * a thread that has one.
     */
    protected Handler handler = new Handler();

    public BaseGoodsListAdapter(BaseActivity activity) {
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    /**
     * 称重 减少 dialog
     */
    public void showOrderDialog(final GoodsInfo goodsInfo) {
        // A fresh GoodsReduceAdapter is made for each dialog, so it starts from the given goods
        // and nothing is carried over between openings.
        final SelectDialog dialog = new SelectDialog(activity);
        final GoodsReduceAdapter adapter = new GoodsReduceAdapter(activity, goodsInfo);
        View v = mLayoutInflater.inflate(R.layout.dialog_reduce_goods, null);
        ListView lv = (ListView) v.findViewById(R.id.lv_order_goods);
        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reductions are committed through the reduce adapter before the dialog closes; an
                // ElMenActivity host then gets a full UI refresh rather than just an order update.
                adapter.sureReduceGoods();
                dialog.dismiss();

                if (activity instanceof ElMenActivity) {
                    ((ElMenActivity) activity).updateOrderUI(true);
                } else if (activity instanceof SearchActivity) {
                    ((SearchActivity) activity).searchEvent.updateSearch();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel runs cancelOperate on the reduce adapter instead of only dismissing, and
                // it refreshes no screen.
                adapter.cancelOperate();
                dialog.dismiss();
            }
        });

        lv.setAdapter(adapter);
        dialog.setContentView(v);
        dialog.show();
    }


    /**
     * 商品 dialog
     */
    public Dialog showGoodsDialog(final GoodsInfo goodsInfo, final String goods_type) {
        // The caller receives the dialog. Its callback reaches dealDialog only when isOrderChanged
        // is true, so closing it without a change adds nothing.
        return new AddGoodsListViewNew(activity, goodsInfo, goods_type, new AddGoodsListViewNew.onDialogListener() {
            @Override
            public void onDialog(boolean isOrderChanged, OrderAttrInfo orderAttrInfo, List<GoodsRemarkInfo> remarks_selected, List<CGoodsComponent> components_selected, CGoodsComponent fixed) {
                if (isOrderChanged) {
                    dealDialog(goodsInfo, orderAttrInfo, goods_type, remarks_selected, components_selected, fixed);
                }
            }
        });

    }

    /**
     * Builds one order entry from the dialog's choices. attrInfo is read in every branch, so it
     * must not be null. An ElMenActivity host gets updateOrder(true) here, while the plain-goods
     * methods below pass false.
     */
    public void dealDialog(GoodsInfo goodsInfo, OrderAttrInfo attrInfo, String goods_type, List<GoodsRemarkInfo> remarks_selected, List<CGoodsComponent> components_selected, CGoodsComponent fixed) {
        GoodsOrderInfo orderGoods = new GoodsOrderInfo();
        orderGoods.setGoodsInfo(goodsInfo);

        // The literal goes first, so a null goods_type falls through to the plain branch. Weighed
        // goods always count as one piece, and the amount is carried by the weight.
        if ("is_weight".equals(goods_type)) {  //称重
            orderGoods.setNum(1);
            orderGoods.setWeight(attrInfo.getWeight());

        } else if ("component".equals(goods_type)) { //套餐
            // A set meal keeps both the chosen components and the fixed part. Like plain goods, it
            // uses the picked count and a weight of zero.
            orderGoods.setmComponentsChoosed(components_selected);
            orderGoods.setmCGoodsComponentSolid(fixed);
            orderGoods.setWeight(0);
            orderGoods.setNum(attrInfo.getNum());

        } else {
            orderGoods.setWeight(0);
            orderGoods.setNum(attrInfo.getNum());
        }

        orderGoods.setMark(attrInfo.getMark());

        // A null or empty remark list leaves the entry's own default in place.
        if (!CollectionUtils.isEmpty(remarks_selected)) {
            orderGoods.setOrderRemarkList(remarks_selected);
        }

        orderGoods.setAttrInfo(attrInfo.getAttrInfo());

        ElMenEvents.addOrder(orderGoods);
        if (activity instanceof ElMenActivity) {
            ((ElMenActivity) activity).getElMenEvent().updateOrder(true);
        } else if (activity instanceof SearchActivity) {
            ((SearchActivity) this.activity).searchEvent.updateSearch();
        }

        // The keyboard is closed last, after the order and the screen have been updated.
        InputMethodUtils.closeSoftKeyboard(this.activity);
    }

    /**
     * 判断是否沽清
     */
    public boolean checkSellout(GoodsInfo info, int choosedNum) {

        // The method returns true, with a toast, only when a disabled bean exists, its state is 1,
        // remain_number and number both pass isNumeric, and choosedNum is at least the remainder.
        // For example, with remain "3", a choosedNum of 3 returns true and 2 returns false. Every
        // other case returns false.
        CGoodsDisabledBean disable = info.getmCGoodsDisabledBean();
        if (disable != null) {
            int state = disable.getState();
            if (state == 1) {
                String remain_num = disable.getRemain_number();
                String number = disable.getNumber();

                if (StringUtils.isNumeric(remain_num) && StringUtils.isNumeric(number)) {
                    int remain_intnum = Integer.valueOf(remain_num);
                    if (choosedNum >= remain_intnum) {// 当前选择数量不小于剩余数量
                        ToastUtil.showToast(activity, "无剩余数");
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 修改 菜品数量 dialog
     */
    public void showDialogGoodsNumEdit(final GoodsInfo info, final TextView tv, final String title, String message) {

        LinearLayout dialog_lv = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_edit, null);
        final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);

        // The field allows digits only, up to four of them. The largest value that can be typed is
        // therefore 9999, which matches the cap in addNormalGoods, and parseInt below always fits
        // in an int.
        dialog_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        dialog_et.setHint(message);

        activity.showDialogCustom(activity, title, "", dialog_lv, new DialogCallBack() {

            @Override
            public void onClick(int which) {
                // An empty field does nothing. Any typed value, including 0, replaces the count
                // through setNormalGoods.
                if (which == Dialog.BUTTON_POSITIVE && !StringUtils.isEmpty(dialog_et.getEditableText().toString())) {
                    setNormalGoods(info, Integer.parseInt(dialog_et.getEditableText().toString()), tv);
                }
            }
        });
    }

    /**
     * 减少 普通商品数量
     */
    public void reduceNormalGoods(GoodsInfo info, int num, TextView tv_goods_num) {

        // A plain entry has an empty mark, zero weight and no attribute. The same shape is used by
        // add and set.
        GoodsOrderInfo orderGoods = new GoodsOrderInfo();
        orderGoods.setGoodsInfo(info);
        orderGoods.setNum(num);
        orderGoods.setMark("");
        orderGoods.setWeight(0);
        orderGoods.setAttrInfo(null);

        ElMenEvents.reduceOrder(activity, orderGoods);

        // The label is parsed as an integer, so it must hold digits. It drops by exactly one no
        // matter what num is, and it never goes below zero.
        if (Integer.valueOf(tv_goods_num.getText().toString()) > 0) {
            tv_goods_num.setText((Integer.valueOf(tv_goods_num.getText().toString()) - 1) + "");
        }

        // A SearchActivity host is not refreshed on this path or in the add and set methods.
        if (activity instanceof ElMenActivity) {
            ((ElMenActivity) activity).getElMenEvent().updateOrder(false);
        }
    }

    /**
     * 增加 普通商品数量
     */
    public void addNormalGoods(GoodsInfo info, int num, TextView tv_goods_num) {
        // The cap is read from the label, not the order. When the label reads 9999, only a toast
        // is shown and the order is left unchanged.
        if (Integer.parseInt(tv_goods_num.getText().toString()) >= 9999)
            ToastUtil.showToast(activity, R.string.goods_max_num);
        else {
            GoodsOrderInfo orderGoods = new GoodsOrderInfo();
            orderGoods.setGoodsInfo(info);
            orderGoods.setNum(num);
            orderGoods.setMark("");
            orderGoods.setWeight(0);
            orderGoods.setAttrInfo(null);

            ElMenEvents.addOrder(orderGoods);
            tv_goods_num.setText((Integer.valueOf(tv_goods_num.getText().toString()) + 1) + "");
            if (activity instanceof ElMenActivity) {
                ((ElMenActivity) activity).getElMenEvent().updateOrder(false);
            }
        }
    }

    /**
     * 设置 普通商品数量
     */
    public void setNormalGoods(GoodsInfo info, int num, TextView tv_goods_num) {
        GoodsOrderInfo orderGoods = new GoodsOrderInfo();
        orderGoods.setGoodsInfo(info);
        orderGoods.setNum(num);
        orderGoods.setMark("");
        orderGoods.setWeight(0);
        orderGoods.setAttrInfo(null);

        // setOrder is used in place of addOrder, and the label shows num directly rather than
        // being stepped by one.
        ElMenEvents.setOrder(orderGoods);
        tv_goods_num.setText(num + "");
        if (activity instanceof ElMenActivity) {
            ((ElMenActivity) activity).getElMenEvent().updateOrder(false);
        }

    }
}
