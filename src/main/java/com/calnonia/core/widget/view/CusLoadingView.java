/*
 * Shows a centred frame-animation spinner over whatever this layout covers. initView, called from
 * every constructor, adds an ImageView holding the loading drawable and then hides the view.
 * showLoading makes the view visible and starts the frames, and hide makes it GONE and stops them.
 * After blockTouch, touches are swallowed for as long as the view is shown.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.resources.DrawableIds;

public class CusLoadingView extends RelativeLayout {

    private AnimationDrawable animationDrawable;
    private boolean touchBlocked=false;
    private ImageView imageView;

    public CusLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public void blockTouch() {
        this.touchBlocked=true;
    }

    protected void initView(Context context) {
        if (isInEditMode()) {
            return;
        }

        imageView = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(DrawableIds.loading);
        // The loading resource must be an animation-list drawable, otherwise this cast throws.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        addView(imageView);
        hide();
    }

    public void show() {
        showLoading(false);
    }

    public void showLoading(boolean reload) {
        this.setVisibility(VISIBLE);
        // When not reloading, the current animation is stopped and the image is reloaded from the
        // resource, so playback starts again from the first frame; with reload true the existing
        // drawable just resumes.
        if (!reload) {
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.stop();
            imageView.setImageDrawable(null);
            imageView.setImageResource(DrawableIds.loading);
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
        }
        animationDrawable.start();
    }

    public void hide() {
        this.setVisibility(GONE);
        animationDrawable.stop();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event so views underneath get nothing; isShown also requires
        // every ancestor to be visible.
        if (touchBlocked && this.isShown()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public CusLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CusLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
