/*
 * Wraps OkHttp form, JSON and multipart POSTs and short-timeout GETs over three shared clients: a
 * default one, one with a 60 s read timeout for large responses, and one with 5 s timeouts for
 * network checks. Each request is built by buildPostRequest, buildJsonRequest or inline. It is
 * then either enqueued with the caller's Callback, executed with the raw Response handed back, or
 * run through execute, which turns it into a body string or null. The two derived clients come
 * from mClient.newBuilder(), so they share its connection pool and dispatcher; they are declared
 * after mClient because static fields initialise in order.
 */
package com.bellator.order.util.okhttp3;

import android.content.Context;

import com.bellator.order.util.LogUtil;

import net.duohuo.dhroid.ioc.Ioc;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp请求工具类
 */
public class OkHttpUtil {

    private static final String TAG = OkHttpUtil.class.getSimpleName();

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    /**
     * 普通请求
     */
    private static final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * 数据量较大的请求(同步基础数据等),读超时较长
     */
    private static final OkHttpClient mLongClient = mClient.newBuilder()
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * 网络检测,超时较短
     */
    private static final OkHttpClient mCheckNetClient = mClient.newBuilder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .build();

    public static Context getContext() {
        return Ioc.getApplication();
    }

    /**
     * Every form POST in this class goes through here, so the rules below apply to all of them.
     */
    private static Request buildPostRequest(String url, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map gives an empty form body, which is still sent as a POST.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field, e.g. {"page": null} posts "page=".
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(builder.build()).build();
    }

    private static Request buildJsonRequest(String url, String json) {
        // A null json is sent as an empty body that still carries the JSON media type.
        return new Request.Builder().url(url).post(RequestBody.create(JSON, json == null ? "" : json)).build();
    }

    /**
     * 同步执行,成功返回响应体字符串,失败返回null
     */
    private static String execute(OkHttpClient client, Request request) {
        Response response = null;
        try {
            // Runs on the calling thread and blocks until a response arrives or a timeout fires.
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                // string() reads the whole body into memory; the finally block still closes the
                // response after this value is computed.
                return response.body().string();
            }
            // Non-2xx codes such as 404 or 500 are logged and fall through to the null return.
            LogUtil.e(TAG, request.url() + " code:" + response.code());
        } catch (Exception e) {
            // Timeouts, connection errors and body read failures also end in null, so null covers
            // both HTTP errors and exceptions.
            LogUtil.e(TAG, request.url() + " " + e.getMessage());
        } finally {
            if (response != null) {
                // Runs on every path, returning the connection to the pool.
                response.close();
            }
        }
        return null;
    }

    /**
     * 同步表单POST,返回Response,调用者读取并关闭
     */
    public static Response okHttpPost(String url, Map<String, String> params) throws IOException {
        // The caller owns the returned Response and must close it; an IOException propagates here
        // instead of becoming null.
        return mClient.newCall(buildPostRequest(url, params)).execute();
    }

    /**
     * 异步表单POST
     */
    public static void okHttpPost(String url, Map<String, String> params, Callback callback) {
        // OkHttp calls the callback on one of its worker threads, not on the main thread.
        mClient.newCall(buildPostRequest(url, params)).enqueue(callback);
    }

    /**
     * 同步表单POST,返回响应体,失败返回null
     */
    public static String okHttpPost2(String url, Map<String, String> params) {
        return execute(mClient, buildPostRequest(url, params));
    }

    /**
     * 同步表单POST(较长读超时),返回响应体,失败返回null
     */
    public static String okHttpPost3(String url, Map<String, String> params) {
        // Same as okHttpPost2 but on mLongClient, so the read timeout is 60 s instead of 30 s.
        return execute(mLongClient, buildPostRequest(url, params));
    }

    /**
     * 异步json POST
     */
    public static void okHttpPostJson(String url, String json, Callback callback) throws IOException {
        // Failures are reported to callback.onFailure; nothing in this body throws.
        mClient.newCall(buildJsonRequest(url, json)).enqueue(callback);
    }

    /**
     * 同步json POST,返回响应体,失败返回null
     */
    public static String okHttpPostJson2(String url, String json) {
        return execute(mClient, buildJsonRequest(url, json));
    }

    /**
     * 上传文件(表单字段 file)并附带参数,返回Response,调用者读取并关闭
     */
    public static Response postFile(String url, File file, Map<String, String> params) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The file part is named "file", carries the file's own name, is added after all other
        // fields and is streamed from disk as octet-stream.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(STREAM, file));
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // Synchronous on mClient, so a large upload is bound by the 30 s write timeout; the caller
        // closes the Response.
        return mClient.newCall(request).execute();
    }

    /**
     * 网络检测:异步表单POST,短超时
     */
    public static void okHttpPostCheckNet(String url, Map<String, String> params, Callback callback) {
        // The 5 s connect, read and write timeouts make an unreachable server fail quickly through
        // onFailure.
        mCheckNetClient.newCall(buildPostRequest(url, params)).enqueue(callback);
    }

    /**
     * 网络检测:异步GET,短超时
     */
    public static void okHttpGetCheckNet(String url, Callback callback) {
        // Uses the same short-timeout client as the POST check, but with a plain GET and no
        // parameters.
        mCheckNetClient.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
    }
}
