/*
 * Reads the account id and list type from the extras, builds the top bar and the refresh list in
 * initViews, and then loads the whole list once through loadContacts. loadContacts picks the
 * follow request or the fans request by type. The first load and every pull-down share the same
 * callback, which refills the contacts list that the adapter shows. Load-more is ended at once
 * because the list is not paged. Every check here compares type with 1 only, so any other value,
 * including 0 when no extras arrive, is handled as fans.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.view.CusFollowStateButton;
import com.calnonia.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The people an account ("id") follows (关注的人, "type" 1) or its fans (粉丝, type 2), as
 * SocialActivityLauncher.openMyFollow and a person's details open it. Each row shows the person,
 * the time of the follow and the follow button, which follows back or, after a confirm, unfollows;
 * tapping a row opens that person's home page. The list comes whole; pulling it down loads it again.
 */
public class MyFollowAct extends AbsBaseActivity {
    /**
     * Account whose follows or fans are listed; it stays 0 when the bundle is null.
     */
    private long id;
    /**
     * Stays 0 without a bundle, which then gives the fans title, the fans request and the fans
     * time in each row.
     */
    private int type;
    private CusCanRefreshLayout refreshLayout;
    /**
     * The adapter is given this same list, so loadContacts must clear and refill it in place
     * rather than replace it.
     */
    private List<CloudContact> contacts = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            id = bundle.getLong("id");
            // Defaults to 1 (follows) when the bundle has no "type" key.
            type = bundle.getInt("type", 1);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_follow_list;
    }

    @Override
    protected void initViews(View view) {
        Topbar topBar = (Topbar) findView(R.id.topbar);
        topBar.setVisibilities(true, false, false);
        topBar.setVisibility(View.VISIBLE);
        topBar.setTitle(type == 1 ? "关注的人" : "粉丝");
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
        refreshLayout = (CusCanRefreshLayout) findViewById(R.id.cus_can_refresh_layout);
        refreshLayout.setCurPageSize(0);
        adapter = new MyAdapter(contacts);
        // The empty view goes into the recycler's parent, so it shows whenever the list holds no
        // rows.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);
        hideLoading();
        loadContacts();
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadContacts();
            }

            @Override
            public void onLoadMore() {
                // The whole list arrives in one response, so a load-more request is finished at
                // once with no more data.
                refreshLayout.finishNoMore();
            }
        });
    }

    /** Follows come with the person under "profile", fans under "profileSimple". */
    private void loadContacts() {
        ImRequest.ImCallback callback = new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String reason) {
                // No data callback is passed, so contacts keeps the rows from the previous
                // successful load.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object tag, JSONObject json) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // Clearing first makes a reload replace the rows instead of adding to
                        // them: with 3 rows shown and 2 returned, the count becomes 2, not 5.
                        contacts.clear();
                        JSONArray list = json.optJSONArray("list");
                        // A response without "list" leaves zero rows, which shows the empty view.
                        for (int i = 0; list != null && i < list.length(); i++) {
                            // The same type test that picks the request also picks the JSON key
                            // that holds the person.
                            contacts.add(CloudContact.toCloudContact(list.optJSONObject(i), type == 1 ? "profile" : "profileSimple"));
                        }
                        adapter.notifyDataSetChanged();
                        return contacts.size();
                    }
                });
            }
        };
        if (type == 1) {
            // Both requests get zeros for their extra arguments, in line with the whole-list
            // behaviour set up in initViews.
            ContactHelper.getFollowList(id, 0, callback);
        } else {
            ContactHelper.loadFansList2(id, 0, 0, callback);
        }
    }

    /**
     * Binds one contact per row of item_channel_fans_follow; it reads the outer type to choose
     * which time to show.
     */
    public class MyAdapter extends BaseQuickAdapter<CloudContact, BaseViewHolder> {

        public MyAdapter(List<CloudContact> data) {
            super(R.layout.item_channel_fans_follow, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final CloudContact contact) {
            CusAutoSizeNameAndRelationDegreeView name = (CusAutoSizeNameAndRelationDegreeView) helper.getView(R.id.tv_name);
            ((CusPersonLogoView) helper.getView(R.id.iv_img)).showContact(contact);
            name.setContactNoRequest(contact, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);
            TextView time = (TextView) helper.getView(R.id.time);
            // Follows show when the follow was made (getFollowTime); fans show when the person
            // followed this account (getBeFollowTime).
            time.setText(DateUtil.formatDayLabel(type == 1 ? contact.getFollowTime() : contact.getBeFollowTime()));
            ((CusFollowStateButton) helper.getView(R.id.follow_btn)).bindContact(contact, null);
            View root = helper.getView(R.id.root);
            root.setBackgroundResource(R.drawable.default_ripple);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the home page by the contact's account id, not by the id this screen
                    // lists.
                    SocialActivityLauncher.openUserHomeById(activity, contact.getAccountId());
                }
            });
        }
    }
}
