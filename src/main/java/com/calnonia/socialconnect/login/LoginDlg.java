/*
 * Runs a phone-and-password login screen. initViews binds the views, and setupViews wires the
 * clear buttons and focus handling, then calls initListeners for the submit, forgot-password,
 * register and close actions. Submitting goes through doLogin, which checks the input and the
 * agreement checkbox before calling LoginHandler.loginWithPassword; the response body then reaches
 * handleLoginResponse. That method stores account data and either opens SMS verification,
 * completes login, or passes the server code to showLoginError, which maps codes to a screen or a
 * toast. The mobile and password fields keep the last submitted values so these follow-up screens
 * can receive them.
 */
package com.calnonia.socialconnect.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.MessageTextUtil;
import com.calnonia.socialconnect.util.OnlineMsgNotifier;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;

import http.ResponseCallback;
import logging.Logger;
import app.account.LoginHandler;
import analytics.Analytics;
import account.AccountManager;

import org.json.JSONObject;

/**
 * Login screen built on AbsBaseActivity, which calls readIntentExtras, getLayoutId2 and initViews;
 * the view fields below stay null until initViews has run.
 */
public class LoginDlg extends AbsBaseActivity {
    private TopBarForMultiFunc topBar;
    private TextView regText;
    private TextView forgetPwdText;
    private LoginEditLayout authCodeLayout;
    private LoginEditLayout mobileLayout;
    private LXauthBottomLayout authBottomLayout;
    /**
     * Filled from the "onOkActivity" intent extra in readIntentExtras, so it becomes null when the
     * extra is absent.
     */
    private String onOkActivity = "";
    /**
     * Set by doLogin only after every check passes, so error and verification screens receive
     * exactly the values that were sent; both stay empty strings before the first submit.
     */
    private String mobile = "";
    private String password = "";
    /**
     * These three are copied from the response's data object; data.optString gives an empty string
     * for a missing key, and only a non-blank regCode is persisted.
     */
    private String regCode;
    private String childRegCode;
    private String childRegCodeToFans;
    private RelativeLayout rootLayout;

    private EditText phoneEdit;
    private EditText pwdEdit;
    private ImageView clearPhoneBtn;
    private ImageView clearPwdBtn;
    private TextView goOnBtn;
    /**
     * Starts false and is flipped by the ll_readed row; doLogin refuses to send a request while it
     * is false.
     */
    private boolean agreed;
    private ImageView readedIcon;
    private TextView agreeText;
    private TextView agreePrivacyText;

