/*
 * Checks that 我的评论 hides both its loading views after its comment list fails to load. A fresh
 * account is signed up. The StandInServer handler for the articleComment/ prefix is then wrapped
 * so that only that account's getUserCommentList call fails, and every other request goes on to
 * the saved handler. The finally block puts the saved handler back, so later tests meet the usual
 * server.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;
import standin.StandInServer;

/**
 * 我的评论: the signed-in account's own comments (nothing in the app opens the screen: it is opened
 * as it stands, with no extras).
 */
@RunWith(RobolectricTestRunner.class)
public class MyCommentListActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void failedLoadLeavesNoLoadingView() throws Exception {
        // The sign-up leaves this account signed in, so the screen's requests carry its aid.
        long me = ServerCalls.signUp("16940000001", "abc12345", "Wen");
        // the ask for this account's comments fails, as when the network drops
        Map<String, StandInServer.Handler> handlers = ReflectionHelpers.getStaticField(StandInServer.class, "handlers");
        // The registered handler is read from the private static map and kept, so the wrapper can
        // delegate to it and the finally block can restore it.
        StandInServer.Handler comments = handlers.get("articleComment/");
        // The null check on the caller comes before optLong, so a request without a caller goes to
        // the saved handler instead of throwing.
        StandInServer.register("articleComment/", (path, p, s) -> path.endsWith("getUserCommentList")
                && s.caller(p) != null && s.caller(p).optLong("aid") == me ? s.fail(-1, "网络不给力") : comments.handle(path, p, s));
        try {
            MyCommentListAct list = Robolectric.buildActivity(MyCommentListAct.class).setup().get();
            View listLoading = list.findViewById(R.id.can_refresh_loading);
            // The failed answer is handled later than setup, so until polls for it instead of
            // asserting at once.
            StartSupport.until(() -> listLoading.getVisibility() == View.GONE);
            assertEquals(View.GONE, listLoading.getVisibility());
            // The refresh layout's spinner going away is not enough: the full-screen loading view
            // must be gone too.
            assertEquals(View.GONE, list.findViewById(R.id.cus_loading_view).getVisibility());
        } finally {
            StandInServer.register("articleComment/", comments);
        }
    }
}
