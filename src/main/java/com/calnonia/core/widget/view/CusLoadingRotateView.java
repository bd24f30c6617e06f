package com.calnonia.core.widget.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;

import app.resources.DrawableIds;

public class CusLoadingRotateView extends CusLoadingView {

    private ImageView loadingIcon;
    private boolean blockTouch = false;
    private YoYo.YoYoString animation;
    private View.OnLayoutChangeListener layoutListener;

    public CusLoadingRotateView(Context context) {
        super(context);
    }

    @Override
    public void blockTouch() {
        this.blockTouch = true;
    }

    @Override
    protected void initView(Context context) {
        if (isInEditMode()) {
            return;
        }

        loadingIcon = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingIcon.setLayoutParams(lp);
        loadingIcon.setImageResource(DrawableIds.loading_icon);
        addView(loadingIcon);
        hide();
    }

    @Override
    public void show() {
        showLoading(false);
    }

    @Override
    public void showLoading(boolean reload) {
        setVisibility(VISIBLE);
        // The previous layout listener is removed before a new one is added, so each later layout
        // of the icon restarts a single rotation and replaces the stored handle.
        loadingIcon.removeOnLayoutChangeListener(layoutListener);
        layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Start rotating after layout so the pivot uses the real size
                loadingIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        // Pivot is half the measured width and height, e.g. a 48x48 icon rotates
                        // about (24, 24); before layout both would be 0.
                        if (animation != null) {
                            animation.stop();
                        }
                        animation = YoYo.with(new RotationAnimator())
                                .pivot(loadingIcon.getWidth() / 2, loadingIcon.getHeight()/2 )
                                .duration(1000)
                                .repeat(YoYo.INFINITE)
                                .playOn(loadingIcon);
                    }
                });
            }
        };
        loadingIcon.addOnLayoutChangeListener(layoutListener);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
        // Each new rotation stops the one before it, so this stops the only one running;
        // animation stays null until the first post-layout run, so hiding earlier is a no-op.
        if (animation != null) {
            animation.stop();
        }
    }

    /**
     * The RotationAnimator is a rotation animation animated the element's rotation attributes.
     */
    public class RotationAnimator extends BaseViewAnimator {


        @Override
        public void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "rotation", 0, 360)
            );
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are swallowed only after blockTouch() and while the view and all ancestors are
        // visible; once set, the flag is never cleared.
        if (blockTouch && this.isShown()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public CusLoadingRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusLoadingRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
