/*
 * Shows the current account's blocked channels or share accounts in a swipeable list. Rows come
 * from ContactHelper.getBlackList for the chosen category. onCreate calls reloadData, which calls
 * requestBlackList. On success, setChannelList refills the shared channels list in place, and the
 * adapter built in createAdapter displays that list. The onFilling* overrides cast each row item
 * to Channel and forward it to the matching fill* method. A swipe-delete, a pull-to-refresh or any
 * successful removal triggers the same request again, so the screen always reloads the whole list
 * from the server rather than editing rows locally.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsPersonListActivity2;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.ChannelAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;
import logging.Logger;

public class ChannelBlackList extends AbsPersonListActivity2 {
    /**
     * Read from the "BUNDLE_CATEGORY" extra and 1 when absent. Only 2 selects the share-account
     * adapter in createAdapter, and only 1 selects the category title in initTopbar.
     */
    private int category = 1;
    /**
     * The one list handed to the adapter and returned by getDataList. It is mutated in place
     * (clear and addAll) and never reassigned, so every holder of the reference sees new rows.
     */
    private ArrayList<Channel> channels = new ArrayList();

    private void setChannelList(JSONObject data) {
        try {
            JSONArray listArray = data.optJSONArray("list");
            // Rows are collected here first and swapped in only after the loop finishes, so an
            // exception while building a Channel leaves the current rows untouched.
            ArrayList channelList = new ArrayList();
            // A missing or empty "list" leaves channelList empty, so the screen is cleared rather
            // than keeping stale rows.
            if (listArray != null && listArray.length() > 0) {
                for (int i = 0; i < listArray.length(); i++) {
                    channelList.add(new Channel(listArray.optJSONObject(i)));
                }
            }
            this.channels.clear();
            this.channels.addAll(channelList);
            refreshIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the block list for the logged-in account and the current category. Both callbacks
     * call onFirstPageLoaded, so the refresh indicator ends on failure as well; a failure keeps
     * the previous rows on screen.
     */
    private void requestBlackList() {
        ContactHelper.getBlackList(AccountManager.getInstance().getAccountId(), this.category, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String msg) {
                Logger.i(ChannelBlackList.this.activity, msg);
                ChannelBlackList.this.refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object tag, JSONObject data) {
                ChannelBlackList.this.setChannelList(data);
                ChannelBlackList.this.refreshLayout.onFirstPageLoaded(null);
            }
        });
    }

    /**
     * Points the adapter at the shared list, which is still empty on first creation, then starts
     * the fetch. With no adapter yet, only the request runs.
     */
    private void reloadData() {
        if (adapter != null) {
            adapter.setData(this.channels);
        }
        requestBlackList();
    }

    /**
     * The fill* hooks return false for parts this screen leaves alone. Only fillName and
     * fillSwipeLayout fill their view and return true.
     */
    public boolean fillLeftCheckBox(BaseViewHolder baseViewHolder, Channel channel, CheckBox checkBox) {
        return false;
    }

    public boolean fillLogo(BaseViewHolder baseViewHolder, Channel channel, ImageView imageView) {
        return false;
    }

    public boolean fillLogoBottomIcon(BaseViewHolder baseViewHolder, Channel channel, ImageView imageView) {
        return false;
    }

    public boolean fillName(BaseViewHolder baseViewHolder, Channel channel, TextView textView) {
        textView.setText(channel.getName());
        return true;
    }

    public boolean fillNameTailImg(BaseViewHolder baseViewHolder, Channel channel, ImageView imageView) {
        return false;
    }

    public boolean fillSection(BaseViewHolder baseViewHolder, Channel channel, Channel previousChannel, TextView textView) {
        return false;
    }

    /**
     * Returning true keeps swipe enabled in bindSwipeLayout, which then fades the delete button
     * in. The click listener is set on every bind and captures this row's channel, so a recycled
     * row deletes the channel it currently shows.
     */
    public boolean fillSwipeLayout(BaseViewHolder baseViewHolder, final Channel channel, SwipeLayout swipeLayout) {
        swipeLayout.setSwipeEnabled(true);
        swipeLayout.setClickToClose(true);
        baseViewHolder.getView(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Success refetches the whole list instead of removing the row locally. Failure
                // only logs, and the row stays.
                ContactHelper.removeFromBlackList(channel.getId(), new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String msg) {
                        Logger.i(ChannelBlackList.this.activity, msg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject data) {
                        ChannelBlackList.this.requestBlackList();
                    }
                });
            }
        });
        return true;
    }

    /**
     * Each onFilling* override casts the row item to Channel, so any other item type would throw
     * ClassCastException here.
     */
    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder baseViewHolder, Object item, CheckBox checkBox) {
        return fillLeftCheckBox(baseViewHolder, (Channel) item, checkBox);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder baseViewHolder, Object item, ImageView imageView) {
        return fillLogo(baseViewHolder, (Channel) item, imageView);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder baseViewHolder, Object item, ImageView imageView) {
        return fillLogoBottomIcon(baseViewHolder, (Channel) item, imageView);
    }

    @Override
    public boolean onFillingName(BaseViewHolder baseViewHolder, Object item, TextView textView) {
        return fillName(baseViewHolder, (Channel) item, textView);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder baseViewHolder, Object item, ImageView imageView) {
        return fillNameTailImg(baseViewHolder, (Channel) item, imageView);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder baseViewHolder, Object item, Object previousItem, TextView textView) {
        // A null previousItem casts to null without error.
        return fillSection(baseViewHolder, (Channel) item, (Channel) previousItem, textView);
    }

    @Override
    public boolean onFillingSwipeLayout(BaseViewHolder baseViewHolder, Object item, SwipeLayout swipeLayout) {
        return fillSwipeLayout(baseViewHolder, (Channel) item, swipeLayout);
    }

    @Override
    protected ArrayList getDataList() {
        return this.channels;
    }

    @Override
    protected void initExtraViews() {
        // The alphabetical side index has no use for this unsorted list, so it is hidden.
        getSideBar().setVisibility(View.GONE);
    }

    /**
     * Pull-to-refresh refetches the list. Load-more is disabled and its callback is empty because
     * requestBlackList has no paging parameter and always loads the full list.
     */
    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        this.refreshLayout.setRefreshEnable(true);
        this.refreshLayout.setAutoLoadMoreEnable(false);
        this.refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ChannelBlackList.this.requestBlackList();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        // Category 1 gets the "blocked categories" title. Any other value gets the "blocked share
        // accounts" title.
        topbar.setTitleAndVisibility(this.category == 1 ? "屏蔽的分类" : "屏蔽的分享号", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onBackClick(View view) {
                ChannelBlackList channelBlackList = ChannelBlackList.this;
                // The keyboard is hidden before finishing. The view registered under 9002 supplies
                // the window token.
                channelBlackList.inputMethodManager.hideSoftInputFromWindow(channelBlackList.viewRegistry.getView(9002).getWindowToken(), 0);
                ChannelBlackList.this.finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
    }

    @Override
    protected void onAdapterReady() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The first fetch starts only after the base setup in super.onCreate has run.
        reloadData();
    }

    @Override
    protected void onItemSelected(AbsModel absModel) {
        // For either category this opens the channel settings screen, passing the channel id.
        openChannelSettings((Channel) absModel);
    }

    @Override
    public boolean onSortData(ArrayList arrayList) {
        // Returns true without touching the list, so the list is left unsorted here.
        return true;
    }

    /**
     * Binds each row with the channel layout. Tapping a row opens the channel setting detail for
     * that row's id.
     */
    private class ChannelBlackListAdapter extends NormalPersonAdapter {
        public ChannelBlackListAdapter(Context context, ArrayList arrayList) {
            super(context, R.layout.item_normal_channel_for_abs_act_layout, arrayList);
        }

        // Fades the delete button in while the row is being swiped open.
        private void dealSwipeLayoutSmoothChange(BaseViewHolder baseViewHolder, SwipeLayout swipeLayout) {
            final View view = baseViewHolder.getView(R.id.delete_button);
            if (view == null) {
                return;
            }
            if (swipeLayout == null || !swipeLayout.isSwipeEnabled()) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setVisibility(View.VISIBLE);
            // 75dp converted to pixels is the swipe distance at which the delete button becomes
            // fully opaque.
            final int maxOffset = DensityUtil.dpToPx(this.context, 75.0f);
            SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onClose(SwipeLayout swipeLayout) {
                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {
                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {
                }

                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
                    int distance = maxOffset;
                    // Alpha is the swipe distance over maxOffset, capped at 1. With maxOffset 150
                    // px, an offset of -75 gives 0.5 and an offset of -200 gives 1.
                    view.setAlpha(Math.min(1.0f, ((float) Math.abs(leftOffset)) / ((float) distance)));
                }
            };
            // The holder remembers the listener it last attached, and that listener is removed
            // before the new one is added. Without this, a recycled holder would collect listeners
            // from earlier rows that all write to its button.
            SwipeLayout.SwipeListener oldSwipeListener = (SwipeLayout.SwipeListener) baseViewHolder.getAssociatedObject();
            swipeLayout.removeSwipeListener(oldSwipeListener);
            swipeLayout.addSwipeListener(swipeListener);
            baseViewHolder.setAssociatedObject(swipeListener);
        }

        private void bindSwipeLayout(BaseViewHolder baseViewHolder, Channel channel, SwipeLayout swipeLayout) {
            // If there is no listener, or the hook returns false, swipe and click-to-close are
            // turned off and the delete button is hidden, so the row cannot be swiped open.
            if (this.listener == null || !this.listener.onFillingSwipeLayout(baseViewHolder, channel, swipeLayout)) {
                if (swipeLayout != null) {
                    swipeLayout.setSwipeEnabled(false);
                    swipeLayout.setClickToClose(false);
                }
                View view = baseViewHolder.getView(R.id.delete_button);
                if (view != null) {
                    view.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            dealSwipeLayoutSmoothChange(baseViewHolder, swipeLayout);
        }

        /**
         * Both convert overloads route to bindChannel, so rows bind the same way whichever one the
         * base adapter calls.
         */
        @Override
        protected void convert(BaseViewHolder baseViewHolder, AbsModel absModel) {
            bindChannel(baseViewHolder, (Channel) absModel);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object item) {
            bindChannel(baseViewHolder, (Channel) item);
        }

        protected void bindChannel(BaseViewHolder baseViewHolder, final Channel channel) {
            bindSwipeLayout(baseViewHolder, channel, (SwipeLayout) baseViewHolder.getView(R.id.swipe_layout));
            // The index passed is the position within the data, excluding headers. For example,
            // layout position 3 with one header gives 2. The click handler uses the captured
            // channel, not the clickedChannel argument.
            ChannelAdapter.bindChannel(baseViewHolder, channel, this.searchKey, baseViewHolder.getLayoutPosition() - getHeaderLayoutCount(), getData().size(), false, new ChannelAdapter.OnChannelClickListener() {
                @Override
                public void onChannelClick(Channel clickedChannel) {
                    Intent intent = new Intent(ChannelBlackListAdapter.this.context, RmsgChannelSettingDetailAct.class);
                    intent.putExtra("BUNDLE_KEY_CHANNEL_ID", channel.getId());
                    ActivityLauncher.startActivityFromContext(ChannelBlackListAdapter.this.context, intent);
                }
            });
        }
    }

    /**
     * Both adapters are built over the same channels list, so setChannelList updates whichever one
     * is in use.
     */
    @Override
    protected NormalPersonAdapter createAdapter() {
        if (this.category == 2) {
            return new ShareAccountBlackListAdapter(this.activity, this.channels);
        }
        return new ChannelBlackListAdapter(this.activity, this.channels);
    }

    /**
     * Starts the detail screen with startActivityWithAnim. A tap inside the adapter uses
     * startActivityFromContext instead.
     */
    protected void openChannelSettings(Channel channel) {
        Intent intent = new Intent(this.activity, RmsgChannelSettingDetailAct.class);
        intent.putExtra("BUNDLE_KEY_CHANNEL_ID", channel.getId());
        ActivityLauncher.startActivityWithAnim(this.activity, intent);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // A missing key keeps the current value, 1 by default.
            this.category = bundle.getInt("BUNDLE_CATEGORY", this.category);
        }
    }

    @Override
    protected void setAdapterEmptyView(View view) {
        ((TextView) view.findViewById(R.id.tv_tip)).setText("空空如也~");
        super.setAdapterEmptyView(view);
    }

    /**
     * Matches ChannelBlackListAdapter except for the share-account row layout and the tap target.
     * A tap opens the share-account detail, passing the id under "shareaccount_id".
     */
    private class ShareAccountBlackListAdapter extends NormalPersonAdapter {
        public ShareAccountBlackListAdapter(Context context, ArrayList arrayList) {
            super(context, R.layout.item_normal_share_account_for_abs_act_layout, arrayList);
        }

        // Fades the delete button in while the row is being swiped open.
        private void dealSwipeLayoutSmoothChange(BaseViewHolder baseViewHolder, SwipeLayout swipeLayout) {
            final View view = baseViewHolder.getView(R.id.delete_button);
            if (view == null) {
                return;
            }
            if (swipeLayout == null || !swipeLayout.isSwipeEnabled()) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setVisibility(View.VISIBLE);
            final int maxOffset = DensityUtil.dpToPx(this.context, 75.0f);
            SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onClose(SwipeLayout swipeLayout) {
                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {
                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {
                }

                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
                    int distance = maxOffset;
                    view.setAlpha(Math.min(1.0f, ((float) Math.abs(leftOffset)) / ((float) distance)));
                }
            };
            SwipeLayout.SwipeListener oldSwipeListener = (SwipeLayout.SwipeListener) baseViewHolder.getAssociatedObject();
            swipeLayout.removeSwipeListener(oldSwipeListener);
            swipeLayout.addSwipeListener(swipeListener);
            baseViewHolder.setAssociatedObject(swipeListener);
        }

        private void bindSwipeLayout(BaseViewHolder baseViewHolder, Channel channel, SwipeLayout swipeLayout) {
            if (this.listener == null || !this.listener.onFillingSwipeLayout(baseViewHolder, channel, swipeLayout)) {
                if (swipeLayout != null) {
                    swipeLayout.setSwipeEnabled(false);
                    swipeLayout.setClickToClose(false);
                }
                View view = baseViewHolder.getView(R.id.delete_button);
                if (view != null) {
                    view.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            dealSwipeLayoutSmoothChange(baseViewHolder, swipeLayout);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, AbsModel absModel) {
            bindChannel(baseViewHolder, (Channel) absModel);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object item) {
            bindChannel(baseViewHolder, (Channel) item);
        }

        protected void bindChannel(BaseViewHolder baseViewHolder, final Channel channel) {
            bindSwipeLayout(baseViewHolder, channel, (SwipeLayout) baseViewHolder.getView(R.id.swipe_layout));
            ChannelAdapter.bindChannel(baseViewHolder, channel, this.searchKey, baseViewHolder.getLayoutPosition() - getHeaderLayoutCount(), getData().size(), false, new ChannelAdapter.OnChannelClickListener() {
                @Override
                public void onChannelClick(Channel clickedChannel) {
                    Intent intent = new Intent(ShareAccountBlackListAdapter.this.context, RmsgShareAccountDetailAct.class);
                    // Passes the captured row's id.
                    intent.putExtra("shareaccount_id", channel.getId());
                    ActivityLauncher.startActivityFromContext(ShareAccountBlackListAdapter.this.context, intent);
                }
            });
        }
    }
}
