/*
 * Collects a safety password for wallet activation. The user enters it twice and must agree to the
 * user agreement. setupInputs styles both password fields and builds the clickable agreement text,
 * and setupTopbar wires back navigation and the submit button. submit reads and trims both entries
 * and checks them in a fixed order: present, valid, matching, then agreement ticked. It stops at
 * the first failure with a toast. Tapping the agreement link shows the text of an asset file in a
 * dialog.
 */
package com.calnonia.socialconnect.equity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.account.LoginHandler;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.login.LoginEditLayout;
import com.calnonia.util.StringUtil;

import java.io.InputStream;

public class EquityActivateAct extends AbsBaseActivity {

    private Topbar topbar;

    private Button submitButton;

    private LoginEditLayout passwordLayout;
    private LoginEditLayout confirmLayout;
    private TextView agreeText;
    private CheckBox agreeCheckBox;

    private String password;
    private String confirmPassword;

    /**
     * The dialog body is the whole of the terms_of_service.txt asset, and its single button only
     * dismisses it.
     */
    private void showAgreementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(readAssetText("terms_of_service.txt"));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void submit() {
        // Both entries are trimmed, so leading and trailing spaces never count toward the password
        // or the match check.
        password = passwordLayout.getEditText().getText().toString().trim();
        confirmPassword = confirmLayout.getEditText().getText().toString().trim();

        if (StringUtil.isBlank(password)) {
            showToast("请输入安全密码");
            passwordLayout.getEditText().requestFocus();
            return;
        }
        // The password rules live in LoginHandler.isValidPassword; a failure here only shows a
        // toast and does not move focus.
        if (!LoginHandler.isValidPassword(password)) {
            showToast("密码不符合规范");
            return;
        }
        // Matching is checked after validity, so a mismatch is only reported once the first entry
        // passes.
        if (!password.equals(confirmPassword)) {
            showToast("两次密码不一致");
            confirmLayout.getEditText().requestFocus();
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            showToast("未同意用户协议");
            return;
        }

        // Reached only when all four checks pass; the screen simply closes.
        finish();
    }

    @Override
    protected void initViews(View view) {
        topbar = findView(R.id.topbar);
        submitButton = findView(R.id.regGoon);

        passwordLayout = findView(R.id.cv_single_mobile);
        confirmLayout = findView(R.id.cv_single_authcode);
        agreeText = findView(R.id.tv_agree);
        agreeCheckBox = findView(R.id.cb_agree);

        setupInputs();
        setupTopbar();
    }

    /**
     * Sizes the buffer from available(), reads once and decodes as UTF-8. Any exception is logged
     * and the initial empty text is returned.
     */
    public String readAssetText(String path) {
        String text = "";
        try {
            InputStream is = getResources().getAssets().open(path);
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

    public void setAgreementText() {
        // The trailing empty string adds nothing; the link span is found by searching for the
        // bracketed title.
        String agreeTip = "我已认真阅读并同意" + "《乐享享钱包用户协议》" + "";
        try {
            SpannableString agreeSs = new SpannableString(agreeTip);
            agreeSs.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showAgreementDialog();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.public_txt_color_6a70f8));
                    ds.setUnderlineText(false);
                }
            }, agreeTip.indexOf("《乐享享钱包用户协议》"), agreeTip.indexOf("《乐享享钱包用户协议》") + 11,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight stops the tapped link from drawing a coloured press
            // background.
            agreeText.setHighlightColor(getResources().getColor(R.color.transparent));
            // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan,
            // so the dialog would never open.
            agreeText.setMovementMethod(LinkMovementMethod.getInstance());
            agreeText.setText(agreeSs);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the spannable fails, the same sentence is shown as plain, non-clickable
            // text.
            agreeText.setText(agreeTip);
        }
    }

    public void setupTopbar() {
        topbar.setTitle("激活钱包");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void setupInputs() {
        passwordLayout.setIcon(R.drawable.login_icon_password);
        passwordLayout.getEditText().setHint("请输入安全密码");
        passwordLayout.setRightImg(R.drawable.login_icon_reg_hide_pwd);
        passwordLayout.setPasswordMode();

        confirmLayout.setIcon(R.drawable.login_icon_password);
        confirmLayout.getEditText().setHint("请再次输入安全密码");
        confirmLayout.setRightImg(R.drawable.login_icon_reg_hide_pwd);
        confirmLayout.setPasswordMode();

        setAgreementText();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.equity_act_activate;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
