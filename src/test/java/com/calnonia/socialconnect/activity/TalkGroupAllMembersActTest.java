/*
 * Covers TalkGroupAllMembersAct, the group member list, and the @ picker reached from the group
 * chat, all against the server from StartSupport. Groups are made with ContactHelper.createGroup
 * by the account signed in last, with the listed ids as its other members. openMembers first opens
 * the group chat so that HomeRefController holds the group's home, then opens the list and waits
 * for the count and the owner row. Menu actions go through the top bar's right button and the
 * dialog list, where the owner's menu has 邀请 at index 0 and 移除 at index 2. Results are checked in
 * the server's im_group_member rows and in the drawn texts.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.CusEditableLayout;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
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

import app.account.ServerCalls;

/** A group's members, from its open chat: the owner sees them, removes one and invites a friend; a plain member is offered no removal. */
@RunWith(RobolectricTestRunner.class)
public class TalkGroupAllMembersActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** The group's chat, open until its home has loaded (the screens it leads to read that home). */
    static TalkGroupIMConverDetailsActivity openGroupChat(long group) throws Exception {
        // Builds the chat intent through ChatLauncher, the same way the app opens a group chat.
        Intent chat = ChatLauncher.buildChatTalkIntent(RuntimeEnvironment.getApplication(), group, 0, 0, 0, 0);
        TalkGroupIMConverDetailsActivity open = Robolectric.buildActivity(TalkGroupIMConverDetailsActivity.class, chat).setup().get();
        // Returns only once HomeRefController holds the group's home, because the member list and
        // settings screens read it from there; membersOfAGroupNotLoadedYetShow covers opening
        // without it.
        StartSupport.until(() -> HomeRefController.getInstance().containsHome(group));
        return open;
    }

    /** Over the owner's open group chat, its member list opens the way the group's pages open it. */
    private static TalkGroupAllMembersAct openMembers(long group) throws Exception {
        // The chat activity stays alive under the list and its return value is dropped; only its
        // loading of the home matters here.
        openGroupChat(group);
        TalkGroupAllMembersAct members = Robolectric.buildActivity(TalkGroupAllMembersAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TalkGroupAllMembersAct.class).putExtra("homeId", group)).setup().get();
        // the count, then the rows (the owner's among them), which the members' answer draws
        StartSupport.until(() -> texts(members).contains("群成员 (3)") && texts(members).contains("群主"));
        return members;
    }

    /** Waits for the screen's 请稍候… box to close (it stays at least 500 ms, closed from a later message). */
    static void waitBoxClosed() throws InterruptedException {
        // Polls StartSupport.screenTexts until the box's text is gone; callers run it before
        // reading server rows.
        StartSupport.until(() -> !StartSupport.screenTexts().contains("请稍候…"));
    }

    private static List<String> texts(android.app.Activity a) {
        List<String> out = new ArrayList<>();
        // Collects only the texts under this activity's decor view, so dialogs in other windows
        // are left out; the Dialog overload does the same for a dialog's own window.
        StartSupport.texts(a.getWindow().getDecorView(), out);
        return out;
    }

    private static List<String> texts(Dialog d) {
        List<String> out = new ArrayList<>();
        StartSupport.texts(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void tapRight(android.app.Activity a) {
        GroupPersonInfoNewEditTest.tapRight(a.findViewById(R.id.topbar));
    }

    private static void pickMenu(int index) {
        // Takes the most recently shown dialog, so it must be called right after the tap that
        // opens the menu; index is passed as both position and id to select that row.
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ListView) menu.findViewById(R.id.dialog_listview)).performItemClick(null, index, index);
    }

    /** The list row that shows this name. */
    private static View row(String name) {
        // Finds the view showing the name, then climbs its parents until the next one up is the
        // RecyclerView, which gives the item view the list holds for that name.
        View v = GroupSingleIMConverDetailsActivityTest.shown(name);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static JSONObject member(long group, long aid) {
        // Returns the server's membership row for that account in that group, or null once it is
        // gone; the removal and invite checks rely on that null.
        return StartSupport.server().snapshot("im_group_member").stream()
                .filter(m -> m.optLong("homeId") == group && m.optLong("aid") == aid).findFirst().orElse(null);
    }

    @Test
    public void ownerSeesAndRemovesAMember() throws Exception {
        // signUp returns the new account's id; the third account, signed up last, creates the
        // group with the first two, which makes three members in all.
        long stay = ServerCalls.signUp("15040000121", "abc123", "Ou");
        long go = ServerCalls.signUp("15040000122", "abc123", "Hou");
        ServerCalls.signUp("15040000123", "abc123", "Ye");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("", "", "", 0, "", 0, 1,
                stay + "," + go, "", "", 0, cb))).getJSONObject("data").getLong("id");

        TalkGroupAllMembersAct members = openMembers(group);
        assertTrue(texts(members).toString(), texts(members).containsAll(Arrays.asList("群成员 (3)", "Ye", "群主", "Ou", "Hou")));

        // ⋮ → 移除, tick Hou, 完成, confirm
        tapRight(members);
        // Index 2 of the owner's menu is 移除, and the list then switches to a picking mode whose
        // top bar shows 完成.
        pickMenu(2);
        StartSupport.until(() -> texts(members).contains("完成"));
        row("Hou").performClick();
        // The same top bar button, now reading 完成, asks for a confirmation that names the picked
        // member.
        tapRight(members);
        Dialog confirm = ShadowDialog.getLatestDialog();
        StartSupport.until(() -> texts(confirm).contains("确定要删除Hou？"));
        assertTrue(texts(confirm).toString(), texts(confirm).contains("确定要删除Hou？"));
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        // the list is asked again as the screen closes
        StartSupport.until(() -> texts(members).contains("群成员 (2)"));
        // Also waits for the box, so the membership rows are read only after the screen has
        // finished its work.
        waitBoxClosed();

        // After removal the screen is finishing, the removed account's row is gone, and the other
        // listed member's row remains.
        assertTrue(members.isFinishing());
        assertNull(member(group, go));
        assertNotNull(member(group, stay));
    }

    @Test
    public void ownersOwnRowIsNotPickedForRemoval() throws Exception {
        long stay = ServerCalls.signUp("16600680005", "abc123", "Gu");
        long go = ServerCalls.signUp("16600680006", "abc123", "Fan");
        ServerCalls.signUp("16600680007", "abc123", "Dai");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("", "", "", 0, "", 0, 1,
                stay + "," + go, "", "", 0, cb))).getJSONObject("data").getLong("id");
        TalkGroupAllMembersAct members = openMembers(group);

        // ⋮ → 移除; the owner's own row has no tick box, and a tap on it picks nobody; tick Fan, 完成
        tapRight(members);
        pickMenu(2);
        StartSupport.until(() -> texts(members).contains("完成"));
        // The confirmation must name only the member ticked next, so this row, which belongs to
        // the owner and is tapped first, adds nothing.
        row("Dai").performClick();
        row("Fan").performClick();
        tapRight(members);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Waits for any 確定要删除 text, so that a wrong name fails the assertion below with the
        // dialog's texts instead of ending in a timeout.
        StartSupport.until(() -> texts(confirm).toString().contains("确定要删除"));
        assertTrue(texts(confirm).toString(), texts(confirm).contains("确定要删除Fan？"));
    }

    @Test
    public void ownerInvitesAFriend() throws Exception {
        long a = ServerCalls.signUp("15040000124", "abc123", "Pu");
        long b = ServerCalls.signUp("15040000125", "abc123", "Rao");
        long friend = ServerCalls.signUp("15040000126", "abc123", "Shu");
        long me = ServerCalls.signUp("15040000127", "abc123", "Tu");
        // Sent by the last account signed up, which is the one signed in at this point.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "Shu", cb)));
        // friends ask each other
        ServerCalls.signIn("15040000126", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Tu", cb)));
        // Switches back so the group is made by the account that will own it; the friend is not
        // listed as a member, so the picker can offer them.
        ServerCalls.signIn("15040000127", "abc123");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("", "", "", 0, "", 0, 1,
                a + "," + b, "", "", 0, cb))).getJSONObject("data").getLong("id");

        TalkGroupAllMembersAct members = openMembers(group);
        // ⋮ → 邀请 opens the friend picker for this group
        tapRight(members);
        // Index 0 is 邀请, which starts the picker activity instead of showing a dialog, so its
        // intent is taken from the shadow.
        pickMenu(0);
        Intent open = shadowOf(members).getNextStartedActivity();
        assertEquals(group, open.getLongExtra("ARG_ROOM_ID", 0));
        // The picker is built by hand from the captured intent, because Robolectric records
        // started activities without launching them.
        SelectFriendToCreateTalkGroupAct pick = Robolectric.buildActivity(SelectFriendToCreateTalkGroupAct.class, open).setup().get();
        StartSupport.until(() -> texts(pick).contains("Shu"));
        row("Shu").performClick();
        // Confirming through the picker's top bar adds the friend, which takes the member count
        // from 3 to 4.
        tapRight(pick);
        // the member list under it reloads once the picker has closed
        StartSupport.until(() -> texts(members).contains("群成员 (4)"));

        assertTrue(pick.isFinishing());
        assertNotNull(member(group, friend));
    }

    @Test
    public void aPlainMemberIsNotOfferedRemoval() throws Exception {
        long me = ServerCalls.signUp("15040000141", "abc123", "Wei");
        long other = ServerCalls.signUp("15040000142", "abc123", "Jiang");
        ServerCalls.signUp("15040000143", "abc123", "Shen");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("", "", "", 0, "", 0, 1,
                me + "," + other, "", "", 0, cb))).getJSONObject("data").getLong("id");
        // Switches to the first listed member, so the list is opened by an account that did not
        // make the group.
        ServerCalls.signIn("15040000141", "abc123");

        TalkGroupAllMembersAct members = openMembers(group);
        tapRight(members);
        Dialog menu = ShadowDialog.getLatestDialog();
        StartSupport.until(() -> texts(menu).contains("邀请"));
        // The whole menu is compared, so any added item, 移除 included, makes the test fail.
        assertEquals(Arrays.asList("邀请", "一键添加全部成员为好友", "取消"), texts(menu));
    }

    @Test
    public void typingAtPicksAMember() throws Exception {
        long friend = ServerCalls.signUp("15040000144", "abc123", "Xu");
        ServerCalls.signUp("15040000145", "abc123", "Yan");
        // Only one account is listed, so the group holds its creator and that single member.
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("", "", "", 0, "", 0, 1,
                String.valueOf(friend), "", "", 0, cb))).getJSONObject("data").getLong("id");
        TalkGroupIMConverDetailsActivity chat = openGroupChat(group);

        // typing @ opens 选择@的人 with the group's other members
        View bar = chat.findViewById(R.id.bottom);
        EditText edit = ((CusEditableLayout) bar.findViewById(R.id.IM_Text_Edit)).getEditText();
        // A lone @ starts the picker synchronously, so the next started activity is read straight
        // away without a wait.
        edit.setText("@");
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(SelectAtPersonListAct.class.getName(), open.getComponent().getClassName());
        SelectAtPersonListAct pick = Robolectric.buildActivity(SelectAtPersonListAct.class, open).setup().get();
        StartSupport.until(() -> texts(pick).contains("Xu"));
        // Checks the picker's search hint through the shared helper before a row is picked.
        GroupSingleIMConverDetailsActivityTest.searchHintWhole(pick);
        // Clicking a row finishes the picker with the pick as its result, which is read below from
        // the shadow instead of being delivered to the chat.
        row("Xu").performClick();
        assertTrue(pick.isFinishing());
        // the chat is handed the one picked (the chat draws it into the input as a picture of the name,
        // which the host's legacy graphics can't measure)
        Intent picked = shadowOf(pick).getResultIntent();
        assertEquals("Xu", picked.getStringExtra("RETURN_KEY_SELECTED_NAME"));
        assertEquals(friend, picked.getLongExtra("RETURN_KEY_SELECTED_ID", 0));
    }

    @Test
    public void anAtAfterAWordOfAnAddressPicksNoMember() throws Exception {
        long friend = ServerCalls.signUp("16290000001", "abc123", "Zhou");
        ServerCalls.signUp("16290000002", "abc123", "Lu");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("", "", "", 0, "", 0, 1,
                String.valueOf(friend), "", "", 0, cb))).getJSONObject("data").getLong("id");
        TalkGroupIMConverDetailsActivity chat = openGroupChat(group);

        // an address typed after other words: its @ follows word characters, so 选择@的人 stays closed
        EditText edit = ((CusEditableLayout) chat.findViewById(R.id.bottom).findViewById(R.id.IM_Text_Edit)).getEditText();
        // The words are set first and the @ appended afterwards, so the @ arrives as typed after a
        // word character instead of forming the whole text.
        edit.setText("mail lu");
        edit.getText().append("@");
        // No started activity is recorded, unlike the lone @ case above, and the input keeps the @
        // as typed.
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals("mail lu@", edit.getText().toString());
    }

    @Test
    public void membersOfAGroupNotLoadedYetShow() throws Exception {
        long a = ServerCalls.signUp("17020000011", "abc12345", "Ma");
        long b = ServerCalls.signUp("17020000012", "abc12345", "Niu");
        ServerCalls.signUp("17020000013", "abc12345", "Dong");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("", "", "", 0, "", 0, 1,
                a + "," + b, "", "", 0, cb))).getJSONObject("data").getLong("id");
        // opened before anything has loaded the group
        assertFalse(HomeRefController.getInstance().containsHome(group));
        // Opens the list straight from an intent holding only homeId, so the screen has to fetch
        // the group itself; the same count and owner row are expected as in openMembers.
        TalkGroupAllMembersAct members = Robolectric.buildActivity(TalkGroupAllMembersAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TalkGroupAllMembersAct.class).putExtra("homeId", group)).setup().get();
        StartSupport.until(() -> texts(members).contains("群成员 (3)") && texts(members).contains("群主"));
        assertTrue(texts(members).toString(), texts(members).containsAll(Arrays.asList("群成员 (3)", "Dong", "群主", "Ma", "Niu")));
    }
}
