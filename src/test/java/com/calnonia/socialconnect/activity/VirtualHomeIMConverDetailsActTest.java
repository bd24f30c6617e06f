/*
 * Drives a room screen through the app's own path under Robolectric, against the server that
 * StartSupport starts in the static block. Each test signs up accounts and creates a room whose
 * member list holds the guest's id. Most tests also post messages as members, then sign the guest
 * in and reach the room through openFirstRoom. That helper taps the first row of the main screen's
 * 客厅 list and builds the activity from the intent the tap started. The helpers tab and roomTexts
 * turn the room's pager and gather its visible texts, StartSupport.until polls because server
 * replies land asynchronously, and checks read both the screen and the server's logged requests
 * and tables.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.plugin.im.ImSendHandler;
import com.calnonia.core.widget.view.CusTopSelectionPager;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.CusValraLiaView;
import com.calnonia.socialconnect.view.LocalRecordDrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/**
 * A room opened from the 客厅 tab opens on its chat, with the members' messages; its 缘份圈 page shows
 * their posts, its 群友记录 page keeps the records I type about them.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualHomeIMConverDetailsActTest {
    static { StartSupport.server(); }

    /**
     * Runs before each test, so every test starts from StartSupport.startClean; openFirstRoom taps
     * whatever row comes first, so a test relies on its own room being that row.
     */
    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** Opens the 客厅 tab, taps the first room and returns the room screen it opens. */
    static VirtualHomeIMConverDetailsAct openFirstRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The tab extra makes MainActivity start on the 客厅 tab, whose fragment is then found by
        // the tag tab_valralia.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tab", MainActivity.TAB_VALRALIA)).setup().get();
        RecyclerView rooms = main.getSupportFragmentManager().findFragmentByTag("tab_valralia").getView().findViewById(R.id.recyclerView);
        // Waits until the list has laid out a first row whose first child is a CusValraLiaView;
        // tapping earlier would hit an empty list or a row not yet bound.
        StartSupport.until(() -> rooms.getChildCount() > 0 && rooms.getChildAt(0) instanceof android.view.ViewGroup
                && ((android.view.ViewGroup) rooms.getChildAt(0)).getChildAt(0) instanceof CusValraLiaView);
        ((CusValraLiaView) ((android.view.ViewGroup) rooms.getChildAt(0)).getChildAt(0)).getContentFrame().performClick();
        // The shadow records each activity start, so the helper can read which screen the tap
        // asked for without that screen running.
        ShadowApplication shadow = shadowOf(app);
        // A one-element array lets the polling lambda hand the found intent back, since a lambda
        // may only capture effectively final locals.
        Intent[] room = new Intent[1];
        StartSupport.until(() -> {
            // Each poll drains all queued starts and keeps the last one aimed at the room screen,
            // passing over any other activity started along the way.
            for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
                if (i.getComponent().getClassName().equals(VirtualHomeIMConverDetailsAct.class.getName())) room[0] = i;
            }
            return room[0] != null;
        });
        // Building from the captured intent gives the room screen the extras the row tap put in
        // it; setup takes it through create, start and resume.
        return Robolectric.buildActivity(VirtualHomeIMConverDetailsAct.class, room[0]).setup().get();
    }

    /**
     * Taps a tab of the room's tab row; the pager then turns to its page, frame by frame (Robolectric
     * draws no frames, which move the pager's scroll).
     */
    static void tab(VirtualHomeIMConverDetailsAct room, String title) {
        GroupSingleIMConverDetailsActivityTest.tap(title);
        ViewPager pager = ((CusTopSelectionPager) room.findViewById(R.id.CusTopSelectionPager)).getViewPager();
        // Plays 60 frames of 16 ms, 960 ms of main-looper time in all, and computeScroll after
        // each moves the pager's scroll one step toward the tapped page.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
    }

    /** The texts the room screen itself shows. */
    static List<String> roomTexts(VirtualHomeIMConverDetailsAct room) {
        List<String> out = new ArrayList<>();
        // Starting the walk at this window's decor view keeps it inside this activity's own view
        // tree.
        StartSupport.texts(room.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void roomOpensOnItsChat() throws Exception {
        // The id signUp returns is passed below, as a string, as the room's member list.
        long guest = ServerCalls.signUp("15040000031", "abc123", "Fang");
        ServerCalls.signUp("15040000032", "abc123", "Ren");
        // The new room's id comes back under data.id; messages and the server's logged requests
        // refer to it as homeId.
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("登山队", "周末爬山", "户外",
                1, "", 0, 0, String.valueOf(guest), "", "", 0, 1, cb))).getJSONObject("data").getLong("id");
        Application app = RuntimeEnvironment.getApplication();
        // The message is built as the app builds one: setImGroupId points it at the room, and its
        // ext JSON is an empty object.
        IM im = new IM();
        im.setImGroupId(home);
        im.setMsg("周六香山见");
        im.setExtJson("{}");
        // ImSendHandler.sendToServer sends it, and ServerCalls.call waits for its callback before
        // check reads the reply.
        ServerCalls.check(ServerCalls.call(cb -> new ImSendHandler(app, im).sendToServer(app, im, cb)));
        // The room is then opened as the guest, so the message shows as one from another member.
        ServerCalls.signIn("15040000031", "abc123");

        VirtualHomeIMConverDetailsAct room = openFirstRoom();
        // Polls because the room loads its history from the server after setup returns.
        StartSupport.until(() -> roomTexts(room).contains("周六香山见"));
        List<String> shown = roomTexts(room);
        // 聊天 is the chat tab's title, shown with the sender's display name and the message itself.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("聊天", "Ren", "周六香山见")));
        // the room chat's background is asked of the back end, under its own path
        assertTrue(StartSupport.server().requests("message/getHomeChatBackground").stream()
                .anyMatch(r -> String.valueOf(home).equals(r.get("homeId"))));
    }

    @Test
    public void ownAndArrivingMessagesShowInTheOpenRoom() throws Exception {
        long guest = ServerCalls.signUp("15040000033", "abc123", "Hui");
        long owner = ServerCalls.signUp("15040000034", "abc123", "Lan");
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("读书会", "", "", 1, "", 0, 0,
                String.valueOf(guest), "", "", 0, 1, cb))).getJSONObject("data").getLong("id");
        // callAs posts this form body to im/send as the owner; content=hello needs no encoding.
        GroupSingleIMConverDetailsActivityTest.callAs(owner, "im/send", "homeId=" + home + "&content=hello");
        ServerCalls.logIn("15040000033", "abc123");
        VirtualHomeIMConverDetailsAct room = openFirstRoom();
        StartSupport.until(() -> roomTexts(room).contains("hello"));

        // what I type shows in the room at once
        android.view.View bar = room.findViewById(R.id.bottom);
        ((com.calnonia.core.widget.view.CusEditableLayout) bar.findViewById(R.id.IM_Text_Edit)).getEditText().setText("本周读什么");
        // tapSeen presses the bottom bar's send button after the text is set in its edit field.
        StartSupport.tapSeen(bar.findViewById(R.id.IM_Text_Send));
        // Waits until the server's im_message table holds a row whose sAid is the guest, so the
        // send has reached the server before the screen is checked.
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream().anyMatch(m -> m.optLong("sAid") == guest));
        MyInvitationCodeActivityTest.answered();
        StartSupport.until(() -> roomTexts(room).contains("本周读什么"));
        assertTrue(roomTexts(room).toString(), roomTexts(room).contains("本周读什么"));
        // and what a member sends arrives in it, even when the screen is laid out again while the
        // message is on its way (it is kept here before the screen is told of it)
        GroupSingleIMConverDetailsActivityTest.callAs(owner, "im/send", "homeId=" + home + "&content=chapter+one");
        // The form value chapter+one is stored as "chapter one", since + stands for a space in a
        // form body; its id is needed to look the message up on the client.
        long sent = StartSupport.server().snapshot("im_message").stream().filter(m -> "chapter one".equals(m.optString("content")))
                .findFirst().get().optLong("id");
        // Polls wall-clock time in 20 ms sleeps, for up to 10 s, until ImChatHelper finds the
        // message in the room; sleeping does not idle the main looper, so whatever the room posts
        // to show the message stays queued.
        for (long end = System.currentTimeMillis() + 10_000; ImChatHelper.findImById(room, sent) == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        RecyclerView list = room.findViewById(R.id.IMList);
        // Forces a full measure and layout at the list's current size and place, the relayout the
        // message must survive before the screen is told of it.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        StartSupport.until(() -> roomTexts(room).contains("chapter one"));
        // The message must show in the list itself, with no 1条新消息 bar counting it instead.
        assertTrue(roomTexts(room).toString(), roomTexts(room).contains("chapter one") && !roomTexts(room).contains("1条新消息"));
    }

    /**
     * The room's chat keeps ticked messages as a best-IM set the way a group's does; here the room
     * (privacy 0) is the home HomeRefController holds, and its messages came from the server.
     */
    @Test
    public void tickedRoomMessagesBecomeABestImSet() throws Exception {
        long guest = ServerCalls.signUp("16130000011", "abc123", "Kai");
        long owner = ServerCalls.signUp("16130000012", "abc123", "Lu");
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("摄影会", "", "", 1, "", 0, 0,
                String.valueOf(guest), "", "", 0, 1, cb))).getJSONObject("data").getLong("id");
        GroupSingleIMConverDetailsActivityTest.callAs(owner, "im/send", "homeId=" + home + "&content=golden+hour");
        // A second message with fileType=1 and a file path, which the room shows as a picture; the
        // wait below also needs its chat_pic view shown.
        GroupSingleIMConverDetailsActivityTest.callAs(owner, "im/send", "homeId=" + home + "&fileType=1&filePath=dusk.jpg");
        ServerCalls.logIn("16130000011", "abc123");
        VirtualHomeIMConverDetailsAct room = openFirstRoom();
        StartSupport.until(() -> roomTexts(room).contains("golden hour") && room.findViewById(R.id.chat_pic) != null
                && room.findViewById(R.id.chat_pic).isShown());

        // The helper is given the message text to start from and the set's title, and returns the
        // saved set as a JSON object whose imIds and homeId are checked below.
        org.json.JSONObject set = CreateBestImForFaceChatActTest.tickedBecomeASet(room, "golden hour", "光影练习");
        List<String> sent = new ArrayList<>();
        // Collects the ids of every message in this room, the picture included, in the order the
        // server table lists them.
        StartSupport.server().snapshot("im_message").stream().filter(m -> m.optLong("homeId") == home).forEach(m -> sent.add(m.optString("id")));
        // imIds must be those ids joined by commas; for messages with ids 7 and 8 the expected
        // value is "7,8".
        assertEquals(String.join(",", sent), set.optString("imIds"));
        assertEquals(home, set.optLong("homeId"));
    }

    /**
     * 多选 → 删除 in a room takes out the two messages ticked (fetched from the server: no local id), mine
     * and a member's, not the first; the stand-in hides both for me, so the room opens again without them.
     */
    @Test
    public void tickedRoomMessagesAreDeleted() throws Exception {
        long guest = ServerCalls.signUp("16180000001", "abc123", "Nia");
        long owner = ServerCalls.signUp("16180000002", "abc123", "Oto");
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("茶话会", "", "", 1, "", 0, 0,
                String.valueOf(guest), "", "", 0, 1, cb))).getJSONObject("data").getLong("id");
        // Three messages in order, from the owner, the guest and the owner; only the guest's and
        // the owner's last one get ticked.
        GroupSingleIMConverDetailsActivityTest.callAs(owner, "im/send", "homeId=" + home + "&content=green+tea");
        GroupSingleIMConverDetailsActivityTest.callAs(guest, "im/send", "homeId=" + home + "&content=black+tea");
        GroupSingleIMConverDetailsActivityTest.callAs(owner, "im/send", "homeId=" + home + "&content=oolong");
        ServerCalls.logIn("16180000001", "abc123");
        VirtualHomeIMConverDetailsAct room = openFirstRoom();
        StartSupport.until(() -> roomTexts(room).containsAll(Arrays.asList("green tea", "black tea", "oolong")));

        // A long press on the guest's own message opens its menu, 多选 starts multi-select with that
        // message ticked, and oolong is ticked as the second one.
        GroupSingleIMConverDetailsActivityTest.longPress("black tea");
        GroupSingleIMConverDetailsActivityTest.tap("多选");
        GroupSingleIMConverDetailsActivityTest.tick(GroupSingleIMConverDetailsActivityTest.shown("oolong"));
        // The delete button sits in the bottom bar's edit panel.
        StartSupport.tapSeen(room.findViewById(R.id.bottom).findViewById(R.id.im_edit_panel_btn_delete));
        StartSupport.until(() -> !roomTexts(room).contains("black tea") && !roomTexts(room).contains("oolong"));
        assertTrue(roomTexts(room).toString(), roomTexts(room).contains("green tea")
                && !roomTexts(room).contains("black tea") && !roomTexts(room).contains("oolong"));
        MyInvitationCodeActivityTest.answered();
        java.util.Set<String> ticked = new java.util.HashSet<>(), hidden = new java.util.HashSet<>();
        // ticked comes from the server: every room message except green tea, which are the two
        // deleted ones.
        StartSupport.server().snapshot("im_message").stream().filter(m -> m.optLong("homeId") == home
                && !"green tea".equals(m.optString("content"))).forEach(m -> ticked.add(m.optString("id")));
        // hidden holds the ids the server keeps in im_hidden for the guest; the two sets must be
        // equal, so exactly the ticked messages are hidden.
        StartSupport.server().snapshot("im_hidden").stream().filter(h -> h.optLong("aid") == guest).forEach(h -> hidden.add(h.optString("id")));
        assertEquals(ticked, hidden);
        // Finishing and reopening builds a new screen that loads the room again, so the deletion
        // must hold past a fresh load.
        room.finish();

        VirtualHomeIMConverDetailsAct again = openFirstRoom();
        StartSupport.until(() -> roomTexts(again).contains("green tea"));
        MyInvitationCodeActivityTest.answered();
        assertTrue(roomTexts(again).toString(), roomTexts(again).contains("green tea")
                && !roomTexts(again).contains("black tea") && !roomTexts(again).contains("oolong"));
    }

    @Test
    public void newMessagesBarTakesTheRoomDownToThem() throws Exception {
        long guest = ServerCalls.signUp("15810000001", "abc123", "Qiu");
        long owner = ServerCalls.signUp("15810000002", "abc123", "Wei");
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("合唱团", "", "", 1, "", 0, 0,
                String.valueOf(guest), "", "", 0, 1, cb))).getJSONObject("data").getLong("id");
        // Five messages, song 1 to song 5, exist before the guest first opens the room.
        for (int i = 1; i <= 5; i++) {
            GroupSingleIMConverDetailsActivityTest.callAs(owner, "im/send", "homeId=" + home + "&content=song+" + i);
        }
        ServerCalls.signIn("15810000001", "abc123");
        VirtualHomeIMConverDetailsAct first = openFirstRoom();
        StartSupport.until(() -> roomTexts(first).contains("song 5"));
        // The first visit ends once song 5 is shown; the next visit is expected to open on the
        // messages sent after it.
        first.finish();
        // while I am out of the room (and not online) the members send more than a page
        for (int i = 6; i <= 30; i++) {
            // Sends song 6 to song 30, 25 messages, while no room screen is open.
            GroupSingleIMConverDetailsActivityTest.callAs(owner, "im/send", "homeId=" + home + "&content=song+" + i);
        }

        // back in, the room opens on the first new ones; the bar below counts those not yet shown
        VirtualHomeIMConverDetailsAct room = openFirstRoom();
        // unread_im_msg_bottom_view is the bar that counts new messages still below the visible
        // part.
        android.view.View bar = room.findViewById(R.id.unread_im_msg_bottom_view);
        // Waits for both the bar and song 6, the first of the new messages.
        StartSupport.until(() -> bar.isShown() && roomTexts(room).contains("song 6"));
        // The bar reads 20条新消息 while song 10 is not yet on screen, so the room has not moved on to
        // the later new messages.
        assertTrue(roomTexts(room).toString(), roomTexts(room).contains("20条新消息") && !roomTexts(room).contains("song 10"));
        // a tap on it takes the room down to the newest of them
        StartSupport.tapSeen(bar);
        // After the tap the room scrolls down until song 10 shows.
        StartSupport.until(() -> roomTexts(room).contains("song 10"));
        assertTrue(roomTexts(room).toString(), roomTexts(room).contains("song 10"));
    }

    @Test
    public void nextPageShowsTheMembersPosts() throws Exception {
        // An account outside the room posts first, so the page holds a post it must leave out.
        ServerCalls.signUp("15040000191", "abc123", "Xia");
        ServerCalls.publish("别处的帖子", "");
        long guest = ServerCalls.signUp("15040000192", "abc123", "Gu");
        ServerCalls.signUp("15040000193", "abc123", "Mu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("露营会", "", "", 1, "", 0, 0,
                String.valueOf(guest), "", "", 0, 1, cb)));
        // Posted after the room exists, by whichever account is signed in at that point.
        ServerCalls.publish("溪边露营", "");
        ServerCalls.signIn("15040000192", "abc123");

        VirtualHomeIMConverDetailsAct room = openFirstRoom();
        // the tab 缘份圈: what the room's members posted
        tab(room, "缘份圈");
        StartSupport.until(() -> roomTexts(room).contains("溪边露营"));
        MyInvitationCodeActivityTest.answered();
        List<String> shown = roomTexts(room);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("溪边露营", "Mu")));
        // The post from the account outside the room must not be listed.
        assertTrue(shown.toString(), !shown.contains("别处的帖子"));
    }

    @Test
    public void recordTypedOnTheMembersPageIsKeptForTheRoom() throws Exception {
        long guest = ServerCalls.signUp("15040000201", "abc123", "Tao");
        ServerCalls.signUp("15040000202", "abc123", "Su");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("钓鱼会", "", "", 1, "", 0, 0,
                String.valueOf(guest), "", "", 0, 1, cb)));
        ServerCalls.signIn("15040000201", "abc123");

        // the tab 群友记录, where a typed record goes to the room's members
        VirtualHomeIMConverDetailsAct room = openFirstRoom();
        tab(room, "群友记录");
        // Waits for the 发送 button as the sign that the 群友记录 page is laid out.
        StartSupport.until(() -> roomTexts(room).contains("发送"));
        // The record page has its own BottomIMBar inside LocalRecordDrawerLayout, separate from
        // the chat's bar.
        BottomIMBar bar = ((LocalRecordDrawerLayout) room.findViewById(R.id.local_record)).getBottomIMBar();
        // Two records are typed and sent one at a time, each waited for before the next, so their
        // order is fixed.
        for (String record : Arrays.asList("带两根鱼竿", "还有鱼饵")) {
            bar.getIM_Text_Edit().setText(record);
            GroupSingleIMConverDetailsActivityTest.tap("发送");
            StartSupport.until(() -> roomTexts(room).contains(record));
        }
        room.finish();

        // the page opens on the newest record; a swipe down the list shows the one before
        VirtualHomeIMConverDetailsAct again = openFirstRoom();
        // A new screen loads the records again rather than keeping them from the first visit.
        tab(again, "群友记录");
        // The list opens on the newest record, 还有鱼饵.
        StartSupport.until(() -> roomTexts(again).contains("还有鱼饵"));
        MyInvitationCodeActivityTest.answered();
        assertTrue(roomTexts(again).toString(), roomTexts(again).contains("还有鱼饵"));
        ((RecyclerView) again.findViewById(R.id.recycle_view_left)).scrollToPosition(0);
        // After scrollToPosition(0) on the left list, idling the looper runs the layout that binds
        // the first record, which is checked next.
        ShadowLooper.idleMainLooper();
        assertTrue(roomTexts(again).toString(), roomTexts(again).contains("带两根鱼竿"));
    }
}
