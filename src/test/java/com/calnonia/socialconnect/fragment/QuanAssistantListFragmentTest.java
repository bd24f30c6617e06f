/*
 * Drives QuanAssistantListFragmentActivity in mode 1 with a follow notice. Ben follows Ann through
 * ContactHelper, Ann logs in, and the list is polled until 关注了你 from Ben shows. An ACTION_UP touch
 * on Topbar slot 4 brings up a confirm dialog. Its 清空 button, found with withText in the newest
 * window root, empties both the screen and the QuanAssistantController's stored nodes of the
 * displayed types.
 */
package com.calnonia.socialconnect.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.QuanAssistantListFragmentActivity;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** The 通知 list: a follow by another account, delivered by push, shows; 清空 empties the list. */
@RunWith(RobolectricTestRunner.class)
public class QuanAssistantListFragmentTest {
    static { StartSupport.server(); }

    @Test
    public void followFromAnotherAccountShowsAndClearEmptiesIt() throws Exception {
        // Ben signs up second and follows Ann, then Ann logs in to read the notice.
        long ann = ServerCalls.signUp("13971000001", "abc12345", "Ann");
        ServerCalls.signUp("13971000002", "abc12345", "Ben");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(ann, "Ann", cb)));
        ServerCalls.logIn("13971000001", "abc12345");

        // as the 消息 tab's 通知 entry opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QuanAssistantListFragmentActivity.class)
                .putExtra("BUNDLE_MODE", 1);
        QuanAssistantListFragmentActivity act = Robolectric.buildActivity(QuanAssistantListFragmentActivity.class, open)
                .setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().containsAll(Arrays.asList("关注了你", "Ben")));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("关注了你") && shown.contains("Ben"));

        Topbar topbar = act.findViewById(R.id.topbar);
        View clear = topbar.getSlot(4);
        // Only an ACTION_UP event at 0,0 is dispatched to the clear slot, with no ACTION_DOWN
        // before it.
        clear.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        StartSupport.until(() -> StartSupport.screenTexts().contains("是否要清空当前消息内容"));
        // The dialog is the last window root. Searching only that root keeps a 清空 text in an
        // earlier window from matching.
        List<View> roots = StartSupport.windowRoots();
        View ok = withText(roots.get(roots.size() - 1), "清空");
        ok.performClick();
        // The wait needs both the row gone and the empty-list text shown, which rules out a list
        // that is only reloading.
        StartSupport.until(() -> !StartSupport.screenTexts().contains("关注了你")
                && StartSupport.screenTexts().contains("当前还没有通知哦～"));
        shown = StartSupport.screenTexts();
        assertFalse(shown.toString(), shown.contains("关注了你"));
        assertTrue(shown.toString(), shown.contains("当前还没有通知哦～"));
        // The stored notices of the displayed types are removed as well, not only the rows on
        // screen.
        assertEquals(0, QuanAssistantController.getInstance().queryNodesByType(QuanAssistantController.displayTypes).size());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given one exactly,
     * or null when none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = withText(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
