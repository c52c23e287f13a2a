// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves: only the members this app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a {@link SwipeMenuListView}: the adapter's view, with the menu buttons laid out just
 * past its right edge. Scrolling the row left by up to the menu width reveals the menu.
 */
class SwipeMenuLayout extends ViewGroup {
    private final SwipeMenuListView mListView;
    private View mContentView;
    private LinearLayout mMenuView;
    private SwipeMenu mMenu;
    private int mPosition;

    SwipeMenuLayout(Context context, SwipeMenuListView listView) {
        super(context);
        mListView = listView;
    }

    View getContentView() {
        return mContentView;
    }

    void setContentView(View contentView) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        addView(contentView, 0);
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    void setMenu(SwipeMenu menu) {
        if (mMenuView != null) {
            removeView(mMenuView);
        }
        mMenu = menu;
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            if (item.getTitle() != null) {
                button.setText(item.getTitle());
            }
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        addView(mMenuView);
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    int getMenuWidth() {
        int width = 0;
        if (mMenu != null) {
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                width += item.getWidth();
            }
        }
        return width;
    }

    boolean hasMenu() {
        return getMenuWidth() > 0;
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    /** Shows this much of the menu (0 = closed, menu width = fully open). */
    void setOpenAmount(int amount) {
        scrollTo(Math.max(0, Math.min(amount, getMenuWidth())), 0);
    }

    /**
     * open() and close() jump straight to the end position. In the library, the row slides open
     * and shut with a scroller animation instead.
     */
    void open() {
        setOpenAmount(getMenuWidth());
    }

    void close() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (mContentView != null) {
            LayoutParams lp = mContentView.getLayoutParams();
            int cw = lp == null ? LayoutParams.MATCH_PARENT : lp.width;
            int ch = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            mContentView.measure(getChildMeasureSpec(widthMeasureSpec, 0, cw),
                    getChildMeasureSpec(heightMeasureSpec, 0, ch));
            height = mContentView.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = mContentView.getMeasuredWidth();
            }
        }
        if (mMenuView != null) {
            mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContentView != null) {
            mContentView.layout(0, 0, width, height);
        }
        if (mMenuView != null) {
            mMenuView.layout(width, 0, width + getMenuWidth(), height);
        }
    }
}
