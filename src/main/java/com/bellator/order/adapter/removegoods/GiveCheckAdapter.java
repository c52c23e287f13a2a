/*
 * Shows one checkbox per GIVEBean, labelled with its reason. The checked state lives in the beans,
 * not in the views. Calling clearCheckState and then checkPos gives a single selection, and
 * getCheckReason returns the first checked bean. After changing the state, the view has to be told
 * the data changed before the checkboxes redraw.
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

public class GiveCheckAdapter extends BaseAdapter {

    Context mContext;
    List<SubGiveBean.DataBean.GIVEBean> mGiveBeans;

    public GiveCheckAdapter(Context context, List<SubGiveBean.DataBean.GIVEBean> giveBeans) {
        mContext = context;
        // The caller's list is kept by reference, so every check-state change is written into the
        // caller's beans.
        mGiveBeans = giveBeans;
    }

    @Override
    public int getCount() {
        return mGiveBeans == null ? 0 : mGiveBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mGiveBeans.get(position);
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
        // The checked state is applied from the bean on every bind, so a recycled checkbox doesn't
        // keep the previous row's state.
        holder.mCheckbox.setText(mGiveBeans.get(position).getReason());
        holder.mCheckbox.setChecked(mGiveBeans.get(position).isChecked());
        return convertView;
    }

    /**
     * Unchecks every bean and does nothing when the list is empty.
     */
    public void clearCheckState() {
        if (!CollectionUtils.isEmpty(mGiveBeans)) {
            for (SubGiveBean.DataBean.GIVEBean giveBean : mGiveBeans) {
                giveBean.setChecked(false);
            }
        }
    }

    /**
     * Only sets the given bean to true and leaves the others as they are, so call clearCheckState
     * first for a single choice. A pos outside the list throws IndexOutOfBoundsException.
     */
    public void checkPos(int pos) {
        if (!CollectionUtils.isEmpty(mGiveBeans)) {
            mGiveBeans.get(pos).setChecked(true);
        }
    }

    /**
     * Scans in list order and returns the first checked bean. It returns null when none is checked
     * or the list is empty.
     */
    public SubGiveBean.DataBean.GIVEBean getCheckReason() {
        if (!CollectionUtils.isEmpty(mGiveBeans)) {
            for (SubGiveBean.DataBean.GIVEBean giveBean : mGiveBeans) {
                if (giveBean.isChecked()) {
                    return  giveBean;
                }
            }
        }
        return null;
    }

    class ViewHolder {
        CheckBox mCheckbox;
    }
}
