/*
 * Base for paged work lists whose rows may hold a video player. loadMoreListener attaches one
 * scroll listener that fetches the next page and keeps one visible video playing. Subclasses
 * supply initDatas and setLoadMoreStatus and keep page and nextIndex up to date. mVideoPlayer is
 * shared by the scroll callbacks and the lifecycle methods, which pause, restart or release it. A
 * DETAILS action opens the author's page, or pops back when the detail and author pages are
 * already stacked.
 */
package com.zx.yimei.fragment.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calreza.player.NiceVideoPlayer;
import com.zx.yimei.R;
import com.zx.yimei.bean.WorkBean;
import com.zx.yimei.bean.event.WorkBeanEvent;
import com.zx.yimei.bean.event.WorkDetailsBeanEvent;
import com.zx.yimei.fragment.base.BaseLazyFragment;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.OnAdapterAction;
import com.zx.yimei.listener.OnVisibleItemScrollListener;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseWorkFragment extends BaseLazyFragment implements OnAdapterAction<WorkBean> {
    /**
     * page is the page last requested (the subclass steps it back when a later page fails);
     * nextIndex is the next page the subclass reports.
     */
    protected int page=1;
    protected int nextIndex;
    /**
     * The player most recently started from a visible row, or null once it has been released.
     */
    public NiceVideoPlayer mVideoPlayer;
    /**
     * 加载更多
     */
    protected void loadMoreListener(final RecyclerView ymRecyclerView) {
        ymRecyclerView.addOnScrollListener(new OnVisibleItemScrollListener() {
            @Override
            public void onLoadMore() {
                // Example: page 1 and nextIndex 2 load page 2. A nextIndex of 0 or 1, or one equal
                // to page, gives status 3.
                if (nextIndex > 1 && nextIndex > page) {
                    setLoadMoreStatus(1);
                    // Status 1 shows for 1000 ms before the request. Status 0 is set right after
                    // initDatas returns. page moves at once, so no second load of it is posted.
                    page = nextIndex;
                    ymRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initDatas();
                            setLoadMoreStatus(0);
                        }
                    }, 1000);
                } else {
                    // Status 3 is the value set when no further page exists.
                    setLoadMoreStatus(3);
                }
            }

            @Override
            public void onVisibleView(View visibleView) {
                if (visibleView != null) {
                    NiceVideoPlayer visiblePlayer = visibleView.findViewById(R.id.video_player);
                    // The previous player is paused before the new one starts, so only one plays
                    // at a time.
                    if (mVideoPlayer != null) {
                        mVideoPlayer.pause();
                    }
                    // A row without a video_player view leaves mVideoPlayer pointing at the paused
                    // player.
                    if (visiblePlayer != null) {
                        mVideoPlayer = visiblePlayer;
                        visiblePlayer.start();
                    }
                }
            }

            @Override
            public void onInVisibleView(View inVisible) {
                if (inVisible != null) {
                    NiceVideoPlayer inVisibleVideoPlayer = inVisible.findViewById(R.id.video_player);
                    if (inVisibleVideoPlayer != null) {
                        // A row scrolling away releases its own player to free the decoder.
                        inVisibleVideoPlayer.release();
                    }
                }
            }
        });
    }

    protected void releaseVideo() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            // Cleared so that later lifecycle callbacks skip the released player.
            mVideoPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void retDatas() {
        // Any data reset also releases the current video.
        releaseVideo();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Only a paused player is restarted; a player that is idle or finished stays as it is.
        if (mVideoPlayer != null && (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused())) {
            mVideoPlayer.restart();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Only a player that is playing or buffering is paused when this page is hidden.
        if (mVideoPlayer != null && (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying())) {
            mVideoPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseVideo();
    }

    /**
     * The values used here are 1 while a page loads, 0 once initDatas returns and 3 when there is
     * no next page.
     */
    abstract void setLoadMoreStatus(int status);

    /**
     * 作品列表条目事件
     */
    @Override
    public void onAction(ActionTypeEnum typeEnum, WorkBean data, int position) {
        switch (typeEnum) {
            case DETAILS:
                SupportFragment workDetailsFragment = findFragment(WorkDetailsFragment.class);
                SupportFragment otherInfoFragment = findFragment(OtherInfoFragment.class);
                // When both pages are on the stack, the found WorkDetailsFragment is popped
                // instead of a second author page being started.
                if (workDetailsFragment != null && otherInfoFragment != null) {
                    workDetailsFragment.pop();
                } else if (this instanceof WorkDetailsFragment) {
                    FragmentHelper.startFragment(_mActivity, OtherInfoFragment.newInstance(new WorkDetailsBeanEvent(typeEnum, data, position)));
                } else {
                    FragmentHelper.startFragment(_mActivity, OtherInfoFragment.newInstance(new WorkBeanEvent(typeEnum, data, position)));
                }
                break;
        }
    }
}
