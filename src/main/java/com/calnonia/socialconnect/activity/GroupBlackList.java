/*
 * Shows the user's blacklist as a pull-to-refresh list in which a row can be swiped to reveal a
 * delete button. Rows live in the contacts list, which is given to the adapter and later refilled
 * in place rather than replaced. Loading goes from loadBlacklist to
 * ContactHelper.requestBlacklist; parseContacts then replaces the rows, rebuilds the side index
 * and refreshes the view. A pull-down refresh and a successful removal both run loadBlacklist
 * again. The base class's filling hooks are forwarded to CloudContact-typed methods, and only the
 * swipe layout one sets anything up.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.PinyinUtils;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBlackList extends BaseSocialActivity {
    /**
     * Refilled with clear and addAll, never reassigned, so the instance given to adapter.setData
     * and returned by getDataList stays the one being updated.
     */
    private ArrayList contacts = new ArrayList<>();
    private long showAccountId;

    @Override
    public boolean fillSwipeLayout(BaseViewHolder helper, AbsModel item, SwipeLayout swipeLayout) {
        // The cast makes the compiler pick the CloudContact overload below, so this call does not
        // recurse into itself.
        return fillSwipeLayout(helper, (CloudContact) item, swipeLayout);
    }

    @Override
    protected void onItemClick2(AbsModel item) {
        // Tapping a row opens that user's home page by account id.
        CloudContact contact = (CloudContact) item;
        openProfile(contact);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder helper, Object item, Object lastItem, TextView topSectionHead) {
        return fillSection(helper, (CloudContact) item, (CloudContact) lastItem, topSectionHead);
    }

    @Override
    public boolean onFillingSwipeLayout(BaseViewHolder helper, Object o, SwipeLayout swipeLayout) {
        return fillSwipeLayout(helper, (CloudContact) o, swipeLayout);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder helper, Object item, ImageView logo) {
        return fillLogo(helper, (CloudContact) item, logo);
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Object item, TextView nameText) {
        return fillName(helper, (CloudContact) item, nameText);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder helper, Object item, ImageView nameTailImg) {
        return fillNameTailImg(helper, (CloudContact) item, nameTailImg);
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object o, CheckBox chxCb) {
        return fillLeftCheckBox(helper, (CloudContact) o, chxCb);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder helper, Object o, ImageView logoBottomIcon) {
        return fillLogoBottomIcon(helper, (CloudContact) o, logoBottomIcon);
    }

    @Override
    public boolean onSortData(ArrayList contactList) {
        // Sorts the contacts field in place and always returns false.
        CloudContactHelper.sortContacts(contacts);
        return false;
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setTitleAndVisibility("黑名单", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                // Hides the soft keyboard using the window token of view 9002 before the activity
                // finishes.
                inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(9002).getWindowToken(), 0);
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    protected void openProfile(CloudContact contact) {
        SocialActivityLauncher.openUserHomeById(activity, contact.getAccountId());
    }

    public boolean fillSwipeLayout(BaseViewHolder convertView, final CloudContact item, SwipeLayout swipeLayout) {
        // Swipe is enabled for every row, and a tap closes a row that is open.
        swipeLayout.setSwipeEnabled(true);
        swipeLayout.setClickToClose(true);
        convertView.getView(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is by account id; on success the whole blacklist is fetched again
                // instead of dropping the row locally, and on failure the error is toasted and the
                // list stays as it was.
                ContactHelper.removeFromBlacklist(item.getAccountId(), new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object cookies, String error) {
                        Logger.showToast(activity, error);
                    }

                    @Override
                    public void onSuccess(Object cookies, JSONObject o) {
                        loadBlacklist();
                    }
                });
            }
        });
        // The only filling hook that returns true; the others below return false and set nothing.
        return true;
    }

    public boolean fillSection(BaseViewHolder convertView, CloudContact contact, CloudContact lastCC, TextView sectionHead) {
        return false;
    }

    public boolean fillLogo(BaseViewHolder convertView, CloudContact contact, ImageView logo) {
        return false;
    }

    public boolean fillName(BaseViewHolder convertView, CloudContact contact, TextView nameText) {
        return false;
    }

    public boolean fillNameTailImg(BaseViewHolder convertView, CloudContact contact, ImageView nameTailImg) {
        return false;
    }

    public boolean fillLeftCheckBox(BaseViewHolder convertView, CloudContact contact, CheckBox leftCheckBox) {
        return false;
    }

    public boolean fillLogoBottomIcon(BaseViewHolder convertView, CloudContact contact, ImageView logoBottomIcon) {
        return false;
    }

    @Override
    protected void initSubViews() {
        reloadContacts();
    }

    @Override
    protected void setEmptyView(View emptyView) {
        ((TextView) emptyView.findViewById(R.id.tv_tip)).setText("空空如也~");
        super.setEmptyView(emptyView);
    }

    @Override
    protected void updateEmptyView() {
        // Shows the side bar and binds it to an index map built from the current contacts, so it
        // is called after contacts is refilled.
        getSideBar().setVisibility(View.VISIBLE);
        getSideBar().bindListView(null, PinyinUtils.buildIndexMap(contacts));
    }

    @Override
    protected ArrayList getDataList() {
        // Sorting runs on every call, so the list handed out is in CloudContactHelper.sortContacts
        // order.
        onSortData(contacts);
        return contacts;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        showAccountId = intent.getLongExtra("showAccountId", -1);
        // Binds whatever list is held now; initSubViews has already requested fresh data.
        refreshList();
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        springView.setHeader(new SpringHeader(this));
        // A pull-down runs loadBlacklist; load-more has no action.
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadBlacklist();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void reloadContacts() {
        // The adapter may not exist yet; when it does, it is pointed at contacts before the
        // request, so the later in-place refill is what it shows.
        if (adapter != null) {
            adapter.setData(contacts);
        }
        loadBlacklist();
    }

    private void loadBlacklist() {
        ContactHelper.requestBlacklist(new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object cookies, String error) {
                // Both callbacks call onFinishFreshAndLoad, so the refresh header stops whether
                // the request fails or succeeds.
                Logger.showToast(activity, error);
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object cookies, JSONObject o) {
                parseContacts(o);
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void parseContacts(JSONObject object) {
        try {
            JSONArray array = object.optJSONArray("list");
            ArrayList cloudContacts = new ArrayList();
            // A missing or empty "list" array leaves cloudContacts empty, so contacts ends up
            // empty; for example, a response of {} gives zero rows.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    cloudContacts.add(CloudContact.toCloudContact(array.optJSONObject(i), "profileSimple"));
                }
            }
            // New rows are built before contacts is cleared, so if toCloudContact throws, the
            // catch leaves the previous rows in place.
            contacts.clear();
            contacts.addAll(cloudContacts);
            updateEmptyView();
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
