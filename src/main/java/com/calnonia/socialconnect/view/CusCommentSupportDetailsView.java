/*
 * Shows eleven stance counts as horizontal progress bars, grouped as five positive, one neutral
 * and five negative, with a total line under each group. setData unpacks an 11-integer list into
 * bindCounts. bindCounts computes one shared bar maximum, maps each count through scaleProgress,
 * colours each bar by whether its count is positive, and writes the group totals. bindCounts
 * addresses bars by fixed index, so it relies on the order in which init adds them to the list.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.core.widget.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.calnonia.socialconnect.R;

import java.util.ArrayList;

/**
 * 评论表态详情，按正方、中立、反方显示各项人数
 */
public class CusCommentSupportDetailsView extends FrameLayout {

    /**
     * Index order is fixed by init: 0 to 4 are the positive bars, 5 is neutral, and 6 to 10 are
     * the negative bars.
     */
    private ArrayList<TextRoundCornerProgressBar> bars = new ArrayList<>();
    private TextView positiveCountView;//正方总共多少人
    private TextView middleCountView;//中立总共多少人
    private TextView negativeCountView;//反方总共多少人

    public CusCommentSupportDetailsView(Context context) {
        super(context);
        init();
    }

    /**
     * Starts from 0, so negative inputs never raise the result, and an empty argument list returns
     * 0.
     */
    private int maxOf(int... values) {
        int max = 0;
        for (int i = 0; i < values.length; i++) {
            max = Math.max(max, values[i]);
        }
        return max;
    }

    /**
     * A positive num passes highlightColor and true. Zero or a negative num passes grayColor and
     * false. Every caller here passes blackColor as the gray argument.
     */
    private void updateBar(TextRoundCornerProgressBar view, int grayColor, int highLightColor, int num) {
        view.setColorAndVisible(num > 0 ? highLightColor : grayColor, num > 0);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_comment_support_details, this);

        TextRoundCornerProgressBar view;
        // Each bar is looked up by id in a fixed order, and that order becomes its index in bars.
        view = (TextRoundCornerProgressBar) findViewById(R.id.comment_support_agree);
        bars.add(view);//0
        view = (TextRoundCornerProgressBar) findViewById(R.id.comment_support_like);
        bars.add(view);//1
        view = (TextRoundCornerProgressBar) findViewById(R.id.comment_support_support);
        bars.add(view);//2
        view = (TextRoundCornerProgressBar) findViewById(R.id.comment_support_believe);
        bars.add(view);//3
        view = (TextRoundCornerProgressBar) findViewById(R.id.comment_support_make_sense);
        bars.add(view);//4

        view = (TextRoundCornerProgressBar) findViewById(R.id.comment_support_middle);
        bars.add(view);//5

        view = (TextRoundCornerProgressBar) findViewById(R.id.comment_support_objection);
        bars.add(view);//6
        view = (TextRoundCornerProgressBar) findViewById(R.id.comment_support_hate);
        bars.add(view);//7
        view = (TextRoundCornerProgressBar) findViewById(R.id.comment_support_disagree);
        bars.add(view);//8
        view = (TextRoundCornerProgressBar) findViewById(R.id.comment_support_doubt);
        bars.add(view);//9
        view = (TextRoundCornerProgressBar) findViewById(R.id.comment_support_bullshit);
        bars.add(view);//10

