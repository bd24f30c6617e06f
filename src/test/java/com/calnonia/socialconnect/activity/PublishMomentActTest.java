/*
 * Each test wipes the server with StartSupport.startClean, seeds what it needs (a channel record,
 * signed-up users, a follow) and then drives the app the way the channel page would:
 * openFromChannel fetches the channel from the server and lets a bare activity hand it to
 * WidgetUtil.openChannelPublish. Screens opened for a result (who can see, reward options) are
 * built by hand from the captured intent, finished, and their result code and intent fed back into
 * the publish screen. Outcomes are read from the server's rmsg_post records or its request log,
 * with settle letting posted main-thread work run between steps.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;
import standin.FeedFamily;

/**
 * 发布图文, opened from a channel's page: a text, a picture from the album and who can see it; the
 * post reaches the server under that channel with that visibility, and a first-degree friend can
 * read it while a stranger can't. Without a picture nothing is sent. In 求助悬赏 the post carries the
 * reward picked on 添加悬赏选项 (which refuses 完成 until one is picked).
 */
@RunWith(RobolectricTestRunner.class)
public class PublishMomentActTest {
    static { StartSupport.server(); }

    /**
     * Runs everything posted to the main looper within half a second of virtual time, so delayed
     * callbacks and answers posted back from the fake server are handled before the next step
     * looks at the screen.
     */
    private static void settle() {
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
    }

    /** The topbar's slots take a tap (down and up), not a click. */
    private static void tap(View v) {
        // Both events share the same down time and hit the point (5, 5) inside the view, 50 ms
        // apart, so a touch listener sees one complete press-and-release gesture rather than a
        // lone down.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        v.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        v.dispatchTouchEvent(up);
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose whole text equals the given one, or null when nothing under the view matches.
     */
    private static TextView shown(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The newest window's view with that text. */
    private static TextView shown(String text) {
        // Every root is searched and a later match overwrites an earlier one, so the result comes
        // from the last root in the list that holds the text; when no root does, the assertion
        // fails and lists every text on screen.
        TextView found = null;
        for (View root : StartSupport.windowRoots()) {
            TextView t = shown(root, text);
            if (t != null) {
                found = t;
            }
        }
        assertNotNull(text + " not on screen: " + StartSupport.screenTexts(), found);
        return found;
    }

    /** The channel page hands the channel to the publish screen (WidgetUtil.openChannelPublish). */
    private static ActivityController<PublishMomentAct> openFromChannel(long channelId) throws Exception {
        // The channel comes back from the server's fetch, so the Channel handed on has the same
        // fields a real channel page would pass.
        JSONObject channel = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.fetchChannel(channelId, cb))).getJSONObject("data");
        // A bare activity acts only as the launcher; Robolectric records the intent it starts
        // instead of running the target screen.
        Activity channelPage = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetUtil.openChannelPublish(channelPage, new Channel(channel));
        Intent open = shadowOf(channelPage).getNextStartedActivity();
        assertEquals(PublishMomentAct.class.getName(), open.getComponent().getClassName());
        // Setup runs the publish screen's create, start and resume with the captured intent, so
        // the channel extras reach it exactly as they were sent.
        ActivityController<PublishMomentAct> publish = Robolectric.buildActivity(PublishMomentAct.class, open).setup();
        settle();
        return publish;
    }

    private static long channel(String name) throws Exception {
        // Each call takes a fresh id from the server and lifts it into its own range; for example,
        // newId 5 gives channel 770005.
        long id = 770000 + StartSupport.server().newId();
        StartSupport.server().records(FeedFamily.CHANNEL).add(new JSONObject().put("id", id).put("name", name)
                .put("platformFlag", 1).put("templateIds", "1,2,3").put("level", 1).put("category", 1));
        return id;
    }

    /** The add tile, 从手机相册选择 (the album permission granted), and the album picks a picture. */
    private static void addPicture(PublishMomentAct publish, String name) throws Exception {
        // Granting the storage and media permissions up front keeps the add tile from stopping at
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = publish.findViewById(R.id.rv_img);
        // With no picture chosen yet, the grid's first child is the add tile; clicking its root
        // opens the choice of source.
        grid.getChildAt(0).findViewById(R.id.img_root).performClick();
        settle();
        // CreateChannelTest.albumChoice picks the album entry on the open screen and returns the
        // named picture to it.
        CreateChannelTest.albumChoice(publish, name);
        settle();
    }

