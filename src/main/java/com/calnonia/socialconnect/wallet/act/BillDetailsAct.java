/*
 * Shows one wallet bill as a title bar, an amount line and five label-and-value rows. initViews
 * finds every view first and only then calls fillDetails, which writes to all of them.
 * readIntentExtras stores the bill passed under "walletBill".
 */
package com.calnonia.socialconnect.wallet.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.Topbar.TopbarListener;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletBillDetailView;
import com.calnonia.socialconnect.wallet.model.WalletBill;

public class BillDetailsAct extends AbsBaseActivity {
    private Topbar topbar;
    private TextView amountText;
    private WalletBillDetailView typeView;
    private WalletBillDetailView timeView;
    private WalletBillDetailView orderIdView;
    private WalletBillDetailView balanceView;
    private WalletBillDetailView detailsView;

    private WalletBill bill;

    /**
     * Must run only after initViews has looked up every view field, since it writes to each one.
     */
    private void fillDetails() {
        topbar.setTitle("明细");
        topbar.setIcons(0, 0, 0);
        topbar.setTexts("", "", "");
        topbar.setmListener(new TopbarListener() {

            @Override
            public void onLeftClick(View leftView) {

            }

            @Override
            public void onBackClick(View backView) {
                finish();
            }

            @Override
            public void onRightClick(View rightView) {

            }
        });

        // The newline puts the signed amount and its source on two lines of one TextView.
        amountText.setText("+ 20\n文章打赏");
        // Each WalletBillDetailView row takes its label through setTitle and its value through
        // setContent.
        typeView.setTitle("类型");
        typeView.setContent("入账");

        timeView.setTitle("时间");
        timeView.setContent("2017-05-10 13:14:00");

        orderIdView.setTitle("交易单号");
        orderIdView.setContent("237958739831566348902967130");

        balanceView.setTitle("钱包余额");
        balanceView.setContent("7000");

        detailsView.setTitle("详情");
        detailsView.setContent("收到 Andy 给你的文章《高玩技能分享》打赏");
    }

    @Override
    protected void initViews(View contentView) {
        topbar = (Topbar) findView(R.id.topbar);
        amountText = (TextView) findView(R.id.tv_num);
        typeView = (WalletBillDetailView) findView(R.id.view_type);
        timeView = (WalletBillDetailView) findView(R.id.view_time);
        orderIdView = (WalletBillDetailView) findView(R.id.view_order_id);
        balanceView = (WalletBillDetailView) findView(R.id.view_remaining_balance);
        detailsView = (WalletBillDetailView) findView(R.id.view_details);
        fillDetails();
    }

    @Override
    protected void readIntentExtras(Bundle b) {
        if (b != null) {
            // Key "walletBill" must hold a serializable WalletBill; with no extras, bill stays
            // null.
            bill = (WalletBill) b.getSerializable("walletBill");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_bill_details;
    }


}
