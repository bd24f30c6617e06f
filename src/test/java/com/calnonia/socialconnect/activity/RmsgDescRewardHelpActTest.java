/*
 * Covers the page that a reward-help post opens on, reached through the same Intent a feed row's
 * click starts. The open helper checks that this Intent targets RmsgDescRewardHelpAct, builds it
 * and waits for a given text. One test runs the lifecycle step by step to see the loading view
 * before and after the post arrives. One has a follower take the post on through a confirm dialog,
 * then reopens it as the author to see the count. One has the author finish the post, first with
 * an empty word that is refused, then with a remark the server keeps.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/**
 * A post in 求助悬赏 opens on its own page: a reader takes it on (承接) and the author's page counts
 * it on its 承接 tab, over the author's 完成 and 取消; the author ends it with a word (none: not sent).
 */
@RunWith(RobolectricTestRunner.class)
public class RmsgDescRewardHelpActTest {
    static { StartSupport.server(); }

    private static RmsgDescRewardHelpAct open(long post, String shows) throws Exception {
        Intent intent = RmsgDescriptionActTest.opening(post);
        // The feed row's Intent must name the reward-help page for this post.
        assertEquals(RmsgDescRewardHelpAct.class.getName(), intent.getComponent().getClassName());
        RmsgDescRewardHelpAct page = Robolectric.buildActivity(RmsgDescRewardHelpAct.class, intent).setup().get();
        StartSupport.until(() -> StartSupport.texts(page).contains(shows));
        // Repeats the wait's check so that an unfinished wait still fails with every screen text
        // in the message.
        assertTrue(StartSupport.texts(page).toString(), StartSupport.texts(page).contains(shows));
        return page;
    }

    @Test
    public void loadingShowsUntilThePostComes() throws Exception {
        // There is no @Before in this class, so each test cleans up first by itself.
        StartSupport.startClean();
        ServerCalls.signUp("16940000004", "abc12345", "Yan");
        long post = ChannelInitialPageActTest.publishRewardHelp("谁有多余的纸箱");

        ActivityController<RmsgDescRewardHelpAct> open = Robolectric.buildActivity(RmsgDescRewardHelpAct.class,
                RmsgDescriptionActTest.opening(post));
        // create() alone leaves start and resume unrun, so the loading view can be checked before
        // the post's answer is handled.
        RmsgDescRewardHelpAct page = open.create().get();
        View loading = page.findViewById(R.id.cus_loading_view);
        // the post is asked for: its answer has not come yet
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The remaining steps that setup() would run, done by hand.
        open.start().postCreate(null).resume().visible();
        StartSupport.until(() -> StartSupport.texts(page).contains("谁有多余的纸箱"));
        assertTrue(StartSupport.texts(page).toString(), StartSupport.texts(page).contains("谁有多余的纸箱"));
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void readerTakesOnARewardHelpPost() throws Exception {
        StartSupport.startClean();
        long author = ServerCalls.signUp("15050000110", "abc12345", "Shi");
        long post = ChannelInitialPageActTest.publishRewardHelp("谁能帮我搬家");
        long reader = ServerCalls.signUp("15050000111", "abc12345", "Kong");
        // Signed in as the reader, who follows the author before opening the post.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(author, "Shi", cb)));

        // the layout shows 承接 before the post has come; the post's text shows that its buttons are set
        RmsgDescRewardHelpAct page = open(post, "谁能帮我搬家");
        assertTrue(StartSupport.texts(page).contains("承接"));
        StartSupport.tapSeen(page.findViewById(R.id.rl_reward_help));
        // Idling the main looper lets the confirm dialog show before it is fetched.
        ShadowLooper.shadowMainLooper().idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        List<String> asked = StartSupport.texts(ask.getWindow().getDecorView());
        assertTrue(asked.toString(), asked.contains("是否确认帮助承接此事？"));
        ask.findViewById(R.id.btn_dialog_ok).performClick();
        StartSupport.until(() -> "您已承接！".equals(StartSupport.lastToast()));
        assertEquals("您已承接！", StartSupport.lastToast());
        // Once taken on, the tile no longer accepts taps.
        assertFalse(page.findViewById(R.id.rl_reward_help).isClickable());
        assertTrue(StartSupport.server().snapshot("rmsg_help").stream()
                .anyMatch(h -> h.optLong("rmsgId") == post && h.optLong("aid") == reader));

        ServerCalls.signIn("15050000110", "abc12345");
        // The author's 承接 tab reads 承接(1) for the single reader who took the post on.
        RmsgDescRewardHelpAct own = open(post, "承接(1)");
        assertTrue(StartSupport.texts(own).contains("完成") && StartSupport.texts(own).contains("取消"));
    }

    @Test
    public void authorFinishesHisRewardWithAWord() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000112", "abc12345", "He");
        long post = ChannelInitialPageActTest.publishRewardHelp("求借一把梯子");

        // the layout shows 完成 before the post has come; the post's text shows that its buttons are set
        RmsgDescRewardHelpAct own = open(post, "求借一把梯子");
        assertTrue(StartSupport.texts(own).contains("完成"));
        StartSupport.tapSeen(own.findViewById(R.id.rl_reward_finish));
        ShadowLooper.shadowMainLooper().idle();
        Dialog word = ShadowDialog.getLatestDialog();
        View confirm = CreateChannelTest.find(word.getWindow().getDecorView(), "确定");
        confirm.performClick();
        // With the field empty, the press only raises this toast, and the dialog stays open.
        assertEquals("您还没有发表感言", CreateChannelTest.toast());
        assertTrue(word.isShowing());
        // the dialog's title 完成悬赏 stands over its field
        ViewGroup box = (ViewGroup) CreateChannelTest.find(word.getWindow().getDecorView(), "完成悬赏").getParent();
        ((EditText) box.getChildAt(1)).setText("邻居借给我了，谢谢");
        // Same button, now with text in the field: this time the finish is sent.
        confirm.performClick();
        StartSupport.until(() -> !own.findViewById(R.id.rl_reward_finish).isClickable());
        JSONObject kept = StartSupport.server().find("rmsg_post", "id", String.valueOf(post));
        // Status 2 and the remark are what the server keeps for a finished post.
        assertEquals(2, kept.optInt("status"));
        assertEquals("邻居借给我了，谢谢", kept.optString("reportRemark"));
        // the post still names its author
        RmsgDescRewardHelpAct again = open(post, "求借一把梯子");
        // The remark is stored but not shown on the reopened page, which still names the author.
        assertTrue(StartSupport.texts(again).toString(),
                StartSupport.texts(again).contains("He") && !StartSupport.texts(again).contains("邻居借给我了，谢谢"));
    }
}
