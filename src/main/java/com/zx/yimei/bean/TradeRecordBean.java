/*
 * Fetches one page of reward records and turns them into TradeRecordBean objects through a
 * callback. get posts the page and a fixed limit of 10 to the received-list or sent-list endpoint.
 * It reads the list array inside res and hands it to JsonParseUtils.parseJsonArray, which reports
 * to the given callback. The remaining members are plain fields with accessors.
 */
package com.zx.yimei.bean;

import android.content.Context;
import android.text.TextUtils;

import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeRecordBean {

    private int tm;
    private String nick;
    private String avatar;
    private String prop_name;
    private int unit;
    private int price;
    private int t_uid;

    public static void get(Context context, boolean receive, int page, JsonParseUtils.OnJsonArrayParseCallBack2<TradeRecordBean> onJsonParseCallBack2) {
        RequestParams requestParams = RequestParams.init()
                .add("page", page)
                .add("limit", 10);
        // receive true picks the received-list URL and false the sent-list URL; both get the same
        // parameters.
        OkHttpUtil.postData(context, receive ? UrlsUtil.url_userinfo_RewardRecvList : UrlsUtil.url_userinfo_RewardSendList, requestParams, new OkHttpCallBack() {
            @Override
            public void success(String message) {
                // An empty reply returns without calling the callback at all, so the caller gets
                // neither a result nor onFail; the same holds when res is missing or null.
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                JSONObject jsonObject = JsonParseUtils.getJSONObject(message);
                if (jsonObject.has("res")) {
                    JSONObject res = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if (res != null) {
                        // With no callback the list is not parsed at all.
                        if (onJsonParseCallBack2 != null) {
                            JSONArray jsonArray = JsonParseUtils.getJSONArray(res, "list");
                            JsonParseUtils.getInstance().parseJsonArray(jsonArray, TradeRecordBean.class, onJsonParseCallBack2);
                        }
                    }
                }
            }

            @Override
            public void fail(int errorCode) {
                // Only this path calls onFail, and errorCode is not passed on.
                if (onJsonParseCallBack2 != null) {
                    onJsonParseCallBack2.onFail();
                }
            }
        });
    }

    public int getT_uid() {
        return t_uid;
    }

    public void setT_uid(int t_uid) {
        this.t_uid = t_uid;
    }

    public String getProp_name() {
        return prop_name;
    }

    public void setProp_name(String prop_name) {
        this.prop_name = prop_name;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTm() {
        return tm;
    }

    public void setTm(int tm) {
        this.tm = tm;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
