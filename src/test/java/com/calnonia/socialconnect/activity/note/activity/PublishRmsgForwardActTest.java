/*
 * Tests the post-forward screen with a post taken from the feed list and passed under the
 * BUNDLE_RMSG extra, as a feed row does. Each test resets with StartSupport.startClean, signs up
 * an author who publishes a post, then a reader who follows the author, and opens the forward
 * screen for that post. A local tap helper sends a raw touch down and up to the view, so the
 * button's own touch handling runs. Outcomes are read from the screen texts, the latest toast,
 * whether the screen finishes, and the server's rmsg_post table and feed/postForward request log.
 */
package com.calnonia.socialconnect.activity.note.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.RmsgDescriptionAct;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;

/**
 * 转发帖子, as a feed row's forward button opens it: the post to forward shows, a text goes with it,
 * and the forward reaches the server and counts on the post's 转发 tab. Without a text nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishRmsgForwardActTest {
    static { StartSupport.server(); }

    private static void tap(View v) {
        // Down at t and up 50 ms later, both at (5, 5) in the view's own coordinates; the short
        // gap keeps it a tap rather than a long press.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        v.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        v.dispatchTouchEvent(up);
    }

    private static long publish(String text) throws Exception {
        // Publishes the text with an empty second argument and returns the new post's id.
        return ServerCalls.publish(text, "");
    }

    /** The post as the 关注 feed lists it, as the row's forward button hands it over. */
    private static PublishRmsgForwardAct openForward(long id) throws Exception {
        // Asks the server for the feed list and reads the rows from data.list in the reply.
        JSONArray rows = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestRmsgList(0, null, "", "", 0, "", "",
                null, 0, 0, 0, 0, -1, 1, null, 20, 1, cb))).getJSONObject("data").getJSONArray("list");
        Rmsg row = null;
        // Scans every row; if none has the id, row stays null and the screen gets a null extra.
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getLong("id") == id) {
                row = new Rmsg(rows.getJSONObject(i));
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishRmsgForwardAct.class).putExtra("BUNDLE_RMSG", row);
        PublishRmsgForwardAct forward = Robolectric.buildActivity(PublishRmsgForwardAct.class, intent).setup().get();
        // Idles 500 ms of main-looper time so work the screen posted during setup runs before the
        // test reads it.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        return forward;
    }

    private static View publishButton(PublishRmsgForwardAct forward) {
        // The touch goes to the parent of the publishButton field, the view the tests press.
        return (View) forward.publishButton.getParent();
    }

    @Test
    public void forwardReachesServerAndCounts() throws Exception {
        StartSupport.startClean();
        long author = ServerCalls.signUp("15050001001", "abc12345", "Ren");
        long id = publish("山里的日出");
        long reader = ServerCalls.signUp("15050001002", "abc12345", "Shi");
        // Following the author puts the post in the feed that openForward reads.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(author, "Ren", cb)));

        PublishRmsgForwardAct forward = openForward(id);
        List<String> shown = StartSupport.screenTexts();
        // The screen shows its title, the 转发 label and the author's display name.
        assertTrue(shown.toString(), shown.contains("转发帖子") && shown.contains("转发") && shown.contains("Ren"));
        ((EditText) forward.findViewById(R.id.above_content)).setText("值得一看");
        tap(publishButton(forward));
        // Finishing is the sign that the forward was accepted.
        StartSupport.until(forward::isFinishing);
        assertTrue(forward.isFinishing());
        // The reader's forward is the rmsg_post row whose aid is the reader's id; its text and the
        // forwarded post's id are checked.
        JSONObject sent = StartSupport.server().snapshot("rmsg_post").stream()
                .filter(r -> r.optLong("aid") == reader).findFirst().get();
        assertEquals("值得一看", sent.getString("content"));
        assertEquals(id, sent.getJSONObject("ext").getLong("targetRmsgId"));

        // the author's post counts it on its 转发 tab
        ServerCalls.signIn("15050001001", "abc12345");
        // Reads the post's detail as its author and builds the Rmsg that the page opener takes.
        Rmsg own = new Rmsg(ServerCalls.check(ServerCalls.call(cb -> ContactHelper.getRmsgDetail(id, cb))).getJSONObject("data"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WidgetUtil.openRmsgDescriptionPage(main, own, 0, 0);
        // (the forward screen, finishing as the stack's root, also opened home)
        Intent[] detail = new Intent[1];
        // Polls started intents until the detail screen's intent turns up; other starts, such as
        // home, are passed over.
        StartSupport.until(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && RmsgDescriptionAct.class.getName().equals(next.getComponent().getClassName())) {
                detail[0] = next;
            }
            return detail[0] != null;
        });
        Robolectric.buildActivity(RmsgDescriptionAct.class, detail[0]).setup();
        // 转发(1) is the tab title once the one forward is counted.
        StartSupport.until(() -> StartSupport.screenTexts().contains("转发(1)"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("转发(1)"));
    }

    @Test
    public void withoutTextNothingIsSent() throws Exception {
        StartSupport.startClean();
        long author = ServerCalls.signUp("15050001003", "abc12345", "Tang");
        long id = publish("老街");
        ServerCalls.signUp("15050001004", "abc12345", "Wu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(author, "Tang", cb)));
        // Counts the forward requests already logged, so only this test's tap is measured.
        int before = StartSupport.server().requests("feed/postForward").size();

        PublishRmsgForwardAct forward = openForward(id);
        tap(publishButton(forward));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        // Prefers StartSupport.lastToast and falls back to Robolectric's latest toast when that is
        // empty.
        String toast = StartSupport.lastToast().isEmpty() ? ShadowToast.getTextOfLatestToast() : StartSupport.lastToast();
        assertEquals("请填写内容！", toast);
        // The screen stays open, and the request count below stays as it was.
        assertFalse(forward.isFinishing());
        assertEquals(before, StartSupport.server().requests("feed/postForward").size());
    }

    @Test
    public void textWrittenAfterFailedCheckIsForwarded() throws Exception {
        StartSupport.startClean();
        long author = ServerCalls.signUp("16610068001", "abc12345", "Qin");
        long id = publish("渡口");
        ServerCalls.signUp("16610068002", "abc12345", "Xu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(author, "Qin", cb)));

        PublishRmsgForwardAct forward = openForward(id);
        // The first tap, with no text, fails the check.
        tap(publishButton(forward));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        // the check's message is all: no 正在发布 dialog is left over the screen
        assertFalse(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("正在发布"));
        ((EditText) forward.findViewById(R.id.above_content)).setText("再看一遍");
        // The second tap, now with text, must go through.
        tap(publishButton(forward));
        StartSupport.until(forward::isFinishing);
        assertTrue(forward.isFinishing());
    }
}
