package com.calnonia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Countdown text, weekly opening periods and the chat time of another year. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void countdownInDaysHoursMinutes() {
        assertEquals("1天1时1分", DateUtil.formatCountdown(90_061_000L));
        assertEquals("2时", DateUtil.formatCountdown(2 * 3_600_000L));
        assertEquals("1分", DateUtil.formatCountdown(5_000L));
        assertEquals("", DateUtil.formatCountdown(0));
    }

    @Test
    public void repeatPeriodMatchesWeekdayAndClockTime() {
        long open = at(2024, 1, 1, 9, 0);
        long close = at(2024, 1, 1, 18, 0);
        long wednesday10 = at(2024, 3, 6, 10, 0);
        assertTrue(DateUtil.isWithinRepeatPeriod(open, close, wednesday10, "1,3,5"));
        assertFalse(DateUtil.isWithinRepeatPeriod(open, close, wednesday10, "2,4"));
        assertFalse(DateUtil.isWithinRepeatPeriod(open, close, at(2024, 3, 6, 19, 0), "3"));
        assertTrue(DateUtil.isWithinRepeatPeriod(at(2024, 3, 10, 0, 0), close, at(2024, 3, 10, 0, 0), "7"));
        // without repeat days the whole timestamps bound the period
        assertFalse(DateUtil.isWithinRepeatPeriod(open, close, wednesday10, ""));
        assertTrue(DateUtil.isWithinRepeatPeriod(open, wednesday10, wednesday10, " "));
    }

    @Test
    public void chatTimeOfAnotherYearShowsFullDate() {
        assertEquals("2001/02/03", DateUtil.formatChatTimeMillis(at(2001, 2, 3, 4, 5)));
        assertEquals("", DateUtil.formatChatTimeMillis(0));
        assertEquals("", DateUtil.formatTimeAgoMillis(-1));
    }
}
