/*
 * The Surface wrapping the texture is the shared state. openVideo needs it,
 * onSurfaceTextureAvailable creates it and replays an open that arrived too early, and
 * onSurfaceTextureDestroyed releases both the player and the Surface. Each openVideo discards any
 * earlier player before building a new one, so at most one player is held. Detaching from the
 * window releases the player but leaves the Surface to the texture callbacks.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * 用 TextureView 播放一个视频文件（可放在列表里随布局移动）。setVideoPath 设路径，openVideo 准备好即开始播放；
 * 画面还没就绪时等 SurfaceTexture 可用后再打开。离开窗口时释放播放器。
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private String videoPath;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Set when openVideo is called before a Surface exists, so that the open is retried once the
     * texture becomes available.
     */
    private boolean openPending;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    public void openVideo() {
        if (videoPath == null) {
            return;
        }
        if (surface == null) {
            openPending = true;
            return;
        }
        openPending = false;
        // The earlier player is released first, so calling openVideo twice never leaves two
        // players drawing onto the same Surface.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // prepareAsync returns at once and the listener above starts playback when preparation
            // finishes; a failure during setup drops the half-built player in the catch block.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (openPending) {
            openVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
