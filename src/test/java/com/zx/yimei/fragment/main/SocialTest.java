/*
 * Drives MainActivity under Robolectric against the StandIn state to check the social screens:
 * another user's profile and following them, the follows and fans lists, searching works with its
 * history, and paged messages. Each test first seeds users, profiles, works, follows or messages
 * through start() and direct edits of the shared State, then calls open() to build the activity.
 * It then reaches a screen through the bottom bar or a list row and asserts both on the views and
 * on the State the screens changed. Every test must call open(), because close() stops the
 * controller that open() sets.
 */
package com.zx.yimei.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zx.standin.Social;
import com.zx.standin.State;
import com.zx.standin.Works;
import com.zx.utils.http.OkHttpClientInstance;
import com.zx.yimei.R;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.adapters.WorkAdapter;
import com.zx.yimei.bean.SearchRecord;
import com.zx.yimei.testing.Finger;
import com.zx.yimei.testing.StandIn;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** B8 another user's profile, B9 my follows and fans, B3 searching works, C1 my messages. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * The StandIn state the screens read and change; start() fills it before the activity is
     * built, so the screens see the seeded data when they first load.
     */
    private State state;
    private State.User me;
    private State.User star;
    /**
     * Set only by open(); close() drives it through pause, stop and destroy after each test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Gone with its fragments, so none of them stays registered for the next test's events. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Logs in user 0 as "me", then adds a second user "star" with two works: one with an image
     * only and one with a video and its cover. Tests that change more of the State do so between
     * start() and open().
     */
    private void start() {
        me = StandIn.logIn(0);
        state = StandIn.state();
        state.works.profile(me.uid).nick = "小美";
        star = state.addUser("13800000002", "secret2", 0);
        state.works.profile(star.uid).nick = "小星";
        // The same-day works belong only to star, so any work row on the feed or in search leads
        // to star's profile.
        state.works.add(star.uid, 1, state.base + "/files/1.png", null, null, "春天的花");
        state.works.add(star.uid, 2, null, state.base + "/files/v.mp4", state.base + "/files/v.png", "夏天的海");
    }

    /**
     * Building the activity after the State is seeded is the order every test keeps; setup() runs
     * it to resumed, and settle lets its first requests answer.
     */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        StandIn.settle();
    }

    /**
     * Clicks the bottom bar's child at index (0 opens YiJianFragment, 3 opens YiWoFragment in
     * these tests) and returns the view of MainFragment's child fragment of the given type, so the
     * caller can click inside that tab.
     */
    private View tab(Class<? extends me.yokeyword.fragmentation.SupportFragment> type, int index) {
        ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(index).performClick();
        StandIn.settle();
        return activity.findFragment(MainFragment.class).findChildFragment(type).getView();
    }

    @Test
    public void anotherUsersProfileWithWorksTagsAndLevel() {
        start();
        // Star's profile is edited before open() so the profile page reads it on its first load.
        Works.Profile profile = state.works.profile(star.uid);
        profile.province = "广东省";
        profile.city = "广州市";
        // Two interest tags: the page below shows the second in tv_tag2 and hides tv_tag3, the
        // slot with no tag.
        profile.interest.addAll(Arrays.asList("美妆", "穿搭"));
        profile.hongren.verfy_status = 1;
        profile.hongren.honglevel = 3;
        profile.hongren.bussiness_fen = 88;
        open();
        ViewPager pager = activity.findViewById(R.id.viewPager_yj);
        // Page 1 of the feed's pager holds the recommended WorkFragment; the jump is made without
        // animation, and settle lets its list load before a row is read.
        pager.setCurrentItem(1, false);
        StandIn.settle();
        WorkFragment recommended = (WorkFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        // Tapping the head picture on the first work row opens the owner's profile; every work is
        // star's, so it is star's page.
        click(((RecyclerView) recommended.getView().findViewById(R.id.ymRecyclerView)).getChildAt(0), R.id.image_head);

        View page = activity.findFragment(OtherInfoFragment.class).getView();
        assertEquals("小星的主页", text(page, R.id.tv_title));
        // Province and city are joined with "|" in the address line.
        assertEquals("广东省|广州市", text(page, R.id.tv_address));
        assertEquals("穿搭", text(page, R.id.tv_tag2));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_tag3).getVisibility());
        assertEquals("88", text(page, R.id.tv_value));
        assertEquals(View.VISIBLE, page.findViewById(R.id.levelCardView).getVisibility());
        // Both of star's works appear on the profile, the image work and the video work.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.workRecyclerView)).getAdapter().getItemCount());

        // Following goes through the server: the toast and the button's new label are checked, and
        // so is the State, so the follow is known to have reached the back end.
        click(page, R.id.btn_attention);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", text(page, R.id.btn_attention));
        assertTrue(state.works.following(me.uid).contains(star.uid));
    }

    @Test
    public void myFollowsWithUnfollowAndMyFans() {
        start();
        // A third user who both follows and is followed by me, so they show up in both lists.
        State.User fan = state.addUser("13800000003", "secret3", 0);
        state.works.profile(fan.uid).nick = "小粉";
        state.works.profile(star.uid).province = "广东省";
        state.works.profile(star.uid).city = "广州市";
        // Me follows star and the fan; the fan follows me. That gives two rows under follows, one
        // row under fans, and a fan count of 1 for star.
        state.works.following(me.uid).add(star.uid);
        state.works.following(me.uid).add(fan.uid);
        state.works.following(fan.uid).add(me.uid);
        open();
        click(tab(YiWoFragment.class, 3), R.id.tv_attention);
        View follows = activity.findFragment(AttentionFansFragment.class).getView();
        assertEquals("我的关注", ((TextView) follows.findViewById(R.id.toolBar_tv_title)).getText().toString());
        RecyclerView list = follows.findViewById(R.id.ymRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("小粉", text(list.getChildAt(1), R.id.tv_nick));
        // Star's row shows the address, then tabs, the fans label and star's fan count: 1, from me
        // alone.
        assertEquals("广东省|广州市\t\t粉丝\t1", text(list.getChildAt(0), R.id.tv_address_fans));

        // Unfollowing from the list removes star from the State and the row from the list, 2 rows
        // down to 1.
        click(list.getChildAt(0), R.id.btn_attention);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertFalse(state.works.following(me.uid).contains(star.uid));
        assertEquals(1, list.getAdapter().getItemCount());
        // Back out to the YiWo tab so its fans entry can be clicked on the same activity.
        activity.onBackPressed();
        StandIn.settle();

        click(tab(YiWoFragment.class, 3), R.id.tv_fans);
        View fans = activity.findFragment(AttentionFansFragment.class).getView();
        assertEquals("我的粉丝", ((TextView) fans.findViewById(R.id.toolBar_tv_title)).getText().toString());
        RecyclerView fanList = fans.findViewById(R.id.ymRecyclerView);
        assertEquals(1, fanList.getAdapter().getItemCount());
        assertEquals("小粉", text(fanList.getChildAt(0), R.id.tv_nick));
        // On the fans list the follow button is hidden rather than gone, so the row keeps its
        // layout.
        assertEquals(View.INVISIBLE, fanList.getChildAt(0).findViewById(R.id.btn_attention).getVisibility());
    }

    @Test
    public void unfollowingTwoRowsQuicklyKeepsTheThird() throws InterruptedException {
        start();
        State.User third = state.addUser("13800000004", "secret4", 0);
        state.works.profile(third.uid).nick = "小三";
        // Three follows in a row; the second user gets no nick since only the rows around it are
        // checked.
        state.works.following(me.uid).addAll(Arrays.asList(star.uid, state.addUser("13800000003", "secret3", 0).uid, third.uid));
        open();
        click(tab(YiWoFragment.class, 3), R.id.tv_attention);
        RecyclerView list = activity.findFragment(AttentionFansFragment.class).getView().findViewById(R.id.ymRecyclerView);
        // The second row's view is taken before any tap, so the later tap hits the row that was
        // second on screen, even once the first row's removal has arrived.
        View second = list.getChildAt(1);
        list.getChildAt(0).findViewById(R.id.btn_attention).performClick();
        // the first reply is in before the second row is tapped, and before the list takes it
        Dispatcher calls = OkHttpClientInstance.get().dispatcher();
        // Waits at most 1000 x 10 ms, about 10 s, for the shared OkHttp client to have no running
        // or queued calls. The main looper is not idled here, so the first unfollow's reply has
        // come in but the list has not yet applied it.
        for (int i = 0; i < 1000 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        // Tapping the captured row must unfollow the user it showed, not whichever user has moved
        // into that position.
        click(second, R.id.btn_attention);
        // Only the third user is left followed, and the single remaining row shows that user.
        assertEquals(Collections.singleton(third.uid), state.works.following(me.uid));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("小三", text(list.getChildAt(0), R.id.tv_nick));
    }

    @Test
    public void searchWorksWithHistory() {
        start();
        open();
        View yijian = tab(YiJianFragment.class, 0);
        click(yijian, R.id.tv_search);
        View search = activity.findFragment(SearchFragment.class).getView();
        ((EditText) search.findViewById(R.id.edit_search)).setText("花");
        // With text in the field the button shows this label; the test checks it before pressing.
        assertEquals("搜索", text(search, R.id.btn_search));
        click(search, R.id.btn_search);
        WorkAdapter results = (WorkAdapter) ((RecyclerView) search.findViewById(R.id.ymRecyclerView)).getAdapter();
        // "花" matches one of star's two works, the image work.
        assertEquals(1, results.size());
        assertEquals("春天的花", results.get(0).getInfo());
        // nothing matches: the newest works are suggested
        ((EditText) search.findViewById(R.id.edit_search)).setText("雪");
        // The button is pressed without settling, so the old result views stay in place for the
        // tap below.
        search.findViewById(R.id.btn_search).performClick();
        // the old card, tapped before the list lays out again, opens nothing
        ((RecyclerView) search.findViewById(R.id.ymRecyclerView)).getChildAt(0).performClick();
        // After settling, no detail page was opened by the stale tap, and the results hold both
        // works as suggestions.
        StandIn.settle();
        assertNull(activity.findFragment(WorkDetailsFragment.class));
        assertEquals(2, results.size());
        // Pressing the button again, after a search has run, leaves the page; the next click on
        // tv_search opens a fresh search page.
        click(search, R.id.btn_search);

        click(yijian, R.id.tv_search);
        search = activity.findFragment(SearchFragment.class).getView();
        RecyclerView history = search.findViewById(R.id.historyRecyclerView);
        // Both words searched so far are in the history; the first row is "花".
        assertEquals(2, history.getAdapter().getItemCount());
        // Tapping a history word fills the field with it and runs the search, so the single "花"
        // result is back without pressing the button.
        click(history.getChildAt(0), R.id.tv_word);
        assertEquals("花", text(search, R.id.edit_search));
        assertEquals(1, ((WorkAdapter) ((RecyclerView) search.findViewById(R.id.ymRecyclerView)).getAdapter()).size());
        click(search, R.id.btn_search);

        click(yijian, R.id.tv_search);
        search = activity.findFragment(SearchFragment.class).getView();
        // The delete icon asks first through a dialog fragment tagged "ConfirmDialog", found by
        // that tag on the activity's fragment manager.
        click(search, R.id.image_delete);
        View confirm = activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog").getView();
        assertEquals("确定删除所有历史记录?", text(confirm, R.id.tv_message));
        click(confirm, R.id.btn_sure);
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.historyRecyclerView)).getAdapter().getItemCount());
        // Confirming clears both the history list on screen and the stored work search words.
        assertTrue(SearchRecord.getWords(SearchRecord.TYPE_WORK).isEmpty());
    }

    @Test
    public void myMessagesInPagesOfTen() {
        start();
        // Twelve messages to me; message i is dated 60 x i seconds ago, so message 1 is one minute
        // old and message 12 is twelve minutes old.
        for (int i = 1; i <= 12; i++) {
            Social.Message message = new Social.Message();
            message.uid = me.uid;
            message.content = "消息" + i;
            message.tm = (int) (System.currentTimeMillis() / 1000) - 60 * i;
            state.social.messages.add(message);
        }
        // Unread is set so the test can see that opening the message page clears it on the server.
        state.works.profile(me.uid).unread = true;
        open();
        click(tab(YiWoFragment.class, 3), R.id.tv_message);
        View messages = activity.findFragment(MessageFragment.class).getView();
        RecyclerView list = messages.findViewById(R.id.ymRecyclerView);
        // The first page holds ten of the twelve messages; the first row is message 12, the one
        // dated twelve minutes ago.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("消息12", text(list.getChildAt(0), R.id.tv_msg));
        assertFalse(state.works.profile(me.uid).unread);

        Finger.swipeUp(list);
        Finger.swipeUp(list); // at the end again before the next page comes: it is asked for once
        // Settles for up to 3 s so that the single next-page request can answer; the two remaining
        // messages bring the count to 12, not higher.
        StandIn.settleSlowly(Duration.ofSeconds(3));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /**
     * Clicks the view with this id under root, then settles so the click's requests and fragment
     * changes are done before the caller asserts.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        StandIn.settle();
    }

    /**
     * Reads a TextView's current text as a String; it fails with a ClassCastException if the id
     * names some other kind of view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
