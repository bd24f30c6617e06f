package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * 邀请码 (the invitation code screen with the share drawer): my code shows under the top bar, 复制
 * puts it on the clipboard, and 邀请 opens the drawer with the share buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class RmsgECInviteCodeListActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void codeIsCopiedAndShared() throws Exception {
        ServerCalls.signUp("15840000021", "abc12345", "Fang");
        String code = StartSupport.server().find("account", "mobile", "15840000021").optString("childRegCode");

        // nothing in the app opens it yet: as the start command opens a screen
        RmsgECInviteCodeListAct codes = Robolectric.buildActivity(RmsgECInviteCodeListAct.class, new Intent()).setup().get();
        StartSupport.until(() -> StartSupport.texts(codes).contains(code));
        List<String> shown = StartSupport.texts(codes);
        assertTrue(shown.toString(), shown.containsAll(List.of("邀请码", code, "复制", "邀请")));

        StartSupport.tapSeen(codes.findViewById(R.id.tv_copy));
        assertEquals("复制成功", CreateChannelTest.toast());
        ClipboardManager clipboard = (ClipboardManager) codes.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        StartSupport.tapSeen(codes.findViewById(R.id.tv_invit));
        StartSupport.until(() -> StartSupport.screenTexts().contains("微信"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(List.of("微信", "QQ")));
    }
}
