/*
 * Shows the channel tab: a top bar, plus a pull-to-refresh list whose first row is a header of up
 * to three official channels and whose second row holds a one-page pager of category lists.
 * initViews wires the refresh layout, top bar and ChannelPagerAdapter. The adapter's header binds
 * a ChannelAdapter over the shared officialChannels list, and its pager holder creates
 * MyCategoryView pages that register themselves in categoryViews. Each MyCategoryView fills its
 * list through a chain of requests (followed channels, self-created channels, followed virtual
 * homes, then official channels), adding up to three items per step before starting the next.
 * Pull-to-refresh and login or logout events reload the header and every category view, and the
 * event bus registration made in loadData is undone in onViewCleanup.
 */
package com.calnonia.socialconnect.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.core.model.BaseBean;
import com.calnonia.core.widget.parentRecyclerFramework.CanRefreshViewPagerHolder;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerMultiTypeAdapterUseCanRefresh;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerViewUseCanRefresh;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.AllChannelListAct;
import com.calnonia.socialconnect.activity.CreateCustomizedChannelAct;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.RmsgDiscoverListAct;
import com.calnonia.socialconnect.activity.RmsgMyJoinListAct;
import com.calnonia.socialconnect.activity.SearchAllAct;
import com.calnonia.socialconnect.adapter.ChannelAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.NoLoginEmptyViewController;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.JsonReflector;

import account.AccountManager;

import app.base.LazyFragment;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.divider.DividerBuilder;

/**
 * Lazily loaded fragment; the views and requests are set up in initViews, while loadData only
 * subscribes to the event bus.
 */
public class RmsgChannelListFragment extends LazyFragment {
    private TopBarForMultiFunc topBar;
    /**
     * Outer pull-to-refresh container; its content view is the parent recycler, and category loads
     * call refreshComplete on it when they end or fail.
     */
    CanRefreshLayout refreshLayout;
    private ParentRecyclerViewUseCanRefresh parentRecycler;
    private RmsgChannelListFragment.ChannelPagerAdapter channelPagerAdapter;

    /**
     * Row list for ChannelPagerAdapter; only its size matters, because getViewType chooses by
     * position and the bind methods ignore the row data.
     */
    private ArrayList userIdList = new ArrayList();
    private ArrayList cacheList = new ArrayList();
    /**
     * Only ever cleared and refilled, never reassigned, so the header's ChannelAdapter keeps
     * seeing current data.
     */
    private ArrayList officialChannels = new ArrayList();

    /**
     * Every MyCategoryView that createPage builds, in creation order; update events reload index
     * 0, while refresh and login events reload each one.
     */
    private ArrayList categoryViews = new ArrayList();

    /**
     * Read by initTopBar to decide on the immersive, transparent title bar; it stays true until
     * parseArguments runs.
     */
    private boolean inMainActivity = true;
    private Runnable refreshCategoriesTask = new Runnable() {
        @Override
        public void run() {
            if (RmsgChannelListFragment.this.channelPagerAdapter.getCurrentRefreshLayout2() instanceof MyCategoryView) {
                ((MyCategoryView) RmsgChannelListFragment.this.channelPagerAdapter.getCurrentRefreshLayout2()).reload();
            }
        }
    };

    /**
     * Built once, on the first header bind, and reused on later binds and after official-channel
     * reloads.
     */
    private ChannelAdapter channelAdapter;
    private RecyclerView officialChannelRecycler;

    /**
     * Requests the official channel list. parseData builds the channels off the main thread, and
     * onSucceedInMainThread then refills the header list.
     */
    private void loadOfficialChannels() {
        ImRequest.ImCallback2 callback = new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object param, String error) {
                // On failure only the error is logged, so the header keeps whatever channels it
                // last showed.
                Logger.logError(error);
            }

