/*
 * Builds month-grid data for a calendar view and does related day arithmetic. buildCalendarDays
 * lays out one month as Sunday-first cells of Day objects, classifying each date against today and
 * a map of marked dates. The other methods count days left this month, days in coming months and
 * the months spanned by a day offset. The today, currentMonth and currentYear fields are read once
 * when the class is initialized and are shared by every call.
 */
package com.calnonia.plugin.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public abstract class CalendarUtil {
    private static int today = Calendar.getInstance().get(
            Calendar.DAY_OF_MONTH);
    private static int currentMonth = Calendar.getInstance().get(
            Calendar.MONDAY);
    private static int currentYear = Calendar.getInstance().get(
            Calendar.YEAR);

    /**
     * 每月剩余天数
     */
    public static  int countRemainingDays() {
        // Today counts as remaining: on the 28th of a 30-day month this gives 30 - 28 + 1 = 3.
        Calendar curDate = Calendar.getInstance(); // 得到日历
        int month = curDate.get(Calendar.MONTH); // 得到月
        int year = curDate.get(Calendar.YEAR);
        int currentDay = curDate.get(Calendar.DAY_OF_MONTH); // 得到日
        int maxDay = daysInMonth(month, year); // 得到当前月的最大天数
        return maxDay - currentDay + 1;// 剩余天数

    }

    /**
     * 每月天数
     */
    public static int daysInMonth(int month, int year) {
        // Months are the zero-based Calendar constants and any other value throws; February gets
        // 29 days whenever the year divides by 4.
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                return (year % 4 == 0) ? 29 : 28;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

    /**
     * 一月的天数
     */
    public static ArrayList buildCalendarDays(Calendar pMonth,
                                              int timeDiffrent, HashMap dayMarks) {
        Calendar month = (Calendar) pMonth.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        int maxCellCount = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int dayOfFirstWeekday = month.get(Calendar.DAY_OF_WEEK);

        ArrayList calendarDays = new ArrayList();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so dayOfFirstWeekday - 1 leading cells are added;
        // a 31-day month starting on Wednesday (4) gets 3 of them and 34 cells in all.
        if (dayOfFirstWeekday != 1) {
            maxCellCount = maxCellCount + dayOfFirstWeekday - 1;
        }
        // Cells the loop below never fills stay as these empty NOT_ENABLE placeholders.
        for (int j = 0; j < maxCellCount; j++) {
            calendarDays.add(new Day("", Day.DayType.NOT_ENABLE, false));
        }

        int a = 1;
        if (dayOfFirstWeekday > 1) {
            for (int i = 0; i < dayOfFirstWeekday; i++) {
                calendarDays.set(i, new Day("", Day.DayType.NOT_ENABLE, false));
            }
            a = dayOfFirstWeekday;
        }

        // Starting at index a - 1 puts day 1 under its weekday, which is index 3 for a Wednesday.
        for (int i = ((a == 1) ? 1 : a) - 1, day = 1; i < calendarDays.size(); i++) {
            Day.DayType dayType = Day.DayType.NOT_ENABLE;

            // 当前日期
            if (month.get(Calendar.YEAR) == currentYear
                    && month.get(Calendar.MONTH) == currentMonth) {
                // 不可点击的日期
                if (day > today) {
                    // Dates after today in the current month keep their blank placeholders.
                    break;
                } else // 可点击的日期
                { // 判断标记的日期是否是不可点击的日期
                    // Keys must be Calendars and values non-null Booleans; a true mark whose year,
                    // month and date match makes the cell ENABLE.
                    for (Object markDateO : dayMarks.keySet()) {
                        Calendar markDate = (Calendar) markDateO;
                        Boolean isChecked = (Boolean) dayMarks.get(markDate);
                        if (month.get(Calendar.YEAR) == markDate
                                .get(Calendar.YEAR)
                                && month.get(Calendar.MONTH) == markDate
                                .get(Calendar.MONTH)) {
                            if (day == markDate.get(Calendar.DATE)) {
                                if (isChecked) {
                                    dayType = Day.DayType.ENABLE;
                                }
                            }
                        }
                    }
                    // 判断是不是今天
                    if (day == today) {
                        // This is checked after the marks, so today shows as TODAY even when it is
                        // also marked.
                        dayType = Day.DayType.TODAY;
                    }
                }

            } else { // 非当前月
                // 判断可点击的日期是不是明天、后天
                if (day <= today) {
                    int remainingDays = daysInMonth(currentMonth, currentYear)
                            - today;

                    // Only the month right after the current one qualifies, compared as
                    // year*12+month so December to January also counts. Example: on January 31
                    // remainingDays is 0, so February 1 is TOMORROW and February 2 is T_D_A_T; on
                    // January 30 it is 1, and only February 1 is T_D_A_T.
                    if (remainingDays < 2
                            && day <= 2
                            && month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH)
                            - (currentYear * 12 + currentMonth) == 1) {
                        if (remainingDays == 1) {
                            if (day == 1) {
                                dayType = Day.DayType.T_D_A_T;
                            }
                        } else if (remainingDays == 0) {
                            if (day == 1) {
                                dayType = Day.DayType.TOMORROW;
                            } else if (day == 2) {
                                dayType = Day.DayType.T_D_A_T;
                            }
                        }
                    }
                }

                // 判断标记的日期是否是不可点击的日期
                for (Object markDateO : dayMarks.keySet()) {
                    Calendar markDate = (Calendar) markDateO;
                    Boolean isChecked = (Boolean) dayMarks.get(markDate);

                    // This runs after the tomorrow check, so a true mark turns TOMORROW or T_D_A_T
                    // into ENABLE.
                    if (month.get(Calendar.YEAR) == markDate.get(Calendar.YEAR)
                            && month.get(Calendar.MONTH) == markDate
                            .get(Calendar.MONTH)) {
                        if (day == markDate.get(Calendar.DATE)) {
                            if (isChecked) {
                                dayType = Day.DayType.ENABLE;
                            }
                        }
                    }
                }
            }

            boolean isToday = (dayType == Day.DayType.TODAY) ? true : false;
            calendarDays.set(i, new Day(String.valueOf(day), dayType, isToday));
            day++;
        }

        return calendarDays;
    }

    /**
     * Adds up the lengths of the months after the current one: in January, months = 2 gives
     * February plus March, and 0 or less gives 0.
     */
    public static int daysInNextMonths(int months) {
        int allDays = 0;
        for (int i = 0; i < months; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, i + 1);
            allDays = allDays + daysInMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
        return allDays;
    }

    /**
     * Counts c as day 1 of offsetDays and returns how many months later the last of those days
     * falls: January 30 with offsetDays 3 lands on February 1, giving 1.
     */
    public static int monthOffset(Calendar c, int offsetDays) {
        Calendar c1 = (Calendar) c.clone();
        int m = c1.get(Calendar.MONTH);
        int y = c1.get(Calendar.YEAR);

        c1.add(Calendar.DATE, offsetDays - 1);
        int mOffset = c1.get(Calendar.MONTH);
        int yOffset = c1.get(Calendar.YEAR);

        return yOffset * 12 + mOffset - (y * 12 + m);
    }

}
