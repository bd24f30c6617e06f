/*
 * Checks the comment chain screen against the test server. The first user posts an article and a
 * comment scored 0.5, then a second user signs up and writes the reply. openDiscussDescription
 * starts the chain from a bare Activity, and that intent builds DiscussDescriptionNewAct. Its 抬
 * button attaches a ShowYourAttitudePopupView to the window's decor, which popup looks for. The
 * reply typed there is checked on screen and in the article_comment table.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.ShowYourAttitudePopupView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * A comment chain: the comment opens with its writer, score and text over its 所有/抬/杠 pages; its
 * 抬 button takes a reply that the server keeps under the comment as a 抬, and the 所有 page lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussDescriptionNewActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /**
     * Looks only at the decor's direct children and returns null when no popup is attached, which
     * the assertNotNull below turns into a failure.
     */
    private static ShowYourAttitudePopupView popup(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ShowYourAttitudePopupView) {
                return (ShowYourAttitudePopupView) decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void liftsAComment() throws Exception {
        ServerCalls.signUp("15080000011", "abc123", "Fang");
        long articleId = ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.addArticle("https://news.example/2026/b2.html",
                "新闻网", "", "记者", "另一篇", "摘要", "", "", cb))).getJSONObject("data").getLong("id");
        // The comment's data.id is passed twice to openDiscussDescription below and must come back
        // as the reply's parentId.
        long commentId = ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.postComment(articleId, 0L, 1, 0.5, "值得一读",
                "", "", "", 1, "", cb))).getJSONObject("data").getLong("id");
        // Signing up after posting makes the reply come from another account, checked as senderAid
        // at the end.
        long reader = ServerCalls.signUp("15080000012", "abc123", "Yuan");

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The bare Activity only starts the chain; the intent it started is what builds the
        // screen.
        WidgetUtil.openDiscussDescription(list, commentId, commentId, articleId);
        DiscussDescriptionNewAct chain = Robolectric.buildActivity(DiscussDescriptionNewAct.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("值得一读"));
        List<String> texts = StartSupport.screenTexts();
        // The comment's 0.5 score is expected to read +0.5, alongside the page titles 所有, 抬 and 杠.
        assertTrue(texts.toString(), texts.containsAll(List.of("评论链", "Fang", "+0.5", "同意", "值得一读", "所有", "抬", "杠")));

        chain.findViewById(R.id.taiImg).performClick();
        ShowYourAttitudePopupView board = popup(chain);
        assertNotNull(board);
        // Waits until the popup is shown before typing into it.
        StartSupport.until(board::isShown);
        ((EditText) board.findViewById(R.id.comment_edit)).setText("顶一个");
        board.findViewById(R.id.submit).performClick();
        // The replier's name showing means the submitted reply reached the list.
        StartSupport.until(() -> StartSupport.screenTexts().contains("Yuan"));
        // the reader scrolls the comment up to read the answers under it
        ((RecyclerView) chain.findViewById(R.id.can_content_view)).scrollBy(0, 300);
        StartSupport.until(() -> StartSupport.screenTexts().contains("顶一个"));
        texts = StartSupport.screenTexts();
        // The reply row shows its writer, a line with the time, 抬 and the comment's writer, and
        // the reply text.
        assertTrue(texts.toString(), texts.containsAll(List.of("Yuan", "刚刚 抬 Fang", "顶一个")));
        JSONObject kept = StartSupport.server().find("article_comment", "content", "顶一个");
        // The stored reply hangs under the comment through parentId, carries the replier as
        // senderAid, and its scoreFlag is expected to be 10086.
        assertEquals(commentId, kept.getLong("parentId"));
        assertEquals(10086, kept.getInt("scoreFlag"));
        assertEquals(reader, kept.getLong("senderAid"));
    }
}
