/*
 * A data holder for a followed user, with read-only getters. It has one action, removeFollow,
 * which posts this user's uid to the unfollow url and reports only success back to the caller.
 */
package com.zx.yimei.bean;

import android.content.Context;

import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.listener.OnViewCallBack;

/**
 * A user the current user follows, as the follow list returns it.
 */
public class AttentionBean {

    private int uid;
    private String nick;
    private String avatar;
    private String province;
    private String city;
    private int fen_count;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getFen_count() {
        return fen_count;
    }

    /**
     * 取消关注提交
     * On success it toasts and hands 0 (no longer followed) to the callback; a failure gives no
     * callback.
     */
    public void removeFollow(Context context, OnViewCallBack<Integer> onViewCallBack) {
        // Sends this bean's uid under "t_uid"; because it is an int, it stays a JSON integer.
        RequestParams requestParams = RequestParams.init().add("t_uid", uid);
        OkHttpUtil.postData(context, UrlsUtil.url_userinfo_RemoveFollow, requestParams, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                ToastUtil.showToast(context, "取消关注成功");
                // The callback is optional: with null the unfollow still happens and the toast
                // still shows.
                if (onViewCallBack != null) {
                    onViewCallBack.onCall(0);
                }
            }

            @Override
            public void fail(int code) {

            }
        });
    }
}
