/*
 * Plays one video full screen in preview mode, with an optional cover image drawn in the
 * controller. The factories store the path and the cover. bindView builds and configures the
 * controller and the player, and initDatas loads the cover and starts playback. The PREVIEW
 * instance of NiceVideoPlayerManager is resumed, suspended and released in step with the
 * fragment's visibility and destruction.
 */
package com.zx.yimei.fragment.common;

import android.view.View;

import com.calreza.player.NiceVideoPlayer;
import com.calreza.player.NiceVideoPlayerManager;
import com.calreza.player.SimpleController;
import com.zx.utils.glide.GlideImgManager;
import com.zx.yimei.R;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.view.NormalToolBar;

public class VideoPreviewFragment extends BaseViewFragment {
    NiceVideoPlayer video_player;
    private String videoPath;
    NormalToolBar toolBar;
    SimpleController mController;
    /**
     * Stays null when the one-argument newInstance is used; initDatas passes it to the Glide
     * loader regardless.
     */
    private String videoCover;

    public static VideoPreviewFragment newInstance(String videoPath) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.setVideoPath(videoPath);
        return fragment;
    }

    public static VideoPreviewFragment newInstance(String videoPath, String videoCover) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.setVideoPath(videoPath);
        fragment.setVideoCover(videoCover);
        return fragment;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    @Override
    public void bindView(View view) {
        toolBar = view.findViewById(R.id.toolBar);
        video_player = view.findViewById(R.id.video_player);


        // The controller must exist before initDatas, which loads the cover into
        // mController.imageView(). bindView therefore has to run first.
        mController = new SimpleController(appContext, true);
        //圆角属性
        mController.setImageRadius();
        video_player.setController(mController);
        video_player.continueFromLastPosition(false);
        video_player.setRadius(false);
        //强制显示全屏
        video_player.setFullScreen(true);
        video_player.setPlayerType(222);


    }

    @Override
    public void initDatas() {
        GlideImgManager.glideLoader(appContext, videoCover, mController.imageView(), GlideImgManager.ROUND,
                0);
        // Uses the same PREVIEW key that the visibility and destroy callbacks below pass to
        // NiceVideoPlayerManager.instance.
        video_player.setUp(videoPath, NiceVideoPlayerManager.PREVIEW, null);
        video_player.start();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_preview_video;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.PREVIEW).resumeNiceVideoPlayer();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.PREVIEW).suspendNiceVideoPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy(), once per fragment lifetime.
        NiceVideoPlayerManager.instance(NiceVideoPlayerManager.PREVIEW).releaseNiceVideoPlayer();
    }
}
