/*
 * Embeds a wheel-based date-time picker as a plain view, with its title bar and buttons hidden.
 * initOptions fills a PickerConfig and inflates the layout. setupPicker then builds a
 * WheelTimePicker from that config, validates and applies any year and date limits, picks the
 * initial selection and copies the display options across. Whenever a selection is made, the
 * wheels' time string is parsed back into a Date and handed to the OnSelectDateListener.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.picker.PickerConfig;
import com.calnonia.core.controller.ActivityStack;
import com.calnonia.socialconnect.R;
import pickerwheel.WheelTimePicker;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickerView extends LinearLayout {

    /**
     * Holds every picker setting. setupPicker reads it once; afterwards only selectedDate changes,
     * through setDate.
     */
    protected PickerConfig pickerOptions;
    private OnSelectDateListener selectListener;
    private WheelTimePicker pickerController;

    public DateTimePickerView(Context context) {
        super(context);
        initOptions(context);
    }
    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOptions(context);
    }

    private void initOptions(Context context){
        pickerOptions = new PickerConfig(2);
        // Six flags passed straight to WheelTimePicker; the first and last are false.
        pickerOptions.visibleTypes = new boolean[]{false,true, true, true, true, false};
        pickerOptions.backgroundColor = 0xffffffff;
        pickerOptions.gravity = Gravity.CENTER;
        pickerOptions.textSizeLabel = 18;
        pickerOptions.focusable = true;

        pickerOptions.isCenterLabel = true;

        // Six label strings, handed to setLabels in year, month, day, hours, minutes, seconds
        // order.
        pickerOptions.textYear = "\u5e74";
        pickerOptions.textMonth = "\u6708";
        pickerOptions.textDay = "\u65e5";
        pickerOptions.textHours = "\u65f6";
        pickerOptions.textMinutes = "\u5206";
        pickerOptions.textSeconds = "\u79d2";

        LayoutInflater.from(context).inflate(R.layout.pickerview_time, this,true);
        // Hiding the inflated title, top bar and submit and cancel buttons leaves only the wheels,
        // since selection is reported through the listener instead.
        findViewById(R.id.tvTitle).setVisibility(GONE);
        findViewById(R.id.rv_topbar).setVisibility(GONE);
        findViewById(R.id.btnSubmit).setVisibility(GONE);
        findViewById(R.id.btnCancel).setVisibility(GONE);
        LinearLayout rv = findViewById(R.id.timepicker);
        rv.setBackgroundColor(pickerOptions.backgroundColor);
        setupPicker(rv);
    }

    private void setupPicker(LinearLayout timepickerview) {
        pickerController = new WheelTimePicker(timepickerview,
                pickerOptions.visibleTypes, pickerOptions.gravity, pickerOptions.textSizeLabel);
        //添加选中监听
        pickerController.setOnTimeSelectListener(() -> {
            try {
                // Runs on each selection. A string that DATE_FORMAT cannot parse is printed, and
                // the listener is not called.
                Date date = WheelTimePicker.DATE_FORMAT.parse(pickerController.getTimeString());
                if (selectListener != null)
                    selectListener.onDateSelected(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        });

        pickerController.setDecorated(pickerOptions.isDecorated);

        // The wheels stop at their ends while that activity is on the activity stack, and wrap
        // around in all other cases.
        if(ActivityStack.getInstance().findActivity("com.calnonia.socialconnect.activity.GroupPostEngagementAct") != null){
            pickerController.setCyclic(false);
        }else {
            pickerController.setCyclic(true);
        }

        // Year limits apply only when both are non-zero and in order, for example 2000 to 2030; a
        // reversed pair is ignored without error.
        if (pickerOptions.startYear != 0 && pickerOptions.endYear != 0
                && pickerOptions.startYear <= pickerOptions.endYear){
            applyLimits();
        }

        // Bad ranges throw during construction: a start after the end, a lone start before 1900,
        // or a lone end after 2100. Every other case, including no dates at all, reaches
        // applyDateRange.
        if (pickerOptions.startDate != null && pickerOptions.endDate != null) {
            if (pickerOptions.startDate.getTimeInMillis() > pickerOptions.endDate.getTimeInMillis()) {
                throw new IllegalArgumentException("startDate can't be later than endDate");
            } else {
                applyDateRange();
            }
        } else if (pickerOptions.startDate != null){
            if (pickerOptions.startDate.get(Calendar.YEAR) < 1900) {
                throw new IllegalArgumentException("The startDate can not as early as 1900");
            } else {
                applyDateRange();
            }
        } else if (pickerOptions.endDate != null){
            if (pickerOptions.endDate.get(Calendar.YEAR) > 2100) {
                throw new IllegalArgumentException("The endDate should not be later than 2100");
            } else {
                applyDateRange();
            }
        }else {
            applyDateRange();
        }

        // Has to follow applyDateRange, whose clampDates may replace selectedDate before it is
        // pushed to the wheels.
        syncSelectedDate();
        pickerController.setLabels(
                pickerOptions.textYear,
                pickerOptions.textMonth,
                pickerOptions.textDay,
                pickerOptions.textHours,
                pickerOptions.textMinutes,
                pickerOptions.textSeconds);
        pickerController.setOffsets(
                pickerOptions.xOffset,
                pickerOptions.yOffset,
                pickerOptions.itemsVisible,
                pickerOptions.dividerWidth,
                pickerOptions.lineWidth,
                pickerOptions.lineHeight);
        pickerController.setCenterLabel(pickerOptions.isCenterLabel);
        pickerController.setTextColorCenter(pickerOptions.textColorCenter);
        pickerController.setDividerType(pickerOptions.dividerType);
        pickerController.setLineSpacingMultiplier(pickerOptions.lineSpacingMultiplier);
        pickerController.setTextColorDisabled(pickerOptions.textColorDisabled);
        pickerController.setTextColorSelected(pickerOptions.textColorSelected);
        pickerController.setFocusable(pickerOptions.focusable);

    }

    /**
     * Null start or end dates are passed to the wheels as they are.
     */
    private void applyDateRange() {
        pickerController.setRangeDate(pickerOptions.startDate,pickerOptions.endDate);
        clampDates();
    }

    // 选中日期限制在起止日期范围内
    private void clampDates() {
        // With both bounds, a missing or out-of-range selection becomes the start date: for 1 to
        // 31 January, a 5 February selection becomes 1 January. With one bound, that bound
        // replaces the selection even when it was in range; with neither, the selection is kept.
        // The same Calendar object is shared, not copied.
        if(pickerOptions.startDate != null && pickerOptions.endDate != null) {
            if (pickerOptions.selectedDate == null
                    || pickerOptions.selectedDate.getTimeInMillis() < pickerOptions.startDate.getTimeInMillis()
                    || pickerOptions.selectedDate.getTimeInMillis() > pickerOptions.endDate.getTimeInMillis()) {
                pickerOptions.selectedDate = pickerOptions.startDate;
            }
        }
        else{
            if(pickerOptions.startDate != null) {
                pickerOptions.selectedDate = pickerOptions.startDate;
            }
            else if(pickerOptions.endDate != null) {
                pickerOptions.selectedDate = pickerOptions.endDate;
            }
        }
    }
    private void applyLimits() {
        pickerController.setStartYear(pickerOptions.startYear);
        pickerController.setEndYear(pickerOptions.endYear);
    }

    private void syncSelectedDate() {
        int year,month,day,hours,minutes,seconds;
        Calendar calendar = Calendar.getInstance();
        // With no selection, the wheels default to the current time.
        if (pickerOptions.selectedDate == null){
            calendar.setTimeInMillis(System.currentTimeMillis());
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March reaches setDefaultDate as 2; both branches
            // pass it on unchanged.
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hours = calendar.get(Calendar.HOUR_OF_DAY);
            minutes = calendar.get(Calendar.MINUTE);
            seconds = calendar.get(Calendar.SECOND);
        }else {
            year = pickerOptions.selectedDate.get(Calendar.YEAR);
            month = pickerOptions.selectedDate.get(Calendar.MONTH);
            day = pickerOptions.selectedDate.get(Calendar.DAY_OF_MONTH);
            hours = pickerOptions.selectedDate.get(Calendar.HOUR_OF_DAY);
            minutes = pickerOptions.selectedDate.get(Calendar.MINUTE);
            seconds = pickerOptions.selectedDate.get(Calendar.SECOND);
        }
        pickerController.setDefaultDate(year, month, day,hours,minutes,seconds);
    }

    public interface OnSelectDateListener {
        void onDateSelected(Date date);
    }
    public void setOnSelectDateListener(OnSelectDateListener listener) {
        this.selectListener = listener;
    }

    /**
     * Stores the selection and moves the wheels without calling clampDates, so a date outside
     * startDate and endDate is not pulled back into range here.
     */
    public void setDate(Calendar selectedDate) {
        pickerOptions.selectedDate = selectedDate;
        syncSelectedDate();
    }

}
