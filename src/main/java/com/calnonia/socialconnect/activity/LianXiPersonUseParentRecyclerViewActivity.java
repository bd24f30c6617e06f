/*
 * Shows one account's personal page as a refreshable parent list with two rows: a user info
 * header, then a row holding a six-tab pager of message lists, one list per channel.
 * readIntentExtras reads the target account, and initViews finds the top bar, list and bottom
 * buttons, then calls loadContact. When the contact arrives through the entity cache, initData
 * fills both rows with it. Each pager page fetches that user's messages in pages of twenty, but
 * only if checkContentVisible passes; otherwise a cover text gives the reason. Bus events,
 * received between initLayout and onReleased, reload the contact or refresh the buttons, header
 * and bottom bar.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.BridgeBean;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.parentRecyclerFramework.CanRefreshViewPagerHolder;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerMultiTypeAdapterUseCanRefresh;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerViewUseCanRefresh;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusAllChannelTitleView;
import com.calnonia.socialconnect.view.CusBottomButtonsBarForPersonalPage;
import com.calnonia.socialconnect.view.CusUserInfoBar;
import com.calnonia.socialconnect.view.OfficialRelationDialog;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.ToastUtil;
import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LianXiPersonUseParentRecyclerViewActivity extends AbsBaseActivity {
    private TopBarForMultiFunc topBar;
    private CusUserInfoBar userInfoBar;
    private long targetAid;
    private long homeId;
    private View topBarFrame;
    private TextView coverText;
    private CloudContact contact;

    private CusBottomButtonsBarForPersonalPage bottomButtonsBar;
    private ParentRecyclerViewUseCanRefresh recyclerView;
    private PersonalPageAdapter adapter;
    /**
     * Passed to the bottom bar. Keeps "0" unless the intent carries a "source" extra.
     */
    private String source = "0";
    /**
     * Raw list shared with the adapter, which holds a reference to it, so initData clears and
     * refills it in place.
     */
    private ArrayList dataList = new ArrayList();
    /**
     * Tab the pager starts on. getCurrentPage clamps it to the pages created so far.
     */
    private int initialTabIndex = 0;

    /**
     * Needs a non-null contact, since refreshRightButtons and the bottom bar read it. The first
     * call creates and attaches the adapter; later reloads only notify, so existing holders rebind
     * to the new contact.
     */
    private void initData() {

        // one header item and one bottom pager item
        dataList.clear();
        // The same object goes in twice because resolveViewType picks the row type from position
        // alone; both binders cast the item to CloudContact.
        dataList.add(contact);
        dataList.add(contact);

        if (adapter == null) {
            recyclerView.setAdapter(adapter = new PersonalPageAdapter(dataList));
        } else {
            adapter.notifyDataSetChanged();
        }

        // Bound before checkContentVisible, which may then hide the bar again.
        bottomButtonsBar.bindContactWithTime(contact, source, homeId);
        refreshRightButtons();
        checkContentVisible();
    }

    /**
     * The own page returns early and keeps whatever buttons the top bar already had. A friend gets
     * three buttons, where the first is 31 when curCall is non-empty and 30 otherwise; both open
     * the relation dialog. For example, friendFlag 1 with an empty curCall gives {30, 35, 29}, and
     * friendFlag 0 gives {29}.
     */
    private void refreshRightButtons() {
        if (targetAid == AccountManager.getInstance().getAccountId()) {
            return;
        }
        boolean hasFriendRelation = contact.getFriendFlag() == 1;
        final boolean isOfficial = !TextUtils.isEmpty(contact.getCurCall());
        // 如果没有好友关系，就不需要存在了
        if (hasFriendRelation) {
            topBar.setRightButtons(new int[]{(isOfficial ? 31 : 30), 35, 29});
        } else {
            topBar.setRightButtons(new int[]{29});
        }
    }

    /**
     * Returns true only for a non-null contact with status >= 0 and strangeFlag other than 1, and
     * then leaves the bar's visibility alone. Otherwise the bar is shown when status >= 0 and
     * hidden when status < 0 or contact is null. For example, status 0 with strangeFlag 1 shows
     * the bar and returns false. initData, setupTabs and each page's setupList call it.
     */
    private boolean checkContentVisible() {
        if (contact != null && contact.getStatus() >= 0 && contact.getStrangeFlag() != 1) {
            return true;
        }

        // 已经注销的用户，直接不现实聊天对话按钮
        if (contact != null && contact.getStatus() >= 0) {
            bottomButtonsBar.setVisibility(View.VISIBLE);
        } else {
            bottomButtonsBar.setVisibility(View.GONE);
        }

        return false;
    }


    private void loadContact() {
        // Keyed by class and targetAid. Every successful load goes through onContactLoaded and
        // rebuilds the rows.
        EntityCacheController.getInstance().loadModel(CloudContact.class, targetAid, new EntityCacheController.EntityCallback() {
            @Override
            public void onModel(AbsModel model, boolean isCache, JSONObject originData) {
                onContactLoaded((CloudContact) model, isCache, originData);
            }

            @Override
            public void onError(String message) {
                // The dialog closes on any error, but the page closes only on the exact
                // account-missing message; other errors leave the page as it is.
                dismissTipDialogSafely();
                if (message.equals("账户不存在")) {
                    ToastUtil.showShort("账户不存在");
                    finish();
                }
            }

            @Override
            public void onEmpty() {
                // This wait dialog is closed by onContactLoaded or onError.
                showWaitDialog();
            }


            public void onContactLoaded(CloudContact model, boolean isCache, JSONObject originData) {
                dismissTipDialogSafely();
                contact = model;

                initData();
            }
        });
    }

    /**
     * Status is checked first, so a deregistered account shows its own reason even if it is also a
     * stranger. The result is an empty string when neither case applies.
     */
    private String getHiddenReason() {
        String reason = "";
        if (contact.getStatus() < 0) {
            reason = "该用户已注销";
        } else if (contact.getStrangeFlag() == 1) {
            reason = "5度以外陌生人内容不可见";
        }
        return reason;
    }

    /**
     * Mode 1 plus title-bar padding from ImmersionBar, to match the non-fitting status bar set in
     * setupStatusBar.
     */
    private void initTopBar() {
        topBar = (TopBarForMultiFunc) findViewById(R.id.topbar);

        topBar.setMode(1);
        ImmersionBar.setTitleBar(this, topBar);
        topBar.showLeftArrow(R.drawable.top_back_darkest);
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onTitleClick(int btnid) {

            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onAction(int btnid) {

                // refreshRightButtons sets these ids: 30 or 31 for the relation dialog, 35 for
                // local records, 29 for more settings.
                if ((btnid == 31) || (btnid == 30)) {
                    OfficialRelationDialog officialRelationDialog = new OfficialRelationDialog(activity);
                    officialRelationDialog.setContact(contact);
                    officialRelationDialog.show();
                }
                if (btnid == 29) {
                    WidgetUtil.openContactMoreSetting(activity, contact.getAccountId());
                }
                if (btnid == 99) {
                    finish();
                }
                // open the local records of this user
                if (btnid == 35) {
                    // The key matches the one LocalRecordAct reads in readIntentExtras.
                    Intent intent = new Intent(activity, LocalRecordAct.class);
                    intent.putExtra("BUNDLE_TARGET_AID", targetAid);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            }

            @Override
            public void onMoodClick() {
            }

        });

    }

    /**
     * All views are looked up before loadContact, because its callback path uses recyclerView,
     * topBar and bottomButtonsBar. recyclerView.init() runs before initData attaches the adapter.
     */
    private void initViews8(View v) {
        topBarFrame = findViewById(R.id.topbar_frame);
        recyclerView = findViewById(R.id.can_content_view);
        recyclerView.init();


        bottomButtonsBar = findViewById(R.id.bottom_button);

        initTopBar();

        loadContact();
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .init();
    }


    @Override
    protected void initViews(View v) {
        initViews8(v);
    }

    @Override
    public void onReleased() {

        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // A missing long extra gives 0, and source falls back to its current value.
        targetAid = bundle.getLong("user_aid");
        homeId = bundle.getLong("homeId");
        source = bundle.getString("source", source);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_lianxi_person_use_parent_recycler_view;
    }


    /**
     * The checks are separate ifs on the action, so only the matching blocks run. Each one
     * compares the constant first, so a null action matches none of them.
     */
    @Override
    public void onEventMainThread(Intent intent) {

        if ("GroupCloudContactsTabFragment_EVENT_UPDATE_FOLLOW_NUM".equals(intent.getAction())) {
            // The adapter is null until the first contact load, so the event is ignored before
            // then.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }

        if ("com.calnonia.lx.help.group.ACTION_UPDATE_PERSON_REMARK".equals(intent.getAction())) {
            // get user info again
            loadContact();
        }

        if ("com.calnonia.action.ACTION_DELETE_FRIEND".equals(intent.getAction())) {
            // Deletions for other accounts are ignored. A missing "aid" reads as 0.
            long accountId = intent.getLongExtra("aid", 0);
            if (accountId != targetAid) {
                return;
            }
            loadContact();
        }
        if ("com.calnonia.action.ACTION_FRIEND_OFTEN_FLAG_UPDATE".equals(intent.getAction())) {
            try {
                // A flag below zero means the extra was missing. Exceptions are swallowed, for
                // example when contact or userInfoBar is still null before the header has bound.
                long targetAID = intent.getLongExtra("accountId", 0);
                int flag = intent.getIntExtra("oftenFlag", -1);
                if (flag < 0 || targetAID != targetAid) {
                    return;
                }
                contact.setOftenFriendFlag(flag);
                userInfoBar.bindContact(contact, CusUserInfoBar.Mode.PERSONAL_PAGE);
            } catch (Exception e) {
            }
        }

        if ("INTENT_CALL_CHANGE".equals(intent.getAction())) {
            try {
                // Swallows the failure when contact is still null.
                refreshRightButtons();

            } catch (Exception e) {
            }
        }

        if ("com.calnonia.action.update.request_bridge_finish".equals(intent.getAction())) {
            // The bridge is stored on the contact and the bottom bar rebinds; nothing happens if
            // either the bean or the contact is null.
            BridgeBean bridgeBean = (BridgeBean) intent.getSerializableExtra("INTENT_BRIDGE");
            if (bridgeBean != null) {
                if (contact != null) {
                    contact.setBridge(bridgeBean);
                    bottomButtonsBar.bindContactWithTime(contact, source, homeId);
                }
            }
        }
    }


    @Override
    public void initLayout() {

        // Paired with the unregister in onReleased.
        eventBus.register(this);
    }


    /**
     * Holder for the second row. The base class drives the pager through these hooks, and pages4
     * keeps the created pages in order so refreshPages can reach them.
     */
    public class PersonalPageBottomHolder extends CanRefreshViewPagerHolder {
        protected ArrayList<CusCanRefreshLayout> pages4 = new ArrayList<>();
        private CusAllChannelTitleView titleView;
        private ViewPager viewPager;

        public PersonalPageBottomHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected ViewPager getViewPager() {
            // Looked up once, then cached.
            if (viewPager == null) {
                viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
            }
            return viewPager;
        }

        @Override
        protected void setupTabs(View view) {
            // Stored in the activity field. It covers the pager with getHiddenReason's text when
            // content is hidden.
            coverText = view.findViewById(R.id.cover_text);
            boolean show = checkContentVisible();
            if (!show) {
                coverText.setVisibility(View.VISIBLE);
                coverText.setText(getHiddenReason());
            } else {
                coverText.setVisibility(View.GONE);
            }
            titleView = view.findViewById(R.id.all_channel_title);
            titleView.setAccountId(targetAid);

            // A title tap scrolls the pager with animation. onPageChanged pushes the position back
            // to the titles, which keeps both in step.
            titleView.setOnTitleClickListener(new CusAllChannelTitleView.OnTitleClickListener() {
                @Override
                public void onTitleSelected(int index) {
                    viewPager.setCurrentItem(index, true);
                }
            });
        }

        @Override
        protected CusCanRefreshLayout createPage(int index) {
            // The channel id is taken by index, so getPageCount must not exceed channelIds'
            // length.
            final MyCategoryView page = new MyCategoryView(activity, CusAllChannelTitleView.channelIds[index]);
            pages4.add(page);
            return page;
        }

        @Override
        public int getCurrentPage() {
            // Clamps to the last created page. With six pages and initialTabIndex 0 it gives 0;
            // before any page exists, pages4.size() - 1 is -1, so it gives -1.
            return Math.min(initialTabIndex, pages4.size() - 1);
        }

        @Override
        protected int getPageCount() {
            return 6;
        }

        @Override
        protected void onPageChanged(int position) {
            titleView.selectChannel(position, false);
        }
    }

    /**
     * Row 0 binds the header and stores the info bar for the event handler. Any other row binds
     * the pager, whose holder is kept so its pages can be notified.
     */
    public class PersonalPageAdapter extends ParentRecyclerMultiTypeAdapterUseCanRefresh {
        protected PersonalPageBottomHolder bottomHolder;

        public PersonalPageAdapter(ArrayList datas) {
            super(datas);
        }

        @Override
        protected CanRefreshViewPagerHolder createBottomView(ViewGroup parent) {
            bottomHolder = new PersonalPageBottomHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_lianxi_personal_page_bottom_pager, parent, false));
            return bottomHolder;
        }

        @Override
        protected void bindBottomView(CanRefreshViewPagerHolder holder, int position, Object data) {
            refreshPages(holder, position, (CloudContact) data);

        }

        protected void refreshPages(CanRefreshViewPagerHolder holder, int position, CloudContact data) {
            try {
                // Ignores holder and data and re-notifies each created page's adapter. Any
                // exception, such as bottomHolder still being null, is swallowed.
                for (int i = 0; i < bottomHolder.pages4.size(); i++) {

                    bottomHolder.pages4.get(i).getAdapter().notifyDataSetChanged();
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected BaseViewHolder createHeader(ViewGroup parent) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.header_personal_page, parent, false));
        }

        @Override
        protected void bindHeader(BaseViewHolder holder, int position, Object data) {
            bindHeader(holder, position, (CloudContact) data);
        }

        protected void bindHeader(BaseViewHolder holder, int position, CloudContact data) {
            userInfoBar = holder.getView(R.id.user_info_bar);
            userInfoBar.bindContact(data, CusUserInfoBar.Mode.PERSONAL_PAGE);
        }

        @Override
        protected ViewType getViewType(Object data, int position) {
            return resolveViewType((CloudContact) data, position);
        }

        protected ViewType resolveViewType(CloudContact data, int position) {
            return position == 0 ? ViewType.HEADER : ViewType.BOTTOM_VIEW_PAGER;
        }
    }

    /**
     * One pager page listing the contact's messages for one channel. items is the list
     * CommonRmsgAdapter was built with, so filling it in getCount feeds the visible list.
     */
    public class MyCategoryView extends CusCanRefreshLayout {
        private ArrayList items;
        private String category;

        public MyCategoryView(Context context, String category) {
            super(context);
            this.category = category;
            setupList();
        }

        /**
         * An empty startId means refresh. Otherwise startId is the load-more cursor built from the
         * current items.
         */
        private void loadPage(final String startId, long time) {

            int pageSize = 20;
            if (TextUtils.isEmpty(startId)) {
                // a refresh reloads at least as many items as are already shown
                pageSize = Math.max(pageSize, items.size());

            }

            // Filters only by the contact's account and this page's category; the other filters
            // are null or zero.
            ContactHelper.requestUserRmsgList(contact.getAccountId(), null, null, category, null, 0, 0, 0, 0, startId, pageSize, new ImRequest.ImCallback2() {
                @Override
                public void onFailure(Object context, String code) {

                    Logger.log(code);
                    // A failure hands a null callback to the base layout.
                    onFirstPageLoaded(null);
                }

                @Override
                public Object parseData(Object context, JSONObject data) {
                    // A missing or empty list yields an empty result, and entries that fail to
                    // parse are skipped.
                    JSONArray rmsgArray = JsonReflector.extractValue(data, "list", JSONArray.class);
                    ArrayList<Rmsg> parsed = new ArrayList<>();
                    if (rmsgArray != null && rmsgArray.length() > 0) {
                        for (int i = 0; i < rmsgArray.length(); i++) {
                            try {
                                JSONObject jsonObject = rmsgArray.getJSONObject(i);
                                Rmsg rmsg = new Rmsg(jsonObject);
                                parsed.add(rmsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return parsed;

                }

                @Override
                public void onSuccess(Object context, Object obj) {

                    // The refresh clear happens inside getCount, right before the new items are
                    // appended. The return value counts only the new items, for example 20 after a
                    // full page.
                    onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                        @Override
                        public int getCount() {
                            if (TextUtils.isEmpty(startId)) {
                                items.clear();
                            }

                            ArrayList<Rmsg> parsed = (ArrayList<Rmsg>) obj;

                            if (parsed == null) {
                                return 0;
                            }
                            items.addAll(parsed);
                            return parsed.size();
                        }
                    });
                }
            });
        }

        /**
         * Runs from the constructor. Page size 20 matches loadPage's default, and the empty view
         * goes into the recycler's parent.
         */
        public void setupList() {

            items = new ArrayList();
            CommonRmsgAdapter adapter = new CommonRmsgAdapter(activity, items);
            adapter.setMode(CommonRmsgAdapter.Mode.FUNCTION_MORE_AND_RELATION_DEGREE_DISABLE);
            adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) getRecyclerView().getParent());
            setAdapter(adapter);

            setCurPageSize(20);
            setListener(new CusCanRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // 第一页
                    loadFirstPage();
                }

                @Override
                public void onLoadMore() {
                    // Cursor for the next page, joined from every item loaded so far.
                    loadPage(BeanIdJoiner.joinIds(items), 0);
                }
            });

            // Hidden content disables pull and load-more and fetches nothing. Otherwise the first
            // page loads as soon as the page is built.
            boolean show = checkContentVisible();
            if (!show) {
                setRefreshEnable(false);
                setLoadMoreEnable(false);
            } else {
                loadFirstPage();
            }

        }

        public void loadFirstPage() {
            loadPage(null, 0);
        }

    }
}
