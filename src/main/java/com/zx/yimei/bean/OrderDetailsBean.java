/*
 * Fetches one order's detail by quest id and turns the response's res object into an
 * OrderDetailsBean. On top of the inherited order fields it carries the viewer's sign-up and
 * collect flags, the list of awards and one suggested order. Each nested award holds a prop or a
 * coupon, chosen by award_type. JsonParseUtils.parseJson2 does the parsing and delivers the bean
 * through the caller's callback.
 */
package com.zx.yimei.bean;

import android.content.Context;
import android.text.TextUtils;

import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * One order as the detail request returns it: the order itself plus what concerns the viewer
 * (signed up, collected), the task awards and one recommended order. Field names are the JSON keys.
 */
public class OrderDetailsBean extends OrderBean {

    /**
     * 是否已报名(0未报名、1已报名)
     */
    private int ifaccepted;
    /**
     * 是否已收藏(0未收藏、1已收藏)
     */
    private int ifcollect;
    /**
     * Read each entry's award_type first to know whether getReward or getCounpon applies.
     */
    private List<AwardsBean> awards;
    /**
     * 推荐订单，可能为空
     */
    private OrderBean suggest;

    /**
     * Loads one order's details. An empty body returns quietly; a failed request calls onFail.
     */
    public static void questDetail(Context context, int questId, JsonParseUtils.OnJsonParseCallBack2<OrderDetailsBean> onJsonParseCallBack2) {
        // The only parameter sent is the quest id.
        RequestParams params = RequestParams.init()
                .add("quest_id", questId);
        OkHttpUtil.postData(context, UrlsUtil.url_quest_QuestDetail, params, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                // No callback runs on this path, so the caller must not rely on onFail to clear a
                // pending state.
                if (TextUtils.isEmpty(result)) return;
                JSONObject jsonObject = JsonParseUtils.getJSONObject(result);
                // A body without res also ends with no call from this method; only a failed
                // request reaches onFail here.
                if (jsonObject.has("res")) {
                    // Checked before parsing, so a null callback skips the parse work entirely.
                    if (onJsonParseCallBack2 != null) {
                        JSONObject res = JsonParseUtils.getJSONObject(jsonObject, "res");
                        // A res key that is present but not an object gives null here and likewise
                        // ends with no callback.
                        if (res != null) {
                            // parseJson2 maps res onto OrderDetailsBean field by field and reports
                            // through the same callback, which may include its own onFail.
                            JsonParseUtils.getInstance().parseJson2(res, OrderDetailsBean.class, onJsonParseCallBack2);
                        }
                    }
                }
            }

            @Override
            public void fail(int code) {
                // The HTTP error code is dropped; onFail carries no reason.
                if (onJsonParseCallBack2 != null) onJsonParseCallBack2.onFail();
            }
        });
    }

    public int getIfaccepted() {
        return ifaccepted;
    }

    public void setIfaccepted(int ifaccepted) {
        this.ifaccepted = ifaccepted;
    }

    public int getIfcollect() {
        return ifcollect;
    }

    public void setIfcollect(int ifcollect) {
        this.ifcollect = ifcollect;
    }

    public List<AwardsBean> getAwards() {
        return awards;
    }

    public OrderBean getSuggest() {
        return suggest;
    }

    /**
     * 任务奖励：award_type 1道具(reward)，2流量券(counpon)
     */
    public static class AwardsBean {
        private int award_type;
        private RewardBean reward;
        /**
         * The key is spelled counpon in the JSON, and the field name must match it for parsing to
         * fill it.
         */
        private CouponBean counpon;

        public int getAward_type() {
            return award_type;
        }

        public RewardBean getReward() {
            return reward;
        }

        public CouponBean getCounpon() {
            return counpon;
        }

        /**
         * 道具，price为辣椒币
         */
        public static class RewardBean {
            private String cover;
            private String name;
            private int price;

            public String getCover() {
                return cover;
            }

            public String getName() {
                return name;
            }

            public int getPrice() {
                return price;
            }
        }

        /**
         * 流量券，money为元
         */
        public static class CouponBean {
            /**
             * Whole yuan as an int, so fractional amounts cannot be held.
             */
            private int money;
            private String name;

            public int getMoney() {
                return money;
            }

            public String getName() {
                return name;
            }
        }
    }
}