    @Test
    public void pictureWithChannelAndVisibilityIsPublished() throws Exception {
        StartSupport.startClean();
        long channel = channel("家常菜");
        // The post is later looked up by the third sign-up's id as author, so the test expects the
        // publish to run under the last account signed up.
        long friend = ServerCalls.signUp("15050000201", "abc12345", "Qiu");
        ServerCalls.signUp("15050000202", "abc12345", "Ren");
        long cook = ServerCalls.signUp("15050000203", "abc12345", "Sun");
        // Following the first user creates the first-degree relation that the visibility check at
        // the end relies on.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(friend, "Qiu", cb)));

        ActivityController<PublishMomentAct> controller = openFromChannel(channel);
        PublishMomentAct publish = controller.get();
        ((EditText) publish.findViewById(R.id.et_content)).setText("红烧肉的做法");

        RecyclerView grid = publish.findViewById(R.id.rv_img);
        addPicture(publish, "dish.jpg");
        // One picked picture plus the add tile gives two grid items.
        assertEquals(2, grid.getAdapter().getItemCount());

        // 谁可以看 → 1度好友可见 → 完成
        ShadowActivity shadow = shadowOf(publish);
        publish.findViewById(R.id.whocansee_frame).performClick();
        ShadowActivity.IntentForResult who = shadow.getNextStartedActivityForResult();
        ActivityController<PublishWhoCanSeeAct> whoController = Robolectric.buildActivity(PublishWhoCanSeeAct.class, who.intent).setup();
        whoController.get().findViewById(R.id.rl_privacy_du).performClick();
        // The done label sits inside a topbar slot, and it is the slot, its parent, that takes the
        // tap.
        tap((View) shown("完成").getParent());
        ShadowActivity whoShadow = shadowOf(whoController.get());
        // Finishing shows the who-can-see screen has set its result before it is torn down.
        assertTrue(whoController.get().isFinishing());
        whoController.pause().stop().destroy();
        // Hands the finished screen's result code and intent to the publish screen, as the system
        // would on returning.
        shadow.receiveResult(who.intent, whoShadow.getResultCode(), whoShadow.getResultIntent());
        settle();
        assertTrue(StartSupport.screenTexts().contains("1度好友可见"));

        tap((View) shown("发布").getParent());
        // Waits until the upload and the server's answer have let the screen finish.
        StartSupport.until(publish::isFinishing);
        assertTrue(publish.isFinishing());

        JSONObject post = null;
        // Scans all post records and keeps the last one written by the author.
        for (JSONObject r : StartSupport.server().snapshot("rmsg_post")) {
            if (r.optLong("aid") == cook) {
                post = r;
            }
        }
        assertNotNull(post);
        assertEquals("红烧肉的做法", post.getString("content"));
        assertEquals(channel, post.getLong("channelId"));
        // The first-degree-friends choice reaches the server as privacy 3.
        assertEquals(3, post.getInt("privacy"));
        assertEquals(1, post.getJSONArray("medialist").length());
        String file = post.getJSONArray("medialist").getJSONObject(0).getString("filePath");
        // The uploaded picture is stored under files/ and keeps the picked name at its end.
        assertTrue(file, file.startsWith("files/") && file.endsWith("dish.jpg"));

        // the cook's first-degree friend reads it; someone without a relation does not
        long id = post.getLong("id");
        // Signed in as the followed friend, the detail call succeeds; as the account with no
        // relation it comes back with ok false.
        ServerCalls.signIn("15050000201", "abc12345");
        assertEquals("红烧肉的做法", ServerCalls.check(ServerCalls.call(cb -> ContactHelper.getRmsgDetail(id, cb)))
                .getJSONObject("data").getString("content"));
        ServerCalls.signIn("15050000202", "abc12345");
        assertFalse(ServerCalls.call(cb -> ContactHelper.getRmsgDetail(id, cb)).optBoolean("ok"));
    }

    @Test
    public void withoutPictureNothingIsSent() throws Exception {
        StartSupport.startClean();
        long channel = channel("甜点");
        ServerCalls.signUp("15050000204", "abc12345", "Tao");
        // Publish requests are counted before and after; an unchanged count shows nothing was
        // sent.
        int before = StartSupport.server().requests("feed/publishDynamic").size();

        PublishMomentAct publish = openFromChannel(channel).get();
        ((EditText) publish.findViewById(R.id.et_content)).setText("只有文字");
        tap((View) shown("发布").getParent());
        settle();

        // The message is read from StartSupport.lastToast when that has one, and otherwise from
        // the latest Android toast.
        String toast = StartSupport.lastToast().isEmpty() ? ShadowToast.getTextOfLatestToast() : StartSupport.lastToast();
        assertEquals("请选择要发布的图片!", toast);
        assertFalse(publish.isFinishing());
        assertEquals(before, StartSupport.server().requests("feed/publishDynamic").size());
    }

