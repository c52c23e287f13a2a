// Stand-in for PullToRefreshRecyclerView (com.lhh.ptrrv.library, homhomlin), which no registry serves: only the members this app calls.
package com.lhh.ptrrv.library.footer.loadmore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The "loading more" footer of a PullToRefreshRecyclerView. It is an item decoration of the
 * RecyclerView given to the constructor: while it is showing, it adds {@link #getLoadMoreHeight()}
 * px below the last item and draws the load-more text there ({@link #onDrawLoadMore}).
 * Subclasses set the text with {@link #setLoadMoreText(String)} or override onDrawLoadMore.
 */
public class BaseLoadMoreView extends RecyclerView.ItemDecoration {
    protected final Context mContext;
    protected final RecyclerView mRecyclerView;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mLoadMoreText = "Loading...";
    private boolean mShowing;

    public BaseLoadMoreView(Context context, RecyclerView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLoadMoreText(String text) {
        mLoadMoreText = text;
        if (mShowing) {
            mRecyclerView.invalidate();
        }
    }

    public String getLoadMoreText() {
        return mLoadMoreText;
    }

    /** Height in px of the space shown below the last item while loading. */
    public int getLoadMoreHeight() {
        return (int) (48 * mContext.getResources().getDisplayMetrics().density);
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** Shows or hides the footer (PullToRefreshRecyclerView calls this around a load). */
    public void setShowing(boolean showing) {
        if (mShowing != showing) {
            mShowing = showing;
            if (!mRecyclerView.isComputingLayout()) {
                mRecyclerView.invalidateItemDecorations();
            }
        }
    }

    /** Draws the footer into the given area below the last item. */
    protected void onDrawLoadMore(Canvas c, int left, int top, int right, int bottom) {
        if (mLoadMoreText == null) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
        c.drawText(mLoadMoreText, (left + right) / 2f, baseline, mTextPaint);
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        return adapter != null && position != RecyclerView.NO_POSITION && position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mShowing && isLast(view, parent)) {
            outRect.bottom += getLoadMoreHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!mShowing) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                onDrawLoadMore(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + getLoadMoreHeight());
            }
        }
    }
}
