/*
 * SMS verification step of registration: it verifies the code sent to the number entered earlier,
 * then either registers and logs in or moves on to the profile screen. The mobile and password
 * arrive as intent extras. A countdown starts as soon as the number is shown. Both the next and
 * the profile buttons verify the typed code through submitAuthCode unless a safe code is already
 * cached. When verification succeeds, onLoginResult caches the server's safe code and uses
 * perfectMode to pick the next step: a register request followed by a password login and a jump to
 * the main screen, or RegPerfectInformationAct. The fields safeCode and perfectMode are the state
 * these callbacks share.
 */
package com.calnonia.socialconnect.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.BaseSmsAuthActivity;
import app.account.LoginHandler;
import http.ResponseCallback;
import logging.Logger;

public class RegNew2 extends BaseSmsAuthActivity {


    private Topbar topbar;
    private TextView phoneText;
    private EditText codeEdit;
    private Button nextButton;
    private TextView codeText;
    private TextView perfectText;

    /**
     * Filled in readIntentExtras from the extras RegNew1 sends; initPhoneView shows this value, so
     * it has to be set first.
     */
    private String mobile;
    private String password;

    // ==================== State ====================

    private boolean perfectMode = false;
    /**
     * Empty until verification succeeds; then it holds the server's data.safeCode, so a second
     * button press skips re-verification. A resend or a failed verification clears it again.
     */
    private String safeCode = "";

    // ==================== Login ====================

    private void closeAfterLogin(Context con) {
        LoginHandler.goToMainAct(con);
        finish();
    }

    // ==================== Navigation ====================

    private void goToPerfectInfo(String safeCodeVal) {
        // The safe code travels under the authcode key, next to the mobile and password from
        // RegNew1.
        Intent intent = new Intent(activity, RegPerfectInformationAct.class);
        intent.putExtra("intent_arg_reg_mobile", mobile);
        intent.putExtra("intent_arg_reg_password", password);
        intent.putExtra("intent_arg_reg_authcode", safeCodeVal);
        startActivity(intent);
    }

    // ==================== Response Handlers ====================

