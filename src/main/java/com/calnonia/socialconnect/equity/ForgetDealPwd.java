/*
 * Tells the user how resetting the trade password works and shows the current account's mobile
 * number in the tip. On confirm it hands over to the set-pay-password screen and then closes
 * itself.
 */
package com.calnonia.socialconnect.equity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

import account.AccountManager;

public class ForgetDealPwd extends AbsBaseActivity {

    private Topbar topbar;
    private TextView tipText;
    private Button confirmButton;

    private void setupViews() {
        topbar.setTitle("忘记交易密码");
        topbar.setIcons(0, 0, 0);
        topbar.setTexts("", "", ("").toString());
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

        // The %s is filled with the mobile number of the current account, read from AccountManager
        // when the views are set up.
        tipText.setText(String.format("重置交易密码需要验证身份，验证码已发送至手机：%s，请按提示操作。",
                AccountManager.getInstance().getCurrentAccount().getMobile()));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs right after the next screen is opened, so backing out of that screen
                // skips this one.
                EquityNavigator.openSetPayPwd(activity, 2);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.equity_act_forget_deal_pwd;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
    }

    @Override
    protected void initViews(View rootView) {
        topbar = (Topbar) findView(R.id.topbar);
        tipText = (TextView) findView(R.id.tv_num);
        confirmButton = (Button) findView(R.id.btn_goon);
        // Called after the three findView calls because setupViews uses all of those fields.
        setupViews();
    }

}
