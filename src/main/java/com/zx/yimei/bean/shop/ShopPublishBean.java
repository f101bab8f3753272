/*
 * Holds the fields of a shop quest publishing form, checks them for completeness and submits them
 * to the create-quest endpoint. Callers fill the fields through the setters and call isNull to see
 * whether any required value is still missing. They then call post, which serializes the object
 * with Gson, swaps the tags list for a single string and sends it with OkHttpUtil.postData3. The
 * reply's res.quest_id, or null on failure, goes back through the OnViewCallBack while the given
 * TextView shows progress and outcome.
 */
package com.zx.yimei.bean.shop;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zx.utils.base.ListUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.ShopUrls;
import com.zx.yimei.listener.OnViewCallBack;

import java.util.List;

import net.frakbot.jumpingbeans.JumpingBeans;

import org.json.JSONObject;

public class ShopPublishBean {
    /**
     * quest_type : 0
     * quest_quick : 0
     * quest_title :
     * thumb :
     * need_person : 0
     * info :
     * share_url :
     * begin_tm : 0
     * end_tm : 0
     * pub_tm : 0
     * need_click :
     * need_fen : 0
     * need_level : 0
     * need_main_fen : 0.0
     * need_other :
     * commission : 0.0
     * commission_type : 0
     * commission_rate : 0.0
     * live_platform :
     * address :
     * job_type : 0
     * tags : []
     */

    private int quest_type;
    private int quest_quick;
    private String quest_title;
    private String thumb;
    private int need_person;
    private String info;
    private String share_url;
    /**
     * begin_tm, end_tm and pub_tm must each be nonzero for isNull to return false.
     */
    private long begin_tm;
    private long end_tm;
    private long pub_tm;
    private String need_click;
    private int need_fen;
    private int need_level;
    private double need_main_fen;
    private String need_other;
    /**
     * Used as the amount when commission_type is 1; isNull rejects 0 in that case.
     */
    private float commission;
    private int commission_type;
    /**
     * Used when commission_type is 2; isNull rejects 0 in that case, and quest types 2 and 6 then
     * also need share_url.
     */
    private double commission_rate;
    private String live_platform;
    private String address;
    private int job_type;
    /**
     * isNull rejects both a null and an empty list.
     */
    private List<String> tags;

    /**
     * Returns true when the form is incomplete: an always-required value is zero or empty, or a
     * value required by the chosen quest_type or commission_type is missing. quest_quick,
     * need_click, need_fen, need_level, need_main_fen and job_type are never checked. Example:
     * quest_type 2 with commission_type 2, commission_rate 0.1 and an address but an empty
     * share_url returns true because of the last clause. The same form with quest_type 3 passes
     * that clause, since type 3 has no extra requirements.
     */
    public boolean isNull() {
        if (quest_type == 0 || tags == null ||
                end_tm == 0 ||
                pub_tm == 0 ||
                begin_tm == 0 ||
                need_person == 0 ||
                commission_type == 0 ||
                TextUtils.isEmpty(info) ||
                TextUtils.isEmpty(thumb) ||
                TextUtils.isEmpty(need_other) ||
                TextUtils.isEmpty(quest_title) ||
                (tags != null && tags.isEmpty()) ||
                (commission_type == 1 && commission == 0) ||
                (commission_type == 2 && commission_rate == 0) ||
                (quest_type == 2 && TextUtils.isEmpty(address)) ||
                (quest_type == 1 && TextUtils.isEmpty(share_url)) ||
                (quest_type == 6 && TextUtils.isEmpty(live_platform)) ||
                ((quest_type == 2 || quest_type == 6) && (commission_type == 2 && TextUtils.isEmpty(share_url)))) {
            // Logged at error level every time the check finds the form incomplete.
            Log.e("ShopPublishBean", "isNull");
            return true;
        }
        return false;
    }

