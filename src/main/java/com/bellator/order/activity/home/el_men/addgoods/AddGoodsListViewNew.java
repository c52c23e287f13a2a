/*
 * Builds a dialog from one GoodsInfo with up to two spec grids, a remark grid, a multi-select grid
 * of set-meal items and either a quantity stepper or a weight field, chosen by goods_type. The
 * chosen spec positions drive setOrderAttr, which finds the matching GoodsAttrInfo and shows its
 * price. Count, weight, mark and spec all collect in one OrderAttrInfo, while remark and set-meal
 * choices are kept as flags on their own objects. Confirming checks the input, dismisses the
 * dialog and reports true with the chosen data; cancel dismisses and reports false.
 */
package com.bellator.order.activity.home.el_men.addgoods;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.adapter.el_men.GoodsRemarksAdapter;
import com.bellator.order.data.goods.GoodsAttrInfo;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsRemarkInfo;
import com.bellator.order.data.goods.OrderAttrInfo;
import com.bellator.order.data.goods.modify.CGoodsComponent;
import com.bellator.order.data.goods.modify.ListBean;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.ImageLoaderUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.util.DhUtil;

/**
 * Dialog for adding one goods item from the goods lists: specs, remark tags, set-meal components,
 * quantity (or weight for "is_weight" goods) and a free-text mark. The choice is delivered through
 * onDialogListener; isOrderChanged is false on cancel.
 */
public class AddGoodsListViewNew extends Dialog implements View.OnClickListener {

    /**
     * Both calls in this dialog pass null as the last argument; on cancel the remark and component
     * lists are null too.
     */
    public interface onDialogListener {
        void onDialog(boolean isOrderChanged, OrderAttrInfo orderAttrInfo, List<GoodsRemarkInfo> remarks_selected,
                      List<CGoodsComponent> components_selected, CGoodsComponent fixed);
    }

    private Context context;
    private GoodsInfo goodInfo;
    private String goods_type;
    private onDialogListener dialogListener;
    /**
     * Created once per dialog; it is handed to the listener on cancel as well as on confirm.
     */
    private OrderAttrInfo attrInfo = new OrderAttrInfo();
    /**
     * Index into attr1 and attr2; starting at 0 means the first spec of each group is preselected.
     */
    private int kind1_Position = 0;
    private int kind2_Position = 0;
    private GoodsRemarksAdapter remarksAdapter;
    /**
     * All items of all components merged into one list; it holds the same ListBean objects as
     * goodInfo, so their selected flags are stored on those objects.
     */
    private List<ListBean> componentItems = new ArrayList<>();

    private TextView tv_price, tv_num;
    private EditText edt_remark, edt_weight;

