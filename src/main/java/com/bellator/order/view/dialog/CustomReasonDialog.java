/*
 * Lets the user type a free-text reason for cancelling dispatch of one order. Saving empty text
 * shows a toast and keeps the dialog open. Otherwise the text is sent through
 * CommonTask.cancelFnDispatch with the order id, and the dialog closes at once without waiting for
 * the result.
 */
package com.bellator.order.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.task.CommonTask;

public class CustomReasonDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String mOrderId;
    private CommonTask commonTask;
    private EditText reason_content;
    private Button btn_save;

    public CustomReasonDialog(Context context, String orderId) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        mOrderId = orderId;
        commonTask = new CommonTask(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_reason);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {
        reason_content = (EditText) findViewById(R.id.reason_content);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                String reason = reason_content.getText().toString();
                // TextUtils.isEmpty rejects null and "", but text made only of spaces still passes
                // and is sent.
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(mContext, "自定义理由不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    commonTask.cancelFnDispatch(mOrderId, "0", reason, "cancel_dispatch", mContext.getString(R.string.doing), true);
                    dismiss();
                }
                break;
        }
    }
}
