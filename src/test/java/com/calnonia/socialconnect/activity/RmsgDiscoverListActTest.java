/*
 * Robolectric tests of the hot-recommend list. Each test signs up one or more authors through
 * ServerCalls and publishes their posts, then signs up one last account that acts as the reader,
 * and reaches RmsgDiscoverListAct through openDiscover. openDiscover drives the home screen's
 * channel tab and its hot button. Assertions read the activity's texts through shownOn and the
 * server's stored rows through StartSupport.server().snapshot. A row's more menu is reached with
 * inRowOf, which finds the row's arrow from the text that row shows; menu items are then picked by
 * position in the latest dialog's list (0 saves, 1 drops, 2 blocks the author, 3 reports).
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.BottomTab;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;

/**
 * 热推 (the 话题 tab's hot button) lists the posts of people the reader is not linked to; its 音乐
 * tile opens the list of the posts tagged 音乐. A reader saves a post from its row's more menu, and
 * from the same menu drops that post (减少这类信息) or all posts of its author (屏蔽此人内容), or reports it (举报).
 */
@RunWith(RobolectricTestRunner.class)
public class RmsgDiscoverListActTest {
    static { StartSupport.server(); }

    /**
     * Each test starts from StartSupport.startClean; the save and block checks search all stored
     * rows, and the report check reads the newest one.
     */
    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /**
     * Throws away the id that ServerCalls.publish returns; the tests that need the id call
     * ServerCalls.publish directly. The second argument is the tag string, left empty for an
     * untagged post.
     */
    private static void publish(String text, String tags) throws Exception {
        ServerCalls.publish(text, tags);
    }

