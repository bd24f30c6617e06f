/*
 * Runs the first registration step: it collects a mobile number and the user's consent, asks the
 * server for an SMS code, and once the code is sent opens AuthCodeActivity with the number and the
 * invite code. initViews sets up a digits-only input whose watcher gates the next button, plus two
 * clickable agreement links. onClick holds the consent toggle, which must be on before
 * requestSmsCode is given the input field. checkMobile, requestSms and onSmsSent override
 * BaseSmsAuthActivity hooks for the SMS request, and they use the inviteCode and lockedCode values
 * stored by readIntentExtras.
 */
package com.calnonia.socialconnect.login.reg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.login.LoginDlg;
import com.calnonia.socialconnect.util.MessageTextUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.BaseSmsAuthActivity;
import app.account.LoginHandler;
import analytics.Analytics;
import http.ResponseCallback;

public class RegMobileActivity extends BaseSmsAuthActivity implements View.OnClickListener {

    private EditText mobileInput;
    private TextView nextButton;
    /**
     * Consent state, flipped by taps on the agree row. It starts false, so the next button refuses
     * until the user ticks the box.
     */
    private boolean agreed = false;
    private ImageView agreeIcon;
    /**
     * Set from the launching intent's extras and null when none were supplied. lockedCode goes
     * into the SMS request and inviteCode is passed on to the code screen.
     */
    private String inviteCode;
    private String lockedCode;
    private TextView agreeText;
    private TextView privacyText;

    /**
     * Starts the code-entry screen with the extras intent_arg_reg_mobile and
     * intent_arg_invite_code. This activity is not finished, so it stays on the back stack.
     */
    private void navigateToAuthCode(String mobile, String inviteCode) {
        Intent intent = new Intent(activity, AuthCodeActivity.class);
        intent.putExtra("intent_arg_reg_mobile", mobile);
        intent.putExtra("intent_arg_invite_code", inviteCode);
        startActivity(intent);
    }

