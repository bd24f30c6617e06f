/*
 * Lets the user prove they know the current payment password before changing it. Every onResume
 * shows a loading state and fetches the wallet, and the response fills walletModel. Only after
 * that is the password input wired to check entries against the wallet's stored password. A
 * correct entry closes this screen and opens WalletSetPasswordAct, while each wrong entry raises a
 * static counter that locks the input once it reaches three. The fetch reruns on every resume, so
 * the listener is re-attached with fresh wallet data each time the screen returns to the
 * foreground.
 */
package com.calnonia.socialconnect.wallet.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.widget.view.PayPsdInputView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletApi;
import com.calnonia.socialconnect.wallet.WalletPrefs;
import com.calnonia.socialconnect.wallet.model.WalletModel;
import com.calnonia.util.ToastUtil;

import http.HttpCallback;

import org.json.JSONObject;

//修改支付密码
public class WalletModifyPaymentPwdAct extends AbsBaseActivity {
    /* 钱包 */
    private WalletModel walletModel;
    /**
     * Static, so wrong attempts are counted across every instance of this screen and outlive its
     * finish. showPayPasswordInput compares it against 3 both when the input is wired and after
     * each miss.
     */
    public static int passwordErrorCount;

    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitle("修改支付密码");
        topbar.setIcons(0, 0, 0);
        topbar.setVisibilities(true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                activity.finish();
            }

            @Override
            public void onRightClick(View view) {

            }
        });

    }

    /* ========================================================= 初始化Activity ======================================================== */
    @Override
    protected void readIntentExtras(Bundle intentExtras) {
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_modify_payment_password;
    }

    /* ========================================================== Load网络数据 ========================================================= */

    private void loadWallet() {

        // Both callback branches hide the loading state that onResume showed before this request.
        WalletApi.getWallet(new HttpCallback() {

            @Override
            public void onFailure(Object obj, HTTPException e) {
                hideLoading();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object arg0, String str) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    boolean ok = jsonObject.optBoolean("ok");
                    String msg = jsonObject.optString("msg");
                    String code = jsonObject.optString("code");

                    // Only a response with ok true touches walletModel. A missing wallet object
                    // sets it to null, and showPayPasswordInput then does nothing.
                    if (ok) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONObject jsonObj = data.optJSONObject("wallet");
                        if (jsonObj != null) {
                            walletModel = new WalletModel(jsonObj);
                        } else {
                            walletModel = null;
                        }
                    } else {
                        showToast(getString(R.string.wallet_error));
                    }

                    // The input is wired only after the response, so verifyPassword receives the
                    // fetched password. On a not-ok response walletModel keeps its previous value,
                    // which is null on a fresh instance.
                    hideLoading();
                    showPayPasswordInput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showPayPasswordInput() {
        // Without a wallet there is no stored password to check against, so the input stays
        // unwired.
        if (null == walletModel) {
            return;
        }
        final PayPsdInputView payView = (PayPsdInputView) findViewById(R.id.psdView);
        // The limit is re-checked on entry, so reopening the screen after three misses shows the
        // limit dialog and disables the field straight away.
        if (passwordErrorCount >= 3) {
            WalletPrefs.showDialog(activity, "", "重试次数超限!", "确认");
            payView.setEnabled(false);
        }

        // The view receives the stored password and reports back through this listener whether an
        // entry matched.
        payView.verifyPassword(true, walletModel.getPassWord(), new PayPsdInputView.PayPsdInputListener() {
            @Override
            public void onInputSuccess(String str) {
                // This screen finishes before the next one starts, so pressing back from
                // WalletSetPasswordAct does not return to this check.
                WalletModifyPaymentPwdAct.this.finish();
                ToastUtil.showToast("支付密码验证通过！", 1);
                startActivity(new Intent(activity, WalletSetPasswordAct.class));
            }

            @Override
            public void onInputChanged(String str) {

            }

            @Override
            public void onPasswordError() {
                // Clears the entry so the next attempt starts empty. The counter rises after the
                // retry dialog, so on the third miss (count 2 becomes 3) both the retry dialog and
                // the limit dialog appear.
                payView.setText("");
                WalletPrefs.showDialog(activity, "", "支付密码错误，请重试", "重试");
                passwordErrorCount++;
                if (passwordErrorCount >= 3) {
                    WalletPrefs.showDialog(activity, "", "重试次数超限!", "确认");
                    payView.setEnabled(false);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading is shown here and hidden in either callback branch of loadWallet.
        showLoading();
        loadWallet();
    }
}
