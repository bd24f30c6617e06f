/*
 * Drives the circle-creation screen under Robolectric. One test fills in both fields and checks
 * the circle record stored under the caller's id. The other taps 完成 with the name empty and checks
 * that no createCircle request was sent and the screen is still open.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/** 创建圈子: a name and an introduction make a circle of the caller's; without a name 完成 does nothing. */
@RunWith(RobolectricTestRunner.class)
public class CreateCircleActTest {
    static { StartSupport.server(); }

    /**
     * Runs before each test, so every test starts from StartSupport.startClean.
     */
    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** The top bar's 完成. */
    private static void tapDone(CreateCircleAct create) {
        Topbar topbar = create.findViewById(R.id.topbar);
        // The 完成 button is found inside the top bar's slot 4 and clicked directly.
        topbar.getSlot(4).findViewById(R.id.submit_button_text).performClick();
    }

    @Test
    public void namedCircleIsCreated() throws Exception {
        long me = ServerCalls.signUp("15090000031", "abc123", "Wei");
        // nothing in the app opens it yet: as the start command opens a screen
        CreateCircleAct create = Robolectric.buildActivity(CreateCircleAct.class).setup().get();
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("创建圈子")
                && StartSupport.screenTexts().contains("已阅读并同意《圈主协议》和《隐私政策》"));
        ((EditText) create.findViewById(R.id.et_circle_name)).setText("摄影圈");
        ((EditText) create.findViewById(R.id.et_circle_intro)).setText("拍照交流");
        tapDone(create);
        // Finishing is the screen's sign that the create call came back; the record is checked
        // only after that.
        StartSupport.until(create::isFinishing);
        assertTrue(create.isFinishing());

        // Looks up the circle in the server's home records by name.
        JSONObject circle = StartSupport.server().find("home", "name", "摄影圈");
        assertEquals(me, circle.getLong("ownerId"));
        assertEquals("拍照交流", circle.getString("des"));
    }

    @Test
    public void withoutNameNothingIsSent() throws Exception {
        ServerCalls.signUp("15090000032", "abc123", "Ren");
        // The request count is taken before the screen opens, so an unchanged count afterwards
        // proves the tap sent nothing.
        int creates = StartSupport.server().requests("home/createCircle").size();
        CreateCircleAct create = Robolectric.buildActivity(CreateCircleAct.class).setup().get();
        ((EditText) create.findViewById(R.id.et_circle_intro)).setText("没有名字");
        tapDone(create);
        // Runs all pending main-looper work, so any request the tap posted would be counted before
        // the check.
        ShadowLooper.idleMainLooper();
        assertEquals(creates, StartSupport.server().requests("home/createCircle").size());
        assertTrue(!create.isFinishing());
    }
}
