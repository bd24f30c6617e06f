/*
 * Lists phone contacts so the user can add them as friends or invite them by SMS, and switches
 * between two data sources depending on whether contacts permission is granted. With permission,
 * device contacts are read and their mobiles joined and uploaded, then rows are matched to cloud
 * accounts, first from a cached list and then from a server query. Without permission, a header
 * linking to app settings is shown and cloud contacts are paged from the server. Every loader
 * mutates the shared contacts list that backs the adapter and then refreshes. A top-bar button
 * enters a multi-select mode whose picks are sent to AddFriendActivity.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Contact;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.GroupRecommendPersonAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ContactsAuthHelper;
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
 * Besides being the list screen, it is the adapter's fill interceptor: each onFilling* callback
 * casts the row object to Contact and returns the result of the matching fill method.
 */
public class GroupLocalContactActivity extends AbsPersonListActivity implements GroupRecommendPersonAdapter.FillInterceptor {
    /**
     * The adapter's backing list (syncAdapterData hands this instance to the adapter). Loaders
     * clear and refill it in place instead of replacing it, so the adapter keeps seeing the same
     * object.
     */
    protected ArrayList contacts = new ArrayList();
    private ContactsAuthHelper permissionRequester;
    /**
     * Set on every refreshContacts call; onSortData sorts only when it is true, so paged cloud
     * results keep server order.
     */
    private boolean hasContactPermission = false;
    /**
     * Created lazily on the first onSortData call and reused afterwards.
     */
    protected Comparator contactComparator;

    private TopBarForMultiFunc topBar;

    /**
     * Rows picked in select mode, toggled by interceptContactClick through contains/remove. Read
     * by fillLeftCheckBox to draw checkboxes and by addSelectedFriends to build the request.
     */
    private ArrayList selectedContacts = new ArrayList();
    /**
     * Comma-joined mobiles from the last device read. While empty, pull-to-refresh re-reads the
     * device; otherwise it only re-queries the server with this string.
     */
    private String localMobiles = "";

    @Override
    protected ArrayList getDataList() {
        onSortData(contacts);
        return contacts;
    }

    /**
     * Returns true only when the mode actually changed, computed as old XOR new. For example, if
     * select mode is already off and select is false, then false ^ false gives false and
     * onBackPressed falls through to the default back action.
     */
    private boolean toggleSelectMode(boolean select) {
        topBar.setRightButtons(new int[]{select ? 13 : 12});
        boolean didChange = ((GroupRecommendPersonAdapter) adapter).isSelectMode() ^ select;
        ((GroupRecommendPersonAdapter) adapter).setSelectMode(select);
        ((GroupRecommendPersonAdapter) adapter).setCheckBoxVisible(false);
        adapter.notifyDataSetChanged();
        return didChange;
    }

    private void refreshContacts() {
        // The permission is re-read on each call, so this method also switches modes after the
        // user grants or revokes it.
        hasContactPermission = hasPermission(IPermissionEnum.PERMISSION.READ_CONTACTS);
        if (hasContactPermission) {
            setTopbarEnabled(true);
            headerView.setVisibility(View.GONE);
            // Attach contacts to the adapter before loading so the refresh below draws this list.
            syncAdapterData();
            updateEmptyView();
            loadLocalContacts();
            showEmptyView();
            addDecoration();
            // Only pull-down is enabled here, because the device list is loaded in full and there
            // is nothing to page.
            springView.setGive(SpringView.Give.TOP);
            springView.setListener(new SpringView.SpringListener() {
                @Override
                public void onRefresh() {
                    if (TextUtils.isEmpty(localMobiles)) {
                        loadLocalContacts();
                    } else {
                        loadCloudContacts(localMobiles);
                    }
                }

                @Override
                public void onLoadMore() {
                }
            });
        } else {
            setTopbarEnabled(false);
            headerView.setVisibility(View.VISIBLE);
            // refreshContacts can run many times (pull-down, permission results), so the header is
            // added only when none is present.
            if (adapter.getHeaderLayoutCount() == 0) {
                adapter.addHeaderView(headerView);
            }
            // The index divider is removed while the header is shown; the permission branch puts
            // it back with addDecoration.
            removeDividerDecoration();
            recyclerView.scrollToPosition(0);
            updateEmptyView();
            loadFirstCloudPage();
            hideEmptyView();
            // Both directions are enabled: pull-down re-runs refreshContacts, which switches to
            // local mode if permission was granted meanwhile, and pull-up fetches the next page.
            springView.setGive(SpringView.Give.BOTH);
            springView.setListener(new SpringView.SpringListener() {
                @Override
                public void onRefresh() {
                    refreshContacts();
                }

                @Override
                public void onLoadMore() {
                    // The cursor is the largest account id already listed. For example, ids 5, 42
                    // and 17 request the page with cursor 42.
                    long currentMaxId = 0;
                    for (int i = 0; i < contacts.size(); i++) {
                        Contact contact = (Contact) contacts.get(i);
                        currentMaxId = Math.max(currentMaxId, contact.getCloudContact().getAccountId());
                    }
                    loadCloudContactPage(currentMaxId);
                }
            });
        }
    }

