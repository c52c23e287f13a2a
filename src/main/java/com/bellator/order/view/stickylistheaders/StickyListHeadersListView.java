/*
 * Pins the header of the topmost group over a list whose rows carry their own headers. setAdapter
 * wraps a supported adapter in WrapperAdapter, which puts each item into a WrapperView and adds
 * the header view above items that start a group. After each layout and scroll, updateHeader reads
 * the header id at the first visible adapter position, rebinds the pinned view when that id
 * changes and finds how far the next row with a header pushes it. dispatchDraw paints the rows,
 * clipped if asked, and then the header.
 */
package com.bellator.order.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bellator.order.listener.OnStickyHeaderChangedListener;

/**
 * A ListView that shows the headers of a {@link StickyListHeadersAdapter}. Each item that starts a
 * new header id is drawn with that header above it, and the header of the group at the top stays
 * pinned to the top edge until the next group's header pushes it away. Item positions are those of
 * the adapter (plus any list header views), since headers ride inside the item rows. Adapters that
 * are not StickyListHeadersAdapters are shown as a plain list.
 */
public class StickyListHeadersListView extends ListView {

    private StickyListHeadersAdapter mAdapter;
    private OnScrollListener mOnScrollListenerDelegate;
    private OnStickyHeaderChangedListener mOnStickyHeaderChangedListener;
    private boolean mAreHeadersSticky = true;
    private boolean mDrawingListUnderStickyHeader = true;

    // The pinned header, its group id and how far the next group's header pushes it up.
    private View mHeader;
    /**
     * A Long so that null can mean no header; null is checked before the unboxing compare in
     * updateHeader, which would throw on null.
     */
    private Long mHeaderId;
    private int mHeaderOffset;

    /**
     * Only marks the header as stale; the rebinding happens in the next updateHeader, e.g. from
     * layoutChildren.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mHeaderId = null;
        }

        @Override
        public void onInvalidated() {
            mHeaderId = null;
        }
    };

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set on super since the override below only keeps a delegate.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListenerDelegate != null) {
                    mOnScrollListenerDelegate.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListenerDelegate != null) {
                    mOnScrollListenerDelegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Every scroll step recomputes the pinned header and its offset.
                updateHeader();
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListenerDelegate = l;
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        mOnStickyHeaderChangedListener = listener;
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        mAreHeadersSticky = areHeadersSticky;
        // Forces a rebind when stickiness comes back on.
        mHeaderId = null;
        updateHeader();
        invalidate();
    }

    /**
     * With false, the rows are clipped below the pinned header instead of showing through it.
     */
    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mHeader = null;
        mHeaderId = null;
        if (adapter instanceof StickyListHeadersAdapter) {
            mAdapter = (StickyListHeadersAdapter) adapter;
            // This observer on the raw adapter only clears the pinned id; the wrapper keeps its
            // own observer for relaying changes to the list.
            mAdapter.registerDataSetObserver(mDataSetObserver);
            super.setAdapter(new WrapperAdapter(mAdapter));
        } else {
            mAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        updateHeader();
    }

