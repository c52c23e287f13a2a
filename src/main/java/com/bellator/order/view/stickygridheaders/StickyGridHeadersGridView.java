/*
 * Turns a sticky-header adapter into flat grid cells and pins the top group's header over them.
 * setAdapter wraps a supported adapter in WrapperAdapter, whose entry list maps every grid
 * position to a header cell, a filler or a real item. That list depends on the column count, so
 * onMeasure rebuilds it when the count changes. After each layout and scroll, updateHeader finds
 * the group of the first visible cell, rebinds the pinned view when the group changes and computes
 * how far the next header row pushes it up; dispatchDraw then paints the header over the children.
 */
package com.bellator.order.view.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.bellator.order.listener.OnStickyHeaderChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that shows the headers of a {@link StickyGridHeadersSimpleAdapter} (a group is a run
 * of items with the same header id) or a {@link StickyGridHeadersBaseAdapter} (a group per header,
 * with its item count). Each group starts on a new row under a header row of the full grid width,
 * and the header of the group at the top stays pinned until the next header row pushes it away.
 * <p>
 * The sticky-header listener gets the group's index (0, 1, 2 ...) as headerId, whatever ids the
 * adapter uses, and the group's first item position as itemPosition.
 * <p>
 * Cells are laid out from the left edge (the default gravity), so a header row can span the grid.
 */
public class StickyGridHeadersGridView extends GridView {

    /**
     * Null when the adapter is not a sticky type; every header step checks this first.
     */
    private WrapperAdapter mWrapper;
    /**
     * The caller's scroll listener. The grid's own listener, set on super in the constructor,
     * forwards each call to it.
     */
    private OnScrollListener mOnScrollListenerDelegate;
    private OnStickyHeaderChangedListener mOnStickyHeaderChangedListener;
    private boolean mAreHeadersSticky = true;

    /**
     * The one pinned header view, also passed back to the adapter as the convertView for the next
     * header.
     */
    private View mHeader;
    /**
     * Index of the pinned group; -1 means none and makes updateHeader rebind the header on its
     * next run.
     */
    private int mHeaderGroup = -1;
    /**
     * Zero, or negative by the number of pixels the next header row overlaps the pinned header.
     */
    private int mHeaderOffset;

    public StickyGridHeadersGridView(Context context) {
        this(context, null);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registered on super because the override below only stores a delegate.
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
                // Runs after the caller's listener on every scroll step, so the pinned header
                // follows the rows.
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
        // Resetting the group makes the header rebind when stickiness is turned back on.
        mHeaderGroup = -1;
        updateHeader();
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mWrapper != null) {
            // Stops the old adapter's changes from rebuilding an entry list that is no longer
            // shown.
            mWrapper.mDelegate.unregisterDataSetObserver(mWrapper.mObserver);
        }
        mHeader = null;
        mHeaderGroup = -1;
        if (adapter instanceof StickyGridHeadersSimpleAdapter || adapter instanceof StickyGridHeadersBaseAdapter) {
            // Before measuring, getNumColumns may not be positive. At least 1 keeps the %
            // numColumns in build() from dividing by zero, and onMeasure corrects the count later.
            mWrapper = new WrapperAdapter(adapter, Math.max(1, getNumColumns()));
            super.setAdapter(mWrapper);
        } else {
            mWrapper = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The rows depend on the column count, which is known only after measuring.
        if (mWrapper != null && getNumColumns() > 0 && getNumColumns() != mWrapper.numColumns) {
            // E.g. going from 3 to 4 columns rebuilds each header row as a header plus 3 fillers;
            // the second measure then sizes the rows from the rebuilt entries.
            mWrapper.setNumColumns(getNumColumns());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        updateHeader();
    }

    private void updateHeader() {
        if (mWrapper == null || !mAreHeadersSticky || getChildCount() == 0) {
            mHeaderGroup = -1;
            return;
        }
        int first = getFirstVisiblePosition();
        if (first < 0 || first >= mWrapper.getCount()) {
            mHeaderGroup = -1;
            return;
        }
        // Headers and fillers carry their group too, so any cell at the top resolves to a group.
        int group = mWrapper.entries.get(first).group;
        if (group != mHeaderGroup) {
            mHeaderGroup = group;
            mHeader = mWrapper.getHeaderView(group, mHeader, this);
            measureHeader();
            if (mOnStickyHeaderChangedListener != null) {
                mOnStickyHeaderChangedListener.onStickyHeaderChanged(this, mHeader,
                        mWrapper.groups.get(group).start, group);
            }
        }
        // The search starts at child numColumns, past the top row, whose header cell (if any)
        // belongs to the pinned group, and only the first header cell below matters. E.g.
        // paddingTop 0, a 40 px header and the next header cell's top at 25 give an offset of -15.
        // With no header cell in view the offset stays 0.
        int headerBottom = getPaddingTop() + mHeader.getMeasuredHeight();
        mHeaderOffset = 0;
        for (int i = mWrapper.numColumns; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof HeaderCell) {
                if (child.getTop() < headerBottom) {
                    mHeaderOffset = child.getTop() - headerBottom;
                }
                break;
            }
        }
        invalidate();
    }

