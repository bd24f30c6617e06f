/*
 * Edits an Appointment passed in through the intent: its description, its begin and end times of
 * day, and the weekdays it repeats on. initData fills the screen from the appointment, or uses
 * 08:00 to 20:00 of the current day when its begin time is 0. It also builds one hour-and-minute
 * picker that both time fields share, with pickerMode telling the callback which field is being
 * set. The repeat dialog writes the chosen weekdays into the appointment's rRule, and save returns
 * the edited appointment to the caller as the activity result.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.MultiSelectDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.util.DateUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

public class GroupEditEngagementTypeAct extends AbsBaseActivity implements View.OnClickListener {

    private Appointment appointment;
    private Topbar topBar;
    private EditText contentEdit;
    private RelativeLayout timeLayout;
    private TextView beginTimeView;
    private TextView endTimeView;
    private RelativeLayout repeatLayout;
    private TextView repeatView;
    /**
     * Holds the seven weekday labels in order; a label's position plus one is its number in rRule.
     */
    private List weekDays = new ArrayList();
    private List selectedDays = new ArrayList();
    private TimePickerView timePicker;
    /**
     * 0 while the begin time is being picked and 1 for the end time; onClick sets it before
     * showing the picker.
     */
    private int pickerMode = 0;
    private long beginTime;
    private long endTime;
    private int durationMillis = 21600000;

    /**
     * Maps each weekday label to 1 through 7, the reverse of the weekDays positions.
     */
    private Map weekDayIndex = new HashMap();


    public static String formatTime(long time) {
        return DateUtil.formatWithPattern(time, "HH:mm");
    }

    private void initData() {
        topBar.setTitle("相约");
        topBar.setTexts("", "", "保存");
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                save();
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
        // The caller must pass an Appointment under this key, because it is used right below
        // without a null check.
        appointment = (Appointment) getIntent().getSerializableExtra("appointment");
        beginTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        weekDayIndex.put("星期一", 1);
        weekDayIndex.put("星期二", 2);
        weekDayIndex.put("星期三", 3);
        weekDayIndex.put("星期四", 4);
        weekDayIndex.put("星期五", 5);
        weekDayIndex.put("星期六", 6);
        weekDayIndex.put("星期日", 7);
        weekDays.add("星期一");
        weekDays.add("星期二");
        weekDays.add("星期三");
        weekDays.add("星期四");
        weekDays.add("星期五");
        weekDays.add("星期六");
        weekDays.add("星期日");
        // A begin time of 0 marks a new appointment.
        if (appointment.getBeginTime() == 0) {
            //新建
            beginTime = System.currentTimeMillis();
            String date = DateUtil.formatWithPattern(beginTime, "yyyy-MM-dd");
            beginTime = DateUtil.parseDateTime(date + " 08:00");
            endTime = DateUtil.parseDateTime(date + " 20:00");
        } else {
            //编辑
            beginTime = appointment.getBeginTime();
            endTime = appointment.getEndTime();
            repeatView.setText(DateUtil.formatRepeatDays(appointment.getrRule()));
            if (StringUtil.isNotBlank(appointment.getDes())) {
                contentEdit.setText(appointment.getDes());
                contentEdit.setSelection(appointment.getDes().length());
            }
            // rRule is a comma-separated list of day numbers, and each number n selects weekDays
            // entry n-1. For example, "3,1" preselects the third and first labels in the repeat
            // dialog.
            if (StringUtil.isNotBlank(appointment.getrRule())) {
                if (appointment.getrRule().contains(",")) {
                    String[] days = appointment.getrRule().split(",");
                    for (int i = 0; i < days.length; i++) {
                        selectedDays.add(weekDays.get(Integer.parseInt(days[i]) - 1));
                    }
                } else {
                    selectedDays.add(weekDays.get(Integer.parseInt(appointment.getrRule()) - 1));
                }
            }
        }
        beginTimeView.setText(formatTime(beginTime));
        endTimeView.setText(formatTime(endTime));
        showTimePicker();
    }


    private void showTimePicker() {
        // Built once; onClick changes only its title and pickerMode before each show. Only the
        // hour and minute columns are shown, since the six flags follow the year, month, day,
        // hour, minute, second order of the labels set below.
        timePicker = new TimePickerBuilder(this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (pickerMode == 0) {
                    long picked = withDateOf(beginTime, date);
                    // A begin time equal to the end time is accepted here, while the end-time
                    // branch requires the end to be strictly later.
                    if (picked - endTime > 0) {
                        showToast("开始时间必须在结束时间之前");
                        return;
                    } else {
                        beginTime = picked;
                        beginTimeView.setText(formatTime(beginTime));
                    }
                } else {
                    long picked = withDateOf(endTime, date);
                    if (picked - beginTime > 0) {
                        endTime = picked;
                        endTimeView.setText(formatTime(endTime));
                    } else {
                        showToast("结束时间必须在开始时间之后");
                    }
                }
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(16)
                .setTitleSize(18)
                .setTitleText("选择开始时间")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(0xFF000000)
                .setSubmitColor(0xFF888888)
                .setCancelColor(0xFF888888)
                .setTitleBgColor(0xFFF5F5F5)
                .setBgColor(0xFFF5F5F5)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .build();
    }

    /**
     * Keeps the day of base and takes only the hour and minute from the picked date, so the
     * seconds and milliseconds of base carry over. For example, base at 08:00 on some day and a
     * picked 09:30 give that same day at 09:30, whatever day the picker's Date holds.
     */
    private long withDateOf(long base, Date picked) {
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(base);
        Calendar time = Calendar.getInstance();
        time.setTime(picked);
        result.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        return result.getTimeInMillis();
    }

    private void initViews() {
        topBar = findView(R.id.topbar);
        contentEdit = findView(R.id.et_content);
        timeLayout = findView(R.id.rl_time);
        beginTimeView = findView(R.id.tv_begin_time);
        endTimeView = findView(R.id.tv_end_time);
        repeatLayout = findView(R.id.rl_repeat);
        repeatView = findView(R.id.tv_repeat);
    }

    /**
     * Requires a repeat rule and a non-blank description; if either is missing, a toast is shown
     * and the screen stays open. The begin and end times written back are the ones the picker last
     * accepted.
     */
    private void save() {
        if (StringUtil.isBlank(appointment.getrRule())) {
            showToast("请选择重复时间");
            return;
        }

        final String content = contentEdit.getText().toString().trim();
        if (StringUtil.isBlank(content)) {
            showToast("请填写描述");
            return;
        }
        // Hides the keyboard before finishing. When nothing has focus, it uses the window's token
        // instead.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        appointment.setDes(content);
        appointment.setEndTime(endTime);
        appointment.setBeginTime(beginTime);
        Intent intent = new Intent();
        // Returns the appointment as a Serializable extra under the same key it was received with.
        intent.putExtra("appointment", appointment);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 重复时间选择
     */
    private void showRepeatDialog() {
        MultiSelectDialog dialog = new MultiSelectDialog(activity, weekDays, selectedDays);
        dialog.showAtBottom();
        dialog.setListener(new MultiSelectDialog.OnMultiSelectListener() {
            @Override
            public void onSelected(List list) {
                // Turns the labels into day numbers through weekDayIndex, in the order the dialog
                // returns them.
                List dayIndexes = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    dayIndexes.add(weekDayIndex.get(list.get(i)));
                }
                selectedDays = list;
                // With nothing selected, the selection is cleared but the appointment keeps its
                // earlier rRule, so save can still pass.
                if (selectedDays.size() > 0) {
                    String rrule = "";
                    for (int i = 0; i < dayIndexes.size(); i++) {
                        // Each number is put in front, so the rule comes out reversed with a
                        // trailing comma that the substring drops. For example, numbers 1 then 3
                        // give "1," and then "3,1,", which is stored as "3,1".
                        rrule = dayIndexes.get(i) + "," + rrule;
                    }
                    appointment.setrRule(rrule.substring(0, rrule.length() - 1));
                    appointment.setRepeat(DateUtil.formatRepeatDays(appointment.getrRule()));
                    repeatView.setText(DateUtil.formatRepeatDays(appointment.getrRule()));
                }
            }
        });
    }


    @Override
    protected void initViews(View view) {
        initViews();
        initData();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_edit_engagement_type;
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any picker or dialog opens.
        KeyboardUtil2.hideSoftInput(activity, contentEdit);
        switch (v.getId()) {
            case R.id.tv_begin_time:
                pickerMode = 0;
                timePicker.setTitleText("选择开始时间");
                timePicker.show();
                break;
            case R.id.tv_end_time:
                pickerMode = 1;
                timePicker.setTitleText("选择结束时间");
                timePicker.show();
                break;
            case R.id.rl_repeat:
                showRepeatDialog();
                break;
            default:
                break;
        }
    }
}
