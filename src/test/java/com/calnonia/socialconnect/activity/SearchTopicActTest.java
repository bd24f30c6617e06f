/*
 * Follows one comment topic end to end. An account adds an article and posts a comment under the
 * topic 露营装备. The article's detail page opens through WidgetUtil.openArticle, its confirm button
 * starts the comment page, and the topic box starts the picker for a result. Typing part of the
 * topic lists it with a leading #. Tapping the row finishes the picker, and the test hands the
 * result back to the comment page with receiveResult.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.util.WidgetUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;

/**
 * 话题: the comment page's topic box opens the topic picker, which finds the topics comments were
 * posted under as the reader types; the topic picked shows on the comment page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTopicActTest {
    static { StartSupport.server(); }

    @Test
    public void typedWordFindsATopicThatThePickPutsOnTheComment() throws Exception {
        // The class has no @Before, so its single test resets at its own start.
        StartSupport.startClean();
        ServerCalls.signUp("15050000117", "abc12345", "Fan");
        JSONObject added = ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.addArticle("https://news.example/2026/camp.html",
                "新闻网", "", "记者", "秋天去露营", "摘要", "", "", cb))).getJSONObject("data");
        // The id from the add response's data object is what the comment is posted against.
        long articleId = added.getLong("id");
        // The last argument, 露营装备, is the topic the picker must later find from the partial word
        // 露营.
        ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.postComment(articleId, 0L, 1, 0.5, "帐篷要防风", "", "", "", 1, "露营装备", cb)));

        // A bare Activity only provides a context for openArticle, so its next started intent is
        // the detail page.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetUtil.openArticle(list, new Article(added));
        ArticleDescActivity desc = Robolectric.buildActivity(ArticleDescActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Waits until the posted comment is counted, so the page has loaded before its button is
        // used.
        StartSupport.until(() -> StartSupport.screenTexts().contains("本文已获得1条评论"));
        desc.findViewById(R.id.rt_confirm).performClick();
        PublishCommentAct publish = Robolectric.buildActivity(PublishCommentAct.class,
                shadowOf(desc).getNextStartedActivity()).setup().get();

        publish.findViewById(R.id.topic_frame).performClick();
        // Kept so that the same intent can be passed back to the comment page with the picker's
        // result.
        ShadowActivity.IntentForResult started = shadowOf(publish).getNextStartedActivityForResult();
        SearchTopicAct topics = Robolectric.buildActivity(SearchTopicAct.class, started.intent).setup().get();
        ((EditText) topics.findViewById(R.id.EditText_Search)).setText("露营");
        // The text change alone is expected to start the lookup, so the test waits for the
        // matching row.
        StartSupport.until(() -> StartSupport.texts(topics).contains("#露营装备"));
        // The result list shows a 话题 heading beside the #-prefixed match.
        assertTrue(StartSupport.texts(topics).toString(), StartSupport.texts(topics).containsAll(java.util.List.of("话题", "#露营装备")));
        ((android.view.View) CreateChannelTest.find(topics.getWindow().getDecorView(), "#露营装备").getParent()).performClick();
        assertTrue(topics.isFinishing());
        // Copies the picker's result code and intent onto the comment page, which then fills its
        // topic box.
        shadowOf(publish).receiveResult(started.intent, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        assertEquals("#露营装备", ((TextView) publish.findViewById(R.id.topic_keyword)).getText().toString());
    }
}