    /**
     * Called once at the end of setupViews, after initViews has bound every view used here.
     */
    private void initListeners() {
        goOnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values come from phoneEdit and pwdEdit, while doLogin's blank checks move
                // focus to the LoginEditLayout edit texts.
                doLogin(phoneEdit.getText().toString(), pwdEdit.getText().toString());
            }
        });
        // 点击忘记密码跳转到忘记密码界面
        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().onEvent(activity, "clk_login_phone_forget_pwd");
                Intent intent = new Intent(activity, FindPwd1.class);
                intent.putExtra("title", "找回密码");
                startActivity(intent);
            }
        });
        // 点击注册
        regText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHandler.openRegMobile(activity);
                // Finishing after opening registration takes this login screen off the back stack.
                finish();
            }
        });
        // 标题栏，点击关闭按钮关闭页面
        topBar.setTitleList("登录");
        topBar.fitTitleToRight();
        topBar.setTransparentBackground();
        topBar.showLeftArrow(R.drawable.close_square_black);
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int actionCode) {
                // Only action code 99 closes the screen; every other top-bar callback is left
                // empty.
                if (actionCode == 99) {
                    finish();
                }
            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onTitleClick(int index) {

            }

        });
    }

    // 初始化输入框及其监听
    private void setupViews() {
        initEmpty();
        mobileLayout.setIcon(R.drawable.login_icon_phone);
        // Caps the mobile field at 11 characters; longer pasted text is cut by the filter.
        mobileLayout.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        authCodeLayout.setIcon(R.drawable.login_icon_password);
        authCodeLayout.setPasswordMode();
        // Prefill happens only when the stored passport is non-blank and passes isValidMobile, and
        // the cursor is placed after its last character; the same check is repeated for phoneEdit
        // below.
        if (StringUtil.isNotBlank(LoginHandler.getPassport(activity)) && LoginHandler.isValidMobile(LoginHandler.getPassport(activity))) {
            mobileLayout.getEditText().setText(LoginHandler.getPassport(activity));
            mobileLayout.getEditText().setSelection(LoginHandler.getPassport(activity).length());
        }
        if (StringUtil.isNotBlank(LoginHandler.getPassport(activity)) && LoginHandler.isValidMobile(LoginHandler.getPassport(activity))) {
            phoneEdit.setText(LoginHandler.getPassport(activity));
            phoneEdit.setSelection(LoginHandler.getPassport(activity).length());
        }
        // Focus handling keeps at most one clear button showing: gaining focus hides the other
        // field's button and shows this one only if the field has text. Losing focus changes
        // nothing.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearPwdBtn.setVisibility(View.GONE);
                    if (StringUtil.isNotBlank(phoneEdit.getText().toString())) {
                        clearPhoneBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Visibility follows the text after each edit, so clearing the field by any means
                // hides the button again.
                if (StringUtil.isNotBlank(edit.toString())) {
                    clearPhoneBtn.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneBtn.setVisibility(View.GONE);
                }
            }
        });
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearPhoneBtn.setVisibility(View.GONE);
                    if (StringUtil.isNotBlank(pwdEdit.getText().toString())) {
                        clearPwdBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                if (StringUtil.isNotBlank(edit.toString())) {
                    clearPwdBtn.setVisibility(View.VISIBLE);
                } else {
                    clearPwdBtn.setVisibility(View.GONE);
                }
            }
        });
        clearPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged above, which hides this button.
                phoneEdit.setText("");
            }
        });
        clearPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdEdit.setText("");
            }
        });
        initListeners();
    }

    private void initEmpty() {
    }

    /**
     * 根据返回的错误信息进行显示不同的报错提示
     *
     * @param msg 服务端返回提示信息
     */
    public static void showLoginError(Context activity, String mobile, String password, long code, String msg) {
        // Does nothing for a null context. The analytics event uses the absolute code, so -7 is
        // logged as "clk_login_error_7". Code -6 opens the auth-code screen with the credentials;
        // -7 shows a toast; -101, -1014 and -1015 open a message screen; any other code shows a
        // generic failure toast.
        if (activity != null) {
            Analytics.getInstance().onEvent(activity, "clk_login_error_" + Math.abs(code));
            if (code == -6) {
                Intent intent = new Intent(activity, LoginAuthCodeAct.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("password", password);
                activity.startActivity(intent);
                // The context may be a non-Activity, so only an Activity is finished after the
                // auth-code screen starts.
                if (activity instanceof Activity) {
                    ((Activity) activity).finish();
                }
            } else if (code == -7) {// 验证码不正确
                Logger.showToast(activity, "验证码不正确");
            } else if (code == -101 || code == -1014 || code == -1015) {// 用户封禁
                Intent intent = new Intent(activity, LoginMsgDialogAct.class);
                // A blank server message is replaced by the default frozen-account text so the
                // message screen always has content.
                if (StringUtil.isBlank(msg)) {
                    msg = "你的帐号存在违规情况，已做“冻结”账户处理。";
                }
                intent.putExtra("msg", msg);
                activity.startActivity(intent);
            } else {
                // With code 0 and an empty msg, as sent from handleLoginResponse's catch block,
                // the toast ends in a bare colon.
                Logger.showToast(activity, activity.getString(R.string.login_faile) + ":" + msg);
            }
        }
    }

    /**
     * 用户协议
     */
    private void showUserAgreement() {
        // Reads the terms text from app assets and shows it in a dialog whose single button only
        // dismisses it.
        AlertDialog.Builder dialogInfo = new AlertDialog.Builder(activity);
        String where_can;
        where_can = MessageTextUtil.readAssetText(activity, "terms_of_service.txt");

        dialogInfo.setMessage(where_can);

        dialogInfo.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogInfo.show();
    }

    /**
     * 用户隐私政策
     */
    private void showPrivacyPolicy() {
        // Same flow as showUserAgreement, using the privacy policy asset.
        AlertDialog.Builder dialogInfo = new AlertDialog.Builder(activity);
        String where_can;
        where_can = MessageTextUtil.readAssetText(activity, "terms_of_service_privacy.txt");

        dialogInfo.setMessage(where_can);

        dialogInfo.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogInfo.show();
    }

    @Override
    protected void initViews(View convertView) {
        KeyboardUtil2.setupKeyboard(activity);
        rootLayout = (RelativeLayout) this.findView(R.id.loginDlgLayout);

        goOnBtn = (TextView) findView(R.id.btn_goon);
        forgetPwdText = (TextView) findView(R.id.tv_forget_pwd);
        authCodeLayout = (LoginEditLayout) findView(R.id.cv_single_authcode);
        mobileLayout = (LoginEditLayout) findView(R.id.cv_single_mobile);
        authBottomLayout = (LXauthBottomLayout) findView(R.id.login_reg_auth_layout);
        regText = (TextView) findView(R.id.tv_reg);

        topBar = (TopBarForMultiFunc) findView(R.id.topbar);

        phoneEdit = (EditText) findView(R.id.et_phone);// 账号
        clearPhoneBtn = (ImageView) findView(R.id.iv_del_phone);// 点击清除账号栏中的内容
        pwdEdit = (EditText) findView(R.id.et_pwd);// 密码
        // Masks the password characters; this must be set before setupViews so any prefilled text
        // is already hidden.
        pwdEdit.setTransformationMethod(new PasswordTransformationMethod());
        clearPwdBtn = (ImageView) findView(R.id.iv_del_pwd);// 点击清除密码栏中的内容
        // setupViews runs before the agreement views below are looked up; it only uses views bound
        // above.
        setupViews();

        readedIcon = (ImageView) findViewById(R.id.readed);
        agreeText = (TextView) findView(R.id.tv_agree);
        agreePrivacyText = (TextView) findView(R.id.tv_agree_privacy);
        findViewById(R.id.ll_readed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is switched to the opposite of the current flag before the flag flips,
                // so it always shows the new state.
                if (agreed) {
                    readedIcon.setImageResource(R.drawable.check_agree_off);
                } else {
                    readedIcon.setImageResource(R.drawable.check_agree_on);
                }
                agreed = !agreed;
            }
        });
        setUserAgreementSpan();
        setPrivacySpan();
    }

    @Override
    public boolean isFinishEnabled() {
        return false;
    }

