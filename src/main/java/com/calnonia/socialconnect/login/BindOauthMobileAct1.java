/*
 * Runs the phone-and-SMS-code step for binding, reusing FindPwd1's layout, focus handling and
 * countdown but choosing different server calls. A blank currentPhone selects bind mode:
 * requestSms asks for a bind code, performLogin confirms it, and the safeCode in a successful
 * reply goes to BindOauthMobileAct2 with every carried extra. A non-blank currentPhone selects
 * change mode: the code request includes the safeCode earned in BindOauthMobileAct0, and
 * performLogin changes the mobile. After a successful change, a bind-success Intent is posted on
 * eventBus and a dialog forces a logout and a return to the login screen.
 */
package com.calnonia.socialconnect.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.view.LXDialog_Deprecated;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

import app.account.LoginHandler;
import http.HttpCallback;
import http.ResponseCallback;
import app.logging.Logger;
import account.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BindOauthMobileAct1 extends FindPwd1 {
    /**
     * The default is overwritten in readIntentExtras whenever a bundle is present, and the value
     * is shown in the top bar.
     */
    private String title = "绑定手机号码";
    private String currentPhone;
    /**
     * The safe code from the password step; only change mode sends it, while bind mode gets a new
     * one back in onLoginResult.
     */
    private String safeCode;
    private int defendFlag;
    private String oauthId = "";
    private int oauthType;
    private String json = "";
    /**
     * inviteCode and lockedCode are read from the bundle and only passed on to
     * BindOauthMobileAct2; BindOauthMobileAct0 does not supply them.
     */
    private String inviteCode;
    private String lockedCode;

    /**
     * FindPwd1.initViews calls this hook last, so the changes here replace what initInputs set.
     * Clearing the mobile text removes any saved passport number that initInputs may have filled
     * in, since the user must type the number to bind.
     */
    @Override
    public void setupExtraViews() {
        getRootView().setBackgroundResource(R.color.public_bgd);
        topbar.setVisibility(View.VISIBLE);
        // A blank currentPhone hides the current-number row and labels the button for a next step;
        // otherwise the current number is shown and the button confirms the change.
        if (StringUtil.isBlank(currentPhone)) {
            bindIcon.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            mobileLayout.getEditText().setText("");
            mobileLayout.setEditTextHint("请输入手机号码");
            goonButton.setText("下一步");
        } else {
            phoneText.setText("当前绑定手机号:" + currentPhone);
            mobileLayout.getEditText().setText("");
            mobileLayout.setEditTextHint("请输入新手机号码");
            bindIcon.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.VISIBLE);
            goonButton.setText("确定");
        }
        codeLayout.setEditTextHint("请输入验证码");
        topbar.setTitle(title);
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

    /**
     * The phone sent on is the number typed on this screen, not currentPhone, and it is the number
     * BindOauthMobileAct2 binds.
     */
    private void goToBindMobileStep(String safeCode) {
        Intent intent = new Intent(activity, BindOauthMobileAct2.class);
        intent.putExtra("phone", mobileLayout.getEditText().getText().toString());
        intent.putExtra("safeCode", safeCode);
        intent.putExtra("title", title);
        intent.putExtra("defendFlag", defendFlag);
        intent.putExtra("oauthId", oauthId);
        intent.putExtra("oauthType", oauthType);
        intent.putExtra("json", json);
        intent.putExtra("inviteCode", inviteCode);
        intent.putExtra("lockedCode", lockedCode);
        startActivity(intent);
        finish();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            title = bundle.getString("title");
            currentPhone = bundle.getString("phone");
            safeCode = bundle.getString("safeCode");
            defendFlag = bundle.getInt("defendFlag");
            oauthId = bundle.getString("oauthId");
            oauthType = bundle.getInt("oauthType");
            json = bundle.getString("json");
            inviteCode = bundle.getString("inviteCode");
            lockedCode = bundle.getString("lockedCode");
        }
    }

    /**
     * Replaces FindPwd1's handling so that a good code leads to the bind or change path instead of
     * the password-reset step.
     */
    @Override
    public void onLoginResult(String rspTxt) {
        dismissTipDialog();
        try {
            JSONObject jsonObject = new JSONObject(rspTxt);
            boolean ok = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            if (ok) {
                // In bind mode the reply's safeCode authorises the password step; in change mode
                // nothing more is needed from the reply.
                if (StringUtil.isBlank(currentPhone)) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    String safeCode = data.optString("safeCode");//验证账户后，安全码会返回给客户端，用于后续请求
                    goToBindMobileStep(safeCode);
                } else {
                    // Other screens can react to the new binding through this action string posted
                    // on eventBus.
                    Intent intent = new Intent("com.calnonia.socialconnect.bind.accound.success");
                    eventBus.post(intent);
                    showBindSuccessDialog();
                }
            } else {
                // On failure smsRequested is reset, as in FindPwd1.
                smsRequested = false;
                Logger.showToast(activity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON is reported with the same text as FindPwd1 uses.
            Logger.showToast(activity, "帐号不存在");
        }
    }
    /**
     * Works as FindPwd1's version: on success the focus moves to the code field and the countdown
     * starts; on a failure or unreadable reply the countdown stops so a new code can be requested.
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
     * Both branches send the raw field text, without trimming.
     */
    @Override
    public void performLogin(ResponseCallback callback) {
        if (StringUtil.isBlank(currentPhone)) {
            LoginHandler.confirmBindSafeCode(mobileLayout.getEditText().getText().toString(),
                    codeLayout.getEditText().getText().toString(), callback);
        } else {
            LoginHandler.modifyMobile(mobileLayout.getEditText().getText().toString(),
                    codeLayout.getEditText().getText().toString(), callback);
        }
    }

    /**
     * Change mode must send the safeCode from the password check along with the new number.
     */
    @Override
    public void requestSms(ResponseCallback callback) {
        if (StringUtil.isBlank(currentPhone)) {
            LoginHandler.sendBindSafeCode(mobileLayout.getEditText().getText().toString(), callback);
        } else {
            LoginHandler.sendModifyBindSafeCode(mobileLayout.getEditText().getText().toString(), safeCode, callback);
        }
    }

    private void showBindSuccessDialog() {
        LXDialog_Deprecated dialog = new LXDialog_Deprecated(activity, "修改绑成功", "你必须使用该手机重新登录", LXDialog_Deprecated.MODE.SINGLE_OK);//点击确定后进行重新登录操作

        // The dialog cannot be dismissed by tapping outside it, so the only way out is its OK
        // button, which logs the user out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new LXDialog_Deprecated.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                showWaitDialog();
                long userId = AccountManager.getInstance().getAccountId();
                // An account id of zero or less means no signed-in user, so no logout request is
                // sent.
                if (userId <= 0) {
                    dismissTipDialog();
                    showToast("未登录");
                    return;
                }
                // Both callbacks do the same local logout, go to the login screen and clear the
                // saved just-login info, so a network failure still ends the session on the
                // device.
                LoginHandler.logoutFromNet(userId, new HttpCallback() {
                    @Override
                    public void onFailure(Object tag, HTTPException error) {
                        dismissTipDialog();
                        LoginHandler.logout3(activity);
                        LoginHandler.goToLogin(activity);
                        LoginHandler.saveJustLoginInfo(activity, 0, "", "", "");
                    }

                    @Override
                    public void onSuccess(Object tag, String json) {
                        dismissTipDialog();
                        LoginHandler.logout3(activity);
                        LoginHandler.goToLogin(activity);
                        LoginHandler.saveJustLoginInfo(activity, 0, "", "", "");
                    }
                });
            }

            @Override
            public void onNegativeClick() {
            }
        });
        dialog.show();
    }
}
