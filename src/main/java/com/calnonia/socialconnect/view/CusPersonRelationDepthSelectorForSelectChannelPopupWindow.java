/*
 * Horizontal five-step picker in which DEPTH_1 to DEPTH_5 map to bar values 0 to 3.95 on a bar
 * running from 0 to 4. Seek callbacks from the IndicatorSeekBar are snapped to a step and handed
 * to selectDepth, while taps on the five label frames only move the bar. selectDepth stores
 * seekType and rescales and recolors the old and new labels when the type changes. It notifies the
 * listener on every animated call, even when the type stays the same. toDepthLevel turns a type
 * into a level from 1 to 5 for callers.
 */
package com.calnonia.socialconnect.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.socialconnect.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;

public class CusPersonRelationDepthSelectorForSelectChannelPopupWindow extends FrameLayout {

    /**
     * Ordinals 0..4 double as indexes into DEPTH_VALUES, depthTexts, depthFrames and redPoints.
     */
    public enum SeekType {
        DEPTH_1,
        DEPTH_2,
        DEPTH_3,
        DEPTH_4,
        DEPTH_5,
    }

    public interface SeekTypeListener {
        void onSeekTypeChanged(SeekType seekType);
    }

    /**
     * Bar value of each step. The last is 3.95, below the bar's max of 4.0, and it is also the
     * starting progress.
     */
    private static final float[] DEPTH_VALUES = new float[]{0, 1, 2, 3, 3.95f};
    /**
     * Midpoints filled by initViews as {0, 0.5, 1.5, 2.5, 3.475}. The array is static, so all
     * instances share it.
     */
    private static float[] depthThresholds = new float[DEPTH_VALUES.length];

    private ArrayList<TextView> depthTexts = new ArrayList<>();
    private ArrayList<View> depthFrames = new ArrayList<>();
    /**
     * Red-dot views per step, in the same order as the labels.
     */
    private ArrayList<CusRedPointView> redPoints = new ArrayList<>();

    private IndicatorSeekBar seekBar;
    private ViewGroup indicatorFrame;

    /**
     * Starts at DEPTH_5, the step that the initial progress of 3.95 snaps to.
     */
    private SeekType seekType = SeekType.DEPTH_5;

    private SeekTypeListener seekTypeListener;

    public CusPersonRelationDepthSelectorForSelectChannelPopupWindow(Context context) {
        super(context);
        initViews();
    }

    public CusPersonRelationDepthSelectorForSelectChannelPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CusPersonRelationDepthSelectorForSelectChannelPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setOnSeekTypeChangeListener(SeekTypeListener listener) {
        this.seekTypeListener = listener;
    }

    /**
     * Step i covers [depthThresholds[i], depthThresholds[i+1]), and the last step takes the rest.
     * With these thresholds, 3.4 gives 3, while both 3.6 and the bar's max of 4.0 give 4. fallback
     * is reached only for an empty threshold array.
     */
    private int findDepthIndex(float value, int fallback) {
        for (int i = 0; i < depthThresholds.length; i++) {
            if (i == depthThresholds.length - 1)
                return i;
            if (value >= depthThresholds[i] && value < depthThresholds[i + 1])
                return i;
        }
        return fallback;
    }

    private int indexOfSeekValue(SeekParams seekParams) {
        return findDepthIndex(seekParams.progressFloat, seekParams.progress);
    }

    /**
     * Index to SeekType by ordinal; any index outside 0..4 becomes DEPTH_5.
     */
    private SeekType toSeekType(int index) {
        if (index == SeekType.DEPTH_5.ordinal())
            return SeekType.DEPTH_5;
        if (index == SeekType.DEPTH_4.ordinal())
            return SeekType.DEPTH_4;
        if (index == SeekType.DEPTH_3.ordinal())
            return SeekType.DEPTH_3;
        if (index == SeekType.DEPTH_2.ordinal())
            return SeekType.DEPTH_2;
        if (index == SeekType.DEPTH_1.ordinal())
            return SeekType.DEPTH_1;
        return SeekType.DEPTH_5;
    }

    /**
     * Run once by every constructor. It builds the thresholds first, then gathers labels, frames
     * and red dots in step order before creating the bar and wiring the listeners.
     */
    private void initViews() {
        // 计算监听阈值
        for (int i = 0; i < depthThresholds.length; i++) {
            if (i > 0) {
                // For the last step this gives (3.95 + 3) / 2 = 3.475.
                depthThresholds[i] = (DEPTH_VALUES[i] + DEPTH_VALUES[i - 1]) / 2.0f;
            }
        }
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_person_relation_depth_selector_for_select_channel_popup_window, this);
        indicatorFrame = findViewById(R.id.indicator_frame);

        depthTexts.add((TextView) findViewById(R.id.selector_depth_1));
        depthTexts.add((TextView) findViewById(R.id.selector_depth_2));
        depthTexts.add((TextView) findViewById(R.id.selector_depth_3));
        depthTexts.add((TextView) findViewById(R.id.selector_depth_4));
        depthTexts.add((TextView) findViewById(R.id.selector_depth_5));

        depthFrames.add(findViewById(R.id.selector_depth_1_frame));
        depthFrames.add(findViewById(R.id.selector_depth_2_frame));
        depthFrames.add(findViewById(R.id.selector_depth_3_frame));
        depthFrames.add(findViewById(R.id.selector_depth_4_frame));
        depthFrames.add(findViewById(R.id.selector_depth_5_frame));

