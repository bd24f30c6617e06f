/*
 * Builds the equity centre menu as a list of GroupSetItem rows, each opening a sub-screen when
 * tapped. buildItems creates a fresh list, and initViews hands it to a GroupSetAdapter. A handler
 * message with what 1001 rebuilds the list and pushes it into the existing adapter. The activity
 * registers with eventBus in initLayout and unregisters in onReleased. onItemClick maps a clicked
 * position straight to the item at the same index and runs that item's listener.
 */
package com.calnonia.socialconnect.equity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.GroupSetAdapter;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.GroupSetItem;

import java.util.ArrayList;

public class EquityHelpCenterAct extends AbsBaseActivity implements AdapterView.OnItemClickListener {
    private GroupSetAdapter adapter;
    private ListView listView;
    private ArrayList items;
    /**
     * Message 1001 replaces items with a new list, so the adapter must be given the new list
     * through setItems before notifying, or it keeps showing the old one.
     */
    private Handler handler21 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    buildItems();
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Produces nine entries: a leading spacer, then four clickable rows each followed by a spacer.
     * The clickable rows sit at positions 1, 3, 5 and 7.
     */
    private void buildItems() {
        items = new ArrayList();
        GroupSetItem info = new GroupSetItem(true);
        items.add(info);

        GroupSetItem codeItem = new GroupSetItem("权益码", new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                Intent intent=new Intent(activity,BenefitCodeAct.class);
                activity.startActivity(intent);
            }
        });
        // Each clickable row gets type 2, while spacer rows are built with the boolean
        // constructor.
        codeItem.setType(2);
        items.add(codeItem);
        GroupSetItem codeSpace = new GroupSetItem(true);
        items.add(codeSpace);

        GroupSetItem billItem = new GroupSetItem("明细", new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                EquityNavigator.openBillList(activity);
            }
        });
        billItem.setType(2);
        items.add(billItem);
        GroupSetItem billSpace = new GroupSetItem(true);
        items.add(billSpace);

        GroupSetItem exportItem = new GroupSetItem("导出密钥", new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                EquityNavigator.openExportKeys(activity);
            }
        });
        exportItem.setType(2);
        items.add(exportItem);
        GroupSetItem exportSpace = new GroupSetItem(true);
        items.add(exportSpace);

        GroupSetItem passwordItem = new GroupSetItem("安全密码", new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                EquityNavigator.openModifyPassword(activity);
            }
        });
        passwordItem.setType(2);
        items.add(passwordItem);
        GroupSetItem passwordSpace = new GroupSetItem(true);
        items.add(passwordSpace);
    }


    @Override
    protected void initViews(View view) {
        Topbar topbar = findView(R.id.topbar);
        topbar.setTitleAndRightListener("权益中心",0,null);
        listView = (ListView) findView(R.id.set_list);
        listView.setOnItemClickListener(this);
        // Items must be built before the adapter is created, because the adapter is given this
        // list directly.
        buildItems();
        adapter = new GroupSetAdapter(this, items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onReleased() {
        // Pairs with the register call in initLayout.
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.equity_act_transaction_safety;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(Intent intent) {
        // A null event is ignored.
        if (intent == null) {
            return;
        }
        intent.getAction();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The position indexes items directly; for example, position 3 is the 明细 row and calls
        // EquityNavigator.openBillList.
        GroupSetItem item = (GroupSetItem) items.get(arg2);
        item.getListener().onClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity finishes on back, and the key is still passed to the superclass.
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void initLayout() {
        // Registration here is undone in onReleased.
        eventBus.register(this);
    }

    @Override
    protected void setFullscreen(boolean fullscreen) {

    }

}
