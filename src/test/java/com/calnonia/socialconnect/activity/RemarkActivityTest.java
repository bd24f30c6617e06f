/*
 * Drives the remark screen the way a user reaches it. Two accounts become friends, one opens the
 * other's details and taps the remark entry, and RemarkActivity is built from the intent that tap
 * starts. Three paths are checked: a remark name saved from the topbar reaches the server profile
 * and later the contact book; a record typed in the bottom bar is uploaded and handed to the post
 * screen through the share panel; a phone number is stored inside the remark's extRemark JSON.
 * Each test starts from startClean, and the order of sign-ups and sign-ins decides which account
 * acts.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.AppRouter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;
import app.resources.ViewIds;

/**
 * 设置备注: a remark name set from a friend's details is kept, and the contact book, once the contacts load again, lists the friend under it.
 * A record typed there about the friend is forwarded to my moments' post screen (转发, 友接接朋友圈).
 * A phone number typed in 电话号码 is kept with the remark.
 */
@RunWith(RobolectricTestRunner.class)
public class RemarkActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void remarkNameIsSaved() throws Exception {
        long zhao = ServerCalls.signUp("15030000061", "abc12345", "Zhao");
        long yu = ServerCalls.signUp("15030000062", "abc12345", "Yu");
        // Each addFriend runs as whichever account signed in or up last, so the two calls make
        // each account add the other. The final signIn leaves the second account using the
        // screens.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(zhao, "Zhao", cb)));
        ServerCalls.signIn("15030000061", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(yu, "Yu", cb)));
        ServerCalls.signIn("15030000062", "abc12345");

        Activity group = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        // The details screen is not opened directly; it is built from the intent the router
        // started on group.
        AppRouter.openGroupMemberDetail(group, 7, zhao);
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        // the contact list under the details shows the name too: wait for the details' own
        StartSupport.until(() -> {
            // texts(view, list) appends into the list it is given, so each poll uses a fresh list
            // and no earlier result can satisfy it.
            java.util.List<String> own = new java.util.ArrayList<>();
            StartSupport.texts(details.getWindow().getDecorView(), own);
            return own.contains("Zhao");
        });
        details.findViewById(R.id.act_details_remark).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, open).setup().get();
        java.util.List<String> shown = new java.util.ArrayList<>();
        StartSupport.texts(remark.getWindow().getDecorView(), shown);
        // Before any editing, the screen must show its title, the friend's current name and the 完成
        // action.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("设置备注及标签", "Zhao", "完成")));
        ((EditText) remark.findViewById(R.id.act_remark_remarkname)).setText("老赵");
        Topbar topbar = remark.findViewById(R.id.act_remark_topbar);
        // Slot 4 of the topbar receives a lone ACTION_UP at 0,0. This is what triggers the save in
        // this test, and the screen finishing afterwards confirms it.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        StartSupport.until(remark::isFinishing);
        assertTrue(remark.isFinishing());
        // The saved remark is read back from the server profile's data object, independent of
        // anything the screen still shows.
        JSONObject profile = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestProfile(zhao, cb))).getJSONObject("data");
        assertEquals("老赵", profile.getString("remark"));
        assertEquals("修改完成", StartSupport.lastToast());

        // once the app loads the contacts again (the next sign-in), the contact book lists the friend under the remark
        ServerCalls.signIn("15030000062", "abc12345");
        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        java.util.List<String> listed = new java.util.ArrayList<>();
        StartSupport.until(() -> {
            // The list is cleared on each poll because texts appends; the final assertion prints
            // whatever was last collected.
            listed.clear();
            StartSupport.texts(book.getWindow().getDecorView(), listed);
            return listed.contains("老赵");
        });
        assertTrue(listed.toString(), listed.contains("老赵"));
    }

    @Test
    public void recordAboutAFriendIsSharedToMyMoments() throws Exception {
        long qin = ServerCalls.signUp("15160000061", "abc12345", "Qin");
        long ren = ServerCalls.signUp("15160000062", "abc12345", "Ren");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(qin, "Qin", cb)));
        ServerCalls.signIn("15160000061", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(ren, "Ren", cb)));
        ServerCalls.signIn("15160000062", "abc12345");
        // Storage permission is granted before the record is made or shared.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // the friend's details -> 设置备注: a record about the friend typed in the bottom bar
        FriendDetailsActivity details = PersonActiveActivityTest.detailsOf(qin, "Qin");
        // the contact book under the details lists the name too: wait for the details' own
        StartSupport.until(() -> StartSupport.texts(details).contains("Qin"));
        details.findViewById(R.id.act_details_remark).performClick();
        RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        BottomIMBar bar = remark.findViewById(R.id.bottom_bar_user_record);
        bar.getIM_Text_Edit().setText("爱喝乌龙茶");
        // The record is sent with the bottom bar's send button. The wait needs both the typed text
        // and its 转发 action on screen.
        bar.findViewById(ViewIds.IM_Text_Send).performClick();
        StartSupport.until(() -> StartSupport.texts(remark).containsAll(java.util.Arrays.asList("爱喝乌龙茶", "转发")));

        // its 转发: the record is uploaded, then the share panel's 友接接朋友圈 opens the post screen with its text
        ((View) CreateChannelTest.find(remark.getWindow().getDecorView(), "转发").getParent()).performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("友接接朋友圈"));
        java.util.List<java.util.Map<String, String>> uploaded = StartSupport.server().requests("file/uploadSelfRecord");
        // Only the last uploadSelfRecord request is checked. Its text field is JSON whose content
        // must equal the typed record.
        assertEquals("爱喝乌龙茶", new JSONObject(uploaded.get(uploaded.size() - 1).get("text")).getString("content"));
        GroupMyQRCodeActTest.channel("友接接朋友圈").performClick();
        // The post screen's intent is started on remark and carries flag from_myrecord. The
        // PostDynamicActivity built from it must prefill et_content with the record.
        Intent post = shadowOf(remark).getNextStartedActivity();
        assertEquals("from_myrecord", post.getStringExtra("flag"));
        PostDynamicActivity screen = Robolectric.buildActivity(PostDynamicActivity.class, post).setup().get();
        assertEquals("爱喝乌龙茶", ((EditText) screen.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void phoneNumberIsKept() throws Exception {
        long wu = ServerCalls.signUp("15840000041", "abc12345", "Wu");
        long he = ServerCalls.signUp("15840000042", "abc12345", "He");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(wu, "Wu", cb)));
        ServerCalls.signIn("15840000041", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(he, "He", cb)));
        ServerCalls.signIn("15840000042", "abc12345");

        FriendDetailsActivity details = PersonActiveActivityTest.detailsOf(wu, "Wu");
        StartSupport.until(() -> StartSupport.texts(details).contains("Wu"));
        details.findViewById(R.id.act_details_remark).performClick();
        RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        // The phone field is looked up inside act_remark_phone_ll. It must be shown with a nonzero
        // height before anything is typed into it.
        EditText phone = ((View) remark.findViewById(R.id.act_remark_phone_ll)).findViewById(R.id.act_remark_phone_item_edit);
        assertTrue(phone.isShown() && phone.getHeight() > 0);
        assertEquals("添加电话号码", phone.getHint().toString());
        phone.setText("13800138000");
        Topbar topbar = remark.findViewById(R.id.act_remark_topbar);
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        StartSupport.until(remark::isFinishing);
        assertTrue(remark.isFinishing());
        // The stored remark row is the one whose showAccountId is the friend; findFirst().get()
        // throws if no such row exists. extRemark is a JSON string, and its mobiles field must
        // hold the typed number.
        JSONObject kept = StartSupport.server().snapshot("contact_remark").stream()
                .filter(r -> r.optLong("showAccountId") == wu).findFirst().get();
        assertEquals("13800138000", new JSONObject(kept.getString("extRemark")).getString("mobiles"));
    }
}