    /**
     * Picks the header of the first visible item and works out how far the next group pushes it.
     */
    private void updateHeader() {
        if (mAdapter == null || !mAreHeadersSticky || getChildCount() == 0) {
            clearHeader();
            return;
        }
        int first = getFirstVisiblePosition();
        // Positions before getHeaderViewsCount() are list header views; they give a negative
        // adapter position, which hides the pinned header.
        int adapterPosition = first - getHeaderViewsCount();
        if (adapterPosition < 0 || adapterPosition >= mAdapter.getCount()) {
            clearHeader();
            return;
        }
        long headerId = mAdapter.getHeaderId(adapterPosition);
        // Rebinds only when the id changes, reusing the old view as convertView.
        if (mHeaderId == null || mHeaderId != headerId) {
            mHeaderId = headerId;
            mHeader = mAdapter.getHeaderView(adapterPosition, mHeader, this);
            measureHeader();
            if (mOnStickyHeaderChangedListener != null) {
                // Unlike the grid, the listener gets the first visible item's position rather than
                // the group's first, along with the adapter's own header id.
                mOnStickyHeaderChangedListener.onStickyHeaderChanged(this, mHeader, adapterPosition, headerId);
            }
        }
        int headerBottom = getPaddingTop() + mHeader.getMeasuredHeight();
        mHeaderOffset = 0;
        // Child 0 is the top row, whose header belongs to the pinned group, so the search starts
        // at 1 and stops at the first later row with a header. With paddingTop 10, a 40 px header
        // (bottom at 50) and that row's top at 30, the offset is -20.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WrapperView && ((WrapperView) child).header != null) {
                if (child.getTop() < headerBottom) {
                    mHeaderOffset = child.getTop() - headerBottom;
                }
                break;
            }
        }
        invalidate();
    }

    private void clearHeader() {
        // Invalidates only if a header was showing; mHeader is kept for reuse.
        if (mHeaderId != null) {
            mHeaderId = null;
            invalidate();
        }
    }

    private void measureHeader() {
        // Content width exactly; the height is fixed only for a positive layout height, and
        // otherwise the header takes whatever height it wants.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int heightSpec;
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        mHeader.layout(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The header's width follows the list's, so it is measured again when the list is resized.
        if (mHeader != null) {
            measureHeader();
        }
    }

    private boolean isHeaderShown() {
        return mHeader != null && mHeaderId != null && mAreHeadersSticky;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean shown = isHeaderShown();
        if (shown && !mDrawingListUnderStickyHeader) {
            canvas.save();
            // Clips the rows to below the pinned header's current bottom, offset included, so
            // nothing shows under it.
            canvas.clipRect(0, getPaddingTop() + mHeader.getMeasuredHeight() + mHeaderOffset,
                    getWidth(), getHeight());
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
        // The header is drawn last, over the rows, whether or not they were clipped.
        if (shown) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mHeaderOffset);
            canvas.clipRect(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
            mHeader.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * One row: the item view, with its group's header above it when the item starts a group.
     */
    static class WrapperView extends LinearLayout {
        View item;
        View header;

        WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void update(View item, View header) {
            // The old item view is replaced only when the adapter returned a different one.
            if (this.item != item) {
                if (this.item != null) {
                    removeView(this.item);
                }
                this.item = item;
                // A view can have just one parent, so it is detached from any other row first;
                // addView would throw otherwise.
                ViewGroup oldParent = (ViewGroup) item.getParent();
                if (oldParent != null) {
                    oldParent.removeView(item);
                }
                addView(item);
            }
            if (this.header != header) {
                if (this.header != null) {
                    removeView(this.header);
                }
                this.header = header;
                if (header != null) {
                    ViewGroup oldParent = (ViewGroup) header.getParent();
                    if (oldParent != null) {
                        oldParent.removeView(header);
                    }
                    // Index 0 places the header above the item; a null header just removes the old
                    // one.
                    addView(header, 0);
                }
            }
        }
    }

    /**
     * Hands out the adapter's item views inside WrapperViews; positions and ids are the adapter's.
     */
    static class WrapperAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mDelegate;
        // Header views taken off rows that no longer start a group, for reuse.
        private View mSpareHeader;
        private final DataSetObserver mDelegateObserver;
        /**
         * Number of observers on this wrapper; the delegate is watched only while this is above
         * zero.
         */
        private int mObserverCount;

        WrapperAdapter(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
            mDelegateObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            // The first observer (count going from 0 to 1) starts relaying the delegate's changes,
            // and unregistering the last one stops it.
            if (mObserverCount++ == 0) {
                mDelegate.registerDataSetObserver(mDelegateObserver);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (--mObserverCount == 0) {
                mDelegate.unregisterDataSetObserver(mDelegateObserver);
            }
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mDelegate.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mDelegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegate.getItemViewType(position);
        }

        @Override
        public boolean isEmpty() {
            return mDelegate.isEmpty();
        }

        private boolean startsGroup(int position) {
            // Position 0 always starts a group; a later position does when its header id differs
            // from the one above it.
            return position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WrapperView wrapper = convertView instanceof WrapperView
                    ? (WrapperView) convertView : new WrapperView(parent.getContext());
            // The row's old item is offered as convertView, with the wrapper as parent.
            View item = mDelegate.getView(position, wrapper.item, wrapper);
            View header = null;
            if (startsGroup(position)) {
                // Prefers the row's own header, then the spare. Taking the spare clears it, so the
                // same view is not handed to two rows.
                View recycled = wrapper.header != null ? wrapper.header : mSpareHeader;
                if (recycled == mSpareHeader) {
                    mSpareHeader = null;
                }
                header = mDelegate.getHeaderView(position, recycled, wrapper);
            } else if (wrapper.header != null) {
                // This row's header becomes the single spare, replacing any earlier one, and
                // update() below detaches it from the row.
                mSpareHeader = wrapper.header;
            }
            wrapper.update(item, header);
            return wrapper;
        }
    }
}
