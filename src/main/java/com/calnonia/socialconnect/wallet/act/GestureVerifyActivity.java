/*
 * Checks a drawn gesture against the pattern stored in WalletPrefs. After a match, type 4 opens
 * the gesture editor in modify mode, type 7 opens the wallet home, and every type closes this
 * screen. The "forgot" link opens a dialog that checks the deal password. It hashes the entry with
 * Md5Util.signString and compares it with the stored value, and on a match opens the gesture
 * editor in mode 5. gesturePwd is loaded in readIntentExtras and handed to the lock view in
 * setupGestureLock.
 */
package com.calnonia.socialconnect.wallet.act;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.LXDialog_Deprecated;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.GestureLockViewGroup;
import com.calnonia.socialconnect.wallet.WalletNavigator;
import com.calnonia.socialconnect.wallet.WalletPrefs;
import com.calnonia.util.Md5Util;
import com.calnonia.util.StringUtil;

/**
 * 手势密码验证
 */
public class GestureVerifyActivity extends AbsBaseActivity {

    private Topbar topbar;
    private TextView descText;
    private TextView forgetText;
    private GestureLockViewGroup gestureLockGroup;

    /**
     * Stays empty until readIntentExtras fills it from WalletPrefs.
     */
    private String gesturePwd = "";
    private int type = 0;//4=修改手势密码，7=验证后进入钱包
    /**
     * Kept as a field so the positive-button callback can read the dialog's text. Each tap on
     * "forget" builds a new dialog and replaces this reference.
     */
    LXDialog_Deprecated pwdDialog;
    String inputPwd = "";

    @Override
    protected void readIntentExtras(Bundle intent) {
        if (intent != null) {
            type = intent.getInt("type");
        }
        gesturePwd = WalletPrefs.getGestureDetails(activity);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_gesture_verify;
    }


    //初始化手势验证
    private void setupGestureLock() {
        //标题
        topbar.setTitle("手势密码");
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

        gestureLockGroup.setAnswer(gesturePwd);
        gestureLockGroup.setSettingMode(false);
        // The limit of 5 matches the "5 errors" toast in onUnmatchedExceedBoundary.
        gestureLockGroup.setUnMatchExceedBoundary(5);
        gestureLockGroup.setOnGestureLockViewListener(new GestureLockViewGroup.GestureLockViewListener() {
            @Override
            public void onGestureResult(boolean success) {
                if (success) {
                    if (type == 4) {
                        //修改手势，启动修改密码页面
                        WalletNavigator.startGestureEditActivity(activity, 4);
                    } else if (type == 7) {
                        WalletNavigator.startWalletHome(activity);
                    }
                    // finish runs for every successful type, so a type other than 4 or 7 simply
                    // closes the screen.
                    finish();

                } else {
                    // The remaining count is read from the view after each failed drawing, for
                    // example "还剩3次".
                    descText.setText("手势错误，还剩" + gestureLockGroup.getmTryTimes() + "次");
                }
            }

            @Override
            public void onBlockSelected(int times) {

            }

            @Override
            public void onFirstSetResult(boolean success) {

            }

            @Override
            public void onUnmatchedExceedBoundary() {
                showToast("错误5次...");
                // Passing the limit closes the screen without going anywhere else.
                finish();
            }
        });


        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPwdDialog();
            }
        });

    }

    //忘记手势时，需要验证输入交易密码
    private void showPwdDialog() {
        pwdDialog = new LXDialog_Deprecated(activity, "验证交易密码", "请输入交易密码.");
        pwdDialog.getEditText().setVisibility(View.VISIBLE);
        pwdDialog.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // The number input type and the password mask make the dialog behave like a numeric PIN
        // field.
        pwdDialog.getEditText().setTransformationMethod(new PasswordTransformationMethod());

        pwdDialog.setListener(new LXDialog_Deprecated.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                inputPwd = pwdDialog.getText();
                // A blank entry shows a toast and returns before any comparison.
                if (StringUtil.isBlank(inputPwd)) {
                    showToast("请输入密码");
                    return;
                }
                // Only the signed form of the entry is compared. WalletPrefs must therefore return
                // the deal password in the same form that signString produces.
                if (Md5Util.signString(inputPwd).equals(WalletPrefs.getDealPwd(activity))) {
                    //校验通过，进入重置手势密码页面
                    WalletNavigator.startGestureEditActivity(activity, 5);
                    finish();
                } else {
                    showToast("密码不正确");
                }
            }

            @Override
            public void onNegativeClick() {

            }
        });

      pwdDialog.show();
    }

    @Override
    protected void initViews(View view) {
        topbar = (Topbar) findView(R.id.topbar);
        descText = (TextView) findView(R.id.tv_desc);
        forgetText = (TextView) findView(R.id.tv_forget);
        gestureLockGroup = (GestureLockViewGroup) findView(R.id.id_gestureLockViewGroup);
        setupGestureLock();
    }

}
