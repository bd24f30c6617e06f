/*
 * Picks a member of a home to become its new owner and hands off the confirmed transfer.
 * readIntentExtras reads the home id and privacy, finds the home through PrivateQuanController
 * when privacy is 6 and through HomeRefController otherwise, and force-finishes when neither finds
 * it. loadContacts lists that home's members minus the signed-in account. Tapping one opens a
 * confirmation dialog whose OK runs CreatorConfirmListener, which reads homeId, homeInfo and
 * privacy from this activity.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;

import account.AccountManager;

/**
 * 选择新的群主或厅主并转让身份
 */
public class SelectHomeNewCreatorAct extends SelectContactListPublicAct {
	/** The home id. */
	long homeId;

	/** The home info. */
	VirtualHomeInfo homeInfo;

	/**
	 * 6 selects group-owner wording and PrivateQuanController; any other value selects hall-owner
	 * wording and HomeRefController.
	 */
	int privacy;

	@Override
	protected String getTitleText() {
		if (privacy == 6)
			return "选择新群主";
		return "选择新厅主";
	}

	@Override
	protected void loadContacts() {
		contacts.clear();
		// Needs homeInfo already set; the first entry matching the signed-in account is removed so
		// it is not offered as a candidate.
		contacts.addAll(homeInfo.getMemberList());
		for (int i = 0; i < contacts.size(); i++) {
			if (((CloudContact) contacts.get(i)).getAccountId() == AccountManager.getInstance().getAccountId()) {
				contacts.remove(i);
				break;
			}
		}
	}

	/**
	 * 获取名字.
	 *
	 * @param holder
	 *            the holder
	 * @param contact
	 *            the contact
	 * @param name
	 *            the name
	 * @return true, if successful
	 */
	@Override
	public boolean fillName(BaseViewHolder holder, CloudContact contact, TextView name) {
		// The cast requires each row to be a VirtualHomeMember; the name is the one resolved for
		// this home id, highlighted against the search key.
		CloudContactHelper.drawContactNameBySearchKey(activity, contact, name, adapter.getSearchKey(),((VirtualHomeMember) contact).getNameConcernBackupConcernQuanNick(homeId));
		return true;
	}

	@Override
	public boolean fillCheckBox(BaseViewHolder holder, CloudContact contact, CheckBox checkBox) {
		return false;
	}

	@Override
	protected void onContactPicked(CloudContact contact) {
		String display = contact.getNameConcernBackupConcernQuanNick(homeId);
		// Both placeholders after the name get the same owner word, e.g. privacy 6 puts group
		// owner in both.
		String dialogText = String.format("确定选择%s为新%s，你将自动放弃%s身份。", display,privacy==6?"群主":"厅主", privacy==6?"群主":"厅主");
		InputDialog.Builder builder = new InputDialog.Builder(activity);
		builder.setMessage(dialogText);
		builder.setOkButton(new CreatorConfirmListener(this, contact));
		builder.create().show();
	}

	@Override
	protected void readIntentExtras(Bundle args) {
		super.readIntentExtras(args);// 进行父类处理

		// Missing extras default to home id 0 and privacy 6.
		homeId = args.getLong("KEY_EXTRA_1", 0);// 获取homeId
		privacy =args.getInt("KEY_HOME_PRIVACY", 6);

		if(privacy==6)
			homeInfo = PrivateQuanController.getInstance().findHome(homeId);
		else
			homeInfo = HomeRefController.getInstance().getHome(homeId);
		// A home found by neither controller force-finishes the screen.
		if (homeInfo == null) {
			forceFinish();
			return;
		}
	}

	@Override
	protected void onItemClick2(AbsModel rowData) {
		onContactPicked((CloudContact) rowData);
	}

	@Override
	protected void initTopbar(Topbar topbar) {
		super.initTopbar(topbar);
		// Applied after the parent's setup so these visibilities replace whatever it set.
		topbar.setVisibilities(true, false, false);
	}

	@Override
	public boolean onFillingLeftCheckBox(BaseViewHolder holder, Object obj, CheckBox checkBox) {
		return fillCheckBox(holder, (CloudContact) obj, checkBox);
	}
	
	@Override
	public boolean onFillingName(BaseViewHolder holder, Object obj, TextView name) {
		return fillName(holder, (CloudContact) obj, name);
	}
}
