/*
 * Shows a pull-to-refresh list of recommended friends fetched from the server, with a section
 * header over the newly recommended ones and an action button on each row. On create it builds a
 * settings header, asks for contacts permission, and loads the phone address book on a background
 * thread into a map keyed by mobile number. Each refresh rechecks the permission, swaps between
 * the list view and the "go to settings" header, then reloads recommendations. The loader parses
 * them into CloudContact items in the shared contacts list and flags any that have unread
 * new-friend notices. The adapter calls back into the fill methods to draw section titles and
 * address-book names, and the comparator orders rows.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Contact;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.GroupRecommendPersonAdapter;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.ContactsAuthHelper;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.PinyinUtils;
import com.calnonia.core.sqlite.LocalContactLoader;
import location.LocationHelper;
import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StableFriendRecommendActivity extends AbsPersonListActivity implements GroupRecommendPersonAdapter.FillInterceptor {

    /**
     * Holds the CloudContact items from the last successful recommendation load; code throughout
     * casts entries to CloudContact. The adapter is created on this same list object through
     * getDataList.
     */
    protected ArrayList contacts = new ArrayList();
    protected Comparator contactComparator;//通讯录排序比较器

    /**
     * Set only in refreshContacts; onSortData sorts only while this is true.
     */
    private boolean contactsPermissionGranted = false;
    private View headerView;
    protected ContactsAuthHelper permissionHelper;

    /**
     * Maps a mobile number to the address-book Contact stored for it; written only on the main
     * thread by loadLocalContactMap and read by fillContactLabel.
     */
    protected HashMap localContactMap = new HashMap();

    @Override
    protected void initSubViews() {

    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        ((GroupRecommendPersonAdapter)adapter).setClickCallback(new GroupRecommendPersonAdapter.ContactClickCallback() {
            @Override
            public boolean interceptContactClick(BaseContact bc) {
                return false;
            }

            @Override
            public void onContactClick(BaseContact vc) {
                Contact info = (Contact) vc;
                String operationStr = info.getContactTypeStrForLocalList();
                if (info.getCloudContact() != null) {
                    if (operationStr.equals("添加")) {
                        Intent intent = new Intent(activity, AddFriendActivity.class);
                        intent.putExtra("accountId", info.getCloudContact().getAccountId());
                        intent.putExtra("source","0");
                        activity.startActivity(intent);
                    }
                }else {
                    ContactHelper.requestAddFriend("", vc.getMobile(), "", "", "1", LocationHelper.getMainMapLat(activity), LocationHelper.getMainMapLng(activity), new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object tag, String msg) {
                            Logger.showToast(msg);
                        }

                        @Override
                        public void onSuccess(Object tag, JSONObject jo) {
                            Logger.showToast("发送好友申请成功");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onPrepareAdapter() {
    }

    //加载推荐好友
    private void loadRecommendList(){
        // A failed request leaves the current list as it is and only stops the spinner and the
        // pull-to-refresh animation.
        ContactHelper.requestRecommendFriends(0L, 0, new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object tag, String errInfo) {
                springView.onFinishFreshAndLoad();
                hideLoading();
            }

            @Override
            public void onSuccess(Object tag, JSONObject jo) {
                try {
                    // Clearing before parsing means a reply whose "list" is missing or empty
                    // leaves the list empty after the refresh.
                    contacts.clear();
                    JSONArray array = jo.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            CloudContact cc = CloudContact.toCloudContact(array.getJSONObject(i), "profileSimple");
                            StableFriendRecommendActivity.this.contacts.add(cc);
                        }
                    }
                    // Marking must come before refreshList so the sort and section titles see the
                    // new-friend flags.
                    markNewFriends();
                    refreshList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideLoading();
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void hideContentView() {
        getSideBar().setVisibility(View.GONE);
    }

    private void showContentView() {
        getSideBar().setVisibility(View.VISIBLE);
        // Rebuilds the side bar's letter index from the current contacts so it matches the rows as
        // now loaded.
        getSideBar().bindListView(null, PinyinUtils.buildIndexMap(contacts));
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_refuse_local_book_header,null);
        View section = headerView.findViewById(R.id.section);
        section.setVisibility(View.GONE);
        View gotoSetting = headerView.findViewById(R.id.goto_setting);
        gotoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Opens the system app-details screen for this package, where the user can grant
                // the contacts permission after refusing it.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    // 将有未读新好友通知的联系人标记为新好友
    private void markNewFriends() {
        // For each unread notice of the given type with a sender account id above zero, flags the
        // first contact with that id and stops the inner search. Notices with no sender, or no
        // matching contact, change nothing.
        ArrayList<QuanAssistantController.QuanAssistantNode> unReadNodes = QuanAssistantController.getInstance().queryUnreadNodes(210009);
        for (int i = 0; i < unReadNodes.size(); i++) {
            QuanAssistantController.QuanAssistantNode node = unReadNodes.get(i);
            long accountId = 0;
            if (node.getSender() != null) {
                accountId = node.getSender().getAccountId();
            }
            if (accountId > 0) {
                boolean keepGoing = true;
                for (int j = 0; j < contacts.size() && keepGoing; j++) {
                    if (((CloudContact) contacts.get(j)).getAccountId() == accountId) {
                        ((CloudContact) contacts.get(j)).setIsMarkAsNewFriend(true);
                        keepGoing = false;
                    }
                }
            }
        }
    }

    @Override
    public void initLayout() {
        // Paired with the unregister in onReleased; onEventMainThread below depends on this
        // registration.
        eventBus.register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header must exist before the permission flow starts, because refreshContacts, which
        // the permission callbacks call, reads headerView.
        initHeaderView();
        permissionHelper = new ContactsAuthHelper(activity);
        requestContactsPermission();
        loadLocalContactMap();
    }

    private void updateAdapterData() {
        // Compares by identity, so setData runs only when the adapter is bound to some list other
        // than contacts itself.
        if (adapter != null && adapter.getData() != contacts) {
            adapter.setData(contacts);
        }
    }

    private void removeHeaderDecoration() {
        recyclerView.removeItemDecoration(indexHelper);
    }

    private void refreshContacts() {
        // Both branches still load recommendations. Without the permission the rows are unsorted,
        // the side bar is hidden, and the settings header shows at the top.
        contactsPermissionGranted = hasPermission(IPermissionEnum.PERMISSION.READ_CONTACTS);
        if (contactsPermissionGranted) {
            viewFinder.getTypedView(9000, Topbar.class).setRightVisible(true);
            headerView.setVisibility(View.GONE);
            updateAdapterData();
            updateEmptyView();
            loadRecommendList();
            showContentView();
        } else {
            viewFinder.getTypedView(9000, Topbar.class).setRightVisible(false);
            headerView.setVisibility(View.VISIBLE);
            // The count check stops a second copy of the header being added on each
            // pull-to-refresh.
            if (adapter.getHeaderLayoutCount() == 0) {
                adapter.addHeaderView(headerView);
            }
            removeHeaderDecoration();
            // Scrolls to the top so the settings header is in view.
            recyclerView.scrollToPosition(0);
            updateEmptyView();
            hideContentView();
            loadRecommendList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks as read the same notice type that markNewFriends queries for unread nodes.
        QuanAssistantController.getInstance().markTypeReadAndRefresh(210009);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Only the top edge pulls; onLoadMore is empty, so the list is never paged.
        springView.setGive(SpringView.Give.TOP);
        springView.setHeader(new SpringHeader(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                refreshContacts();
            }

            @Override
            public void onLoadMore() {
            }
        });
        hideLoading();
    }

    @Override
    protected ArrayList getDataList() {
        // Sorts in place and returns the same object, so the adapter built from it shares storage
        // with contacts.
        onSortData(contacts);
        return contacts;
    }

    protected void openContactProfile(CloudContact contact){
        SocialActivityLauncher.openUserHomeLegacy(this, contact.getAccountId(), 0L, "1", 1);
    }

    @Override
    protected void onItemClick2(AbsModel absModel) {
        openContactProfile((CloudContact)absModel);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] result) {
        // Lets the parent class handle the result first. Otherwise only the first permission in
        // the array is checked, and true is returned either way.
        if (super.onRequestPermissionsResult2(requestCode, permissions, result)) {
            return true;
        }
        if (permissions[0] == IPermissionEnum.PERMISSION.READ_CONTACTS) {
            refreshContacts();
        }
        return true;
    }

    public void requestContactsPermission() {
        // Allowing in the app's own dialog refreshes at once. Denying there goes on to the system
        // permission request, whose result comes back through onRequestPermissionsResult2.
        permissionHelper.showAuthDialog(new ContactsAuthHelper.AuthCallback() {
            @Override
            public void onAllow() {
                refreshContacts();
            }

            @Override
            public void onDeny() {
                requestPermissions(IPermissionEnum.PERMISSION.READ_CONTACTS);
            }
        });
    }

    public void loadLocalContactMap() {
        new Thread() {
            @Override
            public void run() {
                // The address book is read off the main thread; the resulting map is handed back
                // through the handler so the field is only touched on the main thread.
                final HashMap map = LocalContactLoader.loadPhoneContacts(activity);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        localContactMap.clear();
                        localContactMap.putAll(map);
                        // Rebinds the visible rows so fillContactLabel can show address-book names
                        // that were not ready on first draw.
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        // Any broadcast with this action reloads the recommendation list; other intents go only to
        // the parent handler.
        if ("com.calnonia.action.ACTION_NEW_FRIEND_LIST_NEED_UPDATE".equals(intent.getAction())) {
            loadRecommendList();
        }
    }


    @Override
    public boolean onFillingSection(BaseViewHolder helper, Object item, Object preItem, TextView tvSection) {
        return fillSection(helper, (CloudContact) item, (CloudContact) preItem, tvSection);
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object item, CheckBox checkBox) {
        return fillLeftCheckBox(helper, (CloudContact) item, checkBox);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder helper, Object item, ImageView logoView) {
        return fillLogo(helper, (CloudContact) item, logoView);
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Object item, TextView tvName) {
        return fillName(helper, (CloudContact) item, tvName);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder helper, Object item, ImageView ivTail) {
        return fillNameTailImg(helper, (CloudContact) item, ivTail);
    }

    @Override
    public boolean onFillingContentView(BaseViewHolder helper, Object item, TextView tvContentView) {
        return fillContactLabel(helper, (CloudContact) item, tvContentView);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder helper, Object item, ImageView ivBottomIcon) {
        return fillLogoBottomIcon(helper, (CloudContact) item, ivBottomIcon);
    }

    public boolean fillSection(BaseViewHolder helper, CloudContact item, CloudContact preItem, TextView tvSection) {
        tvSection.setVisibility(View.VISIBLE);
        // A title shows on the first data row (its position minus the header count is zero) and
        // wherever the new-friend flag differs from the row above. Because || short-circuits,
        // preItem is not read for the first row. For example, flags true, true, false give titles
        // on rows 0 and 2 only.
        if (helper.getAdapterPosition() - adapter.getHeaderLayoutCount() == 0 || preItem.isMarkAsNewFriend() ^ item.isMarkAsNewFriend()) {
            if (item.isMarkAsNewFriend()) {
                tvSection.setText("最新推荐");
            } else {
                tvSection.setText("有你手机号的朋友们");
            }
        } else {
            tvSection.setVisibility(View.GONE);
        }
        return true;
    }

    public boolean fillLeftCheckBox(BaseViewHolder helper, CloudContact item, CheckBox checkBox) {
        return false;
    }

    public boolean fillLogo(BaseViewHolder helper, CloudContact item, ImageView ivLogo) {
        return false;
    }

    public boolean fillName(BaseViewHolder helper, CloudContact item, TextView tvName) {
        return false;
    }

    public boolean fillNameTailImg(BaseViewHolder helper, CloudContact item, ImageView ivTail) {
        return false;
    }

    public boolean fillLogoBottomIcon(BaseViewHolder helper, CloudContact item, ImageView ivBottomIcon) {
        return false;
    }

    public boolean fillContactLabel(BaseViewHolder helper, CloudContact item, TextView tvContentView) {
        String mobile = item.getMobile();
        // Looks up the row's mobile number in the address-book map. The label appears only when a
        // local entry exists and its name differs from the cloud name. For example, a cloud name
        // "Lee" and a local name "Li Ming" shows "Li Ming"; identical names or no entry hide the
        // label.
        Contact localContact = (Contact) localContactMap.get(mobile);

        if (localContact != null && !localContact.getLocalContact().getName().equals(item.getName())) {
            tvContentView.setVisibility(View.VISIBLE);
            tvContentView.setText(localContact.getLocalContact().getName());
        } else {
            tvContentView.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public boolean onSortData(ArrayList dataList) {
        // The comparator is built once and kept in the field for later sorts.
        if (contactComparator == null) {
            contactComparator = new Comparator<CloudContact>() {
                private int compareContacts(CloudContact lh, CloudContact rh) {
                    // New-friend rows always come before the others, whatever their letters.
                    if (lh.isMarkAsNewFriend() && !rh.isMarkAsNewFriend()) {
                        return -1;
                    } else if (!lh.isMarkAsNewFriend() && rh.isMarkAsNewFriend()) {
                        return 1;
                    } else {
                        // 'A'->65, 'Z' -> 90
                        if ((lh.getTopChar() >= 65 && lh.getTopChar() <= 90)
                                || (rh.getTopChar() < 65 || rh.getTopChar() > 90)) {
                            if ((rh.getTopChar() >= 65 && rh.getTopChar() <= 90)
                                    || (lh.getTopChar() < 65 || lh.getTopChar() > 90)) {
                                if (lh.getTopChar() > rh.getTopChar()) {
                                    return 1;
                                } else if (lh.getTopChar() < rh.getTopChar()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            } else {
                                //rh小于A或者大于Z
                                return -1;
                            }
                        } else {
                            //lh小于A或者大于Z
                            return 1;
                        }
                    }
                }

                @Override
                public int compare(CloudContact lh, CloudContact rh) {
                    return compareContacts(lh, rh);
                }
            };
        }

        // Sorts contacts rather than dataList, and only while the contacts permission is held.
        // False is always returned to the caller.
        if (contactsPermissionGranted) {
            Collections.sort(contacts, contactComparator);
        }
        return false;
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setTitleAndVisibility("好友推荐", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                // Hides the soft keyboard before finishing so it does not stay up over the
                // previous screen.
                inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(9002).getWindowToken(), 0);
                finish();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
    }

    @Override
    protected NormalPersonAdapter createAdapter() {
        ArrayList dataList = getDataList();
        // Falls back to an empty list so the adapter never gets null.
        if (dataList == null) dataList = new ArrayList();
        return new StableFriendAdapter(activity, dataList);
    }

    @Override
    public boolean fillContentText(BaseViewHolder helper, AbsModel item, TextView tvContentView) {
        return fillContactLabel(helper, (CloudContact) item, tvContentView);
    }

    @Override
    public boolean interceptFill(BaseViewHolder holder, BaseContact model, TextView textView) {
        return false;
    }

    /**
     * Row adapter for this screen: the content line is switched off, the new-friend background
     * hook goes to bindItem, which is empty, and the add-button hook goes to bindActionButton.
     */
    private class StableFriendAdapter extends GroupRecommendPersonAdapter {

        public StableFriendAdapter(Context mContext, ArrayList mConversationList) {
            super(mContext, R.layout.item_recommend_stable_friend_list, mConversationList);
        }

        protected void bindItem(BaseViewHolder holder, CloudContact item){
        }

        /**
         * Styles the button by its label. "添加" gets a blue pill 65 by 26 dp with white text and
         * opens AddFriendActivity. "等待验证" gets wrap-size grey text and a toast. Anything else gets
         * grey text and no click listener. Each branch resets background, size, colour and
         * listener, so a recycled row does not keep the previous row's look or click action.
         */
        protected void bindActionButton(BaseViewHolder holder, CloudContact c, TextView tv) {
            String operationStr = c.getContactTypeStrForLocalList();
            tv.setText(operationStr);
            if (operationStr.equals("添加")) {
                tv.setBackgroundResource(R.drawable.round_rect_radius_1000dp_main_blue);
                tv.getLayoutParams().width = DensityUtil.dpToPx(AccountManager.getAppContext(), 65.0F);
                tv.getLayoutParams().height = DensityUtil.dpToPx(AccountManager.getAppContext(), 26.0F);
                tv.requestLayout();
                tv.setTextColor(0xFFFFFFFF);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddFriendActivity.class);
                        // The listener captures this row's contact, so the account id sent is the
                        // one bound at this time, with source "0" as in onContactClick.
                        intent.putExtra("accountId", c.getAccountId());
                        intent.putExtra("source", "0");
                        startActivity(intent);
                    }
                });
            } else if (operationStr.equals("等待验证")) {
                tv.setBackgroundResource(R.color.transparent);
                tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.requestLayout();
                tv.setTextColor(AccountManager.getAppContext().getResources().getColor(R.color.public_bg_color_999999));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.showToast("申请已发送，请稍后再试");
                    }
                });
            } else {
                // Removing the listener makes rows in other states unclickable even when the view
                // last held an add button.
                tv.setOnClickListener(null);
                tv.setBackgroundResource(R.color.transparent);
                tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.requestLayout();
                tv.setTextColor(AccountManager.getAppContext().getResources().getColor(R.color.public_bg_color_999999));
            }
        }

        @Override
        protected void applyNewFriendBackground(BaseViewHolder holder, BaseContact item) {
            bindItem(holder, (CloudContact) item);
        }

        @Override
        protected void bindAddButton(BaseViewHolder holder, BaseContact item, TextView tvButton) {
            bindActionButton(holder, (CloudContact) item, tvButton);
        }

        /**
         * Returning false turns off the adapter's content line for every row.
         */
        @Override
        public boolean shouldShowContent() {
            return false;
        }
    }
}
