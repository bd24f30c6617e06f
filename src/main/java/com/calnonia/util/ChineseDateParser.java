/*
 * Scans a title with one regex for an optional day word, an optional part of the day and an
 * optional hour with minutes. It then builds a Calendar from today plus the day offset, with the
 * hour moved to 24-hour time. Only the first match that carries a day or an hour is used: its text
 * becomes the name, and the rest of the title, trimmed, becomes the remark.
 */
package com.calnonia.util;

import android.content.Context;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从日程标题里找出中文时间说法（如“明天下午3点半开会”）
 * 解析结果：name 为找到的时间说法（“明天下午3点半”），remark 为去掉时间后的内容（“开会”），
 * calendar 为对应的时间；没找到时 name、remark 为空，calendar 为当前时间。
 */
public class ChineseDateParser {

    /**
     * Groups: 1 is the day, 2 the part of the day, 3 the hour, 4 the minutes or 半, and 5 the
     * numeric minutes. Every part is optional, so find also yields empty matches.
     */
    private static final Pattern PATTERN = Pattern.compile(
            "(今天|明天|后天|大后天)?(早上|上午|中午|下午|傍晚|晚上)?"
                    + "(?:(\\d{1,2}|[零一二两三四五六七八九十]{1,3})(?:点|时|:|：)(半|(\\d{1,2}|[零一二三四五六七八九十]{1,3})分?)?)?");

    private final Context context;

    public ChineseDateParser(Context context) {
        this.context = context;
    }

    public ScheduleItem parse(String text) {
        ScheduleItem item = new ScheduleItem();
        if (text == null) {
            return item;
        }
        Matcher m = PATTERN.matcher(text);
        while (m.find()) {
            String day = m.group(1);
            String period = m.group(2);
            String hour = m.group(3);
            // Empty matches and a part of the day on its own are skipped, and the loop moves on to
            // the next position.
            if (day == null && hour == null) {
                continue;
            }
            Calendar cal = Calendar.getInstance();
            if (day != null) {
                cal.add(Calendar.DAY_OF_MONTH, dayOffset(day));
            }
            if (hour != null) {
                int h = toNumber(hour);
                // Afternoon and evening words add 12 to hours below 12, and 中午 does so only below
                // 6, so 中午12点 stays 12 and 中午1点 becomes 13. Example: 明天下午3点半开会 gives tomorrow at
                // 15:30, name 明天下午3点半 and remark 开会.
                if (h < 12 && period != null
                        && (period.equals("下午") || period.equals("傍晚") || period.equals("晚上")
                        || (period.equals("中午") && h < 6))) {
                    h += 12;
                }
                int minute = 0;
                if ("半".equals(m.group(4))) {
                    minute = 30;
                } else if (m.group(5) != null) {
                    minute = toNumber(m.group(5));
                }
                // With only a day word, the time of day stays at the current time.
                cal.set(Calendar.HOUR_OF_DAY, h);
                cal.set(Calendar.MINUTE, minute);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
            }
            item.calendar = cal;
            item.setName(m.group());
            item.setRemark((text.substring(0, m.start()) + text.substring(m.end())).trim());
            return item;
        }
        return item;
    }

    private static int dayOffset(String day) {
        switch (day) {
            case "明天":
                return 1;
            case "后天":
                return 2;
            case "大后天":
                return 3;
            default:
                return 0;
        }
    }

    /** 阿拉伯数字或中文数字（到九十九） */
    private static int toNumber(String s) {
        // The regex passes either all ASCII digits or all Chinese numerals, so the first character
        // decides which path is taken.
        if (Character.isDigit(s.charAt(0))) {
            return Integer.parseInt(s);
        }
        String digits = "零一二三四五六七八九";
        int value = 0;
        int current = 0;
        for (char c : s.toCharArray()) {
            if (c == '十') {
                // 十 alone counts as 10, and a numeral before it multiplies it. Example: 二十三 gives
                // 20 after 十, then 3, so 23; 十五 gives 15.
                value += (current == 0 ? 1 : current) * 10;
                current = 0;
            } else if (c == '两') {
                current = 2;
            } else {
                current = digits.indexOf(c);
            }
        }
        return value + current;
    }
}
