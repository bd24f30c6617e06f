/*
 * Tests the batch-message recipient picker. One test checks the 全部好友 toggle against unchecking a
 * single friend. The other checks an exclusion list that must survive the friend list loading
 * again. open builds the picker with a plain intent and waits until a named friend's row is laid
 * out, and listed looks that text up in the picker's own view tree. The second test sets the
 * exclusion through the 去设置 screen and hands the result back. It then makes the list load again by
 * opening and leaving another person's card.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** 选择群发的好友: the friends a batch message goes to, with 全部好友 and an exclusion list. */
@RunWith(RobolectricTestRunner.class)
public class SelectBatchIMToWhomActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    private static SelectBatchIMToWhomAct open(String friend) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SelectBatchIMToWhomAct pick = Robolectric.buildActivity(SelectBatchIMToWhomAct.class,
                new Intent(app, SelectBatchIMToWhomAct.class)).setup().get();
        // The list loads from the server, so the picker is returned only once the given friend is
        // laid out.
        StartSupport.until(() -> listed(pick, friend));
        return pick;
    }

    /** Whether the screen lays out a view showing exactly this text (a list row's name, say). */
    private static boolean listed(SelectBatchIMToWhomAct pick, String text) {
        // A null from find means no view in the picker's tree carries exactly this text.
        return GroupSingleIMConverDetailsActivityTest.find(pick.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void allFriendsLabelClearsWhenOneFriendIsUnchecked() throws Exception {
        GroupSingleIMConverDetailsActivityTest.friends("16810000001", "16810000002", "Kai", "Lou");
        ServerCalls.logIn("16810000001", "abc12345");
        SelectBatchIMToWhomAct pick = open("Lou");
        // The 全部好友 label is white while every friend is chosen, and the later checks compare
        // against this colour.
        int chosen = ContextCompat.getColor(pick, R.color.white);

        // 全部好友 off, then on: every friend is chosen
        GroupSingleIMConverDetailsActivityTest.tap("全部好友");
        GroupSingleIMConverDetailsActivityTest.tap("全部好友");
        // The summary counts the chosen friends; here that is one, which shows as 等1位好友.
        assertTrue(StartSupport.texts(pick).toString(), StartSupport.texts(pick).contains("等1位好友"));
        assertEquals(chosen, ((TextView) GroupSingleIMConverDetailsActivityTest.shown("全部好友")).getCurrentTextColor());

        // Lou unchecked: not all friends are chosen any more
        GroupSingleIMConverDetailsActivityTest.tap("Lou");
        // Any colour other than white shows that the label no longer claims every friend.
        assertNotEquals(chosen, ((TextView) GroupSingleIMConverDetailsActivityTest.shown("全部好友")).getCurrentTextColor());
    }

    @Test
    public void excludedFriendStaysOutWhenTheListReloads() throws Exception {
        // ids[0] is used as Kai's account id, and Kai's phone is the first one.
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("16810000011", "16810000012", "Kai", "Lou");
        long mo = ServerCalls.signUp("16810000013", "abc12345", "Mo");
        // Mo, just signed up, adds Kai; after Kai signs in and adds Mo back, Mo becomes Kai's
        // friend from both sides.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(ids[0], "Kai", cb)));
        long zed = ServerCalls.signUp("16810000014", "abc12345", "Zed");
        ServerCalls.signIn("16810000011", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(mo, "Mo", cb)));
        ServerCalls.logIn("16810000011", "abc12345");
        // The picker is returned only when Mo, the friend made last, is listed.
        SelectBatchIMToWhomAct pick = open("Mo");

        // 去设置: Mo goes on the exclusion list
        GroupSingleIMConverDetailsActivityTest.tap("去设置");
        Intent set = shadowOf(pick).getNextStartedActivity();
        SelectBlackListForBatchIMAct black = Robolectric.buildActivity(SelectBlackListForBatchIMAct.class, set).setup().get();
        StartSupport.until(() -> StartSupport.texts(black).contains("Mo"));
        View row = GroupSingleIMConverDetailsActivityTest.shown("Mo");
        // Climbs from the name text to the RecyclerView's direct child, so the click lands on the
        // whole list row.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        ((Topbar) black.findViewById(R.id.topbar)).getSlot(4).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // Hands the exclusion screen's result back to the picker through the intent that started
        // it.
        shadowOf(pick).receiveResult(set, shadowOf(black).getResultCode(), shadowOf(black).getResultIntent());
        // Mo's row disappears once the picker applies the exclusion.
        StartSupport.until(() -> !listed(pick, "Mo"));
        assertFalse(listed(pick, "Mo"));

        // Zed befriends Kai; Kai looks at Zed's card and comes back, and the friend list loads again
        GroupSingleIMConverDetailsActivityTest.callAs(zed, "contact/addFriend", "showAccountId=" + ids[0] + "&name=Kai");
        GroupSingleIMConverDetailsActivityTest.callAs(ids[0], "contact/addFriend", "showAccountId=" + zed + "&name=Zed");
        SearchAccountActivity search = AddFriendChainTest.search("16810000014");
        // The search starts the card screen asynchronously, so the test waits until a started
        // intent is queued.
        StartSupport.until(() -> shadowOf(search).peekNextStartedActivity() != null);
        PersonInfoActivity card = AddFriendChainTest.next(search, PersonInfoActivity.class);
        GroupSingleIMConverDetailsActivityTest.tap(card.findViewById(R.id.iv_back));
        // Zed's row appearing shows that the list loaded again; Mo must still be missing, so the
        // exclusion also applies to the reloaded list.
        StartSupport.until(() -> listed(pick, "Zed"));
        assertTrue(listed(pick, "Zed"));
        assertFalse(listed(pick, "Mo"));
    }
}
