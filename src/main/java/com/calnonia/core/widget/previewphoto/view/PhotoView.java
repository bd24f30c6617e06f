/*
 * Image view for viewing photos, with enter and exit animation inherited from SmoothImageView.
 * Scale type, taps, long press and zoom are passed to a ZoomHelper built on this view. Most
 * methods only forward to the helper, so they rely on it existing. setScaleType alone falls back
 * to ImageView while the helper is still null.
 */
package com.calnonia.core.widget.previewphoto.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.core.widget.view.SmoothImageView;

import zoom.ZoomHelper;

/**
 * 可缩放的大图控件：进出场动画来自 SmoothImageView，缩放、拖动和点击由 ZoomHelper 处理
 */
public class PhotoView extends SmoothImageView {

    /**
     * Assigned at the end of the constructor; null only while the super constructors run.
     */
    private ZoomHelper zoomHelper;

    /**
     * 当前显示的图片地址
     */
    private String targetImgUrl;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Built after super returns, because the helper is handed this view.
        zoomHelper = new ZoomHelper(this);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 构造期间（zoomHelper 还没建好）交给 ImageView，之后都是 ZoomHelper 的显示方式
        if (zoomHelper == null) {
            super.setScaleType(scaleType);
        } else {
            zoomHelper.setScaleType(scaleType);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // 触摸事件由 ZoomHelper 接管，长按也由它分发
        zoomHelper.setOnLongClickListener(l);
    }

    public void setOnPhotoTapListener(ZoomHelper.OnPhotoTapListener listener) {
        zoomHelper.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(ZoomHelper.OnViewTapListener listener) {
        zoomHelper.setOnViewTapListener(listener);
    }

    /**
     * 长图从顶部开始、宽度铺满显示
     */
    public void setGotoTopFlag(boolean gotoTop) {
        zoomHelper.setGotoTop(gotoTop);
    }

    /**
     * 图片显示框的宽，0 表示整个控件
     */
    public void setRealWidth(int realWidth) {
        zoomHelper.setRealWidth(realWidth);
    }

    /**
     * 图片显示框的高，0 表示整个控件
     */
    public void setRealHeight(int realHeight) {
        zoomHelper.setRealHeight(realHeight);
    }

    public void setTargetImgUrl(String targetImgUrl) {
        this.targetImgUrl = targetImgUrl;
    }

    /**
     * Forwarded to the helper so it stops any zoom animation it is running.
     */
    public void stopZoomAnimation() {
        zoomHelper.stopZoomAnimation();
    }
}
