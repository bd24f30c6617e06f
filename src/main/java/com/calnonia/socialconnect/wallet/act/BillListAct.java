/*
 * Lists wallet bills in a pull-to-refresh list and opens BillDetailsAct for the tapped bill.
 * initViews sets up the title bar and list, then loads, and each pull-down reloads. loadBills
 * rebuilds the shared bills list with 20 generated entries and passes it to refreshAdapter.
 * refreshAdapter creates the adapter once and afterwards only resets its data.
 */
package com.calnonia.socialconnect.wallet.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.Topbar.TopbarListener;
import com.calnonia.plugin.pulltorefresh.library.PullToRefreshBase;
import com.calnonia.plugin.pulltorefresh.library.PullToRefreshListView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.model.WalletBill;

import adapter.WalletBillAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class BillListAct extends AbsBaseActivity implements AdapterView.OnItemClickListener {
    private Topbar topbar;
    private PullToRefreshListView listView;

    private WalletBillAdapter adapter;
    private ArrayList bills;

    private void loadBills() {
        // Clearing first keeps a reload from adding to the old entries. bills must already exist,
        // which setupListView ensures.
        bills.clear();
        for (int i = 0; i < 20; i++) {
            WalletBill bill = new WalletBill();
            bill.setId(i);
            bill.setDetails("银行卡提现" + i);
            // Times step back by i squared milliseconds, so bill 3 is 9 ms older than now and bill
            // 19 is 361 ms older.
            bill.setCreateTime(System.currentTimeMillis() - i * i);
            bills.add(bill);
        }
        refreshAdapter();

        // Ends the pull indicator; without this call a pull-down would keep showing as refreshing.
        listView.onRefreshComplete();
    }

    private void setupListView() {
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

        // Only pull-down is enabled, so the empty onPullUpToRefresh below is not expected to fire.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().setDivider(null);
        // The list is created before the first refreshAdapter call so the adapter receives a
        // non-null list.
        bills = new ArrayList<>();
        refreshAdapter();
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                reloadBills();
            }

            @SuppressWarnings("rawtypes")
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void refreshAdapter() {
        // The first call creates the adapter and attaches it to the list; later calls reuse it and
        // only reset its data.
        if (adapter == null) {
            adapter = new WalletBillAdapter(activity);
            adapter.setData(bills);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setData(bills);
            adapter.notifyDataSetChanged();
        }
    }

    private void reloadBills() {
        loadBills();
    }

    @Override
    protected void initViews(View contentView) {
        topbar = (Topbar) findView(R.id.topbar);
        listView = (PullToRefreshListView) findView(R.id.list);

        setupListView();
        reloadBills();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_bill_list;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // Positions count header views, so the header count is subtracted. With one header,
            // position 1 maps to bill 0.
            int realIndex = position - listView.getRefreshableView().getHeaderViewsCount();
            if (realIndex < 0 || realIndex > bills.size()) return;
            Intent i = new Intent(activity, BillDetailsAct.class);
            // The cast to Serializable is needed because the raw list yields Object.
            // BillDetailsAct reads the bill back under "walletBill".
            i.putExtra("walletBill", (Serializable) bills.get(realIndex));
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
