/*
 * Wraps runtime permission requests so that callers get one boolean result per requested
 * permission through PermissionCallback. requestPermissions checks each permission and asks the
 * system only for the missing ones, under a request code widened with their bit codes, and it
 * records a PendingRequest. onRequestPermissionsResult looks that record up by the returned code,
 * rebuilds results for the full original list and restores the caller's code. handleDenied then
 * either notifies callbacks directly or first shows a dialog offering app settings or a decline
 * choice, whose denied bits are kept in SharedPreferences. A shared PopupWindow describes the
 * first permission while the system prompt is up, and it is dismissed on every notification.
 */
package com.calnonia.core.controller;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.calnonia.core.controller.IPermissionEnum.PERMISSION;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.util.DeviceUtils;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

public abstract class PermissionHelper {

    /**
     * Requests awaiting a system answer, keyed by the widened request code; each is removed when
     * its answer arrives.
     */
    private static ArrayList<PendingRequest> pendingRequests = new ArrayList<>();

    private static PopupWindow descriptionPopup;

    private static void addPendingRequest(PendingRequest request) {
        synchronized (pendingRequests) {
            pendingRequests.add(request);
        }
    }

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Removes and returns the first request with this exact code, or null when none matches, so
     * each pending request is consumed once.
     */
    private static PendingRequest removePendingRequest(int code) {
        synchronized (pendingRequests) {
            for (int i = 0; i < pendingRequests.size(); i++) {
                if (pendingRequests.get(i).requestCode == code) {
                    return pendingRequests.remove(i);
                }
            }
            return null;
        }
    }

    private static int getSavedPermissions(Activity act) {
        SharedPreferences sp = act.getSharedPreferences("link5_permission_manager_sp", Context.MODE_PRIVATE);
        return sp.getInt("permissions", 0);
    }

