/*
 * Exercises the global search opened from the 客厅 tab's add menu, and the screens reached from it:
 * more collects, contacts, groups and chat records, plus the territory, face-chat and per-friend
 * video searches. openFromRoomsTab and searchFor bring up the screen and enter a word, and
 * SearchBarsTest reuses openFromRoomsTab. Each test first sets up accounts, friendships, groups,
 * collects or messages through ServerCalls. It then waits on the server's request log or on
 * device-side data (friend map, home list, stored messages, ContactCache) before searching.
 * Afterwards it checks the screen's texts and the keyword in the last matching request. The order
 * of signUp and signIn calls decides which account acts, and which account does the search.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.ChatSearchHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;
import app.transfer.ContactCache;

/** The 客厅 tab's add menu opens the global search; a word and Enter find my friends, groups, chats and collects by type. */
@RunWith(RobolectricTestRunner.class)
public class SearchGlobalHomeActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        // Runs before every test in this class.
        StartSupport.startClean();
    }

    /** Opens the 客厅 tab, taps its add button and the menu's search entry; returns the screen it started. */
    static SearchGlobalHomeAct openFromRoomsTab() throws Exception {
        // This baseline lets the wait below notice a fetchHomeList request made by this tab, not
        // one left from earlier in the run.
        int homeLists = StartSupport.server().requests("home/fetchHomeList").size();
        Application app = RuntimeEnvironment.getApplication();
        // The tab extra opens MainActivity straight on the 客厅 tab, whose fragment is then looked
        // up by its tag.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tab", MainActivity.TAB_VALRALIA)).setup().get();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab_valralia");
        ViewGroup buttons = tab.getView().findViewById(R.id.right_button_frame);
        // The add button is tapped only after the tab has asked for its home list, that is, after
        // the tab has started loading.
        StartSupport.until(() -> StartSupport.server().requests("home/fetchHomeList").size() > homeLists);
        buttons.getChildAt(0).performClick();
        // The add menu is a separate window, and the newest window root is the menu that the tap
        // just opened.
        View menu = StartSupport.windowRoots().get(StartSupport.windowRoots().size() - 1);
        menu.findViewById(R.id.add_watch_room_frame).performClick();
        // Idling the main looper runs any start that the menu tap posted, so it is in the queue
        // before it is read.
        ShadowLooper.idleMainLooper();
        // Starts are read from the application's queue. The loop drops any Intents queued before
        // the search one, for example from MainActivity starting up.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(SearchGlobalHomeAct.class.getName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(SearchGlobalHomeAct.class.getName(), next.getComponent().getClassName());
        // The search screen is built from the Intent that the menu sent, keeping its extras.
        return Robolectric.buildActivity(SearchGlobalHomeAct.class, next).setup().get();
    }

    /** The global search, opened from the rooms tab, with the word typed and entered. */
    private static SearchGlobalHomeAct searchFor(String word) throws Exception {
        SearchGlobalHomeAct search = openFromRoomsTab();
        EditText input = search.findViewById(R.id.editText_Search);
        // setText alone does not search on this screen; the Enter key sent next starts the search.
        input.setText(word);
        enter(input);
        return search;
    }

    private static void enter(EditText input) {
        // A full key press is sent, down then up, as a keyboard would send it, so a listener on
        // either half sees the Enter.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void wordFindsFriendAndCollectUnderTheirTypes() throws Exception {
        long friend = ServerCalls.signUp("15150000011", "abc123", "柏舟");
        long me = ServerCalls.signUp("15150000012", "abc123", "Gu");
        // The friendship is made in both directions: Gu asks for 柏舟 here and 柏舟 asks back below,
        // and then Gu signs in again to search.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "柏舟", cb)));
        ServerCalls.signIn("15150000011", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Gu", cb)));
        ServerCalls.signIn("15150000012", "abc123");
        // The collect's text holds the search word, so the 收藏 section has a row to show.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addCollect(1, 0, "", "柏舟推荐的书单", cb)));
        // The search starts only once the device's friend map holds the one friend, so the 联系人
        // section can list 柏舟.
        StartSupport.until(() -> CloudContactHelper.getFriendMap(RuntimeEnvironment.getApplication()).size() == 1);

        SearchGlobalHomeAct search = searchFor("柏舟");
        StartSupport.until(() -> StartSupport.screenTexts().contains("柏舟推荐的书单"));

        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("联系人") && shown.contains("柏舟"));
        assertTrue(shown.toString(), shown.contains("收藏") && shown.contains("柏舟推荐的书单"));
        // The last searchCollects request must carry the word entered in the field.
        assertEquals("柏舟", StartSupport.server().requests("collect/searchCollects").get(
                StartSupport.server().requests("collect/searchCollects").size() - 1).get("keyword"));
    }

    @Test
    public void moreCollectsListsAllThatHoldTheWord() throws Exception {
        ServerCalls.signUp("15150000031", "abc123", "Qin");
        // Four collects all hold 书单 and are added in order 一 to 四, so 四 is the newest.
        for (String text : new String[]{"书单一", "书单二", "书单三", "书单四"}) {
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addCollect(1, 0, "", text, cb)));
        }
        SearchGlobalHomeAct search = searchFor("书单");
        StartSupport.until(() -> StartSupport.texts(search).contains("更多收藏"));
        // the section shows the newest three
        List<String> shown = StartSupport.texts(search);
        // With four matches and a section that shows the newest three, 书单四, 书单三 and 书单二 show while
        // 书单一 is left for the more screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("书单四", "书单三", "书单二")) && !shown.contains("书单一"));

        GroupSingleIMConverDetailsActivityTest.tap("更多收藏");
        Intent more = shadowOf(search).getNextStartedActivity();
        // The more screen gets the Intent that the tap recorded, which carries on the search.
        SearchGlobalMoreCollectAct all = Robolectric.buildActivity(SearchGlobalMoreCollectAct.class, more).setup().get();
        StartSupport.until(() -> StartSupport.texts(all).contains("书单一"));
        // All four collects are listed here, including the 书单一 that the section left out.
        assertTrue(StartSupport.texts(all).toString(), StartSupport.texts(all).containsAll(List.of("书单四", "书单三", "书单二", "书单一")));
    }

    @Test
    public void moreContactsListsEveryoneNamedWithTheWord() throws Exception {
        long me = ServerCalls.signUp("15150000041", "abc123", "Lu");
        String[][] friends = {{"15150000042", "鹤鸣甲"}, {"15150000043", "鹤鸣乙"}, {"15150000044", "鹤鸣丙"}};
        for (String[] f : friends) {
            // Each friend signs up, asks Lu to be a friend, and Lu signs in and asks back. This
            // gives Lu three friends named with 鹤鸣.
            long aid = ServerCalls.signUp(f[0], "abc123", f[1]);
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Lu", cb)));
            ServerCalls.signIn("15150000041", "abc123");
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(aid, f[1], cb)));
        }
        // 鹤鸣丁 matches the word but never befriends Lu, so the people section should leave this
        // account out.
        ServerCalls.signUp("15150000045", "abc123", "鹤鸣丁");
        ServerCalls.signIn("15150000041", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addCollect(1, 0, "", "鹤鸣的诗", cb)));
        // The search waits until the device's friend map holds all three friends.
        StartSupport.until(() -> CloudContactHelper.getFriendMap(RuntimeEnvironment.getApplication()).size() == 3);

        SearchGlobalHomeAct search = searchFor("鹤鸣");
        // The wait also covers the collect, so the later sections are laid out too.
        StartSupport.until(() -> StartSupport.texts(search).containsAll(List.of("更多联系人", "鹤鸣的诗")));
        // the people section holds my three friends only
        assertTrue(StartSupport.texts(search).toString(), StartSupport.texts(search).containsAll(List.of("鹤鸣甲", "鹤鸣乙", "鹤鸣丙"))
                && !StartSupport.texts(search).contains("鹤鸣丁"));

        GroupSingleIMConverDetailsActivityTest.tap("更多联系人");
        Intent more = shadowOf(search).getNextStartedActivity();
        SearchGlobalPeopleAct all = Robolectric.buildActivity(SearchGlobalPeopleAct.class, more).setup().get();
        StartSupport.until(() -> StartSupport.texts(all).contains("鹤鸣丁"));
        // 鹤鸣丁, a stranger, shows on the more screen too, where the list comes from the
        // contact/searchPeople request checked below.
        assertTrue(StartSupport.texts(all).toString(), StartSupport.texts(all).containsAll(List.of("鹤鸣甲", "鹤鸣乙", "鹤鸣丙", "鹤鸣丁")));
        assertEquals("鹤鸣", StartSupport.server().requests("contact/searchPeople").get(
                StartSupport.server().requests("contact/searchPeople").size() - 1).get("keyword"));
    }

    @Test
    public void moreGroupsListsEveryJoinedGroupNamedWithTheWord() throws Exception {
        long me = ServerCalls.signUp("15150000051", "abc123", "Yan");
        // Yan's collect also holds the word, so a collect section follows the groups.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addCollect(1, 0, "", "观鸟手记", cb)));
        ServerCalls.signUp("15150000052", "abc123", "Hu");
        for (String name : new String[]{"观鸟群一", "观鸟群二", "观鸟群三", "观鸟群四"}) {
            // Hu creates the four groups, each with Yan's id passed as the member list, so Yan is
            // in all four without creating any.
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup(name, "", "", 0, "", 0, 1, String.valueOf(me), "", "", 0, cb)));
        }
        ServerCalls.signIn("15150000051", "abc123");
        // After signing in as Yan, the search waits until the device's home list holds the four
        // groups.
        StartSupport.until(() -> PrivateQuanController.getInstance().copyHomeList().size() == 4);

        SearchGlobalHomeAct search = searchFor("观鸟");
        // the collect section (the last to come) laid out below the groups
        StartSupport.until(() -> search.findViewById(R.id.view_collect).getHeight() > 0);
        // the group section shows the three newest groups I am in
        List<String> shown = StartSupport.texts(search);
        // Four groups match and the three newest show, in order 四, 三, 二; 观鸟群一 is kept for the more
        // screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("群聊", "观鸟群四", "观鸟群三", "观鸟群二")) && !shown.contains("观鸟群一"));

        // at the end: the groups' more link and the collect
        scrollToEnd(search);
        assertTrue(StartSupport.texts(search).toString(), StartSupport.texts(search).containsAll(List.of("更多群聊", "观鸟手记")));
        GroupSingleIMConverDetailsActivityTest.tap("更多群聊");
        Intent more = shadowOf(search).getNextStartedActivity();
        SearchGlobalVirtualHomeAct all = Robolectric.buildActivity(SearchGlobalVirtualHomeAct.class, more).setup().get();
        // All four joined groups are listed on the more screen.
        assertTrue(StartSupport.texts(all).toString(), StartSupport.texts(all).containsAll(List.of("观鸟群一", "观鸟群二", "观鸟群三", "观鸟群四")));
    }

    @Test
    public void moreChatRecordsListsEveryChatHoldingTheWord() throws Exception {
        long me = ServerCalls.signUp("15150000061", "abc123", "Ren");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addCollect(1, 0, "", "爬山路线", cb)));
        List<Long> senders = new ArrayList<>();
        List<JSONObject> sent = new ArrayList<>();
        String[] names = {"春山甲", "春山乙", "春山丙", "春山丁"};
        for (int i = 0; i < names.length; i++) {
            // The numbers run from 15150000062 to 15150000065. Each new sender sends Ren the same
            // message holding 爬山 while signed in.
            senders.add(ServerCalls.signUp("1515000006" + (2 + i), "abc123", names[i]));
            sent.add(ServerCalls.send(me, "周末去爬山吗"));
        }
        ServerCalls.signIn("15150000061", "abc123");
        for (JSONObject m : sent) {
            // Ren signs in and receives the four messages pushed to the device, one by one.
            ServerCalls.push(m);
        }
        // received and kept on the device
        StartSupport.until(() -> {
            // The cursor is closed on each poll by try-with-resources. The wait ends when all four
            // messages are stored and match 爬山.
            try (Cursor kept = ChatSearchHelper.queryAllMessages(RuntimeEnvironment.getApplication(), "爬山")) {
                return kept.getCount() == 4;
            }
        });

        SearchGlobalHomeAct search = searchFor("爬山");
        // the rows' senders' cards came, and the collect section (the last to come) is laid out
        StartSupport.until(() -> cards(senders) == 3 && search.findViewById(R.id.view_collect).getHeight() > 0);
        // three of the four chats, each with the message that holds the word
        List<String> shown = StartSupport.texts(search);
        // Exactly three of the four senders' names show on the screen.
        assertEquals(shown.toString(), 3, shown.stream().filter(List.of(names)::contains).count());
        assertTrue(shown.toString(), shown.containsAll(List.of("聊天记录", "周末去爬山吗")));

        scrollToEnd(search);
        assertTrue(StartSupport.texts(search).toString(), StartSupport.texts(search).containsAll(List.of("更多聊天记录", "爬山路线")));
        GroupSingleIMConverDetailsActivityTest.tap("更多聊天记录");
        Intent more = shadowOf(search).getNextStartedActivity();
        SearchGlobalChatRecordAct all = Robolectric.buildActivity(SearchGlobalChatRecordAct.class, more).setup().get();
        // The more screen lists all four chats, and the wait is for the fourth sender's card.
        StartSupport.until(() -> cards(senders) == 4);
        assertTrue(StartSupport.texts(all).toString(), StartSupport.texts(all).containsAll(List.of(names)));
    }

    /** How many of these people's cards the device has fetched. */
    private static long cards(List<Long> aids) {
        // An id counts as fetched when ContactCache holds an entry for it.
        return aids.stream().filter(aid -> ContactCache.getInstance().getCached(aid) != null).count();
    }

    /** Scrolls the result sections to their end. */
    private static void scrollToEnd(SearchGlobalHomeAct search) {
        ScrollView results = search.findViewById(R.id.sl_search);
        // The scroll uses the full height of the content, not the most the view can scroll;
        // ScrollView clamps it to that maximum.
        results.scrollTo(0, results.getChildAt(0).getHeight());
    }

    @Test
    public void blankWordAsksForOneAndSearchesNothing() throws Exception {
        ServerCalls.signUp("15150000013", "abc123", "Fu");
        // This baseline of collect searches must stay the same after a blank word is entered.
        int searches = StartSupport.server().requests("collect/searchCollects").size();

        // A word made only of spaces counts as blank, not as a search for spaces.
        SearchGlobalHomeAct search = searchFor("   ");
        // Idling the main looper lets the toast posted by the Enter handling show before lastToast
        // reads it.
        ShadowLooper.idleMainLooper();

        assertEquals("输入框为空，请输入", StartSupport.lastToast());
        assertEquals(searches, StartSupport.server().requests("collect/searchCollects").size());
    }

    @Test
    public void territoryEntryListsTheTerritoriesHoldingTheWord() throws Exception {
        // Su and Ou each publish a territory, a few hundred metres apart, and only Su's holds 钓鱼.
        ServerCalls.signUp("15150000071", "abc123", "Su");
        // far from where the map tests place the device, so their nearest territories stay theirs
        FindMapActivityTest.publishFixed("湖畔钓鱼的地盘", 25.0406, 102.7123, "五华区翠湖南路");
        ServerCalls.signUp("15150000072", "abc123", "Ou");
        FindMapActivityTest.publishFixed("山顶看日出", 25.0420, 102.7140, "五华区圆通街");
        SearchGlobalHomeAct search = openFromRoomsTab();

        // The 地盘 entry opens its own search screen, built from the Intent the tap recorded.
        GroupSingleIMConverDetailsActivityTest.tap(search.findViewById(R.id.tv_territory));
        SearchGlobalTerritoryPersonAct territory = Robolectric.buildActivity(SearchGlobalTerritoryPersonAct.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        EditText input = territory.findViewById(R.id.editText_Search);
        input.setText("钓鱼");
        // This screen starts its search from the keyboard's search action, not from an Enter key
        // event like the other screens here.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartSupport.until(() -> StartSupport.texts(territory).contains("湖畔钓鱼的地盘"));
        FindMapActivityTest.answered();
        // The row shows the owner's name, Su, and Ou's territory without the word does not show.
        assertTrue(StartSupport.texts(territory).toString(), StartSupport.texts(territory).contains("Su")
                && !StartSupport.texts(territory).contains("山顶看日出"));
        assertEquals("钓鱼", StartSupport.server().requests("findMap/searchMaps").get(
                StartSupport.server().requests("findMap/searchMaps").size() - 1).get("keyword"));
    }

    /** The rooms tab's search -> 脸聊 -> the word typed: the friends' list once the named friend shows. */
    private static SearchGlobalVideoAllAct searchVideoFriends(String word, String name) throws Exception {
        SearchGlobalHomeAct search = openFromRoomsTab();
        // The 脸聊 entry opens the face-chat search, and the word is entered there with an Enter key
        // press.
        GroupSingleIMConverDetailsActivityTest.tap(search.findViewById(R.id.tv_video_chat));
        SearchGlobalVideoAllAct video = Robolectric.buildActivity(SearchGlobalVideoAllAct.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        EditText input = video.findViewById(R.id.editText_Search);
        input.setText(word);
        enter(input);
        // The helper returns only after the named friend shows, so callers can check the list at
        // once.
        StartSupport.until(() -> StartSupport.texts(video).contains(name));
        FindMapActivityTest.answered();
        return video;
    }

    @Test
    public void videoEntryListsTheFriendsNamedWithTheWord() throws Exception {
        long friend = ServerCalls.signUp("15150000081", "abc123", "晨跑甲");
        long me = ServerCalls.signUp("15150000082", "abc123", "Ma");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "晨跑甲", cb)));
        // 晨跑乙 matches the word but is not Ma's friend, so the list should leave this account out.
        ServerCalls.signUp("15150000083", "abc123", "晨跑乙");
        ServerCalls.signIn("15150000081", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Ma", cb)));
        ServerCalls.signIn("15150000082", "abc123");
        SearchGlobalVideoAllAct video = searchVideoFriends("晨跑", "晨跑甲");
        assertTrue(StartSupport.texts(video).toString(), !StartSupport.texts(video).contains("晨跑乙"));
        // The face-chat list comes from the contact/searchContacts request, which must carry the
        // word.
        assertEquals("晨跑", StartSupport.server().requests("contact/searchContacts").get(
                StartSupport.server().requests("contact/searchContacts").size() - 1).get("keyword"));
    }

    @Test
    public void friendsRowListsTheirVideosAndTheWordNarrowsThem() throws Exception {
        long friend = ServerCalls.signUp("15150000091", "abc123", "晚钓甲");
        long me = ServerCalls.signUp("15150000092", "abc123", "Mo");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "晚钓甲", cb)));
        ServerCalls.signIn("15150000091", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Mo", cb)));
        // two 脸聊 videos with their text, as the upload of MultiVideoEditPublishAct posts them
        for (String text : new String[]{"夜里钓到一条鲤鱼", "早市买菜"}) {
            // The friend posts both videos while signed in, with the same single video file but
            // different texts. Only the first text holds 鲤鱼.
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishChatPost("", text, 0, 0, 4, 0,
                    "[{\"filePath\":\"files/fish.mp4\",\"fileType\":5,\"fileTime\":9,\"fileImagePath\":\"files/fish.jpg\"}]",
                    "", "", 0, 0, 0, 0, 0, 2, 2, "", -180, -180, "", "", 1, "", "", "", 1, cb)));
        }
        ServerCalls.signIn("15150000092", "abc123");
        SearchGlobalVideoAllAct video = searchVideoFriends("晚钓", "晚钓甲");

        // Tapping the friend's row opens that friend's videos, built from the recorded Intent.
        GroupSingleIMConverDetailsActivityTest.tap("晚钓甲");
        SearchGlobalVideoByPersonAct videos = Robolectric.buildActivity(SearchGlobalVideoByPersonAct.class,
                shadowOf(video).getNextStartedActivity()).setup().get();
        // With no word entered, both videos are listed.
        StartSupport.until(() -> StartSupport.texts(videos).contains("早市买菜"));
        assertTrue(StartSupport.texts(videos).toString(), StartSupport.texts(videos).contains("夜里钓到一条鲤鱼"));
        EditText word = videos.findViewById(R.id.editText_Search);
        word.setText("鲤鱼");
        enter(word);
        // Entering 鲤鱼 narrows the list; the wait ends once 早市买菜 is gone.
        StartSupport.until(() -> !StartSupport.texts(videos).contains("早市买菜"));
        FindMapActivityTest.answered();
        List<String> shown = StartSupport.texts(videos);
        // the friend's name over the list and on the video's row
        assertTrue(shown.toString(), shown.contains("夜里钓到一条鲤鱼") && Collections.frequency(shown, "晚钓甲") == 2);
        // the video's cover shows in the row
        assertEquals(View.VISIBLE, videos.findViewById(R.id.video_view).getVisibility());
        // The narrowed list comes from the last feed/getPersonFeed request, which must carry the
        // typed word.
        assertEquals("鲤鱼", StartSupport.server().requests("feed/getPersonFeed").get(
                StartSupport.server().requests("feed/getPersonFeed").size() - 1).get("keyword"));
    }
}
