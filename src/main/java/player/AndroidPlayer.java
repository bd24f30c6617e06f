/*
 * Drives an android.media.MediaPlayer for PlayerBase and relays its callbacks to whichever
 * JZVideoPlayer PlayerHolder reports as current. prepare() builds a fresh MediaPlayer, applies
 * optional looping and header options from dataSourceObjects, sets the source and prepares
 * asynchronously. onPrepared then starts playback itself. Callbacks post their UI work to
 * AppContext's handler, and each Runnable looks up the current player again when it runs. pause,
 * seekTo, setSurface and start dereference the player without a null check, so prepare() must have
 * run first.
 */
package player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 安卓自带MediaPlayer的实现
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class AndroidPlayer extends PlayerBase implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Replaced by each prepare() and null before the first one; the position and duration getters
     * tolerate null, the control methods do not.
     */
    public MediaPlayer player;

    @Override
    public long getCurrentPosition() {
        if (player != null)
            return player.getCurrentPosition();
        return 0;
    }

    @Override
    public long getDuration() {
        if (player != null)
            return player.getDuration();
        return 0;
    }

    @Override
    public void pause() {
        player.pause();

    }

    @Override
    public void prepare() {
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // When a second data-source object is present it is cast to Boolean as the looping
            // flag; a value of another type throws ClassCastException, which the catch below
            // handles.
            if(dataSourceObjects.length > 1)
                player.setLooping((Boolean) dataSourceObjects[1]);

            // Playback starts muted: both channel volumes are 0.
            player.setVolume(0, 0);

            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setScreenOnWhilePlaying(true);
            player.setOnSeekCompleteListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnVideoSizeChangedListener(this);

            // setDataSource(String, Map) is looked up by reflection and invoked with the source
            // string. It receives the third data-source object as the header map when one is
            // present, otherwise null.
            final Method method = MediaPlayer.class.getDeclaredMethod("setDataSource",
                    String.class, Map.class);
            if(dataSourceObjects.length > 2)
                method.invoke(player, dataSource.toString(), dataSourceObjects[2]);
            else
                method.invoke(player, dataSource.toString(), null);
            // The outcome arrives later through onPrepared or onError, which is why every listener
            // is registered before this call.
            player.prepareAsync();

        } catch (Exception e) {
            // Any failure is printed and reported to the current player as an error.
            e.printStackTrace();
            // player can still be null here if construction failed; onError ignores its mp
            // argument and only posts to the handler.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }

    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void seekTo(long time) {
        try {
            // The position is truncated to int milliseconds. An IllegalStateException is printed
            // and not rethrown.
            player.seekTo((int) time);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        // percent is final so the posted Runnable can read it.
        AppContext.instance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerHolder.getCurrentPlayer() != null)
                    PlayerHolder.getCurrentPlayer().setBufferProgress(percent);
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AppContext.instance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerHolder.getCurrentPlayer() != null)
                    PlayerHolder.getCurrentPlayer().onAutoCompletion();
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        AppContext.instance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerHolder.getCurrentPlayer() != null)
                    PlayerHolder.getCurrentPlayer().onError(what, extra);
            }
        });
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called
        // for it as well.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        AppContext.instance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerHolder.getCurrentPlayer() != null) {
                    // The first rendered video frame counts as prepared only while the current
                    // player's currentState is 1 or 2. Every other info code is forwarded with its
                    // what and extra.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        if (PlayerHolder.getCurrentPlayer().currentState == 1
                                || PlayerHolder.getCurrentPlayer().currentState == 2) {
                            PlayerHolder.getCurrentPlayer().onPrepared();
                        }
                    } else {
                        PlayerHolder.getCurrentPlayer().onInfo(what, extra);
                    }
                }
            }
        });
        // false reports the info as not handled.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback begins as soon as preparation ends, before any player UI is notified.
        mp.start();
        // For video, readiness is signalled from onInfo's rendering-start event. Here only sources
        // whose string contains "mp3" or "wav", in any case and anywhere in the string, are
        // reported as prepared.
        if (dataSource.toString().toLowerCase().contains("mp3") || dataSource.toString().toLowerCase().contains("wav")) {
            AppContext.instance().handler.post(new Runnable() {
                @Override
                public void run() {
                    if (PlayerHolder.getCurrentPlayer() != null)
                        PlayerHolder.getCurrentPlayer().onPrepared();
                }
            });
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        AppContext.instance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerHolder.getCurrentPlayer() != null)
                    PlayerHolder.getCurrentPlayer().onSeekComplete();
            }
        });
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The size is written to AppContext directly on the callback thread before the posted
        // notification runs, so the player can read it when notified.
        AppContext.instance().videoWidth = width;
        AppContext.instance().videoHeight = height;
        AppContext.instance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerHolder.getCurrentPlayer() != null) {
                    PlayerHolder.getCurrentPlayer().onVideoSizeChanged();
                }
            }
        });
    }
}
