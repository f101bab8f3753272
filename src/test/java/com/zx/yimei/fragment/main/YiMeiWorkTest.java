/*
 * Tests the 蚁媒 tab of MainActivity with Robolectric. Orders are seeded into StandIn's state and
 * opened with a commission by open(), then openYiMei() switches the activity to the tab. page()
 * turns the tab's pager and returns that page's view, titles() returns its list, and title()
 * returns a row's project name. sort() picks an entry from the page's sort spinner popup. The
 * tests check which orders each page lists, their order before and after a sort, paging at the
 * list's end, and that a new sort restarts from the first page.
 */
package com.zx.yimei.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zx.standin.Orders;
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


/** B12 the 蚁媒 tab: the open orders by type, sorted by price, and my collected ones. */
@RunWith(RobolectricTestRunner.class)
public class YiMeiWorkTest {

    /**
     * Set by openYiMei(). sort() needs it to reach the application's latest popup window.
     */
    private MainActivity activity;

    @Test
    public void openOrdersByTypeAndPriceAndCollected() {
        State.User me = StandIn.logIn(0);
        State state = StandIn.state();
        int shop = state.addUser("13900000001", "secret2", 1).uid;
        Orders.Order seeding = open(state.orders.add(shop, 1, "口红种草"), 500);
        open(state.orders.add(shop, 2, "服装模特"), 3000);
        open(state.orders.add(shop, 6, "直播带货"), 1000);
        // This order keeps its default state, so 全部 counts three orders, not four.
        state.orders.add(shop, 1, "未审核的种草");
        state.orders.collected(me.uid).add(seeding.quest_id);
        openYiMei();

        View all = page(0);
        assertEquals(3, titles(all).getAdapter().getItemCount());
        // Before any sort, 直播带货, the last order opened, comes first, not the one with the highest
        // commission.
        assertEquals("直播带货", title(all, 0));
        all.findViewById(R.id.spinner_sort).performClick();
        ((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        // the old first row, tapped before the list lays out again, opens nothing
        titles(all).getChildAt(0).performClick();
        StandIn.settle();
        assertNull(activity.findFragment(OrderDetailsFragment.class));
        // The sort at position 1 puts the 3000 commission first, ahead of 1000 and 500.
        assertEquals("服装模特", title(all, 0));

        // Page 2 holds the one order of type 2.
        assertEquals(1, titles(page(2)).getAdapter().getItemCount());
        View collected = page(6);
        // Page 6 lists the collected orders, and only 口红种草 was added to the collection.
        assertEquals(1, titles(collected).getAdapter().getItemCount());
        assertEquals("口红种草", title(collected, 0));
        // 全部, whose view the pager destroyed meanwhile, loads again when it comes back
        assertEquals(3, titles(page(0)).getAdapter().getItemCount());
    }

    /** 全部 pages on at its end, each page once; a new sort starts again from its first page. */
    @Test
    public void pagesOnceAndANewSortStartsAtTheTop() {
        StandIn.logIn(0);
        State state = StandIn.state();
        int shop = state.addUser("13900000001", "secret2", 1).uid;
        for (int i = 1; i <= 15; i++) {
            open(state.orders.add(shop, 1, "种草" + i), i * 100);
        }
        openYiMei();

        View all = page(0);
        assertEquals(10, titles(all).getAdapter().getItemCount());
        Finger.swipeUp(titles(all));
        Finger.swipeUp(titles(all)); // at the end again before the next page comes
        StandIn.settleSlowly(Duration.ofSeconds(2));
        // Commissions run from 100 to 1500. Ten come on the first page and the five left on the
        // second, 15 in all.
        assertEquals(15, titles(all).getAdapter().getItemCount());
        sort(all, 1);
        assertEquals(10, titles(all).getAdapter().getItemCount());
        // The new sort starts again with ten rows, with the 1500 commission first.
        assertEquals("种草15", title(all, 0));
    }

    /** MainActivity on its 蚁媒 tab. */
    private void openYiMei() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();
        ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        StandIn.settle();
    }

    /** Picks the sort at the position in the page's spinner. */
    private void sort(View page, int position) {
        page.findViewById(R.id.spinner_sort).performClick();
        ((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, position, position);
        StandIn.settle();
    }

    /**
     * Sets the fields the listed orders carry: stat 1, commission type 1 and the given amount. It
     * returns the same order, so it can wrap the add call.
     */
    private static Orders.Order open(Orders.Order order, int commission) {
        order.stat = 1;
        order.commission_type = 1;
        order.commission = commission;
        return order;
    }

    private View page(int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager_ym);
        pager.setCurrentItem(position, false);
        StandIn.settle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static RecyclerView titles(View page) {
        return page.findViewById(R.id.ymWorkRecyclerView);
    }

    private static String title(View page, int row) {
        return ((TextView) titles(page).getChildAt(row).findViewById(R.id.tv_project)).getText().toString();
    }
}
