/*
 * Shows one agenda entry read from the agenda content provider, filtered by the signed-in account
 * id and the "eventid" extra. initLayout builds an empty scroll view with a vertical container.
 * onResume calls loadEvent every time; it clears the container and refills it with text lines and
 * an 编辑 button. The button passes the id, title and times to CreateCalendarActivity and closes
 * this screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.model.AgendaUris;

import account.AccountManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日程详情：按 "eventid" 从本地日程表（CreateCalendarActivity 保存的那一行）读出并显示，可跳去编辑。
 */
public class CalendarDetailsActivity extends AbsBaseActivity {
    // 与 CreateCalendarActivity.repeatRule 的取值一一对应
    private static final String[] REPEAT_NAMES = {"不重复", "每天", "工作日", "每两天", "每三天", "每周", "每月", "每年"};

    /**
     * 0 when the extra is missing, and the query then looks for event_id 0.
     */
    private long eventId;
    /**
     * summary, startTime and endTime keep the last loaded values, which the edit button passes on.
     */
    private String summary;
    private long startTime;
    private long endTime;
    private LinearLayout contentLayout;

    @Override
    protected int getLayoutId2() {
        // 界面在 initLayout 中用代码搭建
        return 0;
    }

    @Override
    protected void initViews(View view) {
        // 没有布局文件（getLayoutId2 为 0），不会被调用
    }

    /**
     * Builds the screen here rather than from a layout file, before onResume first fills it.
     */
    @Override
    public void initLayout() {
        super.initLayout();
        eventId = getIntent().getLongExtra("eventid", 0L);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.WHITE);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // A 16dp padding around all lines.
        int pad = dp(16);
        contentLayout.setPadding(pad, pad, pad, pad);
        scrollView.addView(contentLayout);
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 编辑后回到这里时重新读取
        loadEvent();
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 6dp at density 2.625 is 15.75, and adding 0.5 makes 16.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5F);
    }

    private void loadEvent() {
        // Without clearing, each resume would append the lines again.
        contentLayout.removeAllViews();
        // Selection arguments must be strings, so both ids are turned into text.
        String[] where = {"" + AccountManager.getInstance().getAccountId(), "" + eventId};
        Cursor cursor = getContentResolver().query(AgendaUris.getAgendaUri(activity), null,
                "accountid =? and event_id =? ", where, null);
        // With no matching row, the cursor is closed and a single message is shown, with no edit
        // button.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            addLine("日程不存在或已删除", 16);
            return;
        }
        summary = cursor.getString(cursor.getColumnIndex("summary"));
        startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
        endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
        long alarmTime = cursor.getLong(cursor.getColumnIndex("alarm_time"));
        int rule = cursor.getInt(cursor.getColumnIndex("rule"));
        long stopTime = cursor.getLong(cursor.getColumnIndex("stop_time"));
        int wholeDay = cursor.getInt(cursor.getColumnIndex("whole_day"));
        String remark = cursor.getString(cursor.getColumnIndex("remark"));
        cursor.close();

        // Whole-day entries show dates only; the same pattern also formats the alarm time.
        SimpleDateFormat format = new SimpleDateFormat(wholeDay == 1 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm", Locale.CHINA);
        addLine(summary == null ? "" : summary, 20);
        if (wholeDay == 1) {
            addLine("全天  " + format.format(new Date(startTime)), 15);
        } else {
            addLine("开始  " + format.format(new Date(startTime)), 15);
            addLine("结束  " + format.format(new Date(endTime)), 15);
        }
        // A rule outside 0 to 7 gets no repeat line.
        if (rule >= 0 && rule < REPEAT_NAMES.length) {
            addLine("重复  " + REPEAT_NAMES[rule], 15);
        }
        // The stop date appears only for repeating rules (above 0) that have a stop time.
        if (rule > 0 && stopTime > 0) {
            addLine("截止  " + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(stopTime)), 15);
        }
        // An alarm time of 0 or less reads 不提醒.
        addLine("提醒  " + (alarmTime > 0 ? format.format(new Date(alarmTime)) : "不提醒"), 15);
        if (!TextUtils.isEmpty(remark)) {
            addLine("备注  " + remark, 15);
        }

        Button editButton = new Button(this);
        editButton.setText("编辑");
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CreateCalendarActivity.class);
                intent.putExtra("id", eventId);
                intent.putExtra("titleTv", summary);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                startActivity(intent);
                // This screen closes as the editor opens.
                finish();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(24);
        contentLayout.addView(editButton, lp);
    }

    private void addLine(String text, int sizeSp) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(sizeSp);
        tv.setTextColor(0xFF333333);
        tv.setGravity(Gravity.START);
        // 6dp above and below each line spaces the rows.
        tv.setPadding(0, dp(6), 0, dp(6));
        contentLayout.addView(tv);
    }
}
