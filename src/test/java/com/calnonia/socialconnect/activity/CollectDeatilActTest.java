/*
 * Exercises the collection detail screen through the same chain in each test: CollectManager
 * stores an item, the test waits for its row in the server's tools_collect table,
 * SocialActivityLauncher opens my collections, and the tapped row's intent builds
 * CollectDeatilAct. The first test checks that the detail shows the text and "来自于" with the
 * owner's name. The second forwards a text item to a friend picked in SelectContactsNewAct and
 * follows it into im_message, the 消息 tab and the friend's chat. The third collects an uploaded
 * video by its full address and checks that 保存本地 writes the same bytes to a file named in the
 * toast.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;
import app.unreadbadge.CollectManager;

/** Collection detail (CollectDeatilAct): a row of my collections opens its detail, which shows the collected text and whom it came from. */
@RunWith(RobolectricTestRunner.class)
public class CollectDeatilActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void collectedRowOpensItsDetail() throws Exception {
        long aid = ServerCalls.signUp("15140000051", "abc123", "Keeper");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CollectManager.getInstance().collect(main, aid, 1, "带上雨伞和水壶", null, null);
        // The collection is stored through the server, so the list is opened only once its row is
        // there.
        StartSupport.until(() -> StartSupport.server().snapshot("tools_collect").stream()
                .anyMatch(r -> r.optLong("aid") == aid));

