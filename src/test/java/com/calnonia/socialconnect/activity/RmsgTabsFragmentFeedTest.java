package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/**
 * The 关系 tab lists posts by relation depth: the author a reader's relation follows is at depth 2,
 * so the post is not on the 1度 page the tab opens on, and shows on the 2度 page once it is chosen;
 * its row's like button likes it, and its text opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class RmsgTabsFragmentFeedTest {
    static { StartSupport.server(); }

    @Test
    public void postShowsAtItsAuthorsDepth() throws Exception {
        StartSupport.startClean();
        long author = ServerCalls.signUp("15050000301", "abc12345", "Uma");
        // as the publish screen sends a text post
        ServerCalls.publish("周末去爬山", "");
        long middle = ServerCalls.signUp("15050000302", "abc12345", "Vic");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(author, "Uma", cb)));
        long reader = ServerCalls.signUp("15050000303", "abc12345", "Wen");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(middle, "Vic", cb)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartSupport.until(() -> StartSupport.server().requests("rmsg/requestRmsgList").stream()
                .anyMatch(p -> "1".equals(p.get("requestTypePre")) && p.get("apiCode") != null));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1000));
        List<String> depth1 = StartSupport.screenTexts();
        assertFalse(depth1.toString(), depth1.contains("周末去爬山"));

        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab_rmsg");
        tab.getView().findViewById(R.id.selector_depth_2_frame).performClick();
        // the pager slides to the page in computeScroll, which each frame's draw runs
        View pager = tab.getView().findViewById(R.id.view_pager);
        StartSupport.until(() -> {
            pager.computeScroll();
            return StartSupport.screenTexts().contains("周末去爬山");
        });
        List<String> depth2 = StartSupport.screenTexts();
        assertTrue(depth2.toString(), depth2.contains("周末去爬山") && depth2.contains("Uma"));

        // the row's 赞 likes the post; the count shows on the row
        View praise = null;
        for (View root : StartSupport.windowRoots()) {
            View found = findShown(root, R.id.praise_frame);
            if (found != null) {
                praise = found;
            }
        }
        praise.performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("1"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("1"));
        assertTrue(StartSupport.server().snapshot("rmsg_like").stream().anyMatch(l -> l.optLong("aid") == reader));

        // tapping the post's text opens the post (once its detail answers)
        GroupSingleIMConverDetailsActivityTest.tap("周末去爬山");
        StartSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(RmsgDescriptionAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The view with that id which the screen shows. */
    static View findShown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
