/*
 * Drives the channel-creation screens under Robolectric against the server that
 * StartSupport.server() returns, then checks the toasts shown and the records and requests the
 * server holds. The static helpers are shared with other test classes. settle advances the main
 * looper, find and shown locate text on screen, and toast reads the latest message. pickPicture
 * leads through the picture tile's menu to albumChoice and then albumPick, which answers the album
 * picker's launch with a freshly written JPEG. Each test begins with StartSupport.startClean and a
 * new sign-up.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.view.BottomTab;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
 * Creating channels. 创建新话题 (the channel list's create row): a picture from the album, a name and
 * an introduction make a new channel, waiting for the platform's review, among the creator's own.
 * 创建分类 checks its fields in order, takes a category from the platform's list, and sends its
 * picture once all are filled.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateChannelTest {
    static { StartSupport.server(); }

    /**
     * Advances the main looper by 500 ms of simulated time, so posted and delayed messages due
     * within that window run; work scheduled later than 500 ms stays pending.
     */
    static void settle() {
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
    }

    /**
     * Sends a real down and up pair at (5, 5) through dispatchTouchEvent, with the up 50 ms after
     * the down, so listeners that watch motion events see a gesture that performClick would skip.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        v.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        v.dispatchTouchEvent(up);
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose whole text equals the
     * given string, or null if there is none; a partial match does not count.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches every window root, not only the activity's, so text in dialogs and popup menus is
     * found too; when several roots match, the match from the later root wins. It fails with the
     * whole screen's texts when nothing matches.
     */
    static TextView shown(String text) {
        TextView found = null;
        for (View root : StartSupport.windowRoots()) {
            TextView t = find(root, text);
            if (t != null) {
                found = t;
            }
        }
        assertNotNull(text + " not on screen: " + StartSupport.screenTexts(), found);
        return found;
    }

    /**
     * Prefers the text StartSupport.lastToast records and falls back to Robolectric's latest shown
     * toast only when that text is empty.
     */
    static String toast() {
        return StartSupport.lastToast().isEmpty() ? ShadowToast.getTextOfLatestToast() : StartSupport.lastToast();
    }

    /** The picture tile, 从手机相册选择 (camera and storage granted), and the album's pick. */
    static void pickPicture(Activity screen, String name) throws Exception {
        // The grant comes before the click, so any permission check the click makes already sees
        // both permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.choice_pic).performClick();
        settle();
        albumChoice(screen, name);
    }

    /** 从手机相册选择 in the menu that shows, and the album's pick. */
    static void albumChoice(Activity screen, String name) throws Exception {
        View album = shown("从手机相册选择");
        // Climbs from the matching label to the ListView's direct child, because performItemClick
        // needs the row itself; indexOfChild counts visible children, which equals the adapter
        // position only while the menu is unscrolled.
        while (!(album.getParent() instanceof ListView)) {
            album = (View) album.getParent();
        }
        ListView menu = (ListView) album.getParent();
        menu.performItemClick(album, menu.indexOfChild(album), 0);
        settle();
        albumPick(screen, name);
    }

    /** The album picker the screen opened hands back one picture of that name. */
    static File albumPick(Activity screen, String name) throws Exception {
        // This consumes the start request the album option recorded, so the recorded request is
        // used up by this call.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker.intent.getComponent().getClassName());
        // The file name is what later shows up as the upload's __filename and at the end of stored
        // logos, which the tests match with equals or endsWith.
        File picture = new File(screen.getFilesDir(), name);
        // A 32 by 32 bitmap filled with a single colour and saved as a JPEG at quality 90 gives a
        // small, genuinely decodable image file.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        media.setMimeType("image/jpeg");
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // putIntentResult packs the list into the result Intent the library's own picker returns,
        // and receiveResult delivers it to the screen's onActivityResult under the original
        // request.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        settle();
        return picture;
    }

    @Test
    public void topicWhoseIconFailsToUploadSaysSo() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("16430000031", "abc12345", "Lin");
        // the upload of this one picture fails, as when the network drops
        standin.StandInServer.register("file/upload", (path, p, s) -> "1643-lost.jpg".equals(p.get("__filename"))
                ? s.fail(-1, "网络异常") : s.builtIn(path, p));
        // Main is built only after the upload handler is registered, so every upload from here on
        // passes through it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.tabs);
        GroupSingleIMConverDetailsActivityTest.tap(((BottomTab) bar.getChildAt(MainActivity.TAB_CHANNEL)).getClickableView());
        // The create row ends the channel list, so the list is scrolled until that row exists as a
        // view before it is tapped.
        AllChannelListActTest.scrollTo(main, "创建新话题");
        GroupSingleIMConverDetailsActivityTest.tap("创建新话题");
        CreateCategoryChannelAct create = Robolectric.buildActivity(CreateCategoryChannelAct.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        pickPicture(create, "1643-lost.jpg");
        ((EditText) create.findViewById(R.id.name)).setText("夜跑");
        // The 创建 label sits inside the view that takes the touch, so the tap goes to its parent.
        tap((View) shown("创建").getParent());
        // Waits for both conditions together: the toast alone would pass even if the waiting
        // dialog stayed up after the failure.
        StartSupport.until(() -> "上传图片失败".equals(toast()) && !StartSupport.screenTexts().contains("请稍候…"));
        assertEquals("上传图片失败", toast());
        assertTrue(StartSupport.screenTexts().toString(), !StartSupport.screenTexts().contains("请稍候…"));
    }

    @Test
    public void topicIsCreatedForReview() throws Exception {
        StartSupport.startClean();
        // The returned account id is how the new channel is found below, through its aid field.
        long me = ServerCalls.signUp("15050000801", "abc12345", "Ma");
        // the 话题 tab's list ends in its create row
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.tabs);
        GroupSingleIMConverDetailsActivityTest.tap(((BottomTab) bar.getChildAt(MainActivity.TAB_CHANNEL)).getClickableView());
        AllChannelListActTest.scrollTo(main, "创建新话题");
        GroupSingleIMConverDetailsActivityTest.tap("创建新话题");
        CreateCategoryChannelAct create = Robolectric.buildActivity(CreateCategoryChannelAct.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        pickPicture(create, "topic.jpg");
        ((EditText) create.findViewById(R.id.name)).setText("城市骑行");
        ((EditText) create.findViewById(R.id.content)).setText("周末一起骑车");
        tap((View) shown("创建").getParent());
        StartSupport.until(() -> StartSupport.screenTexts().contains("我知道了"));
        shown("我知道了").performClick();
        StartSupport.until(create::isFinishing);
        assertTrue(create.isFinishing());

        // Takes the first channel record whose aid is this user's id; get() throws if no such
        // record exists.
        JSONObject channel = StartSupport.server().snapshot(FeedFamily.CHANNEL).stream()
                .filter(c -> c.optLong("aid") == me).findFirst().get();
        assertEquals("城市骑行", channel.getString("name"));
        assertEquals("周末一起骑车", channel.getString("des"));
        assertTrue(channel.getString("logo"), channel.getString("logo").endsWith("topic.jpg"));
        // A status of 0 is what this test expects from a freshly created, unreviewed channel.
        assertEquals(0, channel.getInt("auditStatus"));

        // among the creator's own channels (自建的分类)
        Intent own = new Intent(RuntimeEnvironment.getApplication(), AllChannelListAct.class).putExtra("BUNDLE_KEY_CHANNEL_TYPE", 2);
        Robolectric.buildActivity(AllChannelListAct.class, own).setup();
        // The wait is on the introduction's text, and the name is then asserted on the same
        // screen.
        StartSupport.until(() -> StartSupport.screenTexts().contains("周末一起骑车"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("城市骑行"));
    }

    @Test
    public void channelFieldsAreCheckedInOrderAndItsPictureSent() throws Exception {
        StartSupport.startClean();
        // The category record goes straight into the server's channel records, and the wait below
        // confirms that signing in loaded it into the app's category list.
        long category = 440000 + StartSupport.server().newId();
        StartSupport.server().records(FeedFamily.CHANNEL).add(new JSONObject().put("id", category).put("name", "运动")
                .put("platformFlag", 1).put("templateIds", "1,2,3").put("level", 1).put("category", 1));
        ServerCalls.signUp("15050000802", "abc12345", "Niu");
        // the platform's categories, as the app keeps them after signing in
        StartSupport.until(() -> String.valueOf(com.calnonia.socialconnect.application.GroupApplication.getInstance()
                .readChannelTypeList()).contains("运动"));
        ActivityController<CreateCustomizedChannelAct> controller = Robolectric.buildActivity(CreateCustomizedChannelAct.class).setup();
        CreateCustomizedChannelAct create = controller.get();
        // The submit view is looked up once and reused, so every attempt below presses the same
        // button.
        View submit = (View) shown("创建").getParent();

        // Each tap fills in one more field than the last, which fixes the order of checks:
        // picture, name, introduction, template, category, and finally the agreement.
        tap(submit);
        assertEquals("请选择分类的头像!", toast());
        pickPicture(create, "cover.jpg");
        tap(submit);
        assertEquals("请输入分类名称!", toast());
        ((EditText) create.findViewById(R.id.name)).setText("羽毛球");
        tap(submit);
        assertEquals("请输入分类介绍!", toast());
        ((EditText) create.findViewById(R.id.content)).setText("约球");
        // the three templates start chosen; unchoosing all of them is refused
        GridView templates = create.findViewById(R.id.gridView);
        // Clicking each of the three grid items once leaves none chosen; the click on item 0
        // further down chooses one again, so the next refusal is about the category.
        for (int i = 0; i < 3; i++) {
            templates.performItemClick(templates.getChildAt(i), i, i);
        }
        tap(submit);
        assertEquals("请先选择分类模板!", toast());
        templates.performItemClick(templates.getChildAt(0), 0, 0);
        tap(submit);
        assertEquals("请先选择分类!", toast());

        // Robolectric only records the start, so the picker is built by hand from the captured
        // intent and its result is handed back below.
        create.findViewById(R.id.ll_classific).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        ChannelCategoryListAct categories = Robolectric.buildActivity(ChannelCategoryListAct.class, pick.intent).setup().get();
        settle();
        View row = shown("运动");
        // The row's click is taken at the view with id ll_root, so the climb goes from the 运动
        // label up to it.
        while (row.getId() != R.id.ll_root) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(categories.isFinishing());
        // The picker's result code and intent are passed to the create screen's onActivityResult,
        // as the system would do on a device.
        shadowOf(create).receiveResult(pick.intent, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("运动"));

        tap(submit);
        assertEquals("请先阅读协议!", toast());
        create.findViewById(R.id.ll_readed).performClick();
        // Uploads are counted before the last tap, so the wait detects a new upload regardless of
        // any earlier ones.
        int uploads = StartSupport.server().requests("file/upload").size();
        tap(submit);
        StartSupport.until(() -> StartSupport.server().requests("file/upload").size() > uploads);
        assertTrue(StartSupport.server().requests("file/upload").stream()
                .anyMatch(p -> "cover.jpg".equals(p.get("__filename"))));
    }
}
