/*
 * Shows the wallet top-up screen: a grid of charge amounts from the server config, an agreement
 * checkbox that gates the confirm button, and an entry to the transaction list. Confirming opens a
 * payment-type dialog, and createOrder then posts a charge with the chosen price, the device's
 * Wi-Fi address and the pay type. A successful reply is posted on eventBus as an order-id intent
 * and replaces walletModel. A rejected reply shows the server message in a dialog.
 */
package app.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseFragment;
import app.constants.AppUrls;
import app.dialog.PaymentSelectDialog;
import app.logging.Logger;
import app.wallet.adapter.AmountAdapter;
import app.wallet.pay.PaymentOrder;

import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletApi;
import com.calnonia.socialconnect.wallet.WalletPrefs;
import com.calnonia.socialconnect.wallet.act.WalletCoinExplainAct;
import com.calnonia.socialconnect.wallet.act.WalletTransactionAct;
import com.calnonia.socialconnect.wallet.model.WalletModel;
import com.calnonia.socialconnect.wallet.model.WalletServerConfig;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import http.HttpCallback;

import org.json.JSONObject;

public class LogUtil extends BaseFragment implements View.OnClickListener {

    private WalletModel walletModel;
    private WalletServerConfig serverConfig;

    /**
     * Log tag passed to Logger when the order data is recorded.
     */
    public static final String TAG = "d";

    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private AmountAdapter amountAdapter;

