/*
 * Lets the user choose how a calendar event repeats and returns the choice as a label. initViews
 * reads the integer "rrule" extra and sets up the top bar; initOptions then binds the five rows
 * and checks the one whose code matches. onClick marks the tapped row, returns its label under
 * "repetitleContent" with RESULT_CODE and finishes. The value passed in is a number and the value
 * returned is text, so the two directions use different keys and types.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.Topbar.TopbarListener;
import com.calnonia.socialconnect.R;

public class RepetitleActivity extends AbsBaseActivity implements View.OnClickListener {
    private Intent resultIntent;
    private ImageView repeatImg1, repeatImg2, repeatImg3, repeatImg4, repeatImg5;
    /**
     * Result code attached to every selection result.
     */
    public static int RESULT_CODE = 309;
    /**
     * Repeat code from the caller; 0 when the extra is absent.
     */
    private int rrule;

    @Override
    protected void initViews(View savedInstanceState) {
        Topbar topbar = (Topbar) this.findViewById(R.id.act_repetitle_topbar);
        // Read before initOptions runs, which uses it to pick the initial check.
        rrule = this.getIntent().getIntExtra("rrule", 0);
        topbar.setTitleAndVisibility("重复", true, false, false);
        topbar.setmListener(new TopbarListener() {
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
        // Must run before any click, because it assigns the image fields that hideAllIcons and
        // onClick depend on.
        initOptions();
    }

    /**
     * Touches all five image fields, so it must not run before initOptions assigns them.
     */
    public void hideAllIcons() {
        repeatImg1.setVisibility(View.GONE);
        repeatImg2.setVisibility(View.GONE);
        repeatImg3.setVisibility(View.GONE);
        repeatImg4.setVisibility(View.GONE);
        repeatImg5.setVisibility(View.GONE);
    }

    public void initOptions() {
        LinearLayout repeatLl1 = (LinearLayout) this.findViewById(R.id.act_repetitle_ll1);
        LinearLayout repeatLl2 = (LinearLayout) this.findViewById(R.id.act_repetitle_ll2);
        LinearLayout repeatLl3 = (LinearLayout) this.findViewById(R.id.act_repetitle_ll3);
        LinearLayout repeatLl4 = (LinearLayout) this.findViewById(R.id.act_repetitle_ll4);
        LinearLayout repeatLl5 = (LinearLayout) this.findViewById(R.id.act_repetitle_ll5);

        repeatImg1 = (ImageView) this.findViewById(R.id.act_repetitle_img1);
        repeatImg2 = (ImageView) this.findViewById(R.id.act_repetitle_img2);
        repeatImg3 = (ImageView) this.findViewById(R.id.act_repetitle_img3);
        repeatImg4 = (ImageView) this.findViewById(R.id.act_repetitle_img4);
        repeatImg5 = (ImageView) this.findViewById(R.id.act_repetitle_img5);

        repeatLl1.setOnClickListener(this);
        repeatLl2.setOnClickListener(this);
        repeatLl3.setOnClickListener(this);
        repeatLl4.setOnClickListener(this);
        repeatLl5.setOnClickListener(this);

        hideAllIcons();// 隐藏所有的选中项
        // Only codes 0, 1, 5, 6 and 7 map to rows, in that order to rows 1 to 5; for example rrule
        // 6 checks repeatImg4, the 每月 row. Any other value, such as 2, leaves every row unchecked.
        if (rrule == 0) {
            repeatImg1.setVisibility(View.VISIBLE);
        } else if (rrule == 1) {
            repeatImg2.setVisibility(View.VISIBLE);
        } else if (rrule == 5) {
            repeatImg3.setVisibility(View.VISIBLE);
        } else if (rrule == 6) {
            repeatImg4.setVisibility(View.VISIBLE);
        } else if (rrule == 7) {
            repeatImg5.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_repetitle;
    }

    /**
     * Every case follows the same steps: clear the checks, mark the tapped row, and build an
     * intent aimed at CreateCalendarActivity that carries only the label. It then sets RESULT_CODE
     * and finishes; tapping act_repetitle_ll3, for example, returns "每周". No rrule number is sent
     * back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_repetitle_ll1:// 永不
                hideAllIcons();// 然后显示选中项
                repeatImg1.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RepetitleActivity.this, CreateCalendarActivity.class);
                resultIntent.putExtra("repetitleContent", "永不");
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            case R.id.act_repetitle_ll2:// 每天
                hideAllIcons();// 然后显示选中项
                repeatImg2.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RepetitleActivity.this, CreateCalendarActivity.class);
                resultIntent.putExtra("repetitleContent", "每天");
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            case R.id.act_repetitle_ll3:// 每周
                hideAllIcons();// 然后显示选中项
                repeatImg3.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RepetitleActivity.this, CreateCalendarActivity.class);
                resultIntent.putExtra("repetitleContent", "每周");
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            case R.id.act_repetitle_ll4:// 每月
                hideAllIcons();// 然后显示选中项
                repeatImg4.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RepetitleActivity.this, CreateCalendarActivity.class);
                resultIntent.putExtra("repetitleContent", "每月");
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            case R.id.act_repetitle_ll5:// 每年
                hideAllIcons();// 然后显示选中项
                repeatImg5.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RepetitleActivity.this, CreateCalendarActivity.class);
                resultIntent.putExtra("repetitleContent", "每年");
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            default:
                break;
        }
    }
}
