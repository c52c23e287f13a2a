/*
 * Backs a sticky-header list of ordered goods, grouped by goods type, where each row can be
 * expanded to offer a remove action and a give action. setData flattens the grouped input into one
 * row list and records where each group starts; the StickyListHeadersAdapter and SectionIndexer
 * methods read those offsets and each row's type to place headers and answer section jumps.
 * getView binds each row and tracks one expanded row in currentPostion. Each action first checks
 * the stored role privileges, then opens a dialog that collects a count and a reason and passes
 * them to the activity's event object through modifyOrder. Both dialogs share selectNum, so each
 * resets it to 1 when it opens.
 */
package com.bellator.order.adapter.removegoods;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.activity.home.remove_goods.RGoodListActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.checkout.CheckOutGoodsInfo;
import com.bellator.order.data.checkout.SubGiveBean;
import com.bellator.order.data.login.RolePrivilge;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.rgoods.RGoodsTypeInfo;
import com.bellator.order.handler.DialogInputHandle;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.dialog.SelectDialog;
import com.bellator.order.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves three consumers from one flat list: the plain row adapter, the sticky header adapter
 * keyed by goods type, and the section indexer built from group offsets in setData.
 */
public class RGoodsListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * Flat list of every row across all groups, in group order; positions passed to getView,
     * getHeaderId and the section methods all index into it.
     */
    private List<CheckOutGoodsInfo> data = new ArrayList<>();
    /**
     * Index of the single row whose action bar is expanded, or -1 when none is; the row taps set
     * it and both dialogs put it back to -1 when they close through their buttons.
     */
    public int currentPostion = -1;
    private String tag = RGoodsListAdapter.class.getSimpleName();
    /**
     * Kept as the concrete activity type, not a plain Context, because confirming a dialog calls
     * getrGevent() on it.
     */
    RGoodListActivity context;
    /**
     * Count being removed or given in whichever dialog is open; both dialogs share this field,
     * read it on confirm, and reset it to 1 when they open.
     */
    private int selectNum = 1;

    public List<SubGiveBean.DataBean.GIVEBean> getmGiveBeans() {
        return mGiveBeans;
    }

    public void setmGiveBeans(List<SubGiveBean.DataBean.GIVEBean> mGiveBeans) {
        this.mGiveBeans = mGiveBeans;
    }

    public List<SubGiveBean.DataBean.SUBBean> getmSubBeans() {
        return mSubBeans;
    }

    public void setmSubBeans(List<SubGiveBean.DataBean.SUBBean> mSubBeans) {
        this.mSubBeans = mSubBeans;
    }

    /**
     * Reasons shown as a choice grid in the remove dialog; when this list is empty the dialog
     * shows its fixed reason checkboxes instead.
     */
    private List<SubGiveBean.DataBean.SUBBean> mSubBeans;

    /**
     * Reasons shown as a choice grid in the give dialog; when this list is empty the dialog shows
     * its radio group of reasons instead.
     */
    private List<SubGiveBean.DataBean.GIVEBean> mGiveBeans;

    public RGoodsListAdapter(RGoodListActivity context) {
        this.context = context;
    }

    public List<CheckOutGoodsInfo> getData() {
        return data;
    }

    /**
     * Appends rows to data without clearing it, but replaces both section arrays with arrays sized
     * to this input. For example, groups of sizes 3, 2 and 4 give section starts [0, 3, 5],
     * section letters taken from the three group names, and nine new rows.
     */
    public void setData(List<RGoodsTypeInfo> list) {
        int size = list.size();
        setmSectionIndices(new int[size]);
        setmSectionLetters(new CharSequence[size]);
        int totalsize = 0;
        for (int i = 0; i < list.size(); i++) {
            // Each group's start is the running total of the sizes of the groups before it, taken
            // before this group's size is added.
            getmSectionIndices()[i] = totalsize;
            totalsize += list.get(i).getList().size();
            getmSectionLetters()[i] = list.get(i).getName();
            for (int j = 0; j < list.get(i).getList().size(); j++) {
                data.add(list.get(i).getList().get(j));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Binds one row: name, price, quantity, optional attribute and remark lines, then the expand
     * state and the three click handlers. The handlers capture this call's position, so each
     * recycled view is wired again on every bind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view is inflated only when there is no recycled view; the holder is stored as
        // the view's tag and read back just below in both cases.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_removegoods_home_list, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name1);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price1);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num1);
            holder.tv_attr = (TextView) convertView.findViewById(R.id.tv_specification1);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark1);
            holder.btn_rgoods = (Button) convertView.findViewById(R.id.back_btn1);
            holder.btn_givegoods = (Button) convertView.findViewById(R.id.give_btn1);
            holder.ll_remarkremove = (LinearLayout) convertView.findViewById(R.id.ll_remarkremove);
            holder.fl_backgoods = (FrameLayout) convertView.findViewById(R.id.fl_backgoods);
            holder.iv_click_bt = (ImageView) convertView.findViewById(R.id.iv_click_bt1);
            // Selected means collapsed here: tapping a selected icon expands that row, and an
            // expanded row shows it unselected.
            holder.iv_click_bt.setSelected(true);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tv_goods_name.setText(getData().get(position).getGoodsInfo().getName());
        holder.tv_goods_price.setText("￥" + getData().get(position).getcOrderGood().getPrice());
        // Goods of type "normal" show a piece count; every other type shows its weight instead.
        if (data.get(position).getcOrderGood().getGoods_type().equals("normal")) {
            holder.tv_goods_num.setText("*" + data.get(position).getcOrderGood().getGoods_num() + "");
        } else {
            holder.tv_goods_num.setText("*" + data.get(position).getcOrderGood().getWeight());
        }
        String attr = getData().get(position).getAttrInfo().getAttr_name();
        //如果属性不为空则显示
        if (TextUtils.isEmpty(attr) || "null".equals(attr)) {
            holder.tv_attr.setVisibility(View.GONE);
        } else {
            holder.tv_attr.setVisibility(View.VISIBLE);
            holder.tv_attr.setText(attr);
        }
        //备注
        String mark = joinMark(data.get(position).getcOrderGood().getRemark(), data.get(position).getcOrderGood().getMark());
        if (TextUtils.isEmpty(mark) || "null".equals(mark)) {
            holder.tv_remark.setVisibility(View.GONE);
        } else {
            if (mark.endsWith(",")) {
                mark = mark.substring(0, mark.length() - 1);
            }
            if (TextUtils.isEmpty(mark)) {
                holder.tv_remark.setVisibility(View.GONE);
            } else {
                holder.tv_remark.setVisibility(View.VISIBLE);
                holder.tv_remark.setText(mark);
            }
        }
        // Only the row matching currentPostion shows the action bar, so at most one row is
        // expanded at a time.
        if (position == currentPostion) {
           holder.ll_remarkremove.setVisibility(View.VISIBLE);
            holder.iv_click_bt.setSelected(false);
        } else {
            holder.ll_remarkremove.setVisibility(View.GONE);
            holder.iv_click_bt.setSelected(true);
        }
        // Expands this row if it was collapsed, or collapses it if it was expanded, then refreshes
        // the whole list so the previously expanded row closes as well.
        holder.iv_click_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.iv_click_bt.isSelected()) {
                    currentPostion = position;
                } else {
                    currentPostion = -1;
                }
                notifyDataSetChanged();
            }
        });
        // The give dialog opens only when feature id "202" is allowed for the current role;
        // otherwise a no-permission toast is shown.
        holder.btn_givegoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRolePrivilege("202")) {
                    showGGoodsDialog(data.get(position));
                } else {
                    ToastUtil.showToast(context,R.string.no_permission);
                }

            }
        });
        // The remove dialog opens only when feature id "25" is allowed for the current role;
        // otherwise a no-permission toast is shown.
        holder.btn_rgoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRolePrivilege("25")) {
                    showRGoodsDialog(data.get(position));
                } else {
                    ToastUtil.showToast(context,R.string.no_permission);
                }
            }
        });
        return convertView;
    }

    /**
     * Treats an empty value or the literal text "null" as absent. For example, remark "x" and mark
     * "y" give "x,y", remark "x" alone gives "x", and two absent values give "".
     */
    private String joinMark(String remark, String mark) {
        boolean hasRemark = !TextUtils.isEmpty(remark) && !"null".equals(remark);
        boolean hasMark = !TextUtils.isEmpty(mark) && !"null".equals(mark);
        if (hasRemark && hasMark) {
            return remark + "," + mark;
        }
        return hasRemark ? remark : (hasMark ? mark : "");
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    /**
     * Holds the row's child views, found once at inflate time, so rebinding a recycled row skips
     * the lookups.
     */
    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_goods_price;
        TextView tv_goods_num;
        TextView tv_attr;
        TextView tv_remark;
        FrameLayout fl_backgoods;
        Button btn_rgoods;
        Button btn_givegoods;
        LinearLayout ll_remarkremove;
        ImageView iv_click_bt;
    }

    /**
     * Header views are recycled the same way as rows; the text is the row's goods type, or "#"
     * when the type is empty.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_header_item2, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tv_header_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //set header text as the goods type, "#" if empty
        String headerText = data.get(position).getType();
        holder.text.setText(StringUtils.isEmpty(headerText) ? "#" : headerText);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        //return an ID derived from the whole type because this is what headers are based upon
        String type = data.get(position).getType();
        // Rows of the same type share a header id, and so share a sticky header. Empty types fall
        // into the "#" group.
        String first = StringUtils.isEmpty(type) ? "#" : type;
        // Header ids come from the hash of the type string, so rows whose types hash to the same
        // value share one header.
        return first.hashCode();
    }

    @Override
    public Object[] getSections() {
        // Section labels come from the group names given to setData, whereas headers come from
        // each row's own type.
        return mSectionLetters;
    }

    /**
     * Finds the first section start greater than the position and returns the section before it.
     * With starts [0, 3, 5], position 4 returns 1, and position 7 finds no greater start and
     * returns the last section, 2.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /**
     * Clamps out-of-range sections before the lookup. With starts [0, 3, 5], section 9 maps to 2
     * and returns 5, section -1 maps to 0 and returns 0; with no sections the result is 0.
     */
    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }


    class HeaderViewHolder {
        TextView text;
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
     * Both section arrays are null until setData runs, so the section methods need setData to have
     * been called first.
     */
    private int[] mSectionIndices;
    private CharSequence[] mSectionLetters;

    /**
     * Builds the remove dialog for one ordered item. The count can be changed with the step
     * buttons or typed in, the reason comes from the grid, the two checkboxes or free text, and
     * confirming sends "SUB" with the count and the trimmed reason text.
     */
    private void showRGoodsDialog(final CheckOutGoodsInfo checkOutGoodsInfo) {
        // Reset on every open because selectNum is shared and still holds the last count from the
        // previous dialog.
        selectNum = 1;
        final SelectDialog dialog = new SelectDialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_remove_goods, null);
        final GridView grid_checkbox = (GridView) v.findViewById(R.id.grid_checkbox);

        final SubCheckAdapter mSubAdapter = new SubCheckAdapter(context, mSubBeans);
        grid_checkbox.setAdapter(mSubAdapter);
        final FrameLayout ll_checkboxb = (FrameLayout) v.findViewById(R.id.ll_checkboxb);
        TextView tv_goods_name = (TextView) v.findViewById(R.id.tv_goods_nameb);
        final TextView tv_goods_price = (TextView) v.findViewById(R.id.tv_goods_priceb);
        TextView tv_goods_num = (TextView) v.findViewById(R.id.tv_goods_numb);
        TextView tv_note1_name = (TextView) v.findViewById(R.id.tv_note1_nameb);
        TextView tv_note2_name = (TextView) v.findViewById(R.id.tv_note2_nameb);
        // The ordered quantity, cast to int, is the upper bound for both the step buttons and the
        // typed count.
        final int currentNum = (int) checkOutGoodsInfo.getcOrderGood().getGoods_num();
        final TextView tv_order_num = (TextView) v.findViewById(R.id.tv_rgoods_order_numb);
        // Tapping the count opens an input dialog as a second way to set it; valid input replaces
        // selectNum and the shown number directly.
        tv_order_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showDialogInputEdit(context, 2, "退菜", "请输入退菜数量", 4, new DialogInputHandle() {
                    @Override
                    public void getInputString(String input) {
                        // Empty input and a zero count are rejected. A typed number above the
                        // ordered quantity leaves selectNum unchanged and only shows a toast.
                        if (!StringUtils.isEmpty(input) && Integer.parseInt(input) > 0) {
                            int inputNum = Integer.parseInt(input);
                            if (inputNum > currentNum) {
                                ToastUtil.showToast(context, "退菜数目不能超过所点数目");
                            } else {
                                selectNum = inputNum;
                                tv_order_num.setText(selectNum + "");
                            }
                        } else {
                            ToastUtil.showToast(context, "退数目必须大于零");
                        }

                    }
                });
            }
        });
        final Button btn_chancel = (Button) v.findViewById(R.id.btn_chancelb);
        final Button btn_sure = (Button) v.findViewById(R.id.btn_sureb);
        final CheckBox cb_remark1 = (CheckBox) v.findViewById(R.id.cb_remarlk1b);
        final CheckBox cb_remark2 = (CheckBox) v.findViewById(R.id.cb_remark2b);
        final EditText edt_mark = (EditText) v.findViewById(R.id.edt_goods_b);
        EditText edt_num = (EditText) v.findViewById(R.id.tv_rgoods_order_num);
        // This count field is limited to four characters but is hidden a few lines below, so the
        // count is shown in ll_num instead.
        edt_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        final LinearLayout ll_num = (LinearLayout) v.findViewById(R.id.ll_order_num);
        final ImageView img_rgoods_reduce = (ImageView) v.findViewById(R.id.img_rgoods_reduceb);
        final ImageView img_rgoods_add = (ImageView) v.findViewById(R.id.img_rgoods_addb);
        String attr = checkOutGoodsInfo.getAttrInfo().getAttr_name();
        if (TextUtils.isEmpty(attr)||"null".equals(attr)){
            tv_note1_name.setVisibility(View.GONE);
        }else{
            tv_note1_name.setVisibility(View.VISIBLE);
            tv_note1_name.setText(attr);
        }
        String mark = checkOutGoodsInfo.getcOrderGood().getMark();
        if (TextUtils.isEmpty(mark)||"null".equals(mark)){
            tv_note2_name.setVisibility(View.GONE);
        }else{
            tv_note2_name.setVisibility(View.VISIBLE);
            tv_note2_name.setText(mark);
        }
        tv_goods_name.setText(checkOutGoodsInfo.getGoodsInfo().getName());
        edt_num.setVisibility(View.GONE);
        ll_num.setVisibility(View.VISIBLE);
        tv_goods_num.setText(currentNum+"");
        // Keeps the two checkboxes in step with the reason text: text containing the first preset
        // checks box one, text containing the second checks box two, and any other text unchecks
        // both. Because setChecked here fires the listener below, the two listeners call each
        // other, and each stops once nothing changes.
        edt_mark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains("不想吃了")) {
                    cb_remark1.setChecked(true);
                    cb_remark2.setChecked(false);
                } else if (s.toString().contains("上错菜品")) {
                    cb_remark1.setChecked(false);
                    cb_remark2.setChecked(true);
                } else {
                    cb_remark1.setChecked(false);
                    cb_remark2.setChecked(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_goods_price.setText(checkOutGoodsInfo.getcOrderGood().getPrice());


        // Checking a box unchecks the other one and puts that box's preset text in the reason
        // field, unless the field already contains it. Unchecking a box, once both are clear,
        // empties the field.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String mark = edt_mark.getText().toString().trim();
                if (isChecked) {
                    if (buttonView.getId() == R.id.cb_remarlk1b) {
                        cb_remark2.setChecked(false);
                        if (!TextUtils.isEmpty(mark)) {
                            if (!mark.contains("不想吃了")) edt_mark.setText("不想吃了");
                        } else {
                            edt_mark.setText("不想吃了");
                        }
                    } else {
                        if (!TextUtils.isEmpty(mark)) {
                            if (!mark.contains("上错菜品")) edt_mark.setText("上错菜品");
                        } else {
                            edt_mark.setText("上错菜品");
                        }
                        cb_remark1.setChecked(false);
                    }
                } else {
                    // With both boxes clear, the two checks together empty any non-empty text,
                    // because no text can equal both presets. For example, unchecking box one
                    // while the field holds the first preset fails the first check, passes the
                    // second, and clears the field; the text watcher then keeps both boxes
                    // unchecked.
                    if (!cb_remark1.isChecked() && !cb_remark2.isChecked()) {
                        if (!TextUtils.isEmpty(mark) && !mark.equals("不想吃了")) {
                            edt_mark.setText("");

                        }
                        if (!TextUtils.isEmpty(mark) && !mark.equals("上错菜品")) {
                            edt_mark.setText("");
                        }
                    }

                }
            }

        };
        // One handler serves the step buttons and both dialog buttons, switching on the view id.
        // The count stays between 1 and the ordered quantity, and a toast is shown at either end.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.img_rgoods_reduceb:
                        if (selectNum > 1) {
                            selectNum--;
                            tv_order_num.setText(selectNum + "");
                        } else {
                            Toast.makeText(context, "退菜数目必须大于零", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.img_rgoods_addb:
                        if (selectNum < currentNum) {
                            selectNum++;
                            tv_order_num.setText(selectNum + "");
                        } else {
                            Toast.makeText(context, "退菜数目不能超过所点数目", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.btn_chancelb:
                        currentPostion = -1;
                        notifyDataSetChanged();
                        dialog.dismiss();

                        break;
                    // Collapses the expanded row first, then hands the item, the "SUB" action, the
                    // count and the trimmed reason to the activity's event object before closing.
                    case R.id.btn_sureb:
                        currentPostion = -1;
                        notifyDataSetChanged();
                        ((RGoodListActivity) context).getrGevent().modifyOrder(checkOutGoodsInfo, "SUB", selectNum, edt_mark.getText().toString().trim());
                        dialog.dismiss();
                        break;
                }
            }
        };

        btn_chancel.setOnClickListener(onClickListener);
        btn_sure.setOnClickListener(onClickListener);
        img_rgoods_reduce.setOnClickListener(onClickListener);
        img_rgoods_add.setOnClickListener(onClickListener);
        cb_remark1.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_remark2.setOnCheckedChangeListener(onCheckedChangeListener);
        // With no server reasons the fixed checkbox block is shown; otherwise the reason grid
        // replaces it.
        if (CollectionUtils.isEmpty(mSubBeans)) {
            ll_checkboxb.setVisibility(View.VISIBLE);
            grid_checkbox.setVisibility(View.GONE);
        } else {
            ll_checkboxb.setVisibility(View.GONE);
            grid_checkbox.setVisibility(View.VISIBLE);
            // Picking a grid cell clears the adapter's earlier choice so only one reason is
            // marked, then copies that reason into the text field. In this dialog the text watcher
            // then updates the checkboxes from that text.
            grid_checkbox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mSubAdapter.clearCheckState();
                    mSubAdapter.checkPos(position);
                    mSubAdapter.notifyDataSetChanged();
                    edt_mark.setText(mSubBeans.get(position).getReason());
                }
            });
            // Clears the grid choice whenever the dialog closes, which includes a tap outside
            // because cancel-on-touch-outside is turned on below.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mSubAdapter.clearCheckState();
                }
            });
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);
        dialog.show();

    }


    /**
     * Builds the give dialog for one ordered item. It follows the remove dialog's count rules, but
     * the reason comes from a radio group or the reason grid, and confirming sends "GIVE" with the
     * reason text as typed, without trimming.
     */
    private void showGGoodsDialog(final CheckOutGoodsInfo checkOutGoodsInfo) {
        final SelectDialog dialog = new SelectDialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_give_goods, null);
        final GridView grid_checkbox = (GridView) v.findViewById(R.id.grid_checkbox);
        final GiveCheckAdapter mGiveCheckAdapter = new GiveCheckAdapter(context, mGiveBeans);
        grid_checkbox.setAdapter(mGiveCheckAdapter);
        // Reset on every open for the same reason as in the remove dialog: selectNum is shared
        // between the two dialogs.
        selectNum = 1;
        TextView tv_goods_name = (TextView) v.findViewById(R.id.tv_goods_nameb);
        final TextView tv_goods_price = (TextView) v.findViewById(R.id.tv_goods_priceb);
        TextView tv_goods_num = (TextView) v.findViewById(R.id.tv_goods_numb);
        final TextView tv_note1_name = (TextView) v.findViewById(R.id.tv_note1_nameb);
        final TextView tv_note2_name = (TextView) v.findViewById(R.id.tv_note2_nameb);
        final TextView tv_order_num = (TextView) v.findViewById(R.id.tv_rgoods_order_numb);
        final int currentNum = (int) checkOutGoodsInfo.getcOrderGood().getGoods_num();
        // As in the remove dialog, a typed count must be a positive number no larger than the
        // ordered quantity; otherwise only a toast is shown and the count stays as it was.
        tv_order_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showDialogInputEdit(context, 2, "赠菜", "请输入赠菜数量", 4, new DialogInputHandle() {
                    @Override
                    public void getInputString(String input) {
                        if (!StringUtils.isEmpty(input) && Integer.parseInt(input) > 0) {
                            int inputNum = Integer.parseInt(input);
                            if (inputNum > currentNum) {
                                ToastUtil.showToast(context, "赠菜数目不能超过所点数目");
                            } else {
                                selectNum = inputNum;
                                tv_order_num.setText(selectNum + "");
                            }
                        } else {
                            ToastUtil.showToast(context, "赠数目必须大于零");
                        }

                    }
                });
            }
        });

        final Button btn_chancel = (Button) v.findViewById(R.id.btn_chancelb);
        final Button btn_sure = (Button) v.findViewById(R.id.btn_sureb);
        final ImageView img_rgoods_reduce = (ImageView) v.findViewById(R.id.img_rgoods_reduceb);
        final ImageView img_rgoods_add = (ImageView) v.findViewById(R.id.img_rgoods_addb);
        EditText edt_num = (EditText) v.findViewById(R.id.tv_rgoods_order_num);
        edt_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        final EditText edt_mark = (EditText) v.findViewById(R.id.edt_goods_b);
        final RadioGroup ll_checkboxb = (RadioGroup) v.findViewById(R.id.ll_checkboxb);
        // Choosing a radio button copies its label into the reason field, replacing whatever was
        // typed before.
        ll_checkboxb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton mRadioButton = (RadioButton) group.findViewById(checkedId);
                edt_mark.setText(mRadioButton.getText());
            }
        });
        // The count field is enabled only for goods of type "is_retail"; in either case it is then
        // hidden and ll_num is shown.
        if (checkOutGoodsInfo.getcOrderGood().getGoods_type().equals("is_retail")) {
            edt_num.setEnabled(true);
        } else {
            edt_num.setEnabled(false);
        }
        final LinearLayout ll_num = (LinearLayout) v.findViewById(R.id.ll_order_num);
        tv_goods_name.setText(checkOutGoodsInfo.getGoodsInfo().getName());
        String attr = checkOutGoodsInfo.getAttrInfo().getAttr_name();
        if (TextUtils.isEmpty(attr)||"null".equals(attr)){
            tv_note1_name.setVisibility(View.GONE);
        }else{
            tv_note1_name.setVisibility(View.VISIBLE);
            tv_note1_name.setText(attr);
        }
        String mark = checkOutGoodsInfo.getcOrderGood().getMark();
        if (TextUtils.isEmpty(mark)||"null".equals(mark)){
            tv_note2_name.setVisibility(View.GONE);
        }else{
            tv_note2_name.setVisibility(View.VISIBLE);
            tv_note2_name.setText(mark);
        }
        tv_goods_name.setText(checkOutGoodsInfo.getGoodsInfo().getName());
        edt_num.setVisibility(View.GONE);
        ll_num.setVisibility(View.VISIBLE);
        tv_goods_num.setText(currentNum+"");
        tv_goods_price.setText(checkOutGoodsInfo.getcOrderGood().getPrice());
        // Same count stepping as the remove dialog: the count stays between 1 and the ordered
        // quantity, and a toast is shown at either end.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.img_rgoods_reduceb:
                        if (selectNum > 1) {
                            selectNum--;
                            tv_order_num.setText(selectNum + "");
                        } else {
                            Toast.makeText(context, "赠数目必须大于零", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.img_rgoods_addb:
                        if (selectNum < currentNum) {
                            selectNum++;
                            tv_order_num.setText(selectNum + "");
                        } else {
                            Toast.makeText(context, "赠菜数目不能超过所点数目", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.btn_chancelb:
                        currentPostion = -1;
                        notifyDataSetChanged();
                        dialog.dismiss();

                        break;
                    // Collapses the expanded row, then sends "GIVE" with the count and the reason
                    // field's text, untrimmed, before closing.
                    case R.id.btn_sureb:
                        currentPostion = -1;
                        notifyDataSetChanged();
                        ((RGoodListActivity) context).getrGevent().modifyOrder(checkOutGoodsInfo, "GIVE", selectNum, edt_mark.getEditableText().toString());
                        dialog.dismiss();
                        break;
                }
            }
        };

        btn_chancel.setOnClickListener(onClickListener);
        btn_sure.setOnClickListener(onClickListener);
        img_rgoods_reduce.setOnClickListener(onClickListener);
        img_rgoods_add.setOnClickListener(onClickListener);
        // With no server give reasons the radio group is shown; otherwise the reason grid replaces
        // it and a pick copies that reason into the text field.
        if (CollectionUtils.isEmpty(mGiveBeans)) {
            ll_checkboxb.setVisibility(View.VISIBLE);
            grid_checkbox.setVisibility(View.GONE);
        } else {
            ll_checkboxb.setVisibility(View.GONE);
            grid_checkbox.setVisibility(View.VISIBLE);
            grid_checkbox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mGiveCheckAdapter.clearCheckState();
                    mGiveCheckAdapter.checkPos(position);
                    mGiveCheckAdapter.notifyDataSetChanged();
                    edt_mark.setText(mGiveBeans.get(position).getReason());
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mGiveCheckAdapter.clearCheckState();
                }
            });
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);
        dialog.show();

    }

    /**
     * 检查权限
     */
    public boolean checkRolePrivilege(String FeatureId) {
        // An admin, as judged by BooleanConfig.isRealAdmin, passes every feature check before any
        // stored data is read.
        if(BooleanConfig.isRealAdmin(context)) return true;
        // The role and the user info are read back from preferences under the keys "role" and
        // "userInfo"; both must have been saved beforehand.
        RolePrivilge role = (RolePrivilge) PreferenceUtils.readObject(context, "role", "");
        // A user whose role flag is "-1" skips the lookup and gets false.
        if (!"-1".equals(((UserInfo) PreferenceUtils.readObject(context, "userInfo", "")).getRole_flag())) {
            if (role != null) {
                RolePrivilge.DataBean data = role.getData();
                if (data != null) {
                    List<RolePrivilge.DataBean.ListBean> lists = data.getList();
                    if (!CollectionUtils.isEmpty(lists)) {
                        // The first entry whose feature id matches decides the result: an open
                        // value of "1" allows the action, and any other value denies it. A feature
                        // with no entry, a missing role or an empty list also gives false.
                        for (RolePrivilge.DataBean.ListBean list : lists) {
                            if (FeatureId.equals(list.getFeature_id())) {
                                return "1".equals(list.getOpen()) ? true : false;
                            }
                        }
                    }
                }
            }
        }
        return false;

    }
}
