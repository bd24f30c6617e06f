/*
 * Video item view: each constructor sets wrap-content LinearLayout parameters on this
 * RelativeLayout, then inflates a layout holding a TextureVideoView, a progress bar and a play
 * icon. The playback source is given later through setFilePath.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calnonia.socialconnect.R;

public class CusVideoView extends RelativeLayout {

    private TextureVideoView videoView;
    private ProgressBar progressBar;
    private ImageView playImage;
    private String filePath;
    private Context context;


    public CusVideoView(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(context).inflate(R.layout.cus_video_view_item, this);
        videoView = (TextureVideoView) view.findViewById(R.id.videoView);
        progressBar = (ProgressBar) view.findViewById(R.id.video_progress_bar);
        playImage = (ImageView) view.findViewById(R.id.video_play);
    }

    /**
     * The video is opened right after its path is set, so calling this again with a new path loads
     * that file into the same video view. The path is also kept in filePath.
     */
    public void setFilePath(String path) {
        filePath = path;
        videoView.setVideoPath(filePath);
        videoView.openVideo();
    }

    public CusVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CusVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
}
