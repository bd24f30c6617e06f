/*
 * Lists four FAQ entries; a click on one records its index in selectedItem and opens the FAQ
 * detail screen through WalletNavigator with that same index.
 */
package com.calnonia.socialconnect.wallet.act;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletNavigator;

public class WalletFaqAct extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Static, so the last choice outlives this activity instance and is shared by every instance;
     * -1 means no entry has been chosen since the class loaded.
     */
    private static int selectedItem = -1;

    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitle("常见问题");
        findView(R.id.ll_faq_ciliao).setOnClickListener(this);
        findView(R.id.ll_faq_ciliaocoin).setOnClickListener(this);
        findView(R.id.ll_faq_pay).setOnClickListener(this);
        findView(R.id.ll_faq_settle_account).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_faq;
    }

    @Override
    public void onClick(View v) {
        // Indices follow the case order: ll_faq_ciliao 0, ll_faq_ciliaocoin 1, ll_faq_pay 2,
        // ll_faq_settle_account 3. Any other view id does nothing.
        switch (v.getId()) {
            case R.id.ll_faq_ciliao:
                selectedItem = 0;
                WalletNavigator.startWalletFaqDetail(activity, 0);
                break;
            case R.id.ll_faq_ciliaocoin:
                selectedItem = 1;
                WalletNavigator.startWalletFaqDetail(activity, 1);
                break;
            case R.id.ll_faq_pay:
                selectedItem = 2;
                WalletNavigator.startWalletFaqDetail(activity, 2);
                break;
            case R.id.ll_faq_settle_account:
                selectedItem = 3;
                WalletNavigator.startWalletFaqDetail(activity, 3);
                break;
        }
    }
}
