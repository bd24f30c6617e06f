/*
 * Lists the current user's friends, ordered by how many friends they share, with a pull-down
 * refresh. initViews sets up the top bar, spring view and list, then calls loadSameFriends, which
 * also runs on each pull. The response is parsed into SameFriendEntry objects in items, the list
 * shared with the adapter, then sorted and shown. Each row shows a rough level instead of the
 * count, and tapping it opens that user's home page.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;

/**
 * 好友重合度
 */
public class SameFriendListAct extends AbsBaseActivity {
    /**
     * Holds SameFriendEntry objects and is the adapter's data list, so it is changed in place and
     * never reassigned.
     */
    private ArrayList items = new ArrayList();


    private Topbar topbar;
    private RecyclerView recyclerView;
    private SpringView refreshView;
    private SameFriendAdapter adapter;

    private void loadSameFriends() {
        CloudContactHelper.requestFriendList(new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object request, JSONObject json) {
                // Cleared before parsing, so a parse error leaves only the entries read before it,
                // which are still sorted and shown.
                items.clear();
                try {
                    JSONArray array = json.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            SameFriendEntry entry = new SameFriendEntry();
                            entry.contact = CloudContact.toCloudContact(jsonObject, "profile");
                            // optInt gives 0 when the field is missing, so such a friend sorts
                            // last and shows as "极少".
                            entry.sameFriendCount = jsonObject.optInt("sameFriendCount");
                            items.add(entry);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Larger counts come first. Collections.sort is stable, so equal counts keep the
                // server's order, e.g. counts 2, 9, 5 become 9, 5, 2.
                Collections.sort(items, new Comparator<SameFriendEntry>() {

                    @Override
                    public int compare(SameFriendEntry o1, SameFriendEntry o2) {
                        if (o1.sameFriendCount < o2.sameFriendCount) {
                            return 1;
                        }

                        if (o1.sameFriendCount > o2.sameFriendCount) {
                            return -1;
                        }
                        return 0;
                    }
                });
                adapter.notifyDataSetChanged();
                refreshView.onFinishFreshAndLoad();
            }

            @Override
            public void onFailure(Object request, String error) {
                Logger.logError(error);
                // On failure, the previous list stays on screen and only the refresh indicator is
                // stopped.
                refreshView.onFinishFreshAndLoad();
            }
        });

    }

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("好友重合度");
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void initViews(View parentView) {
        initTopbar();
        refreshView = (SpringView) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // springview
        refreshView.setHeader(new SpringHeader(activity));
        // Only pulling from the top is enabled, which is why onLoadMore is empty.
        refreshView.setGive(SpringView.Give.TOP);
        refreshView.setListener(new SpringView.SpringListener() {

            @Override
            public void onRefresh() {
                loadSameFriends();
            }

            @Override
            public void onLoadMore() {
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        adapter = new SameFriendAdapter(items);
        // A blank view 5 dp tall, added as a header to space the first row from the top.
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(activity, 5)));
        adapter.addHeaderView(view);
        recyclerView.setAdapter(adapter);
        loadSameFriends();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_same_friend_list;
    }

    private class SameFriendAdapter extends BaseQuickAdapter {

        public SameFriendAdapter(List data) {
            super(R.layout.item_same_friend_list, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindItem(baseViewHolder, (SameFriendEntry) o);
        }

        protected void bindItem(BaseViewHolder baseViewHolder, final SameFriendEntry entry) {
            CusPersonLogoView logo = (CusPersonLogoView) baseViewHolder.getView(R.id.logo);
            logo.showContact(entry.contact);
            TextView name = (TextView) baseViewHolder.getView(R.id.name);
            name.setText(entry.contact.getName());
            TextView des = (TextView) baseViewHolder.getView(R.id.des);
            // Count of 3 or less gives "极少", 4 to 8 gives "较少", and 9 or more gives "较多", e.g. 8 →
            // "较少", 9 → "较多".
            String level = "较多";
            if (entry.sameFriendCount <= 3) {
                level = "极少";
            } else if (entry.sameFriendCount <= 8) {
                level = "较少";
            }
            des.setText("共同的好友" + level);
            baseViewHolder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(activity, entry.contact.getAccountId());
                }
            });
        }
    }

    /**
     * Pairs a friend's contact with the shared-friend count read from the same JSON entry.
     */
    private class SameFriendEntry {
        CloudContact contact;
        int sameFriendCount;
    }
}
