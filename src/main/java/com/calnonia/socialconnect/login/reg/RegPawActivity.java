/*
 * Runs the password step of registration for a mobile number and safe code received by intent: it
 * registers the account, logs in with the same credentials, and moves to RegQC3InfoActivity.
 * Submit requires the consent tick and checkPasswordValid. submitRegistration then sends the
 * register request, and its reply goes to handleRegisterError. On ok that calls requestRegister to
 * log in, whose reply goes to handleRegisterResponse to save the account and navigate, or to show
 * a login error. Each step reads passwordInput again and trims it, so what is sent is the field's
 * text at that moment.
 */
package com.calnonia.socialconnect.login.reg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.login.LoginDlg;
import com.calnonia.socialconnect.login.RegQC3InfoActivity;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.BaseSmsAuthActivity;
import app.account.LoginHandler;
import http.ResponseCallback;

public class RegPawActivity extends BaseSmsAuthActivity {

    private EditText passwordInput;
    private ImageView eyeIcon;
    private TextView submitButton;
    /**
     * Tracks masking. False matches the masked state that initViews sets.
     */
    private boolean passwordVisible = false;
    /**
     * Filled from the intent extras mobile and safeCode in initViews, and null if they are absent.
     */
    private String mobile;
    private String safeCode;
    /**
     * Consent tick, false by default, toggled by the agree row and checked before submit.
     */
    private boolean agreed;
    private ImageView agreeIcon;
    private TextView agreeText;
    private TextView privacyText;

    /**
     * Passes the number and password to the profile-info screen and finishes this activity, so
     * back does not return to the password form.
     */
    private void navigateToQc3Info(String mobile, String password) {
        Intent intent = new Intent(activity, RegQC3InfoActivity.class);
        intent.putExtra("intent_arg_reg_mobile", mobile);
        intent.putExtra("intent_arg_reg_password", password);
        startActivity(intent);
        finish();
    }

