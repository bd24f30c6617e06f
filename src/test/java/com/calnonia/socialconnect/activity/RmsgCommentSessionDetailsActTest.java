/*
 * Exercises the comment-session activity for one post and one commenter. The first two tests build
 * it straight from Intent extras; the third builds it from the Intent that a tapped comment row
 * starts. Each test sets up accounts, a post and comments through server calls, ends signed in as
 * the post's author, and only then builds the activity. Screen reads wait until the expected text
 * is present and the activity's initialScroll flag is false. The last test also checks the stored
 * answer's sessionAid and parentId in the server's rmsg_comment table.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.R;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.RequestHelper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * A post's comment session with one commenter (act_rmsg_comment_session_details): the post shows in
 * the app bar under the top bar, over the session's list and the input bar. The author taps a
 * comment under the post and answers it in its session.
 */
@RunWith(RobolectricTestRunner.class)
public class RmsgCommentSessionDetailsActTest {
    static { StartSupport.server(); }

    /**
     * Runs before every test here, so each one creates its own accounts after
     * StartSupport.startClean.
     */
    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void showsThePostOverTheSession() throws Exception {
        ServerCalls.signUp("15010000071", "abc123", "Hua");
        // The post id is read from the data.id of the publish answer and becomes BUNDLE_RMSG_ID
        // below.
        long post = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishDynamic("", "江边看日落", "", 2, 1, 0, 0, "", "",
                "[]", 0, 0, 0, 0, "", "", "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
        // The second account only supplies BUNDLE_SESSION_AID and never comments, so the test
        // checks the title and the post header rather than any rows.
        long guest = ServerCalls.signUp("15010000072", "abc123", "Tao");
        ServerCalls.logIn("15010000071", "abc123");

        // as WidgetUtil.openRmsgCommentSession opens the session of one commenter
        Intent open = new Intent().putExtra("BUNDLE_RMSG_ID", post).putExtra("BUNDLE_SESSION_NAME", "Tao")
                .putExtra("BUNDLE_SESSION_AID", guest).putExtra("BUNDLE_TARGET_RMSG_COMMENT_ID", 0L)
                .putExtra("BUNDLE_IS_DIRECT_FRIEND_COMMENT_MODE", false).putExtra("BUNDLE_CURRENT_HOME_ID", 0L);
        RmsgCommentSessionDetailsAct session = Robolectric.buildActivity(RmsgCommentSessionDetailsAct.class, open).setup().get();
        // Texts are read only once the post text shows and initialScroll is false, so the
        // assertion sees the screen after that flag clears.
        StartSupport.until(() -> StartSupport.screenTexts().contains("江边看日落") && !session.initialScroll);
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.containsAll(List.of("好友评论区", "江边看日落")));
    }

