/*
 * Runs the first step of a password reset by SMS: a phone field, a code field whose right-hand
 * text asks for a code, and a countdown shown on that text. initViews finds the views and then
 * runs initInputs, bindListeners and the setupExtraViews hook in that order, so subclasses such as
 * BindOauthMobileAct1 can change the defaults. The click handlers pass the two edit fields to the
 * base class's requestSmsCode and loginBySmsCode. This class overrides requestSms and performLogin
 * to choose the reset endpoints, and onSmsSent and onLoginResult to handle the replies. A good
 * code reply opens FindPwd2 with the phone, safeCode, title and isLogin.
 */
package com.calnonia.socialconnect.login;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

import app.account.BaseSmsAuthActivity;
import app.account.LoginHandler;
import http.ResponseCallback;
import app.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwd1 extends BaseSmsAuthActivity {
    /**
     * Kept so getRootView can return it; BindOauthMobileAct1 uses it to set its background.
     */
    private View rootView;
    /**
     * These views are public so that subclasses can relabel, hide or read them in their overrides.
     */
    public TextView goonButton;
    public TextView phoneText;
    public LoginEditLayout mobileLayout;
    public LoginEditLayout codeLayout;
    public Topbar topbar;
    public ImageView bindIcon;
    private KenBurnsView bgView;
    /**
     * Read from the launching intent in initViews and only forwarded to FindPwd2.
     */
    private boolean isLogin;
    private String pageTitle = "找回密码";

    private void bindListeners() {
        goonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginBySmsCode(mobileLayout.getEditText(), codeLayout.getEditText());
            }
        });

        // The code field's right-hand text is the send-code button, and the countdown callbacks
        // below change its label and enabled state.
        codeLayout.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSmsCode(mobileLayout.getEditText());
            }
        });
    }

    //初始化输入框与标题栏
    private void initInputs() {

        // The saved passport is filled in only when it is non-blank and a valid mobile number, and
        // the cursor is placed at its end.
        if (StringUtil.isNotBlank(LoginHandler.getPassport(activity)) && LoginHandler.isValidMobile(LoginHandler.getPassport(activity))) {
            mobileLayout.getEditText().setText(LoginHandler.getPassport(activity));
            mobileLayout.getEditText().setSelection(LoginHandler.getPassport(activity).length());
        }
        mobileLayout.setIcon(R.drawable.login_icon_phone);
        mobileLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focus on the mobile field shows its clear icon and hides the code field's; focus
                // on the code field only hides the mobile field's clear icon.
                if (b) {
                    mobileLayout.clearIcon.setVisibility(View.VISIBLE);
                    codeLayout.clearIcon.setVisibility(View.GONE);
                }
            }
        });
        codeLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mobileLayout.clearIcon.setVisibility(View.GONE);
                }
            }
        });
        codeLayout.setIcon(R.drawable.login_icon_code);
        codeLayout.setEditTextHint("请输入验证码");
        codeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        codeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_6a70f8));
        codeLayout.setRightText("获取验证码");

        topbar.setVisibility(View.VISIBLE);
        topbar.setTitle(pageTitle);
        topbar.getLine().setVisibility(View.VISIBLE);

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

    private void initExtras() {

    }

    @Override
    protected void initViews(View rootView) {
        this.rootView = rootView;
        this.isLogin = getIntent().getBooleanExtra("isLogin", false);
        goonButton = (TextView) findViewById(R.id.btn_goon);
        codeLayout = (LoginEditLayout) findViewById(R.id.cv_single_authcode);
        mobileLayout = (LoginEditLayout) findViewById(R.id.cv_single_mobile);
        topbar = (Topbar) findViewById(R.id.topbar);
        bindIcon = (ImageView) findView(R.id.iv_bind);
        phoneText = (TextView) findView(R.id.tv_phone);
        bgView = (KenBurnsView) findViewById(R.id.iv_main_bg);
        bindIcon.setVisibility(View.GONE);

        // setupExtraViews must run last so that a subclass's hints, texts and visibility override
        // those set by initInputs.
        initExtras();
        initInputs();
        bindListeners();
        setupExtraViews();
    }

    /**
     * Does nothing here; subclasses override it to adjust the screen after the common setup.
     */
    public void setupExtraViews() {

    }

    /**
     * The reply is read as {ok, msg, data.safeCode}; ok moves to FindPwd2 and finishes this
     * screen, so back does not return to the code entry.
     */
    @Override
    public void onLoginResult(String rspTxt) {
        dismissTipDialog();
        try {
            JSONObject jsonObject = new JSONObject(rspTxt);
            boolean ok = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            if (ok) {
                //跳转第二步
                JSONObject data = jsonObject.optJSONObject("data");
                String safeCode = data.optString("safeCode");//验证账户后，安全码会返回给客户端，用于后续请求
                Intent intent = new Intent(activity, FindPwd2.class);
                intent.putExtra("phoneStr", mobileLayout.getEditText().getText().toString());
                intent.putExtra("safeCode", safeCode);
                intent.putExtra("title", pageTitle);
                intent.putExtra("isLogin", isLogin);
                startActivity(intent);
                finish();
            } else {
                // A rejected code resets smsRequested and shows the server's msg.
                smsRequested = false;
                Logger.showToast(activity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.showToast(activity, "帐号不存在");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_login_find_pwd_1;
    }

    /**
     * A code received by SMS is put in the field with the cursor at its end and is submitted at
     * once, so the user does not have to press continue.
     */
    @Override
    public void onSmsCodeReceived(String codeStr) {
        codeLayout.getEditText().setText(codeStr);
        codeLayout.getEditText().setSelection(codeStr.length());
        loginBySmsCode(mobileLayout.getEditText(), codeLayout.getEditText());
    }

    /**
     * A successful send moves the focus to the code field and starts the countdown; a failure or
     * unreadable reply stops it so the button can be pressed again.
     */
    @Override
    public void onSmsSent(String rspTxt) {
        dismissTipDialog();
        try {
            JSONObject jsonObject = new JSONObject(rspTxt);
            boolean ok = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            if (ok) {
                codeLayout.getEditText().requestFocus();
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

    /**
     * Re-enables the button after the countdown, now labelled for sending a code again instead of
     * the first get-code label.
     */
    @Override
    public void onCountdownFinished() {
        codeLayout.setRightText("发送验证码");
        codeLayout.getRightText().setEnabled(true);
        codeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        codeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_6a70f8));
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

    /**
     * Both fields are sent as typed, without trimming.
     */
    @Override
    public void performLogin(ResponseCallback cb) {
        LoginHandler.confirmResetPwdSafeCode(mobileLayout.getEditText().getText().toString(),
                codeLayout.getEditText().getText().toString(), cb);
    }

    @Override
    public void requestSms(ResponseCallback cb) {
        LoginHandler.sendResetPwdSafeCode(mobileLayout.getEditText().getText().toString(), cb);
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Disables the button while the request is under way, so repeated taps cannot ask for more
     * codes.
     */
    @Override
    public void onCountdownStart() {
        codeLayout.getRightText().setEnabled(false);
        codeLayout.setRightText("正在获取...");
        codeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        codeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_6a70f8));
    }

    /**
     * For example, seconds = 30 shows "重发验证码(30)" on a disabled button with the resend background
     * and grey text until onCountdownFinished restores it.
     */
    @Override
    public void showCountdown(int seconds) {
        codeLayout.getRightText().setEnabled(false);
        codeLayout.setRightText("重发验证码(" + seconds + ")");
        codeLayout.setRightImg(R.drawable.bg_login_get_code_again_bg);
        codeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_666666));
    }
}
