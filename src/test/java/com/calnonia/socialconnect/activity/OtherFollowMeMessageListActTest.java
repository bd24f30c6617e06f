/*
 * Checks the follower-message list. One account follows another, which then logs in and opens the
 * list, and the follower's name must appear. Slot 4 of the top bar then opens a menu. The menu's
 * ListView is found in the newest window root by the recursive list helper, and its first item
 * clears all messages, after which the follower is gone.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 粉丝消息: a new follower arrives by push and shows; 清空所有消息 empties the list. */
@RunWith(RobolectricTestRunner.class)
public class OtherFollowMeMessageListActTest {
    static { StartSupport.server(); }

    @Test
    public void newFollowerShowsAndClearAllEmptiesIt() throws Exception {
        long cai = ServerCalls.signUp("13971000011", "abc12345", "Cai");
        ServerCalls.signUp("13971000012", "abc12345", "Dong");
        // The follow is made before the followed account logs in, so the message is already
        // waiting when the list opens.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.followUser(cai, "Cai", cb)));
        ServerCalls.logIn("13971000011", "abc12345");

        OtherFollowMeMessageListAct act = Robolectric.buildActivity(OtherFollowMeMessageListAct.class).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Dong"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("Dong"));

        Topbar topbar = act.findViewById(R.id.topbar);
        // Slot 4 gets only an up event at (0,0), not a performClick, and the menu opening on that
        // event is what the next wait checks.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        StartSupport.until(() -> StartSupport.screenTexts().contains("清空所有消息"));
        // The menu opens in a window of its own, so the last window root is searched instead of
        // the activity's view tree.
        List<View> roots = StartSupport.windowRoots();
        ListView menu = list(roots.get(roots.size() - 1));
        // Item 0 is clicked as the clear-all entry, and the follower's name vanishing is what
        // confirms it worked.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        StartSupport.until(() -> !StartSupport.screenTexts().contains("Dong"));
        assertFalse(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("Dong"));
    }

    /**
     * A depth-first search that returns the first ListView found, including the view itself. It
     * returns null when the tree holds none, and the item click above would then throw.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView hit = list(((ViewGroup) view).getChildAt(i));
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
