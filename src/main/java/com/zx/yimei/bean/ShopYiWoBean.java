/*
 * Loads the logged-in merchant's own profile from the shop user-info endpoint. The response's res
 * object is parsed into a ShopYiWoBean through JsonParseUtils.parseJson2. The callback runs only
 * with a parsed bean. An empty body, a failed request and a failed parse all end with no call.
 * Instances expose only getters, so a loaded profile cannot be changed through this class.
 */
package com.zx.yimei.bean;

import android.content.Context;
import android.text.TextUtils;

import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.ShopUrls;
import com.zx.yimei.listener.OnViewCallBack;

import org.json.JSONObject;

import java.util.List;

/**
 * The logged-in merchant's own profile, with the guaranteed-merchant state (verify_stat: 0 not applied,
 * 1 guaranteed, 2 refused, 3 under review).
 */
public class ShopYiWoBean {
    private int uid;
    private String nick;
    private String phone;
    private String province;
    private String city;
    private String area;
    private int gender;
    /**
     * Arrives as a list, while ModifyInfoBean sends interests as one comma-joined string, so an
     * edit form has to join them before posting.
     */
    private List<String> interest;
    private String real_name;
    private String trade;
    private String avatar;
    private int verify_stat;
    private boolean wxbind;

    /**
     * Loads the profile; the callback runs only when it arrives and parses.
     */
    public static void initUserInfo(Context context, OnViewCallBack<ShopYiWoBean> onViewCallBack) {
        // Posts with no request parameters.
        OkHttpUtil.postData(context, ShopUrls.url_userinfo_MyUserInfoB, null, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                if (TextUtils.isEmpty(result)) return;
                // res is taken without a check; if the body has no res, whatever getJSONObject
                // returns for it goes straight to parseJson2.
                JSONObject res = JsonParseUtils.getJSONObject(JsonParseUtils.getJSONObject(result), "res");
                JsonParseUtils.getInstance().parseJson2(res, ShopYiWoBean.class, new JsonParseUtils.OnJsonParseCallBack2<ShopYiWoBean>() {
                    @Override
                    public void onSuccess(ShopYiWoBean bean) {
                        // onViewCallBack is used without a null check, so a callback must always
                        // be passed.
                        onViewCallBack.onCall(bean);
                    }

                    // Parse failures are dropped, so the caller cannot tell a failed load from one
                    // still running.
                    @Override
                    public void onFail() {
                    }
                });
            }

            // Request failures are dropped the same way.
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

    public String getPhone() {
        return phone;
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

    public String getReal_name() {
        return real_name;
    }

    public String getTrade() {
        return trade;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getVerify_stat() {
        return verify_stat;
    }

    public boolean isWxbind() {
        return wxbind;
    }
}
