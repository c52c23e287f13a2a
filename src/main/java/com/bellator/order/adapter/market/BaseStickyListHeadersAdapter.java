/*
 * Abstract list adapter that also takes on the sticky-header and section-index contracts; it adds
 * no members, so subclasses supply those methods.
 */
package com.bellator.order.adapter.market;

import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.bellator.order.view.stickylistheaders.StickyListHeadersAdapter;

public abstract class BaseStickyListHeadersAdapter extends
        BaseAdapter implements StickyListHeadersAdapter,SectionIndexer {
}
