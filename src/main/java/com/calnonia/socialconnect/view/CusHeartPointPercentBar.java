/*
 * Draws an intimacy percentage as a progress bar with a movable marker showing the number, plus a
 * fixed marker and line at 20% that open a tips dialog when tapped. setCurPercentInt clamps the
 * value, refreshes the text, bar and 20% line color, then moves the marker through updateProgress.
 * Marker positions depend on the bar's measured width, so nothing is moved until onLayout has
 * stored that width, and the first layout places both markers.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.util.ColorBlender;
import com.calnonia.util.DensityUtil;

import analytics.Analytics;

public class CusHeartPointPercentBar extends LinearLayout {
    private MyHeartPointProgressBar progressBar;
    private ImageView percentFlag;
    private TextView percentFloatText;
    private View twentyPercentFlag;
    private View twentyPercentLine;
    private int progressWidth;
    private int progressHeight;
    private View percentFlagFrame;
    private ColorBlender colorGradient;
    private final int lowThreshold = 15;
    private final int midThreshold = 35;
    private final int highThreshold = 50;
    private boolean show20percentFlag = true;
    private int curPercent = 0;
    private boolean firstLayout = true;
    private Handler handler = new Handler();

    public CusHeartPointPercentBar(Context context) {
        super(context);
        init();
    }

    public CusHeartPointPercentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusHeartPointPercentBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setCurPercentInt(int curPercentInt) {
        // Out-of-range values are clamped rather than rejected: -5 becomes 0 and 120 becomes 100.
        if (curPercentInt < 0) {
            curPercentInt = 0;
        } else if (curPercentInt > 100) {
            curPercentInt = 100;
        }
        curPercent = curPercentInt;
        refreshView();
        updateProgress();
    }

    private void init() {
        colorGradient = new ColorBlender(-40093, Color.RED);//-40093代表粉色
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_heart_point_percent_bar, this);
        progressBar = findViewById(R.id.progress_bar);
        percentFlag = findViewById(R.id.percent_flag);
        percentFlagFrame = findViewById(R.id.percent_flag_frame);
        percentFloatText = findViewById(R.id.percent_float_txt);
        twentyPercentFlag = findViewById(R.id.img_20percent_flag);
        twentyPercentLine = findViewById(R.id.img_20percent_flag_line);
        twentyPercentFlag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                HeartPointTipsDialog dialog = new HeartPointTipsDialog(getContext(), String.format("亲密度值%d", curPercent) + "%", "当亲密度值达到20%的时候 ，可加为好友，进行私信沟通");
                dialog.show();
                Analytics.getInstance().onEvent_Deprecated("clk_friend_than20");
            }
        });

    }

    private void refreshView() {
        percentFloatText.setText(curPercent + "%");
        progressBar.setProgress(curPercent);
        progressBar.resetProgress();
        // Below 20 the line is a fixed grey. From 20 up its color is blended by the ratio
        // 20/curPercent, which is 1 at 20, 0.5 at 40 and 0.2 at 100.
        if (curPercent < 20) {
            twentyPercentLine.setBackgroundColor(0xffdfdfdf);
        } else {
            twentyPercentLine.setBackgroundColor(colorGradient.interpolate(20 / 100f / (curPercent / 100f)));
        }
    }

    //底部亲密度值条更新
    private void updateFlagPosition() {
        // The marker follows the end of the fill, shifted back 17dp, plus a correction of up to
        // 10px that shrinks to 0 at 100%; for a 500px bar at 50%, a is 250px minus 17dp and b is
        // 5.
        float a = (float) progressWidth * curPercent / 100f - DensityUtil.dpToPx(getContext(), 17);
        float b = 10 * (1 - curPercent / 100f);
        int x = (int) a + (int) b;
        DensityUtil.dpToPx(getContext(), 25);
        percentFlagFrame.setTranslationX(x);
    }

    //此方法只能在主线程中使用
    public void updateProgress() {
        // Before the first layout the width and height are still 0, so this returns and onLayout
        // positions the marker once the width is known.
        if (progressWidth <= 0 || progressHeight <= 0) {
            return;
        }
        updateFlagPosition();
        progressBar.setProgress(curPercent);
        progressBar.resetProgress();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        progressWidth = progressBar.getWidth();
        progressHeight = progressBar.getHeight();
        // Only the first layout places the 20% marker at 20% of the width minus 7dp (100px minus
        // 7dp on a 500px bar) and positions the value marker; later moves rely on updateProgress.
        if (firstLayout) {
            firstLayout = false;
            int x = (int) (progressWidth * 0.2f - DensityUtil.dpToPx(getContext(), 7));
            twentyPercentFlag.setTranslationX(x);
            updateFlagPosition();
        }
    }

    public void setShow20percentFlag(boolean show20percentFlag) {
        this.show20percentFlag = show20percentFlag;
        twentyPercentFlag.setVisibility(show20percentFlag ? VISIBLE : INVISIBLE);
        twentyPercentLine.setVisibility(show20percentFlag ? VISIBLE : INVISIBLE);
    }

}
