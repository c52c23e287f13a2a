package com.bellator.order.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Headers are set by an item count per header, unlike the simple adapter, which uses a header id
 * for each item.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {
    /**
     * Returns the number of headers in this adapter.
     *
     * @return the number of headers
     */
    int getNumHeaders();

    /**
     * Returns the number of grid elements for a given header.
     *
     * @param header the header
     * @return the number of grid elements related to the header
     */
    int getCountForHeader(int header);

    /**
     * Returns the {@link android.view.View} that contains the header.
     *
     * @param position    the index of the header to load
     * @param convertView the recycled view to populate
     * @param parent      the containing ViewGroup
     * @return the header view
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
