/*
 * Shows the binding status of an official account linked to a home and lets the user cancel that
 * binding. initViews relies on the account and home id that readIntentExtras restores from the
 * bundle, and readIntentExtras force-finishes the screen when either is missing. initViews fills
 * the logo, name, account number, description and status label, and wires the cancel view to this
 * activity's onClick. A confirmed dialog leads to cancelBinding, which sends the unbind request
 * and closes the screen only on success.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.parsehtml.website.WeChatOfficialAccount;
import com.calnonia.util.ImageLoader;
import logging.Logger;

import org.json.JSONObject;

public class BindWeChatOfficialAccountStatusAct extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Restored in readIntentExtras; initViews, the dialog message and cancelBinding all read it,
     * so it must be set before any of them runs.
     */
    private WeChatOfficialAccount wechatAccount;
    /**
     * Home the account is bound to; a value of 0 is treated as missing and ends the screen.
     */
    private long homeId;
    private TextView cancelView;
    @Override
    protected void initViews(View view) {
        initTopbar();
        ImageView logoView = findViewById(R.id.logo);
        // Loads the account logo with center-crop scaling, using the default official-account icon
        // as the fallback drawable.
        ImageLoader.getInstance().displayScaled(activity, logoView,
                wechatAccount.getWxLogo(), -1,
                R.drawable.wechat_official_account_icon, ImageView.ScaleType.CENTER_CROP);
        TextView nameView = findViewById(R.id.name);
        nameView.setText(wechatAccount.getWxName());
        TextView accountView = findViewById(R.id.account);
        accountView.setText("微信号： " + wechatAccount.getWxAccount());
        TextView descView = findViewById(R.id.desc);
        descView.setText(wechatAccount.getWxDesc());
        // Made visible here, and its clicks go to onClick, which acts only on this view's id.
        cancelView = findViewById(R.id.cancel);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(this);
        TextView statusView = findViewById(R.id.status);
        // Status 1 shows the under-review text. Status 2 writes the approved text but then hides
        // the label, so approved accounts show no status. Any other value leaves the layout's
        // default text.
        if (wechatAccount.getBindStatus() == 1) {
            statusView.setText("审核中");
        } else if (wechatAccount.getBindStatus() == 2) {
            statusView.setText("审核通过");
            statusView.setVisibility(View.GONE);
        }
    }
    private void initTopbar() {
        Topbar topbar = findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("绑定微信公众号");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        // When a bundle is given, both the account and the home id come from it. A missing account
        // or a home id of 0 is logged and the screen is force-finished, because every later step
        // needs both values.
        if (savedInstanceState != null) {
            wechatAccount = (WeChatOfficialAccount) savedInstanceState.getSerializable("BUNDLE_KEY_WECHAT");
            homeId = savedInstanceState.getLong("BUNDLE_KEY_HOMEID");
            if (wechatAccount == null || homeId == 0) {
                Logger.print("发布号加载失败");
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wechat_official_account_status;
    }
    private void cancelBinding() {
        // Unbinds by home id and the account's own id. On failure the error is shown and the
        // screen stays open; on success a toast is shown and the screen closes.
        ContactHelper.unbindWeChatOfficialAccount(homeId, wechatAccount.getId(),
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String errMsg) {
                        showError(errMsg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject jsonObject) {
                        showToast("成功取消绑定微信公众号！");
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view opens the confirmation dialog. OK runs cancelBinding and Cancel
        // just dismisses the dialog, so no request is sent without confirmation.
        if (v.getId() == R.id.cancel) {
            InputDialog dialog = new InputDialog.Builder(activity)
                    .setMessage("是否取消绑定公众号 " + wechatAccount.getWxName())
                    .setMessageColor(R.color.blackzi)
                    .setOkButton("确定", new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View v) {
                            cancelBinding();
                        }
                    })
                    .setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View v) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }
    }
}