    private int innerWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void measureHeader() {
        // The width is the grid's content width. Laying the header out at (0,0) lets dispatchDraw
        // place it purely by translating the canvas.
        mHeader.measure(MeasureSpec.makeMeasureSpec(innerWidth(), MeasureSpec.EXACTLY),
                headerHeightSpec(mHeader));
        mHeader.layout(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
    }

    private static int headerHeightSpec(View header) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not positive, so only a fixed pixel height
        // is enforced; otherwise the header picks its own height.
        if (lp != null && lp.height > 0) {
            return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the pinned header is painted over them.
        super.dispatchDraw(canvas);
        if (mHeader != null && mHeaderGroup >= 0 && mAreHeadersSticky) {
            canvas.save();
            // A negative offset slides the header up past the top padding as the next header row
            // arrives.
            canvas.translate(getPaddingLeft(), getPaddingTop() + mHeaderOffset);
            canvas.clipRect(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
            mHeader.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The first cell of a header row; it takes the whole width of the grid for its header view.
     */
    class HeaderCell extends FrameLayout {
        View header;

        HeaderCell(Context context) {
            super(context);
        }

        void setHeader(View header) {
            // The adapter may hand back the same view it got as convertView; in that case nothing
            // is re-parented.
            if (this.header != header) {
                removeAllViews();
                this.header = header;
                // A view can have only one parent, and addView throws if the header is still
                // attached elsewhere, e.g. to another cell.
                ViewGroup oldParent = (ViewGroup) header.getParent();
                if (oldParent != null) {
                    oldParent.removeView(header);
                }
                addView(header);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Before the grid has its size (a first measuring pass), the column width is used.
            int width = innerWidth() > 0 ? innerWidth() : MeasureSpec.getSize(widthMeasureSpec);
            // The column width in widthMeasureSpec is set aside in favour of the grid's full
            // content width, so the cell reaches across the fillers to its right.
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), headerHeightSpec(header));
            setMeasuredDimension(width, header.getMeasuredHeight());
        }
    }

    /**
     * An empty cell that fills out a header row or a group's last row. It takes the height of the
     * cell before it in its row, so every cell of a row is equally tall.
     */
    static class FillerView extends View {
        FillerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Reads whatever measured height the previous child holds. A filler after a 48 px
            // header cell is 48 px, and a second filler copies the first; at index 0 or without a
            // parent the height is 0.
            int height = 0;
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                int index = parent.indexOfChild(this);
                if (index > 0) {
                    height = parent.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    static class Group {
        /**
         * start is the delegate position of the group's first item, and count is its number of
         * items, which may be 0.
         */
        int start;
        int count;
        Group(int start, int count) {
            this.start = start;
            this.count = count;
        }
    }

    static class Entry {
        static final int HEADER = 0;
        static final int FILLER = 1;
        static final int ITEM = 2;
        final int kind;
        final int group;
        /**
         * Delegate position: the item itself for ITEM, and the group's first item for HEADER and
         * FILLER.
         */
        final int position;
        Entry(int kind, int group, int position) {
            this.kind = kind;
            this.group = group;
            this.position = position;
        }
    }

    /**
     * Lays the adapter's items out in grid cells: per group a header cell and fillers for the rest
     * of its row, then the items, then fillers to finish the last row.
     */
    class WrapperAdapter extends BaseAdapter {
        private final ListAdapter mDelegate;
        int numColumns;
        final List<Group> groups = new ArrayList<Group>();
        final List<Entry> entries = new ArrayList<Entry>();
        private final DataSetObserver mObserver;

        WrapperAdapter(ListAdapter delegate, int numColumns) {
            mDelegate = delegate;
            this.numColumns = numColumns;
            // Built before the observer exists, so the very first getCount already sees the
            // entries.
            build();
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Group indexes may now name other data, so the pinned header is rebound on
                    // the next update.
                    mHeaderGroup = -1;
                    build();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    mHeaderGroup = -1;
                    build();
                    notifyDataSetInvalidated();
                }
            };
            delegate.registerDataSetObserver(mObserver);
        }

        void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
            build();
            notifyDataSetChanged();
        }

        private void build() {
            groups.clear();
            entries.clear();
            if (mDelegate instanceof StickyGridHeadersBaseAdapter) {
                StickyGridHeadersBaseAdapter base = (StickyGridHeadersBaseAdapter) mDelegate;
                int start = 0;
                // Groups follow each other: counts 2 and 3 give groups (start 0, count 2) and (2,
                // 3).
                for (int h = 0; h < base.getNumHeaders(); h++) {
                    int count = base.getCountForHeader(h);
                    groups.add(new Group(start, count));
                    start += count;
                }
            } else {
                StickyGridHeadersSimpleAdapter simple = (StickyGridHeadersSimpleAdapter) mDelegate;
                int count = simple.getCount();
                int start = 0;
                // A group closes when the header id changes or the end is reached. The i == count
                // test short-circuits, so getHeaderId is never asked for position count. Ids 7, 7,
                // 9 give groups (0, 2) and (2, 1); an empty adapter gives none.
                for (int i = 1; i <= count; i++) {
                    if (i == count || simple.getHeaderId(i) != simple.getHeaderId(start)) {
                        groups.add(new Group(start, i - start));
                        start = i;
                    }
                }
            }
            for (int g = 0; g < groups.size(); g++) {
                Group group = groups.get(g);
                entries.add(new Entry(Entry.HEADER, g, group.start));
                // The header and its fillers fill one whole row, so items always begin in column
                // 0.
                for (int c = 1; c < numColumns; c++) {
                    entries.add(new Entry(Entry.FILLER, g, group.start));
                }
                for (int i = 0; i < group.count; i++) {
                    entries.add(new Entry(Entry.ITEM, g, group.start + i));
                }
                // Pads the last row. With 3 columns and 4 items, rest is 1 and two fillers are
                // added, so the group takes 3 + 4 + 2 = 9 cells, three rows; a count divisible by
                // the columns adds none.
                int rest = group.count % numColumns;
                if (rest != 0) {
                    for (int c = rest; c < numColumns; c++) {
                        entries.add(new Entry(Entry.FILLER, g, group.start));
                    }
                }
            }
        }

        View getHeaderView(int group, View convertView, ViewGroup parent) {
            if (mDelegate instanceof StickyGridHeadersBaseAdapter) {
                return ((StickyGridHeadersBaseAdapter) mDelegate).getHeaderView(group, convertView, parent);
            }
            // A simple adapter identifies its header by the group's first item position, a base
            // adapter by the group index.
            return ((StickyGridHeadersSimpleAdapter) mDelegate).getHeaderView(groups.get(group).start, convertView, parent);
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            Entry entry = entries.get(position);
            // Header and filler cells carry no data: null here, and id -1 below.
            return entry.kind == Entry.ITEM ? mDelegate.getItem(entry.position) : null;
        }

        @Override
        public long getItemId(int position) {
            Entry entry = entries.get(position);
            return entry.kind == Entry.ITEM ? mDelegate.getItemId(entry.position) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False makes the grid ask isEnabled per position, which keeps header and filler cells
            // from being selected or clicked.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            Entry entry = entries.get(position);
            return entry.kind == Entry.ITEM && mDelegate.isEnabled(entry.position);
        }

        @Override
        public int getViewTypeCount() {
            // Two extra types follow the delegate's 0..n-1: n for header cells and n + 1 for
            // fillers, so recycled views never cross kinds.
            return mDelegate.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            Entry entry = entries.get(position);
            if (entry.kind == Entry.HEADER) {
                return mDelegate.getViewTypeCount();
            } else if (entry.kind == Entry.FILLER) {
                return mDelegate.getViewTypeCount() + 1;
            }
            return mDelegate.getItemViewType(entry.position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Entry entry = entries.get(position);
            if (entry.kind == Entry.HEADER) {
                HeaderCell cell = convertView instanceof HeaderCell
                        ? (HeaderCell) convertView : new HeaderCell(parent.getContext());
                // The cell's current header is offered as convertView, so the adapter can rebind
                // it instead of building a new one.
                cell.setHeader(getHeaderView(entry.group, cell.header, cell));
                return cell;
            } else if (entry.kind == Entry.FILLER) {
                return convertView instanceof FillerView ? convertView : new FillerView(parent.getContext());
            }
            return mDelegate.getView(entry.position, convertView, parent);
        }
    }
}
