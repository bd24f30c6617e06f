package valralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivityTest;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.MyFollowAct;
import com.calnonia.socialconnect.activity.SettingNewAct;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.BottomTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** The 我 tab: my name and counts as the server keeps them, and the menu of my entries. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingFragmentTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void myTabShowsMyProfileAndOpensSettings() throws Exception {
        long lin = ServerCalls.signUp("15060000101", "abc123", "Lin");
        ServerCalls.signUp("15060000102", "abc123", "Zhao");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(lin, "Lin", cb)));
        ServerCalls.signIn("15060000101", "abc123");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.tabs);
        ((BottomTab) bar.getChildAt(MainActivity.TAB_MY_SELF)).getClickableView().performClick();
        until(() -> screenTexts().contains("粉丝 1"));
        assertTrue(screenTexts().toString(), screenTexts().contains("Lin"));
        assertTrue(screenTexts().toString(), screenTexts().contains("粉丝 1"));
        assertTrue(screenTexts().toString(), screenTexts().contains("关注 0"));

        // the menu of my entries, further down the page
        View mine = main.getSupportFragmentManager().findFragmentByTag("tab_my_self").getView();
        View setting = mine.findViewById(R.id.ll_setting);
        ScrollView page = mine.findViewById(R.id.content_frame);
        int[] row = new int[2];
        int[] top = new int[2];
        setting.getLocationOnScreen(row);
        page.getLocationOnScreen(top);
        page.scrollBy(0, row[1] - top[1] - page.getHeight() + setting.getHeight());
        until(() -> screenTexts().contains("设置"));
        assertTrue(screenTexts().toString(), screenTexts().containsAll(java.util.Arrays.asList("钱包", "缘份标签设置", "帮助", "设置")));
        setting.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingNewAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void myFansAndFollowsAreListed() throws Exception {
        long pan = ServerCalls.signUp("15060000081", "abc123", "Pan");
        ServerCalls.signUp("15060000082", "abc123", "Qu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(pan, "Pan", cb)));
        long shi = ServerCalls.signUp("15060000083", "abc123", "Shi");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(pan, "Pan", cb)));
        ServerCalls.signIn("15060000081", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(shi, "Shi", cb)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.tabs);
        ((BottomTab) bar.getChildAt(MainActivity.TAB_MY_SELF)).getClickableView().performClick();
        until(() -> screenTexts().contains("粉丝 2"));
        GroupSingleIMConverDetailsActivityTest.tap("粉丝 2");
        Intent fans = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFollowAct.class.getName(), fans.getComponent().getClassName());
        MyFollowAct fansPage = Robolectric.buildActivity(MyFollowAct.class, fans).setup().get();
        until(() -> StartSupport.texts(fansPage).contains("Qu"));
        // Shi I follow back, Qu not yet
        assertTrue(StartSupport.texts(fansPage).toString(), StartSupport.texts(fansPage).containsAll(java.util.Arrays.asList("粉丝", "Shi", "已关注", "Qu", "+ 关注")));
        fansPage.finish();

        GroupSingleIMConverDetailsActivityTest.tap("关注 1");
        Intent follows = shadowOf(main).getNextStartedActivity();
        MyFollowAct followsPage = Robolectric.buildActivity(MyFollowAct.class, follows).setup().get();
        until(() -> StartSupport.texts(followsPage).contains("Shi"));
        assertTrue(StartSupport.texts(followsPage).toString(), StartSupport.texts(followsPage).containsAll(java.util.Arrays.asList("关注的人", "Shi", "已关注")));
    }

    @Test
    public void myPageTurnedShowsOneMyPage() throws Exception {
        ServerCalls.signUp("16460000001", "abc123", "Wen");
        org.robolectric.android.controller.ActivityController<com.calnonia.socialconnect.activity.HomeMyselfAct> home =
                Robolectric.buildActivity(com.calnonia.socialconnect.activity.HomeMyselfAct.class).setup();
        // the phone is turned: the page is made again from its saved state
        home.recreate();
        ViewGroup container = home.get().findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
        assertEquals(1, home.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonalSettingFragment).count());
    }
}
