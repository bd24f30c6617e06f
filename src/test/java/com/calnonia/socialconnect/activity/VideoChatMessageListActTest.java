/*
 * Two tests of a home's notice list. In the first, Gao creates a home and lets Hu in; Hu then logs
 * in and the list, opened with KEY_HOME_ID, shows the approval, Gao's name and the home's title.
 * In the second, Ann posts a video in her room and Bob comments twice. Ann then opens the list
 * from the second button of MainActivity's right button frame. Tapping the post picture in a
 * comment's row starts FaceChatVideoPlayerAct with the post, which shows the comment count and the
 * comment board. Only the second test calls startClean, as its first step.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/**
 * A home's notices: the owner letting me in arrives by push and shows under that home; a comment
 * on my room's video shows in 客厅's video messages and opens the video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChatMessageListActTest {
    static { StartSupport.server(); }

    @Test
    public void ownerLettingMeInShowsUnderTheHome() throws Exception {
        // Hu's id is kept for allowEnterHome; Gao's is not needed, since Gao appears only as shown
        // text.
        long hu = ServerCalls.signUp("13971000031", "abc12345", "Hu");
        ServerCalls.signUp("13971000032", "abc12345", "Gao");
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createHome("小高", "", "", 0, "", 0, 0, "", "",
                "", 0, 0, cb))).getJSONObject("data").getLong("id");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.allowEnterHome(home, hu, 0, cb)));
        // Logging in as Hu after the approval makes the list read the notices as the admitted
        // user.
        ServerCalls.logIn("13971000031", "abc12345");

        // as the home's top bar opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoChatMessageListAct.class)
                .putExtra("KEY_HOME_ID", home);
        Robolectric.buildActivity(VideoChatMessageListAct.class, open).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("申请通过 进入客厅"));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("申请通过 进入客厅") && shown.contains("Gao")
                && shown.contains("小高的客厅"));
    }

    /**
     * Two comments on the video I posted in my living room arrive by push and show in 客厅's video
     * messages (its top bar's second button); the video's picture there opens its player with the
     * room, the 2 comments, and its comment board.
     */
    @Test
    public void commentOnMyRoomsVideoOpensThePlayer() throws Exception {
        // startClean runs inside this test rather than in a @Before, so the first test runs
        // without it.
        StartSupport.startClean();
        ServerCalls.signUp("13971000033", "abc12345", "Ann");
        long room = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("Ann的茶室", "", "", 0, "",
                0, 0, "", "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
        // The returned post id is what the player's KEY_POST_OBJ must carry at the end.
        long post = FaceChatVideoPlayerActTest.postVideo(room);
        ServerCalls.signUp("13971000034", "abc12345", "Bob");
        // as the video's comment board sends it
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.sendComment(room, 0, post, "拍得真好", "", 0L, 10003, cb)));
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.sendComment(room, 0, post, "再来一个", "", 0L, 10003, cb)));
        // The comments were sent after Bob's sign-up, so the test logs back in as Ann to read them
        // as the video's owner.
        ServerCalls.logIn("13971000033", "abc12345");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("tab", MainActivity.TAB_VALRALIA)).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Ann的茶室"));
        // Child 1 of right_button_frame is the second button of the top bar, the one that opens
        // the video messages.
        GroupSingleIMConverDetailsActivityTest.tap(((ViewGroup) main.findViewById(R.id.right_button_frame)).getChildAt(1));
        VideoChatMessageListAct list = Robolectric.buildActivity(VideoChatMessageListAct.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("再来一个"));
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).containsAll(List.of("Bob", "拍得真好",
                "再来一个", "Ann的茶室的客厅")));

        // the video's picture in the comment's row
        GroupSingleIMConverDetailsActivityTest.tap(RmsgDiscoverListActTest.inRowOf(list.getWindow().getDecorView(), "拍得真好",
                R.id.post_type_frame));
        // The player's start is awaited, not read at once, because the tap's intent may be
        // recorded only after the main looper runs.
        StartSupport.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(FaceChatVideoPlayerAct.class.getName(), player.getComponent().getClassName());
        assertEquals(post, ((VirtualHomePostInfo) player.getSerializableExtra("KEY_POST_OBJ")).getId());
        FaceChatVideoPlayerAct shown = Robolectric.buildActivity(FaceChatVideoPlayerAct.class, player).setup().get();
        StartSupport.until(() -> StartSupport.texts(shown).contains("Ann的茶室"));
        // The count shows "2", one for each sendComment call above.
        assertEquals("2", ((TextView) shown.findViewById(R.id.comment_count)).getText().toString());
        StartSupport.tapSeen(shown.findViewById(R.id.comment));
        StartSupport.until(() -> StartSupport.screenTexts().contains("2条评论"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(List.of("Ann的茶室", "拍得真好",
                "再来一个")));
    }
}
