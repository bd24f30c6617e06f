/*
 * Robolectric tests for a channel's post list, ChannelContentListAct, each starting from
 * StartSupport.startClean(). Each test prepares accounts, channels and posts through ServerCalls
 * against the StartSupport server, then builds the list with the channel id in
 * BUNDLE_KEY_CHANNEL_ID. It polls with StartSupport.until until the expected texts appear, then
 * drives buttons and popups. The results are checked through the intent of the next started
 * activity, or through server records such as the rmsg_post snapshot and the top and black marks.
 * plusChoices and left are small helpers for the + popup and for on-screen x positions.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.view.BottomTab;

import java.util.List;

import org.json.JSONObject;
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
 * publish screen; 问答 asks a question (template 5), which then shows in the list. Its settings button opens the category's settings, where a member pins and blocks it;
 * the platform's 求助悬赏 opens there too.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelContentListActTest {
    static { StartSupport.server(); }

    /** The list's + (its first top-bar button) and the choices it pops up. */
    static PopupWindow plusChoices(ChannelContentListAct list) {
        ((ViewGroup) list.findViewById(R.id.right_button_frame)).getChildAt(0).performClick();
        // Idling the main looper runs the click's posted work, so the popup exists before the
        // activity's private popupWindow field is read by reflection.
        ShadowLooper.shadowMainLooper().idle();
        return ReflectionHelpers.getField(list, "popupWindow");
    }

    /**
     * Returns the view's x position on screen. getLocationOnScreen fills the array with x and then
     * y.
     */
    static int left(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[0];
    }

    @Test
    public void publishFromTheChannelsList() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000113", "abc12345", "Yue");
        // The create call answers with JSON, and the new channel's id sits at data.id.
        long channel = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCategoryChannel("多肉植物", "", "浇水和换盆", null, "",
                0, 0, "", cb))).getJSONObject("data").getLong("id");
        // A text post is published into the channel, so the list has a post to show besides the
        // channel's title.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishDynamic("", "第一盆熊童子", "", channel, 1, -180, -180, "", "",
                "[]", 0, 0, 1, 0, "", "", "", "", 0, 0, cb)));

        // as the channel page's 进入 opens it
        Intent into = new Intent(RuntimeEnvironment.getApplication(), ChannelContentListAct.class).putExtra("BUNDLE_KEY_CHANNEL_ID", channel);
        ChannelContentListAct list = Robolectric.buildActivity(ChannelContentListAct.class, into).setup().get();
        // The test waits for both the title and the post, because they may arrive at different
        // times.
        StartSupport.until(() -> StartSupport.texts(list).contains("多肉植物") && StartSupport.texts(list).contains("第一盆熊童子"));
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).containsAll(List.of("多肉植物", "第一盆熊童子")));
        PopupWindow choices = plusChoices(list);
        List<String> offered = StartSupport.texts(choices.getContentView());
        assertTrue(offered.toString(), offered.containsAll(List.of("发布", "问答", "建客厅")));
        choices.getContentView().findViewById(R.id.publish_frame).performClick();

        // getNextStartedActivity takes the intent that the 发布 click started. Its channel extra is
        // a serialized Channel whose id must match the channel made above.
        Intent publish = shadowOf(list).getNextStartedActivity();
        assertEquals(channel, ((Channel) publish.getSerializableExtra("channel")).getId());
        // a channel made by a member has no templates of its own: its posts are links, and the
        // publish screen first asks for one
        PublishRecommendArticleAct screen = Robolectric.buildActivity(PublishRecommendArticleAct.class, publish).setup().get();
        // The publish screen asks for a link by starting ArticleRecommendPublishAct for a result
        // as soon as it is set up.
        assertEquals(ArticleRecommendPublishAct.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void askFromTheChannelsList() throws Exception {
        StartSupport.startClean();
        // signUp returns the new account's id, which is used below to pick out this account's post
        // by its aid.
        long asker = ServerCalls.signUp("15050000116", "abc12345", "Dou");
        long channel = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCategoryChannel("水族", "", "鱼和水草", null, "",
                0, 0, "", cb))).getJSONObject("data").getLong("id");

        Intent into = new Intent(RuntimeEnvironment.getApplication(), ChannelContentListAct.class).putExtra("BUNDLE_KEY_CHANNEL_ID", channel);
        ChannelContentListAct list = Robolectric.buildActivity(ChannelContentListAct.class, into).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("水族"));
        ((ViewGroup) list.findViewById(R.id.right_button_frame)).getChildAt(0).performClick();
        ShadowLooper.shadowMainLooper().idle();
        PopupWindow choices = ReflectionHelpers.getField(list, "popupWindow");
        // qa_frame is the 问答 choice, and its click starts InterimPublishMomentAct, which is built
        // from that intent.
        choices.getContentView().findViewById(R.id.qa_frame).performClick();
        InterimPublishMomentAct ask = Robolectric.buildActivity(InterimPublishMomentAct.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        CreateChannelTest.settle();
        ((EditText) ask.findViewById(R.id.et_content)).setText("新缸要养多久才能放鱼?");
        // the add tile, 从手机相册选择, and the album's pick
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((RecyclerView) ask.findViewById(R.id.rv_img)).getChildAt(0).findViewById(R.id.img_root).performClick();
        CreateChannelTest.settle();
        // The text 从手机相册选择 sits inside a menu row. The loop climbs parents until it reaches the
        // view whose parent is the ListView, and that row is then clicked by its index among the
        // list's children.
        View album = CreateChannelTest.shown("从手机相册选择");
        while (!(album.getParent() instanceof ListView)) album = (View) album.getParent();
        ListView menu = (ListView) album.getParent();
        menu.performItemClick(album, menu.indexOfChild(album), 0);
        CreateChannelTest.settle();
        CreateChannelTest.albumPick(ask, "tank.jpg");
        // The tap goes to the parent of the 发布 text, not to the text itself.
        RmsgChannelSettingDetailActTest.tap((View) CreateChannelTest.shown("发布").getParent());
        // The ask screen finishes after it sends the question, so finishing marks the send.
        StartSupport.until(ask::isFinishing);
        assertTrue(ask.isFinishing());
        // Takes the first stored post whose aid is the asker. get() throws if there is none, and
        // that fails the test.
        JSONObject question = StartSupport.server().snapshot("rmsg_post").stream()
                .filter(r -> r.optLong("aid") == asker).findFirst().get();
        // Template 5 is the question template; the post must also belong to this channel.
        assertEquals(5, question.getInt("templateId"));
        assertEquals(channel, question.getLong("channelId"));

        // A new list is built from the same intent so it loads afresh and must include the
        // question just posted.
        ChannelContentListAct again = Robolectric.buildActivity(ChannelContentListAct.class, into).setup().get();
        StartSupport.until(() -> StartSupport.texts(again).contains("新缸要养多久才能放鱼?"));
        assertTrue(StartSupport.texts(again).toString(), StartSupport.texts(again).contains("新缸要养多久才能放鱼?"));
    }

    @Test
    public void memberPinsAndBlocksFromTheListsSettings() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000114", "abc12345", "Bian");
        long channel = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCategoryChannel("盆景", "", "松柏造型", null, "",
                0, 0, "", cb))).getJSONObject("data").getLong("id");
        // The follow call is made after this second sign-up, so the follower is the member, not
        // the channel's creator Bian.
        long member = ServerCalls.signUp("15050000115", "abc12345", "Chai");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.followChannel(channel, cb)));

        Intent into = new Intent(RuntimeEnvironment.getApplication(), ChannelContentListAct.class).putExtra("BUNDLE_KEY_CHANNEL_ID", channel);
        ChannelContentListAct list = Robolectric.buildActivity(ChannelContentListAct.class, into).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("盆景"));
        ((ViewGroup) list.findViewById(R.id.right_button_frame)).getChildAt(1).performClick();
        // Child 1 of right_button_frame is the settings button; child 0 is the + used elsewhere.
        RmsgCategoryChannelSettingDetailAct settings = Robolectric.buildActivity(RmsgCategoryChannelSettingDetailAct.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // the page may answer from the cache first; the pin switch shows once the server's answer says joined
        StartSupport.until(() -> StartSupport.texts(settings).containsAll(List.of("松柏造型", "置顶")));
        List<String> shown = StartSupport.texts(settings);
        // Besides the channel, the page must show its creator, Bian, and the 加入黑名单 row.
        assertTrue(shown.toString(), shown.containsAll(List.of("盆景", "Bian", "松柏造型", "置顶", "加入黑名单")));

        // The click goes to the switch's checkbox frame inside the stickyOnTop section. The test
        // then polls until the server has a top mark for this member and channel.
        settings.findViewById(R.id.stickyOnTop).findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        StartSupport.until(() -> RmsgChannelSettingDetailActTest.marked(member, channel, "top"));
        assertTrue(RmsgChannelSettingDetailActTest.marked(member, channel, "top"));
        // The same is done for the block section, which must leave a black mark.
        settings.findViewById(R.id.block).findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        StartSupport.until(() -> RmsgChannelSettingDetailActTest.marked(member, channel, "black"));
        assertTrue(RmsgChannelSettingDetailActTest.marked(member, channel, "black"));
    }

    @Test
    public void rewardHelpIsEnteredFromTheTopicTabAndItsSettingsOpen() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000118", "abc12345", "Gu");

        // the back office's 求助悬赏 is among the platform's channels at the head of the 话题 tab
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.tabs);
        // The child at MainActivity.TAB_CHANNEL of the tab bar is a BottomTab, and the tap goes to
        // its clickable view.
        GroupSingleIMConverDetailsActivityTest.tap(((BottomTab) bar.getChildAt(MainActivity.TAB_CHANNEL)).getClickableView());
        StartSupport.until(() -> StartSupport.texts(main).contains("#求助悬赏"));
        GroupSingleIMConverDetailsActivityTest.tap("#求助悬赏");
        ChannelInitialPageAct page = Robolectric.buildActivity(ChannelInitialPageAct.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The creator line appears only once the page has the channel's data, so the texts are
        // checked after it.
        StartSupport.until(() -> StartSupport.texts(page).contains("创建者：SocialConnect"));
        assertTrue(StartSupport.texts(page).toString(), StartSupport.texts(page).containsAll(List.of("求助悬赏", "进入")));
        GroupSingleIMConverDetailsActivityTest.tap("进入");
        ChannelContentListAct list = Robolectric.buildActivity(ChannelContentListAct.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("求助悬赏"));
        // the back arrow, the channel's logo and the (enlarged) title sit side by side, none over another
        View arrow = list.findViewById(R.id.arrow_back), logo = list.findViewById(R.id.logo);
        // The title is looked up inside the top bar only, so the same text elsewhere in the list
        // can't be picked.
        View title = GroupSingleIMConverDetailsActivityTest.find(list.findViewById(R.id.topbar), "求助悬赏");
        // Each view must end at or before the next one starts. For example, an arrow at x 0 with
        // width 48 needs the logo at x 48 or more; a logo at 48 with width 40 needs the title at
        // 88 or more.
        assertTrue(left(arrow) + arrow.getWidth() <= left(logo) && left(logo) + logo.getWidth() <= left(title));
        ((ViewGroup) list.findViewById(R.id.right_button_frame)).getChildAt(1).performClick();
        RmsgCategoryChannelSettingDetailAct settings = Robolectric.buildActivity(RmsgCategoryChannelSettingDetailAct.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // the page draws the channel with its creator (a default channel hides the creator's row)
        StartSupport.until(() -> StartSupport.texts(settings).contains("求助悬赏"));
        List<String> shown = StartSupport.texts(settings);
        assertTrue(shown.toString(), shown.containsAll(List.of("求助悬赏", "加入黑名单")));
    }
}
