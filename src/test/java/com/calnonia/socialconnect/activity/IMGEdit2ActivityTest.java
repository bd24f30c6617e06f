package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.view.LocalRecordDrawerLayout;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;

/** Picture editor (IMGEdit2Activity): a picture kept in the self records opens in the editor from its 编辑; 完成, 发送 writes the edited picture to a file and opens the friend picker. */
@RunWith(RobolectricTestRunner.class)
public class IMGEdit2ActivityTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void editedRecordPictureIsWrittenAndSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServerCalls.signUp("15130000051", "abc12345", "Edi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CreateChannelTest.settle();
        MainActivityDrawerTest.tile(MainActivityDrawerTest.panel(main.getDrawerLayout()), "小程序").performClick();
        AppletLeftViewActivity applet = Robolectric.buildActivity(AppletLeftViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        CreateChannelTest.settle();

        // a picture from the album goes into the self records
        LocalRecordDrawerLayout records = applet.findViewById(R.id.fulive_view);
        records.getBottomIMBar().pickImage();
        File picture = CreateChannelTest.albumPick(applet, "desk.jpg");
        StartSupport.until(() -> StartSupport.texts(applet).contains("编辑"));
        CreateChannelTest.find(applet.getWindow().getDecorView(), "编辑").performClick();

        ShadowActivity.IntentForResult edit = shadowOf(applet).getNextStartedActivityForResult();
        assertEquals(IMGEdit2Activity.class.getName(), edit.intent.getComponent().getClassName());
        IMGEdit2Activity editor = Robolectric.buildActivity(IMGEdit2Activity.class, edit.intent).setup().get();
        editor.findViewById(R.id.tv_done1).performClick();
        CreateChannelTest.settle();
        GroupSingleIMConverDetailsActivityTest.tap("发送");
        // the editor stays open, so the picked friend comes back to it
        assertFalse(editor.isFinishing());
        // the edited picture is written, then a friend is picked to send it to
        assertEquals(SelectContactsNewAct.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        File saved = new File(edit.intent.getStringExtra("IMAGE_SAVE_PATH"));
        assertTrue(saved.getPath(), saved.getName().startsWith("desk") && !saved.equals(picture));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        assertEquals(32, size.outWidth);
        assertEquals(32, size.outHeight);
    }
}
