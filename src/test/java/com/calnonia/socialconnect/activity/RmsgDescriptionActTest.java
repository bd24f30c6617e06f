package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.CusEditableLayout;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.RequestHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/**
 * A post opened from a feed row shows with its comment pages; a comment sent from its bar is kept
 * and shows under it with the count on its tab. The author's stats page counts the reader's view,
 * like and comment; a blank comment is not sent. A reader likes a comment under the post. The author
 * sets the post's tags from its top bar's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class RmsgDescriptionActTest {
    static { StartSupport.server(); }

    private static long publish(String text) throws Exception {
        return ServerCalls.publish(text, "");
    }

    /** As a feed row's click does: the post as the 关注 feed lists it, opened once the server has it. */
    static RmsgDescriptionAct open(long id) throws Exception {
        Intent intent = opening(id);
        assertEquals(RmsgDescriptionAct.class.getName(), intent.getComponent().getClassName());
        RmsgDescriptionAct desc = Robolectric.buildActivity(RmsgDescriptionAct.class, intent).setup().get();
        // the comment bar is bound on the page's own detail answer, which shows the relation label
        StartSupport.until(() -> desc.findViewById(R.id.relation_label).getVisibility() == View.VISIBLE
                && StartSupport.screenTexts().contains("评论"));
        return desc;
    }

    /** What a feed row's click starts for the post as the 关注 feed lists it. */
    static Intent opening(long id) throws Exception {
        JSONArray rows = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestRmsgList(0, null, "", "", 0, "", "",
                null, 0, 0, 0, 0, -1, 1, null, 20, 1, cb))).getJSONObject("data").getJSONArray("list");
        JSONObject row = null;
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getLong("id") == id) {
                row = rows.getJSONObject(i);
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WidgetUtil.openRmsgDescriptionPage(main, new Rmsg(row), 0, 0);
        StartSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static void send(RmsgDescriptionAct desc, String text) {
        EditText edit = ((CusEditableLayout) desc.findViewById(R.id.IM_Text_Edit)).getEditText();
        edit.setText(text);
        desc.findViewById(R.id.IM_Text_Send).performClick();
    }

    @Test
    public void commentShowsUnderOpenedPost() throws Exception {
        StartSupport.startClean();
        long author = ServerCalls.signUp("15050000501", "abc12345", "Bai");
        long id = publish("新开的面馆");
        ServerCalls.signUp("15050000502", "abc12345", "Cao");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(author, "Bai", cb)));

        RmsgDescriptionAct desc = open(id);
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("新开的面馆") && shown.contains("转发"));

        send(desc, "味道怎么样");
        StartSupport.until(() -> StartSupport.screenTexts().contains("评论(1)"));
        // the reader swipes the post up, so its comment page fills the list
        RecyclerView list = desc.findViewById(R.id.can_content_view);
        StartSupport.until(() -> {
            list.scrollBy(0, list.getHeight());
            return StartSupport.screenTexts().contains("味道怎么样");
        });
        shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("评论(1)") && shown.contains("味道怎么样"));
        JSONObject comment = StartSupport.server().snapshot("rmsg_comment").stream()
                .filter(c -> c.optLong("rmsgId") == id).findFirst().get();
        assertEquals("味道怎么样", comment.getString("content"));
    }

    @Test
    public void blankCommentIsNotSent() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000503", "abc12345", "Dai");
        long id = publish("周末市集");
        int before = StartSupport.server().requests("rmsgComment/addComment").size();

        RmsgDescriptionAct desc = open(id);
        send(desc, "   ");
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        assertEquals(before, StartSupport.server().requests("rmsgComment/addComment").size());
    }

    @Test
    public void authorsStatsCountReadersActs() throws Exception {
        StartSupport.startClean();
        long author = ServerCalls.signUp("15050000504", "abc12345", "Fan");
        long id = publish("旧书交换");
        ServerCalls.signUp("15050000505", "abc12345", "Gu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(author, "Fan", cb)));
        RmsgDescriptionAct desc = open(id);
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.likeRmsg(id, cb)));
        send(desc, "我有三本");
        // the view is counted when the page's own detail request comes, apart from the comment: wait for both
        StartSupport.until(() -> StartSupport.server().snapshot("rmsg_comment").stream().anyMatch(c -> c.optLong("rmsgId") == id)
                && StartSupport.server().snapshot("rmsg_seen").stream().anyMatch(v -> v.optLong("rmsgId") == id && "view".equals(v.optString("kind"))));

        ServerCalls.signIn("15050000504", "abc12345");
        // as the post's stats entry (comment_stat) opens it
        Intent stats = new Intent(RuntimeEnvironment.getApplication(), RmsgDescStatsAct.class).putExtra("rmsgCommentId", id);
        RmsgDescStatsAct statsAct = Robolectric.buildActivity(RmsgDescStatsAct.class, stats).setup().get();
        // the post's page under it shows the text too: read the stats screen's own window
        List<String> shown = new java.util.ArrayList<>();
        StartSupport.until(() -> {
            shown.clear();
            StartSupport.texts(statsAct.getWindow().getDecorView(), shown);
            // the detail and the stats come in two answers: wait for both (the last counter set)
            return shown.contains("旧书交换") && !shown.get(shown.indexOf("用户收藏这条信息的次数") - 1).startsWith("用户");
        });
        shown.subList(0, shown.indexOf("信息数据统计")).clear();
        // viewed once, one comment, one like, none saved
        assertEquals(shown.toString(), "1", shown.get(shown.indexOf("用户点击查看这条信息的次数") - 1));
        assertEquals(shown.toString(), "1", shown.get(shown.indexOf("用户与这条信息的互动次数") - 1));
        assertEquals(shown.toString(), "1", shown.get(shown.indexOf("用户点赞这条信息的次数") - 1));
        assertEquals(shown.toString(), "0", shown.get(shown.indexOf("用户收藏这条信息的次数") - 1));
    }

    @Test
    public void readerLikesACommentUnderThePost() throws Exception {
        StartSupport.startClean();
        long author = ServerCalls.signUp("15050000506", "abc12345", "He");
        long id = publish("春天的樱花");
        ServerCalls.signUp("15050000507", "abc12345", "Jin");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(author, "He", cb)));
        long comment = ServerCalls.check(ServerCalls.call(cb -> RequestHelper.submitComment(author, id, 0, "哪个公园", "", "", "",
                0, 0, 0, 0, 0, cb))).getJSONObject("data").getLong("id");
        long reader = ServerCalls.signUp("15050000508", "abc12345", "Kou");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(author, "He", cb)));

        RmsgDescriptionAct desc = open(id);
        RecyclerView list = desc.findViewById(R.id.can_content_view);
        StartSupport.until(() -> {
            list.scrollBy(0, list.getHeight());
            return StartSupport.screenTexts().contains("哪个公园");
        });
        View root = desc.getWindow().getDecorView();
        RmsgDiscoverListActTest.inRowOf(root, "哪个公园", R.id.layout_like).performClick();
        // the page reloads its comments once the like is kept: the row shows the count
        StartSupport.until(() -> {
            TextView count = (TextView) RmsgDiscoverListActTest.inRowOf(root, "哪个公园", R.id.like_num);
            return count != null && count.getGlobalVisibleRect(new android.graphics.Rect()) && "1".equals(count.getText().toString());
        });
        assertTrue(StartSupport.server().snapshot("rmsg_comment_like").stream()
                .anyMatch(l -> l.optLong("cmtId") == comment && l.optLong("aid") == reader));
    }

    @Test
    public void authorRetagsThePostFromItsMenu() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15050000509", "abc12345", "Jin");
        long id = ServerCalls.publish("周末包饺子", "生活");
        RmsgDescriptionAct desc = open(id);

        desc.findViewById(R.id.topbar).findViewById(R.id.right).performClick();
        ShadowLooper.shadowMainLooper().idle();
        // the menu's button is the tile around its name
        ((View) CreateChannelTest.shown("编辑标签").getParent()).performClick();
        Intent edit = shadowOf(desc).getNextStartedActivity();
        RmsgDescriptionEditTagAct tags = Robolectric.buildActivity(RmsgDescriptionEditTagAct.class, edit).setup().get();
        StartSupport.until(() -> StartSupport.texts(tags).contains("美食"));
        CreateChannelTest.find(tags.getWindow().getDecorView(), "美食").performClick();
        // it joins the post's own tags at the top, over the choices
        StartSupport.until(() -> java.util.Collections.frequency(StartSupport.texts(tags), "美食") == 2
                && StartSupport.texts(tags).indexOf("生活") < StartSupport.texts(tags).indexOf("美食"));
        // the top bar's slot around 完成 takes the tap
        RmsgChannelSettingDetailActTest.tap((View) CreateChannelTest.find(tags.getWindow().getDecorView(), "完成").getParent());
        StartSupport.until(() -> StartSupport.screenTexts().contains("设置标签成功"));
        assertEquals("生活 美食", StartSupport.server().find("rmsg_post", "id", String.valueOf(id)).optString("tag"));
    }
}
