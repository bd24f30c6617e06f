/*
 * Shows the phone's address-book contacts as a checkbox list. The user can pick several and send
 * them together to AddFriendActivity. The selection is held in multiSelectedContacts: row taps
 * toggle it through the adapter's intercept callback, the bottom select-all view fills or clears
 * it, and each of these changes ends in refreshList, which redraws rows and relabels the
 * select-all view. Once READ_CONTACTS is granted, loadLocalContacts fills the inherited contacts
 * list, attaches cached cloud accounts by mobile, then asks the server for fresh matches and
 * caches the merged list on a background thread. The topbar's right action turns the selection
 * into comma-joined mobiles and account ids.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.AccountManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Contact;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.GroupRecommendPersonAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.CusLocalContactSelectAllView;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.PinyinUtils;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手机通讯录联系人多选界面
 */
public class GroupLocalContactMultiSelectionActivity extends GroupLocalContactActivity {

	//选择的联系人列表
	private ArrayList multiSelectedContacts = new ArrayList<>();
	//多选的全选View
	private CusLocalContactSelectAllView selectAllView;

	/**
	 * Builds on the parent layout: hides the search area, then overlays the select-all view on the
	 * block_touch_root container using RelativeLayout params, centred horizontally and 15dp above
	 * the bottom edge.
	 */
	@Override
	protected void initViews(View view) {
		super.initViews(view);
		hideSearchParent();
		ViewGroup mContainer = (ViewGroup) findViewById(R.id.block_touch_root);
		selectAllView = new CusLocalContactSelectAllView(activity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = DensityUtil.dpToPx(activity,15.0F);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mContainer.addView(selectAllView, lp);
		selectAllView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works as a toggle by comparing sizes only. With 12 of 12 selected it clears
				// everything; with 5 of 12 it clears first and then adds all 12, so no contact is
				// counted twice.
				if(multiSelectedContacts.size()==getDataList().size()){
					multiSelectedContacts.clear();
				}else{
					multiSelectedContacts.clear();
					multiSelectedContacts.addAll(getDataList());
				}
				refreshList();
			}
		});
	}

	/**
	 * Shows only the local address-book name and leaves the text view untouched when there is no
	 * local contact; returns true in both cases.
	 */
	@Override
	public boolean fillName(BaseViewHolder helper, Contact data, TextView v) {
		if(data.getLocalContact()!=null) {
			v.setText(data.getLocalContact().getName());
		}
		return true;
	}

	/**
	 * onContactChanged is empty here, so a plain item click routed this way changes nothing on
	 * this screen.
	 */
	@Override
	protected void onItemClick2(AbsModel data) {
		Contact contact = (Contact) data;
		onContactChanged(contact);
	}

	@Override
	public boolean interceptFill(BaseViewHolder helper, BaseContact data, TextView v) {
		return false;
	}

	@Override
	public boolean fillNameTailImg(BaseViewHolder helper, Contact data, ImageView v) {
		return false;
	}

	@Override
	protected void onContactChanged(Contact contact) {
	}

	/**
	 * Hands the adapter the pruned, sorted list from getDataList, or an empty list if that is
	 * null.
	 */
	@Override
	protected NormalPersonAdapter createAdapter() {
		ArrayList list = getDataList();
		if (list == null) {
			list = new ArrayList();
		}
		return new GroupRecommendPersonAdapter(activity, list);
	}

	/**
	 * Puts the adapter in select mode; interceptContactClick toggles the selection, while
	 * onContactClick holds the single-contact path to the add-friend page.
	 */
	@Override
	protected void setupAdapter() {
		super.setupAdapter();
		((GroupRecommendPersonAdapter) adapter).setSelectMode(true);
		((GroupRecommendPersonAdapter) adapter).setClickCallback(new GroupRecommendPersonAdapter.ContactClickCallback() {
			@Override
			public void onContactClick(BaseContact data) {
				Contact contact = (Contact) data;
				String statusStr = contact.getContactTypeStrForLocalList();
				// A contact with a cloud account opens the add-friend page by account id, but only
				// when its status label is the add label; a contact with only a local entry opens
				// it by mobile.
				if (contact.getCloudContact() != null) {
					if (statusStr.equals("添加")) {
						Intent intent = new Intent(activity, AddFriendActivity.class);
						intent.putExtra("accountId", contact.getCloudContact().getAccountId());
						intent.putExtra("source", "1");
						activity.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(activity, AddFriendActivity.class);
					intent.putExtra("mobile", data.getMobile());
					intent.putExtra("source", "1");
					activity.startActivity(intent);
				}
			}

			@Override
			public boolean interceptContactClick(BaseContact data) {
				Contact model = (Contact) data;
				// A second tap on the same contact removes it, so this path keeps each contact in
				// the selection at most once.
				if (multiSelectedContacts.contains(model)) {
					multiSelectedContacts.remove(model);
				} else {
					multiSelectedContacts.add(model);
				}
				refreshList();
				return true;
			}
		});
	}

	@Override
	protected void initTopbar(Topbar topbar) {
		topbar.setTitleAndVisibility("手机联系人",true,false,true);
		topbar.setSlotText("完成",4);
		// Right click submits the selection; back hides the soft keyboard using the window token
		// of a view from the view finder, then finishes.
		topbar.setmListener(new Topbar.TopbarListener(){
			@Override
			public void onRightClick(View v) {
				addSelectedFriends();
			}
			@Override
			public void onBackClick(View v) {
				inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(9002).getWindowToken(),0);
				finish();
			}

			@Override
			public void onMiddleClick(View v) {
			}
		});
	}

	/**
	 * 添加选择的好友
	 *
	 */
	private void addSelectedFriends() {
		// An empty selection sends nothing.
		if(multiSelectedContacts.isEmpty()){
			return;
		}
		String mobiles = "";
		String ids = "";
		// Contacts without a cloud account contribute their local mobile, contacts with one
		// contribute their account id, and a contact with neither is skipped. For example, two
		// local-only contacts and one account give mobiles "m1,m2" and ids "a1" once the trailing
		// comma is removed.
		for (int i=0;i<multiSelectedContacts.size();i++) {
			Contact contact = (Contact) multiSelectedContacts.get(i);
			if(contact.getCloudContact()==null&&contact.getLocalContact()!=null){
				mobiles = mobiles+contact.getLocalContact().getMobile()+",";
			}else if(contact.getCloudContact()!=null){
				ids = ids + contact.getCloudContact().getAccountId()+",";
			}
		}
		mobiles = StringUtil.removeTrailingComma(mobiles);
		ids = StringUtil.removeTrailingComma(ids);
		// If every selected contact was skipped, both strings are empty and no page opens.
		if(TextUtils.isEmpty(mobiles)&&TextUtils.isEmpty(ids)){
			return;
		}
		Intent intent = new Intent(activity, AddFriendActivity.class);
		intent.putExtra("idsForMultiSelect", ids);//多个用户ID
		intent.putExtra("mobileForMultiSelect", mobiles);//多个用户手机号
		intent.putExtra("source", "1");
		activity.startActivity(intent);
	}

	/**
	 * 加载手机联系人，并向服务器查询对应的账号信息
	 */
	private void loadLocalContacts() {
		// The live address book replaces the contents of the contacts field. Then the cached list,
		// a local variable with the same name (hence this.contacts in the loop), lends its cloud
		// account to the first row whose mobile matches.
		ArrayList localContacts = CloudContactHelper.getAllLocalContacts(activity);
		contacts.clear();
		if (localContacts != null && !localContacts.isEmpty()) {
			contacts.addAll(localContacts);
		}
		//加载缓存的手机联系人进行显示
		ArrayList<Contact> contacts = CloudContactHelper.getLocalContactList(activity);
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				Contact contact = contacts.get(i);
				for (int j = 0; j < this.contacts.size(); j++) {
					Contact c = (Contact) this.contacts.get(j);
					if (c.getMobile().equals(contact.getMobile())) {
						c.setCloudContact(contact.getCloudContact());
						break;
					}
				}
			}
		}
		// The cached merge is shown at once, and the server query then refines it.
		refreshList();
		showEmptyView();
		fetchCloudContacts();
	}

	/**
	 * Reveals the side index bar and rebuilds its letter map from contacts, passing no list view.
	 */
	private void showEmptyView() {
		getSideBar().setVisibility(View.VISIBLE);
		getSideBar().bindListView(null, PinyinUtils.buildIndexMap(contacts));
	}

	//获取通讯录联系人信息
	private void fetchCloudContacts() {
		// Joins each mobile with commas and none after the last, so three contacts give "a,b,c"
		// and an empty list gives an empty string.
		StringBuilder mobiles = new StringBuilder();
		for (int i = 0; i < contacts.size(); i++) {
			Contact c = (Contact) contacts.get(i);
			mobiles.append(c.getMobile());
			mobiles.append(i == contacts.size() - 1 ? "" : ",");
		}
		ContactHelper.queryContactsByMobiles(mobiles.toString(), new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object context, String errorStr) {
			}

			@Override
			public void onSuccess(Object context, JSONObject result) {
				try {
					// Each returned account is parsed and attached to the first contact with an
					// equal mobile; accounts with no matching contact are dropped.
					JSONArray mobileArray = result.optJSONArray("list");
					if (mobileArray != null && mobileArray.length() > 0) {
						for (int i = 0; i < mobileArray.length(); i++) {
							CloudContact cloudContact = CloudContact.toCloudContact(mobileArray.getJSONObject(i), "profileSimple");
							for (int j = 0; j < contacts.size(); j++) {
								Contact localContact = (Contact) contacts.get(j);
								if (cloudContact.getMobile().equals(localContact.getMobile())) {
									localContact.setCloudContact(cloudContact);
									break;
								}
							}
						}
					}
					refreshList();
					// Saves a copy of the list under the current account id on a background
					// thread, so the write does not block this callback and later changes to the
					// contacts list do not alter what is saved.
					final ArrayList<Contact> contactsCopy = new ArrayList<>(contacts);
					new Thread(new Runnable() {
						@Override
						public void run() {
							CloudContactHelper.saveLocalContactList(activity, AccountManager.getInstance().getAccountId(), contactsCopy);
						}
					}).start();
				} catch (Exception e) {
					// A JSON failure lands here after partial merging, so neither refreshList nor
					// the cache write runs.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
		// The parent gets the first claim on the result. Otherwise, a granted READ_CONTACTS in the
		// first slot starts loading; only index 0 is checked, and true is returned on every path.
		if (super.onRequestPermissionsResult2(requestCode, permissions, grantResults)) {
			return true;
		}
		if (permissions[0] == IPermissionEnum.PERMISSION.READ_CONTACTS) {
			if (grantResults[0]) {
				loadLocalContacts();
			}
		}
		return true;
	}

	/**
	 * Removes rows whose status label is the already-added label from contacts itself, stepping i
	 * back after each removal so the next row is not skipped, then sorts. Each call changes the
	 * shared list, so refreshList and the select-all toggle both see it pruned and sorted.
	 */
	@Override
	protected ArrayList getDataList() {
		//减去已添加的
		for (int i=0;i<contacts.size();i++) {
			Contact contact = (Contact) contacts.get(i);
			String statusStr = contact.getContactTypeStrForLocalList();
			if(statusStr.equals("已添加")){
				contacts.remove(i);
				i--;
			}
		}
		onSortData(contacts);
		return contacts;
	}

	@Override
	public boolean onFillingName(BaseViewHolder helper, Object data, TextView v) {
		return fillName(helper, (Contact) data, v);
	}

	@Override
	public boolean onFillingSection(BaseViewHolder helper, Object data, Object relatedData, TextView v) {
		return fillSection(helper, (Contact) data, (Contact) relatedData, v);
	}

	@Override
	public boolean fillSection(BaseViewHolder helper, Contact data, Contact relatedData, TextView v) {
		return false;
	}

	@Override
	public boolean onFillingLogo(BaseViewHolder helper, Object data, ImageView logo) {
		return fillLogo(helper, (Contact) data, logo);
	}

	/**
	 * Contacts with an account show their remote logo from its full URL; local-only contacts get
	 * the default drawable.
	 */
	@Override
	public boolean fillLogo(BaseViewHolder helper, Contact data, ImageView logo) {
		if (data.getCloudContact() != null) {
			ImageLoader.getInstance().displayImage(activity, logo, ImageUrlUtil.getFullUrl(data.getLogo()));
		} else if (data.getLocalContact() != null) {
			ImageLoader.getInstance().displayResource(activity, logo, R.drawable.default_boy);
		}
		return true;
	}

	@Override
	public boolean onFillingLogoBottomIcon(BaseViewHolder helper, Object data, ImageView v) {
		return fillLogoBottomIcon(helper, (Contact) data, v);
	}

	@Override
	public boolean fillLogoBottomIcon(BaseViewHolder helper, Contact data, ImageView v) {
		return false;
	}

	/**
	 * The checkbox state comes from selection membership each time a row binds, so refreshList
	 * alone keeps the boxes in sync.
	 */
	@Override
	public boolean fillLeftCheckBox(BaseViewHolder helper, Contact data, CheckBox checkBox) {
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setChecked(multiSelectedContacts.contains(data));
		return true;
	}




	@Override
	public boolean onFillingNameTailImg(BaseViewHolder helper, Object data, ImageView v) {
		return fillNameTailImg(helper, (Contact) data, v);
	}

	@Override
	public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object data, CheckBox checkBox) {
		return fillLeftCheckBox(helper, (Contact) data, checkBox);
	}

	/**
	 * The comparator is built once and cached in the inherited field. It puts top characters A–Z
	 * before any other character, then orders by character code, and among equal characters puts
	 * contacts with a cloud account first. For example: 'B' with an account, then 'B' without,
	 * then '#'.
	 */
	@Override
	public boolean onSortData(ArrayList list) {
		if (contactComparator == null) {
			contactComparator = new Comparator<Contact>() {
				@Override
				public int compare(Contact lhs, Contact rhs) {
					if (lhs.getTopChar() >= 'A' && lhs.getTopChar() <= 'Z'
							&& !(rhs.getTopChar() >= 'A' && rhs.getTopChar() <= 'Z')) {
						return -1;
					}
					if (!(lhs.getTopChar() >= 'A' && lhs.getTopChar() <= 'Z')
							&& rhs.getTopChar() >= 'A' && rhs.getTopChar() <= 'Z') {
						return 1;
					}
					if (lhs.getTopChar() > rhs.getTopChar()) {
						return 1;
					} else if (lhs.getTopChar() < rhs.getTopChar()) {
						return -1;
					} else {
						if (lhs.getCloudContact() != null && rhs.getCloudContact() == null) {
							return -1;//在联系人的前面
						} else if (lhs.getCloudContact() == null && rhs.getCloudContact() != null) {
							return 1;//在联系人的后面
						} else {
							return 0;
						}
					}
				}
			};
		}
		Collections.sort(contacts, contactComparator);
		return false;
	}

	@Override
	protected void refreshList() {
		super.refreshList();
		if(multiSelectedContacts.size()==getDataList().size()){
			selectAllView.setSelectAllText("取消全选");
	}else{
		selectAllView.setSelectAllText("全选");
		}
	}

	@Override
	protected void initSubViews() {
	}

	/**
	 * Adapter preparation here only adds the list decoration.
	 */
	@Override
	protected void onPrepareAdapter() {
		addDecoration();
	}
}
