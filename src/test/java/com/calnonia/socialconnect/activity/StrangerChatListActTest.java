/*
 * Opens StrangerChatListAct in mode 0 for a new account with no conversations and checks the
 * empty-list text replaces the loading indicator.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 粉丝留言: the conversations of people who are not friends. */
@RunWith(RobolectricTestRunner.class)
public class StrangerChatListActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void loadingIndicatorGoesOnceTheListLoads() throws Exception {
        ServerCalls.signUp("17010000001", "abc12345", "Fan");
        StrangerChatListAct list = Robolectric.buildActivity(StrangerChatListAct.class,
                new Intent().putExtra("mode", 0)).setup().get();
        // The empty text shows only once loading ends, so waiting for it first makes the indicator
        // check meaningful.
        StartSupport.until(() -> StartSupport.texts(list).contains("还没有新的粉丝留言"));
        // isShown is false when the view or any parent is not visible.
        assertFalse(StartSupport.texts(list).toString(), list.findViewById(R.id.cus_loading_view).isShown());
    }
}
