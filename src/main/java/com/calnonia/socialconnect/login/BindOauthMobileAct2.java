/*
 * Runs the last binding step: the user types a new password twice, and performSubmit sends it with
 * the phone, safeCode, defend flag, invite and locked codes carried from BindOauthMobileAct1.
 * validateInput checks the two fields before they are used. On a good reply, onLoginSuccess posts
 * a bind-success event and, when defendFlag is 1, turns on the see-information setting and posts a
 * device-defend event. For a third-party login it also saves the account and updates the contact's
 * mobile, then opens the main screen. Last, it stores the phone in the application's account info
 * if no mobile is there yet, and it finishes the activity.
 */
package com.calnonia.socialconnect.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calnonia.core.model.AccountInfo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.util.StringUtil;

import app.account.BaseLoginActivity;
import app.account.LoginHandler;
import app.constants.NotificationSettings;
import http.ResponseCallback;
import app.logging.Logger;
import account.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BindOauthMobileAct2 extends BaseLoginActivity {
    private int defendFlag;
    /**
     * Comes from the code check in BindOauthMobileAct1 and is sent with the password in
     * performSubmit.
     */
    private String safeCode;
    /**
     * The number the user typed in BindOauthMobileAct1; it is both submitted and written into the
     * saved contact details.
     */
    private String phone;
    private String title = "绑定手机号码";
    private String oauthId = "";//用于第三方登录绑定手机号
    private int oauthType;//用于第三方登录绑定手机号
    private String json = "";//用于第三方登录绑定手机号
    private String inviteCode;
    private String lockedCode;

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            title = bundle.getString("title");
            phone = bundle.getString("phone");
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
     * For example, when defendFlag is 1 and oauthId and json are both non-blank, the setting is
     * turned on, two events are posted, and the account is saved before the main screen opens.
     * When neither holds, only the success toast and bind event appear before finish.
     */
    @Override
    public void onLoginSuccess(String rspTxt) {
        dismissTipDialog();
        try {
            JSONObject jsonObject = new JSONObject(rspTxt);
            boolean ok = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            if (ok) {
                Logger.showToast(activity, "绑定成功");
                Intent intent = new Intent("com.calnonia.socialconnect.bind.accound.success");
                eventBus.post(intent);
                if (defendFlag == 1) {
                    NotificationSettings.setSeeInformation(activity, true);
                    Intent defendIntent = new Intent("com.calnonia.socialconnect.defend.device.success");
                    defendIntent.putExtra("isOpen", true);
                    eventBus.post(defendIntent);
                }

                // Both oauthId and json must be non-blank; a json string that does not parse only
                // prints a stack trace, and the contact update and the move to the main screen
                // still happen.
                if (StringUtil.isNotBlank(oauthId) && StringUtil.isNotBlank(json)) {//第三方登录绑定手机号
                    try {
                        LoginHandler.saveAccount(activity, oauthId, "", new JSONObject(json), oauthType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    CloudContact cloudContact = AccountManager.getInstance().getCurrentContact();
                    cloudContact.setMobile(phone);
                    AccountManager.getInstance().saveContact(cloudContact);
                    LoginHandler.goToMainAct(activity);
                }

                AccountInfo accountInfo = GroupApplication.getInstance().getAccountInfo();
                // Only a contact whose mobile is blank is updated, so an existing number in
                // account info is left as it is.
                if (accountInfo != null && accountInfo.getContact() != null && StringUtil.isBlank(accountInfo.getContact().getMobile())) {
                    accountInfo.getContact().setMobile(phone);
                    GroupApplication.getInstance().saveAccountInfo(accountInfo);
                }
                // Runs on every successful reply, including after goToMainAct has been called.
                finish();

            } else {
                Logger.showToast(activity, "绑定失败," + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.showToast(activity, "绑定失败");
        }
    }

    /**
     * Turns the base login layout into two masked password fields and hides the login top bar in
     * favour of the plain one with the carried title.
     */
    @Override
    public void setupViews() {
        rootView.setBackgroundResource(R.color.public_bgd);
        firstInputLayout.setIcon(R.drawable.login_icon_password);
        secondInputLayout.setIcon(R.drawable.login_icon_password);
        firstInputLayout.setEditTextHint("请输入新密码");
        secondInputLayout.setEditTextHint("确认新密码");
        firstInputLayout.setPasswordMode();
        secondInputLayout.setPasswordMode();
        loginTopbar.setVisibility(View.GONE);
        topbar.setVisibility(View.VISIBLE);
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

    @Override
    public void performSubmit(ResponseCallback cb) {
        // validateInput checks trimmed text, and the trimmed text of both fields is what is
        // sent here.
        LoginHandler.bindAccount(activity, phone, firstInputLayout.getEditText().getText().toString().trim(), secondInputLayout.getEditText().getText().toString().trim(), safeCode, defendFlag, inviteCode, lockedCode, cb);
    }

    /**
     * The checks run in this order: new password blank, then not matching
     * LoginHandler.isValidPassword, then confirmation blank, then mismatch. Each check shows its
     * own toast and returns false. For example, "abc123 " and "abc123" match after trimming and
     * pass if the format is valid. A mismatch also clears both fields so the user retypes them.
     */
    @Override
    public boolean validateInput() {
        String newPwd = firstInputLayout.getEditText().getText().toString().trim();
        String confirmNewPwd = secondInputLayout.getEditText().getText().toString().trim();

        if(StringUtil.isBlank(newPwd)){
            Toast.makeText(activity, "请输入新密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!LoginHandler.isValidPassword(newPwd)) {
            Toast.makeText(activity, "密码不符合规范", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(StringUtil.isBlank(confirmNewPwd)){
            Toast.makeText(activity, "请再输人一次密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!newPwd.equals(confirmNewPwd)) {
            Toast.makeText(activity, "两次输入的密码不一样请重新输入！", Toast.LENGTH_SHORT).show();
            firstInputLayout.getEditText().setText("");
            secondInputLayout.getEditText().setText("");
            return false;
        }

        return true;
    }

}