    @Override
    protected void parseArguments(Bundle arguments) {
        if (arguments != null) {
            // If arguments are null, both fields stay null, and initViews then fails on
            // serverConfig.getChargeAmount().
            walletModel = (WalletModel) arguments.getSerializable("walletModel");
            serverConfig = (WalletServerConfig) arguments.getSerializable("walletServerConfig");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_wallet_various_topup;
    }

    @Override
    protected void initViews(View view) {

        RelativeLayout confirmLayout = (RelativeLayout) view.findViewById(R.id.layout_confirm);
        confirmLayout.setOnClickListener(this);

        CusSettingBar transactionBar = (CusSettingBar) view.findViewById(R.id.transactions);
        transactionBar.setOnClickListener(this);

        agreementText = (TextView) view.findViewById(R.id.tv_agree);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.cb_agree);

        // The box starts checked. The background is set by hand here because the listener below is
        // attached only afterwards and does not fire for this initial state.
        agreeCheckBox.setChecked(true);
        setAgreeBackground(agreeCheckBox.isChecked(), confirmLayout);

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setAgreeBackground(isChecked, confirmLayout);
            }
        });

        GridView gv_variousRechargeAmount = (GridView) view.findViewById(R.id.gv_variousRechargeAmount);

        // Items must be strings, since onClick casts getItem to String and splits it on "-".
        amountAdapter = new AmountAdapter(activity, serverConfig.getChargeAmount());
        gv_variousRechargeAmount.setAdapter(amountAdapter);
        gv_variousRechargeAmount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resets the highlight on every child the grid currently holds before marking the
                // tapped cell. The adapter keeps the selected position, and onClick reads that
                // position.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).findViewById(R.id.item_ll_topup).setBackgroundResource(R.color.white);
                }
                view.setBackgroundResource(R.drawable.cus_round_colorful_4dp);
                amountAdapter.setSelectedPosition(position);
            }
        });

        // 初始化协议内容
        initAgreementText();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.layout_confirm) {
            // The confirm tap checks the checkbox itself, so the background from
            // setAgreeBackground is only a visual cue.
            if (agreeCheckBox.isChecked()) {
                int checked = amountAdapter.getSelectedPosition();
                String amount = (String) amountAdapter.getItem(checked);

                // The part before the first "-" is the price: an item of "6-60" gives "6", and an
                // item with no "-" is used whole. That part must be an integer string, because
                // parseInt below throws otherwise.
                final String[] priceStr = amount.split("-");

                PaymentSelectDialog dialog = new PaymentSelectDialog(activity, priceStr[0]);
                dialog.setListener(new PaymentSelectDialog.OnPaymentSelectListener() {
                    @Override
                    public void onPaymentSelected(String payType) {

                        showWaitDialogText("正在购买,请不要离开...");

                        int priceInt = 0;
                        // With env 3 the price is multiplied by 100, so "6" becomes 600; in any
                        // other env it is sent as 6.
                        if (AppUrls.env == 3) {
                            priceInt = 100 * Integer.parseInt(priceStr[0]);
                        } else {
                            priceInt = Integer.parseInt(priceStr[0]);
                        }
                        // The client IP is sent with every dot turned into an underscore, so
                        // a.b.c.d becomes a_b_c_d. The last argument is the empty packettape.
                        createOrder(payType, priceInt, replaceDotWithUnderscore(getLocalIp()), "");
                    }
                });
                dialog.showAtBottom();
            } else {
                ToastUtil.showShort("请先同意充值协议！");
            }
        } else if (i == R.id.transactions) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("walletModel", walletModel);
            bundle.putSerializable("walletServerConfig", serverConfig);

            Intent intent = new Intent(activity, WalletTransactionAct.class);
            intent.putExtras(bundle);
            startActivity(intent);

        }
    }

    /**
     * 创建订单
     */
    private void createOrder(String pay_type, int amount, String client_ip, String packettape) {
        // onFailure and both outcome branches of onSuccess call dismissTip, which closes the wait
        // text shown in onPaymentSelected.
        WalletApi.createCharge(pay_type, amount, client_ip, packettape, new HttpCallback() {
            @Override
            public void onFailure(Object tag, com.calnonia.core.http.HTTPException e) {
                dismissTip();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object tag, String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    boolean ok = jo.optBoolean("ok");
                    String msg = jo.optString("msg");
                    String code = jo.optString("code");
                    if (ok) {
                        JSONObject data = jo.optJSONObject("data");
                        JSONObject wallet = data.optJSONObject("wallet");
                        PaymentOrder payOrder = new PaymentOrder();
                        String orderId = data.optString("orderId");
                        payOrder.setAgentId(data.optString("agentId"));
                        payOrder.setTokenId(data.optString("tokenId"));
                        payOrder.setOrderId(orderId);
                        payOrder.setChannel(data.optString("channel"));
                        payOrder.setPayType(data.optString("payType"));

                        // 记录支付订单
                        Intent intent = new Intent("com.calnonia.socialconnect.wallet.payment.orderid");
                        intent.putExtra("orderId", orderId);
                        // Listeners on eventBus receive the order id as the orderId extra of an
                        // Intent with this action.
                        eventBus.post(intent);

                        // A reply without a wallet object clears walletModel rather than keeping
                        // the old one.
                        if (wallet != null) {
                            walletModel = new WalletModel(wallet);
                            // The payment data is logged only when an agentId is present.
                            if (StringUtil.isNotBlank(payOrder.getAgentId())) {
                                // 日志中隐去令牌
                                String payContent = "***," + payOrder.getAgentId()
                                        + "," + payOrder.getOrderId() + "," + payOrder.getPayType();
                                Logger.info(TAG, "向Heepay SDK提交的数据：" + payContent);
                            }
                        } else {
                            walletModel = null;
                        }
                        dismissTip();
                    } else {
                        dismissTip();
                        WalletPrefs.showDialog(activity, "", msg, "确认");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private String replaceDotWithUnderscore(String str) {
        return str.replace(".", "_");
    }

    /**
     * Reads the IPv4 address of the current Wi-Fi connection as an int and formats it as dotted
     * text; with no Wi-Fi connection the int is 0 and the result is 0.0.0.0.
     */
    private String getLocalIp() {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return Formatter.formatIpAddress(ipAddress);
    }


    /**
     * Only the look of the confirm button changes; its click listener stays attached in both
     * states.
     */
    private void setAgreeBackground(boolean isChecked, View view) {
        if (isChecked) {
            view.setBackgroundResource(R.drawable.cus_round_colorful_1000dp_reverse_color);
        } else {
            view.setBackgroundResource(R.drawable.btn_group_black_un_click_bgd);
        }
    }

    /**
     * Builds the agreement sentence and turns the bracketed agreement title into a link to
     * WalletCoinExplainAct. The link keeps its color but has no underline.
     */
    public void initAgreementText() {
        String fContent = "";

        fContent += ("已阅读并同意");
        fContent += ("《友接接钱包服务协议》");
        fContent += ("");

        try {
            SpannableString spannableContent = new SpannableString(fContent);
            ClickableSpan clickUserAgree = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.public_txt_color_6a70f8));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    startActivity(new Intent(activity, WalletCoinExplainAct.class));
                }
            };

            // The span range is found with indexOf on the same title literal, so the text and this
            // literal must match. If the title were absent, indexOf would return -1 and setSpan
            // would throw, and the catch then shows plain text.
            spannableContent.setSpan(clickUserAgree, fContent.indexOf("《友接接钱包服务协议》"), fContent.indexOf("《友接接钱包服务协议》") + "《友接接钱包服务协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A transparent highlight hides the default tint when the link is tapped.
            agreementText.setHighlightColor(getResources().getColor(R.color.transparent));

            // Without LinkMovementMethod, the ClickableSpan would receive no clicks.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(spannableContent);
        } catch (Exception e) {
            e.printStackTrace();
            agreementText.setText(fContent);
        }
    }
}
