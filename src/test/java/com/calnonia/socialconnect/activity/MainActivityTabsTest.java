/*
 * Checks MainActivity's bottom tabs: the five labels show, the 关系 tab's page shows first, and a
 * tab's page is shown by a click on the tab, by WidgetUtil.selectHomeTab, by the start intent's
 * tab extra or by a new intent. Pages are fragments looked up by tag; a switch hides the previous
 * page rather than removing it and moves the selected state on the tab bar. settle runs the main
 * looper after each step so the fragment changes take effect before they are checked.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.fragment.RmsgChannelListFragment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.BottomTab;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import valralia.ValraLiaParentFragment;

/** The home screen: five tabs; a click on a tab or the select-tab event shows that tab's page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {
    static { StartSupport.server(); }

    private static void settle() {
        // Half a second of looper time runs the fragment transactions a tab change posts.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
    }

    private static Fragment tab(MainActivity main, String tag) {
        // Null for a tab whose page has not been created.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void tabsShowAndSwitchByClickAndByEvent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertTrue(StartSupport.screenTexts().toString(),
                StartSupport.screenTexts().containsAll(Arrays.asList("关系", "话题", "消息", "客厅", "我")));
        ViewGroup bar = main.findViewById(R.id.tabs);
        Fragment rmsg = tab(main, "tab_rmsg");
        // With no tab extra, the first tab's page is the one shown.
        assertTrue(rmsg instanceof RmsgTabsFragment && rmsg.isVisible());
        assertTrue(bar.getChildAt(0).isSelected());

        ((BottomTab) bar.getChildAt(MainActivity.TAB_CHANNEL)).getClickableView().performClick();
        settle();
        Fragment channel = tab(main, "tab_channel");
        assertTrue(channel instanceof RmsgChannelListFragment && channel.isVisible());
        // The previous page stays added but hidden.
        assertTrue(rmsg.isHidden());
        assertTrue(bar.getChildAt(MainActivity.TAB_CHANNEL).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());

        // The event path selects a tab without touching the bar.
        WidgetUtil.selectHomeTab(MainActivity.TAB_VALRALIA);
        settle();
        Fragment valralia = tab(main, "tab_valralia");
        assertTrue(valralia instanceof ValraLiaParentFragment && valralia.isVisible());
        assertTrue(channel.isHidden());
        assertTrue(bar.getChildAt(MainActivity.TAB_VALRALIA).isSelected());
    }

    @Test
    public void startIntentAndNewIntentPickTheTab() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", MainActivity.TAB_VALRALIA);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        settle();
        MainActivity main = controller.get();
        assertTrue(tab(main, "tab_valralia").isVisible());
        // Starting on another tab never creates the 关系 page, so its fragment does not exist.
        assertNull(tab(main, "tab_rmsg"));

        // The new intent reaches the same activity instance, so the page switches inside it.
        controller.newIntent(new Intent(start).putExtra("tab", MainActivity.TAB_CHANNEL));
        settle();
        assertTrue(tab(main, "tab_channel").isVisible());
        // The page shown before the new intent is hidden, not removed.
        assertTrue(tab(main, "tab_valralia").isHidden());
    }
}
