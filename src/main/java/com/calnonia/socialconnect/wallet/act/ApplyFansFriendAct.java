/*
 * Shows the payment page for applying to be a paid fan of a contact, and takes the user through a
 * balance check and password entry. onResume shows a loader and fetches the wallet, and the
 * response sets walletModel. setupPaymentView then fills the page from the contact passed in the
 * Intent and checks that the wallet exists and is active. Tapping the confirm area opens a bean
 * payment dialog, and its confirm opens the password dialog. A correct password finishes with
 * RESULT_OK and the remark; a wrong one offers retry or password recovery.
 */
package com.calnonia.socialconnect.wallet.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.AccountManager;
import app.dialog.FansPaymentDialog;
import app.dialog.FansPaymentDialog.Builder.ConfirmClickListener;
import app.dialog.PasswordDialog;
import app.dialog.PasswordDialog.Builder.PasswordDialogListener;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog.Builder;
import com.calnonia.core.widget.view.InputDialog.Builder.OnButtonClickListener;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.Topbar.TopbarListener;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletApi;
import com.calnonia.socialconnect.wallet.WalletNavigator;
import com.calnonia.socialconnect.wallet.model.WalletModel;
import com.calnonia.util.DecimalUtils;

import http.HttpCallback;

import org.json.JSONObject;

