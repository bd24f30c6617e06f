/*
 * Shows the wallet activation screen; tapping the rl_acitive view hands off to
 * WalletNavigator.startActiveSetPayPwd to set a payment password.
 */
package app.wallet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.base.BaseFragment;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletNavigator;

public class WalletActivateFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Nothing is read from the arguments, so this screen needs no wallet data.
     */
    @Override
    protected void parseArguments(Bundle arguments) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_wallet_activate;
    }

    @Override
    protected void initViews(View view) {
        RelativeLayout rl_acitive = (RelativeLayout) findViewById2(R.id.rl_acitive); // 激活账户
        rl_acitive.setOnClickListener(this);

        showLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.rl_acitive) {
            WalletNavigator.startActiveSetPayPwd(activity);
        }
    }
}
