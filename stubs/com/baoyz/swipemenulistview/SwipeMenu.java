// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves: only the members this app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The items of one row's swipe menu, for rows of the given adapter view type. */
public class SwipeMenu {
    private final Context mContext;
    private final int mViewType;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    SwipeMenu(Context context, int viewType) {
        mContext = context;
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    /** The adapter's item view type of the row this menu belongs to. */
    public int getViewType() {
        return mViewType;
    }
}
