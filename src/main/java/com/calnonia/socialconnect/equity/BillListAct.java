/*
 * Shows a pull-to-refresh list of wallet bills and opens BillDetailsAct for the tapped one.
 * initViews finds the views, setupListView configures the top bar, the list mode and the
 * listeners, and then refreshBills fills the list. Each load clears the shared bills list, refills
 * it and pushes it through refreshAdapter before ending the refresh animation.
 */
package com.calnonia.socialconnect.equity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.pulltorefresh.library.PullToRefreshBase;
import com.calnonia.plugin.pulltorefresh.library.PullToRefreshListView;
import com.calnonia.socialconnect.R;

import java.io.Serializable;
import java.util.ArrayList;

public class BillListAct extends AbsBaseActivity implements AdapterView.OnItemClickListener {

    private Topbar topbar;

    private EquityBillAdapter adapter;
    private ArrayList bills;
    private PullToRefreshListView listView;

    private void loadBills() {
        // Each call replaces the list with 20 sample bills, so a pull-down does not grow the
        // list.
        bills.clear();
        for(int i=0; i<20; i++) {
            EquityBill bill = new EquityBill();
            bill.setId(i);
            bill.setDetails("银行卡提现" + i);
            // Each bill is i*i milliseconds older than the current time; for example, i=3 gives a
            // time 9 ms earlier, so the times fall as i rises.
            bill.setCreateTime(System.currentTimeMillis() - i * i);
            bills.add(bill);
        }
        refreshAdapter();
        listView.onRefreshComplete();
    }

    private void setupListView() {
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

        // Only pull-down refresh is enabled, which matches the empty onPullUpToRefresh below.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().setDivider(null);

        // bills must exist before refreshAdapter and loadBills run, since loadBills calls
        // bills.clear() and the adapter is handed this list.
        bills = new ArrayList();
        refreshAdapter();

        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
                refreshBills();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
            }
        });
    }

    private void refreshAdapter() {
        // The first call creates the adapter and attaches it to the list view; later calls pass
        // the same list to the existing adapter and only notify it of changes.
        if (adapter == null) {
            adapter = new EquityBillAdapter(activity);
            adapter.setData(bills);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setData(bills);
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshBills() {
        loadBills();
    }

    @Override
    protected void initViews(View view) {
        topbar = findView(R.id.topbar);
        listView = findView(R.id.list);
        // setupListView runs first so that bills and the adapter exist before refreshBills loads
        // data.
        setupListView();
        refreshBills();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.equity_act_bill_list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Clicked positions count any header views the list holds, so they are subtracted;
            // with one header, position 1 maps to bills index 0.
            int emptyViewAdjustment = listView.getRefreshableView().getHeaderViewsCount();
            int index = position - emptyViewAdjustment;
            // Taps on a header or beyond the data are ignored.
            if (index < 0 || index >= bills.size()) {
                return;
            }
            Intent intent = new Intent(activity, BillDetailsAct.class);
            // The "walletBill" key must match the one BillDetailsAct.readIntentExtras reads.
            intent.putExtra("walletBill", (Serializable) bills.get(index));
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
