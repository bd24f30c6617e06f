/*
 * Runs the tag-editing screen reached from a post's top-bar menu item 编辑标签, building its started
 * Intent by hand each time. The first test gives an article two tags so the search box has
 * something to match, then checks the offer, the filtered recommendations, the clear mark and
 * cancel. The second picks a default tag for an untagged post, presses the top bar's slot 4 with
 * raw touch events, then reads the last tag request's value. The third swaps the server's tag
 * handler for one that fails for this account and restores it in a finally block.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ArticleHelper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;
import standin.StandInServer;

/**
 * 设置标签, opened from a post's menu (编辑标签): a tag typed into its search box shows under 创建标签;
 * the box's clear mark empties it, and 取消 leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RmsgDescriptionEditTagActTest {
    static { StartSupport.server(); }

    @Test
    public void typedTagIsOfferedAndTheSearchBoxClearsAndCancels() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15820000001", "abc12345", "Yan");
        // The article is used here just to carry the tags set on the next line.
        long article = ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.addArticle("https://news.example/2026/trail.html",
                "新闻网", "", "记者", "山里的一天", "摘要", "", "", cb))).getJSONObject("data").getLong("id");
        ServerCalls.check(ServerCalls.call(cb -> ArticleHelper.updateTags(article, "徒步旅行,露营", cb)));
        long id = ServerCalls.publish("傍晚去河边散步", "生活");
        RmsgDescriptionAct desc = RmsgDescriptionActTest.open(id);
        desc.findViewById(R.id.topbar).findViewById(R.id.right).performClick();
        // Idle the main looper so the menu shows before its 编辑标签 tile is looked up.
        ShadowLooper.shadowMainLooper().idle();
        ((View) CreateChannelTest.shown("编辑标签").getParent()).performClick();
        RmsgDescriptionEditTagAct tags = Robolectric.buildActivity(RmsgDescriptionEditTagAct.class,
                shadowOf(desc).getNextStartedActivity()).setup().get();

        EditText box = tags.findViewById(R.id.editText_Search);
        // 徒步 is part of 徒步旅行 but not of 露营, so the recommendations should hold the first and not
        // the second.
        box.setText("徒步");
        // The typed word itself is offered under 创建标签.
        StartSupport.until(() -> StartSupport.texts(tags).contains("创建标签") && StartSupport.texts(tags).contains("徒步"));
        // the search recommends the tags that hold the typed word, not every tag
        StartSupport.until(() -> StartSupport.texts(tags.findViewById(R.id.recommendTag)).contains("徒步旅行"));
        assertFalse(StartSupport.texts(tags.findViewById(R.id.recommendTag)).contains("露营"));

        StartSupport.tapSeen(tags.findViewById(R.id.btn_del_search));
        // Checked straight after the tap, with no wait.
        assertEquals("", box.getText().toString());

        StartSupport.tapSeen(tags.findViewById(R.id.tv_cancel));
        // isFinishing() shows that 取消 closes the screen.
        assertTrue(tags.isFinishing());
    }

    @Test
    public void postWithoutTagsGetsTheOnePicked() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("16550000021", "abc12345", "Qiu");
        // The post is published with an empty tag string, so the saved value below is the picked
        // tag alone.
        long id = ServerCalls.publish("周末在家做饭", "");
        RmsgDescriptionAct desc = RmsgDescriptionActTest.open(id);
        desc.findViewById(R.id.topbar).findViewById(R.id.right).performClick();
        ShadowLooper.shadowMainLooper().idle();
        ((View) CreateChannelTest.shown("编辑标签").getParent()).performClick();
        RmsgDescriptionEditTagAct tags = Robolectric.buildActivity(RmsgDescriptionEditTagAct.class,
                shadowOf(desc).getNextStartedActivity()).setup().get();

        // 生活 among the offered tags, then 完成
        StartSupport.tapSeen(CreateChannelTest.find(tags.findViewById(R.id.defaultTags), "生活"));
        View done = ((Topbar) tags.findViewById(R.id.topbar)).getSlot(4);
        // StartSupport.wordOrPicture must hold for slot 4 before it is pressed.
        assertTrue(StartSupport.wordOrPicture(done));
        // A down-then-up pair at 0,0 with the current uptime reaches the slot through its touch
        // handling rather than through performClick.
        done.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        done.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        MyInvitationCodeActivityTest.answered();

        // The newest recorded rmsg/updateRmsgTag request carries the value 生活.
        assertEquals("生活", StartSupport.server().requests("rmsg/updateRmsgTag").get(
                StartSupport.server().requests("rmsg/updateRmsgTag").size() - 1).get("value"));
    }

    @Test
    public void tagSaveTheBackEndRefusesLeavesTheScreenFree() throws Exception {
        StartSupport.startClean();
        long me = ServerCalls.signUp("17060000003", "abc12345", "Rui");
        long id = ServerCalls.publish("清晨去公园跑步", "");
        // this account's change is lost, as when the network drops
        Map<String, StandInServer.Handler> handlers = ReflectionHelpers.getStaticField(StandInServer.class, "handlers");
        StandInServer.Handler retag = handlers.get("rmsg/updateRmsgTag");
        // Requests whose caller has this account's aid fail with -1; any other caller goes to the
        // saved handler.
        StandInServer.register("rmsg/updateRmsgTag", (path, p, s) ->
                s.caller(p) != null && s.caller(p).optLong("aid") == me ? s.fail(-1, "网络不给力") : retag.handle(path, p, s));
        try {
            RmsgDescriptionAct desc = RmsgDescriptionActTest.open(id);
            desc.findViewById(R.id.topbar).findViewById(R.id.right).performClick();
            ShadowLooper.shadowMainLooper().idle();
            ((View) CreateChannelTest.shown("编辑标签").getParent()).performClick();
            RmsgDescriptionEditTagAct tags = Robolectric.buildActivity(RmsgDescriptionEditTagAct.class,
                    shadowOf(desc).getNextStartedActivity()).setup().get();
            StartSupport.tapSeen(CreateChannelTest.find(tags.findViewById(R.id.defaultTags), "生活"));
            View done = ((Topbar) tags.findViewById(R.id.topbar)).getSlot(4);
            assertTrue(StartSupport.wordOrPicture(done));
            done.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            done.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            // After one idle pass of the main looper, the progress text must be on screen.
            ShadowLooper.idleMainLooper();
            assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("正在修改..."));
            MyInvitationCodeActivityTest.answered();
            // Once the refusal is handled, the progress text must go away, so the screen is not
            // left blocked.
            StartSupport.until(() -> !StartSupport.screenTexts().contains("正在修改..."));
            assertFalse(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("正在修改..."));
        } finally {
            // The handler map is static, so the original handler is put back even when an
            // assertion fails.
            StandInServer.register("rmsg/updateRmsgTag", retag);
        }
    }
}
