/*
 * Reuses the friend-selection screen to invite people from the phone's address book. The list
 * comes from local contacts instead of cloud data, and the top bar's right slot, labelled 邀请,
 * confirms the selection.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Contact;
import com.calnonia.core.sqlite.LocalContactLoader;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

import java.util.ArrayList;

/*
 * 	邀请本地通讯录里面的好友
 */
public class InviteLocalContactAct extends SelectFriendToCreateTalkGroupAct {


	@Override
	protected ArrayList getDataList(){
		// Each local contact is copied into a CloudContact for the parent screen to show. Ids are
		// the position plus one, so three contacts get ids 1, 2 and 3 in the order the loaded map
		// yields its values.
		ArrayList<Contact> contacts=new ArrayList<>();
		contacts.addAll(LocalContactLoader.loadPhoneContacts(activity).values());
		ArrayList<CloudContact> cloudContacts=new ArrayList<>();
		for (int i = 0; i < contacts.size(); i++) {
			BaseContact lc=contacts.get(i).getLocalContact();
			CloudContact cloudContact=new CloudContact();
			cloudContact.setId(i+1);
			cloudContact.setName(lc.getName());
			cloudContact.setMobile(lc.getMobile());
			cloudContact.setLogo(lc.getLogo());
			cloudContacts.add(cloudContact);
		}
		return cloudContacts;
	}
	
	@Override
	protected void initSubViews() {

	}

	@Override
	protected void initTopbar(Topbar topbar) {
		topbar.setTitle("去邀请通讯录好友");
		topbar.setSlotText("邀请", 4);
		topbar.setmListener(new Topbar.TopbarListener() {
			
			@Override
			public void onMiddleClick(View paramView) {
				
				
			}
			
			@Override
			public void onBackClick(View paramView) {
				// The soft keyboard is hidden using the search field's window token before the
				// screen finishes.
				inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(R.id.editText_searchFriend).getWindowToken(), 0);
				finish();
			}
			
			@Override
			public void onRightClick(View paramView) {
				confirmSelection();
			}
		});
		refreshTopbarCount();
	}
}
