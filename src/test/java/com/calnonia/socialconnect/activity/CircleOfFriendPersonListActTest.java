/*
 * Opens a person's own moments the way a user does. Two moments are posted as one account, and a
 * second account signs up. That person's details screen is opened, its ll_phone_bg row is tapped,
 * and the list activity is built from the intent that tap started. The test then waits for a
 * moment and the name to arrive and checks newest-first order.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** A person's own moments, opened from their details' 更多动态 row. */
@RunWith(RobolectricTestRunner.class)
public class CircleOfFriendPersonListActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        // Each test starts from an empty server, so only the moments posted here can appear.
        StartSupport.startClean();
    }

    @Test
    public void detailsMoreMomentsListsThePersonsMoments() throws Exception {
        long kim = ServerCalls.signUp("15070000801", "abc12345", "Kim");
        CircleOfFriendListShellActTest.moment("湖边散步");
        CircleOfFriendListShellActTest.moment("新买的相机");
        // The person's moments are then viewed from this second account.
        ServerCalls.signUp("15070000802", "abc12345", "Lou");

        FriendDetailsActivity details = PersonActiveActivityTest.detailsOf(kim, "Kim");
        details.findViewById(R.id.ll_phone_bg).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(CircleOfFriendPersonListAct.class.getName(), open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(CircleOfFriendPersonListAct.class, open).setup().get();
        // the moments and the person's name come in answers of their own
        StartSupport.until(() -> PersonActiveActivityTest.shownOn(list).containsAll(java.util.Arrays.asList("湖边散步", "Kim")));

        List<String> shown = PersonActiveActivityTest.shownOn(list);
        assertTrue(shown.toString(), shown.contains("Kim") && shown.contains("新买的相机"));
        // Posted second, the camera moment must be listed first.
        assertTrue(shown.toString(), shown.indexOf("新买的相机") < shown.indexOf("湖边散步"));
    }
}
