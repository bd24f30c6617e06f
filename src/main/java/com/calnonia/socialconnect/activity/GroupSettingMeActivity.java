/*
 * Holds the "more settings" screen where the user edits their own signature, address and gender
 * and opens further profile screens. Signature results (request 18) and address results (request
 * 15) come back to onActivityResult. Gender is picked in a bottom ListMenuDialog. Each of these
 * edits changes contact in memory and then calls updateContact. Only a successful server update
 * leads to saveContactLocally, which saves the contact, refreshes the gender label and posts the
 * profile events. loadContact replaces contact with the cached or fetched model for the signed-in
 * account. Event-bus registration is paired between initLayout and onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.AccountManager;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.plugin.widget.activity.SelectArea2Activity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.util.EntityCacheController;
import analytics.Analytics;
import com.calnonia.util.StringUtil;

import org.json.JSONObject;

public class GroupSettingMeActivity extends AbsBaseActivity implements View.OnClickListener {

	private Topbar topbar;
	private LinearLayout signLayout;
	private LinearLayout addressLayout;
	private LinearLayout selfDesLayout;
	private LinearLayout otherDesLayout;
	private LinearLayout sexLayout;
	private LinearLayout personLabelLayout;
	private TextView signText;
	private TextView addressText;
	private TextView sexText;
	private LinearLayout businessCardLayout;
	private View lineView;
	private CloudContact contact;
	// 从哪个模块来的信息，0，好友，其他，粉丝
	private int fromType = 0;

	@Override
	protected int getLayoutId2() {
		return R.layout.act_setting_me;
	}

	/**
	 * Maps a dialog position to a stored gender code: position 0 gives 1, position 1 gives 2, and
	 * anything else gives 0. Choosing "女" at position 1, for example, stores 2, which genderLabel
	 * turns back into "女".
	 */
	private void setGenderFromIndex(int index) {
		switch (index) {
		case 0:
			contact.setGender(1);
			break;
		case 1:
			contact.setGender(2);
			break;
		default:
			contact.setGender(0);
			break;
		}
	}

	/**
	 * Codes other than 1 and 2, including 0, give an empty label.
	 */
	private String genderLabel(int gender) {
		if (gender == 1) {
			return "男";
		} else if (gender == 2) {
			return "女";
		}
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 18:
			if (data != null) {
				Analytics.getInstance().onEvent_Deprecated( "clk_mine_alias"); // 我的设置页修改签名

				String signature = data.getStringExtra("return_value");
				if (fromType == 0) {
					contact.setSignature(signature);
				} else {
					contact.setSignatureToFans(signature);
				}
				updateContact();
			}
			break;
		case 15:
			if (data != null) {
				String address = data.getStringExtra("return_value");
				// The chosen area is written to both hometown and address. It is also shown
				// immediately, before the server answers, so the label keeps the new text even if
				// updateContact fails.
				contact.setHometown(address);
				contact.setAddress(address);
				addressText.setText(address);
				updateContact();
			}
			break;
		default:
			break;
		}
	}

	private void broadcastProfileUpdate() {
		Intent intent = new Intent("com.calnonia.action.update.my.profile");
		this.eventBus.post(intent);
	}

	private String valueOrDefault(String value) {
		if (StringUtil.isNotBlank(value)) {
			return value;
		}
		return "未设置";
	}

	private void updateContact() {
		this.showWaitDialog();
		ContactHelper.updateProfile(contact, new ImCallback() {

			@Override
			public void onSuccess(Object sender, JSONObject jsonObject) {
				GroupSettingMeActivity.this.dismissTipDialogSafely();
				saveContactLocally();
			}

			@Override
			public void onFailure(Object sender, String errString) {
				GroupSettingMeActivity.this.dismissTipDialogSafely();
				showToast(errString);
			}
		});
	}

	private void saveContactLocally() {
		AccountManager.getInstance().saveContact(contact);

		// The gender label is refreshed only here, so a gender choice appears on screen only after
		// updateProfile succeeds.
		this.sexText.setText(this.genderLabel(contact.getGender()));

		this.broadcastProfileUpdate();

		ValueHolder valueHolder = new ValueHolder();
		valueHolder.setValue(105);
		eventBus.post(valueHolder);
	}

	@Override
	protected void initViews(View convertView) {
		// 页面布局
		topbar = (Topbar) findView(R.id.topbar);
		topbar.getLine().setVisibility(View.VISIBLE);
		businessCardLayout = (LinearLayout) findView(R.id.ll_business_card);
		lineView = findView(R.id.line);
		signText = (TextView) findView(R.id.tv_sign);
		signLayout = (LinearLayout) findView(R.id.ll_sign);
		addressLayout = (LinearLayout) findView(R.id.ll_address);
		personLabelLayout = (LinearLayout) findView(R.id.ll_person_label);
		selfDesLayout = (LinearLayout) findView(R.id.ll_selfdes);
		otherDesLayout = (LinearLayout) findView(R.id.ll_otherdes);
		addressText = (TextView) findView(R.id.tv_address);
		sexLayout = (LinearLayout) findView(R.id.ll_sex);
		sexText = (TextView) findView(R.id.tv_sex);

		// 获取传递的值
		fromType = getIntent().getIntExtra("from", 0);
		// The intent's contact must not be null, because its gender and address are read a few
		// lines below.
		contact = (CloudContact) getIntent().getSerializableExtra("showContact");
		loadContact();
		// topbar title
		topbar.setVisibilities(true, false, false);
		topbar.setTitle("更多设置");
		// The gender and address labels come from the intent's contact. loadContact's callback
		// updates only signText.
		sexText.setText(genderLabel(contact.getGender()));
		addressText.setText(contact.getAddress());

		businessCardLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		selfDesLayout.setOnClickListener(this);
		otherDesLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		personLabelLayout.setOnClickListener(this);
	}

	@Override
	public void onReleased() {
		this.eventBus.unregister(this);
	}

	/**
	 * 加载最新的少数属性
	 */
	public void loadContact() {
		// onModel may deliver a cached model, as its fromCache flag shows. Either way contact is
		// replaced. onEmpty changes nothing, so the intent's contact stays in use.
		EntityCacheController.getInstance().loadModel(CloudContact.class, AccountManager.getInstance().getAccountId(), new EntityCacheController.EntityCallback() {
            @Override
            public void onError(String errString) {
                dismissTipDialogSafely();
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel model, boolean fromCache, JSONObject jSONObject) {
                dismissTipDialogSafely();
                contact = (CloudContact) model;
                contact.getDay();
                if (fromType == 0) {
                    signText.setText(valueOrDefault(contact.getSignature()));
                } else {
                    signText.setText(valueOrDefault(contact.getSignatureToFans()));
                }
            }
        });
	}

	/**
	 * Copies the extras of the given intent into a new explicit intent for clazz. With null
	 * extras, the target starts with no extras. The result returns to onActivityResult under
	 * requestCode.
	 */
	public void startActivityWithExtras(Class clazz, Intent extras, int requestCode) {
		Intent intent = new Intent(this.activity, clazz);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.ll_add_friend:
			/** 设置加好友资费 */
			intent = new Intent(this, SetFansMoneyActivity.class);
			intent.putExtra("cloudContact", contact);
			startActivity(intent);
			break;
		case R.id.ll_business_card:
			/** 针对好友的名片设置 */
			SocialActivityLauncher.openUserHomeById(this.activity, GroupApplication.getInstance().getAccountId());
			break;
		case R.id.ll_fanzxing:
			/** 二维码，粉丝 */
			SocialActivityLauncher.openMyQRCode(this.activity, 2);
			break;
		case R.id.ll_selfdes:
			/** 自我介绍 */
			if (fromType == 0) {
				SocialActivityLauncher.openEditDes(this.activity, 33, -1);
			} else {
				SocialActivityLauncher.openEditDes(this.activity, 35, -1);
			}
			break;
		case R.id.ll_otherdes:
			/** 给别人的印象 */
			if (fromType == 0) {
				SocialActivityLauncher.openEditDes(this.activity, 34, -1);
			} else {
				SocialActivityLauncher.openEditDes(this.activity, 36, -1);
			}
			break;
		case R.id.ll_sign:
			/** 设置个性签名 */
			intent = new Intent(this, SignatureActivity.class);
			// Passes the signature that fromType selects, matching the one written on return.
			intent.putExtra("signature", fromType == 0 ? contact.getSignature() : contact.getSignatureToFans());
			// Request 18 routes SignatureActivity's result to the signature branch of
			// onActivityResult.
			this.startActivityForResult(intent, 18);
			break;
		case R.id.ll_person_label:
			/** 设置个人标签 */
			SocialActivityLauncher.openPersonLabel(this.activity);
			break;
		case R.id.ll_address:
			/** 设置地址 */
			intent = new Intent();
			intent.putExtra("title", "地区");
			intent.putExtra("return_activity_name", this.getClass().getName());
			intent.putExtra("is_not_have_buxian", true);
			intent.putExtra("showLocateAddress", true);
			// Request 15 sends the picked area back to the address branch of onActivityResult.
			this.startActivityWithExtras(SelectArea2Activity.class, intent, 15);
			break;
		case R.id.ll_sex:
			/** 设置性别 */
			final String[] ss = new String[] { "男", "女", };
			ListMenuDialog sexDialog = new ListMenuDialog(activity, ss, false);
			sexDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
				@Override
				public void onItemSelected(BaseAdapter adapter, int position) {
					// contact is changed before the server call, and the label updates only once
					// saveContactLocally runs.
					setGenderFromIndex(position);
					updateContact();
				}
			});
			sexDialog.showAtBottom();
			break;

		default:
			break;
		}
	}

	// 更新事件
	@Override
	public void onEventMainThread(Intent intent) {
		if (intent == null) {
			return;
		}
		// This action is also posted by this screen's own saveContactLocally, so a successful edit
		// redraws the signature here.
		if ("com.calnonia.action.update.my.profile".equals(intent.getAction())) {
			if (fromType == 0) {
				signText.setText(valueOrDefault(contact.getSignature()));
			} else {
				signText.setText(valueOrDefault(contact.getSignatureToFans()));
			}
		}
		// The tags event reloads contact through loadContact. It is checked independently of the
		// profile action.
		if ("EVENT_UPDATE_TAGS".equals(intent.getAction())) {
			this.loadContact();
		}
	}

	@Override
	public void initLayout() {
		this.eventBus.register(this);
	}

}
