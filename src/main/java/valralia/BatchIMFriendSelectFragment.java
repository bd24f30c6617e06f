/*
 * Lets the user pick friends from their friend list, optionally leave some out, and hand the
 * result to ContactManager. reloadContacts fills `contacts` from a cached friend map at once, then
 * requests the list over the network. The result replaces `contacts`, and a failed request is
 * retried after a delay. Picks live in `selectedContacts`, matched by account id. Ids chosen in an
 * exclusion picker are moved out of `contacts` into `excludedContacts`. Row taps, tag-label taps
 * and picker results all change that shared state and then redraw the list, the header and the
 * top-bar button through refreshViews.
 */
package valralia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CustomLabelLayout;
import com.calnonia.core.widget.view.CustomLabelLayoutUseCusViewHighPerformance;
import com.calnonia.core.widget.view.EnhancedSingleLine;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.sidebar.QuickSideBarView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.ContactLabelSettingAct;
import com.calnonia.socialconnect.activity.GroupAddFriendFansActivity;
import com.calnonia.socialconnect.activity.SelectBlackListForBatchIMAct;
import com.calnonia.socialconnect.controller.ContactManager;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.view.LinearMultiLogoViewForSelectBatchIMToWhom;
import com.calnonia.socialconnect.view.SelectBatchIMToWhomLabelView;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.ViewHelper;

