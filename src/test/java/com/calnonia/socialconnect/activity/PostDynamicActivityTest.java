/*
 * Tests posting a moment from shared text. A plain-text share that holds the app's share URL opens
 * ShareTypeActivity, and its post option leads to PostDynamicActivity. The test picks 秘密 on the
 * 我的帖子 screen, hands the pick back by hand and checks that the row shows it. It then publishes
 * through the topbar and expects the stored feed row to have privacy 3. tapSlot sends a down and
 * up pair to topbar slot 4 and confirms both screens.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;
import app.share.ShareHelper;

/**
 * Posting a moment (a link shared into the app, 发布动态): the 我的帖子 row opens who sees it in my
 * posts; 秘密 picked there shows on the row, and the moment goes out as a secret one.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDynamicActivityTest {
    static { StartSupport.server(); }

    private static void tapSlot(Topbar topbar) {
        // Down and up land on the same point 50 ms apart, so slot 4 gets a complete tap.
        long t = SystemClock.uptimeMillis();
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void momentPickedSecretOnMyPostsRowGoesOutSecret() throws Exception {
        // The clean start runs inside the test, before any sign-up.
        StartSupport.startClean();
        long me = ServerCalls.signUp("15820000002", "abc12345", "Lan");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "冬天的湖 " + ShareHelper.SHARE_H5_URL + "11");
        ShareTypeActivity share = Robolectric.buildActivity(ShareTypeActivity.class, send).setup().get();
        // Waits for the head image to load before picking the post option.
        StartSupport.until(() -> ((android.widget.ImageView) share.findViewById(R.id.iv_head)).getDrawable() != null);
        share.findViewById(R.id.ll_sharepost).performClick();
        PostDynamicActivity post = Robolectric.buildActivity(PostDynamicActivity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        assertTrue(StartSupport.texts(post).toString(), StartSupport.texts(post).containsAll(java.util.Arrays.asList("我的帖子", "公开", "我的客厅")));

        StartSupport.tapSeen(post.findViewById(R.id.publish_mypost));
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        PublishDynamicToMyPost who = Robolectric.buildActivity(PublishDynamicToMyPost.class, pick).setup().get();
        ListView rows = who.findViewById(R.id.list);
        View secret = CreateChannelTest.find(rows, "秘密");
        // Climbs to the ListView's direct child, so performItemClick gets the row view and its
        // real index.
        while (secret.getParent() != rows) {
            secret = (View) secret.getParent();
        }
        rows.performItemClick(secret, rows.indexOfChild(secret), 3);
        tapSlot(who.findViewById(R.id.topbar));
        // The pick's result code and data are delivered to the post screen by hand.
        shadowOf(post).receiveResult(pick, shadowOf(who).getResultCode(), shadowOf(who).getResultIntent());
        // The row's label must change to the picked value before publishing.
        assertEquals("秘密", ((android.widget.TextView) post.findViewById(R.id.publish_mypost_type)).getText().toString());

        tapSlot(post.findViewById(R.id.act_sendthought_topbar));
        // Publishing is asynchronous, so the test waits until a feed row owned by this account
        // exists.
        StartSupport.until(() -> StartSupport.server().snapshot("feed").stream().anyMatch(r -> r.optLong("ownerId") == me));
        // The secret choice must reach the server as privacy 3 on that row.
        assertEquals(3, StartSupport.server().snapshot("feed").stream().filter(r -> r.optLong("ownerId") == me)
                .findFirst().orElseThrow(AssertionError::new).optInt("privacy"));
    }
}
