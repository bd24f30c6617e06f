package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;

/**
 * A channel's post list (进入 on its page): its + offers 发布, 问答 and 建客厅; 发布 opens the channel's
 * publish screen. Its settings button opens the category's settings, where a member pins and blocks it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelContentListActTest {
    static { StartSupport.server(); }

    /** The list's + (its first top-bar button) and the choices it pops up. */
    static PopupWindow plusChoices(ChannelContentListAct list) {
        ((ViewGroup) list.findViewById(R.id.right_button_frame)).getChildAt(0).performClick();
        ShadowLooper.shadowMainLooper().idle();
        return ReflectionHelpers.getField(list, "popupWindow");
    }

    @Test
    public void publishFromTheChannelsList() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000113", "abc12345", "Yue");
        long channel = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCategoryChannel("多肉植物", "", "浇水和换盆", null, "",
                0, 0, "", cb))).getJSONObject("data").getLong("id");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishDynamic("", "第一盆熊童子", "", channel, 1, -180, -180, "", "",
                "[]", 0, 0, 1, 0, "", "", "", "", 0, 0, cb)));

        // as the channel page's 进入 opens it
        Intent into = new Intent(RuntimeEnvironment.getApplication(), ChannelContentListAct.class).putExtra("BUNDLE_KEY_CHANNEL_ID", channel);
        ChannelContentListAct list = Robolectric.buildActivity(ChannelContentListAct.class, into).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("多肉植物") && StartSupport.texts(list).contains("第一盆熊童子"));
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).containsAll(List.of("多肉植物", "第一盆熊童子")));
        PopupWindow choices = plusChoices(list);
        List<String> offered = StartSupport.texts(choices.getContentView());
        assertTrue(offered.toString(), offered.containsAll(List.of("发布", "问答", "建客厅")));
        choices.getContentView().findViewById(R.id.publish_frame).performClick();

        Intent publish = shadowOf(list).getNextStartedActivity();
        assertEquals(channel, ((Channel) publish.getSerializableExtra("channel")).getId());
        // a channel made by a member has no templates of its own: its posts are links, and the
        // publish screen first asks for one
        PublishRecommendArticleAct screen = Robolectric.buildActivity(PublishRecommendArticleAct.class, publish).setup().get();
        assertEquals(ArticleRecommendPublishAct.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void memberPinsAndBlocksFromTheListsSettings() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000114", "abc12345", "Bian");
        long channel = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCategoryChannel("盆景", "", "松柏造型", null, "",
                0, 0, "", cb))).getJSONObject("data").getLong("id");
        long member = ServerCalls.signUp("15050000115", "abc12345", "Chai");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.followChannel(channel, cb)));

        Intent into = new Intent(RuntimeEnvironment.getApplication(), ChannelContentListAct.class).putExtra("BUNDLE_KEY_CHANNEL_ID", channel);
        ChannelContentListAct list = Robolectric.buildActivity(ChannelContentListAct.class, into).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("盆景"));
        ((ViewGroup) list.findViewById(R.id.right_button_frame)).getChildAt(1).performClick();
        RmsgCategoryChannelSettingDetailAct settings = Robolectric.buildActivity(RmsgCategoryChannelSettingDetailAct.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // the page may answer from the cache first; the pin switch shows once the server's answer says joined
        StartSupport.until(() -> StartSupport.texts(settings).containsAll(List.of("松柏造型", "置顶")));
        List<String> shown = StartSupport.texts(settings);
        assertTrue(shown.toString(), shown.containsAll(List.of("盆景", "Bian", "松柏造型", "置顶", "加入黑名单")));

        settings.findViewById(R.id.stickyOnTop).findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        StartSupport.until(() -> RmsgChannelSettingDetailActTest.marked(member, channel, "top"));
        assertTrue(RmsgChannelSettingDetailActTest.marked(member, channel, "top"));
        settings.findViewById(R.id.block).findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        StartSupport.until(() -> RmsgChannelSettingDetailActTest.marked(member, channel, "black"));
        assertTrue(RmsgChannelSettingDetailActTest.marked(member, channel, "black"));
    }
}
