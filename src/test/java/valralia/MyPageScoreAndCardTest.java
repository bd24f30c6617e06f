package valralia;

import static com.calnonia.socialconnect.StartSupport.tapSeen;
import static com.calnonia.socialconnect.StartSupport.texts;
import static com.calnonia.socialconnect.StartSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.MineSocialCardAct;
import com.calnonia.socialconnect.activity.RmsgScoreListAct;
import com.calnonia.socialconnect.view.BottomTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** The 我 tab's 积分 opens my score records under their top bar; its short 社交名片 opens the whole card. */
@RunWith(RobolectricTestRunner.class)
public class MyPageScoreAndCardTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void scoreAndSocialCardOpenFromMyPage() throws Exception {
        ServerCalls.signUp("15860000101", "abc12345", "Wen");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.tabs);
        ((BottomTab) bar.getChildAt(MainActivity.TAB_MY_SELF)).getClickableView().performClick();
        until(() -> StartSupport.screenTexts().contains("积分 0"));
        View mine = main.getSupportFragmentManager().findFragmentByTag("tab_my_self").getView();

        tapSeen(mine.findViewById(R.id.personal_score_frame));
        Intent scores = shadowOf(main).getNextStartedActivity();
        assertEquals(RmsgScoreListAct.class.getName(), scores.getComponent().getClassName());
        RmsgScoreListAct list = Robolectric.buildActivity(RmsgScoreListAct.class, scores).setup().get();
        until(() -> texts(list).contains("0"));
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.Arrays.asList("积分", "活跃度", "0")));
        int[] at = new int[2];
        list.findViewById(R.id.topbar).getLocationOnScreen(at);
        assertTrue("top bar at " + at[1], at[1] < list.getWindow().getDecorView().getHeight() / 10);
        list.finish();

        View card = mine.findViewById(R.id.socialcard).findViewById(R.id.root);
        card.requestRectangleOnScreen(new android.graphics.Rect(0, 0, card.getWidth(), card.getHeight()), true);
        until(() -> texts(card).contains("社交名片"));
        assertTrue(texts(card).toString(), texts(card).containsAll(java.util.Arrays.asList("社交名片", "所属行业：", "服务范围：")));
        tapSeen(card);
        Intent whole = shadowOf(main).getNextStartedActivity();
        assertEquals(MineSocialCardAct.class.getName(), whole.getComponent().getClassName());
    }
}
