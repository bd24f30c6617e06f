/*
 * Formats second counts as display strings for timers and voice-message lengths, each by integer
 * division and remainder on 60.
 */
package com.calnonia.util;

public abstract class TimeFormatter {

    /**
     * 将秒转化成分钟，比如90秒变成1:30
     *
     * @param leaveSeconds 秒
     * @return
     */
    public static String formatSeconds(long leaveSeconds) {
        // The long is cast to int, and minutes are not capped: 3725 gives 62 and 5, shown as "62:"
        // followed by the padded 5.
        int seconds = (int) leaveSeconds;
        return (seconds / 60) + ":" + DateUtil.padTwoDigits(seconds % 60);
    }

    /**
     * 将秒转化成分秒，比如90秒变成01:30
     *
     * @param leaveSeconds 秒
     * @return
     */
    public static String formatMinuteSecond(long leaveSeconds) {
        // 600 is returned as "10:00" directly. From 60 to 599 the minute gets a leading "0" (90 →
        // "01:30", 65 → "01:05"). Below 60 the minute is a bare "0" (45 → "0:45", 5 → "0:05").
        if (leaveSeconds == 600) {
            return "10:00";
        } else {
            String time = null;
            if (leaveSeconds >= 60) {
                String minute = "" + leaveSeconds / 60;
                long sub = leaveSeconds % 60;
                String second = sub < 10 ? ("0" + sub) : sub + "";
                time = "0" + minute + ":" + second;
            } else {
                time = "0:" + (leaveSeconds < 10 ? ("0" + leaveSeconds) : leaveSeconds);
            }
            return time;
        }
    }

    /**
     * 将语音消息的秒数格式化为 x'y"的形式
     * 当语音时长正好为1分钟的时候显示为 60"
     *
     * @param voiceSeconds 秒
     * @return
     */
    public static String formatVoiceDuration(long voiceSeconds) {
        // Examples: 45 → 45", 60 → 60" (kept in seconds by the special case), 75 → 1'15", 120 →
        // 2', 0 → 0".
        int seconds = (int) voiceSeconds;
        int minute = seconds / 60;
        int subSeconds = seconds % 60;
        int beginSecond = 0;
        if (minute == 1 && subSeconds == 0) {// 正好时长为1分钟
            minute = 0;
            beginSecond = 60;
        } else {
            beginSecond = subSeconds;
        }
        return minute == 0 ? beginSecond + "\"" : (beginSecond == 0 ? minute + "'" : minute + "'" + beginSecond + "\"");
    }
}
