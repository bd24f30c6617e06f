/*
 * Checks the channel lists against the test server's records. Platform channels are inserted
 * straight into the server's CHANNEL records; accounts then sign up and create channels and share
 * accounts through ContactHelper calls. Screens are read as collected on-screen texts, and lists
 * are scrolled until a wanted text shows, because channels made by earlier tests stay on the
 * server and may stand above the new ones. The list opened with BUNDLE_KEY_CHANNEL_TYPE 2 must
 * hold only the signed-in account's channels, and paging through it must not repeat rows.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.BottomTab;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.canyinghao.canrefresh.CanRefreshLayout;
import standin.FeedFamily;

/**
 * 全部分类 (the 话题 tab's add button, no extras) lists every channel, paged, share accounts too (a
 * share account's row opens its posts); 自建的分类 (BUNDLE_KEY_CHANNEL_TYPE 2, from the channel
 * list's create row) only the signed-in account's own.
 */
@RunWith(RobolectricTestRunner.class)
public class AllChannelListActTest {
    static { StartSupport.server(); }

    @Test
    public void listsEveryChannelAndOwnCreatedOnes() throws Exception {
        StartSupport.startClean();
        // a channel of the platform, as its back office puts it there
        long official = 880000 + StartSupport.server().newId();
        StartSupport.server().records(FeedFamily.CHANNEL).add(new JSONObject().put("id", official).put("name", "摄影")
                .put("des", "光与影").put("platformFlag", 1).put("templateIds", "1,2,3").put("level", 1).put("category", 1));
        // Lin creates 胶片机 and then Mo signs up, so the created-only list at the end must show Mo's
        // 航拍 and leave out Lin's channel.
        ServerCalls.signUp("15050000101", "abc12345", "Lin");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCategoryChannel("胶片机", "", "老相机交流", null, "", 0,
                official, "", cb)));
        ServerCalls.signUp("15050000102", "abc12345", "Mo");
        // a share account (kind 2) is listed among the channels
        long account = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createAccount("溪边手记", "", "徒步路线",
                null, "", 0, 2, 0L, null, cb))).getJSONObject("data").getLong("id");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCategoryChannel("航拍", "", "无人机", null, "", 0,
                official, "", cb)));

        AllChannelListAct allList = Robolectric.buildActivity(AllChannelListAct.class).setup().get();
        // channels that earlier tests made stand above these: the reader scrolls down to them
        RecyclerView rows = firstList(allList.getWindow().getDecorView());
        List<String> all = new ArrayList<>();
        // Each pass records what is on screen and then scrolls half a list height, so every text
        // passed over is collected. all accumulates duplicates, but only contains is asked of it.
        StartSupport.until(() -> {
            all.addAll(StartSupport.screenTexts());
            rows.scrollBy(0, rows.getHeight() / 2);
            return all.contains("航拍");
        });
        assertTrue(all.toString(), all.contains("全部分类") && all.contains("摄影") && all.contains("胶片机") && all.contains("航拍")
                && all.contains("溪边手记"));
        // the share account's row (above 航拍) opens its posts
        StartSupport.until(() -> {
            if (StartSupport.texts(allList).contains("溪边手记")) {
                return true;
            }
            // Scrolls back up a quarter of the list height per pass until the share account's row
            // is on screen again, because it is tapped by its text.
            rows.scrollBy(0, -rows.getHeight() / 4);
            return false;
        });
        GroupSingleIMConverDetailsActivityTest.tap("溪边手记");
        Intent opened = shadowOf(allList).getNextStartedActivity();
        assertEquals(ShareAccountRmsgListAct.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(account), opened.getStringExtra("BUNDLE_KEY_CHANNEL_ID"));

        Intent created = new Intent(RuntimeEnvironment.getApplication(), AllChannelListAct.class).putExtra("BUNDLE_KEY_CHANNEL_TYPE", 2);
        // The second list opens in a new window on top of the first; createdList reads the texts
        // from the 自建的分类 title onward, so the earlier list's rows are not counted.
        Robolectric.buildActivity(AllChannelListAct.class, created).setup();
        // the newest window is the created list; the earlier one still stands behind it
        StartSupport.until(() -> createdList().contains("航拍"));
        List<String> own = createdList();
        assertTrue(own.toString(), own.contains("航拍"));
        // Neither Lin's channel nor the platform channel may appear among Mo's own.
        assertFalse(own.toString(), own.contains("胶片机") || own.contains("摄影"));
    }

    /**
     * The 话题 tab: its head shows the platform's first channels, 收藏的分类 lists the channels the
     * reader follows, 自建的分类 those it made; a row opens the channel's page.
     */
    @Test
    public void channelTabListsFollowedAndOwnChannels() throws Exception {
        StartSupport.startClean();
        long official = 880000 + StartSupport.server().newId();
        StartSupport.server().records(FeedFamily.CHANNEL).add(new JSONObject().put("id", official).put("name", "骑行")
                .put("platformFlag", 1).put("templateIds", "1,2,3").put("level", 1).put("category", 1));
        ServerCalls.signUp("15050000103", "abc12345", "Pei");
        long own = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCategoryChannel("山地车", "", "越野", null, "", 0,
                official, "", cb))).getJSONObject("data").getLong("id");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.followChannel(official, cb)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.tabs);
        // The channel tab is reached by tapping the clickable view of the bottom tab at index
        // MainActivity.TAB_CHANNEL.
        GroupSingleIMConverDetailsActivityTest.tap(((BottomTab) bar.getChildAt(MainActivity.TAB_CHANNEL)).getClickableView());
        // first is the name of the first platform channel in the server's records with # in front,
        // as the tab's head shows it. The record inserted above guarantees that one exists.
        String first = "#" + StartSupport.server().snapshot(FeedFamily.CHANNEL).stream()
                .filter(c -> c.optInt("platformFlag") == 1).findFirst().get().getString("name");
        StartSupport.until(() -> StartSupport.texts(main).contains(first));
        assertTrue(StartSupport.texts(main).toString(), StartSupport.texts(main).contains(first));
        scrollTo(main, "山地车");
        List<String> shown = StartSupport.texts(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("收藏的分类", "#骑行", "自建的分类", "山地车")));

        GroupSingleIMConverDetailsActivityTest.tap("山地车");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelInitialPageAct.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(own), open.getStringExtra("BUNDLE_KEY_CHANNEL_ID"));
    }

    /** 自建的分类 of 25 channels: scrolled to its end, it asks for more, and each channel stays listed once. */
    @Test
    public void createdListScrolledToItsEndListsEachChannelOnce() throws Exception {
        // Qin creates 25 channels, more than a single page, so reaching the end of the list makes
        // it ask for another page.
        StartSupport.startClean();
        long official = 880000 + StartSupport.server().newId();
        StartSupport.server().records(FeedFamily.CHANNEL).add(new JSONObject().put("id", official).put("name", "园艺")
                .put("platformFlag", 1).put("templateIds", "1,2,3").put("level", 1).put("category", 1));
        ServerCalls.signUp("16410000004", "abc12345", "Qin");
        for (int i = 1; i <= 25; i++) {
            String name = "花圃" + i;
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCategoryChannel(name, "", "", null, "", 0,
                    official, "", cb)));
        }
        // Requests already made for the created list are counted before the screen opens, so that
        // only the ones this screen makes are compared below.
        int asked = StartSupport.server().requests("channel/getCreatedChannelList").size();
        Intent created = new Intent(RuntimeEnvironment.getApplication(), AllChannelListAct.class).putExtra("BUNDLE_KEY_CHANNEL_TYPE", 2);
        AllChannelListAct list = Robolectric.buildActivity(AllChannelListAct.class, created).setup().get();
        RecyclerView rows = firstList(list.getWindow().getDecorView());
        StartSupport.until(() -> StartSupport.texts(list).contains("花圃1"));
        // Climbs the parents from the list to its enclosing CanRefreshLayout; the list must sit
        // inside one, or the cast fails once the parent is no longer a View.
        View around = rows;
        while (!(around instanceof CanRefreshLayout)) around = (View) around.getParent();
        CanRefreshLayout refresh = (CanRefreshLayout) around;
        StartSupport.until(() -> {
            rows.scrollBy(0, rows.getHeight() / 2);
            // asked + 2 is the page requested on opening plus at least one more requested by
            // scrolling to the end.
            return StartSupport.server().requests("channel/getCreatedChannelList").size() >= asked + 2;
        });
        // the more that was asked for has come
        StartSupport.until(() -> !refresh.isLoadingMore());
        // Exactly 25 rows: a page added twice would give more, and a lost page fewer.
        assertEquals(25, ((BaseQuickAdapter) rows.getAdapter()).getData().size());
    }

    /** Swipes the screen's lists up (the outer one first) until the text shows. */
    static void scrollTo(android.app.Activity screen, String text) throws InterruptedException {
        StartSupport.until(() -> {
            if (StartSupport.texts(screen).contains(text)) {
                return true;
            }
            scrollDown(screen.getWindow().getDecorView());
            return false;
        });
    }

    /**
     * Depth-first search that scrolls only the first shown RecyclerView that can still go down, by
     * half its height, and returns true once it has scrolled. An outer list is scrolled to its end
     * before any list inside it is tried.
     */
    private static boolean scrollDown(View view) {
        if (view instanceof RecyclerView && view.isShown() && view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() / 2);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scrollDown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search that includes the view itself; returns null when the tree holds no
     * RecyclerView.
     */
    static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Takes the texts from the 自建的分类 title to the end. For example, [全部分类, 摄影, 自建的分类, 航拍] gives
     * [自建的分类, 航拍]. The result is empty while the title is not shown.
     */
    private static List<String> createdList() {
        List<String> shown = StartSupport.screenTexts();
        return shown.contains("自建的分类") ? shown.subList(shown.indexOf("自建的分类"), shown.size()) : java.util.Collections.emptyList();
    }
}
