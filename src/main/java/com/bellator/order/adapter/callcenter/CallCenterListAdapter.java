/*
 * Adapter for a ListView of call messages. Each row shows the message content, its creation time
 * and a read or unread icon chosen by is_done. The data is supplied with setList and extended with
 * addList; neither method calls notifyDataSetChanged, so callers refresh the view themselves. Rows
 * are reused through a ViewHolder kept as the view tag, and getItemViewType splits rows into two
 * types by is_done.
 */
package com.bellator.order.adapter.callcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.callcenter.CallMessageBean;
import com.bellator.order.util.CollectionUtils;

import java.util.List;

/**
 * 助手信息列表
 */
public class CallCenterListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CallMessageBean.DataBean.ListBean> list;

    /**
     * These constants match the values getItemViewType returns: 1 for a handled message and 0 for
     * an unhandled one.
     */
    public final int TYPE_DONE = 1;          //已处理
    public final int TYPE_UNDONE = 0;        //未处理


    public CallCenterListAdapter(Context context) {
        this.mContext = context;
    }

    public List<CallMessageBean.DataBean.ListBean> getList() {
        return list;
    }

    public void setList(List<CallMessageBean.DataBean.ListBean> list) {
        this.list = list;
    }

    public void addList(List<CallMessageBean.DataBean.ListBean> addList) {
        // Appends only to an existing list. Before setList has been called the list is null and
        // the batch is dropped rather than starting a new list.
        if (!CollectionUtils.isEmpty(addList) && list != null) {
            list.addAll(addList);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView can be drawn before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public CallMessageBean.DataBean.ListBean getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_callcenter_item, null);
            holder.iv_call_icon = (ImageView) convertView.findViewById(R.id.iv_call_icon);
            holder.content = (TextView) convertView.findViewById(R.id.tv_call_content);
            holder.created = (TextView) convertView.findViewById(R.id.tv_call_created);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CallMessageBean.DataBean.ListBean mListBean = list.get(position);
        holder.content.setText(mListBean.getContent());
        holder.created.setText(mListBean.getCreated());
        // The is_done flag alone picks the icon: message_readed for handled messages and
        // message_unread for the rest.
        boolean is_done = mListBean.is_done();
        holder.iv_call_icon
                .setImageResource(is_done ? R.drawable.message_readed : R.drawable.message_unread);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_call_icon;
        TextView content;
        TextView created;
    }

    @Override
    public int getItemViewType(int position) {
        // There are exactly two types (0 and 1), so getViewTypeCount must return 2. ListView then
        // only passes in a recycled convertView from a row with the same done state.
        return list.get(position)
                .is_done() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
