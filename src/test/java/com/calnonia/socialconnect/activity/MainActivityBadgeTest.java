package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.BottomTab;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/**
 * A chat message pushed to the signed-in account shows as the unread count on the 消息 tab; a notice
 * (a new follower) pushed to it shows as the count on the 我 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBadgeTest {
    static { StartSupport.server(); }

    /** The count arrives as an event from the receiving thread: none may be left stuck by other tests. */
    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void pushedChatMessageCountsOnMessageTab() throws Exception {
        long me = ServerCalls.signUp("13900000731", "abc123", "Tang");
        ServerCalls.signUp("13900000732", "abc123", "Song");
        JSONObject sent = ServerCalls.send(me, "are you there");
        ServerCalls.signIn("13900000731", "abc123");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        CusRedPointView badge = ((BottomTab) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(MainActivity.TAB_MSG)).getRedPointView();
        int before = MainActivity.messageBadgeCount;

        ServerCalls.push(sent);
        StartSupport.until(() -> MainActivity.messageBadgeCount > before);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(200));
        assertEquals(before + 1, MainActivity.messageBadgeCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(before + 1), badge.getText().toString());
    }

    @Test
    public void pushedNoticeCountsOnMyTab() throws Exception {
        long ann = ServerCalls.signUp("13900000851", "abc123", "Ann");
        ServerCalls.signUp("13900000852", "abc123", "Ben");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(ann, "Ann", cb)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        CusRedPointView badge = ((BottomTab) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(MainActivity.TAB_MY_SELF)).getRedPointView();

        // Ann signs in on this device; the push service delivers the follow notice
        ServerCalls.logIn("13900000851", "abc123");
        StartSupport.until(() -> MainActivity.notificationBadgeCount > 0);
        assertEquals(1, MainActivity.notificationBadgeCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void noticesKeptBeforeTheMainScreenOpensCountOnMyTab() throws Exception {
        long cai = ServerCalls.signUp("13900000861", "abc123", "Cai");
        ServerCalls.signUp("13900000862", "abc123", "Dai");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(cai, "Cai", cb)));
        ServerCalls.signUp("13900000863", "abc123", "Eli");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(cai, "Cai", cb)));

        // Cai signs in; the push service delivers both follow notices before the main screen opens
        ServerCalls.logIn("13900000861", "abc123");
        StartSupport.until(() -> com.calnonia.socialconnect.controller.QuanAssistantController.getInstance().countUnreadByType(210001) == 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CusRedPointView badge = ((BottomTab) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(MainActivity.TAB_MY_SELF)).getRedPointView();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }
}
