/*
 * Tests ArticleDiscussFirstPublishActivity under Robolectric against StandInServer. The server's
 * article/getArticleByUrl handler is swapped for a wrapper that waits on a latch, so each test
 * decides whether the article has loaded yet. Each test takes the original handler from the
 * server's static "handlers" map by reflection. Its finally block releases the latch, waits until
 * AsyncTask.SERIAL_EXECUTOR has run everything queued, and registers the original handler again.
 * The tests cover keeping a draft before the article loads, the loading view appearing and going,
 * and publishing a draft reopened from the draft box.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Draft;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;
import standin.StandInServer;

/** 发布首评, reopened from a draft as the draft list opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PretendWebView.class)
public class ArticleDiscussFirstPublishActivityTest {
    static { StartSupport.server(); }

    /**
     * Runs before each test, so whatever StartSupport.startClean resets does not carry over from
     * one test to the next.
     */
    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void draftIsKeptWhenLeftBeforeTheArticleLoaded() throws Exception {
        // Each test signs up with its own mobile number, so accounts made by different tests never
        // share a number.
        ServerCalls.signUp("16920000021", "abc12345", "Hua");
        // the link's lookup answers only once the draft is kept, so the article has not loaded by then
        CountDownLatch kept = new CountDownLatch(1);
        // The field is private and static, so setAccessible is needed and get(null) reads it
        // without an instance. Keeping the registered handler lets the wrapper delegate to it and
        // lets the finally block put it back.
        Field all = StandInServer.class.getDeclaredField("handlers");
        all.setAccessible(true);
        StandInServer.Handler byUrl = ((Map<String, StandInServer.Handler>) all.get(null)).get("article/getArticleByUrl");
        // The wrapper holds the lookup's thread on the latch for up to 10 seconds. If the latch is
        // never released, await gives up after the timeout and the original handler still answers,
        // so a failing test cannot block the lookup forever.
        StandInServer.register("article/getArticleByUrl", (path, p, s) -> {
            kept.await(10, TimeUnit.SECONDS);
            return byUrl.handle(path, p, s);
        });
        try {
            // These extras match how the draft list reopens a draft: the link, the draft text, a
            // score of 1.0 and a scoreFlag of 1.
            Intent open = new Intent(RuntimeEnvironment.getApplication(), ArticleDiscussFirstPublishActivity.class)
                    .putExtra("url", "https://news.example/2026/a1.html").putExtra("draft", "写得真好")
                    .putExtra("score", 1.0).putExtra("scoreFlag", 1);
            ArticleDiscussFirstPublishActivity publish = Robolectric.buildActivity(ArticleDiscussFirstPublishActivity.class, open).setup().get();
            EditText content = publish.findViewById(R.id.discuss_content);
            // The draft text is in the content field straight after setup, while the lookup is
            // still held back.
            assertEquals("写得真好", content.getText().toString());

            // back before the page has loaded, then 保存
            Topbar topbar = publish.findViewById(R.id.topbar);
            assertTrue(StartSupport.wordOrPicture(topbar.getSlot(1)));
            // Only an ACTION_UP is dispatched to slot 1, the back control. The main looper is then
            // idled so the confirm dialog raised by back is in place before the window roots are
            // read.
            topbar.getSlot(1).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            ShadowLooper.idleMainLooper();
            List<View> windows = StartSupport.windowRoots();
            // The newest window root is taken as the dialog, and its btn_dialog_ok is the 保存
            // button.
            StartSupport.tapSeen(windows.get(windows.size() - 1).findViewById(R.id.btn_dialog_ok));
            // Saving finishes the screen and leaves a cached draft whose comment content equals
            // the text, even though the article never arrived.
            assertTrue(publish.isFinishing());
            assertTrue(WidgetUtil.getCachedDrafts().stream().map(Draft::getComment).anyMatch(c -> "写得真好".equals(c.getContent())));
        } finally {
            // then the page loads and the load task ends, as on a device, and leaves the tasks' queue free
            kept.countDown();
            // Releasing the latch lets the held lookup answer. A marker task put on the serial
            // executor runs only after every task queued before it. Once free is set, the article
            // load task has ended, and no later test shares that queue with it.
            AtomicBoolean free = new AtomicBoolean();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> free.set(true));
            StartSupport.until(free::get);
            // The original handler goes back only after the queue is free, so the wrapper is not
            // left registered for later tests.
            StandInServer.register("article/getArticleByUrl", byUrl);
            assertTrue(free.get());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loadingShowsWhileTheArticleLoadsAndGoesOnceItHas() throws Exception {
        ServerCalls.signUp("17070000001", "abc12345", "Lan");
        String url = "https://news.example/2026/c83.html";
        // PretendWebView.PAGES maps the link to the HTML the screen reads. Its title, 河边的茶馆, is
        // the text the test later waits for.
        PretendWebView.PAGES.put(url, "<html><head><title>河边的茶馆</title></head><body><p>茶馆开了三十年。</p></body></html>");
        // the link's lookup answers only once the screen has been looked at while loading
        CountDownLatch seen = new CountDownLatch(1);
        Field all = StandInServer.class.getDeclaredField("handlers");
        all.setAccessible(true);
        StandInServer.Handler byUrl = ((Map<String, StandInServer.Handler>) all.get(null)).get("article/getArticleByUrl");
        StandInServer.register("article/getArticleByUrl", (path, p, s) -> {
            seen.await(10, TimeUnit.SECONDS);
            return byUrl.handle(path, p, s);
        });
        try {
            ArticleDiscussFirstPublishActivity publish = Robolectric.buildActivity(ArticleDiscussFirstPublishActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ArticleDiscussFirstPublishActivity.class).putExtra("url", url)).setup().get();
            View loading = publish.findViewById(R.id.cus_loading_view);
            // The loading view can be seen as VISIBLE only because the latch is still holding the
            // lookup's answer back.
            assertEquals(View.VISIBLE, loading.getVisibility());
            // Releasing the latch lets the article load. The test then waits for the title and
            // checks that the loading view has become GONE.
            seen.countDown();
            StartSupport.until(() -> StartSupport.texts(publish).contains("河边的茶馆"));
            assertTrue(StartSupport.texts(publish).toString(), StartSupport.texts(publish).contains("河边的茶馆"));
            assertEquals(View.GONE, loading.getVisibility());
        } finally {
            // The latch is counted down again so that a failure before the earlier release still
            // frees the lookup. A countDown on a latch already at zero does nothing.
            seen.countDown();
            AtomicBoolean free = new AtomicBoolean();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> free.set(true));
            StartSupport.until(free::get);
            MyInvitationCodeActivityTest.answered();
            StandInServer.register("article/getArticleByUrl", byUrl);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void draftKeptBeforeTheArticleLoadedIsPublishedAndTheScreenCloses() throws Exception {
        ServerCalls.signUp("17070000002", "abc12345", "Mei");
        String url = "https://news.example/2026/c84.html";
        PretendWebView.PAGES.put(url, "<html><head><title>雨后的山路</title></head><body><p>山路很滑。</p></body></html>");
        // The article is added on the server first under the same url and title, so the released
        // lookup finds it.
        ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.addArticle(url, "News", "", "Chu", "雨后的山路", "山路很滑。", "", "", cb)));
        CountDownLatch kept = new CountDownLatch(1);
        Field all = StandInServer.class.getDeclaredField("handlers");
        all.setAccessible(true);
        StandInServer.Handler byUrl = ((Map<String, StandInServer.Handler>) all.get(null)).get("article/getArticleByUrl");
        StandInServer.register("article/getArticleByUrl", (path, p, s) -> {
            kept.await(10, TimeUnit.SECONDS);
            return byUrl.handle(path, p, s);
        });
        try {
            // the comment is written and kept as a draft before the page has loaded
            ArticleDiscussFirstPublishActivity first = Robolectric.buildActivity(ArticleDiscussFirstPublishActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ArticleDiscussFirstPublishActivity.class).putExtra("url", url)).setup().get();
            ((EditText) first.findViewById(R.id.discuss_content)).setText("路上小心");
            // As in the first test, back and then 保存 are pressed before the page has loaded,
            // keeping 路上小心 as a draft.
            Topbar back = first.findViewById(R.id.topbar);
            assertTrue(StartSupport.wordOrPicture(back.getSlot(1)));
            back.getSlot(1).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            ShadowLooper.idleMainLooper();
            List<View> windows = StartSupport.windowRoots();
            StartSupport.tapSeen(windows.get(windows.size() - 1).findViewById(R.id.btn_dialog_ok));
            assertTrue(first.isFinishing());
        } finally {
            // The latch is released, the queue drained and the original handler restored before
            // the draft is reopened. The second screen's lookup therefore answers at once and does
            // not share the queue with the first screen's task.
            kept.countDown();
            AtomicBoolean free = new AtomicBoolean();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> free.set(true));
            StartSupport.until(free::get);
            MyInvitationCodeActivityTest.answered();
            StandInServer.register("article/getArticleByUrl", byUrl);
        }
        // reopened from the draft box, as the draft list opens it, and published once the article has come
        ArticleDiscussFirstPublishActivity publish = Robolectric.buildActivity(ArticleDiscussFirstPublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleDiscussFirstPublishActivity.class)
                        .putExtra("url", url).putExtra("draft", "路上小心").putExtra("score", 0.0).putExtra("scoreFlag", 0)).setup().get();
        // The reopened screen shows the article's title once the lookup answers. This time the
        // extras carry score 0.0 and scoreFlag 0.
        StartSupport.until(() -> StartSupport.texts(publish).contains("雨后的山路"));
        MyInvitationCodeActivityTest.answered();
        Topbar topbar = publish.findViewById(R.id.topbar);
        // Slot 4 is the publish control. It is touched only after the title shows, so the article
        // is in place when the comment is sent.
        assertTrue(StartSupport.wordOrPicture(topbar.getSlot(4)));
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        StartSupport.until(publish::isFinishing);
        // Publishing is checked against the server's recorded articleComment/addComment requests,
        // one of which must carry the draft text as content.
        assertTrue(StartSupport.server().requests("articleComment/addComment").stream().anyMatch(r -> "路上小心".equals(r.get("content"))));
        assertTrue(publish.isFinishing());
    }
}
