/*
 * Shows one agreement page in a web view, chosen by the type set before the view is bound.
 * initDatas posts a config request for the key yinsi, reads res.list, and takes the first entry's
 * value, a JSON string holding five agreement URLs. The URL matching ternType sets the toolbar
 * title and is loaded through WebViewUtil, with clients that drive the progress bar and the error
 * text. The back key walks the web view's history before leaving the fragment.
 */
package com.zx.yimei.fragment.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zx.utils.base.WebViewUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.view.NormalToolBar;
import com.zx.yimei.view.XWebView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * package:com.zx.yimei.fragment.common
 * describe: 协议
 */
public class AgreementFragment extends BaseViewFragment implements XWebView.OnXWebViewScrollChangeListener {

    /**
     * Values for ternType; each one selects a key of the fetched URL object in initDatas.
     */
    public static final int TERN_USER = 0;//用户使用协议
    public static final int TERN_PROVACY = 1;//隐私协议
    public static final int TERN_HR = 2;//红人协议
    public static final int TERN_MONEY = 3;//充值协议
    public static final int TERN_WITHDRAW_MONEY = 4;//提现协议

    private NormalToolBar toolBar;

    private ProgressBar progressBar;
    private TextView error_tv;
    private XWebView webview;

    /**
     * Read only when the config response arrives, so it must be set, as newInstance does, before
     * initDatas runs.
     */
    private int ternType;//协议种类
    public static AgreementFragment newInstance(int ternType) {
        AgreementFragment fragment=new AgreementFragment();
        fragment.setTernType(ternType);
        return fragment;
    }

    public void setTernType(int ternType) {
        this.ternType = ternType;
    }

    @Override
    public void bindView(View view) {
        toolBar=view.findViewById(R.id.toolBar);
        progressBar=view.findViewById(R.id.progressBar);
        error_tv=view.findViewById(R.id.error_tv);
        webview=view.findViewById(R.id.webview);
        // The fragment itself receives the scroll callbacks, whose handlers below are empty.
        webview.setOnXWebViewScrollChangeListener(this);//滑动监听

        // Placeholder title, replaced by the specific agreement title once its URL is found.
        toolBar.getToolBarTvTitle().setText("协议");
    }

    @Override
    public void initDatas() {
        // The request body is {"keys":["yinsi"]}, and the response is read from res.list.
        JsonArray jsonArray =new JsonArray();
        jsonArray.add("yinsi");
        JsonObject jsonObject =new JsonObject();
        jsonObject.add("keys",jsonArray);

        OkHttpUtil.postData2(getActivity(), UrlsUtil.url_common_LoadConfig, jsonObject, new OkHttpCallBack() {
            @Override
            public void success(String data) {
                // The error text is hidden as soon as any response arrives, then shown again below
                // if parsing or the URL lookup fails.
                error_tv.setVisibility(View.GONE);
                // An empty body returns early, leaving the error text hidden and nothing loaded.
                if (TextUtils.isEmpty(data)){return;}
                JSONObject jsonObject= JsonParseUtils.getJSONObject(data);
                JSONObject jsonRes=JsonParseUtils.getJSONObject(jsonObject,"res");
                if (jsonRes !=null){
                    JSONArray jsonList=JsonParseUtils.getJSONArray(jsonRes,"list");
                    JsonParseUtils.getInstance().parseJsonArray(jsonList, JsonObject.class, new JsonParseUtils.OnJsonArrayParseCallBack2<JsonObject>() {
                        @Override
                        public void onSuccess(List<JsonObject> configList) {
                            // Only the first config entry is used; its value is itself a JSON
                            // string, which Gson parses again below into an object of URLs.
                            String agreement= configList.get(0).get("value").getAsString();
                            String title=null;
                            String url=null;

                            if (!TextUtils.isEmpty(agreement)){
                                JsonObject agreementUrls=new Gson().fromJson(agreement,JsonObject.class);
                                if (agreementUrls !=null){
                                    // All five keys must be present; if any one is missing, title
                                    // and url stay null and the error text is shown, even when the
                                    // requested key exists.
                                    if (agreementUrls.has("shiyong") && agreementUrls.has("yinsi") && agreementUrls.has("qianyue") && agreementUrls.has("tixian") && agreementUrls.has("chongzhi")){
                                        if (ternType == TERN_USER){
                                            url=agreementUrls.get("shiyong").getAsString();
                                            title="蚁媒用户使用协议";
                                        }else if (ternType == TERN_PROVACY){
                                            url=agreementUrls.get("yinsi").getAsString();
                                            title="蚁媒隐私政策";
                                        }else if (ternType == TERN_HR){
                                            url=agreementUrls.get("qianyue").getAsString();
                                            title="蚁媒红人签约协议";
                                        }else if (ternType ==TERN_WITHDRAW_MONEY){
                                            url=agreementUrls.get("tixian").getAsString();
                                            title="蚁媒提现服务协议";
                                        }else {
                                            url=agreementUrls.get("chongzhi").getAsString();
                                            title="蚁媒用户充值协议";
                                        }
                                    }
                                }
                            }

                            // Covers an empty value, missing keys and an empty URL string in the
                            // object alike.
                            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)){
                                error_tv.setVisibility(View.VISIBLE);
                                return;
                            }
                            toolBar.getToolBarTvTitle().setText(title);
                            // The title is set first, then WebViewUtil loads the URL with the
                            // progress and error clients built below.
                            WebViewUtil.initWebView(webview,url,getWebChromeClient(),getWebViewClient());//加载内容
                        }

                        @Override
                        public void onFail() {
                            error_tv.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void fail(int status) {

            }
        });

    }
    /**
     * Feeds the load percentage, 0 to 100, straight into the progress bar.
     */
    private WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        };
    }

    /**
     * The progress bar shows only between page start and page finish, and any reported load error
     * reveals the error text.
     */
    private WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                error_tv.setVisibility(View.VISIBLE);
            }
        };
    }
   /**
    * Back first steps through pages opened inside the web view; only when no history is left does
    * it fall through to the default back handling.
    */
   @Override
    public boolean onBackPressedSupport() {
          if (webview.canGoBack()) {
              webview.goBack();
              return true;
          }
        return super.onBackPressedSupport();
     }
    @Override
    public int bindViewId() {
        return R.layout.fragment_web;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageTop(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onPageEnd(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

    }
}
