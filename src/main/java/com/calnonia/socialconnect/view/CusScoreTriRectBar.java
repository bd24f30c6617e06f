/*
 * Shows three vertical bars whose heights follow given ratios of the view's height minus
 * paddingTop. setRatios stores the ratios and applies them at once if the view already has a
 * height; every onLayout applies them again, so values set before the first layout take effect
 * then. Heights are set inside a Runnable posted to blueBar and never go below 5 px.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calnonia.socialconnect.R;

public class CusScoreTriRectBar extends FrameLayout {
    private View blueBar;
    private View middleBar;
    private View redBar;

    /**
     * Fractions of the available height; nothing here checks that they sum to 1 or stay within 0
     * to 1.
     */
    private float blueRatio;
    private float redRatio;
    private float middleRatio;

    /**
     * Pixels removed from the top before the ratios apply; changing it redraws nothing until the
     * next layout or setRatios call.
     */
    private int paddingTop = 0;

    public CusScoreTriRectBar(Context context) {
        super(context);
        initView();
    }

    public CusScoreTriRectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusScoreTriRectBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_score_tri_rect_bar, this);
        blueBar = findViewById(R.id.blue_bar);
        redBar = findViewById(R.id.red_bar);
        middleBar = findViewById(R.id.middle_bar);
    }

    private void updateBarHeights() {
        final int availableHeight = getHeight() - paddingTop;
        // Posting defers the change past the layout pass in progress; availableHeight is captured
        // now, before the post.
        blueBar.post(new Runnable() {
            @Override
            public void run() {
                // Example: height 220, paddingTop 20 and ratio 0.3 give 60 px; ratio 0.01 gives 2,
                // which is raised to 5. Layout is requested only when a height changes, so the
                // requestLayout that reruns onLayout stops once the heights settle.
                if (blueBar.getLayoutParams().height != Math.max(5, (int) (availableHeight * blueRatio))) {
                    blueBar.getLayoutParams().height = Math.max(5, (int) (availableHeight * blueRatio));
                    blueBar.requestLayout();
                }
                if (redBar.getLayoutParams().height != Math.max(5, (int) (availableHeight * redRatio))) {
                    redBar.getLayoutParams().height = Math.max(5, (int) (availableHeight * redRatio));
                    redBar.requestLayout();
                }
                if (middleBar.getLayoutParams().height != Math.max(5, (int) (availableHeight * middleRatio))) {
                    middleBar.getLayoutParams().height = Math.max(5, (int) (availableHeight * middleRatio));
                    middleBar.requestLayout();
                }
            }
        });
    }

    public void setRatios(float blueRatio, float middleRatio, float redRatio) {
        this.blueRatio = blueRatio;
        this.redRatio = redRatio;
        this.middleRatio = middleRatio;

        // Before the first layout the height is 0; onLayout will apply the stored ratios.
        if (getHeight() == 0)
            return;

        updateBarHeights();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        updateBarHeights();
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }
}
