// Stand-in for the unpublished com.video.JZVideo player (a renamed JiaoZiVideoPlayer 6.x standard player): adds a
// thumbnail over the video and a thin progress bar at the bottom.
package com.video.JZVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * getLayoutId returns 0, so no layout is inflated. The player's only widgets are a centre-cropped
 * thumbnail and a 2 dp bottom progress bar, both built in code. JiaoZi's standard layout also has
 * start, title, loading and full-screen controls.
 */
public class JZVideoPlayerStandard extends JZVideoPlayer {
    public ImageView thumbImageView;
    public ProgressBar bottomProgressBar;

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgressBar.setMax(100);
        int h = (int) (2 * context.getResources().getDisplayMetrics().density);
        addView(bottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, h, Gravity.BOTTOM));
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        if (thumbImageView != null) thumbImageView.setVisibility(VISIBLE);
        if (bottomProgressBar != null) bottomProgressBar.setProgress(0);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        thumbImageView.setVisibility(GONE);
        bottomProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        thumbImageView.setVisibility(VISIBLE);
    }

    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        super.setProgressAndText(progress, position, duration);
        if (bottomProgressBar != null) bottomProgressBar.setProgress(progress);
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
        if (bottomProgressBar != null) bottomProgressBar.setSecondaryProgress(bufferProgress);
    }
}
