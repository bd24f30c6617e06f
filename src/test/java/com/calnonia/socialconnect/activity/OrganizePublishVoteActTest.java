/*
 * Tests the 投票 screen of an organization's 发布, reached through ll_toggle_vote on the screen that
 * OrganizationRmsgListActTest.openPublish opens. Options are typed into the first two rows of
 * optionRecyclerView through type, the end time is picked by its text, and tapRight on the top bar
 * publishes. One test checks the stored rmsg_post, its voteInfo JSON and the countdown on the
 * posts screen; the other leaves one option blank and expects a toast and no request.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * 投票 of an organization's 发布: a subject, two options and an end time (一周) make a vote in
 * the organization's posts, ending in a week.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizePublishVoteActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** An option is typed into once the finger has put the caret in it. */
    private static void type(EditText option, String text) {
        option.requestFocus();
        option.setText(text);
    }

    /** 投票 of the organization's 发布. */
    private static OrganizePublishVoteAct open(OrganizationRmsgListAct screen) {
        OrganizePublishMomentAct moment = OrganizationRmsgListActTest.openPublish(screen);
        // The vote toggle of 发布 starts the vote screen, whose intent started then takes off the
        // queue.
        moment.findViewById(R.id.ll_toggle_vote).performClick();
        Intent open = OrganizationRmsgListActTest.started(OrganizePublishVoteAct.class);
        assertNotNull(open);
        return Robolectric.buildActivity(OrganizePublishVoteAct.class, open).setup().get();
    }

    @Test
    public void voteIsPublishedIntoTheOrganization() throws Exception {
        long me = ServerCalls.signUp("15090000131", "abc123", "Tang");
        long org = OrganizationRmsgListActTest.createOrganization("读书会");
        OrganizationRmsgListAct screen = OrganizationRmsgListActTest.open(org, "读书会");
        OrganizePublishVoteAct vote = open(screen);

        ((EditText) vote.findViewById(R.id.subject)).setText("下期读哪本书");
        // Only the first two rows are used, so at least two option rows must be laid out when the
        // screen opens.
        RecyclerView options = vote.findViewById(R.id.optionRecyclerView);
        type(options.getChildAt(0).findViewById(R.id.option), "活着");
        type(options.getChildAt(1).findViewById(R.id.option), "围城");
        // 一周 is found by its text anywhere in the window's view tree and clicked.
        CreateChannelTest.find(vote.getWindow().getDecorView(), "一周").performClick();
        GroupPersonInfoNewEditTest.tapRight((Topbar) vote.findViewById(R.id.topbar));
        StartSupport.until(vote::isFinishing);
        assertTrue(vote.isFinishing());

        // The vote's subject is stored as the post's content.
        JSONObject post = StartSupport.server().find("rmsg_post", "content", "下期读哪本书");
        assertEquals(me, post.getLong("aid"));
        assertEquals(org, post.getLong("homeId"));
        // voteInfo is a JSON string whose voteItems map option numbers, starting at 1, to the
        // option texts in row order.
        JSONObject items = new JSONObject(post.getString("voteInfo")).getJSONObject("voteItems");
        assertEquals("活着", items.getString("1"));
        assertEquals("围城", items.getString("2"));
        StartSupport.until(() -> StartSupport.texts(screen).contains("下期读哪本书"));
        List<String> shown = StartSupport.texts(screen);
        // The countdown is matched as a substring with anyMatch, since it sits inside a longer
        // text; a vote ending in a week is expected to read 距离结束还有6天.
        assertTrue(shown.toString(), shown.contains("下期读哪本书") && shown.stream().anyMatch(t -> t.contains("距离结束还有6天")));
    }

    @Test
    public void aBlankOptionLeavesTooFewToSend() throws Exception {
        ServerCalls.signUp("15090000132", "abc123", "Qiu");
        OrganizePublishVoteAct vote = open(OrganizationRmsgListActTest.open(OrganizationRmsgListActTest.createOrganization("棋社"), "棋社"));
        // The count is of feed/publish requests, taken before anything is typed.
        int sent = StartSupport.server().requests("feed/publish").size();
        ((EditText) vote.findViewById(R.id.subject)).setText("周末比赛几点开始");
        RecyclerView options = vote.findViewById(R.id.optionRecyclerView);
        type(options.getChildAt(0).findViewById(R.id.option), "上午九点");
        // Two spaces count as blank, which leaves one filled option where at least two are needed.
        type(options.getChildAt(1).findViewById(R.id.option), "  ");
        // 一天 is picked, so the end time is filled and only the options fall short.
        CreateChannelTest.find(vote.getWindow().getDecorView(), "一天").performClick();
        GroupPersonInfoNewEditTest.tapRight((Topbar) vote.findViewById(R.id.topbar));
        assertEquals("投票选项至少需要填写2条!", CreateChannelTest.toast());
        assertEquals(sent, StartSupport.server().requests("feed/publish").size());
        // The vote screen stays open after the refusal.
        assertFalse(vote.isFinishing());
    }
}
