/*
 * Lets the user turn the group card template on or off for one group, previews its modules in a
 * horizontal list and uploads the result. The group id comes from the launch extras, and initViews
 * then reads the cached enable state and format JSON before setting up the views, so both depend
 * on that id. GroupImCardTemplateEditAct edits the module list and sends it back as an event-bus
 * Intent, which onEventMainThread puts in place of templates. Saving always uploads the template
 * format first; only when the user confirms the dialog is the user's own card uploaded after it.
 */
package com.calnonia.plugin.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;

import http.HttpCallback;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import app.settings.CacheKeys;
import app.settings.SettingManager;

import account.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>描述：群名片模板预览配置</p>
 */

public class GroupImCardTemplateAct extends AbsBaseActivity implements View.OnClickListener {


	//群id
	private long groupId;
	//存储本地
	private SettingManager settingStore;
	/**
	 * 格式描述json字符串
	 */
	private String formatJson;
	/**
	 * 启用状态 0:未启用1:使用中，2禁用中
	 */
	private int cardEnableState;

	/**
	 * 群名片的模板id
	 */
	private String cardTemplateId;

	/**
	 * 群名片描述
	 */
	private String cardDescription;
	//弹出框
	private GroupCardEditDialog templateDialog;

	private Topbar topbar;//顶部
	private LinearLayout checkLayout;//选择布局
	private CheckBox checkBox;//是否选择
	private TextView addTemplateView;//添加信息模版
	private LinearLayout editTemplateLayout;
	private TextView editView;//编辑信息模版
	private RecyclerView previewList;
	private GroupCardPreviewAdapter previewAdapter;//预览的群名片
	private LinearLayoutManager layoutManager;
	private ArrayList<GroupCardTemplate> templates = new ArrayList<>();


