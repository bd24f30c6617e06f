/*
 * Permission constants: each enum value pairs a request code, the manifest permission string it
 * stands for and the message shown to the user when that permission is denied. The request codes
 * are distinct powers of two, from 1 to 512. findTargetPermissions maps manifest strings back to
 * these values, and the getters expose the three fields.
 */
package com.calnonia.core.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限常量：实现本接口的类可直接使用 PERMISSION。
 */
public interface IPermissionEnum {

    enum PERMISSION {
        WRITE_EXTERNAL_STORAGE(1, "android.permission.WRITE_EXTERNAL_STORAGE", "如果你禁止“读写手机存储”权限，将无法获取本机中的图片。"),
        CAMERA(2, "android.permission.CAMERA", "如果你禁止“相机”权限，摄像头将无法开启。"),
        RECORD_AUDIO(4, "android.permission.RECORD_AUDIO", "如果你禁止“录音”权限，将无法进行语音聊天。"),
        READ_CONTACTS(8, "android.permission.READ_CONTACTS", "如果你禁止“读取联系人”权限，将会影响体验。"),
        LOCATION(16, "android.permission.ACCESS_FINE_LOCATION", "如果你禁止“定位”权限，将会影响社交体验。"),
        CALENDAR(32, "android.permission.WRITE_CALENDAR", "如果你禁止“访问日历”权限，将无法使用提醒功能。"),
        READ_PHONE_STATE(64, "android.permission.READ_PHONE_STATE", "如果你禁止“访问电话状态”权限，将无法获取到手机型号信息。"),

        /**
         * The three media permissions continue the doubling sequence with codes 128, 256 and 512.
         */
        READ_MEDIA_IMAGES(128, "android.permission.READ_MEDIA_IMAGES", "如果你禁止“访问图片信息”权限，将无法获取本机中的图片。"),
        READ_MEDIA_VIDEO(256, "android.permission.READ_MEDIA_VIDEO", "如果你禁止“访问视频信息”权限，将无法获取本机中的视频。"),
        READ_MEDIA_AUDIO(512, "android.permission.READ_MEDIA_AUDIO", "如果你禁止“访问音频信息”权限，将无法获取本机中的音频。");

        int requestCode;
        String menifestStr;
        String tipsWhenUserDeny;
        final static String TAIL_MSG = "请在设置中开启权限。";
        PERMISSION(int requestCode, String menifestStr, String tipsWhenUserDeny) {
            this.requestCode = requestCode;
            this.menifestStr = menifestStr;
            this.tipsWhenUserDeny = tipsWhenUserDeny;
        }

        /**
         * Checks each given string against every value, keeping the input order; a string matching
         * nothing is skipped, and a repeated string adds its value again. For example,
         * {"android.permission.CAMERA", "x"} gives [CAMERA].
         */
        static PERMISSION[] findTargetPermissions(String[] menifestStrs) {
            List<PERMISSION> list = new ArrayList<>();
            for (int i = 0; i < menifestStrs.length; i++) {
                for (PERMISSION permission : PERMISSION.values()) {
                    if (permission.menifestStr.equals(menifestStrs[i])) {
                        list.add(permission);
                    }
                }
            }
            // When nothing matched, this returns null rather than an empty array, so callers must
            // check for null.
            if (list.isEmpty()) return null;
            else {
                PERMISSION[] permissions = new PERMISSION[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    permissions[i] = list.get(i);
                }
                return permissions;
            }
        }
        public String getMenifestStr() {
            return menifestStr;
        }
        public int getRequestCode() {
            return requestCode;
        }
        public String getTipsWhenUserDeny() {
            return tipsWhenUserDeny;
        }
    }
}
