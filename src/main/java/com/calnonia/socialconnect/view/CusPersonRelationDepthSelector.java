/*
 * Provides a relation-depth selector: a row of seven labels above a horizontal seek bar, plus a
 * popup behind the last slot. The seek bar's float progress is turned into a slot index by
 * comparing it with the midpoints between neighbouring depthPositions. That index is mapped to a
 * SeekType by ordinal, and setDepth stores the type, tells the listener and moves the highlight
 * from the old label to the new one. Tapping one of the first six label frames moves the seek bar
 * to that slot's position, while tapping the last opens a popup whose choice is reported through
 * onSeekTypeSelected. toSeekType and toIndex convert between SeekType and integer codes.
 */
package com.calnonia.socialconnect.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;

public class CusPersonRelationDepthSelector extends FrameLayout {

    /**
     * The three lists are filled in the same order: follow, depth 1 to 5, then all. Index i in
     * each refers to the same slot and matches the SeekType ordinals FOLLOW through MANUAL_SELECT.
     */
    private ArrayList<TextView> textViews = new ArrayList<>();
    private ArrayList<View> frameViews = new ArrayList<>();
    private ArrayList<CusRedPointView> redPointViews = new ArrayList<>();

    private IndicatorSeekBar seekBar;
    private ViewGroup indicatorFrame;

    /**
     * Seek-bar progress for each slot index 0 to 6 on the 0 to 6 scale set in initView. The
     * spacing is uneven, so slot boundaries come from midpoints rather than rounding.
     */
    private static final float[] depthPositions = {0, 1.1F, 2, 3, 3.95F, 4.9F, 5.95F};
    /**
     * Entry i, for i of 1 or more, is the midpoint between positions i-1 and i, while entry 0
     * stays 0. With the positions above the midpoints are 0, 0.55, 1.55, 2.5, 3.475, 4.425 and
     * 5.425.
     */
    private static float[] depthMidpoints = new float[depthPositions.length];

    private PopupWindow popupWindow;

    static {
        for (int i = 0; i < depthPositions.length; i++) {
            if (i > 0) {
                depthMidpoints[i] = (depthPositions[i] + depthPositions[i - 1]) / 2;
            }
        }
    }


    /**
     * Starts as DEPTH_1 to match the initial progress depthPositions[1]; its ordinal selects which
     * label is highlighted.
     */
    private SeekType currentType = SeekType.DEPTH_1;
    private SeekType manualType = SeekType.ALL;
    private OnSeekTypeChangeListener listener;

    public CusPersonRelationDepthSelector(Context context) {
        super(context);
        initView();
    }

    // 根据进度落在哪两个中点之间来确定档位
    private int findDepthIndex(float fProgress, int iProgress) {
        // Slot i covers progress from midpoint i up to midpoint i+1, and the last slot takes
        // everything from 5.425 up. For example, 3.2 falls in [2.5, 3.475) and gives 3, and 6.0
        // gives 6.
        for (int i = 0; i < depthMidpoints.length; i++) {
            if (i == depthMidpoints.length - 1) {
                return i;
            }
            if (fProgress >= depthMidpoints[i] && fProgress < depthMidpoints[i + 1]) {
                return i;
            }
        }
        return iProgress;
    }

    private int findIndex(SeekParams seekParams) {
        float fProgress = seekParams.progressFloat;
        int iProgress = seekParams.progress;
        return findDepthIndex(fProgress, iProgress);
    }

    /**
     * Only indices 0 to 6 have a match, with 6 mapping to MANUAL_SELECT; any other index falls
     * back to DEPTH_1.
     */
    private SeekType typeFromIndex(int index) {
        if (index == SeekType.MANUAL_SELECT.ordinal()) {
            return SeekType.MANUAL_SELECT;
        } else if (index == SeekType.FOLLOW.ordinal()) {
            return SeekType.FOLLOW;
        } else if (index == SeekType.DEPTH_5.ordinal()) {
            return SeekType.DEPTH_5;
        } else if (index == SeekType.DEPTH_4.ordinal()) {
            return SeekType.DEPTH_4;
        } else if (index == SeekType.DEPTH_3.ordinal()) {
            return SeekType.DEPTH_3;
        } else if (index == SeekType.DEPTH_2.ordinal()) {
            return SeekType.DEPTH_2;
        } else if (index == SeekType.DEPTH_1.ordinal()) {
            return SeekType.DEPTH_1;
        }
        return SeekType.DEPTH_1;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_person_relation_depth_selector, this);

