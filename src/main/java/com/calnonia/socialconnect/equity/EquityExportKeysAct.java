/*
 * Shows a private-key text and copies it to the clipboard when the export button is pressed.
 * initViews finds the top bar, the button and the text view, then setupActions sets the title, a
 * back handler that finishes the activity and the button click handler.
 */
package com.calnonia.socialconnect.equity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.StringUtil;

public class EquityExportKeysAct extends AbsBaseActivity {

    private Topbar topbar;

    private Button exportButton;
    private TextView keysText;

    @Override
    protected void initViews(View view) {
        topbar = findView(R.id.topbar);
        exportButton = findView(R.id.btn_export);
        keysText = findView(R.id.tv_private_keys);

        setupActions();
    }

    public void setupActions() {
        topbar.setTitle("导出密钥");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {}

            @Override
            public void onBackClick(View v) {
                EquityExportKeysAct.this.finish();
            }

            @Override
            public void onMiddleClick(View v) {}
        });

        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank key text leaves the clipboard untouched, so the tap does nothing.
                if (StringUtil.isNotBlank(keysText.getText().toString())) {
                    ClipboardUtils.copyToClipboard(activity, keysText.getText().toString());
                }
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.equity_act_export_keys;
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

}
