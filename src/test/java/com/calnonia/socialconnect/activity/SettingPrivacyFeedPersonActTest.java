package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 不让他(她)看我的朋友圈: the people kept from seeing my moments. */
@RunWith(RobolectricTestRunner.class)
public class SettingPrivacyFeedPersonActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void everyPickedFriendIsSentToTheServer() throws Exception {
        long me = ServerCalls.signUp("17010000010", "abc12345", "Me");
        String[] names = {"Ann", "Bo", "Cy"};
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            // Index i gives each friend its own number and name, so the three accounts are
            // distinct.
            ids[i] = ServerCalls.signUp("1701000001" + (i + 1), "abc12345", names[i]);
            // Runs right after that friend's sign-up, so this request adds me from the new
            // account's side.
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Me", cb)));
        }
        // Back as me; the next loop adds each friend from my side.
        ServerCalls.signIn("17010000010", "abc12345");
        for (int i = 0; i < 3; i++) {
            // Copied into locals because the lambda below may only capture effectively final
            // values.
            long friend = ids[i];
            String name = names[i];
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, name, cb)));
        }

        SettingPrivacyFeedPersonAct privacy = Robolectric.buildActivity(SettingPrivacyFeedPersonAct.class,
                new Intent().putExtra("type", 1)).setup().get();
        RecyclerView grid = privacy.findViewById(R.id.recyclerView);
        // The grid must first have two children; the first of them is the one tapped below.
        StartSupport.until(() -> grid.getChildCount() == 2);
        // the picker lists the friends the app has fetched since the sign-in
        StartSupport.until(() -> com.calnonia.core.controller.CloudContactHelper.getFriendMap(privacy).size() == 3);
        // Tapping the first cell starts the picker for result; Robolectric records that intent
        // instead of launching it.
        StartSupport.tapSeen(grid.getChildAt(0));
        Intent pickIntent = shadowOf(privacy).getNextStartedActivityForResult().intent;
        SelectContactListPublicAct pick = Robolectric.buildActivity(SelectContactListPublicAct.class, pickIntent).setup().get();
        // Cy is the last of the three names, so the test waits for the list to show it before
        // searching for rows.
        StartSupport.until(() -> StartSupport.texts(pick).contains("Cy"));
        for (String name : names) {
            View row = CreateChannelTest.find(pick.getWindow().getDecorView(), name);
            // Climbs from the matched text to the view that is a direct child of the RecyclerView,
            // which is the list row that gets tapped.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            StartSupport.tapSeen(row);
        }
        ((Topbar) pick.findViewById(R.id.topbar)).getSlot(4).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // The picker's result code and intent are passed to the privacy screen by hand, since the
        // built picker does not return to it on its own.
        shadowOf(privacy).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // At least three requests are waited for; the set below ignores order and any repeats.
        StartSupport.until(() -> StartSupport.server().requests("feed/requestBlockFeed").size() >= 3);

        Set<String> blocked = new HashSet<>();
        for (Map<String, String> sent : StartSupport.server().requests("feed/requestBlockFeed")) {
            blocked.add(sent.get("showAccountId"));
        }
        // Set equality fails on a missing friend and on any id that is not one of the three.
        assertEquals(Set.of(String.valueOf(ids[0]), String.valueOf(ids[1]), String.valueOf(ids[2])), blocked);
    }
}
