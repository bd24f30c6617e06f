/*
 * Lets the user type a payment password on an in-app number pad and checks it against the deal
 * password stored in WalletPrefs. initViews looks up both views, attaches the check to the
 * password field, then calls initKeyboard. initKeyboard uses both fields, so it has to run after
 * they are assigned.
 */
package com.calnonia.socialconnect.wallet.act;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.widget.view.PayPsdInputView;
import com.calnonia.plugin.widget.view.VirtualKeyboardView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletPrefs;

import java.lang.reflect.Method;

public class ExtractCashPwdDialogAct extends AbsBaseActivity {

    private PayPsdInputView pwdInputView;
    private VirtualKeyboardView keyboardView;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_extract_cash_pwd_dialog;
    }

    private void initKeyboard() {
        // Keeps the system keyboard hidden for this window, so only the custom keypad appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            // setShowSoftInputOnFocus is looked up by reflection. If the lookup or the call
            // throws, the exception is only printed and setup continues.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(pwdInputView, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        keyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keypad's back area closes the whole screen, not just the keypad.
                finish();
            }
        });
        pwdInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardView.show();
            }
        });
        keyboardView.setInputView(pwdInputView);
        keyboardView.setListener(new VirtualKeyboardView.OnKeyInputListener() {
            @Override
            public void onInput(String text) {
                // The keypad passes the full text, which replaces the field's content. The cursor
                // is then moved to the end, so the next key appends.
                pwdInputView.setText(text);
                CharSequence charSeq = pwdInputView.getText();
                pwdInputView.setSelection(charSeq.length());
            }
        });
    }

    @Override
    protected void initViews(View view) {
        pwdInputView = (PayPsdInputView) findView(R.id.psdView);
        keyboardView = (VirtualKeyboardView) findView(R.id.virtualKeyboardView);


        // A match or a mismatch only shows a toast. The screen stays open in both cases.
        pwdInputView.verifyPassword(true, WalletPrefs.getDealPwd(activity), new PayPsdInputView.PayPsdInputListener() {
            @Override
            public void onInputSuccess(String password) {
                showToast("密码相同");
            }

            @Override
            public void onInputChanged(String password) {

            }

            @Override
            public void onPasswordError() {
                showToast("两次密码输入不同");
            }
        });
        initKeyboard();
    }



}
