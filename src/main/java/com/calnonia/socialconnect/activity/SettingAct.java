/*
 * Shows the settings screen as a list of GroupSetItem rows, each carrying its own click listener,
 * and runs the actions behind those rows. buildSettingItems fills the items list, GroupSetAdapter
 * renders it, and onItemClick passes each tap to the listener of the item at that position.
 * Clearing the cache reports back through a Handler that dismisses the shared progressDialog and
 * shows a toast. Logout, the voice-to-text switch and the update check call account, config and
 * permission helpers. Event-bus intents update the rows already built.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.calnonia.core.controller.IPermissionEnum.PERMISSION;
import com.calnonia.core.controller.AppController;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.AccountInfo;
import com.calnonia.core.widget.activity.BaseActivity;
import com.calnonia.core.widget.view.LXDialog_Deprecated;
import com.calnonia.core.widget.view.LoadingDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.helper.ConfigHelper;
import com.calnonia.socialconnect.model.GroupSetItem;
import com.calnonia.socialconnect.model.GroupSetItem.ItemListener;
import com.calnonia.util.CacheUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.SettingsUtil;

import java.util.ArrayList;

import org.json.JSONObject;

import adapter.GroupSetAdapter;
import analytics.Analytics;
import app.account.LoginHandler;
import app.constants.NotificationSettings;
import http.HttpCallback;
import account.AccountManager;
import com.calnonia.util.ToastUtil;

/**
 * 设置.
 */
public class SettingAct extends BaseActivity implements OnItemClickListener {

	/**
	 * Dismisses progressDialog before the switch, so every message closes any open loading dialog.
	 * Codes 1001 and 1002 are re-posted as 1005, which finishes the activity. 1004 and 1003 are
	 * the success and failure results of clearCache.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
				case 1001:
				case 1002:
					sendEmptyMessage(1005);
					break;
				case 1004:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					showToast("清除成功");
					break;
				case 1003:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					showToast("清除失败");
					break;
				case 1005:
					finish();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		};
	};
	private ListView listView;
	/**
	 * The order of this list must match the ListView rows, because onItemClick uses the clicked
	 * position as a direct index into it.
	 */
	private ArrayList<GroupSetItem> items;
	private GroupSetAdapter adapter;
	private AccountInfo accountInfo;
	/**
	 * Kept as a field so the ConfigHelper callback can flip its checked state after the request
	 * returns.
	 */
	private GroupSetItem voiceItem;
	/**
	 * Kept as a field so onEventMainThread can recompute its label when a device-protection event
	 * arrives.
	 */
	private GroupSetItem defendItem;
	/**
	 * Shared by clearCache, the logout flow and the handler. Each of them replaces or dismisses
	 * it, and onDestroy nulls it.
	 */
	private LoadingDialog progressDialog;
	/**
	 * Class name of the screen to reopen on back press. It is set only from a restored state
	 * bundle.
	 */
	private String parentActivity;

	@Override
	protected int getLayoutId2() {
		return R.layout.act_group_set;
	}

	@Override
	protected void initViews(View view) {
		// Must be read before buildSettingItems, because the voice item's initial checked state
		// comes from accountInfo.
		accountInfo = AccountManager.getInstance().getAccountInfo();
		Topbar topbar = (Topbar) findView(R.id.topbar);
		topbar.setTitleAndRightListener("设置", 0, null);
		topbar.getLine().setVisibility(View.VISIBLE);
		listView = view.findViewById(R.id.set_list);
		listView.setOnItemClickListener(this);
		// Must run before the adapter is created, since the adapter is built over the items list
		// this fills.
		buildSettingItems();
		adapter = new GroupSetAdapter(this, items);
		listView.setAdapter(adapter);
	}


	/**
	 * Runs the clears on the calling thread. Success and failure both go through the handler (1004
	 * or 1003), which dismisses the dialog shown here and shows the matching toast.
	 */
	private void clearCache() {
		progressDialog = new LoadingDialog(activity, "请稍侯");
		progressDialog.show();
		// 清除图片和数据缓存
		try {
			CacheUtil.getInstance().clearImageCache(activity);
			CacheUtil.getInstance().clearDataCache(activity);
			AppController.getInstance().clear();
			handler.sendEmptyMessage(1004);
		} catch (Exception e) {
			handler.sendEmptyMessage(1003);
		}
	}

