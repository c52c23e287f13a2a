/*
 * Drives the load-more footer of a list whose adapter is a HeaderAndFooterRecyclerViewAdapter. The
 * first method creates or reuses a LoadingFooter, sets its state and scrolls to it, while the
 * other two only update or read a footer that already exists. Every method casts the footer to
 * LoadingFooter, so no other kind of footer view should be added to the same adapter.
 */
package com.bellator.order.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bellator.order.view.weight.LoadingFooter;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

/**
 * RecyclerView加载更多底部状态工具类,RecyclerView的adapter需为HeaderAndFooterRecyclerViewAdapter
 */
public class RecyclerViewStateUtils {

    /**
     * 设置底部状态,没有底部时添加一个LoadingFooter;数据不足一页时不显示底部
     *
     * @param errorListener 网络错误时点击底部的监听
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        // A finishing activity is skipped, so no footer view is built from a dying Context.
        if (instance == null || instance.isFinishing()) {
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        // 只有一页时不显示底部
        if (adapter.getInnerAdapter().getItemCount() < pageSize) {
            // The count comes from the wrapped adapter, without headers or footers: with pageSize
            // 10 and 7 items this returns and no footer is added.
            return;
        }
        LoadingFooter footerView;
        if (adapter.getFooterViewsCount() > 0) {
            footerView = (LoadingFooter) adapter.getFooterView();
        } else {
            footerView = new LoadingFooter(instance);
            adapter.addFooterView(footerView);
        }
        footerView.setState(state);
        // The click listener is only set for NetWorkError; other states leave whatever listener
        // the footer already had.
        if (state == LoadingFooter.State.NetWorkError) {
            footerView.setOnClickListener(errorListener);
        }
        // The last adapter position is the footer itself, so this scroll brings the new state into
        // view.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * 设置已有底部的状态
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter
                && ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterViewsCount() > 0) {
            LoadingFooter footerView = (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            footerView.setState(state);
        }
    }

    /**
     * 获取底部状态,没有底部时为Normal
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter
                && ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterViewsCount() > 0) {
            LoadingFooter footerView = (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            return footerView.getState();
        }
        return LoadingFooter.State.Normal;
    }
}
