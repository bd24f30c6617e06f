package com.calnonia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playing-time and voice-length texts at their minute boundaries. */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Test
    public void minutesAndSeconds() {
        assertEquals("1:30", TimeFormatter.formatSeconds(90));
        assertEquals("0:05", TimeFormatter.formatSeconds(5));
        assertEquals("01:30", TimeFormatter.formatMinuteSecond(90));
        assertEquals("01:00", TimeFormatter.formatMinuteSecond(60));
        assertEquals("0:59", TimeFormatter.formatMinuteSecond(59));
        assertEquals("10:00", TimeFormatter.formatMinuteSecond(600));
    }

    @Test
    public void voiceLengthShowsOneMinuteAsSixtySeconds() {
        assertEquals("5\"", TimeFormatter.formatVoiceDuration(5));
        assertEquals("60\"", TimeFormatter.formatVoiceDuration(60));
        assertEquals("1'15\"", TimeFormatter.formatVoiceDuration(75));
        assertEquals("2'", TimeFormatter.formatVoiceDuration(120));
    }
}
