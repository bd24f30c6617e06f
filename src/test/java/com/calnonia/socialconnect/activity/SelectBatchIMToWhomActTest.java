package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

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
        StartSupport.until(() -> listed(pick, friend));
        return pick;
    }

    /** Whether the screen lays out a view showing exactly this text (a list row's name, say). */
    private static boolean listed(SelectBatchIMToWhomAct pick, String text) {
        return GroupSingleIMConverDetailsActivityTest.find(pick.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void allFriendsLabelClearsWhenOneFriendIsUnchecked() throws Exception {
        GroupSingleIMConverDetailsActivityTest.friends("16810000001", "16810000002", "Kai", "Lou");
        ServerCalls.logIn("16810000001", "abc12345");
        SelectBatchIMToWhomAct pick = open("Lou");
        int chosen = ContextCompat.getColor(pick, R.color.white);

        // 全部好友 off, then on: every friend is chosen
        GroupSingleIMConverDetailsActivityTest.tap("全部好友");
        GroupSingleIMConverDetailsActivityTest.tap("全部好友");
        assertTrue(StartSupport.texts(pick).toString(), StartSupport.texts(pick).contains("等1位好友"));
        assertEquals(chosen, ((TextView) GroupSingleIMConverDetailsActivityTest.shown("全部好友")).getCurrentTextColor());

        // Lou unchecked: not all friends are chosen any more
        GroupSingleIMConverDetailsActivityTest.tap("Lou");
        assertNotEquals(chosen, ((TextView) GroupSingleIMConverDetailsActivityTest.shown("全部好友")).getCurrentTextColor());
    }
}
