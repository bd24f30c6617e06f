/*
 * Tests the complaint flow: a list of reasons, an evidence page for the chosen reason, submission,
 * and the success page. reasonPicked reaches the reasons screen either from a contact report
 * started on a bare host activity or from a group's settings row. It then clicks the matching row
 * and builds the evidence page from the intent that row started. Kept complaints are read back
 * from the server's report records, newest last. Other tests check that empty evidence sends
 * nothing and that closing the success page finishes the reasons and evidence screens as well.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** Reporting a person or a group: pick a reason, give the evidence, and the server keeps the complaint. */
@RunWith(RobolectricTestRunner.class)
public class GroupReportActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        // JUnit runs this before every test method.
        StartSupport.startClean();
    }

    /** Opens the reasons as a contact's "report" row does (WidgetUtil.reportContact), then the evidence page of one. */
    private static GroupReportProofAct reasonPicked(long reported, String reason) {
        // A bare activity serves as host so that the start made by WidgetUtil.reportContact can be
        // read from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the contact's id is set, and that id is the account being reported.
        CloudContact contact = new CloudContact();
        contact.setId(reported);
        WidgetUtil.reportContact(host, contact);
        return reasonPicked(host, reason);
    }

    /** The reasons the screen opened, then the evidence page of one. */
    static GroupReportProofAct reasonPicked(Activity host, String reason) {
        // The host must have started the reasons screen just before this call, because its next
        // started intent is taken here.
        Intent open = shadowOf(host).getNextStartedActivity();
        GroupReportActivity reasons = Robolectric.buildActivity(GroupReportActivity.class, open).setup().get();
        assertTrue(screenTexts().toString(), screenTexts().containsAll(Arrays.asList("投诉", "淫秽色情", "人身攻击", "其他")));
        ListView list = reasons.findViewById(R.id.listview);
        // Only the list's current child views are scanned. The row whose tv_content equals the
        // reason has its rl_root clicked. If no row matches, nothing is clicked and no evidence
        // intent is started.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (reason.equals(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_content)).getText().toString())) {
                list.getChildAt(i).findViewById(R.id.rl_root).performClick();
            }
        }
        Intent next = shadowOf(reasons).getNextStartedActivity();
        return Robolectric.buildActivity(GroupReportProofAct.class, next).setup().get();
    }

    @Test
    public void reportOfAPersonIsKept() throws Exception {
        long bo = ServerCalls.signUp("15060000191", "abc123", "Bo");
        long ye = ServerCalls.signUp("15060000192", "abc123", "Ye");
        // bo is reported, while ye, the account that signed up last, is expected as the
        // complaint's owner.
        GroupReportProofAct proof = reasonPicked(bo, "人身攻击");
        // the evidence page names the reason picked
        assertEquals("人身攻击", ((android.widget.TextView) proof.findViewById(R.id.tv_report_des)).getText().toString());
        ((EditText) proof.findViewById(R.id.et_content)).setText("在群里辱骂他人");
        proof.findViewById(R.id.submit_button_text).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // that follows still receives it.
        until(() -> shadowOf(proof).peekNextStartedActivity() != null);

        assertEquals(GroupReportSuccessActivity.class.getName(), shadowOf(proof).getNextStartedActivity().getComponent().getClassName());
        List<JSONObject> kept = StartSupport.server().snapshot("report");
        // The newest complaint is the last record in the snapshot.
        JSONObject report = kept.get(kept.size() - 1);
        // The reported account id is stored and compared as a string.
        assertEquals(String.valueOf(bo), report.optString("showAccountId"));
        assertEquals(ye, report.optLong("ownerId"));
        assertEquals("人身攻击", report.optString("reasonText"));
        assertEquals("在群里辱骂他人", report.optString("content"));
    }

    @Test
    public void reportWithoutEvidenceIsNotSent() throws Exception {
        long lu = ServerCalls.signUp("15060000193", "abc123", "Lu");
        ServerCalls.signUp("15060000194", "abc123", "Mo");
        GroupReportProofAct proof = reasonPicked(lu, "有害信息");
        assertEquals("有害信息", ((android.widget.TextView) proof.findViewById(R.id.tv_report_des)).getText().toString());
        // Requests are counted before pressing submit, so any earlier submissions do not affect
        // the comparison.
        int sent = StartSupport.server().requests("report/submitReport").size();
        // the submit button of the top bar stays off until there is a text or a picture
        proof.findViewById(R.id.submit_button_text).performClick();
        // Runs pending main-thread work so that any start or request the press posted would
        // already have happened.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        org.junit.Assert.assertNull(shadowOf(proof).peekNextStartedActivity());
        assertEquals(sent, StartSupport.server().requests("report/submitReport").size());
    }

    @Test
    public void reportOfAGroupIsKept() throws Exception {
        long me = ServerCalls.signUp("15060000251", "abc123", "Qi");
        ServerCalls.signUp("15060000252", "abc123", "Ru");
        // The group is created with Qi's id as its member id.
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("", "", "", 0, "", 0, 1,
                String.valueOf(me), "", "", 0, cb))).getJSONObject("data").getLong("id");
        // Ru signed up after Qi, so Qi signs in again to open the group settings as a member.
        ServerCalls.signIn("15060000251", "abc123");

        // a member's group settings, its 投诉 row, a reason, the evidence
        TalkGroupIMSettingAct settings = TalkGroupIMSettingActTest.open(group);
        GroupSingleIMConverDetailsActivityTest.tap("投诉");
        // The group settings screen is the host that started the reasons screen.
        GroupReportProofAct proof = reasonPicked(settings, "有害信息");
        ((EditText) proof.findViewById(R.id.et_content)).setText("群里在卖假药");
        proof.findViewById(R.id.submit_button_text).performClick();
        until(() -> shadowOf(proof).peekNextStartedActivity() != null);

        assertEquals(GroupReportSuccessActivity.class.getName(), shadowOf(proof).getNextStartedActivity().getComponent().getClassName());
        List<JSONObject> kept = StartSupport.server().snapshot("report");
        JSONObject report = kept.get(kept.size() - 1);
        // For a group complaint, the group's id is carried in homeId.
        assertEquals(group, report.optLong("homeId"));
        assertEquals(me, report.optLong("ownerId"));
        assertEquals("有害信息", report.optString("reasonText"));
        assertEquals("群里在卖假药", report.optString("content"));
    }

    @Test
    public void closingTheSuccessPageEndsTheComplaint() throws Exception {
        long bo = ServerCalls.signUp("16250000001", "abc123", "Bo");
        ServerCalls.signUp("16250000002", "abc123", "Ye");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CloudContact contact = new CloudContact();
        contact.setId(bo);
        WidgetUtil.reportContact(host, contact);
        GroupReportActivity reasons = Robolectric.buildActivity(GroupReportActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Taps the parent of the text 人身攻击, which is the reason's row.
        StartSupport.tapSeen((android.view.View) CreateChannelTest.find(reasons.getWindow().getDecorView(), "人身攻击").getParent());
        GroupReportProofAct proof = Robolectric.buildActivity(GroupReportProofAct.class,
                shadowOf(reasons).getNextStartedActivity()).setup().get();
        // the success page, as the evidence page opens it once the complaint is kept
        GroupReportSuccessActivity done = Robolectric.buildActivity(GroupReportSuccessActivity.class,
                new Intent(proof, GroupReportSuccessActivity.class)).setup().get();

        // 关闭 closes the whole complaint, the reasons it started from as well
        StartSupport.tapSeen(done.findViewById(R.id.tv_report_suc_close));
        // 关闭 finishes the success page and the evidence page.
        assertTrue(done.isFinishing() && proof.isFinishing());
        // The reasons screen finishes as well.
        assertTrue("the reasons stay open", reasons.isFinishing());
    }
}
