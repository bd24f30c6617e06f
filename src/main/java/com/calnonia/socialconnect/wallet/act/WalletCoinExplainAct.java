/*
 * Shows the wallet service agreement by loading a UTF-8 text asset into a TextView when the views
 * are set up.
 */
package com.calnonia.socialconnect.wallet.act;

import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

import java.io.InputStream;

public class WalletCoinExplainAct extends AbsBaseActivity {

    private Topbar topbar;
    private TextView tv_content;

    @Override
    protected void initViews(View view) {
        topbar = (Topbar) findView(R.id.topbar);
        tv_content = (TextView) findView(R.id.tv_content);
        topbar.setTitle("云朵钱包服务协议");
        String content = readAssetText("terms_of_payment_service.txt");
        tv_content.setText(content);

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_ciliaocoin_explain;
    }


    /**
     * Opens the named asset, reads it with one read call into a buffer sized by available(), and
     * decodes it as UTF-8. It returns an empty string if opening or reading throws.
     */
    public String readAssetText(String fName){
        String content = "";
        try {
            InputStream is = getResources().getAssets().open(fName);

            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);

            // Convert the buffer into a string.
            content = new String(buffer, "UTF-8");
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}
