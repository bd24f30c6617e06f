/*
 * Settlement detail screen. It binds the top bar and seven text views for amount, status, cause,
 * detail, order number, creation time and processing time, then sets only the title. This class
 * writes no value into those seven views, so they show whatever the layout defines.
 */
package com.calnonia.socialconnect.wallet.act;

import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

//结算详情
public class WalletSettleAccountDetailAct extends AbsBaseActivity {

    /**
     * Each is looked up once in initViews and then left unchanged by this class.
     */
    private TextView amountView;
    private TextView statusView;
    private TextView causeView;
    private TextView detailView;
    private TextView orderNumberView;
    private TextView createTimeView;
    private TextView disposeTimeView;
    private Topbar topBar;

    @Override
    protected void initViews(View view) {
        topBar = (Topbar) findView(R.id.topbar);
        amountView = (TextView) findView(R.id.tv_settlement_amount);
        statusView = (TextView) findView(R.id.tv_settle_status);
        causeView = (TextView) findView(R.id.tv_settle_state_cause);
        detailView = (TextView) findView(R.id.tv_settle_detail);
        orderNumberView = (TextView) findView(R.id.tv_settle_order_number);
        createTimeView = (TextView) findView(R.id.tv_settle_create_time);
        disposeTimeView = (TextView) findView(R.id.tv_settle_dispose_time);


        // The title is the one piece of content set here; readIntentExtras is not overridden, so
        // no data is passed in.
        topBar.setTitle("详情");
    }

    /* ========================================================= 初始化Activity ======================================================== */
    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_settle_account_detail;
    }

}