        SocialActivityLauncher.openMyCollect(main, aid, 0, null);
        GroupMyCollectAct collect = Robolectric.buildActivity(GroupMyCollectAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(collect).contains("带上雨伞和水壶"));
        View row = CreateChannelTest.find(collect.getWindow().getDecorView(), "带上雨伞和水壶");
        // Climbs from the matching text view to the view held directly by the RecyclerView, so the
        // click lands on the list item itself.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals(CollectDeatilAct.class.getName(), open.getComponent().getClassName());
        CollectDeatilAct detail = Robolectric.buildActivity(CollectDeatilAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.texts(detail).contains("带上雨伞和水壶"));
        List<String> shown = StartSupport.texts(detail);
        assertTrue(shown.toString(), shown.contains("带上雨伞和水壶"));
        // Matched by prefix, with the two spaces the screen puts after "来自于".
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("来自于  Keeper")));
    }

    @Test
    public void sentToAFriendPickedInFindFriends() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("16110000003", "16110000004", "Cy", "Di");
        // ids[0] is the account signed in as 16110000003 and ids[1] is the other one; the message
        // from ids[1] gives ids[0] a conversation row on the 消息 tab.
        GroupSingleIMConverDetailsActivityTest.sendAs(ids[1], ids[0], "hi Cy");
        ServerCalls.logIn("16110000003", "abc12345");
        MainActivity main = GroupSingleIMConverDetailsActivityTest.messagesTab();
        CollectManager.getInstance().collect(main, ids[0], 1, "车票在抽屉里", null, null);
        // Waits both for the stored collection and for the messages tab to show the chat, so later
        // tab checks start from a loaded list.
        StartSupport.until(() -> StartSupport.server().snapshot("tools_collect").stream().anyMatch(r -> r.optLong("aid") == ids[0])
                && StartSupport.texts(main).contains("hi Cy"));
        SocialActivityLauncher.openMyCollect(main, ids[0], 0, null);
        GroupMyCollectAct collect = Robolectric.buildActivity(GroupMyCollectAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(collect).contains("车票在抽屉里"));
        GroupSingleIMConverDetailsActivityTest.tap(GroupSingleIMConverDetailsActivityTest.find(collect.getWindow().getDecorView(), "车票在抽屉里"));
        CollectDeatilAct detail = Robolectric.buildActivity(CollectDeatilAct.class, shadowOf(collect).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(detail).contains("车票在抽屉里"));

        // ⋮ → 发送给好友 opens 查找好友, where tapping Di picks him
        GroupPersonInfoNewEditTest.tapRight((Topbar) detail.findViewById(R.id.topbar));
        StartSupport.until(() -> StartSupport.screenTexts().contains("发送给好友"));
        GroupSingleIMConverDetailsActivityTest.tap("发送给好友");
        // The picker is started for a result, so it is read from the for-result queue, not the
        // plain one.
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(SelectContactsNewAct.class.getName(), pick.intent.getComponent().getClassName());
        SelectContactsNewAct picker = Robolectric.buildActivity(SelectContactsNewAct.class, pick.intent).setup().get();
        StartSupport.until(() -> StartSupport.texts(picker).contains("Di"));
        GroupSingleIMConverDetailsActivityTest.tap(GroupSingleIMConverDetailsActivityTest.find(picker.getWindow().getDecorView(), "Di"));
        assertTrue(picker.isFinishing());
        // Robolectric does not hand results between activities, so the picker's result code and
        // intent are passed to the detail screen by hand.
        shadowOf(detail).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The forward counts as done only when a message from ids[0] to ids[1] with the collected
        // text is on the server.
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream()
                .anyMatch(m -> m.optLong("sAid") == ids[0] && m.optLong("rAid") == ids[1] && "车票在抽屉里".equals(m.optString("content"))));

        // on the 消息 tab, Di's row keeps his name over it; it shows in his chat with Cy
        MainActivity again = GroupSingleIMConverDetailsActivityTest.messagesTab();
        StartSupport.until(() -> StartSupport.texts(again).contains("车票在抽屉里"));
        assertTrue(StartSupport.texts(again).toString(), StartSupport.texts(again).containsAll(List.of("Di", "车票在抽屉里")));
        // Signs in as the receiver to check that the same message shows in the chat with ids[0].
        ServerCalls.logIn("16110000004", "abc12345");
        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[0]);
        StartSupport.until(() -> StartSupport.texts(chat).contains("车票在抽屉里"));
        assertTrue(StartSupport.texts(chat).toString(), StartSupport.texts(chat).contains("车票在抽屉里"));
    }

    @Test
    public void videoKeptAtAFullAddressIsSavedOnThePhone() throws Exception {
        long aid = ServerCalls.signUp("16420000020", "abc123", "Vid");
        // Uploads a file whose content is "trip-video"; the "url" the server returns is kept as
        // the video's full address.
        String url = new JSONObject(StartSupport.server().dispatch("upload", new HashMap<>(Map.of("__file", "trip-video",
                "__filename", "trip.mp4")))).getJSONObject("data").getString("url");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaResource video = new MediaResource();
        video.setFileType(5);
        video.setFilePath(url);
        CollectManager.getInstance().collect(main, aid, 4, "", new ArrayList<>(List.of(video)), null);
        StartSupport.until(() -> StartSupport.server().snapshot("tools_collect").stream()
                .anyMatch(r -> r.optLong("aid") == aid));

        SocialActivityLauncher.openMyCollect(main, aid, 0, null);
        GroupMyCollectAct collect = Robolectric.buildActivity(GroupMyCollectAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = collect.findViewById(R.id.recyclerView);
        // the list shows its empty view as a row until the collections come
        StartSupport.until(() -> StartSupport.texts(list).contains("Vid"));
        // Once the owner's name shows, the first child of the list is a collection row and no
        // longer the empty view.
        GroupSingleIMConverDetailsActivityTest.tap(list.getChildAt(0));
        CollectDeatilAct detail = Robolectric.buildActivity(CollectDeatilAct.class, shadowOf(collect).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(detail).stream().anyMatch(t -> t.startsWith("来自于  Vid")));

        // ⋮ → 保存本地
        GroupPersonInfoNewEditTest.tapRight((Topbar) detail.findViewById(R.id.topbar));
        StartSupport.until(() -> StartSupport.screenTexts().contains("保存本地"));
        GroupSingleIMConverDetailsActivityTest.tap("保存本地");
        StartSupport.until(() -> CreateChannelTest.toast().startsWith("视频保存于"));

        String toast = CreateChannelTest.toast();
        assertTrue(toast, toast.startsWith("视频保存于"));
        // The toast ends with the saved file's path; reading it back must give the uploaded
        // "trip-video", so the file holds the downloaded video.
        assertEquals("trip-video", new String(Files.readAllBytes(new File(toast.substring("视频保存于".length())).toPath())));
    }
}
