/*
 * Shows a web-based office portal in a ProgressWebView, with a title bar and a pop-up menu of
 * shortcut pages. A page is opened either from the "url" argument in onActivityCreated or by a
 * host activity through a setMobLogin overload; both overloads store the page in urlString and set
 * isMobLogin. When a page finishes, the web client replaces urlString with a base address built
 * from the user's ids, and sets the title and the menu button to match. Menu items load that base
 * address with a Base64-encoded target appended. Links containing "tel:" are dialled only after
 * the user confirms, and the back arrow follows the page history.
 */
package com.bellator.order.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.activity.BaseFragment;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.TLog;
import com.bellator.order.view.ProgressWebView;
import com.bellator.order.view.dialog.ToastDialog;

import java.net.URLDecoder;

import net.duohuo.dhroid.activity.ActivityTack;

public class OAFragment extends BaseFragment implements View.OnClickListener {
    ImageView img_title_back,img_title_right;
    private String url;
    ProgressWebView pwv;
    /**
     * Gates the menu toggle in onClick; it is true only after a successful setMobLogin call.
     */
    boolean isMobLogin = false;
    /**
     * Base address that the menu links are appended to; onPageFinished overwrites it after every
     * page load.
     */
    String urlString;
    private String tag = "OAFragment";
    RelativeLayout rl_oa_no_use;
    TextView mobile_office_title;
    View ll_menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may hold a "url" string, the page that onActivityCreated opens. SnackOaActivity
        // gives none and passes the page later through setMobLogin(boolean, String).
        url = getArguments() == null ? null : getArguments().getString("url");
        TLog.log(tag, "URL:" + url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params come from a container; the full-size
        // params are set by hand on the next line.
        View v =inflater.inflate(R.layout.fragment_oa, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before setMobLogin, because it looks up pwv and the title views that
        // setMobLogin uses; getView() is only available once onCreateView has returned.
        initWebSettings();
        if (url != null) {
            setMobLogin(url);
        }
    }

    /**
     * Back navigation for the host: goes one step back in the web history, and only asks
     * ActivityTack to handle an exit when there is no history left.
     */
    public void setOnBack() {
        if (pwv.canGoBack()) {
            pwv.goBack();
        } else {
            ActivityTack.getInstanse().exitToast(getActivity());
        }
    }

    /**
     * On failure the web view stays visible but is covered by the rl_oa_no_use panel, and the menu
     * button is hidden; isMobLogin false also stops img_title_right clicks from opening the menu.
     */
    public void setMobLogin(boolean isScuccess, String url) {
        if (isScuccess) {
            pwv.setVisibility(View.VISIBLE);
            rl_oa_no_use.setVisibility(View.GONE);
            isMobLogin = true;
            pwv.loadUrl(url);
            urlString = url;
        } else {
            img_title_right.setVisibility(View.GONE);
            rl_oa_no_use.setVisibility(View.VISIBLE);
            pwv.setVisibility(View.VISIBLE);
            isMobLogin = false;
        }
    }

    public void setMobLogin(String url) {
        pwv.setVisibility(View.VISIBLE);
        rl_oa_no_use.setVisibility(View.GONE);
        // The menu button is hidden for pages that BooleanConfig treats as the new mobile office;
        // onPageFinished applies the same rule again after each load.
        if (BooleanConfig.isNewMobileOffice(url)) {
            img_title_right.setVisibility(View.GONE);
        } else {
            img_title_right.setVisibility(View.VISIBLE);
        }
        isMobLogin = true;
        pwv.loadUrl(url);
        urlString = url;
    }

    public void loadUrl(String url) {
        pwv.loadUrl(url);
    }

    public boolean isMobLogin() {
        return isMobLogin;
    }

    @SuppressWarnings("JavascriptInterface")
    protected void initWebSettings() {
        img_title_back = (ImageView)getView().findViewById(R.id.img_title_back);
        img_title_right = (ImageView)getView().findViewById(R.id.img_title_right);
        mobile_office_title = (TextView) getView().findViewById(R.id.mobile_office_title);
        img_title_back.setOnClickListener(this);
        img_title_right.setOnClickListener(this);
        ll_menu =  getView().findViewById(R.id.ll_menu);
        ll_menu.setOnClickListener(this);
        getView().findViewById(R.id.ll_finance).setOnClickListener(this);
        getView().findViewById(R.id.ll_commodity).setOnClickListener(this);
        getView().findViewById(R.id.ll_employee).setOnClickListener(this);
        getView().findViewById(R.id.ll_repertory).setOnClickListener(this);
        getView().findViewById(R.id.ll_authority).setOnClickListener(this);
        pwv = (ProgressWebView) getView().findViewById(R.id.pwv_oa);
        rl_oa_no_use = (RelativeLayout) getView().findViewById(R.id.rl_oa_no_use);
        rl_oa_no_use.setVisibility(View.GONE);
        WebSettings webSettings = pwv.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 默认加载网络图片
        webSettings.setBlockNetworkImage(false);
        // 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        pwv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                TLog.log(tag, "urlxxxx=" + url);
                if (url.contains("tel:")) {
                    final ToastDialog dialog = new ToastDialog(getActivity());
                    dialog.show();
                    dialog.setTextMsg("您确定拨打" + url.substring(url.indexOf("tel:") + 4) + "吗？");
                    dialog.setDialogListener(new ToastDialog.onDialogListener() {
                        @Override
                        public void onDialog(View v) {
                            if (v.getId() == R.id.tv_cancel) {
                                Toast.makeText(getActivity(), "取消拨打...", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url.substring(url.indexOf("tel:"))));
                                startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    });
                    return true;
                }
                view.loadUrl(url);
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtil.d("shouldInterceptRequest", url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                TLog.log(tag, "onPageFinished=" + url);
                // The title comes from the page's "title" query parameter, read through
                // StringUtils.urlSplit and URL-decoded. For example,
                // "...?title=%E8%B4%A2%E5%8A%A1" gives the title 财务. An empty URL or a missing
                // title falls back to 办公.
                if (BooleanConfig.isNewMobileOffice(url)) {
                    if (!StringUtils.isEmpty(url)) {
                        String title = (String) StringUtils.urlSplit(url).get("title");
                        if (!StringUtils.isEmpty(title)) {
                            title = URLDecoder.decode(title);
                            mobile_office_title.setText(title);
                        } else {
                            mobile_office_title.setText("办公");
                        }
                    } else {
                        mobile_office_title.setText("办公");
                    }
                    // 菜单链接拼接在此基础地址之后
                    urlString = "https://api.office.example/CMobileOffice/index?master_id=" + userInfo.getMaster_id();
                    img_title_right.setVisibility(View.GONE);
                } else {
                    mobile_office_title.setText("办公");
                    // Older pages use a base address that also carries the worker number, and they
                    // keep the menu button visible.
                    urlString = "https://api.office.example/rest/AndroidApp/browser?master_id=" + userInfo.getMaster_id() + "&worker_num=" +
                            userInfo.getWorker_num();
                    img_title_right.setVisibility(View.VISIBLE);
                }
            }
        });


        pwv.setProgreeListener(new ProgressWebView.OnProgreeListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Back-arrow visibility is updated only when loading reaches 100, so the arrow
                // reflects the history of the page that has just finished.
                if (newProgress == 100) {
                    if (pwv != null && pwv.canGoBack()) {
                        img_title_back.setVisibility(View.VISIBLE);
                    } else {
                        img_title_back.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        TLog.loge(tag,"urlString:"+urlString);
        switch (v.getId()) {
            case R.id.img_title_back:
                if (pwv != null && pwv.canGoBack()) {
                    pwv.goBack();
                }
                break;

            case R.id.img_title_right:
                if (isMobLogin) {
                    // Tapping the right icon toggles the menu overlay. The overlay itself is
                    // clickable (the ll_menu case below), so tapping outside an item closes it.
                    if (ll_menu.getVisibility() == View.GONE) {
                        ll_menu.setVisibility(View.VISIBLE);
                    } else {
                        ll_menu.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.ll_menu:
                ll_menu.setVisibility(View.GONE);
                break;
            case R.id.ll_finance:
                // Each shortcut Base64-encodes its target and appends it to urlString. With
                // urlString ".../index?master_id=7", the result is
                // ".../index?master_id=7&url=<encoded target>". The menu is closed after the page
                // is requested.
                String urlCOde = "https://api.office.example/CMobFinancial/main";
                urlCOde = Base64.encodeToString(urlCOde.getBytes(), Base64.DEFAULT);
                LogUtil.d("OAFragment", urlCOde);
                loadUrl(urlString + "&url=" + urlCOde);
                ll_menu.setVisibility(View.GONE);

                break;
            case R.id.ll_commodity:
                urlCOde = "https://api.office.example/CMobSellInfo/sales_records";
                urlCOde = Base64.encodeToString(urlCOde.getBytes(), Base64.DEFAULT);
                LogUtil.d("OAFragment", urlCOde);
                loadUrl(urlString + "&url=" + urlCOde);
                ll_menu.setVisibility(View.GONE);

                break;
            case R.id.ll_employee:
                urlCOde = "https://api.office.example/CMobUser/staff_info";
                urlCOde = Base64.encodeToString(urlCOde.getBytes(), Base64.DEFAULT);
                LogUtil.d("OAFragment", urlCOde);
                loadUrl(urlString + "&url=" + urlCOde);
                ll_menu.setVisibility(View.GONE);

                break;
            case R.id.ll_repertory:
                urlCOde = "https://api.office.example/CMobPurchase/reserve";
                urlCOde = Base64.encodeToString(urlCOde.getBytes(), Base64.DEFAULT);
                LogUtil.d("OAFragment", urlCOde);
                loadUrl(urlString + "&url=" + urlCOde);
                ll_menu.setVisibility(View.GONE);

                break;
            case R.id.ll_authority:
                urlCOde = "https://api.office.example/CMobUser/user_auth";
                urlCOde = Base64.encodeToString(urlCOde.getBytes(), Base64.DEFAULT);
                LogUtil.d("OAFragment", urlCOde);
                loadUrl(urlString + "&url=" + urlCOde);
                ll_menu.setVisibility(View.GONE);
                break;
        }
    }
}
