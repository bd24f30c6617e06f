/*
 * A full-screen video player screen. onCreate reads a theme and a video source from the launching
 * Intent, builds a VideoView with a media controller for that source, attaches error and prepared
 * listeners, then starts playback. The progressBar, videoSrc and videoView fields carry state
 * between these steps, so their order in onCreate matters. The source must be loaded before
 * prepareVideoView, and videoView must be assigned before listeners are set or playback starts.
 * Subclasses can override each protected step; handleIntent and initViews are empty hooks here.
 */
package com.calnonia.core.widget.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.calnonia.util.ImageUrlUtil;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public class BaseVideoActivity extends AbsBaseActivity {
    protected ProgressBar progressBar;
    protected String videoSrc;
    protected VideoView videoView;

    @Override
    protected void initViews(View view) {
    }

    protected void initProgressBar() {
        this.progressBar = this.findViewById(ViewIds.video_progress_bar);
    }

    protected void handleIntent(Intent intent) {
    }

    protected void applyTheme(Intent intent) {
        // Without a "Key_theme" extra, this falls back to the black, no-title, full-screen
        // platform theme.
        this.setTheme(intent.getIntExtra("Key_theme", android.R.style.Theme_Black_NoTitleBar_Fullscreen));
    }

    protected void loadVideoSrc(Intent intent) {
        try {
            // If the extra is absent, getStringExtra returns null, so videoSrc is null afterwards.
            this.videoSrc = intent.getStringExtra("Key_video_src");
        } catch (Exception e) {
        }

    }

    protected void startPlayback() {
        this.videoView.start();
        this.videoView.requestFocus();
    }

    protected VideoView prepareVideoView() {
        if (ImageUrlUtil.isLocalFile(this.videoSrc) && !this.videoSrc.startsWith("file://")) {
            this.videoSrc = "file://" + this.videoSrc;
        } else if (!ImageUrlUtil.isLocalFile(this.videoSrc)) {
            this.videoSrc = ImageUrlUtil.getFullUrl(this.videoSrc);
        }

        Uri uri = Uri.parse(this.videoSrc);
        // The view is returned rather than stored; onCreate assigns it to the field.
        VideoView videoView = this.findViewById(ViewIds.video_view);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        return videoView;
    }

    protected void setMediaListeners() {
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Status 99 makes the dialog's button finish the activity. Returning true marks
                // the error as handled, so VideoView shows no error dialog of its own.
                BaseVideoActivity.this.showDialog("提示信息", "抱歉！播放视频时遇到错误...", 99);
                return true;
            }
        });
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // The progress bar may be absent from a subclass layout, so it is only hidden when
                // found and currently showing.
                if (BaseVideoActivity.this.progressBar != null && BaseVideoActivity.this.progressBar.isShown()) {
                    BaseVideoActivity.this.progressBar.setVisibility(View.GONE);
                }

            }
        });
    }

    protected void showDialog(String title, String msg, int exitStatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Status 0 gives a button that only dismisses the dialog. 99 also closes the activity on
        // click. Any other value adds no button at all.
        if (exitStatus == 0) {
            builder.setPositiveButton("确定", null);
        } else if (exitStatus == 99) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    BaseVideoActivity.this.finish();
                }
            });
        }

        Dialog dialog = builder.create();
        // Neither outside touches nor the back key dismiss the dialog, so its button is the only
        // way to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.default_video_view_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        this.applyTheme(intent);
        this.handleIntent(intent);
        this.initProgressBar();
        this.loadVideoSrc(intent);
        this.videoView = this.prepareVideoView();
        this.setMediaListeners();
        this.startPlayback();
    }
}
