/*
 * Checks DateUtils month lengths with 1-based months, and daysBetween, which counts whole days
 * after moving only the earlier time to midnight.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** Month lengths (1-based month) and day gaps where only the earlier time is moved to midnight. */
public class DateUtilsTest {

    /**
     * Calendar months are 0-based, hence month - 1; clear() leaves seconds and milliseconds at
     * zero.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void monthLengthsIncludingLeapFebruary() {
        assertEquals(29, DateUtils.getMaxDayOfMonth(2024, 2));
        assertEquals(28, DateUtils.getMaxDayOfMonth(2023, 2));
        assertEquals(31, DateUtils.getMaxDayOfMonth(2023, 12));
        assertEquals(30, DateUtils.getMaxDayOfMonth(2023, 4));
    }

    @Test
    public void daysBetweenSignAndPartialFirstDay() {
        long dayOneLate = at(2024, 3, 1, 23);
        long dayTwoMorning = at(2024, 3, 2, 10);
        // 1 March 23:00 becomes midnight, leaving 34 hours to 2 March 10:00, which counts as 1
        // day; swapping the arguments gives -1.
        assertEquals(1, DateUtils.daysBetween(dayTwoMorning, dayOneLate));
        assertEquals(-1, DateUtils.daysBetween(dayOneLate, dayTwoMorning));
        assertEquals(0, DateUtils.daysBetween(at(2024, 3, 2, 1), at(2024, 3, 2, 22)));
        // 1 February 12:00 moves to midnight, and leap 2024 has 29 days from there to 1 March.
        assertEquals(29, DateUtils.daysBetween(at(2024, 3, 1, 0), at(2024, 2, 1, 12)));
    }
}
