package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/**
 * The 关系 tab, where MainActivity opens: its top bar and depth selector over the feed's pages;
 * the home screen opens as on a device, without a storage warning.
 */
@RunWith(RobolectricTestRunner.class)
public class RmsgTabsFragmentTest {
    static { StartSupport.server(); }

    @Test
    public void depthSelectorShowsOverPagesThatKeepTheirRoom() throws Exception {
        ServerCalls.signUp("15000000301", "abc123", "Xu");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> stops = Arrays.asList("关注", "1度", "2度", "3度", "4度", "5度", "全部");
        StartSupport.until(() -> StartSupport.screenTexts().containsAll(stops));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(stops));

        Rect bar = new Rect();
        Rect pages = new Rect();
        assertTrue(main.findViewById(R.id.topbar).getGlobalVisibleRect(bar));
        assertTrue(main.findViewById(R.id.view_pager).getGlobalVisibleRect(pages));
        // the feed's pages fill what the bars leave above the tab bar
        Rect tabs = new Rect();
        main.findViewById(R.id.tabs).getGlobalVisibleRect(tabs);
        assertTrue(pages + " " + tabs, pages.bottom == tabs.top && pages.height() > tabs.top / 2);
        // the storage is mounted, as on a device: no toast about it
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            assertFalse(shows(toast.getView(), "SD卡不可用，请检查存储"));
        }
    }

    /** Whether a toast's own view holds the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
