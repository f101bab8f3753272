/*
 * Loads the influencer's own profile from the my-user-info endpoint. The response's res object is
 * parsed into a YiWoBean with JsonParseUtils.parseJson2. Besides the identity fields, the bean
 * holds counts, experience, an unread flag, the nested HongrenBean influencer data and the
 * WritingsBean works list. The callback fires only with a parsed bean; empty bodies, request
 * failures and parse failures end with no call. The loader follows the same steps as
 * ShopYiWoBean's and differs only in endpoint and fields.
 */
package com.zx.yimei.bean;

import android.content.Context;
import android.text.TextUtils;

import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.listener.OnViewCallBack;

import org.json.JSONObject;

import java.util.List;

/**
 * The logged-in influencer's own profile ("蚁我"), with the counts, the influencer data and the works.
 */
public class YiWoBean {
    private int uid;
    private String nick;
    private String avatar;
    private String phone;
    private boolean wxbind;
    private String province;
    private String city;
    private String area;
    private int gender;
    /**
     * A list here, while ModifyInfoBean.setInterest takes one comma-joined string, so an edit form
     * has to join the list before posting.
     */
    private List<String> interest;
    private int taobao_relation;
    private boolean unread;
    private int exp;
    private int expadd;
    private int follow_count;
    private int fen_count;
    private HongrenBean hongren;
    private WritingsBean writings;

    /**
     * Loads the profile; the callback runs only when it arrives and parses.
     */
    public static void initUserInfo(Context context, OnViewCallBack<YiWoBean> onViewCallBack) {
        // No request parameters are sent.
        OkHttpUtil.postData(context, UrlsUtil.url_userinfo_MyUserInfo, null, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                if (TextUtils.isEmpty(result)) return;
                // The body is parsed and res is taken from it with no check in between, so a body
                // without res passes on whatever getJSONObject returns for a missing key.
                JSONObject res = JsonParseUtils.getJSONObject(JsonParseUtils.getJSONObject(result), "res");
                JsonParseUtils.getInstance().parseJson2(res, YiWoBean.class, new JsonParseUtils.OnJsonParseCallBack2<YiWoBean>() {
                    @Override
                    public void onSuccess(YiWoBean bean) {
                        // No null check on onViewCallBack, so a callback must always be passed.
                        onViewCallBack.onCall(bean);
                    }

                    // Parse failures are dropped; together with the empty fail below, the caller
                    // cannot tell a failed load from one still in progress.
                    @Override
                    public void onFail() {
                    }
                });
            }

            @Override
            public void fail(int code) {
            }
        });
    }

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isWxbind() {
        return wxbind;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public int getGender() {
        return gender;
    }

    public List<String> getInterest() {
        return interest;
    }

    public int getTaobao_relation() {
        return taobao_relation;
    }

    public boolean isUnread() {
        return unread;
    }

    public int getExp() {
        return exp;
    }

    public int getExpadd() {
        return expadd;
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
     * 红人 data: verfy_status 0 not applied, 1 verified, 2 rejected, 4 under review.
     */
    public static class HongrenBean {
        /**
         * Differs from OtherInfoBean.HongrenBean: it adds main_fen and has no per-platform fans
         * list, so the two types cannot stand in for each other.
         */
        private int verfy_status;
        private int bussiness_fen;
        private int main_fen;
        private int svcount;
        private int honglevel;
        private int complete_count;

        public int getVerfy_status() {
            return verfy_status;
        }

        public int getBussiness_fen() {
            return bussiness_fen;
        }

        public int getMain_fen() {
            return main_fen;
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
    }

    /**
     * Has the same shape as OtherInfoBean.WritingsBean but is a separate type, so a list of one
     * cannot be assigned to the other.
     */
    public static class WritingsBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One of my works: tp 2 is a video (cover, video), otherwise images (imgs, comma-joined).
         */
        public static class ListBean {
            private int tp;
            private String cover;
            private String video;
            /**
             * One string for all images; split it on commas before showing single pictures.
             */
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
