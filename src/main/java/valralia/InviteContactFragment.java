/*
 * Shows the device's local contacts as a letter-indexed list, and each row has an invite button
 * that opens an SMS composer prefilled with the user's name and invite code. setupAdapter loads
 * the contacts, requesting READ_CONTACTS first when it is missing and loading again once it is
 * granted. The contacts are copied into the shared contacts list, which getPersonList sorts in
 * place and hands to the adapter. The side bar and section headers are then indexed from that
 * list. setInviteCode must run before a row's invite button is tapped, because the code is read
 * when the tap happens.
 */
package valralia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.calnonia.util.DensityUtil;
import com.calnonia.util.PinyinUtils;

import app.base.PersonListFragment;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class InviteContactFragment extends PersonListFragment<Contact> implements TopBarForMultiFunc.ActionListener {

    private String inviteCode;

    @Override
    protected NormalPersonAdapter createAdapter() {
        // getPersonList sorts contacts in place and returns that same list, so the adapter and the
        // fragment share one list object.
        ArrayList list = getPersonList();
        if (list == null) {
            list = new ArrayList<>();
        }
        return new InviteContactAdapter(activity, list);
    }

    @Override
    protected void setupAdapter() {
        // loadContacts may only request the permission and return, leaving contacts empty until
        // the permission callback loads them again.
        loadContacts();
        updateAdapterData();
        setupAdapter2();
        super.setupAdapter();
    }

    private void setupAdapter2() {
        adapter.setLogoDp(36);
        adapter.setSmallStyle(true);
        refreshEmptyView();
    }

    @Override
    protected void onSearchTextChanged(EditText editText, CharSequence text) {

    }

    @Override
    protected void initTopbar(Topbar t) {
        // Detaches the top bar from its parent instead of configuring it; the cast assumes the
        // parent is a ViewGroup.
        ViewParent parent = t.getParent();
        ((ViewGroup) parent).removeView(t);
    }

    @Override
    protected void parseArguments(Bundle arg0) {
    }

    @Override
    protected void refreshList() {
        super.refreshList();
        // The cast assumes the side bar is a QuickSideBarView; refreshing it keeps its letters in
        // step with the list.
        QuickSideBarView headSelector = (QuickSideBarView) getSideBar();
        headSelector.refresh();
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        // The base class gets the result first, and a result it consumes stops here.
        if (super.onRequestPermissionsResult2(requestCode, permissions, grantResults)) {
            return true;
        }
        // Only the first grant flag is read; the only permission this class requests is
        // READ_CONTACTS.
        if (grantResults[0]) {
            loadContacts();
        } else {
            onContactsPermissionDenied();
        }
        return true;
    }

    @Override
    protected void onAdapterReady() {
        addSectionDecoration();
        refreshList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_invite_code_share_pop_window_contacts;
    }

    @Override
    protected void updateSearchState() {
        super.updateSearchState();
    }

    @Override
    protected void initContent() {
        rootView.findViewById(R.id.abs_top_shadow).setVisibility(View.GONE);
        rootView.findViewById(R.id.abs_top_line).setVisibility(View.GONE);
        viewRegistry.getView(9998).setBackgroundResource(R.color.white);
        getSideBar().setVisibility(View.VISIBLE);
        ((ViewGroup.MarginLayoutParams) getSideBar().getLayoutParams()).rightMargin += DensityUtil.dpToPx(activity, 9.0F);
        getSideBar().requestLayout();
    }

    @Override
    protected void initSearchBar() {
        super.initSearchBar();
        adjustListLayout();
    }

    @Override
    protected void updateSectionIndex(List data) {
        if (sectionDecoration == null) {
            return;
        }
        if (data == null) {
            return;
        }
        // Keys are adapter positions, so the header count is added to each data index.
        int headerSize = adapter.getHeaderLayoutCount();
        HashMap<Integer, String> indexSet = new HashMap<>();
        String lastIndexChar = "";
        for (int i = 0; i < data.size(); i++) {
            Contact contact = (Contact) data.get(i);
            String c = "" + contact.getTopChar();
            if (TextUtils.isEmpty(c)) {
                continue;
            }
            // A key is recorded only where the top char changes. Example: one header and top chars
            // A, A, B give {1:"A", 3:"B"}.
            if (lastIndexChar.equals("") || !lastIndexChar.equals(c)) {
                indexSet.put(i + headerSize, c);
                lastIndexChar = c;
            }
        }
        sectionDecoration.setValue(indexSet);
    }

    private void onContactsPermissionDenied() {
    }

    protected void loadContacts() {
        // Without permission this returns early, and onRequestPermissionsResult2 calls
        // loadContacts again after a grant.
        if (!hasPermission(IPermissionEnum.PERMISSION.READ_CONTACTS)) {
            requestPermissions(IPermissionEnum.PERMISSION.READ_CONTACTS);
            return;
        }
        ArrayList<Contact> list = CloudContactHelper.getAllLocalContacts(activity);
        contacts.clear();
        contacts.addAll(list);
        // The side bar gets no list view, only the letter index built from the freshly loaded
        // contacts.
        getSideBar().bindListView(null, PinyinUtils.buildIndexMap(contacts));
        refreshList();
    }

    @Override
    public boolean onFillingContentView(BaseViewHolder helper, Contact item, TextView v) {
        String mobile = item.getMobile();
        // Looks up a contact by this row's mobile number and shows that contact's local name when
        // one is found; otherwise the text view is hidden. It returns true in both cases.
        Contact contact = (Contact) contactsByMobile.get(mobile);
        if (null != contact) {
            v.setVisibility(View.VISIBLE);
            v.setText(contact.getLocalContact().getName());
        } else {
            v.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Contact item, CheckBox b) {
        return false;
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder helper, Contact item, ImageView logoView) {
        // Every row shows the same default image.
        logoView.setImageResource(R.drawable.default_boy);
        return true;
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder helper, Contact item, ImageView icon) {
        return false;
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Contact item, TextView nameView) {
        return false;
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder helper, Contact item, ImageView im) {
        return false;
    }


    @Override
    public boolean onFillingSection(BaseViewHolder helper, Contact item, Contact lastItem, TextView sectionView) {
        View topDivider = helper.getView(R.id.line_top);
        View bottomDivider = helper.getView(R.id.line_bottom);
        if (topDivider == null || bottomDivider == null) {
            return false;
        }
        // pos is relative to the first data row, so the first contact has pos 0 even when headers
        // are present.
        int pos = helper.getAdapterPosition() - adapter.getHeaderLayoutCount();
        int t;
        // The top divider only shows between items of the same section.
        t = (lastItem == null || pos == 0) ? View.GONE : ((lastItem.getTopChar() != item.getTopChar()) ? View.GONE : View.VISIBLE);
        bottomDivider.setVisibility(View.GONE);
        // Only the last contact row shows a bottom divider. With one header and five contacts,
        // that is adapter position 5.
        if (helper.getAdapterPosition() == adapter.getHeaderLayoutCount() + contacts.size() - 1) {
            bottomDivider.setVisibility(View.VISIBLE);
        }
        topDivider.setVisibility(t);
        return true;
    }

    @Override
    public void loadData() {
        // Registers with the event bus here; onViewCleanup unregisters, so the two calls must stay
        // paired.
        eventBus.register(this);
    }

    @Override
    protected void onItemSelected(Contact contact) {

    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    @Override
    public void onAction(int id) {
        // Only action id 16 is handled, by opening GroupAddFriendFansActivity with an animation;
        // other ids are ignored.
        if (id == 16) {
            Intent intent = new Intent(activity, GroupAddFriendFansActivity.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
    }

    /**
     * Binds each row through the base adapter's convert, then adds the logo padding and the invite
     * button handler.
     */
    private class InviteContactAdapter extends NormalPersonAdapter {
        public InviteContactAdapter(Context activity, ArrayList list) {
            super(activity, R.layout.item_invite_code_pop_window, list);
        }

        protected void bindContactItem(BaseViewHolder helper, final Contact contact) {
            super.convert(helper, contact);
            final View logoFrame = helper.getView(R.id.logo_frame);
            // Gives the logo frame 9dp of padding at the top and bottom, converted to pixels for
            // this display.
            logoFrame.setPadding(0, DensityUtil.dpToPx(context, 9.0F), 0, DensityUtil.dpToPx(context, 9.0F));
            View inviteButton = helper.getView(R.id.invite_button);
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The smsto: URI carries no recipient number, so none is prefilled in the
                    // composer.
                    Uri uri = Uri.parse("smsto:");
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    // inviteCode is read when the button is clicked, not when the row is bound. If
                    // it is still null, String.format writes the text "null" in its place.
                    String body = String.format("【友接接】%s 正在使用友接接，邀请你成为好友，注册时填写邀请码 %s，就可以找到我。下载地址： https://download.example", AccountManager.getInstance().getUserName(), inviteCode);
                    it.putExtra("sms_body", body);
                    startActivity(it);

                }
            });

        }

        @Override
        protected void convert(BaseViewHolder helper, AbsModel item) {
            // Both convert overloads route here; the cast assumes every adapter item is a Contact.
            bindContactItem(helper, (Contact) item);
        }

        /**
         * Left empty, so the adapter draws no section dividers itself; onFillingSection handles
         * the dividers instead.
         */
        protected void fillSectionDivider(BaseViewHolder helper, TextView sectionView, Contact item, Contact lastItem) {

        }

        @Override
        protected void fillDivider(BaseViewHolder helper, TextView sectionView, AbsModel item, AbsModel lastItem) {
            fillSectionDivider(helper, sectionView, (Contact) item, (Contact) lastItem);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindContactItem(helper, (Contact) item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared state: this list is the adapter's data, the sort target and the reference for the
     * last-row divider check.
     */
    protected ArrayList contacts = new ArrayList();
    protected HashMap contactsByMobile = new HashMap();

    @Override
    protected HashMap buildSectionLetters(ArrayList data) {
        return PinyinUtils.buildIndexMap(data);
    }

    @Override
    public boolean onSortData(ArrayList data) {
        // The comparator is built on first use and reused on later sorts.
        if (null == sortComparator) {
            sortComparator = new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareContacts((Contact) o1, (Contact) o2);
                }

                // Contacts whose top char is A-Z come before all others.
                public int compareContacts(Contact contact1, Contact contact2) {
                    // Ties within the same group are ordered by char code. For example, 'B' before
                    // 'D' returns -1, and '#' against 'A' returns 1.
                    if ((contact1.getTopChar() < 'A' || contact1.getTopChar() > 'Z') && contact2.getTopChar() >= 'A' && contact2.getTopChar() <= 'Z') {
                        return 1;
                    }
                    if ((contact2.getTopChar() < 'A' || contact2.getTopChar() > 'Z') && contact1.getTopChar() >= 'A' && contact1.getTopChar() <= 'Z') {
                        return -1;
                    }
                    if (contact1.getTopChar() > contact2.getTopChar()) {
                        return 1;
                    } else if (contact1.getTopChar() < contact2.getTopChar()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            };
        }
        // Sorts the contacts field, not the data argument; when called from getPersonList the two
        // are the same list. Collections.sort is stable, so contacts with the same top char keep
        // their load order.
        Collections.sort(contacts, sortComparator);
        return false;
    }

    private Comparator sortComparator;

    @Override
    protected ArrayList getPersonList() {
        // The list is re-sorted on every call, so callers always receive it in comparator order.
        onSortData(contacts);
        return contacts;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    private void updateAdapterData() {
        // The adapter may not exist yet when this runs, and in that case the update is skipped.
        if (adapter != null) {
            adapter.setData(contacts);
        }
    }

}
