/*
 * Tests the two work feeds on MainActivity's first pager with Robolectric. start() logs in, gives
 * another user a nick, ten picture works and one video, and opens the activity. page() turns the
 * pager and returns the fragment at that position, and list() returns that fragment's
 * RecyclerView. One test checks the empty followed feed, and the recommended feed's paging and
 * playing video. The other follows from a recommended card, reads the followed feed, and unfollows
 * from the details to see the card's button come back.
 */
package com.zx.yimei.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calreza.player.NiceVideoPlayer;
import com.zx.standin.State;
import com.zx.yimei.R;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.testing.Finger;
import com.zx.yimei.testing.StandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B1 the 蚁见 feeds and B5 following from a card. */
@RunWith(RobolectricTestRunner.class)
public class WorkFeedTest {

    private State state;
    private State.User me;
    private State.User star;
    private MainActivity activity;

    /**
     * Each test calls this first, so the state is seeded before the activity is built and makes
     * its first loads.
     */
    private void start() {
        me = StandIn.logIn(0);
        state = StandIn.state();
        star = state.addUser("13800000002", "secret2", 0);
        state.works.profile(star.uid).nick = "小星";
        for (int i = 0; i < 10; i++) {
            state.works.add(star.uid, 1, state.base + "/files/" + i + ".png", null, null, "图" + i);
        }
        state.works.add(star.uid, 2, null, state.base + "/files/v.mp4", state.base + "/files/v.png", "视频");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();
    }

    /**
     * Jumps without animation and settles, so the page's view and its first load exist before the
     * fragment is read.
     */
    private WorkFragment page(int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager_yj);
        pager.setCurrentItem(position, false);
        StandIn.settle();
        return (WorkFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private static RecyclerView list(WorkFragment fragment) {
        return fragment.getView().findViewById(R.id.ymRecyclerView);
    }

    @Test
    public void recommendedFeedPagesByTenAndPlaysTheVisibleVideo() {
        start();
        WorkFragment followed = page(0);
        assertEquals(View.VISIBLE, followed.getView().findViewById(R.id.image_empty).getVisibility());
        assertEquals(0, list(followed).getAdapter().getItemCount());

        WorkFragment recommended = page(1);
        RecyclerView list = list(recommended);
        // Ten works fill the first page, and the extra row is counted on top of them.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        // The video work, added last, sits in the first row. Its player is the fragment's current
        // one and has already left the idle state.
        NiceVideoPlayer first = list.getChildAt(0).findViewById(R.id.video_player);
        assertSame(first, recommended.mVideoPlayer);
        assertFalse(first.isIdle());

        Finger.swipeUp(list);
        Finger.swipeUp(list); // at the end again before the next page comes: it is asked for once
        StandIn.settleSlowly(Duration.ofSeconds(3));
        // The second page brings the one work left: 10 + 1 = 11 works, plus the extra row.
        assertEquals(11 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void followingFromACardFillsTheFollowedFeedAndUnfollowingInDetailsReachesTheCards() {
        start();
        WorkFragment recommended = page(1);
        View card = list(recommended).getChildAt(0);
        card.findViewById(R.id.btn_attention).performClick();
        StandIn.settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(state.works.following(me.uid).contains(star.uid));
        // After following, the card hides its button but keeps its space.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.btn_attention).getVisibility());

        RecyclerView followed = list(page(0));
        // The followed feed now lists the star's works, again a first page of ten plus the extra
        // row.
        assertEquals(10 + 1, followed.getAdapter().getItemCount());
        assertEquals("小星", ((TextView) followed.getChildAt(0).findViewById(R.id.tv_nick)).getText().toString());

        followed.getChildAt(0).performClick();
        StandIn.settle();
        RecyclerView details = activity.findFragment(WorkDetailsFragment.class).getView().findViewById(R.id.ymRecyclerView);
        details.getChildAt(0).findViewById(R.id.btn_attention).performClick();
        StandIn.settle();
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertFalse(state.works.following(me.uid).contains(star.uid));
        // This card is the one held from the recommended feed, so the unfollow made in the details
        // reaches a list other than the one it was made from.
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_attention).getVisibility());
    }
}
