/*
 * Screen where the user picks Alipay or WeChat as the withdrawal target and enters an amount.
 * initViews binds the views, shows the withdrawable balance from AccountManager, and keeps payType
 * and the two buttons' styles in step with the radio group. A tap on the withdraw button reaches
 * submitWithdraw through onClick. That method checks the target, then the amount text, then the
 * balance. On success it shows a toast, opens the progress screen through WalletNavigator and
 * closes this screen.
 */
package com.calnonia.socialconnect.wallet.act;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletNavigator;
import com.calnonia.util.StringUtil;
import account.AccountManager;

/**
 * 个人提现
 */
public class WithdrawAct extends AbsBaseActivity implements View.OnClickListener {
    private Topbar topBar;
    private RadioGroup payStyleGroup;
    private RadioButton zfbButton;
    private RadioButton wxButton;
    private CusSettingBar bindingBar;
    private EditText amountInput;
    private TextView descText;
    private TextView withdrawButton;
    /** 提现方式：0 未选择 1 支付宝 2 微信 */
    private int payType = 0;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_withdraw;
    }

    @Override
    protected void initViews(View view) {
        topBar = (Topbar) findView(R.id.topbar);
        payStyleGroup = (RadioGroup) findView(R.id.rb_pay_style);
        zfbButton = (RadioButton) findView(R.id.rb_zfb);
        wxButton = (RadioButton) findView(R.id.rb_wx);
        bindingBar = (CusSettingBar) findView(R.id.csb_binding);
        amountInput = (EditText) findView(R.id.et_num);
        descText = (TextView) findView(R.id.tv_desc);
        withdrawButton = (TextView) findView(R.id.tv_withdraw);
        // Only the withdraw button is routed to onClick; the radio group reports through its own
        // listener below.
        withdrawButton.setOnClickListener(this);

        topBar.setTitle("提现");
        topBar.setTexts("", "", "说明");
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        // The label rounds the balance to the nearest whole unit, while submitWithdraw compares
        // against the unrounded value. With a balance of 99.6 the label reads 可提现100粮票, yet an
        // entry of 100 is refused as over the limit.
        descText.setText("可提现" + Math.round(AccountManager.getInstance().getWithdrawableBalance()) + "粮票");
        payStyleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The id is re-read from the group instead of taken from the callback argument, so
                // the branches below follow whichever button is checked now.
                checkedId = group.getCheckedRadioButtonId();
                // Each branch sets payType, gives the chosen button the selected background and
                // white text, resets the other button, and retitles the binding bar. An id
                // matching neither button, such as -1 when the check is cleared, leaves everything
                // as it was.
                if (checkedId == R.id.rb_zfb) {
                    payType = 1;
                    zfbButton.setBackgroundResource(R.drawable.cus_recharge_selection_select_corners_bg_10dp);
                    zfbButton.setTextColor(activity.getResources().getColor(R.color.white));

                    wxButton.setBackgroundResource(R.drawable.cus_recharge_selection_unselect_corners_bg_10dp);
                    wxButton.setTextColor(activity.getResources().getColor(R.color.public_txt_color_222222));
                    bindingBar.setTitleText("绑定支付宝");
                } else if (checkedId == R.id.rb_wx) {
                    payType = 2;
                    wxButton.setBackgroundResource(R.drawable.cus_recharge_selection_select_corners_bg_10dp);
                    wxButton.setTextColor(activity.getResources().getColor(R.color.white));

                    zfbButton.setBackgroundResource(R.drawable.cus_recharge_selection_unselect_corners_bg_10dp);
                    zfbButton.setTextColor(activity.getResources().getColor(R.color.public_txt_color_222222));
                    bindingBar.setTitleText("绑定微信");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdraw:
                submitWithdraw();
                break;
        }
    }

    /**
     * 提现
     */
    private void submitWithdraw() {
        // The checks run in a fixed order and stop at the first failure, so a tap shows at most
        // one error toast.
        if (payType == 0) {
            showToast("请选择提到至哪里");
            return;
        }
        if (StringUtil.isBlank(amountInput.getText().toString())) {
            showToast("请输入提现金额");
            return;
        }

        // Any non-blank text that is not a number, or an amount that is not above zero, shows the
        // same prompt as an empty field.
        double amount;
        try {
            // Decimal input is accepted, so "2.5" parses to 2.5 and goes on to the balance check.
            amount = Double.parseDouble(amountInput.getText().toString());
        } catch (NumberFormatException e) {
            showToast("请输入提现金额");
            return;
        }
        if (amount <= 0) {
            showToast("请输入提现金额");
            return;
        }
        // The limit is inclusive: with a balance of 50, an amount of 50 passes and 50.1 is
        // refused.
        if (amount > AccountManager.getInstance().getWithdrawableBalance()) {
            Toast.makeText(activity, "超出可提现数量", Toast.LENGTH_SHORT).show();
            return;
        }
        // The toast shows the rounded amount, so 2.5 appears as 提现：3.
        showToast("提现：" + Math.round(amount));
        WalletNavigator.startWithdrawProgress(activity);
        // Finishing after starting the next screen takes this form off the back stack, so leaving
        // the progress screen does not return here.
        finish();
    }


}