    /** The 话题 tab of the home screen, then its hot button. */
    private static RmsgDiscoverListAct openDiscover() throws Exception {
        // setup runs the activity's lifecycle, so the tab bar exists before it is looked up and
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.tabs);
        ((BottomTab) bar.getChildAt(MainActivity.TAB_CHANNEL)).getClickableView().performClick();
        // The channel fragment is only added after the tab click, so the next line would get null
        // from findFragmentByTag and fail if it ran before this wait.
        StartSupport.until(() -> main.getSupportFragmentManager().findFragmentByTag("tab_channel") != null);
        TopBarForMultiFunc topBar = main.getSupportFragmentManager().findFragmentByTag("tab_channel").getView().findViewById(R.id.topbar);
        // rightButtons is read by reflection to get the button objects themselves, and every
        // HotRecommendButton among them is clicked. If none is found, next below is null and the
        // assert line throws.
        for (Object button : ReflectionHelpers.<List<?>>getField(topBar, "rightButtons")) {
            if (button instanceof TopBarForMultiFunc.HotRecommendButton) {
                ((TopBarForMultiFunc.HotRecommendButton) button).getView().performClick();
            }
        }
        // The click only records an intent on the shadow, and the list is built from that same
        // intent, so it receives whatever extras the button put in.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RmsgDiscoverListAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RmsgDiscoverListAct.class, next).setup().get();
    }

    /**
     * Builds a fresh list on each call from the texts under the activity's decor view. Callers
     * call it again for every check so that each check sees the current screen.
     */
    private static List<String> shownOn(android.app.Activity screen) {
        List<String> shown = new ArrayList<>();
        StartSupport.texts(screen.getWindow().getDecorView(), shown);
        return shown;
    }

    /**
     * The reader signs up after the post is published, so the post is by someone it has no link
     * to. Besides the post, the fixed labels 热推 and 音乐 must show.
     */
    @Test
    public void listsPostsOfPeopleNotLinked() throws Exception {
        ServerCalls.signUp("15050001201", "abc12345", "Qiu");
        publish("湖边的早市开了", "");
        ServerCalls.signUp("15050001202", "abc12345", "Rao");

        RmsgDiscoverListAct discover = openDiscover();
        // The list fills in from the server after setup, so the post's text is awaited before the
        // assert.
        StartSupport.until(() -> shownOn(discover).contains("湖边的早市开了"));
        assertTrue(shownOn(discover).toString(), shownOn(discover).containsAll(List.of("热推", "音乐", "湖边的早市开了")));
    }

    /**
     * Two posts with different tags are published. The 美食 one is awaited on the discover list so
     * the list has loaded before the tile is tapped, and it must then be absent from the tagged
     * list.
     */
    @Test
    public void musicTileListsPostsTaggedMusic() throws Exception {
        ServerCalls.signUp("15050001203", "abc12345", "Shi");
        publish("新写的一首民谣", "音乐");
        publish("今晚做了红烧肉", "美食");
        ServerCalls.signUp("15050001204", "abc12345", "Tang");

        RmsgDiscoverListAct discover = openDiscover();
        StartSupport.until(() -> shownOn(discover).contains("今晚做了红烧肉"));
        discover.findViewById(R.id.tag_music_frame).performClick();
        // The 音乐 tile starts RewardHelpRmsgListAct, which is built from the recorded intent so
        // that whatever the intent carries reaches it.
        Intent next = shadowOf(discover).getNextStartedActivity();
        assertEquals(RewardHelpRmsgListAct.class.getName(), next.getComponent().getClassName());
        RewardHelpRmsgListAct tagged = Robolectric.buildActivity(RewardHelpRmsgListAct.class, next).setup().get();
        StartSupport.until(() -> shownOn(tagged).contains("新写的一首民谣"));
        List<String> shown = shownOn(tagged);
        // The tag label itself must show on the tagged screen as well as the tagged post.
        assertTrue(shown.toString(), shown.contains("音乐"));
        assertFalse(shown.toString(), shown.contains("今晚做了红烧肉"));
    }

    @Test
    public void readerSavesAPostFromItsMenu() throws Exception {
        ServerCalls.signUp("15050001205", "abc12345", "Shi");
        // publish returns the new post's id and signUp the reader's id; the rmsg_save row must
        // hold both.
        long id = ServerCalls.publish("老街的糖水铺", "");
        long reader = ServerCalls.signUp("15050001206", "abc12345", "Tang");

        RmsgDiscoverListAct discover = openDiscover();
        StartSupport.until(() -> shownOn(discover).contains("老街的糖水铺"));
        // The arrow is searched only within the row holding this post's text, so with several rows
        // the menu opened belongs to this post.
        inRowOf(discover.getWindow().getDecorView(), "老街的糖水铺", R.id.channel_arrow).performClick();
        // a reader's menu: 收藏, 减少这类信息, 屏蔽此人内容, 举报
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        // Position 0 is 收藏 in the reader's menu listed above.
        menu.performItemClick(null, 0, 0);
        // The 已收藏 toast marks the answer to the save, and only after it is the server's rmsg_save
        // table read.
        StartSupport.until(() -> "已收藏".equals(CreateChannelTest.toast()));
        assertTrue(StartSupport.server().snapshot("rmsg_save").stream()
                .anyMatch(v -> v.optLong("aid") == reader && v.optLong("rmsgId") == id));
    }

    @Test
    public void readerBlocksAPersonsPostsFromTheMenu() throws Exception {
        // Two authors each publish one post. Blocking the first author must hide only that
        // author's post, and the second post shows that a reloaded list has loaded.
        long blocked = ServerCalls.signUp("15050001207", "abc12345", "Wu");
        ServerCalls.publish("楼下新开的面馆", "");
        ServerCalls.signUp("15050001208", "abc12345", "Xu");
        ServerCalls.publish("周末去爬山", "");
        long reader = ServerCalls.signUp("15050001209", "abc12345", "Yin");

        RmsgDiscoverListAct discover = openDiscover();
        StartSupport.until(() -> shownOn(discover).contains("楼下新开的面馆"));
        inRowOf(discover.getWindow().getDecorView(), "楼下新开的面馆", R.id.channel_arrow).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview)).performItemClick(null, 2, 2);
        // Position 2 is 屏蔽此人内容. The wait ends when a rmsg_no_see row links the reader (aid) to the
        // blocked author (showAccountId).
        StartSupport.until(() -> StartSupport.server().snapshot("rmsg_no_see").stream()
                .anyMatch(n -> n.optLong("aid") == reader && n.optLong("showAccountId") == blocked));
        assertTrue(StartSupport.server().snapshot("rmsg_no_see").stream()
                .anyMatch(n -> n.optLong("aid") == reader && n.optLong("showAccountId") == blocked));

        // A second discover screen is opened so the list is read from the server again. Waiting on
        // the other author's post makes sure it has loaded before the absence of the blocked post
        // is asserted.
        RmsgDiscoverListAct again = openDiscover();
        StartSupport.until(() -> shownOn(again).contains("周末去爬山"));
        assertTrue(shownOn(again).toString(), shownOn(again).contains("周末去爬山"));
        assertFalse(shownOn(again).toString(), shownOn(again).contains("楼下新开的面馆"));
    }

    @Test
    public void readerDropsAPostFromTheMenu() throws Exception {
        ServerCalls.signUp("15050001210", "abc12345", "Zou");
        long id = ServerCalls.publish("二手自行车转让", "");
        long reader = ServerCalls.signUp("15050001211", "abc12345", "Mo");

        RmsgDiscoverListAct discover = openDiscover();
        StartSupport.until(() -> shownOn(discover).contains("二手自行车转让"));
        inRowOf(discover.getWindow().getDecorView(), "二手自行车转让", R.id.channel_arrow).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview)).performItemClick(null, 1, 1);
        // Position 1 is 减少这类信息; the test waits for the row to leave the open screen before
        // checking the server tables.
        StartSupport.until(() -> !shownOn(discover).contains("二手自行车转让"));
        assertFalse(shownOn(discover).toString(), shownOn(discover).contains("二手自行车转让"));
        // gone for this reader only: the author keeps it
        assertTrue(StartSupport.server().snapshot("rmsg_post").stream().anyMatch(r -> r.optLong("id") == id));
        // The drop is stored as a rmsg_dropped row keyed by the reader's aid and the post's
        // rmsgId.
        assertTrue(StartSupport.server().snapshot("rmsg_dropped").stream()
                .anyMatch(d -> d.optLong("aid") == reader && d.optLong("rmsgId") == id));
    }

    @Test
    public void readerReportsAPostFromTheMenu() throws Exception {
        ServerCalls.signUp("15050001212", "abc12345", "Cen");
        long id = ServerCalls.publish("低价代办证件", "");
        long reader = ServerCalls.signUp("15050001213", "abc12345", "Du");

        RmsgDiscoverListAct discover = openDiscover();
        StartSupport.until(() -> shownOn(discover).contains("低价代办证件"));
        inRowOf(discover.getWindow().getDecorView(), "低价代办证件", R.id.channel_arrow).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview)).performItemClick(null, 3, 3);
        // Position 3 is 举报. GroupReportActivityTest.reasonPicked chooses the reason 有害信息 and
        // returns the proof screen whose text box gets the description.
        GroupReportProofAct proof = GroupReportActivityTest.reasonPicked(discover, "有害信息");
        ((EditText) proof.findViewById(R.id.et_content)).setText("像是骗局");
        proof.findViewById(R.id.submit_button_text).performClick();
        // The submit counts as done once the proof screen starts another activity; only after that
        // is the report table read.
        StartSupport.until(() -> shadowOf(proof).peekNextStartedActivity() != null);
        List<JSONObject> kept = StartSupport.server().snapshot("report");
        // The newest report is the last row of the snapshot. Its ownerId holds the reporting
        // reader's id, not the author's.
        JSONObject report = kept.get(kept.size() - 1);
        assertEquals(id, report.optLong("rmsgId"));
        assertEquals(reader, report.optLong("ownerId"));
        assertEquals("像是骗局", report.optString("content"));
    }

    /** The view with that id in the shown row that holds the text (the nearest one around it). */
    static View inRowOf(View view, String text, int id) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            // The climb stops when the parent is no longer a View, which is at the window's root.
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                View found = v.findViewById(id);
                if (found != null) {
                    return found;
                }
            }
        }
        // A view that is not a matching anchor, or an anchor whose ancestors hold no such id,
        // passes the search on to its children in order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = inRowOf(((ViewGroup) view).getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing in this subtree matched; the tests then call performClick on null and
        // fail there.
        return null;
    }
}
