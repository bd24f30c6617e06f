/*
 * An ImageView whose startLoading spins the view continuously with a view animation.
 */
package com.calnonia.core.widget.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/** 加载中的转圈图标，startLoading 后一直旋转 */
public class CusLoadingImageView extends ImageView {

    public CusLoadingImageView(Context context) {
        super(context);
    }

    public CusLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoading() {
        // Pivots at half the view's own width and height, so the icon turns about its centre; each
        // call builds a fresh animation, and startAnimation replaces any one already running.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        // Repeats until the animation is cleared or replaced; with the linear interpolator, each
        // 800ms turn runs at constant speed.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }
}
