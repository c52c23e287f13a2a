/*
 * Shows remote images in ImageViews through the Universal Image Loader singleton, optionally with
 * rounded corners, and can also load a bitmap synchronously. Every entry point goes through
 * getImageLoader, which initializes the singleton on first use with a default configuration built
 * from the application object. The two display methods share one options builder, so the same
 * placeholder shows while loading, for an empty URI and on failure. Images are cached both in
 * memory and on disk.
 */
package com.bellator.order.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.duohuo.dhroid.ioc.Ioc;

/**
 * 图片加载(Universal Image Loader)
 */
public class ImageLoaderUtil {

    /**
     * The loader cannot work before init, and this lazy step means callers need no setup. Init
     * runs only when isInited is false, so a configuration applied earlier elsewhere is kept.
     */
    private static ImageLoader getImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(Ioc.getApplication()));
        }
        return imageLoader;
    }

    /**
     * RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory but drops alpha
     * and some colour depth.
     */
    private static DisplayImageOptions.Builder getOptionsBuilder(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * 显示图片
     *
     * @param defaultRes 加载中、地址为空、加载失败时显示的图片
     */
    public static void disPlay(String url, ImageView imageView, int defaultRes, ImageLoadingListener listener) {
        getImageLoader().displayImage(url, imageView, getOptionsBuilder(defaultRes).build(), listener);
    }

    /**
     * 显示圆角图片
     *
     * @param cornerRadius 圆角半径(px)
     */
    public static void disPlayRounded(String url, ImageView imageView, int defaultRes, int cornerRadius,
                                      ImageLoadingListener listener) {
        // Keeps the shared placeholder and cache settings and only adds a displayer that draws the
        // bitmap clipped to the given corner radius.
        DisplayImageOptions options = getOptionsBuilder(defaultRes)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
        getImageLoader().displayImage(url, imageView, options, listener);
    }

    /**
     * 同步加载图片(不可在主线程调用),失败返回null
     */
    public static Bitmap getImageBitmap(String url, int width, int height) {
        // No placeholders are set because nothing is displayed. The ImageSize target lets the
        // loader scale the decoded bitmap down toward width by height.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return getImageLoader().loadImageSync(url, new ImageSize(width, height), options);
    }
}
