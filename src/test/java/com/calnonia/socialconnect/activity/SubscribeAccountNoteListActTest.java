/*
 * Twenty readers each send one session note to a new publish account, then the owner opens the
 * note list and scrolls to its end. The test waits for the load-more request to finish and checks
 * the list holds twenty rows, one per session, with none repeated by paging.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.CusCanRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 留言列表: a publish account's owner sees the last note of each reader's session. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeAccountNoteListActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void scrollingToTheEndListsEachSessionOnce() throws Exception {
        ServerCalls.signUp("17010000020", "abc123", "Lan");
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createVirtualHome("晨光日报", "本地新闻", "", 0, "",
                0, 8, null, "", "", 0, 0, 0L, cb))).getJSONObject("data").getLong("id");
        for (int i = 0; i < 20; i++) {
            // The two-digit suffix makes every number distinct: for i 5 the format gives
            // 17010000105.
            long reader = ServerCalls.signUp(String.format("170100001%02d", i), "abc123", "R" + i);
            // Each note goes to the home from the reader just signed up.
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.sendSessionNote(home, 10001, reader, 0, "在吗", "", "", 0, cb)));
        }
        // Signs back in as the owner, since each signUp left the last reader signed in.
        ServerCalls.signIn("17010000020", "abc123");

        SubscribeAccountNoteListAct notes = Robolectric.buildActivity(SubscribeAccountNoteListAct.class,
                new Intent().putExtra("BUNDLE_KEY_HOME_ID", home)).setup().get();
        RecyclerView list = ((CusCanRefreshLayout) notes.findViewById(R.id.cus_can_refresh_layout)).getRecyclerView();
        // Waits until the last reader's row is on the list.
        StartSupport.until(() -> StartSupport.texts(list).contains("R19"));
        CanRefreshLayout pull = notes.findViewById(R.id.can_refresh);
        list.smoothScrollToPosition(19);
        // More than one getNoteList request means a page beyond the first was asked for; waiting
        // until loading more stops means its answer is applied.
        StartSupport.until(() -> StartSupport.server().requests("note/getNoteList").size() > 1 && !pull.isLoadingMore());
        // Twenty rows for twenty sessions: a page appended twice or overlapping would give more.
        assertEquals(20, list.getAdapter().getItemCount());
    }
}
