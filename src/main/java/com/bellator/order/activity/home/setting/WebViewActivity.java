/*
 * Reads the page address, the title and the title-bar flag from the intent, then configures the
 * WebView and starts a load only when the address is non-empty. The WebViewClient shows the
 * progress bar when a page starts and hides it when the page finishes. The WebChromeClient moves
 * that same bar and may put the page's own title into the header. onDestroy stops any running load
 * and destroys the view before the base class runs its own teardown.
 */
package com.bellator.order.activity.home.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * Shows one web page (help manual, announcement, agreement). Extras: "EXTRA_URL" the page,
 * "EXTRA_TITLE_NAME" the title, "EXTRA_MARGIN_TOP" false to hide the title bar (default shown).
 */
public class WebViewActivity extends BaseActivity {

    private String tag = "WebViewActivity";

    @InjectView(id = R.id.liner_webview_title)
    LinearLayout liner_webview_title;
    @InjectView(id = R.id.tv_webview_title)
    TextView tv_webview_title;
    @InjectView(id = R.id.pb_webview)
    ProgressBar pb_webview;
    @InjectView(id = R.id.webview)
    WebView webview;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("EXTRA_URL");
        String title = getIntent().getStringExtra("EXTRA_TITLE_NAME");
        // Defaults to true, so the title bar is hidden only when a caller passes false.
        boolean marginTop = getIntent().getBooleanExtra("EXTRA_MARGIN_TOP", true);
        LogUtil.d(tag, "url:" + url);

        // When no title is passed, the layout's text stays until onReceivedTitle supplies the
        // page's title.
        if (!StringUtils.isEmpty(title)) {
            tv_webview_title.setText(title);
        }
        liner_webview_title.setVisibility(marginTop ? View.VISIBLE : View.GONE);

        WebSettings settings = webview.getSettings();
        // JavaScript and DOM storage are switched on for pages that rely on scripts and local
        // storage. Wide viewport together with overview mode scales a page laid out for a wider
        // screen down to the width of the view.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this screen.
                view.loadUrl(url);
                // Returning true tells the WebView that the navigation was handled here, because
                // loadUrl has already started it.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every page start, including links followed inside the view, so the bar
                // reappears on each navigation.
                pb_webview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb_webview.setVisibility(View.GONE);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports progress from 0 to 100, which is the ProgressBar's default
                // range.
                pb_webview.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // The caller's title wins; the page title fills in only when none was passed.
                if (StringUtils.isEmpty(getIntent().getStringExtra("EXTRA_TITLE_NAME")) && !StringUtils.isEmpty(pageTitle)) {
                    tv_webview_title.setText(pageTitle);
                }
            }
        });
        // An empty or absent address leaves the view blank, and no message is shown.
        if (!StringUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            // The view is stopped and destroyed before super.onDestroy, while the activity is
            // still intact.
            webview.stopLoading();
            webview.destroy();
        }
        super.onDestroy();
    }
}