    /**
     * The stored int is a bitmask of PERMISSION request codes: if 2 is already stored and codes 4
     * and 8 are denied, 14 is written. Granted entries add nothing, and no bits are cleared here.
     */
    private static void saveDeniedPermissions(Activity act, PERMISSION[] permissions, boolean[] results) {
        SharedPreferences sp = act.getSharedPreferences("link5_permission_manager_sp", Context.MODE_PRIVATE);
        int store = sp.getInt("permissions", 0);

        for (int i = 0; i < permissions.length; i++) {
            PERMISSION temp = permissions[i];
            if (!results[i]) {
                store = store | temp.getRequestCode();
            }
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("permissions", store);
        editor.commit();
    }

    /**
     * Dismisses the description popup, then reports to the fragment and then to the activity, each
     * only if it implements PermissionCallback, so both can be called.
     */
    private static void notifyPermissionResult(Activity activity, Fragment fragment, int requestCode, PERMISSION[] permissions, boolean[] results) {
        dismissPopup();
        if (fragment != null && fragment instanceof PermissionCallback) {
            ((PermissionCallback) fragment).onRequestPermissionsResult2(requestCode,
                    permissions, results);
        }
        if (activity != null && activity instanceof PermissionCallback) {
            ((PermissionCallback) activity).onRequestPermissionsResult2(requestCode,
                    permissions, results);
        }
    }
/**
     * 请求权限.
     */
    public static void requestPermissions(final Activity act, Fragment fragment, int requestCode, final PERMISSION... permissions) {
        // results[i] ends up true for permissions already granted; these stay true when the system
        // answer is merged later.
        boolean[] results = new boolean[permissions.length];

        String[] permissionsStr = new String[permissions.length];

        for (int i = 0; i < permissions.length; i++) {
            permissionsStr[i] = permissions[i].getMenifestStr();
        }

        if (!isEnabled()) {
            if (fragment == null) {
                ActivityCompat.requestPermissions(act, permissionsStr, requestCode);
            } else {
                fragment.requestPermissions(permissionsStr, requestCode);
            }
            return;
        }

        // Kept so that callers are notified with their own code while requestCode is widened
        // below.
        final int originalRequestCode = requestCode;
        boolean hasdenied = false;
        String targets = "";

        for (int i = 0; i < permissions.length; i++) {
            int result = act.checkSelfPermission(permissions[i].menifestStr);

            if (result != PackageManager.PERMISSION_GRANTED) {
                // Each missing permission ORs its code in: original code 1 with missing codes 2
                // and 4 becomes 7, which is the code onRequestPermissionsResult receives back.
                requestCode = requestCode | permissions[i].requestCode;

                // Indices of missing permissions, such as "0,2,"; split drops the trailing empty
                // piece, giving ["0", "2"].
                targets += i + ",";

                hasdenied = true;
            }

            results[i] = result == PackageManager.PERMISSION_GRANTED;
        }

        if (hasdenied) {
            if (!TextUtils.isEmpty(targets)) {
                String[] targetsArray = targets.split(",");
                permissionsStr = new String[targetsArray.length];
                for (int i = 0; i < targetsArray.length; i++) {
                    permissionsStr[i] = permissions[Integer.parseInt(targetsArray[i])].menifestStr;
                }

                PendingRequest request = new PendingRequest();
                request.requestCode = requestCode;
                request.originalRequestCode = originalRequestCode;
                // The full list is stored, not only the missing ones, so the merged answer covers
                // every requested permission.
                request.permissions = permissions;

                addPendingRequest(request);
            }

            if (fragment == null) {
                ActivityCompat.requestPermissions(act, permissionsStr, requestCode);
            } else {
                fragment.requestPermissions(permissionsStr, requestCode);
            }

            // After 300 ms, on the main thread, the description popup is shown for the first
            // requested permission if the activity is still alive.
            if (DeviceUtils.getNavigationBarHeight(act) == 2) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    showDescriptionIfNeeded(act, permissions);
                }, 300);
            }

        } else {
            // Nothing is missing, so no system prompt appears; every result is true and
            // handleDenied falls straight through to notifying the callbacks.
            handleDenied(act, fragment, requestCode, permissions, results);
        }
    }

    public static void onRequestPermissionsResult(final Activity act, Fragment fragment, int requestCode, String permissions[], int[] grantResults) {
        // Stops silently when findTargetPermissions maps the returned names to null.
        PERMISSION[] targetPermissions = PERMISSION.findTargetPermissions(permissions);

        if (targetPermissions == null) {
            return;
        }

        boolean[] results = new boolean[targetPermissions.length];
        // Each found permission is paired with the grant result at the same position.
        for (int i = 0; i < targetPermissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                results[i] = true;
            } else {
                results[i] = false;
            }
        }

        // A matching pending request has already run handleDenied with the merged results and the
        // original code, so this path must return to avoid a second notification.
        if (handlePendingRequest(act, fragment, requestCode, targetPermissions, results)) {
            return;
        }

        handleDenied(act, fragment, requestCode, targetPermissions, results);
    }

    /**
     * Permissions missing from the system answer default to true because only the ungranted ones
     * were asked; matching is by request code. Example: original [CAMERA, AUDIO] with only AUDIO
     * asked and denied gives [true, false].
     */
    private static boolean handlePendingRequest(Activity act, Fragment fragment, int requestCode, PERMISSION[] permissions, boolean[] results) {
        PendingRequest pendingRequest = removePendingRequest(requestCode);

        if (pendingRequest == null) {
            return false;
        }

        PERMISSION[] realPermissions = pendingRequest.permissions;
        int realRequestCode = pendingRequest.originalRequestCode;

        boolean[] realResults = new boolean[realPermissions.length];
        for (int i = 0; i < realPermissions.length; i++) {
            PERMISSION realPermission = realPermissions[i];
            realResults[i] = true;

            for (int j = 0; j < permissions.length; j++) {
                PERMISSION tempPermission = permissions[j];
                if (realPermission.getRequestCode() == tempPermission.getRequestCode()) {
                    realResults[i] = results[j];
                    break;
                }
            }
        }
        handleDenied(act, fragment, realRequestCode, realPermissions, realResults);
        return true;
    }

    /**
     * Acts on the first denied result only; with none, callbacks get the results at once.
     */
    private static void handleDenied(Activity act, Fragment fragment, int requestCode, PERMISSION[] permissions, boolean[] results) {
        for (int i = 0; i < results.length; i++) {
            if (!results[i]) {
                int savedPermissions = getSavedPermissions(act);
                String tips = "";

                boolean permanentDenied = true;

                for (int j = 0; j < permissions.length; j++) {
                    // A denied permission counts when not all of its bits are stored as declined
                    // and the system offers no rationale for it; only such permissions add their
                    // tips.
                    if (!results[j] && (permissions[j].getRequestCode() & savedPermissions) != permissions[j].getRequestCode()
                            && !ActivityCompat.shouldShowRequestPermissionRationale(act, permissions[j].menifestStr)) {
                        if (!TextUtils.isEmpty(permissions[j].tipsWhenUserDeny)) {
                            tips += permissions[j].tipsWhenUserDeny;
                        }
                        permanentDenied = false;
                    }
                }

                // Every denied permission was either declined through the dialog before or still
                // allows a rationale, so no dialog is shown.
                if (permanentDenied) {
                    notifyPermissionResult(act, fragment, requestCode, permissions, results);
                    return;
                }


                // Falls back to a generic sentence when no counted permission has its own tip; the
                // settings hint is appended in either case.
                if (TextUtils.isEmpty(tips)) {
                    tips = "相关权限需要开启。";
                }
                tips += "请在设置中开启权限。";

                InputDialog.Builder builder = new InputDialog.Builder(act);
                builder.setOkButton("去设置", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View view) {
                        KeyboardUtil2.openAppSettings(act);
                    }

                }).setCancelButton("不再询问", new InputDialog.Builder.OnButtonClickListener() {

                    @Override
                    public void onClick4(DialogInterface dialog, View view) {
                        // Stores the bits of every denied permission in this result so that later
                        // denials of them skip the dialog.
                        saveDeniedPermissions(act, permissions, results);
                    }
                }).setMessage(tips);


                Dialog dialog = builder.create();
                // Callbacks fire when the dialog is dismissed, not from the button handlers
                // themselves.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        notifyPermissionResult(act, fragment, requestCode, permissions, results);
                    }
                });
                dialog.show();
                return;
            }
        }
        notifyPermissionResult(act, fragment, requestCode, permissions, results);
    }

    /**
     * 查询是否有权限
     */
    public static boolean hasPermission(Activity act, PERMISSION permission) {
        if (!isEnabled()) {
            return true;
        }
        return act.checkSelfPermission(permission.menifestStr) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true for an empty array.
     */
    public static boolean allGranted(boolean[] results) {
        for (int i = 0; i < results.length; i++) {
            if (!results[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 返回权限描述(标题,内容)
     */
    public static String[] getPermissionDescription(String permissionStr) {
        // Unknown permission strings leave both entries null, which showDescriptionPopup treats as
        // nothing to show.
        String[] descriptions = new String[2];
        String subject = null;
        String content = null;
        switch (permissionStr) {
            case Manifest.permission.CAMERA:
                subject = "相机权限使用说明：";
                content = "用于拍照、录制视频等场景\n" +
                        "使用场景：\n" +
                        "1.首页 - 右侧悬浮 - 随手拍；\n" +
                        "2.首页 - 右上角+号 - 分享此刻；\n" +
                        "3.好友 - 私聊/群聊 - 拍摄";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                subject = "位置权限使用说明：";
                content = "告诉好友你的地理位置。\n" +
                        "使用场景：\n" +
                        "1.首页 - 右侧悬浮按钮 - 冒个泡；\n" +
                        "2.转发帖子；";
                break;
            case Manifest.permission.RECORD_AUDIO:
                subject = "语音权限使用说明：";
                content = "转发时可发布语音，与好友语音";
                break;
            case Manifest.permission.READ_MEDIA_VIDEO:
                subject = "访问视频权限使用说明：";
                content = "选择设备上的媒体-视频，发布分享此刻，发送给好友/群友";
                break;
            case Manifest.permission.READ_MEDIA_AUDIO:
                subject = "访问音频权限使用说明：";
                content = "选择设备上的媒体-语音；\n" +
                        "使用场景：转发时可发布语音，与好友语音";
                break;
            case Manifest.permission.READ_MEDIA_IMAGES:
                subject = "访问图片权限使用说明：";
                content = "选择设备上的媒体-图片，发布分享此刻，发送给好友/群友";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                subject = "存储权限使用说明：";
                content = "需要存储图片或发布照片。IM聊天中，发布图片、视频";
                break;
            case Manifest.permission.READ_CONTACTS:
                subject = "通讯录权限使用说明：";
                content = "通过通讯录来添加好友";
                break;
            default:
                break;
        }
        descriptions[0] = subject;
        descriptions[1] = content;
        return descriptions;
    }


    private static void dismissPopup() {
        if (descriptionPopup == null) {
            return;
        }
        if (!descriptionPopup.isShowing()) {
            return;
        }
        descriptionPopup.dismiss();
    }

    private static void showDescriptionPopup(Activity act, String permission) {
        ViewGroup root = (ViewGroup) (act.getWindow().getDecorView());
        // The popup is built once, with the first caller's activity, and reused; later calls only
        // replace the title and content texts.
        if (descriptionPopup == null) {
            View contentView = LayoutInflater.from(act).inflate(LayoutIds.permission_description_popup, root, false);
            descriptionPopup = new PopupWindow(act);
            descriptionPopup.setContentView(contentView);
            descriptionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            descriptionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionPopup.setAnimationStyle(android.R.style.Animation_Dialog);
            descriptionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            descriptionPopup.setTouchable(true);
            descriptionPopup.setOutsideTouchable(true);
        }

        String[] descriptions = getPermissionDescription(permission);

        // Without a title the popup is dismissed instead of shown, which covers permissions that
        // have no description.
        if (StringUtil.isBlank(descriptions[0])) {
            dismissPopup();
            return;
        }

        TextView titleText = (TextView) descriptionPopup.getContentView().findViewById(ViewIds.subject);
        titleText.setText(descriptions[0]);

        TextView contentText = (TextView) descriptionPopup.getContentView().findViewById(ViewIds.content);
        contentText.setText(descriptions[1]);

        // Anchored to the top of the window, full width and as tall as its content.
        descriptionPopup.showAtLocation(root, Gravity.TOP, 0, 0);
    }

    private static void showDescriptionIfNeeded(Activity act, PERMISSION[] permissions) {
        // This runs 300 ms after the request, so a finishing or destroyed activity is skipped;
        // only the first permission is described.
        if (!act.isFinishing() && !act.isDestroyed()) {
            showDescriptionPopup(act, permissions[0].menifestStr);
        }
    }

    /**
     * Links the widened code sent to the system with the caller's code and the full permission
     * list.
     */
    private static class PendingRequest {
        int requestCode;
        PERMISSION[] permissions;
        int originalRequestCode;
    }



}
