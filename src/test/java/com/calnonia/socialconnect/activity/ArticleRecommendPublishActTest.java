package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.util.WidgetUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;
import standin.FeedFamily;

/**
 * A channel that takes links opens 发布文章, which asks for the link first: text without a link is
 * refused with a hint, the link in what was typed goes back to the publish screen, which shows the
 * page's title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PretendWebView.class)
public class ArticleRecommendPublishActTest {
    static { StartSupport.server(); }

    private static String toast() {
        return StartSupport.lastToast().isEmpty() ? ShadowToast.getTextOfLatestToast() : StartSupport.lastToast();
    }

    @Test
    public void linkGoesBackToThePublishScreen() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000701", "abc12345", "Lu");
        long id = 550000 + StartSupport.server().newId();
        StartSupport.server().records(FeedFamily.CHANNEL).add(new JSONObject().put("id", id).put("name", "好文")
                .put("platformFlag", 1).put("templateIds", "2").put("level", 1).put("category", 1));
        JSONObject channel = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.fetchChannel(id, cb))).getJSONObject("data");
        Activity channelPage = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetUtil.openChannelPublish(channelPage, new Channel(channel));
        PublishRecommendArticleAct publish = Robolectric.buildActivity(PublishRecommendArticleAct.class,
                shadowOf(channelPage).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(ArticleRecommendPublishAct.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(10091, ask.requestCode);

        ArticleRecommendPublishAct link = Robolectric.buildActivity(ArticleRecommendPublishAct.class, ask.intent).setup().get();
        EditText url = link.findViewById(R.id.url);
        url.setText("这篇不错");
        assertEquals("请输入正确的链接地址!", toast());
        link.findViewById(R.id.next).performClick();
        assertFalse(link.isFinishing());

        // words typed before the link stay out of it, and the publish screen shows the page's title
        PretendWebView.PAGES.put("http://news.example/2026/a1.html", "<html><head><title>山里的学校</title></head>"
                + "<body><p>开学了。</p></body></html>");
        url.setText("这篇不错 http://news.example/2026/a1.html");
        link.findViewById(R.id.next).performClick();
        assertTrue(link.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());
        assertEquals("http://news.example/2026/a1.html", shadowOf(link).getResultIntent().getStringExtra("url"));
        shadowOf(publish).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(link).getResultIntent());
        // the screen and its base each read the page for the result: wait for both reads, so none
        // is left waiting for its page after the test
        StartSupport.until(() -> StartSupport.texts(publish).contains("山里的学校") && StartSupport.server()
                .requests("article/updateArticle").stream().filter(r -> String.valueOf(r.get("url")).endsWith("/2026/a1.html")).count() >= 2);
        assertTrue(StartSupport.texts(publish).toString(), StartSupport.texts(publish).contains("山里的学校"));
    }
}
