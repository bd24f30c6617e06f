package com.calnonia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The original-picture records: what one run of the app saved, the next run reads back. */
@RunWith(RobolectricTestRunner.class)
public class TipDialog2Test {

    @Test
    public void savedRecordsComeBackAfterRestart() {
        TipDialog2 before = ReflectionHelpers.callConstructor(TipDialog2.class);
        before.putOriginal("http://img/a_s.jpg", "http://img/a.jpg", 2048);
        before.putOriginal("http://img/b_s.jpg", "http://img/b.jpg", 4096);
        before.markChecked("http://img/b_s.jpg");

        // the app starts again: a new holder loads what was stored
        TipDialog2 after = ReflectionHelpers.callConstructor(TipDialog2.class);
        after.init(RuntimeEnvironment.getApplication());
        assertEquals("http://img/a.jpg", after.getPath("http://img/a_s.jpg"));
        assertEquals(2048, after.getSize("http://img/a_s.jpg"));
        assertEquals("http://img/b.jpg", after.getPath("http://img/b_s.jpg"));
        assertTrue(after.isCached("http://img/b_s.jpg"));
    }
}
