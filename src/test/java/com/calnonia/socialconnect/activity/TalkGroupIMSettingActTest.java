/*
 * Drives TalkGroupIMSettingAct, a group chat's settings, which most tests reach from the chat's
 * top bar through open. That helper waits for the leave button's text, the member list and the
 * server's answers before it returns. Each test changes one setting, checks the matching server
 * row, and then checks what the screen draws. Taps, waits and the chat opener come from the other
 * activity tests, so those classes must stay in step with this one.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.EditActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/** A group chat's settings: my nickname there, muting it, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class TalkGroupIMSettingActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** Opens the group chat, then its settings from the top bar's setting button. */
    static TalkGroupIMSettingAct open(long group) throws Exception {
        // Reuses the member-list test's opener so that the group's home is in HomeRefController
        // before the settings screen reads it.
        TalkGroupIMConverDetailsActivity chat = TalkGroupAllMembersActTest.openGroupChat(group);
        // The chat's top bar right button starts the settings screen; Robolectric only records
        // that start, so the screen is built from the captured intent.
        GroupPersonInfoNewEditTest.tapRight(chat.findViewById(R.id.topbar));
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(TalkGroupIMSettingAct.class.getName(), next.getComponent().getClassName());
        TalkGroupIMSettingAct set = Robolectric.buildActivity(TalkGroupIMSettingAct.class, next).setup().get();
        TextView leave = set.findViewById(R.id.button);
        // The leave button's text marks the group as loaded; for a room opened by a stranger the
        // same button reads 关注 instead, as the last test shows.
        StartSupport.until(() -> "删除并退出".equals(leave.getText().toString()));
        // then the group's members, whose answer draws the rows once more
        StartSupport.until(() -> !set.homeInfo.getMemberList().isEmpty());
        // the group is shown from the cache first; its answer from the server redraws the switches
        MyInvitationCodeActivityTest.answered();
        return set;
    }

    /** My place in a group or living room, as the stand-in keeps it. */
    static JSONObject member(long group, long aid) {
        // Same lookup as the member-list test's helper: the first im_group_member row for that
        // group and account, or null when there is none.
        return StartSupport.server().snapshot("im_group_member").stream()
                .filter(m -> m.optLong("homeId") == group && m.optLong("aid") == aid).findFirst().orElse(null);
    }

    @Test
    public void muteThenLeaveTheGroup() throws Exception {
        // The second account is signed in when the group is made, so it creates the group and the
        // first account is its only other member.
        long friend = ServerCalls.signUp("15040000101", "abc123", "Mo");
        long me = ServerCalls.signUp("15040000102", "abc123", "Ai");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("", "", "", 0, "", 0, 1,
                String.valueOf(friend), "", "", 0, cb))).getJSONObject("data").getLong("id");

        TalkGroupIMSettingAct set = open(group);
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("聊天设置", "Ai")));

        // 消息免打扰
        CusSettingBar mute = set.findViewById(R.id.group_disturb_frame);
        GroupSingleIMConverDetailsActivityTest.shown("消息免打扰");
        // Taps the switch's frame rather than the CheckBox itself; afterwards the server row is
        // expected to hold msgFlag 3 and the box to show as checked.
        GroupSingleIMConverDetailsActivityTest.tap(mute.findViewById(R.id.section_tail_right_area_checkbox_frame));
        StartSupport.until(() -> member(group, me).optInt("msgFlag") == 3);
        assertEquals(3, member(group, me).optInt("msgFlag"));
        assertTrue(mute.getCheckBox().isChecked());

        // 删除并退出, then 确定
        // scrolled down to the bottom of the page
        View leave = set.findViewById(R.id.button);
        ((ScrollView) leave.getParent().getParent()).scrollTo(0, leave.getBottom());
        // Runs pending main-looper work so the scroll has taken effect before the button's text is
        // looked up among the visible texts.
        ShadowLooper.idleMainLooper();
        assertTrue(StartSupport.screenTexts().contains("删除并退出"));
        GroupSingleIMConverDetailsActivityTest.tap("删除并退出");
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ListView) menu.findViewById(R.id.dialog_listview)).performItemClick(null, 1, 1);
        StartSupport.until(set::isFinishing);
        TalkGroupAllMembersActTest.waitBoxClosed();
        assertTrue(set.isFinishing());
        assertNull(member(group, me));
        // the group passes to the member who is left
        assertEquals(2, member(group, friend).optInt("role"));
    }

    @Test
    public void searchAndClearHistoryRows() throws Exception {
        long friend = ServerCalls.signUp("15040000103", "abc123", "Yu");
        ServerCalls.signUp("15040000104", "abc123", "Bo");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("", "", "", 0, "", 0, 1,
                String.valueOf(friend), "", "", 0, cb))).getJSONObject("data").getLong("id");
        TalkGroupIMSettingAct set = open(group);

        GroupSingleIMConverDetailsActivityTest.tap("查找聊天记录");
        Intent search = shadowOf(set).getNextStartedActivity();
        // The search screen is reached through a URI rather than a class, with the group id passed
        // as imGroupId.
        assertEquals("lianxi_ismpbc://search/detail", search.getDataString());
        assertEquals(group, search.getLongExtra("imGroupId", 0));
        // This tap on the row only opens a menu, and the same text is tapped again inside it.
        GroupSingleIMConverDetailsActivityTest.tap("清空聊天记录");
        // the menu's one choice
        GroupSingleIMConverDetailsActivityTest.tap("清空聊天记录");
        // The clear is confirmed only by the toast StartSupport recorded, not by any server row.
        assertEquals("聊天记录已清空", StartSupport.lastToast());
    }

    @Test
    public void myNicknameInTheGroupIsKeptAndShown() throws Exception {
        long friend = ServerCalls.signUp("15040000131", "abc123", "Lu");
        long me = ServerCalls.signUp("15040000132", "abc123", "Qi");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("", "", "", 0, "", 0, 1,
                String.valueOf(friend), "", "", 0, cb))).getJSONObject("data").getLong("id");
        TalkGroupIMSettingAct set = open(group);
        set.findViewById(R.id.nick_name_frame).performClick();
        // GroupPersonInfoNewEditTest.answer is handed the block that fills in the EditActivity and
        // confirms it through its top bar.
        GroupPersonInfoNewEditTest.answer(set, EditActivity.class, edit -> {
            ((EditText) edit.findViewById(R.id.group_editview)).setText("小祁");
            GroupPersonInfoNewEditTest.tapRight(edit.findViewById(R.id.topbar));
        });
        StartSupport.until(() -> "小祁".equals(member(group, me).optString("nickname")) && StartSupport.screenTexts().contains("小祁"));
        TalkGroupAllMembersActTest.waitBoxClosed();
        assertEquals("小祁", member(group, me).optString("nickname"));

        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("小祁"));
    }

    @Test
    public void groupNameIsShownAndRenamed() throws Exception {
        long friend = ServerCalls.signUp("15040000161", "abc123", "Kai");
        ServerCalls.signUp("15040000162", "abc123", "Lan");
        // This group gets a non-empty name, unlike the other tests' groups, so the settings screen
        // has a name to show.
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("羽毛球群", "", "", 0, "", 0, 1,
                String.valueOf(friend), "", "", 0, cb))).getJSONObject("data").getLong("id");
        TalkGroupIMSettingAct set = open(group);
        assertTrue(StartSupport.texts(set).toString(), StartSupport.texts(set).contains("羽毛球群"));

        // the name row opens 群名称 with the group's name; 完成 keeps the new one
        set.findViewById(R.id.quan_name_frame).performClick();
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(EditHomeNameAct.class.getName(), next.getComponent().getClassName());
        EditHomeNameAct edit = Robolectric.buildActivity(EditHomeNameAct.class, next).setup().get();
        MyInvitationCodeActivityTest.answered();
        ((EditText) edit.findViewById(R.id.edit_text)).setText("周末羽毛球");
        GroupPersonInfoNewEditTest.tapRight(edit.findViewById(R.id.topbar));
        // The edit screen finishes once 完成 is handled, and only after that is the settings screen
        // expected to show the new name.
        StartSupport.until(edit::isFinishing);
        StartSupport.until(() -> StartSupport.texts(set).contains("周末羽毛球"));
        MyInvitationCodeActivityTest.answered();
        // The rename is read back from the name field of the server's im_group row.
        assertEquals("周末羽毛球", StartSupport.server().find("im_group", "id", String.valueOf(group)).optString("name"));
        assertTrue(StartSupport.texts(set).toString(), StartSupport.texts(set).contains("周末羽毛球"));
    }

    @Test
    public void groupKeptInTheBookIsListedUnderGroupChats() throws Exception {
        long friend = ServerCalls.signUp("15040000171", "abc123", "Bo");
        long me = ServerCalls.signUp("15040000172", "abc123", "Ce");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("读书群", "", "", 0, "", 0, 1,
                String.valueOf(friend), "", "", 0, cb))).getJSONObject("data").getLong("id");
        TalkGroupAllMembersActTest.openGroupChat(group);

        // 保存到通讯录
        TalkGroupIMSettingAct set = open(group);
        CusSettingBar book = set.findViewById(R.id.group_save_to_book_frame);
        // Flipping 保存到通讯录 is expected to add a home_book row for this group and the signed-in
        // account.
        book.findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        StartSupport.until(() -> StartSupport.server().snapshot("home_book").stream()
                .anyMatch(b -> b.optLong("homeId") == group && b.optLong("aid") == me));

        // 通讯录 -> 群聊 lists it
        GroupContactsAct contacts = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        // The group list is reached through the home_list row of GroupContactsAct and the intent
        // it starts, instead of being built directly.
        contacts.findViewById(R.id.home_list).performClick();
        Intent next = shadowOf(contacts).getNextStartedActivity();
        TalkGroupListAct groups = Robolectric.buildActivity(TalkGroupListAct.class, next).setup().get();
        StartSupport.until(() -> StartSupport.texts(groups).contains("读书群"));
        // its logo, drawn from the members' pictures once they are loaded and put together
        android.widget.ImageView logo = groups.findViewById(R.id.groupLogo).findViewById(R.id.single_img);
        StartSupport.until(() -> logo.getDrawable() != null);
        MyInvitationCodeActivityTest.answered();
        assertTrue(StartSupport.texts(groups).toString(), StartSupport.texts(groups).containsAll(Arrays.asList("群聊", "读书群")));
    }

    @Test
    public void aStrangerFollowsAnOpenRoom() throws Exception {
        // The room is made by one account, and the second sign-up then acts as a viewer who does
        // not belong to it.
        ServerCalls.signUp("17020000001", "abc12345", "Ke");
        long room = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createHome("小柯", "", "", 0, "", 0, 0, "", "",
                "", 0, 0, cb))).getJSONObject("data").getLong("id");
        long me = ServerCalls.signUp("17020000002", "abc12345", "Lan");
        // The screen is opened directly with ARG_ROOM_ID rather than through a chat, so it loads
        // the room itself.
        TalkGroupIMSettingAct set = Robolectric.buildActivity(TalkGroupIMSettingAct.class, new Intent(RuntimeEnvironment.getApplication(),
                TalkGroupIMSettingAct.class).putExtra("ARG_ROOM_ID", room)).setup().get();
        TextView button = set.findViewById(R.id.button);
        StartSupport.until(() -> "关注".equals(button.getText().toString()));
        StartSupport.tapSeen(button);
        StartSupport.until(() -> "取消关注".equals(button.getText().toString()));
        assertEquals("取消关注", button.getText().toString());
        // Following is expected to add a home_follow row for the room and the viewer, besides
        // turning the button text to 取消关注.
        assertTrue(StartSupport.server().snapshot("home_follow").stream()
                .anyMatch(f -> f.optLong("homeId") == room && f.optLong("aid") == me));
    }
}
