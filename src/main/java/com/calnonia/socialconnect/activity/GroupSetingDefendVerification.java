/*
 * Verifies the current device by SMS to turn on account protection for the logged-in user's mobile
 * number. The overrides fill in a base SMS-and-submit flow: requestSms and performLogin supply the
 * DefendHelper calls, and onSmsSent and onLoginResult handle the JSON replies. onSmsSent starts or
 * stops the countdown, whose start, ticks and end update the send button. The top-bar submit first
 * requests READ_PHONE_STATE, and the permission callback then submits the typed code; a code
 * received automatically is submitted directly. On an ok verification, the enabled flag is saved,
 * a success Intent with isOpen true is posted for the settings screen, and the screen closes.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import account.AccountManager;
import app.account.BaseSmsAuthActivity;
import app.constants.NotificationSettings;
import http.ResponseCallback;
import logging.Logger;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.DefendHelper;
import com.calnonia.socialconnect.login.LoginEditLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSetingDefendVerification extends BaseSmsAuthActivity {
    public LoginEditLayout authCodeLayout;
    public TextView sendCodeButton;
    public Topbar topbar;
    public TextView mobileText;
    /**
     * Read once from the current user in readIntentExtras; it is used both for display and as the
     * target of the SMS request.
     */
    private String mobile;

    private void bindClickListeners() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes to the stored mobile number; the user cannot type a different
                // one on this screen.
                requestSmsCodeByNumber(mobile);
            }
        });
    }

    private void initViews() {
        authCodeLayout.setIcon(R.color.transparent);// 隐藏验证码img
        authCodeLayout.setEditTextHint("请输入接收到的短信验证码");
        sendCodeButton.setText("获取验证码");

        mobileText.setText("你的手机号：" + mobile);
        topbar.setTitle("账号保护");
        topbar.setTexts("", "", "提交");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                // 申请权限，授权后提交验证码
                requestPermissions(IPermissionEnum.PERMISSION.READ_PHONE_STATE);
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }

    @Override
    protected void initViews(View rootView) {
        // Sets the base class's countdown length before any countdown can start, so the resend
        // label counts down from 300.
        countdownTotal = 300;
        sendCodeButton = (TextView) findView(R.id.btn_goon);
        authCodeLayout = (LoginEditLayout) findView(R.id.cv_single_authcode);
        topbar = (Topbar) findView(R.id.topbar);
        mobileText = (TextView) findView(R.id.tv_mobile);
        initViews();
        bindClickListeners();
    }

    /**
     * 权限申请结果的回调方法
     */
    @Override
    public boolean onRequestPermissionsResult2(int requestCode,
                                               IPermissionEnum.PERMISSION[] successPermissions, boolean[] result) {
        // Submission is deferred to this callback, so tapping submit first resolves the permission
        // request and then sends whatever code the field holds.
        allPermissionsGranted(result);
        submitAuthCode(mobile, authCodeLayout.getEditText());
        return true;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        mobile = AccountManager.getInstance().getCurrentUser().getMobile();
    }

    @Override
    public void onLoginResult(String resultDesc) {
        dismissTipDialog();
        try {
            JSONObject jo = new JSONObject(resultDesc);
            boolean ok = jo.optBoolean("ok");
            String message = jo.optString("msg");
            if (ok) {
                // 更新自己本地的设备信息状态,状态值设置为true，已开启
                NotificationSettings.setSeeInformation(activity, true);
                // 修改当前账号保护功能界面的显示状态
                Intent intent = new Intent("com.calnonia.socialconnect.defend.device.success");
                intent.putExtra("isOpen", true);
                eventBus.post(intent);
                finish();
            } else {
                // On a rejected code, smsRequested is reset to false and the server's msg is
                // logged; the screen stays open for another try.
                smsRequested = false;
                Logger.i(activity, message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.i(activity, "帐号不存在");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_set_defend_verification;
    }

    @Override
    public void onSmsCodeReceived(String smsCode) {
        // The received code is put into the field with the cursor at its end, then submitted
        // directly, skipping the permission request used by the submit button.
        authCodeLayout.getEditText().setText(smsCode);
        authCodeLayout.getEditText().setSelection(smsCode.length());
        submitAuthCode(mobile, authCodeLayout.getEditText());
    }

    @Override
    public void onSmsSent(String resultDesc) {
        dismissTipDialog();
        try {
            JSONObject jo = new JSONObject(resultDesc);
            boolean ok = jo.optBoolean("ok");
            String message = jo.optString("msg");
            if (ok) {
                // On ok, focus moves to the code field and the countdown starts; a rejected or
                // unparseable reply stops the countdown instead.
                authCodeLayout.getEditText().requestFocus();
                startCountdown();
            } else {
                Logger.i(activity, message);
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
        // Restores the button after the countdown; onCountdownStart and showCountdown disable it
        // while a code is pending.
        sendCodeButton.setText("发送验证码");
        sendCodeButton.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void performLogin(ResponseCallback callback) {
        // The code sent is whatever the field holds at call time, so both submit paths fill the
        // field before submitting.
        DefendHelper.verifyDevice(activity, authCodeLayout.getEditText().getText().toString(), callback);
    }

    @Override
    public void requestSms(ResponseCallback callback) {
        DefendHelper.requestSmsCode(callback);
    }

    @Override
    public void onCountdownStart() {
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText("正在获取...");
    }

    @Override
    public void showCountdown(int remainingTime) {
        sendCodeButton.setEnabled(false);
        // For example, with 42 remaining the label reads 重发验证码(42).
        sendCodeButton.setText("重发验证码" + "(" + remainingTime + ")");
    }
}
