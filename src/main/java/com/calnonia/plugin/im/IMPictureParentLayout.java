/*
 * Rounded container for a chat picture that stacks three children: the picture, a hidden centered
 * video play button and the upload-complete overlay on top. The picture view is linked to the
 * overlay so that each picture redraw invalidates the overlay too. onPair gives the container, the
 * picture and the overlay the same thumbnail size. setRectRadius changes the corners of the
 * container and the picture, but not of the overlay.
 */
package com.calnonia.plugin.im;

import com.calnonia.socialconnect.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnonia.core.widget.roundRelativeLayou.RCRelativeLayout;
import com.calnonia.util.DensityUtil;

public class IMPictureParentLayout extends RCRelativeLayout implements DualIntListener {

    private IMPictureView pictureView;
    private IMPictureUploadCompleteAnimView uploadCompleteView;

    public IMPictureParentLayout(Context context) {
        super(context);
        initViews(null);
    }


    /**
     * Every constructor ends here, and attrs goes on to both image children. Child order sets
     * drawing order: the picture at index 0, then the play button, then the overlay last so it
     * covers both.
     */
    private void initViews(AttributeSet attrs) {

        //包裹图片时,背景为图片圆角优化
        setClipBackground(true);
        setRadius(DensityUtil.dpToPx(getContext(), 5));
        pictureView = new IMPictureView(getContext(), attrs);
        uploadCompleteView = new IMPictureUploadCompleteAnimView(getContext(), attrs);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pictureView.setLayoutParams(params);
        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        uploadCompleteView.setLayoutParams(params);

        // Starts hidden and is centered. Callers find it by the id R.id.video_play.
        ImageView video_play = new ImageView(getContext());
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        video_play.setLayoutParams(params);
        video_play.setId(R.id.video_play);
        video_play.setImageResource(R.drawable.icon_video_playbtn);
        video_play.setVisibility(View.GONE);

        addView(pictureView, 0);
        addView(video_play, getChildCount());//视频播放按钮可视化
        addView(uploadCompleteView, getChildCount());
        // Linking lets each picture redraw that has a bitmap trigger an overlay redraw.
        pictureView.setImPictureUploadCompleteAnimView(uploadCompleteView);
    }

    public IMPictureParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public IMPictureParentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    @Override
    public void onPair(int maxThumbWidth, int maxThumbHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = maxThumbWidth;
        params.height = maxThumbHeight;
        requestLayout();
        ViewGroup.LayoutParams params1 = pictureView.getLayoutParams();
        params1.width = maxThumbWidth;
        params1.height = maxThumbHeight;
        pictureView.requestLayout();
        ViewGroup.LayoutParams params2 = uploadCompleteView.getLayoutParams();
        params2.width = maxThumbWidth;
        params2.height = maxThumbHeight;
        uploadCompleteView.requestLayout();
    }

    /**
     * Only breaks the redraw link; the overlay stays in the view hierarchy.
     */
    public void detachUploadCompleteView() {
        if (pictureView != null) pictureView.setImPictureUploadCompleteAnimView(null);
    }


    public IMPictureUploadCompleteAnimView getImPictureUploadCompleteAnimView() {
        return uploadCompleteView;
    }

    public IMPictureView getImPictureView() {
        return pictureView;
    }

    /**
     * The value is in dp. The overlay keeps its own 5 dp radius from its getRadius.
     */
    public void setRectRadius(int value) {
        setRadius(DensityUtil.dpToPx(getContext(), value));
        pictureView.setCornerRadius(DensityUtil.dpToPx(getContext(), value));
    }
}
