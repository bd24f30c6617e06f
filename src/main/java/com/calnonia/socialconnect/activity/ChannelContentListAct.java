/*
 * Shows one channel as a header over a three-page swipeable list of its content, with top-bar
 * actions for channel settings and publishing. The channel id comes from the launch extras.
 * initViews sets up the list and top bar, then loads the Channel through EntityCacheController,
 * and only a loaded channel with status 0 fills the outer adapter. The outer adapter holds two
 * entries: a header and a BottomPagerHolder whose ViewPager creates MyCategoryView pages. Each
 * page loads Rmsg or VirtualHomeInfo items through ContactHelper. Channel-list update events
 * arriving on the event bus trigger a debounced refresh of every created page, and selectedPage is
 * shared between the pager holder and the refresh task.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.parentRecyclerFramework.CanRefreshViewPagerHolder;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerMultiTypeAdapterUseCanRefresh;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerViewUseCanRefresh;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.ChannelAdapter;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusAllChannelContentTitleView;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class ChannelContentListAct extends AbsBaseActivity
{
    private TopBarForMultiFunc topBar;
    /**
     * Read from BUNDLE_KEY_CHANNEL_ID; every page request and every launched screen uses this id.
     */
    private long channelId;
    private ParentRecyclerViewUseCanRefresh recyclerView;
    private ContentListAdapter adapter;
    private Channel channel;
    /**
     * Outer adapter data: the same Channel added twice, so position 0 becomes the header row and
     * position 1 the bottom pager row.
     */
    private ArrayList items = new ArrayList<>();
    /**
     * Held so that onBackPressed can close the publish popup before leaving the screen.
     */
    private PopupWindow popupWindow;

    /**
     * Draws the layout under the status bar with dark status-bar text; initTopBar later pads the
     * top bar through ImmersionBar.setTitleBar to make room for it.
     */
    @Override
    protected void setupStatusBar()
    {
        super.setupStatusBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initViews(View v)
    {
        initViews();
    }

    @Override
    public void onReleased()
    {
        // Pairs with registerEvents so onEventMainThread stops receiving events once the activity
        // is released.
        eventBus.unregister(this);
    }

    @Override
    public void registerEvents()
    {
        eventBus.register(this);
    }

    /**
     * A present bundle with a missing or non-positive channel id closes the screen at once, since
     * every later request is keyed by that id.
     */
    @Override
    protected void readIntentExtras(Bundle bundle)
    {
        if (bundle != null)
        {
            this.channelId = bundle.getLong("BUNDLE_KEY_CHANNEL_ID");
            if (channelId <= 0)
            {
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2()
    {
        return R.layout.act_lianxi_person_use_parent_recycler_view;
    }

    /**
     * Rebuilds the two outer rows and creates the adapter only on the first call. Later calls, for
     * example a second channel delivery, just notify the existing adapter and keep the bound
     * pager.
     */
    private void initData()
    {
        items.clear();
        items.add(channel);
        items.add(channel);
        if (adapter == null)
        {
            adapter = new ContentListAdapter(items);
            recyclerView.setAdapter(adapter);
        } else
        {
            adapter.notifyDataSetChanged();
        }
        updateTitleBar();
    }

    /**
     * The logo falls back to a bundled drawable when the channel has no logo text (null or empty).
     */
    private void updateTitleBar()
    {
        topBar.setTitleList(channel.getName());
        // These ids come back through onAction: 0 opens the publish popup and 14 opens channel
        // settings.
        topBar.setRightButtons(new int[]{0, 14});
        if (TextUtils.isEmpty(channel.getLogo()))
        {
            topBar.setLogoResource(R.drawable.dir_default, null);
        } else
        {
            topBar.setLogoUrl(channel.getLogo(), null);
        }
    }

    private void initTopBar()
    {
        topBar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        ImmersionBar.setTitleBar(this, topBar);
        topBar.showLeftArrow(R.drawable.top_back_darkest);
        topBar.fitTitleToCenter();
        // onAction compares resId against 14, 0 and 99. A resId that matches none of them does
        // nothing.
        topBar.setListener(new TopBarForMultiFunc.TopBarListener()
        {
            @Override
            public void onAction(int resId)
            {
                if (resId == 14)
                {
                    Intent setting = new Intent(activity, RmsgCategoryChannelSettingDetailAct.class);
                    // Create type 2 is passed when the channel's self flag is 1, and 1 otherwise.
                    setting.putExtra("BUNDLE_CREATE_TYPE", channel.getSelfFlag() == 1 ? 2 : 1);
                    setting.putExtra("BUNDLE_KEY_CHANNEL_ID", channel.getId());
                    ActivityLauncher.startActivityWithAnim(activity, setting);
                }
                if (resId == 0)
                {
                    // Popup actions 0, 1 and 2 open the channel publish flow, the moment composer
                    // with template 5, or CreateValraLiaAct2. The popup is dismissed before any of
                    // them runs.
                    popupWindow = WidgetUtil.showGuidePopup(activity, findViewById(R.id.root), R.layout.layout_channel_publish_pop_up_window, R.id.board, new WidgetUtil.PopupItemClickListener()
                    {
                        @Override
                        public void onItemClick(PopupWindow wnd, int action)
                        {
                            if (wnd != null)
                                wnd.dismiss();
                            if (action == 0)
                                WidgetUtil.openChannelPublish(activity, channel);
                            if (action == 1)
                            {
                                Intent intent = new Intent(activity, InterimPublishMomentAct.class);
                                intent.putExtra("channelId", channel.getId());
                                intent.putExtra("templateId", 5);
                                ActivityLauncher.startActivityWithAnim(activity, intent);
                            }
                            if (action == 2)
                            {
                                Intent intent = new Intent(activity, CreateValraLiaAct2.class);
                                intent.putExtra("BUNDLE_KEY_CHANNELID", channel.getId());
                                ActivityLauncher.startActivityWithAnim(activity, intent);
                            }
                        }
                    }, R.id.publish_frame, R.id.qa_frame, R.id.home_frame);
                }
                // 99 closes the activity.
                if (resId == 99)
                {
                    finish();
                }
            }

            @Override
            public void onLogoClick()
            {

            }

            @Override
            public void onTitleClick(int index)
            {

            }

            @Override
            public void onMoodClick()
            {

            }
        });
    }

    /**
     * The recycler view must be found and initialised before loadChannel, because the channel
     * callback sets the adapter on it. The top bar must exist before initData calls
     * updateTitleBar.
     */
    private void initViews()
    {
        recyclerView = (ParentRecyclerViewUseCanRefresh) findViewById(R.id.can_content_view);
        recyclerView.init();
        initTopBar();
        loadChannel();
    }

    /**
     * Every outcome other than a live channel ends the activity. An error shows a message and
     * finishes, an empty result finishes, and a channel with nonzero status finishes.
     */
    private void loadChannel()
    {
        EntityCacheController.getInstance().fetchModel(Channel.class, channelId, true, new EntityCacheController.EntityCallback()
        {
            @Override
            public void onError(String error)
            {
                Logger.showMessage("分类加载失败");
                finish();
            }

            @Override
            public void onEmpty()
            {
                finish();
            }

            @Override
            public void onModel(AbsModel entity, boolean fromCache, JSONObject obj)
            {
                channel = (Channel) entity;
                // Any nonzero status is treated as deleted, so the pages never load for it.
                if (channel.getStatus() != 0)
                {
                    Logger.showMessage("该分类已删除");
                    finish();
                    return;
                }
                initData();
            }
        });
    }

    /**
     * Back first closes an open publish popup. Only a second press, with no popup showing, leaves
     * the screen.
     */
    @Override
    public void onBackPressed()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Debounces list-update events: each event cancels the pending refresh and schedules it 500 ms
     * later. A burst of five events 100 ms apart therefore triggers a single refresh 500 ms after
     * the last one.
     */
    @Override
    public void onEventMainThread(Intent intent)
    {
        if ("ACTION_MAIN_CHANNEL_LIST_EVENT_UPDATE".equals(intent.getAction()))
        {
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 500);
        }
    }

    /**
     * Written by BottomPagerHolder.onPageChanged and read by getCurrentPage.
     */
    private int selectedPage = 0;//选中的页面

    /**
     * Refreshes every page created so far, not only the visible one, and only while the adapter's
     * current refresh layout is a MyCategoryView page.
     */
    private Runnable refreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (adapter != null && adapter.bottomHolder != null && adapter.getCurrentRefreshLayout2() instanceof ChannelContentListAct.MyCategoryView)
            {
                for (int i = 0; i < adapter.bottomHolder.createdPages.size(); i++)
                {
                    adapter.bottomHolder.createdPages.get(i).refresh();
                }
            }
        }
    };

    /**
     * Two-row outer adapter: viewTypeFor maps position 0 to the header and every other position to
     * the bottom pager.
     */
    public class ContentListAdapter extends ParentRecyclerMultiTypeAdapterUseCanRefresh
    {

        /**
         * Set by createBottomView. It stays null until the pager row is first created, which is
         * why refreshTask checks it.
         */
        protected BottomPagerHolder bottomHolder;

        public ContentListAdapter(ArrayList tt)
        {
            super(tt);
        }

        @Override
        protected ViewType getViewType(Object object, int position)
        {
            return viewTypeFor((Channel) object, position);
        }

        @Override
        protected void bindHeader(BaseViewHolder holder, int position, Object object)
        {
            bindHeader(holder, position, (Channel) object);
        }

        @Override
        protected CanRefreshViewPagerHolder createBottomView(ViewGroup parent)
        {
            bottomHolder = new BottomPagerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_channel_rmsg_list_page_bottom_pager, parent, false));
            return bottomHolder;
        }

        @Override
        protected BaseViewHolder createHeader(ViewGroup parent)
        {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.header_channel_content_list_page, parent, false));
        }

        /**
         * The header row takes no channel data when bound.
         */
        protected void bindHeader(BaseViewHolder holder, int position, Channel data)
        {
        }

        @Override
        protected void bindBottomView(CanRefreshViewPagerHolder holder, int position, Object object)
        {
            notifyPagesChanged(holder, position, (Channel) object);
        }

        /**
         * When the pager row is bound, each created page's inner adapter is re-notified. Any
         * exception from this loop is swallowed, so the bind still completes.
         */
        protected void notifyPagesChanged(CanRefreshViewPagerHolder holder, int position, Channel data)
        {
            try
            {
                for (int i = 0; i < bottomHolder.createdPages.size(); i++)
                {
                    ((CusCanRefreshLayout) bottomHolder.createdPages.get(i)).getAdapter().notifyDataSetChanged();
                }
            } catch (Exception e)
            {

            }
        }

        protected ViewType viewTypeFor(Channel data, int position)
        {
            if (position == 0)
            {
                return ViewType.HEADER;
            }
            return ViewType.BOTTOM_VIEW_PAGER;
        }
    }

    /**
     * Fixed number of pager pages. Each page index also becomes that page's category type.
     */
    private static final int PAGE_COUNT = 3;

    /**
     * Keeps the ViewPager, the title tabs and every page it has created. createdPages grows in
     * creation order and is what refreshTask and notifyPagesChanged walk.
     */
    public class BottomPagerHolder extends CanRefreshViewPagerHolder
    {
        private ViewPager viewPager;
        protected ArrayList<MyCategoryView> createdPages = new ArrayList<>();
        private CusAllChannelContentTitleView titleView;

        public BottomPagerHolder(View itemView)
        {
            super(itemView);
        }

        @Override
        protected int getPageCount()
        {
            return PAGE_COUNT;
        }

        /**
         * The ViewPager is looked up lazily on first use and cached.
         */
        @Override
        protected ViewPager getViewPager()
        {
            if (viewPager == null)
                viewPager = itemView.findViewById(R.id.viewPager);
            return viewPager;
        }

        @Override
        public int getCurrentPage()
        {
            final int size = createdPages.size();
            final int last_index = size - 1;
            // The value is clamped to the last created page, so a selectedPage ahead of page
            // creation never points past the end of pages. With no pages this returns -1.
            return Math.min(selectedPage, last_index);
        }

        /**
         * Each new page is recorded in createdPages before it is returned, so later refreshes
         * reach it. The page starts loading as soon as it is constructed.
         */
        @Override
        protected CusCanRefreshLayout createPage(int pageIndex)
        {
            MyCategoryView canRefreshLayout = new MyCategoryView(activity, pageIndex);
            createdPages.add(canRefreshLayout);
            return canRefreshLayout;
        }

        /**
         * The title view gets the current channel. Tapping a title moves the pager to the page
         * whose index equals the tapped title type, with animation.
         */
        @Override
        protected void setupTabs(View view)
        {
            titleView = view.findViewById(R.id.all_channel_title);
            titleView.setData(channel);
            titleView.setOnTitleClickListener(new CusAllChannelContentTitleView.OnTitleClickListener()
            {
                @Override
                public void onTitleSelected(int titleType)
                {
                    viewPager.setCurrentItem(titleType, true);
                }
            });
        }

        /**
         * Records the page for getCurrentPage and moves the title highlight to match a swipe.
         */
        @Override
        protected void onPageChanged(int position)
        {
            selectedPage = position;
            titleView.selectTab(position, false);
        }
    }

    /**
     * One refreshable pager page. Its category picks both the adapter and the request made in
     * loadData. Rmsg pages fill rmsgItems, and page 2 fills virtualItems.
     */
    public class MyCategoryView extends CusCanRefreshLayout
    {

        private int categoryType;
        private ArrayList rmsgItems = new ArrayList<>();
        private ArrayList virtualItems = new ArrayList<>();


        /**
         * @param category 页面序号：0、1 加载 Rmsg 列表，2 加载 VirtualHomeInfo 列表
         */
        public MyCategoryView(final Context context, int category)
        {
            super(context);
            this.categoryType = category;
            this.setupAdapter(this.categoryType);
        }

        /**
         * The adapter is chosen first, and the listener is set before the first refresh, so
         * pull-to-refresh and load-more work once the first request returns.
         */
        public void setupAdapter(final int category)
        {
            if (category != 2)
            {
                CommonRmsgAdapter commonRmsgAdapter = new CommonRmsgAdapter(activity, rmsgItems);
                commonRmsgAdapter.setMode(CommonRmsgAdapter.Mode.FUNCTION_MORE_AND_RELATION_DEGREE_DISABLE);
                commonRmsgAdapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) getRecyclerView().getParent());
                setAdapter(commonRmsgAdapter);
            } else
            {
                ChannelAdapter commonRmsgAdapter = new ChannelAdapter(activity, virtualItems);
                commonRmsgAdapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) getRecyclerView().getParent());
                setAdapter(commonRmsgAdapter);
            }
            // 20 is also the default page size that loadData requests.
            setCurPageSize(20);
            setListener(new OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    refresh();
                }

                // The string that BeanIdJoiner builds from the held items goes to loadData as
                // pageIds. A non-empty value makes the success handler append instead of clearing
                // the list.
                @Override
                public void onLoadMore()
                {
                    String ids;
                    if (category != 2)
                        ids = BeanIdJoiner.joinIds(rmsgItems);
                    else
                        ids = BeanIdJoiner.joinIds(virtualItems);
                    loadData(ids);
                }
            });
            refresh();
        }

        /**
         * A null or empty pageIds means a refresh, which replaces the list. Any other value
         * appends a page. Both callbacks are built here, and categoryType decides which request
         * and callback run.
         */
        private void loadData(final String pageIds)
        {
            // A refresh asks for at least 20 items, or for the current rmsgItems count if that is
            // larger, so a list already grown to 45 reloads all 45. Load-more always asks for 20.
            int pageSize = TextUtils.isEmpty(pageIds) ? Math.max(20, rmsgItems.size()) : 20;
            // Parses the response's "list" array into Rmsg objects. Entries that fail to parse are
            // skipped. A missing or empty array yields an empty list, so the success path receives
            // a list with zero items.
            ImRequest.ImCallback2 callback = new ImRequest.ImCallback2()
            {
                @Override
                public void onFailure(Object bind, String reason)
                {
                    Logger.showError(reason);
                    // A failure still ends the layout's loading state, by passing null instead of
                    // a data callback.
                    onFirstPageLoaded(null);
                }

                @Override
                public Object parseResult(Object bind, JSONObject obj)
                {
                    JSONArray jsonArray = JsonReflector.extractValue(obj, "list", JSONArray.class);
                    ArrayList<Rmsg> data = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0)
                    {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            try
                            {
                                JSONObject object = jsonArray.getJSONObject(i);
                                data.add(new Rmsg(object));
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    return data;
                }

                @Override
                public void onSuccess(Object bind, Object result)
                {
                    ArrayList<Rmsg> data = (ArrayList<Rmsg>) result;
                    // The list change happens inside getCount, which the refresh layout runs, so
                    // clearing and appending happen together. The returned count is the number of
                    // new items, not the total.
                    onFirstPageLoaded(new DataLoadCallback()
                    {
                        @Override
                        public int getCount()
                        {
                            if (TextUtils.isEmpty(pageIds))
                                rmsgItems.clear();

                            if (data == null)
                                return 0;

                            rmsgItems.addAll(data);
                            return data.size();
                        }
                    });
                }
            };
            // Works the same way as callback, except that it builds VirtualHomeInfo objects into
            // virtualItems.
            ImRequest.ImCallback2 homeCallback = new ImRequest.ImCallback2()
            {
                @Override
                public void onFailure(Object bind, String reason)
                {
                    Logger.showError(reason);
                    onFirstPageLoaded(null);
                }

                @Override
                public Object parseResult(Object bind, JSONObject obj)
                {
                    JSONArray jsonArray = JsonReflector.extractValue(obj, "list", JSONArray.class);
                    ArrayList<VirtualHomeInfo> data = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0)
                    {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            try
                            {
                                JSONObject object = jsonArray.getJSONObject(i);
                                data.add(new VirtualHomeInfo(object));
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    return data;
                }

                @Override
                public void onSuccess(Object bind, Object result)
                {
                    ArrayList<VirtualHomeInfo> data = (ArrayList<VirtualHomeInfo>) result;
                    onFirstPageLoaded(new DataLoadCallback()
                    {
                        @Override
                        public int getCount()
                        {
                            if (TextUtils.isEmpty(pageIds))
                                virtualItems.clear();

                            if (data == null)
                                return 0;

                            virtualItems.addAll(data);
                            return data.size();
                        }
                    });
                }
            };
            // Pages 0 and 1 make the same Rmsg list request. The only difference is the eighth
            // argument, which is null for page 0 and "5" for page 1.
            if (categoryType == 0)
            {
                ContactHelper.requestRmsgList(0, null, null, null, 0, channelId + "", null, null, 0L, 0L, 0L, 0L, 0, 0, pageIds, pageSize, 1, callback);
            } else if (categoryType == 1)
            {
                ContactHelper.requestRmsgList(0, null, null, null, 0, channelId + "", null, "5", 0L, 0L, 0L, 0L, 0, 0, pageIds, pageSize, 1, callback);
            } else
            {
                // The callback here is homeCallback, which parses VirtualHomeInfo. The Rmsg callback
                // is only used for categories 0 and 1.
                ContactHelper.requestVirtualHomeList(10, channelId, 0L, 0, null, null, null, pageIds, 1, pageSize, homeCallback);
            }
        }

        /**
         * Also runs from the constructor, so each page issues its first request as soon as it is
         * created.
         */
        public void refresh()
        {
            loadData(null);
        }

    }
}
