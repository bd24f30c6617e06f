/*
 * Each show call builds the wheels from the Builder's range, slot length and formatter, mapping
 * wheel positions to times as day midnights plus fixed-length slots. On confirm, the positions are
 * turned back into a time, clamped to the range, stored as selectedTime and passed to the
 * listener. The Builder fixes the context, column flags and listener at construction; the range,
 * interval and formatter can be changed before build.
 */
package picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择对话框。types 为列的组合：32 为日期列（按天），64 为时间列（一天内按 minuteInterval 分钟一格），
 * 例如 96 同时显示两列。每格的文字由 LabelFormatter 给出，确定后回调选中的时间。
 */
public class DateTimePicker {
    /**
     * These are bit flags combined in types. A column is shown only when its bit is set.
     */
    public static final int TYPE_DATE = 32;
    public static final int TYPE_TIME = 64;

    /**
     * Day positions are counted in steps of this fixed length, measured from the first day's
     * midnight.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private final Builder builder;
    /**
     * With no setSelectedTime call, the dialog opens on the current moment, clamped into the
     * range.
     */
    private long selectedTime = System.currentTimeMillis();

    private DateTimePicker(Builder builder) {
        this.builder = builder;
    }

    public void setSelectedTime(long time) {
        this.selectedTime = time;
    }

    public void show() {
        final Context context = builder.context;
        // 选中时间超出范围时按边界处理
        long time = Math.max(builder.startTime, Math.min(builder.endTime, selectedTime));
        // At this point time lies within start..end; for example, with start 08:00, end 20:00 and
        // a selection of 22:00, time becomes 20:00. The day list begins at midnight of startTime's
        // day.
        final long firstDay = dayStart(builder.startTime);
        // The count is inclusive of both ends: a start on the 1st and an end on the 3rd gives two
        // days divided by DAY_MS, plus 1, for 3 entries.
        final int dayCount = (int) ((dayStart(builder.endTime) - firstDay) / DAY_MS) + 1;
        // minuteInterval must be positive. For example, 15 gives 96 slots, and an interval that
        // does not divide 1440 drops the leftover minutes at the end of the day.
        final int slotCount = 24 * 60 / builder.minuteInterval;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker dayPicker = new NumberPicker(context);
        final NumberPicker timePicker = new NumberPicker(context);

        if ((builder.types & TYPE_DATE) != 0) {
            String[] labels = new String[dayCount];
            for (int i = 0; i < dayCount; i++) {
                // The label at index i stands for the midnight that lies i days after firstDay.
                labels[i] = String.valueOf(builder.formatter.format(this, TYPE_DATE, i, firstDay + i * DAY_MS));
            }
            dayPicker.setMinValue(0);
            dayPicker.setMaxValue(dayCount - 1);
            dayPicker.setDisplayedValues(labels);
            // Opens on the row of the clamped time's day.
            dayPicker.setValue((int) ((dayStart(time) - firstDay) / DAY_MS));
            layout.addView(dayPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        if ((builder.types & TYPE_TIME) != 0) {
            String[] labels = new String[slotCount];
            // Slot labels are built on the selected day's midnight, so the formatter sees real
            // times from that day.
            long base = dayStart(time);
            for (int i = 0; i < slotCount; i++) {
                labels[i] = String.valueOf(builder.formatter.format(this, TYPE_TIME, i, base + i * builder.minuteInterval * 60 * 1000L));
            }
            timePicker.setMinValue(0);
            timePicker.setMaxValue(slotCount - 1);
            timePicker.setDisplayedValues(labels);
            // The offset is rounded down to a whole slot: with an interval of 15, a time of 10:40
            // is 640 minutes, 640/15 gives 42, and slot 42 is 10:30.
            timePicker.setValue((int) ((time - base) / (builder.minuteInterval * 60 * 1000L)));
            layout.addView(timePicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        // This is kept for confirming when the date column is hidden, so the time column then
        // applies to the initially selected day.
        final long selectedDay = dayStart(time);
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a date column, the initially selected day is used. Without a
                        // time column, the offset is 0, so the result is that day's midnight.
                        long day = (builder.types & TYPE_DATE) != 0 ? firstDay + dayPicker.getValue() * DAY_MS : selectedDay;
                        long offset = (builder.types & TYPE_TIME) != 0 ? timePicker.getValue() * builder.minuteInterval * 60 * 1000L : 0;
                        // The clamp applies again here; for example, choosing midnight on the
                        // first day with startTime at 08:00 yields 08:00.
                        selectedTime = Math.max(builder.startTime, Math.min(builder.endTime, day + offset));
                        if (builder.listener != null) {
                            builder.listener.onTimeSelect(DateTimePicker.this, new Date(selectedTime));
                        }
                    }
                })
                .show();
    }

    /**
     * Gives local midnight in the default time zone, because Calendar.getInstance uses that zone.
     */
    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(DateTimePicker picker, Date date);
    }

    /**
     * 默认：日期列显示 yyyy-MM-dd，时间列显示 HH:mm
     */
    public static class LabelFormatter {
        /**
         * Any type other than TYPE_DATE is formatted as a time of day. index is not used by the
         * default labels.
         */
        public CharSequence format(DateTimePicker picker, int type, int index, long time) {
            if (type == TYPE_DATE) {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time);
            }
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(time);
        }
    }

    public static class Builder {
        private final Context context;
        private final int types;
        private final OnTimeSelectListener listener;
        /**
         * The default of one-minute slots gives 1440 time rows.
         */
        private int minuteInterval = 1;
        /**
         * startTime and endTime stay 0 unless setTimeRange is called.
         */
        private long startTime;
        private long endTime;
        private LabelFormatter formatter = new LabelFormatter();

        public Builder(Context context, int types, OnTimeSelectListener listener) {
            this.context = context;
            this.types = types;
            this.listener = listener;
        }

        public Builder setMinuteInterval(int minuteInterval) {
            this.minuteInterval = minuteInterval;
            return this;
        }

        public Builder setTimeRange(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            return this;
        }

        public Builder setLabelFormatter(LabelFormatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public DateTimePicker build() {
            return new DateTimePicker(this);
        }
    }
}
