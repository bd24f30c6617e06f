/*
 * Shows a user's personal page: once the contact named by the "user_aid" extra is loaded, a parent
 * recycler shows a header with that user's info and, below it, a four-tab pager of the user's
 * comment lists. loadContact runs from initView, and when a contact arrives initData fills a
 * two-row list and creates PersonAdapter. PagerViewHolder builds one MyCategoryView per tab, and
 * each view requests its own pages through ArticleHelper. The top-bar menu toggles follow and
 * blacklist state on currentContact. Bus events either rebind the adapter or, after a one-second
 * debounce, reload the visible tab. currentContact must be set before the adapter exists, because
 * the header, the tab titles and every comment request read it.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.viewpager.widget.ViewPager;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.parentRecyclerFramework.CanRefreshViewPagerHolder;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerMultiTypeAdapterUseCanRefresh;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerViewUseCanRefresh;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.DiscussCommentAllMixedAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.ActionCallback;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusUserInfoBar;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import account.AccountManager;
import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussPersonNewActivity extends AbsBaseActivity {
    /**
     * Profile owner's account id; comparing it with the signed-in account decides whether the
     * follow/blacklist menu is offered.
     */
    private long userAid;
    private PersonAdapter adapter;
    /**
     * Once loaded, this holds the same contact twice: position 0 renders as the header and
     * position 1 as the pager row.
     */
    private ArrayList items = new ArrayList();
    /**
     * Null until loadContact succeeds; showActionMenu ignores taps until then, and the adapter,
     * header and tab views all read it.
     */
    private CloudContact currentContact;
    private TopBarForMultiFunc pagerTopBar;
    private ParentRecyclerViewUseCanRefresh recyclerView;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Also false while nothing is current, so a late event before the pager exists does
            // nothing; before initData has set adapter there is nothing to reload.
            if (adapter != null && adapter.getCurrentRefreshLayout2() instanceof MyCategoryView) {
                MyCategoryView view = (MyCategoryView) adapter.getCurrentRefreshLayout2();
                view.reload();
            }
        }
    };

    @Override
    protected void readIntentExtras(Bundle intentExtras) {
        // Bundle.getLong returns 0 when the key is missing, so an absent extra loads account 0.
        userAid = intentExtras.getLong("user_aid");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_discuss_person_new;
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if ("WidgetUtil_EVENT_UPDATE_COMMENT_AND_ARTICLE".equals(intent.getAction())) {
            // Removing the pending task before reposting it debounces the event: three events 300
            // ms apart cause one reload, 1000 ms after the last one, instead of three.
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 1000);
        }
        if ("GroupCloudContactsTabFragment_EVENT_UPDATE_FOLLOW_NUM".equals(intent.getAction())) {
            // The event can arrive before the contact has loaded, when no adapter exists yet.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initViews(View view) {
        initView(view);
    }

    @Override
    public void initLayout() {
        // Paired with the unregister in onReleased, so a released activity stops receiving bus
        // events.
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);

    }

    private void loadContact() {
        // Results arrive through callbacks: onEmpty shows a wait dialog while nothing is
        // available, and onModel stores the contact and builds the list.
        EntityCacheController.getInstance().loadModel(CloudContact.class, userAid, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {
                showWaitDialog();
            }

            @Override
            public void onModel(AbsModel entity, boolean isLocalCache, JSONObject jsonObj) {
                onContactLoaded((CloudContact) entity, isLocalCache, jsonObj);
            }

            @Override
            public void onError(String errMsg) {
                dismissTipDialogSafely();
                // Only this exact error text shows a toast and closes the page; any other error
                // just dismisses the dialog and leaves the page empty.
                if (errMsg.equals("账户不存在")) {
                    ToastUtil.showShort("账户不存在");
                    finish();
                }
            }

            public void onContactLoaded(CloudContact contact, boolean isLocalCache, JSONObject jsonObj) {
                dismissTipDialogSafely();
                currentContact = contact;
                // initData creates the adapter on its first call and only refreshes it on later
                // calls, so a repeated onModel delivery does not rebuild the views.
                initData();
            }
        });
    }

    private void initView(View view) {
        // The recycler is initialised before loadContact runs, because that callback's initData
        // calls setAdapter on it.
        recyclerView = (ParentRecyclerViewUseCanRefresh) findViewById(R.id.parentRecyclerView);
        recyclerView.init();
        Topbar topbar = (Topbar) view.findViewById(R.id.topbar);
        topbar.setTitle("个人主页");
        // The third flag shows the right-hand slot only when the page belongs to someone other
        // than the signed-in user; the same test sets the slot's menu icon.
        topbar.setVisibilities(true, false, userAid != AccountManager.getInstance().getCurrentAccountId());
        if (userAid != AccountManager.getInstance().getCurrentAccountId()) {
            topbar.setSlotIcon(R.drawable.top_point_menu, 4);
        }
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                showActionMenu();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
        loadContact();
    }

    private void showActionMenu() {
        if (currentContact == null) {
            return;
        }
        // A relation flag of 2 or 4 counts as followed and selects the first item's label; any
        // other value offers the follow action.
        boolean followed = currentContact.getRelationFlag() == 2 || currentContact.getRelationFlag() == 4;
        // The value is captured when the menu opens, so item 1 acts on the state its label showed,
        // even if the flag changes before the tap.
        final boolean black = currentContact.isBlack();
        String btnText1 = followed ? "取消关注" : "关注";
        String btnText2 = black ? "解除黑名单" : "加入黑名单";
        ListMenuDialog menu = new ListMenuDialog(activity, new String[]{btnText1, btnText2});
        menu.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                // When ensureLoggedIn returns true, the selection is dropped.
                if (WidgetUtil.ensureLoggedIn(activity))
                    return;
                if (position == 0) {
                    CusUserInfoBar.toggleFriendRelation(activity, currentContact, new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            // Rebinding after success lets the header show the new relation.
                            DiscussPersonNewActivity.this.adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                } else if (position == 1) {
                    if (!black) {
                        ContactHelper.addToBlacklist(currentContact.getAccountId(), new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object reqData, String errMsg) {
                                Logger.showMessage(errMsg);

                            }

                            @Override
                            public void onSuccess(Object reqData, JSONObject content) {
                                // Only the local flag changes here; the next menu reads it to
                                // choose its label.
                                currentContact.setBlackFlag(1);
                                Logger.showMessage("已加入黑名单");
                            }
                        });
                    } else {
                        ContactHelper.removeFromBlacklist(currentContact.getAccountId(), new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object reqData, String errMsg) {
                                Logger.showMessage(errMsg);

                            }

                            @Override
                            public void onSuccess(Object reqData, JSONObject content) {
                                currentContact.setBlackFlag(0);
                                Logger.showMessage("已解除黑名单");
                            }
                        });
                    }
                }
            }
        });
        menu.showAtBottom();
    }

    private void initData() {
        // Clearing first keeps the list at exactly two rows when this runs again.
        items.clear();
        items.add(currentContact);
        items.add(currentContact);
        if (adapter == null) {
            adapter = new PersonAdapter(items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the two-entry list to a header row and a pager row; bottomHolder keeps the pager holder
     * so its pages can be reached on rebind.
     */
    public class PersonAdapter extends ParentRecyclerMultiTypeAdapterUseCanRefresh {
        private PagerViewHolder bottomHolder;

        public PersonAdapter(ArrayList items) {
            super(items);
        }

        @Override
        protected ViewType getViewType(Object item, int position) {
            // Only position 0 is a header; every later position, which here is just position 1, is
            // the pager.
            if (position == 0) {
                return ViewType.HEADER;
            }
            return ViewType.BOTTOM_VIEW_PAGER;
        }

        @Override
        protected BaseViewHolder createHeader(ViewGroup parent) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.header_personal_page, parent, false));
        }

        @Override
        protected void bindHeader(BaseViewHolder holder, int position, Object item) {
            CusUserInfoBar userInfoBar = (CusUserInfoBar) holder.getView(R.id.user_info_bar);
            userInfoBar.bindContact(currentContact, CusUserInfoBar.Mode.PERSONAL_PAGE);
        }

        @Override
        protected CanRefreshViewPagerHolder createBottomView(ViewGroup parent) {
            // Kept in a field because refreshCategoryViews reads bottomHolder rather than the
            // holder it is passed.
            bottomHolder = new PagerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_person_bottom_pager, parent, false));
            return bottomHolder;
        }

        @Override
        protected void bindBottomView(CanRefreshViewPagerHolder holder, int position, Object item) {
            CloudContact cloudContact = (CloudContact) item;
            refreshCategoryViews(holder, position, cloudContact);
        }

        /**
         * Rebinding the pager fetches no data; it only asks each page's adapter to redraw the
         * comments it already has. Any exception in the loop is swallowed without logging.
         */
        protected void refreshCategoryViews(CanRefreshViewPagerHolder holder, int position, CloudContact contact) {
            try {
                for (int i = 0; i < bottomHolder.pageViews.size(); i++) {
                    MyCategoryView view = (MyCategoryView) bottomHolder.pageViews.get(i);
                    view.getAdapter().notifyDataSetChanged();
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Builds the tab strip and the four pages. A title click moves the pager, and a page change
     * moves the tab highlight, which keeps the two in step.
     */
    public class PagerViewHolder extends CanRefreshViewPagerHolder {
        private ArrayList pageViews = new ArrayList();
        private TopBarForMultiFunc titleBar;
        private ViewPager viewPager;

        public PagerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void setupTabs(View view) {
            titleBar = (TopBarForMultiFunc) view.findViewById(R.id.viewPagerTitles);
            // Also hands the tab bar to the activity through pagerTopBar.
            pagerTopBar = titleBar;
            // Reads currentContact, which is always set before the adapter exists. The first tab's
            // count is the sum of the other three: 12 comments, 5 and 3 give 20, each passed
            // through StringUtil.formatWan.
            String allCount = StringUtil.formatWan(currentContact.getAllCommentCount() + currentContact.getAllAgreeCount() + currentContact.getAllDisAgreeCount());
            String commentCount = StringUtil.formatWan(currentContact.getAllCommentCount());
            String agreeCount = StringUtil.formatWan(currentContact.getAllAgreeCount());
            String disagreeCount = StringUtil.formatWan(currentContact.getAllDisAgreeCount());
            titleBar.setTitleList(new String[]{"所有 " + allCount, "评论 " + commentCount, "抬 " + agreeCount, "杠 " + disagreeCount});
            titleBar.fitTitleToRight();
            titleBar.setTabSpacing(DensityUtil.dpToPx(activity, 15));
            titleBar.setMode(1);
            titleBar.setTransparentBackground();
            titleBar.setListener(new TopBarForMultiFunc.TopBarListener() {
                @Override
                public void onAction(int position) {

                }

                @Override
                public void onTitleClick(int position) {
                    viewPager.setCurrentItem(position, true);
                }

                @Override
                public void onLogoClick() {

                }

                @Override
                public void onMoodClick() {

                }
            });
        }

        @Override
        protected CusCanRefreshLayout createPage(int position) {
            MyCategoryView view = new MyCategoryView(activity);
            // Pull-to-refresh is off; a page reloads only through setup or refreshTask.
            view.setRefreshEnable(false);
            // Pages are appended in creation order, and refreshCategoryViews walks them in that
            // order.
            pageViews.add(view);
            int filterType;
            // Positions 0 and 1 use filter -2, position 2 uses 1 and position 3 uses -1; firstTab
            // is true only for position 0. Combined with bizType in loadComments, the four tabs
            // request (bizType, filterType) pairs of (0,-2), (1,-2), (-1,1) and (-1,-1).
            if (position <= 1) {
                filterType = -2;
            } else if (position == 2) {
                filterType = 1;
            } else {
                filterType = -1;
            }
            boolean firstTab = position == 0;
            view.setup(filterType, firstTab);
            return view;
        }

        @Override
        protected int getPageCount() {
            return 4;
        }

        @Override
        protected ViewPager getViewPager() {
            // The pager is looked up once and then cached; onTitleClick uses this field directly.
            if (viewPager == null) {
                viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
            }
            return viewPager;
        }

        @Override
        protected void onPageChanged(int position) {
            titleBar.setTabIndex(position);
        }
    }

    /**
     * Holds one tab's comment list. setup wires the adapter and the paging listener and loads the
     * first page; a reload replaces the list, and load-more appends to it.
     */
    public class MyCategoryView extends CusCanRefreshLayout {
        private ArrayList comments;
        private int filterType = -2;
        private boolean firstTab = false;
        private boolean autoLoad = true;

        public MyCategoryView(Context context) {
            super(context);
        }

        /**
         * Creates the comments list that the adapter and loadComments share, so it must run before
         * any load, and it fetches the first page immediately.
         */
        public void setup(int filterType, boolean firstTab) {
            this.filterType = filterType;
            this.firstTab = firstTab;
            comments = new ArrayList();
            DiscussCommentAllMixedAdapter adapter = new DiscussCommentAllMixedAdapter(activity, comments);
            adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) getRecyclerView().getParent());
            setAdapter(adapter);
            // This page size of 20 matches the count passed to getUserCommentList.
            setCurPageSize(20);
            setListener(new CusCanRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reload();
                }

                @Override
                public void onLoadMore() {
                    // Load-more sends the ids of every comment already shown, joined by
                    // BeanIdJoiner, instead of a cursor.
                    loadComments(BeanIdJoiner.joinIds(comments), 0);
                }
            });
            reload();
        }

        public void reload() {
            // A null id list marks a first-page load, which clears the existing comments when the
            // response is processed.
            loadComments(null, 0);
        }

        private void loadComments(final String idList, final long timePoint) {
            final long start = System.currentTimeMillis();
            ImRequest.ImCallback callback = new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object reqData, String errMsg) {
                    Logger.showMessage(errMsg);

                    // A failure still reports to the layout, with a null callback instead of data.
                    onFirstPageLoaded(null);
                }

                @Override
                public void onSuccess(Object reqData, final JSONObject content) {
                    onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                        @Override
                        public int getCount() {
                            // Clearing happens inside getCount rather than when the request is
                            // sent, so a reload drops the old comments only once its response is
                            // processed.
                            if (StringUtil.isBlank(idList)) {
                                if (comments.size() > 0) {
                                    comments.clear();
                                }
                            }
                            JSONArray list = content.optJSONArray("list");
                            int loadedItems = 0;
                            ArrayList temp = new ArrayList();
                            if (list != null && list.length() > 0) {
                                loadedItems = list.length();
                                for (int i = 0; i < list.length(); i++) {
                                    try {
                                        JSONObject obj = list.getJSONObject(i);
                                        Comment c = new Comment(obj);
                                        // Tabs 0 and 1 (filter -2) mark each comment 1; tabs 2 and
                                        // 3 mark it 100.
                                        if (filterType != -2) {
                                            c.setSpecialMark(100);
                                        } else {
                                            c.setSpecialMark(1);
                                        }
                                        temp.add(c);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                comments.addAll(temp);
                            }
                            // Returns the array length, not the parsed count: a page of 20 with
                            // one bad entry adds 19 comments and reports 20.
                            return loadedItems;
                        }
                    });

                }
            };
            // bizType is 0 for the first tab, 1 for other tabs with filter -2, and -1 otherwise.
            int bizType = -1;
            if (firstTab) {
                bizType = 0;
            } else {
                if(this.filterType == -2){
                    bizType = 1;
                }
            }
            ArticleHelper.getUserCommentList(currentContact.getAccountId(),bizType, filterType, 20, idList, callback);
        }
    }
}
