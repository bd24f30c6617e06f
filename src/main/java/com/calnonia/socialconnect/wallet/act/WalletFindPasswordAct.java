/*
 * Recovers the wallet payment password by SMS verification against the logged-in account's number.
 * The mobile field is prefilled with the saved passport when it is a valid mobile number, and both
 * the send-code button and submit first require the typed number to equal that passport. A
 * successful send starts the countdown, whose hooks restyle the field's right-hand button, and an
 * incoming SMS code is filled in and submitted at once. When verification reports ok,
 * WalletSetPasswordAct opens and this screen closes.
 */
package com.calnonia.socialconnect.wallet.act;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.login.LoginEditLayout;
import com.calnonia.socialconnect.wallet.WalletApi;
import com.calnonia.socialconnect.wallet.WalletPrefs;
import com.calnonia.util.StringUtil;

import http.ResponseCallback;
import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.BaseSmsAuthActivity;
import app.account.LoginHandler;

/**
 * 找回支付密码
 */
public class WalletFindPasswordAct extends BaseSmsAuthActivity {

    public LoginEditLayout mobileLayout;
    public LoginEditLayout authCodeLayout;
    /**
     * Read by performLogin rather than taken from the edit text, so both submit paths assign it
     * just before calling loginBySmsCode.
     */
    private String authCode;

    @Override
    protected void initViews(View view) {
        Topbar topbar = findViewById(R.id.topbar);
        topbar.setTitle("找回支付密码");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
        Button submit = findViewById(R.id.submit);
        authCodeLayout = findViewById(R.id.authcode);
        mobileLayout = findViewById(R.id.mobile);

        // Captured once when the views are built; every later match check compares against this
        // value, not a fresh read.
        final String passport = LoginHandler.getPassport(activity);
        if (StringUtil.isNotBlank(passport)
                && LoginHandler.isValidMobile(passport)) {//仅在已保存的手机号有效时填入
            mobileLayout.getEditText().setText(passport);
            mobileLayout.getEditText().setSelection(passport.length());//光标移动到末尾
        }
        mobileLayout.setIcon(R.drawable.login_icon_phone);
        authCodeLayout.setIcon(R.drawable.login_icon_code);
        authCodeLayout.setEditTextHint("请输入验证码");
        mobileLayout.setEditTextHint("请输入手机号码");
        mobileLayout.setRightImg(R.drawable.bg_wallet_get_auth_code);
        mobileLayout.getRightText().setTextColor(
                getResources().getColor(R.color.white));
        mobileLayout.setRightText("获取验证码");

        mobileLayout.getRightText().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mobile = mobileLayout.getEditTextString();
                        // A mismatch shows a dialog and no code is requested.
                        if (isMobileMatch(passport)) { // 与登录手机号一致
                            requestSmsCodeByNumber(mobile);
                        }
                    }
                });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authCode = authCodeLayout.getEditTextString();
                if (isMobileMatch(passport)) { // 与登录手机号一致
                    loginBySmsCode(mobileLayout.getEditText(),
                            authCodeLayout.getEditText());
                }
            }
        });

    }

    /**
     * 判断账户输入和自己的账户是否一致
     */
    private boolean isMobileMatch(String passport) {
        // Exact string comparison: extra spaces make it fail, and a null passport never matches,
        // so the dialog appears and the caller does nothing further.
        if (!mobileLayout.getEditText().getText().toString().equals(passport)) {
            WalletPrefs.showDialog(activity, "", "请输入登录时的手机号码!", "确认");
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_find_password;
    }


    @Override
    public void onLoginResult(String result) {
        // Dismissed before parsing so the tip dialog closes whatever the outcome.
        dismissTipDialog();
        try {
            JSONObject json = new JSONObject(result);
            // optBoolean yields false when "ok" is missing, so such a reply takes the alert branch
            // with whatever msg is present, possibly empty.
            boolean success = json.optBoolean("ok");
            String msg = json.optString("msg");
            if (success) {
                // finish removes this screen, so going back from the set-password screen does not
                // return here.
                Intent intent = new Intent(activity, WalletSetPasswordAct.class);
                startActivity(intent);
                finish();
            } else {
                WalletPrefs.showAlert(activity, msg);
            }


        } catch (JSONException e) {
            // Only unparseable JSON lands here; it is logged and the screen stays open.
            e.printStackTrace();
            Logger.i(activity, "帐号不存在");
        }
    }

    @Override
    public void onSmsCodeReceived(String smsCode) {
        // Fills the field, moves the cursor to the end and submits straight away, so the user need
        // not press submit.
        authCodeLayout.getEditText().setText(smsCode);
        authCodeLayout.getEditText().setSelection(smsCode.length());
        authCode = smsCode;
        loginBySmsCode(mobileLayout.getEditText(),
                authCodeLayout.getEditText());
    }

    @Override
    public void onSmsSent(String response) {
        dismissTipDialog();
        try {
            JSONObject json = new JSONObject(response);
            boolean success = json.optBoolean("ok");
            String msg = json.optString("msg");
            // On success focus moves to the code field and the countdown starts; a failed send or
            // an unparseable reply stops it instead.
            if (success) {
                authCodeLayout.getEditText().requestFocus();
                startCountdown();
            } else {
                Logger.i(activity, msg);
                stopCountdown();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.i(activity, "输入帐号不存在，请重新输入...");
            stopCountdown();
        }
    }

    @Override
    public void onCountdownFinished() {
        // Restores the enabled white-text button with a resend label once the countdown ends.
        mobileLayout.setRightText("发送验证码");
        mobileLayout.getRightText().setEnabled(true);
        mobileLayout.setRightImg(R.drawable.bg_wallet_get_auth_code);
        mobileLayout.getRightText().setTextColor(
                getResources().getColor(R.color.white));
    }

    @Override
    public void performLogin(ResponseCallback callback) {
        // Sends only the stored code; the mobile number is not part of this request.
        WalletApi.authSmsCode(authCode, callback);
    }

    @Override
    public void requestSms(ResponseCallback callback) {
        // Takes only the callback; the typed number is not passed to the request.
        WalletApi.sendSmsCode(callback);
    }

    @Override
    public void onCountdownStart() {
        // Disables the button while the code is being requested, so taps do not reach its click
        // listener.
        mobileLayout.getRightText().setEnabled(false);
        mobileLayout.setRightText("正在获取...");
        mobileLayout.setRightImg(R.drawable.bg_wallet_get_auth_code);
        mobileLayout.getRightText().setTextColor(
                getResources().getColor(R.color.white));
    }

    @Override
    public void showCountdown(int seconds) {
        mobileLayout.getRightText().setEnabled(false);
        // Example: seconds 42 shows "重发验证码(42)" on the again-background with grey text, still
        // disabled.
        mobileLayout.setRightText("重发验证码(" + seconds + ")");
        mobileLayout.setRightImg(R.drawable.bg_login_get_code_again_bg);
        mobileLayout.getRightText().setTextColor(
                getResources().getColor(R.color.public_txt_color_666666));
    }

}
