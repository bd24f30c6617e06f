/*
 * A collapsible danmaku panel that inflates a layout holding a core DanmakuView, a
 * DanmuSurfaceView that renders it, and several buttons. The foreground button toggles between
 * expanded and collapsed by sliding the whole view 100dp up or back. Playback pauses on collapse
 * and resumes after the expand slide finishes. The comment button logs an analytics event and
 * posts an Intent through EventBus. animating, expanded and playing together drive the icons and
 * block overlapping toggles.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import analytics.Analytics;
import com.calnonia.core.widget.view.DanmakuView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 弹幕布局
 */
public class DanmuViewForQuanChat extends RelativeLayout{
    private DanmuSurfaceView surfaceView;
    private DanmakuView danmakuView;
    private ImageView commentButton;
    private ImageView toggleButton;
    private ImageView foregroundButton;
    private View frameView;

    /**
     * True while a slide runs; toggleExpand ignores taps until the animator ends or is cancelled.
     */
    private boolean animating;
    private boolean expanded = true;
    private boolean playing = false;
    private String showCommentCmd;

    public  DanmuViewForQuanChat(Context context) {
        super(context);
        initView();
    }
    public DanmuViewForQuanChat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public DanmuViewForQuanChat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_danmu_for_quan_chat, this, true);
        surfaceView = findViewById(R.id.danmu_surfaceview);
        danmakuView = findViewById(R.id.danmu);
        ((ViewGroup)danmakuView.getParent()).removeView(danmakuView);
        // The view was detached from its parent so only the surface view draws it. It is capped at
        // 3 items and playing at once.
        danmakuView.setPlayMode(0);
        danmakuView.setMaxItemCount(3);
        danmakuView.resume();//直接开始播放
        // Only the target is set here, so the surface thread has no DanmakuViewVertical to wait on
        // and redraws on every tick.
        surfaceView.setTargetView(danmakuView);

        toggleButton = findViewById(R.id.btn);

        frameView = findViewById(R.id.btn_frame);

        foregroundButton = findViewById(R.id.btn_fg);
        foregroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleExpand();
            }
        });
        commentButton = findViewById(R.id.comment);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().onEvent_Deprecated("clk_home_IM_barrageDetail");
                // Subscribers on the default EventBus get a bare Intent whose action is
                // showCommentCmd, or INTENT_SHOW_COMMENT_LIST when that is null or empty.
                EventBus.getDefault().post(new Intent(TextUtils.isEmpty(showCommentCmd) ?
                        "INTENT_SHOW_COMMENT_LIST" : showCommentCmd));
            }
        });

        //前景按钮显示隐藏的图标
        foregroundButton.setImageResource(R.drawable.danmu_hide);
        commentButton.setVisibility(View.VISIBLE);
        updateToggleIcon();
    }

    private void updateToggleIcon() {
        // The toggle button's drawable must be an AnimationDrawable or this cast throws. While
        // playing it loops; otherwise it rewinds to its first frame and stops.
        AnimationDrawable animationDrawable = ((AnimationDrawable) toggleButton.getDrawable());
        animationDrawable.setOneShot(false);
        if (playing) {
            animationDrawable.start();
        } else {
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
    }
    /**
     * Each accepted call flips expanded. The state change, icon swaps and visibility changes
     * happen at once, while the slide takes 200 ms.
     */
    public void toggleExpand() {

        if (animating) {
            return;
        }
        if (expanded) {
            Analytics.getInstance().onEvent_Deprecated("clk_home_IM_collapse_barrage");
            animating = true;
            expanded = false;
            //前景按钮显示展开的图标
            foregroundButton.setImageResource(R.drawable.danmu_quan_fans_fg);
            commentButton.setVisibility(View.GONE);
            updateToggleIcon();
            // Pausing before the slide freezes the items while the panel moves up.
            danmakuView.pause();

            // Slides from rest to 100dp above it; translationY moves the drawing without changing
            // the layout bounds.
            ObjectAnimator Animator = ObjectAnimator.ofFloat(
                    this, "translationY", 0, -DensityUtil.dpToPx(getContext(), 100.0F));
            Animator.setDuration(200);
            Animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the flag on cancel as well as on end keeps toggleExpand from being
                    // blocked for good.
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            Animator.start();

        } else {
            Analytics.getInstance().onEvent_Deprecated("clk_home_IM_expand_barrage");
            animating = true;
            expanded = true;
            // Expanding always leaves the toggle icon stopped on its first frame.
            playing = false;
            updateToggleIcon();
            //前景按钮显示隐藏的图标
            foregroundButton.setImageResource(R.drawable.danmu_hide);
            commentButton.setVisibility(View.VISIBLE);

            ObjectAnimator Animator = ObjectAnimator.ofFloat(
                    this, "translationY", -DensityUtil.dpToPx(getContext(), 100.0F), 0);
            Animator.setDuration(200);
            Animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Playback resumes only after the slide back, so no items are drawn while the
                    // panel is moving.
                    danmakuView.resume();
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    danmakuView.resume();
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            Animator.start();

        }
    }

    public void setShowCommentCmd(String showCommentCmd) {
        this.showCommentCmd = showCommentCmd;
    }
}
