/*
 * Embeds a wheel date-time picker with year through minute columns and forwards each selection to
 * an OnSelectDateListener as a Date. Each constructor calls initView, which builds the
 * PickerConfig, inflates the picker layout with its title, top bar and buttons hidden, and passes
 * the wheel container to setupPicker. Both methods are protected so a subclass can supply a
 * different config; setupPicker then creates the WheelTimePicker and applies year and date bounds,
 * the initial date and styling. applyDateRange can rewrite config.selectedDate before
 * updatePickerDate reads it, which fixes the order of those steps.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calnonia.core.controller.ActivityStack;
import com.calnonia.socialconnect.R;

import app.picker.PickerConfig;
import pickercallback.OnTimeSelectListener2;
import pickerwheel.WheelTimePicker;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class CalendarTimePickerView extends LinearLayout {
    private WheelTimePicker pickerController;
    private OnSelectDateListener selectListener;

    protected PickerConfig config;

    public CalendarTimePickerView(Context context) {
        super(context);
        initView(context);
    }

    public CalendarTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Called from the constructors, so in a subclass an override runs before that subclass's own
     * field initialisers and must call setupPicker itself, because this body no longer runs.
     */
    protected void initView(Context context) {
        config = new PickerConfig(2);
        // Flags follow the year, month, day, hour, minute, second order of setLabels; every column
        // but seconds is shown.
        config.visibleTypes = new boolean[]{true, true, true, true, true, false};
        config.gravity = Gravity.CENTER; //对齐方式
        config.textSizeLabel = 18;
        config.focusable = false;
        config.backgroundColor = 0xFFF5F5F5;//滚轮背景颜色
        config.isCenterLabel = true;
        config.textYear="年";//年的后缀
        config.textMonth="月";//月的后缀
        config.textDay="日";//日的后缀
        config.textHours= "时";//时的后缀
        config.textMinutes= "分";//分的后缀
        config.textSeconds= "秒";//秒的后缀
        View view = LayoutInflater.from(context).inflate(R.layout.pickerview_time, this);
        view.findViewById(R.id.tvTitle).setVisibility(GONE);
        view.findViewById(R.id.rv_topbar).setVisibility(GONE);
        view.findViewById(R.id.btnSubmit).setVisibility(GONE);
        view.findViewById(R.id.btnCancel).setVisibility(GONE);
        LinearLayout timepickerView = (LinearLayout) view.findViewById(R.id.timepicker);
        timepickerView.setBackgroundColor(config.backgroundColor);
        setupPicker(timepickerView);
    }


    protected void setupPicker(LinearLayout timepickerView) {
        // 绑定控件
        pickerController = new WheelTimePicker(timepickerView, config.visibleTypes, config.gravity, config.textSizeLabel);
        // 设置选择监听
        pickerController.setOnTimeSelectListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelect() {
              try {
                    // Reads the wheel text and parses it with WheelTimePicker.DATE_FORMAT; a
                    // ParseException is only printed, so the listener gets no call for that
                    // selection.
                    Date date = WheelTimePicker.DATE_FORMAT.parse(pickerController.getTimeString());
                    if (selectListener != null){
                        selectListener.onDateSelected(date);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        pickerController.setDecorated(config.isDecorated);

        // Cyclic scrolling is turned off only while GroupPostEngagementAct is found on the
        // ActivityStack; everywhere else the wheels wrap.
        if (ActivityStack.getInstance().findActivity("com.calnonia.socialconnect.activity.GroupPostEngagementAct") != null) {
            pickerController.setCyclic(false);
        } else {
            pickerController.setCyclic(true);
        }

        // Both years must be non-zero and ordered, so startYear 2030 with endYear 2000 skips
        // setStartYear and setEndYear entirely.
        if (config.startYear != 0 && config.endYear != 0
                && config.startYear <= config.endYear) {
            applyYearRange();
        }
        // Invalid bounds throw IllegalArgumentException to whoever constructed the view: start
        // after end, a start-only bound earlier than 1900, or an end-only bound later than 2100.
        // Every valid case, and no bounds at all, calls applyDateRange.
        if (config.startDate != null
                && config.endDate != null) {
            if (config.startDate.getTimeInMillis() > config.endDate
                    .getTimeInMillis()) {
                throw new IllegalArgumentException(
                        "startDate can't be later than endDate");
            } else {
                applyDateRange();
            }
        } else if (config.startDate != null) {
            if (config.startDate.get(Calendar.YEAR) < 1900) {
                throw new IllegalArgumentException(
                        "The startDate can not as early as 1900");
            } else {
                applyDateRange();
            }
        } else if (config.endDate != null) {
            if (config.endDate.get(Calendar.YEAR) > 2100) {
                throw new IllegalArgumentException(
                        "The endDate should not be later than 2100");
            } else {
                applyDateRange();
            }
        } else {
            applyDateRange(); // 如果未设置时间边界，用默认实现。
        }

        // Must follow the range code, since clampSelectedDate may just have replaced
        // config.selectedDate.
        updatePickerDate();
        pickerController.setLabels(config.textYear, config.textMonth, config.textDay,
                config.textHours, config.textMinutes, config.textSeconds);
        pickerController.setOffsets(config.yearOffset, config.monthOffset,
                config.dayOffset, config.hourOffset, config.minuteOffset, config.secondOffset);
        pickerController.setCenterLabel(config.isCenterLabel);
        pickerController.setTextColorCenter(config.textColorCenter);
        pickerController.setDividerType(config.dividerType);
        pickerController.setLineSpacingMultiplier(config.lineSpacingMultiplier);
        pickerController.setTextColorDisabled(config.textColorDisabled);
        pickerController.setTextColorSelected(config.textColorSelected);
        pickerController.setFocusable(config.focusable);
    }
    /**
     * Hands the bounds, either of which may be null, to the wheel, then moves config.selectedDate
     * inside them.
     */
    private void applyDateRange() {
        pickerController.setRangeDate(this.config.startDate, this.config.endDate);
        clampSelectedDate();
    }

    private void applyYearRange() {
        pickerController.setStartYear(this.config.startYear);
        pickerController.setEndYear(this.config.endYear);
    }

    /**
     * 设置默认时间
     */
    public void updatePickerDate() {
        Calendar calendar = Calendar.getInstance();
        int defaultYear;
        int defaultMonth;
        int defaultDay;
        int defaultHour;
        int defaultMinute;
        int defaultSeconds;
        // Calendar.MONTH counts from 0, so a December default is passed as 11; hours come from
        // HOUR_OF_DAY, 0 to 23.
        if (config.selectedDate == null) {
            calendar.setTimeInMillis(System.currentTimeMillis()); // 如果不设置默认时间，默认当前时间
            defaultYear = calendar.get(Calendar.YEAR);
            defaultMonth = calendar.get(Calendar.MONTH);
            defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
            defaultHour = calendar.get(Calendar.HOUR_OF_DAY);
            defaultMinute = calendar.get(Calendar.MINUTE);
            defaultSeconds = calendar.get(Calendar.SECOND);
        } else {
            defaultYear = config.selectedDate.get(Calendar.YEAR);
            defaultMonth = config.selectedDate.get(Calendar.MONTH);
            defaultDay = config.selectedDate.get(Calendar.DAY_OF_MONTH);
            defaultHour = config.selectedDate.get(Calendar.HOUR_OF_DAY);
            defaultMinute = config.selectedDate.get(Calendar.MINUTE);
            defaultSeconds = config.selectedDate.get(Calendar.SECOND);
        }
        pickerController.setDefaultDate(defaultYear, defaultMonth,
                defaultDay, defaultHour, defaultMinute, defaultSeconds);
    }

    /**
     * Stores the date and moves the wheels immediately; it bypasses clampSelectedDate, so a date
     * outside startDate and endDate is shown as given.
     */
    public void setDate(Calendar date) {
        config.selectedDate = date;
        updatePickerDate();
    }

    public void setOnSelectDateListener(OnSelectDateListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnSelectDateListener {
        void onDateSelected(Date date);
    }

    /**
     * With both bounds, an in-range selection stays and a missing or out-of-range one becomes
     * startDate, e.g. range 10 to 20 June with selection 25 June yields 10 June. With only
     * startDate or only endDate, selectedDate is always replaced by that bound; with neither it is
     * left alone.
     */
    private void clampSelectedDate() {
        if (this.config.startDate != null && this.config.endDate != null) {
            if (this.config.selectedDate == null
                    || this.config.selectedDate.getTimeInMillis() < this.config.startDate.getTimeInMillis()
                    || this.config.selectedDate.getTimeInMillis() > this.config.endDate.getTimeInMillis()) {
                // The bound's Calendar object itself is stored, so startDate and selectedDate are
                // then the same instance.
                this.config.selectedDate = this.config.startDate;
            }
        } else if (this.config.startDate != null) {
            this.config.selectedDate = this.config.startDate;
        } else if (this.config.endDate != null) {
            this.config.selectedDate = this.config.endDate;
        }
    }
}
