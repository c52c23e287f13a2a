/*
 * A dialog with a message and two buttons, cancel and sure. Both buttons forward the clicked view
 * to the same onDialogListener, which tells them apart by the view's id. Neither button dismisses
 * the dialog itself, so closing it is left to the listener.
 */
package com.bellator.order.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellator.order.R;

public class ToastDialog extends Dialog {

    Context context;
    private onDialogListener dialogListener;

    public ToastDialog(Context context) {
        super(context, R.style.dialog_style);
        this.context=context;
    }

    /**
     * The text view exists only after onCreate has set the layout, so call this after show();
     * before that the lookup returns null and setText throws.
     */
    public void setTextMsg(String msg){
        TextView textView = (TextView) findViewById(R.id.tv_toast_msg);
        textView.setText(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_toast);
        View view_cancel=findViewById(R.id.tv_cancel);
        view_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing and the dialog stays open.
                if(dialogListener != null){
                    dialogListener.onDialog(v);
                }
            }
        });

        View view_sure=findViewById(R.id.tv_sure);
        view_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogListener != null){
                    dialogListener.onDialog(v);
                }
            }
        });

    }

    public onDialogListener getDialogListener() {
        return dialogListener;
    }

    public void setDialogListener(onDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public interface  onDialogListener{
        void onDialog(View view);
    }
}
