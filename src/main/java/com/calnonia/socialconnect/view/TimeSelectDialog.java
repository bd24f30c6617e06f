/*
 * Builds a bottom-anchored, full-width dialog that lets the user pick a date, or a date and time,
 * and reports the result. isAllDay chooses between the day-only and day-and-time picker layouts.
 * type 1 marks the pick as a start, and any other value as an end. Each pick is normalised to a
 * Calendar time and sent to the listener with 1 or 2. The same value is then written into the
 * caller's TextView. The listener is called without a null check, so it must be non-null.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeSelectDialog extends Dialog {

    private TimeSelectListener callback;

    public TimeSelectDialog(Context context, boolean isAllDay, int type, final TextView textView, TimeSelectListener allDayTimeSelectListener) {
        super(context, R.style.transparentFrameWindowStyle);
        callback = allDayTimeSelectListener;
        View view = null;
        if (isAllDay) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_time_select_day, null);
            CalendarTimeAllDayPickerView calendarTimeAllDayPickerView = view.findViewById(R.id.select_time_allday);
            if (type == 1) {
                calendarTimeAllDayPickerView.setOnSelectDateListener(new CalendarTimeAllDayPickerView.OnSelectAllDayDateListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(new Date(date.getTime()));
                        // A start-of-range all-day pick snaps to 00:00:00 on the chosen day.
                        c.set(Calendar.HOUR_OF_DAY, 0);
                        c.set(Calendar.MINUTE, 0);
                        c.set(Calendar.SECOND, 0);
                        Date answer = c.getTime();
                        callback.onTimeSelected(answer.getTime(), 1);
                        textView.setText(DateUtil.formatSmartDateMillis(answer.getTime()));
                    }
                });
            } else {
                calendarTimeAllDayPickerView.setOnSelectDateListener(new CalendarTimeAllDayPickerView.OnSelectAllDayDateListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(new Date(date.getTime()));
                        // Any type other than 1 is handled as an end. The day snaps to 23:59:59,
                        // e.g. a pick on some day at 10:15 becomes 23:59:59 that same day, and is
                        // reported as type 2.
                        c.set(Calendar.HOUR_OF_DAY, 23);
                        c.set(Calendar.MINUTE, 59);
                        c.set(Calendar.SECOND, 59);
                        Date answer = c.getTime();
                        callback.onTimeSelected(answer.getTime(), 2);
                        textView.setText(DateUtil.formatSmartDateMillis(answer.getTime()));
                    }
                });
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_time_select, null);
            CalendarTimePickerView calendarTimePickerView = view.findViewById(R.id.select_time);
            if (type == 1) {
                calendarTimePickerView.setOnSelectDateListener(new CalendarTimePickerView.OnSelectDateListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(new Date(date.getTime()));
                        // Only seconds are zeroed here, keeping the hour and minute that were
                        // picked, which matches the minute-level format shown below.
                        c.set(Calendar.SECOND, 0);
                        Date answer = c.getTime();
                        callback.onTimeSelected(answer.getTime(), 1);
                        textView.setText(formatTime(answer.getTime(), "yyyy-MM-dd HH:mm"));
                        // A chosen time earlier than the current clock turns the text red; now or
                        // later shows it in the grey colour.
                        if (answer.getTime() < System.currentTimeMillis()) {
                            textView.setTextColor(context.getResources().getColor(R.color.red));
                        } else {
                            textView.setTextColor(context.getResources().getColor(R.color.public_txt_color_999999));
                        }
                    }
                });
            } else {
                calendarTimePickerView.setOnSelectDateListener(new CalendarTimePickerView.OnSelectDateListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(new Date(date.getTime()));
                        c.set(Calendar.SECOND, 0);
                        Date answer = c.getTime();
                        callback.onTimeSelected(answer.getTime(), 2);
                        textView.setText(formatTime(answer.getTime(), "yyyy-MM-dd HH:mm"));
                        if (answer.getTime() < System.currentTimeMillis()) {
                            textView.setTextColor(context.getResources().getColor(R.color.red));
                        } else {
                            textView.setTextColor(context.getResources().getColor(R.color.public_txt_color_999999));
                        }
                    }
                });
            }
        }
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = this.getWindow();
        // 获取屏幕宽高
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Width in raw pixels of the default display, used so the dialog spans the whole screen
        // width.
        int width = outMetrics.widthPixels;
        /*
         * 设置Dialog从底部动画弹出
         */
        window.setWindowAnimations(R.style.share_menu_animstyle_new);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = -1;
        lp.y = -1;
        lp.width = width; // 宽度
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // Pushes the edited attributes through the dialog's own change hook after applying them to
        // the window.
        this.onWindowAttributesChanged(lp);
    }

    /***
     * 时间戳转换成字符窜
     *
     * @param format 时间格式，自己整吧
     */
    private String formatTime(long timeMillis, String format) {
        Date date = new Date(timeMillis);
        // A new formatter is built per call with the default locale and time zone. For example,
        // "yyyy-MM-dd HH:mm" applied to 0 ms in a UTC zone gives "1970-01-01 00:00".
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * The type argument is 1 for a pick made with type 1 and 2 for any other type, as set by the
     * picker listeners above.
     */
    public static interface TimeSelectListener {
        void onTimeSelected(long time, int type);
    }
}
