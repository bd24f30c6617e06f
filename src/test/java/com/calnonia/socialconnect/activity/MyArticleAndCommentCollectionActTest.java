/*
 * A Robolectric test that reaches the collection screen through the home drawer. Account Lan
 * writes an article and a comment, then account Ge collects both, so the collections belong to Ge
 * while Lan shows as the author. The test opens MainActivity, swipes the applet drawer open,
 * clears the screens the home screen started by itself and taps the tile. It builds the collection
 * screen from the started intent and checks the 文章 page. It then switches to the 评论 tab and steps
 * the pager's scroll by hand until the collected comment shows.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.FixedDrawerLayout;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.view.DrawerLayoutLeftViewForApplet;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/**
 * Collections: the home screen's applet drawer opens 我的文章及评论, whose 文章 page lists the
 * articles the account collected and whose 评论 page lists the comments it collected.
 */
@RunWith(RobolectricTestRunner.class)
public class MyArticleAndCommentCollectionActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        // Clears shared state so only this test's articles, comments and collections are on the
        // server.
        StartSupport.startClean();
    }

    private static TextView text(View view, String text) {
        // Depth-first search for a TextView whose whole text matches; the first match in child
        // order is returned, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void drawerOpensCollectedArticlesAndComments() throws Exception {
        ServerCalls.signUp("15080000021", "abc123", "Lan");
        // The article id from the server's reply is needed for both the comment and the collect
        // call.
        long articleId = ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.addArticle("https://news.example/2026/c3.html",
                "新闻网", "", "记者", "收藏的文章", "摘要", "", "", cb))).getJSONObject("data").getLong("id");
        // The comment is posted on the new article; its id is what Ge collects.
        long commentId = ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.postComment(articleId, 0L, -1, -0.5, "收藏的评论",
                "", "", "", 1, "", cb))).getJSONObject("data").getLong("id");
        // Signing up Ge makes it the current account, so the collect calls and the screen below
        // act as Ge.
        ServerCalls.signUp("15080000022", "abc123", "Ge");
        ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.collectArticle(articleId, cb)));
        ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.collectComment(commentId, cb)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of idle lets the home screen finish its start-up work before the drawer is
        // swiped.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1000));
        DrawerLayoutLeftViewForApplet panel = MainActivityDrawerTest.swipeOpen(main);
        assertNotNull(panel);
        // Drains every activity the home screen started itself, so the next one read is the
        // tile's.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened itself
        }
        MainActivityDrawerTest.tile(panel, "我的文章及评论").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The tile must open the collection screen, not another one.
        assertEquals(MyArticleAndCommentCollectionAct.class.getName(), open.getComponent().getClassName());

        MyArticleAndCommentCollectionAct collection = Robolectric.buildActivity(MyArticleAndCommentCollectionAct.class, open).setup().get();
        // The list loads from the server, so the test waits for the collected article's title.
        StartSupport.until(() -> StartSupport.screenTexts().contains("收藏的文章"));
        List<String> texts = StartSupport.screenTexts();
        // Lan appears as the author of the collected article.
        assertTrue(texts.toString(), texts.containsAll(List.of("收藏", "文章", "评论", "收藏的文章", "Lan")));

        View tabs = collection.findViewById(R.id.top_selection_bar);
        ((View) text(tabs, "评论").getParent()).performClick();
        View pager = collection.findViewById(R.id.view_pager);
        // 60 steps of 16 ms give close to one second of frames for the slide to finish.
        for (int i = 0; i < 60; i++) {
            // Robolectric draws no frames; the pager slides to the page in computeScroll, which each frame's draw runs
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        // The 评论 page loads its list after the slide, so the test waits for the collected
        // comment's text.
        StartSupport.until(() -> StartSupport.screenTexts().contains("收藏的评论"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("收藏的评论"));
    }
}
