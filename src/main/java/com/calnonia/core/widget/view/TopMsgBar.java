/*
 * Shows one message as a bar that switches between a one-line view, an expanded multi-line view, a
 * small icon state and a fully gone state. Clicks on the inflated children call changeState.
 * changeState records the target in the state field, then either animates the multi-line text's
 * height or calls updateVisibility at once. onLayout captures the expanded height that the
 * animations grow toward. setMsg resets the bar to the one-line state and forces that height to be
 * measured again. The scale field carries how far an interrupted animation got, so a reversal
 * starts from the text's current height.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public class TopMsgBar extends RelativeLayout {

    private View singleLineFrame;
    private View multiLineFrame;
    private View hideIcon;

    private View btnHide;
    private View btnNotDisplay;
    private TextView singleLineText;
    private TextView multiLineText;
    private Context context;

    /**
     * setMsg sets this so the next onLayout reads multiLineHeight again; while that height is
     * still 0 it is reread on every layout anyway.
     */
    private boolean needHeight = true;
    private int multiLineHeight = 0;
    private int state = 3; // 0:单行  1:多行 2:隐藏 3:不显示
    /**
     * Fraction of the last height animation that ran, from 0 to 1. A value of 1 means the last one
     * finished or none ran; an animation cut off at 0.4 leaves 0.4 here for the next changeState.
     */
    private float scale = 1;

    private String msg = "";

    public TopMsgBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Unused frames are set INVISIBLE rather than GONE, so the multi-line frame is still laid out
     * in the one-line state and onLayout can read its height. State 3 hides only the bar itself
     * and leaves the children as they were.
     */
    private synchronized void updateVisibility() {
        if (state == 0) {
            setVisibility(View.VISIBLE);
            hideIcon.setVisibility(View.GONE);
            multiLineFrame.setVisibility(View.INVISIBLE);
            singleLineFrame.setVisibility(View.VISIBLE);
        }
        if (state == 1) {
            setVisibility(View.VISIBLE);
            hideIcon.setVisibility(View.GONE);
            singleLineFrame.setVisibility(View.INVISIBLE);
            multiLineFrame.setVisibility(View.VISIBLE);
        }
        if (state == 2) {
            setVisibility(View.VISIBLE);
            hideIcon.setVisibility(View.VISIBLE);
            singleLineFrame.setVisibility(View.INVISIBLE);
            multiLineFrame.setVisibility(View.INVISIBLE);
        }
        if (state == 3) {
            setVisibility(View.GONE);
        }
    }

    /**
     * Only 0 to 1 and 1 to 0 animate; every other pair switches visibility at once and resets
     * scale. clearAnimation stops a running height animation and leaves scale at the fraction it
     * reached.
     */
    private void changeState(int from, int to) {
        state = to;
        multiLineText.clearAnimation();
        if (from == 0 && to == 1) {
            // Visibility switches before growing, so the multi-line frame is shown during the
            // animation; a TextView's setHeight fixes both its minimum and maximum height.
            updateVisibility();
            final int singleLineHeight = singleLineText.getHeight();
            final int height = this.multiLineHeight - singleLineHeight;

            // With a one-line height of 40, multiLineHeight 140 and scale 1, the text grows from
            // 40 by 100 over 300 ms; cut off at 0.4, it is left at 80 with scale 0.4.
            final int beginHeight = (int) (singleLineHeight + height * (1 - scale));
            final int changeHeight = (int) (height * scale);
            multiLineText.setHeight(singleLineHeight);
            // Changes of 10 pixels or less jump straight to the final height with no animation.
            if (Math.abs(changeHeight) <= 10) {
                scale = 1;
                multiLineText.setHeight(beginHeight + changeHeight);
                return;
            }

            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    scale = interpolatedTime;
                    multiLineText.setHeight((int) (beginHeight + (changeHeight * interpolatedTime)));
                }
            };
            // Duration shrinks with the remaining distance, so a resumed animation moves at the
            // same speed as a full one.
            a.setDuration((long) (300 * scale));
            multiLineText.startAnimation(a);
        } else if (from == 1 && to == 0) {// 关闭
            final int singleLineHeight = singleLineText.getHeight();
            final int height = singleLineHeight - this.multiLineHeight;

            // Resuming from that 80, height is -100, beginHeight is 140 - 100 * 0.6 = 80 and
            // changeHeight is -40, so the text shrinks to 40 in 120 ms.
            final int beginHeight = (int) (this.multiLineHeight + height * (1 - scale));
            final int changeHeight = (int) (height * scale);

            // The animated path below waits for onAnimationEnd to switch visibility, so the
            // multi-line frame stays visible while it shrinks.
            if (Math.abs(changeHeight) <= 10) {
                updateVisibility();
                scale = 1;
                multiLineText.setHeight(beginHeight + changeHeight);
                return;
            }

            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    scale = interpolatedTime;
                    multiLineText.setHeight((int) (beginHeight + (changeHeight * interpolatedTime)));
                }
            };
            a.setDuration((long) (300 * scale));
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    updateVisibility();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            multiLineText.startAnimation(a);
        } else {
            scale = 1;
            updateVisibility();
        }
    }

    public TopMsgBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TopMsgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutIds.layout_top_msg_bar, this);

        this.singleLineFrame = findViewById(ViewIds.single_line_frame);
        this.multiLineFrame = findViewById(ViewIds.multi_line_frame);

        this.singleLineText = (TextView) findViewById(ViewIds.single_line_text);
        this.multiLineText = (TextView) findViewById(ViewIds.multi_line_text);
        this.hideIcon = findViewById(ViewIds.hide_icon);

        this.btnHide = findViewById(ViewIds.btn_hide);
        this.btnNotDisplay = findViewById(ViewIds.btn_not_display);

        // Each listener acts only in the state its view belongs to; the hide and not-display
        // buttons act from any state, and leaving the icon state takes the non-animated branch.
        this.singleLineFrame.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state == 0) {
                    changeState(0, 1);
                }
            }
        });

        this.multiLineText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state == 1) {
                    changeState(1, 0);
                }
            }
        });

        this.hideIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state == 2) {
                    changeState(2, 0);
                }
            }
        });

        this.btnHide.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeState(state, 2);
            }

        });

        this.btnNotDisplay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeState(state, 3);
            }

        });
        // state starts at 3, so a new bar stays GONE until setMsg is called.
        updateVisibility();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (needHeight || multiLineHeight == 0) {
            this.multiLineHeight = multiLineText.getHeight();
            needHeight = false;
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
        setVisibility(View.VISIBLE);
        needHeight = true;
        this.singleLineText.setText(msg);
        this.multiLineText.setText(msg);
        this.multiLineText.clearAnimation();
        this.singleLineText.clearAnimation();
        // Removes the fixed height an earlier animation left, so the next layout measures the text
        // at its natural wrapped height for multiLineHeight.
        this.multiLineText.setMaxHeight(Integer.MAX_VALUE);
        this.multiLineText.setMinHeight(0);
        scale = 1;
        state = 0;
        updateVisibility();
        requestLayout();
    }

}
