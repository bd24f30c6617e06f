package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;
import http.HttpClient2;
import okhttp3.Dispatcher;

/**
 * 发布公众号推文: the owner of a share account opens it from the account's posts (its add button),
 * pastes an official-account article's link, and the screen reads the page (through the stand-in
 * for the device's web engine), registers it as an article and shows its card; what the owner
 * writes is published to the share account with that article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PretendWebView.class)
public class PublishShareAccountArticleActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void pastedArticleIsPublishedToTheShareAccount() throws Exception {
        long me = ServerCalls.signUp("15100000031", "abc123", "Fang");
        long account = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createAccount("山野手记", "", "山里的日子",
                null, "", 0, 2, 0L, null, cb))).getJSONObject("data").getLong("id");
        String url = "https://mp.weixin.qq.com/s/pubacct31";
        PretendWebView.PAGES.put(url, "<html><head><meta property=\"og:description\" content=\"山里的秋天来得早\"></head>"
                + "<body><a id=\"js_name\">山野手记</a><p>第一场霜落在九月。</p></body></html>");

        ShareAccountRmsgListAct posts = Robolectric.buildActivity(ShareAccountRmsgListAct.class,
                new Intent().putExtra("BUNDLE_KEY_CHANNEL_ID", "" + account)).setup().get();
        TopBarForMultiFunc bar = posts.findViewById(R.id.topbar);
        StartSupport.until(() -> addButton(bar) != null);
        addButton(bar).getView().performClick();
        Intent open = shadowOf(posts).getNextStartedActivity();
        assertEquals(PublishShareAccountArticleAct.class.getName(), open.getComponent().getClassName());
        PublishShareAccountArticleAct publish = Robolectric.buildActivity(PublishShareAccountArticleAct.class, open).setup().get();
        assertEquals("解析失败，没有地址！", CreateChannelTest.toast());

        // the link copied elsewhere is pasted: the link page takes it and hands it back
        ClipboardManager clip = (ClipboardManager) publish.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("", "好文 " + url));
        StartSupport.tapSeen(publish.findViewById(R.id.addImg));
        ShadowActivity.IntentForResult ask = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(ArticleRecommendPublishAct.class.getName(), ask.intent.getComponent().getClassName());
        ArticleRecommendPublishAct link = Robolectric.buildActivity(ArticleRecommendPublishAct.class, ask.intent).setup().get();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1600));
        assertTrue(link.isFinishing());
        shadowOf(publish).receiveResult(ask.intent, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());

        // the page read registers the article; the card shows its link (the page's title is not taken)
        Dispatcher calls = HttpClient2.getInstance().getClient().dispatcher();
        StartSupport.until(() -> StartSupport.server().find("article", "url", url) != null
                && StartSupport.texts(publish).contains(url) && calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        // the create's answer is posted to the main thread before its call counts as done: run it
        ShadowLooper.shadowMainLooper().idle();
        JSONObject article = StartSupport.server().find("article", "url", url);
        assertNotNull(article);
        assertEquals("山里的秋天来得早", article.getString("summary"));
        assertTrue(StartSupport.texts(publish).toString(), StartSupport.texts(publish).contains(url));
        // the page is read: no loading view stays over the card
        assertEquals(View.GONE, publish.findViewById(R.id.cus_loading_view).getVisibility());

        ((EditText) publish.findViewById(R.id.content)).setText("推荐一读");
        CreateShareAccountActTest.tapRight(publish);
        StartSupport.until(() -> "发布推荐成功".equals(CreateChannelTest.toast()));
        assertEquals("发布推荐成功", CreateChannelTest.toast());
        JSONObject post = StartSupport.server().find("rmsg_post", "content", "推荐一读");
        assertEquals(me, post.getLong("aid"));
        assertEquals(account, post.getLong("channelId"));
        assertEquals(article.getLong("id"), post.getLong("articleId"));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(3));
        assertTrue(publish.isFinishing());
    }

    static TopBarForMultiFunc.AddButton addButton(TopBarForMultiFunc bar) {
        for (Object button : ReflectionHelpers.<List<?>>getField(bar, "rightButtons")) {
            if (button instanceof TopBarForMultiFunc.AddButton) {
                return (TopBarForMultiFunc.AddButton) button;
            }
        }
        return null;
    }
}
