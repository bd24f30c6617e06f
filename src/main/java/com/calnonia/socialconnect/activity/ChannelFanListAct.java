/*
 * Lists the followers of one channel in a refreshable list, and each row opens the follower's home
 * page when tapped. initViews sets up the top bar and refresh layout before initData attaches the
 * adapter and starts the first load. loadFans requests the fan list through ContactHelper and
 * turns its "list" array into CloudContact rows inside the layout's data callback. The shared fans
 * list is both the adapter's data and the list that the callback refills. MyAdapter binds the
 * avatar, name, a date label and a follow button for each row.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.SimpleItemAnimator;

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

import logging.Logger;

public class ChannelFanListAct extends AbsBaseActivity
{
    /**
     * Stays 0 when the activity was started without extras.
     */
    private long channelId;
    /**
     * Found in initTopBar. initData relies on it, so initTopBar must run first.
     */
    CusCanRefreshLayout refreshLayout;
    List<CloudContact> fans = new ArrayList<>();
    private MyAdapter adapter;
    private int selectedIndex = -1;

    @Override
    protected void initViews(View view)
    {
        initTopBar();
        initData();
    }

    @Override
    protected void readIntentExtras(Bundle bundle)
    {
        if (bundle != null)
        {
            channelId = bundle.getLong("BUNDLE_KEY_CHANNEL_ID");
        }
    }

    @Override
    protected int getLayoutId2()
    {
        return R.layout.act_my_follow_list;
    }

    private void initTopBar()
    {
        Topbar topBar = (Topbar) findView(R.id.topbar);
        topBar.setVisibilities(true, false, false);
        topBar.setVisibility(View.VISIBLE);
        topBar.setTitle("分类粉丝列表");
        topBar.setmListener(new Topbar.TopbarListener()
        {
            @Override
            public void onRightClick(View view)
            {

            }

            @Override
            public void onBackClick(View view)
            {
                finish();
            }

            @Override
            public void onMiddleClick(View view)
            {

            }
        });
        refreshLayout = (CusCanRefreshLayout) findViewById(R.id.cus_can_refresh_layout);
    }

    private void initData()
    {
        // The adapter and its empty view are attached before the first load, so an empty result
        // shows the empty layout instead of a blank list.
        refreshLayout.setCurPageSize(20);
        adapter = new MyAdapter(fans);
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);
        hideLoading();
        loadFans(0);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadFans(0);
            }

            @Override
            public void onLoadMore()
            {
                // Load-more sends the same mode-0 request as refresh, so the list is refilled
                // rather than extended.
                loadFans(0);
            }
        });
        ((SimpleItemAnimator) refreshLayout.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                if (position < 0 || position > fans.size())
                {
                    return;
                }
                selectedIndex = position;
                CloudContact contact = fans.get(position);
                // Item clicks open the home page by contact id, while the row click listener set
                // in convert uses the account id.
                SocialActivityLauncher.openUserHomeById(activity, contact.getId());
            }
        });
    }

    /**
     * mode only controls whether getCount clears fans before adding the parsed contacts.
     */
    private void loadFans(int mode)
    {
        String plusIds = "";
        // Requests with an empty id cursor and Integer.MAX_VALUE as the count, so a single
        // response carries the whole list.
        ContactHelper.requestChannelFans(channelId, Integer.MAX_VALUE, plusIds, 0, new ImRequest.ImCallback()
        {
            @Override
            public void onFailure(Object bind, String reason)
            {
                refreshLayout.onFirstPageLoaded(null);
                Logger.showError(reason);
            }

            @Override
            public void onSuccess(Object bind, JSONObject obj)
            {
                // As with the content pages, the list is changed only when the layout calls
                // getCount.
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback()
                {
                    @Override
                    public int getCount()
                    {
                        // Mode 0 is a refresh, so the old list is cleared. Load-more uses it too,
                        // since every request returns the whole list.
                        if (mode == 0)
                            fans.clear();

                        // A missing or empty "list" array adds nothing, so a refresh leaves fans
                        // empty and the empty view shows. Contacts that fail to convert are
                        // skipped.
                        JSONArray list = obj.optJSONArray("list");
                        ArrayList<CloudContact> data = new ArrayList<>();
                        if (list != null && list.length() > 0)
                        {
                            for (int i = 0; i < list.length(); i++)
                            {
                                try
                                {
                                    CloudContact contact = CloudContact.toCloudContact(list.getJSONObject(i), "");
                                    data.add(contact);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            fans.addAll(data);
                        }
                        // Returns the total number of fans held, not just the number added by this
                        // response.
                        return fans.size();
                    }
                });
            }
        });
    }

    /**
     * Row adapter over the activity's fans list. Each row is rebuilt from its CloudContact every
     * time it is bound.
     */
    public class MyAdapter extends BaseQuickAdapter<CloudContact, BaseViewHolder>
    {

        public MyAdapter(List<CloudContact> data)
        {
            super(R.layout.item_channel_fans_follow, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CloudContact contact)
        {
            CusAutoSizeNameAndRelationDegreeView name = (CusAutoSizeNameAndRelationDegreeView) helper.getView(R.id.tv_name);
            CusPersonLogoView cusPersonLogoView = (CusPersonLogoView) helper.getView(R.id.iv_img);
            cusPersonLogoView.showContact(contact);
            name.setContactNoRequest(contact, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);

            TextView time = (TextView) helper.getView(R.id.time);
            // Both times are checked in turn. When both are nonzero, the be-follow time is written
            // last and is the one shown.
            if (contact.getFollowTime() != 0)
            {
                time.setText(DateUtil.formatDayLabel(contact.getFollowTime()));
            }
            if (contact.getBeFollowTime() != 0)
            {
                time.setText(DateUtil.formatDayLabel(contact.getBeFollowTime()));
            }
            CusFollowStateButton followBtn = (CusFollowStateButton) helper.getView(R.id.follow_btn);
            followBtn.bindContact(contact, null);

            final View root = helper.getView(R.id.root);
            root.setBackgroundResource(R.drawable.default_ripple);
            // The ripple background gives visual feedback for this row-level click, which opens
            // the home page by account id.
            root.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SocialActivityLauncher.openUserHomeById(activity, contact.getAccountId());
                }
            });
        }
    }
}
