/*
 * Tests best-IM sets made from a room's face-chat videos and from messages ticked in a group chat,
 * and deletion of ticked group messages. Video sets are handed to CreateBestImForFaceChatAct
 * through its static setSelectedPosts before the screen is built, and the details screen reads its
 * post from a static field too. So both setters must run before the matching activity is built.
 * Group flows go from the 消息 tab through the queued intents into TalkGroupIMConverDetailsActivity
 * and CreateBestImAct. Checks read the server's feed, im_message and im_hidden tables through
 * StartSupport.server().
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.widget.view.CusEditableLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.account.ServerCalls;

/**
 * Best-IM (精华) of face-chat videos: the videos picked in a room's video list are published as one
 * best-IM set with its introduction, and the set opens with its introduction and its videos. Messages
 * ticked in a group's chat (多选 → 设为精华) become a best-IM set of the group the same way; 多选 → 删除
 * takes ticked messages out of the group's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateBestImForFaceChatActTest {
    static { StartSupport.server(); }

    /**
     * Runs before every test, giving each test the state StartSupport.startClean sets up.
     */
    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /**
     * Fetches a post through FeedApi.getFeed, fails through check on an error reply, and wraps the
     * reply's "data" object as a VirtualHomePostInfo.
     */
    private static VirtualHomePostInfo read(long postId) throws Exception {
        return new VirtualHomePostInfo(ServerCalls.check(ServerCalls.call(cb -> FeedApi.getFeed(postId, cb))).getJSONObject("data"));
    }

    /** The texts that the screen itself shows (the create screen under it shows the introduction too). */
    private static List<String> shownOn(Activity activity) {
        // Collects texts only from this activity's own decor view, so texts from other windows are
        // left out.
        List<String> out = new ArrayList<>();
        StartSupport.texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Two videos posted to a new room are published as one set with an introduction, then the set
     * is opened on the details screen.
     */
    @Test
    public void pickedVideosBecomeABestImSet() throws Exception {
        ServerCalls.signUp("15070000501", "abc12345", "Ann");
        // Most arguments to createValraLia are blank or zero; only the name matters here, and the
        // room id comes back under data.id.
        long room = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("Ann的影室", "", "", 0, "",
                0, 0, "", "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
        long first = FaceChatVideoPlayerActTest.postVideo(room);
        long second = FaceChatVideoPlayerActTest.postVideo(room);

        // the room's video list in select mode hands the picked videos over, then opens the screen
        ArrayList<VirtualHomePostInfo> picked = new ArrayList<>();
        picked.add(read(first));
        picked.add(read(second));
        // The picked posts go through a static setter, which must be called before the screen is
        // built because the screen reads them while starting up.
        CreateBestImForFaceChatAct.setSelectedPosts(picked);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateBestImForFaceChatAct.class).putExtra("homeId", room).putExtra("homePrivacy", 0);
        Activity create = Robolectric.buildActivity(CreateBestImForFaceChatAct.class, open).setup().get();
        ((EditText) create.findViewById(R.id.et_introduce)).setText("周末精选");
        GroupPersonInfoNewEditTest.tapRight((Topbar) create.findViewById(R.id.topbar));
        StartSupport.until(create::isFinishing);
        assertEquals("创建成功", StartSupport.lastToast());
        JSONObject set = StartSupport.server().find("feed", "content", "周末精选");
        // bestImIds joins the picked post ids with commas in pick order; for example, posts 7 and
        // 8 give "7,8".
        assertEquals(first + "," + second, set.optString("bestImIds"));

        // the set, as a chat message carrying it opens it (FeedHostActivity.onMsgType22Tap)
        VirtualHomePostInfo post = read(set.optLong("id"));
        // The details screen takes the post from a static field, so it is set before the activity
        // is built, as a chat message opening the set would do.
        BestImDetailsForFaceChatAct.setCurrentPost(post);
        Intent details = new Intent(create, BestImDetailsForFaceChatAct.class).putExtra("homeId", post.getHomeId())
                .putExtra("homePrivacy", post.getHomePrivacy()).putExtra("waitForNetData", true);
        Activity shown = Robolectric.buildActivity(BestImDetailsForFaceChatAct.class, details).setup().get();
        // the screen reads the set again and binds what came back in place of what it was handed
        StartSupport.until(() -> BestImDetailsForFaceChatAct.currentPost != post);
        List<String> texts = shownOn(shown);
        // The time line holds two spaces between "刚刚" and "设置精华".
        assertTrue(texts.toString(), texts.contains("Ann") && texts.contains("周末精选") && texts.contains("刚刚  设置精华"));
        RecyclerView list = shown.findViewById(R.id.recyclerView);
        // One adapter item per video in the set, so two.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    /**
     * In the open chat (group or room), a text and a picture ticked (多选), then 设为精华: 设置精华 lists
     * both, and the introduction with 完成 keeps them as a set; returns the set the stand-in keeps.
     */
    static JSONObject tickedBecomeASet(Activity chat, String text, String intro) throws Exception {
        // Long-pressing the text opens the menu whose 多选 starts multi-select with that message
        // included; the picture is then ticked as well.
        GroupSingleIMConverDetailsActivityTest.longPress(text);
        GroupSingleIMConverDetailsActivityTest.tap("多选");
        GroupSingleIMConverDetailsActivityTest.tick(chat.findViewById(R.id.chat_pic));
        // tapSeen is used so the set-best-IM button is tapped as shown in the bottom bar.
        StartSupport.tapSeen(chat.findViewById(R.id.bottom).findViewById(R.id.im_edit_panel_btn_set_best_im));
        Intent open = shadowOf(chat).getNextStartedActivity();
        // Checks the queued intent targets CreateBestImAct before building it, so a wrong route
        // fails here and not later.
        assertEquals(CreateBestImAct.class.getName(), open.getComponent().getClassName());
        Activity create = Robolectric.buildActivity(CreateBestImAct.class, open).setup().get();
        // Waits for both the text and the picture to render on the create screen before its list
        // is counted.
        StartSupport.until(() -> shownOn(create).contains(text) && create.findViewById(R.id.chat_pic).isShown());
        assertEquals(2, ((RecyclerView) create.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ((EditText) create.findViewById(R.id.et_introduce)).setText(intro);
        GroupPersonInfoNewEditTest.tapRight((Topbar) create.findViewById(R.id.topbar));
        StartSupport.until(create::isFinishing);
        assertEquals("创建成功", StartSupport.lastToast());
        // The new set is found in the server's feed table by its introduction text, so each caller
        // needs a distinct introduction.
        return StartSupport.server().find("feed", "content", intro);
    }

    /**
     * A friend's text and picture in a group become a best-IM set of that group.
     */
    @Test
    public void tickedGroupMessagesBecomeABestImSet() throws Exception {
        long me = ServerCalls.signUp("16130000001", "abc12345", "Amy");
        long friend = ServerCalls.signUp("16130000002", "abc12345", "Ben");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("徒步群", "", "", 0, "", 0, 1,
                String.valueOf(me), "", "", 0, cb))).getJSONObject("data").getLong("id");
        // The friend sends both messages through callAs, so they are in the group before its owner
        // logs in and opens the chat.
        GroupSingleIMConverDetailsActivityTest.callAs(friend, "im/send", "homeId=" + group + "&content=meet+at+nine");
        GroupSingleIMConverDetailsActivityTest.callAs(friend, "im/send", "homeId=" + group + "&fileType=1&filePath=ridge.jpg");
        ServerCalls.logIn("16130000001", "abc12345");

        // the group's row on 消息 opens its chat
        MainActivity main = GroupSingleIMConverDetailsActivityTest.messagesTab();
        StartSupport.until(() -> StartSupport.texts(main).contains("徒步群"));
        GroupSingleIMConverDetailsActivityTest.tap("徒步群");
        // the chat opens once the group's details have come
        StartSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent route = shadowOf(main).getNextStartedActivity();
        // The intent is resolved through the package manager because the class it opens is checked
        // by resolution, not read from the intent.
        assertEquals(TalkGroupIMConverDetailsActivity.class.getName(),
                main.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        Activity chat = Robolectric.buildActivity(TalkGroupIMConverDetailsActivity.class, route).setup().get();
        StartSupport.until(() -> shownOn(chat).contains("meet at nine") && chat.findViewById(R.id.chat_pic) != null
                && chat.findViewById(R.id.chat_pic).isShown());

        JSONObject set = tickedBecomeASet(chat, "meet at nine", "集合时间");
        List<String> sent = new ArrayList<>();
        // Collects the group's message ids in the order the server's snapshot lists them.
        StartSupport.server().snapshot("im_message").stream().filter(m -> m.optLong("homeId") == group).forEach(m -> sent.add(m.optString("id")));
        // imIds must list both ticked messages, joined with commas in that order.
        assertEquals(String.join(",", sent), set.optString("imIds"));
        assertEquals(group, set.optLong("homeId"));
    }

    /** The group's row on 消息 opens its chat (once the group's details have come), shown when the text is. */
    private static ActivityController<TalkGroupIMConverDetailsActivity> openFromMessages(MainActivity main, String group, String text) throws Exception {
        StartSupport.until(() -> StartSupport.texts(main).contains(group));
        GroupSingleIMConverDetailsActivityTest.tap(group);
        StartSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<TalkGroupIMConverDetailsActivity> chat = Robolectric.buildActivity(TalkGroupIMConverDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        StartSupport.until(() -> shownOn(chat.get()).contains(text));
        return chat;
    }

    /**
     * Ticks one's own message and one of the friend's, deletes them, and checks they are hidden
     * for this user both now and after the chat is reopened.
     */
    @Test
    public void tickedGroupMessagesAreDeleted() throws Exception {
        long me = ServerCalls.signUp("16160000001", "abc12345", "Kay");
        long friend = ServerCalls.signUp("16160000002", "abc12345", "Leo");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("读书会", "", "", 0, "", 0, 1,
                String.valueOf(me), "", "", 0, cb))).getJSONObject("data").getLong("id");
        GroupSingleIMConverDetailsActivityTest.callAs(friend, "im/send", "homeId=" + group + "&content=chapter+one");
        GroupSingleIMConverDetailsActivityTest.callAs(friend, "im/send", "homeId=" + group + "&content=chapter+two");
        ServerCalls.logIn("16160000001", "abc12345");
        MainActivity main = GroupSingleIMConverDetailsActivityTest.messagesTab();
        ActivityController<TalkGroupIMConverDetailsActivity> chat = openFromMessages(main, "读书会", "chapter two");
        View bar = chat.get().findViewById(R.id.bottom);
        ((CusEditableLayout) bar.findViewById(R.id.IM_Text_Edit)).getEditText().setText("done reading");
        StartSupport.tapSeen(bar.findViewById(R.id.IM_Text_Send));
        // Waits for the server to store the message sent by me; its sAid is my account id.
        StartSupport.until(() -> StartSupport.server().find("im_message", "sAid", String.valueOf(me)) != null);
        GroupSingleIMConverDetailsActivityTest.answered(StartSupport.server().find("im_message", "sAid", String.valueOf(me)));

        // mine and one of Leo's ticked, then 删除
        GroupSingleIMConverDetailsActivityTest.longPress("done reading");
        GroupSingleIMConverDetailsActivityTest.tap("多选");
        GroupSingleIMConverDetailsActivityTest.tick(GroupSingleIMConverDetailsActivityTest.shown("chapter one"));
        StartSupport.tapSeen(bar.findViewById(R.id.im_edit_panel_btn_delete));
        // gone holds every group message except "chapter two", which are the two that were ticked.
        Set<Long> gone = new HashSet<>(), hidden = new HashSet<>();
        StartSupport.server().snapshot("im_message").stream().filter(m -> m.optLong("homeId") == group
                && !"chapter two".equals(m.optString("content"))).forEach(m -> gone.add(m.optLong("id")));
        // Deletion is recorded as im_hidden rows for this user; the wait ends when exactly two
        // exist.
        StartSupport.until(() -> StartSupport.server().snapshot("im_hidden").stream().filter(h -> h.optLong("aid") == me).count() == 2);
        StartSupport.server().snapshot("im_hidden").stream().filter(h -> h.optLong("aid") == me).forEach(h -> hidden.add(h.optLong("id")));
        // The hidden rows must match the ticked messages by id.
        assertEquals(gone, hidden);
        List<String> shown = shownOn(chat.get());
        assertTrue(shown.toString(), shown.contains("chapter two") && !shown.contains("chapter one") && !shown.contains("done reading"));

        // left and opened again: still only Leo's other message
        chat.pause().stop().destroy();
        shown = shownOn(openFromMessages(main, "读书会", "chapter two").get());
        assertTrue(shown.toString(), shown.contains("chapter two") && !shown.contains("chapter one") && !shown.contains("done reading"));
    }

    /**
     * An empty pick makes the screen close during setup with a toast and without calling
     * contact/createBestIm.
     */
    @Test
    public void nothingPickedClosesWithoutSending() throws Exception {
        ServerCalls.signUp("15070000502", "abc12345", "Bea");
        // Counts earlier createBestIm requests so the check at the end looks only at requests this
        // test could add.
        int creates = StartSupport.server().requests("contact/createBestIm").size();

        CreateBestImForFaceChatAct.setSelectedPosts(new ArrayList<>());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateBestImForFaceChatAct.class).putExtra("homeId", 1L).putExtra("homePrivacy", 0);
        Activity create = Robolectric.buildActivity(CreateBestImForFaceChatAct.class, open).setup().get();

        // The screen is already finishing right after setup, before any tap.
        assertTrue(create.isFinishing());
        assertEquals("未选择精华消息", StartSupport.lastToast());
        // The request count is unchanged, so nothing was sent.
        assertEquals(creates, StartSupport.server().requests("contact/createBestIm").size());
    }
}
