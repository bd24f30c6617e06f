package valralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.ImageBean;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.InsActivity;
import com.calnonia.socialconnect.login.RegPerfectInformationAct;
import com.calnonia.util.PathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/** Album picker (PhotoSelectFragment in InsActivity's 相册 page): the phone's pictures show in a grid, the checked ones go back. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectFragmentTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** The phone's media store: a row for each picture in the Pictures folder, newest first. */
    public static class PicturesOnDevice extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DISPLAY_NAME});
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
            java.util.Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File f : files) {
                c.addRow(new Object[]{f.getAbsolutePath(), f.length(), f.getName()});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture the phone holds, one solid colour. */
    public static File picture(String name, int color, long modified) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void checkedPicturesGoBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PicturesOnDevice.class, MediaStore.AUTHORITY);
        File beach = picture("beach.jpg", 0xff2288cc, 2_000_000L);
        File hill = picture("hill.jpg", 0xff33aa44, 1_000_000L);
        ServerCalls.signUp("15130000011", "abc12345", "Pia");

        InsActivity picker = Robolectric.buildActivity(InsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InsActivity.class).putExtra("pos", 2)).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        StartSupport.until(() -> grid.getChildCount() == 2);
        assertEquals(2, grid.getChildCount());
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("相册"));

        ((CheckBox) grid.getChildAt(0).findViewById(R.id.child_checkbox)).performClick();
        ((CheckBox) grid.getChildAt(1).findViewById(R.id.child_checkbox)).performClick();
        // the top bar counts the checked pictures
        StartSupport.until(() -> StartSupport.screenTexts().contains("2"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("2"));
        // 完成
        Topbar topbar = picker.findViewById(R.id.topbar);
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<String> paths = new ArrayList<>();
        for (Object o : (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("back_with_photo")) {
            paths.add(((ImageBean) o).getPath());
        }
        assertEquals(List.of(beach.getAbsolutePath(), hill.getAbsolutePath()), paths);
    }

    @Test
    public void doneWithNothingCheckedKeepsTheAlbumOpen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PicturesOnDevice.class, MediaStore.AUTHORITY);
        picture("lake.jpg", 0xff2288cc, 2_000_000L);
        ServerCalls.signUp("16850000002", "abc12345", "Pia");
        PathConfig.setPageSize(9); // up to 9 pictures, as a new post's picker asks

        InsActivity picker = Robolectric.buildActivity(InsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InsActivity.class).putExtra("pos", 2)).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        StartSupport.until(() -> grid.getChildCount() > 0);
        // 完成 with no picture checked
        Topbar topbar = picker.findViewById(R.id.topbar);
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        assertFalse(picker.isFinishing());
        assertEquals("你还没有选择图片", StartSupport.lastToast());
    }

    /** The sign-up profile page of a new account, as RegNew2 opens it (camera, storage and the album granted). */
    public static RegPerfectInformationAct profile(String mobile) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(PicturesOnDevice.class, MediaStore.AUTHORITY);
        ServerCalls.signUp(mobile, "abc12345", "");
        return Robolectric.buildActivity(RegPerfectInformationAct.class,
                new Intent(app, RegPerfectInformationAct.class).putExtra("intent_arg_reg_mobile", mobile)
                        .putExtra("intent_arg_reg_password", "abc12345")).setup().get();
    }

    /** The head logo's pick route, which resolves to the picker. */
    public static ShadowActivity.IntentForResult pickRoute(RegPerfectInformationAct profile) {
        profile.findViewById(R.id.cv_headLogo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        ResolveInfo target = profile.getPackageManager().resolveActivity(pick.intent, 0);
        assertEquals(InsActivity.class.getName(), target.activityInfo.name);
        return pick;
    }

    @Test
    public void pickRouteOpensTheAlbumAndHandsThePictureToTheCaller() throws Exception {
        File face = picture("face.jpg", 0xffaa3377, 3_000_000L);
        RegPerfectInformationAct profile = profile("15130000012");
        ShadowActivity.IntentForResult pick = pickRoute(profile);
        InsActivity picker = Robolectric.buildActivity(InsActivity.class, new Intent(pick.intent)).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        StartSupport.until(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        Topbar topbar = picker.findViewById(R.id.topbar);
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(picker.isFinishing());

        // the picked picture goes on to the caller's crop
        shadowOf(profile).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(face.getAbsolutePath(), crop.intent.getStringExtra("image-path"));
    }
}
