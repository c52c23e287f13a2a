/*
 * Multi-select of remarks in which the selection lives on the GoodsRemarkInfo objects themselves,
 * in their choosed flag. The constructor flags every remark that matches an entry of
 * selectedInfos, either the same object or an equal non-null id. It only ever sets flags, so
 * unmatched remarks keep whatever choosed value they already had. Clicks flip the flag, and
 * getSelectedRemarkInfos collects the flagged items in list order.
 */
package com.bellator.order.adapter.el_men;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.goods.GoodsRemarkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑菜品对话框中的备注多选。打开时按已选列表标记 choosed，确定时由 getSelectedRemarkInfos 取回。
 */
public class GoodsRemarksAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsRemarkInfo> remarkInfos;

    public GoodsRemarksAdapter(Context context, List<GoodsRemarkInfo> remarkInfos, List<GoodsRemarkInfo> selectedInfos) {
        this.context = context;
        this.remarkInfos = remarkInfos;
        if (remarkInfos != null && selectedInfos != null) {
            for (GoodsRemarkInfo info : remarkInfos) {
                for (GoodsRemarkInfo selected : selectedInfos) {
                    // The break stops at the first match, so duplicates in selectedInfos set the
                    // flag only once.
                    if (selected == info || (selected.getId() != null && selected.getId().equals(info.getId()))) {
                        info.setChoosed(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 当前选中的备注
     */
    public List<GoodsRemarkInfo> getSelectedRemarkInfos() {
        // Builds a new list on each call, holding the same remark objects. It is empty when
        // remarkInfos is null or nothing is chosen.
        List<GoodsRemarkInfo> list = new ArrayList<>();
        if (remarkInfos != null) {
            for (GoodsRemarkInfo info : remarkInfos) {
                if (info.isChoosed()) {
                    list.add(info);
                }
            }
        }
        return list;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_remark, null);
        }
        TextView tv_remark = (TextView) convertView.findViewById(R.id.tv_goods_remark);
        final GoodsRemarkInfo info = remarkInfos.get(position);
        tv_remark.setText(info.getName());
        // Reuses the shared selected and unselected styling from GoodsRemarkAdapter.
        GoodsRemarkAdapter.setRemarkState(tv_remark, info.isChoosed());
        tv_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles in place and then redraws. No callback fires; the result is read only
                // through getSelectedRemarkInfos.
                info.setChoosed(!info.isChoosed());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