    @Test
    public void twoFriendsExchangeShowsAsRows() throws Exception {
        long author = ServerCalls.signUp("15050001101", "abc12345", "Lan");
        long post = ServerCalls.publish("山里的民宿", "");
        long friend = ServerCalls.signUp("15050001102", "abc12345", "Mei");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(author, "Lan", cb)));
        // Top-level comment (parent 0) by the follower; the first argument is the other party of
        // the exchange, the author here and the commenter in the reply below.
        long asked = ServerCalls.check(ServerCalls.call(cb -> RequestHelper.submitComment(author, post, 0, "住一晚多少钱", "", "", "",
                0, 0, 0, 0, 0, cb))).getJSONObject("data").getLong("id");
        ServerCalls.logIn("15050001101", "abc12345");
        // The author's reply passes the question's id as its parent, so the session should list
        // the question, then the reply.
        ServerCalls.check(ServerCalls.call(cb -> RequestHelper.submitComment(friend, post, asked, "两百一晚含早餐", "", "", "",
                0, 0, 0, 0, 0, cb)));

        Intent open = new Intent().putExtra("BUNDLE_RMSG_ID", post).putExtra("BUNDLE_SESSION_NAME", "Mei")
                .putExtra("BUNDLE_SESSION_AID", friend).putExtra("BUNDLE_TARGET_RMSG_COMMENT_ID", 0L)
                .putExtra("BUNDLE_IS_DIRECT_FRIEND_COMMENT_MODE", false).putExtra("BUNDLE_CURRENT_HOME_ID", 0L);
        RmsgCommentSessionDetailsAct session = Robolectric.buildActivity(RmsgCommentSessionDetailsAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("两百一晚含早餐") && !session.initialScroll);
        List<String> shown = StartSupport.screenTexts();
        // Both indexes come from one snapshot: with the question at index 3 and the reply at 7 the
        // check passes, while a missing question gives -1 and fails.
        assertTrue(shown.toString(), shown.indexOf("住一晚多少钱") >= 0 && shown.indexOf("住一晚多少钱") < shown.indexOf("两百一晚含早餐"));
    }

    @Test
    public void authorAnswersACommentInItsSession() throws Exception {
        long author = ServerCalls.signUp("15050001103", "abc12345", "Nie");
        long post = ServerCalls.publish("湖边的咖啡馆", "");
        long friend = ServerCalls.signUp("15050001104", "abc12345", "Ou");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(author, "Nie", cb)));
        long asked = ServerCalls.check(ServerCalls.call(cb -> RequestHelper.submitComment(author, post, 0, "周末开门吗", "", "", "",
                0, 0, 0, 0, 0, cb))).getJSONObject("data").getLong("id");
        ServerCalls.logIn("15050001103", "abc12345");

        // Unlike the first two tests, the session is reached through the post page, so its extras
        // come from the app itself.
        RmsgDescriptionAct desc = RmsgDescriptionActTest.open(post);
        RecyclerView list = desc.findViewById(R.id.can_content_view);
        // Comments sit below the post, so the list is scrolled one height at a time until the
        // question is among the screen texts.
        StartSupport.until(() -> {
            list.scrollBy(0, list.getHeight());
            return StartSupport.screenTexts().contains("周末开门吗");
        });
        View row = null;
        // Every window root is searched, and the last shown discuss_root found wins.
        for (View root : StartSupport.windowRoots()) {
            View found = RmsgTabsFragmentFeedTest.findShown(root, R.id.discuss_root);
            if (found != null) {
                row = found;
            }
        }
        row.performClick();
        // The click starts the session activity; its Intent is taken from the post page's shadow
        // and built by hand.
        StartSupport.until(() -> shadowOf(desc).peekNextStartedActivity() != null);
        Intent open = shadowOf(desc).getNextStartedActivity();
        RmsgCommentSessionDetailsAct session = Robolectric.buildActivity(RmsgCommentSessionDetailsAct.class, open).setup().get();
        // texts(session) reads only the session's views, not the post page left open underneath.
        StartSupport.until(() -> StartSupport.texts(session).contains("周末开门吗") && !session.initialScroll);

        BottomIMBar bar = session.findViewById(R.id.bottom);
        bar.getIM_Text_Edit().setText("十点到晚上八点");
        session.findViewById(R.id.IM_Text_Send).performClick();
        // the session's own rows (the input bar holds the text until the answer comes)
        View rows = session.refreshLayout.getRecyclerView();
        StartSupport.until(() -> StartSupport.texts(rows).contains("十点到晚上八点"));
        List<String> shown = StartSupport.texts(rows);
        assertTrue(shown.toString(), shown.indexOf("周末开门吗") >= 0 && shown.indexOf("周末开门吗") < shown.indexOf("十点到晚上八点"));
        // findFirst().get() throws if no stored comment has the answer's text, failing the test
        // there.
        JSONObject answer = StartSupport.server().snapshot("rmsg_comment").stream()
                .filter(c -> "十点到晚上八点".equals(c.optString("content"))).findFirst().get();
        // The answer is stored against the commenter's session and threaded under the tapped
        // question.
        assertEquals(friend, answer.getLong("sessionAid"));
        assertEquals(asked, answer.getLong("parentId"));
    }
}
