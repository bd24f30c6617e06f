/*
 * Tests of the 我 tab's own-post list and joined-post list. Each test calls StartSupport.startClean
 * itself, creates accounts and posts through ServerCalls, and opens a list with openFromMyTab.
 * That helper clicks a 我 tab row and returns the intent the click recorded, from which the list
 * activity is built. The screen's texts decide what is listed, and rmsg_post rows confirm a
 * deletion on the server.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/**
 * The 我 tab's 我发布的 lists the signed-in account's own posts; its 参与的帖子 the others' posts it
 * took part in (here: liked), and not the ones it only saw. A row's more menu deletes the post.
 */
@RunWith(RobolectricTestRunner.class)
public class RmsgMyCreateListActTest {
    static { StartSupport.server(); }

    /**
     * Publishes an untagged text post for the acting account and returns its id.
     */
    private static long publish(String text) throws Exception {
        return ServerCalls.publish(text, "");
    }

    /** The 我 tab's row with that id opens its list screen. */
    static Intent openFromMyTab(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home activity must be built first. After the tab is selected, the main looper runs
        // for 500 ms so the tab's rows exist before findViewById looks for row.
        WidgetUtil.selectHomeTab(MainActivity.TAB_MY_SELF);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        main.findViewById(row).performClick();
        // Returns the intent recorded by the row's click, or null if the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void myPostsListed() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000401", "abc12345", "Xia");
        publish("今天的晚霞");
        ServerCalls.signUp("15050000402", "abc12345", "Yan");
        publish("别人的帖子");
        // The first account signs in again after the second has published. So 今天的晚霞 and 湖边散步 are
        // the first account's posts and 别人的帖子 is not, and only the first two may be listed.
        ServerCalls.signIn("15050000401", "abc12345");
        publish("湖边散步");

        Intent open = openFromMyTab(R.id.my_publish_frame);
        assertEquals(RmsgMyCreateListAct.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(RmsgMyCreateListAct.class, open).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("今天的晚霞"));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("我发布的") && shown.contains("湖边散步") && shown.contains("今天的晚霞"));
        assertFalse(shown.toString(), shown.contains("别人的帖子"));
    }

    @Test
    public void shortPostWithABlankLineShowsWhole() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("16260000001", "abc12345", "Cai");
        // The text has a blank line between its two lines. The asserts need it shown whole in one
        // text and with no 全文 expander.
        publish("湖边散步\n\n晚霞很美");

        Robolectric.buildActivity(RmsgMyCreateListAct.class, openFromMyTab(R.id.my_publish_frame)).setup();
        // The wait matches on the start of the text so it ends even if the text is shown
        // shortened; the asserts then decide whether it is whole.
        StartSupport.until(() -> StartSupport.screenTexts().stream().anyMatch(t -> t.startsWith("湖边散步")));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("湖边散步\n\n晚霞很美"));
        assertTrue(shown.toString(), shown.stream().noneMatch(t -> t.contains("全文")));
    }

    @Test
    public void ownPostDeletedFromItsMenu() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000405", "abc12345", "Bo");
        long id = publish("发错了的帖子");

        Robolectric.buildActivity(RmsgMyCreateListAct.class, openFromMyTab(R.id.my_publish_frame)).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("发错了的帖子"));
        View arrow = null;
        // Every window root is searched and the last shown arrow kept; with a single post, that is
        // the arrow of 发错了的帖子.
        for (View root : StartSupport.windowRoots()) {
            View found = RmsgTabsFragmentFeedTest.findShown(root, R.id.channel_arrow);
            if (found != null) {
                arrow = found;
            }
        }
        arrow.performClick();
        // the author's menu: 收藏, 删除; then the dialog's 确定
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview)).performItemClick(null, 1, 1);
        // Lets the menu's click run so the confirmation dialog is created before it is read as the
        // latest dialog.
        ShadowLooper.shadowMainLooper().idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        List<String> asked = StartSupport.texts(confirm.getWindow().getDecorView());
        assertTrue(confirm + " " + asked, asked.contains("是否删除该条内容"));
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        StartSupport.until(() -> !StartSupport.screenTexts().contains("发错了的帖子"));
        assertFalse(StartSupport.screenTexts().contains("发错了的帖子"));
        // The post must be gone from the server's rmsg_post table too, not only from the screen.
        assertTrue(StartSupport.server().snapshot("rmsg_post").stream().noneMatch(r -> r.optLong("id") == id));
    }

    @Test
    public void joinedPostsListed() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000403", "abc12345", "Zhu");
        // The second account likes only 一起去露营吗, so 只是路过 is a post it could see but did not take
        // part in. 参与的帖子 must list the liked post with its author's name.
        long likedPost = publish("一起去露营吗");
        publish("只是路过");
        ServerCalls.signUp("15050000404", "abc12345", "Ai");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.likeRmsg(likedPost, cb)));

        Intent open = openFromMyTab(R.id.my_participate_frame);
        // The 参与的帖子 row starts RmsgMyJoinListAct, not the own-post list.
        assertEquals(RmsgMyJoinListAct.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(RmsgMyJoinListAct.class, open).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("一起去露营吗"));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("参与的帖子") && shown.contains("一起去露营吗") && shown.contains("Zhu"));
        assertFalse(shown.toString(), shown.contains("只是路过"));
    }
}
