/*
 * Tracks which RecyclerView item shows the largest visible share and reports it through
 * onVisibleView, while the other visible items get onInVisibleView; it also calls onLoadMore when
 * a downward scroll comes to rest on the last item. onScrolled records the scroll direction and,
 * until a first most-visible item is found, runs the visibility pass on every scroll callback;
 * onScrollStateChanged runs the load-more check and then the pass each time scrolling goes idle,
 * and calls onScroll otherwise. The pass measures each visible item with getVisibilityPercents,
 * sorts by that share, and keeps the top one in mostVisibilityItem, so repeated idles on the same
 * top item fire no callbacks.
 */
package com.zx.yimei.listener;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zx.utils.base.WindowUtil;
import com.zx.yimei.bean.VisibilityItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class OnVisibleItemScrollListener extends RecyclerView.OnScrollListener {

    /**
     * The top item from the last pass that got that far; null until a pass sets it, and compared
     * by adapter position on later passes to skip callbacks when the top item has not changed.
     */
    private VisibilityItem mostVisibilityItem;
    /**
     * True only when the most recent onScrolled delta was downward; a dy of zero or less resets
     * it, so only the last step before the idle state decides load-more.
     */
    boolean isSlidingToLast = false;
    /**
     * Never set back to true once cleared, because mostVisibilityItem is never reset to null.
     */
    private boolean isFirstVisible = true;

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
        }
        // On idle the load-more check runs before the visibility pass. With a linear manager and
        // no items, the last position is -1, which equals 0 - 1, so a downward last step still
        // reaches onLoadMore.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 判断滚动到底部
            if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                onLoadMore();
            }
            getVisibleViews(recyclerView);
        } else {// 滑动中
            // Dragging and settling both land here, once per state change rather than once per
            // scrolled pixel.
            onScroll();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // RecyclerView also calls onScrolled with dx=dy=0 after layout, so this picks the first
        // most-visible item with no user scroll, once there is one.
        if (isFirstVisible) {
            getVisibleViews(recyclerView);
            // If the pass returned early (list hidden or not laid out), mostVisibilityItem stays
            // null and the next scroll callback tries again.
            isFirstVisible = mostVisibilityItem == null;
        }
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

    /**
     * Empty by default, so subclasses override it only when they need it.
     */
    public void onScroll() {
    }

    /**
     * 即将可视化
     *
     * @param view
     */
    public abstract void onVisibleView(final View view);

    /**
     * 不可视化
     *
     * @param view
     */
    public abstract void onInVisibleView(final View view);

    /**
     * Called when an idle state shows the last adapter position after a downward last step;
     * nothing here stops it from firing again on a later idle that meets the same test.
     */
    public abstract void onLoadMore();


    private void getVisibleViews(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        //兼容各种不可见情况
        if (recyclerView.getVisibility() != View.VISIBLE || !recyclerView.isShown() || !recyclerView.getGlobalVisibleRect(new Rect())) {
            return;
        }

        // Any exception is printed and the rest of the pass skipped, so callbacks already made
        // stay made and mostVisibilityItem keeps whatever value it had reached.
        try {
            int[] visibleRange = new int[2];
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                visibleRange = findRangeLinear((LinearLayoutManager) layoutManager);
            } else if (layoutManager instanceof GridLayoutManager) {
                visibleRange = findRangeGrid((GridLayoutManager) layoutManager);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                visibleRange = findRangeStaggeredGrid((StaggeredGridLayoutManager) layoutManager);
            }
            if (visibleRange == null || visibleRange.length < 2) {
                return;
            }
            Log.i("getVisibleViews", "屏幕内可见条目的起始位置：" + visibleRange[0] + "---" + visibleRange[1]);

            List<VisibilityItem> visibilityItems = new ArrayList<>();

            // Each position from first to last visible, both ends included, gets one entry holding
            // its view and visible percent.
            for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
                VisibilityItem item = new VisibilityItem();
                View child = layoutManager.findViewByPosition(i);
                int percent = getVisibilityPercents(child);
                item.setPosition(i);
                item.setPercent(percent);
                item.setView(child);
                visibilityItems.add(item);
            }
            // 进行列表的降序排列
            Collections.sort(visibilityItems, new Comparator<VisibilityItem>() {
                // Collections.sort is stable, so equal percents keep ascending position order and
                // the lowest position wins a tie: percents {3: 40, 4: 100, 5: 100} sort to 4, 5,
                // 3, and position 4 becomes most visible.
                @Override
                public int compare(VisibilityItem visibilityItem, VisibilityItem other) {
                    if (visibilityItem.getPercent() > other.getPercent()) {//visibilityItem val大于其他， 返回负数
                        return -1;
                    } else if (visibilityItem.getPercent() == other.getPercent()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            // 判断是否需要更新MostVisibilityItem
            if (mostVisibilityItem != null) {
                // Identity is by adapter position only, so a different view now bound at the same
                // position still counts as the same item and fires nothing.
                int oldMostVisibilityItemPosition = mostVisibilityItem.getPosition();
                int newMostVisibilityItemPosition = visibilityItems.get(0).getPosition();
                boolean isSameItem = oldMostVisibilityItemPosition == newMostVisibilityItemPosition;
                if (isSameItem) {
                    Log.i("getVisibleViews", "不执行：" + isSameItem);
                    return;// 不需要更新，直接终止
                } else {
                    // 更新操作，先执行暂停操作
                    onInVisibleView(mostVisibilityItem.getView());
                    Log.i("getVisibleViews", "暂停：" + oldMostVisibilityItemPosition);
                }
            }
            // Every non-top item gets onInVisibleView on each pass that reaches here, so an item
            // can receive it many times in a row; if the previous top item is still on screen, it
            // receives it twice in this pass.
            for (int i = 0; i < visibilityItems.size(); i++) {
                VisibilityItem item = visibilityItems.get(i);
                if (i == 0) {
                    mostVisibilityItem = item;
                    onVisibleView(item.getView());
                } else {
                    onInVisibleView(item.getView());
                }
            }
            visibilityItems.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recordViewCount(View child) {
        if (child == null) {
            return;
        }

        //兼容各种不可见情况
        if (child.getVisibility() != View.VISIBLE || !child.isShown() || !child.getGlobalVisibleRect(new Rect())) {
            return;
        }

        int top = child.getTop();
        //item的高度的80%滑出屏幕, 认为是不可见
        int frictionHeight = (int) (child.getHeight() * 0.8);
        int height = WindowUtil.getHeight2(child.getContext());
        int toolsBarHeight = WindowUtil.getStatusBarHeight(child.getContext());
        if (top < 0 && Math.abs(top) > frictionHeight) {
            return;
        }

        if (top > height - frictionHeight - toolsBarHeight) {
            return;
        }

        if (isVisibleLocal(child)) {
            onVisibleView(child);
        } else {
            onInVisibleView(child);
        }
    }

    /**
     * 判断 View 顶部是否完整可见
     *
     * @param view 目标视图
     * @return 是否可见
     */
    public static boolean isVisibleLocal(View view) {
        // getLocalVisibleRect gives the visible part in the view's own coordinates, so a top of 0
        // means nothing is clipped at the top edge, though the bottom may still be clipped.
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        return rect.top == 0;
    }

    public int getVisibilityPercents(View view) {
        // A positive rect top means the top is clipped, a bottom short of the height means the
        // bottom is clipped, and otherwise the item counts as 100. Example with height 200: top 50
        // gives (200 - 50) * 100 / 200 = 75, and top 0 with bottom 120 gives 60; integer division
        // truncates.
        int percents = 0;
        int heightView = view.getHeight();
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        if (rect.top > 0)
            percents = ((heightView - rect.top) * 100 / heightView);
        else if (rect.bottom > 0 && rect.bottom < heightView)
            percents = (rect.bottom * 100 / heightView);
        else
            percents = 100;
        return percents;
    }


    private int[] findRangeLinear(LinearLayoutManager layoutManager) {
        // Both positions come straight from the layout manager and are RecyclerView.NO_POSITION
        // (-1) when nothing is visible.
        int[] visibleRange = new int[2];
        visibleRange[0] = layoutManager.findFirstVisibleItemPosition();
        visibleRange[1] = layoutManager.findLastVisibleItemPosition();
        return visibleRange;
    }

    private int[] findRangeGrid(GridLayoutManager layoutManager) {
        int[] visibleRange = new int[2];
        visibleRange[0] = layoutManager.findFirstVisibleItemPosition();
        visibleRange[1] = layoutManager.findLastVisibleItemPosition();
        return visibleRange;
    }

    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager layoutManager) {
        // One slot per span, since each span reports its own first and last visible positions.
        int[] firstPosition = new int[layoutManager.getSpanCount()];
        int[] lastPosition = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(firstPosition);
        layoutManager.findLastVisibleItemPositions(lastPosition);
        return findRange(firstPosition, lastPosition);
    }

    private int[] findRange(int[] start, int[] end) {
        // Merges the per-span positions into one range, taking the smallest first and the largest
        // last: starts {4, 3} and ends {9, 10} give {3, 10}; both arrays need at least one
        // element.
        int minStart = start[0];
        int maxEnd = end[0];
        for (int value : start) {
            if (minStart > value) {
                minStart = value;
            }
        }
        for (int value : end) {
            if (maxEnd < value) {
                maxEnd = value;
            }
        }
        return new int[]{minStart, maxEnd};
    }
}