    /**
     * Parses the login reply. code keeps 0 if the reply cannot be parsed. success becomes true
     * only after saveAccountToDb returns, so an exception there still reaches the error path.
     */
    private void handleRegisterResponse(String response) {
        boolean success = false;
        int code = 0;
        try {
            JSONObject json = new JSONObject(response);
            code = json.optInt("code");
            boolean ok = json.optBoolean("ok");
            String msg = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            if (ok) {
                // The account is saved before navigating, using the trimmed password.
                LoginHandler.saveAccountToDb(activity, mobile, passwordInput.getText().toString().trim(), json, 0, true);
                success = true;
                navigateToQc3Info(mobile, passwordInput.getText().toString().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A reply without ok, an unparsable one, or a failed save shows the login error dialog
        // with the server code, for example 0 for bad JSON.
        if (!success) {
            LoginDlg.showLoginError(activity, mobile, passwordInput.getText().toString().trim(), code, "");
        }
    }

    /**
     * Parses the register reply. On ok it triggers the login; otherwise it shows the server msg.
     * Unparsable JSON shows a fixed format-error message.
     */
    private void handleRegisterError(String response) {
        try {
            JSONObject json = new JSONObject(response);
            boolean ok = json.optBoolean("ok");
            String msg = json.optString("msg");
            if (ok) {
                // Registration succeeded, log in with the new account
                requestRegister(activity);
            } else {
                logging.Logger.showMessage(activity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logging.Logger.showMessage(activity, "注册失败 服务器返回格式有误");
        }
    }

    private void showServiceAgreement() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Loads the terms text with readAssetText and shows it with an OK button that only closes
        // the dialog.
        builder.setMessage(readAssetText("terms_of_service.txt"));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // no-op
            }
        });
        builder.show();
    }

    private void showPrivacyAgreement() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(readAssetText("terms_of_service_privacy.txt"));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // no-op
            }
        });
        builder.show();
    }

    /**
     * Shows the wait dialog, which both callbacks dismiss. The password comes from the parameter,
     * while the safe code sent is the safeCode field read from the intent. The remaining arguments
     * are fixed empty strings, zero and false.
     */
    private void submitRegistration(String mobile, String password, String safeCode, String lockedCode) {
        showWaitDialog();
        LoginHandler.regMobileWithSafeCode(mobile, password, "", 0, "", "", "", "", this.safeCode, false,
                new ResponseCallback() {
                    @Override
                    public void onFailure(Object requestTag, HTTPException error) {
                        dismissTipDialog();
                        // A network failure shows the generic network error, and no reply is
                        // examined.
                        logging.Logger.showNetworkError(activity);
                    }

                    @Override
                    public void onSuccess(Object requestTag, String response) {
                        dismissTipDialog();
                        // Any reply that arrives goes to handleRegisterError, whatever its ok
                        // value.
                        handleRegisterError(response);
                    }
                });
    }

    @Override
    public boolean checkPasswordValid(EditText editText) {
        // A null field logs a message and fails validation instead of throwing.
        if (editText == null) {
            logging.Logger.log("login", "BaseSmsAuthCodeAct verifiMobile editText is null");
            return false;
        }
        // Validation trims the password, and registration and login send the trimmed field text
        // too.
        String password = editText.getText().toString().trim();
        // A password that is empty after trimming, such as only spaces, is rejected with an
        // empty-password toast.
        if (StringUtil.isEmpty(password)) {
            Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // LoginHandler.isValidStrongPassword decides strength, and the toast asks for 8 to 20
        // characters.
        if (!LoginHandler.isValidStrongPassword(password)) {
            Toast.makeText(activity, "密码错误，请设置8~20位密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitleAndVisibility("注册", true, false, false);
        // Only back is handled, and it just finishes this screen.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onBackClick(View view) {
                RegPawActivity.this.finish();
            }

            @Override
            public void onLeftClick(View view) {
            }
        });

        agreeIcon = (ImageView) findViewById(R.id.readed);
        // Swaps the check icon to the new state, then flips agreed.
        findViewById(R.id.ll_readed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreed) {
                    agreeIcon.setImageResource(R.drawable.check_agree_off);
                } else {
                    agreeIcon.setImageResource(R.drawable.check_agree_on);
                }
                agreed = !agreed;
            }
        });

        agreeText = (TextView) findView(R.id.tv_agree);
        privacyText = (TextView) findView(R.id.tv_agree_privacy);
        passwordInput = (EditText) findView(R.id.et_center);
        eyeIcon = (ImageView) findView(R.id.iv_see_icon);
        submitButton = (TextView) findView(R.id.regGoon);

        // mobile and safeCode are read once here, and both the submit and the later login use
        // these values.
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        safeCode = intent.getStringExtra("safeCode");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses without the consent tick, then validates before sending the trimmed
                // password.
                if (!agreed) {
                    ToastUtil.show("请先阅读协议并勾选!");
                    return;
                } else if (checkPasswordValid(passwordInput)) {
                    submitRegistration(mobile, passwordInput.getText().toString().trim(), safeCode, "");
                }
            }
        });

        // Starts masked with the closed-eye icon, and places the cursor at the end of any existing
        // text.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeIcon.setImageResource(R.drawable.icon_eye_close);
        passwordInput.setSelection(passwordInput.getText().toString().length());

        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the transformation method shows or hides the characters, and
                // setSelected keeps the icon's selected state in step with passwordVisible.
                if (!passwordVisible) {
                    eyeIcon.setSelected(true);
                    passwordVisible = true;
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.drawable.icon_eye_open);
                } else {
                    eyeIcon.setSelected(false);
                    passwordVisible = false;
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.drawable.icon_eye_close);
                }
            }
        });

        setServiceAgreementText();
        setPrivacyAgreementText();
    }

    /**
     * Reads a whole asset as UTF-8, sizing the buffer with available() and reading once. Any
     * exception is printed and the result, still empty, is returned.
     */
    public String readAssetText(String assetFileName) {
        String result = "";
        try {
            InputStream inputStream = getResources().getAssets().open(assetFileName);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            result = new String(buffer, "UTF-8");
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setServiceAgreementText() {
        // The span starts after the six-character prompt: the bracketed title begins at index 6
        // and is 13 characters long, so only indices 6 to 19 are clickable. Flag 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        String agreementText = "" + "请阅读并同意" + "《星河云平台服务使用协议》" + "";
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
                    ds.setColor(getResources().getColor(R.color.public_txt_color_6a70f8));
                    ds.setUnderlineText(false);
                }
            }, agreementText.indexOf("《星河云平台服务使用协议》"), agreementText.indexOf("《星河云平台服务使用协议》") + 13, 33);
            // A transparent highlight hides the tap flash, and LinkMovementMethod delivers taps to
            // the span. Any failure falls back to plain text.
            agreeText.setHighlightColor(getResources().getColor(R.color.transparent));
            agreeText.setMovementMethod(LinkMovementMethod.getInstance());
            agreeText.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
            agreeText.setText(agreementText);
        }
    }

    public void setPrivacyAgreementText() {
        // Nine characters, comma included, so the whole text is the link.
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
                    ds.setColor(getResources().getColor(R.color.public_txt_color_6a70f8));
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

    /**
     * Sends a password login with the stored mobile and the trimmed field text and hands the reply
     * to handleRegisterResponse. A network failure shows the network error in the given context.
     */
    protected void requestRegister(Context context) {
        LoginHandler.loginWithPassword(mobile, passwordInput.getText().toString().trim(), new ResponseCallback() {
            @Override
            public void onFailure(Object requestTag, HTTPException error) {
                logging.Logger.showNetworkError(context);
            }

            @Override
            public void onSuccess(Object requestTag, String response) {
                handleRegisterResponse(response);
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_reg_paw;
    }

    /**
     * The login, countdown and SMS hooks from here on have no work on this screen and are left
     * empty.
     */
    @Override
    public void onLoginResult(String response) {
    }

    @Override
    public void onCountdownStart() {
    }

    @Override
    public void showCountdown(int seconds) {
    }

    @Override
    public void onCountdownFinished() {
    }

    @Override
    public void performLogin(ResponseCallback callback) {
    }

    @Override
    public void requestSms(ResponseCallback callback) {
    }

    @Override
    public void onSmsSent(String response) {
    }

    @Override
    public void onSmsCodeReceived(String code) {
    }
}
