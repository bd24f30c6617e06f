/*
 * Checks how the jump screen routes the "uri" extra of a push. An article link on the app's own
 * scheme and host opens the article page with the id and url the server holds. A person link opens
 * that person's home, and a foreign host starts nothing. In every case checked, including a note
 * link without an id, the jump screen ends up finishing. open() builds the screen straight from
 * such an intent.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.until;

import android.app.Application;
import android.content.Intent;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ArticleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.account.ServerCalls;

/** A push notification's link ("uri" extra) opens its target through the jump screen. */
@RunWith(RobolectricTestRunner.class)
public class ArticleAndCommentJumpActTest {
    static { StartSupport.server(); }

    /**
     * Builds the intent against the application context and runs the whole create-start-resume
     * cycle, so any routing done in onCreate has already happened when it returns.
     */
    private static ArticleAndCommentJumpAct open(String uri) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(app, ArticleAndCommentJumpAct.class).putExtra("uri", uri);
        return Robolectric.buildActivity(ArticleAndCommentJumpAct.class, push).setup().get();
    }

    @Test
    public void articleLinkOpensTheArticleFetchedFromServer() throws Exception {
        ServerCalls.signUp("13900000611", "abc123", "Chu");
        String url = "https://news.example/a/611";
        // The article is created on the server first, so the link's id names a row that exists;
        // the id is read from data.id of the response.
        long id = ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.addArticle(url, "News", "", "Chu",
                "标题", "摘要", "", "<p>正文</p>", cb))).getJSONObject("data").getLong("id");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        ArticleAndCommentJumpAct jump = open("liangping://aps.app.example/article/detail?id=" + id);
        // The article case may start its target only after a server reply, so the test waits. peek
        // leaves the intent queued for the read below, which uses the application's record rather
        // than the jump activity's.
        until(() -> app.peekNextStartedActivity() != null);

        Intent next = app.getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ArticleDescActivity.class.getName(), next.getComponent().getClassName());
        // getLongExtra falls back to 0, so a missing extra shows up here as a mismatch with the
        // created id.
        assertEquals(id, next.getLongExtra("articleId", 0));
        assertEquals(url, next.getStringExtra("url"));
        assertTrue(jump.isFinishing());
    }

    @Test
    public void personLinkOpensTheirHomeAndForeignLinkNothing() throws Exception {
        long aid = ServerCalls.signUp("13900000612", "abc123", "Wei");
        ArticleAndCommentJumpAct jump = open("liangping://aps.app.example/person/detail?id=" + aid);
        // Unlike the article case, the person link must already have started its screen when setup
        // returns, with no wait.
        Intent next = shadowOf(jump).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LianXiPersonUseParentRecyclerViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(aid, next.getLongExtra("user_aid", 0));
        assertTrue(jump.isFinishing());

        // Same path and id as the link above, but on another scheme and host: nothing may be
        // started, yet the screen still finishes.
        ArticleAndCommentJumpAct other = open("https://elsewhere.example/person/detail?id=" + aid);
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }

    @Test
    public void noteLinkWithoutItsIdClosesTheJumpScreen() throws Exception {
        ServerCalls.signUp("16410000003", "abc123", "Tang");
        // A note link with no id query parameter; the only expectation is that the screen closes.
        ArticleAndCommentJumpAct jump = open("liangping://aps.app.example/note/detail");
        assertTrue(jump.isFinishing());
    }
}
