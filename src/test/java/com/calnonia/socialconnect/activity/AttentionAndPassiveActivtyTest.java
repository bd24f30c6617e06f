package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 关注的人, from the contact book: the people the account follows; deleting a row unfollows them. */
@RunWith(RobolectricTestRunner.class)
public class AttentionAndPassiveActivtyTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void followedAreListedAndUnfollowed() throws Exception {
        long wu = ServerCalls.signUp("15030000051", "abc12345", "Wu");
        long xia = ServerCalls.signUp("15030000053", "abc12345", "Xia");
        long tu = ServerCalls.signUp("15030000052", "abc12345", "Tu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(xia, "Xia", cb)));
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(wu, "Wu", cb)));

        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        StartSupport.until(() -> book.findViewById(R.id.my_follow_frame) != null);
        book.findViewById(R.id.my_follow_frame).performClick();
        Intent open = shadowOf(book).getNextStartedActivity();
        assertEquals(tu, open.getLongExtra("id", 0));
        AttentionAndPassiveActivty follows = Robolectric.buildActivity(AttentionAndPassiveActivty.class, open).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Wu"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(java.util.Arrays.asList("关注的人(2)", "Wu", "Xia")));

        // the row swiped open shows its delete button; the newest follow is on top
        RecyclerView list = follows.findViewById(R.id.recyclerView_publish);
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        StartSupport.until(() -> !StartSupport.screenTexts().contains("Wu"));
        assertFalse(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("Wu"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(java.util.Arrays.asList("关注的人(1)", "Xia")));
        JSONObject profile = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestProfile(wu, cb))).getJSONObject("data");
        assertEquals(0, profile.getInt("followFlag"));
    }
}
