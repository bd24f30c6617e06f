/*
 * Asks for the stored transaction password and, once the entry matches, forwards to the next
 * wallet step chosen by the "type" extra. readIntentExtras reads the mode and loads the saved
 * password from WalletPrefs, and initViews then uses both. The mode selects the title, the prompt
 * and the follow-up screen, while the saved password is handed to PayPsdInputView for comparison.
 * Digits are entered through a VirtualKeyboardView bound to the input view, while the system soft
 * keyboard is suppressed.
 */
package com.calnonia.socialconnect.wallet.act;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.widget.view.PayPsdInputView;
import com.calnonia.plugin.widget.view.VirtualKeyboardView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletNavigator;
import com.calnonia.socialconnect.wallet.WalletPrefs;

import java.lang.reflect.Method;

/**
 *  验证支付密码或  设置支付密码
 */
public class VerifyPayPwdAct extends AbsBaseActivity implements View.OnClickListener  {

    private PayPsdInputView payPwdInput;
    private VirtualKeyboardView keyboard;
    private TextView descView;
    private Topbar topbar;
    /**
     * Mode code taken from the "type" extra, 1 when the extra is absent; buildTitle has titles for
     * 0 to 6.
     */
    private int mode = 1;
    private String title = "";
    private String desc = "";

    /**
     * initViews passes whatever this holds to verifyPassword, so it must be loaded before
     * initViews runs.
     */
    private String savedPwd = "";

    @Override
    protected void initViews(View view) {
        topbar = (Topbar) findView(R.id.topbar);
        descView = (TextView) findView(R.id.tv_desc);
        payPwdInput = (PayPsdInputView)findView(R.id.psdView);
        keyboard = (VirtualKeyboardView)findView(R.id.virtualKeyboardView);
        descView.setText(buildDesc());
        topbar.setTitle(buildTitle());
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
        // On a match, modes 1, 3, 4 and 5 open their next screen, and any other mode opens
        // nothing; in every case this screen then finishes. For example, mode 4 opens gesture
        // verification with type 4.
        payPwdInput.verifyPassword(true, savedPwd, new PayPsdInputView.PayPsdInputListener() {
            @Override
            public void onInputSuccess(String psd) {
                if (mode != 0) {
                    if (mode == 1) {
                        WalletNavigator.startSetPayPwd(activity, 1);
                    } else if (mode == 2) {

                    } else if (mode == 3) {
                        WalletNavigator.startGestureEditActivity(activity,  3);
                    } else if (mode == 4) {
                        WalletNavigator.startGestureVerifyActivity(activity, 4);
                    } else if (mode == 5) {
                        WalletNavigator.startGestureEditActivity(activity, 5);
                    }
                }
                finish();
            }

            @Override
            public void onInputChanged(String psd) {

            }

            @Override
            public void onPasswordError() {
                // A wrong entry clears the input and resets the prompt so the user can try again.
                showToast("密码不正确");
                payPwdInput.setText("");
                descView.setText(buildDesc());
            }
        });

        initKeyboard();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            // getInt falls back to the current mode, keeping the default of 1 when the extra is
            // missing.
            mode = bundle.getInt("type", mode);
        }
        savedPwd = WalletPrefs.getDealPwd(activity);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_set_pay_pwd;
    }

    /**
     * Sets and returns title; a mode outside 0 to 6 leaves title at its previous value.
     */
    private String buildTitle() {
        if (mode == 0) {
            title = "设置交易密码";
        } else if (mode == 1) {
            title = "修改交易密码";
        } else if (mode == 2) {
            title = "忘记密码";
        } else if (mode == 3) {
            title = "开启手势密码";
        } else if (mode == 4) {
            title = "修改手势密码";
        } else if (mode == 5) {
            title = "忘记手势密码";
        } else if (mode == 6) {
            title = "开启指纹支付";
        }
        return title;
    }

    /**
     * Only mode 1 asks for the original password; every other mode gets the identity-check prompt.
     */
    private String buildDesc() {
        if (mode == 1) {
            desc = "请输入原密码";
        } else {
            desc = "请输入交易密码，以验证身份";
        }
        return desc;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     *  初始化虚拟键盘
     */
    private void initKeyboard() {
        // 关闭软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setShowSoftInputOnFocus is looked up on EditText by reflection and invoked with false on
        // the input view, so focusing it does not raise the system keyboard. Any failure only
        // prints the stack trace.
        try {
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(payPwdInput, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        payPwdInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboard.show();
            }
        });
        keyboard.setInputView(payPwdInput);
        // The keyboard reports the whole current string, which replaces the input text, and the
        // cursor is then moved to its end.
        keyboard.setListener(new VirtualKeyboardView.OnKeyInputListener() {
            @Override
            public void onInput(String psd) {
                payPwdInput.setText(psd);
                Editable ea = payPwdInput.getText();
                payPwdInput.setSelection(ea.length());
            }
        });
    }
}