    /**
     * Splits the picks into a mobile list and an account-id list, each with a trailing comma (two
     * local picks give "m1,m2,"), encodes both and hands them to AddFriendActivity.
     */
    private void addSelectedFriends() {
        if (selectedContacts.isEmpty()) return;
        String mobiles = "";
        String ids = "";
        for (int i = 0; i < selectedContacts.size(); i++) {
            Contact contact = (Contact) selectedContacts.get(i);
            // A row with a cloud account goes into ids even when it also has a local contact. A
            // row with neither contributes nothing.
            if (contact.getCloudContact() == null && contact.getLocalContact() != null) {
                mobiles += contact.getLocalContact().getMobile() + ",";
            } else if (contact.getCloudContact() != null) {
                ids += contact.getCloudContact().getAccountId() + ",";
            }
        }
        mobiles = StringUtil.compressToBase64(mobiles);
        ids = StringUtil.compressToBase64(ids);
        // No activity is launched when both encoded strings are empty.
        if (TextUtils.isEmpty(mobiles) && TextUtils.isEmpty(ids)) {
            return;
        }
        Intent intent = new Intent(activity, AddFriendActivity.class);
        intent.putExtra("idsForMultiSelect", ids);
        intent.putExtra("mobileForMultiSelect", mobiles);
        // The same source value is sent by the single-contact add in onContactClick.
        intent.putExtra("source", "1");
        activity.startActivity(intent);
    }

    private void loadLocalContacts() {
        // Device contacts replace the whole list; a null or empty result leaves it empty.
        ArrayList list = CloudContactHelper.getAllLocalContacts(activity);
        contacts.clear();
        if (list != null && !list.isEmpty()) {
            contacts.addAll(list);
        }

        StringBuilder mobiles = new StringBuilder();
        // This loop is skipped when getAllLocalContacts returns null.
        for (int i = 0; list != null && i < list.size(); i++) {
            Contact contact = (Contact) list.get(i);
            // The separator is left off after the last entry, so three mobiles give "m1,m2,m3".
            mobiles.append(contact.getMobile()).append(i == list.size() - 1 ? "" : ",");
        }
        this.localMobiles = mobiles.toString();
        // Passes a null callback, so the upload result is not handled here.
        ContactHelper.uploadLocalMobiles(this.localMobiles, null);
        // Copies the cloud contact of each cached entry onto the first row with the same mobile,
        // so matched rows show account data before the server answers.
        ArrayList Arrays = CloudContactHelper.getLocalContactList(activity);
        if (Arrays != null) {
            for (int i = 0; i < Arrays.size(); i++) {
                Contact contact = (Contact) Arrays.get(i);
                for (int j = 0; j < contacts.size(); j++) {
                    Contact localContact = (Contact) contacts.get(j);
                    if (localContact.getMobile().equals(contact.getMobile())) {
                        localContact.setCloudContact(contact.getCloudContact());
                        break;
                    }
                }
            }
        }
        showLoading();
        refreshList();
        showEmptyView();

        // Runs asynchronously and merges its results into the rows built above.
        loadCloudContacts(localMobiles);
    }

