/*
 * Builds a message feed with a header of up to five channels. Each refresh first requests a
 * channel list, then the saved channel list, adding both into channels with duplicates dropped;
 * that result is copied into savedChannels for the header grid and its ids joined into
 * lastRmsgIds. When that id string is non-empty, messages for those channels are paged until a
 * short page arrives; that page is held in pendingRmsgs, the general message list is requested,
 * and both are merged into rmsgs. From then on, and whenever there are no channel ids, paging uses
 * the general feed, with all shown message ids as the marker.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;

import account.AccountManager;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.GridDividerItemDecoration;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShareAccountRmsgListFragment extends BaseFragment {
    private CusCanRefreshLayout refreshLayout;
    private RecyclerView shareAccountRecycler;
    private View shareAccountHeader;
    private CommonRmsgAdapter rmsgAdapter;
    private MyShareAccountAdapter shareAccountAdapter;
    /**
     * Backs the header grid adapter; changed only by copying channels in loadSavedChannels.
     */
    private ArrayList savedChannels = new ArrayList();
    /**
     * Working list filled by both channel requests and capped at five by addChannel.
     */
    private ArrayList channels = new ArrayList();
    /**
     * Backs the message adapter; changed in place inside the refresh layout's load callbacks.
     */
    private ArrayList rmsgs = new ArrayList();
    /**
     * Channel messages from a short page, waiting to be put ahead of the general feed's next
     * result.
     */
    private ArrayList pendingRmsgs = new ArrayList();
    /**
     * Comma-joined ids of the saved channels; empty means there are no channels, so only the
     * general feed is used.
     */
    private String lastRmsgIds = "";
    /**
     * Set once the channel-message request returns a short page; after that, load-more goes to the
     * general feed.
     */
    private boolean noMoreRmsgs = false;

    /**
     * Resets the paging flag, working channel list and pending messages, then starts the chain
     * loadChannels, loadSavedChannels, then a message load. rmsgs is not cleared here; the
     * first-page callbacks clear it when the id marker is empty.
     */
    private void refreshAll() {
        noMoreRmsgs = false;
        channels.clear();
        pendingRmsgs.clear();
        loadChannels();
    }

    private class MyShareAccountAdapter extends BaseQuickAdapter {

        public MyShareAccountAdapter(List data) {
            super(R.layout.item_my_share_account_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindChannel(helper, (Channel)item);
        }

        /**
         * The click listener captures the bound channel, so each rebind of a recycled holder
         * replaces it with the new one.
         */
        protected void bindChannel(BaseViewHolder helper, final Channel channel) {
            ImageView logo = (ImageView)helper.getView(R.id.share_account_logo);
            TextView nameView = (TextView)helper.getView(R.id.share_account_name);
            View container = helper.getView(R.id.share_account_root);
            nameView.setText(channel.getName());
            ImageLoader.getInstance().loadImage(activity, logo, ImageUrlUtil.getImageUrl(channel.getLogo()));
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WidgetUtil.openChannel(activity, channel);
                }
            });
        }
    }

    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_my_share_account_rmsg_list;
    }

    @Override
    public void loadData() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View rootView) {
        shareAccountHeader = findViewSafe(R.id.my_share_account_frame);

        shareAccountRecycler = (RecyclerView) findViewSafe(R.id.my_account_recycler_view);
        // Five columns; addChannel also caps the list at five, so the header holds at most one
        // row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 5);
        RecyclerView.ItemDecoration gridDecoration = new GridDividerItemDecoration(1);
        ((GridDividerItemDecoration)gridDecoration).setDividerWidth(DensityUtil.dpToPx(activity, 20.0F));
        shareAccountRecycler.setLayoutManager(gridLayoutManager);
        shareAccountRecycler.addItemDecoration(gridDecoration);

        shareAccountAdapter = new MyShareAccountAdapter(savedChannels);
        shareAccountRecycler.setAdapter(shareAccountAdapter);

        refreshLayout = (CusCanRefreshLayout) findViewSafe(R.id.recycler_view);
        // 20 is also the page size both message loaders request for load-more pages.
        refreshLayout.setCurPageSize(20);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAll();
            }

            @Override
            public void onLoadMore() {
                // Channel messages are paged while saved channel ids exist and that request has
                // not run short; otherwise the general feed is paged. Both pass every shown
                // message id as the marker.
                if (!TextUtils.isEmpty(lastRmsgIds) && !noMoreRmsgs) {
                    loadRmsgByIds(BeanIdJoiner.joinIds(rmsgs));
                } else {
                    loadRmsgPage(BeanIdJoiner.joinIds(rmsgs));
                }
            }
        });


        rmsgAdapter = new CommonRmsgAdapter(activity, rmsgs);
        // Lets the channel header stay visible while the empty view is shown.
        rmsgAdapter.setHeaderAndEmpty(true);
        rmsgAdapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup)refreshLayout.getRecyclerView().getParent());
        // The header is detached from its layout parent here so updateHeaderVisibility can later
        // add it to the adapter.
        setupShareAccountHeader();
        refreshLayout.setAdapter(rmsgAdapter);
        // Starts the first load as soon as the views are ready.
        refreshAll();
    }

    /**
     * Skips the channel when five are already held or one with the same id is present, so a
     * channel keeps the place it got from the first request.
     */
    private void addChannel(Channel channel) {
        if (channels.size() >= 5) {
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            if (channel.getId() == ((Channel) channels.get(i)).getId()) {
                return;
            }
        }
        channels.add(channel);
    }

    private void setupShareAccountHeader() {
        //头部
        ((ViewGroup) shareAccountHeader.getParent()).removeView(shareAccountHeader);
        View titleFrame = shareAccountHeader.findViewById(R.id.my_share_account_title_frame);
        titleFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyShareAccountListMultiActivity.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null || TextUtils.isEmpty(intent.getAction())) return;
        // Any change to the user's channel list sent with this action triggers a full refresh.
        if ("ShareAccountListAct_INTENT_UPDATE_MY_SHARE_ACCOUNT_LIST".equals(intent.getAction())) {
            //更新我的共享账号列表
            refreshAll();
        }
    }
    /**
     * Requests channels with argument 2; each parsed channel is cached and added, and one cache
     * save is scheduled per non-empty reply. Both success and failure move on to
     * loadSavedChannels, so the chain continues even if this request fails.
     */
    private void loadChannels() {
        ContactHelper.getChannelList(
                AccountManager.getInstance().getAccountId(),
                2,
                new ImRequest.ParseCallback() {
                    @Override
                    public void onError(Object requestTag, String errMsg) {
                        loadSavedChannels();
                    }

                    @Override
                    public Object parse(Object requestTag, JSONObject jsonObject) {
                        JSONArray array = JsonReflector.extractValue(jsonObject, "list", JSONArray.class);
                        ArrayList<Channel> list = new ArrayList<>();
                        int len;
                        if (array != null && (len = array.length()) > 0) {
                            for (int i = 0; i < len; i++) {
                                try {
                                    JSONObject obj = array.getJSONObject(i);
                                    Channel channel = new Channel(obj);
                                    EntityCacheController.getInstance().putCache(channel, false);
                                    addChannel(channel);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            EntityCacheController.scheduleSave();
                        }
                        // The next request starts from parse, so the returned list and the empty
                        // onParsed below play no part in the chain.
                        loadSavedChannels();
                        return list;
                    }

                    @Override
                    public void onParsed(Object requestTag, Object data) { }
                });
    }
    private void loadSavedChannels() {
        ContactHelper.getSavedChannelList(AccountManager.getInstance().getAccountId(), new ImRequest.ParseCallback() {
            @Override
            public void onError(Object requestTag, String errMsg) {
                // A failed request still runs the completion step, using whatever channels the
                // first request added.
                onParsed(requestTag, null);
            }

            @Override
            public Object parse(Object requestTag, JSONObject jsonObject) {
                JSONArray array = JsonReflector.extractValue(jsonObject, "list", JSONArray.class);
                ArrayList<Channel> list = new ArrayList<>();
                int len;
                if (array != null && (len = array.length()) > 0) {
                    for (int i = 0; i < len; i++) {
                        try {
                            JSONObject obj = array.getJSONObject(i);
                            Channel channel = new Channel(obj);
                            // Saved channels go through the same cap and duplicate check, after
                            // those from loadChannels.
                            addChannel(channel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return list;
            }

            @Override
            public void onParsed(Object requestTag, Object data) {
                // Copies channels into the header's list, rebuilds lastRmsgIds, shows or hides the
                // header, then picks the message source: the general feed when there are no
                // channel ids, channel messages otherwise.
                savedChannels.clear();
                savedChannels.addAll(channels);
                lastRmsgIds = BeanIdJoiner.joinIds(savedChannels);
                updateHeaderVisibility(!savedChannels.isEmpty());
                shareAccountAdapter.notifyDataSetChanged();
                if (TextUtils.isEmpty(lastRmsgIds)) {
                    loadRmsgPage(null);
                } else {
                    loadRmsgByIds(null);
                }
            }
        });
    }

    private void loadRmsgPage(final String idStr) {
        // On a refresh (empty idStr) the page size is at least 20 and grows to the number already
        // shown, so a refresh can reload all that was loaded: 47 shown requests 47, 12 shown
        // requests 20. Load-more always asks for 20.
        int pageSize = TextUtils.isEmpty(idStr) ? Math.max(20, rmsgAdapter == null ? 0 : rmsgAdapter.getData().size()) : 20;
        ContactHelper.getRmsgList(
                idStr,
                pageSize,
                new ImRequest.ParseCallback() {
                    @Override
                    public Object parse(Object requestTag, JSONObject jsonObject) {
                        JSONArray array = JsonReflector.extractValue(jsonObject, "list", JSONArray.class);
                        ArrayList<Rmsg> list = new ArrayList<>();
                        int len;
                        if (array != null && (len = array.length()) > 0) {
                            for (int i = 0; i < len; i++) {
                                try {
                                    JSONObject obj = array.getJSONObject(i);
                                    list.add(new Rmsg(obj));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return list;
                    }

                    @Override
                    public void onParsed(Object requestTag, final Object data) {
                        refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                            @Override
                            public int getCount() {
                                // Clearing and merging run inside the refresh layout's callback.
                                // Pending channel messages go in first, then only general messages
                                // whose ids are new. The count returned is the page's size, not
                                // how many were merged.
                                if (TextUtils.isEmpty(idStr)) {
                                    rmsgs.clear();
                                }
                                ArrayList<Rmsg> list = (ArrayList<Rmsg>) data;
                                if (list == null) {
                                    return 0;
                                }
                                if (!pendingRmsgs.isEmpty()) {
                                    rmsgs.addAll(pendingRmsgs);
                                    pendingRmsgs.clear();
                                }
                                mergeUniqueRmsgs(rmsgs, list);
                                return list.size();
                            }
                        });
                    }

                    @Override
                    public void onError(Object requestTag, String errMsg) {
                        // A failed request still ends the refresh or load-more, with no data
                        // callback.
                        refreshLayout.onFirstPageLoaded(null);
                    }
                });
    }

    // 只追加source中id不在target里的消息
    private void mergeUniqueRmsgs(ArrayList target, ArrayList source) {
        // Each source message is checked only against target, not against earlier source items
        // collected in toAdd, so two source messages with the same id are both added.
        ArrayList toAdd = new ArrayList();
        for (int i = 0; i < source.size(); i++) {
            Rmsg src = (Rmsg)source.get(i);
            boolean duplicated = false;
            for (int j = 0; j < target.size(); j++) {
                Rmsg dst = (Rmsg)target.get(j);
                if (dst.getId() == src.getId()) {
                    duplicated = true;
                    break;
                }
            }
            if (!duplicated) {
                toAdd.add(src);
            }
        }
        target.addAll(toAdd);
    }

    /**
     * Requests messages for the channels in lastRmsgIds with argument 2 and idStr as the paging
     * marker; the other arguments are null or zero. The page size follows the same rule as
     * loadRmsgPage and is final so onParsed can compare against it.
     */
    private void loadRmsgByIds(final String idStr) {
        final int pageSize = TextUtils.isEmpty(idStr) ? Math.max(20, rmsgAdapter == null ? 0 : rmsgAdapter.getData().size()) : 20;
        ContactHelper.getChannelRmsgList(
                null,
                null,
                2,
                lastRmsgIds,
                null,
                0L,
                0L,
                0L,
                0L,
                0,
                0,
                idStr,
                pageSize,
                0,
                new ImRequest.ParseCallback() {

                    @Override
                    public void onError(Object requestTag, String errMsg) {
                        refreshLayout.onFirstPageLoaded(null);
                    }

                    @Override
                    public Object parse(Object requestTag, JSONObject jsonObject) {
                        JSONArray array = JsonReflector.extractValue(jsonObject, "list", JSONArray.class);
                        ArrayList<Rmsg> list = new ArrayList<>();
                        int len;
                        if (array != null && (len = array.length()) > 0) {
                            for (int i = 0; i < len; i++) {
                                try {
                                    JSONObject obj = array.getJSONObject(i);
                                    list.add(new Rmsg(obj));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return list;
                    }

                    @Override
                    public void onParsed(Object requestTag, final Object data) {
                        ArrayList<Rmsg> page = (ArrayList<Rmsg>) data;
                        // A short page of channel messages means that source is finished. They
                        // are kept pending and the general feed is loaded, so both show together
                        // in one refresh or load-more.
                        if (page != null && page.size() < pageSize) {
                            noMoreRmsgs = true;
                            pendingRmsgs.addAll(page);
                            // Passes the same idStr, so a refresh stays a refresh and the general
                            // feed's getCount clears rmsgs before adding the pending messages.
                            loadRmsgPage(idStr);
                            return;
                        }
                        // A full page is appended without the id check the general feed uses, and
                        // noMoreRmsgs stays false, so the next load-more asks for more channel
                        // messages.
                        refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                            @Override
                            public int getCount() {
                                if (TextUtils.isEmpty(idStr)) {
                                    rmsgs.clear();
                                }
                                ArrayList<Rmsg> list = (ArrayList<Rmsg>) data;
                                if (list == null) {
                                    return 0;
                                }
                                rmsgs.addAll(list);
                                return list.size();
                            }
                        });
                    }
                });
    }

    /**
     * Adds the header only when none is present and scrolls to the top so it shows; removes it
     * only when exactly one header is present.
     */
    private void updateHeaderVisibility(boolean show) {
        if (show && rmsgAdapter.getHeaderLayoutCount() == 0) {
            rmsgAdapter.addHeaderView(shareAccountHeader);
            ViewHelper.scrollToPosition(refreshLayout.getRecyclerView(), 0);
        } else if (!show && rmsgAdapter.getHeaderLayoutCount() == 1) {
            rmsgAdapter.removeHeaderView(shareAccountHeader);
        }
    }
}
