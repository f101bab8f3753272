/*
 * Shows a web page in an embedded web view under a toolbar title, with a progress bar and an error
 * label driven by page-load callbacks. The factories store the title and URL, and bindView finds
 * the views and sets the title. initDatas installs a download handler and passes the URL, together
 * with the chrome and page clients built here, to WebViewUtil.initWebView. The back key first
 * walks back through the page history. Scroll callbacks from XWebView are received but do nothing.
 */
package com.zx.yimei.fragment.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zx.utils.base.ToastUtil;
import com.zx.utils.base.WebViewUtil;
import com.zx.yimei.R;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.view.NormalToolBar;
import com.zx.yimei.view.XWebView;

public class WebFragment extends BaseViewFragment implements XWebView.OnXWebViewScrollChangeListener {


    /**
     * When null or empty, the toolbar shows the default "预览" title instead.
     */
    private String title;
    private String webUrl;
    private XWebView webview;
    private NormalToolBar toolBar;
    private ProgressBar progressBar;
    private TextView error_tv;

    /**
     * Leaves the title null, so bindView falls back to the default toolbar text.
     */
    public static WebFragment newInstance(String webUrl) {
        WebFragment fragment = new WebFragment();
        fragment.setWebUrl(webUrl);
        return fragment;
    }

    public static WebFragment newInstance(String title, String webUrl) {
        WebFragment fragment = new WebFragment();
        fragment.setTitle(title);
        fragment.setWebUrl(webUrl);
        return fragment;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public void bindView(View view) {
        toolBar = view.findViewById(R.id.toolBar);
        progressBar = view.findViewById(R.id.progressBar);
        error_tv = view.findViewById(R.id.error_tv);
        webview = view.findViewById(R.id.webview);
        // Registers this fragment for the three XWebView callbacks at the end of the class, all of
        // which are empty.
        webview.setOnXWebViewScrollChangeListener(this);

        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(title)) {
            toolBar.getToolBarTvTitle().setText("预览");
        } else {
            toolBar.getToolBarTvTitle().setText(title);
        }
    }

    @Override
    public void initDatas() {

        //处理文件下载
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //这是将下载管理交给专业程序去处理
                try {
                    // Hands the download URL to whatever app handles ACTION_VIEW for it; the user
                    // agent, content disposition, MIME type and length are all ignored. When no
                    // app matches, startActivity throws ActivityNotFoundException and the user
                    // sees a toast instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showToast(appContext, "没有可以打开该文件的应用");
                }
            }
        });

        // The clients built below write to progressBar and error_tv, so bindView must have found
        // those views before this call.
        WebViewUtil.initWebView(webview, webUrl, getWebChromeClient(), getWebViewClient());


    }

    private WebChromeClient getWebChromeClient() {

        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is mirrored directly into the bar.
                progressBar.setProgress(newProgress);
            }
        };
    }

    private WebViewClient getWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load shows the bar and hides the error label, clearing an error left
                // over from the previous page.
                progressBar.setVisibility(View.VISIBLE);
                error_tv.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The error label is not touched here, so after a failed load finishes the bar
                // hides while the error stays visible.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                error_tv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The superclass forwards main-frame errors to the older overload above, so
                // removing this call would stop the error label from appearing on newer API
                // levels.
                super.onReceivedError(view, request, error);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                super.onReceivedLoginRequest(view, realm, account, args);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }
        };
    }


    @Override
    public boolean onBackPressedSupport() {
        // While the page has history, a back press steps back one page and is consumed by
        // returning true. Only without history does the fragment itself handle back.
        if (webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public int bindViewId() {
        return R.layout.fragment_web;
    }

    /**
     * Required by OnXWebViewScrollChangeListener; scroll changes, page end and page top are all
     * ignored.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onPageEnd(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onPageTop(int l, int t, int oldl, int oldt) {

    }
}
