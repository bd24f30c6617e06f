// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView), JitPack only: a bottom dialog with one NumberPicker per shown field (year, month,
// day, hour, minute, second) starting at now; OK hands the chosen date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder options;
    private final Calendar date = Calendar.getInstance();
    private TextView titleView;
    private String titleText;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        this.titleText = options.titleText;
    }

    public void setTitleText(String text) {
        titleText = text;
        if (titleView != null) titleView.setText(text);
    }

    public void setDate(Calendar calendar) {
        date.setTimeInMillis(calendar.getTimeInMillis());
    }

    public void show() {
        final Context context = options.context;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        TextView cancel = button(context, options.cancelText, options.cancelColor, pad);
        titleView = new TextView(context);
        titleView.setText(titleText);
        titleView.setTextColor(options.titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize);
        titleView.setGravity(Gravity.CENTER);
        TextView submit = button(context, options.submitText, options.submitColor, pad);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        final Calendar now = Calendar.getInstance();
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) continue;
            NumberPicker picker = new NumberPicker(context);
            // The ranges are fixed. Days always run from 1 to 31 whatever the month, and years
            // span 100 either side of now. Android-PickerView limits the days to the length of the
            // chosen month.
            int min = i == 0 ? now.get(Calendar.YEAR) - 100 : i == 2 ? 1 : 0;
            int max = i == 0 ? now.get(Calendar.YEAR) + 100 : i == 1 ? 11 : i == 2 ? 31 : i == 3 ? 23 : 59;
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setWrapSelectorWheel(options.cyclic);
            final int field = i;
            picker.setFormatter(v -> field == 1 ? String.valueOf(v + 1) : String.format("%02d", v));
            picker.setValue(date.get(FIELDS[i]));
            pickers[i] = picker;
            wheels.addView(picker);
            String label = options.labels != null && i < options.labels.length ? options.labels[i] : "";
            if (label != null && !label.isEmpty()) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize);
                wheels.addView(labelView);
            }
        }
        root.addView(wheels);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            Calendar chosen = (Calendar) date.clone();
            for (int i = 0; i < FIELDS.length; i++) {
                // Calendar is lenient by default, so a day the month lacks rolls over. For
                // example, choosing April 31 sets the date to May 1, which Android-PickerView's
                // day wheel never offers.
                if (pickers[i] != null) chosen.set(FIELDS[i], pickers[i].getValue());
            }
            date.setTimeInMillis(chosen.getTimeInMillis());
            dialog.dismiss();
            if (options.listener != null) options.listener.onTimeSelect(chosen.getTime(), v);
        });
        dialog.show();
    }

    private static TextView button(Context context, String text, int color, int pad) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextColor(color);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }
}
