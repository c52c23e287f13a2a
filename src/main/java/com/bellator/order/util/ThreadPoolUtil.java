/*
 * Hands out one shared cached thread pool, created lazily on first request; synchronized so
 * concurrent first calls still create only one pool.
 */
package com.bellator.order.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工具类
 */
public class ThreadPoolUtil {

    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