//用户协议跳转

    public void setUserAgreementSpan() {
        // The span runs from index 0 to 0 + 8, the character length of the bracketed title,
        // covering the whole string; if the text changes, the 8 must change with it.
        String info = "" + "《用户服务协议》" + "";
        try {
            SpannableString spannableString = new SpannableString(info);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showUserAgreement();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.main_blue));    //设置文字颜色
                    ds.setUnderlineText(false);
                }
            }, info.indexOf("《用户服务协议》"), info.indexOf("《用户服务协议》") + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent
            // highlight hides the tap background it would otherwise draw.
            agreeText.setHighlightColor(getResources().getColor(R.color.transparent));
            agreeText.setMovementMethod(LinkMovementMethod.getInstance());
            agreeText.setText(spannableString);
        } catch (Exception e) {
            // On any failure the label falls back to the same text without a link.
            e.printStackTrace();
            agreeText.setText(info);
        }

    }

    //隐私政策跳转
    public void setPrivacySpan() {
        // Here the span length is 9 because the text starts with a separator character before the
        // bracketed title, so the link again covers the whole string.
        String info = "" + "、《用户隐私协议》" + "";
        try {
            SpannableString spannableString = new SpannableString(info);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showPrivacyPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.main_blue));    //设置文字颜色
                    ds.setUnderlineText(false);
                }
            }, info.indexOf("、《用户隐私协议》"), info.indexOf("、《用户隐私协议》") + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            agreePrivacyText.setHighlightColor(getResources().getColor(R.color.transparent));
            agreePrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
            agreePrivacyText.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
            agreePrivacyText.setText(info);
        }

    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // Reads from getIntent() rather than the bundle argument.
        this.onOkActivity = getIntent().getStringExtra("onOkActivity");
        String msg = getIntent().getStringExtra("msg");
        StringUtil.isNotBlank(msg);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.login_layout;
    }

    /**
     * Checks run in order: blank mobile, blank password, password format, then agreement; the
     * first failure shows a toast and returns. The mobile number's format is not checked here.
     */
    protected void doLogin(String mobile, String pwd) {
        final String signinPassport = mobile;
        final String signinPwd = pwd;
        if (StringUtil.isBlank(signinPassport)) {
            Logger.showShortToast(getString(R.string.login_passport_empty));
            mobileLayout.getEditText().requestFocus();
            return;
        }
        if (StringUtil.isBlank(signinPwd)) {
            Logger.showShortToast(getString(R.string.login_password_empty));
            authCodeLayout.getEditText().requestFocus();
            return;
        } else if (!LoginHandler.isValidPassword(signinPwd)) {
            Logger.showToast(activity, getString(R.string.password_noncompliant));
            return;
        }
        // The keyboard is hidden before the agreement check, so an unchecked box still closes the
        // keyboard.
        KeyboardUtil2.hideSoftInput(activity, mobileLayout);
        KeyboardUtil2.hideSoftInput(activity, authCodeLayout);
        if(!agreed){
            Logger.showShortToast("请先阅读协议并勾选!");
            return;
        }
        this.mobile = signinPassport;
        password = signinPwd;
        // The progress dialog stays up until the failure callback or handleLoginResponse dismisses
        // it; the plain success branch there does not dismiss it.
        this.showTipDialog(R.string.logining);
        LoginHandler.loginWithPassword(signinPassport, signinPwd,
                new ResponseCallback() {
                    @Override
                    public void onFailure(Object data, HTTPException e) {
                        dismissTipDialog();
                        Logger.showNetworkError(activity);
                    }

                    @Override
                    public void onSuccess(Object data, String response) {
                        handleLoginResponse(response);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        if (authBottomLayout != null) {
            // The null check covers a destroy that happens before initViews has bound this layout.
            authBottomLayout.release();
        }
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
     * optLong and optBoolean default to 0 and false when a key is missing. A response with ok
     * false and no data object goes straight to showLoginError. With ok false but a data object
     * present, the check code, home flag and notifier are still updated before the else branch
     * reports the error. For example, {"ok":false,"code":-7,"data":{}} stores an empty check code
     * and then shows the code -7 toast.
     */
    public void handleLoginResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            long code = json.optLong("code");
            boolean ok = json.optBoolean("ok");
            json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            if (!ok && data == null) {
                dismissTipDialog();
                LoginDlg.showLoginError(activity, mobile, password, code,
                        json.optString("msg"));
                return;
            }
            // optJSONObject returns null when "data" is absent or not an object, so for an ok
            // response this line then throws and falls into the catch below, which reports the
            // failure with code 0 unless the whole response parses as a number.
            int loginStatus = data.optInt("loginStatus");// 2:需要验证短信
            String apiCode = data.optString("apiCode");
            regCode = data.optString("regCode");
            childRegCode = data.optString("childRegCode");
            childRegCodeToFans = data.optString("childRegCodeToFans");
            String checkCode = data.optString("checkCode");// 登录验证码
            // These two values are saved for every response that reaches this point, whether it
            // succeeds or not.
            WidgetUtil.saveCheckCode(activity, checkCode);
            int checkFromHomeFlag = data.optInt("checkFromHomeFlag");
            WidgetUtil.saveCheckFromHomeFlag(activity, checkFromHomeFlag);
            OnlineMsgNotifier.getInstance().onLogin(json);
            if (ok) {
                // Status 2 saves the account first, then opens the SMS verification screen with
                // the credentials and the full response JSON, and closes this one.
                if (loginStatus == 2) {
                    dismissTipDialog();
                    AccountManager.getInstance().getAccountInfo().setApiCode(apiCode);
                    LoginHandler.saveAccount(activity, mobile, password, json, 0);
                    Intent intent = new Intent(activity, LoginVerificationAct.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("password", password);
                    intent.putExtra("json", json.toString());
                    startActivity(intent);
                    finish();
                } else {
                    AccountManager.getInstance().getAccountInfo().setApiCode(apiCode);
                    LoginHandler.saveAccount(activity, mobile, password, json, 0);
                    // 保存获取到的邀请码
                    if (StringUtil.isNotBlank(regCode)) {
                        SharedPrefsUtil.clear(activity, "REG_CODE_NAME");
                        SharedPrefsUtil.putString(activity, "REG_CODE_NAME", "REG_CODE", regCode);
                    }
                    // Unlike the other branches, this path does not dismiss the progress dialog
                    // here.
                    LoginHandler.onLoginSuccess(activity);
                }
            } else {
                dismissTipDialog();
                LoginDlg.showLoginError(activity, mobile, password, code,
                        json.optString("msg"));
            }
        } catch (Exception e) {
            dismissTipDialog();
            // A non-JSON body that is a bare number is treated as the error code, so a body of
            // "-6" opens the auth-code screen. Any other unparseable body gives code 0 and the
            // generic failure toast.
            long code = 0;
            try {
                code = Long.parseLong(response);
            } catch (NumberFormatException ex) {
            }
            LoginDlg.showLoginError(activity, mobile, password, code, "");
        }
    }
}
