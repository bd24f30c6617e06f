/*
 * Shows toast messages and one reusable text dialog. Every showToast-style method drops empty
 * messages and any message containing the token-expiry phrase, then builds a toast through
 * ToastUtils.makeToast, passing the AccountManager instance, white and black colours and the given
 * background colour. showToast places it at the bottom, showToastStyled at the centre, and the
 * other show methods call showToast with background 0.
 */
package com.calnonia.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.calnonia.core.widget.view.BookReadingToast;

import account.AccountManager;

/**
 * Toast 工具类，自动攔截 Token 失效错误，不向用户显示。
 */
public abstract class ToastUtil {

    public static void showShort(String msg) {
        showToast(msg, 0);
    }

    /**
     * 消息包含 Token 失效提示（"账户token失效"）時攔截不顯示。
     */
    public static void showToast(String msg, int bgColor) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // A substring match, so any message containing the phrase is dropped; the same test in
        // showToastStyled must be kept in step.
        if (msg.contains("账户token失效")) {
            return;
        }
        ToastUtils.showAtBottom(ToastUtils.makeToast(AccountManager.getInstance(), msg, null,
                Color.WHITE,
                Color.BLACK,
                bgColor, false, false));
    }

    public static void show(String msg) {
        showToast(msg, 0);
    }

    public static void showToast(String msg) {
        showToast(msg, 0);
    }

    public static void showMessage(String msg) {
        showToast(msg, 0);
    }

    public static void showError(String msg) {
        showToast(msg, 0);
    }

    public static void showShortMessage(String msg) {
        showToast(msg, 0);
    }

    public static void showToastStyled(String msg, int bgColor) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (msg.contains("账户token失效")) {
            return;
        }
        ToastUtils.showAtCenter(ToastUtils.makeToast(AccountManager.getInstance(), msg, null,
                Color.WHITE,
                Color.BLACK,
                bgColor, false, false));
    }

    /**
     * Created on the first showDialog call and reused for all later calls.
     */
    private static BookReadingToast dialog;

    public static void showDialog(String title, String msg) {
        if (dialog == null) {
            dialog = new BookReadingToast(AccountManager.getInstance());
        }
        dialog.showText(title, msg);
    }
}
