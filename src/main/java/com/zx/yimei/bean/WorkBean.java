/*
 * Holds one work's detail data: author, media, counts, follow flag and comments. It also offers
 * two ways to follow or unfollow the work's author by uid. addFollow always posts to the
 * add-follow URL; on success it sets iffollow to 1 and calls back with this bean. follow picks the
 * add or remove URL from the current iffollow and reports the new state as 1 or 0, leaving
 * iffollow unchanged.
 */
package com.zx.yimei.bean;

import android.content.Context;

import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.listener.OnViewCallBack;

import java.util.List;

/**
 * 作品的详情体
 */
public class WorkBean {

    private int uid;
    private int writing_id;
    private int tp;
    private String imgs;
    private String video;
    private String cover;
    private int tm;
    private String info;
    private int comment_count;
    private int prop_count;
    private String avatar;
    private String nick;
    /**
     * follow() treats 1 as already following; any other value makes it send an add request.
     */
    private int iffollow;
    private List<CommentBean> comments;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getWriting_id() {
        return writing_id;
    }

    public void setWriting_id(int writing_id) {
        this.writing_id = writing_id;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getTm() {
        return tm;
    }

    public void setTm(int tm) {
        this.tm = tm;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getProp_count() {
        return prop_count;
    }

    public void setProp_count(int prop_count) {
        this.prop_count = prop_count;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getIffollow() {
        return iffollow;
    }

    public void setIffollow(int iffollow) {
        this.iffollow = iffollow;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    /**
     * 关注提交
     *
     * @param context
     * @param onViewCallBack
     */
    public void addFollow(Context context, OnViewCallBack<WorkBean> onViewCallBack) {
        // Only the author uid is sent, as "t_uid"; writing_id plays no part in following.
        RequestParams requestParams = RequestParams.init().add("t_uid", uid);
        OkHttpUtil.postData(context, UrlsUtil.url_userinfo_AddFollow, requestParams, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                ToastUtil.showToast(context, "关注成功");
                // iffollow is set only after the server reports success, so the bean already shows
                // the followed state when onCall receives it.
                setIffollow(1);
                if (onViewCallBack != null) {
                    onViewCallBack.onCall(WorkBean.this);
                }
            }

            // Failures are ignored: no toast, no callback, and iffollow keeps its old value.
            @Override
            public void fail(int code) {

            }
        });
    }

    /**
     * 关注/取消关注提交
     *
     * @param context
     * @param onViewCallBack
     */
    public void follow(Context context, OnViewCallBack<Integer> onViewCallBack) {
        RequestParams requestParams = RequestParams.init().add("t_uid", uid);
        boolean isFollow = true;
        String url = UrlsUtil.url_userinfo_AddFollow;
        // Example: iffollow 1 gives isFollow false and the remove URL; iffollow 0 or any other
        // value keeps true and the add URL.
        if (iffollow == 1) {
            isFollow = false;
            url = UrlsUtil.url_userinfo_RemoveFollow;
        }
        // The anonymous callback can only capture effectively final locals, and isFollow is
        // reassigned above, so a final copy is taken.
        boolean finalIsFollow = isFollow;
        OkHttpUtil.postData(context, url, requestParams, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                ToastUtil.showToast(context, finalIsFollow ? "关注成功" : "取消关注成功");
                if (onViewCallBack != null) {
                    // Unlike addFollow, this bean's iffollow is not updated; the caller receives 1
                    // for followed or 0 for unfollowed and must apply it itself.
                    onViewCallBack.onCall(finalIsFollow ? 1 : 0);
                }
            }

            // A failed request shows nothing and makes no callback.
            @Override
            public void fail(int code) {

            }
        });
    }
}
