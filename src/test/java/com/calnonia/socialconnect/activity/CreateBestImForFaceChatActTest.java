package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/**
 * Best-IM (精华) of face-chat videos: the videos picked in a room's video list are published as one
 * best-IM set with its introduction, and the set opens with its introduction and its videos. Messages
 * ticked in a group's chat (多选 → 设为精华) become a best-IM set of the group the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateBestImForFaceChatActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    private static VirtualHomePostInfo read(long postId) throws Exception {
        return new VirtualHomePostInfo(ServerCalls.check(ServerCalls.call(cb -> FeedApi.getFeed(postId, cb))).getJSONObject("data"));
    }

    /** The texts that the screen itself shows (the create screen under it shows the introduction too). */
    private static List<String> shownOn(Activity activity) {
        List<String> out = new ArrayList<>();
        StartSupport.texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void pickedVideosBecomeABestImSet() throws Exception {
        ServerCalls.signUp("15070000501", "abc12345", "Ann");
        long room = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("Ann的影室", "", "", 0, "",
                0, 0, "", "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
        long first = FaceChatVideoPlayerActTest.postVideo(room);
        long second = FaceChatVideoPlayerActTest.postVideo(room);

        // the room's video list in select mode hands the picked videos over, then opens the screen
        ArrayList<VirtualHomePostInfo> picked = new ArrayList<>();
        picked.add(read(first));
        picked.add(read(second));
        CreateBestImForFaceChatAct.setSelectedPosts(picked);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateBestImForFaceChatAct.class).putExtra("homeId", room).putExtra("homePrivacy", 0);
        Activity create = Robolectric.buildActivity(CreateBestImForFaceChatAct.class, open).setup().get();
        ((EditText) create.findViewById(R.id.et_introduce)).setText("周末精选");
        GroupPersonInfoNewEditTest.tapRight((Topbar) create.findViewById(R.id.topbar));
        StartSupport.until(create::isFinishing);
        assertEquals("创建成功", StartSupport.lastToast());
        JSONObject set = StartSupport.server().find("feed", "content", "周末精选");
        assertEquals(first + "," + second, set.optString("bestImIds"));

        // the set, as a chat message carrying it opens it (FeedHostActivity.onMsgType22Tap)
        VirtualHomePostInfo post = read(set.optLong("id"));
        BestImDetailsForFaceChatAct.setCurrentPost(post);
        Intent details = new Intent(create, BestImDetailsForFaceChatAct.class).putExtra("homeId", post.getHomeId())
                .putExtra("homePrivacy", post.getHomePrivacy()).putExtra("waitForNetData", true);
        Activity shown = Robolectric.buildActivity(BestImDetailsForFaceChatAct.class, details).setup().get();
        // the screen reads the set again and binds what came back in place of what it was handed
        StartSupport.until(() -> BestImDetailsForFaceChatAct.currentPost != post);
        List<String> texts = shownOn(shown);
        assertTrue(texts.toString(), texts.contains("Ann") && texts.contains("周末精选") && texts.contains("刚刚  设置精华"));
        RecyclerView list = shown.findViewById(R.id.recyclerView);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    /**
     * In the open chat (group or room), a text and a picture ticked (多选), then 设为精华: 设置精华 lists
     * both, and the introduction with 完成 keeps them as a set; returns the set the stand-in keeps.
     */
    static JSONObject tickedBecomeASet(Activity chat, String text, String intro) throws Exception {
        GroupSingleIMConverDetailsActivityTest.longPress(text);
        GroupSingleIMConverDetailsActivityTest.tap("多选");
        GroupSingleIMConverDetailsActivityTest.tick(chat.findViewById(R.id.chat_pic));
        StartSupport.tapSeen(chat.findViewById(R.id.bottom).findViewById(R.id.im_edit_panel_btn_set_best_im));
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(CreateBestImAct.class.getName(), open.getComponent().getClassName());
        Activity create = Robolectric.buildActivity(CreateBestImAct.class, open).setup().get();
        StartSupport.until(() -> shownOn(create).contains(text) && create.findViewById(R.id.chat_pic).isShown());
        assertEquals(2, ((RecyclerView) create.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ((EditText) create.findViewById(R.id.et_introduce)).setText(intro);
        GroupPersonInfoNewEditTest.tapRight((Topbar) create.findViewById(R.id.topbar));
        StartSupport.until(create::isFinishing);
        assertEquals("创建成功", StartSupport.lastToast());
        return StartSupport.server().find("feed", "content", intro);
    }

    @Test
    public void tickedGroupMessagesBecomeABestImSet() throws Exception {
        long me = ServerCalls.signUp("16130000001", "abc12345", "Amy");
        long friend = ServerCalls.signUp("16130000002", "abc12345", "Ben");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("徒步群", "", "", 0, "", 0, 1,
                String.valueOf(me), "", "", 0, cb))).getJSONObject("data").getLong("id");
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
        assertEquals(TalkGroupIMConverDetailsActivity.class.getName(),
                main.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        Activity chat = Robolectric.buildActivity(TalkGroupIMConverDetailsActivity.class, route).setup().get();
        StartSupport.until(() -> shownOn(chat).contains("meet at nine") && chat.findViewById(R.id.chat_pic) != null
                && chat.findViewById(R.id.chat_pic).isShown());

        JSONObject set = tickedBecomeASet(chat, "meet at nine", "集合时间");
        List<String> sent = new ArrayList<>();
        StartSupport.server().snapshot("im_message").stream().filter(m -> m.optLong("homeId") == group).forEach(m -> sent.add(m.optString("id")));
        assertEquals(String.join(",", sent), set.optString("imIds"));
        assertEquals(group, set.optLong("homeId"));
    }

    @Test
    public void nothingPickedClosesWithoutSending() throws Exception {
        ServerCalls.signUp("15070000502", "abc12345", "Bea");
        int creates = StartSupport.server().requests("contact/createBestIm").size();

        CreateBestImForFaceChatAct.setSelectedPosts(new ArrayList<>());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateBestImForFaceChatAct.class).putExtra("homeId", 1L).putExtra("homePrivacy", 0);
        Activity create = Robolectric.buildActivity(CreateBestImForFaceChatAct.class, open).setup().get();

        assertTrue(create.isFinishing());
        assertEquals("未选择精华消息", StartSupport.lastToast());
        assertEquals(creates, StartSupport.server().requests("contact/createBestIm").size());
    }
}
