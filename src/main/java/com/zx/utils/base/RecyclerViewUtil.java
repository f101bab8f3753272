package com.zx.utils.base;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtil {
    private int mToPosition;
    private boolean mShouldScroll;

    public static RecyclerViewUtil init() {
        return new RecyclerViewUtil();
    }

    public void moveToPosition(LinearLayoutManager linearLayoutManager, RecyclerView mRecyclerView, int n) {

        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            // A target above the viewport lands at the top after scrollToPosition.
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // The child index is relative to the first visible item; scrolling by its top brings
            // it to the top.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            // A target below the viewport only becomes visible, usually at the bottom edge.
            mRecyclerView.scrollToPosition(n);
        }
    }

    public void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {

        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            // Guards getChildAt against an index outside the attached children.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }
}
