package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calnonia.socialconnect.StartSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;
import app.share.ShareHelper;

/** A link shared into the app from another one (ACTION_SEND text): its preview, and collecting it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTypeActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    private static ShareTypeActivity share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return Robolectric.buildActivity(ShareTypeActivity.class, send).setup().get();
    }

    @Test
    public void sharedLinkIsShownAndCollected() throws Exception {
        ServerCalls.signUp("15160000011", "abc12345", "Su");
        String url = ShareHelper.SHARE_H5_URL + "7";
        ShareTypeActivity act = share("周末去哪儿 " + url);
        ImageView picture = act.findViewById(R.id.iv_head);
        until(() -> picture.getDrawable() != null);
        assertTrue(StartSupport.screenTexts().toString(),
                StartSupport.screenTexts().containsAll(Arrays.asList("友接接", "周末去哪儿 ", url, "收藏")));

        act.findViewById(R.id.ll_contact).performClick();
        until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        List<Map<String, String>> sent = StartSupport.server().requests("collect/addCollect");
        assertEquals("8", sent.get(sent.size() - 1).get("collectType"));
        JSONObject link = new JSONObject(sent.get(sent.size() - 1).get("collectJson"))
                .getJSONObject("extJsonStr").getJSONObject("clientJson").getJSONObject("link");
        assertEquals(url, link.getString("url"));
        assertEquals("周末去哪儿 ", link.getString("title"));
    }

    @Test
    public void textWithoutLinkIsRefused() throws Exception {
        ServerCalls.signUp("15160000012", "abc12345", "Tao");
        ShareTypeActivity act = share("周末去哪儿");

        assertEquals("网址不能为空", StartSupport.lastToast());
        assertEquals("", ((android.widget.TextView) act.findViewById(R.id.tv_url)).getText().toString());
    }

    @Test
    public void sharedLinkIsPostedAsMyMoment() throws Exception {
        long me = ServerCalls.signUp("15160000051", "abc12345", "Wen");
        String url = ShareHelper.SHARE_H5_URL + "9";
        ShareTypeActivity act = share("秋天的湖 " + url);
        until(() -> ((ImageView) act.findViewById(R.id.iv_head)).getDrawable() != null);

        // 发布动态: the publish screen shows the link's card and publishes it as it is
        act.findViewById(R.id.ll_sharepost).performClick();
        PostDynamicActivity post = Robolectric.buildActivity(PostDynamicActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        assertTrue(StartSupport.texts(post).toString(), StartSupport.texts(post).containsAll(Arrays.asList("发布", "秋天的湖 ")));
        Topbar topbar = post.findViewById(R.id.act_sendthought_topbar);
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        until(() -> StartSupport.server().snapshot("feed").stream().anyMatch(r -> r.optLong("ownerId") == me));
        JSONObject kept = StartSupport.server().snapshot("feed").stream().filter(r -> r.optLong("ownerId") == me)
                .findFirst().orElseThrow(AssertionError::new);
        assertEquals(7, kept.getInt("contentType"));
        assertEquals(url, kept.getJSONObject("ext").getJSONObject("link").getString("url"));
        assertEquals("秋天的湖 ", kept.getJSONObject("ext").getJSONObject("link").getString("title"));

        // 朋友圈 lists it as my moment (its row has 删除, my own posts' only); the list binds no link card
        Activity moments = Robolectric.buildActivity(CircleOfFriendListShellAct.class).setup().get();
        until(() -> StartSupport.texts(moments).contains("删除"));
        List<String> shown = StartSupport.texts(moments);
        assertTrue(shown.toString(), shown.contains("删除") && shown.lastIndexOf("Wen") > shown.indexOf("Wen"));
    }
}
