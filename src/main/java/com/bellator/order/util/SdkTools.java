/*
 * Initialises the global Universal Image Loader with its default configuration, built from the
 * application context so no screen's Context is kept.
 */
package com.bellator.order.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 第三方SDK初始化
 */
public class SdkTools {

    /**
     * 初始化图片加载
     */
    public static void initSdk(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The isInited guard lets this run from several entry points while only the first call
        // configures the loader.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
