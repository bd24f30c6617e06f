/*
 * Shows one account's personal page. The contact for the account id from the extras is loaded
 * through EntityCacheController. initData then puts it into a two-row parent list: row 0 is a
 * user-info header and row 1 a view pager with a single MyCategoryView page. That page loads the
 * account's Rmsg entries in pages from ContactHelper.requestRmsgList, using the joined ids of the
 * items already shown as the cursor. Pulling the outer refresh layout reloads that page. Event-bus
 * intents trigger a delayed reload, a plain rebind, or a fresh contact load. initViews6 assigns
 * the views that initData later dereferences, and only then starts loadContact.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.parentRecyclerFramework.CanRefreshViewPagerHolder;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerMultiTypeAdapterUseCanRefresh;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerViewUseCanRefresh;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusBottomButtonsBarForPersonalPage;
import com.calnonia.socialconnect.view.CusUserInfoBar;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.CacheManager;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountManager;

//this activity shows the information which a person has published.
//so it just a person's homepage. 个人主页
public class LianXiPersonActivity extends AbsBaseActivity {

    private CanRefreshLayout refreshLayout;
    private ParentRecyclerViewUseCanRefresh recyclerView;

    private CusBottomButtonsBarForPersonalPage bottomButtons;

    /**
     * Read from the "user_aid" extra; getLong yields 0 when the extra is missing. It is compared
     * with the signed-in account and with deleted-friend events.
     */
    private long accountId;
    /**
     * Stays "0" unless the "source" extra supplies another value; it is handed to the bottom
     * buttons along with the contact.
     */
    private String source = "0";

    private TopBarForMultiFunc topBar;

    /**
     * After a load it holds the same contact twice: position 0 becomes the header and position 1
     * the pager, as chosen in resolveViewType.
     */
    private ArrayList dataList = new ArrayList();
    /**
     * Null until the first load succeeds; the header, pager tabs, top-bar actions and request
     * calls all read it.
     */
    private CloudContact contact;

    private PersonPageAdapter adapter;

    @Override
    protected void readIntentExtras(Bundle mBundle) {
        accountId = mBundle.getLong("user_aid");
        source = mBundle.getString("source", source);
    }

    private void loadContact() {
        // onEmpty shows a wait dialog, and both onModel and onError dismiss it, so the dialog ends
        // whichever way the load finishes.
        EntityCacheController.getInstance().loadModel(CloudContact.class, accountId, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {
                showWaitDialog();
            }

            @Override
            public void onModel(AbsModel result, boolean isCache, JSONObject originao) {
                CloudContact cc = (CloudContact) result;
                onContactLoaded(cc, isCache, originao);
            }

            @Override
            public void onError(String msg) {
                dismissTipDialogSafely();
                refreshLayout.refreshComplete(true, true);
                // Only this exact message closes the page with a toast; any other error just stops
                // the refresh spinner and leaves the page as it was.
                if (msg.equals("账户不存在")) {
                    ToastUtil.showShort("账户不存在");
                    finish();
                }
            }

            public void onContactLoaded(CloudContact result, boolean isCache, JSONObject originao) {
                dismissTipDialogSafely();
                contact = result;
                initData();
            }
        });
    }

    private void initData() {
        // Clearing before re-adding keeps exactly two rows when the contact is loaded again, e.g.
        // after a deleted-friend event.
        dataList.clear();
        dataList.add(contact);
        dataList.add(contact);
        bottomButtons.bindContact(contact, source);
        // The adapter is built on the first load only; later loads reuse it and just notify it,
        // since it keeps a reference to dataList.
        if (adapter == null) {
            adapter = new PersonPageAdapter(dataList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        updateRightButtons();
        refreshLayout.refreshComplete(true, true);
    }


    private void updateRightButtons() {
        // On one's own page no right buttons are set. A friend gets codes 8 and 5, and anyone else
        // only 5; these codes are the ones onAction handles in initTopBar.
        if (accountId == AccountManager.getInstance().getAccountId()) {
            return;
        } else {
            if (contact.getFriendFlag() == 1) {//是我的好友
                topBar.setRightButtons(new int [] {8, 5});
            } else {
                topBar.setRightButtons(new int [] {5});
            }
        }
        
    }

    private void initTopBar() {
        topBar = (TopBarForMultiFunc)findViewById(R.id.topbar);
        ImmersionBar.setTitleBar(this, topBar);
        topBar.showBackArrow();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int action) {
                // Code 8 opens the contact's more-settings screen, 5 starts a single chat and 99
                // closes the page. Each acts on the loaded contact.
                if(action == 8) {
                    WidgetUtil.openContactMoreSetting(activity, contact.getAccountId());
                }
                if(action == 5) {
                    ChatLauncher.startSingleChatByName(activity, contact.getAccountId(), null);
                }
                if(action == 99) {
                    finish();
                }
            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onTitleClick(int index) {

            }

            @Override
            public void onMoodClick() {

            }
        });
    }

    /**
     * Maps the two rows of dataList to a header and a bottom pager, and keeps the pager holder so
     * its pages can be refreshed on rebind.
     */
    public class PersonPageAdapter extends ParentRecyclerMultiTypeAdapterUseCanRefresh {
        private PagerHolder bottomPager;
        public PersonPageAdapter(ArrayList list) {
            super(list);
        }

        @Override
        protected void bindBottomView(CanRefreshViewPagerHolder viewHolder, int position, Object item) {
            // Rebinding the pager row does not reload data; it only asks each existing page's
            // adapter to redraw its current items.
            refreshPagers(viewHolder, position, (CloudContact) item);
        }

        protected void refreshPagers(CanRefreshViewPagerHolder rvh, int position, CloudContact ai) {
            // Any exception while walking the pages is caught and ignored, so binding carries on.
            try {
                for (int i = 0; i < bottomPager.pages3.size(); i++) {
                    MyCategoryView myCategoryView = (MyCategoryView) bottomPager.pages3.get(i);
                    myCategoryView.getAdapter().notifyDataSetChanged();
                }

            } catch (Exception e) {
            }
        }

        @Override
        protected void bindHeader(BaseViewHolder headerViewHolder, int position, Object item) {
            CloudContact cc = (CloudContact) item;
            bindUserInfo(headerViewHolder, position, cc);
        }

        protected void bindUserInfo(BaseViewHolder headerViewHolder, int position, CloudContact cc) {
            CusUserInfoBar view = (CusUserInfoBar) headerViewHolder.getView(R.id.user_info_bar);
            // Binds the activity's contact field rather than cc; both refer to the same object,
            // because dataList holds only that contact.
            view.bindContact(contact, CusUserInfoBar.Mode.PERSONAL_PAGE); // 用户信息展示在页头，即个人信息页面
        }

        @Override
        protected ViewType getViewType(Object item, int position) {
            CloudContact cc = (CloudContact) item;
            return resolveViewType(cc, position);
        }

        protected ViewType resolveViewType(CloudContact cc, int position) {
            // The choice depends only on position, so row 0 is always the header and every later
            // row is the pager.
            if (position == 0) {
                return ViewType.HEADER;
            } else {
                return ViewType.BOTTOM_VIEW_PAGER;
            }
        }

        @Override
        protected CanRefreshViewPagerHolder createBottomView(ViewGroup parent) {
            // The created holder is kept in bottomPager so refreshPagers can reach its pages.
            bottomPager = new PagerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_person_bottom_pager, parent, false));
            return bottomPager;
        }

        @Override
        protected BaseViewHolder createHeader(ViewGroup parent) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.header_personal_page, parent, false));
        }
    }

    /**
     * Holds the bottom view pager and the hidden tab bar above it. pages3 records each created
     * page, which lets the adapter notify them all.
     */
    public class PagerHolder extends CanRefreshViewPagerHolder {

        private TopBarForMultiFunc titleBar;

        private ViewPager viewPager;
        private ArrayList pages3 = new ArrayList();

        public PagerHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected int getPageCount() {
            // A single page, so createPage produces one MyCategoryView, even though four tab
            // titles are set up.
            return 1;
        }

        @Override
        protected ViewPager getViewPager() {
            if(viewPager == null) {
                viewPager = (ViewPager)itemView.findViewById(R.id.viewPager);
            }
            return viewPager;
        }

        @Override
        protected void setupTabs(View itemView) {
            titleBar = itemView.findViewById(R.id.viewPagerTitles);
            titleBar.setVisibility(View.GONE);
            // The first tab's count is the sum of the other three, e.g. 3 comments, 5 agrees and 2
            // disagrees give 10. Each count is formatted with StringUtil.formatWan.
            long total = contact.getAllCommentCount() + contact.getAllAgreeCount() + contact.getAllDisAgreeCount();
            String tab0 = "所有 " + StringUtil.formatWan(total);
            String tab1 = "评论 " + StringUtil.formatWan(contact.getAllCommentCount());
            String tab2 = "抬 " + StringUtil.formatWan(contact.getAllAgreeCount());
            String tab3 = "杠 " + StringUtil.formatWan(contact.getAllDisAgreeCount());
            titleBar.setTitleList(new String[] {tab0, tab1, tab2, tab3});
            titleBar.fitTitleToRight();
            titleBar.setTabSpacing(DensityUtil.dpToPx(activity, 15.0F));
            titleBar.setMode(1);
            titleBar.setTransparentBackground();
            titleBar.setListener(new TopBarForMultiFunc.TopBarListener() {
                @Override
                public void onAction(int action) {

                }

                @Override
                public void onLogoClick() {

                }

                @Override
                public void onTitleClick(int index) {
                    // A tab click moves the pager to that index, and onPageChanged moves the tab
                    // highlight back in step with the pager.
                    viewPager.setCurrentItem(index, true);
                }

                @Override
                public void onMoodClick() {

                }
            });

        }

        @Override
        protected void onPageChanged(int page) {
            titleBar.setTabIndex(page);
        }

        @Override
        protected CusCanRefreshLayout createPage(int position) {
            // The page is stored both in pages3, for refreshPagers, and in categoryView, for the
            // outer pull-to-refresh. setupView then starts its first load.
            MyCategoryView view = new MyCategoryView(activity);
            categoryView = view;
            pages3.add(view);
            view.setupView();
            return view;
        }


    }

    /**
     * Last page created by PagerHolder; null until then, so the outer refresh listener does
     * nothing before the pager exists.
     */
    private MyCategoryView categoryView;


    /**
     * A refreshable list of the contact's Rmsg entries. items is the list its CommonRmsgAdapter
     * shows, and loadPage fills it from the request results.
     */
    public class MyCategoryView extends CusCanRefreshLayout {
        public MyCategoryView(Context context) {
            super(context);
        }

        private ArrayList items;

        private void loadPage(String quote, long workAreaId) {
            // An empty quote means a first-page load. Its size is max(20, items shown), so a
            // reload re-fetches everything already on screen: 45 shown asks for 45, 10 shown asks
            // for 20. Load-more requests ask for 20.
            int pageSize = 20;
            if (TextUtils.isEmpty(quote)) {
                pageSize = Math.max(20, items.size());
            }

            ContactHelper.requestRmsgList(contact.getAccountId(), null, null, null, null, 0L, 0L, 0L, 0L, quote, pageSize,
                    new ImRequest.ImCallback2() {
                        @Override
                        public void onFailure(Object tag, String errMsg) {
                            Logger.log(errMsg);
                            // On failure the page gets a null callback and the outer refresh
                            // spinner is stopped, so neither stays in the loading state.
                            MyCategoryView.this.onFirstPageLoaded(null);
                            refreshLayout.refreshComplete(false, false);
                        }
                        @Override
                        public Object parseResponse(Object tag, JSONObject succJson) {
                            // Elements that fail to parse as Rmsg are skipped. A missing or empty
                            // "list" gives an empty list, not null.
                            JSONArray jarr = JsonReflector.getValue(succJson, "list", JSONArray.class);
                            ArrayList list = new ArrayList();
                            if (jarr != null && jarr.length() > 0) {
                                for (int i = 0; i < jarr.length(); ++i) {
                                    try {
                                        JSONObject obj = jarr.getJSONObject(i);
                                        Rmsg p = new Rmsg(obj);
                                        list.add(p);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            return list;
                        }

                        @Override
                        public void onSuccess(Object tag, Object parseResult) {
                            // The list only changes when the page calls getCount. For a first page
                            // it clears the old items and removes this page's cache entry, then
                            // appends the results and returns how many arrived.
                            MyCategoryView.this.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                                @Override
                                public int getCount() {
                                    if(TextUtils.isEmpty(quote)) {
                                        items.clear();
                                        CacheManager.getInstance().removeActivityByName(cacheKey());
                                    }
                                    ArrayList list = (ArrayList)parseResult;
                                    if (list == null) return 0;
                                    items.addAll(list);
                                    refreshLayout.refreshComplete(false, false);
                                    return list.size();
                                }
                            });

                        }
                    });
        }



        public void setupView() {
            // The same list object is handed to the adapter, so items added in getCount show up
            // once the adapter is notified.
            items = new ArrayList();
            CommonRmsgAdapter adapter = new CommonRmsgAdapter(activity, items);
            adapter.setMode(CommonRmsgAdapter.Mode.FUNCTION_MORE_AND_RELATION_DEGREE_DISABLE);
            adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) getRecyclerView().getParent());
            setAdapter(adapter);

            // Matches the 20 used by loadPage for load-more requests.
            setCurPageSize(20);
            setListener(new CusCanRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reload();
                }
                @Override
                public void onLoadMore() {
                    // The ids of every item shown so far are joined into the quote, which serves
                    // as the cursor for the next page.
                    loadPage(BeanIdJoiner.joinIds(items), 0L);
                }
            });
            // Starts the first load as soon as the page is set up.
            reload();
        }

        public void reload () {
            loadPage(null, 0L);
        }

    }

    /**
     * Account id 123 gives "LianXiPersonActivity123"; before the contact is loaded, the suffix is
     * 0.
     */
    private String cacheKey() {
        return "LianXiPersonActivity" + (contact == null ? 0L : contact.getAccountId());
    }

    /**
     * Reloads the pager page the adapter reports as current, and only when that page is a
     * MyCategoryView.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCurrentRefreshLayout2() instanceof MyCategoryView) {
                MyCategoryView view = (MyCategoryView) adapter.getCurrentRefreshLayout2();
                view.reload();
            }
        }
    };

    @Override
    public void onEventMainThread(Intent intent) {
        if ("WidgetUtil_EVENT_UPDATE_COMMENT_AND_ARTICLE".equals(intent.getAction())) {
            // Removing the pending run before posting again means several update events within one
            // second cause a single reload, one second after the last of them.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 1000L);
        }

        if ("GroupCloudContactsTabFragment_EVENT_UPDATE_FOLLOW_NUM".equals(intent.getAction())) {
            // Follow-count changes only rebind the rows, so the header and pages redraw from data
            // they already hold.
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        if ("com.calnonia.action.ACTION_DELETE_FRIEND".equals(intent.getAction())) {
            // A missing "aid" reads as 0. Only a deletion of this page's account reloads the
            // contact, which refreshes the friend flag and the right buttons.
            long removed = intent.getLongExtra("aid", 0L);
            if (removed != accountId) return;
            loadContact();
        }
    }

    @Override
    public void initLayout() {
        // Events reach onEventMainThread only while registered, between initLayout and onReleased.
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    private void initViews6(View rootView) {
        refreshLayout = (CanRefreshLayout) findViewById(R.id.can_refresh_parent);
        // The recycler is the refresh layout's content view, so the outer pull gesture wraps the
        // whole page.
        recyclerView = (ParentRecyclerViewUseCanRefresh) refreshLayout.getContentView();
        recyclerView.init();

        // The bottom buttons show when the header collapses and hide when it expands. The null
        // checks cover calls made before bottomButtons is assigned further down.
        recyclerView.setOnHeadStateChangedListener(new ParentRecyclerViewUseCanRefresh.OnHeadStateChangedListener() {
            @Override
            public void onHeadCollapsed() {
                if(bottomButtons != null) bottomButtons.show();
            }

            @Override
            public void onHeadExpanded() {
                if(bottomButtons != null) bottomButtons.hide();
            }
        });

        refreshLayout.setStyle(0, 0);
        refreshLayout.setRefreshEnabled(true);
        // The outer layout only handles pull-to-refresh; loading more happens in the inner
        // MyCategoryView.
        refreshLayout.setAutoLoadMoreEnabled(false);
        refreshLayout.setOnRefreshListener(new CanRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                if(categoryView != null) {
                    categoryView.reload();
                }
            }
        });

        bottomButtons = (CusBottomButtonsBarForPersonalPage)findViewById(R.id.bottom_button);
        // bottomButtons and topBar are assigned before loadContact because initData and
        // updateRightButtons dereference both.
        initTopBar();

        loadContact();
    }


    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Draws content under the status bar with dark icons; initTopBar's
        // ImmersionBar.setTitleBar call makes room for it above the top bar.
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(true).init();
    }

    @Override
    protected void initViews(View rootView) {
        initViews6(rootView);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_friend_market_person;
    }

}
