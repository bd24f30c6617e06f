/*
 * Walks a freshly signed-up account from a first start to the home screen by simulated touches,
 * and collects layout faults along the way. Each next screen is built from the Intent the previous
 * screen started, so the walk keeps the app's own order: agreement dialog, login list, login page,
 * main screen. On each screen assertSeen reruns check over the whole view tree until a pass finds
 * nothing or StartSupport.until stops waiting, then adds what the last pass found to the shared
 * faults list. touch asserts that a control is reachable before it dispatches a down and an up
 * through the control's root view. The test fails only at the end, listing every fault it
 * gathered.
 */
package com.calnonia.socialconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import account.AccountManager;
import app.account.ServerCalls;

import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.login.LoginDlg;
import com.calnonia.socialconnect.login.LoginDlgList;
import com.calnonia.socialconnect.login.PreLogin;

/**
 * The walk from the start on a phone of 360 by 740 dp, by touch: the agreement, the login list,
 * the login page, then each tab of the home screen. On each, every control shown has room inside
 * the window, a word or a picture, and is what a finger on its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class WalkFromStartTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void everyControlOnTheWayIsSeenAndReachedByTouch() throws Exception {
        // The account is created on the test server and then cleared locally, so the login page
        // further on must be filled with this same phone number and password.
        ServerCalls.signUp("16190000001", "abc123", "Walk");
        AccountManager.getInstance().clearAccount();
        // The FIRST_INSTALL preferences are emptied before PreLogin is built; the walk then
        // expects PreLogin to put up a dialog, which it treats as the agreement.
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_INSTALL", Context.MODE_PRIVATE).edit().clear().commit();

        PreLogin pre = Robolectric.buildActivity(PreLogin.class).setup().get();
        // The dialog may only appear once posted work has run, so the test polls until the latest
        // dialog exists and is showing instead of reading it straight after setup.
        StartSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertSeen("agreement", agreement.getWindow().getDecorView());
        touch(agreement.findViewById(R.id.privacy_yes));

        // open consumes the Intent that the agreement's button made PreLogin start, and fails if
        // it targets any class other than LoginDlgList.
        LoginDlgList list = open(pre, LoginDlgList.class);
        assertSeen("login list", list.getWindow().getDecorView());
        touch(list.findViewById(R.id.tv_login));

        LoginDlg login = open(list, LoginDlg.class);
        assertSeen("login", login.getWindow().getDecorView());
        // Each field is touched first so that it is checked as reachable by a finger, and then
        // filled with setText rather than typed.
        touch(login.findViewById(R.id.et_phone));
        ((EditText) login.findViewById(R.id.et_phone)).setText("16190000001");
        touch(login.findViewById(R.id.et_pwd));
        ((EditText) login.findViewById(R.id.et_pwd)).setText("abc123");
        touch(login.findViewById(R.id.readed));
        touch(login.findViewById(R.id.btn_goon));
        // Login completes asynchronously, so the test waits for both the signed-in state and the
        // login screen finishing before it reads the Intent that screen started.
        StartSupport.until(() -> AccountManager.getInstance().isLoggedIn() && login.isFinishing());

        MainActivity main = open(login, MainActivity.class);
        ViewGroup tabs = main.findViewById(R.id.tabs);
        // Walks the tabs from the last child down to index 0; after each touch and
        // StartApp.settle, that tab must be selected and its screen must be free of faults.
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            touch(tabs.getChildAt(i));
            StartApp.settle();
            assertTrue("tab " + i, tabs.getChildAt(i).isSelected());
            assertSeen("tab " + i, main.getWindow().getDecorView());
        }
        // Faults from every screen are reported together, one per line, and an empty list passes.
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** The screen that the last one started, as the system opens it. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
        // getNextStartedActivity consumes the Intent; if nothing was started it returns null, and
        // the next line throws a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building with the started Intent hands its extras to the new screen, and idling the main
        // looper runs whatever the screen posted during setup.
        T opened = Robolectric.buildActivity(cls, next).setup().get();
        ShadowLooper.idleMainLooper();
        return opened;
    }

    /** A finger down and up on the middle of the view's visible part, through its window. */
    private static void touch(View view) {
        // The view's whole area is first requested on screen with immediate set to true, and the
        // looper is idled so that any scroll lands before the visible rect is measured.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Rect seen = new Rect();
        assertTrue("not on the screen: " + name(view), view.isShown() && view.getGlobalVisibleRect(seen) && !seen.isEmpty());
        // The finger lands on the centre of the visible part only. For example, a view spanning
        // 100..300 by 50..150 with its top 30 px clipped is visible over 100..300 by 80..150 and
        // is touched at (200, 115).
        View reached = reached(view.getRootView(), seen.centerX(), seen.centerY());
        // A hit on an ancestor or descendant of the view also counts, because a clickable
        // container or child there still takes the touch meant for this control.
        assertTrue(name(view) + " is covered by " + (reached == null ? "nothing" : name(reached)), reached != null
                && (reached == view || within(reached, view) || within(view, reached)));
        // Both events share the down time t, and the up comes 60 ms later in event time, which
        // makes a short tap rather than a long press.
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seen.centerX(), seen.centerY(), 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, seen.centerX(), seen.centerY(), 0));
        ShadowLooper.idleMainLooper();
    }

    /** Each shown control that is 0 px, off the window, covered or without word or picture, on each screen. */
    private final List<String> faults = new ArrayList<>();

    /**
     * Reruns check until one pass finds nothing, because pictures loaded by code may still be
     * arriving; only the faults of the last pass are kept.
     */
    private void assertSeen(String screen, View root) throws InterruptedException {
        List<String> found = new ArrayList<>();
        // pictures that the code loads arrive a moment later
        StartSupport.until(() -> {
            // found is emptied on every pass, so a fault seen earlier, such as a picture that had
            // not loaded yet, does not linger once it is gone.
            found.clear();
            check(root, root, found);
            return found.isEmpty();
        });
        for (String fault : found) {
            faults.add(screen + ": " + fault);
        }
    }

    /**
     * Visits every visible view in the tree. A view counts as a control when it has a click
     * listener or is an EditText. Its tests run in order, and only the first failing one is
     * reported: zero size; no visible area, excused under a scrolling parent; past the window's
     * left or right edge; covered at its centre; then, except for text fields, no word or picture.
     */
    private static void check(View root, View view, List<String> faults) {
        // An invisible or gone view is skipped together with all of its children, since none of
        // them can show.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.hasOnClickListeners() || view instanceof EditText) {
            Rect seen = new Rect();
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add("0 px: " + name(view));
            } else if (!view.getGlobalVisibleRect(seen) || seen.isEmpty()) {
                // A control scrolled out of view under a scrollable parent or a ViewPager can
                // still be brought on screen, so it is not reported.
                if (!scrolls(view)) {
                    faults.add("off the screen: " + name(view));
                }
            } else {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                View reached = reached(root, seen.centerX(), seen.centerY());
                // Only the horizontal extent is compared with the root's width. For example, a 100
                // px wide view at x=300 in a 360 px root ends at 400 and is reported off the side.
                if (at[0] < 0 || at[0] + view.getWidth() > root.getWidth()) {
                    faults.add("off the side: " + name(view));
                } else if (reached != null && reached != view && !within(reached, view) && !within(view, reached)) {
                    faults.add("covered by " + name(reached) + ": " + name(view));
                } else if (!(view instanceof EditText) && !StartSupport.wordOrPicture(view)) {
                    faults.add("no word or picture: " + name(view));
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), faults);
            }
        }
    }

    /**
     * True when any ancestor can scroll in either direction on either axis or is a ViewPager. The
     * loop stops at the first parent that is not a View, which is the window's root.
     */
    private static boolean scrolls(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (((View) p).canScrollVertically(1) || ((View) p).canScrollVertically(-1) || ((View) p).canScrollHorizontally(1)
                    || ((View) p).canScrollHorizontally(-1) || p instanceof androidx.viewpager.widget.ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** The view a finger at (x, y) reaches: the topmost clickable one under it. */
    private static View reached(View view, int x, int y) {
        Rect seen = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(seen) || !seen.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View reached = reached(((ViewGroup) view).getChildAt(i), x, y);
                if (reached != null) {
                    return reached;
                }
            }
        }
        return view.isClickable() || view.hasOnClickListeners() ? view : null;
    }

    /**
     * True only when outer is a strict ancestor of view; a view is never within itself.
     */
    private static boolean within(View view, View outer) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == outer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a label such as Button/btn_goon. An id with no resource entry falls back to its
     * number, and a view without an id shows only its class name.
     */
    private static String name(View view) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "/" + view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                id = "/" + view.getId();
            }
        }
        return view.getClass().getSimpleName() + id;
    }
}
