/*
 * Screen with a fixed 提现 title that shows the withdrawal progress layout; both the top bar's back
 * button and the finish button close it.
 */
package com.calnonia.socialconnect.wallet.act;

import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

/**
 * 提现进度
 */
public class WithdrawProgressAct extends AbsBaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView finishButton;
    private Topbar topBar;


    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_withdraw_progress;
    }

    @Override
    protected void initViews(View view) {
        titleText=(TextView)findView(R.id.tv_title);
        finishButton=(TextView)findView(R.id.tv_finish);
        finishButton.setOnClickListener(this);
        topBar = (Topbar) findView(R.id.topbar);
        topBar.setTitle("提现");
        // Empty strings leave the top bar without side labels, and its middle and right click
        // handlers do nothing.
        topBar.setTexts("", "", "");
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
    }

    @Override
    public void onClick(View v) {
        // Only the finish button is registered with this listener, so other ids are ignored.
        switch (v.getId()){
            case R.id.tv_finish:
                finish();
                break;
        }
    }
}
