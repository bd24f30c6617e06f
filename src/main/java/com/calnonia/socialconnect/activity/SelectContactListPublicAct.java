/*
 * A contact picker that loads the account's friends, drops any contacts passed in under
 * KEY_TAKE_OUT, sorts them by initial and shows them in a searchable list with a checkbox per row.
 * Tapping a row toggles it in selectedContacts, which also backs a horizontal strip of logos above
 * the search field; tapping a logo removes that contact. Every add or remove redraws the list, the
 * strip and its width, and the "完成" count in the top bar. Confirming returns the selection under
 * "RETURN_KEY_SELECTED" and, for an update key starting with "LOCALRECORD", also posts the joined
 * ids on the event bus.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SelectContactListPublicAct extends AbsPersonListActivity {
   /**
    * Rows shown in the main list: filled by loadContacts, pruned by removeTakenOutContacts, and
    * sorted in place whenever getDataList is called.
    */
   protected ArrayList contacts = new ArrayList();
   /**
    * Current selection, matched by account id. The same list instance backs the logo strip
    * adapter, the checkbox state and the result intent, so it must be edited in place and never
    * replaced.
    */
   protected ArrayList selectedContacts = new ArrayList();
   /**
    * Replaced by the KEY_TAKE_OUT extra in readIntentExtras, so it can become null when that extra
    * is absent.
    */
   protected ArrayList takeOutContacts = new ArrayList();
   /**
    * Built lazily on the first onSortData call and reused afterwards.
    */
   protected Comparator contactComparator;
   /**
    * Read from UPDATE_KEY_EXTRA; only a value starting with "LOCALRECORD" makes confirmSelection
    * post an update event.
    */
   private String updateKey;
   private RecyclerView selectedRecyclerView;
   private SelectContactListPublicAct.SelectedLogoAdapter selectedAdapter;
   private final float widthRatio = 0.55F;
   /**
    * Pixel width the logo strip is frozen at; it stays 0 until the strip first reaches 55% of the
    * screen width.
    */
   private int fixedWidth = 0;
   /**
    * Loaded from KEY_SELECTED_COUNT, then overwritten with the list size in toggleSelected just
    * before the 100-item cap check.
    */
   private int selectedCount;
   /**
    * Selection count at which the strip width froze; 0 means the width has not frozen yet.
    */
   private int fixedWidthPosition = 0;

   // Once the selected-logo strip reaches 55% of the screen width, its width is frozen
   // and the selection count at that moment is remembered.
   private synchronized void measureFixedWidth(int count) {
      // Once fixedWidth is set this block is skipped, so the frozen width is measured only once.
      if (this.fixedWidth <= 0) {
         int sw = this.selectedRecyclerView.getWidth();
         // A strip that has not been laid out yet reports width 0 and is skipped here; a later
         // call measures it again.
         if (sw > this.fixedWidth) {
            int rw = ViewHelper.getScreenWidth(this.activity);
            // For example, a 600px strip on a 1080px screen gives 0.556, which is at least 0.55,
            // so 600 is frozen together with the count passed in.
            float wr = (float)sw / (float)rw;
            if (wr >= 0.55F) {
               if (this.fixedWidth == 0) {
                  this.fixedWidth = sw;
                  this.fixedWidthPosition = count;
               } else {
                  sw = this.fixedWidth;
               }
            }

            // Replaces WRAP_CONTENT with the measured pixel width, so the strip stops growing and
            // scrolls instead.
            this.selectedRecyclerView.getLayoutParams().width = sw;
            this.selectedRecyclerView.requestLayout();
         }
      }
   }

   /**
    * Called after every add or remove with the new selection size; it picks either the frozen
    * width or WRAP_CONTENT followed by a fresh measurement.
    */
   private void updateListWidth(final int count) {
      if (this.selectedRecyclerView != null) {
         // Example: if the width froze at 7 logos, counts of 7 or more keep the frozen width;
         // dropping to 6 returns to WRAP_CONTENT and measures again.
         if (this.fixedWidthPosition != 0 && count >= this.fixedWidthPosition) {
            this.selectedRecyclerView.getLayoutParams().width = this.fixedWidth;
         } else {
            // The real width is known only after the next layout pass, so the measurement is
            // posted.
            this.selectedRecyclerView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.selectedRecyclerView.post(new Runnable() {
               @Override
               public void run() {
                  SelectContactListPublicAct.this.measureFixedWidth(count);
               }
            });
         }

         this.selectedRecyclerView.requestLayout();
      }
   }

   /**
    * For each taken-out contact, this removes the first contact with the same account id, so only
    * one matching entry per taken-out contact is dropped. A null takeOutContacts leaves the list
    * unchanged.
    */
   private void removeTakenOutContacts() {
      if (this.takeOutContacts != null) {
         for(int i = 0; i < this.takeOutContacts.size(); ++i) {
            CloudContact takeout = (CloudContact)this.takeOutContacts.get(i);

            for(int j = 0; j < this.contacts.size(); ++j) {
               if (((CloudContact)this.contacts.get(j)).getAccountId() == takeout.getAccountId()) {
                  this.contacts.remove(j);
                  break;
               }
            }
         }
      }

   }

   /**
    * Appends without a duplicate check; toggleSelected checks membership before calling this.
    */
   protected void addSelected(CloudContact contact) {
      this.selectedContacts.add(contact);
      // Redraws the main list so the new contact's checkbox shows as checked.
      this.refreshList();
      if (this.selectedAdapter != null && this.selectedRecyclerView != null) {
         this.selectedAdapter.notifyDataSetChanged();
         // Posted so that the scroll runs after the adapter has laid out the new last logo, which
         // brings it into view.
         this.selectedRecyclerView.post(new Runnable() {
            @Override
            public void run() {
               SelectContactListPublicAct.this.selectedRecyclerView.scrollToPosition(SelectContactListPublicAct.this.selectedContacts.size() - 1);
            }
         });
      }

      this.updateListWidth(this.selectedContacts.size());
      this.refreshTopbarCount();
   }

   /**
    * Three selected gives "完成(3)" with the button enabled; an empty selection gives plain "完成" and
    * disables the button.
    */
   protected void refreshTopbarCount() {
      Topbar topbar = this.viewFinder.getTypedView(9000, Topbar.class);
      String countStr = "";
      if (this.selectedContacts.size() > 0) {
         countStr = String.format("(%d)", this.selectedContacts.size());
      }

      topbar.setSlotText("完成" + countStr, 4);
      topbar.setRightAreaTextBtnClickable(this.selectedContacts.size() > 0);
   }

   /**
    * Two contacts count as the same when their account ids are equal; every lookup in the
    * selection goes through this method.
    */
   protected boolean isSameContact(CloudContact itemContact, CloudContact contact) {
      return itemContact.getAccountId() == contact.getAccountId();
   }

   /**
    * Adds the contact when it is not yet selected and removes it when it is.
    */
   protected void toggleSelected(CloudContact contact) {
      int toremove = -1;
      boolean issel = false;

      int i;
      for(i = 0; i < this.selectedContacts.size(); ++i) {
         if (this.isSameContact((CloudContact)this.selectedContacts.get(i), contact)) {
            issel = true;
            break;
         }
      }

      if (!issel) {
         this.selectedCount = this.selectedContacts.size();
         // Caps the selection at 100: with 100 already chosen, tapping a new contact only shows a
         // toast.
         if (this.selectedCount >= 100) {
            ToastUtil.showShort("最多选100个");
            return;
         }

         this.addSelected(contact);
      } else {
         // This finds the index again, but removeSelected does its own search, so toremove only
         // decides whether that call is made.
         for(i = 0; i < this.selectedContacts.size(); ++i) {
            if (this.isSameContact((CloudContact)this.selectedContacts.get(i), contact)) {
               toremove = i;
               break;
            }
         }

         if (toremove >= 0) {
            this.removeSelected(contact);
         }
      }

   }

   /**
    * The result is set before finish() so the caller receives it. The selected list travels as a
    * serializable extra.
    */
   protected void confirmSelection() {
      Intent intent = new Intent();
      intent.putExtra("RETURN_KEY_SELECTED", this.selectedContacts);
      this.setResult(RESULT_OK, intent);
      if (!TextUtils.isEmpty(this.updateKey) && this.updateKey.startsWith("LOCALRECORD")) {
         Intent updateIntent = new Intent("INTENT_UPDATE_SELECTED_CLOUD_CONTACT_LIST");
         updateIntent.putExtra("UPDATE_KEY_EXTRA", this.updateKey);
         // The selected contacts go out as one joined id string built by BeanIdJoiner.
         updateIntent.putExtra("UPDATE_KEY_SELECTED_IDS", BeanIdJoiner.joinIds(this.selectedContacts));
         this.eventBus.post(updateIntent);
      }

      this.finish();
   }

   /**
    * Rebuilds container 10000 from the layout with the logo strip and registers the search bar,
    * field and clear button as views 9001 to 9003. It must run before anything uses the strip or
    * view 9002, such as the back handler in initTopbar.
    */
   protected void initSearchViews() {
      this.viewFinder.getViewGroup(10000).removeAllViews();
      LayoutInflater.from(this.activity).inflate(R.layout.layout_search_top_bar_with_logos_public, this.viewFinder.getViewGroup(10000));
      this.selectedRecyclerView = (RecyclerView)this.findViewById(R.id.recyclerView);
      // Fixed size lets item changes skip re-measuring the RecyclerView itself; its width is
      // driven by updateListWidth.
      this.selectedRecyclerView.setHasFixedSize(true);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
      // The selected logos form a single row.
      layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      this.selectedRecyclerView.setLayoutManager(layoutManager);
      this.selectedAdapter = new SelectContactListPublicAct.SelectedLogoAdapter(this.selectedContacts);
      this.selectedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
         @Override
         public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
            // The position indexes selectedContacts directly, because the adapter was built on
            // that same list.
            CloudContact contact = (CloudContact)SelectContactListPublicAct.this.selectedContacts.get(position);
            SelectContactListPublicAct.this.removeSelected(contact);
         }
      });
      this.selectedRecyclerView.setAdapter(this.selectedAdapter);
      this.viewFinder.setView(this.findView(R.id.group_search_rl), 9001);
      View searchBar = this.viewFinder.getView(9001);
      this.viewFinder.setView(searchBar.findViewById(R.id.EditText_Search), 9002);
      this.viewFinder.setView(searchBar.findViewById(R.id.btn_del_search_parent), 9003);
      final View clearView = this.viewFinder.getView(9003);
      final EditText searchEdit = this.viewFinder.getTypedView(9002, EditText.class);
      searchEdit.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filtering runs only once both the adapter and the data list exist.
            if (SelectContactListPublicAct.this.adapter != null && SelectContactListPublicAct.this.getDataList() != null) {
               SelectContactListPublicAct.this.adapter.getFilter().filter(s);
            }

            if (StringUtil.isBlank(searchEdit.getText().toString())) {
               SelectContactListPublicAct.this.hasKeyword = false;
               // The clear button shows only while the text is not blank.
               clearView.setVisibility(View.INVISIBLE);
            } else {
               SelectContactListPublicAct.this.hasKeyword = true;
               clearView.setVisibility(View.VISIBLE);
            }

            // Runs after hasKeyword is set, so the search state it refreshes reflects the new
            // text.
            SelectContactListPublicAct.this.updateSearchState();
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      });
      clearView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Clearing the text fires onTextChanged, which resets the filter and hides the clear
            // button.
            searchEdit.setText("");
         }
      });
      searchBar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            searchEdit.requestFocus();
            SelectContactListPublicAct.this.inputMethodManager.showSoftInput(searchEdit, 0);
         }
      });
      // Sets the clear button's initial state, because the watcher only reacts to later edits.
      if (StringUtil.isBlank(searchEdit.getText().toString())) {
         clearView.setVisibility(View.INVISIBLE);
      }

   }

   protected String getTitleText() {
      return "选择联系人";
   }

   /**
    * Replaces contacts with the friend map's values; a null map leaves the current list as it is.
    * Map order is unspecified, and sorting happens later in getDataList.
    */
   protected void loadContacts() {
      HashMap friends = com.calnonia.core.controller.CloudContactHelper.getFriendMap(AccountManager.getInstance());
      if (friends != null) {
         this.contacts.clear();
         this.contacts.addAll(friends.values());
      }

   }

   /**
    * Always shows the checkbox, checked only when the contact is in the selection, and returns
    * true in both cases.
    */
   public boolean fillCheckBox(BaseViewHolder holder, CloudContact contact, CheckBox cb) {
      cb.setVisibility(View.VISIBLE);

      for(int i = 0; i < this.selectedContacts.size(); ++i) {
         if (this.isSameContact(contact, (CloudContact)this.selectedContacts.get(i))) {
            cb.setChecked(true);
            return true;
         }
      }

      cb.setChecked(false);
      return true;
   }

   /**
    * These fill hooks return false without touching the given view.
    */
   public boolean fillLogo(BaseViewHolder holder, CloudContact contact, ImageView v) {
      return false;
   }

   public boolean fillLogoBottomIcon(BaseViewHolder holder, CloudContact contact, ImageView v) {
      return false;
   }

   public boolean fillName(BaseViewHolder holder, CloudContact contact, TextView v) {
      return false;
   }

   public boolean fillNameTailImg(BaseViewHolder holder, CloudContact contact, ImageView v) {
      return false;
   }

   public boolean fillSection(BaseViewHolder holder, CloudContact contact, CloudContact contact2, TextView section) {
      return false;
   }

   @Override
   protected void initEmptyTip(TextView tv) {
      tv.setText("没有更多联系人了");
   }

   /**
    * Single entry point for a row tap, reached through onItemClick2.
    */
   protected void onContactPicked(CloudContact contact) {
      this.toggleSelected(contact);
   }

   /**
    * Removes only the first entry with a matching account id, then refreshes the list, the strip,
    * its width and the count, the same steps as addSelected.
    */
   protected void removeSelected(CloudContact contact) {
      for(int i = 0; i < this.selectedContacts.size(); ++i) {
         if (this.isSameContact((CloudContact)this.selectedContacts.get(i), contact)) {
            this.selectedContacts.remove(i);
            break;
         }
      }

      this.refreshList();
      if (this.selectedAdapter != null) {
         this.selectedAdapter.notifyDataSetChanged();
      }

      this.updateListWidth(this.selectedContacts.size());
      this.refreshTopbarCount();
   }

   /**
    * Does nothing here; SelectedLogoAdapter calls it after it has drawn each logo.
    */
   protected void decorateLogo(CloudContact contact, CusPersonLogoView logoView) {
   }

   /**
    * Sorts contacts in place on every call and returns that same list instance, not a copy.
    */
   @Override
   protected ArrayList getDataList() {
      this.onSortData(this.contacts);
      return this.contacts;
   }

   /**
    * Preselected contacts are appended to selectedContacts, so their rows show as checked.
    */
   @Override
   protected void readIntentExtras(Bundle bundle) {
      if (bundle != null) {
         ArrayList selected = (ArrayList)bundle.getSerializable("KEY_SELECTED");
         this.selectedCount = bundle.getInt("KEY_SELECTED_COUNT");
         if (selected != null) {
            this.selectedContacts.addAll(selected);
         }

         this.takeOutContacts = (ArrayList)bundle.getSerializable("KEY_TAKE_OUT");
         this.updateKey = bundle.getString("UPDATE_KEY_EXTRA");
      }

   }

   @Override
   protected void onItemClick2(AbsModel data) {
      CloudContact contact = (CloudContact)data;
      this.onContactPicked(contact);
   }

   /**
    * getDataList returns the contacts field, which is never null, so the fallback list here is
    * only a guard.
    */
   @Override
   protected NormalPersonAdapter createAdapter() {
      ArrayList contactList = this.getDataList();
      if (contactList == null) {
         contactList = new ArrayList();
      }

      return new SelectContactListPublicAct.ContactListAdapter(this.activity, contactList);
   }

   @Override
   protected void initTopbar(Topbar topbar) {
      topbar.setTitleAndVisibility(this.getTitleText(), true, false, true);
      topbar.setSlotText("完成", 4);
      // Right click confirms the selection. Back hides the keyboard using view 9002, which
      // initSearchViews must have registered.
      topbar.setmListener(new Topbar.TopbarListener() {
         @Override
         public void onRightClick(View v) {
            SelectContactListPublicAct.this.confirmSelection();
         }

         @Override
         public void onBackClick(View v) {
            View searchEdit = SelectContactListPublicAct.this.viewFinder.getView(9002);
            SelectContactListPublicAct.this.inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            SelectContactListPublicAct.this.finish();
         }

         @Override
         public void onMiddleClick(View v) {
         }
      });
      // Disables the confirm button at once when nothing was preselected.
      this.refreshTopbarCount();
   }

   @Override
   public boolean onFillingLeftCheckBox(BaseViewHolder holder, Object contact, CheckBox checkBox) {
      return this.fillCheckBox(holder, (CloudContact)contact, checkBox);
   }

   @Override
   public boolean onFillingLogo(BaseViewHolder holder, Object contact, ImageView imageView) {
      return this.fillLogo(holder, (CloudContact)contact, imageView);
   }

   @Override
   public boolean onFillingLogoBottomIcon(BaseViewHolder holder, Object contact, ImageView imageView) {
      return this.fillLogoBottomIcon(holder, (CloudContact)contact, imageView);
   }

   @Override
   public boolean onFillingName(BaseViewHolder holder, Object contact, TextView textView) {
      return this.fillName(holder, (CloudContact)contact, textView);
   }

   @Override
   public boolean onFillingNameTailImg(BaseViewHolder holder, Object contact, ImageView imageView) {
      return this.fillNameTailImg(holder, (CloudContact)contact, imageView);
   }

   @Override
   public boolean onFillingSection(BaseViewHolder holder, Object contact, Object previousContact, TextView section) {
      return this.fillSection(holder, (CloudContact)contact, (CloudContact)previousContact, section);
   }

   /**
    * Sorts the contacts field, not the dataList argument, and returns false. The comparator is
    * built once and cached in contactComparator.
    */
   @Override
   public boolean onSortData(ArrayList dataList) {
      if (this.contactComparator == null) {
         this.contactComparator = new Comparator<CloudContact>() {
            @Override
            public int compare(CloudContact o1, CloudContact o2) {
               return this.compareTopChar(o1, o2);
            }

            // Initials A-Z come before any other initial; otherwise order by initial.
            public int compareTopChar(CloudContact contact1, CloudContact contact2) {
               // Example: 'B' against '#': 'B' is in A to Z and '#' is not, so the result is -1
               // and 'B' sorts first. '#' (35) against '@' (64): both are outside A to Z, so char
               // codes decide and the result is -1.
               if (contact1.getTopChar() < 'A' || contact1.getTopChar() > 'Z') {
                  if (contact2.getTopChar() < 'A' || contact2.getTopChar() > 'Z') {
                     if (contact1.getTopChar() > contact2.getTopChar()) {
                        return 1;
                     }

                     return contact1.getTopChar() < contact2.getTopChar() ? -1 : 0;
                  }

                  return 1;
               } else {
                  if (contact2.getTopChar() < 'A' || contact2.getTopChar() > 'Z') {
                     return -1;
                  }

                  if (contact1.getTopChar() > contact2.getTopChar()) {
                     return 1;
                  }

                  return contact1.getTopChar() < contact2.getTopChar() ? -1 : 0;
               }
            }
         };
      }

      Collections.sort(this.contacts, this.contactComparator);
      return false;
   }

   @Override
   protected void onPrepareAdapter() {
      this.addDecoration();
      this.refreshList();
   }

   @Override
   protected void initSubViews() {
      // The order matters: the search views and strip come first, then contacts are loaded and
      // pruned before the list is refreshed.
      this.initSearchViews();
      this.loadContacts();
      this.removeTakenOutContacts();
      this.refreshList();
      this.getSideBar().setVisibility(View.VISIBLE);
      this.refreshTopbarCount();
   }

   private class ContactListAdapter extends NormalPersonAdapter {
      public ContactListAdapter(Context context, ArrayList dataList) {
         super(context, dataList);
      }

      protected boolean showNameWithDegree(CloudContact data, CusAutoSizeNameAndRelationDegreeView nameWithDegreeView, CusPersonLogoView logoView) {
         // Account ids up to 10000 return false; larger ids get the logo and the name-with-degree
         // widget in contact-book mode.
         if (data.getAccountId() <= 10000L) {
            return false;
         } else {
            logoView.showContactWithMode(data, 0);
            nameWithDegreeView.setContactBookMode(true);
            nameWithDegreeView.setContactWithRequest(data, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT, false);
            return true;
         }
      }

      protected void fillSectionDivider(BaseViewHolder helper, TextView view, CloudContact data, CloudContact preData) {
      }

      protected void bindItem(BaseViewHolder helper, CloudContact item) {
         super.convert(helper, item);
      }

      @Override
      protected void fillDivider(BaseViewHolder helper, TextView view, AbsModel data, AbsModel preData) {
         this.fillSectionDivider(helper, view, (CloudContact)data, (CloudContact)preData);
      }

      @Override
      protected boolean useDegreeNameWidget(AbsModel data, CusAutoSizeNameAndRelationDegreeView nameWithDegreeView, CusPersonLogoView logoView) {
         return this.showNameWithDegree((CloudContact)data, nameWithDegreeView, logoView);
      }

      @Override
      protected void convert(BaseViewHolder helper, AbsModel item) {
         this.bindItem(helper, (CloudContact)item);
      }
   }

   /**
    * Built on selectedContacts itself, so notifyDataSetChanged after each edit is enough to show
    * the change.
    */
   private class SelectedLogoAdapter extends BaseQuickAdapter {
      public SelectedLogoAdapter(List contacts) {
         super(R.layout.item_select_contact_list_public_selected_list_logo, contacts);
      }

      protected void bindItem(BaseViewHolder helper, CloudContact data) {
         CusPersonLogoView logoView = (CusPersonLogoView)helper.getView(R.id.logo);
         logoView.showContactWithMode(data, 0);
         logoView.showContact(data);
         SelectContactListPublicAct.this.decorateLogo(data, logoView);
         int margin;
         // The last logo gets a 15dp right margin and the others 6dp. Because the margin is set on
         // every bind, a logo that stops being last goes back to 6dp on the next full rebind.
         if (helper.getAdapterPosition() == this.getItemCount() - 1) {
            margin = DensityUtil.dpToPx(SelectContactListPublicAct.this.activity, 15.0F);
            ((ViewGroup.MarginLayoutParams)logoView.getLayoutParams()).rightMargin = margin;
         } else {
            margin = DensityUtil.dpToPx(SelectContactListPublicAct.this.activity, 6.0F);
            ((ViewGroup.MarginLayoutParams)logoView.getLayoutParams()).rightMargin = margin;
         }

         logoView.requestLayout();
      }

      @Override
      protected void convert(BaseViewHolder helper, Object item) {
         this.bindItem(helper, (CloudContact)item);
      }
   }
}
