/*
 * Shows the device's local contacts in a letter-indexed list and lets the user tick rows,
 * gathering the ticks in selectedContacts. setupAdapter loads the contacts, gives the list to the
 * adapter, styles it, then lets the base class finish. loadContacts first checks READ_CONTACTS; if
 * it is missing it asks for it and stops, and a granted result runs loadContacts again.
 * getPersonList sorts the shared contacts list in place before handing it out, letters A to Z
 * first. Section headers and row lines are worked out from each contact's top character, shifted
 * by the adapter's header count.
 */
package valralia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.PersonListFragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.Contact;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.sidebar.QuickSideBarView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.GroupAddFriendFansActivity;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.PinyinUtils;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ContactSelectFragment extends PersonListFragment<Contact> implements TopBarForMultiFunc.ActionListener {
    /**
     * Backing list, given to the adapter by refreshAdapter and sorted in place by onSortData.
     */
    protected ArrayList<Contact> contacts = new ArrayList<>();
    /**
     * Looked up by mobile number in onFillingContentView; a hit shows that local contact's name
     * under the row.
     */
    protected HashMap<String, Contact> contactsByMobile = new HashMap<>();
    /**
     * -1 means no limit; a positive N allows N selections; 0 or other negatives block every new
     * selection.
     */
    private int maxSelect = -1;
    /**
     * Built once on first sort and reused.
     */
    private Comparator sortComparator;

    /**
     * Recreated in initContent; getSelectedContacts returns this same live list, not a copy.
     */
    private ArrayList selectedContacts;

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder helper, Contact entity, ImageView logoBottomIcon) {
        return false;
    }

    @Override
    public boolean onFillingName(BaseViewHolder holder, Contact entity, TextView mainTitle) {
        return false;
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder helper, Contact entity, ImageView namePortraitIcon) {
        return false;
    }

    @Override
    public boolean onFillingContentView(BaseViewHolder helper, Contact entity, TextView subContent1) {
        // A missing match hides the sub line, and the method reports it handled the view either
        // way.
        String mobile = entity.getMobile();
        Contact localContactMatch = contactsByMobile.get(mobile);
        if (localContactMatch != null) {
            subContent1.setVisibility(View.VISIBLE);
            subContent1.setText(localContactMatch.getLocalContact().getName());
        } else {
            subContent1.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder helper, Contact entity, ImageView logo) {
        logo.setImageResource(R.drawable.default_boy);
        return true;
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Contact entity, CheckBox checkbox) {
        return false;
    }

    /**
     * Runs after refreshAdapter in setupAdapter, so it needs the adapter to exist.
     */
    private void configureAdapter() {
        adapter.setLogoDp(36);
        adapter.setSmallStyle(true);
        refreshEmptyView();
    }

    @Override
    protected NormalPersonAdapter createAdapter() {
        // getPersonList sorts the contacts first; the null guard still gives the adapter an empty
        // list.
        ArrayList<Contact> list = getPersonList();
        if (list == null)
            list = new ArrayList<Contact>();
        return new ContactListAdapter(activity, list);
    }


    @Override
    protected void updateSectionIndex(List data) {
        // Nothing to do without a section decoration or data.
        if (sectionDecoration == null) return;
        if (data == null) return;
        // Keys are adapter positions, so each data index is shifted by the header count: one
        // header and top chars [A, A, B] give {1: "A", 3: "B"}.
        int headerOffset = adapter.getHeaderLayoutCount();
        HashMap<Integer, String> stringIntegerHashMap = new HashMap<>();
        String lastTopChar = "";
        for (int i = 0; i < data.size(); i++) {
            String model = (((Contact) data.get(i)).getTopChar()) + "";
            if (TextUtils.isEmpty(model)) continue;
            // A section starts at the first row and wherever the top character changes from the
            // previous row.
            if (lastTopChar.equals("") || !lastTopChar.equals(model)) {
                stringIntegerHashMap.put(i + headerOffset, model);
                lastTopChar = model;
            }
        }
        sectionDecoration.setValue(stringIntegerHashMap);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder holderView, Contact entity, Contact pre, TextView sectionTv) {
        View topLine = holderView.getView(R.id.line_top);
        View bottomLine = holderView.getView(R.id.line_bottom);
        if (topLine == null || bottomLine == null) return false;

        // Position inside the data, with header rows excluded.
        int position = holderView.getAdapterPosition() - adapter.getHeaderLayoutCount();
        int topLineVisible = View.GONE;
        // The top line is shown only inside a letter group: not on the first row, and only when
        // the previous row has the same top character.
        if (pre != null && position != 0 && pre.getTopChar() == entity.getTopChar()) {
            topLineVisible = View.VISIBLE;
        }
        bottomLine.setVisibility(View.GONE);
        // The bottom line is shown only on the last contact row.
        if (holderView.getAdapterPosition() == adapter.getHeaderLayoutCount() + contacts.size() - 1) {
            bottomLine.setVisibility(View.VISIBLE);
        }
        topLine.setVisibility(topLineVisible);
        return true;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
    }

    @Override
    protected void refreshList() {
        super.refreshList();
        ((QuickSideBarView) getSideBar()).refresh();
    }

    /**
     * The top bar is removed from its parent, so this screen has no title bar of its own.
     */
    @Override
    protected void initTopbar(Topbar topBar) {
        ((ViewGroup) topBar.getParent()).removeView(topBar);
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setData(contacts);
        }
    }

    @Override
    protected void setupAdapter() {
        // Order matters: contacts are loaded, then pushed to the adapter, then styled, and only
        // then does the base setup run.
        loadContacts();
        refreshAdapter();
        configureAdapter();
        super.setupAdapter();
    }

    @Override
    protected void onSearchTextChanged(EditText searchInput, CharSequence charSequence) {

    }

    @Override
    protected void updateSearchState() {
        super.updateSearchState();
    }

    @Override
    protected void initSearchBar() {
        super.initSearchBar();
        adjustListLayout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_invite_code_share_pop_window_contacts;
    }

    @Override
    protected void initContent() {
        rootView.findViewById(R.id.abs_top_shadow).setVisibility(View.GONE);
        rootView.findViewById(R.id.abs_top_line).setVisibility(View.GONE);
        viewRegistry.getView(9998).setBackgroundResource(R.color.white);
        getSideBar().setVisibility(View.VISIBLE);

        ((ViewGroup.MarginLayoutParams) getSideBar().getLayoutParams()).rightMargin += DensityUtil.dpToPx(activity, 9);
        getSideBar().requestLayout();

        // A fresh list here clears earlier selections whenever the content is initialised.
        selectedContacts = new ArrayList<>();
    }

    private void onPermissionDenied() {
    }

    public ArrayList getSelectedContacts(){
        return selectedContacts;
    }

    protected void loadContacts() {
        // Without permission the list is left as it was; the permission result callback reloads
        // once access is granted.
        if (hasPermission(IPermissionEnum.PERMISSION.READ_CONTACTS) == false) {
            requestPermissions(IPermissionEnum.PERMISSION.READ_CONTACTS);
            return;
        }
        ArrayList<Contact> retList = CloudContactHelper.getAllLocalContacts(activity);
        contacts.clear();
        contacts.addAll(retList);

        // The side bar index is built from the freshly loaded contacts.
        getSideBar().bindListView(null, PinyinUtils.buildIndexMap(contacts));
        refreshList();
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        // Requests the base class handles are left to it; otherwise only the first grant result
        // decides between loading and the empty denied handler.
        if (super.onRequestPermissionsResult2(requestCode, permissions, grantResults)) return true;
        if (grantResults[0]) {
            loadContacts();
        } else {
            onPermissionDenied();
        }
        return true;
    }

    @Override
    protected void refreshAdapterData() {
        refreshAdapter();
        refreshList();
    }

    @Override
    protected void onItemSelected(Contact item) {
    }

    @Override
    public void loadData() {
        // Registration here is paired with unregister in onViewCleanup; both must stay balanced.
        this.eventBus.register(this);
    }

    @Override
    public void onViewCleanup() {
        this.eventBus.unregister(this);
    }

    @Override
    protected HashMap buildSectionLetters(ArrayList<Contact> data) {
        return PinyinUtils.buildIndexMap(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAction(int action) {
        // Action 16 opens GroupAddFriendFansActivity with the launch animation; any other action
        // is ignored.
        if (action == 16) {
            Intent intent = new Intent(activity, GroupAddFriendFansActivity.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
    }

    @Override
    public boolean onSortData(ArrayList data) {
        if (sortComparator == null) {
            sortComparator = new Comparator<Contact>() {
                @Override
                public int compare(Contact o1, Contact o2) {
                    return compareContacts(o1, o2);
                }

                public int compareContacts(Contact o1, Contact o2) {
                    // Top characters A to Z sort before all others, and each group is ordered by
                    // character value: 'B' before '#' gives -1, '#' before 'A' gives 1, and 'C'
                    // against 'A' gives 1.
                    if (!(o1.getTopChar() >= 'A' && o1.getTopChar() <= 'Z')
                            && (o2.getTopChar() >= 'A' && o2.getTopChar() <= 'Z')) {
                        return 1;
                    } else if ((o2.getTopChar() >= 'A' && o2.getTopChar() <= 'Z')
                            || !(o1.getTopChar() >= 'A' && o1.getTopChar() <= 'Z')) {
                        if (o1.getTopChar() > o2.getTopChar())
                            return 1;
                        if (o1.getTopChar() < o2.getTopChar())
                            return -1;
                        return 0;
                    } else {
                        return -1;
                    }
                }
            };
        }
        // Sorts the contacts field, not the data argument, and always returns false.
        Collections.sort(contacts, sortComparator);
        return false;
    }

    @Override
    protected ArrayList getPersonList() {
        onSortData(contacts);
        return contacts;
    }

    /**
     * Binds each row through bindContact, which adds the select button to the default row layout.
     */
    private class ContactListAdapter extends NormalPersonAdapter {
        public ContactListAdapter(Context context, ArrayList data) {
            super(context, R.layout.item_shareaccount_mgr_contact, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AbsModel item) {
            bindContact(helper, (Contact) item);
        }

        protected void bindContact(BaseViewHolder holder, final Contact contact) {
            // The default binding runs first; the logo frame then gets 9dp padding above and
            // below.
            super.convert(holder, contact);

            View logoFrame = holder.getView(R.id.logo_frame);
            logoFrame.setPadding(0, DensityUtil.dpToPx(context,9),0,DensityUtil.dpToPx(context,9));

            final ImageView selectBtn = holder.getView(R.id.btn_select);
            // The icon follows membership in selectedContacts, which relies on Contact equality.
            selectBtn.setImageResource(selectedContacts.contains(contact) ? R.drawable.check_agree_on : R.drawable.check_agree_off);
            holder.getView(R.id.btn_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a selected contact removes it; otherwise it is added only when
                    // maxSelect is -1 or the selection is below a positive cap, e.g. maxSelect 3
                    // with 3 already selected adds nothing.
                    if(selectedContacts.contains(contact)){
                        selectBtn.setImageResource(R.drawable.check_agree_off);
                        selectedContacts.remove(contact);
                    }else{
                        selectBtn.setImageResource(R.drawable.check_agree_on);
                        if(maxSelect == -1 || (maxSelect > 0 && maxSelect > selectedContacts.size())){
                            selectedContacts.add(contact);
                        }
                    }
                }
            });
        }

        @Override
        protected void convert(final BaseViewHolder holder, final Object item) {
            bindContact(holder, (Contact) item);
        }

        protected void bindDivider(final BaseViewHolder holder, TextView divider, Contact ac, Contact preAc) {
        }

        /**
         * Casts both models to Contact and passes them to bindDivider, which draws nothing.
         */
        @Override
        protected void fillDivider(final BaseViewHolder holder, TextView divider, AbsModel ac, AbsModel preAc) {
            bindDivider(holder, divider, (Contact) ac, (Contact) preAc);
        }
    }
}
