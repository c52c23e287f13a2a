/*
 * Binds a list of reason strings to RecyclerView rows and reports taps through ItemClickListener.
 * The code passed with a reason is position+1 as a string, so a caller can compare it with the
 * list size to detect the last entry.
 */
package com.bellator.order.adapter.takeout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.order.R;

import java.util.List;

/**
 * Rows of cancel reasons for the Fengniao dispatch cancel dialog. A tap hands back the reason text
 * and its code, which is the 1-based row number as a string.
 */
public class CancelReasonAdapter extends RecyclerView.Adapter<CancelReasonAdapter.ReasonHolder> {

    /**
     * Held by reference; getItemCount treats null as empty.
     */
    private List<String> mReasonList;
    private LayoutInflater mLayoutInflater;
    private ItemClickListener mItemClickListener;

    public CancelReasonAdapter(List<String> reasonList, Context context) {
        this.mReasonList = reasonList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public ReasonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_cancel_reason, parent, false);
        return new ReasonHolder(view);
    }

    @Override
    public void onBindViewHolder(ReasonHolder holder, final int position) {
        final String reason = mReasonList.get(position);
        holder.tv_cancel_reason.setText(reason);
        // A new listener is set on each bind, capturing that bind's reason and position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (mItemClickListener != null) {
                    // Example: tapping the third row sends its text and "3".
                    mItemClickListener.clickListener(reason, String.valueOf(position + 1));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mReasonList == null ? 0 : mReasonList.size();
    }

    static class ReasonHolder extends RecyclerView.ViewHolder {
        TextView tv_cancel_reason;

        ReasonHolder(View itemView) {
            super(itemView);
            tv_cancel_reason = (TextView) itemView.findViewById(R.id.tv_cancel_reason);
        }
    }

    public interface ItemClickListener {
        /**
         * position is the 1-based code as text, not the adapter index.
         */
        void clickListener(String reason, String position);
    }
}
