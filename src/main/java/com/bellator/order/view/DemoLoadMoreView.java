package com.bellator.order.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.lhh.ptrrv.library.footer.loadmore.BaseLoadMoreView;

/**
 * The load-more footer of a PullToRefreshRecyclerView: the given text is drawn below the last item
 * while the next page loads.
 */
public class DemoLoadMoreView extends BaseLoadMoreView {

    public DemoLoadMoreView(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    public void setLoadmoreString(String str) {
        setLoadMoreText(str);
    }
}
