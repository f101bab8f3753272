/*
 * Drives a compact video player overlay: it inflates a layout holding a poster image, a center
 * play button, a loading bar and error and completion panels. It switches their visibility as the
 * bound player reports state changes. Taps on the center button or the play area pause or resume
 * that player, or pass the tap to an outside listener when isPlayController is false. When
 * playback completes it restarts, calls an INotReplyCall, or shows the completion panel, depending
 * on whether setNotReplyCall was called. Entering full screen registers a battery broadcast
 * receiver and returning to normal mode unregisters it, guarded by a shared flag.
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

public class SimpleController extends NiceVideoPlayerController
        implements View.OnClickListener {

    private Context mContext;
    private ImageView mCenterStart;
    private RoundImageView mImage;
    private LinearLayout mError;
    private TextView mRetry;
    private LinearLayout mCompleted;
    private TextView mReplay;
    private TextView mShare;
    /**
     * True until setNotReplyCall is called, and it decides whether a completed video restarts
     * automatically.
     */
    private boolean isReply = true;
    /**
     * When false, taps on play_layout go to videoClickListener instead of pausing or resuming the
     * player.
     */
    private boolean isPlayController = true;
    private RelativeLayout play_layout;

    private JcsHorizontalProgressBar video_progressbar;

    /**
     * Handed to the loading bar in init; the one-argument constructor leaves it at false.
     */
    private boolean neverShow;

    public SimpleController(Context context, boolean neverShow) {
        super(context);
        mContext = context;
        // Must be assigned before init runs, because init passes it to the progress bar.
        this.neverShow = neverShow;
        init();
    }

    public SimpleController(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private INotReplyCall notReplyCall;

    public void setNotReplyCall(INotReplyCall notReplyCall) {
        this.notReplyCall = notReplyCall;
        // Turns off auto-replay for good, even when the callback is null; completion then shows
        // the mCompleted panel instead.
        isReply = false;
    }
    public void setImageRadius(){
        mImage.setRadius(0);
    }
    private IVideoClickListener videoClickListener;
    public void setPlayController(boolean isPlayController) {
        this.isPlayController = isPlayController;
    }
    public void setVideoClickListener(IVideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }
    private void init() {
        // Inflates with attachToRoot true, so the views looked up below become children of this
        // controller and can only be found after this call.
        LayoutInflater.from(mContext).inflate(R.layout.simple_video_palyer_controller, this, true);
        play_layout=findViewById(R.id.play_layout);
        mCenterStart = findViewById(R.id.center_start);
        mImage = findViewById(R.id.image);

        video_progressbar = findViewById(R.id.video_progressbar);
        video_progressbar.setIfDrawText(false);
        video_progressbar.setNeverShow(neverShow);
        mError = findViewById(R.id.error);
        mRetry = findViewById(R.id.retry);
        mCompleted = findViewById(R.id.completed);
        mReplay = findViewById(R.id.replay);
        mShare = findViewById(R.id.share);


        // This controller registers itself as the listener for every clickable view and for
        // itself, so onClick tells the sources apart by identity.
        play_layout.setOnClickListener(this);
        mCenterStart.setOnClickListener(this);
        mRetry.setOnClickListener(this);
        mReplay.setOnClickListener(this);
        mShare.setOnClickListener(this);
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
    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        super.setNiceVideoPlayer(niceVideoPlayer);
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setLength(long length) {
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // Each state touches only the views it lists, and the rest keep whatever the earlier state
        // left. For example, BUFFERING_PAUSED shows the loading bar but leaves the poster and
        // center button unchanged.
        switch (playState) {
            case NiceVideoPlayer.STATE_IDLE:
                mCenterStart.setVisibility(INVISIBLE);
                break;
            case NiceVideoPlayer.STATE_PREPARING:
                mCenterStart.setVisibility(INVISIBLE);
                mImage.setVisibility(View.VISIBLE);
                video_progressbar.setVisibility(View.VISIBLE);
                video_progressbar.loading();
                mError.setVisibility(GONE);
                mCompleted.setVisibility(GONE);
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                // The progress timer runs from PREPARED until ERROR, COMPLETED or reset cancels
                // it.
                startUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                mCenterStart.setVisibility(INVISIBLE);
                mImage.setVisibility(GONE);
                video_progressbar.setVisibility(View.GONE);
                video_progressbar.stopLoading();
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                mImage.setVisibility(GONE);
                mCenterStart.setVisibility(View.VISIBLE);
                video_progressbar.setVisibility(View.GONE);
                video_progressbar.stopLoading();
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                mImage.setVisibility(View.VISIBLE);
                video_progressbar.setVisibility(View.VISIBLE);
                video_progressbar.loading();
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                video_progressbar.setVisibility(View.VISIBLE);
                video_progressbar.loading();
                break;
            case NiceVideoPlayer.STATE_ERROR:
                cancelUpdateProgressTimer();
                video_progressbar.setVisibility(View.GONE);
                video_progressbar.stopLoading();
                mError.setVisibility(View.VISIBLE);
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                mImage.setVisibility(View.VISIBLE);
                // With the default isReply of true, a finished video restarts at once and the
                // completion panel is never shown.
                if(isReply) {
                    mNiceVideoPlayer.restart();
                }else{
                    if(notReplyCall!=null){
                        notReplyCall.notReplyCall(mNiceVideoPlayer);
                    }else {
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
                // The flag keeps register and unregister calls paired; unregistering a receiver
                // that is not registered throws IllegalArgumentException.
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
            // Tiny-window mode keeps whatever receiver registration the earlier mode left.
            case NiceVideoPlayer.MODE_TINY_WINDOW:
                break;
        }
    }

    @Override
    protected void reset() {
        // Returns the overlay to its pre-playback look: the poster is shown, while the center
        // button, loading bar and both panels are hidden.
        cancelUpdateProgressTimer();
        mCenterStart.setVisibility(INVISIBLE);
        mImage.setVisibility(VISIBLE);
        video_progressbar.setVisibility(View.GONE);
        video_progressbar.stopLoading();
        mError.setVisibility(GONE);
        mCompleted.setVisibility(GONE);

    }

    /**
     * This hook and the seek, volume and brightness hooks below are left empty, so this controller
     * draws nothing for them.
     */
    @Override
    protected void updateProgress() {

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

    @Override
    public void onClick(View v) {
        // The center button can also start an idle player; the play_layout branch below cannot,
        // and only toggles between pause and resume.
        if (v == mCenterStart) {
            if (mNiceVideoPlayer.isIdle()) {
                mNiceVideoPlayer.start();
            } else if (mNiceVideoPlayer.isPlaying()
                    || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
                // The button is shown immediately rather than relying on the PAUSED state change
                // to reveal it.
                mCenterStart.setVisibility(View.VISIBLE);
            } else if (mNiceVideoPlayer.isPaused()
                    || mNiceVideoPlayer.isBufferingPaused()) {
                mNiceVideoPlayer.restart();
                mCenterStart.setVisibility(INVISIBLE);
            }
        } else if (v == play_layout) {
            // The isPlayController flag decides whether a tap on this area controls playback or is
            // only reported to the listener.
            if (this.isPlayController) {
                if (mNiceVideoPlayer.isPlaying()
                        || mNiceVideoPlayer.isBufferingPlaying()) {
                    mNiceVideoPlayer.pause();
                    mCenterStart.setVisibility(View.VISIBLE);
                } else if (mNiceVideoPlayer.isPaused()
                        || mNiceVideoPlayer.isBufferingPaused()) {
                    mNiceVideoPlayer.restart();
                    mCenterStart.setVisibility(INVISIBLE);
                }
            } else {
                if (videoClickListener != null)
                    videoClickListener.onVideoClick();
            }
        } else if (v == mRetry) {
            mNiceVideoPlayer.restart();
        } else if (v == mReplay) {
            // Replay reuses the retry handler through performClick, so both buttons end in a
            // restart.
            mRetry.performClick();
        } else if (v == mShare) {
            Toast.makeText(mContext, "分享", Toast.LENGTH_SHORT).show();
        } else if (v == this) {
            if (mNiceVideoPlayer.isPlaying()
                    || mNiceVideoPlayer.isPaused()
                    || mNiceVideoPlayer.isBufferingPlaying()
                    || mNiceVideoPlayer.isBufferingPaused()) {
            }
        }
    }

    /**
     * Receives the sticky ACTION_BATTERY_CHANGED broadcast while full screen is active and
     * branches on the charging status.
     */
    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL) {
                //设备正在充电
            } else {
                //设备没有充电
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                // The percentage comes from float division; for example, a level of 50 with a
                // scale of 100 gives (int)(0.5f * 100) = 50.
                int percentage = (int) (((float) level / scale) * 100);
            }
        }
    };

    /**
     * Starts false, and only onPlayModeChanged flips it, alongside each register or unregister
     * call.
     */
    private boolean hasRegisterBatteryReceiver; // 是否已经注册了电池广播

}
