/*
 * Assembles a dialog's views in code. The Builder stores the title, message, button text and
 * listener. create() turns them into a white vertical LinearLayout holding a title TextView, a
 * message TextView and an optional full-width button, then sets that layout as the dialog's
 * content over a transparent window.
 */
package com.bellator.order.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog with a title, a message and one confirming button, made through its Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before any content is set, which is why it sits here
        // ahead of the setContentView call in create().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The listener is called with BUTTON_POSITIVE; it must dismiss the dialog itself.
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            float density = context.getResources().getDisplayMetrics().density;
            // 16 dp turned into pixels and truncated: density 1.5 gives 24 px, density 3 gives 48
            // px.
            int padding = (int) (16 * density);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(padding, padding, padding, padding);

            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            // Plain setTextSize takes scaled pixels (sp), so 18 here and 15 below follow the
            // user's font scale.
            tvTitle.setTextSize(18);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setGravity(Gravity.CENTER);
            // Only a null title hides the view; an empty string keeps it in the layout.
            tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
            layout.addView(tvTitle);

            TextView tvMessage = new TextView(context);
            tvMessage.setText(message);
            tvMessage.setTextSize(15);
            tvMessage.setTextColor(Color.DKGRAY);
            tvMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
            layout.addView(tvMessage);

            // Without button text no button is built, and the listener, even if set, is never
            // called.
            if (positiveButtonText != null) {
                Button positiveButton = new Button(context);
                positiveButton.setText(positiveButtonText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured dialog is passed along so the listener can act on it; a
                        // null listener leaves the button doing nothing.
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
                layout.addView(positiveButton, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(layout);
            // A transparent window background removes the default dialog frame, so only the white
            // layout shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }
    }
}