        positiveCountView = (TextView) findViewById(R.id.positive_total_count);
        middleCountView = (TextView) findViewById(R.id.middle_total_count);
        negativeCountView = (TextView) findViewById(R.id.negative_total_count);
    }

    /**
     * Non-zero counts are pushed toward globalMax by offsetRatio of the remaining gap, so small
     * counts still fill a visible share of the bar. With max 15 and ratio 0.13, a count of 1
     * becomes 1 + 14 × 0.13 = 2.82 and a count of 10 becomes 10.65. A zero count stays empty.
     */
    private float scaleProgress(int realValue, int globalMax, float offsetRatio) {
        if (realValue == 0) {
            return 0f;
        } else {
            float actualOffset = (globalMax - realValue) * offsetRatio;
            return realValue + actualOffset;
        }
    }

    /**
     * Parameters come negative group first, then neutral, then positive. This is the reverse of
     * the bar index order, so each count is routed to its bar by name.
     */
    public void bindCounts(
            int objectionZero,//不服气
            int hateZero,//反感
            int disagreeZero,//不赞同
            int doubt,//怀疑
            int bullshit,//胡说
            int neutralTotal,//中立

            int agreeZero,//赞同
            int likeZero,//倾向赞同
            int advocateZero,//支持
            int understandZero,//理解
            int believeZero//可信
    ) {
        int maxValue = maxOf(
                agreeZero,

                likeZero,

                advocateZero,

                understandZero,

                believeZero,

                neutralTotal,

                objectionZero,

                hateZero,

                disagreeZero,

                doubt,

                bullshit
        );
        // The 1.5 factor leaves headroom above the largest count, and the float is truncated to an
        // int. A largest count of 3 gives 4.5, truncated to 4, then raised to the minimum of 10. A
        // largest count of 20 gives 30.
        maxValue = (int) (maxValue * 1.5f);
        maxValue = Math.max(maxValue, 10);//进度条最小10

        int blackColor = ContextCompat.getColor(getContext(), R.color.blackzi);
        int blueColor = ContextCompat.getColor(getContext(), R.color.public_bg_color_blue_4A81F8);
        int redColor = ContextCompat.getColor(getContext(), R.color.public_bg_color_red_F75F7B);
        int grayColor = ContextCompat.getColor(getContext(), R.color.public_txt_color_666666);

        // Every bar gets the same max, so bar lengths are comparable across all three groups.
        int offset = maxValue;
        float pos;

        // All three groups currently use the same ratio, 0.13. Keeping them separate lets one
        // group's scaling change without affecting the others.
        float positiveOffsetRadio = 0.13f;
        float negativeOffsetRadio = 0.13f;
        float neutralOffsetRadio = 0.13f;

        ///////////正方//////////
        bars.get(0).setMax(offset);
        pos = scaleProgress(agreeZero, maxValue, positiveOffsetRadio);//赞同
        bars.get(0).setProgress(pos);
        bars.get(0).setTailText(agreeZero + "人");
        // Positive bars highlight in red, neutral in gray and negative in blue. A count of zero or
        // less gets blackColor and is passed false for visibility.
        updateBar(bars.get(0), blackColor, redColor, agreeZero);//赞同

        bars.get(1).setMax(offset);
        pos = scaleProgress(likeZero, maxValue, positiveOffsetRadio);//倾向赞同
        bars.get(1).setProgress(pos);
        bars.get(1).setTailText(likeZero + "人");
        updateBar(bars.get(1), blackColor, redColor, likeZero);//倾向赞同

        bars.get(2).setMax(offset);
        pos = scaleProgress(advocateZero, maxValue, positiveOffsetRadio);//支持
        bars.get(2).setProgress(pos);
        bars.get(2).setTailText(advocateZero + "人");
        updateBar(bars.get(2), blackColor, redColor, advocateZero);//支持

        bars.get(3).setMax(offset);
        pos = scaleProgress(understandZero, maxValue, positiveOffsetRadio);//理解
        bars.get(3).setProgress(pos);
        bars.get(3).setTailText(understandZero + "人");
        updateBar(bars.get(3), blackColor, redColor, understandZero);//理解

        bars.get(4).setMax(offset);
        pos = scaleProgress(believeZero, maxValue, positiveOffsetRadio);//可信
        bars.get(4).setProgress(pos);
        bars.get(4).setTailText(believeZero + "人");
        updateBar(bars.get(4), blackColor, redColor, believeZero);//可信

        bars.get(5).setMax(offset);
        pos = scaleProgress(neutralTotal, maxValue, neutralOffsetRadio);//中立
        bars.get(5).setProgress(pos);
        bars.get(5).setTailText(neutralTotal + "人");
        updateBar(bars.get(5), blackColor, grayColor, neutralTotal);

        ///////////反方//////////
        bars.get(6).setMax(offset);
        pos = scaleProgress(objectionZero, maxValue, negativeOffsetRadio);//不服气
        bars.get(6).setProgress(pos);
        bars.get(6).setTailText(objectionZero + "人");
        updateBar(bars.get(6), blackColor, blueColor, objectionZero);

        bars.get(7).setMax(offset);
        pos = scaleProgress(hateZero, maxValue, negativeOffsetRadio);//反感
        bars.get(7).setProgress(pos);
        bars.get(7).setTailText(hateZero + "人");
        updateBar(bars.get(7), blackColor, blueColor, hateZero);

        bars.get(8).setMax(offset);
        pos = scaleProgress(disagreeZero, maxValue, negativeOffsetRadio);//不赞同
        bars.get(8).setProgress(pos);
        bars.get(8).setTailText(disagreeZero + "人");
        updateBar(bars.get(8), blackColor, blueColor, disagreeZero);

        bars.get(9).setMax(offset);
        pos = scaleProgress(doubt, maxValue, negativeOffsetRadio);//怀疑
        bars.get(9).setProgress(pos);
        bars.get(9).setTailText(doubt + "人");
        bars.get(9).setColorAndVisible(doubt > 0 ? blueColor : blackColor, doubt > 0);
        updateBar(bars.get(9), blackColor, blueColor, doubt);

        bars.get(10).setMax(offset);
        pos = scaleProgress(bullshit, maxValue, negativeOffsetRadio);//胡说
        bars.get(10).setProgress(pos);
        bars.get(10).setTailText(bullshit + "人");
        updateBar(bars.get(10), blackColor, blueColor, bullshit);

        // Every bar's secondary progress is set to the full maximum and coloured white.
        for (int i = 0; i < bars.size(); i++) {//统一设置上限和颜色
            bars.get(i).setSecondaryProgress(maxValue);
            bars.get(i).setSecondaryProgressColor(Color.WHITE);
        }

        //下方总计
        positiveCountView.setText("正方评论共" + (agreeZero + likeZero + advocateZero + understandZero + believeZero) + "人");
        middleCountView.setText("中立共" + neutralTotal + "人");
        negativeCountView.setText("反方评论共" + (objectionZero + hateZero + disagreeZero + doubt + bullshit) + "人");
    }

    /**
     * Reads exactly the first 11 entries, in the order of bindCounts' parameters, and ignores any
     * extras. A shorter list throws IndexOutOfBoundsException, and a null element throws
     * NullPointerException at intValue().
     */
    public void setData(ArrayList<Integer> data) {
        int index = 0;
        bindCounts(
                data.get(index++).intValue(),//objection
                data.get(index++).intValue(),//hate
                data.get(index++).intValue(),//disagree
                data.get(index++).intValue(),//doubt
                data.get(index++).intValue(),//bullshit
                data.get(index++).intValue(),//neutral

                data.get(index++).intValue(),//agree
                data.get(index++).intValue(),//like
                data.get(index++).intValue(),//advocate
                data.get(index++).intValue(),//understand
                data.get(index++).intValue()//believe
        );

    }

    public CusCommentSupportDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusCommentSupportDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
