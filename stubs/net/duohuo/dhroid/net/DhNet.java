package net.duohuo.dhroid.net;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for the dhroid framework's DhNet: one HTTP request to url. doPost sends the added
 * params as a form, doGet fetches the url as it is. The request runs on an okhttp thread; the
 * reply goes to task.doInBackground there and then to task.doInUI on the main thread. When no
 * reply can be had (connection error), task.onErray gets a failed Response whose bundle "e" holds
 * the exception. The dialog variants show a progress dialog with the message until then.
 */
public class DhNet {

    private static final String DEFAULT_PROGRESS_MSG = "加载中...";

    private static final String ERROR_MSG = "网络连接失败,请检查网络";

    private static OkHttpClient client;

    private static Handler mainHandler;

    private String url;

    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    private String cache_event;

    public DhNet(String url) {
        this.url = url;
    }

    public DhNet addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public void setCache_event(String cache_event) {
        this.cache_event = cache_event;
    }

    public void doPost(NetTask task) {
        execute(true, false, null, task);
    }

    public void doPostInDialog(String msg, NetTask task) {
        execute(true, true, msg, task);
    }

    public void doGet(boolean isDialog, NetTask task) {
        execute(false, isDialog, DEFAULT_PROGRESS_MSG, task);
    }

    public void doGet(boolean isDialog, String msg, NetTask task) {
        execute(false, isDialog, msg, task);
    }

    private void execute(boolean post, boolean isDialog, String msg, final NetTask task) {
        if (isDialog) {
            task.progressDialog = showProgress(task.mContext, msg == null ? DEFAULT_PROGRESS_MSG : msg);
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                form.add(entry.getKey(), value == null ? "" : String.valueOf(value));
            }
            builder.post(form.build());
        } else {
            builder.get();
        }
        getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final Response response = new Response();
                response.success = false;
                response.setMsg(ERROR_MSG);
                response.addBundle("e", e);
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        task.dismissDialog();
                        task.onErray(response);
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response httpResponse) throws IOException {
                String body;
                try {
                    body = httpResponse.body() != null ? httpResponse.body().string() : "";
                } finally {
                    httpResponse.close();
                }
                final Response response = new Response(body);
                response.setHttpCode(httpResponse.code());
                task.doInBackground(response);
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        task.dismissDialog();
                        task.doInUI(response, task.transfer);
                    }
                });
            }
        });
    }

    private static Dialog showProgress(Context context, String msg) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        Dialog dialog;
        IDialog dialoger = IocContainer.getShare().get(IDialog.class);
        if (dialoger != null) {
            dialog = dialoger.showProgressDialog(context, msg);
        } else {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            dialog = progressDialog;
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
