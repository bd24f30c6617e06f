/*
 * Lets the user pick when a calendar reminder fires and returns that choice as a text label.
 * initOptions reads the "flag" extra (all-day) and the current "remindContent" label, decides
 * which rows are clickable, and checks the row whose label matches. onClick then marks the new
 * row, sets RESULT_CODE with the chosen label under "remindContent", and finishes. Timed mode
 * offers nine rows, from event start to one week before; all-day mode hides the llBg group, shows
 * the day row and adds "(9:00)" to the day-based labels. The labels written in onClick must equal
 * the strings compared in initOptions, so a returned value checks the same row when passed back
 * in.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.Topbar.TopbarListener;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

public class RemindActivity extends AbsBaseActivity implements View.OnClickListener {
    /**
     * One check mark per row, and hideAllIcons clears all ten so at most one is visible. Indices
     * are offset by one from the row ids: timeImg1 marks act_remind_time_ll, timeImg2 marks
     * act_remind_time_ll1, and so on up to timeImg9 for act_remind_time_ll8.
     */
    private ImageView timeImg1, timeImg2, timeImg3, timeImg4, timeImg5, timeImg6, timeImg7, timeImg8, timeImg9, dayImg;
    /**
     * From the "flag" extra, false when absent; it chooses the active rows and whether labels get
     * the "(9:00)" suffix.
     */
    private boolean isAllDay;
    /**
     * Label of the current choice; when null or unmatched, nothing is checked.
     */
    private String remindContent;
    private Intent resultIntent;
    /**
     * Result code attached to every selection result.
     */
    public static int RESULT_CODE = 303;

    @Override
    protected void initViews(View savedInstanceState) {
        Topbar topbar = (Topbar) this.findViewById(R.id.act_remind_topbar);
        // Only the back button is shown, and the right and middle callbacks are left empty.
        topbar.setTitleAndVisibility("提醒", true, false, false);
        // initOptions must run before any click, because it assigns the image fields that
        // hideAllIcons and onClick use.
        initOptions();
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
    }

    /**
     * Needs initOptions to have run; before that the fields are null and this throws a
     * NullPointerException.
     */
    public void hideAllIcons() {
        timeImg1.setVisibility(View.GONE);
        timeImg2.setVisibility(View.GONE);
        timeImg3.setVisibility(View.GONE);
        timeImg4.setVisibility(View.GONE);
        timeImg5.setVisibility(View.GONE);
        timeImg6.setVisibility(View.GONE);
        timeImg7.setVisibility(View.GONE);
        timeImg8.setVisibility(View.GONE);
        timeImg9.setVisibility(View.GONE);
        dayImg.setVisibility(View.GONE);
    }

    public void initOptions() {
        Intent intent = getIntent();
        isAllDay = intent.getBooleanExtra("flag", false);
        remindContent = intent.getStringExtra("remindContent");
        LinearLayout timeLl = (LinearLayout) this.findViewById(R.id.act_remind_time_ll);// 日程开始时
        LinearLayout timeLl1 = (LinearLayout) this.findViewById(R.id.act_remind_time_ll1);// 提前5分钟
        LinearLayout timeLl2 = (LinearLayout) this.findViewById(R.id.act_remind_time_ll2);// 提前15分钟
        LinearLayout timeLl3 = (LinearLayout) this.findViewById(R.id.act_remind_time_ll3);// 提前30分钟
        LinearLayout timeLl4 = (LinearLayout) this.findViewById(R.id.act_remind_time_ll4);// 提前1个小时
        LinearLayout timeLl5 = (LinearLayout) this.findViewById(R.id.act_remind_time_ll5);// 提前2个小时
        LinearLayout timeLl6 = (LinearLayout) this.findViewById(R.id.act_remind_time_ll6);// 提前1天
        LinearLayout timeLl7 = (LinearLayout) this.findViewById(R.id.act_remind_time_ll7);// 提前2天
        LinearLayout timeLl8 = (LinearLayout) this.findViewById(R.id.act_remind_time_ll8);// 提前1周
        LinearLayout dayLl = (LinearLayout) this.findViewById(R.id.act_remind_day_ll);// 日程当天
        // llBg and dayBg are the containers switched between the two modes.
        LinearLayout llBg = (LinearLayout) this.findViewById(R.id.act_remind_ll_bg);
        LinearLayout dayBg = (LinearLayout) this.findViewById(R.id.act_remind_day_bg);

        timeImg1 = (ImageView) this.findViewById(R.id.actremind_time_img1);
        timeImg2 = (ImageView) this.findViewById(R.id.actremind_time_img2);
        timeImg3 = (ImageView) this.findViewById(R.id.actremind_time_img3);
        timeImg4 = (ImageView) this.findViewById(R.id.actremind_time_img4);
        timeImg5 = (ImageView) this.findViewById(R.id.actremind_time_img5);
        timeImg6 = (ImageView) this.findViewById(R.id.actremind_time_img6);
        timeImg7 = (ImageView) this.findViewById(R.id.actremind_time_img7);
        timeImg8 = (ImageView) this.findViewById(R.id.actremind_time_img8);
        timeImg9 = (ImageView) this.findViewById(R.id.actremind_time_img9);
        dayImg = (ImageView) this.findViewById(R.id.actremind_day_img);

        TextView tvDay1 = (TextView) findView(R.id.tv_day1);// 1天前
        TextView tvDay2 = (TextView) findView(R.id.tv_day2);// 2天前
        TextView tvDayWeek = (TextView) findView(R.id.tv_day_week);// 1周前

        // All-day mode hides the timed group, shows the day row and makes it clickable. The start,
        // 5, 15 and 30 minute, 1 hour and 2 hour rows get no listener in this mode.
        if (isAllDay) {
            llBg.setVisibility(View.GONE);
            dayLl.setVisibility(View.VISIBLE);
            dayBg.setVisibility(View.VISIBLE);
            dayLl.setOnClickListener(this);

            // These display texts use full-width brackets, while the returned labels use ASCII
            // "(9:00)"; only the returned labels take part in matching.
            tvDay1.setText("1天前（9:00）");
            tvDay2.setText("2天前（9:00）");
            tvDayWeek.setText("一周前（9:00）");
        } else {
            timeLl.setOnClickListener(this);
            timeLl2.setOnClickListener(this);
            timeLl1.setOnClickListener(this);
            timeLl3.setOnClickListener(this);
            timeLl4.setOnClickListener(this);
            timeLl5.setOnClickListener(this);
        }
        // The 1-day, 2-day and 1-week rows stay active in both modes; the label each returns in
        // onClick depends on isAllDay.
        timeLl6.setOnClickListener(this);
        timeLl7.setOnClickListener(this);
        timeLl8.setOnClickListener(this);

        // Cleared first so only the matched row ends up checked; a label that matches nothing
        // leaves every row unchecked.
        hideAllIcons();// 隐藏所有的选中项
        if (!isAllDay) {// 非全天提醒
            // Timed mode compares exact strings: "30分钟前" checks timeImg4, while an all-day label
            // such as "1天前(9:00)" matches nothing here.
            if (!StringUtil.isBlank(remindContent)) {
                if (remindContent.equals("日程开始时")) {
                    timeImg1.setVisibility(View.VISIBLE);
                } else if (remindContent.equals("5分钟前")) {
                    timeImg2.setVisibility(View.VISIBLE);
                } else if (remindContent.equals("15分钟前")) {
                    timeImg3.setVisibility(View.VISIBLE);
                } else if (remindContent.equals("30分钟前")) {
                    timeImg4.setVisibility(View.VISIBLE);
                } else if (remindContent.equals("1小时前")) {
                    timeImg5.setVisibility(View.VISIBLE);
                } else if (remindContent.equals("2小时前")) {
                    timeImg6.setVisibility(View.VISIBLE);
                } else if (remindContent.equals("1天前")) {
                    timeImg7.setVisibility(View.VISIBLE);
                } else if (remindContent.equals("2天前")) {
                    timeImg8.setVisibility(View.VISIBLE);
                } else if (remindContent.equals("1周前")) {
                    timeImg9.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // In all-day mode there is no blank check; a missing remindContent leaves nothing checked.
            if ("日程当天(9:00)".equals(remindContent)) {
                dayImg.setVisibility(View.VISIBLE);
            } else if ("1天前(9:00)".equals(remindContent)) {
                timeImg7.setVisibility(View.VISIBLE);
            } else if ("2天前(9:00)".equals(remindContent)) {
                timeImg8.setVisibility(View.VISIBLE);
            } else if ("1周前(9:00)".equals(remindContent)) {
                timeImg9.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_remind;
    }

    /**
     * Each case clears the checks, marks the tapped row and builds an intent aimed at
     * CreateCalendarActivity that carries only the label. It then sets RESULT_CODE and finishes,
     * so one tap both selects and closes the screen. Ids not listed fall to default and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_remind_time_ll:// 日程开始时
                hideAllIcons();// 然后显示选中项
                timeImg1.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RemindActivity.this, CreateCalendarActivity.class);
                resultIntent.putExtra("remindContent", "日程开始时");
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            case R.id.act_remind_time_ll1:// 5分钟前
                hideAllIcons();// 然后显示选中项
                timeImg2.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RemindActivity.this, CreateCalendarActivity.class);
                resultIntent.putExtra("remindContent", "5分钟前");
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            case R.id.act_remind_time_ll2:// 15分钟前
                hideAllIcons();// 然后显示选中项
                timeImg3.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RemindActivity.this, CreateCalendarActivity.class);
                resultIntent.putExtra("remindContent", "15分钟前");
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            case R.id.act_remind_time_ll3:// 30分钟前
                hideAllIcons();// 然后显示选中项
                timeImg4.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RemindActivity.this, CreateCalendarActivity.class);
                resultIntent.putExtra("remindContent", "30分钟前");
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            case R.id.act_remind_time_ll4:// 1小时前
                hideAllIcons();// 然后显示选中项
                timeImg5.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RemindActivity.this, CreateCalendarActivity.class);
                resultIntent.putExtra("remindContent", "1小时前");
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            case R.id.act_remind_time_ll5:// 2小时前
                hideAllIcons();// 然后显示选中项
                timeImg6.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RemindActivity.this, CreateCalendarActivity.class);
                resultIntent.putExtra("remindContent", "2小时前");
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            case R.id.act_remind_time_ll6:// 1天前
                hideAllIcons();// 然后显示选中项
                timeImg7.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RemindActivity.this, CreateCalendarActivity.class);
                // The same row returns a different label per mode: all-day gives "1天前(9:00)" and
                // timed gives "1天前", each matching its own branch in initOptions.
                if (isAllDay) {
                    resultIntent.putExtra("remindContent", "1天前(9:00)");
                } else {
                    resultIntent.putExtra("remindContent", "1天前");
                }
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            case R.id.act_remind_time_ll7:// 2天前
                hideAllIcons();// 然后显示选中项
                timeImg8.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RemindActivity.this, CreateCalendarActivity.class);
                if (isAllDay) {
                    resultIntent.putExtra("remindContent", "2天前(9:00)");
                } else {
                    resultIntent.putExtra("remindContent", "2天前");
                }
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            case R.id.act_remind_time_ll8:// 1周前
                hideAllIcons();// 然后显示选中项
                timeImg9.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RemindActivity.this, CreateCalendarActivity.class);
                if (isAllDay) {
                    resultIntent.putExtra("remindContent", "1周前(9:00)");
                } else {
                    resultIntent.putExtra("remindContent", "1周前");
                }
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            // Reachable only in all-day mode, since dayLl gets a listener only there; "日程当天(9:00)"
            // is the one all-day label with no timed counterpart.
            case R.id.act_remind_day_ll:// 日程当天
                hideAllIcons();// 然后显示选中项
                dayImg.setVisibility(View.VISIBLE);
                resultIntent = new Intent(RemindActivity.this, CreateCalendarActivity.class);
                resultIntent.putExtra("remindContent", "日程当天(9:00)");
                setResult(RESULT_CODE, resultIntent);
                finish();
                break;
            default:
                break;
        }
    }
}
