/*
 * Sets up a WebView with JavaScript and DOM storage on, UTF-8 default text and a wide viewport
 * zoomed out to fit.
 */
package com.bellator.order.util;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView设置
 */
public class WebViewUtil {

    /**
     * 开启js、自适应屏幕,页面内链接在当前WebView打开
     */
    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
    }
}
