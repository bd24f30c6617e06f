/*
 * Seeds a circle, an article and two comments on that article, one published into the circle and
 * one not. It then opens the circle's discussions screen with the circle id as KEY_HOME_ID. The
 * screen must show the circle's name, its introduction and the 评论 tab, list the circle's comment
 * and leave out the other one.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * A circle's discussions (ArticleCircleDetailsAct): its name and introduction over the 评论 tab,
 * which lists the comments published into the circle and not those published elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleCircleDetailsActTest {
    static { StartSupport.server(); }

    /**
     * Runs before each test, so every test starts from the state StartSupport.startClean() sets
     * up.
     */
    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void showsTheCommentsPublishedIntoTheCircle() throws Exception {
        ServerCalls.signUp("15090000101", "abc123", "Wei");
        long circle = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCircle("观鸟圈", "周末观鸟", "", 0,
                "", 0, 6, null, "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
        long article = ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.addArticle("https://news.example/2026/birds.html",
                "新闻网", "", "记者", "候鸟南飞", "摘要", "", "", cb))).getJSONObject("data").getLong("id");
        // The seventh argument carries the target circles as a string of ids. The comment below
        // passes "" there, and that is the only difference between the two posts.
        ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.postComment(article, 0L, 1, 0.5, "今年来得早",
                "", String.valueOf(circle), "", 0, "", cb)));
        ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.postComment(article, 0L, 1, 0.5, "别处的评论",
                "", "", "", 0, "", cb)));

        // nothing in the app opens it yet: with the extra it reads
        ArticleCircleDetailsAct details = Robolectric.buildActivity(ArticleCircleDetailsAct.class,
                new Intent().putExtra("KEY_HOME_ID", circle)).setup().get();
        // Waits for both the circle's name and its comment before the full check below.
        StartSupport.until(() -> StartSupport.texts(details).contains("观鸟圈") && StartSupport.texts(details).contains("今年来得早"));
        List<String> shown = StartSupport.texts(details);
        // The last condition, the absent other comment, shows the list is filtered by circle and
        // is not every comment of the article.
        assertTrue(shown.toString(), shown.contains("观鸟圈") && shown.contains("周末观鸟") && shown.contains("评论")
                && shown.contains("今年来得早") && !shown.contains("别处的评论"));
    }
}
