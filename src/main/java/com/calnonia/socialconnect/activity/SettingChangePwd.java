/*
 * Changes the password in two server steps. Tapping the topbar's right text runs
 * verifyOldPassword, which validates all three inputs, requires the two new values to match, and
 * sends the old password after passing it through Md5Util.signString. A successful check returns a
 * safeCode, which submitPasswordChange sends along with both new values in the change request. The
 * screen closes only when the change reply has ok true, and a forgot-password link opens the
 * recovery flow.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.PasswordHelper;
import com.calnonia.socialconnect.login.FindPwd1;
import com.calnonia.util.Md5Util;
import com.calnonia.util.StringUtil;

import app.account.LoginHandler;
import http.HttpCallback;
import logging.Logger;

import org.json.JSONObject;

public class SettingChangePwd extends AbsBaseActivity {
    private static final String TAG = "SettingChangePwd";
    private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;

    /**
     * Sends the new password, its confirmation and the safe code. ok true finishes the screen and
     * then toasts success, ok false toasts the server's message, a parse error is only printed,
     * and a network failure toasts a network error.
     */
    private void submitPasswordChange(String newPwd, String confirmNewPwd, final String safeCodeAes) {
        PasswordHelper.changePassword(newPwd, confirmNewPwd, safeCodeAes, new HttpCallback() {
            @Override
            public void onSuccess(Object arg0, String json) {
                Logger.log(TAG, "返回修改密码的接口：" + json);
                try {
                    JSONObject dataJsonObj = new JSONObject(json);
                    boolean ok = dataJsonObj.optBoolean("ok");
                    String msg = dataJsonObj.optString("msg");
                    if (ok) {
                        finish();
                        Logger.showToast(activity, "新密码修改成功!");
                    } else {
                        Logger.showToast(activity, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object arg0, HTTPException e) {
                Logger.showToast(activity, "网络异常!");
            }
        });
    }

    /**
     * Checks the fields in the order old, new, confirm, and the first failure stops with its own
     * toast. Equality is checked last, so each field is validated alone first.
     */
    private void verifyOldPassword() {
        final String oldPwd = oldPwdEdit.getText().toString();
        final String newPwd = newPwdEdit.getText().toString();
        String newPwdAgain = confirmPwdEdit.getText().toString();
        if (!checkPasswordInput(oldPwd, "旧密码")) {
            return;
        }
        if (!checkPasswordInput(newPwd, "新密码")) {
            return;
        }
        if (!checkPasswordInput(newPwdAgain, "确认密码")) {
            return;
        }
        if (!newPwd.equals(newPwdAgain)) {
            Logger.showToast(this.activity, "新密码不一致！");
            return;
        }
        final String confirmNewPwd = newPwdAgain;
        showWaitDialog();
        // Only the signed form of the old password is sent. The wait dialog shown just before is
        // dismissed in both callbacks.
        PasswordHelper.checkOldPassword(Md5Util.signString(oldPwd), new HttpCallback() {
            @Override
            public void onSuccess(Object arg0, String json) {
                dismissTipDialog();
                // The response carries the safe code, so its body is not logged
                Logger.log(TAG, "返回旧密码的接口：");
                try {
                    JSONObject dataJsonObj = new JSONObject(json);
                    boolean ok = dataJsonObj.optBoolean("ok");
                    String msg = dataJsonObj.optString("msg");
                    if (ok) {
                        JSONObject data = dataJsonObj.optJSONObject("data");
                        final String safeCodeAes = data.optString("safeCode");
                        // An empty safeCode is treated like a network error, and the change
                        // request is not sent.
                        if (StringUtil.isNotEmpty(safeCodeAes)) {
                            submitPasswordChange(newPwd, confirmNewPwd, safeCodeAes);
                        } else {
                            Logger.showToast(activity, "网络异常!");
                        }
                    } else {
                        Logger.showToast(activity, "旧密码效验失败!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object arg0, HTTPException e) {
                dismissTipDialog();
                Logger.showToast(activity, "网络异常!!");
            }
        });
    }

    /**
     * Returns false and toasts using the given label when the value is empty or fails
     * LoginHandler.isValidPassword. For example, an empty new password shows the prompt built from
     * the 新密码 label.
     */
    private boolean checkPasswordInput(String password, String hint) {
        if (StringUtil.isEmpty(password)) {
            Logger.showToast(this.activity, "请正确输入" + hint);
            return false;
        }
        if (!LoginHandler.isValidPassword(password)) {
            Logger.showToast(this.activity, hint + "不符合规范");
            return false;
        }
        return true;
    }

    @Override
    protected void initViews(View view) {

        Topbar topbar = (Topbar) findView(R.id.topbar);
        // The right-hand text "完成" acts as the submit button, and back closes the screen without
        // saving.
        topbar.setTitle("设置友接接密码");
        topbar.setTexts("", "", "完成");
        topbar.getLine().setVisibility(View.VISIBLE);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onBackClick(View btn) {
                finish();
            }

            @Override
            public void onRightClick(View btn) {
                verifyOldPassword();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });

        oldPwdEdit = (EditText) findView(R.id.oldPwdET);
        newPwdEdit = (EditText) findView(R.id.newPwdET);
        confirmPwdEdit = (EditText) findView(R.id.confirmPwdET);

        // Opens FindPwd1 with isLogin set to true, the same target SettingFindPwd1 uses.
        findView(R.id.forgetPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FindPwd1.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_setting_change_pwd;
    }
}
