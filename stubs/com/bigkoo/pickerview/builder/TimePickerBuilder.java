// Stand-in for Android-PickerView (com.bigkoo.pickerview.builder.TimePickerBuilder), JitPack only: options of a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener listener;
    /** Which of year, month, day, hour, minute, second are shown. */
    public boolean[] type = {true, true, true, false, false, false};
    public String cancelText = "Cancel";
    public String submitText = "OK";
    public String titleText = "";
    public int contentTextSize = 18;
    public int titleSize = 18;
    public boolean outSideCancelable = true;
    public boolean cyclic;
    /**
     * The view never reads this flag. In Android-PickerView it chooses whether a label shows only
     * on the selected centre row or on every row.
     */
    public boolean centerLabel = true;
    public int titleColor = 0xFF000000;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int titleBgColor = 0xFFF5F5F5;
    public int bgColor = 0xFFFFFFFF;
    public String[] labels = {"", "", "", "", "", ""};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) { this.type = type; return this; }

    public TimePickerBuilder setCancelText(String text) { this.cancelText = text; return this; }

    public TimePickerBuilder setSubmitText(String text) { this.submitText = text; return this; }

    public TimePickerBuilder setTitleText(String text) { this.titleText = text; return this; }

    public TimePickerBuilder setContentTextSize(int size) { this.contentTextSize = size; return this; }

    public TimePickerBuilder setTitleSize(int size) { this.titleSize = size; return this; }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) { this.outSideCancelable = cancelable; return this; }

    public TimePickerBuilder isCyclic(boolean cyclic) { this.cyclic = cyclic; return this; }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) { this.centerLabel = centerLabel; return this; }

    public TimePickerBuilder setTitleColor(int color) { this.titleColor = color; return this; }

    public TimePickerBuilder setSubmitColor(int color) { this.submitColor = color; return this; }

    public TimePickerBuilder setCancelColor(int color) { this.cancelColor = color; return this; }

    public TimePickerBuilder setTitleBgColor(int color) { this.titleBgColor = color; return this; }

    public TimePickerBuilder setBgColor(int color) { this.bgColor = color; return this; }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        this.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
