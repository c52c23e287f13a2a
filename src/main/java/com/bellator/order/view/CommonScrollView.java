/*
 * Forwards each scroll offset change to one optional listener, passing itself with the new and old
 * offsets in pixels. Setting a listener replaces the previous one, and null stops reporting.
 */
package com.bellator.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll position change to its listener.
 */
public class CommonScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;

    public CommonScrollView(Context context) {
        super(context);
    }

    public CommonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base ScrollView handling runs before the listener is told.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            // x and y are the new offsets and oldx and oldy the previous ones, e.g. 0, 120, 0, 80
            // after a 40 px scroll down.
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(CommonScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
