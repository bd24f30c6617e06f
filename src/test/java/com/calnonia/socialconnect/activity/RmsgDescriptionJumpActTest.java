package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.account.ServerCalls;

/**
 * The jump to a post by its id: the post is fetched, opened, and the jump page closes (nothing in
 * the app opens it: it is opened with the id extra its readIntentExtras takes).
 */
@RunWith(RobolectricTestRunner.class)
public class RmsgDescriptionJumpActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void loadingShowsWhileThePostIsFetched() throws Exception {
        ServerCalls.signUp("16940000003", "abc12345", "Lan");
        long post = ServerCalls.publish("今天的晚霞很好看", "");

        ActivityController<RmsgDescriptionJumpAct> open = Robolectric.buildActivity(RmsgDescriptionJumpAct.class,
                new Intent(RuntimeEnvironment.getApplication(), RmsgDescriptionJumpAct.class).putExtra("rmsgId", post));
        RmsgDescriptionJumpAct jump = open.create().get();
        View loading = jump.findViewById(R.id.cus_loading_view);
        // the post is asked for: its answer has not come yet
        assertEquals(View.VISIBLE, loading.getVisibility());
        open.start().postCreate(null).resume().visible();
        StartSupport.until(jump::isFinishing);
        assertTrue(jump.isFinishing());
        Intent next = shadowOf(jump).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
