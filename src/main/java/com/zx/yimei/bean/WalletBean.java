/*
 * Holds a user's wallet balances and two coupon lists, and fetches them from the server. The
 * static get posts to the user-balance URL with no parameters and takes the "res" object out of
 * the reply. JsonParseUtils turns that object into a WalletBean and hands it to the caller's
 * callback. The two animator methods then count a TextView up from zero to the zi or coin balance
 * over three seconds.
 */
package com.zx.yimei.bean;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;

import java.util.List;

import org.json.JSONObject;

public class WalletBean {

    private int coin_blance;
    private int coupon_count;
    private int zi_blance;
    private List<CouponBean> new_coupon;
    private List<CouponBean> overdue_coupon;

    /**
     * Static entry point, so no WalletBean is needed before the request. On success the callback
     * gets a new instance built by parseJson2. On a failed request it gets onFail, if a callback
     * was given.
     */
    public static void get(Context context, JsonParseUtils.OnJsonParseCallBack2<WalletBean> onJsonParseCallBack2) {
        OkHttpUtil.postData(context, UrlsUtil.url_userinfo_UserBlance, null, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                // TextUtils.isEmpty is true for both null and "", so an empty body returns here
                // and the callback is told neither success nor failure.
                if (TextUtils.isEmpty(result)) return;
                JSONObject jsonObject = JsonParseUtils.getJSONObject(result);
                // A reply without "res", or a null callback, also ends here without any callback
                // being made.
                if (jsonObject.has("res")) {
                    if (onJsonParseCallBack2 != null) {
                        JSONObject res = JsonParseUtils.getJSONObject(jsonObject, "res");
                        if (res != null) {
                            // Only the inner "res" object is parsed into WalletBean; fields of the
                            // outer reply are not read.
                            JsonParseUtils.getInstance().parseJson2(res, WalletBean.class, onJsonParseCallBack2);
                        }
                    }
                }
            }

            @Override
            public void fail(int code) {
                // The HTTP code is not passed on; callers only learn that the request failed.
                if (onJsonParseCallBack2 != null) onJsonParseCallBack2.onFail();
            }
        });
    }

    /**
     * 紫晶的增长值
     *
     * @param tv
     */
    public void ziBlanceAnimator(TextView tv) {
        // A zero or negative balance skips the animation, so tv keeps whatever text it already
        // had.
        int z = getZi_blance();
        if (z > 0) {
            // Example: with zi_blance 500 the text runs from "0" to "500" over 3000 ms. The
            // accelerate-decelerate interpolator makes the numbers change slowly at both ends and
            // fastest in the middle.
            ValueAnimator animator = ValueAnimator.ofInt(0, z);
            animator.setDuration(3000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    /*  获得每次变化的值  */
                    tv.setText(animation.getAnimatedValue().toString());
                }
            });
            // The animator is not stored, so each call starts a new one; two calls in a row run
            // two animators that both write to tv.
            animator.start();
        }
    }

    /**
     * 金币的增长值
     *
     * @param tv
     */
    public void coinBlanceAnimator(TextView tv) {
        // Same count-up as ziBlanceAnimator but driven by coin_blance; zero leaves tv untouched.
        int z = getCoin_blance();
        if (z > 0) {
            ValueAnimator animator = ValueAnimator.ofInt(0, z);
            animator.setDuration(3000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    /*  获得每次变化的值  */
                    tv.setText(animation.getAnimatedValue().toString());
                }
            });
            animator.start();
        }
    }


    public int getCoin_blance() {
        return coin_blance;
    }

    public void setCoin_blance(int coin_blance) {
        this.coin_blance = coin_blance;
    }

    public int getCoupon_count() {
        return coupon_count;
    }

    public void setCoupon_count(int coupon_count) {
        this.coupon_count = coupon_count;
    }

    public int getZi_blance() {
        return zi_blance;
    }

    public void setZi_blance(int zi_blance) {
        this.zi_blance = zi_blance;
    }

    public List<CouponBean> getNew_coupon() {
        return new_coupon;
    }

    public void setNew_coupon(List<CouponBean> new_coupon) {
        this.new_coupon = new_coupon;
    }

    public List<CouponBean> getOverdue_coupon() {
        return overdue_coupon;
    }

    public void setOverdue_coupon(List<CouponBean> overdue_coupon) {
        this.overdue_coupon = overdue_coupon;
    }

    /**
     * One coupon entry, as used in both new_coupon and overdue_coupon; a plain holder with getters
     * and setters and no logic of its own.
     */
    public static class CouponBean {

        private int id;
        private int money;
        private String name;
        private String img;
        private int begin_tm;
        private int end_tm;
        private int stat;
        private int process_stat;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getBegin_tm() {
            return begin_tm;
        }

        public void setBegin_tm(int begin_tm) {
            this.begin_tm = begin_tm;
        }

        public int getEnd_tm() {
            return end_tm;
        }

        public void setEnd_tm(int end_tm) {
            this.end_tm = end_tm;
        }

        public int getStat() {
            return stat;
        }

        public void setStat(int stat) {
            this.stat = stat;
        }

        public int getProcess_stat() {
            return process_stat;
        }

        public void setProcess_stat(int process_stat) {
            this.process_stat = process_stat;
        }
    }
}