            @Override
            public Object parseData(Object param, JSONObject json) {
                JSONArray jsonArray = JsonReflector.getValue(json, "list", JSONArray.class);
                ArrayList tempList = new ArrayList();
                // A missing or empty "list" gives an empty result and skips the cache save.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // A malformed entry throws JSONException and is skipped, so the
                            // remaining entries still load.
                            Channel channel = new Channel(jsonObject);
                            channel.setCardMode(true);
                            tempList.add(channel);
                            // Each channel is put into the shared cache without an immediate save;
                            // one scheduleSave after the loop covers the whole batch.
                            EntityCacheController.getInstance().putCache(channel, false);
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                    EntityCacheController.scheduleSave();
                }
                return tempList;
            }

            @Override
            public void onSucceedInMainThread(Object param, Object result) {
                // officialChannels is the same list the header's ChannelAdapter was built with. It
                // is refilled in place and capped at 3, and the header's list is told of it.
                ArrayList tempList = (ArrayList) result;
                // With a result of five channels, the loop runs min(3, 5) = 3 times, and the
                // header shows the first three.
                Logger.e("onSucceedInMainThread", "tempList.size(): " + tempList.size());
                officialChannels.clear();
                for (int i = 0; i < Math.min(3, tempList.size()); i++) {
                    Logger.e("onSucceedInMainThread", "getName.size(): " + ((Channel) tempList.get(i)).getName());
                    officialChannels.add((Channel) tempList.get(i));
                }
                // channelAdapter is still null if the header has not been bound yet; bindHeader
                // then shows the filled list when it creates the adapter.
                if (channelAdapter != null) channelAdapter.notifyDataSetChanged();
            }
        };
        ContactHelper.getOfficialChannelList(callback);
    }

    /**
     * Rebuilds the two-row page: it resets the row list, starts the official-channel request, and
     * either attaches a new ChannelPagerAdapter or asks the existing one to rebind.
     */
    private void reloadChannelList() {
        // Clearing first keeps the row count at exactly two when this method runs again.
        userIdList.clear();
        // 第一项对应头部，第二项对应分类分页
        this.userIdList.add(AccountManager.getInstance().getAccountId());
        this.userIdList.add(AccountManager.getInstance().getAccountId());

        this.loadOfficialChannels();

        // The first call creates the adapter and sets it on the parent recycler; after that, the
        // same adapter is notified, which rebinds the header and bottom pager.
        if (channelPagerAdapter == null) {
            channelPagerAdapter = new RmsgChannelListFragment.ChannelPagerAdapter(this.userIdList);
            this.parentRecycler.setAdapter(this.channelPagerAdapter);
        } else {
            channelPagerAdapter.notifyDataSetChanged();
        }
        // Ends the outer refresh state right after the requests are issued, without waiting for
        // their callbacks.
        this.refreshLayout.refreshComplete(true, true);
    }

    /**
     * Sets up the top bar: the title, the right buttons 1 and 15, the account logo that opens the
     * user's own home, and a listener that maps action codes to screens.
     */
    private void initTopBar() {
        this.topBar = (TopBarForMultiFunc) this.rootView.findViewById(R.id.topbar);
        // Only inside MainActivity does the bar get immersive status-bar padding and a transparent
        // background.
        if (this.inMainActivity) {
            com.gyf.immersionbar.ImmersionBar.setTitleBar(this, this.topBar);
            this.topBar.setTransparentBackground();
        }

        this.topBar.setTitleList("话题");
        this.topBar.setRightButtons(new int[]{1, 15});
        this.topBar.fitTitleToRight();
        this.topBar.setLogoUrl(AccountManager.getInstance().getLogo(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetUtil.openHomeMyself(RmsgChannelListFragment.this.activity);
            }
        });

        this.topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int buttonType) {
                // Each action code opens its own screen: 1 search, 0 create channel, 9 joined
                // channels, 15 discover. Codes not listed do nothing.
                if (buttonType == 1) {
                    Intent search = new Intent(RmsgChannelListFragment.this.activity, SearchAllAct.class);
                    ActivityLauncher.startActivityWithAnim(RmsgChannelListFragment.this.activity, search);
                }
                if (buttonType == 0) {
                    Intent createChannel = new Intent(RmsgChannelListFragment.this.activity, CreateCustomizedChannelAct.class);
                    ActivityLauncher.startActivityWithAnim(RmsgChannelListFragment.this.activity, createChannel);
                }

                if (buttonType == 9) {
                    Intent myJoinChannel = new Intent(RmsgChannelListFragment.this.activity, RmsgMyJoinListAct.class);
                    ActivityLauncher.startActivityWithAnim(RmsgChannelListFragment.this.activity, myJoinChannel);
                }

                if (buttonType == 15) {
                    Intent discover = new Intent(RmsgChannelListFragment.this.activity, RmsgDiscoverListAct.class);
                    ActivityLauncher.startActivityWithAnim(RmsgChannelListFragment.this.activity, discover);
                }
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onTitleClick(int position) {
            }
        });
    }

    /**
     * Shows or hides the logged-out cover over the refresh area, based on the current login state;
     * it is called again after login and logout events.
     */
    private void initNoLoginView() {
        ViewGroup rootFrame = (ViewGroup) this.rootView.findViewById(R.id.root_frame);
        View canRefreshParent = this.rootView.findViewById(R.id.can_refresh_parent);
        NoLoginEmptyViewController.getInstance().updateLoginCover(this.activity, NoLoginEmptyViewController.ViewTypeEnum.TAB_CHANNEL_LIST, rootFrame, canRefreshParent, AccountManager.getInstance().isLoggedIn());
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // Decides from the host activity rather than from the bundle, so a fragment shown outside
        // MainActivity skips the immersive title bar.
        this.inMainActivity = this.getActivity() instanceof MainActivity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_rmsg_channel_list;
    }

    @Override
    protected void onHidden() {
    }

    @Override
    public void loadData() {
        // Paired with the unregister in onViewCleanup; the event handler below only receives
        // events while registered.
        this.eventBus.register(this);
    }

    @Override
    protected void onLoadData(boolean isLoading) {
    }

    /**
     * Order matters: the refresh layout and parent recycler must exist before reloadChannelList
     * sets the adapter, and the top bar is set up before the list is built.
     */
    @Override
    protected void initViews(View rootView) {
        this.refreshLayout = rootView.findViewById(R.id.can_refresh_parent);
        // The parent recycler is not looked up by id; it is taken as the refresh layout's content
        // view, so the layout must wrap a ParentRecyclerViewUseCanRefresh.
        this.parentRecycler = (ParentRecyclerViewUseCanRefresh) this.refreshLayout.getContentView();
        this.parentRecycler.init();
        this.refreshLayout.setStyle(0,0);
        this.refreshLayout.setRefreshEnabled(true);
        // Only pull-down refresh is used here; paging is not driven by the outer layout.
        this.refreshLayout.setAutoLoadMoreEnabled(false);
        refreshLayout.setOnRefreshListener(new CanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the header channels and restarts the request chain in every
                // category view; each chain ends the refresh state through refreshComplete.
                loadOfficialChannels();
                if (categoryViews != null) {
                    for (int i = 0; i < categoryViews.size(); i++) {
                        ((MyCategoryView)categoryViews.get(i)).reload();
                    }
                }
            }
        });
        this.initTopBar();
        this.reloadChannelList();
        this.initNoLoginView();
    }

    @Override
    public void onViewCleanup() {
        this.eventBus.unregister(this);
    }

    /**
     * Handles broadcast-style intents from the event bus by their action strings; a null intent or
     * an empty action is ignored.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if ("com.calnonia.action.login.success".equals(intent.getAction())
                    || "com.calnonia.action.logout.success".equals(intent.getAction())) {
                // After login or logout, the cover, the header channels, every category list and
                // the top-bar logo are all refreshed, since each depends on the account.
                this.initNoLoginView();
                this.loadOfficialChannels();
                for (int i = 0; i < categoryViews.size(); i++) {
                    ((MyCategoryView) categoryViews.get(i)).reload();
                }
                if (this.topBar != null) {
                    this.topBar.setLogoUrl(AccountManager.getInstance().getLogo(), null);
                }
            }
            // A contact update only changes the logo, so only the top bar is touched.
            if ("INTENT_CLOUD_CONTACT_UPDATED".equals(intent.getAction())) {
                if (this.topBar != null) {
                    this.topBar.setLogoUrl(AccountManager.getInstance().getLogo(), null);
                }
            }
            // Channel-list updates reload only the first category view, and only if a page has
            // been created yet.
            if (("RmsgChannelListFragment_INTENT_UPDATE_CHANNEL_LIST".equals(intent.getAction())
                    || "RmsgChannelListFragment_INTENT_UPDATE_SELF_CREATE_CHANNEL_LIST".equals(intent.getAction()))
                    && categoryViews.size() > 0) {
                ((MyCategoryView) categoryViews.get(0)).reload();
            }
            "RmsgChannelListFragment_INTENT_UPDATE_OFFICIAL_CHANNEL_LIST".equals(intent.getAction());
        }
    }

    /**
     * Two-row adapter: row 0 is the official-channel header and row 1 is the bottom pager of
     * category views.
     */
    public class ChannelPagerAdapter extends ParentRecyclerMultiTypeAdapterUseCanRefresh {
        private RmsgChannelListFragment.CategoryPagerHolder pagerHolder2;

        public ChannelPagerAdapter(ArrayList list) {
            super(list);
        }

        @Override
        protected void bindHeader(BaseViewHolder convertHeader, int position, Object data) {
            // The header's self-create button is always hidden in this screen.
            convertHeader.getView(R.id.self_create_channel_btn).setVisibility(View.GONE);
            officialChannelRecycler = convertHeader.getView(R.id.official_channel_recycler_view_2);
            // The item decoration is added only when the adapter is first created, so repeated
            // binds don't stack dividers on the same recycler.
            if (channelAdapter == null) {
                channelAdapter = new ChannelAdapter(activity, officialChannels);
                Logger.e("onSucceedInMainThread", "convertHeader.size(): " + officialChannels.size());
                DividerBuilder builder = new DividerBuilder(activity)
                        .setSize(8.0F).setShowLast(true).showFirst(false).setColorRes(R.color.white);
                officialChannelRecycler.addItemDecoration(builder.build());
            }

            // A recycler that already holds an adapter is only notified, which avoids resetting
            // its adapter on every bind.
            if (officialChannelRecycler.getAdapter() == null) {
                officialChannelRecycler.setAdapter(channelAdapter);
            } else {
                channelAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected ViewType getViewType(Object data, int position) {
            // Position 0 gives the header; every other position gives the pager, so the two-item
            // row list gives one of each.
            return position == 0 ? ViewType.HEADER : ViewType.BOTTOM_VIEW_PAGER;
        }

        @Override
        protected CanRefreshViewPagerHolder createBottomView(ViewGroup parent) {
            // The holder is kept in pagerHolder2; creating its pages is what adds MyCategoryView
            // instances to categoryViews.
            this.pagerHolder2 = new RmsgChannelListFragment.CategoryPagerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_person_bottom_pager, parent, false));
            return this.pagerHolder2;
        }

        @Override
        protected BaseViewHolder createHeader(ViewGroup parent) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.header_rmsg_channel_list, parent, false));
        }

        @Override
        protected void bindBottomView(CanRefreshViewPagerHolder canRefreshViewPagerHolder, int position, Object data) {
            this.notifyCategoryAdapters(canRefreshViewPagerHolder, position, data);
        }

        /**
         * Rebinding the pager row only refreshes the adapters of existing category views; it
         * starts no new requests.
         */
        protected void notifyCategoryAdapters(CanRefreshViewPagerHolder canRefreshViewPagerHolder, int position, Object data) {
            // Any exception thrown while notifying is caught and ignored, so the bind itself does
            // not fail.
            try {
                for (int i = 0; i < RmsgChannelListFragment.this.categoryViews.size(); i++) {
                    ((MyCategoryView) RmsgChannelListFragment.this.categoryViews.get(i)).getAdapter().notifyDataSetChanged();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * One category page. reload starts a request chain that runs through types 0, 1, 2 and 3 in
     * order, with each step's callback adding a section to itemList and starting the next step.
     */
    public class MyCategoryView extends CusCanRefreshLayout {
        /**
         * Gathers the sections of the current chain; cleared only at type 0, so each reload or
         * load-more starts from an empty list.
         */
        private ArrayList itemList;
        /**
         * The ChannelAdapter's data; it is rebuilt from itemList at type 1 and again at type 3,
         * each time ending with an id -3 item.
         */
        private ArrayList displayList;

        public MyCategoryView(Context context) {
            super(context);
        }

        /**
         * Picks the request by type: 0 followed channels, 1 self-created, 2 followed virtual homes
         * (count 10, handled by callback2), and anything else official channels. Types 0, 1 and 3
         * share CategoryLoadCallback.
         */
        private void loadCategories(String extendedIdsParam, int categoryType) {
            int size = TextUtils.isEmpty(extendedIdsParam) ? Math.max(20, this.displayList.size()) : 1;
            RmsgChannelListFragment.CategoryLoadCallback loadCallback = new RmsgChannelListFragment.CategoryLoadCallback(this, categoryType);
            ImRequest.ImCallback2 callback2 = new ImRequest.ImCallback2() {
                @Override
                public void onFailure(Object param, String error) {
                    // A failed virtual-home request ends the chain: the view is told its first
                    // page has no data, and the outer refresh is closed as unsuccessful.
                    Logger.logError(error);
                    MyCategoryView.this.onFirstPageLoaded(null);
                    RmsgChannelListFragment.this.refreshLayout.refreshComplete(false, false);
                }

                @Override
                public Object parseData(Object param, JSONObject json) {
                    JSONArray jsonArray = JsonReflector.getValue(json, "list", JSONArray.class);
                    ArrayList tempList = new ArrayList();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Virtual-home entries become VirtualHomeInfo items, not Channel
                                // items, and are not put into the entity cache.
                                tempList.add(new VirtualHomeInfo(jsonObject));
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }
                    }
                    return tempList;
                }

                @Override
                public void onSucceedInMainThread(Object param, Object result) {
                    // Results go to populateFollowing, which goes on to request type 3.
                    MyCategoryView.this.populateFollowing((ArrayList) result);
                }
            };
            if (categoryType == 1) {
                ContactHelper.getSelfCreatedChannelList(AccountManager.getInstance().getAccountId(), loadCallback);
            } else if (categoryType == 0) {
                ContactHelper.getFollowedChannelList(AccountManager.getInstance().getAccountId(),loadCallback);
            } else if (categoryType == 2){
                ContactHelper.getFollowedVirtualHomeList(10, callback2);
            } else {
                ContactHelper.getOfficialChannelList(loadCallback);
            }

        }

        /**
         * Adds the followed virtual-home section, then continues the chain with the
         * official-channel request.
         */
        private void populateFollowing(ArrayList followingList) {
            // A null result is treated as empty: no section header is added, but the chain still
            // moves on to type 3.
            if (followingList == null) {
                followingList = new ArrayList();
            }

            if (!followingList.isEmpty()) {
                // 分组标题项
                Channel header = new Channel();
                header.setName("关注的圈观群");
                // Id -2 marks section headers; the divider color provider picks out negative ids.
                header.setId(-2L);
                header.setRmsgCount(followingList.size());
                this.itemList.add(header);
            }

            // With seven homes, the header shows a count of 7, but min(3, 7) = 3 items are added.
            for (int i = 0; i < Math.min(3, followingList.size()); i++) {
                itemList.add((MultiItemEntity) followingList.get(i));
            }
            this.loadCategories(null, 3);
        }

        /**
         * Adds the section for one step of the chain and decides what comes next. Type 0 resets
         * itemList, types 0 and 1 add a titled header, and type 3 adds its channels without a
         * header.
         */
        final void populateCategories(int categoryType, ArrayList categoryList) {
            if (categoryList == null) {
                categoryList = new ArrayList();
            }

            // Type 0 opens a new chain, so the results of the previous chain are dropped here.
            if (categoryType == 0) {
                this.itemList.clear();
            }

            if (categoryType == 0 && !categoryList.isEmpty()) {
                Channel header = new Channel();
                header.setName("收藏的分类");
                header.setId(-2L);
                header.setRmsgCount(categoryList.size());
                this.itemList.add(header);
            } else if (categoryType == 1 && !categoryList.isEmpty()) {
                Channel header = new Channel();
                header.setName("自建的分类");
                header.setId(-2L);
                header.setRmsgCount(categoryList.size());
                this.itemList.add(header);
            }

            // Caps each section at three items. For example, with 5 followed channels, none
            // self-created, 2 virtual homes and 4 official channels, itemList ends as header, 3
            // channels, header, 2 homes, 3 official channels, and displayList adds the end item
            // for 11 rows.
            for (int i = 0; i < Math.min(3, categoryList.size()); i++) {
                itemList.add((MultiItemEntity) categoryList.get(i));
            }
            // Moves the chain on. Type 3 requests nothing further, so the official channels end it.
            if (categoryType == 0) {
                this.loadCategories(null, 1);
            } else if (categoryType == 1) {
                this.loadCategories(null, 2);
                // displayList, the adapter's data, is copied from itemList here, with the followed
                // and self-created sections; type 3 copies it again with all sections.
                this.displayList.clear();
                this.displayList.addAll(this.itemList);
                // 列表末尾的占位项
                Channel empty = new Channel();
                empty.setId(-3L);
                this.displayList.add(empty);
                // The outer refresh is closed once the followed and self-created sections are
                // ready, before the later steps finish.
                RmsgChannelListFragment.this.refreshLayout.refreshComplete(false, false);
            } else if (categoryType == 3) {
                this.displayList.clear();
                this.displayList.addAll(this.itemList);
                Channel end = new Channel();
                end.setId(-3L);
                this.displayList.add(end);
                // Only type 3 notifies the adapter directly; the display copy made at type 1
                // relies on the adapter being refreshed elsewhere.
                this.getAdapter().notifyDataSetChanged();
            }

        }

        /**
         * Must run before any load, since it creates the lists that loadCategories and
         * populateCategories use; createPage calls it right after construction.
         */
        public void initView() {
            this.displayList = new ArrayList();
            this.itemList = new ArrayList();
            final ChannelAdapter adapter = new ChannelAdapter(RmsgChannelListFragment.this.activity, this.displayList, true);
            // The empty view is placed in the recycler's parent and is used while displayList has
            // no items.
            adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) this.getRecyclerView().getParent());
            this.setAdapter(adapter);
            // No divider is drawn after the last item or before the first; the color provider
            // singles out positions around section boundaries.
            DividerBuilder builder = (new DividerBuilder(RmsgChannelListFragment.this.activity)).setSize(8.0F).setShowLast(false).showFirst(false).setColorRes(R.color.white).setColorProvider(new DividerBuilder.ColorProvider() {
                @Override
                public int[] getColors() {
                    // 分组标题项（id 为负）及其前一项的位置
                    ArrayList list = new ArrayList();

                    // Collects each index whose item has a negative id, plus the index just before
                    // it. For example, data [header, a, b, header, c, end] gives [0, 3, 2, 5, 4];
                    // index 0 has no index before it.
                    for (int i = 0; i < adapter.getData().size(); ++i) {
                        MultiItemEntity listEntity = adapter.getData().get(i);
                        if (listEntity instanceof BaseBean && ((BaseBean) listEntity).getId() < 0L) {
                            list.add(Integer.valueOf(i));
                            if (i > 0) {
                                list.add(Integer.valueOf(i - 1));
                            }
                        }
                    }

                    int[] colors = new int[list.size()];

                    for (int i = 0; i < list.size(); ++i) {
                        colors[i] = ((Integer) list.get(i)).intValue();
                    }

                    return colors;
                }
            });
            this.getRecyclerView().addItemDecoration(builder.build());
            // The page size is set to 20 here.
            this.setCurPageSize(20);
            this.setListener(new CusCanRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    MyCategoryView.this.reload();
                }

                @Override
                public void onLoadMore() {
                    // Load-more sends the joined ids of the shown items into a type 0 load, which
                    // clears itemList and reruns the whole chain.
                    MyCategoryView.this.loadCategories(BeanIdJoiner.joinIds(MyCategoryView.this.displayList), 0);
                }
            });
            this.reload();
        }

        /**
         * Restarts the chain at type 0 (followed channels).
         */
        public void reload() {
            this.loadCategories(null, 0);
        }
    }

    /**
     * Holder for the pager row. It has one page, and its title bar is hidden even though it is set
     * up with two tabs and an "all channels" button.
     */
    public class CategoryPagerHolder extends CanRefreshViewPagerHolder {
        private TopBarForMultiFunc titleBar;
        private ViewPager viewPager;

        public CategoryPagerHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected int getPageCount() {
            // A single page means exactly one MyCategoryView is created per holder.
            return 1;
        }

        @Override
        protected ViewPager getViewPager() {
            // The ViewPager is looked up on first use and cached, so later calls skip
            // findViewById.
            if (this.viewPager == null) {
                this.viewPager = (ViewPager) this.itemView.findViewById(R.id.viewPager);
            }

            return this.viewPager;
        }

        @Override
        protected void setupTabs(View itemView) {
            this.titleBar = (TopBarForMultiFunc) itemView.findViewById(R.id.viewPagerTitles);
            // The tab bar is hidden but still configured, so the listener and tab index keep
            // working if it is shown.
            this.titleBar.setVisibility(View.GONE);
            this.titleBar.setTitleList("关注", "自建");
            this.titleBar.setRightButtons(new int[]{10});
            this.titleBar.fitTitleToRight();
            this.titleBar.setTabSpacing(DensityUtil.dpToPx(RmsgChannelListFragment.this.activity, 15.0F));
            this.titleBar.setListener(new TopBarForMultiFunc.TopBarListener() {
                @Override
                public void onLogoClick() {
                }

                @Override
                public void onMoodClick() {

                }

                @Override
                public void onAction(int buttonType) {
                    // Action 10 opens the list of all channels.
                    if (buttonType == 10) {
                        Intent add = new Intent(RmsgChannelListFragment.this.activity, AllChannelListAct.class);
                        ActivityLauncher.startActivityWithAnim(RmsgChannelListFragment.this.activity, add);
                    }
                }

                @Override
                public void onTitleClick(int position) {
                    // Assumes getViewPager has already run, because the viewPager field is filled
                    // only there.
                    CategoryPagerHolder.this.viewPager.setCurrentItem(position, true);
                }
            });
        }

        @Override
        protected CusCanRefreshLayout createPage(int position) {
            RmsgChannelListFragment.MyCategoryView categoryView = RmsgChannelListFragment.this.new MyCategoryView(RmsgChannelListFragment.this.activity);
            categoryView.setRefreshEnable(false);
            categoryView.setAutoLoadMoreEnable(false);
            // Registered before initView, so the view is in categoryViews by the time its first
            // load chain starts.
            RmsgChannelListFragment.this.categoryViews.add(categoryView);
            categoryView.initView();
            return categoryView;
        }

        @Override
        protected void onPageChanged(int position) {
            // Keeps the hidden tab bar's selected index in step with the pager.
            this.titleBar.setTabIndex(position);
        }
    }

    /**
     * Delays the type 1 population: populateCategories runs only when getCount is called on this
     * callback, which is passed to onFirstPageLoaded.
     */
    static class CategoryRefreshCallback implements CusCanRefreshLayout.DataLoadCallback {
        final RmsgChannelListFragment.CategoryLoadCallback loadCallback;
        final Object result;

        CategoryRefreshCallback(RmsgChannelListFragment.CategoryLoadCallback callback, Object result) {
            this.loadCallback = callback;
            this.result = result;
        }

        @Override
        public int getCount() {
            // Adds the self-created section and continues the chain as a side effect; the returned
            // count is always 0.
            this.loadCallback.categoryView.populateCategories(this.loadCallback.categoryType, (ArrayList) this.result);
            return 0;
        }
    }

    /**
     * Shared response handler for category types 0, 1 and 3. It parses channels, marks them by
     * type, caches them, and passes them back to the owning MyCategoryView.
     */
    class CategoryLoadCallback extends ImRequest.ImCallback2 {
        final RmsgChannelListFragment.MyCategoryView categoryView;
        final int categoryType;

        CategoryLoadCallback(RmsgChannelListFragment.MyCategoryView categoryView, int categoryType) {
            this.categoryView = categoryView;
            this.categoryType = categoryType;
        }

        @Override
        public void onFailure(Object param, String error) {
            Logger.logError(error);
            // Any failed step ends that chain: the view gets no data, and the outer refresh closes
            // as unsuccessful.
            this.categoryView.onFirstPageLoaded(null);
            RmsgChannelListFragment.this.refreshLayout.refreshComplete(false, false);
        }

        @Override
        public Object parseData(Object param, JSONObject json) {
            JSONArray jsonArray = JsonReflector.getValue(json, "list", JSONArray.class);
            ArrayList tempList = new ArrayList();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Channel contactInfo = new Channel(jsonObject);
                        // Type 1 channels are marked as self-created in simple mode, and type 0
                        // channels as followed in favorite mode; type 3 channels keep their parsed
                        // flags.
                        if (this.categoryType == 1) {
                            contactInfo.setSelfFlag(1);
                            contactInfo.setSimpleMode(true);
                        } else if (this.categoryType == 0) {
                            contactInfo.setFollowFlag(1);
                            contactInfo.setFavoriteMode(true);
                        }
                        tempList.add(contactInfo);
                        // Each parsed channel goes into the shared cache, and one scheduleSave
                        // follows the loop when the list was not empty.
                        EntityCacheController.getInstance().putCache(contactInfo, false);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
                EntityCacheController.scheduleSave();
            }
            return tempList;
        }

        @Override
        public void onSucceedInMainThread(Object param, Object result) {
            // Only the self-created result goes through onFirstPageLoaded and
            // CategoryRefreshCallback; the other types are added directly.
            if (this.categoryType == 1) {
                this.categoryView.onFirstPageLoaded(new RmsgChannelListFragment.CategoryRefreshCallback(this, result));
            } else {
                this.categoryView.populateCategories(this.categoryType, (ArrayList) result);
            }

        }
    }
}
