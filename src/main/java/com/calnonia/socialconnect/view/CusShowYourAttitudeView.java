/*
 * Shows a horizontal picker of 21 scores from -5.0 to +5.0 next to a row of five attitude labels:
 * a negative row, a positive row, or a single middle label for zero. When the picker settles on a
 * new item, onCurrentItemChanged passes its index to setScoreIndex. setScoreIndex maps the old and
 * new index to a group with scoreToGroup and hands both to switchGroup, which stops running label
 * animations, plays the slide-and-fade transition for that pair of groups and recolors the labels.
 * Clicking a label only moves the highlight. currentPosition, attitudeType and selectedIndex are
 * the shared state that getCurScore and getCurAttitudeStr read back and that setAttitude sets from
 * outside.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.view.discreteScrollView.DiscreteScrollView;
import com.calnonia.socialconnect.view.discreteScrollView.transform.ItemTransformer;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CusShowYourAttitudeView extends FrameLayout implements DiscreteScrollView.OnItemChangedListener, DiscreteScrollView.OnScrollListener, View.OnClickListener {
    /**
     * Score strings in picker order: index 0 is "-5.0", 10 is "0" and 20 is "+5.0", in steps of
     * 0.5. scoreToGroup and onItemTransform depend on this order: indexes 0 to 9 are negative, 10
     * is zero and 11 to 20 are positive.
     */
    private ArrayList scoreList = new ArrayList<>();

    private DiscreteScrollView scrollView;
    private AttitudeAdapter adapter;

    private View positiveFrame;
    private View negativeFrame;
    private View middleFrame;

    /**
     * Index into scoreList, from 0 to 20. setScoreIndex compares against it to skip repeated
     * reports of the same item.
     */
    private int currentPosition;//滚动的位置
    private int attitudeType = 0;//0正 1中 2负
    /**
     * Indexes both positiveViews and negativeViews, so it must stay within 0 to 4.
     */
    private int selectedIndex;// 选择的区间item下标

    private ArrayList<TextView> positiveViews = new ArrayList<>();
    private ArrayList<TextView> negativeViews = new ArrayList<>();
    private TextView middleText;
    /**
     * Handles of the label animations started by the last group switch, kept so the next switch
     * can stop them first.
     */
    private ArrayList<YoYo.YoYoString> runningAnimators = new ArrayList<>();

    public CusShowYourAttitudeView(Context context) {
        super(context);
        initViews();
    }

    public CusShowYourAttitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CusShowYourAttitudeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Takes a scoreList index, not a score value. Indexes 0 to 9 give 2 (negative), 10 gives 1
     * (neutral) and 11 or more give 0 (positive). For example, index 9 ("-0.5") returns 2 and
     * index 11 ("+0.5") returns 0.
     */
    private int scoreToGroup(int score) {
        if (score <= 9)
            return 2;
        else if (score<=10)
            return 1;
        else
            return 0;
    }

    /**
     * isScroll is true when the picker moved. In that case an unchanged group does nothing, and a
     * changed group resets the highlight to the first label. setAttitude passes false, so the
     * method goes on even when the groups match and keeps the selectedIndex set there.
     */
    private void switchGroup(int oldValue, int newValue, boolean isScroll) {
        if (oldValue==newValue && isScroll) {
            return;
        }
        if (isScroll)
            selectedIndex = 0;

        // Stopping without reset leaves each label at its current alpha and offset, so the next
        // animation starts from wherever an interrupted one stopped.
        for (int i = 0; i < runningAnimators.size(); i++) {
            runningAnimators.get(i).stop(false);
        }
        runningAnimators.clear();

        // Only the six pairs of different groups have an animation. When old and new match, no
        // branch runs and only the backgrounds are redrawn.
        if (oldValue == 0 && newValue == 1)// 正转中
            animatePositiveToNeutral();
        else if (oldValue == 2 && newValue == 1)// 负转中
            animateNegativeToNeutral();
        else if (oldValue == 1 && newValue == 0)// 中转正
            animateNeutralToPositive();
        else if (oldValue == 1 && newValue == 2)// 中转负
            animateNeutralToNegative();
        else if (oldValue == 0 && newValue == 2)// 正转负
            animatePositiveToNegative();
        else if (oldValue == 2 && newValue == 0)// 负转正
            animateNegativeToPositive();
        // Backgrounds change at once, not when the 100 ms animations end.
        updateBackgrounds();
    }

    /**
     * Paints every label gray, then highlights the label at selectedIndex in the current group's
     * row. In the neutral group nothing is highlighted.
     */
    private void updateBackgrounds() {
        for (int i = 0; i < positiveViews.size(); i++) {
            positiveViews.get(i).setBackgroundResource(R.drawable.cus_round_corner_solid_bg_gray_dbdbdb_1000dp);
        }
        for (int i = 0; i < negativeViews.size(); i++) {
            negativeViews.get(i).setBackgroundResource(R.drawable.cus_round_corner_solid_bg_gray_dbdbdb_1000dp);
        }
        if (attitudeType == 0) {
            positiveViews.get(selectedIndex).setBackgroundResource(R.drawable.cus_round_corner_solid_bg_red_f75f7b_1000dp);
        }
        else if (attitudeType == 2) {
            negativeViews.get(selectedIndex).setBackgroundResource(R.drawable.cus_round_corner_solid_bg_blue_4a81f8_1000dp);
        }
    }

    /**
     * Labels 0, 1, 4 and 3 slide from their present offset back to their place while fading in,
     * and label 2 only fades. The negative frame turns visible when the first animation starts,
     * while the middle frame hides only when its fade ends, so both show during the overlap.
     */
    private void animateNeutralToNegative() {
        YoYo.YoYoString anim = YoYo.with(new SlideFadeInAnimator()).duration(100).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                negativeFrame.setVisibility(View.VISIBLE);
            }
        }).playOn(negativeViews.get(0));
        runningAnimators.add(anim);

        anim = YoYo.with(new SlideFadeInAnimator()).duration(100).playOn(negativeViews.get(1));
        runningAnimators.add(anim);

        anim = YoYo.with(new SlideFadeInAnimator()).duration(100).playOn(negativeViews.get(4));
        runningAnimators.add(anim);

        anim = YoYo.with(new SlideFadeInAnimator()).duration(100).playOn(negativeViews.get(3));
        runningAnimators.add(anim);

        anim = YoYo.with(Techniques.FadeIn).duration(100).playOn(negativeViews.get(2));
        runningAnimators.add(anim);

        anim = YoYo.with(Techniques.FadeOut).duration(100).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                middleFrame.setVisibility(View.INVISIBLE);
            }
        }).playOn(middleText);
        runningAnimators.add(anim);
    }

    /**
     * Same steps as animateNeutralToNegative, applied to the positive row.
     */
    private void animateNeutralToPositive() {
        YoYo.YoYoString anim = YoYo.with(new SlideFadeInAnimator()).duration(100).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                positiveFrame.setVisibility(View.VISIBLE);
            }
        }).playOn(positiveViews.get(0));
        runningAnimators.add(anim);

        anim = YoYo.with(new SlideFadeInAnimator()).duration(100).playOn(positiveViews.get(1));
        runningAnimators.add(anim);

        anim = YoYo.with(new SlideFadeInAnimator()).duration(100).playOn(positiveViews.get(4));
        runningAnimators.add(anim);

        anim = YoYo.with(new SlideFadeInAnimator()).duration(100).playOn(positiveViews.get(3));
        runningAnimators.add(anim);

        anim = YoYo.with(Techniques.FadeIn).duration(100).playOn(positiveViews.get(2));
        runningAnimators.add(anim);

        anim = YoYo.with(Techniques.FadeOut).duration(100).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                middleFrame.setVisibility(View.INVISIBLE);
            }
        }).playOn(middleText);
        runningAnimators.add(anim);
    }

    /**
     * Collapses the negative row onto the middle label and fades that label in. Each gap is the
     * distance in x from a label to the middle label. Labels 0 and 1 move right by their own gap,
     * and labels 4 and 3 move left by the gaps of 0 and 1. Example: with the middle at x 300 and
     * label 0 at x 100, label 0 slides 200 right and label 4 slides 200 left.
     */
    private void animateNegativeToNeutral() {
        float slideLength;

        float x = middleText.getX();
        float firstViewDistance = Math.abs(negativeViews.get(0).getX() - x);
        float secondViewDistance = Math.abs(negativeViews.get(1).getX() - x);

        // The frame hides only when this slide ends, so the row stays drawn while it collapses.
        YoYo.YoYoString anim = YoYo.with(new SlideFadeOutAnimator(firstViewDistance)).duration(100).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                negativeFrame.setVisibility(View.INVISIBLE);
            }
        }).playOn(negativeViews.get(0));
        runningAnimators.add(anim);

        slideLength = secondViewDistance;
        anim = YoYo.with(new SlideFadeOutAnimator(slideLength)).duration(100).playOn(negativeViews.get(1));
        runningAnimators.add(anim);

        slideLength = -firstViewDistance;
        anim = YoYo.with(new SlideFadeOutAnimator(slideLength)).duration(100).playOn(negativeViews.get(4));
        runningAnimators.add(anim);

        slideLength = -secondViewDistance;
        anim = YoYo.with(new SlideFadeOutAnimator(slideLength)).duration(100).playOn(negativeViews.get(3));
        runningAnimators.add(anim);

        anim = YoYo.with(Techniques.FadeOut).duration(100).playOn(negativeViews.get(2));
        runningAnimators.add(anim);

        anim = YoYo.with(Techniques.FadeIn).duration(100).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                middleFrame.setVisibility(View.VISIBLE);
            }
        }).playOn(middleText);
        runningAnimators.add(anim);
    }

    /**
     * Brings in the positive row while collapsing the negative one with the same steps as
     * animateNegativeToNeutral. The middle label is not shown.
     */
    private void animateNegativeToPositive() {
        float slideLength;

        float x = middleText.getX();
        float firstViewDistance = Math.abs(negativeViews.get(0).getX() - x);
        float secondViewDistance = Math.abs(negativeViews.get(1).getX() - x);

        YoYo.YoYoString anim = YoYo.with(new SlideFadeInAnimator()).duration(100).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                positiveFrame.setVisibility(View.VISIBLE);
            }
        }).playOn(positiveViews.get(0));
        runningAnimators.add(anim);

        anim = YoYo.with(new SlideFadeInAnimator()).duration(100).playOn(positiveViews.get(1));
        runningAnimators.add(anim);

        anim = YoYo.with(new SlideFadeInAnimator()).duration(100).playOn(positiveViews.get(4));
        runningAnimators.add(anim);

        anim = YoYo.with(new SlideFadeInAnimator()).duration(100).playOn(positiveViews.get(3));
        runningAnimators.add(anim);

        anim = YoYo.with(Techniques.FadeIn).duration(100).playOn(positiveViews.get(2));
        runningAnimators.add(anim);



        slideLength = firstViewDistance;
        anim = YoYo.with(new SlideFadeOutAnimator(slideLength)).duration(100).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                negativeFrame.setVisibility(View.INVISIBLE);
            }
        }).playOn(negativeViews.get(0));
        runningAnimators.add(anim);

        slideLength = secondViewDistance;
        anim = YoYo.with(new SlideFadeOutAnimator(slideLength)).duration(100).playOn(negativeViews.get(1));
        runningAnimators.add(anim);

        slideLength = -firstViewDistance;
        anim = YoYo.with(new SlideFadeOutAnimator(slideLength)).duration(100).playOn(negativeViews.get(4));
        runningAnimators.add(anim);

        slideLength = -secondViewDistance;
        anim = YoYo.with(new SlideFadeOutAnimator(slideLength)).duration(100).playOn(negativeViews.get(3));
        runningAnimators.add(anim);

        anim = YoYo.with(Techniques.FadeOut).duration(100).playOn(negativeViews.get(2));
        runningAnimators.add(anim);
    }

    /**
     * Mirror of animateNegativeToNeutral for the positive row. Gaps are measured from positive
     * labels 0 and 1 to the middle label.
     */
    private void animatePositiveToNeutral() {
        float slideLength;

        float x = middleText.getX();
        float firstViewDistance = Math.abs(positiveViews.get(0).getX() - x);
        float secondViewDistance = Math.abs(positiveViews.get(1).getX() - x);

        YoYo.YoYoString anim = YoYo.with(new SlideFadeOutAnimator(firstViewDistance)).duration(100).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                positiveFrame.setVisibility(View.INVISIBLE);
            }
        }).playOn(positiveViews.get(0));
        runningAnimators.add(anim);

        slideLength = secondViewDistance;
        anim = YoYo.with(new SlideFadeOutAnimator(slideLength)).duration(100).playOn(positiveViews.get(1));
        runningAnimators.add(anim);

        slideLength = -firstViewDistance;
        anim = YoYo.with(new SlideFadeOutAnimator(slideLength)).duration(100).playOn(positiveViews.get(4));
        runningAnimators.add(anim);

        slideLength = -secondViewDistance;
        anim = YoYo.with(new SlideFadeOutAnimator(slideLength)).duration(100).playOn(positiveViews.get(3));
        runningAnimators.add(anim);

        anim = YoYo.with(Techniques.FadeOut).duration(100).playOn(positiveViews.get(2));
        runningAnimators.add(anim);

        anim = YoYo.with(Techniques.FadeIn).duration(100).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                middleFrame.setVisibility(View.VISIBLE);
            }
        }).playOn(middleText);
        runningAnimators.add(anim);
    }

    /**
     * Collapses the positive row and brings in the negative row together. The slide distances are
     * measured from negative labels 0 and 1 to the middle label and applied to the positive
     * labels.
     */
    private void animatePositiveToNegative() {
        float slideLength;

        float x = middleText.getX();
        float firstViewDistance = Math.abs(negativeViews.get(0).getX() - x);
        float secondViewDistance = Math.abs(negativeViews.get(1).getX() - x);

        YoYo.YoYoString anim = YoYo.with(new SlideFadeOutAnimator(firstViewDistance)).duration(100).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                positiveFrame.setVisibility(View.INVISIBLE);
            }
        }).playOn(positiveViews.get(0));
        runningAnimators.add(anim);

        slideLength = secondViewDistance;
        anim = YoYo.with(new SlideFadeOutAnimator(slideLength)).duration(100).playOn(positiveViews.get(1));
        runningAnimators.add(anim);

        slideLength = -firstViewDistance;
        anim = YoYo.with(new SlideFadeOutAnimator(slideLength)).duration(100).playOn(positiveViews.get(4));
        runningAnimators.add(anim);

        slideLength = -secondViewDistance;
        anim = YoYo.with(new SlideFadeOutAnimator(slideLength)).duration(100).playOn(positiveViews.get(3));
        runningAnimators.add(anim);

        anim = YoYo.with(Techniques.FadeOut).duration(100).playOn(positiveViews.get(2));
        runningAnimators.add(anim);

        anim = YoYo.with(new SlideFadeInAnimator()).duration(100).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                negativeFrame.setVisibility(View.VISIBLE);
            }
        }).playOn(negativeViews.get(0));
        runningAnimators.add(anim);

        anim = YoYo.with(new SlideFadeInAnimator()).duration(100).playOn(negativeViews.get(1));
        runningAnimators.add(anim);

        anim = YoYo.with(new SlideFadeInAnimator()).duration(100).playOn(negativeViews.get(4));
        runningAnimators.add(anim);

        anim = YoYo.with(new SlideFadeInAnimator()).duration(100).playOn(negativeViews.get(3));
        runningAnimators.add(anim);

        anim = YoYo.with(Techniques.FadeIn).duration(100).playOn(negativeViews.get(2));
        runningAnimators.add(anim);
    }

    /**
     * Group and position are stored before switchGroup runs, because updateBackgrounds inside it
     * reads attitudeType. A repeat of the current index returns early; this also covers the index
     * that initViews or setAttitude store before they scroll.
     */
    private void setScoreIndex(int currentIndex) {
        if (currentPosition == currentIndex)
            return;

        int oldGroup = scoreToGroup(currentPosition);
        int newGroup = scoreToGroup(currentIndex);

        attitudeType = scoreToGroup(currentIndex);
        currentPosition = currentIndex;

        switchGroup(oldGroup, newGroup, true);
    }

    /**
     * Inflates the layout, binds the middle label and five labels per row with their texts, fills
     * scoreList, wires up the picker and starts at index 11.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_show_your_attitude, this);
        // Children are not clipped to their bounds, so scaled items and sliding labels can draw
        // past them.
        this.setClipChildren(false);

        scrollView = (DiscreteScrollView) findViewById(R.id.recycle_view);
        // The value is larger than the 21 entries in scoreList.
        scrollView.setOffscreenItems(99);

        positiveFrame = findViewById(R.id.positive_frame);
        // All three frames start hidden. The positive frame is shown again at the end to match the
        // starting index.
        positiveFrame.setVisibility(View.INVISIBLE);
        negativeFrame = findViewById(R.id.negative_frame);
        negativeFrame.setVisibility(View.INVISIBLE);
        middleFrame = findViewById(R.id.middle_frame);
        middleFrame.setVisibility(View.INVISIBLE);
        middleText = (TextView) findViewById(R.id.middle);
        middleText.setText(Comment.EnumScoreFlag.Neutral.getCodeStr());

        // List order matters. A label's position is the selectedIndex that highlights it, the slot
        // the animations address, and |clientScore| - 1 in setAttitude.
        positiveViews.add((TextView) findViewById(R.id.positive_1));
        positiveViews.get(positiveViews.size() - 1).setText(Comment.EnumScoreFlag.Agree.getCodeStr());
        positiveViews.add((TextView) findViewById(R.id.positive_2));
        positiveViews.get(positiveViews.size() - 1).setText(Comment.EnumScoreFlag.Like.getCodeStr());
        positiveViews.add((TextView) findViewById(R.id.positive_3));
        positiveViews.get(positiveViews.size() - 1).setText(Comment.EnumScoreFlag.Support.getCodeStr());
        positiveViews.add((TextView) findViewById(R.id.positive_4));
        positiveViews.get(positiveViews.size() - 1).setText(Comment.EnumScoreFlag.Believe.getCodeStr());
        positiveViews.add((TextView) findViewById(R.id.positive_5));
        positiveViews.get(positiveViews.size() - 1).setText(Comment.EnumScoreFlag.MakeSense.getCodeStr());

        negativeViews.add((TextView) findViewById(R.id.negative_1));
        negativeViews.get(negativeViews.size() - 1).setText(Comment.EnumScoreFlag.Disagree.getCodeStr());
        negativeViews.add((TextView) findViewById(R.id.negative_2));
        negativeViews.get(negativeViews.size() - 1).setText(Comment.EnumScoreFlag.Dislike.getCodeStr());
        negativeViews.add((TextView) findViewById(R.id.negative_3));
        negativeViews.get(negativeViews.size() - 1).setText(Comment.EnumScoreFlag.Oppose.getCodeStr());
        negativeViews.add((TextView) findViewById(R.id.negative_4));
        negativeViews.get(negativeViews.size() - 1).setText(Comment.EnumScoreFlag.Doubt.getCodeStr());
        negativeViews.add((TextView) findViewById(R.id.negative_5));
        negativeViews.get(negativeViews.size() - 1).setText(Comment.EnumScoreFlag.Nonsense.getCodeStr());

        // One loop serves both rows because each holds five labels.
        for (int i = 0; i < positiveViews.size(); i++) {
            positiveViews.get(i).setOnClickListener(this);
            negativeViews.get(i).setOnClickListener(this);
        }

        scoreList.add("-5.0");
        scoreList.add("-4.5");
        scoreList.add("-4.0");
        scoreList.add("-3.5");
        scoreList.add("-3.0");
        scoreList.add("-2.5");
        scoreList.add("-2.0");
        scoreList.add("-1.5");
        scoreList.add("-1.0");
        scoreList.add("-0.5");
        scoreList.add("0");
        scoreList.add("+0.5");
        scoreList.add("+1.0");
        scoreList.add("+1.5");
        scoreList.add("+2.0");
        scoreList.add("+2.5");
        scoreList.add("+3.0");
        scoreList.add("+3.5");
        scoreList.add("+4.0");
        scoreList.add("+4.5");
        scoreList.add("+5.0");

        adapter = new AttitudeAdapter(scoreList);
        scrollView.setAdapter(adapter);

        scrollView.setSlideOnFling(true);
        scrollView.addOnItemChangedListener(this);
        scrollView.addScrollListener(this);

        scrollView.setItemTransitionTimeMillis(100);
        scrollView.setSlideOnFlingThreshold(500);
        scrollView.setItemTransformer(new ItemTransformer.Builder()
                .setMinScale(0.83f)
                .setMaxScale(1.7f)
                .build());

        // Index 11 is "+0.5", the first positive score. currentPosition is set before scrolling,
        // so if the picker reports this item as changed, setScoreIndex returns early and no
        // animation runs.
        currentPosition = 11;
        scrollView.scrollToPosition(currentPosition);

        // The starting group is set up directly rather than through switchGroup, since there is no
        // earlier group to animate from.
        positiveFrame.setVisibility(View.VISIBLE);
        attitudeType = 0;
        updateBackgrounds();//设置当前的背景
    }

    @Override
    public void onScrollStart(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {

    }

    @Override
    public void onScrollEnd(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {

    }

    @Override
    public void onScrollStateChanged(int state) {

    }

    @Override
    public void onScroll(float scrollPosition, int currentPosition, int newPosition, RecyclerView.ViewHolder currentHolder, RecyclerView.ViewHolder newCurrent) {

    }

    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder holder, int currentItem) {
        setScoreIndex(currentItem);
    }

    /**
     * Gives each score a glow that grows near the center. absScale is (0.5 - |position|) / 0.5,
     * floored at 0: position 0 gives 1, 0.25 gives 0.5, and 0.5 or more gives 0. The shadow radius
     * is absScale times 13 dp, and the color follows the same 0–9 / 10 / 11+ split as
     * scoreToGroup.
     */
    @Override
    public void onItemTransform(View scrollItem, float position) {
        // Every item holder comes from AttitudeAdapter, which uses BaseViewHolder.
        BaseViewHolder baseViewHolder = (BaseViewHolder) scrollView.getChildViewHolder(scrollItem);
        float absScale = Math.max(0, (1 - Math.abs(position) - 0.5f) / 0.5f);

        TextView scoreText = (TextView) baseViewHolder.getView(R.id.score);
        int shadowColor;
        if (baseViewHolder.getAdapterPosition() <= 9)
            //negative -5~-0.5
            shadowColor = 0x994A81F8;
        else if (baseViewHolder.getAdapterPosition() == 10)
            //none 0
            shadowColor = 0x99666666;
        else
            //positive 0.5~5
            shadowColor = 0x99F75F7B;

        scoreText.setShadowLayer(absScale * DensityUtil.dpToPx(getContext(), 13f), 0, 0, shadowColor);
    }

    /**
     * Returns the highlighted label of the current row, or the middle label's text in the neutral
     * group.
     */
    public String getCurAttitudeStr() {
        if (attitudeType==0)
            return positiveViews.get(selectedIndex).getText().toString();
        if (attitudeType==2)
            return negativeViews.get(selectedIndex).getText().toString();
        return middleText.getText().toString();
    }

    /**
     * Parses the string at currentPosition. For example, index 11 gives "+0.5" and then 0.5f,
     * since Float.valueOf accepts a leading plus. Any failure returns 0, the same value as the
     * zero score.
     */
    public float getCurScore() {
        try{
            return Float.valueOf((String) scoreList.get(currentPosition));
        }catch(Exception e){

        }
        return 0;
    }

    /**
     * Only moves the highlight; the picker and attitudeType stay as they are. A view found in
     * neither row changes nothing.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i < positiveViews.size(); i++) {
            if (v==positiveViews.get(i) || v==negativeViews.get(i)) {
                selectedIndex = i;
                updateBackgrounds();
                break;
            }
        }
    }

    /**
     * score must equal a scoreList string exactly, so "+1.0" matches but "1.0" does not; an
     * unmatched score keeps the current position. The group comes from the sign of clientScore
     * alone: -3 picks the negative row with label 2, 0 the middle, and 4 the positive row with
     * label 3. |clientScore| must be 1 to 5 for the label lookups.
     */
    public void setAttitude(String score,int clientScore) {
        for (int i = 0; i < scoreList.size(); i++) {
            if (scoreList.get(i).equals(score)) {
                currentPosition = i;
                break;
            }
        }

        // currentPosition is already updated, so a change report for this item finds nothing new
        // and does not override the group set below.
        scrollView.scrollToPosition(currentPosition);

        int preType = attitudeType;
        if(clientScore<0){
            attitudeType = 2;
            selectedIndex = Math.abs(clientScore)-1;
        }else if (clientScore==0){
            attitudeType = 1;
            selectedIndex = 0;
        }else{
            attitudeType = 0;
            selectedIndex = Math.abs(clientScore)-1;
        }
        switchGroup(preType,attitudeType,false);
    }

    /**
     * Binds each scoreList string to one picker item.
     */
    private class AttitudeAdapter extends BaseQuickAdapter {
        public AttitudeAdapter(List data) {
            super(R.layout.item_select_attitude, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            bindScore(holder,(String)item);
        }

        /**
         * Colors the text by the sign of the parsed score. Tapping a score scrolls the picker to
         * it.
         */
        protected void bindScore(final BaseViewHolder holder, final String scoreStr ){
            TextView scoreText = (TextView) holder.getView(R.id.score);
            scoreText.setText(scoreStr);

            float score = Float.valueOf(scoreStr);
            if (score > 0) {
                scoreText.setTextColor(androidx.core.content.ContextCompat.getColor(CusShowYourAttitudeView.this.getContext(), R.color.public_bg_color_red_F75F7B));
            } else if (score < 0) {
                scoreText.setTextColor(androidx.core.content.ContextCompat.getColor(CusShowYourAttitudeView.this.getContext(), R.color.public_bg_color_4a82f8));
            } else {
                scoreText.setTextColor(androidx.core.content.ContextCompat.getColor(CusShowYourAttitudeView.this.getContext(), R.color.public_txt_color_666666));
            }

            scoreText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so a holder that was rebound still scrolls
                    // to its current item.
                    scrollView.smoothScrollToPosition(holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Slides a label from its present offset back to 0 while fading it from transparent to opaque.
     * The start offset is whatever an earlier slide-out or interrupted animation left.
     */
    private class SlideFadeInAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "translationX", target.getTranslationX(), 0f),
                    ObjectAnimator.ofFloat(target, "alpha", 0f, 1f)
            );
        }

        /**
         * Left empty so the view's offset and alpha are not restored before prepare reads them.
         */
        @Override
        public void reset(View view) {

        }
    }

    /**
     * Moves a label from offset 0 by distance pixels and fades it out: positive values go right,
     * negative go left. The offset remains after the end, and SlideFadeInAnimator later starts
     * from it.
     */
    private class SlideFadeOutAnimator extends BaseViewAnimator {
        private float distance;

        public SlideFadeOutAnimator(float distance) {
            this.distance = distance;
        }

        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "translationX", 0f, distance),
                    ObjectAnimator.ofFloat(target, "alpha", 1f, 0f)
            );
        }

        @Override
        public void reset(View view) {

        }
    }
}