    /**
     * Submits the form and animates tv while the request runs. tv stays unclickable after a
     * success and is re-enabled only on failure, which calls callBack with null. callBack may be
     * null.
     */
    public void post(final Context context, final TextView tv, final OnViewCallBack<Integer> callBack) {
        tv.setText("正在提交");
        tv.setClickable(false);
        // The animated range runs from 0 to the current text length, which is 4 for the label just
        // set, so every character jumps.
        final JumpingBeans jumpingBeans = JumpingBeans.with(tv).makeTextJump(0, tv.getText().toString().length()).setIsWave(true).setLoopDuration(1000).build();
        Gson gson = new Gson();
        // Gson leaves out null fields by default, so a null tags list produces no "tags" key and
        // the replacement below is skipped; zero numbers are still written.
        String formJson = gson.toJson(this);
        String stringFromList = ListUtil.getStringFromList(getTags());
        JSONObject jsonObject = JsonParseUtils.getJSONObject(formJson);
        // The server receives tags as one string rather than an array, so the array Gson wrote is
        // replaced with the output of ListUtil.getStringFromList.
        if (jsonObject.has("tags")) {
            jsonObject.remove("tags");
            JsonParseUtils.put(jsonObject, "tags", stringFromList);
        }
        OkHttpUtil.postData3(context, ShopUrls.url_quest_CreateQuest, jsonObject, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                // The label switches to the submitted text and the animation stops only when an
                // animation object exists.
                if (jumpingBeans != null) {
                    tv.setText("已提交");
                    jumpingBeans.stopJumping();
                }
                // An empty reply, a reply without "res" or a null res ends the handler without
                // calling callBack, so the caller gets neither an id nor the null used for
                // failure.
                if (TextUtils.isEmpty(result)) return;
                JSONObject reply = JsonParseUtils.getJSONObject(result);
                if (reply.has("res")) {
                    JSONObject res = JsonParseUtils.getJSONObject(reply, "res");
                    if (res != null) {
                        // quest_id is read from inside res; for example, {"res":{"quest_id":42}}
                        // delivers 42.
                        int questId = JsonParseUtils.getInt(res, "quest_id");
                        if (callBack != null)
                            callBack.onCall(questId);
                    }
                }
            }

            @Override
            public void fail(int status) {
                if (jumpingBeans != null) {
                    tv.setClickable(true);
                    tv.setText("提交失败，请重试");
                    jumpingBeans.stopJumping();
                }
                ToastUtil.showToast(context, "提交失败，请重试");
                if (callBack != null)
                    callBack.onCall(null);
            }
        });
    }

    public int getQuest_type() {
        return quest_type;
    }

    public void setQuest_type(int quest_type) {
        this.quest_type = quest_type;
    }

    public int getQuest_quick() {
        return quest_quick;
    }

    public void setQuest_quick(int quest_quick) {
        this.quest_quick = quest_quick;
    }

    public String getQuest_title() {
        return quest_title;
    }

    public void setQuest_title(String quest_title) {
        this.quest_title = quest_title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getNeed_person() {
        return need_person;
    }

    public void setNeed_person(int need_person) {
        this.need_person = need_person;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public long getBegin_tm() {
        return begin_tm;
    }

    public void setBegin_tm(long begin_tm) {
        this.begin_tm = begin_tm;
    }

    public long getEnd_tm() {
        return end_tm;
    }

    public void setEnd_tm(long end_tm) {
        this.end_tm = end_tm;
    }

    public long getPub_tm() {
        return pub_tm;
    }

    public void setPub_tm(long pub_tm) {
        this.pub_tm = pub_tm;
    }

    public String getNeed_click() {
        return need_click;
    }

    public void setNeed_click(String need_click) {
        this.need_click = need_click;
    }

    public int getNeed_fen() {
        return need_fen;
    }

    public void setNeed_fen(int need_fen) {
        this.need_fen = need_fen;
    }

    public int getNeed_level() {
        return need_level;
    }

    public void setNeed_level(int need_level) {
        this.need_level = need_level;
    }

    public double getNeed_main_fen() {
        return need_main_fen;
    }

    public void setNeed_main_fen(double need_main_fen) {
        this.need_main_fen = need_main_fen;
    }

    public String getNeed_other() {
        return need_other;
    }

    public void setNeed_other(String need_other) {
        this.need_other = need_other;
    }

    public float getCommission() {
        return commission;
    }

    public void setCommission(float commission) {
        this.commission = commission;
    }

    public int getCommission_type() {
        return commission_type;
    }

    public void setCommission_type(int commission_type) {
        this.commission_type = commission_type;
    }

    public double getCommission_rate() {
        return commission_rate;
    }

    public void setCommission_rate(double commission_rate) {
        this.commission_rate = commission_rate;
    }

    public String getLive_platform() {
        return live_platform;
    }

    public void setLive_platform(String live_platform) {
        this.live_platform = live_platform;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getJob_type() {
        return job_type;
    }

    public void setJob_type(int job_type) {
        this.job_type = job_type;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
