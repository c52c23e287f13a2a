package com.bellator.order.view.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer row at the end of a paged RecyclerView. It shows one of four states: Normal (empty),
 * Loading (spinner and text), TheEnd (no more rows) and NetWorkError (tap to retry; the click
 * listener is set on this view by the caller).
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal/**正常*/, TheEnd/**加载到最底了*/, Loading/**加载中..*/, NetWorkError/**网络异常*/
    }

    protected State mState = State.Normal;
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setMinimumHeight(height);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.GRAY);
        mTextView.setTextSize(14);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = margin;
        addView(mTextView, lp);
        setState(State.Normal, true);
    }

    public State getState() {
        return mState;
    }

    public void setState(State status) {
        setState(status, true);
    }

    /**
     * Sets the state; with showView false the footer takes the state but stays hidden.
     */
    public void setState(State status, boolean showView) {
        mState = status;
        switch (status) {
            case Normal:
                setOnClickListener(null);
                mProgressBar.setVisibility(GONE);
                mTextView.setText("");
                mTextView.setVisibility(GONE);
                break;
            case Loading:
                setOnClickListener(null);
                mProgressBar.setVisibility(showView ? VISIBLE : GONE);
                mTextView.setText("正在加载...");
                mTextView.setVisibility(showView ? VISIBLE : GONE);
                break;
            case TheEnd:
                setOnClickListener(null);
                mProgressBar.setVisibility(GONE);
                mTextView.setText("已经到底了");
                mTextView.setVisibility(showView ? VISIBLE : GONE);
                break;
            case NetWorkError:
                mProgressBar.setVisibility(GONE);
                mTextView.setText("网络不给力，点击重试");
                mTextView.setVisibility(showView ? VISIBLE : GONE);
                break;
        }
        setVisibility(showView ? View.VISIBLE : View.GONE);
    }
}
