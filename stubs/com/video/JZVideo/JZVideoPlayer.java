// Stand-in for the unpublished com.video.JZVideo player (a renamed JiaoZiVideoPlayer 6.x): a FrameLayout that
// inflates getLayoutId(), plays one URL with android.media.MediaPlayer on a TextureView and reports its states
// (JiaoZi 6 state and screen numbers). One player plays at a time.
package com.video.JZVideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A minimal one-URL player. startVideo builds a new TextureView and prepares a MediaPlayer once
 * that view's surface exists. The player then moves currentState through preparing, playing,
 * pause, auto-complete or error, and a 300 ms main-thread task feeds setProgressAndText while it
 * plays. Unlike JiaoZiVideoPlayer, it has no shared media manager, no built-in controls and no
 * switching into full-screen or tiny windows. The single static CURRENT_PLAYER is released
 * whenever another player starts.
 */
public abstract class JZVideoPlayer extends FrameLayout implements View.OnClickListener {
    public static final int CURRENT_STATE_ORIGIN = -1;
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    /**
     * The player here never reads this value, and its TextureView always fills the container. In
     * JiaoZiVideoPlayer the value changes how the video picture is scaled.
     */
    public static int VIDEO_IMAGE_DISPLAY_TYPE = 0;

    /** The player now playing, if any. */
    protected static JZVideoPlayer CURRENT_PLAYER;

    public int currentState = CURRENT_STATE_ORIGIN;
    public int currentScreen = SCREEN_WINDOW_NORMAL;
    public Object[] dataSourceObjects;
    protected Object currentUrl;

    protected ViewGroup textureViewContainer;
    private TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && currentState == CURRENT_STATE_PLAYING) {
                long position = getCurrentPositionWhenPlaying();
                long duration = getDuration();
                int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
                setProgressAndText(progress, position, duration);
                handler.postDelayed(this, 300);
            }
        }
    };

    public JZVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /** How the picture fits the view: 0 adapts, 2 fills the view (see setVideoImageDisplayType). */
    public static void setVideoImageDisplayType(int type) {
        VIDEO_IMAGE_DISPLAY_TYPE = type;
    }

    /** Pauses the player now playing. */
    public static void goOnPlayOnPause() {
        if (CURRENT_PLAYER != null) CURRENT_PLAYER.pause();
    }

    /** Resumes the paused player. */
    public static void goOnPlayOnResume() {
        if (CURRENT_PLAYER != null && CURRENT_PLAYER.currentState == CURRENT_STATE_PAUSE) CURRENT_PLAYER.resume();
    }

    public static void releaseAllVideos() {
        if (CURRENT_PLAYER != null) CURRENT_PLAYER.release();
    }

    public void init(Context context) {
        if (getLayoutId() != 0) LayoutInflater.from(context).inflate(getLayoutId(), this);
        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public void setUp(String url, int screen, Object... objects) {
        if (currentUrl != null && currentUrl.equals(url) && currentState != CURRENT_STATE_NORMAL && currentState != CURRENT_STATE_ORIGIN) {
            return;
        }
        this.currentUrl = url;
        this.dataSourceObjects = objects;
        this.currentScreen = screen;
        onStateNormal();
    }

    public Object getCurrentUrl() {
        return currentUrl;
    }

    /**
     * A tap anywhere on the player starts, pauses or resumes it. In JiaoZiVideoPlayer, clicks are
     * told apart by view id, so only its start button does this.
     */
    @Override
    public void onClick(View v) {
        if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ORIGIN
                || currentState == CURRENT_STATE_AUTO_COMPLETE || currentState == CURRENT_STATE_ERROR) {
            startVideo();
        } else if (currentState == CURRENT_STATE_PLAYING) {
            pause();
        } else if (currentState == CURRENT_STATE_PAUSE) {
            resume();
        }
    }

    public void startVideo() {
        if (currentUrl == null) return;
        if (CURRENT_PLAYER != null && CURRENT_PLAYER != this) CURRENT_PLAYER.release();
        CURRENT_PLAYER = this;
        textureViewContainer.removeAllViews();
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                surface = new Surface(st);
                prepare();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        textureViewContainer.addView(textureView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        onStatePreparing();
    }

    private void prepare() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(currentUrl.toString());
            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    JZVideoPlayer.this.onPrepared();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onAutoCompletion();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    JZVideoPlayer.this.onError(what, extra);
                    return true;
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    setBufferProgress(percent);
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onStateError();
        }
    }

    protected void pause() {
        if (mediaPlayer != null && currentState == CURRENT_STATE_PLAYING) {
            mediaPlayer.pause();
            onStatePause();
        }
    }

    protected void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            onStatePlaying();
        }
    }

    public long getCurrentPositionWhenPlaying() {
        if (mediaPlayer == null) return 0;
        if (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE) return 0;
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public long getDuration() {
        if (mediaPlayer == null) return 0;
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** Stops and frees the media player; the view goes back to its idle state. */
    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (textureViewContainer != null) textureViewContainer.removeAllViews();
        if (CURRENT_PLAYER == this) CURRENT_PLAYER = null;
        onStateNormal();
    }

    // ---- state callbacks, overridden by the standard player and the app ----

    public void onStateNormal() {
        currentState = CURRENT_STATE_NORMAL;
        handler.removeCallbacks(progressTask);
    }

    public void onStatePreparing() {
        currentState = CURRENT_STATE_PREPARING;
    }

    public void onStatePlaying() {
        currentState = CURRENT_STATE_PLAYING;
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void onStatePause() {
        currentState = CURRENT_STATE_PAUSE;
        handler.removeCallbacks(progressTask);
    }

    public void onStateError() {
        currentState = CURRENT_STATE_ERROR;
        handler.removeCallbacks(progressTask);
    }

    public void onStateAutoComplete() {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        handler.removeCallbacks(progressTask);
        long duration = getDuration();
        setProgressAndText(100, duration, duration);
    }

    /** The video reached its end. */
    public void onAutoCompletion() {
        onStateAutoComplete();
        // release ends in onStateNormal, so after a video completes, currentState reads
        // CURRENT_STATE_NORMAL here. JiaoZiVideoPlayer leaves it at CURRENT_STATE_AUTO_COMPLETE
        // after releasing its media player.
        release();
    }

    // ---- callbacks from a media engine (JiaoZi 6 names) ----

    /** The first frame is shown (or an audio source is ready). */
    public void onPrepared() {
        onStatePlaying();
    }

    public void onInfo(int what, int extra) {
    }

    public void onError(int what, int extra) {
        if (what != 38 && what != -38) onStateError();
    }

    public void onSeekComplete() {
    }

    public void onVideoSizeChanged() {
        if (textureView != null) textureView.requestLayout();
    }

    public void setProgressAndText(int progress, long position, long duration) {
    }

    public void setBufferProgress(int bufferProgress) {
    }

    /** Asked before playing on a mobile network; this player just plays. */
    public void showWifiDialog() {
        startVideo();
    }
}
