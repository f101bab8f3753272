/*
 * Calls onLoadMore when a RecyclerView comes to rest showing its last item after its most recent
 * scroll step moved downward. onScrolled records the direction of each step in isSlidingToLast,
 * and onScrollStateChanged reads it when the state turns idle. Only the last step before idle
 * counts, so a final step with dy of zero or less suppresses the call.
 */
package com.zx.yimei.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class XOnScrollListener extends RecyclerView.OnScrollListener {

    boolean isSlidingToLast = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        int lastVisibleItem;
        int totalItemCount;
        // The layout manager must be a StaggeredGridLayoutManager or a LinearLayoutManager
        // (GridLayoutManager included), or the cast below fails; for staggered grids the highest
        // per-span last position stands for the last visible item.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] lastPositions = new int[manager.getSpanCount()];
            manager.findLastVisibleItemPositions(lastPositions);
            lastVisibleItem = getMaxElem(lastPositions);
            totalItemCount = manager.getItemCount();
        } else {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            lastVisibleItem = manager.findLastVisibleItemPosition();
            totalItemCount = manager.getItemCount();
            manager.findFirstCompletelyVisibleItemPosition();
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 判断滚动到底部
            if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                onLoadMore();
            }
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            // 大于0表示正在向下滚动
            isSlidingToLast = true;
        } else {
            isSlidingToLast = false;
        }
    }

    /**
     * 得到最大值
     *
     * @param lastPositions
     * @return
     */
    private int getMaxElem(int[] lastPositions) {
        // Example: per-span last positions {7, 9, 8} give 9.
        int size = lastPositions.length;
        int maxElem = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            if (lastPositions[i] > maxElem) {
                maxElem = lastPositions[i];
            }
        }
        return maxElem;
    }

    public abstract void onLoadMore();
}
