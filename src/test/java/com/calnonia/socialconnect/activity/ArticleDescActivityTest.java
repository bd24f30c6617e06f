/*
 * Traces an article from a recommending post to a posted comment. One user adds the article and
 * comments on it. A second user makes a circle, publishes a post whose extra JSON carries the
 * article id, and opens that post from 我发布的. The article page must show its title, the +0.5 score,
 * the first commenter's name with 首评 and the comment count. Its confirm button starts
 * PublishCommentAct, where a circle is picked in MyCircleListAct and the text is typed and sent.
 * The server's stored comment is then checked for article, sender and circle.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;


/**
 * Reading an article from the link card of a post that recommends it (in 我发布的): its page shows
 * the first commenter, the score and the comment count the server counts, and its bar opens the
 * comment page, whose comment (with the circle picked there) the server keeps on the article.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDescActivityTest {
    static { StartSupport.server(); }

    /**
     * Runs before each test, so the sign-ups below start from the state StartSupport.startClean()
     * sets up.
     */
    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void readsTheArticleAndPostsAComment() throws Exception {
        ServerCalls.signUp("15080000001", "abc123", "Wen");
        JSONObject added = ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.addArticle("https://news.example/2026/a1.html",
                "新闻网", "", "记者", "一篇好文", "摘要", "", "", cb))).getJSONObject("data");
        long articleId = added.getLong("id");
        // This first comment, with score 0.5, is what the article page must later show as +0.5, as
        // the commenter's name with 首评 and as a count of one.
        ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.postComment(articleId, 0L, 1, 0.5, "说得对", "", "", "", 1, "", cb)));
        // The reader's account id is kept to check the stored comment's sender; the circle and the
        // post below are made after this sign-up.
        long reader = ServerCalls.signUp("15080000002", "abc123", "Du");
        long circle = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCircle("读书圈", "", "", 0, "", 0, 6,
                null, "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
        // the reader recommends the link, as 发布文章 sends it, and opens the post's card from 我发布的
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishDynamic("", "转给大家看看", "", 0, 2, -180, -180, "", "",
                "[]", 0, 0, 1, 0, "", "", "{\"articleId\":" + articleId + "}", "", 0, 0, cb)));
        // The list is opened with the intent that RmsgMyCreateListActTest builds for the
        // my_publish_frame entry.
        RmsgMyCreateListAct list = Robolectric.buildActivity(RmsgMyCreateListAct.class,
                RmsgMyCreateListActTest.openFromMyTab(R.id.my_publish_frame)).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("一篇好文"));
        // Tapping the card title starts the article page, which is built from the intent the list
        // activity recorded.
        GroupSingleIMConverDetailsActivityTest.tap("一篇好文");
        ArticleDescActivity desc = Robolectric.buildActivity(ArticleDescActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The count line is waited for because it reflects what the server counted, which may
        // arrive after setup.
        StartSupport.until(() -> StartSupport.screenTexts().contains("本文已获得1条评论"));
        List<String> texts = StartSupport.screenTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("文章详情", "+0.5", "Wen首评", "本文已获得1条评论")));

        // rt_confirm is the bar's button that must start PublishCommentAct.
        desc.findViewById(R.id.rt_confirm).performClick();
        Intent open = shadowOf(desc).getNextStartedActivity();
        assertEquals(PublishCommentAct.class.getName(), open.getComponent().getClassName());
        PublishCommentAct publish = Robolectric.buildActivity(PublishCommentAct.class, open).setup().get();
        // its top bar (请发布你的评论 / 发布) heads the screen, the article below it
        View bar = publish.findViewById(R.id.topbar);
        // Compares on-screen y positions: the bar's bottom edge must not lie below the article
        // title's top edge.
        int[] barAt = new int[2], titleAt = new int[2];
        bar.getLocationOnScreen(barAt);
        publish.findViewById(R.id.article_title).getLocationOnScreen(titleAt);
        assertTrue(barAt[1] + bar.getHeight() <= titleAt[1]);
        // the comment goes to one of the reader's circles too, picked from 同时发布到圈子
        StartSupport.tapSeen(publish.findViewById(R.id.circle_frame));
        // The circle picker is started for a result, and its intent builds MyCircleListAct
        // directly.
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        MyCircleListAct circles = Robolectric.buildActivity(MyCircleListAct.class, pick.intent).setup().get();
        StartSupport.until(() -> StartSupport.texts(circles).contains("读书圈"));
        GroupSingleIMConverDetailsActivityTest.tap("读书圈");
        GroupSingleIMConverDetailsActivityTest.tap("完成");
        // The picker's result code and intent, set by tapping the circle and 完成, are handed back
        // to the comment screen as its activity result.
        shadowOf(publish).receiveResult(pick.intent, shadowOf(circles).getResultCode(), shadowOf(circles).getResultIntent());
        ((EditText) publish.findViewById(R.id.comment_edit)).setText("我看未必");
        ((Topbar) publish.findViewById(R.id.topbar)).getSlot(4).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // Sending is triggered by a bare ACTION_UP on the top bar's slot 4, not by a click; the
        // wait lasts until the comment screen finishes.
        StartSupport.until(publish::isFinishing);
        assertTrue(publish.isFinishing());
        // The stored comment is looked up by its text in the article_comment table.
        JSONObject kept = StartSupport.server().find("article_comment", "content", "我看未必");
        assertEquals(articleId, kept.getLong("articleId"));
        assertEquals(reader, kept.getLong("senderAid"));
        // circleIds is stored as a string; with one circle picked it is just that circle's id.
        assertEquals(String.valueOf(circle), kept.getString("circleIds"));
    }
}
