/*
 * Plays one url through Android's MediaPlayer inside a view with rounded corners, moving through
 * the STATE_ values as the media prepares, plays, buffers, completes or fails, and reporting each
 * change to the controller laid over it. setUp and setController come before start(), because
 * start() needs a url and the state changes call the controller. start() registers the player with
 * the manager for its key, which releases the player that key held before; release() frees
 * everything, returns to IDLE and unregisters. Positions of released urls go into a map shared by
 * all players, so a later player of the same url resumes where the earlier one stopped.
 */
package com.calreza.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A video player view: Android's MediaPlayer draws on a TextureView, and a controller laid on top
 * is told every state and mode change. It plays the url given to setUp from start() on, and
 * becomes its manager's current player when it starts.
 */
public class NiceVideoPlayer extends FrameLayout implements INiceVideoPlayer,
        TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    /**
     * Buffering after a stall; the player goes on when the buffer fills.
     */
    public static final int STATE_BUFFERING_PLAYING = 5;
    /**
     * Buffering while paused; the player stays paused when the buffer fills.
     */
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    /**
     * Mode values (10 to 12) do not overlap the state values (-1 to 7), and the controller gets
     * them through its own callback, onPlayModeChanged.
     */
    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    public static final int MODE_TINY_WINDOW = 12;

    /**
     * Where each url stopped, for players that continue from the last position.
     */
    private static final Map<String, Integer> sLastPositions = new HashMap<>();

    private final Context mContext;
    private NiceVideoPlayerController mController;
    /**
     * Created by each openMediaPlayer and removed by releasePlayer; restart from ERROR releases
     * the old one before opening a new one.
     */
    private VideoTextureView mTextureView;
    /**
     * Wraps the texture view's SurfaceTexture; it is set in onSurfaceTextureAvailable and released
     * both when the texture is destroyed and in releasePlayer.
     */
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;

    private String mUrl;
    private Map<String, String> mHeaders;
    private String mManagerKey;
    private NiceVideoPlayerManager mManager;

    /**
     * Every public method branches on this: start acts only in IDLE, pause and restart choose
     * their step from it, and release sets it back to IDLE.
     */
    private int mCurrentState = STATE_IDLE;
    private int mCurrentMode = MODE_NORMAL;
    /**
     * On by default, so released positions are remembered and reused unless a caller turns it off.
     */
    private boolean continueFromLastPosition = true;
    private boolean mFullScreen;
    /**
     * The engine asked for. Android's MediaPlayer is the only one there is, so every type plays
     * through it.
     */
    private int mPlayerType;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setBackgroundColor(Color.BLACK);
        // The corner radius is 5dp in pixels, e.g. 15px at density 3; the provider reads the
        // view's current size on each call, so the rounding follows resizes.
        final float radius = 5 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Clipping to the outline is what rounds the corners; setRadius toggles only this flag.
        setClipToOutline(true);
    }

    /**
     * @param url        a network url or a local file path
     * @param managerKey one of NiceVideoPlayerManager's keys: the page this player belongs to
     * @param headers    request headers for a network url, or null
     */
    public void setUp(String url, String managerKey, Map<String, String> headers) {
        // Only stored: nothing opens until start(), and a new url takes effect at the next start
        // from IDLE.
        mUrl = url;
        mManagerKey = managerKey;
        mHeaders = headers;
    }

    public void setController(NiceVideoPlayerController controller) {
        // A replaced controller is removed from the view before the new one is reset, bound to
        // this player and stretched over it.
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        mController.reset();
        mController.setNiceVideoPlayer(this);
        // openMediaPlayer later inserts the texture view at index 0, so this controller stays
        // drawn above the video.
        addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * When on, a url played again starts where it was released; otherwise from the beginning.
     */
    public void continueFromLastPosition(boolean continueFromLastPosition) {
        // Read by release, to save or drop the position, and by onPrepared, to seek to it.
        this.continueFromLastPosition = continueFromLastPosition;
    }

    /**
     * Rounded corners on or off.
     */
    public void setRadius(boolean rounded) {
        // Only turns clipping on or off; the 5dp radius set in the constructor stays the same.
        setClipToOutline(rounded);
    }

    /**
     * When on, the player plays in full-screen mode, and its controller is told so at start.
     */
    public void setFullScreen(boolean fullScreen) {
        // Read only by start(), which switches the mode and tells the controller; release() sets
        // the mode back to normal.
        mFullScreen = fullScreen;
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    /**
     * Opens the url; only an idle player starts. Without a url the player stays idle.
     */
    @Override
    public void start() {
        // Any other state means a MediaPlayer is already open or being opened, so a second start
        // opens nothing new.
        if (mCurrentState != STATE_IDLE) {
            LogUtil.d("NiceVideoPlayer只有在mCurrentState == STATE_IDLE时才能调用start方法.");
            return;
        }
        // A null or empty url leaves the state IDLE and the manager untouched.
        if (TextUtils.isEmpty(mUrl)) {
            LogUtil.d("NiceVideoPlayer没有可播放的地址.");
            return;
        }
        // Registering releases the player this key held before, so that player is torn down before
        // this one opens.
        mManager = NiceVideoPlayerManager.instance(mManagerKey);
        mManager.setCurrentNiceVideoPlayer(this);
        // The mode is reported before opening, so the controller is in full-screen layout when the
        // PREPARING state reaches it.
        if (mFullScreen && mCurrentMode != MODE_FULL_SCREEN) {
            mCurrentMode = MODE_FULL_SCREEN;
            mController.onPlayModeChanged(mCurrentMode);
        }
        openMediaPlayer();
    }

    private void openMediaPlayer() {
        // Each of the five listeners below updates mCurrentState and tells the controller, apart
        // from the size listener, which resizes the texture view.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);

        // The surface is handed to the player once the view has one (onSurfaceTextureAvailable).
        mTextureView = new VideoTextureView(mContext);
        mTextureView.setSurfaceTextureListener(this);
        // Index 0 puts the texture under the controller, keeping its buttons on top.
        addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        try {
            // The application context is used for the data source; mHeaders is null for a local
            // path.
            mMediaPlayer.setDataSource(mContext.getApplicationContext(), Uri.parse(mUrl), mHeaders);
            // Preparation runs asynchronously, and onPrepared later seeks and starts, so the state
            // stays PREPARING until then.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.e("打开播放器发生错误", e);
            mCurrentState = STATE_ERROR;
        }
        // Reported in both outcomes, so the controller sees PREPARING or ERROR for every open.
        mController.onPlayStateChanged(mCurrentState);
    }

    @Override
    public void restart() {
        // Starting a completed MediaPlayer plays it again from the beginning, which is how restart
        // replays a finished video.
        if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_COMPLETED) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            mController.onPlayStateChanged(mCurrentState);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            mCurrentState = STATE_BUFFERING_PLAYING;
            mController.onPlayStateChanged(mCurrentState);
        } else if (mCurrentState == STATE_ERROR) {
            // The failed player is torn down and a fresh MediaPlayer and texture view are opened
            // on the same url, so the state goes through PREPARING again.
            releasePlayer();
            openMediaPlayer();
        } else {
            // IDLE, PREPARING, PREPARED, PLAYING and BUFFERING_PLAYING only log; an idle player is
            // opened with start().
            LogUtil.d("NiceVideoPlayer在mCurrentState == " + mCurrentState + "时不能调用restart()方法.");
        }
    }

    @Override
    public void pause() {
        // Outside PLAYING and BUFFERING_PLAYING this does nothing; a player still preparing goes
        // on and starts in onPrepared.
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            mController.onPlayStateChanged(mCurrentState);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            mCurrentState = STATE_BUFFERING_PAUSED;
            mController.onPlayStateChanged(mCurrentState);
        }
    }

    /**
     * Frees the media player and the surface and returns to idle, with the controller reset.
     */
    public void release() {
        // The position has to be read here, before releasePlayer drops the MediaPlayer.
        if (continueFromLastPosition && mMediaPlayer != null) {
            // A finished video is forgotten, so its next play starts from 0.
            if (mCurrentState == STATE_COMPLETED) {
                sLastPositions.remove(mUrl);
            } else if (isPlaying() || isPaused() || isBufferingPlaying() || isBufferingPaused()) {
                // E.g. a video released at 42000 ms stores 42000, and the next player of the url
                // seeks there in onPrepared.
                sLastPositions.put(mUrl, mMediaPlayer.getCurrentPosition());
            }
        }
        releasePlayer();
        // Leaving full screen is reported before the reset, so the controller lays itself out as
        // normal again.
        if (mCurrentMode != MODE_NORMAL) {
            mCurrentMode = MODE_NORMAL;
            mController.onPlayModeChanged(mCurrentMode);
        }
        mCurrentState = STATE_IDLE;
        if (mController != null) {
            mController.reset();
        }
        // mManager is set only by start(), so a player that never started skips this; clearing it
        // means a second release does not touch the manager again.
        if (mManager != null) {
            mManager.removeNiceVideoPlayer(this);
            mManager = null;
        }
    }

    /**
     * Shared by release and by restart from ERROR; it frees the resources without changing the
     * state or telling the controller, which is left to the callers.
     */
    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mTextureView != null) {
            removeView(mTextureView);
            mTextureView = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    @Override
    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // This is where the MediaPlayer gets its surface; openMediaPlayer creates the MediaPlayer
        // before the texture view, so it normally exists by now.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * The view lost its surface (it left the window); a new one comes with the next
     * onSurfaceTextureAvailable.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The MediaPlayer is detached first, so it is not left drawing to a surface that is
        // released on the next line.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // PREPARED is reported just before playback starts, so the controller sees both states in
        // order.
        mCurrentState = STATE_PREPARED;
        mController.onPlayStateChanged(mCurrentState);
        // The position comes from an earlier release of the same url; without one, playback starts
        // from 0.
        if (continueFromLastPosition) {
            Integer position = sLastPositions.get(mUrl);
            if (position != null) {
                mp.seekTo(position);
            }
        }
        // Playback starts as soon as preparation ends, without waiting for the user.
        mp.start();
        mCurrentState = STATE_PLAYING;
        mController.onPlayStateChanged(mCurrentState);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The texture view is null after releasePlayer, so a size report that comes later is
        // ignored.
        if (mTextureView != null) {
            mTextureView.setVideoSize(width, height);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // From COMPLETED, restart() plays the video again and release() drops its saved position.
        mCurrentState = STATE_COMPLETED;
        mController.onPlayStateChanged(mCurrentState);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        LogUtil.d("onError ——> what：" + what + ", extra: " + extra);
        mCurrentState = STATE_ERROR;
        mController.onPlayStateChanged(mCurrentState);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering keeps whether the player was paused: PAUSED and BUFFERING_PAUSED become
        // BUFFERING_PAUSED, and every other state becomes BUFFERING_PLAYING.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED) {
                mCurrentState = STATE_BUFFERING_PAUSED;
            } else {
                mCurrentState = STATE_BUFFERING_PLAYING;
            }
            mController.onPlayStateChanged(mCurrentState);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // The buffer end returns to the state that buffering came from; any other state is
            // left as it is.
            if (mCurrentState == STATE_BUFFERING_PLAYING) {
                mCurrentState = STATE_PLAYING;
                mController.onPlayStateChanged(mCurrentState);
            } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
                mCurrentState = STATE_PAUSED;
                mController.onPlayStateChanged(mCurrentState);
            }
        }
        return true;
    }

    /**
     * A TextureView that keeps the video's aspect ratio inside the space it is given, so the
     * picture is letterboxed rather than stretched.
     */
    private static class VideoTextureView extends TextureView {
        /**
         * Video size in pixels; zero until onVideoSizeChanged reports it, and until then the view
         * fills the space it is given.
         */
        private int mVideoWidth;
        private int mVideoHeight;

        VideoTextureView(Context context) {
            super(context);
        }

        void setVideoSize(int videoWidth, int videoHeight) {
            // Layout is requested only for a real change, since the same size can be reported
            // again.
            if (mVideoWidth != videoWidth || mVideoHeight != videoHeight) {
                mVideoWidth = videoWidth;
                mVideoHeight = videoHeight;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // getDefaultSize starts from the space the parent offers, which is the whole player
            // because of MATCH_PARENT.
            int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
            int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                // Cross-multiplying compares aspect ratios without dividing: a video wider than
                // the box fits the width, otherwise the height. E.g. 1920x1080 in a 1000x1000 box
                // gives 1920*1000 > 1000*1080, so height = 1000*1080/1920 = 562 and width stays
                // 1000, centred by the layout gravity.
                if (mVideoWidth * height > width * mVideoHeight) {
                    height = width * mVideoHeight / mVideoWidth;
                } else {
                    width = height * mVideoWidth / mVideoHeight;
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