    public AddGoodsListViewNew(Context context, GoodsInfo goodInfo, String goods_type, onDialogListener dialogListener) {
        super(context, R.style.dialog_style);
        this.context = context;
        this.goodInfo = goodInfo;
        this.goods_type = goods_type;
        this.dialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_goods_new);
        // Runs after setContentView because every view is looked up with findViewById.
        initView();
    }

    private void initView() {
        ImageView img_pic = (ImageView) findViewById(R.id.img_goods_pic);
        TextView tv_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_num = (TextView) findViewById(R.id.tv_goods_order_num);
        edt_remark = (EditText) findViewById(R.id.edt_goods_remark);
        edt_weight = (EditText) findViewById(R.id.et_weight_order_num);
        tv_name.setText(goodInfo.getName());
        // Starts from the plain sell price; setOrderAttr below replaces it when a spec price is
        // found.
        setPriceText(goodInfo.getSell_price());
        ImageLoaderUtil.disPlayRounded(goodInfo.getUrl(), img_pic, R.drawable.dx2_pic_cp, DhUtil.dip2px(context, 4), null);

        // 规格
        initKind((TextView) findViewById(R.id.category_title_tv1), (CustomGridView) findViewById(R.id.gv_kind1),
                goodInfo.isIs_attr1() ? goodInfo.getAttr1() : null, 0);
        // The last argument tells the grid adapter which position field to read and write; a null
        // array hides this group.
        initKind((TextView) findViewById(R.id.category_title_tv2), (CustomGridView) findViewById(R.id.gv_kind2),
                goodInfo.isIs_attr2() ? goodInfo.getAttr2() : null, 1);
        // Applies the preselected first specs once, so attrInfo and the price are set even if the
        // user never taps a spec.
        setOrderAttr();

        // 备注，每次打开都从未选开始
        CustomGridView gv_remarks = (CustomGridView) findViewById(R.id.gv_remarks);
        List<GoodsRemarkInfo> remarks = goodInfo.getRemarkInfo();
        if (CollectionUtils.isEmpty(remarks)) {
            findViewById(R.id.category_title_tv3).setVisibility(View.GONE);
            gv_remarks.setVisibility(View.GONE);
        } else {
            // Remark flags live on goodInfo's own remark objects, so they are cleared here to
            // start each opening unselected.
            for (GoodsRemarkInfo remark : remarks) {
                remark.setChoosed(false);
            }
        }
        remarksAdapter = new GoodsRemarksAdapter(context, remarks, null);
        gv_remarks.setAdapter(remarksAdapter);

        // 套餐菜品
        CustomGridView gv_components = (CustomGridView) findViewById(R.id.gv_components);
        // Only goods of type "component" show set-meal items; for others componentItems stays
        // empty, which later skips the selection check on confirm.
        if ("component".equals(goods_type) && !CollectionUtils.isEmpty(goodInfo.getmCGoodsComponents())) {
            for (CGoodsComponent component : goodInfo.getmCGoodsComponents()) {
                if (component.getList() != null) {
                    // Items from every component go into one grid, e.g. two components with 3 and
                    // 2 items give 5 cells.
                    componentItems.addAll(component.getList());
                }
            }
            gv_components.setAdapter(new ComponentAdapter());
        } else {
            findViewById(R.id.category_title_tv4).setVisibility(View.GONE);
            gv_components.setVisibility(View.GONE);
        }

        // 称重商品输入重量，其它商品选择数量
        boolean isWeight = "is_weight".equals(goods_type);
        // Weight goods hide the quantity row and show the weight field instead.
        findViewById(R.id.ll_goods_order_num).setVisibility(isWeight ? View.GONE : View.VISIBLE);
        edt_weight.setVisibility(isWeight ? View.VISIBLE : View.GONE);
        // The count starts at 1 each time the dialog is built.
        attrInfo.setNum(1);
        tv_num.setText(attrInfo.getNum() + "");

        findViewById(R.id.img_goods_reduce).setOnClickListener(this);
        findViewById(R.id.img_goods_add).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    /**
     * Appends the unit name when there is one, e.g. 12.5 with unit "份" shows "￥12.5/份"; a whole
     * price prints as a double, so 12 shows "￥12.0".
     */
    private void setPriceText(double price) {
        if (goodInfo.getmCMerchantUnitBean() != null) {
            tv_price.setText("￥" + price + "/" + goodInfo.getmCMerchantUnitBean().getName());
        } else {
            tv_price.setText("￥" + price);
        }
    }

    /**
     * Null or empty spec arrays hide the title and grid and build no adapter; kindIndex 0 links
     * the grid to kind1_Position, any other value to kind2_Position.
     */
    private void initKind(TextView title, CustomGridView gv, final String[] kinds, final int kindIndex) {
        if (kinds == null || kinds.length == 0) {
            title.setVisibility(View.GONE);
            gv.setVisibility(View.GONE);
            return;
        }
        gv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return kinds.length;
            }

            @Override
            public Object getItem(int position) {
                return kinds[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_norms, null);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.tv_goods_norms);
                tv.setText(kinds[position]);
                // Selection is read from the shared position field, so after a tap the full redraw
                // leaves only the new cell marked.
                int selected = kindIndex == 0 ? kind1_Position : kind2_Position;
                setItemState(tv, selected == position);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (kindIndex == 0) {
                            kind1_Position = position;
                        } else {
                            kind2_Position = position;
                        }
                        // The spec and price are updated before the grid redraws.
                        setOrderAttr();
                        notifyDataSetChanged();
                    }
                });
                return convertView;
            }
        });
    }

    /**
     * Shared by the spec cells and the set-meal cells so both draw selected and unselected states
     * the same way.
     */
    private static void setItemState(TextView tv, boolean isSelect) {
        tv.setSelected(isSelect);
        tv.setTextColor(Color.parseColor(isSelect ? "#FFFFFF" : "#0f0e0e"));
        tv.setBackgroundResource(isSelect ? R.drawable.draw1_blue : R.drawable.draw1_gray);
    }

    /**
     * 按所选规格拼出规格名(如"大/辣")，找到对应的规格价格
     */
    private void setOrderAttr() {
        // Joins the chosen names, e.g. attr1 {"大","小"} and attr2 {"辣","不辣"} at positions 1 and 0
        // give "小/辣", then compares that with each attr_name ignoring case. The first match
        // becomes the spec in attrInfo and sets the price; with no match, the previous spec and
        // price stay.
        String attrString;
        if (goodInfo.isIs_attr1() && goodInfo.isIs_attr2()) {
            attrString = goodInfo.getAttr1()[kind1_Position] + "/" + goodInfo.getAttr2()[kind2_Position];
        } else if (goodInfo.isIs_attr1()) {
            attrString = goodInfo.getAttr1()[kind1_Position];
        } else if (goodInfo.isIs_attr2()) {
            attrString = goodInfo.getAttr2()[kind2_Position];
        } else {
            return;
        }
        if (goodInfo.getAttrInfo() == null) {
            return;
        }
        for (GoodsAttrInfo info : goodInfo.getAttrInfo()) {
            if (attrString.equalsIgnoreCase(info.getAttr_name())) {
                attrInfo.setAttrInfo(info);
                setPriceText(info.getPrice());
                return;
            }
        }
    }

    /**
     * Unlike the spec grids, this grid allows any number of cells to be selected, each tap
     * flipping that item's own flag.
     */
    private class ComponentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return componentItems.size();
        }

        @Override
        public Object getItem(int position) {
            return componentItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_norms, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_goods_norms);
            final ListBean item = componentItems.get(position);
            tv.setText(item.getName());
            setItemState(tv, item.isSelected());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(!item.isSelected());
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_goods_reduce:
                // The label shows the value returned by reduceNum or addNum, so the count limits
                // are whatever OrderAttrInfo enforces.
                tv_num.setText(attrInfo.reduceNum() + "");
                break;
            case R.id.img_goods_add:
                tv_num.setText(attrInfo.addNum() + "");
                break;
            case R.id.tv_cancel:
                dismiss();
                // The dialog closes before the listener runs; the listener gets false and the
                // current attrInfo.
                dialogListener.onDialog(false, attrInfo, null, null, null);
                break;
            case R.id.tv_sure:
                // Weight goods skip the zero-count check; empty or unparsable text shows the same
                // toast and keeps the dialog open, while "1.5" is stored as 1.5.
                if ("is_weight".equals(goods_type)) {
                    String weight = edt_weight.getText().toString().trim();
                    if (StringUtils.isEmpty(weight)) {
                        Toast.makeText(context, "请输入重量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        attrInfo.setWeight(Double.parseDouble(weight));
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "请输入重量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (attrInfo.getNum() == 0) {
                    Toast.makeText(context, "所点菜品数目不能为零...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The trimmed mark is stored even when empty.
                attrInfo.setMark(edt_remark.getText().toString().trim());
                List<CGoodsComponent> components = null;
                // When set-meal items exist, at least one must be chosen; the chosen items are
                // wrapped in one new CGoodsComponent, however many source components they came
                // from.
                if (!componentItems.isEmpty()) {
                    List<ListBean> chosen = new ArrayList<>();
                    for (ListBean item : componentItems) {
                        if (item.isSelected()) {
                            chosen.add(item);
                        }
                    }
                    if (chosen.isEmpty()) {
                        Toast.makeText(context, "请选择套餐菜品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CGoodsComponent component = new CGoodsComponent();
                    component.setList(chosen);
                    components = new ArrayList<>();
                    components.add(component);
                }
                // Reached only after every check passed; each failed check returns above with the
                // dialog still open.
                dismiss();
                dialogListener.onDialog(true, attrInfo, remarksAdapter.getSelectedRemarkInfos(), components, null);
                break;
            default:
                break;
        }
    }
}
