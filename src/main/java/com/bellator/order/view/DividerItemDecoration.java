/*
 * Reads android:listDivider from the context's theme once, then on each draw pass draws it after
 * every child currently laid out. getItemOffsets reserves the same thickness below or to the right
 * of each item, so the divider is drawn in that gap without overlapping the items. With no divider
 * in the theme, no divider is drawn and every offset is zero.
 */
package com.bellator.order.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider between the items of a RecyclerView, below each item for a
 * vertical list and to the right of each item for a horizontal one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private Drawable mDivider;
    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray must be recycled; the drawable read from it stays usable afterwards.
        a.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only 0 and 1 are accepted; any other value throws before mOrientation changes.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // The divider spans the list's width inside its left and right padding.
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Covers every attached child including the last, so a divider also shows after the final
        // item.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin, inside the strip that getItemOffsets
            // reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize(mDivider.getIntrinsicHeight());
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        // The divider spans the list's height inside its top and bottom padding.
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts after the child's right margin, in the strip reserved on its right.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize(mDivider.getIntrinsicWidth());
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            // With no divider, items get no extra spacing.
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == VERTICAL_LIST) {
            // E.g. an intrinsic height of 2 px reserves a 2 px strip under each item.
            outRect.set(0, 0, 0, dividerSize(mDivider.getIntrinsicHeight()));
        } else {
            outRect.set(0, 0, dividerSize(mDivider.getIntrinsicWidth()), 0);
        }
    }

    // A colour drawable has no intrinsic size (-1); it is drawn one pixel thick.
    private static int dividerSize(int intrinsic) {
        return intrinsic > 0 ? intrinsic : 1;
    }
}
