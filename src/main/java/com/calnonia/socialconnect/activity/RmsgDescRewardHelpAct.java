/*
 * Detail screen for one message, fetched by the id in the launching extras. Once
 * ContactHelper.getRmsgDetail returns, the parsed Rmsg drives the action buttons, the top bar, the
 * bottom IM bar and a two-row recycler. The first row renders the message; the second hosts a
 * four-page pager of comment, forward, like and help lists. The sender sees finish and cancel
 * actions that submit a report with a typed remark, other users see one action that accepts the
 * request, and each greys out after server success. The rmsg field is shared by the adapter, the
 * tabs and every callback, and stays null until the first load succeeds.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.parentRecyclerFramework.CanRefreshViewPagerHolder;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerMultiTypeAdapterUseCanRefresh;
import com.calnonia.core.widget.parentRecyclerFramework.ParentRecyclerViewUseCanRefresh;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.AbsCategoryView;
import com.calnonia.socialconnect.view.CusBottomImAndSeekBarView;
import com.calnonia.socialconnect.view.CusRmsgCategoryPraiseView;
import com.calnonia.socialconnect.view.CusRmsgDescCommentChainView;
import com.calnonia.socialconnect.view.CusRmsgDescForwardView;
import com.calnonia.socialconnect.view.CusRmsgDescRewardHelpView;
import com.calnonia.socialconnect.view.RewardInputDialog;
import com.calnonia.socialconnect.view.TopbarForDetail;
import com.calnonia.util.MediaFileUtils;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;

import account.AccountManager;
import logging.Logger;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class RmsgDescRewardHelpAct extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Raw list shared by reference with RmsgDescAdapter, which keeps the same instance, so
     * clearing or adding here changes the adapter's data directly. After a load it holds the same
     * Rmsg twice: row 0 for the header, row 1 for the bottom pager.
     */
    private ArrayList items = new ArrayList();
    /**
     * Replaced on every successful detail load, and swapped for its target message in bindData and
     * on EVENT_UPDATE_PAGE when the template id is 100 or more and a target exists.
     */
    private Rmsg rmsg;
    private RmsgComment quoteComment;
    /**
     * Id read from the extras and reused for the detail request, accepting, reporting and the help
     * page.
     */
    private long commentId;
    /**
     * Passed along as the anchor/home id to the bottom bar, item rendering and the comment and
     * forward pages.
     */
    private long homeId;
    private TopbarForDetail topbar;
    private CanRefreshLayout refreshLayout;
    private ParentRecyclerViewUseCanRefresh contentView;//子项view
    private CusBottomImAndSeekBarView bottomImBar;
    private View editPanel;
    private RmsgDescAdapter adapter;
    private EditText attitudeEdit;// 态度编辑
    private ImageView likeIcon;// 赞上方图标
    private LinearLayout rewardStatusLayout;//操作进行中的状态
    private LinearLayout rewardHelpLayout;//待承接的状态
    private View rewardFinishView;//悬赏达成显示的view
    private View rewardCancelView;//放弃悬赏view
    private View rewardHelpView;//悬赏承接的view

    /**
     * Layout that supplies every view id looked up in this activity.
     */
    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_description_reward_help;
    }

    /**
     * A missing key yields 0 from Bundle.getLong, so the detail request would then ask for id 0.
     */
    @Override
    protected void readIntentExtras(Bundle extras) {
        commentId = extras.getLong("rmsgCommentId");
        homeId = extras.getLong("BUNDLE_CURRENT_HOME_ID");
    }

    /**
     * Registration here pairs with the unregister in onReleased; between the two,
     * onEventMainThread receives bus intents.
     */
    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    /**
     * The content view is found through the activity while the top bar is found under root, so
     * both must exist in the inflated layout.
     */
    private void initTopbarAndRefresh(View root) {
        contentView = (ParentRecyclerViewUseCanRefresh) findViewById(R.id.can_content_view);
        contentView.init();

        topbar = (TopbarForDetail) root.findViewById(R.id.topbar);
        // Share uses whatever rmsg holds at tap time, which is null before the first load has
        // finished.
        topbar.setmListener(new TopbarForDetail.OnRightClickListener() {

            @Override
            public void onRightClick(View v) {
                WidgetUtil.showRmsgShareMenu(activity, rmsg);
            }


        });

        // Pull-to-refresh and auto load-more are both switched off here; reloading happens only
        // through events and refreshRunnable.
        refreshLayout = (CanRefreshLayout) findViewById(R.id.can_refresh);
        refreshLayout.setAutoLoadMoreEnabled(false);
        refreshLayout.setRefreshEnabled(false);
        refreshLayout.setStyle(0, 0);
    }
    /**
     * Runs only from a successful load. It unwraps a forwarded-style message (template id 100 or
     * more with a target) so every view shows the target, then adds it twice for the header and
     * pager rows.
     */
    private void bindData() {
        if (rmsg.getTemplateId() >= 100 && rmsg.getTargetRmsg() != null){
            rmsg = rmsg.getTargetRmsg();
        }
        items.add(rmsg);
        items.add(rmsg);
        // The adapter is built once and later loads only notify it; since items is the same list
        // object, the new rows are already visible to it.
        if (adapter == null) {
            adapter = new RmsgDescAdapter(items);
            contentView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        topbar.setData(rmsg);
        // Needs bottomImBar, which initActionViews sets, so that method must run before this one.
        bottomImBar.bindRmsg(rmsg, homeId, commentId, replyType);
        // Ends the loading shown in initViews; the error path in loadRmsg hides it too.
        hideLoading();
    }

    @Override
    protected void initViews(View root) {
        initTopbarAndRefresh(root);

        // The loading indicator stays up until bindData or the error callback hides it.
        showLoading();
        loadRmsg(commentId);
    }

    /**
     * Called on each successful load, so listeners and button states are reapplied every refresh.
     * It reads rmsg before bindData unwraps it, so sender and status come from the message as
     * loaded.
     */
    private void initActionViews() {
        //显示相关
        attitudeEdit = (EditText) findViewById(R.id.et_attitude);

        findViewById(R.id.ll_likeit).setOnClickListener(this);
        likeIcon = (ImageView) findViewById(R.id.likeit);

        bottomImBar = (CusBottomImAndSeekBarView) findViewById(R.id.cus_bottom_bar);
        // The IM bar starts hidden behind the edit panel; tapping the attitude row swaps them.
        bottomImBar.setVisibility(View.GONE);

        editPanel = findViewById(R.id.edit_panel);
        editPanel.setVisibility(View.VISIBLE);
        View v = findViewById(R.id.ll_attitude);
        v.setOnClickListener(this);

        rewardStatusLayout = (LinearLayout) findViewById(R.id.ll_reward_status);
        rewardFinishView = findViewById(R.id.rl_reward_finish);
        rewardFinishView.setOnClickListener(this);
        rewardCancelView = findViewById(R.id.rl_reward_cancel);
        rewardCancelView.setOnClickListener(this);

        rewardHelpLayout = (LinearLayout) findViewById(R.id.ll_reward_help);
        rewardHelpView = findViewById(R.id.rl_reward_help);
        rewardHelpView.setOnClickListener(this);

        CloudContact creator = rmsg.getSender();
        // Compares the sender id with the application account id to choose between the sender's
        // finish/cancel row and the helper's accept row.
        if (creator.getId() == GroupApplication.getInstance().getAccountId()){
            rewardStatusLayout.setVisibility(View.VISIBLE);
            rewardHelpLayout.setVisibility(View.GONE);

            // For the sender, status 1 or 2 greys both buttons; status 0 leaves them active; any
            // other status keeps whatever state the views already had.
            if (rmsg.getStatus() == 1 || rmsg.getStatus() == 2){
                setRewardButtonsEnabled(true);
            }else if (rmsg.getStatus() == 0){
                setRewardButtonsEnabled(false);
            }
        }else {
            rewardStatusLayout.setVisibility(View.GONE);
            rewardHelpLayout.setVisibility(View.VISIBLE);

            // For others, status 1 or 2 greys the accept button; at status 0 it is greyed only
            // when help flag is 1, e.g. status 0 with flag 0 leaves it clickable.
            if (rmsg.getStatus() == 1 || rmsg.getStatus() == 2){
                setHelpButtonEnabled(true);
            }else if (rmsg.getStatus() == 0){
                if (rmsg.getHelpFlag() == 1){
                    setHelpButtonEnabled(true);
                }else {
                    setHelpButtonEnabled(false);
                }
            }
        }
    }

    /**
     * Passing true gives a transparent background and makes the view unclickable; false gives the
     * orange background and makes it clickable again.
     */
    private void setHelpButtonEnabled(boolean disable) {
        if (disable){
            rewardHelpView.setBackgroundResource(R.color.black_transparent);
            rewardHelpView.setClickable(false);
        }else {
            rewardHelpView.setBackgroundResource(R.color.public_bg_color_e86f00);
            rewardHelpView.setClickable(true);
        }
    }

    /**
     * Same convention as setHelpButtonEnabled: true greys and locks both finish and cancel, false
     * restores their colours and clickability.
     */
    private void setRewardButtonsEnabled(boolean disable) {
        if (disable){
            rewardFinishView.setBackgroundResource(R.color.black_transparent);
            rewardFinishView.setClickable(false);
            rewardCancelView.setBackgroundResource(R.color.black_transparent);
            rewardCancelView.setClickable(false);
        }else {
            rewardFinishView.setBackgroundResource(R.color.main_blue);
            rewardFinishView.setClickable(true);
            rewardCancelView.setBackgroundResource(R.color.public_bg_color_bba953);
            rewardCancelView.setClickable(true);
        }
    }

    private void loadRmsg(long rmsgId) {

        // Empties the list before the request so a reload starts from no rows.
        items.clear();
        ContactHelper.getRmsgDetail(rmsgId, new ImCallback() {
            @Override
            public void onSuccess(Object param, JSONObject resp) {
                // Cleared again on success so bindData re-adds exactly two rows; without it a
                // refresh could leave four.
                items.clear();
                rmsg = new Rmsg(resp);
                initActionViews();
                bindData();
            }

            @Override
            public void onError(Object param, String errMsg) {
                // On failure rmsg keeps its old value (null on first load) and no views are
                // rebound; only the loading indicator goes away.
                Logger.error(errMsg);
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_attitude:
                // Swaps the edit panel for the IM bar; onHostPause is called on the bar right as
                // it becomes visible.
                bottomImBar.setVisibility(View.VISIBLE);
                bottomImBar.onHostPause();
                editPanel.setVisibility(View.GONE);
                break;
            case R.id.rl_reward_finish:
                // The finish dialog is non-cancelable, so it closes only through its own cancel
                // button or a confirmed, non-blank remark.
                final RewardInputDialog dialog = new RewardInputDialog(this, 1);
                dialog.show();
                dialog.setCancelable(false);
                dialog.setCallback(new RewardInputDialog.OnSubmitListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(EditText editText) {
                        // A blank remark shows a toast and leaves the dialog open; otherwise
                        // status 2 is reported with the text.
                        if (StringUtil.isBlank(editText.getText().toString())){
                            ToastUtil.showShort("您还没有发表感言");
                        }else {
                            reportRewardResult(2, editText.getText().toString());
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.rl_reward_cancel:
                // The cancel dialog mirrors the finish flow but reports status 1 with the entered
                // reason.
                final RewardInputDialog cancelDialog = new RewardInputDialog(this, 2);
                cancelDialog.show();
                cancelDialog.setCancelable(false);
                cancelDialog.setCallback(new RewardInputDialog.OnSubmitListener() {
                    @Override
                    public void onCancel() {
                        cancelDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(EditText editText) {
                        if (StringUtil.isBlank(editText.getText().toString())){
                            ToastUtil.showShort("您还没有输入原因");
                        }else {
                            reportRewardResult(1, editText.getText().toString());
                            cancelDialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.rl_reward_help:
                // Accepting goes through a confirmation dialog; only its OK button triggers
                // acceptReward.
                InputDialog.Builder builder = new InputDialog.Builder(activity);
                builder.setMessage("是否确认帮助承接此事？").setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View v) {
                        acceptReward();
                    }
                });
                builder.create().show();
                break;
        }
    }

    @Override
    public void onEventMainThread(Intent intent) {
        // Removing before posting debounces the refresh: events at 0 ms and 500 ms yield a single
        // run at 1500 ms.
        if ("EVENT_UPDATE_RMSG_LIST".equals(intent.getAction())) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 1000);
        }
        if ("EVENT_MODIFY_QUOTE_LAYOUT".equals(intent.getAction())) {
            // Stores the quoted comment from the intent and hands it to the bottom bar so a reply
            // can reference it.
            quoteComment = (RmsgComment) intent.getSerializableExtra("INTENT_QUOTE_BEAN");
            bottomImBar.bindComment(quoteComment);
        }
        // Schedules the debounced refresh and, separately, a one-second-delayed detail fetch that
        // only updates counts; that second runnable is not removed, so each event posts its own
        // fetch.
        if ("EVENT_UPDATE_PAGE".equals(intent.getAction())) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 1000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ContactHelper.getRmsgDetail(commentId, new ImCallback() {
                        @Override
                        public void onSuccess(Object param, JSONObject resp) {
                            // Replaces rmsg and unwraps it the same way bindData does, then
                            // refreshes tab labels; the items list still holds the earlier object.
                            rmsg = new Rmsg(resp);
                            if (rmsg.getTemplateId() >= 100 && rmsg.getTargetRmsg() != null){
                                rmsg = rmsg.getTargetRmsg();
                            }
                            adapter.bottomHolder.updateCounts();
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Object param, String errMsg) {
                            Logger.error(errMsg);
                            hideLoading();
                        }
                    });
                }
            }, 1000);
            // The editor resets right away, before either delayed task runs.
            bottomImBar.resetEditor();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK, including a user cancel, is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // For request 10003 the path comes first from the bottom bar's capture URI; a non-blank
        // intent data path then overrides it. The capture URI is cleared only when it resolved to
        // a path.
        if (requestCode == 10003) {
            String path = "";
            if (bottomImBar.getImageCaptureUri() != null) {
                path = MediaFileUtils.getDisplayFilePath(activity, bottomImBar.getImageCaptureUri());
                if (StringUtil.isNotBlank(path)) {
                    bottomImBar.setImageCaptureUri(null);
                } else {
                    path = "";
                }
            }
            if (intent != null) {
                Uri pathUri = intent.getData();
                if (pathUri != null) {
                    String tp = MediaFileUtils.getFilePath(activity, pathUri);
                    if (StringUtil.isNotBlank(tp)) {
                        path = tp;
                    }
                }
            }

            // Uploads only when one of the two sources produced a non-empty path.
            if (!TextUtils.isEmpty(path)) {
                bottomImBar.uploadPicture(path);
            }
        }

        // Request 188 passes the whole result intent to the bottom bar without checking it for
        // null.
        if (requestCode == 188) {
            bottomImBar.handlePictureResult(intent);
        }
    }

    /**
     * Unregisters from the bus registered in initLayout.
     */
    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Passed to bindRmsg on each load; nothing in this class changes it from 0.
     */
    protected int replyType = 0;
    /**
     * Shared runnable so removeCallbacks in onEventMainThread can cancel a pending run. It reloads
     * only when the adapter's current refresh layout is an AbsCategoryView, then re-runs
     * initCategories on every created page.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter.getCurrentRefreshLayout2() instanceof AbsCategoryView) {
                loadRmsg(commentId);
                for (int i = 0; i < adapter.bottomHolder.pageViews.size(); i++) {
                    ((AbsCategoryView) adapter.bottomHolder.pageViews.get(i)).initCategories();
                }
            }
        }
    };

    /**
     * Two-row adapter over the activity's items: position 0 is the message header and every later
     * position is the bottom pager.
     */
    public class RmsgDescAdapter extends ParentRecyclerMultiTypeAdapterUseCanRefresh {
        /**
         * Set when the pager row is created, and read from outside the adapter by the update
         * handlers and refreshRunnable.
         */
        protected RewardBottomHolder bottomHolder;
        private ArrayList adapterItems;

        public RmsgDescAdapter(ArrayList source) {
            super(source);
            this.adapterItems = source;
        }

        @Override
        protected ViewType getViewType(Object object, int position) {
            return resolveViewType((Rmsg) object, position);
        }

        /**
         * The view type depends only on position, never on the item.
         */
        protected ViewType resolveViewType(Rmsg item, int position) {
            if (position == 0) {
                return ViewType.HEADER;
            }
            return ViewType.BOTTOM_VIEW_PAGER;
        }

        @Override
        protected void bindHeader(BaseViewHolder helper, int position, Object object) {
            bindItem(helper, position, (Rmsg) object);
        }

        @Override
        protected CanRefreshViewPagerHolder createBottomView(ViewGroup parent) {
            bottomHolder = new RewardBottomHolder(LayoutInflater.from(parent
                    .getContext()).inflate(
                    R.layout.layout_rmsg_desc_reward_bottom_pager, parent, false));
            return bottomHolder;
        }

        /**
         * Always reads the first list entry to pick a layout. Item type 1150 is checked first,
         * then the pic-and-text/forward, share-URL and vote templates, with a generic layout as
         * the fallback.
         */
        @Override
        protected BaseViewHolder createHeader(ViewGroup parent) {
            Rmsg rmsg = (Rmsg) adapterItems.get(0);
            if (rmsg.getItemType() == 1150) {// 账号分享
                return new BaseViewHolder(LayoutInflater.from(parent
                        .getContext()).inflate(R.layout.head_rmsg_share_account,
                        parent, false));
            } else if (rmsg.getTemplateId() == Rmsg.TEMPLATE_PIC_AND_TEXT || rmsg.getTemplateId() == Rmsg.TEMPLATE_FORWARD) {// 文字配图
                return new BaseViewHolder(LayoutInflater.from(parent
                        .getContext()).inflate(R.layout.head_rmsg_pic_and_text,
                        parent, false));
            } else if (rmsg.getTemplateId() == Rmsg.TEMPLATE_SHARE_URL) {// 分享网页URL
                return new BaseViewHolder(LayoutInflater.from(parent
                        .getContext()).inflate(R.layout.head_rmsg_share_url,
                        parent, false));
            } else if (rmsg.getTemplateId() == Rmsg.TEMPLATE_VOTE) {// 发起的投票
                return new BaseViewHolder(LayoutInflater.from(parent
                        .getContext()).inflate(R.layout.head_rmsg_vote,
                        parent, false));
            }
            return new BaseViewHolder(LayoutInflater.from(parent
                    .getContext()).inflate(
                    R.layout.item_rmsg_list_unknown, parent, false));
        }

        @Override
        protected void bindBottomView(CanRefreshViewPagerHolder helper,
                                      int position, Object object) {
            notifyPagerAdapters(helper, position, (Rmsg) object);
        }

        /**
         * Notifies every created page's adapter; an exception from any page ends the loop silently
         * and later pages stay un-notified.
         */
        protected void notifyPagerAdapters(CanRefreshViewPagerHolder helper,
                                           int position, Rmsg item) {
            try {
                for (int i = 0; i < bottomHolder.pageViews.size(); i++) {
                    ((CusCanRefreshLayout) bottomHolder.pageViews.get(i))
                            .getAdapter().notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Builds a display state for the description-page mode (no top bar, divider and relation
         * degree shown, anchored to homeId) and lets CommonRmsgAdapter.renderItem draw the header;
         * render errors are only printed.
         */
        protected void bindItem(BaseViewHolder holder, int position,
                                Rmsg item) {
            try {
                CommonRmsgAdapter.RmsgDisplayState state = new CommonRmsgAdapter.RmsgDisplayState();
                state.setContext(RmsgDescRewardHelpAct.this);
                state.setMode(CommonRmsgAdapter.Mode.FUNCTION_DESC_PAGE);
                state.setShowRelationDegree(true);
                state.setShowTopBar(false);
                state.setAnchorId(homeId);
                state.setShowDivider(true);
                CommonRmsgAdapter.renderItem(holder, item, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pager row holding the four tabs and their pages; the tab views must be bound before
     * updateCounts or onPageChanged can run.
     */
    public class RewardBottomHolder extends CanRefreshViewPagerHolder
            implements View.OnClickListener {
        private TextView commentTab, forwardTab, praiseTab, rewardTab;
        private ViewPager pager;
        /**
         * Pages are appended in the order createPage is called, and both notifyPagerAdapters and
         * refreshRunnable walk this list.
         */
        protected ArrayList pageViews = new ArrayList();

        public RewardBottomHolder(View itemView) {
            super(itemView);
        }

        /**
         * Labels are filled and tab 0 is highlighted before the click listeners are attached.
         */
        @Override
        protected void setupTabs(View itemView) {
            commentTab = (TextView) itemView.findViewById(R.id.comment);
            forwardTab = (TextView) itemView.findViewById(R.id.forward);
            praiseTab = (TextView) itemView.findViewById(R.id.praise);
            rewardTab = (TextView) itemView.findViewById(R.id.rewardHelp);
            updateCounts();
            onPageChanged(0);
            commentTab.setOnClickListener(RewardBottomHolder.this);
            forwardTab.setOnClickListener(RewardBottomHolder.this);
            rewardTab.setOnClickListener(RewardBottomHolder.this);
            praiseTab.setOnClickListener(RewardBottomHolder.this);
        }

        /**
         * Positions 0, 1 and 2 give the comment, forward and like pages; any other position falls
         * through to the help page built from commentId. Each page captures rmsg as it is at
         * creation time.
         */
        @Override
        protected CusCanRefreshLayout createPage(int position) {
            if (position == 0) {
                CusRmsgDescCommentChainView chain = new CusRmsgDescCommentChainView(RmsgDescRewardHelpAct.this.activity, rmsg, homeId);
                pageViews.add(chain);
                chain.initView();
                return chain;
            } else if (position == 1) {
                CusRmsgDescForwardView forward = new CusRmsgDescForwardView(RmsgDescRewardHelpAct.this.activity, rmsg, homeId);
                pageViews.add(forward);
                forward.initView();
                return forward;
            } else if(position == 2){
                CusRmsgCategoryPraiseView praise = new CusRmsgCategoryPraiseView(RmsgDescRewardHelpAct.this.activity, rmsg);
                pageViews.add(praise);
                praise.initView();
                return praise;
            }else{
                CusRmsgDescRewardHelpView reward = new CusRmsgDescRewardHelpView(RmsgDescRewardHelpAct.this.activity, commentId);
                pageViews.add(reward);
                reward.initView();
                return reward;
            }

        }

        @Override
        public int getCurrentPage() {
            return 0;
        }

        /**
         * Fixed at four, matching the four tabs and the branches in createPage.
         */
        @Override
        protected int getPageCount() {
            return 4;
        }

        /**
         * Lazily looks up and caches the pager; the tab click handler uses this cached field, so
         * it is null until this method has run.
         */
        @Override
        protected ViewPager getViewPager() {
            if (pager == null) {
                pager = (ViewPager) itemView.findViewById(R.id.viewPager);
            }
            return pager;
        }

        /**
         * Resets all four tabs to grey normal text, then bolds and darkens the tab at position; a
         * position outside 0 to 3 leaves all grey.
         */
        @Override
        protected void onPageChanged(int position) {
            commentTab.setTextColor(ContextCompat.getColor(activity,
                    R.color.public_txt_color_888888));
            forwardTab.setTextColor(ContextCompat.getColor(activity,
                    R.color.public_txt_color_888888));
            praiseTab.setTextColor(ContextCompat.getColor(activity,
                    R.color.public_txt_color_888888));
            rewardTab.setTextColor(ContextCompat.getColor(activity,
                    R.color.public_txt_color_888888));
            commentTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            forwardTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            praiseTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            rewardTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            if (position == 0) {
                commentTab.setTextColor(ContextCompat.getColor(activity,
                        R.color.blackzi));
                commentTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else if (position == 1) {
                forwardTab.setTextColor(ContextCompat.getColor(activity,
                        R.color.blackzi));
                forwardTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else if(position == 2){
                praiseTab.setTextColor(ContextCompat.getColor(activity,
                        R.color.blackzi));
                praiseTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else if(position == 3){
                rewardTab.setTextColor(ContextCompat.getColor(activity,
                        R.color.blackzi));
                rewardTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
        }

        /**
         * Each label gets its count in parentheses only when the count is positive, e.g. a forward
         * count of 5 gives the forward label with (5), and 0 gives the bare label.
         */
        protected void updateCounts() {
            if (rmsg.getForwardCount() > 0) {
                forwardTab.setText(String.format("转发(%d)", rmsg.getForwardCount()));
            } else {
                forwardTab.setText("转发");
            }
            if (rmsg.getCommentCount() > 0) {
                commentTab.setText(String.format("评论(%d)", rmsg.getCommentCount()));
            } else {
                commentTab.setText("评论");
            }
            //para：如果为本人则显示
            CloudContact creator = rmsg.getSender();
            // This check uses AccountManager for the current account, while initActionViews uses
            // GroupApplication; the help tab is shown only to the sender.
            if (creator.getId() == AccountManager.getInstance().getAccountId()){
                rewardTab.setVisibility(View.VISIBLE);
                if (rmsg.getHelpCount() > 0) {
                    rewardTab.setText(String.format("承接(%d)", rmsg.getHelpCount()));
                } else {
                    rewardTab.setText("承接");
                }
            }else {
                rewardTab.setVisibility(View.GONE);
            }

            if (rmsg.getLikeCount() > 0) {
                praiseTab.setText(String.format("赞(%d)", rmsg.getLikeCount()));
            } else {
                praiseTab.setText("赞");
            }

        }

        /**
         * Each tab selects its matching pager page with smooth scrolling.
         */
        @Override
        public void onClick(View v) {
            if (v == commentTab) {
                pager.setCurrentItem(0, true);
            }
            if (v == forwardTab) {
                pager.setCurrentItem(1, true);
            }
            if (v == praiseTab) {
                pager.setCurrentItem(2, true);
            }
            if (v == rewardTab) {
                pager.setCurrentItem(3, true);
            }
        }
    }

    /**
     * Sends the accept request for commentId; on success the accept button is greyed and locked
     * and a toast confirms it. Errors are only logged, so the button stays as it was.
     */
    protected void acceptReward() {
        ContactHelper.acceptRewardRequest(commentId, new ImCallback() {
            @Override
            public void onSuccess(Object param, JSONObject resp) {
                //重置界面 且不可再点

                setHelpButtonEnabled(true);

                ToastUtil.showShort("您已承接！");
            }

            @Override
            public void onError(Object param, String errMsg) {
                Logger.error(errMsg);
            }
        });
    }

    //提交悬赏反馈给Server，成功后禁用按钮并通知列表刷新
    protected void reportRewardResult(int status, String remark) {
        // Status is 2 from the finish dialog and 1 from the cancel dialog. On success both buttons
        // are locked and the same action string that onEventMainThread reacts to is posted;
        // failures are only logged.
        ContactHelper.submitRewardReport(commentId, status, remark, new ImCallback() {
            @Override
            public void onSuccess(Object param, JSONObject resp) {
                //重置界面 且不可再点
                setRewardButtonsEnabled(true);
                EventBus.getDefault().post(new Intent("EVENT_UPDATE_RMSG_LIST"));
            }

            @Override
            public void onError(Object param, String errMsg) {
                Logger.error(errMsg);
            }
        });
    }

    /**
     * Like-list category view that pages through users who liked the owner's message, twenty per
     * request.
     */
    public class RewardPraiseView extends AbsCategoryView {

        /**
         * Read for the message id of every request, so it must be set before initCategories runs.
         */
        RmsgDescRewardHelpAct owner;
        private ArrayList praiseUsers;

        protected RewardPraiseView() {
            super(null);
        }

        /**
         * A null or blank lastId means a first-page load: the list is emptied before the new
         * entries are appended.
         */
        private void loadPraiseList(final String lastId) {
            ContactHelper.getPraiseList(owner.rmsg.getId(), 20, lastId, 0, 0, new ImCallback() {
                @Override
                public void onSuccess(Object param, final JSONObject resp) {
                    onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                        @Override
                        public int getCount() {
                            if (StringUtil.isBlank(lastId) && (praiseUsers.size() > 0)) {
                                praiseUsers.clear();
                            }
                            // Entries that fail to parse are skipped; the returned count covers
                            // only parsed users, e.g. 20 entries with 2 bad ones return 18.
                            JSONArray ja = resp.optJSONArray("list");
                            ArrayList tmpPraiseUsers = new ArrayList();
                            if (ja != null && ja.length() > 0) {
                                for (int i = 0; i < ja.length(); i++) {
                                    try {
                                        CloudContact cc = CloudContact.toCloudContact(ja.getJSONObject(i), "");
                                        tmpPraiseUsers.add(cc);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                praiseUsers.addAll(tmpPraiseUsers);
                                return tmpPraiseUsers.size();
                            }
                            return 0;
                        }
                    });
                }

                @Override
                public void onError(Object param, String errMsg) {
                    // A failed request still reports to onFirstPageLoaded with a null callback.
                    Logger.error(errMsg);
                    onFirstPageLoaded(null);
                }
            });
        }

        /**
         * Starts from the first page by passing a null lastId.
         */
        @Override
        public void initCategories() {
            loadPraiseList(null);
        }

    }
}
