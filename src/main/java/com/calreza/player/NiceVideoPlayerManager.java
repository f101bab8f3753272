package com.calreza.player;

import java.util.HashMap;
import java.util.Map;

/**
 * One manager per page, named by key, holding that page's current player: the last one started
 * under the key. Starting another player under the same key releases the previous one.
 */
public class NiceVideoPlayerManager {
    /**
     * 蚁荐 and 蚁群 feeds, work details, and the video preview.
     */
    public static final String YJ = "yj";
    public static final String YQ = "yq";
    public static final String DETAILS = "details";
    public static final String PREVIEW = "preview";

    private static final Map<String, NiceVideoPlayerManager> sInstances = new HashMap<>();

    private NiceVideoPlayer mVideoPlayer;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance(String key) {
        NiceVideoPlayerManager manager = sInstances.get(key);
        if (manager == null) {
            manager = new NiceVideoPlayerManager();
            sInstances.put(key, manager);
        }
        return manager;
    }

    /**
     * Releases the key's current player and forgets the manager.
     */
    public static synchronized void releaseInstance(String key) {
        NiceVideoPlayerManager manager = sInstances.remove(key);
        if (manager != null) {
            manager.releaseNiceVideoPlayer();
        }
    }

    void setCurrentNiceVideoPlayer(NiceVideoPlayer videoPlayer) {
        if (mVideoPlayer != videoPlayer) {
            releaseNiceVideoPlayer();
            mVideoPlayer = videoPlayer;
        }
    }

    /**
     * Called by a player being released, so the manager stops holding it.
     */
    void removeNiceVideoPlayer(NiceVideoPlayer videoPlayer) {
        if (mVideoPlayer == videoPlayer) {
            mVideoPlayer = null;
        }
    }

    /**
     * Pauses the current player if it is playing, for when its page goes out of sight.
     */
    public void suspendNiceVideoPlayer() {
        if (mVideoPlayer != null && (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying())) {
            mVideoPlayer.pause();
        }
    }

    /**
     * Resumes the current player if it was paused.
     */
    public void resumeNiceVideoPlayer() {
        if (mVideoPlayer != null && (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused())) {
            mVideoPlayer.restart();
        }
    }

    public void releaseNiceVideoPlayer() {
        if (mVideoPlayer != null) {
            NiceVideoPlayer videoPlayer = mVideoPlayer;
            mVideoPlayer = null;
            videoPlayer.release();
        }
    }
}
