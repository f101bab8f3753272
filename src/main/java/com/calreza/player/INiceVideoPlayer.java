package com.calreza.player;

/**
 * What a controller drives on its player: start, pause, resume through restart, and the state
 * checks its buttons branch on.
 */
public interface INiceVideoPlayer {

    void start();

    /**
     * Resumes a paused player, plays a completed one again and reopens one that failed.
     */
    void restart();

    void pause();

    boolean isIdle();

    boolean isPlaying();

    boolean isPaused();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();
}
