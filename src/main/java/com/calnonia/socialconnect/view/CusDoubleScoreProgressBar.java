/*
 * Shows a score in the range -5 to 5 as a two-colour progress bar, with a threshold bar whose
 * ratios come from setThresholds. setScore stores the score and pushes it to the bar only once the
 * view has a height. onLayout recomputes the percent from the stored score on every layout, so a
 * score set before the first layout is still applied.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountManager;

import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class CusDoubleScoreProgressBar extends FrameLayout {

    private CusScoreTriRectBar triRectBar;
    private MyDoubleColorProgressBar progressBar;
    private float score;

    /**
     * Static, so both margins are converted from dp to pixels once, when the class is first used,
     * with AccountManager.getInstance() as the argument to dpToPx.
     */
    private static final int MARGIN_DP_LARGE = DensityUtil.dpToPx(AccountManager.getInstance(), 30.0F);
    private static final int MARGIN_DP_SMALL = DensityUtil.dpToPx(AccountManager.getInstance(), 10.0F);

    public CusDoubleScoreProgressBar(@NonNull Context context) {
        super(context);
        init();
    }

    public CusDoubleScoreProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusDoubleScoreProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_double_score_progress_bar, this);
        progressBar = findViewById(R.id.my_double_color_progress_bar);
        triRectBar = findViewById(R.id.score_tri_rect);
        // Applied once during init, before any thresholds or score are set.
        triRectBar.setPaddingTop(50);
    }

    // 分数范围 -5 到 5，换算成 0 到 1 的比例
    private void updatePercent() {
        // Maps -5 to 0, 0 to 0.5 and 5 to 1; scores outside the range give values below 0 or above
        // 1, which are passed on unchanged.
        float progress = (score - (-5f)) / 10f;
        progressBar.setPercent(progress);
    }

    public void setThresholds(float value1, float value2, float value3) {
        triRectBar.setRatios(value1, value2, value3);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updatePercent();
    }

    public void setScore(float score) {
        this.score = score;
        // Until the view is laid out its height is 0, so the update is left to onLayout, which
        // reads the stored score.
        if (getHeight() == 0) {
            return;
        }
        updatePercent();
    }
}
