/*
 * Shows member search results, with the name, sid, membership level and last cost on each row.
 * Rows without a level name show empty level text and a visible placeholder image. Rows with a
 * level name hide the image and break the name onto a second line after its first two characters.
 * clearData empties the list in place and refreshes the view, while setLists swaps the list
 * without refreshing it.
 */
package com.bellator.order.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.member.MemberSearchList;
import com.bellator.order.util.StringUtils;

import java.util.List;

public class MemberSearchAdapter extends BaseAdapter {

    private Context context;
    private List<MemberSearchList.DataBean.ListBean> lists;
    private LayoutInflater mLayoutInflater;


    public List<MemberSearchList.DataBean.ListBean> getLists() {
        return lists;
    }

    public void setLists(List<MemberSearchList.DataBean.ListBean> lists) {
        this.lists = lists;
    }
    public MemberSearchAdapter(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return lists == null ? 0 : lists.size();
    }


    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the same list object that was passed to setLists, so the caller's list is emptied
     * too; with no list set, nothing happens and no refresh is issued.
     */
    public void clearData() {
        if(lists != null){
            lists.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once and its views are cached in a ViewHolder tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_member_search,null);
            holder.tv_member_name = (TextView) convertView.findViewById(R.id.tv_member_name);
            holder.img_member_empty = (ImageView) convertView.findViewById(R.id.img_member_empty);
            holder.tv_member_phone = (TextView) convertView.findViewById(R.id.tv_member_phone);
            holder.tv_member_level = (TextView) convertView.findViewById(R.id.tv_member_level);
            holder.tv_member_lastcost = (TextView) convertView.findViewById(R.id.tv_member_lastcost);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MemberSearchList.DataBean.ListBean mListBean = lists.get(position);

        holder.tv_member_name.setText(mListBean.getName());

        holder.tv_member_phone.setText(mListBean.getSid());
        // Both branches set the image visibility, because a recycled row may still carry the
        // opposite state from the member it last showed.
        if(StringUtils.isEmpty(mListBean.getMember_level_name())){
            holder.tv_member_level.setText("");
            holder.img_member_empty.setVisibility(View.VISIBLE);
        }else{
            holder.img_member_empty.setVisibility(View.GONE);
            String member_level_name = mListBean.getMember_level_name();
            // Long level names are split over two lines after the first two characters
            if(member_level_name.length() > 2){
                // For example, a five-character name gives a two-character top line and a
                // three-character bottom line, while names of one or two characters stay on a
                // single line.
                String top = member_level_name.substring(0,2);
                String bottom = member_level_name.substring(2);
                holder.tv_member_level.setText(top +"\n"+ bottom);
            }else{
                holder.tv_member_level.setText(member_level_name);
            }
        }
        // A last cost of exactly "0" is shown as is; any other string gets a leading minus sign,
        // so "35" shows as "-35".
        if("0".equals(mListBean.getLast_cost())){
            holder.tv_member_lastcost.setText("0");
        }else{
            holder.tv_member_lastcost.setText("-"+mListBean.getLast_cost());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView img_member_empty;
        TextView tv_member_name,tv_member_phone,tv_member_level,tv_member_lastcost;
    }
}
