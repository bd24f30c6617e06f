/*
 * Checks that a countdown scheduled for one account outlives signing up another, and is found
 * again when the first account signs back in.
 */
package com.calnonia.core.controller;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** Countdowns (a group's mute of me) kept per account. */
@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void countdownIsStillThereWhenTheAccountComesBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ServerCalls.signUp("17090000002", "abc123", "Lin");
        // A 600000 ms countdown under key 42_ban, scheduled while the first account is signed in.
        TimerManager.getInstance(app).schedule(app, "42_ban", 600_000L, false, 10000, null);
        ServerCalls.signUp("17090000003", "abc123", "Zhao");
        // Gets the manager while the second account is signed in, before switching back.
        TimerManager.getInstance(app);

        ServerCalls.signIn("17090000002", "abc123");
        long left = TimerManager.getInstance(app).getRemainingTime("42_ban");
        // Over 500000 of the 600000 ms must remain, so the countdown was kept rather than dropped.
        assertTrue("left " + left, left > 500_000L);
    }
}
