/*
 * Tests the collections screen and its search against items made through CollectManager; each test
 * waits until the server's tools_collect table holds them. Two recursive finders, shown and
 * shownById, return the first visible view in depth-first order that has a given text or id. They
 * skip hidden or off-screen views, which matters because the pager holds several pages, each with
 * its own list. tab slides the pager by hand. The paging tests collect twelve items, pull up past
 * the first ten, and check the follow-up request and the row count. Other tests send a collection
 * to a group or a friend and check the server's im_message rows.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;
import app.unreadbadge.CollectManager;

/** 收藏: what was collected is listed on the collections screen, and a long press deletes it after a confirm. */
@RunWith(RobolectricTestRunner.class)
public class GroupMyCollectActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** The shown TextView holding the text, or null. */
    private static View shown(View view, String text) {
        // A view counts only if it is VISIBLE itself and some part of it lies on screen. A failing
        // parent ends the search of its whole subtree, so nothing under a page slid off screen is
        // returned.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        // The whole text must match, so "笔记1" does not match a row reading "笔记12".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are tried in order and the first hit wins, so the topmost visible copy is
            // returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a type tab as shown and returns the pages, slid to its page (each page loads its list as the screen opens). */
    private static View tab(GroupMyCollectAct collect, String name) throws InterruptedException {
        // The tab label's parent, the tab item, takes the tap. The call throws if the label is not
        // visible.
        StartSupport.tapSeen((View) shown(collect.findViewById(R.id.tab), name).getParent());
        View pager = collect.findViewById(R.id.viewPager);
        // Sixty 16 ms steps give about a second of frames. Each step advances the main looper
        // clock and then lets the pager's scroller move one step.
        for (int i = 0; i < 60; i++) {
            // Robolectric draws no frames; the pager slides to the page in computeScroll, which each frame's draw runs
            ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofMillis(16));
            pager.computeScroll();
        }
        return pager;
    }

    private static long collected(long aid) {
        // Counts the user's rows on the server, so it reflects saves and deletes once the server
        // has handled them.
        return StartSupport.server().snapshot("tools_collect").stream().filter(r -> r.optLong("aid") == aid).count();
    }

    @Test
    public void collectedTextIsListedAndLongPressDeletesIt() throws Exception {
        long aid = ServerCalls.signUp("15140000011", "abc123", "Collector");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CollectManager.getInstance().collect(main, aid, 1, "周末去爬山", null, null);
        // Collecting finishes in the background, so the test waits for the row before opening the
        // screen.
        StartSupport.until(() -> collected(aid) == 1);
        assertEquals(1, collected(aid));

        // Opened with 0 and no target, unlike the tests below that pass 1 and a chat target to
        // send to.
        SocialActivityLauncher.openMyCollect(main, aid, 0, null);
        GroupMyCollectAct collect = Robolectric.buildActivity(GroupMyCollectAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(collect).contains("周末去爬山"));
        List<String> shown = StartSupport.texts(collect);
        assertTrue(shown.toString(), shown.contains("周末去爬山"));
        assertTrue(shown.toString(), shown.contains("Collector"));
        // the 文字 tab lists it too, the 图片 tab does not
        View pages = tab(collect, "文字");
        StartSupport.until(() -> StartSupport.texts(pages).contains("周末去爬山"));
        assertTrue(StartSupport.texts(pages).contains("周末去爬山"));
        assertFalse(StartSupport.texts(tab(collect, "图片")).contains("周末去爬山"));
        tab(collect, "全部");
        StartSupport.until(() -> StartSupport.texts(pages).contains("周末去爬山"));

        // Searching the whole window with shown finds the copy on the visible 全部 page, not a copy
        // on another page.
        View row = shown(collect.getWindow().getDecorView(), "周末去爬山");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // Lets the long press post its confirm dialog, so it is the last window root below.
        ShadowLooper.idleMainLooper();
        List<View> roots = StartSupport.windowRoots();
        View ok = shown(roots.get(roots.size() - 1), "确定");
        ok.performClick();
        // Both the server row and the shown row must go, since the delete and the list refresh are
        // separate steps.
        StartSupport.until(() -> collected(aid) == 0 && !StartSupport.texts(collect).contains("周末去爬山"));
        assertEquals(0, collected(aid));
        assertFalse(StartSupport.texts(collect).contains("周末去爬山"));
    }

    @Test
    public void searchFindsALinkByAWordOfItsTitle() throws Exception {
        long aid = ServerCalls.signUp("15140000081", "abc123", "Reader");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The content is JSON with a title and a url; the search below matches 山路, a word inside
        // the title.
        CollectManager.getInstance().collect(main, aid, 8, "{\"title\":\"秋天的山路\",\"url\":\"http://example.com/a\"}", null, null);
        StartSupport.until(() -> collected(aid) == 1);

        SocialActivityLauncher.openMyCollect(main, aid, 0, null);
        GroupMyCollectAct collect = Robolectric.buildActivity(GroupMyCollectAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(collect).contains("秋天的山路"));
        StartSupport.tapSeen(collect.findViewById(R.id.ll_search));
        MyCollectSearchAct search = Robolectric.buildActivity(MyCollectSearchAct.class, shadowOf(collect).getNextStartedActivity()).setup().get();
        EditText edit = search.findViewById(R.id.et_search);
        edit.setText("山路");
        // Stands in for pressing the keyboard's search key, which starts the query.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartSupport.until(() -> StartSupport.texts(search).contains("秋天的山路"));
        assertTrue(StartSupport.texts(search).toString(), StartSupport.texts(search).contains("秋天的山路"));
        StartSupport.tapSeen(search.findViewById(R.id.tv_cancel));
        assertTrue(search.isFinishing());
    }

    @Test
    public void collectionSentToAGroupKeepsItsRowNamed() throws Exception {
        long friend = ServerCalls.signUp("16110000002", "abc12345", "Ben");
        long aid = ServerCalls.signUp("16110000001", "abc12345", "Ann");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("读书群", "", "", 0, "", 0, 1,
                String.valueOf(friend), "", "", 0, cb))).getJSONObject("data").getLong("id");
        // A message from the friend into the group gives it a conversation row; the wait below
        // checks that the row shows the group name.
        GroupSingleIMConverDetailsActivityTest.callAs(friend, "im/send", "homeId=" + group + "&content=hello");
        ServerCalls.logIn("16110000001", "abc12345");
        MainActivity main = GroupSingleIMConverDetailsActivityTest.messagesTab();
        CollectManager.getInstance().collect(main, aid, 1, "周六读第三章", null, null);
        StartSupport.until(() -> collected(aid) == 1 && StartSupport.texts(main).contains("读书群"));

        // 我的收藏 opened to send to the group, as a chat's bar opens it for its partner
        VirtualHomeInfo home = new VirtualHomeInfo();
        home.setId(group);
        home.setName("读书群");
        home.setPrivacy(6);
        SocialActivityLauncher.openMyCollect(main, aid, 1, home);
        GroupMyCollectAct collect = Robolectric.buildActivity(GroupMyCollectAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(collect).contains("周六读第三章"));
        GroupSingleIMConverDetailsActivityTest.tap(shown(collect.getWindow().getDecorView(), "周六读第三章"));
        List<View> roots = StartSupport.windowRoots();
        // Tapping the collection opens a confirm dialog in the newest window; its ok button sends.
        StartSupport.tapSeen(roots.get(roots.size() - 1).findViewById(R.id.btn_dialog_ok));
        // Group messages are matched by homeId and content, unlike the friend test's sAid, rAid
        // and msg fields.
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream()
                .anyMatch(m -> m.optLong("homeId") == group && "周六读第三章".equals(m.optString("content"))));

        // on the 消息 tab, the group's row keeps its name over the text
        MainActivity again = GroupSingleIMConverDetailsActivityTest.messagesTab();
        StartSupport.until(() -> StartSupport.texts(again).contains("周六读第三章"));
        // The row must show the group's name as well as the sent text, not the text in place of
        // the name.
        assertTrue(StartSupport.texts(again).toString(), StartSupport.texts(again).containsAll(List.of("读书群", "周六读第三章")));
    }

    /** The shown view with that id under a screen, or null. */
    private static View shownById(View view, int id) {
        // Same visibility rule as shown. With several pages each holding a recyclerView, it
        // returns the list on screen.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownById(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pullingUpLoadsTheRestAfterTheCollectionsShown() throws Exception {
        long aid = ServerCalls.signUp("16820000001", "abc123", "Keeper");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Items are collected one at a time, waiting after each, so they reach the server in
        // order; n is the loop value fixed for the lambda.
        for (int i = 1; i <= 12; i++) {
            CollectManager.getInstance().collect(main, aid, 1, "笔记" + i, null, null);
            int n = i;
            StartSupport.until(() -> collected(aid) == n);
        }
        SocialActivityLauncher.openMyCollect(main, aid, 0, null);
        GroupMyCollectAct collect = Robolectric.buildActivity(GroupMyCollectAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(collect).contains("笔记12"));
        RecyclerView list = (RecyclerView) shownById(collect.getWindow().getDecorView(), R.id.recyclerView);
        // the first page holds the newest ten: scroll to its end and pull up past it
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        View spring = shownById(collect.getWindow().getDecorView(), R.id.swipeRefreshLayout);
        int[] at = new int[2];
        spring.getLocationOnScreen(at);
        float x = at[0] + spring.getWidth() / 2f;
        // The touch starts 20 px above the bottom edge of the refresh layout, inside it.
        float y = at[1] + spring.getHeight() - 20;
        // Requests before the pull, so only requests from the pull are examined below.
        int before = StartSupport.server().requests("collect/getCollectList").size();
        long down = SystemClock.uptimeMillis();
        // Down, then ten moves 60 px apart every 20 ms, then up at 600 px above the start: a
        // steady upward drag.
        spring.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y - 600, 0));
        StartSupport.until(() -> {
            // New rows append below the old end, so each check scrolls to the end again to bring
            // them into view.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            ShadowLooper.idleMainLooper();
            return StartSupport.texts(collect).contains("笔记1");
        });
        assertTrue(StartSupport.texts(collect).toString(), StartSupport.texts(collect).contains("笔记1"));

        // the pull names just the ten collections shown, each once
        List<java.util.Map<String, String>> asked = StartSupport.server().requests("collect/getCollectList");
        // The first request after the pull that names ids; an empty string is compared if none
        // does.
        String sentIds = asked.subList(before, asked.size()).stream().map(r -> r.get("recordIds"))
                .filter(v -> v != null && !v.isEmpty()).findFirst().orElse("");
        List<String> shownIds = new ArrayList<>();
        // Each id goes to the front, reversing the snapshot order. With rows in creation order,
        // the first ten are 笔记12 down to 笔记3, the ten shown first.
        StartSupport.server().snapshot("tools_collect").stream().filter(r -> r.optLong("aid") == aid)
                .forEach(r -> shownIds.add(0, String.valueOf(r.optLong("id"))));
        assertEquals(String.join(",", shownIds.subList(0, 10)), sentIds);
    }

    @Test
    public void searchPulledUpShowsTheNextMatchesOnce() throws Exception {
        long aid = ServerCalls.signUp("16970000011", "abc123", "Finder");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 1; i <= 12; i++) {
            CollectManager.getInstance().collect(main, aid, 1, "笔记" + i, null, null);
            int n = i;
            StartSupport.until(() -> collected(aid) == n);
        }
        SocialActivityLauncher.openMyCollect(main, aid, 0, null);
        GroupMyCollectAct collect = Robolectric.buildActivity(GroupMyCollectAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(collect).contains("笔记12"));
        StartSupport.tapSeen(collect.findViewById(R.id.ll_search));
        MyCollectSearchAct search = Robolectric.buildActivity(MyCollectSearchAct.class, shadowOf(collect).getNextStartedActivity()).setup().get();
        EditText edit = search.findViewById(R.id.et_search);
        edit.setText("笔记");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartSupport.until(() -> StartSupport.texts(search).contains("笔记12"));
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // The first search page holds ten of the twelve matches.
        assertEquals(10, list.getAdapter().getItemCount());

        // the first page holds the newest ten: scroll to its end and pull up past it
        list.scrollToPosition(9);
        ShadowLooper.idleMainLooper();
        View spring = search.findViewById(R.id.swipeRefreshLayout);
        int[] at = new int[2];
        spring.getLocationOnScreen(at);
        float x = at[0] + spring.getWidth() / 2f;
        float y = at[1] + spring.getHeight() - 20;
        long down = SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y - 600, 0));
        StartSupport.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            ShadowLooper.idleMainLooper();
            return StartSupport.texts(search).contains("笔记1");
        });
        // the two older matches follow the ten, and nothing shows twice
        assertTrue(StartSupport.texts(search).toString(), StartSupport.texts(search).contains("笔记1"));
        // Twelve rows is ten plus the two older matches; a repeated page would give more.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /**
     * Counts one-to-one messages by sender, receiver and msg text.
     */
    private static long sent(long from, long to, String text) {
        return StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == from && m.optLong("rAid") == to && text.equals(m.optString("msg"))).count();
    }

    @Test
    public void searchFindsCollectionAndSendsItToChatTarget() throws Exception {
        long friend = ServerCalls.signUp("15140000022", "abc123", "Friend");
        long aid = ServerCalls.signUp("15140000021", "abc123", "Sender");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CollectManager.getInstance().collect(main, aid, 1, "明天带雨伞", null, null);
        CollectManager.getInstance().collect(main, aid, 1, "周五交报告", null, null);
        StartSupport.until(() -> collected(aid) == 2);
        assertEquals(2, collected(aid));

        // The friend is the send target; both its id and its account id are set to the friend's
        // aid.
        CloudContact target = new CloudContact();
        target.setId(friend);
        target.setAccountId(friend);
        SocialActivityLauncher.openMyCollect(main, aid, 1, target);
        GroupMyCollectAct collect = Robolectric.buildActivity(GroupMyCollectAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(collect).contains("明天带雨伞"));
        StartSupport.tapSeen(collect.findViewById(R.id.ll_search));
        MyCollectSearchAct search = Robolectric.buildActivity(MyCollectSearchAct.class, shadowOf(collect).getNextStartedActivity()).setup().get();
        EditText edit = search.findViewById(R.id.et_search);
        edit.setText("雨伞");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartSupport.until(() -> StartSupport.texts(search).contains("明天带雨伞"));
        List<String> found = StartSupport.texts(search);
        assertTrue(found.toString(), found.contains("明天带雨伞"));
        // The other collection lacks 雨伞, so the search leaves it out.
        assertFalse(found.toString(), found.contains("周五交报告"));

        View row = shown(search.getWindow().getDecorView(), "明天带雨伞");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
        List<View> roots = StartSupport.windowRoots();
        roots.get(roots.size() - 1).findViewById(R.id.btn_dialog_ok).performClick();
        // The send is awaited on the server together with the search screen closing afterwards.
        StartSupport.until(() -> sent(aid, friend, "明天带雨伞") == 1 && search.isFinishing());
        assertEquals(1, sent(aid, friend, "明天带雨伞"));
        assertTrue(search.isFinishing());
    }
}