        indicatorFrame = (ViewGroup) findViewById(R.id.indicator_frame);

        textViews.add((TextView) findViewById(R.id.selector_follow));
        textViews.add((TextView) findViewById(R.id.selector_depth_1));
        textViews.add((TextView) findViewById(R.id.selector_depth_2));
        textViews.add((TextView) findViewById(R.id.selector_depth_3));
        textViews.add((TextView) findViewById(R.id.selector_depth_4));
        textViews.add((TextView) findViewById(R.id.selector_depth_5));
        textViews.add((TextView) findViewById(R.id.selector_all));

        frameViews.add(findViewById(R.id.selector_follow_frame));
        frameViews.add(findViewById(R.id.selector_depth_1_frame));
        frameViews.add(findViewById(R.id.selector_depth_2_frame));
        frameViews.add(findViewById(R.id.selector_depth_3_frame));
        frameViews.add(findViewById(R.id.selector_depth_4_frame));
        frameViews.add(findViewById(R.id.selector_depth_5_frame));
        frameViews.add(findViewById(R.id.selector_all_frame));

        redPointViews.add((CusRedPointView) findViewById(R.id.selector_follow_red_point));
        redPointViews.add((CusRedPointView) findViewById(R.id.selector_depth_1_red_point));
        redPointViews.add((CusRedPointView) findViewById(R.id.selector_depth_2_red_point));
        redPointViews.add((CusRedPointView) findViewById(R.id.selector_depth_3_red_point));
        redPointViews.add((CusRedPointView) findViewById(R.id.selector_depth_4_red_point));
        redPointViews.add((CusRedPointView) findViewById(R.id.selector_depth_5_red_point));
        redPointViews.add((CusRedPointView) findViewById(R.id.selector_all_red_point));


        // The range is 0 to 6 with float progress, so positions such as 1.1 and 4.9 from
        // depthPositions can be set exactly. The thumb starts on slot 1 to agree with currentType.
        seekBar = IndicatorSeekBar.with(getContext())
                .max(6.0f)
                .min(0)
                .progress(depthPositions[1])
                .tickCount(0)
                .showIndicatorType(0)
                .thumbDrawable(ContextCompat.getDrawable(getContext(), R.drawable.relation_depth_selector_thumb))
                .showThumbText(false)
                .trackProgressColor(getResources().getColor(R.color.public_gray_dcdcdc))
                .trackProgressSize(1)
                .trackBackgroundColor(getResources().getColor(R.color.public_gray_dcdcdc))
                .trackBackgroundSize(1)
                .onlyThumbDraggable(false)
                .seekSmoothly(true)
                .progressValueFloat(true)
                .build();

        indicatorFrame.addView(seekBar);

        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Each reported progress is mapped to a slot and passed to setDepth with animation
                // on, so the listener hears about every report, not only about slot changes.
                setDepth(findIndex(seekParams), true, false);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        highlightLabel(textViews.get(currentType.ordinal()), false);

