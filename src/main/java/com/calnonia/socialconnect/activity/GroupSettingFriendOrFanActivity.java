/*
 * Lets the user edit how their profile appears, either to friends when the "from" extra is 0 or to
 * fans for any other value. initViews reads the "showContact" extra and hides the rows that do not
 * apply to that mode. It fills the IDs and calls loadContact, which replaces contact with the
 * current account's profile. Signature edits come back as request 18 and are sent through
 * updateContact. Social-id edits come back as request 2001 and are only saved locally. Both paths
 * end in saveContactLocally, which posts events that this activity also receives while registered.
 * Registration happens in initLayout and is undone in onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.AccountManager;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.ActivityLauncher;
import analytics.Analytics;
import com.calnonia.util.DateUtil;
import com.calnonia.util.StringUtil;

import org.json.JSONObject;

public class GroupSettingFriendOrFanActivity extends AbsBaseActivity implements View.OnClickListener {

	private Topbar topbar;
	private LinearLayout selfDesLayout;
	private LinearLayout otherDesLayout;
	private LinearLayout friendIdLayout;
	private LinearLayout fanIdLayout;
	private TextView friendIdText;
	private TextView idText;
	private TextView signText;
	private LinearLayout signLayout;
	private LinearLayout zxingLayout;
	private LinearLayout fanZxingLayout;
	private LinearLayout addFriendLayout;
	private LinearLayout businessCardLayout;
	private View lineView;

	// 从哪个模块来的信息，0，好友，其他，粉丝
	private int fromType = 0;

	/**
	 * Starts as the intent extra and is later replaced by loadContact. Every edit mutates
	 * whichever object is current at that moment.
	 */
	private CloudContact contact;
	private TextView priceText;

	@Override
	protected int getLayoutId2() {
		return R.layout.act_setting_friend_or_fan;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any non-null data is accepted whatever the resultCode is. A missing "return_value" would
		// set the signature to null before the update is sent.
		case 18:
			if (data != null) {
				Analytics.getInstance().onEvent_Deprecated( "clk_mine_alias"); // 我的设置页修改签名

				String signature = data.getStringExtra("return_value");
				// The returned text goes into the signature field that matches the mode, the same
				// field the ll_sign editor was opened with.
				if (fromType == 0) {
					contact.setSignature(signature);
				} else {
					contact.setSignatureToFans(signature);
				}
				updateContact();
			}
			break;
		case 2001:
			// Unlike case 18, this case requires RESULT_OK. It calls saveContactLocally directly,
			// so no updateProfile request is made.
			if (data != null && resultCode == RESULT_OK) {
				String socialId = data.getStringExtra("socialId");
				friendIdText.setText(socialId);
				contact.setSocialId(socialId);
				saveContactLocally();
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

	/**
	 * Any value that StringUtil.isNotBlank rejects is shown as "未设置".
	 */
	private String valueOrDefault(String value) {
		if (StringUtil.isNotBlank(value)) {
			return value;
		}
		return "未设置";
	}

	/**
	 * The contact is already changed in memory before this call. On failure only a toast is shown,
	 * and the change is neither saved locally nor rolled back.
	 */
	private void updateContact() {
		this.showWaitDialog();
		ContactHelper.updateProfile(contact, new ImCallback() {

			@Override
			public void onSuccess(Object sender, JSONObject jsonObject) {
				GroupSettingFriendOrFanActivity.this.dismissTipDialogSafely();
				saveContactLocally();
			}

			@Override
			public void onFailure(Object sender, String errString) {
				GroupSettingFriendOrFanActivity.this.dismissTipDialogSafely();
				showToast(errString);
			}
		});
	}

	/**
	 * The profile-update intent posted here also reaches this activity's onEventMainThread, which
	 * redraws signText from contact. The ValueHolder carrying 105 is a separate event for other
	 * bus subscribers.
	 */
	private void saveContactLocally() {
		AccountManager.getInstance().saveContact(contact);
		broadcastProfileUpdate();
		ValueHolder valueHolder = new ValueHolder();
		valueHolder.setValue(105);
		eventBus.post(valueHolder);
	}

	@Override
	protected void initViews(View convertView) {

		// 页面布局
		topbar = (Topbar) findView(R.id.topbar);
		businessCardLayout = (LinearLayout) findView(R.id.ll_business_card);
		selfDesLayout = (LinearLayout) findView(R.id.ll_selfdes);
		otherDesLayout = (LinearLayout) findView(R.id.ll_otherdes);
		lineView = findView(R.id.line);
		fanIdLayout = (LinearLayout) findView(R.id.ll_fan_id);
		friendIdLayout = (LinearLayout) findView(R.id.ll_friend_id);
		friendIdText = (TextView) findView(R.id.tv_friend_id);
		idText = (TextView) findView(R.id.tv_id);
		signText = (TextView) findView(R.id.tv_sign);
		signLayout = (LinearLayout) findView(R.id.ll_sign);
		zxingLayout = (LinearLayout) findView(R.id.ll_zxing);
		fanZxingLayout = (LinearLayout) findView(R.id.ll_fanzxing);
		addFriendLayout = (LinearLayout) findView(R.id.ll_add_friend);
		priceText = (TextView) findView(R.id.tv_friend_price);

		// 获取传递的值
		fromType = getIntent().getIntExtra("from", 0);
		// contact must not be null, because its social id and id are read right after the mode
		// setup.
		contact = (CloudContact) getIntent().getSerializableExtra("showContact");
		// signText and priceText are filled only in loadContact's success callback. Only the two
		// ID fields are set from the intent's contact.
		this.loadContact();
		// topbar title
		topbar.setVisibilities(true, false, false);
		if (fromType == 0) {
			topbar.setTitle("针对好友设置");
			fanIdLayout.setVisibility(View.GONE);
			fanZxingLayout.setVisibility(View.GONE);
			addFriendLayout.setVisibility(View.GONE);
			priceText.setVisibility(View.GONE);

		} else {
			topbar.setTitle("针对粉丝设置");
			businessCardLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			friendIdLayout.setVisibility(View.GONE);
			zxingLayout.setVisibility(View.GONE);
		}
		// 填充信息
		friendIdText.setText(contact.getSocialId());
		// Appending "" turns the id into a string so that setText receives text.
		idText.setText(contact.getId() + "");

		businessCardLayout.setOnClickListener(this);
		selfDesLayout.setOnClickListener(this);
		otherDesLayout.setOnClickListener(this);
		friendIdLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		zxingLayout.setOnClickListener(this);
		fanZxingLayout.setOnClickListener(this);
		addFriendLayout.setOnClickListener(this);
	}

	@Override
	public void onReleased() {
		this.eventBus.unregister(this);
	}

	/**
	 * 加载最新的少数属性
	 */
	public void loadContact() {

		// The profile is loaded by the signed-in account's id, not the passed contact's id. The
		// result replaces contact entirely.
		ContactHelper.loadProfile(AccountManager.getInstance().getAccountId(), new ImCallback() {

			@Override
			public void onSuccess(Object sender, JSONObject jsonObject) {
				dismissTipDialogSafely();
				contact = CloudContact.toCloudContact(jsonObject, "profile");
				String price = contact.getDay();
				if (fromType == 0) {
					signText.setText(valueOrDefault(contact.getSignature()));
				} else {
					signText.setText(valueOrDefault(contact.getSignatureToFans()));
				}
				// A blank getDay value clears priceText instead of showing "未设置".
				if (StringUtil.isNotBlank(price)) {
					priceText.setText(price);
				} else {
					priceText.setText("");
				}
			}

			@Override
			public void onFailure(Object sender, String errString) {
				dismissTipDialogSafely();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_business_card:
			/** 针对好友的名片设置 */
			SocialActivityLauncher.openUserHomeById(this.activity, GroupApplication.getInstance().getAccountId());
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
		case R.id.ll_friend_id:
			/** 设置好友号 */
			if (DateUtil.isSameYear(AccountManager.getInstance().getCurrentUser().getUpdateSocialIdTime(), System.currentTimeMillis())) {
				showToast("未超过一个自然年，不可进入编辑");
			} else {
				SocialActivityLauncher.openSetFriendId(this.activity, 2001);
			}
			break;
		case R.id.ll_sign:
			/** 设置个性签名 */
			if (fromType == 0) {
				// Request code 18 sends the edited text back to onActivityResult case 18. The
				// current signature for the active mode is passed as the starting text.
				ActivityLauncher.startEditForResult(this, 18, 2, 30, "请输入个性签名", "个性签名", contact.getSignature());
			} else {
				ActivityLauncher.startEditForResult(this, 18, 2, 30, "请输入个性签名", "个性签名", contact.getSignatureToFans());
			}
			break;
		case R.id.ll_zxing:
			/** 二维码，好友 */
			SocialActivityLauncher.openMyQRCode(this.activity, 1);
			break;
		case R.id.ll_fanzxing:
			/** 二维码，粉丝 */
			SocialActivityLauncher.openMyQRCode(this.activity, 2);
			break;
		case R.id.ll_add_friend:
			/** 设置加好友资费 */
			Intent intent = new Intent(this, SetFansMoneyActivity.class);
			intent.putExtra("cloudContact", contact);
			startActivity(intent);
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
		// Redraws from the in-memory contact without reloading it, so it shows whatever
		// saveContactLocally just saved.
		if ("com.calnonia.action.update.my.profile".equals(intent.getAction())) {
			if (fromType == 0) {
				// Like loadContact, a blank signature shows "未设置".
				signText.setText(valueOrDefault(contact.getSignature()));
			} else {
				signText.setText(valueOrDefault(contact.getSignatureToFans()));
			}
		}
		// The two action checks are independent. A tags update reloads the whole profile through
		// loadContact.
		if ("EVENT_UPDATE_TAGS".equals(intent.getAction())) {
			this.loadContact();
		}
	}

	@Override
	public void initLayout() {
		this.eventBus.register(this);
	}

}
