/*
 * Drives binding an official account to a home through BindWeChatOfficialAccountAct under
 * Robolectric. Page loads are answered by PretendWebView from its PAGES and REDIRECTS maps. The
 * search result item supplies the account's id (its d attribute), name, 微信号 and description, and a
 * script on the account's page supplies the biz value. The first test enters from
 * SubscribeAccountSettingDetailAct and checks the bound record and the status page. The second
 * opens the bind screen directly, follows a redirect to a profile page, and counts how many status
 * pages were started.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.account.ServerCalls;

/**
 * 绑定微信公众号 from 发布号详情页: the owner searches the official account by name, the search page
 * and then the account's page are read (through the stand-in for the device's web engine, with
 * pages of the pretend web), the account picked is bound to the publish account with the biz id
 * read from its page, and its status page shows it in review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PretendWebView.class)
public class BindWeChatOfficialAccountActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void ownerBindsTheAccountFound() throws Exception {
        ServerCalls.signUp("15100000041", "abc123", "Lan");
        // The new home's id is read from data.id of the answer. It is used both to open the
        // settings screen and to find the bound record afterwards.
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createVirtualHome("江城晚报", "本地新闻", "", 0, "",
                0, 8, null, "", "", 0, 0, 0L, cb))).getJSONObject("data").getLong("id");
        // the search engine's result page for the name, and the page its result links to
        PretendWebView.PAGES.put("https://weixin.sogou.com/weixin?type=1&s_from=input&query=" + Uri.encode("江城晚报")
                + "&ie=utf8&_sug_=n&_sug_type_=", "<html><body><ul class=\"news-list2\"><li d=\"oIWsFjcwb41\">"
                + "<div class=\"txt-box\"><p><a href=\"/link?url=jcwb41\">江城晚报</a></p>"
                + "<p>微信号：<label name=\"em_weixinhao\">jcwb2026</label></p></div>"
                + "<dl><dt>功能介绍：</dt><dd>江城的早晚新闻</dd></dl></li></ul></body></html>");
        // The result's href is relative (/link?url=jcwb41), so storing this page under the full
        // host path means the link is resolved against the search page's host before it is read.
        PretendWebView.PAGES.put("https://weixin.sogou.com/link?url=jcwb41",
                "<html><head><script>var biz = \"MzA5NjE2ODQ0MQ==\";</script></head><body>江城晚报</body></html>");

        SubscribeAccountSettingDetailAct set = Robolectric.buildActivity(SubscribeAccountSettingDetailAct.class,
                new Intent().putExtra("BUNDLE_KEY_ORGANIZATION_ID", home)).setup().get();
        CusSettingBar wechat = set.findViewById(R.id.bindWeChatOA);
        // the bar is set up (加载中...) once the home is loaded, then the account lookup answers
        StartSupport.until(() -> wechat.hasOnClickListeners() && !wechat.getTailText().equals("加载中..."));
        // The click comes only after the wait, which holds until the bar has a click listener and
        // its tail text is no longer 加载中.... A click before then would find no listener.
        wechat.performClick();
        Intent open = shadowOf(set).getNextStartedActivity();
        assertEquals(BindWeChatOfficialAccountAct.class.getName(), open.getComponent().getClassName());
        BindWeChatOfficialAccountAct bind = Robolectric.buildActivity(BindWeChatOfficialAccountAct.class, open).setup().get();

        // CreateChannelTest.shown finds the 绑定 view on screen. Clicking it raises the name dialog,
        // which is taken as the latest dialog.
        CreateChannelTest.shown("绑定").performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.content)).setText("江城晚报");
        name.findViewById(R.id.button1).performClick();
        // The text "微信号： jcwb2026" uses a full-width colon and a space. Its appearance shows the
        // search page was read and its result listed in the new dialog.
        StartSupport.until(() -> StartSupport.screenTexts().contains("微信号： jcwb2026"));
        List<String> found = StartSupport.screenTexts();
        assertTrue(found.toString(), found.contains("请选择想要绑定的微信公众号") && found.contains("江城晚报")
                && found.contains("江城的早晚新闻"));
        Dialog accounts = ShadowDialog.getLatestDialog();
        RecyclerView rows = accounts.findViewById(R.id.recyclerView);
        // The first row is selected before submit, so the account bound is the single result from
        // the search page.
        rows.getChildAt(0).findViewById(R.id.select_layout).performClick();
        accounts.findViewById(R.id.submit).performClick();

        // The status intent is looked at only once the bind screen has finished, after the account
        // page has been read for its biz.
        StartSupport.until(bind::isFinishing);
        Intent status = shadowOf(bind).getNextStartedActivity();
        assertEquals(BindWeChatOfficialAccountStatusAct.class.getName(), status.getComponent().getClassName());
        // The record is found by homeId given as a string. wxId must be the d attribute of the
        // result item, and wxBiz the value from the account page's script.
        JSONObject bound = StartSupport.server().find("wechat_official_account", "homeId", String.valueOf(home));
        assertEquals("oIWsFjcwb41", bound.getString("wxId"));
        assertEquals("MzA5NjE2ODQ0MQ==", bound.getString("wxBiz"));
        // The status page built from the started intent shows the account's name, 微信号 and
        // description, marked 审核中.
        BindWeChatOfficialAccountStatusAct shown = Robolectric.buildActivity(BindWeChatOfficialAccountStatusAct.class, status).setup().get();
        List<String> texts = StartSupport.texts(shown);
        assertTrue(texts.toString(), texts.contains("江城晚报") && texts.contains("微信号： jcwb2026")
                && texts.contains("江城的早晚新闻") && texts.contains("审核中"));
    }

    /**
     * The account's page goes on to its profile page (its script sends it there), which is read
     * again for the biz id: the account is bound and its status page opens once, not once per read.
     */
    @Test
    public void statusPageOpensOnceWhenTheAccountPageGoesOn() throws Exception {
        ServerCalls.signUp("17110000001", "abc123", "Mei");
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createVirtualHome("山城日报", "本地新闻", "", 0, "",
                0, 8, null, "", "", 0, 0, 0L, cb))).getJSONObject("data").getLong("id");
        PretendWebView.PAGES.put("https://weixin.sogou.com/weixin?type=1&s_from=input&query=" + Uri.encode("山城日报")
                + "&ie=utf8&_sug_=n&_sug_type_=", "<html><body><ul class=\"news-list2\"><li d=\"oIWsFscrb07\">"
                + "<div class=\"txt-box\"><p><a href=\"/link?url=scrb07\">山城日报</a></p>"
                + "<p>微信号：<label name=\"em_weixinhao\">scrb2026</label></p></div>"
                + "<dl><dt>功能介绍：</dt><dd>山城的新闻</dd></dl></li></ul></body></html>");
        String profile = "https://mp.weixin.qq.com/profile?src=3&signature=scrb07";
        PretendWebView.PAGES.put("https://weixin.sogou.com/link?url=scrb07", "<html><body>山城日报</body></html>");
        PretendWebView.PAGES.put(profile, "<html><head><script>var biz = \"MzI0NTE2ODQ0Mg==\";</script></head><body>山城日报</body></html>");
        // The link page has no biz script of its own, so the biz can come only from the profile
        // page the redirect leads to.
        PretendWebView.REDIRECTS.put("https://weixin.sogou.com/link?url=scrb07", profile);
        // REDIRECTS is cleared in finally so later tests do not follow this redirect.
        try {
            // Opened directly, the bind screen takes the home under BUNDLE_KEY_HOME_ID, unlike the
            // settings screen's BUNDLE_KEY_ORGANIZATION_ID.
            BindWeChatOfficialAccountAct bind = Robolectric.buildActivity(BindWeChatOfficialAccountAct.class,
                    new Intent().putExtra("BUNDLE_KEY_HOME_ID", home)).setup().get();
            CreateChannelTest.shown("绑定").performClick();
            Dialog name = ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.content)).setText("山城日报");
            name.findViewById(R.id.button1).performClick();
            StartSupport.until(() -> StartSupport.screenTexts().contains("微信号： scrb2026"));
            Dialog accounts = ShadowDialog.getLatestDialog();
            ((RecyclerView) accounts.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.select_layout).performClick();
            accounts.findViewById(R.id.submit).performClick();

            // The wait holds until a record exists and its wxBiz equals the profile page's value.
            // find is called twice because the first call only proves the record is there.
            StartSupport.until(() -> StartSupport.server().find("wechat_official_account", "homeId", String.valueOf(home)) != null
                    && "MzI0NTE2ODQ0Mg==".equals(StartSupport.server().find("wechat_official_account", "homeId", String.valueOf(home)).optString("wxBiz")));
            MyInvitationCodeActivityTest.answered();
            assertTrue(bind.isFinishing());
            int statusPages = 0;
            // Every started intent is drained and the status pages among them are counted. Exactly
            // one is expected, even though two pages are read before the biz is found.
            for (Intent next; (next = shadowOf(bind).getNextStartedActivity()) != null; ) {
                if (BindWeChatOfficialAccountStatusAct.class.getName().equals(next.getComponent().getClassName())) statusPages++;
            }
            assertEquals(1, statusPages);
        } finally {
            PretendWebView.REDIRECTS.clear();
        }
    }
}
