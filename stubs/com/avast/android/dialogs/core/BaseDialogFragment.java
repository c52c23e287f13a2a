// Stand-in for android-styled-dialogs (com.avast.android.dialogs), which no registry serves: only the members this app calls.
package com.avast.android.dialogs.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog fragment whose content is described by {@link #build(Builder)}: the subclass fills the
 * builder (title and/or a content view) and the fragment shows them in a plain dialog themed with
 * {@link #getTheme()}.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** What the dialog shows: an optional title above an optional content view. */
    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private View mView;

        public Builder(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        View create() {
            if (mTitle == null) {
                return mView;
            }
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextSize(18);
            title.setPadding(pad, pad, pad, pad);
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (mView != null) {
                root.addView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return root;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Builder builder = build(new Builder(getActivity()));
        View content = builder.create();
        if (content != null) {
            dialog.setContentView(content);
        }
        return dialog;
    }

    /** Fills the builder with what this dialog shows and returns it. */
    protected abstract Builder build(Builder builder);
}
