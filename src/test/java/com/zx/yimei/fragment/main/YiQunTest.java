/*
 * Tests the 蚁群 tab of MainActivity with Robolectric. Two banner images and two works by a user
 * from 北京市 are seeded, then the tab is opened from the bottom bar. The test checks the banner
 * pager's count, one tab per topic in the state, and the empty first page. It also checks that
 * confirming the dialog opened by tab 0 renames that tab 北京市 and fills its list.
 */
package com.zx.yimei.fragment.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zx.standin.State;
import com.zx.yimei.R;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** B2 the 蚁群 tab: banners, a tab per topic, and tab 0 turned into the city picked. */
@RunWith(RobolectricTestRunner.class)
public class YiQunTest {

    @Test
    public void topicTabsAndThePickedCityListTheirWorks() {
        StandIn.logIn(0);
        State state = StandIn.state();
        state.works.banners.add(state.base + "/files/b1.png");
        state.works.banners.add(state.base + "/files/b2.png");
        State.User local = state.addUser("13800000002", "secret2", 0);
        state.works.profile(local.uid).province = "北京市";
        state.works.add(local.uid, 1, state.base + "/files/1.png", null, null, "胡同里的早餐");
        state.works.add(local.uid, 1, state.base + "/files/2.png", null, null, "#美妆 新口红");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();
        ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        StandIn.settle();

        ViewGroup banner = activity.findViewById(R.id.banner);
        // The banner's first child is its ViewPager, with one page per banner URL.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        TabLayout tabs = activity.findViewById(R.id.yqTabLayout);
        assertEquals(state.works.topics.size(), tabs.getTabCount());
        assertEquals("美妆", tabs.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.image_empty).getVisibility());

        tabs.getTabAt(0).select();
        // The dialog is confirmed as it opens, with no other choice made, and the tab then reads
        // 北京市.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        StandIn.settle();
        assertEquals("北京市", tabs.getTabAt(0).getText().toString());
        RecyclerView list = page(activity, 0).findViewById(R.id.ymRecyclerView);
        // Both works of the 北京市 user, plus one more row.
        assertEquals(2 + 1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.image_empty).getVisibility());
    }

    /**
     * Neither turns the pager nor settles, so callers settle before reading a page.
     */
    private static View page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.workViewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }
}
