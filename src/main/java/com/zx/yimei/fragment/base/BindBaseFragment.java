/*
 * Runs third-party sign-in through the UMeng share SDK and forwards the resulting token to the app
 * server, either as a login or as an account bind. uShareLoginOrBind starts authorization, the
 * UMAuthListener callbacks receive the result, and onComplete picks initLogin or bind depending on
 * isLogin. Both requests end in bindResult, with the raw reply on success or null on failure.
 * Every listener callback also calls the onFinish hook.
 */
package com.zx.yimei.fragment.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.links.UrlsUtil;

import java.util.Map;

public abstract class BindBaseFragment extends BaseBackFragment implements View.OnClickListener, UMAuthListener {
    public abstract void initDatas();

    public abstract boolean isLogin();

    public abstract void bindResult(boolean success, String result);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDatas();
    }

    @Override
    public void onClick(View v) {

    }

    public void onFinish() {

    }

    /**
     * Endpoint and parameters depend on the platform: WeChat sends access_token, openid and os 1,
     * QQ sends access_token and softid 0, and Sina sends the token under code with softid 0. Other
     * platforms send nothing and leave the stored platform untouched.
     */
    public void initLogin(SHARE_MEDIA platform, String token, String openid) {
        String url = null;
        RequestParams params = null;
        int pform = -1;
        if (platform == SHARE_MEDIA.WEIXIN) {
            url = UrlsUtil.url_userinfo_AppLoginWeChat2;
            params = RequestParams.init()
                    .add("access_token", token)
                    .add("openid", openid)
                    .add("os", 1);
            pform = 1;
        } else if (platform == SHARE_MEDIA.QQ) {
            url = UrlsUtil.url_userinfo_QQLogin;
            params = RequestParams.init()
                    .add("access_token", token)
                    .add("softid", 0);
            pform = 2;
        } else if (platform == SHARE_MEDIA.SINA) {
            url = UrlsUtil.url_userinfo_WbLogin;
            params = RequestParams.init()
                    .add("code", token)
                    .add("softid", 0);
            pform = 3;
        }
        // The platform code (1 WeChat, 2 QQ, 3 Sina) is saved before the request, so it is stored
        // even if the login then fails.
        if (pform != -1)
            fragmentPref.setPlatForm(pform);
        if (params != null && !TextUtils.isEmpty(url)) {
            OkHttpUtil.postData(appContext, url, params, new OkHttpCallBack() {
                @Override
                public void success(String result) {
                    bindResult(true, result);
                }

                @Override
                public void fail(int status) {
                    bindResult(false, null);
                }
            });
        }
    }

    /**
     * Only WeChat has a bind endpoint; for other platforms no request is made and bindResult is
     * never called.
     */
    private void bind(final SHARE_MEDIA platform, String token, String openid) {
        String url = null;
        RequestParams params = null;
        if (platform == SHARE_MEDIA.WEIXIN) {
            url = UrlsUtil.url_userinfo_WXBind2;
            params = RequestParams.init()
                    .add("access_token", token)
                    .add("openid", openid);
        }
        if (params != null && !TextUtils.isEmpty(url)) {
            OkHttpUtil.postData(appContext, url, params, new OkHttpCallBack() {
                @Override
                public void success(String result) {
                    // Records the local WeChat bind state from the request outcome: true on
                    // success and false on failure.
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        fragmentPref.wxIsBinding(true);
                    }
                    bindResult(true, result);
                }

                @Override
                public void fail(int status) {
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        fragmentPref.wxIsBinding(false);
                    }
                    bindResult(false, null);
                }
            });
        }
    }

    /**
     * 第三方登录
     */
    public void uShareLoginOrBind(SHARE_MEDIA platform) {
        // When the platform's app is not installed nothing happens, and no listener callback runs,
        // including onFinish.
        if (UMShareAPI.get(_mActivity).isInstall(_mActivity, platform)) {
            UMShareConfig config = new UMShareConfig();
            // Requires authorization as part of getPlatformInfo.
            config.isNeedAuthOnGetUserInfo(true);
            UMShareAPI.get(_mActivity).setShareConfig(config);
            UMShareAPI.get(_mActivity).getPlatformInfo(_mActivity, platform, this);
        }
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        onFinish();
    }


    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // The user id from the uid key is passed on as openid.
        String openid = data.get("uid");
        String nickname = data.get("name");
        String gender = data.get("gender");
        String headimgurl = data.get("iconurl");
        String token = "";
        // Either key may hold the token, so both are tried; with neither present the token stays
        // empty and no request is sent.
        if (data.containsKey("access_token"))
            token = data.get("access_token");
        else if (data.containsKey("accessToken"))
            token = data.get("accessToken");

        if (!TextUtils.isEmpty(token)) {
            // isLogin decides whether this authorization logs in or binds.
            if (isLogin()) {
                initLogin(platform, token, openid);
            } else {
                bind(platform, token, openid);
            }
        }
        onFinish();
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        // Errors and cancellations only toast; no request is sent and bindResult is not called.
        onFinish();
        ToastUtil.showToast(_mActivity, "授权失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        onFinish();
        ToastUtil.showToast(_mActivity, "取消授权");
    }
}
