/*
 * Verifies an account by SMS code for a mobile number passed in by the previous screen, together
 * with a password and a JSON string. The base BaseSmsAuthActivity drives the flow through the
 * hooks here. requestSms asks the server to send the code, onSmsSent starts or stops the resend
 * countdown, and the countdown hooks restyle the code button. performLogin submits the typed code,
 * and onLoginResult saves the account and opens the main screen on success. A link hands the same
 * three values to LoginVerificationFriend instead.
 */
package com.calnonia.socialconnect.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.BaseSmsAuthActivity;
import app.account.LoginHandler;
import app.logging.Logger;
import http.ResponseCallback;

/**
 *
 * Description: 账号验证页
 */
public class LoginVerificationAct extends BaseSmsAuthActivity {
    public Topbar topBar;
    public LoginEditLayout authCodeLayout;
    public Button goonButton;
    public TextView phoneText;
    public TextView friendText;

    private String mobile = "";
    private String password = "";
    private String json = "";

    @Override
    protected void initViews(View parent) {
        goonButton = (Button) findViewById(R.id.btn_goon);
        authCodeLayout = (LoginEditLayout) findViewById(R.id.cv_single_authcode);
        topBar = (Topbar) findViewById(R.id.topbar);
        phoneText = (TextView) findView(R.id.tv_phone);
        friendText = (TextView) findView(R.id.tv_verification_friend);
        // The views are bound first because initViews and initListeners both use them.
        initViews();
        initListeners();
    }

    private void initListeners() {
        goonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitAuthCode belongs to the base class and leads to performLogin below.
                submitAuthCode(mobile, authCodeLayout.getEditText());
            }
        });

        authCodeLayout.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCodeByNumber(mobile);
            }
        });

        friendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards mobile, password and json unchanged and then finishes, so going back
                // does not return to this screen.
                Intent intent = new Intent(activity,LoginVerificationFriend.class);
                intent.putExtra("mobile",mobile);
                intent.putExtra("password",password);
                intent.putExtra("json",json);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initViews() {
        // setRightImg puts the field into right-button mode and turns off its clear icon; the
        // countdown hooks call it again, which keeps it that way.
        authCodeLayout.setIcon(R.color.transparent);
        authCodeLayout.setEditTextHint("请输入验证码");
        authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        authCodeLayout.getRightText().setTextColor(getResources()
                .getColor(R.color.public_bg_color_24c6d1));
        authCodeLayout.setRightText("获取验证码");

        phoneText.setText(mobile);

        topBar.setTitle("账号验证");
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onLeftClick(View v) {

            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        if (extras != null) {
            // Any of these is null when its extra is absent; only mobile is checked, and a blank
            // mobile shows a toast and closes the screen.
            mobile = extras.getString("mobile");
            password = extras.getString("password");
            json = extras.getString("json");
        }
        if (StringUtil.isBlank(mobile)) {
            showToast("参数异常");
            finish();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_login_verification;
    }

    @Override
    public void performLogin(ResponseCallback callback) {
            // Only the typed code is sent; mobile and password are not part of this request.
            LoginHandler.confirmDefend(activity,
                    authCodeLayout.getEditText().getText().toString(), callback);
    }

    @Override
    public void onLoginResult(String json) {
        dismissTipDialog();
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean ok = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");


            if (ok) {
                try {
                    // Saves using the JSON string from the intent (this.json), not the reply
                    // parameter of the same name, with login type 0. If that stored string does
                    // not parse, saving is skipped but the main screen still opens.
                    LoginHandler.saveAccount(activity, mobile,
                            password, new JSONObject(this.json), 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoginHandler.goToMainAct(activity);
                finish();
            } else {
                // After a rejected code the smsRequested flag is cleared before the message is
                // shown.
                smsRequested = false;
                Logger.showToast(activity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON is reported as a missing account.
            Logger.showToast(activity, "帐号不存在");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCountdownStart() {
        authCodeLayout.getRightText().setEnabled(false);
        authCodeLayout.setRightText("正在获取...");
        authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        authCodeLayout.getRightText().setTextColor(getResources()
                .getColor(R.color.public_bg_color_24c6d1));
    }

    @Override
    public void showCountdown(int countdown) {
        authCodeLayout.getRightText().setEnabled(false);
        // Example: countdown 42 shows 重发验证码(42) on a disabled button with the grey retry
        // background.
        authCodeLayout.setRightText("重发验证码(" + countdown + ")");
        authCodeLayout.setRightImg(R.drawable.bg_login_get_code_again_bg);
        authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_666666));
    }

    @Override
    public void onCountdownFinished() {
        // Re-enables the button and restores the first-request colours, though the label differs
        // from the initial 获取验证码.
        authCodeLayout.setRightText("发送验证码");
        authCodeLayout.getRightText().setEnabled(true);
        authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        authCodeLayout.getRightText().setTextColor(getResources()
                .getColor(R.color.public_bg_color_24c6d1));
    }

    @Override
    public void requestSms(ResponseCallback callback) {
        LoginHandler.sendDependLoginSafeCode(callback);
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
    public void onSmsCodeReceived(String smsCode) {
        // 直接填充验证码
        authCodeLayout.getEditText().setText(smsCode);
        // Moves the cursor to the end of the filled-in code.
        authCodeLayout.getEditText().setSelection(smsCode.length());

        // 自动提交
        submitAuthCode(mobile, authCodeLayout.getEditText());
    }

    @Override
    public void onSmsSent(String json) {
        dismissTipDialog();

        try {
            JSONObject js = new JSONObject(json);

            boolean ok = js.optBoolean("ok");
            String msg = js.optString("msg");

            // Only a reply with ok true focuses the field and starts the countdown; a refusal or a
            // reply that is not JSON stops it.
            if (ok) {
                authCodeLayout.getEditText().requestFocus();
                startCountdown();
            } else {
                Logger.showToast(activity, msg);
                stopCountdown();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.showToast(activity, "输入帐号不存在，请重新输入...");
            stopCountdown();
        }
    }
}