import app.base.PersonListFragment;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchIMFriendSelectFragment extends PersonListFragment<CloudContact>
		implements TopBarForMultiFunc.ActionListener {
	private CustomLabelLayoutUseCusViewHighPerformance labelLayout;
	/**
	 * Refilled on every updateTagLabels call from the controller's non-empty tag nodes; it is not
	 * kept between calls.
	 */
	protected ArrayList<PersonTagStateController.PersonTagNode> personTags = new ArrayList();
	/**
	 * The list shown by the adapter and sorted in place by onSortData; contacts whose ids are
	 * excluded are taken out of it.
	 */
	protected ArrayList<CloudContact> contacts = new ArrayList();
	/**
	 * Entries are compared by account id, so after a reload an entry may be an older object than
	 * the one shown in the row; selectContact and toggleContact add only when no entry with that
	 * id exists.
	 */
	protected ArrayList<CloudContact> selectedContacts = new ArrayList<CloudContact>();
	/**
	 * Rebuilt by restoreExcludedContacts from excludedIds; its members are never in `contacts` at
	 * the same time.
	 */
	protected ArrayList<CloudContact> excludedContacts = new ArrayList<CloudContact>();
	/**
	 * Comma-joined account ids returned by the exclusion picker, for example "4,9"; an empty
	 * string means nothing is excluded.
	 */
	private String excludedIds = "";
	/**
	 * Comma-joined names in the same order as excludedIds, used only to build the header text.
	 */
	private String excludedNames = "";
	/**
	 * True from reloadContacts until the request's callback runs; a reloadContacts call in that
	 * window only sets reloadPending, so at most one request runs at a time.
	 */
	private boolean loading = false;
	private boolean reloadPending = false;
	private boolean loadCompleted = true;
	private ViewGroup headerView;
	private EnhancedSingleLine excludeNameView;
	private TextView goToSettingView;
	private LinearMultiLogoViewForSelectBatchIMToWhom selectedLogosView;
	private TextView selectedCountView;
	/**
	 * Starts true, is flipped by the "all" label and is cleared whenever a contact is unselected;
	 * it is sent to ContactManager with the lists.
	 */
	private Boolean allSelected = true;
	private TopBarForMultiFunc topBar;
	/**
	 * Holds the delayed retry posted on request failure; onViewCleanup drops its callbacks so no
	 * retry runs after cleanup.
	 */
	private Handler retryHandler = new Handler();

	/**
	 * Linear scan by account id that returns the stored instance rather than the argument, so
	 * callers can remove the exact object held in the list.
	 */
	private CloudContact findSelected(CloudContact contact) {
		for (int i = 0; i < this.selectedContacts.size(); ++i) {
			CloudContact c = this.selectedContacts.get(i);
			if (c.getAccountId() != contact.getAccountId())
				continue;
			return c;
		}
		return null;
	}

	/**
	 * Skipping a contact that is already present keeps one entry per account id.
	 */
	private void selectContact(CloudContact contact) {
		CloudContact c = this.findSelected(contact);
		if (c != null) {
			return;
		}
		this.selectedContacts.add(contact);
	}

	/**
	 * Removes the stored instance found by id, because the argument may be a newer object with the
	 * same id.
	 */
	private void deselectContact(CloudContact contact) {
		CloudContact c = this.findSelected(contact);
		if (c == null) {
			return;
		}
		this.selectedContacts.remove(c);
	}

	private void refreshAdapter() {
		if (this.adapter != null) {
			this.adapter.setData(this.contacts);
		}
	}

	/**
	 * Moves every contact whose id is in excludedIds out of `contacts` and also drops it from the
	 * selection. Example: excludedIds "7,9", contacts with ids 5, 7 and 9, and 7 selected, leave
	 * contacts [5], excluded [7, 9] and 7 no longer selected.
	 */
	private void restoreExcludedContacts() {
		int i;
		// Putting earlier exclusions back first lets a contact whose id was dropped from
		// excludedIds reappear in the list; it comes back unselected.
		this.contacts.addAll(this.excludedContacts);
		this.excludedContacts.clear();
		if (!this.excludedIds.isEmpty()) {
			String[] excludedIdArray = this.excludedIds.split(",");
			for (i = 0; i < excludedIdArray.length; ++i) {
				int j;
				for (j = 0; j < this.contacts.size(); ++j) {
					// Ids are compared as decimal strings because excludedIds holds them as text;
					// an id with no matching contact is simply skipped.
					String id = "" + this.contacts.get(j).getAccountId();
					if (!id.equals(excludedIdArray[i]))
						continue;
					CloudContact c = this.contacts.remove(j);
					this.excludedContacts.add(c);
					break;
				}
				for (j = 0; j < this.selectedContacts.size(); ++j) {
					String id = "" + this.selectedContacts.get(j).getAccountId();
					if (!id.equals(excludedIdArray[i]))
						continue;
					this.selectedContacts.remove(j);
					break;
				}
			}
		}
	}

	/**
	 * Every redraw after a selection change goes through here, so the list checkboxes, the header
	 * logos and count, the submit button and the exclusion text stay in step.
	 */
	private void refreshViews() {
		this.refreshList();
		this.updateSelectedView();
		this.updateTopBarCount();
		this.updateExcludedText();
	}

	private void setContactSelected(CloudContact contact, boolean selected) {
		if (selected) {
			this.selectContact(contact);
		} else {
			this.deselectContact(contact);
		}
	}

	/**
	 * For each comma-separated id, selects or unselects the first matching contact and reports
	 * whether any id belongs to an excluded contact. Example: ids "3,8" with 8 excluded change
	 * only 3 and return true; an empty or null string returns false without redrawing.
	 */
	private boolean selectContactsByIds(String ids, boolean selected) {
		if (TextUtils.isEmpty((CharSequence) ids)) {
			return false;
		}
		boolean hasExcludedOverlap = false;
		String[] idArray = ids.split(",");
		int i = 0;
		while (i < idArray.length) {
			String id = idArray[i];
			for (int j = 0; j < this.contacts.size(); ++j) {
				String contactId = "" + this.contacts.get(j).getAccountId();
				if (!id.equals(contactId))
					continue;
				this.setContactSelected(this.contacts.get(j), selected);
				break;
			}
			// Once one overlap is found, the excluded list is not scanned again for later ids.
			if (!hasExcludedOverlap) {
				for (int j = 0; j < this.excludedContacts.size(); ++j) {
					String contactId = "" + this.excludedContacts.get(j).getAccountId();
					if (!id.equals(contactId))
						continue;
					hasExcludedOverlap = true;
					break;
				}
			}
			++i;
		}
		this.refreshViews();
		return hasExcludedOverlap;
	}

	private void updateTopBarCount() {
		// The id 13 is the same button id registered through setRightButtons in initContent and
		// handled in onAction; the button is enabled only while something is selected.
		this.topBar.setRightButtonEnabled(13, !this.selectedContacts.isEmpty());
	}

	private void submitSelection() {
		// Hands over the selection, the exclusions and the all flag in one call, then closes the
		// page.
		ContactManager.getInstance().submitContactSelection(this.selectedContacts, this.excludedContacts, this.allSelected);
		this.finishPage();
	}

	private void updateExcludedText() {
		String excludedText;
		// Returns early until initHeaderViews has created the header views.
		if (this.excludeNameView == null) {
			return;
		}
		if (TextUtils.isEmpty((CharSequence) this.excludedNames)) {
			excludedText = "\u672a\u8bbe\u7f6e\u4efb\u4f55\u6392\u9664\u540d\u5355";
		} else {
			// Joins the names with a separator and no trailing one, then passes setEllipsizedText
			// a tail that carries the name count, so a text cut for width still shows how many are
			// excluded. Example: three names give a count of 3.
			String[] split = this.excludedNames.split(",");
			excludedText = "\u6392\u9664\u540d\u5355\u5305\u62ec\uff1a";
			for (int i = 0; i < split.length; ++i) {
				excludedText = excludedText + split[i] + (i == split.length - 1 ? "" : "\u3001");
			}
			this.excludeNameView.setEllipsizedText(excludedText, "\u7b49" + split.length + "\u4eba");
			// Returning here keeps setText below from overwriting the ellipsized text.
			return;
		}
		this.excludeNameView.setText(excludedText);
	}

	/**
	 * Tag labels are recomputed only when the contact carries a tag or is unselected, since only
	 * then can a tag's or the "all" label's checked state change.
	 */
	private void toggleContact(CloudContact contact) {
		// The toggle uses the stored instance found by id, so a row bound to a newer object with
		// the same id still unselects correctly.
		CloudContact c = this.findSelected(contact);
		if (c != null) {
			this.selectedContacts.remove(c);
			// Adding a contact back does not set allSelected again; only the "all" label does
			// that.
			this.allSelected = false;
		} else {
			this.selectedContacts.add(contact);
		}
		String personTag = PersonTagStateController.getInstance().getPersonTag2(contact.getAccountId());
		if (c != null || !TextUtils.isEmpty((CharSequence) personTag)) {
			this.updateTagLabels();
		}
		this.refreshViews();
	}

	private void setupLabelLayout() {
		this.labelLayout.setItemClass(SelectBatchIMToWhomLabelView.class);
		this.labelLayout.setAutoCutWidth(true);
		this.labelLayout.setMaxLines(0);
		this.labelLayout.setUnlimitCountPerLine(true);
		this.labelLayout.setTouchEnable(true);
		this.labelLayout.setListAdapterMode(false);
		this.labelLayout.setAllowClick(true);
		this.labelLayout.setOuterBodyClickListener(new CustomLabelLayout.OnBodyClickListener() {

			@Override
			public void onBodyClick(CustomLabelLayout.LabelCell label) {
				// Labels are told apart by the marker prefixes that updateTagLabels puts in their
				// text; any other label is a tag written as name(count).
				if (label.getText().toString().contains("ALL!#@@@@@#!")) {
					// The "all" label replaces the whole selection with either every contact in
					// the list or none; excluded contacts are not in `contacts`, so they stay
					// unselected either way.
					allSelected = !allSelected;
					selectedContacts.clear();
					if (allSelected) {
						selectedContacts.addAll(contacts);
					}
					updateTagLabels();
					refreshViews();
				} else {
					PersonTagStateController.PersonTagNode node;
					if (label.getText().toString().contains("SET!#@@@@@#!")) {
						Intent intent = new Intent((Context) activity, ContactLabelSettingAct.class);
						ActivityLauncher.startActivityFromContext((Context) activity, intent);
					} else {
						String str = label.getText().toString();
						boolean checked = label.isChecked();
						// Cutting at the last "(" keeps tag names that contain brackets. Example:
						// "a(b)(4)" gives "a(b)". A label with no "(" or an unknown tag name is
						// ignored.
						int k = str.lastIndexOf("(");
						if (k == -1) {
							return;
						}
						String tagName = str.substring(0, k);
						node = PersonTagStateController.getInstance().findNode(tagName);
						if (node == null) {
							return;
						}
						// Applies the label's checked state to every account id of that tag.
						BatchIMFriendSelectFragment.this.selectContactsByIds(node.getAids(), checked);
					}
				}
			}
		});
		this.updateTagLabels();
	}

	/**
	 * Resets each contact's display flag, then sets it when both friend flags are 1 or both
	 * fans-friend flags are 1. Example: friend 1 with often friend 0, and fans friend 1 with often
	 * fans 1, gives true.
	 */
	private void updateOftenFlags() {
		new ArrayList();
		for (int i = 0; i < this.contacts.size(); ++i) {
			CloudContact c = this.contacts.get(i);
			c.setOftenFlagForDisplay(false);
			if (c.getFriendFlag() != 1 || c.getOftenFriendFlag() != 1) {
				if (c.getFansFriendFlag() != 1 || c.getOftenFansFriendFlag() != 1)
					continue;
				c.setOftenFlagForDisplay(true);
				continue;
			}
			c.setOftenFlagForDisplay(true);
		}
	}

	private void updateSelectedView() {
		// Returns early until initHeaderViews has created the header views.
		if (this.headerView == null) {
			return;
		}
		// Both views are hidden when nothing is selected, but their data and text are still
		// updated so they are current when shown again.
		if (this.selectedContacts.isEmpty()) {
			this.selectedLogosView.setVisibility(View.GONE);
			this.selectedCountView.setVisibility(View.GONE);
		} else {
			this.selectedLogosView.setVisibility(View.VISIBLE);
			this.selectedCountView.setVisibility(View.VISIBLE);
		}
		this.selectedLogosView.setData(this.selectedContacts);
		String title = "\u7b49" + this.selectedContacts.size() + "\u4f4d\u597d\u53cb";
		this.selectedCountView.setText((CharSequence) title);
	}

	/**
	 * Builds the label list as the "all" marker, one name(count) label per tag, then the settings
	 * marker. It checks "all" when allSelected is true and checks a tag only when every one of its
	 * ids is selected. Example: for a tag with aids "1,2" and only 1 selected, the tag stays
	 * unchecked.
	 */
	private void updateTagLabels() {
		String name;
		int count;
		String aids;
		ArrayList<String> needSelected = new ArrayList<String>();
		ArrayList<String> labels = new ArrayList<String>();
		labels.add("ALL!#@@@@@#!\u5168\u90e8\u597d\u53cb");
		if (this.allSelected.booleanValue()) {
			needSelected.add("ALL!#@@@@@#!\u5168\u90e8\u597d\u53cb");
		}
		// Reloads tags on every call, so renamed or emptied tags are reflected in the labels at
		// once.
		this.loadPersonTags();
		for (int i = 0; i < this.personTags.size(); ++i) {
			PersonTagStateController.PersonTagNode node = this.personTags.get(i);
			aids = node.getAids();
			count = node.getCount();
			name = node.getPersonTag();
			String nameAll = name + "(" + node.getCount() + ")";
			labels.add(nameAll);
			// A tag with count 0 is still listed but never checked.
			if (count == 0) continue;
			String[] aidArray = aids.split(",");
			boolean allIncluded = true;
			for (int j = 0; j < aidArray.length; ++j) {
				String aid = aidArray[j];
				if (this.isSelectedId(aid)) continue;
				allIncluded = false;
				break;
			}
			if (!allIncluded) continue;
			needSelected.add(nameAll);
		}
		labels.add("SET!#@@@@@#!\u8bbe\u7f6e\u6807\u7b7e\u5206\u7ec4");
		this.labelLayout.setData(labels);
		this.labelLayout.setSelectedBodies(needSelected.toArray(new String[0]));
	}

	/**
	 * Compares as decimal strings because tag aids arrive as comma-separated text.
	 */
	private boolean isSelectedId(String id) {
		for (int i = 0; i < this.selectedContacts.size(); ++i) {
			CloudContact c = this.selectedContacts.get(i);
			String cid = "" + c.getAccountId();
			if (!id.equals(cid))
				continue;
			return true;
		}
		return false;
	}

	/**
	 * Stores the current state through ContactManager and updates only the header and button; the
	 * list itself is not redrawn here.
	 */
	private void saveSelection() {
		ContactManager.getInstance().saveContactSelection(this.selectedContacts, this.excludedContacts, this.allSelected);
		this.updateSelectedView();
		this.updateTopBarCount();
	}

	private void loadPersonTags() {
		this.personTags.clear();
		ArrayList nodes = PersonTagStateController.getInstance().getNonEmptyNodes();
		this.personTags.addAll(nodes);
	}

	/**
	 * Requests the friend list over the network. selfContact and contact are optional extra
	 * entries, and reloadContacts passes null for both.
	 */
	private void loadContacts(final CloudContact selfContact, final CloudContact contact) {
		CloudContactHelper.requestFriendList(new ImRequest.ImCallback() {

			@Override
			public void onFailure(Object params, String errString) {
				// The list is redrawn with whatever the cache provided, and loading is cleared so
				// the delayed reloadContacts starts a request instead of only marking one pending.
				BatchIMFriendSelectFragment.this.refreshList();
				BatchIMFriendSelectFragment.this.loadCompleted = false;
				BatchIMFriendSelectFragment.this.loading = false;
				// retry after five seconds while the page is open and the user is still logged in
				BatchIMFriendSelectFragment.this.retryHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// When the retry fires, it goes ahead only if the fragment is still added
						// and the account is still logged in.
						if (BatchIMFriendSelectFragment.this.isAdded() && AccountManager.getInstance().isLoggedIn()) {
							BatchIMFriendSelectFragment.this.reloadContacts();
						}
					}
				}, 5000L);
			}

			@Override
			public void onSuccess(Object params, JSONObject resp) {
				// Keyed by account id, so a repeated id in the response keeps its last entry, and
				// the extra contact replaces any entry with the same id.
				HashMap<Long, BaseContact> friendMap = new HashMap<Long, BaseContact>();
				JSONArray arr = JsonReflector.extractValue(resp, "list", JSONArray.class);
				if (arr.length() >= 0) {
					for (int i = 0; i < arr.length(); ++i) {
						try {
							JSONObject jo = arr.optJSONObject(i);
							// An element that fails to convert is logged and skipped; the rest of
							// the list still loads.
							BaseContact bc = CloudContact.toCloudContact(jo);
							bc.setFriendFlag(1);
							friendMap.put(bc.getAccountId(), bc);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (contact != null) {
						contact.setFriendFlag(1);
						friendMap.put(contact.getAccountId(), contact);
					}
				}
				// The new list replaces `contacts` in map order; onSortData orders it when the
				// list is next read.
				ArrayList contacts = new ArrayList(friendMap.values());
				BatchIMFriendSelectFragment.this.contacts.clear();
				BatchIMFriendSelectFragment.this.contacts.addAll(contacts);
				if (selfContact != null) {
					// selfContact is added to the shown list but not to friendMap, so it is not
					// saved with the map.
					BatchIMFriendSelectFragment.this.contacts.add(selfContact);
				}
				// Clearing first discards the old excluded objects, so exclusions are applied
				// again to the fresh objects from this response.
				BatchIMFriendSelectFragment.this.excludedContacts.clear();
				BatchIMFriendSelectFragment.this.restoreExcludedContacts();
				BatchIMFriendSelectFragment.this.updateOftenFlags();
				BatchIMFriendSelectFragment.this.refreshList();
				// Persisting the map runs off the main thread. friendMap is not touched again here
				// after this point.
				new Thread() {
					@Override
					public void run() {
						CloudContactHelper.saveFriendMap(BatchIMFriendSelectFragment.this.activity, friendMap);
					}
				}.start();
				BatchIMFriendSelectFragment.this.loadCompleted = true;
				BatchIMFriendSelectFragment.this.loading = false;
				// A reload requested during this request runs once now, after the flags are reset.
				if (BatchIMFriendSelectFragment.this.reloadPending) {
					BatchIMFriendSelectFragment.this.reloadPending = false;
					BatchIMFriendSelectFragment.this.reloadContacts();
				}
			}
		});
	}

	private void initHeaderViews() {
		// Uses this.adapter, so the adapter must already exist when this runs.
		ViewHelper.addFooterSpace(this.activity, this.adapter, DensityUtil.dpToPx(this.activity, 15.0f));
		this.adapter.setLogoDp(36);
		this.adapter.setSmallStyle(true);
		this.headerView = (ViewGroup) LayoutInflater.from((Context) this.activity).inflate(R.layout.header_select_batch_im_to_whom_fragment,
				null);
		this.excludeNameView = (EnhancedSingleLine) this.headerView.findViewById(R.id.exclude_name_list);
		this.goToSettingView = (TextView) this.headerView.findViewById(R.id.go_to_setting);
		this.goToSettingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent((Context) BatchIMFriendSelectFragment.this.activity, SelectBlackListForBatchIMAct.class);
				// Hands the current exclusions to the picker; the request code 20000 is the one
				// matched in onActivityResult.
				intent.putExtra("KEY_SELECTED", BatchIMFriendSelectFragment.this.excludedContacts);
				ActivityLauncher.startFragmentForResult(BatchIMFriendSelectFragment.this, BatchIMFriendSelectFragment.this.activity,
						intent, 20000);
			}
		});
		LinearLayout headerRoot = (LinearLayout) this.headerView.findViewById(R.id.header_root);
		// labelLayout must be assigned before setupLabelLayout, which calls updateTagLabels.
		this.labelLayout = (CustomLabelLayoutUseCusViewHighPerformance) this.headerView.findViewById(R.id.label_high_performance_view);
		this.setupLabelLayout();
		this.adapter.addHeaderView((View) this.headerView);
		this.addSectionDecoration();
		this.selectedLogosView = (LinearMultiLogoViewForSelectBatchIMToWhom) this.headerView.findViewById(R.id.selected_multi_logo);
		this.selectedCountView = (TextView) this.headerView.findViewById(R.id.selected_count_title);
		// Runs after both header views are looked up, because updateSelectedView uses them once
		// headerView is non-null.
		this.updateSelectedView();
		// Applies any exclusions already set to the list, then shows them in the header text.
		this.restoreExcludedContacts();
		this.updateExcludedText();
	}

	@Override
	protected void onSearchTextChanged(EditText searchEdit, CharSequence s) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_abs_person_list_for_dynamic_blur;
	}

	@Override
	protected NormalPersonAdapter createAdapter() {
		// getPersonList sorts `contacts` in place before returning it; a null result falls back to
		// an empty list.
		ArrayList personList = this.getPersonList();
		if (personList == null) {
			personList = new ArrayList();
		}
		return new SelectAdapter(this.activity, personList);
	}

	@Override
	protected void setupAdapter() {
		// Fills `contacts` from the cache and starts the network request, gives the adapter that
		// data, then builds the header.
		this.reloadContacts();
		this.refreshAdapter();
		this.initHeaderViews();
		super.setupAdapter();
	}

	/**
	 * Sends every row, whichever convert overload the base class calls, to bindSelectableItem,
	 * which adds vertical padding and makes a tap on the content toggle that contact.
	 */
	private class SelectAdapter extends NormalPersonAdapter {

		public SelectAdapter(Context context, ArrayList data) {
			super(context, data);
		}

		protected void bindSelectableItem(BaseViewHolder helper, final CloudContact contact) {
			super.convert(helper, contact);
			helper.getView(R.id.logo_frame).setPadding(0, DensityUtil.dpToPx(this.context, 9.0f), 0,
					DensityUtil.dpToPx(this.context, 9.0f));
			// The listener captures the contact for this bind; rebinding a recycled row replaces
			// it.
			helper.getView(R.id.content_frame).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BatchIMFriendSelectFragment.this.toggleContact(contact);
				}
			});
		}

		@Override
		protected void convert(BaseViewHolder helper, AbsModel item) {
			this.bindSelectableItem(helper, (CloudContact) item);
		}

		@Override
		protected void fillDivider(BaseViewHolder helper, TextView dividerText, AbsModel curItem, AbsModel preItem) {
			this.fillSectionView(helper, dividerText, (CloudContact) curItem, (CloudContact) preItem);
		}

		@Override
		protected boolean useDegreeNameWidget(AbsModel item, CusAutoSizeNameAndRelationDegreeView cusPersonName,
				CusPersonLogoView mLogoView) {
			return this.bindContactBookName((CloudContact) item, cusPersonName, mLogoView);
		}

		protected void fillSectionView(BaseViewHolder helper, TextView dividerText, CloudContact curItem,
				CloudContact preItem) {
		}

		protected boolean bindContactBookName(CloudContact contact, CusAutoSizeNameAndRelationDegreeView cusPersonName,
				CusPersonLogoView logoView) {
			// Rows with an account id above 10000 draw their name in contact-book mode and return
			// true; the others return false and leave the name to the base adapter.
			if (contact.getAccountId() > 10000L) {
				logoView.hideDegreeTextIfNeeded(contact, 0);
				cusPersonName.setContactBookMode(true);
				cusPersonName.setContactWithRequest(contact, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT,
						false);
				return true;
			}
			return false;
		}

		@Override
		protected void convert(BaseViewHolder helper, Object item) {
			this.bindSelectableItem(helper, (CloudContact) item);
		}
	}

	@Override
	protected void initContent() {
		// Hides the base shadow and line, adds an add-friend button beside the search view, adds a
		// shadow under the search bar, and puts a multi-function top bar first in the touch root.
		this.rootView.findViewById(R.id.abs_top_shadow).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.abs_top_line).setVisibility(View.GONE);
		this.viewRegistry.getView(9998).setBackgroundResource(R.color.white);
		this.getSideBar().setVisibility(View.VISIBLE);
		((ViewGroup.MarginLayoutParams) this.getSideBar().getLayoutParams()).rightMargin += DensityUtil.dpToPx(this.activity, 9.0f);
		this.getSideBar().requestLayout();
		ViewGroup blockRoot = (ViewGroup) this.rootView.findViewById(R.id.block_touch_root);
		View bookSearchView = this.viewRegistry.getView(9001);
		ImageView bookAdd = new ImageView((Context) this.activity);
		// The button is centred vertically and aligned to the parent's right.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bookAdd.setLayoutParams((ViewGroup.LayoutParams) lp);
		bookAdd.setId(R.id.book_add_btn);
		bookAdd.setImageResource(R.drawable.topbar_add_friend);
		bookAdd.setPadding(DensityUtil.dpToPx(this.activity, 3.0f), DensityUtil.dpToPx(this.activity, 5.0f),
				DensityUtil.dpToPx(this.activity, 15.0f), DensityUtil.dpToPx(this.activity, 5.0f));
		ViewGroup searchParent = (ViewGroup) bookSearchView.getParent();
		searchParent.addView((View) bookAdd);
		View topShadow = LayoutInflater.from((Context) this.activity)
				.inflate(R.layout.layout_top_shadow, null);
		RelativeLayout.LayoutParams shadowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the shadow below the search bar.
		shadowLayoutParams.addRule(RelativeLayout.BELOW, R.id.search_parent);
		topShadow.setLayoutParams((ViewGroup.LayoutParams)shadowLayoutParams);
		blockRoot.addView(topShadow);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bookSearchView.getLayoutParams();
		// Keeps the search view to the left of the add button, so the two never overlap.
		params.addRule(RelativeLayout.LEFT_OF, R.id.book_add_btn);
		bookSearchView.requestLayout();
		bookAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AccountManager.getInstance().checkNeedLogin((Context) BatchIMFriendSelectFragment.this.activity)) {
					return;
				}
				Intent intent = new Intent((Context) BatchIMFriendSelectFragment.this.activity, GroupAddFriendFansActivity.class);
				ActivityLauncher.startActivityFromContext((Context) BatchIMFriendSelectFragment.this.activity, intent);
			}
		});
		// The button is fully wired but left hidden.
		bookAdd.setVisibility(View.GONE);
		this.topBar = new TopBarForMultiFunc(this.getContext());
		this.topBar.setVisibility(View.VISIBLE);
		this.topBar.setId(R.id.topbar);
		// Index 0 makes the top bar the first child, so it sits above the other content of
		// blockRoot.
		blockRoot.addView(this.topBar, 0);
		this.topBar.setTitleList("\u9009\u62e9\u7fa4\u53d1\u7684\u597d\u53cb");
		// Registers button 13; onAction maps 13 to submitting the selection and 99 to finishing
		// the page.
		this.topBar.setRightButtons(new int[]{13});
		this.topBar.fitTitleToRight();
		this.topBar.showBackArrow();
		this.topBar.setLogoUrl(AccountManager.getInstance().getLogo());
		this.topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

			@Override
			public void onMoodClick() {
			}

			@Override
			public void onTitleClick(int index) {
			}

			@Override
			public void onLogoClick() {
			}

			@Override
			public void onAction(int id) {
				if (id == 13) {
					BatchIMFriendSelectFragment.this.submitSelection();
				}
				if (id == 99) {
					BatchIMFriendSelectFragment.this.finish();
				}
			}
		});
	}

	@Override
	protected void parseArguments(Bundle bundle) {
	}

	/**
	 * A call made while a request is running is only remembered and runs after it succeeds.
	 * Otherwise the cached friend map fills the list at once, exclusions and flags are applied,
	 * the state is saved and redrawn, and a network request starts.
	 */
	protected void reloadContacts() {
		if (this.loading) {
			this.reloadPending = true;
			return;
		}
		this.loading = true;
		this.contacts.clear();
		HashMap myFriend = CloudContactHelper.getFriendMap(AccountManager.getInstance());
		if (myFriend != null) {
			ArrayList cloneFriend = new ArrayList(myFriend.values());
			this.contacts.addAll(cloneFriend);
			this.excludedContacts.clear();
			this.restoreExcludedContacts();
			this.updateOftenFlags();
		}
		// Saves even when the cache is empty, so ContactManager holds the current selection before
		// the request returns.
		this.saveSelection();
		this.refreshList();
		this.loadContacts(null, null);
	}

	@Override
	protected void refreshList() {
		super.refreshList();
		// Shows the star index when any contact has an often flag of 1 and hides it when none
		// does; the raw flags are checked, not the display flag.
		for (int i = 0; i < this.contacts.size(); ++i) {
			CloudContact c = this.contacts.get(i);
			if (c.getOftenFriendFlag() != 1 && c.getOftenFansFriendFlag() != 1)
				continue;
			((QuickSideBarView) this.getSideBar()).showStarIndex();
			return;
		}
		((QuickSideBarView) this.getSideBar()).hideStarIndex();
	}

	@Override
	protected void refreshAdapterData() {
		this.refreshAdapter();
		this.refreshList();
	}

	/**
	 * Sets up the base top bar and then detaches it from its parent; the bar the user sees is the
	 * one built in initContent.
	 */
	@Override
	protected void initTopbar(Topbar topbar) {
		topbar.setTitle("\u901a\u8baf\u5f55");
		topbar.setVisibilities(true, false, true);
		topbar.setSlotIcon(R.drawable.topbar_add_friend, 4);
		topbar.setmListener(new Topbar.TopbarListener() {

			@Override
			public void onMiddleClick(View v) {
			}

			@Override
			public void onBackClick(View v) {
				BatchIMFriendSelectFragment.this.finishPage();
			}

			@Override
			public void onRightClick(View v) {
				if (AccountManager.getInstance().checkNeedLogin((Context) BatchIMFriendSelectFragment.this.activity)) {
					return;
				}
				Intent intent = new Intent((Context) BatchIMFriendSelectFragment.this.activity, GroupAddFriendFansActivity.class);
				ActivityLauncher.startActivityFromContext((Context) BatchIMFriendSelectFragment.this.activity, intent);
			}
		});
		ViewGroup parent = (ViewGroup) topbar.getParent();
		parent.removeView(topbar);
	}

	@Override
	protected void onItemSelected(CloudContact item) {
	}

	/**
	 * Draws the logo with the custom logo view when the row has one and hides the plain image; it
	 * returns false so the base class draws the logo otherwise.
	 */
	@Override
	public boolean onFillingLogo(BaseViewHolder baseViewHolder, CloudContact cloudContact, ImageView logoView) {
		CusPersonLogoView mLogoView = (CusPersonLogoView) baseViewHolder.getView(R.id.cus_person_logo);
		if (mLogoView != null) {
			if (logoView != null) {
				logoView.setVisibility(View.INVISIBLE);
			}
			mLogoView.setVisibility(View.VISIBLE);
			mLogoView.showLogoWithMode(cloudContact.getId(), cloudContact, cloudContact.getLogo(), 1);
			return true;
		}
		return false;
	}

	@Override
	public boolean onFillingName(BaseViewHolder baseViewHolder, CloudContact cloudContact, TextView nameView) {
		return false;
	}

	/**
	 * The checkbox is always shown, and its state comes from the id lookup, so it stays right
	 * after reloads that replace the contact objects.
	 */
	@Override
	public boolean onFillingLeftCheckBox(BaseViewHolder baseViewHolder, CloudContact item, CheckBox checkBox) {
		checkBox.setVisibility(View.VISIBLE);
		if (this.findSelected(item) == null) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}
		return true;
	}

	@Override
	public boolean onFillingNameTailImg(BaseViewHolder baseViewHolder, CloudContact cloudContact, ImageView tailImg) {
		return false;
	}

	@Override
	public boolean onFillingContentView(BaseViewHolder baseViewHolder, CloudContact cloudContact, TextView contentView) {
		return false;
	}

	@Override
	public boolean onFillingLogoBottomIcon(BaseViewHolder baseViewHolder, CloudContact cloudContact,
			ImageView logoBottomIcon) {
		return false;
	}

	/**
	 * Shows the top line when the next item has the same top character and the same display flag,
	 * except on the first data row. The bottom line appears only on the last contact row. Example:
	 * with 1 header and 10 contacts, the bottom line shows only at adapter position 10.
	 */
	@Override
	public boolean onFillingSection(BaseViewHolder baseViewHolder, CloudContact cloudContact, CloudContact nextItem,
			TextView nameView) {
		View topLine = baseViewHolder.getView(R.id.line_top);
		View bottomLine = baseViewHolder.getView(R.id.line_bottom);
		if (topLine == null || bottomLine == null) {
			return false;
		}
		int position = baseViewHolder.getAdapterPosition();
		int headerCount = this.adapter.getHeaderLayoutCount();
		int index = position - headerCount;
		int curChar = cloudContact.getTopChar();
		int topChar = 0;
		if (nextItem != null && index != 0) {
			int nextChar = nextItem.getTopChar();
			if (nextChar == curChar && !(nextItem.isOftenFlagForDisplay() ^ cloudContact.isOftenFlagForDisplay())) {
				topChar = 1;
			}
		}
		bottomLine.setVisibility(View.GONE);
		if (baseViewHolder.getAdapterPosition() == this.adapter.getHeaderLayoutCount() + this.contacts.size() - 1) {
			bottomLine.setVisibility(View.VISIBLE);
		}
		topLine.setVisibility(topChar != 0 ? View.VISIBLE : View.GONE);
		return true;
	}

	/**
	 * Sorts flagged contacts first, then top characters in the range 65 to 90 (ASCII A to Z)
	 * before all others, then by character code. Example: a flagged "Z" comes before an unflagged
	 * "A", and "B" comes before "#". The method returns false after sorting.
	 */
	@Override
	public boolean onSortData(ArrayList sources) {
		if (this.sortComparator == null) {
			this.sortComparator = new Comparator() {

				@Override
				public int compare(Object o1, Object o2) {
					CloudContact ca = (CloudContact) o1;
					CloudContact cb = (CloudContact) o2;
					return this.compareContacts(ca, cb);
				}

				public int compareContacts(CloudContact ca, CloudContact cb) {
					if (ca.isOftenFlagForDisplay() && !cb.isOftenFlagForDisplay()) {
						return -1;
					}
					if (!ca.isOftenFlagForDisplay() && cb.isOftenFlagForDisplay()) {
						return 1;
					}
					// The outer test fails only when ca is outside the letter range and cb is
					// inside it, which sorts ca later. The inner test fails only in the reverse
					// case, which sorts ca first. When both are letters, or both are not, the
					// codes are compared.
					if (ca.getTopChar() >= 65 && ca.getTopChar() <= 90 || cb.getTopChar() < 65
							|| cb.getTopChar() > 90) {
						if (cb.getTopChar() >= 65 && cb.getTopChar() <= 90 || ca.getTopChar() < 65
								|| ca.getTopChar() > 90) {
							if (ca.getTopChar() > cb.getTopChar()) {
								return 1;
							}
							if (ca.getTopChar() < cb.getTopChar()) {
								return -1;
							}
						} else {
							return -1;
						}
					} else {
						return 1;
					}
					return 0;
				}
			};
		}
		Collections.sort(this.contacts, this.sortComparator);
		return false;
	}

	/**
	 * Created on the first sort and reused after that.
	 */
	private Comparator sortComparator;

	@Override
	protected ArrayList getPersonList() {
		// Each read sorts the shared list in place before returning it.
		this.onSortData(this.contacts);
		return this.contacts;
	}

	@Override
	protected void updateSearchState() {
		super.updateSearchState();
		if (this.headerView != null) {
			// The header with its labels and summary is hidden while search text is present.
			if (this.hasSearchText) {
				this.headerView.setVisibility(View.GONE);
			} else {
				this.headerView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void updateSectionIndex(List personList) {
		if (this.sectionDecoration == null) {
			return;
		}
		if (personList == null) {
			return;
		}
		// Maps adapter positions, that is list index plus header count, to a section title at each
		// position where the title changes; all flagged contacts share one fixed title. Example:
		// with 1 header and the list [flagged, flagged, A, A, B], titles are placed at positions
		// 1, 3 and 5.
		int headerCount = this.adapter.getHeaderLayoutCount();
		HashMap sectionTitles = new HashMap();
		String lastChar = "";
		for (int i = 0; i < personList.size(); ++i) {
			String str = ((CloudContact) personList.get(i)).getTopChar() + "";
			if (TextUtils.isEmpty((CharSequence) str))
				continue;
			if (((CloudContact) personList.get(i)).isOftenFlagForDisplay()) {
				str = "\u661f\u6807\u597d\u53cb";
			}
			if ("".equals(lastChar) || !lastChar.equals(str)) {
				lastChar = str;
				sectionTitles.put(i + headerCount, str);
				continue;
			}
		}
		this.sectionDecoration.setValue(sectionTitles);
	}

	@Override
	public void onAction(int type) {
		// Only type 16 is handled; it opens the add-friend screen.
		if (type == 16) {
			Intent intent = new Intent((Context) this.activity, GroupAddFriendFansActivity.class);
			ActivityLauncher.startActivityFromContext((Context) this.activity, intent);
		}
	}

	@Override
	protected void initSearchBar() {
		super.initSearchBar();
	}

	@Override
	public void onViewCleanup() {
		// Undoes the registration made in loadData and cancels any pending retry.
		this.eventBus.unregister(this);
		this.retryHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker keeps the current exclusions.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 20000) {
			// Rebuilds both comma-joined strings from the returned contacts. Example: ids 4 and 9
			// give "4,9". A null list clears all exclusions.
			ArrayList<CloudContact> selected = (ArrayList<CloudContact>) data.getSerializableExtra("RETURN_KEY_SELECTED");
			this.excludedIds = "";
			this.excludedNames = "";
			if (selected != null) {
				for (int i = 0; i < selected.size(); ++i) {
					this.excludedIds = this.excludedIds + selected.get(i).getAccountId()
							+ (i == selected.size() - 1 ? "" : ",");
					this.excludedNames = this.excludedNames + selected.get(i).getName()
							+ (i == selected.size() - 1 ? "" : ",");
				}
			}
			// Earlier exclusions are moved back first, so contacts left out of the new result
			// reappear unselected.
			this.restoreExcludedContacts();
			this.updateTagLabels();
			this.refreshViews();
		}
	}

	@Override
	public void loadData() {
		// Paired with onViewCleanup, which unregisters.
		this.eventBus.register(this);
	}

	@Override
	public void onEventMainThread(Intent it) {
		if (it == null) {
			return;
		}
		// A friend-list update reloads the contacts, and any exception from the reload is
		// swallowed; the two tag events redraw only the labels.
		if ("com.calnonia.action.ACTION_FRIEND_LIST_NEED_UPDATE".equals(it.getAction())) {
			try {
				this.reloadContacts();
			} catch (Exception e) {
			}
		}
		if ("SelectBatchIMToWhomFragment_INTENT_UPDATE_TAG_DATA".equals(it.getAction())) {
			this.updateTagLabels();
		}
		if ("EVENT_UPDATE_TAGS".equals(it.getAction())) {
			this.updateTagLabels();
		}
	}

	@Override
	public void onEventMainThread(ValueHolder holder) {
		super.onEventMainThread(holder);
	}

	@Override
	public void refreshIfTimedOut() {
		super.refreshIfTimedOut();
	}
}
