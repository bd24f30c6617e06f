/*
 * Collects a six-character pay password twice, validates the pair locally, and sends MD5
 * signatures of both to WalletApi.activeWallet to activate the wallet. onClick runs its checks in
 * order and stops at the first failure with a toast or dialog. activateWallet shows a loading
 * indicator and reads the JSON reply, where success needs ok to be true plus a wallet object under
 * data. showResultDialog closes the screen only on success, so failures leave the user on the form
 * to retry.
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
import com.calnonia.util.Md5Util;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import http.HttpCallback;
import logging.Logger;
import app.wallet.ui.LogUtil;

import org.json.JSONObject;

public class WalletActiveSetPayPwdAct extends AbsBaseActivity implements View.OnClickListener {

    /**
     * The tag comes from LogUtil's simple name, not from this class.
     */
    private static final String logTag = LogUtil.class.getSimpleName();
    private EditText     payPwdEdit;
    private EditText     confirmPayPwdEdit;
    private Topbar       topbar;

    @Override
    protected void initViews(View view) {
        payPwdEdit = (EditText) findView(R.id.lel_payPwd);
        confirmPayPwdEdit = (EditText) findView(R.id.lel_confirmPayPwd);
        RelativeLayout rl_submit = (RelativeLayout) findView(R.id.rl_submit);
        rl_submit.setOnClickListener(this);
        topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitle("激活钱包");
        topbar.setIcons(0, 0, 0);
        topbar.setTexts("", "", "");
        topbar.setmListener(new Topbar.TopbarListener() {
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
        initExtras();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_active_setpwd;
    }

    private void initExtras() {
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_submit) {
            String pwd = payPwdEdit.getText().toString();
            String confirmPwd = confirmPayPwdEdit.getText().toString();
            // Both signatures are computed before validation but are sent only once every check
            // passes.
            String securePwd = Md5Util.signString(pwd);
            String secureConfirmPwd = Md5Util.signString(confirmPwd);
            // 不记录密码及其摘要
            Logger.debug(logTag, "finalPaypwd:***;\tfinalConfirmPayPwd:***:\tsecurePaypwd***"
                    + ";\tsecureConfirmPaypwd:***");
            // Checks run in order: blank, length, blank, length, equality. For example, "12345"
            // fails the length check with a toast before the confirmation field is examined.
            // Length counts characters, so any six characters pass this check.
            if (StringUtil.isBlank(pwd)) {
                ToastUtil.showShort("请输入[支付密码]!");
                return;
            }
            if (pwd.length() != 6) {
                ToastUtil.showShort("请输入6位的[支付密码]!");
                return;
            }
            if (StringUtil.isBlank(confirmPwd)) {
                ToastUtil.showShort("请输入[确认支付密码]!");
                return;
            }
            if (confirmPwd.length() != 6) {
                ToastUtil.showShort("请输入6位的[确认支付密码]!");
                return;
            }
            // A mismatch shows a dialog rather than a toast; with success false, closing the
            // dialog leaves the form open.
            if (!pwd.equals(confirmPwd)) {
                showResultDialog("两个密码不一致!", false);
                return;
            }

            activateWallet(securePwd, secureConfirmPwd);
        }
    }

    private void activateWallet(final String securePwd, final String secureConfirmPwd) {
        showLoading();
        // Every path through both callbacks calls hideLoading, including a JSON parse exception,
        // which otherwise only prints the stack trace.
        WalletApi.activeWallet(securePwd, secureConfirmPwd, new HttpCallback() {
            @Override
            public void onFailure(Object invoker, HTTPException e) {
                hideLoading();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object invoker, String jo) {
                try {
                    JSONObject result = new JSONObject(jo);
                    // optBoolean and optString yield false and an empty string instead of throwing
                    // on missing keys, so a reply without ok is treated as a failure and shows
                    // msg.
                    boolean isSuccess = result.optBoolean("ok");
                    final String msg = result.optString("msg");
                    final String resCode = result.optString("code");
                    if (isSuccess) {
                        JSONObject data = result.optJSONObject("data");
                        JSONObject wobj = data.optJSONObject("wallet");
                        // An ok reply still counts as a failure when it carries no wallet object.
                        if (wobj != null) {
                            hideLoading();
                            showResultDialog("恭喜您成功激活钱包", true);
                        } else {
                            hideLoading();
                            showResultDialog("激活钱包失败，请重试!", false);
                        }
                    } else {
                        hideLoading();
                        showResultDialog(msg, false);
                    }
                } catch (Exception e) {
                    hideLoading();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One confirm button: it always dismisses the dialog and finishes the activity only when
     * success is true.
     */
    private void showResultDialog(final String msg, final boolean success) {
        new InputDialog.Builder(activity).setCancelHidden(true).setMessage(msg).setOkColor(R.color.blackzi).setOkButton(
                "确认", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View view) {
                        dialog.dismiss();
                        if (success) {
                            finish();
                        }
                    }
                }).create().show();
    }
}
