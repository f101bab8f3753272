/*
 * Drives the work-details screen with Robolectric. It seeds StandIn's state with one work by
 * another user and one by the logged-in user, opens MainActivity, turns its work pager to the
 * second page and taps the first card of that feed. The details list then holds a single card
 * without a follow button. Deleting from that card removes the work from the state, closes the
 * details and leaves the feed with one fewer row.
 */
package com.zx.yimei.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zx.standin.State;
import com.zx.standin.Works;
import com.zx.yimei.R;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B4 a work's details from its card, and deleting my own. */
@RunWith(RobolectricTestRunner.class)
public class WorkDetailsTest {

    @Test
    public void myWorkOpensFromItsCardAndIsDeleted() {
        State.User me = StandIn.logIn(0);
        State state = StandIn.state();
        state.works.add(state.addUser("13800000002", "secret2", 0).uid, 1, state.base + "/files/1.png", null, null, "别人的");
        Works.Work mine = state.works.add(me.uid, 1, state.base + "/files/2.png", null, null, "我的");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();
        ViewPager pager = activity.findViewById(R.id.viewPager_yj);
        pager.setCurrentItem(1, false);
        StandIn.settle();
        RecyclerView feed = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.ymRecyclerView);
        feed.getChildAt(0).performClick();
        StandIn.settle();

        WorkDetailsFragment details = activity.findFragment(WorkDetailsFragment.class);
        RecyclerView list = details.getView().findViewById(R.id.ymRecyclerView);
        View card = list.getChildAt(0);
        // The details list holds just one work, and its follow button is gone, as on the user's
        // own work.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, card.findViewById(R.id.btn_attention).getVisibility());
        card.findViewById(R.id.image_delete).performClick();
        StandIn.settle();
        assertEquals("刪除成功", ShadowToast.getTextOfLatestToast());
        assertNull(state.works.work(mine.writing_id));
        assertNull(activity.findFragment(WorkDetailsFragment.class));
        // Two works were seeded and one is deleted, so the feed counts the one left plus one more
        // row.
        assertEquals(1 + 1, feed.getAdapter().getItemCount());
    }
}
