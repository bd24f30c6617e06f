/*
 * A Robolectric test of the AI persona screen, opened from my page once a social card exists. The
 * card is activated directly through ContactHelper and the page waits until the account's AI info
 * has loaded. The test then clicks trait tags and the bottom bar's buttons by their visible text.
 * tap finds the text with a depth-first search and climbs to the nearest ancestor that handles
 * clicks. The server's stored personRobot record confirms each state change: status 1 after 开通分身
 * and 0 after 关闭服务 is confirmed.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.controller.AIRobotMissionManager;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.account.ServerCalls;

/** My AI persona, from the more menu of my page: picked traits describe it; it is created, then closed. */
@RunWith(RobolectricTestRunner.class)
public class MyAIRobotActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
        // as in a new process: no persona loaded yet
        AIRobotMissionManager.getInstance().setAiRobotInfo(null);
    }

    /** Taps the view under root showing exactly text, where a finger on it lands: it or the nearest parent that takes clicks. */
    private static void tap(View root, String text) {
        // Precondition: the text must be shown under root; otherwise v is null and the loop fails.
        View v = withText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The view under root showing exactly text, or null. */
    private static View withText(View root, String text) {
        // Matches only the whole text, so 可爱 does not match a longer label containing it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            // Depth-first in child order: the first match wins when a text appears twice.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static JSONObject persona(long aid) {
        // Reads the persona from the server's stored account record, not from the app's cached
        // copy.
        return StartSupport.server().find("account", "aid", String.valueOf(aid)).optJSONObject("personRobot");
    }

    @Test
    public void personaIsCreatedFromPickedTraitsAndClosed() throws Exception {
        long aid = ServerCalls.signUp("15060000211", "abc123", "Guo");
        // my social card, opened as MineSocialCardAct sends it
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.activateCard("教育", "升学规划咨询", "", "", "", "", "", "", 0, cb)));

        HomeMyselfAct home = Robolectric.buildActivity(HomeMyselfAct.class).setup().get();
        // my page refreshes me from the server, my card with me
        until(() -> account.AccountManager.getInstance().getCurrentContact().getAiRobotInfo() != null);
        home.findViewById(R.id.mine_ai).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyAIRobotAct.class.getName(), next.getComponent().getClassName());
        MyAIRobotAct robot = Robolectric.buildActivity(MyAIRobotAct.class, next).setup().get();
        until(() -> screenTexts().contains("开通分身"));
        // The screen shows my name and the selectable traits before anything is picked.
        assertTrue(screenTexts().toString(), screenTexts().containsAll(Arrays.asList("Guo", "可爱", "知性", "开通分身")));

        View tags = robot.findViewById(R.id.currentTags);
        tap(tags, "可爱");
        tap(tags, "知性");
        // Picked traits are joined with a single space in the order they were tapped.
        assertEquals("可爱 知性", ((TextView) robot.findViewById(R.id.ai_robot_des)).getText().toString());
        tap(robot.findViewById(R.id.bottom_bar), "开通分身");
        // Waits for both the server state and the button change, so the screen has handled the
        // reply.
        until(() -> persona(aid).optInt("status") == 1 && screenTexts().contains("关闭服务"));
        assertEquals("可爱 知性", persona(aid).optString("serviceDes"));
        assertTrue(screenTexts().toString(), screenTexts().contains("关闭服务"));

        tap(robot.findViewById(R.id.bottom_bar), "关闭服务");
        until(() -> screenTexts().contains("确认要关闭AI分身吗？"));
        // Closing asks for confirmation; only the dialog's OK button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // After closing, the server has status 0 and the button offers 开通分身 again.
        until(() -> persona(aid).optInt("status") == 0 && screenTexts().contains("开通分身"));
        assertEquals(0, persona(aid).optInt("status"));
        assertTrue(screenTexts().toString(), screenTexts().contains("开通分身"));
    }
}
