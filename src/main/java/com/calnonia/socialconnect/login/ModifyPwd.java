/*
 * Sets a new password on top of BaseLoginActivity's two-field form. setupViews turns both fields
 * into masked password inputs under a standard top bar, and validateInput checks the pair.
 * performSubmit sends the pair with the safe code from the bundle, and onLoginSuccess reads the
 * server reply. A reply with ok true shows a success message and closes the screen; anything else
 * keeps the user here.
 */
package com.calnonia.socialconnect.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.account.BaseLoginActivity;
import app.account.LoginHandler;
import analytics.Analytics;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;
import http.ResponseCallback;
import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwd extends BaseLoginActivity {
    private String titleText = "设置密码";

    /**
     * Read from the bundle and sent with the new password; it stays null when no bundle is given.
     */
    private String safeCode;

    /**
     * Handles the password-change reply. A JSON parse error is reported the same way as ok false,
     * and only ok true finishes the screen.
     */
    @Override
    public void onLoginSuccess(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            boolean ok = obj.optBoolean("ok");
            String msg = obj.optString("msg");
            if (ok) {
                Logger.info(activity, getString(R.string.find_pwd_success));
                finish();
            } else {
                Logger.info(activity,getString(R.string.update_pwd_fail));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            Logger.info(activity,getString(R.string.update_pwd_fail));
        }
    }
    @Override
    public void setupViews(){
        rootView.setBackgroundResource(R.color.public_bgd);
        firstInputLayout.setIcon(R.drawable.login_icon_password);
        secondInputLayout.setIcon(R.drawable.login_icon_password);
        firstInputLayout.setEditTextHint("请输入新密码");
        secondInputLayout.setEditTextHint("确认新密码");
        firstInputLayout.setPasswordMode();
        secondInputLayout.setPasswordMode();
        // The login top bar is hidden in favour of the standard one, whose back button finishes
        // the screen.
        loginTopbar.setVisibility(View.GONE);
        topbar.setVisibility(View.VISIBLE);
        topbar.setTitle(titleText);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
            }
        });

    }


    @Override
    public void performSubmit(ResponseCallback callback) {
        // These values are trimmed, so the submitted passwords are the same ones that
        // validateInput checked.
        String userPsw = this.firstInputLayout.getEditText().getText().toString().trim();
        String passwordConfirm = this.secondInputLayout.getEditText().getText().toString().trim();

        LoginHandler.changePassword(userPsw, passwordConfirm, safeCode, callback);
    }

    @Override
    public boolean validateInput() {
        String userPwd = firstInputLayout.getEditText().getText().toString().trim();
        String userPwdSec = secondInputLayout.getEditText().getText().toString().trim();
        if (StringUtil.isBlank(userPwd)) {
            Toast.makeText(activity, "请输入新密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!LoginHandler.isValidStrongPassword(userPwd)){
            Toast.makeText(activity, "密码不符合规范", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtil.isBlank(userPwdSec)) {
            Toast.makeText(activity, "请再输人一次密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!userPwd.equals(userPwdSec)){
            Toast.makeText(activity, "两次输入的密码不一样请重新输入！", Toast.LENGTH_SHORT).show();
            // On a mismatch both fields are cleared, so the user types the pair again from
            // scratch.
            firstInputLayout.getEditText().setText("");
            secondInputLayout.getEditText().setText("");
            return false;
        }
        Analytics.getInstance().onEvent(activity,"clk_forget_pwd_confirm");

        return true;
    }
    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.safeCode = savedInstanceState.getString("safeCode");
        }
    }
}