    private void handleLoginResponse(String loginResponse) {
        // Stays false when parsing fails or "ok" is false; errorCode stays 0 if parsing fails
        // before "code" is read.
        boolean loginSuccess = false;
        int errorCode = 0;
        try {
            JSONObject jobj = new JSONObject(loginResponse);
            errorCode = jobj.optInt("code");
            if (jobj.optBoolean("ok")) {
                String msg = jobj.optString("msg");
                // The account is saved before closeAfterLogin opens the main screen and finishes
                // this one.
                LoginHandler.saveAccountToDb(activity, mobile, password, jobj, 0, true);
                closeAfterLogin(activity);
                loginSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!loginSuccess) {
            // The login error dialog gets the server's code and an empty message.
            LoginDlg.showLoginError(activity, mobile, password, errorCode, "");
        }
    }

    private void handleRegisterResponse(String response) {
        try {
            JSONObject joResult = new JSONObject(response);
            boolean ok = joResult.optBoolean("ok");
            String msg = joResult.optString("msg");

            // On a rejected or unparsable reply, a message is shown and the registration mobile
            // screen is opened again.
            if (ok) {
                loginAfterRegister(activity);
            } else {
                Logger.showMessage(activity, msg);
                LoginHandler.openRegMobile(activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.showMessage(activity, "注册失败 服务器返回格式有误");
            LoginHandler.openRegMobile(activity);
        }
    }

    private void showFetchingState() {
        codeText.setVisibility(View.VISIBLE);
        codeText.setText("正在获取...");
        // Disabled so the resend text cannot be tapped again while the new code is on its way.
        codeText.setEnabled(false);
    }

    private void requestRegister(String safeCodeVal) {
        // The wait dialog opened here is closed in both callbacks. The register request sends
        // empty strings and zero for the profile fields, plus the safe code.
        showWaitDialog();
        LoginHandler.regMobileWithSafeCode(mobile, password, "",
                0, "", "", "", "", safeCodeVal, false, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object cmd, String result) {
                        dismissTipDialog();
                        handleRegisterResponse(result);
                    }

                    @Override
                    public void onFailure(Object cmd, HTTPException e) {
                        dismissTipDialog();
                        Logger.showNetworkError(activity);
                    }
                });
    }

    @Override
    protected void initViews(final View rootView) {
        topbar = (Topbar) findView(R.id.topbar);
        phoneText = (TextView) findView(R.id.tv_phone);
        codeEdit = (EditText) findView(R.id.ed_code);
        nextButton = (Button) findView(R.id.regGoon);
        codeText = (TextView) findView(R.id.tv_code);
        perfectText = (TextView) findView(R.id.tv_perfect);


        initPhoneView();
        setupListeners();
        initExtras();
    }

    public void setupListeners() {
        topbar.setTitle("短信验证");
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

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                perfectMode = false;
                // With no cached safe code, the typed code is verified first; otherwise the
                // countdown stops and registration runs with the cached code.
                if (StringUtil.isBlank(safeCode)) {
                    submitAuthCode(mobile, codeEdit);
                } else {
                    stopCountdown();
                    requestRegister(safeCode);
                }
            }
        });

        codeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the cached safe code and the field makes the next button press verify
                // the new code instead of reusing the old one.
                smsRequested = true;
                safeCode = "";
                codeEdit.setText("");
                requestSmsCodeByNumber(mobile);
            }
        });

        perfectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perfectMode = true;
                // Same branching as the next button, except that a verified code leads to the
                // profile screen instead of registration.
                if (StringUtil.isBlank(safeCode)) {
                    submitAuthCode(mobile, codeEdit);
                } else {
                    stopCountdown();
                    goToPerfectInfo(safeCode);
                }
            }
        });
    }

    public void initPhoneView() {
        phoneText.setText(mobile);
        // The countdown starts as soon as the screen opens, since RegNew1 only opens this screen
        // after the first code was sent.
        startCountdown();
    }

    protected void loginAfterRegister(final Context con) {
        // Logs in with the password chosen on the first screen; the reply goes to
        // handleLoginResponse, and a network failure only shows an error.
        LoginHandler.loginWithPassword(mobile, password,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object cmd, String loginResponse) {
                        handleLoginResponse(loginResponse);
                    }

                    @Override
                    public void onFailure(Object cmd, HTTPException e) {
                        Logger.showNetworkError(con);
                    }
                });
    }

    public void initExtras() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
    protected void readIntentExtras(Bundle extras) {
        // The keys match the extras put by RegNew1.goToRegNew2.
        mobile = getIntent().getStringExtra("intent_arg_reg_mobile");
        password = getIntent().getStringExtra("intent_arg_reg_password");
    }

    @Override
    public void onLoginResult(String respnse) {
        dismissTipDialog();
        try {
            JSONObject jobj = new JSONObject(respnse);
            boolean ok = jobj.optBoolean("ok");
            if (ok) {
                stopCountdown();

                JSONObject jobjdata = jobj.optJSONObject("data");
                String safecode = jobjdata.optString("safeCode");
                // Cached so that a later press of either button reuses this code without verifying
                // again.
                safeCode = safecode;

                if (perfectMode) {
                    goToPerfectInfo(safecode);
                } else {
                    requestRegister(safecode);
                }
            } else {
                // On rejection, the server message is shown and the field, the cached code and
                // smsRequested are reset, so the user can type or request a new code.
                String msg = jobj.optString("msg");
                showToast(msg);
                codeEdit.setText("");
                safeCode = "";
                smsRequested = false;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            showToast(R.string.reg_info_error);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_login_reg_new_2;
    }

    @Override
    public void onCountdownStart() {
    }

    @Override
    public void showCountdown(int remainingSeconds) {
        // Shows the seconds left in the resend text and keeps it disabled until
        // onCountdownFinished.
        codeText.setText(String.format(getString(R.string.resend_authcode_not_line),
                Integer.valueOf(remainingSeconds)));
        codeText.setEnabled(false);
    }

    @Override
    public void onSmsCodeReceived(String code) {
        codeEdit.setText(code);
        codeEdit.setSelection(code.length());
        // A received code is written into the field and submitted right away, as if the user had
        // typed it.
        submitAuthCode(mobile, codeEdit);
    }

    @Override
    public void performLogin(ResponseCallback cb) {
        String code = codeEdit.getText().toString();
        // Sends the mobile and the typed code for server confirmation; the reply comes back to
        // onLoginResult.
        LoginHandler.confirmRegisterSafeCode(activity, mobile, code, cb);
    }

    @Override
    public void onSmsSent(String respnse) {
        dismissTipDialog();
        try {
            JSONObject jobj = new JSONObject(respnse);
            boolean ok = jobj.optBoolean("ok");
            long code = jobj.optLong("code");
            String msg = jobj.optString("msg");
            if (ok) {
                // After a successful send, the resend text shows the fetching state and the
                // countdown restarts. A failure or a non-JSON reply stops the countdown instead.
                showFetchingState();
                startCountdown();
                showToast(R.string.authcode_sended);
            } else {
                stopCountdown();
                showToast(msg);
            }
        } catch (JSONException e1) {
            showToast(R.string.reg_info_error);
            stopCountdown();
        }
    }

    @Override
    public void requestSms(ResponseCallback cb) {
        LoginHandler.sendRegisterSafeCode(mobile, cb);
    }

    @Override
    public void onCountdownFinished() {
        // Turns the text back into a tappable send link when the countdown ends.
        codeText.setText(R.string.send_authcode);
        codeText.setEnabled(true);
    }
}
