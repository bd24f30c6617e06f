/*
 * Tests the profile editor, GroupPersonInfoNewEdit, opened the way HomeMyselfAct opens it, by a
 * tap on the picture. Each change is checked both in the server's account row and on screen. Child
 * screens started for a result are driven by answer: it builds the started activity from its
 * intent, lets the test fill it in, waits for it to finish, and hands its result code and intent
 * back to the opener. tapRight taps a Topbar's right side, account reads the server row, and
 * showsPicked tests a picture by its middle pixel. The tests cover the name, the gender, the
 * signature, and an avatar taken from the album or from the camera through a crop.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnonia.core.widget.activity.EditActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.account.ServerCalls;

/** My profile, opened from my page: name, gender and signature are saved to the server and shown. */
@RunWith(RobolectricTestRunner.class)
public class GroupPersonInfoNewEditTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** Opens the profile screen the way my page does: a tap on my picture. */
    private static GroupPersonInfoNewEdit openFromMyPage() throws Exception {
        // A new HomeMyselfAct is built and set up each time, and its picture tap opens the editor.
        return openFrom(Robolectric.buildActivity(HomeMyselfAct.class).setup().get());
    }

    private static GroupPersonInfoNewEdit openFrom(HomeMyselfAct home) {
        home.findViewById(R.id.user_info_logo).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The helper checks that the picture tap started the profile editor before it builds that
        // screen from the same intent.
        assertEquals(GroupPersonInfoNewEdit.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GroupPersonInfoNewEdit.class, next).setup().get();
    }

    static void tapRight(Topbar topbar) {
        // A single ACTION_UP with down time 0 at point (0, 0) is sent to slot 4, with no
        // ACTION_DOWN before it.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Runs the screen a click started, as started for a result, and hands its result back. */
    static <T extends Activity> void answer(Activity from, Class<T> screen, java.util.function.Consumer<T> fill) throws InterruptedException {
        // This must follow the click that started the child for a result.
        // getNextStartedActivityForResult consumes that entry.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(screen, started.intent).setup().get();
        fill.accept(child);
        // The fill step must make the child finish, or this wait does not end with the child
        // finished.
        until(child::isFinishing);
        // The child's recorded result code and intent are delivered to the opener as
        // onActivityResult would receive them.
        shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static JSONObject account(long aid) {
        // Looks up the account row whose aid equals the id given as a string.
        return StartSupport.server().find("account", "aid", String.valueOf(aid));
    }

    @Test
    public void renameShowsAndKeepsTheNewName() throws Exception {
        long aid = ServerCalls.signUp("15060000111", "abc123", "Wu");
        GroupPersonInfoNewEdit edit = openFromMyPage();
        assertTrue(screenTexts().toString(), screenTexts().containsAll(java.util.Arrays.asList("个人资料", "名字", "Wu")));

        edit.findViewById(R.id.name_bar).performClick();
        answer(edit, EditActivity.class, name -> {
            ((EditText) name.findViewById(R.id.group_editview)).setText("Wu Ming");
            tapRight(name.findViewById(R.id.topbar));
        });
        // The wait ends only when the server holds the new name and the screen shows it.
        until(() -> "Wu Ming".equals(account(aid).optString("name")) && screenTexts().contains("Wu Ming"));
        assertEquals("Wu Ming", account(aid).optString("name"));
        assertTrue(screenTexts().toString(), screenTexts().contains("Wu Ming"));
    }

    @Test
    public void pictureFromTheAlbumIsUploadedAndBecomesMyAvatar() throws Exception {
        long aid = ServerCalls.signUp("15060000114", "abc123", "Ou");
        HomeMyselfAct home = Robolectric.buildActivity(HomeMyselfAct.class).setup().get();
        // Before the change, my page's round picture does not show the blue picture that the album
        // hands over.
        assertFalse(showsPicked(home.findViewById(R.id.user_info_logo).findViewById(R.id.layout_person_logo_circular_api21)));
        GroupPersonInfoNewEdit edit = openFrom(home);
        edit.findViewById(R.id.logo_bar).performClick();
        answer(edit, GroupMyHeaderIconAct.class, avatar -> {
            // The Consumer cannot throw checked exceptions, so any exception is rethrown as an
            // AssertionError that fails the test.
            try {
                assertTrue(screenTexts().toString(), screenTexts().contains("头像"));
                // the top bar's menu, 从手机相册选择 (the album permission granted), and the album's pick
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                tapRight(avatar.findViewById(R.id.topbar));
                until(() -> screenTexts().contains("从手机相册选择"));
                ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
                // Position 1 of the menu is 从手机相册选择.
                menu.performItemClick(menu.getChildAt(1), 1, 1);
                CreateChannelTest.albumPick(avatar, "me.jpg");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The stored logo ends in -me.jpg, the name of the picked file after a dash, which shows
        // the picked picture was the one uploaded.
        until(() -> account(aid).optString("logo").endsWith("-me.jpg"));
        String logo = account(aid).optString("logo");
        // The logo is a server path under files/ and not a local file path.
        assertTrue(logo, logo.startsWith("files/"));
        // the picture as uploaded shows on the profile and, once the profile is saved, on my page
        ImageView onProfile = (ImageView) ((ViewGroup) edit.findViewById(R.id.logo_bar)
                .findViewById(R.id.section_tail_left_area)).getChildAt(0);
        ImageView onMyPage = home.findViewById(R.id.user_info_logo).findViewById(R.id.layout_person_logo_circular_api21);
        until(() -> showsPicked(onProfile) && showsPicked(onMyPage));
        assertTrue(showsPicked(onProfile));
        assertTrue(showsPicked(onMyPage));
    }

    @Test
    public void photoTakenWithTheCameraIsCroppedAndUploaded() throws Exception {
        long aid = ServerCalls.signUp("16450000005", "abc123", "Kang");
        GroupPersonInfoNewEdit edit = openFromMyPage();
        edit.findViewById(R.id.logo_bar).performClick();
        answer(edit, GroupMyHeaderIconAct.class, avatar -> {
            try {
                // the phone's camera app, the camera permission granted, and the menu's 拍照
                android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
                camera.activityInfo = new android.content.pm.ActivityInfo();
                camera.activityInfo.packageName = "com.android.camera";
                camera.activityInfo.name = "com.android.camera.Camera";
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                        new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
                tapRight(avatar.findViewById(R.id.topbar));
                until(() -> screenTexts().contains("拍照"));
                ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
                // Position 0 of the menu is 拍照.
                menu.performItemClick(menu.getChildAt(0), 0, 0);
                // the camera writes the photo into the given uri and hands back no data
                ShadowActivity.IntentForResult shot = shadowOf(avatar).getNextStartedActivityForResult();
                // The DISPLAY_NAME of the EXTRA_OUTPUT uri gives the file name that the photo must
                // have in the external pictures folder.
                android.net.Uri into = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                String name;
                try (android.database.Cursor row = avatar.getContentResolver().query(into, null, null, null, null)) {
                    row.moveToFirst();
                    name = row.getString(row.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DISPLAY_NAME));
                }
                java.io.File photo = new java.io.File(avatar.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), name);
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
                    // A 32x32 JPEG stands in for the photo. The uri's SIZE column is then updated
                    // to the file's length.
                    Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                android.content.ContentValues size = new android.content.ContentValues();
                size.put(android.provider.MediaStore.Images.ImageColumns.SIZE, photo.length());
                avatar.getContentResolver().update(into, size, null, null);
                // The camera answers RESULT_OK with null data because the photo already sits at
                // the EXTRA_OUTPUT uri.
                shadowOf(avatar).receiveResult(shot.intent, Activity.RESULT_OK, null);
                // the crop of it comes back
                ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
                // The crop result is a copy of the photo named cut.jpg in the files folder,
                // returned through UCrop.EXTRA_OUTPUT_URI.
                java.io.File cropped = new java.io.File(avatar.getFilesDir(), "cut.jpg");
                java.nio.file.Files.copy(photo.toPath(), cropped.toPath());
                shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK,
                        new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, android.net.Uri.fromFile(cropped)));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // A logo that ends in -cut.jpg shows that the cropped file was uploaded and not the photo
        // itself.
        until(() -> account(aid).optString("logo").endsWith("-cut.jpg"));
        String logo = account(aid).optString("logo");
        assertTrue(logo, logo.startsWith("files/") && logo.endsWith("-cut.jpg"));
    }

    /** The picture albumPick hands over (one blue) is what the view draws. */
    private static boolean showsPicked(ImageView view) {
        // A drawable that is not a bitmap, such as a default shape, counts as not picked.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Each channel of the middle pixel must lie within 7 of 0x33, 0x66 and 0xcc. For example,
        // a red of 0x38 differs by 5 and passes, while 0x3b differs by 8 and fails.
        return Math.abs(Color.red(middle) - 0x33) < 8 && Math.abs(Color.green(middle) - 0x66) < 8
                && Math.abs(Color.blue(middle) - 0xcc) < 8;
    }

    @Test
    public void genderPickedFromTheMenuIsSaved() throws Exception {
        long aid = ServerCalls.signUp("15060000112", "abc123", "Ma");
        GroupPersonInfoNewEdit edit = openFromMyPage();
        edit.findViewById(R.id.sex_bar).performClick();
        until(() -> screenTexts().contains("女"));
        assertTrue(screenTexts().toString(), screenTexts().containsAll(java.util.Arrays.asList("男", "女")));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        // The second item is chosen; the server then stores gender 2 and the screen shows 女.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        until(() -> account(aid).optInt("gender") == 2 && screenTexts().contains("女"));
        assertEquals(2, account(aid).optInt("gender"));
        assertTrue(screenTexts().toString(), screenTexts().contains("女"));
    }

    @Test
    public void signatureWrittenOnItsPageIsSaved() throws Exception {
        long aid = ServerCalls.signUp("15060000113", "abc123", "He");
        GroupPersonInfoNewEdit edit = openFromMyPage();
        edit.findViewById(R.id.introduce_bar).performClick();
        answer(edit, EditDesActivity.class, des -> {
            assertTrue(screenTexts().toString(), screenTexts().contains("个人介绍"));
            ((EditText) des.findViewById(R.id.et_content)).setText("爱爬山");
            tapRight(des.findViewById(R.id.topbar));
        });
        // The wait ends only when the server's des field holds the signature and the screen shows
        // it.
        until(() -> "爱爬山".equals(account(aid).optString("des")) && screenTexts().contains("爱爬山"));
        assertEquals("爱爬山", account(aid).optString("des"));
        assertTrue(screenTexts().toString(), screenTexts().contains("爱爬山"));
    }
}
