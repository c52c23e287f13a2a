/*
 * Shows one spec group as selectable chips, reading and writing the chosen position on the owning
 * AddGoodsListView. The dialog holds the selection, so this adapter keeps none of its own. A tap
 * stores the position, asks the dialog to recompute through setOrderAttr, then redraws so that
 * only the tapped chip is highlighted.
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
import com.bellator.order.activity.home.el_men.addgoods.AddGoodsListView;

/**
 * 商品规格选择adapter，kindIndex 0 对应规格一(attr1)，1 对应规格二(attr2)
 */
public class GoodsNormsAdapter extends BaseAdapter {
    private AddGoodsListView dialog;
    private Context context;
    private String[] kinds;
    /**
     * Any value other than 0 is treated as group two.
     */
    private int kindIndex;

    public GoodsNormsAdapter(AddGoodsListView dialog, Context context, String[] kinds, int kindIndex) {
        this.dialog = dialog;
        this.context = context;
        this.kinds = kinds;
        this.kindIndex = kindIndex;
    }

    @Override
    public int getCount() {
        return kinds == null ? 0 : kinds.length;
    }

    @Override
    public Object getItem(int position) {
        return kinds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The selection is read from the dialog on each bind, so a change made elsewhere shows up at
     * the next redraw.
     */
    private int getSelectedPosition() {
        return kindIndex == 0 ? dialog.getKind1_Position() : dialog.getKind2_Position();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_norms, null);
        }
        TextView tv_norms = (TextView) convertView.findViewById(R.id.tv_goods_norms);
        tv_norms.setText(kinds[position]);
        // The selected state, text color and background are all set in both branches because a
        // recycled chip may still carry the other look.
        if (getSelectedPosition() == position) {
            tv_norms.setSelected(true);
            tv_norms.setTextColor(Color.parseColor("#FFFFFF"));
            tv_norms.setBackgroundResource(R.drawable.draw1_blue);
        } else {
            tv_norms.setSelected(false);
            tv_norms.setTextColor(Color.parseColor("#0f0e0e"));
            tv_norms.setBackgroundResource(R.drawable.draw1_gray);
        }
        // position is final and captured, so each chip's listener stores its own index.
        tv_norms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选中规格后重新计算对应的规格价格
                if (kindIndex == 0) {
                    dialog.setKind1_Position(position);
                } else {
                    dialog.setKind2_Position(position);
                }
                // setOrderAttr runs after the position is stored so that it sees the new choice;
                // notifyDataSetChanged then moves the highlight off the old chip.
                dialog.setOrderAttr();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
