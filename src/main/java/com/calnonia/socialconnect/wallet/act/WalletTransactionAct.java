/*
 * Lists wallet transaction records. readIntentExtras takes the wallet and server config passed by
 * the caller. initViews then shows loading, finds the RecyclerView and requests records through
 * WalletApi.getRecords. The success callback turns the records array into TransactionRecord
 * objects in transactions, and initData builds a fresh adapter over that list. TransactionAdapter
 * formats each row's amount using the ratio from serverConfig and prefixes positive amounts with a
 * plus sign, so rows can only bind when the launching intent supplied walletServerConfig.
 */
package com.calnonia.socialconnect.wallet.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.WalletApi;
import com.calnonia.socialconnect.wallet.model.WalletModel;
import com.calnonia.socialconnect.wallet.model.WalletServerConfig;
import com.calnonia.util.DecimalUtils;
import com.calnonia.util.DensityUtil;

import http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import records.TransactionRecord;

//交易记录
public class WalletTransactionAct extends AbsBaseActivity {
    /* 钱包 */
    private WalletModel walletModel;
    /* 交易配置 */
    private WalletServerConfig serverConfig;
    private RecyclerView recyclerView;
    /**
     * Stays null until a response carries at least one record, and is replaced rather than
     * appended to on each load.
     */
    private List transactions;

    private void loadTransactions() {
        // The request arguments are fixed values. The paging fields echoed in the response are
        // read but not used.
        WalletApi.getRecords(0, 1, 200, 1, new HttpCallback() {

            @Override
            public void onSuccess(Object arg0, String str) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    boolean ok = jsonObject.optBoolean("ok");
                    String msg = jsonObject.optString("msg");
                    String code = jsonObject.optString("code");

                    if (ok) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        int currencyType = data.optInt("currencyType");
                        int shotType = data.optInt("shotType");
                        int pageSize = data.optInt("pageSize");
                        int pageNum = data.optInt("pageNum");
                        JSONArray records = data.optJSONArray("records");
                        // An empty or absent array leaves transactions as it was, so the adapter
                        // is still built over the earlier list, which is null on first load.
                        if (null != records && records.length() > 0) {
                            transactions = new ArrayList<TransactionRecord>();
                            TransactionRecord record;
                            for (int i = 0; i < records.length(); i++) {
                                record = new TransactionRecord(records.optJSONObject(i));
                                transactions.add(record);
                            }
                        }
                    } else {
                        showToast(getString(R.string.wallet_error));
                    }

                    // initData runs even after a not-ok response, and hideLoading runs after it.
                    initData();
                    hideLoading();
                } catch (Exception e) {
                    // A parse failure, or an exception while building the list, hides loading and
                    // shows the wallet error instead of leaving the spinner up.
                    hideLoading();
                    showToast(getString(R.string.wallet_error));
                }
            }

            @Override
            public void onFailure(Object obj, HTTPException e) {
                // A network failure never calls initData, so the RecyclerView gets no adapter.
                dismissTipDialog();
                hideLoading();
                showToast(getString(R.string.net_error));
            }
        });
    }

    private void setupViews() {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitle("交易记录");
        topbar.setVisibilities(true, false, false);
        recyclerView = (RecyclerView) findView(R.id.recyclerView_publish);

    }

    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Adds 15dp of left padding, converted to pixels for the current screen density.
        recyclerView.setPadding(DensityUtil.dpToPx(activity, 15.0F), 0, 0, 0);
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter and layout manager are created on each call, and initData runs once per
        // parsed response.
        TransactionAdapter adapter = new TransactionAdapter(transactions);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against positions outside transactions before any item would be read.
                if (position < 0 || position >= transactions.size()) {
                    return;
                }

            }
        });

    }

    /* ========================================================= 初始化Activity ======================================================== */
    @Override
    protected void initViews(View view) {
        showLoading();
        setupViews();
        loadTransactions();
    }

    @Override
    protected void readIntentExtras(Bundle intentExtras) {
        if (intentExtras != null) {
            // Both extras are optional here, but serverConfig is dereferenced for every row that
            // TransactionAdapter binds.
            walletModel = (WalletModel) intentExtras.getSerializable("walletModel");
            serverConfig = (WalletServerConfig) intentExtras.getSerializable("walletServerConfig");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_transaction;
    }

    /**
     * Raw BaseQuickAdapter over the transactions list. convert casts each item to
     * TransactionRecord.
     */
    class TransactionAdapter extends BaseQuickAdapter {

        public TransactionAdapter(List data) {
            super(R.layout.item_wallet_transaction, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindTransaction(helper, (TransactionRecord) item);
        }

        protected void bindTransaction(BaseViewHolder helper, TransactionRecord tr) {
            TextView print = helper.getView(R.id.subject);
            print.setText(tr.getSubject());
            print = helper.getView(R.id.createtime);
            print.setText(tr.getCreateTime());
            // Formats the record's integer amount into a decimal string with the balanceToPeny
            // ratio from serverConfig.
            String balance = DecimalUtils.formatIntRatio(tr.getAmount(), serverConfig.getBalanceToPeny());
            String amount;
            // Chooses the sign: a result of 0 leaves the text as is, 1 or more adds "+", and
            // anything lower leaves it unchanged. Example: a formatted balance of "12.50" compares
            // above "0" and shows "+12.50" followed by the record's unit, while "0" shows "0" and
            // the unit.
            int r = DecimalUtils.compareDecimal(balance, "0");
            if (r == 0) {
                amount = balance;
            } else {
                if (r >= 1) {
                    amount = "+" + balance;
                } else {
                    amount = balance;
                }
            }
            // The unit is appended after the sign decision, so it never affects the comparison.
            amount += tr.getUnit();
            print = helper.getView(R.id.price);
            print.setText(amount);
        }
    }
}
