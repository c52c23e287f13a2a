/*
 * Serves as a base for AsyncTasks that produce a String result and publish it on the event bus
 * under the event name a subclass sets. The constructor injects the bus and loads the stored
 * UserInfo. onPreExecute can show a loading dialog. onPostExecute runs only while the context
 * Activity is not finished: it then hands a non-empty result to handleReturnData and dismisses the
 * dialog.
 */
package com.bellator.order.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.bellator.order.R;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

/**
 * class name：BaseAsyncTask<BR>
 * class description：请求的基类封装<BR>
 */
public abstract class BaseAsyncTask extends
        AsyncTask<Object, Void, String> {

    protected Context mContext;
    protected UserInfo userInfo;
    protected boolean showDialog;
    private String tag = "BaseAsyncTask";
    @Inject
    protected EventBus eventBus;
    /**
     * The event name handleReturnData fires; a subclass must set it before the task finishes.
     */
    protected String event;
    private String loadingText;

    public BaseAsyncTask(Context context) {
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        this.mContext = context;
        this.userInfo = (UserInfo) PreferenceUtils.readObject(mContext, "userInfo", "");
    }

    public BaseAsyncTask(Context context, boolean dialog) {
        this(context);
        this.showDialog = dialog;
    }

    public BaseAsyncTask(Context context, boolean dialog, String loadingText) {
        this(context, dialog);
        this.loadingText = loadingText;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog) {
            // When loadingText is null or empty, the dialog falls back to the R.string.loading
            // text.
            DialogUtil.showDialog(mContext, StringUtils.isEmpty(loadingText) ? mContext.getResources().getString(R.string.loading) : loadingText);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // The cast requires mContext to be an Activity. Once that Activity has finished, the
        // result is dropped and the dialog is left as is.
        if (!CommonUtils.isActivityFinished((Activity) mContext)) {
            if (!StringUtils.isEmpty(result)) {
                handleReturnData(result);
            }
            if (showDialog) {
                DialogUtil.dismissDialog();
            }
        }
    }

    /**
     * method description：默认将结果字符串通过事件总线发送给 event 事件
     */
    protected synchronized void handleReturnData(String result) {
        LogUtil.d(tag, "handleReturnData:" + result);
        eventBus.fireEvent(event, result);
    }

    /**
     * Reverses the injections made in the constructor.
     */
    public void unInjectUtil() {
        InjectUtil.unInjectView(this);
        EventInjectUtil.unInject(this);
    }
}
