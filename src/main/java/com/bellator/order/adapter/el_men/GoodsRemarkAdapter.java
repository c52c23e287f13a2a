/*
 * Shows the remark choices for one cart entry as toggle labels, highlighted when findSelected
 * finds them in the entry's chosen list. The adapter never edits that list itself. A click hands
 * the listener either the catalog remark, to add it, or the matching chosen object, to remove it,
 * together with orderPosition, and then redraws. The listener has to change the same selectedInfos
 * object the adapter holds, or the redraw will not show the new state.
 */
package com.bellator.order.adapter.el_men;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.goods.GoodsRemarkInfo;

import java.util.List;

/**
 * 购物车条目内的菜品备注选择。选中状态取自该条目已选的备注列表，点击后通过监听器交给调用方修改。
 */
public class GoodsRemarkAdapter extends BaseAdapter {

    /**
     * The postion argument always receives orderPosition, not the clicked row index. isSelect is
     * true when the remark should be added and false when it should be removed.
     */
    public interface OnRemarkItemClickListener {
        void onRemarkItemClick(GoodsRemarkInfo goodsRemarkInfo, int postion, boolean isSelect);
    }

    private Context context;
    private List<GoodsRemarkInfo> remarkInfos;
    private List<GoodsRemarkInfo> selectedInfos;
    private OnRemarkItemClickListener listener;
    /**
     * Index of the cart entry this adapter serves; it is passed back to the listener unchanged.
     */
    private int orderPosition;

    public GoodsRemarkAdapter(Context context, List<GoodsRemarkInfo> remarkInfos, List<GoodsRemarkInfo> selectedInfos,
                              OnRemarkItemClickListener listener, int orderPosition) {
        this.context = context;
        this.remarkInfos = remarkInfos;
        this.selectedInfos = selectedInfos;
        this.listener = listener;
        this.orderPosition = orderPosition;
    }

    @Override
    public int getCount() {
        return remarkInfos == null ? 0 : remarkInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return remarkInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 按id在已选列表中查找，找不到返回null
     */
    private GoodsRemarkInfo findSelected(GoodsRemarkInfo info) {
        if (selectedInfos == null) {
            return null;
        }
        for (GoodsRemarkInfo selected : selectedInfos) {
            // Matching is by identity first, then by id, and only when the chosen item has a
            // non-null id. Two remarks that both have null ids match only if they are the same
            // object.
            if (selected == info || (selected.getId() != null && selected.getId().equals(info.getId()))) {
                return selected;
            }
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_remark, null);
        }
        TextView tv_remark = (TextView) convertView.findViewById(R.id.tv_goods_remark);
        final GoodsRemarkInfo info = remarkInfos.get(position);
        tv_remark.setText(info.getName());
        // Captured at bind time, so the click decides between add and remove from the state shown.
        // The redraw after the click binds it again.
        final GoodsRemarkInfo selected = findSelected(info);
        setRemarkState(tv_remark, selected != null);
        tv_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (selected == null) {
                        listener.onRemarkItemClick(info, orderPosition, true);
                    } else {
                        // Passes the chosen instance rather than info, so the listener can remove
                        // that exact object from its list.
                        listener.onRemarkItemClick(selected, orderPosition, false);
                    }
                }
                // The redraw runs even when no listener is set.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Package-private and shared with GoodsRemarksAdapter. setSelected also updates the view's
     * selected state, so state-list drawables follow it.
     */
    static void setRemarkState(TextView tv_remark, boolean isSelect) {
        tv_remark.setSelected(isSelect);
        if (isSelect) {
            tv_remark.setTextColor(Color.parseColor("#FFFFFF"));
            tv_remark.setBackgroundResource(R.drawable.draw1_blue);
        } else {
            tv_remark.setTextColor(Color.parseColor("#0f0e0e"));
            tv_remark.setBackgroundResource(R.drawable.draw1_gray);
        }
    }
}
