/*
 * Tests the moment detail screen against the in-process server, always reaching it the way a user
 * does. A shared setup has one account publish a moment, then has a second account follow the
 * first and open its moments list. openFirstMoment taps the list's first content row and builds
 * the detail activity from the intent that tap started. Because the list activity stays alive
 * behind the detail, shownOn reads only the detail window's views, while screenTexts reads every
 * window. Each test checks what is shown and, where something is sent, the server's tables or
 * recorded requests.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.FeedApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;

/**
 * A moment opened from the moments list: liking it and commenting on it reach the server and show
 * under it; the people who liked it are listed under it, each name opening that person's home; a
 * tapped comment is answered as a reply to it, my own deleted from its menu; an empty comment is
 * not sent; a moment deleted meanwhile shows as gone.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleOfFriendDetailActTest {
    static { StartSupport.server(); }

    /** Bob follows Ann, who posted text; Bob's moments list is open. */
    static Activity listWithAnnsMoment(String annMobile, String bobMobile, String text) throws Exception {
        // Each caller starts from an empty server. The moment is published right after the first
        // sign-up so it belongs to that account, and the follow is made only after the second
        // sign-up.
        StartSupport.startClean();
        long ann = ServerCalls.signUp(annMobile, "abc12345", "Ann");
        CircleOfFriendListShellActTest.moment(text);
        ServerCalls.signUp(bobMobile, "abc12345", "Bob");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(ann, "Ann", cb)));
        Activity shell = Robolectric.buildActivity(CircleOfFriendListShellAct.class).setup().get();
        // Returns only once the moment's text is on screen, so callers can tap its row at once.
        StartSupport.until(() -> StartSupport.screenTexts().contains(text));
        return shell;
    }

    /** A tap on the moment's row (under the cover header) opens its detail screen. */
    private static Activity openFirstMoment(Activity shell) throws Exception {
        RecyclerView list = shell.findViewById(R.id.recyclerView);
        // Position 0 holds the cover header, so position 1 is the newest moment's row, and the
        // only one when a single moment exists.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(shell).getNextStartedActivity();
        // Reading the component's class name expects an explicit intent naming the detail
        // activity.
        assertEquals(CircleOfFriendDetailAct.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(CircleOfFriendDetailAct.class, open).setup().get();
    }

    /** The texts that the detail screen itself shows (the list under it shows the moment too). */
    private static List<String> shownOn(Activity detail) {
        List<String> out = new ArrayList<>();
        // Collects texts from the detail's decor view only, because the list underneath also shows
        // the moment's text and the follower's name.
        StartSupport.texts(detail.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void likeAndCommentShowUnderTheMoment() throws Exception {
        Activity detail = openFirstMoment(listWithAnnsMoment("15070000111", "15070000112", "新买的自行车"));
        // The poster's name appearing is the sign that the detail has loaded the moment.
        StartSupport.until(() -> shownOn(detail).contains("Ann"));

        detail.findViewById(R.id.heartImg).performClick();
        // the list under it shows my name (Bob) in its cover already: wait for the liker under the moment itself
        StartSupport.until(() -> shownOn(detail).contains("Bob"));
        detail.findViewById(R.id.commentImg).performClick();
        ((EditText) detail.findViewById(R.id.comment_replay_text)).setText("真好看");
        detail.findViewById(R.id.btn_send).performClick();
        // Comments render as "name: text", so the wait is on that formatted line rather than on
        // the raw comment text.
        StartSupport.until(() -> StartSupport.screenTexts().contains("Bob: 真好看"));

        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("新买的自行车") && shown.contains("Bob") && shown.contains("Bob: 真好看"));
        // find returns the row of a table whose field has the given value; the post id and the
        // account aid then tie the like and comment rows to this moment and this follower.
        JSONObject post = StartSupport.server().find("feed", "content", "新买的自行车");
        JSONObject me = StartSupport.server().find("account", "mobile", "15070000112");
        assertTrue(StartSupport.server().snapshot("feed_like").stream()
                .anyMatch(l -> l.optLong("postId") == post.optLong("id") && l.optLong("aid") == me.optLong("aid")));
        assertTrue(StartSupport.server().snapshot("comment").stream()
                .anyMatch(c -> c.optLong("postId") == post.optLong("id") && "真好看".equals(c.optString("content"))));
    }

    @Test
    public void tappedCommentIsAnsweredAsAReply() throws Exception {
        Activity shell = listWithAnnsMoment("15070000124", "15070000125", "有人一起去吗");
        JSONObject post = StartSupport.server().find("feed", "content", "有人一起去吗");
        // The poster is signed in to add the comment that will be answered, and the follower is
        // signed in again before the detail opens.
        ServerCalls.signIn("15070000124", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> FeedApi.addComment(-1, post.optLong("id"), "周六早上", "", 0, cb)));
        ServerCalls.signIn("15070000125", "abc12345");
        Activity detail = openFirstMoment(shell);
        StartSupport.until(() -> shownOn(detail).contains("Ann: 周六早上"));

        // Tapping the comment line makes it the reply target, so the sent comment shows as
        // "replier 回复 author: text".
        CreateChannelTest.find(detail.getWindow().getDecorView(), "Ann: 周六早上").performClick();
        ((EditText) detail.findViewById(R.id.comment_replay_text)).setText("算我一个");
        detail.findViewById(R.id.btn_send).performClick();
        StartSupport.until(() -> shownOn(detail).contains("Bob 回复 Ann: 算我一个"));

        assertTrue(shownOn(detail).toString(), shownOn(detail).contains("Bob 回复 Ann: 算我一个"));
        JSONObject annsComment = StartSupport.server().find("comment", "content", "周六早上");
        // The reply's targetId must equal the tapped comment's id, which shows that the target
        // reached the server.
        assertEquals(annsComment.optLong("id"), StartSupport.server().find("comment", "content", "算我一个").optLong("targetId"));
    }

    @Test
    public void myCommentIsDeletedFromItsMenu() throws Exception {
        Activity shell = listWithAnnsMoment("15070000126", "15070000127", "新开的面馆");
        JSONObject post = StartSupport.server().find("feed", "content", "新开的面馆");
        // Added while the follower is signed in, so it is the follower's own comment and its menu
        // offers 删除.
        ServerCalls.check(ServerCalls.call(cb -> FeedApi.addComment(-1, post.optLong("id"), "说错了", "", 0, cb)));
        Activity detail = openFirstMoment(shell);
        StartSupport.until(() -> shownOn(detail).contains("Bob: 说错了"));

        CreateChannelTest.find(detail.getWindow().getDecorView(), "Bob: 说错了").performClick();
        // Lets the menu opened by the tap show before its row is looked up.
        CreateChannelTest.settle();
        ((View) CreateChannelTest.shown("删除").getParent()).performClick();
        StartSupport.until(() -> !shownOn(detail).contains("Bob: 说错了"));

        assertFalse(shownOn(detail).toString(), shownOn(detail).contains("Bob: 说错了"));
        assertTrue(shownOn(detail).toString(), shownOn(detail).contains("新开的面馆"));
        // find returns null once no comment row holds that text, so the delete reached the server.
        assertNull(StartSupport.server().find("comment", "content", "说错了"));
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        Activity detail = openFirstMoment(listWithAnnsMoment("15070000113", "15070000114", "晚饭吃什么"));
        StartSupport.until(() -> shownOn(detail).contains("Ann"));
        // The request count is taken before the attempt, so only a new request would change it.
        int before = StartSupport.server().requests("feedComment/addComment").size();

        detail.findViewById(R.id.commentImg).performClick();
        ((EditText) detail.findViewById(R.id.comment_replay_text)).setText("   ");
        detail.findViewById(R.id.btn_send).performClick();

        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StartSupport.server().requests("feedComment/addComment").size());
    }

    @Test
    public void momentDeletedMeanwhileShowsAsGone() throws Exception {
        Activity shell = listWithAnnsMoment("15070000115", "15070000116", "马上删掉");
        JSONObject post = StartSupport.server().find("feed", "content", "马上删掉");
        ServerCalls.signIn("15070000115", "abc12345");
        // The poster deletes the moment while the list still shows it, so the detail loads a
        // moment the server no longer has.
        ServerCalls.check(ServerCalls.call(cb -> FeedApi.deleteFeed(post.optString("id"), cb)));
        ServerCalls.signIn("15070000116", "abc12345");

        Activity detail = openFirstMoment(shell);
        // The notice is searched for across all windows because it shows in a window of its own.
        StartSupport.until(() -> StartSupport.screenTexts().contains("提示"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("提示"));
        // With the moment gone, the bottom bar for liking and commenting is hidden.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.bottombar).getVisibility());
    }

    @Test
    public void likersAreListedAndOpenTheirHomes() throws Exception {
        Activity shell = listWithAnnsMoment("15070000601", "15070000602", "周末爬山");
        long post = StartSupport.server().find("feed", "content", "周末爬山").optLong("id");
        ServerCalls.signUp("15070000603", "abc12345", "Cat");
        ServerCalls.check(ServerCalls.call(cb -> FeedApi.likeFeed(post, 1, cb)));
        long dan = ServerCalls.signUp("15070000604", "abc12345", "Dan");
        ServerCalls.check(ServerCalls.call(cb -> FeedApi.likeFeed(post, 2, cb)));
        ServerCalls.signIn("15070000602", "abc12345");

        Activity detail = openFirstMoment(shell);
        // Likers are joined with a full-width comma in the order they liked, so the expected text
        // is the two names in sign-up order.
        StartSupport.until(() -> shownOn(detail).contains("Cat，Dan"));
        TextView likers = detail.getWindow().getDecorView().findViewById(R.id.praiseListView);
        // Each name is a ClickableSpan of its own, so two likes give exactly two spans, and the
        // second belongs to the later liker.
        ClickableSpan[] names = ((Spanned) likers.getText()).getSpans(0, likers.length(), ClickableSpan.class);
        assertEquals(2, names.length);
        names[1].onClick(likers);
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(LianXiPersonUseParentRecyclerViewActivity.class.getName(), home.getComponent().getClassName());
        // The home screen gets the liker's account id under user_aid; with 0 as the default, a
        // missing extra fails the comparison.
        assertEquals(dan, home.getLongExtra("user_aid", 0));
    }

    @Test
    public void webAddressInTheMomentShowsAsALink() throws Exception {
        String text = "看看 https://example.com/a";
        Activity detail = openFirstMoment(listWithAnnsMoment("16770000002", "16770000003", text));
        StartSupport.until(() -> shownOn(detail).contains(text));
        TextView content = detail.getWindow().getDecorView().findViewById(R.id.tv_content);
        assertEquals(text, content.getText().toString());
        Spanned shown = (Spanned) content.getText();
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The span's text is trimmed before the comparison, so whitespace at the edge of the link
        // range does not matter.
        assertEquals("https://example.com/a", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString().trim());
        // the tapped link opens in the app's web page
        ConfirmHomeInvitationActTest.tapWord(content, "example");
        Intent page = shadowOf(detail).getNextStartedActivity();
        // The page is opened through the app's own help_url address, with the tapped address
        // passed as the url extra.
        assertEquals("lianxi_ismpbc://common/help_url", page.getDataString());
        assertEquals("https://example.com/a", page.getStringExtra("url"));
    }
}
