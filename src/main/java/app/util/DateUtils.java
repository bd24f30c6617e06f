/*
 * Calendar and date helpers that use the device's default time zone and locale.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期工具类
 */
public abstract class DateUtils {
    /**
     * 获取日期模板
     */
    public static SimpleDateFormat createDateFormat(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    /**
     * 根据毫秒数转为Calendar
     *
     * @param milliseconds 毫秒数
     */
    public static Calendar calendarFromMillis(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);

        return calendar;
    }

    /**
     * 获取相应指定年月的总天数
     */
    public static int getMaxDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Day 0 on the default lenient Calendar rolls back to the last day of the previous month,
        // so passing 3 (Calendar's April) yields 31, the length of March; the month argument
        // therefore acts as 1-based.
        calendar.set(year, month, 0);

        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 计算两个日期相隔的天数
     *
     * @param t1 毫秒数一
     * @param t2 毫秒数二
     */
    public static int daysBetween(long t1, long t2) {
        // Only the earlier time is moved to its midnight, and integer division truncates. With t1
        // at noon and t2 at noon the day before, the result is 1; swapping them gives -1.
        if (t1 > t2) {
            Calendar calendar = calendarFromMillis(t2);

            clearTime(calendar);

            t2 = calendar.getTimeInMillis();
        } else {
            Calendar calendar = calendarFromMillis(t1);

            clearTime(calendar);

            t1 = calendar.getTimeInMillis();
        }

        return (int) ((t1 - t2) / (1000 * 60 * 60 * 24));
    }

    /**
     * 清除Calendar的时间
     */
    public static Calendar clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }
}
