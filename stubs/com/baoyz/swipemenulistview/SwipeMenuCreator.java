// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves: only the members this app calls.
package com.baoyz.swipemenulistview;

/** Fills the menu that a row of a {@link SwipeMenuListView} reveals when swiped. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
