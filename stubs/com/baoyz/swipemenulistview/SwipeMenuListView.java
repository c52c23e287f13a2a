// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves: only the members this app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows can be swiped left to reveal the menu that the {@link SwipeMenuCreator}
 * builds for them. A tap on a menu button calls the {@link OnMenuItemClickListener} with the
 * row's adapter position, its menu and the button's index (the order of addMenuItem); the menu
 * closes afterwards unless the listener returns true. Only swiping left is supported.
 */
public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    private static final int STATE_SWALLOW = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mDirection = DIRECTION_LEFT;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState = STATE_NONE;
    private int mStartScroll;
    private SwipeMenuLayout mTouchRow;
    private SwipeMenuLayout mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Only DIRECTION_LEFT is declared here, and any other value turns swiping off because
     * startSwipeIfNeeded then returns false. The library also offers DIRECTION_RIGHT (-1) to swipe
     * rows the other way.
     */
    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    void onMenuItemClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) {
            row.close();
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = STATE_NONE;
                mTouchRow = rowAt(ev.getX(), ev.getY());
                if (mOpenRow != null) {
                    boolean onOpenMenu = mTouchRow == mOpenRow
                            && ev.getX() >= mOpenRow.getWidth() - mOpenRow.getScrollX();
                    if (!onOpenMenu) {
                        // A touch anywhere but on the open menu just closes it.
                        mOpenRow.close();
                        mOpenRow = null;
                        mTouchState = STATE_SWALLOW;
                        return true;
                    }
                }
                mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipeIfNeeded(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return mTouchState != STATE_NONE || super.onInterceptTouchEvent(ev);
    }

    private boolean startSwipeIfNeeded(MotionEvent ev) {
        if (mTouchState != STATE_NONE || mTouchRow == null || !mTouchRow.hasMenu()
                || mDirection != DIRECTION_LEFT) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mTouchState = STATE_SWIPE;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && mTouchState == STATE_NONE && startSwipeIfNeeded(ev)) {
            // The list itself was tracking a press: cancel it before the row is swiped.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (mTouchState == STATE_SWALLOW) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchState = STATE_NONE;
            }
            return true;
        }
        if (mTouchState == STATE_SWIPE) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    mTouchRow.setOpenAmount(mStartScroll - (int) (ev.getX() - mDownX));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release, only the distance counts here: the menu opens when more than
                    // half its width shows, so with a 240 px menu a scroll of 121 opens it and 120
                    // closes it. The library also opens the menu after a quick fling that shows
                    // less than half.
                    if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
                        mTouchRow.open();
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.close();
                        mOpenRow = null;
                    }
                    mTouchState = STATE_NONE;
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Wraps each row of the app's adapter in a {@link SwipeMenuLayout} carrying its menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        private SwipeMenu createMenu(int position) {
            SwipeMenu menu = new SwipeMenu(getContext(), mAdapter.getItemViewType(position));
            mMenuCreator.create(menu);
            return menu;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                row.close();
                if (row == mOpenRow) {
                    mOpenRow = null;
                }
                View content = mAdapter.getView(position, row.getContentView(), parent);
                if (content != row.getContentView()) {
                    row.setContentView(content);
                }
            } else {
                row = new SwipeMenuLayout(getContext(), SwipeMenuListView.this);
                row.setContentView(mAdapter.getView(position, null, parent));
            }
            if (row.getMenu() == null && mMenuCreator != null) {
                row.setMenu(createMenu(position));
            }
            row.setPosition(position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
