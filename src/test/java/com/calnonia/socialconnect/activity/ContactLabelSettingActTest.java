/*
 * Checks that a label made on the new-label screen, opened directly in the mode set by KEY_MODE,
 * is listed with a member count of zero on the label settings screen.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** A label made on the new-label screen is listed, with its member count, on the label settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactLabelSettingActTest {
    static { StartSupport.server(); }

    /**
     * Runs before every test so it starts from the state StartSupport.startClean sets up.
     */
    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void newLabelIsListed() throws Exception {
        // The account has no friends and none are picked, so the new label is listed with no
        // members.
        ServerCalls.signUp("13900000751", "abc123", "Lin");
        // Built directly with KEY_MODE set to 1 rather than reached from the label list.
        ContactCreateNewOrChangeSettingLabelAct create = Robolectric.buildActivity(ContactCreateNewOrChangeSettingLabelAct.class,
                new Intent().putExtra("KEY_MODE", 1)).setup().get();
        ((EditText) create.findViewById(R.id.edit_label_name)).setText("同学");
        Topbar topbar = create.findViewById(R.id.topbar);
        // Taps the top bar's right text, which saves the label and finishes the screen.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        StartSupport.until(create::isFinishing);
        assertTrue(create.isFinishing());

        // A fresh settings screen re-reads the labels; "同学(0)" shows the name with a member count
        // of zero.
        Robolectric.buildActivity(ContactLabelSettingAct.class).setup();
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("同学(0)"));
    }
}
