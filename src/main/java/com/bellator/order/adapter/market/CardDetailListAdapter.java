/*
 * RecyclerView adapter for pages of log rows. setList either appends a loaded page or replaces the
 * whole list, and it does not notify, so the caller must. Binding calls the base first, then fills
 * the nickname, and fills the time and content only when a reward log is present.
 */
package com.bellator.order.adapter.market;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.market.MarketDetailBean;
import com.bellator.order.util.Ljlfun;

import java.util.List;

/**
 * RecyclerView adapter for member-card log rows: WeChat nickname, time and content.
 */
public class CardDetailListAdapter extends PtrrvBaseAdapter<CardDetailListAdapter.ViewHolder> {
    private Context context;
    /**
     * Null until the first replacing setList; getItemCount treats null as zero.
     */
    private List<MarketDetailBean.DataBean.ListBean> list;

    public CardDetailListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * isAdd appends to the current list; otherwise the given list replaces it.
     */
    public void setList(List<MarketDetailBean.DataBean.ListBean> list, boolean isAdd) {
        // Appending adds into the current list object. Replacing stores the given list itself, so
        // later appends also change the caller's list.
        if (isAdd) {
            this.list.addAll(list);
        } else {
            this.list = list;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the layout's root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_card_item, null);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Calls the base first, as the base class expects of subclasses.
        super.onBindViewHolder(holder, position);
        MarketDetailBean.DataBean.ListBean mListBean = list.get(position);
        if (mListBean != null) {
            // A missing WeChat user shows an empty name.
            holder.tv_card_name.setText(mListBean.getCWeixinUser() == null ? "" : mListBean.getCWeixinUser().getNickname());
            if (mListBean.getCStaffRewardLog() != null) {
                holder.tv_card_time.setText(Ljlfun.getStrTime(mListBean.getCStaffRewardLog().getCreated()));
                holder.tv_card_content.setText(mListBean.getCStaffRewardLog().getContent());
            }
        }
    }

    /**
     * Caches the three text views once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_card_name, tv_card_time, tv_card_content;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_card_name = (TextView) itemView.findViewById(R.id.tv_card_name);
            tv_card_time = (TextView) itemView.findViewById(R.id.tv_card_time);
            tv_card_content = (TextView) itemView.findViewById(R.id.tv_card_content);
        }
    }
}
