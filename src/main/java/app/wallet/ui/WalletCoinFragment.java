/*
 * Shows the wallet coin page: the remaining coins are walletModel.getCash() formatted through
 * DecimalUtils.formatIntRatio with the server config's getBalanceToPeny ratio. Both the settle
 * entry and the settle-record entry only show a "not yet available" dialog.
 */
package app.wallet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.BaseFragment;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletPrefs;
import com.calnonia.socialconnect.wallet.model.WalletModel;
import com.calnonia.socialconnect.wallet.model.WalletServerConfig;
import com.calnonia.util.DecimalUtils;

public class WalletCoinFragment extends BaseFragment implements View.OnClickListener {

    private WalletModel walletModel;
    private WalletServerConfig serverConfig;

    @Override
    protected void parseArguments(Bundle arguments) {
        // If arguments are null, both fields stay null, and initViews then fails when it reads
        // getCash().
        if (arguments != null) {
            walletModel = (WalletModel) arguments.getSerializable("walletModel");
            serverConfig = (WalletServerConfig) arguments.getSerializable("walletServerConfig");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_wallet_coin;
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.settle_coin).setOnClickListener(this);
        view.findViewById(R.id.settle_record).setOnClickListener(this); // 结算记录

        TextView tv_remaining_coin = (TextView) view.findViewById(R.id.tv_remaining_coin);
        // Uses the same pairing of formatIntRatio and getBalanceToPeny that WalletTopupFragment
        // uses for the bean balance, so both screens format amounts alike.
        tv_remaining_coin.setText(DecimalUtils.formatIntRatio(walletModel.getCash(), serverConfig.getBalanceToPeny()));

        setupLayout();

    }

    private void setupLayout() {
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.settle_coin) {
            WalletPrefs.showDialog(activity, "", "暂未开通!", "确认");
        } else if (i == R.id.settle_record) {
            WalletPrefs.showDialog(activity, "", "暂未开通!", "确认");
        }
    }
}
