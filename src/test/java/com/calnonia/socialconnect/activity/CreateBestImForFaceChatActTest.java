package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * best-IM set with its introduction, and the set opens with its introduction and its videos.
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
