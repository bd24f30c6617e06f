package com.calnonia.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.MediaResource;

import account.AccountManager;
import app.constants.DeepLinkUtil;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AppRouter {

    private static double earthRadiusKm = 6378.137;

    /**
     * Same as startGroupSelectCard with isReturnOnClick fixed to true; a requestCode of 0 still
     * starts the screen without waiting for a result.
     */
    public static void startGroupSelectCardWithReturn(Activity context, AbsModel obj, int requestCode) {
        startGroupSelectCard(context, obj, true, requestCode);
    }

    /**
     * The five extras are set only when obj is non-null, so a null obj opens the screen with none
     * of them. KEY_EXTRA_5 tells the screen whether it was started for a result, derived from
     * requestCode != 0. obj itself is also passed whole under KEY_EXTRA_4.
     */
    public static void startGroupSelectCard(Activity context, AbsModel obj, boolean isReturnOnClick, int requestCode) {
        if (context == null) {
            Log.e("lx", "startCommonMemberList context is null !!!");
            return;
        }
        try {
            Uri uri = Uri.parse("lianxi_ismpbc://group_select_card/detail");
            Intent intent = new Intent("com.calnonia.action.view");
            if (obj != null) {
                intent.putExtra("KEY_EXTRA_1", obj.getId());
                intent.putExtra("KEY_EXTRA_2", obj.getName());
                intent.putExtra("KEY_EXTRA_3", obj.getLogo());
                intent.putExtra("KEY_EXTRA_4", obj);
                intent.putExtra("KEY_EXTRA_5", requestCode != 0);
                intent.putExtra("KEY_EXTRA_6", isReturnOnClick);
            }
            intent.setData(uri);
            // A requestCode of 0 means no result is expected; any other value, for example 7,
            // makes the caller's onActivityResult receive request code 7.
            if (requestCode == 0) {
                context.startActivity(intent);
            } else {
                context.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            return;
        }
    }


    /**
     * 打开选名片界面
     *
     * @param context
     * @param groupMember
     */
    public static void openGroupSelectCard(Activity context, AbsModel groupMember) {
        // Plain start: request code 0 and isReturnOnClick false.
        openGroupSelectCardForResult(context, groupMember, 0);
    }

    /**
     * 打开选名片界面 RESULT类型
     *
     * @param context
     * @param groupMember
     */
    public static void openGroupSelectCardForResult(Activity context, AbsModel groupMember, int requestCode) {
        // isReturnOnClick stays false here, unlike startGroupSelectCardWithReturn.
        startGroupSelectCard(context, groupMember, false, requestCode);
    }

    /**
     * 对搜索关键字进行高亮显示
     *
     * @param context
     * @param text
     * @param textView
     * @param key      关键字
     */
    public static void highlightText(Context context, String text, TextView textView, String key) {
        // Only the first match is coloured, and matching ignores case. For example, text "Hello
        // World" with key "wor": the upper-cased key "WOR" is found at index 6 of "HELLO WORLD",
        // so characters 6 to 9 ("Wor") turn blue. A null context or textView returns without
        // touching the view.
        if (context == null || textView == null) {
            return;
        }
        try {
            String lastKey = key;
            // An empty key shows the text unchanged, with no span.
            if (StringUtil.isEmpty(lastKey)) {
                textView.setText(text);
                return;
            }
            lastKey = lastKey.toUpperCase(Locale.getDefault());
            // The key is upper-cased like the text, so matching ignores case; the length check
            // guards against upper-casing changing the text length.
            if (!text.toUpperCase(Locale.getDefault()).contains(lastKey) || text.toUpperCase(Locale.getDefault()).indexOf(lastKey) + lastKey.length() > text.length()) {
                textView.setText(text);
                return;
            }
            // The span covers [index, index + key length); SPAN_EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge from taking the colour.
            SpannableString msp = new SpannableString(text);
            msp.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#007aff")),
                    text.toUpperCase(Locale.getDefault()).indexOf(lastKey),
                    text.toUpperCase(Locale.getDefault()).indexOf(lastKey)
                            + lastKey.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(msp);
        } catch (Exception e) {
            // Any failure, including a null text with a non-empty key, falls back to setting the
            // raw text.
            e.printStackTrace();
            textView.setText(text);
        }

    }

    /**
     * The from value is passed through as an extra for the QR-code screen; launch failures are
     * ignored.
     */
    public static void openMyQrCode(Context context, int from) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent("com.calnonia.action.view");
            intent.setData(Uri.parse("lianxi_ismpbc://myqrcode/detail"));
            intent.putExtra("from", from);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the provoke screen for one group, passing the id under ARG_GROUP_ID; failures are only
     * logged.
     */
    public static void openProvoke(Context context, long groupId) {
        if (context == null) {
            Logger.logTagged("lx", "context is null !!!");
            return;
        }
        try {
            Intent intent = new Intent("com.calnonia.action.view");
            intent.setData(Uri.parse("lianxi_ismpbc://bottom/provoke"));
            intent.putExtra("ARG_GROUP_ID", groupId);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logTagged("lx", "getIntentTochat(). occur exception: " + e.getMessage());
        }
    }

    /**
     * 判断App是否处于前台<br>
     * 通过ActivityManager.getRunningAppProcesses()
     *
     * @param context 用来获取ActivityManager
     * @return true表示App处于前台，false表示App处于后台
     */
    public static boolean isAppInForeground(Context context) {
        // context must be non-null, because it is dereferenced before any check. Only the process
        // whose name equals the package name counts, so a secondary process named with a ":suffix"
        // never makes this true, and the importance must be exactly IMPORTANCE_FOREGROUND. A null
        // process list returns false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        if (processInfoList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both arrays hold the same twelve names in a different start order:
     * zodiacNamesFromCapricorn[i] equals zodiacNamesFromAries[(i + 9) % 12], so index 0 here
     * matches index 9 there. Both are public and mutable, so writes by any caller are seen
     * everywhere.
     */
    public static String[] zodiacNamesFromCapricorn = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座",
            "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};

    public static String[] zodiacNamesFromAries = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
            "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    /**
     * Exact match against one fixed id; no other account qualifies.
     */
    public static boolean isSpecialAccount(long accountId) {
        // 特殊人物
        return accountId == 9530;
    }

    /**
     * Exact match against one fixed id; no other account qualifies.
     */
    public static boolean isSystemAccount(long accountId) {
        // 系统用户
        return accountId == 9527;
    }

    /**
     * 返回是否是自己的包名
     *
     * @param context
     * @param intent
     */
    public static boolean isOwnPackageBroadcast(Context context, Intent intent) {
        // Counterpart of sendLxBroadcast: true only when the packageName extra equals this app's
        // package name. A missing extra makes packName null, and equals(null) gives false. Null
        // arguments return false.
        if (context == null || intent == null) {
            Logger.logTagged("", "sendLXBroadCast args invalid !!!");
            return false;
        }
        try {
            String packName = intent.getStringExtra("packageName");
            // Matches the packageName extra that sendLxBroadcast adds. Any sender can set it; what
            // keeps other apps' broadcasts out is the receiver's not-exported registration.
            if (KeyboardUtil2.getPackageName(context).equals(packName)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMainProcess() {
        try {
            // True when the current process name equals the package name, that is, the app's
            // default process. Any exception while reading either name gives false rather than
            // propagating.
            return KeyboardUtil2.getProcessName(AccountManager.getInstance()).equals(KeyboardUtil2.getPackageName(AccountManager.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void recycleBitmap(Bitmap originBitmap) {
        // Tolerates null, and the isRecycled check prevents a second recycle. Once this runs,
        // every holder of the bitmap must stop drawing it.
        if (originBitmap == null) {
            return;
        }

        if (!originBitmap.isRecycled()) {
            originBitmap.recycle();
        }
    }

    /**
     * homeId, accountId (as user_aid), followFrom (as source) and type (as from) become extras of
     * the contact-detail screen. A package name with no dots splits into one segment, which is
     * then used whole.
     */
    public static void openContactDetailFull(
            Context context,
            long homeId,
            long accountId,
            int type,
            String followFrom
    ) {
        if (context == null) {
            Log.e("lx", "seeContact context is null !!!");
            return;
        }
        String net = KeyboardUtil2.getPackageName(context);
        String[] netName = net.split("\\.");
        // Last segment of the package name, e.g. com.calnonia.ismpbc gives ismpbc.
        String appName = netName[netName.length - 1];
        try {
            DeepLinkUtil.buildDeepLink(appName + "_contacts", "detail");
            Intent intent = new Intent("com.calnonia.action.view");
            intent.setData(Uri.parse("lianxi_ismpbc://ismpbc_contacts/detail"));
            intent.putExtra("homeId", homeId);
            intent.putExtra("user_aid", accountId);

            intent.putExtra("source", followFrom);
            intent.putExtra("from", type);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Contact detail without a home: homeId is passed as 0.
     */
    public static void openContactDetail(
            Context context,
            long accountId,
            int type,
            String followFrom
    ) {
        openContactDetailFull(context, 0, accountId, type, followFrom);
    }

    /**
     * Unlike openContactDetailFull, the URI comes from DeepLinkUtil.buildDeepLink with "<last
     * package segment>_contacts" and "detail", and the account id travels under "accountId"
     * instead of "user_aid".
     */
    public static void openRoomAccountDetail(
            Context context,
            long roomId,
            long accountId,
            String followFrom
    ) {
        if (context == null) {
            Log.e("lx", "seeContact context is null !!!");
            return;
        }
        String net = KeyboardUtil2.getPackageName(context);
        String[] netName = net.split("\\.");
        String appName = netName[netName.length - 1];
        try {
            String deepLink = DeepLinkUtil.buildDeepLink(appName + "_contacts", "detail");
            Intent intent = new Intent("com.calnonia.action.view");
            intent.setData(Uri.parse(deepLink));
            intent.putExtra("roomId", roomId);// 群组id
            intent.putExtra("accountId", accountId);

            intent.putExtra("source", followFrom);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void openAccountDetail(
            Context context,
            long accountId,
            String followFrom
    ) {
        // Account detail outside a room: roomId is passed as 0.
        openRoomAccountDetail(context, 0, accountId, followFrom);
    }

    /**
     * Opens a member's detail within a group by its fixed URI; failures are ignored.
     */
    public static void openGroupMemberDetail(
            Context context,
            long roomId,
            long accountId
    ) {
        if (context == null) {
            Log.e("lx", "seeContact context is null !!!");
            return;
        }
        try {
            Intent intent = new Intent("com.calnonia.action.view");
            intent.setData(Uri.parse("lianxi_ismpbc://group_member_detail/detail"));
            intent.putExtra("accountId", accountId);
            intent.putExtra("roomId", roomId);// 群id
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the gallery with no compressed paths.
     */
    public static void showImageGallery(Context context, ArrayList<String> originalImgPaths, final int clickIndex) {
        showImageGalleryWithIndex(context, originalImgPaths, null, clickIndex);
    }

    public static void showImageGalleryWithIndex(Context context, ArrayList<String> originalImgPaths, ArrayList<String> compressedImgPaths, final int clickIndex) {
        // An empty or null list returns without opening anything. context must be an Activity: the
        // cast below is not guarded, and nothing here catches exceptions.
        if (originalImgPaths == null || originalImgPaths.isEmpty()) {
            return;
        }
        // Each entry carries only its file path; the file type is not set on this path.
        ArrayList<MediaResource> medias = new ArrayList<>();
        for (int i = 0; i < originalImgPaths.size(); i++) {
            MediaResource mediaResource = new MediaResource();
            mediaResource.setFilePath(originalImgPaths.get(i));
            medias.add(mediaResource);
        }

        Intent intent = new Intent("com.calnonia.action.view");
        intent.setData(Uri.parse("lianxi_ismpbc://group/image_browser_touch_gallery"));
        intent.putExtra("type", 2);
        intent.putExtra("mediaList", medias);
        intent.putExtra("clickIndex", clickIndex);
        ActivityLauncher.startActivityCustomAnim((Activity) context, intent, 0, 0);
    }

    public static void showImageGalleryFromView(Context context, ArrayList<String> originalImgPaths, ArrayList<String> imageSizeStrs, final int clickIndex, View fromView, int changeHeight) {
        showImageGalleryFromViewWithSizes(context, originalImgPaths, null, imageSizeStrs, clickIndex, fromView, changeHeight);
    }

    public static void showImageGalleryFromViewWithSizes(Context context, ArrayList<String> originalImgPaths, ArrayList<String> compressedImgPaths, ArrayList<String> imageSizeStrs, final int clickIndex, View fromView, int changeHeight) {
        showImageGalleryFromViewFull(context, originalImgPaths, compressedImgPaths, imageSizeStrs, clickIndex, fromView, changeHeight, 3);
    }

    /**
     * Each path becomes a MediaResource. File type is 2 when the lower-cased path ends in ".gif"
     * (so "a.GIF" gives 2) and 1 otherwise. The compressed-path and size lists may be null or
     * shorter than originalImgPaths; indexes past their end are skipped. compressedType is
     * forwarded as INTENT_THUMBNAIL_SUFFIX and is 3 when called through
     * showImageGalleryFromViewWithSizes.
     */
    public static void showImageGalleryFromViewFull(Context context, ArrayList<String> originalImgPaths, ArrayList<String> compressedImgPaths, ArrayList<String> imageSizeStrs, final int clickIndex, View fromView, int changeHeight, int compressedType) {
        if (originalImgPaths == null || originalImgPaths.isEmpty()) {
            return;
        }
        ArrayList<MediaResource> medias = new ArrayList<>();
        for (int i = 0; i < originalImgPaths.size(); i++) {
            MediaResource mediaResource = new MediaResource();
            mediaResource.setFilePath(originalImgPaths.get(i));
            if (originalImgPaths.get(i).toLowerCase().endsWith(".gif")) {
                mediaResource.setFileType(2);
            } else {
                mediaResource.setFileType(1);
            }
            if (compressedImgPaths != null && i < compressedImgPaths.size()) {
                mediaResource.setFileImagePath(compressedImgPaths.get(i));
            }
            if (imageSizeStrs != null && i < imageSizeStrs.size()) {
                mediaResource.setImageSize(imageSizeStrs.get(i));
            }
            medias.add(mediaResource);
        }

        Intent intent1 = new Intent("com.calnonia.action.view");
        intent1.setData(Uri.parse("lianxi_ismpbc://group/image_browser_touch_gallery"));
        intent1.putExtra("type", 2);
        intent1.putExtra("mediaList", medias);
        intent1.putExtra("isShowBottomDialog", true);
        intent1.putExtra("clickIndex", clickIndex);
        intent1.putExtra("INTENT_THUMBNAIL_SUFFIX", compressedType);
        // Without fromView the gallery opens with no transition extras. With it, the extras
        // describe the view's screen rectangle; for example, a view at screen y 300 with a 60 px
        // status bar gives a start Y of 240.
        if (fromView != null) {// 图片位置动画过渡
            intent1.putExtra("INTENT_NEED_TRANSITION_ANIMATION", true);
            int[] location = new int[2];
            fromView.getLocationOnScreen(location);// 这个值有statusbar的高度
            intent1.putExtra("INTENT_PIC_START_X", location[0]);
            intent1.putExtra("INTENT_PIC_START_Y", location[1] - KeyboardUtil2.getStatusBarHeight(context));// 去掉statusbar的高度
            intent1.putExtra("INTENT_PIC_WIDTH", fromView.getWidth());
            intent1.putExtra("INTENT_PIC_HEIGHT", fromView.getHeight());
            intent1.putExtra("INTENT_CHANGE_HEIGHT", changeHeight);
        }
        // As in showImageGalleryWithIndex, context must be an Activity and exceptions reach the
        // caller.
        ActivityLauncher.startActivityCustomAnim((Activity) context, intent1, 0, 0);
    }

    /**
     * The check is requested by broadcast, carrying the isBackUpdate flag as an extra. If building
     * or sending it throws, a toast is shown only for a foreground check, so background checks
     * fail without showing anything.
     */
    public static void checkForUpdate(Context context, boolean isBackUpdate) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent("com.calnonia.action.check.update.lxhelp");
            intent.putExtra("isBackUpdate", isBackUpdate);// 是否是后台更新
            sendLxBroadcast(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (!isBackUpdate) {
                Logger.showToast(context, "检查更新失败");
            }
        }
    }

    /**
     * sendBroadcast传入packageName
     *
     * @param context
     * @param intent
     */
    public static void sendLxBroadcast(Context context, Intent intent) {
        // The caller's intent is modified: it gains the packageName extra that
        // isOwnPackageBroadcast compares on the receiving side. Null arguments are logged and
        // nothing is sent.
        if (context == null || intent == null) {
            Logger.logTagged("", "sendLXBroadCast args invalid !!!");
            return;
        }
        try {
            intent.putExtra("packageName", KeyboardUtil2.getPackageName(context));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No null check or try block here: a null context throws, and a launch failure reaches the
     * caller.
     */
    public static void openGroupVote(Context context, long homeId) {
        Intent intent = new Intent("com.calnonia.action.view");
        Uri uri = Uri.parse("lianxi_ismpbc://group/vote");
        intent.putExtra("roomId", homeId);// 群组iD
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Passing 0 for both animations selects ActivityLauncher's default-animation variants.
     */
    public static void openGroupMemberList(Activity context, long groupId, AbsFilter filter, String title,
                                           boolean isReturnOnClick, int requestCode) {
        openGroupMemberListWithAnim(context, groupId, filter, title, isReturnOnClick, requestCode, 0, 0);
    }

    public static void openGroupMemberListWithAnim(Activity context, long groupId, AbsFilter filter, String title, boolean isReturnOnClick,
                                                   int requestCode, int enterAnim, int outAnim) {
        // Four launch paths: a non-zero requestCode picks a for-result start. Custom animations
        // are used only when both enterAnim and outAnim are non-zero; for example, enterAnim set
        // with outAnim 0 falls back to the default animation. outAnim is also sent as
        // ARG_OVER_ANIM whether or not it is used for the launch.
        if (context == null) {
            Log.e("lx", "startCommonMemberList context is null !!!");
            return;
        }
        try {
            Uri uri = Uri.parse("lianxi_ismpbc://group_member_list/detail");
            Intent intent = new Intent("com.calnonia.action.view");
            intent.putExtra("ARG_GROUP_ID", groupId);
            intent.putExtra("ARG_TITLE", title);
            intent.putExtra("ARG_IS_RETURN_ON_CLICK", isReturnOnClick);
            intent.putExtra("ARG_FILTER", filter);
            intent.putExtra("ARG_OVER_ANIM", outAnim);
            intent.setData(uri);
            if (requestCode != 0) {
                if (enterAnim != 0 && outAnim != 0) {
                    ActivityLauncher.startActivityForResultCustomAnim(context, intent, requestCode, enterAnim, outAnim);
                } else {
                    ActivityLauncher.startActivityForResultWithAnim(context, intent, requestCode);
                }
            } else {
                if (enterAnim != 0 && outAnim != 0) {
                    ActivityLauncher.startActivityCustomAnim(context, intent, enterAnim, outAnim);
                } else {
                    ActivityLauncher.startActivityWithAnim(context, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
