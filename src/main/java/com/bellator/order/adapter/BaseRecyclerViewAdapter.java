package com.bellator.order.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView适配器的基类
 */
public abstract class BaseRecyclerViewAdapter
        extends RecyclerView.Adapter {
}
