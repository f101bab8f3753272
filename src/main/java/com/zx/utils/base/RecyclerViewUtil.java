/*
 * Scrolls a RecyclerView so a given adapter position lands at the top, either at once or animated.
 * Each method compares the target with the first and last laid-out items. Targets outside that
 * range are handed to scrollToPosition or smoothScrollToPosition. Targets inside it are scrolled
 * by their child's top offset.
 */
package com.zx.utils.base;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtil {
    private int mToPosition;
    private boolean mShouldScroll;

    public static RecyclerViewUtil init() {
        return new RecyclerViewUtil();
    }

    public void moveToPosition(LinearLayoutManager linearLayoutManager, RecyclerView recyclerView, int position) {

        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // Child index is the offset from the first visible item: with item 5 first, target 8
            // is child 3. Scrolling by its top moves it to the top edge.
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    public void smoothMoveToPosition(RecyclerView recyclerView, final int position) {

        // Layout positions come from the first and last attached children rather than from the
        // layout manager.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            // Guards the child index so getChildAt cannot return a view outside the attached
            // range.
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            recyclerView.smoothScrollToPosition(position);
            // Targets below the visible range also record the position and set mShouldScroll.
            mToPosition = position;
            mShouldScroll = true;
        }
    }
}
