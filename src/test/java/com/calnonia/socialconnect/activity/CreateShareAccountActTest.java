package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /** The top bar's 创建 button reacts to the finger lifting. */
    private static void tapCreate(CreateShareAccountAct create) {
        Topbar topbar = create.findViewById(R.id.topbar);
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void shareAccountIsCreated() throws Exception {
        long me = ServerCalls.signUp("15100000001", "abc123", "Lan");
        // nothing in the app shows the share-account tabs that open it: as the start command opens a screen
        CreateShareAccountAct create = Robolectric.buildActivity(CreateShareAccountAct.class).setup().get();
        pickPicture(create, "share.jpg");
        ((EditText) create.findViewById(R.id.name)).setText("好书分享");
        ((EditText) create.findViewById(R.id.content)).setText("每周一本书");
        tapCreate(create);
        StartSupport.until(create::isFinishing);

        JSONObject account = StartSupport.server().find("channel_item", "name", "好书分享");
        assertNotNull(account);
        assertEquals(me, account.getLong("aid"));
        assertEquals("每周一本书", account.getString("des"));
        assertTrue(account.getString("logo"), account.getString("logo").endsWith("share.jpg"));
    }
}
