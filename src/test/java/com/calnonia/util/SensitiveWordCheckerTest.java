package com.calnonia.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calnonia.socialconnect.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The warning shown when the server flags words: at most five listed, the total after that. */
@RunWith(RobolectricTestRunner.class)
public class SensitiveWordCheckerTest {

    private static String result(String... words) {
        StringBuilder sb = new StringBuilder("{\"ok\":false,\"data\":{\"sensitiveList\":[");
        for (int i = 0; i < words.length; i++) {
            sb.append(i == 0 ? "" : ",").append("{\"keyword\":\"").append(words[i]).append("\"}");
        }
        return sb.append("]}}").toString();
    }

    private static String shownMessage() {
        ShadowLooper.idleMainLooper();
        for (String t : StartSupport.screenTexts()) {
            if (t.startsWith("您要发送的内容涉及敏感信息")) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void listsFirstFiveWordsAndTheCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SensitiveWordChecker.showSensitiveWordWarning(activity,
                result("w1", " ", "w2", "w3", "w4", "w5", "w6", "w7", "w8")));
        String msg = shownMessage();
        assertTrue(msg, msg.endsWith("涉及到的敏感信息有：\"w1\"、\"w2\"、\"w3\"、\"w4\"、\"w5\"、等8条"));
    }

    @Test
    public void fewWordsNeedNoCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SensitiveWordChecker.showSensitiveWordWarning(activity, result("a", "b")));
        String msg = shownMessage();
        assertTrue(msg, msg.endsWith("涉及到的敏感信息有：\"a\"、\"b\""));
    }

    @Test
    public void noListShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(SensitiveWordChecker.showSensitiveWordWarning(activity, "{\"ok\":false,\"data\":{}}"));
        assertFalse(SensitiveWordChecker.showSensitiveWordWarning(activity, "not json"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
