// Stand-in for android-styled-dialogs (com.avast.android.dialogs), which no registry serves: only the members this app calls.
package com.avast.android.dialogs.iface;

/** Told which row of a list dialog was tapped. */
public interface IListDialogListener {
    void onListItemSelected(CharSequence value, int number, int requestCode);
}