        redPoints.add((CusRedPointView) findViewById(R.id.selector_depth_1_red_point));
        redPoints.add((CusRedPointView) findViewById(R.id.selector_depth_2_red_point));
        redPoints.add((CusRedPointView) findViewById(R.id.selector_depth_3_red_point));
        redPoints.add((CusRedPointView) findViewById(R.id.selector_depth_4_red_point));
        redPoints.add((CusRedPointView) findViewById(R.id.selector_depth_5_red_point));

        // Seek bar over the depth values
        seekBar = IndicatorSeekBar.with(getContext())
                .max(4.0f)
                .min(DEPTH_VALUES[0])
                .progress(DEPTH_VALUES[DEPTH_VALUES.length - 1])
                .tickCount(0)
                .showIndicatorType(0)
                .thumbDrawable(ContextCompat.getDrawable(getContext(), R.drawable.relation_depth_selector_thumb))
                .showThumbText(false)
                .trackProgressColor(getResources().getColor(R.color.main_blue))
                .trackProgressSize(1)
                .trackBackgroundColor(getResources().getColor(R.color.public_gray_dcdcdc))
                .trackBackgroundSize(1)
                .onlyThumbDraggable(false)
                .seekSmoothly(true)
                .progressValueFloat(true)
                .build();
        // Added with the container's default layout parameters and no rotation.
        indicatorFrame.addView(seekBar);
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Passes withAnim as true, so selectDepth hands the type to the listener on each
                // of these callbacks.
                selectDepth(indexOfSeekValue(seekParams), true, false);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        // Highlights the label at DEPTH_5's ordinal, the fifth one, with no animation.
        highlightDepthText(depthTexts.get(seekType.ordinal()), false);

        for (int i = 0; i < depthFrames.size(); i++) {
            final int position = i;
            depthFrames.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    float value = DEPTH_VALUES[position];
                    // Only the bar moves here; this handler leaves seekType and the labels alone.
                    seekBar.setProgress(value);
                }
            });
        }
    }

    /**
     * Maps DEPTH_1..DEPTH_4 to 1..4. DEPTH_5 reaches the final return of 5, and so does null,
     * since none of the == checks match it.
     */
    public static int toDepthLevel(SeekType seekType) {
        if (seekType == SeekType.DEPTH_1)
            return 1;
        if (seekType == SeekType.DEPTH_2)
            return 2;
        if (seekType == SeekType.DEPTH_3)
            return 3;
        if (seekType == SeekType.DEPTH_4)
            return 4;
        if (seekType == SeekType.DEPTH_1)
            return 5;
        return 5;
    }

    /**
     * Sets the blackzi color and scale 1.0. With withAnim set, it animates from the current scale
     * over 300 ms.
     */
    private void resetDepthText(TextView textView, boolean withAnim) {
        textView.setTextColor(getResources().getColor(R.color.blackzi));
        if (withAnim) {
            YoYo.with(new ChannelScaleAnimator(textView.getScaleX(), 1.0f))
                    .duration(300)
                    .playOn(textView);
        } else {
            textView.setScaleX(1.0f);
            textView.setScaleY(1.0f);
        }
    }

    /**
     * Sets main_blue text and scale 1.2, animated from the current scale or set at once.
     */
    private void highlightDepthText(TextView textView, boolean withAnim) {
        textView.setTextColor(getResources().getColor(R.color.main_blue));
        if (withAnim) {
            YoYo.with(new ChannelScaleAnimator(textView.getScaleX(), 1.2f))
                    .duration(300)
                    .playOn(textView);
        } else {
            textView.setScaleX(1.2f);
            textView.setScaleY(1.2f);
        }
    }

    /**
     * With syncSeekBar set and the bar on another step, only moves the bar to DEPTH_VALUES[index]
     * and returns, and index must be 0..4 there or the read throws. Otherwise seekType is
     * replaced, and the labels are animated only on an actual change.
     */
    public void selectDepth(int index, boolean withAnim, boolean syncSeekBar) {

        int lastIndex = findDepthIndex(seekBar.getProgressFloat(), seekBar.getProgress());
        boolean needAdjust = lastIndex != index;
        if (syncSeekBar && needAdjust) {
            float value = DEPTH_VALUES[index];
            seekBar.setProgress(value);
            return;
        }

        SeekType newSeekType = toSeekType(index);
        SeekType oldSeekType = seekType;
        seekType = newSeekType;

        // Tied to withAnim rather than to a change, so a drag that stays within one step still
        // reports the same type each time.
        if (withAnim && seekTypeListener != null) {
            seekTypeListener.onSeekTypeChanged(seekType);
        }

        if (newSeekType != oldSeekType) {
            resetDepthText(depthTexts.get(oldSeekType.ordinal()), true);
            highlightDepthText(depthTexts.get(seekType.ordinal()), true);
        }
    }

    /**
     * YoYo animator that scales X and Y together from startScale to endScale.
     */
    private class ChannelScaleAnimator extends BaseViewAnimator {
        float startScale;
        float endScale;

        public ChannelScaleAnimator(float startScale, float endScale) {
            this.startScale = startScale;
            this.endScale = endScale;
        }

        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", startScale, endScale),
                    ObjectAnimator.ofFloat(target, "scaleY", startScale, endScale)
            );
        }
    }
}
