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
 * Another user's public profile: who they are, whether the viewer follows them, their influencer
 * data and their works.
 */
public class OtherInfoBean {

    private int uid;
    private String nick;
    private String avatar;
    private String province;
    private String city;
    /**
     * 1 when the viewer follows this user.
     */
    private int iffollow;
    private List<String> interest;
    private int follow_count;
    private int fen_count;
    private HongrenBean hongren;
    private WritingsBean writings;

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

    public int getIffollow() {
        return iffollow;
    }

    public void setIffollow(int iffollow) {
        this.iffollow = iffollow;
    }

    public List<String> getInterest() {
        return interest;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public int getFen_count() {
        return fen_count;
    }

    public HongrenBean getHongren() {
        return hongren;
    }

    public WritingsBean getWritings() {
        return writings;
    }

    /**
     * 关注/取消关注提交
     * Same rule as WorkBean.follow: iffollow 1 unfollows, anything else follows. The callback gets
     * 1 after a follow and 0 after an unfollow; iffollow is left for the caller to store.
     */
    public void follow(Context context, OnViewCallBack<Integer> onViewCallBack) {
        RequestParams requestParams = RequestParams.init().add("t_uid", uid);
        boolean isFollow = iffollow != 1;
        String url = isFollow ? UrlsUtil.url_userinfo_AddFollow : UrlsUtil.url_userinfo_RemoveFollow;
        OkHttpUtil.postData(context, url, requestParams, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                ToastUtil.showToast(context, isFollow ? "关注成功" : "取消关注成功");
                if (onViewCallBack != null) {
                    onViewCallBack.onCall(isFollow ? 1 : 0);
                }
            }

            @Override
            public void fail(int code) {

            }
        });
    }

    /**
     * 红人数据; verfy_status 1 means a verified influencer, whose level card is shown.
     */
    public static class HongrenBean {

        private int verfy_status;
        private int bussiness_fen;
        private int svcount;
        private int honglevel;
        private int complete_count;
        private List<PlatformFenBean> platform_fen;

        public int getVerfy_status() {
            return verfy_status;
        }

        public int getBussiness_fen() {
            return bussiness_fen;
        }

        public int getSvcount() {
            return svcount;
        }

        public int getHonglevel() {
            return honglevel;
        }

        public int getComplete_count() {
            return complete_count;
        }

        public List<PlatformFenBean> getPlatform_fen() {
            return platform_fen;
        }

        /**
         * Fans on one outside platform.
         */
        public static class PlatformFenBean {

            private String plat_name;
            private int plat_fen;

            public String getPlat_name() {
                return plat_name;
            }

            public int getPlat_fen() {
                return plat_fen;
            }
        }
    }

    /**
     * The user's works, shown as a grid.
     */
    public static class WritingsBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One work: tp 2 is a video (cover, else the video), otherwise images (imgs, comma list).
         */
        public static class ListBean {

            private int tp;
            private String cover;
            private String video;
            private String imgs;
            private int writing_id;
            private int uid;

            public int getTp() {
                return tp;
            }

            public String getCover() {
                return cover;
            }

            public String getVideo() {
                return video;
            }

            public String getImgs() {
                return imgs;
            }

            public int getWriting_id() {
                return writing_id;
            }

            public int getUid() {
                return uid;
            }
        }
    }
}
