/*
 * Shows a checkbox list of SUBBean reasons, built the same way as the give-reason list. Each bean
 * holds its own checked flag, which getView copies onto the checkbox. clearCheckState followed by
 * checkPos marks exactly one bean, and getCheckedReason reads it back, or null. The widget shows
 * the new state only once it is told the data changed.
 */
package com.bellator.order.adapter.removegoods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bellator.order.R;
import com.bellator.order.data.checkout.SubGiveBean;
import com.bellator.order.util.CollectionUtils;

import java.util.List;

public class SubCheckAdapter extends BaseAdapter {

    Context mContext;
    List<SubGiveBean.DataBean.SUBBean> mSUBBeans;

    public SubCheckAdapter(Context context, List<SubGiveBean.DataBean.SUBBean> giveBeans) {
        mContext = context;
        // Holds the caller's list itself, so checking or clearing changes those same bean objects.
        mSUBBeans = giveBeans;
    }

    @Override
    public int getCount() {
        return mSUBBeans == null ? 0 : mSUBBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mSUBBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_check_box, null);
            holder.mCheckbox = convertView.findViewById(R.id.check_box_reason);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both text and checked state are rebound on every call, because a recycled checkbox still
        // shows whatever its last row set.
        holder.mCheckbox.setText(mSUBBeans.get(position).getReason());
        holder.mCheckbox.setChecked(mSUBBeans.get(position).isChecked());
        return convertView;
    }

    /**
     * Resets every bean to unchecked; an empty list is left alone.
     */
    public void clearCheckState() {
        if (!CollectionUtils.isEmpty(mSUBBeans)) {
            for (SubGiveBean.DataBean.SUBBean subBean : mSUBBeans) {
                subBean.setChecked(false);
            }
        }
    }

    /**
     * Sets one bean checked without clearing the rest, so for example checkPos(1) after
     * checkPos(0) leaves two checked unless clearCheckState runs between. A pos outside the list
     * throws IndexOutOfBoundsException.
     */
    public void checkPos(int pos) {
        if (!CollectionUtils.isEmpty(mSUBBeans)) {
            mSUBBeans.get(pos).setChecked(true);
        }
    }

    /**
     * With several beans checked, the one earliest in the list wins; with none checked, null is
     * returned.
     */
    public SubGiveBean.DataBean.SUBBean getCheckedReason() {
        if (!CollectionUtils.isEmpty(mSUBBeans)) {
            for (SubGiveBean.DataBean.SUBBean subBean : mSUBBeans) {
                if (subBean.isChecked()) {
                    return subBean;
                }
            }
        }
        return null;
    }

    class ViewHolder {
        CheckBox mCheckbox;
    }
}
