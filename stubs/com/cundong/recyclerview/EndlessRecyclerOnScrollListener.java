// Stand-in for HeaderAndFooterRecyclerView (com.cundong.recyclerview), which no registry serves: only the members this app calls.
package com.cundong.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Calls {@link #onLoadNextPage(View)} when scrolling stops with the last item on screen.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager == null) {
            return;
        }
        int lastVisible = RecyclerView.NO_POSITION;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        int total = layoutManager.getItemCount();
        if (layoutManager.getChildCount() > 0 && total > 0 && lastVisible >= total - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /** Called when the end of the list is reached; override to load the next page. */
    public void onLoadNextPage(View view) {
    }
}
