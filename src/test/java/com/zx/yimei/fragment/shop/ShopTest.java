/*
 * Drives the shop side of HomeActivity for user 1. It covers publishing orders of several types,
 * the order lists by status, order details with confirm and cancel, rating and rewarding
 * influencers, the wallet, the shop profile, and the guarantee fee. Each test seeds StandIn's
 * state, calls open() to build the activity with permissions granted, and then works on the page
 * at the top of fl_container through click, type and view, which settle after acting. pickDate
 * turns the date wheels and pickPicture answers the system picker and runs the crop. sheet and
 * waitForToast handle the pay sheet and the payment SDK's late toast.
 */
package com.zx.yimei.fragment.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.zhihu.matisse.internal.ui.ClipPictureActivity;
import com.zx.standin.Orders;
import com.zx.standin.Profiles;
import com.zx.standin.Shops;
import com.zx.standin.State;
import com.zx.standin.Wallet;
import com.zx.standin.Works;
import com.zx.utils.links.ShopUrls;
import com.zx.yimei.R;
import com.zx.yimei.activity.HomeActivity;
import com.zx.yimei.fragment.common.WebFragment;
import com.zx.yimei.fragment.main.PayShowFragment;
import com.zx.yimei.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The shop side (E1-E8), from a shop's login and HomeActivity, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Set by open(). Every view helper reads the top page of this activity, so open() has to run
     * before them.
     */
    private HomeActivity activity;

    @Test
    public void seedingOrderWithAFixedCommissionGoesToPaymentAndUnpaidIsDeleted() throws IOException {
        // User 1 logs in as a shop; the settings tests use user 0.
        StandIn.logIn(1);
        open();
        click(R.id.image_zc);
        assertTrue(top() instanceof ShopPublishZcDetailsFragment);
        type(R.id.edit_title, "新品口红种草");
        click(R.id.image_pub_time);
        // Picking the publish time before the start and end are set is refused with a toast.
        assertEquals("请先填写任务开始时间和结束时间", ShadowToast.getTextOfLatestToast());
        // The end is set to today plus one, before the start at plus three. The form accepts this
        // now and refuses it only on publish.
        pickDate(R.id.tv_start_time, 3);
        pickDate(R.id.tv_end_time, 1);
        // null leaves the wheels at what they show and only confirms.
        pickDate(R.id.image_pub_time, null);
        // The two taps on image_addtion leave need_person at 2 in the saved order.
        click(R.id.image_addtion);
        click(R.id.image_addtion);
        addTag("美妆");
        pickCover();
        type(R.id.edit_action, "拍一条试色视频");
        type(R.id.edit_hongren_require, "美妆博主");
        click(R.id.cb_fans_count);
        click(R.id.tv_publish);
        assertEquals("请填写各平台粉丝总量", ShadowToast.getTextOfLatestToast());
        // a number too long for the fields is cut to what they take, not parsed whole
        type(R.id.edit_fans_count, "12345678901");
        // Fans 10 is saved as need_fen 100000, so the field counts in units of ten thousand.
        type(R.id.edit_fans_count, "10");
        click(R.id.cb_chunyongjin);
        // A fixed commission of 100 yuan is saved as 10000, and the payment for two people at 200
        // yuan as 20000, so money is stored in units of 0.01 yuan.
        type(R.id.edit_chunyongjin, "100");
        // The publish button is only activated once the link is filled in as well.
        assertFalse(view(R.id.tv_publish).isActivated());
        type(R.id.edit_link, "http://127.0.0.1/item/1");
        assertTrue(view(R.id.tv_publish).isActivated());

        click(R.id.tv_publish);
        // The date order is checked on publish, and the refusal sends nothing, so the order list
        // stays empty.
        assertEquals("任务开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.state().orders.list.isEmpty());
        pickDate(R.id.tv_end_time, 5);
        click(R.id.tv_publish);

        Orders.Order order = StandIn.state().orders.list.get(0);
        assertEquals(1, order.quest_type);
        assertEquals("新品口红种草", order.quest_title);
        assertEquals(Arrays.asList("美妆"), order.tags);
        assertEquals(2, order.need_person);
        assertEquals(100000, order.need_fen);
        assertEquals(10000, order.commission);
        // The thumb URL's last segment is the key of an uploaded file, which shows the cover
        // upload reached the server.
        assertTrue(order.thumb, StandIn.state().files.containsKey(order.thumb.substring(order.thumb.lastIndexOf('/') + 1)));
        assertEquals(0, order.stat);
        // 2 people at 100 yuan: the sheet asks for 200 yuan
        assertTrue(((TextView) sheet().findViewById(R.id.tv_money)).getText().toString().endsWith("200.0"));
        // Clearing toasts lets waitForToast tell the payment's answer apart from earlier toasts.
        ShadowToast.reset();
        sheet().findViewById(R.id.tv_pay).performClick();
        StandIn.settle();

        // The unpaid answer deletes the order on the server, records the payment as unpaid, and
        // resets the publish button.
        assertUnpaid(waitForToast());
        StandIn.settle();
        Shops.Payment payment = StandIn.state().shops.payments.get(0);
        assertEquals(order.quest_id, payment.questId);
        assertEquals(20000, payment.money);
        assertFalse(payment.paid);
        assertTrue(StandIn.state().orders.list.isEmpty());
        assertEquals("发布", text(R.id.tv_publish));

        // with the fans box unchecked a later edit asks for no fans; a payment the server cannot start deletes the order
        click(R.id.cb_fans_count);
        type(R.id.edit_hongren_require, "美妆博主优先");
        click(R.id.tv_publish);
        assertEquals(0, StandIn.state().orders.list.get(0).need_fen);
        // StandIn.answer makes BeginPayQuestApp answer 500 for this tap and is reset with 0 right
        // after, so later calls are unaffected.
        StandIn.answer(ShopUrls.url_userinfo_BeginPayQuestApp, 500, null);
        sheet().findViewById(R.id.tv_pay).performClick();
        StandIn.settle();
        StandIn.answer(ShopUrls.url_userinfo_BeginPayQuestApp, 0, null);
        assertTrue(StandIn.state().orders.list.isEmpty());
        assertEquals("发布", text(R.id.tv_publish));
        // a submission that fails lets the shop leave the page
        StandIn.answer(ShopUrls.url_quest_CreateQuest, 500, null);
        // A failing CreateQuest leaves the button reading 提交失败，请重试 rather than 发布.
        click(R.id.tv_publish);
        StandIn.answer(ShopUrls.url_quest_CreateQuest, 0, null);
        assertEquals("提交失败，请重试", text(R.id.tv_publish));
        // Going back from a filled form asks for confirmation through ConfirmDialog instead of
        // leaving at once.
        activity.onBackPressed();
        StandIn.settle();
        assertNotNull(dialog("ConfirmDialog"));
    }

    @Test
    public void modelAndLiveOrdersWithoutAFixedCommissionGoToReview() throws IOException {
        StandIn.logIn(1);
        open();
        // image_mt opens the model form, saved as quest_type 2; image_zb below opens the live
        // form, saved as quest_type 6.
        click(R.id.image_mt);
        fillForm("模特拍摄", "上海市静安区");
        // cb_other is saved as commission_type 3 and leads to review without any payment.
        click(R.id.cb_other);
        click(R.id.tv_publish);
        assertEquals("订单提交成功，请耐心等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof HomeFragment);

        click(R.id.image_zb);
        fillForm("直播带货", null);
        type(R.id.edit_platform, "抖音");
        click(R.id.cb_percent);
        // An over-long percentage is typed first; 15 then replaces it and is saved as a rate of
        // 0.15.
        type(R.id.edit_percent, "12345678901");
        type(R.id.edit_percent, "15");
        // Quick publish is refused for a shop that is not guaranteed and opens ShopAssureFragment;
        // back returns to the form.
        click(R.id.tv_speed_publish);
        assertEquals("您还不是平台担保商家", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof ShopAssureFragment);
        activity.onBackPressed();
        StandIn.settle();
        click(R.id.tv_publish);
        assertEquals("订单提交成功，请耐心等待审核", ShadowToast.getTextOfLatestToast());

        List<Orders.Order> orders = StandIn.state().orders.list;
        assertEquals(2, orders.size());
        assertEquals(2, orders.get(0).quest_type);
        assertEquals("上海市静安区", orders.get(0).address);
        assertEquals(3, orders.get(0).commission_type);
        assertEquals(6, orders.get(1).quest_type);
        assertEquals("抖音", orders.get(1).live_platform);
        assertEquals(0.15f, orders.get(1).commission_rate, 0.001f);
        // Neither order created a payment.
        assertTrue(StandIn.state().shops.payments.isEmpty());
    }

    @Test
    public void myPublishedOrdersAreListedByStatus() {
        State.User shop = StandIn.logIn(1);
        State.User other = StandIn.state().addUser("13800000002", "secret2", 1);
        // Orders at stat 0, 1 and 5, one at stat 3 with refund_stat 3, and one order of another
        // shop are added. The lists show only this shop's four, in the reverse of the order they
        // were added.
        order(shop.uid, 1, "待审的种草", 0);
        order(shop.uid, 2, "模特招募", 1).honglist.add(hong(StandIn.state().addUser("13800000003", "secret3", 0).uid));
        order(shop.uid, 6, "直播专场", 5);
        order(shop.uid, 1, "退款的种草", 3).refund_stat = 3;
        order(other.uid, 1, "别家的订单", 0);
        open();
        tab(1);
        click(R.id.tv_order);
        assertTrue(top() instanceof MyShopOrderFragment);

        // Tab 0 shows all four; tab 1 holds stat 0; tab 2 holds stat 1 and the refunding order;
        // tab 3 holds stat 5; tab 4 holds only the refund.
        assertEquals(Arrays.asList("退款处理中", "已完成", "匹配中", "待审核"), statuses(0));
        assertEquals(Arrays.asList("待审核"), statuses(1));
        assertEquals(Arrays.asList("退款处理中", "匹配中"), statuses(2));
        assertEquals(Arrays.asList("已完成"), statuses(3));
        assertEquals(Arrays.asList("退款处理中"), statuses(4));

        rows(4).get(0).performClick();
        StandIn.settle();
        assertTrue(top() instanceof ShopOrderDetailsFragment);
    }

    @Test
    public void manageAPublishedOrderConfirmCancelAndTheLink() {
        State.User shop = StandIn.logIn(1);
        // An order at stat 3 with confimed 1 and a share link; confirming it moves it to stat 5
        // and clears confimed.
        Orders.Order waiting = order(shop.uid, 1, "待确认的种草", 3);
        waiting.confimed = 1;
        waiting.share_url = StandIn.state().base + "/page/shiyong";
        order(shop.uid, 2, "模特招募", 1);
        open();
        tab(1);
        click(R.id.tv_order);

        // Rows are listed newest first, so index 1 is this first-added order.
        rows(0).get(1).performClick();
        StandIn.settle();
        assertTrue(top() instanceof ShopOrderDetailsFragment);
        assertEquals(View.VISIBLE, view(R.id.btn_settlement).getVisibility());
        // The link opens a WebFragment, and back returns to the same details page.
        detailsRow().findViewById(R.id.tv_link).performClick();
        StandIn.settle();
        assertTrue(top() instanceof WebFragment);
        activity.onBackPressed();
        StandIn.settle();
        assertEquals("确认订单完成", text(R.id.btn_finish));
        click(R.id.btn_finish);
        View confirm = dialog("ConfirmDialog");
        assertEquals("该订单是否确认完成?", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.btn_sure).performClick();
        StandIn.settle();
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, waiting.stat);
        assertEquals(0, waiting.confimed);
        assertEquals("已完成", ((TextView) detailsRow().findViewById(R.id.btn_status)).getText().toString());

        // Back in the list, the model order at stat 1 offers cancel, and its cancel dialog hides
        // tv_no_code.
        activity.onBackPressed();
        StandIn.settle();
        rows(0).get(0).performClick();
        StandIn.settle();
        assertEquals("取消订单", text(R.id.btn_finish));
        click(R.id.btn_finish);
        View cancel = dialog("ShopCancelOrderDialog");
        assertEquals(View.GONE, cancel.findViewById(R.id.tv_no_code).getVisibility());
    }

    @Test
    public void rateAndRewardAnInfluencerOnAFinishedOrder() {
        State.User shop = StandIn.logIn(1);
        // The shop gets 100 coins, so afterwards the balance must be 100 minus the price on the
        // first reward button.
        StandIn.state().wallet.balance(shop.uid).coin = 100;
        State.User influencer = StandIn.state().addUser("13800000003", "secret3", 0);
        Orders.Order done = order(shop.uid, 1, "已完成的种草", 5);
        done.honglist.add(hong(influencer.uid));
        open();
        tab(1);
        click(R.id.tv_order);
        // Tab 3 lists finished orders; the influencer rows sit in a list nested inside the details
        // row.
        rows(3).get(0).performClick();
        StandIn.settle();
        View row = rows((RecyclerView) detailsRow().findViewById(R.id.hongrenRecyclerView)).get(0);
        // Before rating, the stars are hidden and evaluate is offered; after rating it is the
        // other way round.
        assertEquals(View.GONE, row.findViewById(R.id.ratingBar).getVisibility());

        row.findViewById(R.id.btn_evaluate).performClick();
        StandIn.settle();
        View rating = dialog("EvalueUserDialog");
        // Submit checks for a comment first and then for a score.
        rating.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择评价内容", ShadowToast.getTextOfLatestToast());
        rating.findViewById(R.id.tv_evalute_fans).performClick();
        rating.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        RatingBar stars = rating.findViewById(R.id.ratingBar);
        stars.setRating(4.5f);
        // The listener is called by hand with fromUser true, as a touch would report it.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4.5f, true);
        rating.findViewById(R.id.btn_submit).performClick();
        StandIn.settle();
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        Orders.Hong hong = done.honglist.get(0);
        assertEquals(4.5f, hong.fen, 0);
        assertEquals(((TextView) rating.findViewById(R.id.tv_evalute_fans)).getText().toString(), hong.evaluate);
        row = rows((RecyclerView) detailsRow().findViewById(R.id.hongrenRecyclerView)).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ratingBar).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_evaluate).getVisibility());

        row.findViewById(R.id.btn_reward).performClick();
        StandIn.settle();
        View reward = dialog("RewardDialog");
        reward.findViewById(R.id.btn_price1).performClick();
        // The price is read from the button's label, so the check holds for whatever amount the
        // button offers.
        int price = Integer.parseInt(((Button) reward.findViewById(R.id.btn_price1)).getText().toString());
        reward.findViewById(R.id.btn_reward).performClick();
        StandIn.settle();
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100 - price, StandIn.state().wallet.balance(shop.uid).coin);
    }

    @Test
    public void shopWalletShowsTheCoinsAndWhatWasSpent() {
        State.User shop = StandIn.logIn(1);
        StandIn.state().wallet.balance(shop.uid).coin = 500;
        // One reward of 50 to another user is seeded as the shop's spending, to show in the
        // expense list.
        Wallet.Reward reward = new Wallet.Reward();
        reward.uid = shop.uid;
        reward.toUid = StandIn.state().addUser("13800000003", "secret3", 0).uid;
        reward.toNick = "小红";
        reward.propName = "辣椒币";
        reward.unit = 50;
        reward.price = 50;
        reward.tm = Wallet.now();
        StandIn.state().wallet.rewards.add(reward);
        open();
        tab(1);
        click(R.id.tv_wallet);
        assertTrue(top() instanceof MyShopWalletFragment);
        // Four seconds of main-looper time are run, so delayed work on the wallet page finishes
        // before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals("500", text(R.id.lajiaobi_num));
        List<View> rows = rows((RecyclerView) view(R.id.incomeCosumeView));
        assertEquals(1, rows.size());
        assertTrue(((TextView) rows.get(0).findViewById(R.id.tv_desc)).getText().toString().contains("小红"));
        // With one row present, the empty image is hidden.
        assertEquals(View.GONE, view(R.id.image_empty).getVisibility());
        click(R.id.btn_addmoney);
        assertTrue(top() instanceof PayShowFragment);
    }

    @Test
    public void editMyShopProfileChecksEachFieldThenSaves() throws IOException {
        State.User shop = StandIn.logIn(1);
        open();
        tab(1);
        click(R.id.tv_profile);
        assertTrue(top() instanceof ModifyShopInfoFragment);
        // The account field shows the uid, and the phone button shows 已绑定.
        assertEquals(String.valueOf(shop.uid), text(R.id.edit_account));
        assertEquals("已绑定", text(R.id.btn_phone));

        // Each assertRefused taps finish and expects that toast with the page still open. Fields
        // are filled one at a time in check order: gender, tags, nickname, address, real name,
        // industry.
        assertRefused("请设置性别");
        click(R.id.btn_sex_famale);
        assertRefused("请设置兴趣标签");
        click(R.id.ibtn_add_tag);
        View tags = dialog("TagDialog");
        ((EditText) tags.findViewById(R.id.edit_tag)).setText("穿搭");
        tags.findViewById(R.id.btn_sure).performClick();
        StandIn.settle();
        type(R.id.edit_nick, "");
        assertRefused("请设置昵称");
        type(R.id.edit_nick, "小蚁服饰");
        assertRefused("请设置地址");
        click(R.id.edit_address);
        // The address dialog's first place is confirmed as it stands; only a non-empty province is
        // checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        StandIn.settle();
        assertRefused("请设置真实姓名");
        type(R.id.edit_realname, "王小蚁");
        assertRefused("请设置所在行业");
        type(R.id.edit_industry, "服装");
        // The avatar is set last and is not required before finish; it is saved as a URL under
        // base plus /files/.
        pickPicture(R.id.image_avatar);

        click(R.id.btn_finish);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof HomeFragment);
        Works.Profile profile = StandIn.state().works.profile(shop.uid);
        Profiles.Business business = StandIn.state().profiles.business(shop.uid);
        assertEquals("小蚁服饰", profile.nick);
        assertEquals(2, profile.gender);
        assertEquals(Arrays.asList("穿搭"), profile.interest);
        assertEquals("王小蚁", business.real_name);
        assertEquals("服装", business.trade);
        assertFalse(profile.province.isEmpty());
        assertTrue(profile.avatar, profile.avatar.startsWith(StandIn.state().base + "/files/"));
        assertEquals("小蚁服饰", text(R.id.tv_nick));
    }

    @Test
    public void myShopProfileShowsOnTheSecondTab() {
        State.User shop = StandIn.logIn(1);
        Works.Profile profile = StandIn.state().works.profile(shop.uid);
        profile.nick = "小蚁服饰";
        profile.province = "浙江";
        profile.city = "杭州";
        StandIn.state().profiles.business(shop.uid).trade = "服装";
        // Four interests are stored, but only three chips show on the second tab.
        profile.interest.addAll(Arrays.asList("穿搭", "美妆", "探店", "美食"));
        // verifyStat 1 makes btn_platform show the colour icon.
        StandIn.state().shops.verifyStat.put(shop.uid, 1);
        open();

        tab(1);

        assertEquals("小蚁服饰", text(R.id.tv_nick));
        // Province, city and trade are joined with vertical bars, and 行业 is appended to the trade.
        assertEquals("浙江 | 杭州 | 服装行业", text(R.id.tv_address_work));
        assertEquals(3, ((LinearLayout) view(R.id.layout_interest)).getChildCount());
        assertEquals(R.mipmap.icon_platform_color_back,
                shadowOf(((ImageView) view(R.id.btn_platform)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void guaranteeFeeFollowsTheStateAndItsPaymentStaysUnpaid() {
        State.User shop = StandIn.logIn(1);
        open();
        tab(1);
        // The expected label for each verifyStat used as an index: 0 and 2 offer the 1000 yuan
        // payment, 1 hides the button so it has no label, and 3 shows 申请中.
        String[] labels = {"支付担保费用1000元", null, "支付担保费用1000元", "申请中"};
        // The loop counts down so it ends at stat 0 with ShopAssureFragment still open, ready for
        // the payment below.
        for (int stat = 3; stat >= 0; stat--) {
            StandIn.state().shops.verifyStat.put(shop.uid, stat);
            click(R.id.btn_platform);
            assertTrue(top() instanceof ShopAssureFragment);
            Button submit = (Button) view(R.id.btn_submit);
            assertEquals(stat == 1 ? View.GONE : View.VISIBLE, submit.getVisibility());
            if (stat != 1) {
                assertEquals(labels[stat], submit.getText().toString());
            }
            if (stat != 0) {
                activity.onBackPressed();
                StandIn.settle();
            }
        }

        click(R.id.btn_submit);
        ShadowToast.reset();
        sheet().findViewById(R.id.tv_pay).performClick();
        StandIn.settle();

        // Alipay answers unpaid: the fee stays unpaid and the shop stays where it was
        assertUnpaid(waitForToast());
        assertEquals("支付担保费用1000元", text(R.id.btn_submit));
        Shops.Payment payment = StandIn.state().shops.payments.get(0);
        // The payment records Shops.GUARANTEE_FEE as its amount and payType 2, and it stays unpaid
        // with verifyStat still 0.
        assertEquals(Shops.GUARANTEE_FEE, payment.money);
        assertEquals(2, payment.payType);
        assertFalse(payment.paid);
        assertEquals(0, StandIn.state().shops.verifyStat(shop.uid));
    }

    /** Alipay under Robolectric answers a failure (or a cancel), never 9000. */
    private static void assertUnpaid(String toast) {
        assertTrue(toast, "支付失败".equals(toast) || "支付取消".equals(toast));
    }

    /** HomeActivity as the splash opens it for a shop, with the permissions the forms ask for granted. */
    private void open() {
        // Permissions are granted before the activity is built, so the picture and form flows need
        // no runtime prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() brings the activity to resumed, and settle lets the first page's requests
        // finish.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StandIn.settle();
    }

    /** The page on top of the activity's stack. */
    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private View view(int id) {
        return top().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Each click settles, so assertions right after it see the server's answer.
     */
    private void click(int id) {
        view(id).performClick();
        StandIn.settle();
    }

    /**
     * Also checks that the refused save left ModifyShopInfoFragment open.
     */
    private void assertRefused(String toast) {
        click(R.id.btn_finish);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof ModifyShopInfoFragment);
    }

    /** An order of the shop as a publish and the back office's review leave it. */
    private static Orders.Order order(int shopUid, int type, String title, int stat) {
        Orders.Order order = StandIn.state().orders.add(shopUid, type, title);
        order.stat = stat;
        // The empty thumb, one person, commission type 3 and one tag fill what the list and
        // details rows show. begin_tm plus 3 times 86400 puts the end three days later, in
        // seconds.
        order.thumb = "";
        order.info = "拍一条视频";
        order.need_other = "粉丝一万以上";
        order.need_person = 1;
        order.commission_type = 3;
        order.begin_tm = Wallet.now();
        order.end_tm = order.begin_tm + 3 * 86400;
        order.tags.add("美妆");
        return order;
    }

    /**
     * An influencer entry for the order's honglist, with a fixed nick and an empty avatar.
     */
    private static Orders.Hong hong(int uid) {
        Orders.Hong hong = new Orders.Hong();
        hong.uid = uid;
        hong.nick = "小红";
        hong.avatar = "";
        return hong;
    }

    /** The order's row on its details page. */
    private View detailsRow() {
        // The details page lists the order as the first row of order_recycler.
        return rows((RecyclerView) view(R.id.order_recycler)).get(0);
    }

    /** The status texts of the order list under the tab. */
    private List<String> statuses(int tab) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(tab)) {
            texts.add(((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        }
        return texts;
    }

    /** The rows of the order list under the tab, after a tap on the tab. */
    private List<View> rows(int tab) {
        ((TabLayout) view(R.id.tabLayout_ym2)).getTabAt(tab).select();
        // Settling after selecting the tab lets the page's list load.
        StandIn.settle();
        ViewPager pager = (ViewPager) view(R.id.viewPager_ym2);
        // requireView only succeeds if getItem returns the page already shown rather than a new
        // instance.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return rows((RecyclerView) page.requireView().findViewById(R.id.ymRecyclerView));
    }

    private static List<View> rows(RecyclerView recycler) {
        // The recycler is measured and laid out at 1080 by 5000, so rows inside that height get
        // view holders. A row beyond it would have none, and itemView would then fail on null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            rows.add(recycler.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The fields every publish form asks for, filled in; address only on the model form. */
    private void fillForm(String title, String address) throws IOException {
        type(R.id.edit_title, title);
        if (address != null) {
            type(R.id.edit_address, address);
        }
        // Start in two days and end in four, a valid window for the review forms.
        pickDate(R.id.tv_start_time, 2);
        pickDate(R.id.tv_end_time, 4);
        pickDate(R.id.image_pub_time, null);
        click(R.id.image_addtion);
        addTag("探店");
        pickCover();
        type(R.id.edit_action, "按脚本拍摄");
        type(R.id.edit_hongren_require, "粉丝一万以上");
        type(R.id.edit_link, "http://127.0.0.1/live/1");
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        // Settles after setText, so work started by the text change has finished before the next
        // step.
        StandIn.settle();
    }

    /** Opens the date wheels from the view, turns them to today plus days (null keeps what they show) and confirms. */
    private void pickDate(int id, Integer days) {
        click(id);
        // The date wheels are in the latest shown Dialog, searched through its window's decor
        // view.
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (days != null) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DAY_OF_MONTH, days);
            List<NumberPicker> pickers = views(wheels, NumberPicker.class);
            // The wheels are taken as year, month and day, in tree order. Calendar months count
            // from 0, so 1 is added.
            turn(pickers.get(0), date.get(Calendar.YEAR));
            turn(pickers.get(1), date.get(Calendar.MONTH) + 1);
            turn(pickers.get(2), date.get(Calendar.DAY_OF_MONTH));
        }
        for (Button button : views(wheels, Button.class)) {
            // Only the 确定 button is clicked; other buttons in the dialog are skipped.
            if ("确定".contentEquals(button.getText())) {
                button.performClick();
            }
        }
        StandIn.settle();
    }

    /** A wheel turned to the value, as a swipe leaves it. */
    private static void turn(NumberPicker picker, int value) {
        // setValue alone does not notify, so the listener recorded by the shadow is called with
        // the old and new values.
        int old = picker.getValue();
        picker.setValue(value);
        NumberPicker.OnValueChangeListener listener = shadowOf(picker).getOnValueChangeListener();
        if (listener != null) {
            listener.onValueChange(picker, old, value);
        }
    }

    /**
     * Collects every view of the type, depth first with the root before its children.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private void addTag(String tag) {
        // The shop forms use image_add_tag to open the tag dialog.
        click(R.id.image_add_tag);
        View dialog = dialog("TagDialog");
        ((EditText) dialog.findViewById(R.id.edit_tag)).setText(tag);
        dialog.findViewById(R.id.btn_sure).performClick();
        StandIn.settle();
    }

    /** A picture picked with the system picker, cropped and uploaded as the cover. */
    private void pickCover() throws IOException {
        pickPicture(R.id.image_add_shop_cover);
        // After the upload the cover preview is shown.
        assertEquals(View.VISIBLE, view(R.id.image_shop_cover).getVisibility());
    }

    /** A tap on the view, a picture picked with the system picker, cropped and uploaded. */
    private void pickPicture(int id) throws IOException {
        click(id);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A 300x300 PNG is written with ImageIO into the activity's external pictures folder, as
        // the picked file.
        File picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cover.png");
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, crop.intent).setup().get();
        clip.findViewById(R.id.btn_clip_sure).performClick();
        // The crop's recorded result is fed back to the host activity as its answer.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        StandIn.settle();
        // One more second of looper time lets delayed work after the upload run before the caller
        // checks the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The view of a dialog shown on the activity, by its tag. */
    private View dialog(String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    /** The view of the newest dialog the top page shows (its pay-way sheet). */
    private View sheet() {
        List<Fragment> dialogs = top().getChildFragmentManager().getFragments();
        // The last child fragment of the top page is the newest, and its dialog window's decor
        // view holds the sheet's views.
        return ((DialogFragment) dialogs.get(dialogs.size() - 1)).requireDialog().getWindow().getDecorView();
    }

    /** The toast shown since the last reset, waiting for one that a payment SDK's thread brings to the main looper. */
    private static String waitForToast() {
        // Waits up to 30 seconds of wall time, idling the main looper every 10 ms, because the
        // payment SDK answers from its own thread. Returns null if no toast comes.
        long end = System.currentTimeMillis() + 30_000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap on the bottom bar's tab. */
    private void tab(int position) {
        ((LinearLayout) view(R.id.bottomBar)).getChildAt(position).performClick();
        // The tab's click handler swaps the page, and the settle lets its requests finish.
        StandIn.settle();
    }
}
