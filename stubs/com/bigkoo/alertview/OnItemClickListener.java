// Stand-in for the AlertView library (com.bigkoo.alertview), which no registry serves: only the members this app calls.
package com.bigkoo.alertview;

/**
 * Told which button of an {@link AlertView} was tapped: destructive buttons first, then the
 * others, numbered from 0; the cancel button is {@link AlertView#CANCELPOSITION}.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
