/*
 * First registration screen: it collects a mobile number and a password, and asks the server to
 * send a registration SMS code. The next button calls the inherited requestSmsCode with the mobile
 * field. The overrides below act as the SMS hooks: checkMobile checks both inputs, requestSms
 * sends the number, and onSmsSent opens RegNew2 with the mobile and password when the reply's "ok"
 * is true. The agreement line holds a clickable span that shows the terms from a bundled asset in
 * a dialog.
 */
package com.calnonia.socialconnect.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.BaseSmsAuthActivity;
import app.account.LoginHandler;
import http.ResponseCallback;

/**
 * 输入手机号
 */
public class RegNew1 extends BaseSmsAuthActivity {


    private Topbar topbar;
    private Button nextButton;
    private LoginEditLayout mobileLayout;
    /**
     * Despite its name, this layout holds the password: initContent gives it a password hint and
     * password mode, and goToRegNew2 sends its trimmed text as the password extra.
     */
    private LoginEditLayout authCodeLayout;
    private TextView agreeText;
    private TextView loginText;

    // ==================== Click Handlers ====================

    /**
     * 跳转到下一步
     */
    private void goToRegNew2() {
        Intent intent = new Intent(activity, RegNew2.class);
        // The mobile is passed untrimmed and the password trimmed, under the same keys
        // RegNew2.readIntentExtras reads.
        intent.putExtra("intent_arg_reg_mobile", mobileLayout.getEditText().getText().toString());
        intent.putExtra("intent_arg_reg_password", authCodeLayout.getEditText().getText().toString().trim());
        startActivity(intent);
    }

    /**
     * 用户协议弹框
     */
    private void showTermsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The whole asset text becomes the message; the button's empty listener just lets the
        // dialog close.
        builder.setMessage(readAssetText("terms_of_service.txt"));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * 读取文本文件
     */
    public String readAssetText(String path) {
        // Returned unchanged on any failure, such as a missing asset, so the dialog then shows an
        // empty message.
        String text = "";
        try {
            InputStream is = getResources().getAssets().open(path);
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            text = new String(buffer, "UTF-8");
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    @Override
    protected void initViews(final View rootView) {
        topbar = (Topbar) findView(R.id.topbar);
        nextButton = (Button) findView(R.id.regGoon);
        mobileLayout = (LoginEditLayout) findView(R.id.cv_single_mobile);
        authCodeLayout = (LoginEditLayout) findView(R.id.cv_single_authcode);
        agreeText = (TextView) findView(R.id.tv_agree);
        loginText = (TextView) findView(R.id.tv_login);


        // Both calls use the views found above, so they must stay after the findView lines.
        initContent();
        setupListeners();
    }

    /**
     * 设置用户协议文本
     */
    public void setupAgreementSpan() {

        final String tosStr = "注册后即表示你同意" + "《用户许可协议》" + "";
        try {
            SpannableString ss = new SpannableString(tosStr);
            // The span runs from the index of the bracketed title to that index plus its length:
            // the prefix has 9 characters and the title 8, so it covers 9 to 17.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showTermsDialog();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link in the app's accent color without the default underline.
                    ds.setColor(RegNew1.this.getResources().getColor(R.color.public_bg_color_24c6d1));
                    ds.setUnderlineText(false); // 去除下划线
                }
            }, tosStr.indexOf("《用户许可协议》"), tosStr.indexOf("《用户许可协议》") + "《用户许可协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //去掉点击事件后的阴影
            agreeText.setHighlightColor(getResources().getColor(R.color.transparent));
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            agreeText.setMovementMethod(LinkMovementMethod.getInstance());
            agreeText.setText(ss);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the span fails, the same sentence is shown as plain, unclickable text.
            agreeText.setText(tosStr);
        }

    }