    @Test
    public void rewardHelpPostKeepsItsReward() throws Exception {
        StartSupport.startClean();
        long asker = ServerCalls.signUp("15050000205", "abc12345", "Yan");

        // The reward-help channel starts with the 不悬赏 option shown.
        PublishMomentAct publish = openFromChannel(Channel.CHANNEL_ID_REWARD_HELP).get();
        assertTrue(StartSupport.texts(publish).toString(), StartSupport.texts(publish).contains("不悬赏"));
        ((EditText) publish.findViewById(R.id.et_content)).setText("谁帮我修一下水管");
        addPicture(publish, "pipe.jpg");

        // 悬赏 → 添加悬赏选项: 完成 with nothing chosen is refused; 红包, 完成
        publish.findViewById(R.id.reward_frame).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(publish).getNextStartedActivityForResult();
        ActivityController<RmsgOfferARewardOptionsAct> options = Robolectric.buildActivity(RmsgOfferARewardOptionsAct.class, ask.intent).setup();
        RmsgOfferARewardOptionsAct pick = options.get();
        View done = (View) CreateChannelTest.find(pick.getWindow().getDecorView(), "完成").getParent();
        tap(done);
        // With nothing chosen, done only shows the refusal message and leaves the screen open.
        assertEquals("请先选择一项!", CreateChannelTest.toast());
        assertFalse(pick.isFinishing());
        View money = CreateChannelTest.find(pick.getWindow().getDecorView(), "红包");
        // Climbs from the label to the row that is a direct child of the list, because the row is
        // what takes the click.
        while (money.getParent() != pick.findViewById(R.id.recyclerview)) {
            money = (View) money.getParent();
        }
        money.performClick();
        // The row's selected marker becomes visible once it is clicked.
        assertEquals(View.VISIBLE, money.findViewById(R.id.iv_reward_selected).getVisibility());
        tap(done);
        assertTrue(pick.isFinishing());
        ShadowActivity pickShadow = shadowOf(pick);
        options.pause().stop().destroy();
        shadowOf(publish).receiveResult(ask.intent, pickShadow.getResultCode(), pickShadow.getResultIntent());
        settle();
        // Back on the publish screen, the chosen reward's name is shown.
        assertTrue(StartSupport.texts(publish).toString(), StartSupport.texts(publish).contains("红包"));

        tap((View) shown("发布").getParent());
        StartSupport.until(publish::isFinishing);
        assertTrue(publish.isFinishing());
        JSONObject post = StartSupport.server().find("rmsg_post", "aid", String.valueOf(asker));
        assertEquals(Channel.CHANNEL_ID_REWARD_HELP, post.getLong("channelId"));
        assertEquals("谁帮我修一下水管", post.getString("content"));
        // The red-packet choice reaches the server as rewardType 2 inside ext.
        assertEquals(2, post.getJSONObject("ext").getInt("rewardType"));
    }

    @Test
    public void switchingTypeKeepsTheChannel() throws Exception {
        StartSupport.startClean();
        long channel = channel("手作");
        long maker = ServerCalls.signUp("16540000101", "abc12345", "Mu");

        // 图文 → 投票 → 图文, each toggle replacing the page (PublishBaseAct.openPublishAct)
        PublishMomentAct first = openFromChannel(channel).get();
        // Switching to the vote screen can start more than one activity, so intents are read until
        // one targets the vote screen.
        StartSupport.tapSeen(first.findViewById(R.id.ll_toggle_vote));
        Intent open = shadowOf(first).getNextStartedActivity();
        while (open != null && !PublishVoteAct.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(first).getNextStartedActivity();
        }
        PublishVoteAct vote = Robolectric.buildActivity(PublishVoteAct.class, open).setup().get();
        settle();
        // Switching back starts the publish screen again; only the intent that targets it is
        // built.
        StartSupport.tapSeen(vote.findViewById(R.id.ll_toggle_moment));
        open = shadowOf(vote).getNextStartedActivity();
        while (open != null && !PublishMomentAct.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(vote).getNextStartedActivity();
        }
        PublishMomentAct publish = Robolectric.buildActivity(PublishMomentAct.class, open).setup().get();
        settle();

        ((EditText) publish.findViewById(R.id.et_content)).setText("木勺打磨好了");
        addPicture(publish, "spoon.jpg");
        tap((View) shown("发布").getParent());
        StartSupport.until(publish::isFinishing);
        assertTrue(publish.isFinishing());
        JSONObject post = StartSupport.server().find("rmsg_post", "aid", String.valueOf(maker));
        assertEquals("木勺打磨好了", post.getString("content"));
        // The channel passed in at the start survives both switches of post type.
        assertEquals(channel, post.getLong("channelId"));
    }
}
