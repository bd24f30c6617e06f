/*
 * Sets a new payment password that the user types twice. onClick validates both raw entries and
 * passes their Md5Util.signString values to submitPassword, which posts them through
 * WalletApi.setPassWord. A success response shows a dialog whose confirm button closes the screen.
 * A not-ok response shows a failure dialog and leaves the form open for another try. Loading is
 * shown before the request and hidden after a parsed reply or on network failure.
 */
package com.calnonia.socialconnect.wallet.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletApi;
import com.calnonia.socialconnect.wallet.WalletPrefs;
import com.calnonia.util.Md5Util;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import http.HttpCallback;

import app.wallet.ui.LogUtil;

import org.json.JSONObject;

//设置支付密码
public class WalletSetPasswordAct extends AbsBaseActivity implements View.OnClickListener {
    private EditText payPwdInput;
    private Topbar topBar;
    private EditText confirmPwdInput;
    private static final String TAG = LogUtil.class.getSimpleName();

    @Override
    protected void initViews(View view) {
        payPwdInput = (EditText) findView(R.id.lel_payPwd);
        confirmPwdInput = (EditText) findView(R.id.lel_confirmPayPwd);
        RelativeLayout rl_submit = (RelativeLayout) findView(R.id.rl_submit);
        rl_submit.setOnClickListener(this);

        topBar = (Topbar) findView(R.id.topbar);
        topBar.setTitle("设置支付密码");
        topBar.setIcons(0, 0, 0);
        topBar.setTexts("", "", "");
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {

            }
        });

        setupPasswordFields();
    }

    private void setupPasswordFields() {

    }

    /**
     * Receives the signed values, not the typed text, and keeps the loading state up until the
     * callback answers.
     */
    private void submitPassword(final String pwd, final String pwdC) {
        showLoading();
        WalletApi.setPassWord(pwd, pwdC, new HttpCallback() {

            @Override
            public void onSuccess(Object arg0, String str) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    boolean ok = jsonObject.optBoolean("ok");
                    String msg = jsonObject.optString("msg");
                    String code = jsonObject.optString("code");

                    // Only ok decides the outcome; msg and code are parsed but never shown to the
                    // user.
                    if (ok) {
                        // The screen closes only when the user confirms this dialog, not as soon
                        // as the response arrives.
                        WalletPrefs.showDialogWithListener(activity, "", "密码设置成功!", "确认", new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(DialogInterface dialog, View on4View) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    } else {
                        // The activity stays open so the user can edit both fields and submit
                        // again.
                        WalletPrefs.showDialog(activity, "", "密码设置失败!", "确认");
                    }

                    hideLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object obj, HTTPException e) {
                // Network failure hides loading and shows a toast but leaves the form as it was.
                hideLoading();
                showToast(getString(R.string.net_error));
            }
        });

    }

    /* ========================================================= 初始化Activity ======================================================== */
    @Override
    protected void readIntentExtras(Bundle intentExtras) {
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_set_password;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_submit) {
            String pwd = payPwdInput.getText().toString();
            String pwdC = confirmPwdInput.getText().toString();

            // Both entries are signed before validation. Every check below runs on the raw text,
            // and only the signed pair reaches submitPassword.
            String passWord = Md5Util.signString(pwd);
            String passWordC = Md5Util.signString(pwdC);

            // The checks run in order and stop at the first failure: blank, not exactly six
            // characters, then the same two checks for the confirmation, then equality. Example:
            // "123456" and "123465" pass the four blank and length checks and are rejected by the
            // mismatch dialog.
            if (StringUtil.isBlank(pwd)) {
                ToastUtil.showShort("请输入[支付密码]!");
                return;
            }

            // The length counts characters, so any six-character entry passes this check whatever
            // the characters are.
            if (pwd.length() != 6) {
                ToastUtil.showShort("请输入6位的[支付密码]!");
                return;
            }

            if (StringUtil.isBlank(pwdC)) {
                ToastUtil.showShort("请输入[确认支付密码]!");
                return;
            }

            if (pwdC.length() != 6) {
                ToastUtil.showShort("请输入6位的[确认支付密码]!");
                return;
            }

            // The raw texts are compared exactly, so case and spaces count.
            if (!pwd.equals(pwdC)) {
                WalletPrefs.showDialog(activity, "", "两个密码不一致!", "确认");
                return;
            }

            submitPassword(passWord, passWordC);
        }

    }

}
