/*
 * Checks that the circle list shows its loading view while the circle request is outstanding, and
 * hides it once the account's circle is listed. The activity is driven one lifecycle step at a
 * time so that the state between create and resume can be seen. The circle is created on the
 * server first, so the list has a named row to wait for.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.account.ServerCalls;

/**
 * 我的圈子: the caller picks among their own circles (nothing in the app opens the screen: it is
 * opened with no extras).
 */
@RunWith(RobolectricTestRunner.class)
public class QuanVillageListActivityTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void loadingShowsUntilTheCirclesCome() throws Exception {
        ServerCalls.signUp("16940000002", "abc12345", "Qin");
        // The circle is created before the screen exists, so the list's first answer can already
        // hold it.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createHome("竹林小院", "", "", 0, "", 0, 3, "", "", "", 0, 0, cb)));

        ActivityController<QuanVillageListActivity> open = Robolectric.buildActivity(QuanVillageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuanVillageListActivity.class));
        // Only create() runs here. Start, resume and any later main-looper work have not happened
        // yet, so the loading state can still be observed.
        QuanVillageListActivity circles = open.create().get();
        View loading = circles.findViewById(R.id.cus_loading_view);
        // the list is asked for: its answer has not come yet
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The remaining lifecycle steps let the list's answer be delivered and drawn. until() then
        // polls for the circle's name.
        open.start().postCreate(null).resume().visible();
        StartSupport.until(() -> StartSupport.texts(circles).toString().contains("竹林小院"));
        assertTrue(StartSupport.texts(circles).toString(), StartSupport.texts(circles).toString().contains("竹林小院"));
        // Once the circle is shown, the loading view must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, loading.getVisibility());
    }
}
