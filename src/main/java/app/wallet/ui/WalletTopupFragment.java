/*
 * Shows the bean balance and hosts two child fragments in one container: WalletActivateFragment,
 * and LogUtil, which gets the same walletModel and serverConfig arguments. refreshTopupView adds
 * both children in one child transaction and shows one of them according to the status of
 * walletModel. While the view exists, the fragment is registered on eventBus, and a recharge or
 * pay success event refreshes the balance text from AccountManager.
 */
package app.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;
import account.AccountManager;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.model.WalletModel;
import com.calnonia.socialconnect.wallet.model.WalletServerConfig;
import com.calnonia.util.DecimalUtils;

public class WalletTopupFragment extends BaseFragment implements View.OnClickListener {

    private WalletModel walletModel;
    private WalletServerConfig serverConfig;

    private TextView balanceText;

    /**
     * Begun in initViews and committed once in refreshTopupView. A FragmentTransaction cannot be
     * committed twice, so any later refresh needs a new transaction.
     */
    private FragmentTransaction transaction;
    private Fragment activateFragment;
    private Fragment variousTopupFragment;

    @Override
    protected void parseArguments(Bundle arguments) {
        if (arguments != null) {
            walletModel = (WalletModel) arguments.getSerializable("walletModel");
            serverConfig = (WalletServerConfig) arguments.getSerializable("walletServerConfig");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_wallet_bean_topup;
    }

    @Override
    public void loadData() {
        // Paired with the unregister in onViewCleanup; without this registration,
        // onEventMainThread receives nothing.
        eventBus.register(this);
    }

    @Override
    protected void initViews(View view) {
        balanceText = (TextView) findViewById2(R.id.tv_remaining_balance); // 剩余豆额
        balanceText.setText(DecimalUtils.formatIntRatio(walletModel.getBalance(), serverConfig.getBalanceToPeny()));
        balanceText.setOnClickListener(this);

        transaction = getChildFragmentManager().beginTransaction();
        activateFragment = new WalletActivateFragment();
        variousTopupFragment = new LogUtil();

        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("walletModel", walletModel);
        dataBundle.putSerializable("walletServerConfig", serverConfig);

        // Only the top-up fragment gets the arguments; WalletActivateFragment reads none.
        variousTopupFragment.setArguments(dataBundle);

        refreshTopupView();
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    private void refreshTopupView() {
        // With no wallet model the transaction is never committed, so neither child fragment is
        // added.
        if(walletModel == null) return;
        transaction.add(R.id.fragment_container, variousTopupFragment);
        transaction.add(R.id.fragment_container, activateFragment);

        // 状态为-1或0时显示激活页，为1时显示充值页
        if(walletModel.getStatus() == -1 || walletModel.getStatus() == 0) {
            transaction.show(activateFragment);
            transaction.hide(variousTopupFragment);
        }
        else {
            if (walletModel.getStatus() == 1) {
                transaction.show(variousTopupFragment);
                transaction.hide(activateFragment);
            } else {
                walletModel.getStatus();
            }
        }
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent != null && (intent.getAction() == "com.calnonia.action.updata.racharge.success"
                || intent.getAction() == "com.calnonia.action.updata.pay.success")) {
            // The bean balance is rounded to a whole number before display, so 12.6 becomes
            // "13大米".
            long homeBean = Math.round(AccountManager.getInstance().getBeanBalance());
            balanceText.setText(homeBean + "大米");
        }
    }
}
