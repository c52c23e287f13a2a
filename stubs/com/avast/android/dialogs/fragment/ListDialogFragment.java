// Stand-in for android-styled-dialogs (com.avast.android.dialogs), which no registry serves: only the members this app calls.
package com.avast.android.dialogs.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;
import com.avast.android.dialogs.iface.ISimpleDialogCancelListener;

/**
 * A dialog listing strings. A tap on a row dismisses the dialog and calls
 * {@link IListDialogListener#onListItemSelected} on the target fragment or, failing that, on the
 * hosting activity; a cancel calls {@link ISimpleDialogCancelListener#onCancelled} the same way.
 */
public class ListDialogFragment extends BaseDialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEMS = "items";
    private static final String ARG_REQUEST_CODE = "request_code";
    private static final String ARG_CHOICE_MODE = "choice_mode";
    private static final String TAG = "list_dialog";

    public static SimpleListDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleListDialogBuilder(context, fragmentManager);
    }

    public static class SimpleListDialogBuilder {
        private final FragmentManager mFragmentManager;
        private String mTitle;
        private String[] mItems = new String[0];
        private int mRequestCode;
        private int mChoiceMode = AbsListView.CHOICE_MODE_NONE;

        /**
         * The context is dropped here. The library's builder keeps it, for example to look up
         * texts that are given as string resources.
         */
        SimpleListDialogBuilder(Context context, FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public SimpleListDialogBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public SimpleListDialogBuilder setItems(String[] items) {
            mItems = items;
            return this;
        }

        public SimpleListDialogBuilder setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public SimpleListDialogBuilder setChoiceMode(int choiceMode) {
            mChoiceMode = choiceMode;
            return this;
        }

        public ListDialogFragment show() {
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, mTitle);
            args.putStringArray(ARG_ITEMS, mItems);
            args.putInt(ARG_REQUEST_CODE, mRequestCode);
            args.putInt(ARG_CHOICE_MODE, mChoiceMode);
            ListDialogFragment fragment = new ListDialogFragment();
            fragment.setArguments(args);
            fragment.show(mFragmentManager, TAG);
            return fragment;
        }
    }

    public ListDialogFragment() {
    }

    private int getRequestCode() {
        return getArguments() == null ? 0 : getArguments().getInt(ARG_REQUEST_CODE);
    }

    @Override
    protected Builder build(Builder builder) {
        Bundle args = getArguments();
        final String[] items = args.getStringArray(ARG_ITEMS) == null ? new String[0] : args.getStringArray(ARG_ITEMS);
        ListView list = new ListView(getActivity());
        int choiceMode = args.getInt(ARG_CHOICE_MODE);
        list.setChoiceMode(choiceMode);
        list.setAdapter(new ArrayAdapter<String>(getActivity(),
                choiceMode == AbsListView.CHOICE_MODE_SINGLE
                        ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_1,
                items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IListDialogListener listener = find(IListDialogListener.class);
                dismiss();
                if (listener != null) {
                    listener.onListItemSelected(items[position], position, getRequestCode());
                }
            }
        });
        builder.setTitle(args.getString(ARG_TITLE));
        builder.setView(list);
        return builder;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ISimpleDialogCancelListener listener = find(ISimpleDialogCancelListener.class);
        if (listener != null) {
            listener.onCancelled(getRequestCode());
        }
    }

    private <T> T find(Class<T> type) {
        Fragment target = getTargetFragment();
        if (type.isInstance(target)) {
            return type.cast(target);
        }
        if (type.isInstance(getActivity())) {
            return type.cast(getActivity());
        }
        return null;
    }
}
