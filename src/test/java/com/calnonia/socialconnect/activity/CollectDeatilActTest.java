package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;
import app.unreadbadge.CollectManager;

/** Collection detail (CollectDeatilAct): a row of my collections opens its detail, which shows the collected text and whom it came from. */
@RunWith(RobolectricTestRunner.class)
public class CollectDeatilActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void collectedRowOpensItsDetail() throws Exception {
        long aid = ServerCalls.signUp("15140000051", "abc123", "Keeper");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CollectManager.getInstance().collect(main, aid, 1, "带上雨伞和水壶", null, null);
        StartSupport.until(() -> StartSupport.server().snapshot("tools_collect").stream()
                .anyMatch(r -> r.optLong("aid") == aid));

        SocialActivityLauncher.openMyCollect(main, aid, 0, null);
        GroupMyCollectAct collect = Robolectric.buildActivity(GroupMyCollectAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(collect).contains("带上雨伞和水壶"));
        View row = CreateChannelTest.find(collect.getWindow().getDecorView(), "带上雨伞和水壶");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals(CollectDeatilAct.class.getName(), open.getComponent().getClassName());
        CollectDeatilAct detail = Robolectric.buildActivity(CollectDeatilAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.texts(detail).contains("带上雨伞和水壶"));
        List<String> shown = StartSupport.texts(detail);
        assertTrue(shown.toString(), shown.contains("带上雨伞和水壶"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("来自于  Keeper")));
    }
}
