/*
 * Feeds a sticky-header goods list grouped by category: setData lays the goods out category after
 * category and records where each category starts, and the SectionIndexer and header methods read
 * those starts to map rows to categories and back. Each row shows name, price and unit, then
 * either a plus/minus block with the ordered count or, for goods whose type is not "normal", a
 * weight figure; a sold-out state overrides both. Taps become GoodsOrderInfo entries that are
 * handed to the activity's getElMenEvent() to add or reduce. Goods with attributes or weights go
 * through AddGoodsListView, reducing attributed goods opens a dialog backed by
 * SnackGoodsReduceAdapter, and tapping the weight figure opens a weight-entry dialog.
 */
package com.bellator.order.adapter.snack;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.activity.home.el_men.addgoods.AddGoodsListView;
import com.bellator.order.activity.home.snack.SnackElMenActivity;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.GoodsTypeInfo;
import com.bellator.order.data.goods.OrderAttrInfo;
import com.bellator.order.event.el_men.ElMenEvents;
import com.bellator.order.event.snack.SnackElMenEvent;
import com.bellator.order.util.ImageLoaderUtil;
import com.bellator.order.view.dialog.SelectDialog;
import com.bellator.order.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.util.DhUtil;

public class SnackGoodsListAdapter extends BaseAdapter implements StickyListHeadersAdapter,
        SectionIndexer {

    /**
     * Rows of the list, one GoodsInfo per position, replaced wholesale by either setData.
     */
    private ArrayList<GoodsInfo> data = new ArrayList<>();
    SnackElMenActivity context;
    String tag = "SnackGoodsListAdapter";
    /**
     * Start position of each category in data, filled by setData as a running sum of goods counts;
     * ascending and parallel to mSectionLetters.
     */
    private int[] mSectionIndices;
    /**
     * Category names, one per section, returned as they are by getSections.
     */
    private CharSequence[] mSectionLetters;
    EventBus eventBus;

    public SnackGoodsListAdapter(SnackElMenActivity context) {
        this.context = context;
        eventBus = new EventBus();
    }

    /**
     * Builds section starts by summing each category's getGoodsNum(): with counts 3, 4 and 2 the
     * starts are 0, 3 and 7. The counts must match how many goods of each category sit in datas,
     * in the same order, or sections and headers point at the wrong rows. Each category object
     * also receives its own start through setFirstGoodsPosition.
     */
    public void setData(ArrayList<GoodsTypeInfo> list, ArrayList<GoodsInfo> datas) {
        this.data = datas;
        int size = list.size();
        setmSectionIndices(new int[size]);
        setmSectionLetters(new CharSequence[size]);

        int totalsize = 0;
        for (int i = 0; i < size; i++) {
            getmSectionIndices()[i] = totalsize;
            list.get(i).setFirstGoodsPosition(totalsize);
            totalsize += list.get(i).getGoodsNum();
            getmSectionLetters()[i] = list.get(i).getCategoryName();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return getData() == null ? 0 : getData().size();
    }

    @Override
    public Object getItem(int position) {
        return getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are inflated once and their child views cached in a ViewHolder tag; recycled
        // rows go straight to binding.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.snack_adapter_goods_list,
                    null);
            ViewHolder holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_order_num);
            holder.img_pic = (ImageView) convertView.findViewById(R.id.img_goods_pic);
            holder.img_add = (ImageView) convertView.findViewById(R.id.img_goods_add);
            holder.img_reduce = (ImageView) convertView.findViewById(R.id.img_goods_reduce);
            holder.ll_order_num = (LinearLayout) convertView.findViewById(R.id.ll_goods_order_num);
            holder.edt_order_num = (TextView) convertView.findViewById(R.id.tv_rgoods_order_num);
            holder.sellout = (TextView) convertView.findViewById(R.id.sellout);
            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tv_goods_name.setText(data.get(position).getName());
        // Price reads as currency sign, sell price, slash and unit name, so sell price 12 with
        // unit "kg" gives "￥12/kg".
        holder.tv_goods_price.setText("￥" + data.get(position).getSell_price() + "/" + data.get(position).getmCMerchantUnitBean().getName());
        // Both colours are reset on every bind because the sold-out branch below greys them, and a
        // recycled row would otherwise keep the grey.
        holder.tv_goods_name.setTextColor(context.getResources().getColor(R.color.no15_gray));
        holder.tv_goods_price.setTextColor(Color.parseColor("#ff890e"));
        // Goods whose type is not "normal" show the ordered weight from SnackElMenEvent in place
        // of the plus/minus block, and normal goods show the count from ElMenEvents. Each branch
        // sets the visibility of both views, so a recycled row never keeps the other mode's
        // layout.
        if (!data.get(position).getGoods_type().equals("normal")) {
            holder.ll_order_num.setVisibility(View.INVISIBLE);
            holder.edt_order_num.setVisibility(View.VISIBLE);
            holder.edt_order_num.setText(SnackElMenEvent.getOrderWeightNum(data.get(position)) + "");
            holder.tv_goods_num.setText(SnackElMenEvent.getOrderWeightNum(data.get(position)) + "");
        } else {
            holder.ll_order_num.setVisibility(View.VISIBLE);
            holder.edt_order_num.setVisibility(View.INVISIBLE);
            holder.tv_goods_num.setText(ElMenEvents.getOrderNum(data.get(position)) + "");
        }

        //售罄状态
        if (data.get(position).getmCGoodsDisabledBean().getState() == 1) {
            // A disabled state of 1 marks the goods sold out. It overrides the visibility chosen
            // above, hiding both order controls and greying the text.
            holder.ll_order_num.setVisibility(View.INVISIBLE);
            holder.edt_order_num.setVisibility(View.INVISIBLE);
            holder.sellout.setVisibility(View.VISIBLE);
            holder.tv_goods_name.setTextColor(context.getResources().getColor(R.color.no12_gray));
            holder.tv_goods_price.setTextColor(context.getResources().getColor(R.color.no12_gray));
        } else {
            // Set to GONE on other rows so that a recycled sold-out row does not keep the label.
            holder.sellout.setVisibility(View.GONE);
        }

        ImageLoaderUtil.disPlayRounded(data.get(position).getUrl(), holder.img_pic, R.drawable.dx2_pic_cp,
                DhUtil.dip2px(context, 4), null);
        // Listeners are set again on each bind, so the captured position always matches the row
        // the view currently shows.
        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goods with either attribute flag, or not of type "normal", need a choice first,
                // which the AddGoodsListView dialog collects. Plain goods are added one unit at a
                // time straight away.
                if (data.get(position).isIs_attr1() || data.get(position).isIs_attr2()
                        || !data.get(position).getGoods_type().equals("normal")) {

                    AddGoodsListView mulListview = new AddGoodsListView(context, data.get(position), new AddGoodsListView.onDialogListener() {
                        @Override
                        public void onDialog(boolean isOrderChanged, OrderAttrInfo attrInfo) {
                            if (isOrderChanged) {
                                GoodsOrderInfo tempGoods = new GoodsOrderInfo();
                                tempGoods.setGoodsInfo(data.get(position));
                                tempGoods.setNum(1);
                                tempGoods.setWeight(0);
                                tempGoods.setMark(attrInfo.getMark());
                                // Weighed goods ("is_weight") take the chosen weight and keep num
                                // 1; all other goods take the chosen num and keep weight 0.
                                if (data.get(position).getGoods_type().equals("is_weight"))
                                    tempGoods.setWeight(attrInfo.getWeight());
                                else
                                    tempGoods.setNum(attrInfo.getNum());
                                tempGoods.setAttrInfo(attrInfo.getAttrInfo());
                                context.getElMenEvent().addOrder(tempGoods);
                            }
                        }
                    });
                    mulListview.show();

                } else {
                    // Plain goods: one unit, an empty mark, no weight and no attribute info.
                    GoodsOrderInfo tempGoods = new GoodsOrderInfo();
                    tempGoods.setGoodsInfo(data.get(position));
                    tempGoods.setNum(1);
                    tempGoods.setMark("");
                    tempGoods.setWeight(0);
                    tempGoods.setAttrInfo(null);
                    context.getElMenEvent().addOrder(tempGoods);
                }

            }
        });

        holder.img_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only normal goods with an attribute reach the dialog below; goods whose type is
                // not "normal" pass through this branch with no action.
                if (data.get(position).isIs_attr1() || data.get(position).isIs_attr2()
                        || !data.get(position).getGoods_type().equals("normal")) {
                    if ((data.get(position).isIs_attr1() || data.get(position).isIs_attr2()) && data.get(position).getGoods_type().equals("normal")) {
                        boolean isFound = false;
                        // Looks for any entry of this goods id in the shared order list; without
                        // one there is nothing to reduce, so only a toast is shown.
                        for (GoodsOrderInfo go : SnackElMenEvent.getOrderList()) {
                            if (go.getGoodsInfo().getId().equals(data.get(position).getId())) {
                                isFound = true;
                                break;
                            }
                        }
                        if (isFound) {
                            showOrderDialog(position);
                        } else {
                            Toast.makeText(context, "数量已经为零啦！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Plain goods are reduced by one unit, with the entry built the same way as in
                    // the add handler.
                    GoodsOrderInfo tempGoods = new GoodsOrderInfo();
                    tempGoods.setGoodsInfo(data.get(position));
                    tempGoods.setNum(1);
                    tempGoods.setMark("");
                    tempGoods.setWeight(0);
                    tempGoods.setAttrInfo(null);
                    context.getElMenEvent().reduceOrder(tempGoods);
                }

            }
        });
        holder.edt_order_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showEditGoodsDialog(holder, position);

            }
        });
        return convertView;
    }

    public ArrayList<GoodsInfo> getData() {
        return data;
    }

    /**
     * Replaces only the rows. The section arrays from the last two-argument setData stay as they
     * are and no refresh is triggered, so the category layout must stay unchanged and the caller
     * must notify the list itself.
     */
    public void setData(ArrayList<GoodsInfo> data) {
        this.data = data;
    }

    public int[] getmSectionIndices() {
        return mSectionIndices;
    }

    public void setmSectionIndices(int[] mSectionIndices) {
        this.mSectionIndices = mSectionIndices;
    }

    public CharSequence[] getmSectionLetters() {
        return mSectionLetters;
    }

    public void setmSectionLetters(CharSequence[] mSectionLetters) {
        this.mSectionLetters = mSectionLetters;
    }

    /**
     * 展示要被减掉的订单
     *
     * @param position 要操作的那项商品的位置
     */
    private void showOrderDialog(final int position) {
        final SelectDialog dialog = new SelectDialog(context);
        final SnackGoodsReduceAdapter adapter;
        // The reduce adapter collects this goods item's entries from the order list and keeps
        // pending reductions on them until one of the two buttons is pressed.
        adapter = new SnackGoodsReduceAdapter(context, data.get(position));

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_reduce_goods, null);
        ListView lv = (ListView) v.findViewById(R.id.lv_order_goods);
        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending reductions are applied before the activity refreshes its order display,
                // so the refresh sees the new counts.
                adapter.sureReduceGoods();
                dialog.dismiss();
                context.updateOrderUI();
            }
        });


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the pending counts and leaves every entry's num unchanged.
                adapter.cancelOperate();
                dialog.dismiss();
            }
        });

        lv.setAdapter(adapter);

        dialog.setContentView(v);
        dialog.show();
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }


    @Override
    public int getSectionForPosition(int position) {

        // Finds the first section that starts after position and returns the one before it: with
        // starts 0, 3 and 7, position 5 stops at 7 and gives 1. Positions at or past the last
        // start fall to the last section, and a negative position gives -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }

        return mSectionIndices.length - 1;
    }

    @Override
    public int getPositionForSection(int section) {
        // With no sections yet, every section maps to row 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        // Out-of-range sections are clamped, so section 5 with three sections returns the third
        // section's start.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }

        return mSectionIndices[section];
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_header_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tv_header_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // A position past the end takes the last item's category, matching getHeaderId.
        if (data.size() <= position) {
            holder.text.setText(data.get(data.size() - 1).getGoodsTypeInfo().getCategoryName());
        } else {
            holder.text.setText(data.get(position).getGoodsTypeInfo().getCategoryName());
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Header id is derived from the whole category name, which getHeaderView shows. Positions
        // past the end use the last item, as in getHeaderView.
        return data.size() <= position ? data.get(data.size() - 1).getGoodsTypeInfo().getCategoryName().hashCode() : data.get(position).getGoodsTypeInfo().getCategoryName().hashCode();
    }

    class HeaderViewHolder {
        TextView text;
    }

    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_goods_price;
        TextView tv_goods_num;
        TextView sellout;
        ImageView img_pic;
        ImageView img_add;
        ImageView img_reduce;
        LinearLayout ll_order_num;
        /**
         * Shows the ordered weight for goods that are not "normal"; the value is edited in the
         * dialog from showEditGoodsDialog, not in place.
         */
        TextView edt_order_num;


    }


    /**
     * 修改计重菜品的数量
     */
    private void showEditGoodsDialog(final ViewHolder holder, final int position) {
        final SelectDialog dialog = new SelectDialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_add_retailgoods, null);
        final EditText edt = (EditText) v.findViewById(R.id.tv_rgoods_order_num);
        // Keeps at most three digits after the decimal point by dropping the last character when
        // there are more. With "1.2345" the trimmed length 6 minus the index just past the dot (2)
        // is 4, so "5" is removed; the deletion fires the watcher again, which now sees 3 and
        // stops.
        edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                int size = content.trim().length();
                if (content.contains(".")) {
                    int dotIndex = content.trim().indexOf(".") + 1;
                    if (size - dotIndex > 3) {
                        s.delete(size - 1, size);
                    }
                }
            }

        });
        // A zero weight opens the field empty instead of showing "0.0"; any other shown weight is
        // prefilled.
        if ("0.0".equals(holder.edt_order_num.getText().toString())) {
            edt.setText("");
        } else {
            edt.setText(holder.edt_order_num.getText().toString());
        }
        ImageView img_pic = (ImageView) v.findViewById(R.id.img_goods_pic);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_goods_name);
        TextView tv_price = (TextView) v.findViewById(R.id.tv_goods_price);

        tv_name.setText(data.get(position).getName());
        tv_price.setText("￥" + data.get(position).getSell_price());
        ImageLoaderUtil.disPlayRounded(data.get(position).getUrl(), img_pic, R.drawable.dx2_pic_cp,
                DhUtil.dip2px(context, 4), null);

        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and text that is not a number both show a toast and keep the dialog
                // open.
                String edtString = edt.getText().toString().trim();
                if (!TextUtils.isEmpty(edtString)) {
                    float edtValue;
                    try {
                        edtValue = Float.parseFloat(edtString);
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "请输入菜品数目", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The typed value goes into weight with num 1, and the row's figure is set to
                    // the typed text directly instead of waiting for a list refresh.
                    GoodsOrderInfo tempGoods = new GoodsOrderInfo();
                    tempGoods.setGoodsInfo(data.get(position));
                    tempGoods.setNum(1);
                    tempGoods.setMark("");
                    tempGoods.setWeight(edtValue);
                    tempGoods.setAttrInfo(null);

                    context.getElMenEvent().addOrder(tempGoods);
                    holder.edt_order_num.setText(edtString);
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "请输入菜品数目", Toast.LENGTH_SHORT).show();
                }

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);
        dialog.show();
    }
}
