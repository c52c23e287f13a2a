// Stand-in for android-styled-dialogs (com.avast.android.dialogs), which no registry serves: only the members this app calls.
package com.avast.android.dialogs.iface;

/** Told that a dialog was cancelled (back key or a tap outside). */
public interface ISimpleDialogCancelListener {
    void onCancelled(int requestCode);
}
