/*
 * Builds the transaction-safety settings screen as a list of GroupSetItem rows. Each row's click
 * listener either opens a wallet flow through WalletNavigator or toggles the gesture setting
 * stored in WalletPrefs. initViews builds the rows once and hands them to a GroupSetAdapter.
 * Whenever the gesture state changes, a message to handler24 rebuilds the list from WalletPrefs
 * and pushes it into the same adapter. The state changes either directly on click, when gesture
 * details already exist, or after a gesture-success event with type 3 arrives over the event bus,
 * which initLayout registers and onReleased unregisters.
 */
package com.calnonia.socialconnect.wallet.act;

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
import com.calnonia.socialconnect.wallet.WalletNavigator;
import com.calnonia.socialconnect.wallet.WalletPrefs;

import java.util.ArrayList;

public class TransactionSafetyAct extends AbsBaseActivity implements AdapterView.OnItemClickListener {
    private ListView settingList;
    private GroupSetAdapter adapter;
    /**
     * Raw list that initItems recreates from scratch; onItemClick indexes it by list position, so
     * it must stay the same list the adapter shows.
     */
    private ArrayList items;
    /**
     * Kept as a field so the switch's own listener and onEventMainThread flip the same row; each
     * initItems call replaces it.
     */
    private GroupSetItem gestureItem;
    private Handler handler24 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 0x3e9 triggers a rebuild. initItems replaces items with a fresh
            // list built from current prefs, so the adapter must receive the new list before it is
            // notified.
            if (msg.what == 0x3e9) {
                initItems();
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void setFullscreen(boolean fullscreen) {

    }

    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitleAndRightListener("交易安全", 0, null);
        settingList = (ListView) findView(R.id.set_list);
        settingList.setOnItemClickListener(this);
        // items must exist before the adapter is built, because the adapter is constructed with
        // it.
        initItems();
        adapter = new GroupSetAdapter(this, items);
        settingList.setAdapter(adapter);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_transaction_safety;
    }

    /**
     * Rebuilds the rows in a fixed order: a GroupSetItem(true) row, change password, forget
     * password, another GroupSetItem(true) row, the gesture switch, the change-gesture row only
     * while gestures are enabled, then two more GroupSetItem(true) rows. Because the
     * change-gesture row is conditional, every position after the switch moves by one between the
     * enabled and disabled states.
     */
    private void initItems() {
        GroupSetItem firstPadding;
        items = new ArrayList();
        firstPadding = new GroupSetItem(true);
        items.add(firstPadding);
        firstPadding = new GroupSetItem("修改交易密码", new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                WalletNavigator.startVerifyPayPwd(activity,1);
            }
        });
        firstPadding.setType(2);
        items.add(firstPadding);
        firstPadding = new GroupSetItem("忘记交易密码", new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                WalletNavigator.startForgetDealPwd(activity);
            }
        });
        firstPadding.setType(2);
        items.add(firstPadding);

        firstPadding = new GroupSetItem(true);
        items.add(firstPadding);
        gestureItem = new GroupSetItem("手势密码", new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                // With stored gesture details, the switch flips at once, the new state is saved,
                // the details are cleared, and a rebuild is posted so the change-gesture row
                // appears or disappears. Without details, the user must first verify the pay
                // password in mode 3.
                if (WalletPrefs.hasGestureDetails(activity)) {
                    gestureItem.setChecked(!gestureItem.isChecked());
                    WalletPrefs.setGestureEnabled(activity, gestureItem.isChecked());
                    WalletPrefs.clearGestureDetails(activity);
                    adapter.notifyDataSetChanged();
                    handler24.sendEmptyMessage(0x3e9);
                } else {
                    WalletNavigator.startVerifyPayPwd(activity, 3);
                }
            }
        });
        // The hint appears only while gestures are disabled; when they are enabled the bottom text
        // is an empty string.
        gestureItem.setBottomText(WalletPrefs.isGestureEnabled(activity) ? "" :
                "开启后，进入钱包时需验证手势密码。");
        gestureItem.setType(1);
        gestureItem.setChecked(WalletPrefs.isGestureEnabled(activity));
        items.add(gestureItem);
        firstPadding = new GroupSetItem("修改手势密码", new GroupSetItem.ClickListener() {
            @Override
            public void onClick() {
                WalletNavigator.startVerifyPayPwd(activity, 4);
            }
        });
        firstPadding.setType(2);
        // This row is built every time but added only when gestures are enabled, so otherwise it
        // is absent from items.
        if (WalletPrefs.isGestureEnabled(activity))
            items.add(firstPadding);
        firstPadding = new GroupSetItem(true);
        items.add(firstPadding);
        firstPadding = new GroupSetItem(true);
        items.add(firstPadding);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        String action = intent == null ? "" : intent.getAction();
        if(intent == null){
            return;
        }
        // Only the gesture-success action with type 3 flips the switch and saves the state; any
        // other type or action is ignored. The null checks cover an event that arrives before
        // initViews has created the row and adapter.
        if("com.calnonia.socialconnect.wallet.gesture.success".equals(action)){
            int type = intent.getIntExtra("type", 0);
            if(type == 3){
                if(gestureItem != null){
                    gestureItem.setChecked(!gestureItem.isChecked());
                    WalletPrefs.setGestureEnabled(activity, gestureItem.isChecked());
                }
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                handler24.sendEmptyMessage(0x3e9);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((GroupSetItem) items.get(position)).getListener().onClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity explicitly, and the key event is still passed on to the
            // superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // Registration lets onEventMainThread receive gesture results; it is paired with
        // unregister in onReleased.
        eventBus.register(this);
    }
}
