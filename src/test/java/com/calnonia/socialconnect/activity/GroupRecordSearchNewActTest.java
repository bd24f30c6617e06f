/*
 * Tests the chat-history search screen and the screens it leads to: results by keyword, group
 * members, a calendar of days, and a picture album with select, forward and delete. Most tests
 * make two friends, send one message or picture, and reach the search through a 1:1 chat's
 * settings. The group test builds the route intent itself. Route intents are checked with
 * target(), which resolves them through the manifest the way the system would. Each next screen is
 * built from the exact intent the previous one started, so its extras carry over. Server snapshots
 * check what was kept or hidden.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/** Searching a 1:1 chat's history (查找聊天记录 in the chat's settings, route search). */
@RunWith(RobolectricTestRunner.class)
public class GroupRecordSearchNewActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        // JUnit runs this before every test method.
        StartSupport.startClean();
    }

    /** The screen a route intent names, as the manifest resolves it. */
    private static String target(Intent route) {
        // Resolves with flags 0 and returns the activity class declared for the intent. If nothing
        // matches, resolveActivity returns null and the field access throws, which fails the test.
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().resolveActivity(route, 0).activityInfo.name;
    }

    /** The chat's settings, then 查找聊天记录 (route search). */
    private static GroupRecordSearchNewAct openSearch(GroupSingleIMConverDetailsActivity chat, String name) throws Exception {
        // Opens the chat's settings, taps the search row, and checks that the started route
        // resolves to the search screen. The search screen is then built from that same intent.
        SingleIMSettingAct set = SingleIMSettingActTest.openSettings(chat, name);
        GroupSingleIMConverDetailsActivityTest.tap("查找聊天记录");
        Intent route = shadowOf(set).getNextStartedActivity();
        assertEquals(GroupRecordSearchNewAct.class.getName(), target(route));
        return Robolectric.buildActivity(GroupRecordSearchNewAct.class, route).setup().get();
    }

    @Test
    public void sentMessageIsFoundAndOpensTheChatAtIt() throws Exception {
        // ids[1] is the peer whose chat is opened. SingleIMSettingActTest.sent(ids[0]) reads back
        // the message sent from ids[0], which is null until the server has it.
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15220000003", "15220000004", "Sol", "Tao");
        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[1]);
        GroupSingleIMConverDetailsActivityTest.type(chat, "the tickets are on the shelf");
        StartSupport.until(() -> SingleIMSettingActTest.sent(ids[0]) != null);
        GroupSingleIMConverDetailsActivityTest.answered(SingleIMSettingActTest.sent(ids[0]));

        GroupRecordSearchNewAct search = openSearch(chat, "Tao");

        ((EditText) search.findViewById(R.id.editText_Search)).setText("tickets");
        // Results arrive asynchronously, so the test polls until the sent text is listed.
        StartSupport.until(() -> StartSupport.texts(search).contains("the tickets are on the shelf"));
        assertTrue(StartSupport.texts(search).toString(),
                StartSupport.texts(search).containsAll(java.util.Arrays.asList("Sol", "the tickets are on the shelf")));

        // the result opens the chat at that message
        GroupSingleIMConverDetailsActivityTest.tap("the tickets are on the shelf");
        // Moves the main looper clock forward 300 ms so that work posted with a delay up to that
        // length runs before the started intent is read.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(300));
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(GroupSingleIMConverDetailsActivity.class.getName(), target(open));
        // toAccountId names the chat to open, and msgId names the message to open it at.
        assertEquals(ids[1], open.getLongExtra("toAccountId", 0));
        assertEquals(SingleIMSettingActTest.sent(ids[0]).optLong("id"), open.getLongExtra("msgId", 0));
    }

    @Test
    public void wordInOtherCaseFindsNothing() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15220000008", "15220000009", "Xia", "Yan");
        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[1]);
        GroupSingleIMConverDetailsActivityTest.type(chat, "Bring the Tent");
        StartSupport.until(() -> SingleIMSettingActTest.sent(ids[0]) != null);
        GroupSingleIMConverDetailsActivityTest.answered(SingleIMSettingActTest.sent(ids[0]));
        GroupRecordSearchNewAct search = openSearch(chat, "Yan");

        // the search matches the word as typed: "tent" is not "Tent"
        ListView results = search.findViewById(R.id.list);
        ((EditText) search.findViewById(R.id.editText_Search)).setText("tent");
        // The list has no adapter before the first search completes, so the test waits for one
        // before counting.
        StartSupport.until(() -> results.getAdapter() != null);
        // Typed in lower case, "tent" finds no rows. The next step shows that "Tent" finds exactly
        // one row.
        assertEquals(0, results.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.editText_Search)).setText("Tent");
        StartSupport.until(() -> StartSupport.texts(search).contains("Bring the Tent"));
        assertEquals(1, results.getAdapter().getCount());
    }

    /** The view shown with this text on the screen, with room to be tapped. */
    private static android.view.View button(String text) {
        // A width or height of 0 means the view was never laid out, so a tap on it could not land.
        android.view.View v = GroupSingleIMConverDetailsActivityTest.shown(text);
        assertTrue(text + " has no room", v.getWidth() > 0 && v.getHeight() > 0);
        return v;
    }

    @Test
    public void groupMembersAreListedUnderMember() throws Exception {
        long friend = ServerCalls.signUp("15230000011", "abc123", "Ren");
        ServerCalls.signUp("15230000012", "abc123", "Wu");
        // Creates a group whose member list holds the friend's id. With the account that signed up
        // last, this accounts for the 2 in 群成员 (2).
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("", "", "", 0, "", 0, 1,
                String.valueOf(friend), "", "", 0, cb))).getJSONObject("data").getLong("id");
        TalkGroupAllMembersActTest.openGroupChat(group);
        // 查找聊天记录 as the group's settings open it (route search with the group)
        Intent route = new Intent("com.calnonia.action.view", Uri.parse("lianxi_ismpbc://search/detail"))
                .putExtra("imGroupId", group).putExtra("privacy", 6);
        // The hand-built route must resolve to the same search screen that the group settings
        // would open.
        assertEquals(GroupRecordSearchNewAct.class.getName(), target(route));
        GroupRecordSearchNewAct search = Robolectric.buildActivity(GroupRecordSearchNewAct.class, route).setup().get();

        GroupSingleIMConverDetailsActivityTest.tap(button("成员"));
        Intent open = shadowOf(search).getNextStartedActivity();
        // This start is checked by its explicit component rather than resolved through the
        // manifest.
        assertEquals(GroupSearchCloudContactsAct.class.getName(), open.getComponent().getClassName());
        GroupSearchCloudContactsAct members = Robolectric.buildActivity(GroupSearchCloudContactsAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.texts(members).contains("群成员 (2)"));
        assertTrue(StartSupport.texts(members).toString(),
                StartSupport.texts(members).containsAll(java.util.Arrays.asList("群成员 (2)", "Ren", "Wu")));
    }

    @Test
    public void dayOfTheMessageOpensTheChatAtIt() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15230000013", "15230000014", "Hu", "Yu");
        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[1]);
        GroupSingleIMConverDetailsActivityTest.type(chat, "see you at the lake");
        StartSupport.until(() -> SingleIMSettingActTest.sent(ids[0]) != null);
        GroupSingleIMConverDetailsActivityTest.answered(SingleIMSettingActTest.sent(ids[0]));
        GroupRecordSearchNewAct search = openSearch(chat, "Yu");

        GroupSingleIMConverDetailsActivityTest.tap(button("日期"));
        Intent open = shadowOf(search).getNextStartedActivity();
        GroupSearchDateAct dates = Robolectric.buildActivity(GroupSearchDateAct.class, open).setup().get();
        // the month's days, seven to a row: today is one of them
        java.util.Calendar now = java.util.Calendar.getInstance();
        // The cell for today shows the day number, a line break, then 今天. On the 9th, for example,
        // it reads "9\n今天".
        String today = now.get(java.util.Calendar.DAY_OF_MONTH) + "\n" + "今天";
        StartSupport.until(() -> StartSupport.texts(dates).contains(today));
        android.view.View day = button(today);
        android.view.View grid = dates.findViewById(R.id.gv_calendar_layout);
        // The grid holds exactly seven cells per row. For example, with a 700 px grid, a 100 px
        // cell passes (700 ≤ 700 and 800 > 700), while an 80 px cell fails (640 is not > 700).
        assertTrue(day.getWidth() * 7 <= grid.getWidth() && day.getWidth() * 8 > grid.getWidth());
        GroupSingleIMConverDetailsActivityTest.tap(day);
        Intent at = shadowOf(dates).getNextStartedActivity();
        assertEquals(GroupSingleIMConverDetailsActivity.class.getName(), target(at));
        // Only the chat is checked here, not any message id.
        assertEquals(ids[1], at.getLongExtra("toAccountId", 0));
    }

    /** The view as the screen draws it. */
    private static android.graphics.Bitmap drawn(android.view.View v) {
        // The bitmap is created at the view's own size. Bitmap.createBitmap throws for a zero
        // width or height, so callers first wait for the view to be laid out.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        return b;
    }

    /** The friend (ids[1], named name) sends a picture into the open chat; then its 查找聊天记录 → 图片及视频. */
    private static GroupSearchAlbumImageSelectAct pictures(long[] ids, String name) throws Exception {
        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[1]);
        // Sends the picture from the friend's side, as ids[1] to ids[0], with fileType=1.
        GroupSingleIMConverDetailsActivityTest.callAs(ids[1], "im/send", "receiverAccountId=" + ids[0] + "&fileType=1&filePath=lake.jpg");
        // it arrives on the device as the push service hands it over
        ServerCalls.push(StartSupport.server().snapshot("im_message").stream().filter(m -> m.optInt("fileType") == 1 && m.optLong("sAid") == ids[1]).findFirst().get());
        // The pushed picture must be visible in the chat before search opens, so the album has
        // something to list.
        StartSupport.until(() -> chat.findViewById(R.id.chat_pic) != null && chat.findViewById(R.id.chat_pic).isShown());
        GroupRecordSearchNewAct search = openSearch(chat, name);

        GroupSingleIMConverDetailsActivityTest.tap(button("图片及视频"));
        Intent open = shadowOf(search).getNextStartedActivity();
        GroupSearchAlbumImageSelectAct album = Robolectric.buildActivity(GroupSearchAlbumImageSelectAct.class, open).setup().get();
        // Returns only once the album's first grid cell exists.
        StartSupport.until(() -> album.findViewById(R.id.itemLayout) != null);
        return album;
    }

    /** Touches 选择 in the top bar, which shows the edit bar. */
    private static void choose(GroupSearchAlbumImageSelectAct album) {
        ((com.calnonia.core.widget.view.Topbar) album.findViewById(R.id.topbar)).getSlot(4).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void pictureOfTheChatShowsAndOpensUnderPictures() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15230000015", "15230000016", "Du", "Fan");
        GroupSearchAlbumImageSelectAct album = pictures(ids, "Fan");
        // the picture fills a square cell of the four-column grid
        android.view.View cell = album.findViewById(R.id.itemLayout);
        android.view.View picture = album.findViewById(R.id.iv_image);
        android.view.View grid = album.findViewById(R.id.recyclerView_publish);
        // Each cell is square and non-empty, and four cells fit across the grid's width.
        assertTrue(cell.getWidth() > 0 && cell.getWidth() == cell.getHeight() && cell.getWidth() * 4 <= grid.getWidth());
        // The picture sits directly in its cell and has a real size.
        assertTrue(picture.getParent() == cell && picture.getWidth() > 0 && picture.getHeight() > 0);
        GroupSingleIMConverDetailsActivityTest.tap(picture);
        Intent gallery = shadowOf(album).getNextStartedActivity();
        // Tapping a picture outside select mode opens the full-screen gallery.
        assertEquals(TouchGalleryActivity.class.getName(), target(gallery));

        // 选择 shows the edit bar under the grid; the picture ticked, its 转发 then 逐条转发 asks whom to send to
        choose(album);
        android.view.View transmit = album.findViewById(R.id.im_edit_panel_btn_transmit);
        StartSupport.until(transmit::isShown);
        // 下载 looks disabled until a picture is picked, as 转发 does
        android.view.View download = album.findViewById(R.id.im_edit_panel_btn_download);
        // Waits for a laid-out size so that drawn() can create the bitmap.
        StartSupport.until(() -> download.getWidth() > 0);
        assertTrue(download.isShown() && !download.isEnabled());
        // Rendering before and after ticking the picture shows that the download button both turns
        // enabled and looks different.
        android.graphics.Bitmap unpicked = drawn(download);
        GroupSingleIMConverDetailsActivityTest.tap(album.findViewById(R.id.iv_image));
        assertTrue(download.isEnabled() && !drawn(download).sameAs(unpicked));
        StartSupport.tapSeen(transmit);
        GroupSingleIMConverDetailsActivityTest.tap("逐条转发");
        // 逐条转发 asks for targets by starting the target-selection screen.
        assertEquals(SelectTransmitTargetAct.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pictureDeletedUnderPicturesLeavesTheChat() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("16170000001", "16170000002", "Ida", "Jon");
        GroupSearchAlbumImageSelectAct album = pictures(ids, "Jon");
        choose(album);
        android.view.View delete = album.findViewById(R.id.im_edit_panel_btn_delete);
        StartSupport.until(delete::isShown);
        GroupSingleIMConverDetailsActivityTest.tap(album.findViewById(R.id.iv_image));
        StartSupport.tapSeen(delete);
        // it goes off the screen, the stand-in hides it for me, and the chat opened again no longer shows it
        long id = StartSupport.server().snapshot("im_message").stream().filter(m -> m.optLong("sAid") == ids[1]).findFirst().get().optLong("id");
        // Deletion counts only once the cell has left the album and the server has recorded the
        // message as hidden for the viewer, ids[0].
        java.util.function.BooleanSupplier gone = () -> album.findViewById(R.id.iv_image) == null
                && StartSupport.server().snapshot("im_hidden").stream().anyMatch(h -> h.optLong("aid") == ids[0] && h.optLong("id") == id);
        StartSupport.until(gone);
        // Rechecked after polling, with the screen text as the failure message.
        assertTrue(StartSupport.texts(album).toString(), gone.getAsBoolean());
        // A later text message gives the reopened chat something to wait for before its picture
        // can be checked.
        GroupSingleIMConverDetailsActivityTest.sendAs(ids[1], ids[0], "did you see it?");
        ServerCalls.push(StartSupport.server().snapshot("im_message").stream().filter(m -> "did you see it?".equals(m.optString("content"))).findFirst().get());
        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[1]);
        StartSupport.until(() -> StartSupport.texts(chat).contains("did you see it?"));
        android.view.View picture = chat.findViewById(R.id.chat_pic);
        // The deleted picture either has no view in the chat or is not shown.
        assertTrue(StartSupport.texts(chat) + " " + picture, StartSupport.texts(chat).contains("did you see it?") && (picture == null || !picture.isShown()));
    }

    @Test
    public void deletedPictureTakesItsDayHeadingAlong() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("16450000006", "16450000007", "Kai", "Lou");
        GroupSearchAlbumImageSelectAct album = pictures(ids, "Lou");
        android.view.View day = album.findViewById(R.id.tv_header_text);
        // Before deletion, the picture's day appears as a heading above it.
        assertTrue(StartSupport.texts(album).toString(), day != null && day.isShown());
        choose(album);
        android.view.View delete = album.findViewById(R.id.im_edit_panel_btn_delete);
        StartSupport.until(delete::isShown);
        GroupSingleIMConverDetailsActivityTest.tap(album.findViewById(R.id.iv_image));
        StartSupport.tapSeen(delete);
        StartSupport.until(() -> album.findViewById(R.id.iv_image) == null);
        // the day's only picture gone, its day heading goes too
        day = album.findViewById(R.id.tv_header_text);
        // With no picture left for that day, its heading is removed or hidden too.
        assertTrue(StartSupport.texts(album).toString(), day == null || !day.isShown());
    }
}
