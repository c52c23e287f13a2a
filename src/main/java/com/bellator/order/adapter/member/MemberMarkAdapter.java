/*
 * Lists remarks on a member, each row showing the content and the created time formatted by
 * Ljlfun.getStrTime. Rows reuse a tagged ViewHolder. setList only stores the list, so the caller
 * must call notifyDataSetChanged afterwards.
 */
package com.bellator.order.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.member.MemberMark;
import com.bellator.order.util.Ljlfun;

import java.util.List;

/**
 * Remarks written on a member: content and time.
 */
public class MemberMarkAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<MemberMark.DataBean.ListBean> list;

    public MemberMarkAdapter(Context mContext) {
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the reference without redrawing; a null list shows no rows.
     */
    public void setList(List<MemberMark.DataBean.ListBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A null root means the layout's root layout_ attributes are ignored.
            convertView = mLayoutInflater.inflate(R.layout.adapter_member_mark, null);
            holder.tv_mark_content = (TextView) convertView.findViewById(R.id.tv_mark_content);
            holder.tv_mark_time = (TextView) convertView.findViewById(R.id.tv_mark_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberMark.DataBean.ListBean bean = list.get(position);
        holder.tv_mark_content.setText(bean.getContent());
        // The raw created value is formatted here for display.
        holder.tv_mark_time.setText(Ljlfun.getStrTime(bean.getCreated()));
        return convertView;
    }

    class ViewHolder {
        TextView tv_mark_content;
        TextView tv_mark_time;
    }
}