public class ApplyFansFriendAct extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Price shown in both dialogs, set by setupPaymentView; it stays null until a wallet response
     * arrives with a contact present.
     */
    private String priceText = null;
    private EditText remarkEdit;
    private CloudContact cloudContact;
    /**
     * Latest wallet state from the server. null means no usable wallet data, and a status of -1
     * marks a wallet that is not activated.
     */
    private WalletModel walletModel;

    private void loadWalletInfo() {
        WalletApi.getWallet(new HttpCallback() {
            @Override
            public void onFailure(Object tag, HTTPException e) {
                hideLoading();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object tag, String t) {
                try {
                    JSONObject resp = new JSONObject(t);
                    // Three outcomes are handled. ok with a "wallet" object builds the model, ok
                    // without one sets it to null, and a failure with code "-1" builds an empty
                    // model with status -1.
                    boolean ok = resp.optBoolean("ok");
                    String msg = resp.optString("msg");
                    String code = resp.optString("code");
                    if (ok) {
                        JSONObject data = resp.optJSONObject("data");
                        JSONObject optJSONObject = data.optJSONObject("wallet");
                        if (optJSONObject != null) {
                            walletModel = new WalletModel(optJSONObject);
                        }else {
                            walletModel = null;
                        }
                    } else {
                        // Any other failure code leaves walletModel as it was. setupPaymentView
                        // then checks the previous load's value, or null on the first load.
                        if (code.equals("-1")) {
                            walletModel = new WalletModel();
                            walletModel.setStatus(-1);
                            walletModel.setMsg(msg);
                        }
                    }
                    // Runs after every response that parses, including failures, so the activation
                    // check below always sees the newest walletModel.
                    hideLoading();
                    setupPaymentView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupPaymentView() {
        // Without a contact nothing is wired, not even the confirm button's click listener, and no
        // activation check runs.
        if (cloudContact == null) return;
        // Converts the contact's price with the ratio "100" through DecimalUtils. The same string
        // is shown in both payment dialogs and compared against the balance in onClick.
        priceText = DecimalUtils.formatDecimalRatio(cloudContact.getPrice(), "100");
        final ImageView remarkDelete = findViewById(R.id.remark_delete);
        remarkEdit = findViewById(R.id.remark);
        ((RelativeLayout) findViewById(R.id.confirm_payment)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_payment_title)).setText("支付给 " + cloudContact.getName());
        String beanText;
        // getDay() must not be null here. "1" reads as 24 hours, "long" or "-1" as permanent, and
        // an empty day with an empty price as 0 days. Anything else is shown as it is: a day of
        // "7" gives priceText plus "友接接豆(7)".
        if (cloudContact.getDay().equals("1")) {
            beanText = priceText + "友接接豆(24小时)";
        } else if (cloudContact.getDay().equals("long") || cloudContact.getDay().equals("-1")) {//长期
            beanText = priceText + "友接接豆(永久)";
        } else if (cloudContact.getDay().equals("") && cloudContact.getPrice().equals("")) {
            beanText = priceText + "友接接豆(0天)";
        } else {
            beanText = priceText + "友接接豆(" + cloudContact.getDay() + ")";
        }
        ((TextView) findViewById(R.id.tv_payment_bean_price)).setText(beanText);
        // The remark is reset on every successful load, so text typed before the activity paused
        // is replaced with the default when it resumes.
        remarkEdit.setText("我是" + AccountManager.getInstance().getUserName());
        remarkEdit.setSelection(remarkEdit.getText().length());
        // A new watcher is registered on every load. Each one sets the same visibility, so the
        // extra copies change nothing visible.
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    remarkDelete.setVisibility(View.GONE);
                } else {
                    remarkDelete.setVisibility(View.VISIBLE);
                }

            }
        });
        remarkDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkEdit.setText("");
            }
        });
        // The return value is ignored here. This call only shows the missing-wallet or
        // inactive-wallet dialog as soon as data arrives; onClick uses the result to block
        // payment.
        checkWalletActivated();
    }

    private boolean checkWalletActivated() {
        // null is checked first because the status check below reads from the model.
        if (walletModel == null) {
            new Builder(activity).setCancelHidden(true)
                    .setMessage("获取数据失败，请稍后重试！")
                    .setOkButton("确定", new OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            return false;
        }
        // For an inactive wallet the user can cancel or go to the activation screen. This activity
        // stays behind it and reloads the wallet in onResume on return.
        if (walletModel.getStatus() == -1) {
            new Builder(activity).setCancelHidden(true)
                    .setMessage("您还未激活钱包，现在去激活！")
                    .setOkColor(R.color.public_bg_color_9b69fd)
                    .setCancelButton("取消", new OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View which) {
                            dialog.dismiss();
                        }
                    })
                    .setOkColor(R.color.public_bg_color_9b69fd)
                    .setOkButton("去激活", new OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View which) {
                            dialog.dismiss();
                            WalletNavigator.startActiveSetPayPwd(activity);
                        }
                    }).create().show();
            return false;
        }
        return true;
    }

    private void showWrongPasswordDialog() {
        new Builder(activity).setCancelHidden(true)
                .setMessage("支付密码错误，请重试")
                .setOkColor(R.color.public_bg_color_9b69fd)
                .setOkButton("重试", new OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View which) {
                        dialog.dismiss();
                        // Retry reopens the password dialog directly, skipping the bean payment
                        // dialog and the balance check done in onClick.
                        showPasswordPaymentDialog();
                    }
                })
                .setCancelButton("忘记密码", new OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View which) {
                        dialog.dismiss();
                        // This screen finishes before recovery opens, so after recovering the
                        // password the user returns to whatever started this activity, not to this
                        // payment page.
                        finish();
                        WalletNavigator.startFindPassword(activity);
                    }
                }).create().show();
    }

    private void showBeanPaymentDialog(boolean isConfirmBtnEnabled) {
        // The confirm button is enabled only when onClick found that the balance covers the price;
        // both amounts go through the same ratio of 100.
        new FansPaymentDialog.Builder(activity).setPaymentTo("支付给" + cloudContact.getName()).setPaymentBean(priceText).setConfirmable(isConfirmBtnEnabled)
                .setRemainBean("友接接豆 (剩余" + DecimalUtils.formatIntRatio(walletModel.getBalance(), 100) + ")")
                .setOnConfirmListener(new ConfirmClickListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, View which) {
                        dialog.dismiss();
                        showPasswordPaymentDialog();
                    }
                }).create().show();
    }

    private void showPasswordPaymentDialog() {
        // The dialog receives the wallet's stored password value and decides which listener fires;
        // this activity only reacts to the outcome.
        new PasswordDialog.Builder(walletModel.getPassWord(), activity).setPaymentTo("支付给" + cloudContact.getName()).setPaymentBean(priceText)
                .setRemainBean("友接接豆 (剩余" + DecimalUtils.formatIntRatio(walletModel.getBalance(), 100) + ")")
                .setOnCompleteListener(new PasswordDialogListener() {
                    @Override
                    public void onResult(DialogInterface dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // The remark returns to the caller under "remark" with RESULT_OK, so the
                        // caller must have started this activity for a result to receive it.
                        intent.putExtra("remark", remarkEdit.getText().toString());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                })
                .setOnFailListener(new PasswordDialogListener() {
                    @Override
                    public void onResult(DialogInterface dialog) {
                        dialog.dismiss();
                        showWrongPasswordDialog();
                    }
                }).create().show();
    }

    @Override
    protected void initViews(View contentView) {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitle("申请粉丝好友");
        topbar.setIcons(0, 0, 0);
        topbar.setVisibilities(true, false, false);
        topbar.setmListener(new TopbarListener() {

            @Override
            public void onLeftClick(View leftView) {
            }

            @Override
            public void onBackClick(View backView) {
                activity.finish();
            }

            @Override
            public void onRightClick(View rightView) {

            }
        });

    }

    @Override
    protected void readIntentExtras(Bundle b) {
        if (b != null) {
            // Key "cloudContact" must hold a serializable CloudContact; if it is absent, the page
            // stays unfilled.
            cloudContact = (CloudContact) b.getSerializable("cloudContact");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_apply_fans_friend;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.confirm_payment) {
            if (!checkWalletActivated()) return;
            // compareDecimal >= 0 means the balance, scaled by 100 like the price, is at least the
            // price. An equal balance still enables payment.
            if (DecimalUtils.compareDecimal(DecimalUtils.formatIntRatio(walletModel.getBalance(), 100), priceText) >= 0) {
                showBeanPaymentDialog(true);
            } else {
                showBeanPaymentDialog(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up activation or balance changes made on screens opened
        // from here.
        showLoading();
        loadWalletInfo();
    }
}
