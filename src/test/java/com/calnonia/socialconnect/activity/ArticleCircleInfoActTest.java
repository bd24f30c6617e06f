/*
 * Follows the circle-info flow. The creator makes a circle through the server calls, WidgetUtil
 * opens its info screen from a plain Activity, and that screen must name the circle. The edit
 * screen reached from it then renames the circle. The naming editor is never built: its result is
 * fed back to the edit screen with receiveResult. The save is confirmed both by the on-screen text
 * and by the server's stored row.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import app.account.ServerCalls;

/** 圈子资料 of a circle names it; its creator renames it through 编辑资料 (圈子资料已修改). */
@RunWith(RobolectricTestRunner.class)
public class ArticleCircleInfoActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /**
     * Drains the application's whole queue of started intents and returns the last one for the
     * given screen, or null if there is none. Because the queue is emptied, each later call only
     * sees intents started after this one.
     */
    private static Intent started(Class<?> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent found = null;
        for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(screen.getName())) found = i;
        }
        return found;
    }

    @Test
    public void creatorRenamesTheCircle() throws Exception {
        ServerCalls.signUp("15090000041", "abc123", "Song");
        JSONObject made = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCircle("跑步圈", "晨跑", "", 0,
                "", 0, 6, null, "", "", 0, 0, cb)));
        long circle = made.getJSONObject("data").getLong("id");
        // as the circle's discussions open it
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetUtil.openArticleCircleInfo(from, circle);
        Intent open = started(ArticleCircleInfoAct.class);
        assertNotNull(open);
        // The member-request count is taken before the screen opens, so the wait below holds only
        // once this screen has asked for the members itself.
        int members = StartSupport.server().requests("home/getCircleMembers").size();
        ArticleCircleInfoAct info = Robolectric.buildActivity(ArticleCircleInfoAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.texts(info).contains("跑步圈") && StartSupport.server().requests("home/getCircleMembers").size() > members);
        assertTrue(StartSupport.texts(info).toString(), StartSupport.texts(info).contains("圈子资料") && StartSupport.texts(info).contains("跑步圈"));

        // The info block opens the edit screen; started() picks its intent out of whatever else
        // was started.
        info.findViewById(R.id.base_info_frame).performClick();
        Intent editing = started(ArticleCircleEditInfoAct.class);
        assertNotNull(editing);
        ArticleCircleEditInfoAct edit = Robolectric.buildActivity(ArticleCircleEditInfoAct.class, editing).setup().get();
        edit.findViewById(R.id.name_bar).performClick();
        ShadowActivity.IntentForResult naming = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull(naming);
        // Answers the name editor's request as if it returned RESULT_OK, with the new name under
        // the key the edit screen reads.
        shadowOf(edit).receiveResult(naming.intent, Activity.RESULT_OK,
                new Intent().putExtra("PublicEditController_RETURN_KEY_STRING", "夜跑圈"));
        ViewGroup buttons = edit.findViewById(R.id.right_button_frame);
        // The first child of the right button frame is pressed as the save action.
        buttons.getChildAt(0).performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("圈子资料已修改"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("圈子资料已修改"));
        // The stored row of the home table with this circle's id must now carry the new name, not
        // only the screen text.
        assertEquals("夜跑圈", StartSupport.server().find("home", "id", String.valueOf(circle)).getString("name"));
    }
}
