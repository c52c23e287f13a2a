// Stand-in for PtrrvBaseAdapter of PullToRefreshRecyclerView (com.lhh.ptrrv.library), which no registry serves.
// RewardDetailListAdapter names it without an import, so it lives in this package: only the members this app calls.
package com.bellator.order.adapter.market;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Base adapter for lists shown in a PullToRefreshRecyclerView. The load-more footer is drawn by
 * the view itself, so rows need nothing from here; subclasses call super.onBindViewHolder.
 */
public abstract class PtrrvBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context mContext;

    public PtrrvBaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
    }
}
