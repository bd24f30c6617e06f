/*
 * Gates contact access behind a consent dialog, storing the outcome as an int in shared
 * preferences. showAuthDialog rereads the stored state on every call. State 1 calls onAllow at
 * once, and state 0 shows an InputDialog whose two buttons each store a new state and invoke one
 * callback. The constructor loads the state, so it needs an Activity that can read preferences.
 */
package com.calnonia.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.widget.view.InputDialog;

public class ContactsAuthHelper {

    private Activity activity;
    private int authState = 0; // 0: 未确定, 1: 已允许, 2: 已拒绝
    private String authMessage;
    private String authDetail;
    private String denyText = "不允许";
    private String allowText = "允许";
    public interface AuthCallback {
        void onAllow();
        void onDeny();
    }

    public ContactsAuthHelper(Activity activity) {
        this.activity = activity;
        authMessage = "请允许访问手机通讯录";
        authDetail="示例应用将访问手机通讯录至示例应用服务器以匹配和推荐朋友，示例应用仅使用匹配项用于匹配识别，不会保存你的通讯录内容";
        loadAuthState();
    }

    private void loadAuthState() {
        // A missing preference reads as 0, so the dialog appears until a choice has been stored.
        authState = SharedPrefsUtil.getInt(activity, "tixa_group_6","authContacts_int",0);
    }

    private void saveAuthState(int state) {
        SharedPrefsUtil.putInt(activity, "tixa_group_6","authContacts_int", state);
    }

    public void showAuthDialog(final AuthCallback callback) {
        // 重新加载授权状态
         loadAuthState();

        // Any stored value other than 0 or 1 falls to the else branch and is handled like a
        // refusal.
        if (authState == 0 || authState == 1) {
            if (authState == 1) {
                // 已经授权，直接执行回调
                if (callback != null) {
                    callback.onAllow();
                }
                return;
            }

            // The dialog is only built in state 0; with a null callback the choice is still saved.
            final InputDialog.Builder builder = new InputDialog.Builder(activity);
            builder.setTitle(authMessage);
            builder.setMessage(authDetail);
            builder.setCancelButton(denyText, new InputDialog.Builder.OnButtonClickListener() {
                @Override
                public void onClick4(DialogInterface dialog, View v) {
                    authState = 1;
                    saveAuthState(authState);
                    if (callback != null) {
                        callback.onAllow();
                    }
                }
            });
            builder.setOkButton(allowText, new InputDialog.Builder.OnButtonClickListener() {
                @Override
                public void onClick4(DialogInterface dialog, View v) {
                    authState = 2;
                    saveAuthState(authState);
                    if (callback != null) {
                        callback.onDeny();
                    }
                }
            });
            InputDialog authDialog = builder.create();
            authDialog.show();
        } else {
            // 已拒绝授权，直接执行回调
            if (callback != null) {
                callback.onDeny();
            }
        }
    }

}