        for (int i = 0; i < frameViews.size(); i++) {
            int position = i;
            frameViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last frame opens the popup instead of moving the seek bar.
                    if (position == frameViews.size() - 1) {
                        showPopup();
                        return;
                    }
                    // Other frames move the thumb to their slot's position. The label and
                    // currentType follow only through the seek bar's change callback.
                    float progress = depthPositions[position];
                    seekBar.setProgress(progress);
                }
            });
        }
    }

    /**
     * With unknowCode 1, codes -1 through 5 map to FOLLOW, ALL and DEPTH_1 to DEPTH_5. With any
     * other unknowCode only 3, 4 and 5 map, to LESS_THAN_3, LESS_THAN_4 and LESS_THAN_5.
     * Everything else, for example code 2 with unknowCode 0, returns DEPTH_1.
     */
    public static SeekType toSeekType(int code, int unknowCode) {
        if (unknowCode == 1) {
            if (code == -1) {
                return SeekType.FOLLOW;
            } else if (code == 0) {
                return SeekType.ALL;
            } else if (code == 1) {
                return SeekType.DEPTH_1;
            } else if (code == 2) {
                return SeekType.DEPTH_2;
            } else if (code == 3) {
                return SeekType.DEPTH_3;
            } else if (code == 4) {
                return SeekType.DEPTH_4;
            } else if (code == 5) {
                return SeekType.DEPTH_5;
            }
        }
        else {
            if (code == 3) {
                return SeekType.LESS_THAN_3;
            } else if (code == 4) {
                return SeekType.LESS_THAN_4;
            } else if (code == 5) {
                return SeekType.LESS_THAN_5;
            }
        }

        return SeekType.DEPTH_1;
    }

    /**
     * Maps FOLLOW to -1 and DEPTH_1 through DEPTH_5 to 1 through 5; MANUAL_SELECT, ALL and the
     * LESS_THAN types all give 0. So toSeekType(toIndex(t), 1) returns t for FOLLOW and the
     * depths, while MANUAL_SELECT comes back as ALL.
     */
    public static int toIndex(SeekType type) {
        if (type == SeekType.FOLLOW) {
            return -1;
        } else if (type == SeekType.MANUAL_SELECT) {
            return 0;
        } else if (type == SeekType.DEPTH_1) {
            return 1;
        } else if (type == SeekType.DEPTH_2) {
            return 2;
        } else if (type == SeekType.DEPTH_3) {
            return 3;
        } else if (type == SeekType.DEPTH_4) {
            return 4;
        } else if (type == SeekType.DEPTH_5) {
            return 5;
        }
        return 0;
    }

    /**
     * Returns a label to the default colour and normal size. The animated path starts from the
     * label's current scale rather than from 1.2.
     */
    private void resetLabel(TextView label, boolean animate) {
        label.setTextColor(getResources().getColor(R.color.blackzi));
        if (animate) {
            YoYo.with(new ScaleAnimator(label.getScaleX(), 1.0F)).duration(300).playOn(label);
        }
        else {
            label.setScaleX(1.0F);
            label.setScaleY(1.0F);
        }
    }

    /**
     * Counterpart of resetLabel: blue text and 1.2 scale, either animated over 300 ms or applied
     * at once.
     */
    private void highlightLabel(TextView label, boolean animate) {
        label.setTextColor(getResources().getColor(R.color.main_blue));
        if (animate) {
            YoYo.with(new ScaleAnimator(label.getScaleX(), 1.2F)).duration(300).playOn(label);
        }
        else {
            label.setScaleX(1.2F);
            label.setScaleY(1.2F);
        }
    }

    private void showPopup() {
        popupWindow = WidgetUtil.showGuidePopup(getContext(), this, R.layout.layout_relation_depth_selector_pop_up_window, R.id.board,
                new WidgetUtil.PopupItemClickListener() {
                    @Override
                    public void onItemClick(PopupWindow popupWindow, int position) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        // Positions 0 to 3 rename the last label to the chosen range and report it
                        // through onSeekTypeSelected. Whatever the position, setDepth(6) then
                        // makes MANUAL_SELECT current, fires onSeekTypeChanged and highlights the
                        // last label without moving the seek bar.
                        if (position == 0) {
                            textViews.get(textViews.size() - 1).setText("全部");
                            if (listener != null) {
                                listener.onSeekTypeSelected(SeekType.ALL);
                            }
                        }
                        if (position == 1) {
                            textViews.get(textViews.size() - 1).setText("<5度");
                            if (listener != null) {
                                listener.onSeekTypeSelected(SeekType.LESS_THAN_5);
                            }
                        }
                        if (position == 2) {
                            textViews.get(textViews.size() - 1).setText("<4度");
                            if (listener != null) {
                                listener.onSeekTypeSelected(SeekType.LESS_THAN_4);
                            }
                        }
                        if (position == 3) {
                            textViews.get(textViews.size() - 1).setText("<3度");
                            if (listener != null) {
                                listener.onSeekTypeSelected(SeekType.LESS_THAN_3);
                            }
                        }
                        setDepth(6, true, false);
                    }
                }, R.id.all_frame, R.id.less_5_frame, R.id.less_4_frame, R.id.less_3_frame);
    }

    public void setDepth(int depth, boolean animate, boolean fromOnTouch) {
        int iProgress = findDepthIndex(seekBar.getProgressFloat(), seekBar.getProgress());
        boolean needAdjust = iProgress != depth;
        // For a touch, a mismatch between the requested slot and the thumb only moves the thumb to
        // the slot's position and returns, leaving currentType and the labels unchanged.
        if (fromOnTouch && needAdjust) {
            float newProgress = depthPositions[depth];
            seekBar.setProgress(newProgress);
            return;
        }
        SeekType newType = typeFromIndex(depth);
        SeekType previousType = currentType;
        currentType = newType;
        // The listener hears the new type before the labels change, and only when animate is true.
        // It is told even when the type did not change.
        if (animate && listener != null) {
            listener.onSeekTypeChanged(currentType);
        }
        // Only an actual change swaps the highlight, using ordinals as indices into textViews.
        // This relies on typeFromIndex returning only FOLLOW through MANUAL_SELECT.
        if (newType != previousType) {
            TextView previousLabel = this.textViews.get(previousType.ordinal());
            resetLabel(previousLabel, true);
            TextView newLabel = this.textViews.get(currentType.ordinal());
            highlightLabel(newLabel, true);
        }
    }

    /**
     * Returns true only when a popup was open and has just been dismissed, so a caller can tell
     * whether anything was closed.
     */
    public boolean dismissPopupIfShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    public void setRedPointCounts(int... counts) {
        // A null argument clears all seven red points to 0. Calling with no arguments passes an
        // empty array, not null, so nothing is changed.
        if (counts == null) {
            for (int i = 0; i < redPointViews.size(); i++) {
                redPointViews.get(i).setCurrentCount(0);
            }
            return;
        }
        // Otherwise red point i takes counts[i], so counts are given in slot order.
        for (int i = 0; i < redPointViews.size(); i++) {
            for (int j = 0; j < counts.length; j++) {
                redPointViews.get(i).setCurrentCount(counts[i]);
            }
        }
    }

    public void setOnSeekTypeChangeListener(OnSeekTypeChangeListener listener) {
        this.listener = listener;
    }

    public CusPersonRelationDepthSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The order matters: ordinals 0 to 6 are the slot indices used by typeFromIndex, textViews and
     * the seek bar. ALL and the LESS_THAN types come only from the popup or from toSeekType.
     */
    public enum SeekType {
        FOLLOW,
        DEPTH_1,
        DEPTH_2,
        DEPTH_3,
        DEPTH_4,
        DEPTH_5,
        MANUAL_SELECT,
        ALL,
        LESS_THAN_5,
        LESS_THAN_4,
        LESS_THAN_3
    }

    /**
     * onSeekTypeChanged follows the seek bar and setDepth, while onSeekTypeSelected reports a
     * popup choice.
     */
    public interface OnSeekTypeChangeListener {
        void onSeekTypeChanged(SeekType type);
        void onSeekTypeSelected(SeekType type);
    }

    public CusPersonRelationDepthSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Scales X and Y together from fromScale to toScale so the label grows or shrinks evenly; the
     * caller's YoYo chain sets the duration.
     */
    private class ScaleAnimator extends BaseViewAnimator {
        float fromScale;
        float toScale;

        public ScaleAnimator(float fromScale, float toScale) {
            this.fromScale = fromScale;
            this.toScale = toScale;
        }

        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", fromScale, toScale),
                    ObjectAnimator.ofFloat(target, "scaleY", fromScale, toScale)
            );
        }
    }
}
