/*
 * Settings list for transaction security. buildItems fills a list of GroupSetItem rows,
 * GroupSetAdapter shows it, and a tapped row runs its own ClickListener. The password rows open
 * VerifyPayPwdAct with a type that decides the next screen. The gesture row is a toggle backed by
 * EquityPasswordStore; after it changes, message 1001 on handler22 rebuilds the list from the
 * store so the rows and text that depend on gestures follow the new state. The activity registers
 * on the event bus in initLayout, unregisters in onReleased, and reacts to the gesture-setup
 * success event.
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

public class TransactionSafetyAct extends AbsBaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView setList;
	private GroupSetAdapter adapter;
	/**
	 * Each buildItems call replaces this with a new list, so the position lookup in onItemClick
	 * uses the latest rows.
	 */
	private ArrayList items;
	/**
	 * Kept as a field so its own listener and the event handler can flip the same row; each
	 * rebuild replaces it.
	 */
	private GroupSetItem gestureItem;

	@Override
	protected void setFullscreen(boolean isFullscreen) {
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.equity_act_transaction_safety;
	}

	@Override
	protected void readIntentExtras(Bundle extras) {
	}

	@Override
	protected void initViews(View rootView) {
		Topbar topBar = (Topbar) findView(R.id.topbar);
		topBar.setTitleAndRightListener("交易安全", 0, null);
		setList = (ListView) findView(R.id.set_list);
		setList.setOnItemClickListener(this);

		// Must run before the adapter is created, because the adapter takes the list this call
		// builds.
		buildItems();

		adapter = new GroupSetAdapter(this, items);
		setList.setAdapter(adapter);
	}

	private void buildItems() {
		items = new ArrayList<>();
		GroupSetItem item = new GroupSetItem(true);
		items.add(item);

		GroupSetItem item1 = new GroupSetItem("修改交易密码",
				new GroupSetItem.ClickListener() {

					@Override
					public void onClick() {
						EquityNavigator.openVerifyPayPwd(activity, 1);
					}
				});
		item1.setType(2);
		items.add(item1);
		GroupSetItem item2 = new GroupSetItem("忘记交易密码",
				new GroupSetItem.ClickListener() {

					@Override
					public void onClick() {
						EquityNavigator.openForgetDealPwd(activity);
					}
				});
		item2.setType(2);
		items.add(item2);

		GroupSetItem item3 = new GroupSetItem(true);
		items.add(item3);

		gestureItem = new GroupSetItem("手势密码",
				new GroupSetItem.ClickListener() {

					@Override
					public void onClick() {
						// If a gesture password is already stored, the tap only flips the switch
						// and saves it. If not, it goes through password verification with type 3,
						// which leads on to gesture setup.
						if (EquityPasswordStore.hasGesturePwd(activity)) {
							gestureItem.setChecked(!gestureItem.isChecked());
							EquityPasswordStore.setGestureEnabled(activity,
									gestureItem.isChecked());
							EquityPasswordStore.refreshGestureState(activity);
							adapter.notifyDataSetChanged();
							// Rebuilds the list instead of only refreshing it, because the
							// modify-gesture row and the hint text depend on the enabled state.
							handler22.sendEmptyMessage(1001);
						} else {
							EquityNavigator.openVerifyPayPwd(activity, 3);
						}
					}
				});
		// The hint under the toggle is shown only while gestures are disabled.
		String bottomTxt = EquityPasswordStore.isGestureEnabled(activity) ? "" : "开启后，进入钱包时需验证手势密码。";
		gestureItem.setBottomText(bottomTxt);
		gestureItem.setType(1);
		gestureItem.setChecked(EquityPasswordStore.isGestureEnabled(activity) ? true : false);
		items.add(gestureItem);

		GroupSetItem item4 = new GroupSetItem("修改手势密码",
				new GroupSetItem.ClickListener() {

					@Override
					public void onClick() {
						EquityNavigator.openVerifyPayPwd(activity, 4);
					}
				});
		item4.setType(2);
		// The modify-gesture row is added only while gestures are enabled, so the rows after it
		// shift by one position.
		if (EquityPasswordStore.isGestureEnabled(activity)) {
			items.add(item4);
		}

		GroupSetItem item5 = new GroupSetItem(true);
		items.add(item5);
		GroupSetItem item6 = new GroupSetItem(true);
		items.add(item6);
	}

	// 1001：重新生成列表并刷新
	private Handler handler22 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				// Builds a new list and a new gestureItem from the store, then passes the new list
				// to the adapter, because buildItems creates a new list object instead of changing
				// the old one.
				buildItems();
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onEventMainThread(Intent e) {
		if (e == null) {
			return;
		}

		// Only the gesture-success event for type 3 (turning gestures on) is handled; other
		// actions and types are ignored.
		if ("com.calnonia.socialconnect.equity.set.gesture.success".equals(e.getAction())
				&& e.getIntExtra("type", 0) == 3) {
			// The null checks cover events that arrive before initViews has created the row and
			// the adapter.
			if (gestureItem != null) {
				gestureItem.setChecked(!gestureItem.isChecked());
				EquityPasswordStore.setGestureEnabled(activity, gestureItem.isChecked());
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// The rebuild reads the enabled flag from the store again, so the rows shown
			// afterwards match the value just saved.
			handler22.sendEmptyMessage(1001);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GroupSetItem item = (GroupSetItem) items.get(position);
		GroupSetItem.ClickListener listener = item.getListener();
		listener.onClick();
	}

	@Override
	public void initLayout() {
		eventBus.register(this);
	}

	@Override
	public void onReleased() {
		eventBus.unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen here, and the key event still goes on to the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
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

}
