/*
 * Tests recommending a web page inside an organization. The recommend screen, opened from the
 * organization's 发布, starts ArticleRecommendPublishAct for a result; the test plays that screen,
 * with PretendWebView serving the page's html from its PAGES map, then hands the result back by
 * hand. It waits for the title, the article registration request and the screen's articleId field,
 * then publishes. It checks that the last room/publishTopic request carries the words, the
 * organization and the stored article's id.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;

/**
 * 推荐 of an organization's 发布: the screen asks for the link, shows the page's title, and 发布
 * sends the words with the article into the organization.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PretendWebView.class)
public class OrganizePublishRecommendArticleActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void linkIsRecommendedInTheOrganization() throws Exception {
        ServerCalls.signUp("15840000031", "abc12345", "Gao");
        long org = OrganizationRmsgListActTest.createOrganization("摄影社");
        OrganizePublishMomentAct moment = OrganizationRmsgListActTest.openPublish(OrganizationRmsgListActTest.open(org, "摄影社"));
        // The recommend toggle of 发布 starts the recommend screen, which started then picks off the
        // queue.
        StartSupport.tapSeen(moment.findViewById(R.id.ll_toggle_recommend));
        Intent open = OrganizationRmsgListActTest.started(OrganizePublishRecommendArticleAct.class);
        assertNotNull(open);
        OrganizePublishRecommendArticleAct recommend = Robolectric.buildActivity(OrganizePublishRecommendArticleAct.class, open).setup().get();
        List<String> shown = StartSupport.texts(recommend);
        // These texts must show as soon as the screen is set up, before any link is given.
        assertTrue(shown.toString(), shown.containsAll(List.of("发布", "谁可以评论", "所有人均可评论")));

        // it asks for the link first
        ShadowActivity.IntentForResult ask = shadowOf(recommend).getNextStartedActivityForResult();
        // The link screen is built from the intent the recommend screen started for a result.
        ArticleRecommendPublishAct link = Robolectric.buildActivity(ArticleRecommendPublishAct.class, ask.intent).setup().get();
        // The page is put into PAGES before the link is submitted, so it is there whenever the
        // link is read.
        PretendWebView.PAGES.put("http://news.example/2026/org7.html", "<html><head><title>秋天的湖</title>"
                + "<meta property=\"og:title\" content=\"秋天的湖\"></head><body><p>湖边的树。</p></body></html>");
        ((EditText) link.findViewById(R.id.url)).setText("http://news.example/2026/org7.html");
        link.findViewById(R.id.next).performClick();
        // The result is handed back by hand: receiveResult gives the recommend screen the request
        // intent, RESULT_OK and the link screen's result intent.
        shadowOf(recommend).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(link).getResultIntent());
        // the page is read and its title shown; the link is registered as an article, whose id the
        // create answers after the page's html went out
        StartSupport.until(() -> StartSupport.texts(recommend).contains("秋天的湖") && StartSupport.server()
                .requests("article/updateArticle").stream().anyMatch(r -> String.valueOf(r.get("url")).endsWith("/2026/org7.html"))
                && (int) ReflectionHelpers.getField(recommend, "articleId") > 0);
        assertTrue(StartSupport.texts(recommend).toString(), StartSupport.texts(recommend).contains("秋天的湖"));

        EditText words = recommend.findViewById(R.id.content);
        // The empty content field must carry this hint.
        assertEquals("此刻你想说些什么", words.getHint().toString());
        words.setText("推荐大家看看");
        // tapRight on the top bar is the 发布 action.
        GroupPersonInfoNewEditTest.tapRight((Topbar) recommend.findViewById(R.id.topbar));
        StartSupport.until(recommend::isFinishing);
        assertTrue(recommend.isFinishing());
        // Only the last room/publishTopic request is checked, so earlier entries in the log do not
        // matter.
        List<Map<String, String>> sent = StartSupport.server().requests("room/publishTopic");
        Map<String, String> post = sent.get(sent.size() - 1);
        assertEquals("推荐大家看看", post.get("content"));
        assertEquals(String.valueOf(org), post.get("homeId"));
        JSONObject article = StartSupport.server().find("article", "url", "http://news.example/2026/org7.html");
        // recInfo is a JSON string, and its articleId must equal the id of the article stored
        // under the same url.
        assertEquals(article.getLong("id"), new JSONObject(post.get("recInfo")).getLong("articleId"));
    }
}
