/*
 * Starts AsyncTasks on one of three executors: the platform's shared THREAD_POOL_EXECUTOR, a
 * private cached pool, or a private single thread. All three public methods funnel into execute,
 * which calls executeOnExecutor, so the usual AsyncTask rules apply: call from the main thread and
 * run each task instance only once.
 */
package com.bellator.order.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AsyncTask执行工具类
 */
public class TaskUtils {

    /**
     * 缓存线程池,任务之间不互相等待
     */
    private static final ExecutorService CACHE_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * 单线程,任务依次执行
     */
    private static final ExecutorService SINGLE_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 在AsyncTask默认线程池中并行执行
     */
    @SafeVarargs
    public static <Params, Progress, Result> void executeAsyncTask(AsyncTask<Params, Progress, Result> task, Params... params) {
        execute(task, AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * 在缓存线程池中执行
     */
    @SafeVarargs
    public static <Params, Progress, Result> void executeCacheAsyncTask(AsyncTask<Params, Progress, Result> task, Params... params) {
        execute(task, CACHE_EXECUTOR, params);
    }

    /**
     * 在单线程中依次执行
     */
    @SafeVarargs
    public static <Params, Progress, Result> void executeSingleAsyncTask(AsyncTask<Params, Progress, Result> task, Params... params) {
        // Tasks passed here run one at a time in submission order, never overlapping.
        execute(task, SINGLE_EXECUTOR, params);
    }

    @SafeVarargs
    private static <Params, Progress, Result> void execute(AsyncTask<Params, Progress, Result> task, Executor executor, Params... params) {
        task.executeOnExecutor(executor, params);
    }
}
