/*
 * Drives the video player screen against the in-process server that StartSupport starts in each
 * class's static block. annPostsVideo signs Ann up, optionally creates a living room for her, and
 * publishes one video post. openPlayer then reads that post back through FeedApi.getFeed and
 * launches the player the way a video list does. Each test calls StartSupport.startClean first and
 * then signs up a second account, which stays signed in, so Bob is the one who comments, likes,
 * saves or forwards. Assertions check both the screen texts and the server's stored tables or
 * logged requests.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;

/**
 * 脸聊 video player: a video posted in a living room shows with its sender and counts; a comment
 * written on its board reaches the server and counts; forwarding sends the video to the person
 * picked; a like reaches the server and its count shows, and a save keeps the video. A video not in a room yet (still uploading)
 * takes no comment. Opened from a comment notice, the board answers that comment.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceChatVideoPlayerActTest {
    static { StartSupport.server(); }

    /**
     * The single-file attachment the post carries. The paths tea.mp4 and tea.jpg are also passed
     * to the launcher and looked for by the forward and save assertions, so changing them here
     * means changing those strings too.
     */
    private static final String VIDEO = "[{\"filePath\":\"files/tea.mp4\",\"fileType\":4,\"fileTime\":12,"
            + "\"fileImagePath\":\"files/tea.jpg\",\"imageSize\":\"64,48\"}]";

    /** Ann posts a video in her living room (homeId 0: in none); returns the post's id. */
    private static long annPostsVideo(String mobile, boolean inRoom) throws Exception {
        // Signing up leaves Ann signed in, so the room and the post that follow belong to her.
        ServerCalls.signUp(mobile, "abc12345", "Ann");
        // With inRoom false no room is created and room stays 0. Otherwise the new room's id is
        // read from the data object of the answer, after ServerCalls.check has been applied to it.
        long room = !inRoom ? 0 : ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("Ann的茶室", "", "", 0, "",
                0, 0, "", "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
        return postVideo(room);
    }

    /** The signed-in account posts the video in living room room (0: in none) as the upload does; returns the post's id. */
    static long postVideo(long room) throws Exception {
        // Publishes into the given room with the VIDEO attachment. The new post's id is read from
        // the data object of the checked answer.
        return ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishHomePost("", "", room, 4, 0, VIDEO, "", "", 0,
                0, 0, 0, 0, 2, 2, "", -180, -180, "", "", 1, "", "", "", null, cb))).getJSONObject("data").getLong("id");
    }

    /** Opens the player as a video list does (SocialActivityLauncher.openFaceChatVideo), with the post as read. */
    private static Activity openPlayer(long postId) throws Exception {
        // The post is read back from the server rather than built locally, so the player gets the
        // same fields, home id included, that a list holding a fetched post would pass.
        VirtualHomePostInfo post = new VirtualHomePostInfo(ServerCalls.check(ServerCalls.call(cb -> FeedApi.getFeed(postId, cb)))
                .getJSONObject("data"));
        // A bare Activity stands in as the launching list. Its shadow records the started intent,
        // and the player is then built from that intent.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        SocialActivityLauncher.openFaceChatVideo(list, "files/tea.mp4", "files/tea.jpg", post.getHomeId(), post, false, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        // A launcher that routed elsewhere fails here, before the player is built.
        assertEquals(FaceChatVideoPlayerAct.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(FaceChatVideoPlayerAct.class, open).setup().get();
    }

    @Test
    public void commentAndForwardTheVideo() throws Exception {
        StartSupport.startClean();
        long post = annPostsVideo("15070000301", true);
        // Ann's account id is looked up in the server's account table by her mobile; it is handed
        // back later as the forward target.
        long ann = StartSupport.server().find("account", "mobile", "15070000301").optLong("aid");
        ServerCalls.signUp("15070000302", "abc12345", "Bob");
        Activity player = openPlayer(post);
        // The room name appears only after the player has loaded the post's sender and room, so
        // the assertions wait for it.
        StartSupport.until(() -> StartSupport.screenTexts().contains("Ann的茶室"));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("Ann") && shown.contains("Ann的茶室"));

        // The board has loaded once its count text reads 0条评论.
        player.findViewById(R.id.comment).performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("0条评论"));
        EditText input = null;
        // Every window root is searched, not only the player's, and only a visible match is kept.
        // If none is visible, input stays null and setText below throws.
        for (android.view.View root : StartSupport.windowRoots()) {
            android.view.View v = root.findViewById(R.id.comment_replay_text);
            if (v != null && v.isShown()) {
                input = (EditText) v;
            }
        }
        // The send button is then looked up in the input's parent rather than on the whole screen.
        input.setText("拍得真好");
        ((android.view.View) input.getParent()).findViewById(R.id.btn_send).performClick();
        // The count text turning to 1条评论 marks the server's answer as handled.
        StartSupport.until(() -> StartSupport.screenTexts().contains("1条评论"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("1条评论"));
        // The player's own counter beside the comment button must follow the board's count.
        assertEquals("1", ((android.widget.TextView) player.findViewById(R.id.comment_count)).getText().toString());
        // The comment must also be stored on the server under this post, not only shown.
        assertTrue(StartSupport.server().snapshot("comment").stream()
                .anyMatch(c -> c.optLong("postId") == post && "拍得真好".equals(c.optString("content"))));

        // 转发: the target picker hands back the person, and the video goes to them as a message
        int sent = StartSupport.server().requests("im/send").size();
        player.findViewById(R.id.transmit).performClick();
        // Forwarding starts the target picker for a result. The test answers it directly instead
        // of driving the picker.
        ShadowActivity.IntentForResult pick = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(SelectTransmitTargetAct.class.getName(), pick.intent.getComponent().getClassName());
        // The result names Ann as toAccountId with roomId 0, the answer for a person rather than a
        // room.
        shadowOf(player).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("toAccountId", ann).putExtra("roomId", 0L));
        StartSupport.until(() -> StartSupport.server().requests("im/send").size() > sent);
        List<Map<String, String>> sends = StartSupport.server().requests("im/send");
        // The newest im/send request must carry the video's path.
        assertTrue(sends.toString(), sends.size() > sent && sends.get(sends.size() - 1).toString().contains("files/tea.mp4"));
    }

    @Test
    public void aReplyWrittenFromACommentNoticeAnswersThatComment() throws Exception {
        StartSupport.startClean();
        long post = annPostsVideo("16870000001", true);
        ServerCalls.signUp("16870000002", "abc12345", "Bob");
        // Bob, still signed in from his sign-up, comments through the API rather than the screen.
        // His comment's id is then found in the server's comment table by its text.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.sendComment(0L, 0L, post, "茶汤真清", "", 0L, 10003, cb)));
        long bobs = StartSupport.server().find("comment", "content", "茶汤真清").optLong("id");
        // Ann signs back in, so the notice is opened by the post's owner.
        ServerCalls.signIn("16870000001", "abc12345");
        VirtualHomePostInfo read = new VirtualHomePostInfo(ServerCalls.check(ServerCalls.call(cb -> FeedApi.getFeed(post, cb)))
                .getJSONObject("data"));
        // the comment notice opens the player on Bob's comment, and its board opens at once
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The last two arguments carry Bob's comment id, and the player is expected to open its
        // board showing that comment without a tap.
        SocialActivityLauncher.startVideoFeedDetail(list, "files/tea.mp4", "files/tea.jpg", read.getHomeId(), read, false, bobs, bobs);
        Robolectric.buildActivity(FaceChatVideoPlayerAct.class, shadowOf(list).getNextStartedActivity()).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("茶汤真清"));
        // The same visible-input search as in the comment test, with the same null case.
        EditText input = null;
        for (android.view.View root : StartSupport.windowRoots()) {
            android.view.View v = root.findViewById(R.id.comment_replay_text);
            if (v != null && v.isShown()) {
                input = (EditText) v;
            }
        }
        input.setText("谢谢");
        ((android.view.View) input.getParent()).findViewById(R.id.btn_send).performClick();
        StartSupport.until(() -> StartSupport.server().snapshot("comment").stream().anyMatch(c -> "谢谢".equals(c.optString("content"))));
        // The reply's targetId equal to Bob's comment id is what shows it answers that comment.
        assertTrue(StartSupport.server().snapshot("comment").stream()
                .anyMatch(c -> "谢谢".equals(c.optString("content")) && c.optLong("targetId") == bobs));
    }

    @Test
    public void likeAndSaveTheVideo() throws Exception {
        StartSupport.startClean();
        long post = annPostsVideo("15070000304", true);
        ServerCalls.signUp("15070000305", "abc12345", "Bob");
        // Bob's id lets the stored like be matched to him.
        long bob = StartSupport.server().find("account", "mobile", "15070000305").optLong("aid");
        Activity player = openPlayer(post);
        StartSupport.until(() -> StartSupport.screenTexts().contains("Ann的茶室"));
        android.widget.TextView count = player.findViewById(R.id.praised_count);
        // The like count starts at 0 for a fresh post.
        assertEquals("0", count.getText().toString());

        player.findViewById(R.id.praise).performClick();
        // The count text turning to 1 marks the like as answered.
        StartSupport.until(() -> "1".equals(count.getText().toString()));
        // The praise button also switches to its selected state.
        assertTrue(player.findViewById(R.id.praise).isSelected());
        assertTrue(StartSupport.server().snapshot("feed_like").stream()
                .anyMatch(l -> l.optLong("postId") == post && l.optLong("aid") == bob));

        // 收藏: the video's file goes to the saved items
        player.findViewById(R.id.collect).performClick();
        // The toast text 收藏成功 marks the save as answered.
        StartSupport.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The save request must carry collectType 4 and a collectJson that names the video file.
        assertTrue(StartSupport.server().requests("collect/addCollect").toString(), StartSupport.server().requests("collect/addCollect")
                .stream().anyMatch(r -> "4".equals(r.get("collectType")) && r.get("collectJson").contains("tea.mp4")));
    }

    @Test
    public void videoNotInARoomTakesNoComment() throws Exception {
        StartSupport.startClean();
        // inRoom false, so the post has room 0.
        long post = annPostsVideo("15070000303", false);
        Activity player = openPlayer(post);
        // With no room there is no room name to wait for, so the wait is for the sender's name.
        StartSupport.until(() -> StartSupport.screenTexts().contains("Ann"));

        player.findViewById(R.id.comment).performClick();
        // The toast may be recorded by StartSupport.lastToast or only by Robolectric's shadow, so
        // the shadow's latest toast is read when lastToast is empty.
        assertEquals("上传中，不能点击", StartSupport.lastToast().isEmpty() ? ShadowToast.getTextOfLatestToast() : StartSupport.lastToast());
    }
}
