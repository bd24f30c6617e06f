package com.calnonia.util;

import java.util.Locale;

/**
 * 时长显示
 */
public final class TimeFormatUtil {

    private TimeFormatUtil() {
    }

    /**
     * 语音时长（秒）：不到一分钟为 12"，否则为 1'05"
     */
    public static String formatVoiceDuration(long seconds) {
        if (seconds < 60) {
            return seconds + "\"";
        }
        return (seconds / 60) + "'" + String.format(Locale.US, "%02d", seconds % 60) + "\"";
    }

    /**
     * 时长（秒）显示为 mm:ss，一小时以上为 h:mm:ss
     */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
