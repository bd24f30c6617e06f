/*
 * Year-only variant of CalendarTimePickerView: it overrides initView to build a config with just
 * the year column visible, reuses the same layout with its header hidden, then calls the inherited
 * setupPicker for bounds, default date and listener wiring. No label suffixes are assigned here,
 * so setupPicker passes whatever PickerConfig holds for them.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calnonia.socialconnect.R;

import app.picker.PickerConfig;

public class CalendarYearPickerView extends CalendarTimePickerView {

    public CalendarYearPickerView(Context context) {
        super(context);
    }

    public CalendarYearPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs during the superclass constructor, before this class's constructor body, so it must not
     * rely on any field declared in this class.
     */
    @Override
    public void initView(Context context) {
        config = new PickerConfig(2);
        config.visibleTypes = new boolean[]{true, false, false, false, false, false};// 只显示年
        config.gravity = Gravity.CENTER; //对齐方式
        config.textSizeLabel = 18;
        config.focusable = false;
        config.backgroundColor = 0xFFF5F5F5;//滚轮背景颜色
        config.isCenterLabel = true;

        View view = LayoutInflater.from(context).inflate(R.layout.pickerview_time, this);
        view.findViewById(R.id.tvTitle).setVisibility(GONE);
        view.findViewById(R.id.rv_topbar).setVisibility(GONE);
        view.findViewById(R.id.btnSubmit).setVisibility(GONE);
        view.findViewById(R.id.btnCancel).setVisibility(GONE);
        LinearLayout timepickerView = (LinearLayout) view.findViewById(R.id.timepicker);
        timepickerView.setBackgroundColor(config.backgroundColor);
        setupPicker(timepickerView);
    }
}
