/*
 * Checks that two chat messages collected together become one entry in the collection screen, and
 * that tapping that entry opens RecordSetListAct with both messages and the other sender. The
 * collection is stored through CollectManager from a MainActivity context, and the test waits
 * until the server's tools_collect table holds it. After that, each screen is built from the
 * intent the previous one started, read from its Robolectric shadow. firstRow finds the row to tap
 * by walking the view tree.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.MediaResource;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;
import app.unreadbadge.CollectManager;

/** 聊天记录: chat messages collected together are listed as one collection that opens as the merged record list. */
@RunWith(RobolectricTestRunner.class)
public class RecordSetListActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /**
     * Builds a message with the sender's id and name, file type 0 and the given text as content;
     * no other field is set.
     */
    private static MediaResource message(long from, String name, String text) {
        MediaResource m = new MediaResource();
        m.setFromPersonAid(from);
        m.setFromPersonName(name);
        m.setFileType(0);
        m.setContent(text);
        return m;
    }

    /** The first row of the shown list of a screen. */
    private static View firstRow(View view) {
        // Depth-first in child order: the first RecyclerView that is shown, has at least one child
        // and has a visible area yields its child 0. A list that fails any of these checks is
        // still a ViewGroup, so its children are searched in turn. Returns null when nothing
        // matches.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0
                && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return ((RecyclerView) view).getChildAt(0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstRow(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void mergedCollectionOpensAsRecordList() throws Exception {
        long other = ServerCalls.signUp("15140000032", "abc123", "Lin");
        long aid = ServerCalls.signUp("15140000031", "abc123", "Wei");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<MediaResource> chat = new ArrayList<>();
        chat.add(message(other, "Lin", "几点开会"));
        chat.add(message(aid, "Wei", "下午三点"));
        // The collection is made for aid, the account signed up last; its two messages come from
        // both accounts.
        CollectManager.getInstance().collectMessages(main, aid, chat, null);
        // Polls the server snapshot until a tools_collect row for aid exists, so the collection
        // screen does not open before the row is stored.
        StartSupport.until(() -> StartSupport.server().snapshot("tools_collect").stream().anyMatch(r -> r.optLong("aid") == aid));

        // The intent the launcher started on main is taken from main's shadow and used to build
        // the collection screen.
        SocialActivityLauncher.openMyCollect(main, aid, 0, null);
        GroupMyCollectAct collect = Robolectric.buildActivity(GroupMyCollectAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // the list's empty view is a row too until the collection comes: wait for its collector's name
        StartSupport.until(() -> StartSupport.texts(collect).contains("Wei") && firstRow(collect.getWindow().getDecorView()) != null);
        // Child 0 of the shown list is the collection entry. Its click must start
        // RecordSetListAct, which the next lines check by class name.
        firstRow(collect.getWindow().getDecorView()).performClick();
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals(RecordSetListAct.class.getName(), open.getComponent().getClassName());

        RecordSetListAct records = Robolectric.buildActivity(RecordSetListAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.texts(records).contains("下午三点"));
        List<String> shown = StartSupport.texts(records);
        // The merged list must show 我的收藏, both message texts and the other sender's name; each
        // failing assertion prints everything shown.
        assertTrue(shown.toString(), shown.contains("我的收藏"));
        assertTrue(shown.toString(), shown.contains("几点开会"));
        assertTrue(shown.toString(), shown.contains("下午三点"));
        assertTrue(shown.toString(), shown.contains("Lin"));
    }
}
