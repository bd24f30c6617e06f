/*
 * The Builder collects the context, unit, listener, range and formatter, and build hands the
 * Builder itself to the dialog as its configuration. Each showDialog call rebuilds the day list
 * from that configuration, positions the wheel on the day holding selectedTime, and on confirm
 * stores the chosen day's midnight before calling the listener.
 */
package picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 按天选日期的弹窗：滚轮列出时间范围内的每一天，每项文字由 DisplayFormatter 给出，确定后回调所选那天
 */
public class DatePickerDialog {
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, Date date);
    }

    /**
     * 默认直接显示数值（天即几号），可重写定制
     */
    public static class DisplayFormatter {
        /**
         * unit is passed through unchanged from the Builder. value is the day of the month, and
         * millis is that day's local midnight.
         */
        public CharSequence format(DatePickerDialog dialog, int unit, int value, long millis) {
            return String.valueOf(value);
        }
    }

    public static class Builder {
        private Context context;
        private int unit;
        private OnDateSetListener listener;
        private long minTime;
        private long maxTime;
        private DisplayFormatter formatter = new DisplayFormatter();

        public Builder(Context context, int unit, OnDateSetListener listener) {
            this.context = context;
            this.unit = unit;
            this.listener = listener;
        }

        public Builder setTimeRange(long minTime, long maxTime) {
            this.minTime = minTime;
            this.maxTime = maxTime;
            return this;
        }

        public Builder setDisplayFormatter(DisplayFormatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public DatePickerDialog build() {
            return new DatePickerDialog(this);
        }
    }

    private final Builder config;
    private long selectedTime;

    private DatePickerDialog(Builder config) {
        this.config = config;
        // Without a setSelectedTime call, the wheel opens on the first listed day.
        this.selectedTime = config.minTime;
    }

    public void setSelectedTime(long selectedTime) {
        this.selectedTime = selectedTime;
    }

    public void showDialog() {
        // 从范围起点所在那天的 0 点开始，逐日列到范围终点
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(config.minTime);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        final ArrayList<Long> days = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        int selectedIndex = 0;
        while (day.getTimeInMillis() <= config.maxTime) {
            long millis = day.getTimeInMillis();
            // This keeps the last day whose midnight is not after selectedTime. A time of 15:00 on
            // the third listed day selects index 2, and a selectedTime before the first day leaves
            // index 0.
            if (millis <= selectedTime) {
                selectedIndex = days.size();
            }
            days.add(millis);
            labels.add(String.valueOf(config.formatter.format(this, config.unit, day.get(Calendar.DAY_OF_MONTH), millis)));
            // Adding a day through Calendar follows the local calendar, so month ends roll over
            // correctly; for example, 31 Jan is followed by 1 Feb.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }

        final NumberPicker wheel = new NumberPicker(config.context);
        // Stops the wheel's inner edit field from taking focus, so the soft keyboard does not open
        // over the day labels.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        wheel.setMinValue(0);
        // maxTime must not fall before the midnight of minTime's day. Otherwise days is empty and
        // the wheel gets a maximum of -1.
        wheel.setMaxValue(days.size() - 1);
        wheel.setDisplayedValues(labels.toArray(new String[0]));
        wheel.setValue(selectedIndex);

        new AlertDialog.Builder(config.context)
                .setView(wheel)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored time becomes the chosen day's midnight, so the next
                        // showDialog opens on that same day.
                        selectedTime = days.get(wheel.getValue());
                        config.listener.onDateSet(DatePickerDialog.this, new Date(selectedTime));
                    }
                })
                .show();
    }
}
