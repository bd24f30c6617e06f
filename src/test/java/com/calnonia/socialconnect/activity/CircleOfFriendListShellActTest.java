/*
 * Drives the moments list shell against the in-process server. Each test starts clean, creates
 * accounts, posts and follows through ServerCalls, and opens the shell activity. It then polls
 * screen texts or server tables until the expected effect appears. The moment helper publishes a
 * text-only post as the signed-in account and returns its id; the detail and person-list tests
 * reuse it. shown and pickMenu find a text view by its exact text across windows and click its row
 * in a popup ListView, which lets the cover test walk two menus before feeding back the picker and
 * crop results.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.FeedApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;

/**
 * 朋友圈: the moments of the people I follow, and my own, under my cover; a stranger's are not there.
 * A moment is liked and commented on from its row; my own is deleted from its row; a picture of it
 * long-pressed is the one collected.
 * The cover is changed from a picture of the album, cropped, uploaded and kept for me.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleOfFriendListShellActTest {
    static { StartSupport.server(); }

    static long moment(String text) throws Exception {
        // Every field but the text is empty or zero, so only the text and the signed-in author
        // vary. The returned id is data.id from the server's answer.
        return ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishFeed("", text, "", 0, 1, 0, 0,
                "", "", "", 0, 0, 0, 0, "", "", "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
    }

    @Test
    public void friendsMomentsShowUnderMyCover() throws Exception {
        // Three accounts: the first is followed, the second is not, and the third, signed up last
        // and doing the following, posts its own moment too.
        StartSupport.startClean();
        long ann = ServerCalls.signUp("15070000101", "abc12345", "Ann");
        moment("周末去爬山");
        ServerCalls.signUp("15070000102", "abc12345", "Cid");
        moment("陌生人的动态");
        ServerCalls.signUp("15070000103", "abc12345", "Bob");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(ann, "Ann", cb)));
        moment("今天下雨");

        // nothing opens the shell but the start: it is opened as it stands, with no extras
        Robolectric.buildActivity(CircleOfFriendListShellAct.class).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("周末去爬山"));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("Bob") && shown.contains("今天下雨")
                && shown.contains("Ann") && shown.contains("周末去爬山"));
        // The unfollowed account's moment must be absent, so the list holds only followed accounts
        // and the viewer's own moments.
        assertFalse(shown.toString(), shown.contains("陌生人的动态"));
        // newest first: my own moment above my friend's
        assertTrue(shown.toString(), shown.indexOf("今天下雨") < shown.indexOf("周末去爬山"));
    }

    private static TextView shown(View view, String text) {
        // Matches on the full text rather than a substring, so a row that merely contains the word
        // is passed over.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Searches children depth-first in order and returns the first match found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null tells the caller there was no match, so it can go on to other windows.
        return null;
    }

    /** Picks the menu row with that text in the newest window's list menu. */
    static void pickMenu(String text) {
        // Idling first lets a menu opened by the previous click attach its window.
        ShadowLooper.idleMainLooper();
        TextView found = null;
        // Keeps the match from the last root returned, so when the same text shows in several
        // windows the later one wins.
        for (View root : StartSupport.windowRoots()) {
            TextView t = shown(root, text);
            if (t != null) {
                found = t;
            }
        }
        assertNotNull(text + " not on screen: " + StartSupport.screenTexts(), found);
        View row = found;
        // Climbs to the ListView's direct child, because performItemClick needs that row view and
        // its index.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView menu = (ListView) row.getParent();
        // The row's index among the list's children is passed as its position, and 0 as its id.
        menu.performItemClick(row, menu.indexOfChild(row), 0);
        // Idling again runs whatever the item click posted, such as opening the next menu or
        // starting the picker.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void coverFromTheAlbumIsUploadedAndKept() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15070000104", "abc12345", "Dan");
        // Camera and storage permissions are granted up front so the picker flow is not held at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity shell = Robolectric.buildActivity(CircleOfFriendListShellAct.class).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Dan"));

        // the cover, 更换相册封面, 从手机相册选择: the album picker, then the crop page, hand back the picture
        shell.findViewById(com.calnonia.socialconnect.R.id.iv_circle_bgd).performClick();
        pickMenu("更换相册封面");
        pickMenu("从手机相册选择");
        // A 60x40 JPEG is written to app storage so the crop and upload steps have a real file to
        // read.
        File picture = new File(shell.getFilesDir(), "seaside.jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2288cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The first start that waits for a result is the album picker, addressed by its pic/select
        // URI.
        ShadowActivity.IntentForResult pick = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals("lianxi_ismpbc://pic/select", pick.intent.getDataString());
        shadowOf(shell).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("type", 0).putExtra("back_with_photo", picture.getPath()));
        ShadowActivity.IntentForResult crop = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(picture.getPath(), crop.intent.getStringExtra("image-path"));
        // Returning the same path from the crop page is the last step before the upload.
        shadowOf(shell).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("image-path", picture.getPath()));

        // Polls the account row until background is non-empty, which marks the cover as stored for
        // this account.
        StartSupport.until(() -> !StartSupport.server().find("account", "mobile", "15070000104").optString("background").isEmpty());
        String cover = StartSupport.server().find("account", "mobile", "15070000104").optString("background");
        // The stored value sits under files/ and keeps the picked file's name.
        assertTrue(cover, cover.startsWith("files/") && cover.endsWith("seaside.jpg"));
        // The success message is read from the app's own toast record when it has one, or else
        // from the platform's latest toast.
        String toast = StartSupport.lastToast().isEmpty() ? ShadowToast.getTextOfLatestToast() : StartSupport.lastToast();
        assertEquals("背景上传成功", toast);
    }

    @Test
    public void likeAndCommentFromTheListShowUnderTheMoment() throws Exception {
        Activity shell = CircleOfFriendDetailActTest.listWithAnnsMoment("15070000121", "15070000122", "雨后彩虹");
        RecyclerView list = shell.findViewById(R.id.recyclerView);
        // the moment's row, under the cover header (none while a redraw is pending; the cover shows my name)
        java.util.function.Supplier<List<String>> row = () -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
            return holder == null ? java.util.Collections.emptyList() : StartSupport.texts(holder.itemView);
        };
        JSONObject post = StartSupport.server().find("feed", "content", "雨后彩虹");
        JSONObject bob = StartSupport.server().find("account", "mobile", "15070000122");

        // The like is given from the row's heart, not from the detail screen, so the liker's name
        // must show in this row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.heartImg).performClick();
        StartSupport.until(() -> row.get().contains("Bob"));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.commentImg).performClick();
        ((EditText) shell.findViewById(R.id.comment_replay_text)).setText("真美");
        shell.findViewById(R.id.btn_send).performClick();
        StartSupport.until(() -> row.get().contains("Bob: 真美"));

        assertTrue(row.get().toString(), row.get().contains("Bob") && row.get().contains("Bob: 真美"));
        assertTrue(StartSupport.server().snapshot("feed_like").stream()
                .anyMatch(l -> l.optLong("postId") == post.optLong("id") && l.optLong("aid") == bob.optLong("aid")));
        assertTrue(StartSupport.server().snapshot("comment").stream()
                .anyMatch(c -> c.optLong("postId") == post.optLong("id") && "真美".equals(c.optString("content"))));
    }

    @Test
    public void myMomentIsDeletedFromItsRow() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15070000123", "abc12345", "Eli");
        moment("拍糊了的照片");
        Activity shell = Robolectric.buildActivity(CircleOfFriendListShellAct.class).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("拍糊了的照片"));

        RecyclerView list = shell.findViewById(R.id.recyclerView);
        // Position 1 is the only moment; its delete control opens a confirmation whose 确定 button
        // must be tapped.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_dele).performClick();
        CreateChannelTest.shown("确定").performClick();
        StartSupport.until(() -> !StartSupport.screenTexts().contains("拍糊了的照片"));

        assertFalse(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("拍糊了的照片"));
        assertEquals("删除成功", CreateChannelTest.toast());
        // noneMatch over the feed table shows the post was removed on the server, not only from
        // the list.
        assertTrue(StartSupport.server().snapshot("feed").stream().noneMatch(r -> "拍糊了的照片".equals(r.optString("content"))));
    }

    @Test
    public void commentAfterALeftReplyGoesToTheOtherMoment() throws Exception {
        StartSupport.startClean();
        long ann = ServerCalls.signUp("16420000001", "abc12345", "Ann");
        // Both moments belong to the first account, and the older one carries that account's own
        // comment.
        long coffee = moment("早上的咖啡");
        ServerCalls.check(ServerCalls.call(cb -> FeedApi.addComment(-1, coffee, "好香", "", 0, cb)));
        long moon = moment("晚上的月亮");
        ServerCalls.signUp("16420000002", "abc12345", "Bob");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(ann, "Ann", cb)));
        Activity shell = Robolectric.buildActivity(CircleOfFriendListShellAct.class).setup().get();
        View screen = shell.getWindow().getDecorView();
        StartSupport.until(() -> CreateChannelTest.find(screen, "Ann: 好香") != null);

        // Ann's comment under the coffee is tapped to reply, then the moon's comment button instead
        StartSupport.tapSeen(CreateChannelTest.find(screen, "Ann: 好香"));
        View moonText = CreateChannelTest.find(screen, "晚上的月亮");
        // Climbs to the RecyclerView's direct child, which is the whole moment row, to reach that
        // row's comment button.
        while (!(moonText.getParent() instanceof RecyclerView)) {
            moonText = (View) moonText.getParent();
        }
        StartSupport.tapSeen(moonText.findViewById(R.id.commentImg));
        ((EditText) shell.findViewById(R.id.comment_replay_text)).setText("真圆");
        shell.findViewById(R.id.btn_send).performClick();
        StartSupport.until(() -> CreateChannelTest.find(screen, "Bob: 真圆") != null);

        JSONObject sent = StartSupport.server().find("comment", "content", "真圆");
        // The latest toast is used as the failure message, so a refused send shows why.
        assertNotNull(CreateChannelTest.toast(), sent);
        // The comment must land on the moon post with targetId 0, so it was not sent as a reply to
        // the earlier tapped comment.
        assertEquals(moon, sent.optLong("postId"));
        assertEquals(0, sent.optLong("targetId"));
        assertNotNull(CreateChannelTest.find(screen, "Bob: 真圆"));
    }

    @Test
    public void longPressedPictureIsTheOneCollected() throws Exception {
        StartSupport.startClean();
        long ann = ServerCalls.signUp("16620000001", "abc12345", "Ann");
        // Three picture entries sit in the post's file list, and only the third one's path is
        // expected in the collect request.
        String pictures = "[{\"fileType\":1,\"filePath\":\"moment_a.jpg\"},{\"fileType\":1,\"filePath\":\"moment_b.jpg\"},"
                + "{\"fileType\":1,\"filePath\":\"moment_c.jpg\"}]";
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishFeed("", "三张照片", "", 0, 1, 0, 0,
                "", "", pictures, 0, 0, 0, 0, "", "", "", "", 0, 0, cb)));
        ServerCalls.signUp("16620000002", "abc12345", "Bob");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(ann, "Ann", cb)));
        Activity shell = Robolectric.buildActivity(CircleOfFriendListShellAct.class).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("三张照片"));

        // the third picture is long-pressed, then 收藏 in the menu that opens over it
        View picture = ((ViewGroup) shell.findViewById(R.id.multiImagView)).getChildAt(2);
        assertTrue("third picture not seen", picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
        picture.performLongClick();
        ShadowLooper.idleMainLooper();
        // The request count before the menu tap is the index the new collect request will take.
        int collects = StartSupport.server().requests("collect/addCollect").size();
        StartSupport.tapSeen((View) CreateChannelTest.shown("收藏").getParent());
        StartSupport.until(() -> StartSupport.server().requests("collect/addCollect").size() > collects);

        // Reads the request at index collects, which is the first one sent after the tap.
        String sent = StartSupport.server().requests("collect/addCollect").get(collects).toString();
        // The request must name the long-pressed picture, not the post's first one.
        assertTrue(sent, sent.contains("moment_c.jpg") && !sent.contains("moment_a.jpg"));
    }
}
