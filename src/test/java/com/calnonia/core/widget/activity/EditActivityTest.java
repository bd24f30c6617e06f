/*
 * Opens EditActivity with a title, mode 0x200 and showtype 0, types text that is neither a mobile
 * nor a landline number, and taps the top bar. The editor must stay open and show its
 * phone-or-landline toast instead of finishing.
 */
package com.calnonia.core.widget.activity;

import static org.junit.Assert.assertFalse;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The text editor opened for a result, with its checks chosen by the "mode" bits. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void phoneOrLandlineFieldKeepsTextThatIsNeither() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("title", "电话").putExtra("mode", 0x200).putExtra("showtype", 0);
        // setup() runs the activity through create, start and resume, so its views exist.
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.group_editview)).setText("abc");
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("完成"));
        Topbar topbar = edit.findViewById(R.id.topbar);
        // Only an ACTION_UP is sent to slot 4 of the top bar, so this relies on that slot acting
        // on the up event alone.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // Lets posted work run, so the toast is shown before the checks.
        ShadowLooper.idleMainLooper();

        // Still open means the text was refused and no result went back.
        assertFalse(edit.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("请填写\"1(3/5/8)\" 开始的11位手机号码\n或者固定电话"));
    }
}
