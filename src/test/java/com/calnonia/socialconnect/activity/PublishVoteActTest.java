/*
 * openVote seeds a channel, opens its publish screen through WidgetUtil.openChannelPublish, clicks
 * the vote toggle and builds the vote screen from the intent that replaces it. fill then types a
 * subject and options into rows already on screen. Each test then either checks the post record
 * and its vote info on the fake server, or checks that the server's publish-request count stayed
 * the same. The voting test goes on as a second user, who opens the post from MainActivity and
 * casts a vote that the server's tally must reflect.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusVoteDetailsView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;
import standin.FeedFamily;

/**
 * 发布投票, reached from a channel's publish screen by its vote toggle: a subject, two options and an
 * end time are sent as a vote; a reader of the post picks an option and votes. Without an end time
 * nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishVoteActTest {
    static { StartSupport.server(); }

    /**
     * Lets main-looper work posted within half a second of virtual time run, including delayed
     * callbacks and answers from the fake server.
     */
    private static void settle() {
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
    }

    /**
     * The down and the up share a down time and the point (5, 5), 50 ms apart, so touch listeners
     * see a full tap.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        v.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        v.dispatchTouchEvent(up);
    }

    /**
     * Depth-first; returns the first TextView whose whole text equals the given one, checking a
     * view before its children, or null when none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The channel's publish screen, then its vote toggle (PublishBaseAct.openPublishAct). */
    private static PublishVoteAct openVote() throws Exception {
        // Gives each call its own channel id in this test's range; for example, newId 3 gives
        // 660003.
        long id = 660000 + StartSupport.server().newId();
        StartSupport.server().records(FeedFamily.CHANNEL).add(new JSONObject().put("id", id).put("name", "出行")
                .put("platformFlag", 1).put("templateIds", "1,2,3").put("level", 1).put("category", 1));
        JSONObject channel = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.fetchChannel(id, cb))).getJSONObject("data");
        Activity channelPage = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetUtil.openChannelPublish(channelPage, new Channel(channel));
        // The intent started by the bare activity carries the channel into the publish screen.
        PublishMomentAct moment = Robolectric.buildActivity(PublishMomentAct.class, shadowOf(channelPage).getNextStartedActivity()).setup().get();
        moment.findViewById(R.id.ll_toggle_vote).performClick();
        // the publish screen gives way to the vote one (finishing the stack's root also opens home)
        Intent open = shadowOf(moment).getNextStartedActivity();
        // Skips any other started intent (such as home) until one targets the vote screen; open
        // stays null if none does.
        while (open != null && !PublishVoteAct.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(moment).getNextStartedActivity();
        }
        assertNotNull(open);
        assertTrue(moment.isFinishing());
        PublishVoteAct vote = Robolectric.buildActivity(PublishVoteAct.class, open).setup().get();
        settle();
        return vote;
    }

    /**
     * Expects the list to already show at least as many option rows as options passed, because row
     * i is taken by its position.
     */
    private static void fill(PublishVoteAct vote, String subject, String... options) {
        ((EditText) vote.findViewById(R.id.subject)).setText(subject);
        RecyclerView rows = vote.findViewById(R.id.optionRecyclerView);
        for (int i = 0; i < options.length; i++) {
            EditText option = rows.getChildAt(i).findViewById(R.id.option);
            // Each option row gets focus before its text is set, the same order in which typing
            // into it would happen.
            option.requestFocus();
            option.setText(options[i]);
        }
    }

    @Test
    public void voteIsPublishedAndVotedOn() throws Exception {
        StartSupport.startClean();
        long author = ServerCalls.signUp("15050000601", "abc12345", "He");
        PublishVoteAct vote = openVote();
        fill(vote, "周末去哪儿", "爬山", "看电影");
        // Choosing 一周 sets the end time; without a choice the publish is refused.
        find(vote.findViewById(R.id.cus_label), "一周").performClick();
        tap((View) find(vote.getWindow().getDecorView(), "发布").getParent());
        StartSupport.until(vote::isFinishing);
        assertTrue(vote.isFinishing());

        JSONObject post = StartSupport.server().snapshot("rmsg_post").stream()
                .filter(r -> r.optLong("aid") == author).findFirst().get();
        assertEquals("周末去哪儿", post.getString("content"));
        // A vote post is stored with templateId 3.
        assertEquals(3, post.getInt("templateId"));
        // voteInfo is stored as a JSON string and must be parsed before it can be read.
        JSONObject info = new JSONObject(post.getString("voteInfo"));
        assertEquals(2, info.getInt("voteItemNum"));
        // Options are keyed by position starting at "1", in the order they were typed.
        assertEquals("爬山", info.getJSONObject("voteItems").getString("1"));
        assertEquals("看电影", info.getJSONObject("voteItems").getString("2"));
        // The end time must be more than six days ahead; the margin under a full week allows for
        // time that passes during the test.
        assertTrue(info.getLong("voteEndTime") > System.currentTimeMillis() + 6L * 24 * 3600 * 1000);

        // a reader opens the post as a feed row does; its vote: pick 看电影, then 投票
        ServerCalls.signUp("15050000602", "abc12345", "Jin");
        long id = post.getLong("id");
        // Builds the post as a feed row holds it, from the server's detail answer.
        Rmsg row = new Rmsg(ServerCalls.check(ServerCalls.call(cb -> ContactHelper.getRmsgDetail(id, cb))).getJSONObject("data"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WidgetUtil.openRmsgDescriptionPage(main, row, 0, 0);
        // Waits until the description page has actually been started before taking its intent.
        StartSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        RmsgDescriptionAct desc = Robolectric.buildActivity(RmsgDescriptionAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // the page shows the row it was handed, then rebuilds its rows on its own detail answer (which
        // shows the relation label): vote on the rebuilt row
        StartSupport.until(() -> desc.findViewById(R.id.relation_label).getVisibility() == View.VISIBLE
                && StartSupport.screenTexts().contains("投票"));
        CusVoteDetailsView view = desc.findViewById(R.id.vote_frame);
        ViewGroup items = view.findViewById(R.id.vote_item_frame);
        assertEquals(2, items.getChildCount());
        // The second item is the second option; vote_state then sends the vote.
        items.getChildAt(1).performClick();
        view.findViewById(R.id.vote_state).performClick();
        // The participant count only changes once the server has answered the vote.
        StartSupport.until(() -> StartSupport.screenTexts().stream().anyMatch(t -> t.startsWith("1人参与")));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().stream().anyMatch(t -> t.startsWith("1人参与")));
        JSONObject stat = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.getRmsgDetail(id, cb)))
                .getJSONObject("data").getJSONObject("voteStat");
        // The tally is keyed by option number: none for the first option and one for the second.
        assertEquals(0, stat.getInt("1"));
        assertEquals(1, stat.getInt("2"));
    }

    @Test
    public void withoutEndTimeNothingIsSent() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000603", "abc12345", "Kong");
        // Requests to the publish path are counted before the attempt so the test can show that
        // none was added.
        int before = StartSupport.server().requests("note/publishNote").size();
        PublishVoteAct vote = openVote();
        fill(vote, "午饭吃什么", "面", "饭");
        tap((View) find(vote.getWindow().getDecorView(), "发布").getParent());
        settle();

        // Prefers StartSupport.lastToast and falls back to the latest Android toast when it is
        // empty.
        String toast = StartSupport.lastToast().isEmpty() ? ShadowToast.getTextOfLatestToast() : StartSupport.lastToast();
        assertEquals("请选择'结束时间'!", toast);
        assertFalse(vote.isFinishing());
        assertEquals(before, StartSupport.server().requests("note/publishNote").size());
    }

    @Test
    public void customEndTimeLeftUnpickedIsTold() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("16540000201", "abc12345", "Lu");
        int before = StartSupport.server().requests("note/publishNote").size();
        PublishVoteAct vote = openVote();
        fill(vote, "晚饭做什么", "鱼", "鸡");
        // 自定义 opens the time picker, which is closed with 取消
        StartSupport.tapSeen(find(vote.findViewById(R.id.cus_label), "自定义"));
        settle();
        // The picker is the last window root, so its cancel button is looked for there.
        StartSupport.tapSeen(find(StartSupport.windowRoots().get(StartSupport.windowRoots().size() - 1), "取消"));
        settle();
        tap((View) find(vote.getWindow().getDecorView(), "发布").getParent());
        // Closing the picker with cancel leaves no end time, so publishing must bring up the same
        // refusal message.
        StartSupport.until(() -> StartSupport.screenTexts().contains("请选择'结束时间'!"));

        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("请选择'结束时间'!"));
        // No progress text appears, which shows the publish never started.
        assertFalse(StartSupport.screenTexts().contains("正在发布"));
        assertFalse(vote.isFinishing());
        assertEquals(before, StartSupport.server().requests("note/publishNote").size());
    }
}
