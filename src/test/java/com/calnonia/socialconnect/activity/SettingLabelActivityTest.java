/*
 * Robolectric tests for the 标签 screen reached from a friend's details page. Two accounts add each
 * other as friends, and the test ends signed in as the second, who labels the first.
 * openLabelsOfFriend can also seed existing labels through ContactHelper and wait until
 * PersonTagStateController has them. Saved labels are checked in the server's personTags record
 * for the signed-in owner, keyed by the friend's id. The last test checks how the flow layouts of
 * own and all labels change as labels are tapped and text is typed.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.AppRouter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/** 标签, from a friend's details: a label typed and saved is the friend's label. */
@RunWith(RobolectricTestRunner.class)
public class SettingLabelActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void typedLabelIsSaved() throws Exception {
        long bo = ServerCalls.signUp("15030000071", "abc12345", "Bo");
        long cen = ServerCalls.signUp("15030000072", "abc12345", "Cen");
        // Each account adds the other, switching sign-in between the calls, so the final sign-in
        // leaves the second account as the one who labels the first.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(bo, "Bo", cb)));
        ServerCalls.signIn("15030000071", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(cen, "Cen", cb)));
        ServerCalls.signIn("15030000072", "abc12345");

        Activity group = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        // The details page is opened for the friend, and the test waits for the friend's name
        // before tapping the label row.
        AppRouter.openGroupMemberDetail(group, 7, bo);
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Bo"));
        details.findViewById(R.id.act_details_label_bg).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        // The label screen receives the friend's id under the extra key "accoutId", spelled as it
        // stands.
        assertEquals(bo, open.getLongExtra("accoutId", 0));
        SettingLabelActivity label = Robolectric.buildActivity(SettingLabelActivity.class, open).setup().get();
        ((EditText) label.findViewById(R.id.act_setting_label_edit)).setText("同事");
        Topbar topbar = label.findViewById(R.id.act_settinglabel_topbar);
        // A single ACTION_UP stamped with the current uptime is dispatched to the top bar's slot 4
        // to save.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        StartSupport.until(label::isFinishing);
        assertTrue(label.isFinishing());
        assertEquals("设置成功", StartSupport.lastToast());
        // personTags is looked up by the signed-in owner's id, and personToTag maps the friend's
        // id to the saved label text.
        JSONObject tags = StartSupport.server().find("personTags", "ownerId", String.valueOf(cen));
        assertEquals("同事", tags.getJSONObject("personToTag").getString(String.valueOf(bo)));
    }

    /** Bo and Cen are friends; Cen, signed in, opens 标签 for Bo from Bo's details. */
    private static SettingLabelActivity openLabelsOfFriend(String boMobile, String cenMobile, String cenLabels) throws Exception {
        long bo = ServerCalls.signUp(boMobile, "abc12345", "Bo");
        long cen = ServerCalls.signUp(cenMobile, "abc12345", "Cen");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(bo, "Bo", cb)));
        ServerCalls.signIn(boMobile, "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(cen, "Cen", cb)));
        ServerCalls.signIn(cenMobile, "abc12345");
        // A null cenLabels starts the friend with no labels. Otherwise the labels are stored on
        // the server, the controller is refreshed, and the test waits until its cached value
        // equals the given string.
        if (cenLabels != null) {
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.updatePersonTag(bo, cenLabels, cb)));
            PersonTagStateController.getInstance().refresh(null);
            StartSupport.until(() -> PersonTagStateController.getInstance().getPersonTag2(bo).equals(cenLabels));
        }
        Activity group = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        AppRouter.openGroupMemberDetail(group, 7, bo);
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Bo"));
        details.findViewById(R.id.act_details_label_bg).performClick();
        SettingLabelActivity label = Robolectric.buildActivity(SettingLabelActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        // Idling the main looper lets the label screen's posted work run before callers read its
        // views.
        ShadowLooper.idleMainLooper();
        return label;
    }

    /**
     * Only the direct children of root are searched, and root must be a ViewGroup. A match needs a
     * TextView with exactly the given text, so "同学 ×" does not match "同学". When nothing matches,
     * an AssertionError lists the texts under root.
     */
    private static View shownIn(View root, String text) {
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        }
        throw new AssertionError("no " + text + " in " + StartSupport.texts(root));
    }

    @Test
    public void labelConfirmedWithTheKeyboardIsSavedOnce() throws Exception {
        SettingLabelActivity label = openLabelsOfFriend("16570000001", "16570000002", null);
        EditText input = label.findViewById(R.id.act_setting_label_edit);
        input.setText("同事");
        // The label is first confirmed with the keyboard's DONE action, and then the top bar is
        // tapped as well.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        Topbar topbar = label.findViewById(R.id.act_settinglabel_topbar);
        GroupPersonInfoNewEditTest.tapRight(topbar);
        StartSupport.until(label::isFinishing);
        assertEquals("设置成功", StartSupport.lastToast());
        // Both account ids are found on the server by mobile number, since the helper returns only
        // the label screen.
        JSONObject tags = StartSupport.server().find("personTags", "ownerId",
                StartSupport.server().find("account", "mobile", "16570000002").getString("aid"));
        assertEquals("同事", tags.getJSONObject("personToTag").getString(
                StartSupport.server().find("account", "mobile", "16570000001").getString("aid")));
    }

    @Test
    public void typingAfterALabelIsTakenOffByTheListLeavesTheOthersPlain() throws Exception {
        // The seeded labels "同事 同学" give the friend two labels, shown in id_flowlayout.
        // id_flowlayout_two is the list that the second tap below uses.
        SettingLabelActivity label = openLabelsOfFriend("16570000003", "16570000004", "同事 同学");
        View mine = label.findViewById(R.id.id_flowlayout);
        View all = label.findViewById(R.id.id_flowlayout_two);
        // Tapping 同学 in the friend's own labels turns it into "同学 ×", its removal state.
        StartSupport.tapSeen(shownIn(mine, "同学"));
        assertTrue(StartSupport.texts(mine).toString(), StartSupport.texts(mine).contains("同学 ×"));
        // Tapping 同事 in the other list takes 同事 out of the friend's own labels.
        StartSupport.tapSeen(shownIn(all, "同事"));
        assertFalse(StartSupport.texts(mine).toString(), StartSupport.texts(mine).contains("同事"));
        ((EditText) label.findViewById(R.id.act_setting_label_edit)).setText("朋");
        ShadowLooper.idleMainLooper();
        assertTrue(StartSupport.texts(mine).toString(), StartSupport.texts(mine).contains("同学"));
        assertFalse(StartSupport.texts(mine).toString(), StartSupport.texts(mine).contains("同学 ×"));
    }
}
