/*
 * Payment settings menu: initViews registers this activity as the click listener on five rows, and
 * onClick routes each tap by view id. Three rows open other wallet screens through
 * WalletNavigator. The Alipay-account row and the real-name row only show a not-yet-available
 * notice dialog.
 */
package com.calnonia.socialconnect.wallet.act;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletNavigator;
import com.calnonia.socialconnect.wallet.WalletPrefs;

//支付管理
public class WalletPaySettingAct extends AbsBaseActivity implements View.OnClickListener {


    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitle("支付管理");
        // Each row id registered here needs a matching case in onClick, or taps on that row do
        // nothing.
        findView(R.id.ll_real_name_authentication).setOnClickListener(this);
        findView(R.id.ll_change_pay_password).setOnClickListener(this);
        findView(R.id.ll_forget_pay_password).setOnClickListener(this);
        findView(R.id.ll_alipay_account).setOnClickListener(this);
        findView(R.id.ll_pay_to_faq).setOnClickListener(this);
    }

    /* ========================================================= 初始化Activity ======================================================== */
    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_pay_setting;
    }

    @Override
    public void onClick(View view) {

        // The switch has no default branch, so a view id outside these five cases is ignored.
        switch (view.getId()) {

            //支付常见问题
            case R.id.ll_pay_to_faq:
                WalletNavigator.startWalletFaq(activity);
                break;
            case R.id.ll_forget_pay_password:
                WalletNavigator.startFindPassword(activity);
                break;
            case R.id.ll_change_pay_password:
                WalletNavigator.startModifyPaymentPwd(activity);
                break;
            case R.id.ll_alipay_account:
                // Shows a notice instead of navigating; the real-name row below does the same.
                WalletPrefs.showDialog(activity, "", "暂未开通!", "确认");
                break;
            case R.id.ll_real_name_authentication:
                WalletPrefs.showDialog(activity, "", "暂未开通!", "确认");
                break;
        }
    }
}
