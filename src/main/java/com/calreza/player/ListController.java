/*
 * Overlay controller for a video shown in a list. It inflates a layout with a cover image, a
 * centre start button, and error and completion panels, then switches their visibility as the
 * player reports state changes through onPlayStateChanged. When playback completes it restarts the
 * video by default, so the item loops; setNotReplyCall turns looping off and hands completion to a
 * callback or the completed panel. Taps on the children and on the controller itself all go to
 * onClick, which drives the inherited mNiceVideoPlayer, so a player must be attached through
 * setNiceVideoPlayer before any click. Entering full screen registers a battery receiver, and
 * returning to normal mode unregisters it.
 */
package com.calreza.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calreza.loading.JcsHorizontalProgressBar;

/**
 * One instance listens for clicks on every clickable child and on itself, and onClick tells them
 * apart by comparing view references.
 */
public class ListController
        extends NiceVideoPlayerController implements View.OnClickListener {

    private ImageView mCenterStart;//中间的开始播放按钮
    private RoundImageView mImage;//封面图

    private LinearLayout mError;//加载错误view
    private TextView mRetry;

    private LinearLayout mCompleted;//播放完成view
    private TextView mReplay;

    private JcsHorizontalProgressBar video_progressbar;//进度条
    private RelativeLayout play_layout;
    /**
     * The constructor leaves this true, and only setNotReplyCall sets it false; nothing in this
     * class sets it back to true.
     */
    private boolean isReply = true; //是否重播

    private INotReplyCall notReplyCall;
    private IVideoClickListener videoClickListener;
    /**
     * When true, the default, tapping play_layout pauses or resumes playback; when false, the tap
     * goes to videoClickListener instead.
     */
    private boolean isPlayController = true;

    private Context mContext;
    /**
     * Tracks whether mBatteryReceiver is currently registered on mContext, so register and
     * unregister calls stay paired.
     */
    private boolean hasRegisterBatteryReceiver;

    private TextView mShare;

    public ListController(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Looping is disabled even when the callback is null, and in that case completion shows the
     * mCompleted panel.
     */
    public void setNotReplyCall(INotReplyCall notReplyCall) {
        this.notReplyCall = notReplyCall;
        this.isReply = false;
    }

    /**
     * A zero radius gives the cover square corners; this is only valid after the constructor has
     * run init.
     */
    public void setImageRadius() {
        mImage.setRadius(0f);
    }

    public void setPlayController(boolean isPlayController) {
        this.isPlayController = isPlayController;
    }

    public void setVideoClickListener(IVideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    private void init() {
        // attachToRoot is true, so the inflated views become children of this controller, which is
        // why the findViewById calls below work on this.
        LayoutInflater.from(mContext).inflate(R.layout.simple_video_palyer_controller, this, true);
        play_layout = findViewById(R.id.play_layout);
        mCenterStart = findViewById(R.id.center_start);
        mCenterStart.setVisibility(View.VISIBLE);

        mImage = findViewById(R.id.image);

        video_progressbar = findViewById(R.id.video_progressbar);
        // The bar is configured not to draw text and to never show, and no other code in this
        // class updates it.
        video_progressbar.setIfDrawText(false);
        video_progressbar.setNeverShow(true);

        mError = findViewById(R.id.error);
        mRetry = findViewById(R.id.retry);

        mCompleted = findViewById(R.id.completed);
        mReplay = findViewById(R.id.replay);
        mShare = findViewById(R.id.share);

        play_layout.setOnClickListener(this);
        mCenterStart.setOnClickListener(this);
        mRetry.setOnClickListener(this);
        mReplay.setOnClickListener(this);
        mShare.setOnClickListener(this);
        // The controller itself is also a click target; onClick reaches it through the v == this
        // branch.
        setOnClickListener(this);
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }

    @Override
    public void setImage(int resId) {
        mImage.setImageResource(resId);
    }

    public void setCenterStart(int resId) {
        mCenterStart.setImageResource(resId);
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        super.setNiceVideoPlayer(niceVideoPlayer);
    }

    @Override
    public void setLength(long length) {

    }

    @Override
    protected void updateProgress() {

    }

    @Override
    protected void onPlayStateChanged(int playState) {
        //状态值由播放器定义
        switch (playState) {
            // After an error only the error panel stays visible, and its retry button calls
            // restart.
            case NiceVideoPlayer.STATE_ERROR:
                cancelUpdateProgressTimer();
                mError.setVisibility(View.VISIBLE);
                mImage.setVisibility(View.INVISIBLE);
                mCenterStart.setVisibility(View.INVISIBLE);
                break;
            case NiceVideoPlayer.STATE_IDLE:
                mCenterStart.setVisibility(View.VISIBLE);
                break;
            // Clears any error or completed panel left from a previous attempt and shows the cover
            // with the centre button while the video loads.
            case NiceVideoPlayer.STATE_PREPARING:
                mCenterStart.setVisibility(View.VISIBLE);
                mImage.setVisibility(View.VISIBLE);
                mError.setVisibility(View.GONE);
                mCompleted.setVisibility(View.GONE);
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                // Only this state starts the progress timer; STATE_ERROR, STATE_COMPLETED and reset
                // cancel it.
                startUpdateProgressTimer();
                break;
            // The cover is removed while playing and brought back when buffering during playback.
            case NiceVideoPlayer.STATE_PLAYING:
                mCenterStart.setVisibility(View.INVISIBLE);
                mImage.setVisibility(View.GONE);
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                mImage.setVisibility(View.GONE);
                mCenterStart.setVisibility(View.VISIBLE);
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                mImage.setVisibility(View.VISIBLE);
                mCenterStart.setVisibility(View.INVISIBLE);
                break;
            // While buffering in a paused state, both the cover and the centre button are hidden.
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                mImage.setVisibility(View.INVISIBLE);
                mCenterStart.setVisibility(View.INVISIBLE);
                break;
            // With default settings, completion calls restart() at once. After
            // setNotReplyCall(cb), cb receives the player. After setNotReplyCall(null), the
            // completed panel with its replay button is shown.
            case NiceVideoPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                mImage.setVisibility(View.VISIBLE);
                mCenterStart.setVisibility(View.INVISIBLE);
                if (isReply) {
                    mNiceVideoPlayer.restart();
                } else {
                    if (notReplyCall != null) {
                        notReplyCall.notReplyCall(mNiceVideoPlayer);
                    } else {
                        mCompleted.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        switch (playMode) {
            case NiceVideoPlayer.MODE_NORMAL:
                // The flag keeps registration paired. Unregistering a receiver that is not
                // registered throws IllegalArgumentException, and repeated MODE_FULL_SCREEN events
                // must not register it twice.
                if (hasRegisterBatteryReceiver) {
                    mContext.unregisterReceiver(mBatteryReceiver);
                    hasRegisterBatteryReceiver = false;
                }
                break;
            case NiceVideoPlayer.MODE_FULL_SCREEN:
                if (!hasRegisterBatteryReceiver) {
                    mContext.registerReceiver(mBatteryReceiver,
                            new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    hasRegisterBatteryReceiver = true;
                }
                break;
        }
    }

    @Override
    protected void reset() {
        // Returns the overlay to its initial look: timer stopped, centre button and cover visible,
        // error and completed panels hidden.
        cancelUpdateProgressTimer();

        mCenterStart.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.VISIBLE);

        mError.setVisibility(View.GONE);
        mCompleted.setVisibility(View.GONE);
    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {

    }

    @Override
    protected void hideChangePosition() {

    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {

    }

    @Override
    protected void hideChangeVolume() {

    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {

    }

    @Override
    protected void hideChangeBrightness() {

    }

    /**
     * Receives broadcasts only between a MODE_FULL_SCREEN change and the next MODE_NORMAL change.
     */
    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int percentage = (int) (((float) level / scale) * 100);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The centre button works as a three-way toggle. In the idle state it calls start(). While
        // playing or buffering during playback it pauses. When paused, in either form, it calls
        // restart() to resume. In preparing, error or completed states it does nothing.
        if (v == mCenterStart) {
            if (mNiceVideoPlayer.isIdle()) {
                mNiceVideoPlayer.start();
            } else if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
                mCenterStart.setVisibility(View.VISIBLE);
            } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                mNiceVideoPlayer.restart();
                mCenterStart.setVisibility(View.INVISIBLE);
            }
        } else if (v == play_layout) {
            // Unlike the centre button, a tap on the layout never starts an idle player; it only
            // pauses or resumes.
            if (isPlayController) {
                if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                    mNiceVideoPlayer.pause();
                    mCenterStart.setVisibility(View.VISIBLE);
                } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                    mNiceVideoPlayer.restart();
                    mCenterStart.setVisibility(View.INVISIBLE);
                }
            } else {
                // If playback control is off and no listener is set, the tap is ignored.
                if (videoClickListener != null) {
                    videoClickListener.onVideoClick();
                }
            }
        } else if (v == mRetry) {
            mNiceVideoPlayer.restart();
        } else if (v == mReplay) {
            // Replay reuses the retry handler through performClick, so both buttons share one
            // restart path.
            mRetry.performClick();
        } else if (v == mShare) {
            // The share button only shows a short toast with fixed text.
            Toast.makeText(mContext, "\u5206\u4eab", Toast.LENGTH_SHORT).show();
        } else if (v == this) {
            if (mNiceVideoPlayer.isPlaying()
                    || mNiceVideoPlayer.isPaused()
                    || mNiceVideoPlayer.isBufferingPlaying()) {

            } else if (mNiceVideoPlayer.isBufferingPaused()) {

            }
        }
    }
}
