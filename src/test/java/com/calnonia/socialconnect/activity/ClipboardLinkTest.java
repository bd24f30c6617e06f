/*
 * Checks what the home screen does with the clipboard when it comes back to the front. Each test
 * signs up a fresh account, builds MainActivity, puts plain text on the clipboard, then pauses and
 * resumes the activity as a return to the home screen would. Text with no link must leave no
 * dialog after a second of idle time. Text with a link must raise an AlertDialog whose message is
 * only the link, and its positive button must start ArticleFirstPublishAct with that link in the
 * "url" extra.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import java.time.Duration;

import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/** A link copied elsewhere is offered for publishing when the home screen comes back. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardLinkTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void copiedTextWithoutLinkIsNotOffered() throws Exception {
        ServerCalls.signUp("13900000312", "abc123", "Chu");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text names a site in words but has no scheme or dotted host, so no link can be found
        // in it.
        cm.setPrimaryClip(ClipData.newPlainText(null, "meet at example dot org"));

        // Pausing and then resuming stands for leaving the home screen and coming back, which is
        // when the clipboard is read.
        controller.pause().resume();
        // One second of virtual time lets any posted or delayed dialog appear, so the null check
        // below means none was made, not that none had shown up yet.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void copiedLinkIsOfferedAndOpensThePublishScreen() throws Exception {
        ServerCalls.signUp("13900000311", "abc123", "Qian");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the work that setup posts finish before the clipboard changes, so the offer can
        // only come from the resume below.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, "look at https://example.org/a?b=1 today"));

        controller.pause().resume();
        StartSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no offer", offer);
        assertTrue(offer.isShowing());
        assertEquals("https://example.org/a?b=1", shadowOf(offer).getMessage().toString());

        // Empties the queue of started screens, so the next read after the click returns only what
        // the click started.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // screens the home screen opened itself
        }
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the started screen is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ArticleFirstPublishAct.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.org/a?b=1", started.getStringExtra("url"));
    }
}
