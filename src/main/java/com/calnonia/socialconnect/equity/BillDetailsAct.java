/*
 * Shows one wallet bill as an amount line plus five title/content rows. readIntentExtras reads an
 * EquityBill stored under "walletBill", the key BillListAct writes. initViews looks up the top
 * bar, the amount text and the five EquityBillDetailView rows, then calls bindViews to fill them.
 */
package com.calnonia.socialconnect.equity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

public class BillDetailsAct extends AbsBaseActivity {

    private Topbar topbar;

    private EquityBill bill;

    private TextView amountText;
    private EquityBillDetailView typeView;
    private EquityBillDetailView timeView;
    private EquityBillDetailView orderIdView;
    private EquityBillDetailView balanceView;
    private EquityBillDetailView detailsView;

    private void bindViews() {
        topbar.setTitle("明细");
        topbar.setIcons(0, 0, 0);
        topbar.setTexts("", "", "");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });

        // The newline puts the signed amount and its label on separate lines of the same TextView.
        amountText.setText("+ 20\n文章打赏");
        typeView.setTitle("类型");
        typeView.setContent("入账");
        timeView.setTitle("时间");
        timeView.setContent("2017-05-10 13:14:00");
        orderIdView.setTitle("交易单号");
        orderIdView.setContent("237958739831566348902967130");
        balanceView.setTitle("钱包余额");
        balanceView.setContent("7000");
        detailsView.setTitle("详情");
        detailsView.setContent("收到 Lucy 给你的文章《高玩技能分享》打赏");
    }

    @Override
    protected void initViews(View view) {
        topbar = findView(R.id.topbar);
        amountText = findView(R.id.tv_num);
        typeView = findView(R.id.view_type);
        timeView = findView(R.id.view_time);
        orderIdView = findView(R.id.view_order_id);
        balanceView = findView(R.id.view_remaining_balance);
        detailsView = findView(R.id.view_details);

        // Must run after every findView above, because bindViews dereferences each view field
        // without a null check.
        bindViews();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.equity_act_bill_details;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // When no extras bundle is passed, bill stays null.
        if(bundle != null) {
            bill = (EquityBill) bundle.getSerializable("walletBill");
        }
    }
}
