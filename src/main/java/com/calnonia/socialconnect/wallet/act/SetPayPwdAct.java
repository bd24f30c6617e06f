/*
 * Sets a payment password in two passes on the in-app keypad. The first complete entry becomes the
 * comparison value, the field is cleared, and the hint switches to a confirmation prompt. The
 * second entry is then reported as equal or different. When equal, the password is saved to
 * WalletPrefs, an intent is posted on the event bus and the screen closes. When different, the
 * flow resets to the first pass. inputStage and pwdMode together pick the hint, and pwdMode alone
 * picks the title.
 */
package com.calnonia.socialconnect.wallet.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.widget.view.PayPsdInputView;
import com.calnonia.plugin.widget.view.VirtualKeyboardView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletPrefs;

import java.lang.reflect.Method;

/**
 * 交易密码页面
 */
public class SetPayPwdAct extends AbsBaseActivity implements View.OnClickListener {

    private Topbar topbar;
    private TextView descText;
    private PayPsdInputView pwdInputView;
    private VirtualKeyboardView keyboardView;

    private String title = "";
    private String hintText = "";
    /**
     * inputStage only moves between 0 and 1. onFirstInput sets it to 1 and onPasswordDiffer puts
     * it back to 0.
     */
    private int inputStage = 0;//当前输入的序号 0=第一次 1=第二次
    private int pwdMode = 0;//0=初始设置交易密码， 1=修改交易密码 2=忘记密码 3=开启手势密码 4=修改手势密码 5=忘记手势密码 6=开启指纹支付

    @Override
    protected void readIntentExtras(Bundle intent) {
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_set_pay_pwd;
    }


    ///标题
    private String getTitleText() {
        // A mode outside 0 to 6 leaves the title as it was, which is the empty string on first
        // use.
        if (pwdMode == 0) {
            title = "设置交易密码";
        } else if (pwdMode == 1) {
            title = "修改交易密码";
        } else if (pwdMode == 2) {
            title = "忘记密码";
        } else if (pwdMode == 3) {
            title = "开启手势密码";
        } else if (pwdMode == 4) {
            title = "修改手势密码";
        } else if (pwdMode == 5) {
            title = "忘记手势密码";
        } else if (pwdMode == 6) {
            title = "开启指纹支付";
        }
        return title;
    }

    ///提示语
    private String getHintText() {
        // Modes 3 and above reuse mode 1's texts. For example, mode 2 at stage 1 gives "请再次输入".
        if (pwdMode == 0) {
            hintText = inputStage == 0 ? "为了您的资金安全，请设置交易密码" : "请再次输入";
        } else if (pwdMode == 1) {
            hintText = inputStage == 0 ? "请输入新密码" : "请再次输入新密码";
        } else if (pwdMode == 2) {
            hintText = inputStage == 0 ? "请设置交易密码" : "请再次输入";
        } else {
            hintText = inputStage == 0 ? "请输入新密码" : "请再次输入新密码";
        }
        return hintText;
    }


    private void initKeyboard() {
        // This uses the same hidden-system-keyboard setup as the cash-withdrawal screen:
        // reflection failures are only printed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(pwdInputView, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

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
                // The keypad's text replaces the field's content, and the cursor moves to the end
                // so the next key appends.
                pwdInputView.setText(text);
                CharSequence charSeq = pwdInputView.getText();
                pwdInputView.setSelection(charSeq.length());
            }
        });
    }

    @Override
    protected void initViews(View view) {
        topbar = (Topbar) findView(R.id.topbar);
        descText = (TextView) findView(R.id.tv_desc);
        pwdInputView = (PayPsdInputView) findView(R.id.psdView);
        keyboardView = (VirtualKeyboardView) findView(R.id.virtualKeyboardView);

        // Set before the listener is attached, while inputStage is still 0, so the first-pass hint
        // is shown.
        descText.setText(getHintText());

        //标题
        topbar.setTitle(getTitleText());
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

        //初始化输入，需要输入两次并进行校验是否一致


        pwdInputView.initPassword("", new PayPsdInputView.OnPasswordListener() {
            @Override
            public void onPasswordEqual(String password) {
                //密码输入一致
                WalletPrefs.setDealPwd(activity, password);
                Intent intent = new Intent("com.calnonia.socialconnect.wallet.pay.success");
                eventBus.post(intent);
                finish();
            }

            @Override
            public void onFirstInput(String password) {
                //输入一次
                pwdInputView.setmComparePassword(password);
                pwdInputView.setText("");
                inputStage = 1;
                descText.setText(getHintText());
            }

            @Override
            public void onPasswordDiffer() {
                //两次密码不相同
                showToast("两次密码输入不同");
                // Clearing the comparison value means the next complete entry counts as a first
                // entry again.
                pwdInputView.setmComparePassword("");
                pwdInputView.setText("");
                inputStage = 0;
                descText.setText(getHintText());
            }
        });

        initKeyboard();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }


}