    public void setupListeners() {

        topbar.setTitle("注册");
        // Of the three top bar callbacks, only back does anything: it closes this screen.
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
        mobileLayout.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        authCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the login screen and finishes this one, so Back does not return to
                // registration.
                Intent intent = new Intent(activity, LoginDlg.class);
                startActivity(intent);
                finish();
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the inherited SMS request for the number typed into the mobile field.
                requestSmsCode(mobileLayout.getEditText());
            }
        });
    }

    public void initContent() {
        authCodeLayout.setIcon(R.color.transparent);
        mobileLayout.setIcon(R.color.transparent);
        authCodeLayout.getEditText().setHint(R.string.input_authcode_hint);
        // This second call replaces the resource hint set just above, so the field shows the
        // password rule (6 to 20 letters and digits).
        authCodeLayout.getEditText().setHint("设置密码（6-20位密码，仅限字母和数字）");
        authCodeLayout.setPasswordMode();

        setupAgreementSpan();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoginResult(String respnse) {
        // Here a login result only closes the waiting dialog.
        dismissTipDialog();

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_login_reg_new_1;
    }

    @Override
    public void performLogin(ResponseCallback cb) {
        String moble = mobileLayout.getEditText().getText().toString();
        // The password field's text is what gets passed to confirmRegisterSafeCode as the code.
        String psd = authCodeLayout.getEditText().getText().toString();
        LoginHandler.confirmRegisterSafeCode(activity, moble, psd, cb);
    }

    @Override
    public void onSmsSent(String respnse) {
        dismissTipDialog();
        try {
            String mobile = mobileLayout.getEditText().getText().toString();
            JSONObject obj = new JSONObject(respnse);
            boolean ok = obj.optBoolean("ok");
            long code = obj.optLong("code");
            String msg = obj.optString("msg");
            // Only "ok" decides the branch. On failure the server's "msg" is shown, and a reply
            // that is not JSON shows a generic registration error.
            if (ok) {
                showToast(R.string.authcode_sended);
                // RegNew2 is started without finishing this screen, so Back from it returns here
                // with the inputs kept.
                goToRegNew2();
            } else {
                showToast(msg);
            }
        } catch (JSONException e1) {
            showToast(R.string.reg_info_error);
        }
    }

    @Override
    public void requestSms(ResponseCallback cb) {
        LoginHandler.sendRegisterSafeCode(mobileLayout.getEditText().getText().toString(), cb);
    }

    @Override
    public void onCountdownStart() {

    }

    @Override
    public void showCountdown(int remainingSeconds) {
    }

    @Override
    public void onSmsCodeReceived(String code) {
        // The received code is written into the password field, the cursor is moved to its end,
        // and the inherited code login runs at once.
        authCodeLayout.getEditText().setText(code);
        authCodeLayout.getEditText().setSelection(code.length());
        loginBySmsCode(mobileLayout.getEditText(), authCodeLayout.getEditText());
    }

    @Override
    public void onCountdownFinished() {

    }

    @Override
    public boolean checkAuthCode(EditText authcodeEdit) {
        // Only an empty or blank field is rejected; the content is not checked further.
        if (StringUtil.isBlank(authcodeEdit.getText().toString())) {
            showToast(R.string.authritycode_cant_empty);
            authCodeLayout.getEditText().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public boolean checkMobile(EditText mEnterEtPhoneNumber) {
        String mobile = mEnterEtPhoneNumber.getText().toString();
        String psdtxt = authCodeLayout.getEditText().getText().toString().trim();
        // Checks run in this order: blank mobile, invalid mobile, blank password, invalid
        // password. The first failure shows a toast and returns false, and focus moves only in the
        // two blank cases.
        if (StringUtil.isBlank(mobile)) {
            showToast(R.string.input_mobile);
            mobileLayout.getEditText().requestFocus();
            return false;
        }
        if (!LoginHandler.isValidMobile(mobile)) {
            showToast(R.string.moible_noncompliant);
            return false;
        }
        if (StringUtil.isBlank(psdtxt)) {
            showToast("请设置密码");
            authCodeLayout.getEditText().requestFocus();
            return false;
        }
        if (!LoginHandler.isValidPassword(psdtxt)) {
            showToast("密码不符合规范");
            return false;
        }
        return true;
    }
}
