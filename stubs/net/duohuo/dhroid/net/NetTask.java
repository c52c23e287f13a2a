package net.duohuo.dhroid.net;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the dhroid framework's NetTask: the callbacks of one DhNet request.
 * doInBackground runs on the request thread when a reply arrives, then doInUI on the main thread;
 * onErray runs on the main thread when no reply could be had.
 */
public class NetTask {

    protected Context mContext;

    /** Handed from doInBackground to doInUI; subclasses may set it in doInBackground. */
    protected Integer transfer = 0;

    /** The progress dialog DhNet shows for this request, if any. */
    Dialog progressDialog;

    public NetTask(Context context) {
        this.mContext = context;
    }

    public void doInBackground(Response response) {
    }

    public void doInUI(Response response, Integer transfer) {
    }

    /**
     * Base error handling: closes the progress dialog of the request.
     */
    public void onErray(Response response) {
        dismissDialog();
    }

    /**
     * Closes the progress dialog DhNet showed for this request, if it is still open.
     */
    public void dismissDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
