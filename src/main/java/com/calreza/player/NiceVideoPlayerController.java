package com.calreza.player;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The views laid over a NiceVideoPlayer. The player reports its state and mode changes here and
 * resets the controller when it is released; subclasses build the views and react.
 */
public abstract class NiceVideoPlayerController extends FrameLayout {

    /**
     * While the timer runs, updateProgress is called once a second on the main thread.
     */
    private static final long UPDATE_PROGRESS_INTERVAL = 1000;

    protected INiceVideoPlayer mNiceVideoPlayer;

    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, UPDATE_PROGRESS_INTERVAL);
        }
    };

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    public abstract void setTitle(String title);

    public abstract void setImage(int resId);

    /**
     * The cover image, for the caller to load a picture into.
     */
    public abstract ImageView imageView();

    public abstract void setLength(long length);

    /**
     * @param playState one of NiceVideoPlayer's STATE_ constants
     */
    protected abstract void onPlayStateChanged(int playState);

    /**
     * @param playMode one of NiceVideoPlayer's MODE_ constants
     */
    protected abstract void onPlayModeChanged(int playMode);

    /**
     * Back to the look of a player that has not started.
     */
    protected abstract void reset();

    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        post(mUpdateProgressTask);
    }

    protected void cancelUpdateProgressTimer() {
        removeCallbacks(mUpdateProgressTask);
    }

    protected abstract void updateProgress();

    protected abstract void showChangePosition(long duration, int newPositionProgress);

    protected abstract void hideChangePosition();

    protected abstract void showChangeVolume(int newVolumeProgress);

    protected abstract void hideChangeVolume();

    protected abstract void showChangeBrightness(int newBrightnessProgress);

    protected abstract void hideChangeBrightness();
}
