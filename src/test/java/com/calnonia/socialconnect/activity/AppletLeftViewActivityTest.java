/*
 * Drives the self-record feature end to end under Robolectric. A user is signed up, the home
 * screen's drawer tile starts the record screen, and a text is sent through that screen's bottom
 * bar. A fresh instance of the screen, built from the same intent, must then show the text again.
 * The static block calls StartSupport.server() once, when the class loads and before the test
 * runs. settle() lets main-looper work posted during setup or after a click run before anything is
 * read from the views.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.view.DrawerLayoutLeftViewForApplet;
import com.calnonia.socialconnect.view.LocalRecordDrawerLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/** Self records: the home drawer's 小程序 tile opens the record screen, a typed record is kept and shown again. */
@RunWith(RobolectricTestRunner.class)
public class AppletLeftViewActivityTest {
    static { StartSupport.server(); }

    /**
     * Advances the main looper's clock by one second and runs every task due in that window,
     * including delayed posts that a bare idle would leave queued.
     */
    private static void settle() {
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void typedRecordIsKeptAndShownAgain() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15140000001", "abc123", "Recorder");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The drawer panel and its tile are found with the helpers of MainActivityDrawerTest, so
        // both tests depend on the same lookup.
        DrawerLayoutLeftViewForApplet panel = MainActivityDrawerTest.panel(main.getDrawerLayout());
        assertNotNull(panel);
        MainActivityDrawerTest.tile(panel, "小程序").performClick();
        // The click only records the start of the next activity; the record screen is then built
        // by hand from that recorded intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AppletLeftViewActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<AppletLeftViewActivity> first = Robolectric.buildActivity(AppletLeftViewActivity.class, next).setup();
        settle();
        LocalRecordDrawerLayout records = first.get().findViewById(com.calnonia.socialconnect.R.id.fulive_view);
        BottomIMBar bar = records.getBottomIMBar();
        bar.getIM_Text_Edit().setText("买牛奶和面包");
        // Typing alone submits nothing; the send button is clicked to submit the text.
        bar.findViewById(app.resources.ViewIds.IM_Text_Send).performClick();
        settle();
        assertTrue(StartSupport.texts(first.get()).toString(), StartSupport.texts(first.get()).contains("买牛奶和面包"));
        // The first instance is destroyed before the second is built, so the text the second one
        // shows cannot come from the first one's views.
        first.pause().stop().destroy();

        AppletLeftViewActivity again = Robolectric.buildActivity(AppletLeftViewActivity.class, next).setup().get();
        // Built from the same intent as the first instance. The record may appear only after setup
        // returns, so the test waits on the same condition before asserting it.
        StartSupport.until(() -> StartSupport.texts(again).contains("买牛奶和面包"));
        assertTrue(StartSupport.texts(again).toString(), StartSupport.texts(again).contains("买牛奶和面包"));
    }
}
