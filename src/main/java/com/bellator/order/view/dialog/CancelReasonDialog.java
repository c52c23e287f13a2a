/*
 * Shows a list of cancel reasons in a dialog at the bottom of the screen. Tapping a reason passes
 * it and its position to the registered CancelListener and then closes the dialog. The list is
 * fixed at construction and bound to a RecyclerView when the dialog is created.
 * setOnCancelListener must therefore be called before any reason can be tapped, since the click
 * handler calls the listener without a null check.
 */
package com.bellator.order.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.bellator.order.R;
import com.bellator.order.adapter.takeout.CancelReasonAdapter;

import java.util.List;

/**
 * 选择取消理由
 */
public class CancelReasonDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private List<String> mReasonList;
    private RecyclerView reasonRy;
    private CancelListener mCancelListener;

    public CancelReasonDialog(Context context, int theme, List<String> reason) {
        super(context, theme);
        this.mContext = context;
        this.mReasonList = reason;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_content_normal);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        // Tapping outside the window dismisses the dialog without calling the CancelListener.
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        reasonRy = (RecyclerView) findViewById(R.id.Cancel_reason);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        reasonRy.setLayoutManager(linearLayoutManager);
        CancelReasonAdapter cancelReasonAdapter = new CancelReasonAdapter(mReasonList, mContext);
        reasonRy.setAdapter(cancelReasonAdapter);

        cancelReasonAdapter.setOnItemClickListener(new CancelReasonAdapter.ItemClickListener() {
            @Override
            public void clickListener(String reason, String position) {
                // The listener runs before dismiss and receives the position as the string the
                // adapter supplies.
                mCancelListener.cancel(reason, position);
                dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Overloads Dialog's method of the same name by parameter type; this listener gets the chosen
     * reason, not the dialog's own cancel event.
     */
    public void setOnCancelListener(CancelListener cancelListener) {
        this.mCancelListener = cancelListener;
    }

    public interface CancelListener {
        void cancel(String reason, String position);
    }
}
