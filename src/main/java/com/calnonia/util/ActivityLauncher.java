/*
 * Builds and starts intents for the edit screen, the system camera and album, and screens reached
 * through custom-scheme Uris, and plays a fixed enter/exit transition after each start. The edit
 * helpers form two chains. The shorter overloads fill in defaults: no note, empty button text and
 * showtype 1. The full method packs the extras and then either returns an intent aimed at
 * EditActivity or starts it for a result. Methods that start an activity from a Context cast it to
 * Activity, so any other Context fails with ClassCastException.
 */
package com.calnonia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.calnonia.core.widget.activity.EditActivity;

import app.resources.AnimRes;

public abstract class ActivityLauncher {
    /**
     * Copies every extra from params onto a new explicit intent for EditActivity; only the extras
     * are kept, not the action or data of params, and null params give an intent with no extras.
     */
    public static Intent wrapEditIntent(Context ctx, Intent params, int requestCode) {
        Intent intent = new Intent(ctx, EditActivity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        return intent;
    }

    /**
     * Shortest build overload: passes a null note, so no description extra is set, and an empty
     * finish-button text.
     */
    public static Intent buildEditIntent(Context ctx, int requestCode, int mode, int limit, String hint, String title, String val) {
        return buildEditIntentWithExtras(ctx, requestCode, mode, limit, hint, title, val, null, "");
    }

    public static Intent buildEditIntentWithExtras(Context ctx, int requestCode, int mode, int limit, String hint, String title, String val, String note, String finish_btn_text) {
        return buildEditIntentFull(ctx, requestCode, mode, limit, hint, title, val, note, finish_btn_text, 1);
    }

    /**
     * Packs the editor settings as extras and returns the intent without starting it, so the
     * caller chooses how and when to launch it.
     */
    public static Intent buildEditIntentFull(Context ctx, int requestCode, int mode, int limit, String hint, String title, String val, String note, String finish_btn_text, int showtype) {
        Intent intent = new Intent();
        // The literal "未填写" placeholder is sent as an empty default value so the editor opens
        // empty; any other value passes through unchanged.
        if (!StringUtil.isBlank(val) && val.equals("未填写")) {
            val = "";
        }
        intent.putExtra("default_value", val);
        intent.putExtra("title", title);
        // Hint and note are added only when non-empty, so the editor sees them as absent; the
        // other extras are always written, even when null.
        if (!TextUtils.isEmpty(hint)) {
            intent.putExtra(EditActivity.EXTRA_HINT, hint);
        }
        if (!TextUtils.isEmpty(note)) {
            intent.putExtra(EditActivity.EXTRA_DESC, note);
        }
        intent.putExtra("right_text", finish_btn_text);
        intent.putExtra("mode", mode);
        intent.putExtra("count_limit", limit);
        intent.putExtra("showtype", showtype);
        return wrapEditIntent(ctx, intent, requestCode);
    }

    /**
     * The result arrives in the activity's onActivityResult with this requestCode.
     */
    public static void startEditActivity(Context ctx, Intent params, int requestCode) {
        Intent intent = new Intent(ctx, EditActivity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        startActivityForResultWithAnim((Activity) ctx, intent, requestCode);
    }

    /**
     * Returns the Uri the camera app is asked to write the photo to, or null when no app handles
     * image capture and nothing is started; the caller must keep this Uri, since the photo is
     * stored there.
     */
    public static Uri startImageCapture(Context ctx, int requestCode) {
        Uri m_CameraTempUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The handler check comes first so that no output Uri is created when nothing can use it.
        if (intent.resolveActivity(((Activity) ctx).getPackageManager()) != null) {
            m_CameraTempUri = MediaUriHelper.createImageUri(ctx);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, m_CameraTempUri);
            startActivityForResultWithAnim((Activity) ctx, intent, requestCode);
        } else {
            m_CameraTempUri = null;
        }
        return m_CameraTempUri;
    }

    /**
     * Opens the system album to pick one image. The picked image comes back as the data Uri of
     * the result.
     */
    public static void openSystemAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResultWithAnim(activity, intent, requestCode);
    }

    public static void openMediaPlayer(Context ctx, String url, String imgUrl, String title) {
        openMediaPlayerSilently(ctx, url, imgUrl, title, false);
    }

    public static void openMediaPlayerSilently(Context ctx, String url, String imgUrl, String title, boolean isSilently) {
        // The target screen is chosen by this custom-scheme data Uri; no component or action is
        // set on the intent.
        Uri mUri = Uri.parse("lianxi_ismpbc://media_player/detail");
        Intent toIntent = new Intent();
        toIntent.putExtra("url", url);
        toIntent.putExtra("img_url", imgUrl);
        toIntent.putExtra("title", title);
        toIntent.putExtra("IS_SILENCE", isSilently);
        toIntent.setData(mUri);
        startActivityWithAnim((Activity) ctx, toIntent);
    }

