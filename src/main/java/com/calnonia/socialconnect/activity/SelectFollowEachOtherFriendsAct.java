/*
 * Multi-select screen of people the signed-in account mutually follows, returning their account
 * ids as one string. loadFollowedContacts first fills the list from the cached friend map, then
 * requests the mutual-follow list from the server. On success the parsed contacts replace the
 * list, the adapter is refreshed and the result is written to the cache on a background thread.
 * Taps toggle selectedContacts through toggleContact, the checkbox hook reflects that list, and
 * the topbar Done button calls confirmSelection; getDataList filters and sorts the shared list
 * with the comparator built in readIntentExtras.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.ViewHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;
import logging.Logger;

/**
 * 选择互相关注的好友
 */
public class SelectFollowEachOtherFriendsAct extends BaseSocialActivity {
	/**
	 * Handed to the adapter; both the cache load and the server response replace its contents.
	 */
	protected ArrayList contacts = new ArrayList();
	protected Comparator contactComparator;
	protected AbsFilter filter;

	protected int mode;
	
	/**
	 * Holds the picked CloudContact objects; confirmSelection turns them into account ids.
	 */
	protected ArrayList selectedContacts = new ArrayList();

	
	protected void loadFollowedContacts() {
		// Cached friends are in the list while the server request is pending; a null map leaves
		// the list as it was.
		HashMap map = CloudContactHelper.getFriendMap(AccountManager.getInstance(),AccountManager.getInstance().getAccountId());
		if (map != null) {
			contacts.clear();
			contacts.addAll(map.values());
		}
		
		mode = ViewHelper.getScreenWidth(this);
		
		// The request passes the account's own id and the argument 1; failure changes nothing, so
		// the cached list stays.
		ContactHelper.requestMutualFollowList(AccountManager.getInstance().getAccountId(),1,new ImCallback() {
			
			@Override
			public void onSuccess(Object tag, JSONObject resonse) {
				// Keyed by account id, so a person appearing twice in the response keeps only the
				// later entry.
				final HashMap<Long, CloudContact> contactMap = new HashMap<>();
				JSONArray array = JsonReflector.getValue(resonse, "list", JSONArray.class);
				if (array.length()>=0) {
					for (int i = 0; i < array.length(); i++) {
						try {
							// Each parsed entry is marked as followed; an entry that throws is
							// logged and skipped while the rest continue.
							CloudContact cloudContact = CloudContact.toCloudContact(array.optJSONObject(i));
							cloudContact.setConcern(true);
							contactMap.put(cloudContact.getAccountId(), cloudContact);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				ArrayList list = new ArrayList(contactMap.values());
				// The server list fully replaces the cached one, dropping friends absent from the
				// response.
				contacts.clear();
				contacts.addAll(list);
				refreshList();
				
				// The cache write runs on its own thread so the callback does not wait on storage;
				// the map is not changed after this point.
				new Thread() {
					public void run() {
						CloudContactHelper.saveCloudContactMap(activity, AccountManager.getInstance().getAccountId(), contactMap);
					};
				}.start();
				
			}
			
			@Override
			public void onFailure(Object tag, String errMsg) {
				
			}
		});
		
	}
	
	
	protected void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Only notifies the adapter; it does not re-sort the list.
	 */
	protected void refreshList( ) {
		refreshAdapter();
	}
	
	
	
	/**
	 * 切换好友选中状态
	 * 
	 * @param contact
	 *            若没有选中则加入选择列表，若已经选中则取的选择列表
	 */
	protected void toggleContact(CloudContact contact) {
		long id = contact.getAccountId();
		boolean valid = true;
		// Scans by account id to decide whether the contact is already picked; if not it is
		// appended, otherwise the passed object is removed from the list.
		for (int i = 0; i < selectedContacts.size(); i++) {
			CloudContact select = (CloudContact) selectedContacts.get(i);
			if (select.getAccountId() == id) {
				valid = false;
				break;
			}
		}
		if (valid) {
			selectedContacts.add(contact);
		} else {
			selectedContacts.remove(contact);
		}
		// Redraws so the tapped row's checkbox changes at once.
		refreshList();
	}
	
	
	
	public boolean fillName(BaseViewHolder holder, CloudContact contact, TextView name) {
		return false;
	}

	public boolean fillLogo(BaseViewHolder holder, CloudContact contact, ImageView logo) {
		return false;
	}
	public boolean fillLogoBottomIcon(BaseViewHolder holder, CloudContact contact, ImageView logo) {
		return false;
	}
	public boolean fillNameTailImg(BaseViewHolder holder, CloudContact contact, ImageView nameTailImg) {
		return false;
	}
	public boolean fillCheckBox(BaseViewHolder holder, CloudContact contact, CheckBox checkBox) {
		checkBox.setVisibility(View.VISIBLE);
		// Every row gets a visible, enabled checkbox and the selector background; the check mark
		// is on when selectedContacts contains this contact object.
		holder.getView(R.id.content_frame).setBackgroundResource(R.drawable.public_full_divider_blank_selector);
		checkBox.setEnabled(true);
		if(selectedContacts.contains(contact)){
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		return true;
	}

	/**
	 * 是否显示
	 */
	public boolean fillSection(BaseViewHolder holder, CloudContact contact,CloudContact prevContact, TextView itemSection) {
		return false;
	}
	
	
	@Override
	protected ArrayList getDataList() {
		// Filtering and sorting happen on every call, in place on the shared list.
		onSortData(contacts);
		return contacts;
	}
	
	@Override
	protected void readIntentExtras(Bundle bundle) {
		if(bundle!=null){
			filter = (AbsFilter)bundle.getSerializable("ARG_FILTER");
		}
		// Loading runs first; the comparator only has to exist by the time getDataList sorts.
		loadFollowedContacts();
		setupComparator();
	}

	
	@Override
	protected void onItemClick2(AbsModel model) {
		toggleContact((CloudContact) model);
	}

	/**
	 * 确认选择
	 */
	private void confirmSelection() {
		// With nothing picked the screen stays open and shows a message.
		if (selectedContacts.size() == 0) {
			Logger.showMessage("请选择对象");
			return;
		}

		ArrayList personIds = new ArrayList();
		for (int i = 0; i < selectedContacts.size(); i++) {
			personIds.add(((CloudContact) selectedContacts.get(i)).getAccountId());
		}
		
		// The ids are joined into one string and returned as RETURN_PERSON_IDS with RESULT_OK.
		String personIdsStr = StringUtil.listToString(personIds);
		
		Intent i = new Intent();
		i.putExtra("RETURN_PERSON_IDS", personIdsStr);
		this.setResult(Activity.RESULT_OK, i);
		this.finish();
	}
	
	private void setupComparator() {
		if (adapter != null)
			adapter.setData(contacts);
		// Top characters A–Z sort ahead of any other character, e.g. 'C' before '#'; otherwise
		// ordering is by char value.
		contactComparator = new Comparator() {
			public int compareTopChar(CloudContact lhs, CloudContact rhs) {
				if ((lhs.getTopChar() < 'A' || lhs.getTopChar() > 'Z') && (rhs.getTopChar() >= 'A' && rhs.getTopChar() <= 'Z')) {
					return 1;
				}
				if ((rhs.getTopChar() < 'A' || rhs.getTopChar() > 'Z') && (lhs.getTopChar() >= 'A' && lhs.getTopChar() <= 'Z')) {
					return -1;
				}
				if (lhs.getTopChar() > rhs.getTopChar())
					return 1;
				if (lhs.getTopChar() < rhs.getTopChar())
					return -1;
				return 0;
			}

			@Override
			public int compare(Object o1, Object o2) {
				return compareTopChar((CloudContact) o1, (CloudContact) o2);
			}
		};

	}
	
	private void showEmptyView(){
		
		// The sidebar is hidden but still bound to an index built from the current contacts.
		getSideBar().setVisibility(View.GONE);
		getSideBar().bindListView(null, PinyinUtils.buildIndexMap(contacts));
		
		View empty = viewFinder.getView(9006);
		// The view with id 9006 is detached from any parent before being made visible; with no
		// parent the removal is skipped.
		if (empty.getParent() != null) {
			((ViewGroup) empty.getParent()).removeView(empty);
		}
		viewFinder.getView(9006).setVisibility(View.VISIBLE);
	}
	
	
	private void initEmptyState(){
	}
	
	


	@Override
	protected void initSubViews() {
		
		initEmptyState();
		
		// initEmptyState does nothing, so this setup amounts to showEmptyView.
		showEmptyView();
	}

	@Override
	protected void initTopbar(Topbar topbar) {
		// The Done slot is always shown, since this screen is always multi-select.
		topbar.setTitleAndVisibility("互相关注的人", true, false, true);
		topbar.setSlotText("完成", 4);
		topbar.setmListener(new Topbar.TopbarListener() {
			@Override
			public void onMiddleClick(View v) {

			}

			@Override
			public void onRightClick(View v) {
				confirmSelection();
			}

			@Override
			public void onBackClick(View v) {
				inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(9002).getWindowToken(), 0);
				finish();
			}
		});
	}

	@Override
	public boolean onFillingLogo(BaseViewHolder holder, Object obj, ImageView logo) {
		return fillLogo(holder, (CloudContact) obj, logo);
	}

	@Override
	public boolean onFillingLogoBottomIcon(BaseViewHolder holder, Object obj, ImageView logo) {
		return fillLogoBottomIcon(holder, (CloudContact) obj, logo);
	}
	
	@Override
	public boolean onFillingName(BaseViewHolder holder, Object obj, TextView name) {
		return fillName(holder, (CloudContact) obj, name);
	}
	
	@Override
	public boolean onFillingNameTailImg(BaseViewHolder holder, Object obj, ImageView nameTailImg) {
		return fillNameTailImg(holder, (CloudContact) obj, nameTailImg);
	}
	
	@Override
	public boolean onFillingSection(BaseViewHolder holder, Object obj,
			Object prevObj, TextView itemSection) {
		return fillSection(holder, (CloudContact) obj, (CloudContact)prevObj, itemSection);
	}
	@Override
	public boolean onFillingLeftCheckBox(BaseViewHolder holder, Object obj, CheckBox checkBox) {
		return fillCheckBox(holder, (CloudContact) obj, checkBox);
	}
	
	@Override
	public boolean onSortData(ArrayList items) {
		if(filter!=null){
			filter.doFilter(items);
		}
		Collections.sort(items, contactComparator);
		return false;
	}

}
