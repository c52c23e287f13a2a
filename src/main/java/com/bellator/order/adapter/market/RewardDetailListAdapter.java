/*
 * Binds reward log entries to RecyclerView rows on top of PtrrvBaseAdapter. setList either
 * replaces the list or appends a further page to it, and it does not notify the view. Each row
 * shows the user's nickname, the log's creation time formatted by Ljlfun.getStrTime, its content,
 * and its price prefixed with a plus sign.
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

public class RewardDetailListAdapter extends PtrrvBaseAdapter<RewardDetailListAdapter.ViewHolder> {
    private Context context;
    private List<MarketDetailBean.DataBean.ListBean> list;
    public RewardDetailListAdapter(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * A replacing call must come before any appending call, because isAdd calls addAll on whatever
     * list is already held.
     */
    public void setList(List<MarketDetailBean.DataBean.ListBean> list,boolean isAdd) {
        if(isAdd){
            this.list.addAll(list);
        }else {
            this.list = list;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_reward_item, null);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MarketDetailBean.DataBean.ListBean mListBean = list.get(position);

        // Null entries are skipped, so their row keeps whatever text the recycled holder last
        // showed.
        if(mListBean != null){
            holder.tv_reward_name.setText(mListBean.getCWeixinUser().getNickname());
            holder.tv_reward_time.setText(Ljlfun.getStrTime(mListBean.getCStaffRewardLog().getCreated()));
            holder.tv_reward_content.setText(mListBean.getCStaffRewardLog().getContent());
            // The plus sign is prepended to the price as text, so a price of 5 shows as "+5".
            holder.tv_reward_price.setText("+"+mListBean.getCStaffRewardLog().getPrice());
        }
    }

    /**
     * Looks up the four text views once per inflated row so that binding avoids repeated
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_reward_name, tv_reward_time, tv_reward_content,tv_reward_price;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_reward_name = (TextView) itemView.findViewById(R.id.tv_reward_name);
            tv_reward_time = (TextView) itemView.findViewById(R.id.tv_reward_time);
            tv_reward_content = (TextView) itemView.findViewById(R.id.tv_reward_content);
            tv_reward_price = (TextView) itemView.findViewById(R.id.tv_reward_price);
        }
    }
}
