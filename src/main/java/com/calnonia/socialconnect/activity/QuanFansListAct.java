/*
 * Shows the followers of one home in a pull-to-load-more list and lets managers remove them by
 * swiping a row. readIntentExtras resolves homeInfo from the cached homes, and the title, every
 * follower request and every row binding read it. loadFans appends pages from ContactHelper into
 * the shared contacts list, which serves both as the base class's data list and as the adapter's
 * backing list. FollowerAdapter binds each row, and a successful delete removes that contact,
 * lowers the follower count and posts an EventBus event.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

import account.AccountManager;
import logging.Logger;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuanFansListAct extends AbsPersonListActivity {
    /**
     * Id read from the intent; it is used only to look up homeInfo.
     */
    private long homeId;
    VirtualHomeInfo homeInfo;
    /**
     * Backing list shared with the adapter and getDataList, so it is mutated in place and never
     * replaced.
     */
    ArrayList<CloudContact> contacts = new ArrayList<>();

    // cursor 为 0 时重新加载第一页
    private void loadFans(final long cursor) {
        // Sends the resolved home's id, not the raw homeId field, together with the paging cursor.
        ContactHelper.getHomeFollowerList(homeInfo.getId(), cursor, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String s) {
                Logger.log(s);
                // Ends the refresh/load state on failure too, as the success path does.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object obj, JSONObject jsonObj) {
                // Only a first-page response clears the list, so later pages append after existing
                // rows.
                if (cursor == 0)
                    contacts.clear();

                try {
                    // If "list" is missing, nothing is appended but refreshList still runs.
                    JSONArray array = jsonObj.optJSONArray("list");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // Each entry is parsed with the "profileSimple" key passed to the
                            // CloudContact factory.
                            CloudContact contact = CloudContact.toCloudContact(array.getJSONObject(i), "profileSimple");
                            contacts.add(contact);
                        }
                    }
                    refreshList();
                } catch (Exception e) {
                    // If an entry fails to parse, contacts already added stay in the list and
                    // refreshList is skipped for this page.
                    e.printStackTrace();
                }
                // Runs whether or not parsing threw.
                springView.onFinishFreshAndLoad();
            }
        });

    }

    private void loadHomeInfo() {
        // Takes the home from the controller's cache; the activity finishes itself when no home
        // matches the id.
        homeInfo = HomeRefController.getInstance().getHome(homeId);
        if (homeInfo == null) {
            forceFinish();
        }
    }

    protected void clearContentViews() {
        // Empties the view group with id 10000 before the spring list is set up.
        viewFinder.getViewGroup(10000).removeAllViews();
    }

    protected void openProfile(CloudContact contact) {
        // Opens the tapped follower's page in the context of this home.
        SocialActivityLauncher.openUserHomeByHomeId(activity, contact.getAccountId(), homeInfo.getId());
    }

    @Override
    protected ArrayList getDataList() {
        // Returns the same instance the adapter wraps, so rows loaded by loadFans are visible to
        // both.
        return contacts;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // Bundle.getLong yields 0 when "homeId" is absent.
        homeId = bundle.getLong("homeId");
        loadHomeInfo();
    }

    @Override
    protected void onItemClick2(AbsModel model) {
        openProfile((CloudContact) model);
    }

    @Override
    protected NormalPersonAdapter createAdapter() {
        return new FollowerAdapter(activity, contacts);
    }

    @Override
    protected void initTopbar(final Topbar topbar) {
        // The count is formatted once here; a later deletion updates the stored number but does
        // not retitle the bar.
        topbar.setTitleAndVisibility(String.format("粉丝（%s）", StringUtil.formatWan(homeInfo.getNewFollowerNum())), true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                // Hides the soft keyboard through the window token of view 9002 before closing.
                inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(9002).getWindowToken(), 0);
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder holder, Object data, CheckBox leftCheckBox) {
        // Each onFilling hook casts the row data to CloudContact and delegates to the matching
        // fill method below.
        return fillLeftCheckBox(holder, (CloudContact) data, leftCheckBox);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder holder, Object data, ImageView imageView) {
        return fillLogo(holder, (CloudContact) data, imageView);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder holder, Object data, ImageView mDesiginView) {
        return fillLogoBottomIcon(holder, (CloudContact) data, mDesiginView);
    }

    @Override
    public boolean onFillingName(BaseViewHolder holder, Object data, TextView textView) {
        return fillName(holder, (CloudContact) data, textView);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder holder, Object data, ImageView imageView) {
        return fillNameTailImg(holder, (CloudContact) data, imageView);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder holder, Object data, Object preData, TextView textView) {
        return fillSection(holder, (CloudContact) data, (CloudContact) preData, textView);
    }

    /**
     * Every fill method here returns false for any contact.
     */
    public boolean fillLeftCheckBox(BaseViewHolder holder, CloudContact data, CheckBox leftCheckBox) {
        return false;
    }

    public boolean fillLogo(BaseViewHolder holder, CloudContact data, ImageView imageView) {
        return false;
    }

    public boolean fillLogoBottomIcon(BaseViewHolder holder, CloudContact data, ImageView mDesiginView) {
        return false;
    }

    public boolean fillName(BaseViewHolder holder, CloudContact data, TextView textView) {
        return false;
    }

    public boolean fillNameTailImg(BaseViewHolder holder, CloudContact data, ImageView imageView) {
        return false;
    }

    public boolean fillSection(BaseViewHolder holder, CloudContact data, CloudContact preData, TextView textView) {
        return false;
    }

    @Override
    protected void initSubViews() {
        clearContentViews();
        // Only the bottom edge gives, and onRefresh is empty, so the list is loaded by pulling up,
        // not down.
        springView.setGive(SpringView.Give.BOTTOM);
        springView.setFooter(new SpringFooter(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The cursor is the id of the last loaded contact: with ids 11, 25, 40 the next
                // request uses 40, while an empty list sends 0 and reloads the first page.
                loadFans(contacts.isEmpty() ? 0 : contacts.get(contacts.size() - 1).getId());
            }
        });
        // Loads the first page as soon as the views are ready.
        loadFans(0);
    }

    @Override
    public boolean onSortData(ArrayList dataList) {
        // Reports true for any list and leaves its order unchanged.
        return true;
    }

    /**
     * Row binder for followers, using the item_quan_fans_list layout.
     */
    class FollowerAdapter extends NormalPersonAdapter {
        public FollowerAdapter(Context context, ArrayList data) {
            super(context, R.layout.item_quan_fans_list, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, AbsModel item) {
            // Both convert overloads route to bindItem, so the typed and untyped calls bind rows
            // the same way.
            bindItem(holder, (CloudContact) item);
        }

        protected void bindItem(BaseViewHolder holder, final CloudContact contact) {
            // Base person binding runs first, and the settings below override it.
            super.convert(holder, contact);
            TextView tv = holder.getView(R.id.quiet_follow_text);
            // Reset to hidden on every bind because holders are recycled, so a hint from another
            // row does not carry over.
            tv.setVisibility(View.GONE);
            if (contact.getAccountId()== AccountManager.getInstance().getAccountId() && homeInfo.getQuietFollowFlag()==1){ //若为账户自己且开启静默关注，则显示静默关注提示
                tv.setVisibility(View.VISIBLE);
            }
            // Tapping a row opens the same page as openProfile, using the adapter's context.
            holder.getView(R.id.content_frame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialActivityLauncher.openUserHomeByHomeId(FollowerAdapter.this.context, contact.getAccountId(), homeInfo.getId());
                }
            });
            ImageView mDesiginView = (ImageView) holder.getView(R.id.logo);
            // The plain logo is hidden and the custom person logo shows the contact instead.
            mDesiginView.setVisibility(View.GONE);
            CusPersonLogoView personView = (CusPersonLogoView) holder.getView(R.id.cus_person_logo);
            personView.setVisibility(View.VISIBLE);
            personView.showContact(contact);
            SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.swipe_layout);
            holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The account id is sent as a string built by concatenation.
                    ContactHelper.removeHomeFollower(homeInfo.getId(), contact.getAccountId() + "", new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object o, String s) {
                            Logger.log(s);
                        }

                        @Override
                        public void onSuccess(Object obj, JSONObject jsonObj) {
                            // Removes by object identity, then refreshes the whole list, since the
                            // holder may have been recycled to another row since binding.
                            contacts.remove(contact);
                            adapter.notifyDataSetChanged();
                            // Clamped at zero: a count of 12 becomes 11, and a count of 0 stays 0.
                            homeInfo.setNewFollowerNum(Math.max(0,homeInfo.getNewFollowerNum()-1));
                            // The Intent is used only as an EventBus event that carries this
                            // action string.
                            EventBus.getDefault().post(new Intent("com.calnonia.help.action.update.group.info"));
                        }
                    });
                }
            });
            // Set on every bind in both directions, so a recycled row never keeps another home's
            // swipe state.
            if (homeInfo.isAboveManager()) {
                swipeLayout.setSwipeEnabled(true);
            } else {
                swipeLayout.setSwipeEnabled(false);
            }
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            bindItem(holder, (CloudContact) item);
        }
    }
}