	/**
	 * 读取本地保存的群名片设置
	 */
	private void initData() {
		// Settings are per account, and every key is scoped to this group through
		// CacheKeys.groupKey.
		settingStore = SettingManager.loadForUser(activity, AccountManager.getInstance().getAccountId());
		try {
			// Integer.parseInt throws NumberFormatException for a missing (null) or non-numeric
			// value, so the state falls back to 0, which means not enabled.
			cardEnableState = Integer.parseInt(settingStore.getString(CacheKeys.groupKey(groupId, "KEY_GROUP_CARD_ENABLE")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			cardEnableState = 0;
		}
		formatJson = settingStore.getString(CacheKeys.groupKey(groupId, "KEY_GROUP_CARD_FORMAT"));
		// An empty or unparseable cached format gives an empty list, not null.
		templates = jsonToTemplates(formatJson);
	}


	// 保存我的群名片
	private void saveCardSetting() {
		// Only called from saveTemplates after it succeeds, while its wait dialog is still
		// showing, so both callbacks here dismiss it.
		ImRequest.saveMyGroupCard(groupId, cardDescription, cardEnableState, new HttpCallback() {
			@Override
			public void onFailure(Object tag, HTTPException e) {
				dismissTipDialog();
				showToast("网络异常");
			}

			@Override
			public void onSuccess(Object tag, String res) {
				dismissTipDialog();
				try {
					JSONObject jsonObject = new JSONObject(res);
					boolean ok = jsonObject.optBoolean("ok");
					String msg = jsonObject.optString("msg");
					if (ok) {
						showToast("设置成功");
						// The own card is cached locally only once the server accepts it; the
						// broadcast action is the same one saveTemplates sends when no card is
						// set.
						settingStore.putString(activity, CacheKeys.groupKey(groupId, "KEY_GROUP_MY_CARD"), cardDescription);
						Intent intent = new Intent("com.calnonia.action.im.card.template.add.and.set.card");
						eventBus.post(intent);
						finish();
					} else {
						showToast("设置失败");
					}
				} catch (Exception e) {
					showToast("设置失败");
				}

			}
		});
	}


	// 保存模版格式，needSetCard 为 true 时接着保存我的群名片
	private void saveTemplates(final Boolean needSetCard) {
		showWaitDialog();
		// A network failure only closes the wait dialog and shows no toast, and the screen stays
		// open.
		ImRequest.saveGroupCardTemplate(groupId, formatJson, cardTemplateId, cardEnableState, new HttpCallback() {
			@Override
			public void onFailure(Object tag, HTTPException e) {
				dismissTipDialog();
			}

			@Override
			public void onSuccess(Object tag, String res) {
				try {
					JSONObject jsonObject = new JSONObject(res);
					boolean ok = jsonObject.optBoolean("ok");
					String msg = jsonObject.optString("msg");
					if (ok) {
						// The format and enable state are cached only after the server accepts
						// them, so the next initData reads back what was saved.
						settingStore.putString(activity, CacheKeys.groupKey(groupId, "KEY_GROUP_CARD_FORMAT"), formatJson);
						settingStore.putString(activity, CacheKeys.groupKey(groupId, "KEY_GROUP_CARD_ENABLE"), cardEnableState + "");
						// With needSetCard the wait dialog is left open for saveCardSetting, which
						// dismisses it and finishes the screen.
						if (needSetCard) {
							saveCardSetting();
						} else {
							dismissTipDialog();
							showToast("设置成功");
							// Saving the format without a card clears the cached own card for this
							// group.
							settingStore.putString(activity, CacheKeys.groupKey(groupId, "KEY_GROUP_MY_CARD"),"");
							Intent intent = new Intent("com.calnonia.action.im.card.template.add.and.set.card");
							eventBus.post(intent);
							finish();
							finish();
						}
					} else {
						dismissTipDialog();
						showToast("设置失败");
					}
				} catch (Exception e) {
					dismissTipDialog();
					showToast("设置失败");
				}

			}
		});
	}

	private void buildAndSave(final Boolean setCard) {
		// formatJson is rebuilt from the in-memory list right before upload, so edits returned
		// from the edit screen are included.
		formatJson = templatesToJson(templates);
		saveTemplates(setCard);
	}

	/**
	 * Writes only desc and type for each module; for example two modules give a two-element array
	 * of {"desc","type"} objects. A null or empty list gives "".
	 */
	private String templatesToJson(ArrayList<GroupCardTemplate> list) {
		String str = "";
		try {
			if (list != null && list.size() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("desc", list.get(i).getDesc());
					jsonObject.put("type", list.get(i).getType());
					array.put(jsonObject);
				}
				str = array.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * An empty or malformed string makes the JSONArray constructor throw, and the exception is
	 * caught, giving an empty list. If a later element fails, the modules parsed before it are
	 * kept.
	 */
	private ArrayList<GroupCardTemplate> jsonToTemplates(String jsonstr) {
		ArrayList<GroupCardTemplate> templates = new ArrayList<>();


		try {
			JSONArray jsonArray = new JSONArray(jsonstr);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					GroupCardTemplate template = new GroupCardTemplate(jsonObject);
					templates.add(template);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return templates;
	}

	// 更新预览部分
	private void refreshPreview() {
		// The adapter is created on the first call and reused afterwards, with the current list
		// pushed into it.
		if (previewAdapter != null) {
			previewAdapter.setTemplates(templates);
			previewAdapter.notifyDataSetChanged();
		} else {
			previewAdapter = new GroupCardPreviewAdapter(activity, templates);
			previewAdapter.setItemClickListener(new GroupCardPreviewAdapter.ItemClickListener() {
				@Override
				public void onItemClick(View view, int id) {

				}
			});
			previewList.setAdapter(previewAdapter);
		}
	}

	private void setupTopbarAndViews() {
		topbar.setTitle("群名片模版");
		topbar.setTexts("", "", "保存");
		topbar.setmListener(new Topbar.TopbarListener() {
			@Override
			public void onRightClick(View v) {
				// When the card is not enabled, the format is cleared and the state is forced to 2
				// before the upload, so state 0 is never sent from here. When it is enabled, the
				// dialog's cancel saves only the format, and confirm also saves the entered
				// description as the user's card. Enabled with no modules shows a toast and saves
				// nothing.
				if (cardEnableState != 1) {
					formatJson = "";
					cardEnableState = 2;
					saveTemplates(false);
				} else {
					if (templates != null && templates.size() > 0) {
						templateDialog = new GroupCardEditDialog(activity, templates);
						templateDialog.setContentTitle("群名片模版设置成功拉，为群友做榜样吧！");
						templateDialog.setListener(new GroupCardEditDialog.OnCardConfirmListener() {
							@Override
							public void onCancel() {
								buildAndSave(false);

							}

							@Override
							public void onConfirm(String desc) {
								cardDescription = desc;
								buildAndSave(true);

							}
						});
						templateDialog.show();
					} else {
						showToast("添加标签格式");

					}


				}
			}

			@Override
			public void onBackClick(View v) {
				finish();
			}

			@Override
			public void onMiddleClick(View v) {

			}
		});
		checkLayout.setOnClickListener(this);
		editView.setOnClickListener(this);
		addTemplateView.setOnClickListener(this);
		// Same visibility rules as toggleCheck: hidden when not enabled; when enabled, edit if
		// modules exist, otherwise add.
		if (cardEnableState != 1) {
			checkBox.setChecked(false);
			addTemplateView.setVisibility(View.GONE);
			editTemplateLayout.setVisibility(View.GONE);
		} else {
			checkBox.setChecked(true);
			if (templates != null && templates.size() > 0) {
				addTemplateView.setVisibility(View.GONE);
				editTemplateLayout.setVisibility(View.VISIBLE);
			} else {
				addTemplateView.setVisibility(View.VISIBLE);
				editTemplateLayout.setVisibility(View.GONE);
			}
			// The preview is built only when the card starts enabled.
			refreshPreview();
		}

	}


	/**
	 * Unchecking sets state 2 (disabled), not 0, so a saved disable is kept apart from never
	 * enabled. The preview is not refreshed here.
	 */
	private void toggleCheck() {
		if (checkBox.isChecked()) {
			checkBox.setChecked(false);
			cardEnableState = 2;
			addTemplateView.setVisibility(View.GONE);
			editTemplateLayout.setVisibility(View.GONE);
		} else {
			checkBox.setChecked(true);
			cardEnableState = 1;
			if (templates != null && templates.size() > 0) {
				addTemplateView.setVisibility(View.GONE);
				editTemplateLayout.setVisibility(View.VISIBLE);
			} else {
				addTemplateView.setVisibility(View.VISIBLE);
				editTemplateLayout.setVisibility(View.GONE);
			}

		}
	}


	@Override
	protected void initViews(View view) {
		topbar = (Topbar) findView(ViewIds.topbar);
		checkLayout = (LinearLayout) findView(ViewIds.ll_check);
		checkBox = (CheckBox) findView(ViewIds.check_btn);
		addTemplateView = (TextView) findView(ViewIds.tv_add_template);
		editTemplateLayout = (LinearLayout) findView(ViewIds.ll_edit_template);
		editView = (TextView) findView(ViewIds.tv_edit);
		previewList = (RecyclerView) findView(ViewIds.recyclerview);
		layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		previewList.setLayoutManager(layoutManager);
		// initData must run before setupTopbarAndViews, which reads cardEnableState and templates;
		// it uses groupId from the extras.
		initData();
		setupTopbarAndViews();

	}

	@Override
	public void onReleased() {
		eventBus.unregister(this);
	}

	@Override
	protected void readIntentExtras(Bundle extras) {
		if (extras != null) {
			this.groupId = extras.getLong("ARG_GROUP_ID");
		}
		// groupId stays 0 when the extras are null or lack the key, because getLong defaults to 0.
		if (groupId == 0) {
			showToast("参数异常");
			finish();
		}
	}

	@Override
	protected int getLayoutId2() {
		return LayoutIds.act_group_card_template;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.ll_check) {
			toggleCheck();
		} else if (v.getId() == ViewIds.tv_add_template) {
			// Add mode passes no list, so the edit screen starts empty; edit mode passes the
			// current list as a Serializable extra.
			Intent it = new Intent(activity, GroupImCardTemplateEditAct.class);
			it.putExtra("title", "添加群名片模版");
			startActivity(it);
		} else if (v.getId() == ViewIds.tv_edit) {
			Intent it = new Intent(activity, GroupImCardTemplateEditAct.class);
			it.putExtra("templateList", templates);
			it.putExtra("title", "编辑群名片模版");
			startActivity(it);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onEventMainThread(Intent it) {
		if (it == null) return;
		if ("com.calnonia.action.im.card.template.add".equals(it.getAction())) {
			// The edit screen's saved list replaces templates entirely; buildAndSave later
			// serialises this list.
			templates = (ArrayList<GroupCardTemplate>) it.getExtras().getSerializable("templateList");
			if (templates != null && templates.size() > 0) {
				addTemplateView.setVisibility(View.GONE);
				editTemplateLayout.setVisibility(View.VISIBLE);
			} else {
				addTemplateView.setVisibility(View.VISIBLE);
				editTemplateLayout.setVisibility(View.GONE);
			}
			refreshPreview();
		}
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
		// Registering here is matched by unregistering in onReleased.
		eventBus.register(this);
	}
}
