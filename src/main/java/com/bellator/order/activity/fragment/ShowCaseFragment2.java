/*
 * Shows one sample picture as a dialog: show() adds a new instance to the activity's support
 * fragment manager under a fixed tag, and onCreateView inflates the layout.
 */
package com.bellator.order.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bellator.order.R;

/**
 * 示例图二 of the merchant verification intro. Shown as a dialog; a tap anywhere closes it.
 */
public class ShowCaseFragment2 extends DialogFragment {

    private static final String TAG = "ShowCaseFragment2";

    public static void show(FragmentActivity activity) {
        new ShowCaseFragment2().show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded instead of shown as a dialog; the
        // title feature must be requested before the dialog's content is set, which is still true
        // here.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_showcase2, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
