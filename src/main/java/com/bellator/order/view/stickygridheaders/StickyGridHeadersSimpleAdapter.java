package com.bellator.order.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Groups come from the header id returned for each item position, not from explicit per-header
 * counts.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    /**
     * Returns the {@link android.view.View} that contains the header.
     *
     * @param position    the index of the header to load
     * @param convertView the recycled view to populate
     * @param parent      the containing ViewGroup
     * @return the header view
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Returns an id for the header of the given position.
     *
     * @param position the header to return an id for
     * @return the header's id
     */
    long getHeaderId(int position);
}
