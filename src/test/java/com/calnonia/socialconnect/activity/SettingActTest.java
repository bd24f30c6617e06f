/*
 * Checks that the 通用 row on the 设置 screen starts SettingPublicAct, with a signed-up account and a
 * clean start for the test.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 设置: its rows open the screens they name. */
@RunWith(RobolectricTestRunner.class)
public class SettingActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void generalRowOpensTheGeneralSettings() throws Exception {
        ServerCalls.signUp("17000000571", "abc12345", "Tong");
        SettingAct settings = Robolectric.buildActivity(SettingAct.class).setup().get();
        // The row is found and tapped by its visible text, using a helper from
        // GroupSingleIMConverDetailsActivityTest.
        GroupSingleIMConverDetailsActivityTest.tap("通用");
        // Only the class of the next started activity is checked; that screen is never built.
        assertEquals(SettingPublicAct.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
