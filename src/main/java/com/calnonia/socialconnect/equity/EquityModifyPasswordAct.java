/*
 * Lets the user enter an old, new and confirmed security password and checks them before the
 * screen closes. initViews binds the three input layouts, styles them as password fields in
 * setupInputs, and wires the topbar in setupTopbar. The topbar's right-hand 完成 text calls
 * submitPassword. Back from either the topbar or the system button just finishes.
 */
package com.calnonia.socialconnect.equity;

import android.os.Bundle;
import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.login.LoginEditLayout;
import com.calnonia.util.StringUtil;

import app.account.LoginHandler;

public class EquityModifyPasswordAct extends AbsBaseActivity {

    private Topbar topbar;
    private LoginEditLayout oldPasswordLayout;
    private LoginEditLayout newPasswordLayout;
    private LoginEditLayout confirmPasswordLayout;
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    /**
     * Reads and trims all three inputs, then checks them in order: old password present, new
     * password present, new password accepted by LoginHandler.isValidPassword, confirmation equal.
     * The first failing check shows a toast and returns; when all of them pass, the activity
     * finishes.
     */
    private void submitPassword() {
        oldPassword = oldPasswordLayout.getEditText().getText().toString().trim();
        newPassword = newPasswordLayout.getEditText().getText().toString().trim();
        // Trimming means leading and trailing spaces never count: a new value of "abc123 " and a
        // confirmation of " abc123" both become "abc123" and match.
        confirmPassword = confirmPasswordLayout.getEditText().getText().toString().trim();
        if (StringUtil.isBlank(oldPassword)) {
            showToast("请输入旧的安全密码");
            oldPasswordLayout.getEditText().requestFocus();
            return;
        }

        if (StringUtil.isBlank(newPassword)) {
            showToast("请输入安全密码");
            newPasswordLayout.getEditText().requestFocus();
            return;
        }

        // Unlike the other checks, this one leaves focus where it is.
        if (!LoginHandler.isValidPassword(newPassword)) {
            showToast("密码不符合规范");
            return;
        }

        // A blank confirmation is caught here rather than by a check of its own, since a non-blank
        // new password never equals an empty string.
        if (!newPassword.equals(confirmPassword)) {
            showToast("两次密码不一致");
            confirmPasswordLayout.getEditText().requestFocus();
            return;
        }
        finish();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.equity_act_modify_password;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {

    }

    @Override
    protected void initViews(View rootView) {
        topbar = (Topbar) findView(R.id.topbar);
        oldPasswordLayout = (LoginEditLayout) findView(R.id.cv_single_old);
        newPasswordLayout = (LoginEditLayout) findView(R.id.cv_single_new);
        confirmPasswordLayout = (LoginEditLayout) findView(R.id.cv_single_confirm);
        // Both setup methods use the layouts bound just above, so they must come after the
        // findView calls.
        setupInputs();
        setupTopbar();
    }

    public void setupTopbar() {
        topbar.setTitle("安全密码");
        topbar.setIcons(0, 0, 0);
        topbar.setVisibilities(true, false, true);
        topbar.setTexts("", "", "完成");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                submitPassword();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
    }

    public void setupInputs() {
        oldPasswordLayout.setIcon(R.drawable.login_icon_password);
        oldPasswordLayout.getEditText().setHint("请输入旧的安全密码");
        oldPasswordLayout.setRightImg(R.drawable.login_icon_reg_hide_pwd);
        oldPasswordLayout.setPasswordMode();
        newPasswordLayout.setIcon(R.drawable.login_icon_password);
        newPasswordLayout.getEditText().setHint("请输入新的安全密码");
        newPasswordLayout.setRightImg(R.drawable.login_icon_reg_hide_pwd);
        newPasswordLayout.setPasswordMode();
        confirmPasswordLayout.setIcon(R.drawable.login_icon_password);
        confirmPasswordLayout.getEditText().setHint("请再次输入新的安全密码");
        confirmPasswordLayout.setRightImg(R.drawable.login_icon_reg_hide_pwd);
        confirmPasswordLayout.setPasswordMode();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
