/*
 * Checks that a certified account is sent to the reader screen, not the editor, and that the
 * reader shows its certification uncovered. The test marks the account certified directly in the
 * server's record, then opens the 我 tab of MainActivity so the app reads the contact again before
 * the settings screen is built. The reader is then built from the intent the certification entry
 * started.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.view.BottomTab;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 友接接认证 of a certified account, from the settings screen: the certification shows, uncovered. */
@RunWith(RobolectricTestRunner.class)
public class LPCertificationReaderActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        // Each test starts from the state StartSupport.startClean leaves.
        StartSupport.startClean();
    }

    @Test
    public void certificationShowsWithNoLoadingViewOverIt() throws Exception {
        long aid = ServerCalls.signUp("16930000021", "abc123", "Ye");
        // the back office certifies the account (媒体认证), as its review does
        JSONObject account = StartSupport.server().find("account", "aid", String.valueOf(aid));
        // Written straight into the server's record, so the app learns of it only on its next read
        // of the contact.
        account.put("authFlag", 1).put("identity", 1);
        // the 我 tab reads my contact again, the certification with it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.tabs);
        StartSupport.tapSeen(((BottomTab) bar.getChildAt(MainActivity.TAB_MY_SELF)).getClickableView());
        // The settings screen is built only after this, so the certification entry acts on the
        // account as read again.
        MyInvitationCodeActivityTest.answered();

        SettingNewAct settings = Robolectric.buildActivity(SettingNewAct.class).setup().get();
        StartSupport.tapSeen(settings.findViewById(R.id.certification));
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The entry launched the reader, where an uncertified account gets the editor.
        assertEquals(LPCertificationReaderAct.class.getName(), next.getComponent().getClassName());
        LPCertificationReaderAct reader = Robolectric.buildActivity(LPCertificationReaderAct.class, next).setup().get();
        assertTrue(StartSupport.texts(reader).toString(), StartSupport.texts(reader).contains("媒体认证"));
        // The text check alone would pass with a loading cover still on top, so the loading view
        // must be gone as well.
        assertEquals(View.GONE, reader.findViewById(R.id.cus_loading_view).getVisibility());
    }
}
