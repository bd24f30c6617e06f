package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.BottomTab;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;

/**
 * 热推 (the 话题 tab's hot button) lists the posts of people the reader is not linked to; its 音乐
 * tile opens the list of the posts tagged 音乐.
 */
@RunWith(RobolectricTestRunner.class)
public class RmsgDiscoverListActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    private static void publish(String text, String tags) throws Exception {
        ServerCalls.publish(text, tags);
    }

    /** The 话题 tab of the home screen, then its hot button. */
    private static RmsgDiscoverListAct openDiscover() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.tabs);
        ((BottomTab) bar.getChildAt(MainActivity.TAB_CHANNEL)).getClickableView().performClick();
        StartSupport.until(() -> main.getSupportFragmentManager().findFragmentByTag("tab_channel") != null);
        TopBarForMultiFunc topBar = main.getSupportFragmentManager().findFragmentByTag("tab_channel").getView().findViewById(R.id.topbar);
        for (Object button : ReflectionHelpers.<List<?>>getField(topBar, "rightButtons")) {
            if (button instanceof TopBarForMultiFunc.HotRecommendButton) {
                ((TopBarForMultiFunc.HotRecommendButton) button).getView().performClick();
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RmsgDiscoverListAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RmsgDiscoverListAct.class, next).setup().get();
    }

    private static List<String> shownOn(android.app.Activity screen) {
        List<String> shown = new ArrayList<>();
        StartSupport.texts(screen.getWindow().getDecorView(), shown);
        return shown;
    }

    @Test
    public void listsPostsOfPeopleNotLinked() throws Exception {
        ServerCalls.signUp("15050001201", "abc12345", "Qiu");
        publish("湖边的早市开了", "");
        ServerCalls.signUp("15050001202", "abc12345", "Rao");

        RmsgDiscoverListAct discover = openDiscover();
        StartSupport.until(() -> shownOn(discover).contains("湖边的早市开了"));
        assertTrue(shownOn(discover).toString(), shownOn(discover).containsAll(List.of("热推", "音乐")));
    }

    @Test
    public void musicTileListsPostsTaggedMusic() throws Exception {
        ServerCalls.signUp("15050001203", "abc12345", "Shi");
        publish("新写的一首民谣", "音乐");
        publish("今晚做了红烧肉", "美食");
        ServerCalls.signUp("15050001204", "abc12345", "Tang");

        RmsgDiscoverListAct discover = openDiscover();
        StartSupport.until(() -> shownOn(discover).contains("今晚做了红烧肉"));
        discover.findViewById(R.id.tag_music_frame).performClick();
        Intent next = shadowOf(discover).getNextStartedActivity();
        assertEquals(RewardHelpRmsgListAct.class.getName(), next.getComponent().getClassName());
        RewardHelpRmsgListAct tagged = Robolectric.buildActivity(RewardHelpRmsgListAct.class, next).setup().get();
        StartSupport.until(() -> shownOn(tagged).contains("新写的一首民谣"));
        List<String> shown = shownOn(tagged);
        assertTrue(shown.toString(), shown.contains("音乐"));
        assertFalse(shown.toString(), shown.contains("今晚做了红烧肉"));
    }
}
