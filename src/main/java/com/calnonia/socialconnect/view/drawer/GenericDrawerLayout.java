/*
 * Overlays a drawer on the layout's existing children. setContentLayout adds a full-size mask once
 * and the drawer view above it, and applyLayout sets the drawer's gravity and margins from the
 * stored settings. open places the drawer just beyond its edge, shows it and animates its
 * translation to zero. close animates it back out on the same side and hides it when the animation
 * ends, unless it was reopened in between. The opened flag changes at the start of each call, so a
 * repeated open or close is ignored.
 */
package com.calnonia.socialconnect.view.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 从一侧（setDrawerGravity，常用 BOTTOM）滑出的抽屉，盖在本布局原有内容之上。
 * 抽屉离对侧边缘留出 setDrawerEmptySize 的空白；setOpaqueWhenTranslating 为 true 时抽屉后面加半透明遮罩，点遮罩收起。
 */
public class GenericDrawerLayout extends FrameLayout {
    private static final long ANIM_DURATION = 250L;

    private View maskView;
    private View contentLayout;
    private int drawerGravity = Gravity.BOTTOM;
    private int drawerEmptySize;
    private boolean opaqueWhenTranslating;
    /**
     * Checked only by open; close still works while this is false.
     */
    private boolean opennable = true;
    private boolean opened;

    public GenericDrawerLayout(Context context) {
        super(context);
    }

    public GenericDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerGravity(int gravity) {
        this.drawerGravity = gravity;
        applyLayout();
    }

    public void setDrawerEmptySize(int size) {
        this.drawerEmptySize = size;
        applyLayout();
    }

    public void setOpaqueWhenTranslating(boolean opaque) {
        // Read when open runs, so a change made while the drawer is open applies only to the next
        // opening.
        this.opaqueWhenTranslating = opaque;
    }

    /**
     * 为 false 时 open 不起作用。
     */
    public void setOpennable(boolean opennable) {
        this.opennable = opennable;
    }

    public void setContentLayout(View view) {
        if (contentLayout != null) {
            // A replaced drawer view is removed, but the mask is created only once and reused.
            removeView(contentLayout);
        }
        if (maskView == null) {
            maskView = new View(getContext());
            maskView.setBackgroundColor(0x80000000);
            maskView.setVisibility(GONE);
            maskView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the mask closes the drawer; the drawer itself is made clickable
                    // below, so taps on it are consumed and never reach the mask.
                    close();
                }
            });
            addView(maskView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        contentLayout = view;
        contentLayout.setClickable(true);
        // The drawer starts invisible because it sits at translation zero, fully in view, until
        // the first open moves it out.
        contentLayout.setVisibility(INVISIBLE);
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyLayout();
    }

    private void applyLayout() {
        if (contentLayout == null) {
            return;
        }
        // Until a drawer view exists this method returns early, so gravity and empty-size setters
        // called before setContentLayout only store their values.
        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        lp.gravity = drawerGravity;
        // The margin goes on the side facing away from the drawer's edge: a bottom drawer with an
        // empty size of 200 px stops 200 px below the top. Gravity is compared exactly, so a
        // combined value such as BOTTOM | CENTER_HORIZONTAL gets no margins.
        lp.topMargin = drawerGravity == Gravity.BOTTOM ? drawerEmptySize : 0;
        lp.bottomMargin = drawerGravity == Gravity.TOP ? drawerEmptySize : 0;
        lp.leftMargin = drawerGravity == Gravity.RIGHT || drawerGravity == Gravity.END ? drawerEmptySize : 0;
        lp.rightMargin = drawerGravity == Gravity.LEFT || drawerGravity == Gravity.START ? drawerEmptySize : 0;
        contentLayout.setLayoutParams(lp);
    }

    /**
     * 抽屉完全收起时的位移（移出本布局）。
     */
    private void setHiddenTranslation() {
        // The shift is the full layout size, not the drawer size, so the drawer starts wholly
        // outside whatever its margin. Before the first layout both sizes are 0, and no shift is
        // applied.
        int w = getWidth();
        int h = getHeight();
        contentLayout.setTranslationX(0);
        contentLayout.setTranslationY(0);
        if (drawerGravity == Gravity.BOTTOM) {
            contentLayout.setTranslationY(h);
        } else if (drawerGravity == Gravity.TOP) {
            contentLayout.setTranslationY(-h);
        } else if (drawerGravity == Gravity.RIGHT || drawerGravity == Gravity.END) {
            contentLayout.setTranslationX(w);
        } else {
            contentLayout.setTranslationX(-w);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        if (!opennable || contentLayout == null || opened) {
            return;
        }
        // The flag is set before animating so a close can interrupt the slide; a new animate()
        // call replaces the running translation on the same view.
        opened = true;
        setHiddenTranslation();
        contentLayout.setVisibility(VISIBLE);
        // Moving the drawer to the front keeps it above the mask and every other child.
        contentLayout.bringToFront();
        if (opaqueWhenTranslating) {
            maskView.setVisibility(VISIBLE);
            maskView.setAlpha(0f);
            maskView.animate().alpha(1f).setDuration(ANIM_DURATION).start();
        }
        contentLayout.animate().translationX(0).translationY(0).setDuration(ANIM_DURATION).start();
    }

    public void close() {
        if (contentLayout == null || !opened) {
            return;
        }
        opened = false;
        float tx = 0;
        float ty = 0;
        if (drawerGravity == Gravity.BOTTOM) {
            ty = getHeight();
        } else if (drawerGravity == Gravity.TOP) {
            ty = -getHeight();
        } else if (drawerGravity == Gravity.RIGHT || drawerGravity == Gravity.END) {
            tx = getWidth();
        } else {
            tx = -getWidth();
        }
        // The end actions check opened, so an open started during the close animation is not
        // undone by hiding the view afterwards.
        contentLayout.animate().translationX(tx).translationY(ty).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!opened) {
                    contentLayout.setVisibility(INVISIBLE);
                }
            }
        }).start();
        // The mask is faded only if it was shown, which happens only when opaqueWhenTranslating
        // was true at the last open.
        if (maskView.getVisibility() == VISIBLE) {
            maskView.animate().alpha(0f).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!opened) {
                        maskView.setVisibility(GONE);
                    }
                }
            }).start();
        }
    }
}
