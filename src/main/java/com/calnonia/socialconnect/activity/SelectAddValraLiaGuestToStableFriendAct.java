/*
 * Lets the user choose members of one room to add as friends in one step. readIntentExtras finds
 * the room by homeId: in HomeRefController when privacy is 0, otherwise in PrivateQuanController.
 * loadContacts preselects every member who is neither the user nor already a friend, and puts the
 * rest in existingFriends, whose entries cannot be toggled. Confirming sends the selected account
 * ids to AddFriendActivity. An EventBus intent with this screen's finish action closes it, which
 * works between registration in initLayout and unregistration in onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import account.AccountManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ActivityLauncher;

import java.util.ArrayList;

public class SelectAddValraLiaGuestToStableFriendAct
	extends SelectContactListPublicAct {
	private long homeId;//客厅ID
	private int privacy;//客厅类别
	private VirtualHomeInfo homeInfo;

	/**
	 * 已处于好友关系的联系人 已是好友的不变更关系
	 */
	protected ArrayList<CloudContact> existingFriends = new ArrayList<>();;

	@Override
	protected void refreshTopbarCount() {
		// The count includes existingFriends. With 10 members, 3 of them in existingFriends and 7
		// selected, it shows "完成(10/10)". The button is clickable only while something is
		// selected.
		Topbar topbar = viewFinder.getTypedView(9000, Topbar.class);
		topbar.setSlotText(
			String.format("完成(%d/%d)", selectedContacts.size() + existingFriends.size(),
				contacts.size()), 4);
		topbar.setRightAreaTextBtnClickable(selectedContacts.size() > 0);
	}

	@Override
	protected void toggleSelected(CloudContact contact) {
		// Members in existingFriends, the current user among them, cannot be toggled.
		for (int i = 0; i < existingFriends.size(); i++) {
			if (existingFriends.get(i).getAccountId() == contact.getAccountId()) return;
		}
		// A contact already in selectedContacts is removed; any other contact is added.
		for (int i = 0; i < selectedContacts.size(); i++) {
			if (((CloudContact) selectedContacts.get(i)).getAccountId() == contact.getAccountId()) {
				for (int j = 0; j < selectedContacts.size(); j++) {
					if (((CloudContact) selectedContacts.get(j)).getAccountId() == contact.getAccountId()) {
						removeSelected(contact);
						break;
					}
				}
				return;
			}
		}
		addSelected(contact);
	}

	@Override
	protected void confirmSelection() {
		// Joins ids with commas and no trailing comma: accounts 11 and 22 give "11,22".
		String ids = "";
		for (int i = 0; i < selectedContacts.size(); i++) {
			ids = ids + ((CloudContact) selectedContacts.get(i)).getAccountId() + (i == selectedContacts.size() - 1
				? "" : ",");
		}
		Intent intent = new Intent(this, AddFriendActivity.class);
		intent.putExtra("idsForOneKeyAddAll", ids);
		intent.putExtra("source", "3");
		intent.putExtra("homePrivacy", privacy);
		ActivityLauncher.startActivityWithAnim(activity, intent);
	}

	@Override
	protected String getTitleText() {
		return privacy == 0 ? "添加全部厅宾为好友" : "添加全部成员为好友";
	}

	@Override
	protected void loadContacts() {
		// Refills contacts from the room's member list.
		contacts.clear();
		contacts.addAll(homeInfo.getMemberList());

		existingFriends.clear();
		for (int i = 0; i < contacts.size(); i++) {
			// Every member who is not the user and not yet a friend starts selected. The rest, the
			// user included, go to existingFriends.
			if (((CloudContact) contacts.get(i)).getAccountId() != AccountManager.getInstance().getAccountId()
				&& !CloudContactHelper.isFriend(((CloudContact) contacts.get(i)).getAccountId())) {
				selectedContacts.add(contacts.get(i));
			} else existingFriends.add((CloudContact) contacts.get(i));
		}

		refreshTopbarCount();
	}

	@Override
	public void onEventMainThread(Intent intent) {
		super.onEventMainThread(intent);
		String action = intent.getAction();
		if ("com.calnonia.action.ACTION_FINISH_SELECT_ADD_WATCH_ROOM_GUEST_TO_STABLE_FRIEND_ACT".equals(action))
			finish();
	}

	@Override
	public void initLayout() {
		eventBus.register(this);
	}

	@Override
	public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object item, CheckBox ckb) {
		return fillCheckBox(helper, (CloudContact) item, ckb);
	}

	@Override
	public boolean fillCheckBox(BaseViewHolder helper, CloudContact contact, CheckBox ckb) {
		ckb.setVisibility(View.VISIBLE);
		ckb.setEnabled(true);
		// A member found in existingFriends gets a disabled box. Otherwise the box is checked only
		// when the member is in selectedContacts.
		for (int i = 0; i < existingFriends.size(); i++) {
			if (existingFriends.get(i).getAccountId() == contact.getAccountId()) {
				ckb.setEnabled(false);
				return true;
			}
			if (contact.getAccountId() == AccountManager.getInstance().getAccountId()) {
				ckb.setEnabled(false);
				return true;
			}
		}

		for (int i = 0; i < selectedContacts.size(); i++) {
			if (((CloudContact) selectedContacts.get(i)).getAccountId() == contact.getAccountId()) {
				ckb.setChecked(true);
				return true;
			}
		}
		// Set explicitly because recycled row views can keep an earlier checked state.
		ckb.setChecked(false);
		return true;
	}

	@Override
	public void onReleased() {
		eventBus.unregister(this);
	}

	@Override
	protected void decorateLogo(CloudContact contact, CusPersonLogoView cusPersonLogoView) {}

	@Override
	protected void readIntentExtras(Bundle bundle) {
		super.readIntentExtras(bundle);
		homeId = bundle.getLong("homeId");
		privacy = bundle.getInt("privacy");
		if ((privacy == 0)) {
			homeInfo = HomeRefController.getInstance().getHome(homeId);
		} else {
			homeInfo = PrivateQuanController.getInstance().findHome(homeId);
		}
		// A room missing from the chosen controller ends the screen, since loadContacts reads its
		// member list.
		if (homeInfo == null) {
			forceFinish();
		}
	}
}
