/*
 * Vertical four-step picker for a relation depth, from DEPTH_FOLLOW up to DEPTH_ALL. A rotated
 * IndicatorSeekBar and four tappable label frames both drive the choice. A frame tap only moves
 * the bar to that step's value. Each onSeeking callback is snapped to a step by findDepthIndex and
 * passed to selectDepth. selectDepth keeps seekType, animates the matching label to blue at scale
 * 1.2 while returning the old one to 1.0, and tells the listener when the type changes.
 * DEPTH_VALUES, depthTexts, depthFrames and the SeekType ordinals share index positions, so all
 * four must stay in the same order.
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
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;

public class CusPersonRelationDepthSelectorForLeftDrawer extends FrameLayout {

    /**
     * Declaration order matters: each ordinal is the index into DEPTH_VALUES and depthTexts, so
     * DEPTH_FOLLOW is step 0 and DEPTH_ALL is step 3.
     */
    public enum SeekType {
        DEPTH_FOLLOW,
        DEPTH_FRIEND,
        DEPTH_LESS_THAN_5,
        DEPTH_ALL,
    }

    /**
     * Receives the new type only when selectDepth actually switches to a different one.
     */
    public interface LeftDrawerSeekTypeListener {
        void onSeekTypeChanged(SeekType seekType);
    }

    /**
     * Bar value for each step. The bar's min, its max and its starting progress are taken from the
     * ends of this array.
     */
    private static final float[] DEPTH_VALUES = new float[]{0, 1, 2, 3};
    /**
     * Midpoints between neighbouring values, filled by initViews as {0, 0.5, 1.5, 2.5}. Slot 0
     * keeps the array default of 0. The array is static, so every instance writes the same numbers
     * into one shared array.
     */
    private static float[] depthThresholds = new float[DEPTH_VALUES.length];

    /**
     * Labels in step order, so get(seekType.ordinal()) is the label of the current type.
     */
    private ArrayList<TextView> depthTexts = new ArrayList<>();
    /**
     * Tap targets in step order; a tap on position i moves the bar to DEPTH_VALUES[i].
     */
    private ArrayList<View> depthFrames = new ArrayList<>();

    private IndicatorSeekBar seekBar;
    private ViewGroup indicatorFrame;

    /**
     * Starts at DEPTH_ALL to match the bar's initial progress at the top value, and initViews
     * highlights that label.
     */
    private SeekType seekType = SeekType.DEPTH_ALL;
    /**
     * Optional; selectDepth checks it for null before calling.
     */
    private LeftDrawerSeekTypeListener listener;

    public CusPersonRelationDepthSelectorForLeftDrawer(Context context) {
        super(context);
        initViews();
    }

    public CusPersonRelationDepthSelectorForLeftDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CusPersonRelationDepthSelectorForLeftDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setOnSeekTypeChangeListener(LeftDrawerSeekTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Snaps a bar value to a step. Step i covers [depthThresholds[i], depthThresholds[i+1]), and
     * the last step takes everything the earlier ones do not, including values below 0. For
     * example, 1.2 falls in [0.5, 1.5) and gives 1, while 2.7 reaches the last slot and gives 3.
     * The loop returns at the last index at the latest, so fallback is returned only for an empty
     * threshold array.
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
     * Turns a step index into its SeekType by ordinal; an index outside 0..3 falls back to
     * DEPTH_ALL.
     */
    private SeekType toSeekType(int index) {
        if (index == SeekType.DEPTH_ALL.ordinal())
            return SeekType.DEPTH_ALL;
        if (index == SeekType.DEPTH_FOLLOW.ordinal())
            return SeekType.DEPTH_FOLLOW;
        if (index == SeekType.DEPTH_FRIEND.ordinal())
            return SeekType.DEPTH_FRIEND;
        if (index == SeekType.DEPTH_LESS_THAN_5.ordinal())
            return SeekType.DEPTH_LESS_THAN_5;
        return SeekType.DEPTH_ALL;
    }

    /**
     * Runs once from each constructor. Thresholds must be ready before any seek callback can call
     * findDepthIndex.
     */
    private void initViews() {
        // 计算监听阈值
        for (int i = 0; i < depthThresholds.length; i++) {
            if (i > 0) {
                // For step 2 this is (2 + 1) / 2 = 1.5, the point where the bar switches from step
                // 1 to step 2.
                depthThresholds[i] = (DEPTH_VALUES[i] + DEPTH_VALUES[i - 1]) / 2.0f;
            }
        }
        // Inflates with this view as the root, so the layout's views become children here and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_person_relation_depth_selector_for_left_drawer, this);
        indicatorFrame = findViewById(R.id.indicator_frame);

        depthTexts.add((TextView) findViewById(R.id.selector_depth_1));
        depthTexts.add((TextView) findViewById(R.id.selector_depth_2));
        depthTexts.add((TextView) findViewById(R.id.selector_depth_3));
        depthTexts.add((TextView) findViewById(R.id.selector_depth_4));

        depthFrames.add(findViewById(R.id.selector_depth_1_frame));
        depthFrames.add(findViewById(R.id.selector_depth_2_frame));
        depthFrames.add(findViewById(R.id.selector_depth_3_frame));
        depthFrames.add(findViewById(R.id.selector_depth_4_frame));

        // Seek bar over the depth values, turned upright below
        seekBar = IndicatorSeekBar.with(getContext())
                .max(DEPTH_VALUES[DEPTH_VALUES.length - 1])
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
        // Rotation changes only how the bar is drawn and touched, not its layout size. The layout
        // therefore still reserves the 150dp by 20dp given next, measured along the bar's own
        // unrotated axes.
        seekBar.setRotation(-90);
        indicatorFrame.addView(seekBar, DensityUtil.dip2px(getContext(), 150f), DensityUtil.dip2px(getContext(), 20f));
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Animated update without re-syncing the bar, since the bar is the source of this
                // value.
                selectDepth(indexOfSeekValue(seekParams), true, false);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        // Initial highlight without animation, for the label at seekType's ordinal: the fourth
        // one, DEPTH_ALL.
        highlightDepthText(depthTexts.get(seekType.ordinal()), false);

        for (int i = 0; i < depthFrames.size(); i++) {
            // Copied into a final local so each anonymous listener keeps its own position.
            final int position = i;
            depthFrames.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    float value = DEPTH_VALUES[position];
                    seekBar.setProgress(value);
                }
            });
        }
    }

    /**
     * Maps an outside progress code to a step index usable with selectDepth: 0 gives 3, -1 gives
     * 0, 1 gives 1, 5 gives 2, and any other value gives 3, the index of DEPTH_ALL.
     */
    public static int mapProgressToIndex(int progress) {
        if (progress == 0) {
            // 不限深 -> 全部
            return DEPTH_VALUES.length - 1;
        }
        if (progress == -1) {
            // 仅关注的人
            return 0;
        }
        if (progress == 1) {
            // 认识的人
            return 1;
        }
        if (progress == 5) {
            // 只显示五度人脉
            return 2;
        }
        // 全部
        return DEPTH_VALUES.length - 1;
    }

    /**
     * Sets the blackzi color and scale 1.0. With withAnim set, it animates from the label's
     * current scale over 300 ms, so a label caught mid-animation shrinks from where it is.
     */
    private void resetDepthText(TextView textView, boolean withAnim) {
        textView.setTextColor(getResources().getColor(R.color.blackzi));
        if (withAnim) {
            YoYo.with(new DepthScaleAnimator(textView.getScaleX(), 1.0f))
                    .duration(300)
                    .playOn(textView);
        } else {
            textView.setScaleX(1.0f);
            textView.setScaleY(1.0f);
        }
    }

    /**
     * Counterpart of resetDepthText: main_blue text and scale 1.2, animated from the current scale
     * or set at once.
     */
    private void highlightDepthText(TextView textView, boolean withAnim) {
        textView.setTextColor(getResources().getColor(R.color.main_blue));
        if (withAnim) {
            YoYo.with(new DepthScaleAnimator(textView.getScaleX(), 1.2f))
                    .duration(300)
                    .playOn(textView);
        } else {
            textView.setScaleX(1.2f);
            textView.setScaleY(1.2f);
        }
    }

    /**
     * With syncSeekBar set and the bar on another step, only moves the bar to DEPTH_VALUES[index]
     * and returns. seekType and the labels stay unchanged in that call, and index must be 0..3 or
     * the array read throws. Otherwise seekType is replaced. Only on a real change are the old
     * label reset, the new one highlighted (both animated) and the listener told.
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

        if (newSeekType != oldSeekType) {
            resetDepthText(depthTexts.get(oldSeekType.ordinal()), true);
            highlightDepthText(depthTexts.get(seekType.ordinal()), true);
            if (listener != null) {
                listener.onSeekTypeChanged(seekType);
            }
        }
    }

    /**
     * Runs after timeOffset ms via this view's message queue. It sets the bar to the step's exact
     * value, then calls selectDepth directly without re-syncing, so the state update does not
     * depend on the bar's callbacks. index must be 0..3 or the runnable throws when it runs.
     */
    public void selectDepthDelayed(final int index, long timeOffset, final boolean withAnim) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                float value = DEPTH_VALUES[index];
                seekBar.setProgress(value);
                selectDepth(index, withAnim, false);
            }
        }, timeOffset);
    }

    /**
     * YoYo animator that scales a view's X and Y together from startScale to endScale; YoYo
     * supplies the duration and the target.
     */
    private class DepthScaleAnimator extends BaseViewAnimator {

        float startScale;
        float endScale;

        public DepthScaleAnimator(float startScale, float endScale) {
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
