/*
 * Contact picker over the signed-in account's friends, working as single choice (mode 1, the
 * default) or multi choice (mode 0). readIntentExtras reads the optional filter and mode, loads
 * friends from the cached friend map and builds the comparator. getDataList then filters and sorts
 * that same list before returning it, and rows are drawn through the onFilling* hooks, which
 * forward to overridable fill* methods. Taps go through onContactClicked, which toggles
 * selectedContacts and in single mode returns at once; in multi mode the topbar Done button
 * returns the selection.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import account.AccountManager;
import logging.Logger;

public class SelectContactsNewAct extends AbsPersonListActivity {
	/**
	 * Backing list handed to the adapter; it is filtered and sorted in place each time getDataList
	 * runs.
	 */
	protected ArrayList contacts = new ArrayList();
	protected Comparator contactComparator;
	private AbsFilter filter;
	
	@Override
	protected ArrayList getDataList() {
		onSortData(contacts);
		return contacts;
	}

	/** intent中的mode及默认值,0为多选，1为单例，默认为1 */
	private int mode = 1;
	
	
	/**
	 * 选中的好友列表
	 */
	private ArrayList selectedContacts = new ArrayList();
	
	
	@Override
	protected void readIntentExtras(Bundle bundle) {
		if(bundle!=null){
			// Both extras are optional; without a bundle the filter stays null and mode stays 1.
			filter = (AbsFilter)bundle.getSerializable("ARG_FILTER");
			mode = bundle.getInt("ARG_MODE",1);
		}
		// Contacts load before setupComparator, which gives this list to the adapter when one
		// already exists.
		loadContacts();
		setupComparator();
	}

	
	@Override
	protected void onItemClick2(AbsModel model) {
		onContactClicked((CloudContact) model);
	}

	@Override
	protected void initTopbar(Topbar topbar) {

		// The right slot appears only in multi mode, because single mode returns on the first tap.
		topbar.setTitleAndVisibility("查找好友",true,false,mode==0);
		if(mode==0){
			topbar.setSlotText("完成", 4);
		}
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
	
	/**
	 * These hooks draw nothing here and return false; subclasses override them to fill the view
	 * themselves.
	 */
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
		// In single mode nothing is set on the checkbox; in multi mode it is shown and checked
		// when the contact's account id is found in selectedContacts.
		if (mode == 1) {
			return false;
		}
		checkBox.setVisibility(View.VISIBLE);
		CloudContact select = findSelection(contact);
		if (select == null) {
			checkBox.setChecked(false);
		} else
			checkBox.setChecked(true);
		return true;
	}

	/**
	 * 是否显示
	 */
	public boolean fillSection(BaseViewHolder holder, CloudContact contact,CloudContact prevContact, TextView itemSection) {
		itemSection.setVisibility(View.VISIBLE);
		// A header letter shows on the first row and wherever the top character changes from the
		// previous row, e.g. rows A, A, B get headers on rows 0 and 2 only.
		if (holder.getPosition() == 0 || (prevContact != null && prevContact.getTopChar() != contact.getTopChar())) {
			itemSection.setText(contact.getTopChar() + "");
		} else
			itemSection.setVisibility(View.GONE);

		return true;
	}
	
	/** 联系人点击 */
	protected void onContactClicked(CloudContact contact) {
		// Single mode toggles and then confirms, so the first tap ends the screen with that one
		// contact; multi mode only redraws the checkboxes.
		KeyboardUtil2.hideSoftInput(activity, viewFinder.getView(9002));
		toggleSelection(contact);
		if (mode == 1) {
			confirmSelection();
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Removes the stored entry found by account id rather than the passed object, so another
	 * instance of the same contact still deselects it.
	 */
	private void toggleSelection(CloudContact contact) {
		CloudContact select = findSelection(contact);
		if (select != null) {
			selectedContacts.remove(select);
		} else {
			selectedContacts.add(contact);
		}
	}
	
	
	/** 根据某个联系人的id查找选择列表，有则返回该联系人 */
	private CloudContact findSelection(CloudContact contact) {
		for (int i = 0; i < selectedContacts.size(); i++) {
			CloudContact select = (CloudContact) selectedContacts.get(i);
			if (select.getAccountId() == contact.getAccountId()) {
				return select;
			}
		}
		return null;
	}
	
	/**
	 * 确认选择
	 */
	private void confirmSelection() {
		// An empty selection keeps the screen open with a toast instead of returning an empty
		// result.
		if (selectedContacts == null || selectedContacts.isEmpty()) {
			Logger.showToast(activity,"请选择联系人");
			return;
		}
		Intent i = new Intent();
		// The whole selectedContacts list is returned under selected_friend with RESULT_OK.
		i.putExtra("selected_friend", selectedContacts);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
	
	
	protected void loadContacts() {
		// A null friend map leaves the current list as it was instead of clearing it.
		HashMap map = CloudContactHelper.getFriendMap(AccountManager.getInstance());
		if (map != null) {
			contacts.clear();
			contacts.addAll(map.values());
		}
	}
	
	protected void setupComparator() {
		if (adapter != null)
			adapter.setData(contacts);
		// Top characters A–Z sort ahead of all others, e.g. 'B' before '#'; two letters, or two
		// non-letters, fall back to char order, so '#' (35) comes before '~' (126).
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
		// The filter receives the list itself before sorting; the sort runs whether or not a
		// filter was given.
		if(filter!=null){
			filter.doFilter(items);
		}
		Collections.sort(items, contactComparator);
		return true;
	}
	
	@Override
	protected void initSubViews() {
		// In single mode a tap on a row picks the contact instead of opening it.
		adapter.setSingleSelection(mode == 1);
		getSideBar().setVisibility(View.VISIBLE);
		// The sidebar index is built from the contacts as they stand at this point.
		getSideBar().bindListView(null, PinyinUtils.buildIndexMap(contacts));
	}

}
