/*
 * Screen for settling coin income. initViews configures the top bar, then initSettleViews
 * registers this activity as listener on two settlement rows and on the coin balance, and fills
 * the balance and RMB figures with fixed text. onClick routes each tap by view id to one of three
 * targets: a prompt to open Alipay settlement, a SettleDialog confirming settlement to Alipay, or
 * ApplyFansFriendAct. Every dialog button shown here only dismisses its dialog, so this class
 * sends no settlement request.
 */
package com.calnonia.socialconnect.wallet.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dialog.SettleDialog;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

// 结算友接接币
public class WalletSettleCoinAct extends AbsBaseActivity implements View.OnClickListener {

    private Topbar topBar;

    /**
     * The three listeners registered here are the only clicks that onClick handles.
     */
    private void initSettleViews() {
        ((CusSettingBar) (findView(R.id.settle_wechat))).setOnClickListener(this);
        ((CusSettingBar) (findView(R.id.settle_alipay))).setOnClickListener(this);
        TextView currentCoin = (TextView) findView(R.id.currentCoin);
        currentCoin.setOnClickListener(this);
        // The balance and the converted amount are fixed strings, not read from any wallet data.
        currentCoin.setText("88888");
        TextView transformRMB = (TextView) findView(R.id.transformRMB);
        transformRMB.setText("888.88");
    }


    //开通支付宝
    private void showOpenAlipayDialog() {
        // A new dialog is built on every tap. Both the go-open button and the later button only
        // dismiss it, so nothing is opened from here.
        new InputDialog.Builder(activity)
                .setCancelHidden(true)
                .setTitle("开通支付宝结算功能")
                .setMessage("开通支付宝账户后可将友接接币收入结算到支付宝")
                .setOkColor(R.color.public_bg_color_9b69fd)
                .setOkButton("现在去开通", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View on4View) {
                        dialog.dismiss();
                    }
                }).setCancelButton("以后再说", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog, View on4View) {
                dialog.dismiss();

            }
        }).create().show();
    }

    /**
     * The title, account line and confirm label are fixed text, and confirming only dismisses the
     * dialog.
     */
    private void showSettleToAlipayDialog() {
        new SettleDialog.Builder(activity)
                .setTitle("结算567元到支付宝")
                .setMessage("結算至支付宝賬戶：")
                .setMessage2("13000000000")
                .setConfirm("", new SettleDialog.Builder.SettleClickListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, View on4View) {
                        dialog.dismiss();

                    }
                }).create().show();
    }

    @Override
    protected void initViews(View view) {
        topBar = (Topbar) findView(R.id.topbar);
        topBar.setTitle("结算友接接币");
        topBar.setIcons(0, 0, 0);
        topBar.setVisibilities(true, false, false);
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                // Back in the top bar closes only this activity.
                activity.finish();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        // Called last in initViews, after the top bar is set up.
        initSettleViews();

    }

    /* ========================================================= 初始化Activity ======================================================== */
    @Override
    protected void readIntentExtras(Bundle intentExtras) {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_settle_coin;
    }

    @Override
    public void onClick(View v) {
        // The row with id settle_wechat opens the Alipay-opening prompt, and settle_alipay opens
        // the settle-to-Alipay dialog; the comment above each case names the dialog it shows.
        switch (v.getId()) {
            //开通支付宝
            case R.id.settle_wechat:
                showOpenAlipayDialog();
                break;
            //结算到支付宝
            case R.id.settle_alipay:
                showSettleToAlipayDialog();
                break;
            // Tapping the coin balance opens ApplyFansFriendAct without any extras.
            case R.id.currentCoin:
                startActivity(new Intent(activity, ApplyFansFriendAct.class));
                break;
        }

    }
}