    public static void openMediaPlayerAtPosition(Context ctx, String url, String imgUrl, String title, boolean isSilently, long startPosition) {
        Uri mUri = Uri.parse("lianxi_ismpbc://media_player/detail");
        Intent toIntent = new Intent();
        toIntent.putExtra("url", url);
        toIntent.putExtra("img_url", imgUrl);
        toIntent.putExtra("title", title);
        toIntent.putExtra("IS_SILENCE", isSilently);
        // The start position goes under the key "postion", spelled exactly so; the receiver must
        // read the same key.
        toIntent.putExtra("postion", startPosition);
        toIntent.setData(mUri);
        startActivityWithAnim((Activity) ctx, toIntent);
    }

    public static void openContactDetail(Activity ctx, long accountId, long roomId, String storageId) {
        Uri mUri = Uri.parse("lianxi_ismpbc://ismpbc_contacts/detail");
        // Uses both a custom action and the data Uri to pick the screen; storageId is passed under
        // the key "source".
        Intent toIntent = new Intent("com.calnonia.action.view", mUri);
        toIntent.putExtra("accountId", accountId);
        toIntent.putExtra("roomId", roomId);
        toIntent.putExtra("source", storageId);
        startActivityWithAnim(ctx, toIntent);
    }

    /**
     * Unlike startImageCapture, this throws IllegalStateException when no app handles video
     * capture, and the output Uri is not returned to the caller.
     */
    public static void startVideoCapture(Context ctx, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(((Activity) ctx).getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUriHelper.createVideoUri(ctx));
            intent.putExtra("android.intent.extra.quickCapture", true);
            // Asks for quick capture, a 15-second duration limit and quality value 1.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResultWithAnim((Activity) ctx, intent, requestCode);
            return;
        }
        throw new IllegalStateException("No Camera");
    }

    public static void startEditForResult(Context ctx, int requestCode, int mode, int limit, String hint, String title, String val) {
        startEditForResultWithExtras(ctx, requestCode, mode, limit, hint, title, val, null, "");
    }

    public static void startEditForResultWithExtras(Context ctx, int requestCode, int mode, int limit, String hint, String title, String val, String note, String finish_btn_text) {
        startEditForResultFull(ctx, requestCode, mode, limit, hint, title, val, note, finish_btn_text, 1);
    }

    /**
     * Same extras as buildEditIntentFull, but the editor is started at once for a result through
     * startEditActivity instead of being returned.
     */
    public static void startEditForResultFull(Context ctx, int requestCode, int mode, int limit, String hint, String title, String val, String note, String finish_btn_text, int showtype) {
        Intent intent = new Intent();
        if (!StringUtil.isBlank(val) && val.equals("未填写")) {
            val = "";
        }
        intent.putExtra("default_value", val);
        intent.putExtra("title", title);
        if (!TextUtils.isEmpty(hint)) {
            intent.putExtra(EditActivity.EXTRA_HINT, hint);
        }
        if (!TextUtils.isEmpty(note)) {
            intent.putExtra(EditActivity.EXTRA_DESC, note);
        }
        intent.putExtra("right_text", finish_btn_text);
        intent.putExtra("mode", mode);
        intent.putExtra("count_limit", limit);
        intent.putExtra("showtype", showtype);
        startEditActivity(ctx, intent, requestCode);
    }

    public static void startActivityForResultWithAnim(Activity activity, Intent intent, int requestCode) {
        // Default transition, the same pair used by startActivityWithAnim and
        // startFragmentForResult: alpha_right_in to enter, alpha_left_out to exit.
        startActivityForResultCustomAnim(activity, intent, requestCode, AnimRes.alpha_right_in, AnimRes.alpha_left_out);
    }

    public static void startActivityForResultCustomAnim(Activity activity, Intent intent, int requestCode, int enterAnim, int exitAnim) {
        activity.startActivityForResult(intent, requestCode);
        // overridePendingTransition applies to the start just requested, so it must come after
        // startActivityForResult, not before.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void startFragmentForResult(Fragment fragment, Activity activity, Intent intent, int requestCode) {
        startFragmentForResultCustomAnim(fragment, activity, intent, requestCode, AnimRes.alpha_right_in, AnimRes.alpha_left_out);
    }

    public static void startFragmentForResultCustomAnim(Fragment fragment, Activity activity, Intent intent, int requestCode, int enterAnim, int exitAnim) {
        // The result goes to the fragment's onActivityResult, while the transition is set on the
        // host activity, since Fragment has no overridePendingTransition.
        fragment.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void startActivityWithAnim(Activity activity, Intent intent) {
        startActivityCustomAnim(activity, intent, AnimRes.alpha_right_in, AnimRes.alpha_left_out);
    }

    public static void startActivityCustomAnim(Activity activity, Intent intent, int enterAnim, int exitAnim) {
        activity.startActivity(intent);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void startActivityFromContext(Context context, Intent intent) {
        // Differs from startActivityWithAnim only by the cast; an application or service Context
        // throws ClassCastException here.
        startActivityWithAnim((Activity) context, intent);
    }
}
