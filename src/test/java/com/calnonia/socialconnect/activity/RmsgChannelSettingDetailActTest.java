/*
 * Exercises the channel detail screen reached from the privacy settings' blocked-channel list.
 * open() blocks the channel as the current account, walks 设置, 隐私 and 屏蔽的分类, taps the channel's
 * row, and waits until the name and fan count are filled. The tests then act as a reader (join,
 * pin, unblock, unpin) or as the creator (edit the introduction, rename, list fans, page through
 * fans). Results are checked in the server's channel_follow, channel_mark and channel tables.
 * marked() reads channel_mark rows, and tap() sends topbar slots a down/up pair; each test calls
 * startClean itself.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;
import standin.FeedFamily;

/**
 * 分类详情页, as the blocked channels list (屏蔽的分类) opens it: a reader sees the channel and its
 * creator, joins it, then pins and unblocks it; its creator edits its introduction; its fans row lists
 * who joined; its creator renames it (修改信息).
 */
@RunWith(RobolectricTestRunner.class)
public class RmsgChannelSettingDetailActTest {
    static { StartSupport.server(); }

    private static long createChannel(String name, String des) throws Exception {
        // Creates a channel as the current account with only a name and a description set, and
        // returns data.id from the server's answer.
        return ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createCategoryChannel(name, "", des, null, "", 0, 0, "", cb)))
                .getJSONObject("data").getLong("id");
    }

    /**
     * 设置 -> 隐私 -> 屏蔽的分类 lists the channels the signed-in account blocked; a row opens the
     * channel's 分类详情页 (BUNDLE_KEY_CHANNEL_ID).
     */
    private static RmsgChannelSettingDetailAct open(long channel, String name) throws Exception {
        // Blocking first is what puts the channel on the list this path goes through. As a result,
        // the block switch starts on for the account that opens the screen.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.blackChannel(channel, cb)));
        SettingPrivacyAct privacy = SettingPrivacyActTest.open();
        privacy.findViewById(R.id.channelBlackBar).performClick();
        ChannelBlackList blocked = Robolectric.buildActivity(ChannelBlackList.class, shadowOf(privacy).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(blocked).contains(name));
        assertTrue(StartSupport.texts(blocked).contains("屏蔽的分类"));
        // From the text view holding the name, the loop climbs parent views until it reaches the
        // channel_root row. It assumes the name sits inside such a row.
        View row = CreateChannelTest.find(blocked.getWindow().getDecorView(), name);
        while (row.getId() != R.id.channel_root) row = (View) row.getParent();
        row.performClick();
        RmsgChannelSettingDetailAct settings = Robolectric.buildActivity(RmsgChannelSettingDetailAct.class,
                shadowOf(blocked).getNextStartedActivity()).setup().get();
        // The screen fills channelName and fansNum from the server after setup, so the wait needs
        // both to be non-empty as well as the page texts.
        StartSupport.until(() -> StartSupport.screenTexts().contains("分类详情页") && StartSupport.screenTexts().contains("简介")
                && !((android.widget.TextView) settings.findViewById(R.id.channelName)).getText().toString().isEmpty()
                && !((android.widget.TextView) settings.findViewById(R.id.fansNum)).getText().toString().isEmpty());
        return settings;
    }

    /** The topbar's slots take a tap (down and up), not a click. */
    static void tap(View v) {
        // Down and up land at the same point 50 ms apart, both stamped from uptime, so the pair
        // reads as one short tap.
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0);
        v.dispatchTouchEvent(down);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0);
        v.dispatchTouchEvent(up);
    }

    static boolean marked(long aid, long channel, String kind) {
        // A mark matches on account, channel and a kind string. These tests use top and black.
        return StartSupport.server().snapshot("channel_mark").stream()
                .anyMatch(m -> m.optLong("aid") == aid && m.optLong("channelId") == channel && kind.equals(m.optString("kind")));
    }

    @Test
    public void readerJoinsPinsAndUnblocks() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000901", "abc12345", "Ou");
        long channel = createChannel("手冲咖啡", "豆子和器具");
        long reader = ServerCalls.signUp("15050000902", "abc12345", "Pan");

        RmsgChannelSettingDetailAct settings = open(channel, "手冲咖啡");
        List<String> shown = StartSupport.screenTexts();
        // Before joining, the reader sees the name, the description, the creator's name, the 加入
        // action and 0人 as the fan count.
        assertTrue(shown.toString(), shown.contains("手冲咖啡") && shown.contains("豆子和器具") && shown.contains("Ou")
                && shown.contains("加入") && shown.contains("0人"));

        // ll_cancel_follow toggles membership. After joining it reads 退出, and a channel_follow row
        // for the reader must exist.
        settings.findViewById(R.id.ll_cancel_follow).performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("退出"));
        assertTrue(StartSupport.screenTexts().contains("退出"));
        assertTrue(StartSupport.server().snapshot("channel_follow").stream()
                .anyMatch(f -> f.optLong("aid") == reader && f.optLong("channelId") == channel));

        // the pin switch shows once joined
        CusSettingBar pin = settings.findViewById(R.id.stickyOnTop);
        assertEquals(View.VISIBLE, pin.getVisibility());
        // The switch is clicked through its frame, not the checkbox itself; pinning is stored as a
        // top mark.
        pin.findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        StartSupport.until(() -> marked(reader, channel, "top"));
        assertTrue(marked(reader, channel, "top"));
        // blocked to be listed there, it is let back in
        CusSettingBar block = settings.findViewById(R.id.addBlackList);
        // The checkbox starts checked because open() blocked the channel. Clicking its frame must
        // remove the black mark.
        assertTrue(((android.widget.CompoundButton) block.findViewById(R.id.section_tail_right_area_checkbox)).isChecked());
        block.findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        StartSupport.until(() -> !marked(reader, channel, "black"));
        assertFalse(marked(reader, channel, "black"));
    }

    @Test
    public void pinnedChannelIsUnpinnedOnTheSameScreen() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("16540000401", "abc12345", "Wei");
        long channel = createChannel("书法", "楷书和行书");
        long reader = ServerCalls.signUp("16540000402", "abc12345", "Xu");
        // The reader follows before the screen opens, so the pin switch is shown from the start.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.followChannel(channel, cb)));

        RmsgChannelSettingDetailAct settings = open(channel, "书法");
        View pin = settings.findViewById(R.id.stickyOnTop).findViewById(R.id.section_tail_right_area_checkbox_frame);
        pin.performClick();
        StartSupport.until(() -> marked(reader, channel, "top"));
        MyInvitationCodeActivityTest.answered();
        assertTrue(marked(reader, channel, "top"));
        // turned off again before leaving, it is unpinned
        pin.performClick();
        StartSupport.until(() -> !marked(reader, channel, "top"));
        assertFalse(marked(reader, channel, "top"));
    }

    @Test
    public void creatorEditsIntroduction() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000903", "abc12345", "Qi");
        long channel = createChannel("陶艺", "拉坯");

        RmsgChannelSettingDetailAct settings = open(channel, "陶艺");
        // the creator edits, and has nothing to join or leave
        assertEquals(View.GONE, settings.findViewById(R.id.ll_cancel_follow).getVisibility());
        settings.findViewById(R.id.rl_intro).performClick();
        // The introduction editor is started for result with request code 18. Its result is handed
        // back by hand with receiveResult further on.
        ShadowActivity.IntentForResult edit = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(18, edit.requestCode);
        RmsgChannelEditDesAct des = Robolectric.buildActivity(RmsgChannelEditDesAct.class, edit.intent).setup().get();
        ((EditText) des.findViewById(R.id.et_content)).setText("拉坯和上釉");
        // The save action is the parent of topbar button 3, tapped with tap(); the editor must be
        // finishing afterwards.
        tap((View) ((com.calnonia.core.widget.view.Topbar) des.findViewById(R.id.topbar)).getButton3().getParent());
        assertTrue(des.isFinishing());
        shadowOf(settings).receiveResult(edit.intent, shadowOf(des).getResultCode(), shadowOf(des).getResultIntent());
        // Waits until the stored des changes. Then the screen must show the new text, and the
        // stored name must be unchanged.
        StartSupport.until(() -> "拉坯和上釉".equals(StartSupport.server().snapshot(FeedFamily.CHANNEL).stream()
                .filter(c -> c.optLong("id") == channel).findFirst().get().optString("des")));
        assertTrue(StartSupport.screenTexts().contains("拉坯和上釉"));
        JSONObject stored = StartSupport.server().snapshot(FeedFamily.CHANNEL).stream()
                .filter(c -> c.optLong("id") == channel).findFirst().get();
        assertEquals("拉坯和上釉", stored.getString("des"));
        assertEquals("陶艺", stored.getString("name"));
    }

    @Test
    public void creatorRenamesChannel() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000906", "abc12345", "Tan");
        long channel = createChannel("木工", "榫卯");

        RmsgChannelSettingDetailAct settings = open(channel, "木工");
        settings.findViewById(R.id.ll_info).performClick();
        RmsgModifyChannelInfo info = Robolectric.buildActivity(RmsgModifyChannelInfo.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(info).contains("木工"));
        // the page shows the cached channel, then the one it reads: the name is tapped once that read has answered
        MyInvitationCodeActivityTest.answered();
        assertTrue(StartSupport.texts(info).toString(), StartSupport.texts(info).containsAll(List.of("修改信息", "木工")));
        info.findViewById(R.id.name_bar).performClick();
        // answer drives the EditActivity started from info: it types the new name and taps the
        // topbar's right action.
        GroupPersonInfoNewEditTest.answer(info, com.calnonia.core.widget.activity.EditActivity.class, edit -> {
            ((EditText) edit.findViewById(R.id.group_editview)).setText("细木工");
            GroupPersonInfoNewEditTest.tapRight(edit.findViewById(R.id.topbar));
        });
        // A rename must change only the name; the stored des keeps its old value.
        StartSupport.until(() -> "细木工".equals(StartSupport.server().snapshot(FeedFamily.CHANNEL).stream()
                .filter(c -> c.optLong("id") == channel).findFirst().get().optString("name")));
        assertTrue(StartSupport.texts(info).contains("细木工"));
        JSONObject stored = StartSupport.server().snapshot(FeedFamily.CHANNEL).stream()
                .filter(c -> c.optLong("id") == channel).findFirst().get();
        assertEquals("细木工", stored.getString("name"));
        assertEquals("榫卯", stored.getString("des"));
    }

    @Test
    public void fansRowListsWhoJoined() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000904", "abc12345", "Ran");
        long channel = createChannel("观鸟", "湿地里的鸟");
        // The fan follows as itself, then the creator signs back in so the fan list is seen as the
        // creator.
        ServerCalls.signUp("15050000905", "abc12345", "Song");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.followChannel(channel, cb)));
        ServerCalls.signIn("15050000904", "abc12345");

        RmsgChannelSettingDetailAct settings = open(channel, "观鸟");
        settings.findViewById(R.id.ll_fansNum).performClick();
        ChannelFanListAct fans = Robolectric.buildActivity(ChannelFanListAct.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(fans).contains("Song"));
        assertTrue(StartSupport.texts(fans).toString(), StartSupport.texts(fans).containsAll(List.of("分类粉丝列表", "Song")));
    }

    @Test
    public void fansScrolledToTheEndShowEachOnce() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("16420000010", "abc12345", "Tan");
        long channel = createChannel("登山", "雪线之上");
        // Twenty fans sign up with numbers built by %02d, so i=5 gives 16420000105, and each
        // follows the channel.
        for (int i = 0; i < 20; i++) {
            ServerCalls.signUp(String.format("164200001%02d", i), "abc12345", "Fan" + i);
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.followChannel(channel, cb)));
        }
        ServerCalls.signIn("16420000010", "abc12345");

        RmsgChannelSettingDetailAct settings = open(channel, "登山");
        settings.findViewById(R.id.ll_fansNum).performClick();
        ChannelFanListAct fans = Robolectric.buildActivity(ChannelFanListAct.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        com.canyinghao.canrefresh.CusCanRefreshLayout layout = fans.findViewById(R.id.cus_can_refresh_layout);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> rows = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) layout.getAdapter();
        // Waits until all 20 fans are in the adapter, then counts the fan requests made so far.
        StartSupport.until(() -> rows.getData().size() == 20);
        int asked = StartSupport.server().requests("channel/requestChannelFans").size();

        // scrolled to the last fan, the list asks for more
        layout.getRecyclerView().scrollToPosition(rows.getItemCount() - 1);
        com.canyinghao.canrefresh.CanRefreshLayout refresh = fans.findViewById(R.id.can_refresh);
        // The wait needs a new channel/requestChannelFans request and the refresh layout to have
        // stopped loading, so the row count below is read after that answer has landed.
        StartSupport.until(() -> StartSupport.server().requests("channel/requestChannelFans").size() > asked && !refresh.isLoadingMore());

        assertTrue(StartSupport.server().requests("channel/requestChannelFans").size() > asked);
        // With no fans beyond the 20, the extra page must add nothing, so each fan stays listed
        // once.
        assertEquals(20, rows.getData().size());
    }
}
