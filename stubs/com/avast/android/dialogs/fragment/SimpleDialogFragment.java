// Stand-in for android-styled-dialogs (com.avast.android.dialogs), which no registry serves: only the members this app calls.
package com.avast.android.dialogs.fragment;

import com.avast.android.dialogs.core.BaseDialogFragment;

/** A dialog fragment that shows what its subclass puts into the builder. */
public class SimpleDialogFragment extends BaseDialogFragment {

    public SimpleDialogFragment() {
    }

    @Override
    protected Builder build(Builder builder) {
        return builder;
    }
}
