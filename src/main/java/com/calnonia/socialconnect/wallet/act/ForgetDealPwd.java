/*
 * Tells the current user which phone number a verification code was sent to. On continue, it opens
 * the pay-password setup screen with value 2 and closes itself. initViews must find the views
 * before setupContent runs, because setupContent uses all three.
 */
package com.calnonia.socialconnect.wallet.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import account.AccountManager;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletNavigator;

/**
 * 忘记交易密码页面
 */
public class ForgetDealPwd extends AbsBaseActivity {

    private Topbar topbar;

    private TextView mobileText;
    private Button goonButton;


    @Override
    protected void readIntentExtras(Bundle intent) {
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_forget_deal_pwd;
    }


    private void setupContent() {
        //标题
        topbar.setTitle("忘记交易密码");
        // Zero icons and empty texts clear the topbar decorations. Only the back action does
        // anything.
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

        String mobile = AccountManager.getInstance().getCurrentUser().getMobile();
        // The mobile number is filled in through %s. A null number would appear as the text
        // "null".
        mobileText.setText(String.format("重置交易密码需要验证身份，验证码已发送至手机：%s，请按提示操作。", mobile));

        goonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置交易密码
                WalletNavigator.startSetPayPwd(activity, 2);
                finish();
            }
        });

    }

    @Override
    protected void initViews(View contentView) {
        topbar = (Topbar) findView(R.id.topbar);
        mobileText = (TextView) findView(R.id.tv_num);
        goonButton = (Button) findView(R.id.btn_goon);
        setupContent();
    }
}
