/*
 * Signs up an account, creates a publish account through ContactHelper.createVirtualHome, and
 * drives SubscribeAccountSettingDetailAct under Robolectric against the server that
 * StartSupport.server() brings up for the class. The test waits until the loaded name is shown and
 * the WeChat row has left its loading text. It then flips the not-in-search switch and reads the
 * home row back from the server. Last, it checks that the subscribers row starts the subscriber
 * list screen.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;

/** 发布号详情页: the owner of a publish account sees it and keeps it out of search. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeAccountSettingDetailActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        // Runs before each test so that accounts and rows from an earlier test don't carry over;
        // the static block only makes sure the server exists.
        StartSupport.startClean();
    }

    private static String toast() {
        // Prefers the text StartSupport recorded and falls back to Robolectric's latest toast only
        // when that record is empty.
        return StartSupport.lastToast().isEmpty() ? ShadowToast.getTextOfLatestToast() : StartSupport.lastToast();
    }

    @Test
    public void ownerKeepsThePublishAccountOutOfSearch() throws Exception {
        ServerCalls.signUp("15100000021", "abc123", "Wei");
        // a publish account (serviceCategory 8), as CreateSubscribeAccountOrGroupAct makes it
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createVirtualHome("城市晚报", "本地新闻", "", 0, "",
                0, 8, null, "", "", 0, 0, 0L, cb))).getJSONObject("data").getLong("id");

        SubscribeAccountSettingDetailAct set = Robolectric.buildActivity(SubscribeAccountSettingDetailAct.class,
                new Intent().putExtra("BUNDLE_KEY_ORGANIZATION_ID", home)).setup().get();
        CusSettingBar wechat = set.findViewById(R.id.bindWeChatOA);
        // Both pieces load asynchronously, so the wait needs the name and the WeChat row's final
        // tail text; waiting on the name alone could catch the row still on 加载中....
        StartSupport.until(() -> StartSupport.texts(set).contains("城市晚报") && !wechat.getTailText().equals("加载中..."));
        assertTrue(StartSupport.texts(set).toString(), StartSupport.texts(set).contains("城市晚报") && StartSupport.texts(set).contains("发布号详情页"));
        assertEquals("", wechat.getTailText());

        CusSettingBar notInSearch = set.findViewById(R.id.notShowInSearchList);
        notInSearch.findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        StartSupport.until(() -> "设置成功！".equals(toast()));
        assertEquals("设置成功！", toast());
        // The switch is checked on the server's home row rather than on screen, where the test
        // expects recommendFlag -1.
        assertEquals(-1, StartSupport.server().find("home", "id", String.valueOf(home)).getInt("recommendFlag"));

        // its subscribers' row opens 全部订阅者
        StartSupport.tapSeen(set.findViewById(R.id.rl_subscriberNum));
        assertEquals(SubscribeAccountSettingSubMemberListAct.class.getName(),
                org.robolectric.Shadows.shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }
}
