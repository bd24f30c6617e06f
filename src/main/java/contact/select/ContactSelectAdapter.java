/*
 * Backs a selectable contact list: sourceContacts holds the full list and contacts the rows shown,
 * and the filter swaps contacts for the subset whose name, getfAlpha or getSort_key contains the
 * upper-cased query. getView binds each row with a type badge, an optional delete icon, a check
 * box whose state comes from checkedStates keyed by contact id, the name drawn by
 * CloudContactHelper using the current query, and a single or multi-image logo. Section headers
 * come from comparing each row with the one above it in bindSectionHeader. sectionPositions maps
 * A–Z and '#' to the first matching row for fast scrolling, and is rebuilt on notifyDataSetChanged
 * when refreshSectionOnChange is set.
 */
package contact.select;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class ContactSelectAdapter extends BaseAdapter implements Filterable,
        SectionIndexer, AbsListView.OnScrollListener {

    /**
     * Twenty-seven section keys, A to Z then '#'. getPositionForSection treats a section index as
     * a position in this array, and '#' collects any first character outside A–Z.
     */
    static char[] SECTION_LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
            'V', 'W', 'X', 'Y', 'Z', '#'};

    /**
     * This holds the query, upper-cased with the default locale. It is written in publishResults
     * and passed to drawContactName for every row.
     */
    private String filterText = "";
    private Context context;
    private ArrayList contacts;
    private boolean showCheckBox;
    private LayoutInflater inflater;
    private boolean showDelete = false;
    /**
     * Maps each section character to the index of the first row in contacts that starts with it,
     * in list order. Example: top chars A, A, C, 7 give A→0, C→2, #→3.
     */
    private LinkedHashMap sectionPositions;
    /**
     * When true, every notifyDataSetChanged rebuilds sectionPositions from the current contacts,
     * including after a filter result or a setChecked call.
     */
    private boolean refreshSectionOnChange;
    /**
     * Puts the current account's row first in filtered results, gives it its own header and hides
     * its type badge.
     */
    private boolean selfFirst;
    private boolean showSectionHeader;
    private boolean groupMode;

    public HashMap getCheckedStates() {
        return checkedStates;
    }

    /**
     * Check state per contact id, stored as Boolean. Entries are never removed by filtering, so a
     * checked contact is still checked when it reappears.
     */
    private HashMap checkedStates;

    /**
     * contacts and sourceContacts start as the same list reference. Filtering only ever replaces
     * contacts, so the unfiltered list stays reachable. The section index is first built here.
     */
    public ContactSelectAdapter(Context context, ArrayList contacts,
                                boolean refreshSectionOnChange, boolean showCheckbox,
                                boolean showSectionHeader) {
        super();
        this.context = context;
        this.contacts = contacts;
        this.showCheckBox = showCheckbox;
        this.refreshSectionOnChange = refreshSectionOnChange;
        this.showSectionHeader = showSectionHeader;
        this.sourceContacts = contacts;
        this.inflater = LayoutInflater.from(context);
        this.sectionPositions = new LinkedHashMap();
        checkedStates = new HashMap();
        buildSectionIndex();
    }

    /**
     * Holds a row's child views on the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView nameView;
        CircularImage logoView;
        CheckBox checkBox;
        ImageView deleteIcon;
        LinearLayout sectionLayout;
        LinearLayout sectionDivider;
        TextView sectionText;
        TextView contactTypeView;
        LinearLayout sectionDividerLine;
        MultiLogoView groupLogo;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return super.convertResultToString(resultValue);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Shadows the field of the same name; the field is written only in publishResults,
                // which Filter runs on the UI thread.
                String filterText = constraint.toString().toUpperCase(
                        Locale.getDefault());
                FilterResults filterResults = new FilterResults();
                ArrayList resultList = new ArrayList();
                // An empty query restores the source list itself, not a copy. A non-empty query
                // with a null or empty source leaves values null, which publishResults turns into
                // an empty list.
                if (filterText.equals("")) {
                    filterResults.values = sourceContacts;
                    filterResults.count = sourceContacts.size();
                } else if (sourceContacts != null && sourceContacts.size() > 0) {
                    // Each contact is added at most once, by the first test that matches: name,
                    // then getfAlpha, then getSort_key. Only the name is upper-cased before the
                    // substring test; the other two are compared as stored.
                    for (int i = 0; i < sourceContacts.size(); i++) {
                        // 名字匹配
                        if (((CloudContact) sourceContacts.get(i)).getName()
                                .toUpperCase(Locale.getDefault())
                                .contains(filterText)) {
                            resultList.add((CloudContact) sourceContacts.get(i));
                        }
                        // 名字的全拼匹配
                        else if (StringUtil
                                .isNotBlank(((CloudContact) sourceContacts
                                        .get(i)).getfAlpha())
                                && ((CloudContact) sourceContacts.get(i))
                                .getfAlpha().contains(filterText)) {
                            resultList.add((CloudContact) sourceContacts.get(i));
                        } else if (StringUtil
                                .isNotBlank(((CloudContact) sourceContacts
                                        .get(i)).getSort_key())
                                && ((CloudContact) sourceContacts.get(i))
                                .getSort_key().contains(filterText)) {
                            resultList.add((CloudContact) sourceContacts.get(i));
                        }
                    }

                    // 如果需要自己优先的列表，搜索结果也需要自己优先
                    if (groupMode || selfFirst) {
                        // Moves only the first match whose account id equals the current account
                        // to index 0, keeping the rest in order: [B, Me, C] becomes [Me, B, C].
                        // The break is needed because indices shift after the move.
                        for (int j = 0; j < resultList.size(); j++) {
                            if (((CloudContact) resultList.get(j))
                                    .getAccountId() == AccountManager.getInstance().getCurrentAccountId()) {
                                resultList
                                        .add(0, (CloudContact) resultList.remove(j));
                                break;
                            }
                        }
                    }
                    filterResults.values = resultList;
                    filterResults.count = resultList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // With a null constraint, the previous highlight text is kept while the rows still
                // change.
                if (constraint != null) {
                    filterText = constraint.toString().toUpperCase(Locale.getDefault());
                }
                contacts = (ArrayList) results.values;
                if (contacts == null) {
                    contacts = new ArrayList();
                }
                // 过滤方法,在用户输入搜索时,过滤出相应的输入项,主要用在ListView中
                if (contacts != null && contacts.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first row for the section's character, or -1 when the index is out of range
        // or no row starts with it. With the example above, index 2 is 'C', giving row 2, and
        // index 1 ('B') gives -1.
        if (sectionIndex < 0 || sectionIndex >= SECTION_LETTERS.length) {
            return -1;
        }
        if (sectionPositions.containsKey(SECTION_LETTERS[sectionIndex])) {
            return (Integer) sectionPositions.get(SECTION_LETTERS[sectionIndex]);
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final CloudContact contact = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    LayoutIds.item_plugin_select_contact, null);
            holder.nameView = (TextView) convertView
                    .findViewById(ViewIds.tv_select_contact_name);
            holder.logoView = (CircularImage) convertView
                    .findViewById(ViewIds.iv_select_contact_logo);
            holder.groupLogo = (MultiLogoView) convertView
                    .findViewById(ViewIds.groupLogo);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(ViewIds.cb_select_contact_check);
            holder.deleteIcon = (ImageView) convertView
                    .findViewById(ViewIds.iv_select_contact_del);
            holder.sectionLayout = (LinearLayout) convertView
                    .findViewById(ViewIds.section);
            holder.sectionDivider = (LinearLayout) convertView
                    .findViewById(ViewIds.section_divier_line);
            holder.sectionText = (TextView) convertView
                    .findViewById(ViewIds.setctionText);
            holder.sectionDividerLine = (LinearLayout) convertView
                    .findViewById(ViewIds.ll_select_contact_devide);
            holder.contactTypeView = (TextView) convertView
                    .findViewById(ViewIds.contact_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so text, visibility and check state are reset on every bind.
        // Otherwise a reused row could keep the invite label or a hidden badge from an earlier
        // contact.
        holder.contactTypeView.setText("");
        int typeIcon = contact.getContactTypeIconRes();
        holder.contactTypeView.setBackgroundResource(contact.getContactTypeIconRes());
        if (typeIcon == DrawableIds.contact_type_invitable) {
            holder.contactTypeView.setText("邀请");
        }
        holder.contactTypeView.setVisibility(View.VISIBLE);
        if(groupMode) {
            holder.contactTypeView.setVisibility(View.GONE);
        }
        // The current account's row has no type badge when selfFirst is on, and no row has one in
        // group mode.
        if (selfFirst && contact.getAccountId() == AccountManager.getInstance().getCurrentAccountId()) {
            holder.contactTypeView.setVisibility(View.GONE);
        }
        bindSectionHeader(position, contact, holder.sectionLayout,
                holder.sectionText);

        if (showDelete) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else
            holder.deleteIcon.setVisibility(View.GONE);

        if (showCheckBox) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // A contact counts as checked only when its id is present and mapped to true. A
            // missing id and false both leave the box unchecked.
            if (checkedStates.containsKey(((CloudContact) contacts
                    .get(position)).getId())
                    && (Boolean) checkedStates.get(((CloudContact) contacts
                    .get(position)).getId()) == true) {
                holder.checkBox.setChecked(true);
            } else
                holder.checkBox.setChecked(false);
        } else
            holder.checkBox.setVisibility(View.GONE);

        holder.sectionDividerLine.setVisibility(View.VISIBLE);
        CloudContactHelper.drawContactName(context, contact, holder.nameView, filterText);
        // A logo string containing commas is split into parts for the multi-image group view;
        // otherwise one image is loaded through ImageLoader, whose cast requires context to be an
        // Activity. The logo must be non-null here.
        String logo = contact.getLogo();
        if(logo.contains(",")) {
            holder.groupLogo.setVisibility(View.VISIBLE);
            holder.logoView.setVisibility(View.GONE);
            String logoStr[] = logo.split(",");
            holder.groupLogo.setImage(logoStr);
        } else {
            holder.groupLogo.setVisibility(View.GONE);
            holder.logoView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display((Activity) context, holder.logoView,
                    contact.getLogo());
        }
        return convertView;
    }

    @Override
    public CloudContact getItem(int position) {
        return (CloudContact) contacts.get(position);
    }

    public ArrayList getContacts() {
        return contacts;
    }

    /**
     * Headers depend on the current order of contacts. In group mode at most two appear: one at
     * row 0, labelled as self when that row is the current account and as group members otherwise,
     * and one at row 1 when row 0 was the current account.
     */
    private void bindSectionHeader(int position, CloudContact contact,
                                   LinearLayout sectionLayout, TextView sectionText) {
        sectionLayout.setVisibility(View.GONE);
        BaseContact preCloudContact = null;
        if(position != 0){
            preCloudContact = (CloudContact) contacts.get(position - 1);
        }
        if (groupMode) {
            if (position == 0) {
                sectionLayout.setVisibility(View.VISIBLE);
                if (contact.getAccountId() == AccountManager.getInstance().getCurrentAccountId())
                    sectionText.setText("自己");
                else
                    sectionText.setText("群成员");
            } else {
                if (position == 1 && preCloudContact != null && preCloudContact.getAccountId() == AccountManager.getInstance().getCurrentAccountId()) {
                    sectionLayout.setVisibility(View.VISIBLE);
                    sectionText.setText("群成员");
                }
            }
            return;
        }
        // position == 0 is tested first, so preCloudContact, which is null only at row 0, is never
        // read there. A header also starts at row 1 under selfFirst, where the starred flag
        // changes, and where a non-zero type is followed by type 0. Labels: self under selfFirst,
        // then starred, then friend for type > 0 and phone contact for type 0. A negative type
        // sets no text.
        if (position == 0 || (selfFirst && position == 1)
                || preCloudContact.isOften() != contact.isOften()
                || (preCloudContact.getContactType() != 0
                && contact.getContactType() == 0)) {
            sectionLayout.setVisibility(View.VISIBLE);
            if (contact.getAccountId() == AccountManager.getInstance().getCurrentAccountId() && selfFirst) {
                sectionText.setText("自己");
            } else if (contact.isOften()) {
                sectionText.setText("星标好友");
            } else {
                if (contact.getContactType() > 0) {
                    sectionText.setText("好友");
                } else if (contact.getContactType() == 0) {
                    sectionText.setText("手机联系人");
                }
            }
        }
    }

    public final LinkedHashMap getSectionPositions() {
        return sectionPositions;
    }

    /**
     * With null or empty contacts it returns before clear, so the previous map is kept. Null
     * entries are skipped, and the scan stops once all 27 keys are present, since later rows
     * cannot add a key.
     */
    public void buildSectionIndex() {
        if (contacts == null || contacts.size() == 0) {
            return;
        }
        sectionPositions.clear();
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i) != null) {
                char firstChar = ((CloudContact) contacts.get(i)).getTopChar();
                if (firstChar > 'Z' || firstChar < 'A') {
                    firstChar = '#';
                }
                if (!sectionPositions.containsKey(firstChar))
                    sectionPositions.put(firstChar, i);
                if (sectionPositions.size() == 27)
                    break;
            }
        }

    }

    /**
     * Replaces only the list the filter searches. The rows shown change after the next filter run.
     */
    public void setSourceContacts(ArrayList sourceContacts) {
        this.sourceContacts = sourceContacts;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding before super means observers reacting to the change read an up-to-date
        // section index.
        if (refreshSectionOnChange) {
            buildSectionIndex();
        }
        super.notifyDataSetChanged();
    }

    public void setContacts(ArrayList contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    private ArrayList sourceContacts;

    public void setSelfFirst(boolean selfFirst) {
        this.selfFirst = selfFirst;
    }

    /**
     * Notifies after storing the state so the visible check box redraws.
     */
    public void setChecked(CloudContact contact, boolean checked) {
        checkedStates.put(contact.getId(), checked);
        this.notifyDataSetChanged();
    }
}
