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
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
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

/**
 * 创建分享号: a picture, a name and an introduction make a new share account of the signer's;
 * each of the three is asked for first.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateShareAccountActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    private static void settle() {
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
    }

    private static TextView find(View view, String text) {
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

    private static TextView shown(String text) {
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

    private static String toast() {
        return StartSupport.lastToast().isEmpty() ? ShadowToast.getTextOfLatestToast() : StartSupport.lastToast();
    }

    /** The picture tile, 从手机相册选择 (camera and storage granted), and the album's pick. */
    private static void pickPicture(Activity screen, String name) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.choice_pic).performClick();
        settle();
        View album = shown("从手机相册选择");
        while (!(album.getParent() instanceof ListView)) {
            album = (View) album.getParent();
        }
        ListView menu = (ListView) album.getParent();
        menu.performItemClick(album, menu.indexOfChild(album), 0);
        settle();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        File picture = new File(screen.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366aa);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        media.setMimeType("image/jpeg");
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        settle();
    }

    /** The top bar's right button of a screen reacts to the finger lifting. */
    private static void tapRight(Activity screen) {
        Topbar topbar = screen.findViewById(R.id.topbar);
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The texts that screen shows. */
    private static List<String> texts(Activity screen) {
        List<String> out = new ArrayList<>();
        StartSupport.texts(screen.getWindow().getDecorView(), out);
        return out;
    }

    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** Opens the screen the last click started for a result; the one under it stops, as on a device. */
    private <T extends Activity> T openForResult(Activity from, Class<T> screen) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        screens.get(from).pause().stop();
        return open(screen, started.intent);
    }

    /** The screen has finished: the one under it gets its answer and comes back. */
    private void answer(Activity from, Activity screen) {
        assertTrue(screen.isFinishing());
        screens.get(screen).pause().stop().destroy();
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        screens.get(from).restart().start().resume();
        settle();
    }

    @Test
    public void shareAccountIsCreatedWithAManager() throws Exception {
        long friend = ServerCalls.signUp("15100000002", "abc123", "Mo");
        long me = ServerCalls.signUp("15100000001", "abc123", "Lan");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "Mo", cb)));
        // friends ask each other
        ServerCalls.signIn("15100000002", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Lan", cb)));
        ServerCalls.signIn("15100000001", "abc123");
        StartSupport.until(() -> CloudContactHelper.getFriendMap(RuntimeEnvironment.getApplication()).size() == 1);

        // nothing in the app shows the share-account tabs that open it: as the start command opens a screen
        CreateShareAccountAct create = open(CreateShareAccountAct.class, new Intent());
        pickPicture(create, "share.jpg");
        ((EditText) create.findViewById(R.id.name)).setText("好书分享");
        ((EditText) create.findViewById(R.id.content)).setText("每周一本书");

        // 添加管理员: the managers so far, then the friend picker
        create.findViewById(R.id.ll_classific).performClick();
        ShareAccountShowManagerAct managers = openForResult(create, ShareAccountShowManagerAct.class);
        managers.findViewById(R.id.add_manager_frame).performClick();
        ShareAccountAddManagerListAct pick = openForResult(managers, ShareAccountAddManagerListAct.class);
        StartSupport.until(() -> texts(pick).contains("Mo"));
        View row = find(pick.getWindow().getDecorView(), "Mo");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(texts(pick).toString(), texts(pick).contains("确定(1/1)"));
        tapRight(pick);
        answer(managers, pick);
        assertTrue(texts(managers).toString(), texts(managers).contains("Mo")
                && texts(managers).contains("分享号管理员最多可设置5人, 当前管理员(1)"));
        tapRight(managers);
        answer(create, managers);

        tapRight(create);
        StartSupport.until(() -> create.isFinishing() && !StartSupport.server().requests("home/addManagers").isEmpty());

        JSONObject account = StartSupport.server().find("channel_item", "name", "好书分享");
        assertNotNull(account);
        assertEquals(me, account.getLong("aid"));
        assertEquals("每周一本书", account.getString("des"));
        assertTrue(account.getString("logo"), account.getString("logo").endsWith("share.jpg"));
        Map<String, String> added = StartSupport.server().requests("home/addManagers").get(0);
        assertEquals(account.getString("id"), added.get("homeId"));
        assertEquals(String.valueOf(friend), added.get("ids"));
    }

    @Test
    public void pictureNameAndIntroductionAreAskedForInTurn() throws Exception {
        ServerCalls.signUp("15100000003", "abc123", "He");
        int creates = StartSupport.server().requests("account/createAccount").size();
        CreateShareAccountAct create = open(CreateShareAccountAct.class, new Intent());
        ((EditText) create.findViewById(R.id.name)).setText("摄影分享");
        ((EditText) create.findViewById(R.id.content)).setText("随手拍");
        tapRight(create);
        assertEquals("请选择分享号的头像!", toast());

        pickPicture(create, "photo.jpg");
        ((EditText) create.findViewById(R.id.name)).setText(" ");
        tapRight(create);
        assertEquals("请输入分享号名称!", toast());

        ((EditText) create.findViewById(R.id.name)).setText("摄影分享");
        ((EditText) create.findViewById(R.id.content)).setText("");
        tapRight(create);
        assertEquals("请输入分享号介绍!", toast());
        assertEquals(creates, StartSupport.server().requests("account/createAccount").size());
        assertTrue(!create.isFinishing());
    }
}
