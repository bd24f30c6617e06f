package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;

/**
 * Publishing a link: the link page offered from the home screen moves on to 发布文章, which reads
 * the page, registers it with the server as an article and shows its title; the comment written
 * there is published with that article; with no comment written nothing is sent. Text without a
 * link does not move on; of text around a link, the link moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PretendWebView.class)
public class ArticleFirstPublishActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    private static String toast() {
        return StartSupport.lastToast().isEmpty() ? ShadowToast.getTextOfLatestToast() : StartSupport.lastToast();
    }

    @Test
    public void linkIsPublishedWithAComment() throws Exception {
        long me = ServerCalls.signUp("15080000031", "abc123", "Qiu");
        String url = "https://news.example/2026/d4.html";
        PretendWebView.PAGES.put(url, "<html><head><title>城市的河</title><meta property=\"og:title\" content=\"城市的河\"></head><body><p>一条河穿城而过。</p></body></html>");

        ArticleFirstPublishAct first = Robolectric.buildActivity(ArticleFirstPublishAct.class,
                new Intent().putExtra("url", url)).setup().get();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(first).getNextStartedActivity();
        while (next != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            // opened as the only screen, the page puts the home screen under it first
            next = shadowOf(first).getNextStartedActivity();
        }
        assertEquals(PublishRecommendArticleAct.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        PublishRecommendArticleAct publish = Robolectric.buildActivity(PublishRecommendArticleAct.class, next).setup().get();
        // the page read is sent after the new article (its html), and the title shows; the publish
        // sends the article's id, which the page takes from the new article's answer (sent alongside the read)
        StartSupport.until(() -> StartSupport.screenTexts().contains("城市的河")
                && StartSupport.server().find("article", "url", url) != null && publish.articleId > 0
                && StartSupport.server().requests("article/updateArticle").stream().anyMatch(r -> url.equals(r.get("url"))));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("城市的河"));
        JSONObject article = StartSupport.server().find("article", "url", url);
        assertEquals("城市的河", article.getString("title"));
        assertTrue(StartSupport.server().requests("article/updateArticle").stream()
                .anyMatch(r -> url.equals(r.get("url")) && r.get("html").contains("一条河穿城而过")));

        Topbar topbar = publish.findViewById(R.id.topbar);
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("此刻你想说些什么!", toast());
        assertNull(StartSupport.server().find("rmsg_post", "aid", String.valueOf(me)));

        ((EditText) publish.findViewById(R.id.content)).setText("写得真好");
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        StartSupport.until(publish::isFinishing);
        assertTrue(publish.isFinishing());
        JSONObject post = StartSupport.server().find("rmsg_post", "content", "写得真好");
        assertNotNull(post);
        assertEquals(me, post.getLong("aid"));
        assertEquals(article.getLong("id"), post.getJSONObject("ext").getLong("articleId"));
    }

    @Test
    public void textWithoutALinkDoesNotMoveOn() throws Exception {
        ServerCalls.signUp("15080000032", "abc123", "Xu");
        ArticleFirstPublishAct first = Robolectric.buildActivity(ArticleFirstPublishAct.class).setup().get();
        EditText link = first.findViewById(R.id.url);
        link.setText("城市的河");
        assertEquals("请输入正确的链接地址!", toast());
        first.findViewById(R.id.next).performClick();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1600));
        for (Intent started = shadowOf(first).getNextStartedActivity(); started != null; started = shadowOf(first).getNextStartedActivity()) {
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        }
        assertFalse(first.isFinishing());

        link.setText("看这个 https://news.example/2026/d5.html");
        first.findViewById(R.id.next).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        while (next != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            next = shadowOf(first).getNextStartedActivity();
        }
        assertEquals(PublishRecommendArticleAct.class.getName(), next.getComponent().getClassName());
        assertEquals("https://news.example/2026/d5.html", next.getStringExtra("url"));
        assertTrue(first.isFinishing());
    }

    /** The screens started since the last look, less the home screen the page puts under itself. */
    private static List<String> startedBesidesHome(ArticleFirstPublishAct page) {
        List<String> started = new ArrayList<>();
        for (Intent i = shadowOf(page).getNextStartedActivity(); i != null; i = shadowOf(page).getNextStartedActivity()) {
            if (!i.getComponent().getClassName().equals(MainActivity.class.getName())) started.add(i.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void readingTheIntroductionOrEditingTheLinkStopsTheAutoAdvance() throws Exception {
        ServerCalls.signUp("16410000001", "abc123", "Shen");
        String url = "https://news.example/2026/d6.html";

        // the introduction tapped within the 1.5 seconds opens alone; the page stays
        ArticleFirstPublishAct first = Robolectric.buildActivity(ArticleFirstPublishAct.class,
                new Intent().putExtra("url", url)).setup().get();
        GroupSingleIMConverDetailsActivityTest.tap(first.findViewById(R.id.introduction));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1600));
        assertEquals(List.of(ArticlePublishIntroduceAct.class.getName()), startedBesidesHome(first));
        assertFalse(first.isFinishing());

        // the link edited into text without a link within the 1.5 seconds does not move on
        ArticleFirstPublishAct second = Robolectric.buildActivity(ArticleFirstPublishAct.class,
                new Intent().putExtra("url", url)).setup().get();
        ((EditText) second.findViewById(R.id.url)).setText("城市的河");
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1600));
        assertEquals(List.of(), startedBesidesHome(second));
        assertFalse(second.isFinishing());
    }
}
