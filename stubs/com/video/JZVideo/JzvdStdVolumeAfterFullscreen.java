// Stand-in for the unpublished com.video.JZVideo demo player JzvdStdVolumeAfterFullscreen: a standard player with a
// poster image that reports start and completion, and can open a video in a full-screen window.
package com.video.JZVideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Constructor;

public class JzvdStdVolumeAfterFullscreen extends JZVideoPlayerStandard {

    public interface OnVideoStateChangeListener {
        void onStart();

        void onComplete();
    }

    public ImageView posterImageView;
    private OnVideoStateChangeListener onVideoStateChangeListener;
    private boolean onlyFullScreenModeWhenStart;
    private String title;

    public JzvdStdVolumeAfterFullscreen(Context context) {
        super(context);
    }

    public JzvdStdVolumeAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        posterImageView = thumbImageView;
    }

    public void setUp(String url, String title, int screen, Object extra) {
        this.title = title;
        setUp(url, screen, extra);
    }

    public void setOnVideoStateChangeListener(OnVideoStateChangeListener listener) {
        this.onVideoStateChangeListener = listener;
    }

    /** When set, starting the video opens it full screen instead of playing it in place. */
    public void setOnlyFullScreenModeWhenStart(boolean only) {
        this.onlyFullScreenModeWhenStart = only;
    }

    /** Back to the idle state showing the poster, keeping the URL. */
    public void reset() {
        release();
    }

    @Override
    public void startVideo() {
        if (onlyFullScreenModeWhenStart && currentScreen != SCREEN_WINDOW_FULLSCREEN && currentUrl != null) {
            startFullscreen(getContext(), getClass(), currentUrl.toString(), title, null);
            return;
        }
        super.startVideo();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (onVideoStateChangeListener != null) onVideoStateChangeListener.onStart();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (onVideoStateChangeListener != null) onVideoStateChangeListener.onComplete();
    }

    /** Plays url in a full-screen window with a new player of class playerClass; closing the window stops it. */
    public static void startFullscreen(Context context, Class playerClass, String url, String title, Object extra) {
        if (!(context instanceof Activity)) return;
        final JZVideoPlayer player;
        try {
            Constructor<?> c = playerClass.getConstructor(Context.class);
            player = (JZVideoPlayer) c.newInstance(context);
        } catch (ReflectiveOperationException e) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        root.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> player.release());
        if (player instanceof JzvdStdVolumeAfterFullscreen) {
            ((JzvdStdVolumeAfterFullscreen) player).setUp(url, title, SCREEN_WINDOW_FULLSCREEN, extra);
        } else {
            player.setUp(url, SCREEN_WINDOW_FULLSCREEN, extra);
        }
        dialog.show();
        player.startVideo();
    }
}