	/**
	 * Rebuilds items from scratch, and the order of items.add calls sets the row order.
	 * GroupSetItem(true) entries go in between groups. defendItem, voiceItem and item4 are
	 * configured here but never added to items.
	 */
	private void buildSettingItems() {
		items = new ArrayList<GroupSetItem>();
		GroupSetItem gap1 = new GroupSetItem(true);
		items.add(gap1);
		GroupSetItem item1 = new GroupSetItem("账号与安全", new ItemListener() {

			@Override
			public void onClick() {
				SocialActivityLauncher.openBindList(activity, new ArrayList<>());
				}
		});
		item1.setType(2);
		items.add(item1);
		GroupSetItem gap2 = new GroupSetItem(true);
		items.add(gap2);
		GroupSetItem item_msg = new GroupSetItem("新消息通知", new ItemListener() {

			@Override
			public void onClick() {
				Intent intent = new Intent(activity, SettingMsgAct.class);
				startActivity(intent);
			}
		});
		item_msg.setType(2);
		item_msg.setShowLine(true);
		items.add(item_msg);
		GroupSetItem item_address = new GroupSetItem("隐私", new ItemListener() {

			@Override
			public void onClick() {
				Intent intent = new Intent(activity, SettingPrivacyAct.class);
				startActivity(intent);
			}
		});
		item_address.setType(2);
		item_address.setShowLine(true);
		items.add(item_address);
		GroupSetItem item2 = new GroupSetItem("通用", new ItemListener() {

			@Override
			public void onClick() {
				Intent intent = new Intent(activity, SettingPublicAct.class);
				startActivity(intent);
			}
		});
		item2.setType(2);
		item2.setShowLine(true);
		items.add(item2);
		GroupSetItem item6 = new GroupSetItem("清除缓存", new ItemListener() {
			@Override
			public void onClick() {
				Analytics.getInstance().recordEvent(activity, "clk_setting_clear_cache");
				showClearCacheDialog();
			}
		});
		item6.setType(2);
		items.add(item6);
		defendItem = new GroupSetItem("账号保护", new ItemListener() {

			@Override
			public void onClick() {
				startActivity(new Intent(activity, GroupSetingDefend.class));
			}
		});
		defendItem.setType(2);
		// Same expression as in onEventMainThread. Both places must agree on the label, or a
		// protection event would change what the row shows.
		defendItem.setName(NotificationSettings.isSeeInformationEnabled(activity) ? "已保护" : "未开启");
		GroupSetItem gap3 = new GroupSetItem(true);
		items.add(gap3);
		voiceItem = new GroupSetItem("语音自动转文字", new ItemListener() {

			@Override
			public void onClick() {
				showWaitDialog();
				// Sends the opposite of the stored flag. For example, a stored flag of 0 (switch
				// shown checked) sends 1.
				ConfigHelper.setVoiceToText(accountInfo.getAudioChangeFlag() == 0 ? 1 : 0, new ImCallback() {
					@Override
					public void onFailure(Object o, String des) {
						dismissTipDialog();
						showToast("设置失败");
					}

					@Override
					public void onSuccess(Object o, JSONObject j) {
						dismissTipDialog();
						voiceItem.setChecked(!voiceItem.isChecked());
						accountInfo.setAudioChangeFlag(voiceItem.isChecked() ? 0 : 1);
						AccountManager.getInstance().saveAccountInfo(accountInfo);
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
		voiceItem.setType(1);
		voiceItem.setChecked(accountInfo.getAudioChangeFlag() == 0);
		voiceItem.setBottomText("开启后将产生额外流量");
		GroupSetItem item3 = new GroupSetItem("关于" + activity.getResources().getString(R.string.app_name), new ItemListener() {

			@Override
			public void onClick() {
				Intent intent = new Intent(activity, SettingAboutAct.class);
				startActivity(intent);
				Analytics.getInstance().onEvent_Deprecated("clk_mine_settings_aboutQJ");
			}
		});
		item3.setType(2);
		items.add(item3);

		GroupSetItem item4 = new GroupSetItem(activity.getResources().getString(R.string.app_name) + "团队", new ItemListener() {

			@Override
			public void onClick() {
					Analytics.getInstance().recordEvent(activity, "clk_setting_feedback");
					ChatLauncher.startFeedback(activity);
			}
		});
		item4.setType(2);
		GroupSetItem gap4 = new GroupSetItem(true);
		items.add(gap4);
		GroupSetItem item5 = new GroupSetItem("检查更新", new ItemListener() {
			@Override
			public void onClick() {
				Toast.makeText(activity, "请稍侯...", Toast.LENGTH_SHORT).show();
				// The result comes back in onRequestPermissionsResult2, which opens the app
				// settings page if access is granted.
				requestPermissions(PERMISSION.WRITE_EXTERNAL_STORAGE);
			}
		});
		item5.setType(2);
		items.add(item5);
		GroupSetItem gap5 = new GroupSetItem(true);
		items.add(gap5);
		GroupSetItem gap51 = new GroupSetItem(true);
		items.add(gap51);
		GroupSetItem item_quit = new GroupSetItem("退出当前账号", new ItemListener() {

			@Override
			public void onClick() {
				Analytics.getInstance().recordEvent(activity, "clk_setting_quit");
				Analytics.getInstance().onEvent_Deprecated("clk_mine_quit_account");
				showLogoutDialog();
			}
		});
		item_quit.setType(-1);
		items.add(item_quit);
		GroupSetItem gap6 = new GroupSetItem(true);
		items.add(gap6);
		GroupSetItem gap7 = new GroupSetItem(true);
		items.add(gap7);
	}

	private void showLogoutDialog() {
		LXDialog_Deprecated dialog = new LXDialog_Deprecated(activity, "注销", "确定要注销吗?");
		dialog.setListener(new LXDialog_Deprecated.DialogButtonListener() {
			@Override
			public void onPositiveClick() {
				progressDialog = new LoadingDialog(activity, "请稍侯", false);
				progressDialog.show();

				// An id of zero or below counts as not logged in. The dialog is closed and no
				// network logout is attempted.
				long userId = AccountManager.getInstance().getAccountId();
				if (userId <= 0) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(activity, "未登录", Toast.LENGTH_SHORT).show();
					return;
				}
				LoginHandler.logoutFromNet(userId, new HttpCallback() {
					@Override
					public void onFailure(Object o, HTTPException e) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						ToastUtil.show("注销失败");
					}

					@Override
					public void onSuccess(Object o, String t) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// Runs only after the server confirms the logout. On failure the user
						// stays on this screen.
						LoginHandler.goToLogin(activity);
					}
				});
			}

			@Override
			public void onNegativeClick() {
			}
		});
		dialog.show();
	}

	private void showClearCacheDialog() {
		LXDialog_Deprecated dialog = new LXDialog_Deprecated(activity, "操作", "确定要清除缓存吗?");
		dialog.setListener(new LXDialog_Deprecated.DialogButtonListener() {
			@Override
			public void onPositiveClick() {
				Analytics.getInstance().onEvent_Deprecated("clk_mine_clear_cach");
				clearCache();
			}

			@Override
			public void onNegativeClick() {
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// Closes any loading dialog still showing, so it is not left attached to a window that is
		// being destroyed.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click on any row runs that item's listener. There is no bounds or null check.
		items.get(position).getListener().onClick();
	}

	@Override
	public void onEventMainThread(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		// A profile update only redraws the rows. No item is rebuilt.
		if ("com.calnonia.action.update.my.profile".equals(action)) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if ("com.calnonia.socialconnect.defend.device.success".equals(action)) {
			intent.getBooleanExtra("isOpen", false);
			if (defendItem != null) {
				// Recomputes the protection label from NotificationSettings rather than from the
				// intent extra.
				defendItem.setName(NotificationSettings.isSeeInformationEnabled(activity) ? "已保护" : "未开启");
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}



	protected void onHiddenChanged(boolean hidden) {
	}

	@Override
	public void registerEvents() {
		// Registration is what routes bus events to onEventMainThread. unregisterEvents must
		// mirror it.
		eventBus.register(this);
	}
	@Override
	public void unregisterEvents() {
		eventBus.unregister(this);
	}


	@Override
	protected void readIntentExtras(Bundle savedInstanceState) {
		// On a fresh launch the bundle is null, so parentActivity stays null and the back key just
		// finishes.
		if (savedInstanceState != null) {
			parentActivity = savedInstanceState.getString("parentActivity");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, tries to start the named parent class first and ignores a
		// ClassNotFoundException. The activity finishes either way.
		if (keyCode==KeyEvent.KEYCODE_BACK){
			if (StringUtil.isNotEmpty(parentActivity)){
				try {
					startActivity(new Intent(activity, Class.forName(parentActivity)));
				} catch (ClassNotFoundException e) {
				}
			}
			finish();
		}
		// The back key is still passed to the superclass after finish() has been requested.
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
	public boolean onRequestPermissionsResult2(int requestCode, PERMISSION[] permissions, boolean[] reqSuccess) {
		// Checks only the first permission and its result. The reply for the update check's
		// storage request opens the app settings page.
		if (permissions[0] == PERMISSION.WRITE_EXTERNAL_STORAGE && reqSuccess[0]) {
			SettingsUtil.openAppSettings(activity,false);
		}
		return true;
	}
}
