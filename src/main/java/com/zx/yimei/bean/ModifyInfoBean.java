/*
 * Collects edited profile fields through setters and posts them together to the set-user-info
 * endpoint. The given button is disabled while the request runs. All nine keys are added on every
 * post, so a field that was never set goes out as null, or as 0 for gender. The callback receives
 * the raw response text, and parsing it is left to the caller. The only getter is getGender, so
 * the form can read back the gender it holds.
 */
package com.zx.yimei.bean;

import android.content.Context;
import android.widget.Button;

import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.listener.OnViewCallBack;

/**
 * 修改个人资料的表单：红人(ModifyInfoFragment)和商家(ModifyShopInfoFragment)共用，
 * real_name、trade 只有商家会设置。
 */
public class ModifyInfoBean {
    private String nick;
    private String avatar;
    private String province;
    private String city;
    private String area;
    private int gender;//1男 2女
    private String interest;//兴趣标签，逗号分隔
    private String real_name;
    private String trade;

    /**
     * 提交修改；请求期间按钮不可点，成功后回调 callBack（可为 null），失败时服务器的 msg 已提示。
     */
    public void post(Context context, final Button button, final OnViewCallBack callBack) {
        // Every field is added whatever the form filled in, so the influencer form sends real_name
        // and trade as null.
        RequestParams params = RequestParams.init()
                .add("nick", nick)
                .add("avatar", avatar)
                .add("province", province)
                .add("city", city)
                .add("area", area)
                .add("gender", gender)
                .add("interest", interest)
                .add("real_name", real_name)
                .add("trade", trade);
        // Disabled before the request so a second tap cannot send a duplicate post; both success
        // and fail turn it back on.
        button.setEnabled(false);
        OkHttpUtil.postData(context, UrlsUtil.url_userinfo_SetUserInfo, params, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                button.setEnabled(true);
                if (callBack != null) {
                    // The response body is handed on as it came, unparsed.
                    callBack.onCall(result);
                }
            }

            @Override
            public void fail(int code) {
                // On failure only the button is restored; callBack is not called, so the caller
                // hears nothing about the failure.
                button.setEnabled(true);
            }
        });
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setRealName(String realName) {
        this.real_name = realName;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }
}
