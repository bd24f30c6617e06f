/*
 * Multi-select friend picker for creating a watch room, with the signed-in user shown as a fixed
 * header row above the list. The topbar keeps a clickable 完成 button after setup and after every
 * add or remove, whatever the selection size.
 */
package com.calnonia.socialconnect.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;
import account.AccountManager;

/**
 * 新建观察间界面的选择Act<br>
 */
public class SelectContactForCreateValraLiaAct extends SelectContactListPublicAct {

	@Override
	protected void addSelected(CloudContact contact) {
		// The slot text and clickable state are reapplied after the base class records the
		// addition.
		super.addSelected(contact);
		Topbar topbar = viewFinder.getTypedView(9000, Topbar.class);
		topbar.setSlotText("完成", 4);
		topbar.setRightAreaTextBtnClickable(true);
	}
	
	@Override
	protected void initSearchViews() {
		// The header is built from the account's own logo and user name, not from a contact row.
		View createValraLiaSelfItem = LayoutInflater.from(activity).inflate(R.layout.layout_create_watch_room_self_item, null);
		ImageView logoImageView = (ImageView)createValraLiaSelfItem.findViewById(R.id.logo);
		ImageLoader.getInstance().display(activity, logoImageView,
				AccountManager.getInstance().getLogo());
		TextView nameTextView = (TextView)createValraLiaSelfItem.findViewById(R.id.name);
		nameTextView.setText(AccountManager.getInstance().getUserName());
		adapter.addHeaderView(createValraLiaSelfItem);
		updateEmptyView();
	}

	@Override
	protected String getTitleText() {
		return "选择好友";
	}

	@Override
	protected void loadContacts() {
		// Loads contacts exactly as the base class does.
		super.loadContacts();
	}

	@Override
	public boolean fillCheckBox(BaseViewHolder holder, CloudContact contact, CheckBox cb) {
		cb.setVisibility(View.VISIBLE);
		// A row is checked when its account id matches any selected contact's. The checkbox is
		// always shown, and true is always returned.
		for (int i = 0; i < selectedContacts.size(); i++) {
			if (((CloudContact) selectedContacts.get(i)).getAccountId() == contact
					.getAccountId()) {
				cb.setChecked(true);
				return true;
			}
		}
		cb.setChecked(false);
		return true;
	}

	@Override
	protected void removeSelected(CloudContact contact) {
		// As with adding, the 完成 button is reapplied after the base class removes the contact.
		super.removeSelected(contact);
		Topbar topbar = viewFinder.getTypedView(9000, Topbar.class);
		topbar.setSlotText("完成", 4);
		topbar.setRightAreaTextBtnClickable(true);
	}
	
	@Override
	protected void initTopbar(Topbar topbar) {
		// The 完成 label and clickable state are set after the base setup, so they override whatever
		// the base class put in slot 4.
		super.initTopbar(topbar);
		topbar.setSlotText("完成", 4);
		topbar.setRightAreaTextBtnClickable(true);
	}

	@Override
	public boolean onFillingLeftCheckBox(BaseViewHolder holder, Object item, CheckBox leftCheckBox) {
		return fillCheckBox(holder, (CloudContact) item, leftCheckBox);
	}
}