    private void loadCloudContacts(String mobiles) {
        // On failure only the refresh animation is stopped, and the list keeps whatever it had.
        ContactHelper.queryCloudContactsByMobiles(mobiles, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object tag, JSONObject resp) {
                try {
                    JSONArray jsonArray = resp.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each server entry is attached to the first row with the same mobile.
                            // Unmatched entries become new cloud-only rows. For example, with
                            // local mobiles A and B and server entries B and C, row B gains its
                            // account and C is appended.
                            CloudContact cloudContact = CloudContact.toCloudContact(jsonArray.getJSONObject(i), "profileSimple");
                            boolean addNew = true;
                            for (int j = 0; j < contacts.size(); j++) {
                                Contact contact = (Contact) contacts.get(j);
                                if (cloudContact.getMobile().equals(contact.getMobile())) {
                                    contact.setCloudContact(cloudContact);
                                    addNew = false;
                                    break;
                                }
                            }
                            if (addNew) {
                                Contact Contact = new Contact();
                                Contact.setCloudContact(cloudContact);
                                contacts.add(Contact);
                            }
                        }
                    }
                    refreshList();
                    springView.onFinishFreshAndLoad();

                    // The snapshot is taken on the callback thread, so the background save
                    // iterates a copy while contacts keeps changing. It is saved under the current
                    // account id.
                    final ArrayList clonedList = new ArrayList(contacts);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CloudContactHelper.saveLocalContactList(activity, AccountManager.getInstance().getCurrentAccountId(), clonedList);
                        }
                    }).start();

                } catch (Exception e) {
                    // An exception stops the merge midway, leaving earlier entries merged and
                    // skipping the refresh and save below.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Despite the name, this hides the side-bar letter index that the no-permission mode does not
     * use.
     */
    private void hideEmptyView() {
        getSideBar().setVisibility(View.GONE);
    }

    /**
     * Shows the side bar and rebuilds its letter index from the current contacts, so it has to run
     * after the list changes.
     */
    private void showEmptyView() {
        getSideBar().setVisibility(View.VISIBLE);
        getSideBar().bindListView(null, PinyinUtils.buildIndexMap(contacts));
    }

    private View headerView;

    /**
     * The header is inflated once here and added to the adapter only in no-permission mode. Its
     * button opens this app's system details settings, where the permission can be granted.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_refuse_local_book_header, null);
        headerView.findViewById(R.id.goto_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                startActivity(intent);
            }
        });
    }

    private void loadFirstCloudPage() {
        // Cursor 0 marks the first page, which makes the success callback clear the list.
        loadCloudContactPage(0);
    }

    private void loadCloudContactPage(final long accountId) {
        // Requests one page of cloud contacts with the given cursor and a page size of 50.
        ContactHelper.getCloudContactList(AccountManager.getInstance().getAccountInfo().getPassport(), accountId, 50, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                showLoading();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object tag, JSONObject resp) {
                // Only the first page replaces the list; later pages append to it.
                if (accountId == 0) contacts.clear();
                try {
                    JSONArray array = resp.optJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        CloudContact contact = CloudContact.toCloudContact(obj, "profileSimple");
                        Contact Contact = new Contact();
                        Contact.setCloudContact(contact);
                        contacts.add(Contact);
                    }
                } catch (Exception e) {
                }
                // Re-attaches contacts in case the adapter holds a different list.
                syncAdapterData();
                refreshList();
                showLoading();
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void syncAdapterData() {
        // Compares by reference, so the adapter is reset only when it is not already showing this
        // instance.
        if (adapter != null && adapter.getData() != contacts) {
            adapter.setData(contacts);
        }
    }

    private void removeDividerDecoration() {
        recyclerView.removeItemDecoration(indexHelper);
    }

    @Override
    protected void setupAdapter() {
        // The click callback needs the adapter, which exists only after the base setup has created
        // it through createAdapter.
        super.setupAdapter();
        setupAdapterListener();
    }

    @Override
    protected void onPrepareAdapter() {
        addDecoration();
    }

    @Override
    protected void initViews(View basePageView) {
        super.initViews(basePageView);
        springView.setHeader(new SpringHeader(activity));
        springView.setFooter(new SpringFooter(activity));
        hideLoading();
    }

    @Override
    protected void initTopbar(Topbar topBar) {
        // The parent is captured first because all its children, including the base top bar, are
        // removed before the multi-function bar is added.
        ViewGroup parent = (ViewGroup) topBar.getParent();
        ((ViewGroup) topBar.getParent()).removeAllViews();

        this.topBar = new TopBarForMultiFunc(activity);
        this.topBar.setTitleList("添加手机联系人");
        this.topBar.showBackArrow();
        this.topBar.setRightButtons(new int[]{12});
        this.topBar.fitTitleToRight();
        this.topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int id) {
                // Id 99 hides the soft keyboard for the view with id 9002 and then closes the
                // screen.
                if (99 == id) {
                    inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(9002).getWindowToken(), 0);
                    finish();
                }
                if (12 == id) {
                    // Entering select mode also swaps the right button from 12 to 13.
                    toggleSelectMode(true);
                }
                if (13 == id) {
                    // With nothing picked, button 13 leaves select mode. Otherwise it launches the
                    // add request and stays in select mode.
                    if (selectedContacts.isEmpty()) {
                        toggleSelectMode(false);
                    } else {
                        addSelectedFriends();
                    }
                }
            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onTitleClick(int index) {

            }
        });
        parent.addView(this.topBar);
    }

    @Override
    protected void initSubViews() {

    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves select mode; the screen closes when the mode was
        // already off.
        if (toggleSelectMode(false)) return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header must exist before the permission dialog, because both of its outcomes can
        // reach refreshContacts, which uses headerView.
        initHeaderView();
        permissionRequester = new ContactsAuthHelper(activity);
        requestContactPermission();
    }

    public void requestContactPermission() {
        // Allow loads data directly. Deny starts the system permission request, whose answer
        // arrives in onRequestPermissionsResult2.
        permissionRequester.showAuthDialog(new ContactsAuthHelper.AuthCallback() {

            @Override
            public void onDeny() {
                requestPermissions(IPermissionEnum.PERMISSION.READ_CONTACTS);
            }

            @Override
            public void onAllow() {
                refreshContacts();
            }
        });
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        // The base class gets the first chance; otherwise a READ_CONTACTS result re-runs
        // refreshContacts, which picks the mode from the current grant. The event is reported as
        // handled in every case.
        if (super.onRequestPermissionsResult2(requestCode, permissions, grantResults)) return true;
        if (permissions[0] == IPermissionEnum.PERMISSION.READ_CONTACTS) refreshContacts();
        return true;
    }

    protected void setupAdapterListener() {
        ((GroupRecommendPersonAdapter) this.adapter).setClickCallback(new GroupRecommendPersonAdapter.ContactClickCallback() {
            @Override
            public void onContactClick(BaseContact contact) {
                Contact _contact = (Contact) contact;
                String opr = _contact.getContactTypeStrForLocalList();
                if (_contact.getCloudContact() != null) {
                    if (opr.equals("添加")) {
                        Intent intent = new Intent(activity, AddFriendActivity.class);
                        intent.putExtra("accountId", _contact.getCloudContact().getAccountId());
                        intent.putExtra("source", "1");
                        activity.startActivity(intent);
                    }
                } else {
                    // An empty mobile yields a bare "smsto:" URI, so the user picks the recipient.
                    Uri smsToUri = Uri.parse("smsto:" +
                            (TextUtils.isEmpty(contact.getMobile()) ? "" : contact.getMobile()));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    String txt = "【畅聊通】我是" + AccountManager.getInstance().getUserName()
                            + "正在使用畅聊通，邀请你成为好友，搜索我的手机号：" +
                            AccountManager.getInstance().getCurrentAccount().getMobile() + "就可以找到我。";
                    // The message is the inline invitation, which includes the user's name and
                    // mobile, followed by the note resource text.
                    intent.putExtra("sms_body", txt + activity.getString(R.string.invite_friend_note_content));
                    startActivity(intent);
                }
            }

            @Override
            public boolean interceptContactClick(BaseContact contact) {
                // In select mode, a click only toggles membership and redraws the checkboxes.
                // Returning true stops onContactClick from running.
                if (((GroupRecommendPersonAdapter) adapter).isSelectMode()) {
                    Contact item = (Contact) contact;
                    if (selectedContacts.contains(item)) {
                        selectedContacts.remove(item);
                    } else {
                        selectedContacts.add(item);
                    }
                    refreshList();
                    return true;
                }
                // Returning false outside select mode lets the normal click handling run.
                return false;
            }
        });
    }

    public boolean fillLeftCheckBox(BaseViewHolder holder, Contact contact, CheckBox checkBox) {
        // The checked state is recomputed from selectedContacts on each bind, so the refreshList
        // after a toggle is what updates the box.
        if (((GroupRecommendPersonAdapter) adapter).isSelectMode()) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(selectedContacts.contains(contact));
        } else {
            checkBox.setVisibility(View.GONE);
        }
        return true;
    }

    public boolean fillLogo(BaseViewHolder holder, Contact contact, ImageView imageView) {
        // A cloud row shows its remote logo, a local-only row shows the default drawable, and a
        // row with neither leaves the view unchanged.
        if (contact.getCloudContact() != null) {
            ImageLoader.getInstance().display(activity, imageView, ImageUrlUtil.toImageUrl(contact.getLogo()));
        } else if (contact.getLocalContact() != null) {
            ImageLoader.getInstance().showResource(activity, imageView, R.drawable.default_boy);
        }
        return true;
    }

    public boolean fillName(BaseViewHolder holder, Contact contact, TextView textView) {
        // The name prefers the local contact, which is the reverse of fillLogo's precedence, where
        // the cloud account wins.
        if (contact.getLocalContact() != null) {
            textView.setText(contact.getLocalContact().getName());
        } else if (contact.getCloudContact() != null) {
            textView.setText(contact.getCloudContact().getName());
        }
        return true;
    }

    public boolean fillLogoBottomIcon(BaseViewHolder holder, Contact contact, ImageView imageView) {
        // This and the next two fill methods return false without touching the view.
        return false;
    }

    public boolean fillNameTailImg(BaseViewHolder holder, Contact contact, ImageView imageView) {
        return false;
    }

    public boolean fillSection(BaseViewHolder holder, Contact prev, Contact contact, TextView textView) {
        return false;
    }

    @Override
    protected void onItemClick2(AbsModel model) {
        // Forwards to onContactChanged, which is empty here and serves as a hook.
        onContactChanged((Contact) model);
    }

    protected void onContactChanged(Contact contact) {

    }

    @Override
    protected NormalPersonAdapter createAdapter() {
        // getDataList returns the sorted contacts field, so the adapter starts on the same
        // instance the loaders mutate.
        ArrayList<Contact> contacts = getDataList();
        if (contacts == null) contacts = new ArrayList<>();
        return new GroupRecommendPersonAdapter(activity, contacts);
    }

    @Override
    public boolean interceptFill(BaseViewHolder holder, BaseContact contact, TextView textView) {
        return false;
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder holder, Object o, CheckBox checkBox) {
        return fillLeftCheckBox(holder, (Contact) o, checkBox);
    }

    @Override
    public boolean onFillingName(BaseViewHolder holder, Object o, TextView textView) {
        return fillName(holder, (Contact) o, textView);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder holder, Object o, ImageView imageView) {
        return fillLogo(holder, (Contact) o, imageView);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder holder, Object o, ImageView imageView) {
        return fillLogoBottomIcon(holder, (Contact) o, imageView);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder holder, Object o, ImageView imageView) {
        return fillNameTailImg(holder, (Contact) o, imageView);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder holder, Object o, Object prev, TextView textView) {
        return fillSection(holder, (Contact) o, (Contact) prev, textView);
    }

    @Override
    public boolean onSortData(ArrayList list) {
        if (contactComparator == null) {
            contactComparator = new Comparator() {
                // Contacts indexed under A-Z come before all others; within one letter, cloud contacts come first
                public int compareContacts(Contact o1, Contact o2) {
                    // For example, 'B' beats '#' because only 'B' is in A-Z. 'A' beats 'C' by
                    // character. With two 'D' rows, the one with a cloud contact comes first.
                    if (o1.getTopChar() >= 'A' && o1.getTopChar() <= 'Z' && (o2.getTopChar() < 'A' || o2.getTopChar() > 'Z')) {
                        return -1;
                    } else if ((o2.getTopChar() >= 'A' && o2.getTopChar() <= 'Z') &&
                            (o1.getTopChar() < 'A' || o1.getTopChar() > 'Z')) {
                        return 1;
                    } else {
                        if (o1.getTopChar() > o2.getTopChar()) {
                            return 1;
                        } else if (o1.getTopChar() < o2.getTopChar()) {
                            return -1;
                        } else {
                            if (o1.getCloudContact() != null && o2.getCloudContact() == null) {
                                return -1;
                            } else if (o1.getCloudContact() == null && o2.getCloudContact() != null) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    }
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareContacts((Contact) o1, (Contact) o2);
                }
            };
        }
        if (this.hasContactPermission) Collections.sort(contacts, contactComparator);
        return false;
    }

    protected void setTopbarEnabled(boolean enable) {
        // Enables or disables the right text buttons of the Topbar found under view id 9000.
        this.viewFinder.getTypedView(9000, Topbar.class)
                .setRightAreaTextBtnClickable(enable);
    }
}
