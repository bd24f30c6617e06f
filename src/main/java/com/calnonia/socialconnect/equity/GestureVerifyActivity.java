/*
 * Shows a gesture-lock screen that checks the drawn pattern against the gesture password stored by
 * EquityPasswordStore, with an entry-code fallback through a pay-password dialog. readIntentExtras
 * reads the verify type and the stored gesture, and initViews then finds the views and calls
 * setupViews, which hands that gesture to the GestureLockViewGroup as its answer. The group
 * reports each attempt through its listener. A correct gesture either opens gesture editing or
 * opens home, depending on the type, and then closes this screen. Five misses also close it, while
 * a correct pay password opens gesture editing with type 5.
 */
package com.calnonia.socialconnect.equity;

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
import com.calnonia.util.Md5Util;
import com.calnonia.util.StringUtil;

public class GestureVerifyActivity extends AbsBaseActivity {

    //顶部
    private Topbar topbar;
    //手势描述
    private TextView descText;
    //忘记手势密码
    private TextView forgetText;
    //手势密码
    private GestureLockViewGroup gestureLockGroup;
    //手势密码
    private String gesturePassword = "";
    //验证类型
    private int verifyType = 0;

    @Override
    protected int getLayoutId2() {
        return R.layout.equity_act_gesture_verify;
    }

    @Override
    protected void initViews(View mainView) {
        topbar = findView(R.id.topbar);
        descText = findView(R.id.tv_desc);
        forgetText = findView(R.id.tv_forget);
        gestureLockGroup = findView(R.id.id_gestureLockViewGroup);

        setupViews();
    }

    @Override
    protected void readIntentExtras(Bundle pars) {
        if (pars != null) {
            verifyType = pars.getInt("type");
        }

        // setupViews later passes this value to setAnswer, so this must already be filled when
        // initViews runs or the lock group compares against the empty default.
        gesturePassword = EquityPasswordStore.getGesturePassword(activity);
    }

    /**
     * 设置界面显示
     */
    private void setupViews() {
        topbar.setTitle("手势密码");
        topbar.setIcons(0, 0, 0);
        topbar.setTexts("", "", "");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

        //判断手势
        gestureLockGroup.setAnswer(gesturePassword);
        // Setting mode is off, so the group checks the drawn pattern against the answer and
        // reports through onGestureResult instead of recording a new pattern.
        gestureLockGroup.setSettingMode(false);
        //回答错误次数
        gestureLockGroup.setUnMatchExceedBoundary(5);
        gestureLockGroup.setOnGestureLockViewListener(new GestureLockViewGroup.GestureLockViewListener() {
            @Override
            public void onBlockSelected(int i) {

            }

            //手势完成(是否成功)
            @Override
            public void onFirstSetResult(boolean b) {
            }

            //是否回答正确
            @Override
            public void onGestureResult(boolean result) {
                if (result) {
                    // With verifyType 4, gesture editing opens with the same 4. Both branches, and
                    // any other type, end in finish below.
                    if (verifyType == 4) {
                        //打开手势编辑
                        EquityNavigator.openGestureEdit(activity, 4);

                    } else if (verifyType == 7) {
                        EquityNavigator.openHome(activity);
                    }
                    finish();
                } else {
                    // The remaining count is read back from the group after each miss, so the text
                    // drops with each wrong attempt until the boundary callback takes over.
                    descText.setText("手势错误，还剩" + gestureLockGroup.getmTryTimes() + "次");
                }
            }

            //超过五次以上
            @Override
            public void onUnmatchedExceedBoundary() {
                showToast("错误5次...");
                finish();
            }
        });
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog();
            }
        });
    }

    /**
     * Kept as a field so the button listener can read the typed text back from the same dialog
     * instance.
     */
    LXDialog_Deprecated payDialog;
    String payInput = "";

    /**
     * 交易密码弹窗
     */
    private void showPayDialog() {
        // A new dialog is built on every tap of the forget text, replacing the previous reference.
        payDialog = new LXDialog_Deprecated(activity, "验证交易密码", "请输入交易密码.");
        payDialog.getEditText().setVisibility(View.VISIBLE);
        payDialog.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);//输入纯数字
        payDialog.getEditText().setTransformationMethod(new PasswordTransformationMethod());//密码形式
        payDialog.setListener(new LXDialog_Deprecated.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                payInput = payDialog.getText();
                // A blank entry stops here with a toast and is never hashed or compared, and the
                // dialog is left as it is.
                if (StringUtil.isBlank(payInput)) {
                    showToast("请输入密码");
                    return;
                }
                // The typed password's Md5Util digest against the stored one; a match opens gesture
                // editing with type 5, distinct from the type 4 used after a correct gesture.
                if (Md5Util.signString(payInput).equals(EquityPasswordStore.getPayPassword(activity))) {
                    //交易密码正确则打开手势编辑
                    EquityNavigator.openGestureEdit(activity, 5);
                    finish();
                } else {
                    showToast("密码不正确");
                }
            }

            @Override
            public void onNegativeClick() {

            }
        });
        payDialog.show();
    }
}
