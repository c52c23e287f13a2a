// Stand-in for PullToRefreshRecyclerView (com.lhh.ptrrv.library, homhomlin), which no registry serves: only the members this app calls.
package com.lhh.ptrrv.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lhh.ptrrv.library.footer.loadmore.BaseLoadMoreView;

/**
 * A SwipeRefreshLayout around a RecyclerView that also pages: when the list is scrolled to its
 * last item while more items are expected, the load-more footer is shown and
 * {@link PagingableListener#onLoadMoreItems()} is called once, until {@link #onFinishLoading}.
 */
public class PullToRefreshRecyclerView extends SwipeRefreshLayout {

    public interface PagingableListener {
        void onLoadMoreItems();
    }

    private final RecyclerView mRecyclerView;
    private PagingableListener mPagingableListener;
    private BaseLoadMoreView mLoadMoreView;
    private boolean mLoading;
    private boolean mHasMoreItems = true;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (shouldLoadMore()) {
                    mLoading = true;
                    // Posted so that the listener may change the adapter outside the scroll callback.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadMoreView != null) {
                                mLoadMoreView.setShowing(true);
                            }
                            mPagingableListener.onLoadMoreItems();
                        }
                    });
                }
            }
        });
    }

    private boolean shouldLoadMore() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (mPagingableListener == null || mLoading || !mHasMoreItems || layoutManager == null
                || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int lastVisible = RecyclerView.NO_POSITION;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        return lastVisible >= adapter.getItemCount() - 1;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** Turns the pull-to-refresh gesture on or off. */
    public void setSwipeEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setPagingableListener(PagingableListener pagingableListener) {
        mPagingableListener = pagingableListener;
    }

    /** Uses this footer while more items load; it must have been made for {@link #getRecyclerView()}. */
    public void setLoadMoreFooter(BaseLoadMoreView loadMoreView) {
        if (mLoadMoreView != null) {
            mRecyclerView.removeItemDecoration(mLoadMoreView);
        }
        mLoadMoreView = loadMoreView;
        mRecyclerView.addItemDecoration(loadMoreView);
    }

    /** Stops the refresh spinner. */
    public void setOnRefreshComplete() {
        setRefreshing(false);
    }

    /**
     * Ends a load: hides the footer and says whether scrolling to the end should load again.
     * needSetSelection is not used (the app always passes false).
     */
    public void onFinishLoading(boolean hasMoreItems, boolean needSetSelection) {
        mLoading = false;
        mHasMoreItems = hasMoreItems;
        if (mLoadMoreView != null) {
            mLoadMoreView.setShowing(false);
        }
    }
}
