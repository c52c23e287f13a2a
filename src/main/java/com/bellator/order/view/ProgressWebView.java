/*
 * Puts a horizontal ProgressBar into the WebView as a child view and installs its own
 * WebChromeClient to drive it. A later setWebChromeClient call replaces that client, after which
 * neither the bar nor the listener is updated. onScrollChanged moves the bar by the scroll offset
 * so it stays in view.
 */
package com.bellator.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge. The bar follows the page load and hides
 * at 100; each change is also passed to the progress listener.
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressbar;
    private OnProgreeListener progreeListener;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 3 dp high, e.g. 9 px at density 3.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // AbsoluteLayout params place the bar by x and y, starting at the top-left corner.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressbar);
        setWebChromeClient(new ProgressChromeClient());
    }

    public void setProgreeListener(OnProgreeListener progreeListener) {
        this.progreeListener = progreeListener;
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden without being set to 100; any later value below 100 shows
            // it again.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            // The listener gets every value, including 100, after the bar has been updated.
            if (progreeListener != null) {
                progreeListener.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The bar stays at the top of the visible area while the page scrolls.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
        // l and t are the scroll offsets, e.g. after scrolling 500 px down the bar is placed at y
        // 500.
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnProgreeListener {
        void onProgressChanged(WebView view, int newProgress);
    }
}