    /**
     * Shows the bundled terms text from assets in a dialog whose OK button only closes it.
     */
    private void showServiceAgreement() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(MessageTextUtil.readAssetText(activity, "terms_of_service.txt"));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // no-op
            }
        });
        builder.show();
    }

    /**
     * Same dialog as showServiceAgreement, loaded from the privacy terms asset.
     */
    private void showPrivacyAgreement() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(MessageTextUtil.readAssetText(activity, "terms_of_service_privacy.txt"));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // no-op
            }
        });
        builder.show();
    }

    @Override
    protected void initViews(View view) {
        ((Topbar) findView(R.id.topbar)).setTitleAndVisibility("注册", true, false, false);

        mobileInput = (EditText) findView(R.id.cv_single_mobile);
        // Both flags are false, meaning no sign and no decimal point, so only the digits 0 to 9
        // are accepted from the keyboard.
        DigitsKeyListener digitsKeyListener = new DigitsKeyListener(false, false);
        mobileInput.setKeyListener(digitsKeyListener);

        nextButton = (TextView) findView(R.id.regGoon);
        // Starts disabled and faded to 30% opacity. The watcher below restores it, so 12345678901
        // enables the button while 1234567890 keeps it dimmed.
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.3f);

        TextView goLoginButton = (TextView) findView(R.id.tv_goLogin);

        // Tapping anywhere on the agree row, not only the icon, toggles consent through onClick.
        findViewById(R.id.ll_readed).setOnClickListener(this);
        agreeIcon = (ImageView) findViewById(R.id.readed);
        agreeText = (TextView) findView(R.id.tv_agree);
        privacyText = (TextView) findView(R.id.tv_agree_privacy);

        setServiceAgreementText();
        setPrivacyAgreementText();

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The next button is only enabled for an 11-digit mobile number
                if (StringUtil.isNumeric(s.toString()) && s.length() == 11) {
                    nextButton.setEnabled(true);
                    nextButton.setAlpha(1.0f);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setAlpha(0.3f);
                }
            }
        });

        nextButton.setOnClickListener(this);
        goLoginButton.setOnClickListener(this);
    }

    public void setServiceAgreementText() {
        // The empty prefix and suffix make the span cover the whole text: indexOf gives 0 and the
        // bracketed title is 8 characters, so the link runs from 0 to 8. Flag 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        String agreementText = "" + "《用户服务协议》" + "";
        try {
            SpannableString spannableString = new SpannableString(agreementText);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showServiceAgreement();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Colours the link and drops the default underline.
                    ds.setColor(getResources().getColor(R.color.main_blue));
                    ds.setUnderlineText(false);
                }
            }, agreementText.indexOf("《用户服务协议》"), agreementText.indexOf("《用户服务协议》") + 8, 33);
            // A transparent highlight avoids a coloured flash on tap, and LinkMovementMethod is
            // what routes taps to the ClickableSpan.
            agreeText.setHighlightColor(getResources().getColor(R.color.transparent));
            agreeText.setMovementMethod(LinkMovementMethod.getInstance());
            agreeText.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
            agreeText.setText(agreementText);
        }
    }

    public void setPrivacyAgreementText() {
        // Nine characters: the leading enumeration comma plus the bracketed title, so the comma is
        // part of the clickable range from 0 to 9.
        String agreementText = "" + "、《用户隐私协议》" + "";
        try {
            SpannableString spannableString = new SpannableString(agreementText);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showPrivacyAgreement();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.main_blue));
                    ds.setUnderlineText(false);
                }
            }, agreementText.indexOf("、《用户隐私协议》"), agreementText.indexOf("、《用户隐私协议》") + 9, 33);
            privacyText.setHighlightColor(getResources().getColor(R.color.transparent));
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyText.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
            privacyText.setText(agreementText);
        }
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        if (extras != null) {
            // A missing key leaves the field null.
            lockedCode = extras.getString("lockedCode");
            inviteCode = extras.getString("inviteCode");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_reg_mobile;
    }

    @Override
    public void onCountdownStart() {}

    @Override
    public void showCountdown(int seconds) {}

    @Override
    public void onCountdownFinished() {}

    @Override
    public void performLogin(final ResponseCallback callback) {}

    @Override
    public void onLoginResult(String response) {}

    /**
     * Empty input shows the prompt toast and refocuses the field. A non-empty number that
     * LoginHandler.isValidMobile rejects shows the non-compliant toast instead. Only a true result
     * lets the caller go on.
     */
    @Override
    public boolean checkMobile(EditText editText) {
        String mobile = editText.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
            showToast(R.string.input_mobile);
            mobileInput.requestFocus();
            return false;
        } else if (!LoginHandler.isValidMobile(mobile)) {
            showToast(R.string.moible_noncompliant);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void requestSms(ResponseCallback callback) {
        // Sends the field's current text together with lockedCode, which is null if the intent
        // carried none.
        LoginHandler.sendRegisterSafeCodeLocked(mobileInput.getText().toString(), lockedCode, callback);
    }

    @Override
    public void onSmsSent(String response) {
        // Dismisses the waiting dialog before inspecting the reply.
        dismissTipDialog();
        try {
            JSONObject json = new JSONObject(response);
            // optBoolean gives false when ok is missing, so such a reply takes the failure branch
            // and shows msg, which optString then returns as an empty string.
            boolean ok = json.optBoolean("ok");
            long code = json.optLong("code");
            String msg = json.optString("msg");
            if (ok) {
                // Starts the countdown, confirms by toast, and moves to the code screen with the
                // same number and the invite code.
                startCountdown();
                showToast(R.string.authcode_sended);
                navigateToAuthCode(mobileInput.getText().toString(), inviteCode);
            } else {
                showToast(msg);
                stopCountdown();
            }
        } catch (JSONException e) {
            // An unparsable reply shows the generic registration-info error and stops the
            // countdown.
            showToast(R.string.reg_info_error);
            stopCountdown();
        }
    }

    @Override
    public void onSmsCodeReceived(String code) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_readed:
                // Swaps the check icon to match the new state, then flips the flag.
                if (agreed) {
                    agreeIcon.setImageResource(R.drawable.check_agree_off);
                } else {
                    agreeIcon.setImageResource(R.drawable.check_agree_on);
                }
                agreed = !agreed;
                break;
            case R.id.regGoon:
                // Without consent a toast asks the user to read and tick the agreements, and no
                // request is made.
                if (!agreed) {
                    ToastUtil.show("请先阅读协议并勾选!");
                    return;
                } else {
                    requestSmsCode(mobileInput);
                    break;
                }
            case R.id.tv_goLogin:
                // Opens the login screen and records the mobile-login click event. This screen
                // stays open.
                Intent intent = new Intent(activity, LoginDlg.class);
                startActivity(intent);
                Analytics.getInstance().onEvent_Deprecated("clk_mine_mobileLogin");
                break;
        }
    }
}
