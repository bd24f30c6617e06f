package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.RequestHelper;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/**
 * A channel's page (分类), opened from its row in 全部分类: it shows the channel and its creator; its
 * collect button follows the channel; 进入 lists the channel's posts, a stranger's too. Opened from
 * a 我 tab tile, it is the signed-in account's own page of that channel: what its posts there got.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelInitialPageActTest {
    static { StartSupport.server(); }

    @Test
    public void readerFollowsAChannelAndReadsItsPosts() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000106", "abc12345", "Qin");
        long channel = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCategoryChannel("登山装备", "", "背包和鞋", null, "",
                0, 0, "", cb))).getJSONObject("data").getLong("id");
        // as the publish screen sends a text post into the channel
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishDynamic("", "新买的登山杖", "", channel, 1, -180, -180, "", "",
                "[]", 0, 0, 1, 0, "", "", "", "", 0, 0, cb)));
        long reader = ServerCalls.signUp("15050000107", "abc12345", "Ren");

        AllChannelListAct all = Robolectric.buildActivity(AllChannelListAct.class).setup().get();
        // channels that earlier tests made stand above this one: the reader scrolls down to it
        RecyclerView rows = AllChannelListActTest.firstList(all.getWindow().getDecorView());
        StartSupport.until(() -> {
            if (row(rows, "登山装备") != null) {
                return true;
            }
            rows.scrollBy(0, rows.getHeight() / 2);
            return false;
        });
        row(rows, "登山装备").performClick();
        StartSupport.until(() -> shadowOf(all).peekNextStartedActivity() != null);
        Intent open = shadowOf(all).getNextStartedActivity();
        // the page answers from the cache first when the 话题 tab has put the channel there, then from
        // the server; each answer loads the sub-channels once: wait for the server's answer
        long answers = EntityCacheController.getInstance().getCached("channel_" + channel) != null ? 2 : 1;
        ChannelInitialPageAct page = Robolectric.buildActivity(ChannelInitialPageAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.texts(page).contains("背包和鞋") && StartSupport.server().requests("channel/loadChannels")
                .stream().filter(r -> String.valueOf(channel).equals(r.get("id5"))).count() >= answers);
        List<String> shown = StartSupport.texts(page);
        assertTrue(shown.toString(), shown.contains("登山装备") && shown.contains("创建者：Qin"));

        assertTrue(shown.toString(), shown.contains("收藏") && shown.contains("人数：0"));
        page.findViewById(R.id.collect_button).performClick();
        StartSupport.until(() -> StartSupport.texts(page).contains("已收藏"));
        assertTrue(StartSupport.texts(page).contains("人数：1"));
        assertTrue(StartSupport.server().snapshot("channel_follow").stream()
                .anyMatch(f -> f.optLong("aid") == reader && f.optLong("channelId") == channel));

        GroupSingleIMConverDetailsActivityTest.tap("进入");
        Intent into = shadowOf(page).getNextStartedActivity();
        ChannelContentListAct content = Robolectric.buildActivity(ChannelContentListAct.class, into).setup().get();
        StartSupport.until(() -> StartSupport.texts(content).contains("新买的登山杖"));
        shown = StartSupport.texts(content);
        assertTrue(shown.toString(), shown.contains("新买的登山杖") && shown.contains("Qin"));
    }

    @Test
    public void ownerSeesWhatHisRewardHelpPostsGot() throws Exception {
        StartSupport.startClean();
        long owner = ServerCalls.signUp("15050000108", "abc12345", "Wen");
        long post = publishRewardHelp("谁能帮我修自行车");
        ServerCalls.signUp("15050000109", "abc12345", "Lu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.likeRmsg(post, cb)));
        // as the post page's comment bar sends it
        ServerCalls.check(ServerCalls.call(cb -> RequestHelper.submitComment(owner, post, 0, "我会修", "", "", "", 0, 0, 0, 0, 0, cb)));
        ServerCalls.signIn("15050000108", "abc12345");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WidgetUtil.selectHomeTab(MainActivity.TAB_MY_SELF);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        int stats = StartSupport.server().requests("channel/getChannelStats").size();
        main.findViewById(R.id.stat_reward_help).performClick();
        ChannelInitialPageAct page = Robolectric.buildActivity(ChannelInitialPageAct.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the page asks for the figures twice (header, then with its sub-channels): wait for both
        StartSupport.until(() -> StartSupport.server().requests("channel/getChannelStats").size() >= stats + 2
                && StartSupport.server().requests("channel/loadChannels").stream()
                .anyMatch(r -> String.valueOf(Channel.CHANNEL_ID_REWARD_HELP).equals(r.get("id5")))
                && StartSupport.texts(page).contains("共获赞1个，有1人发表了评价"));
        assertTrue(StartSupport.texts(page).toString(), StartSupport.texts(page).contains("共获赞1个，有1人发表了评价"));
    }

    @Test
    public void openedWithATagAloneListsTheTopLevel() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("16950000001", "abc12345", "Tang");
        int asked = StartSupport.server().requests("channel/loadChannels").size();

        // a tag and no channel id: the page has no channel to list the children of
        ChannelInitialPageAct page = Robolectric.buildActivity(ChannelInitialPageAct.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelInitialPageAct.class).putExtra("BUNDLE_KEY_TAG", "户外"))
                .setup().get();
        StartSupport.until(() -> StartSupport.server().requests("channel/loadChannels").size() > asked);
        List<Map<String, String>> sent = StartSupport.server().requests("channel/loadChannels");
        Map<String, String> last = sent.get(sent.size() - 1);
        assertTrue(last.toString(), "1".equals(last.get("type5")) && "0".equals(last.get("id5")));
        assertTrue(StartSupport.texts(page).toString(), !page.isFinishing() && StartSupport.texts(page).contains("分类"));
    }

    /** The signed-in account's text post in the platform's 求助悬赏 channel. */
    static long publishRewardHelp(String text) throws Exception {
        return ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishDynamic("", text, "",
                Channel.CHANNEL_ID_REWARD_HELP, 1, -180, -180, "", "", "[]", 0, 0, 1, 0, "", "", "", "", 0, 0, cb)))
                .getJSONObject("data").getLong("id");
    }

    /** The shown row (channel_root) that holds the text. */
    private static View row(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.getId() == R.id.channel_root) {
                    return v;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
