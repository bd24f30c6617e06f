/*
 * Runs the second step of a password reset: it collects a new password twice, checks it, and sends
 * it together with the phone number and safe code handed over by the previous screen. onCreate
 * reads those extras into fields that the other methods use later. setupViews configures two
 * password fields and the visible top bar, and validateInput gates the request. performSubmit
 * sends the request through LoginHandler.resetPassword, and onLoginSuccess reads the JSON reply to
 * choose which screens to close.
 */
package com.calnonia.socialconnect.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.account.BaseLoginActivity;
import app.account.LoginHandler;
import analytics.Analytics;
import app.logging.Logger;
import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.SettingBindListAct;
import com.calnonia.util.StringUtil;
import http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwd2 extends BaseLoginActivity {
    private String phone;
    private String safeCode;
    private String title = "找回密码";
    /**
     * Read from the "isLogin" extra and false when absent; on success it selects between closing
     * screens through ActivityStack and closing only this activity.
     */
    private boolean fromLogin;

    private void readIntentExtras() {
        phone = getIntent().getStringExtra("phoneStr");
        safeCode = getIntent().getStringExtra("safeCode");
        title = getIntent().getStringExtra("title");
        fromLogin = getIntent().getBooleanExtra("isLogin", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
    }

    @Override
    public void onLoginSuccess(String output) {
        try {
            // The reply must be a JSON object with a boolean "ok". optBoolean treats a missing
            // "ok" as false, so that case gets the failure toast, and text that does not parse
            // lands in the catch with the same toast.
            JSONObject json = new JSONObject(output);
            boolean ok = json.optBoolean("ok");
            String msg = json.optString("msg");
            if (ok) {
                Logger.showToast(activity, getString(R.string.find_pwd_success));
                // When fromLogin is set, ActivityStack is given SettingBindListAct's class name
                // through finishAboveTarget instead of this screen simply finishing.
                if (fromLogin) {
                    ActivityStack.getInstance().finishAboveTarget(SettingBindListAct.class.getName());
                } else {
                    finish();
                }
            } else {
                Logger.showToast(activity, getString(R.string.update_pwd_fail));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.showToast(activity, getString(R.string.update_pwd_fail));
        }
    }

    @Override
    public void setupViews() {
        firstInputLayout.setIcon(R.drawable.login_icon_password);
        secondInputLayout.setIcon(R.drawable.login_icon_password);
        firstInputLayout.setEditTextHint("请输入新密码");
        secondInputLayout.setEditTextHint("确认新密码");

        firstInputLayout.setPasswordMode();
        secondInputLayout.setPasswordMode();

        // Gaining focus hides the other field's clear icon and shows this field's icon only when
        // its text is not blank; the second listener mirrors this for the other field.
        firstInputLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    secondInputLayout.clearIcon.setVisibility(View.GONE);
                    if (StringUtil.isNotBlank(firstInputLayout.getEditText().getText().toString())) {
                        firstInputLayout.clearIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        secondInputLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    firstInputLayout.clearIcon.setVisibility(View.GONE);
                    if (StringUtil.isNotBlank(secondInputLayout.getEditText().getText().toString())) {
                        secondInputLayout.clearIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // loginTopbar is hidden a few lines below in favour of topbar, but its left image still
        // closes the screen if it is ever shown.
        loginTopbar.getRightText().setVisibility(View.INVISIBLE);
        loginTopbar.getLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topbar.setVisibility(View.VISIBLE);
        loginTopbar.setVisibility(View.GONE);
        topbar.setTitle(title);
        topbar.getLine().setVisibility(View.VISIBLE);
        // Only the back action does anything here; the middle and right clicks are no-ops.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View view) {
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
            }
        });
    }

    @Override
    public void performSubmit(ResponseCallback callback) {
        // Trimmed the same way as in validateInput, so the value sent is the one that passed the
        // checks; the confirmation field is used only for the match test.
        String pwd1 = firstInputLayout.getEditText().getText().toString().trim();
        LoginHandler.resetPassword(phone, safeCode, pwd1, callback);
    }

    @Override
    public boolean validateInput() {
        String pwd1 = firstInputLayout.getEditText().getText().toString().trim();
        String pwd2 = secondInputLayout.getEditText().getText().toString().trim();

        // The checks run in a fixed order and stop at the first failure with a toast: empty new
        // password, then LoginHandler's strength rule, then empty confirmation, then mismatch.
        // Because both fields are trimmed, " pass " and "pass" count as equal.
        if (StringUtil.isBlank(pwd1)) {
            Toast.makeText(activity, "请输入新密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!LoginHandler.isValidStrongPassword(pwd1)) {
            Toast.makeText(activity, "密码不符合规范", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtil.isBlank(pwd2)) {
            Toast.makeText(activity, "请再输人一次密码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!pwd1.equals(pwd2)) {
            Toast.makeText(activity, "两次输入的密码不一样请重新输入！", Toast.LENGTH_SHORT).show();
            // On a mismatch both fields are emptied, so the user has to retype both values.
            firstInputLayout.getEditText().setText("");
            secondInputLayout.getEditText().setText("");
            return false;
        }
        // The analytics event fires only after every check has passed, just before returning true.
        Analytics.getInstance().onEvent(activity, "clk_forget_pwd_confirm");
        return true;
    }
}
