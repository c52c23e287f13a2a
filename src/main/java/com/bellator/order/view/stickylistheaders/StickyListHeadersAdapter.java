package com.bellator.order.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * This is the list-view form of the same contract: each item position gives a header id, and the
 * adapter supplies header views.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    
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
