/*
 * Shows a paged list of notification rows filtered by type, and sends a tap on each row to the
 * screen or action that its type calls for. The arguments pick the type filter. initViews sets up
 * the refresh layout, adapter, empty view and top bar, then checks login and loads the first page.
 * Each load queries inside a TaskRunner task and fills nodeList in the callback; nodeList is the
 * same list the adapter renders. Event-bus handlers are registered in loadData and unregistered in
 * onViewCleanup, and they reload the list after login, logout or a refresh request.
 */
package com.calnonia.socialconnect.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.BridgeBean;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.BridgeFriendAct;
import com.calnonia.socialconnect.activity.ConfirmHomeInvitationAct;
import com.calnonia.socialconnect.activity.InviteMeToCommentListAct;
import com.calnonia.socialconnect.activity.LPCertificationEditorAct;
import com.calnonia.socialconnect.activity.LPCertificationReaderAct;
import com.calnonia.socialconnect.adapter.DiscussFollowAndRecommendAdapter;
import com.calnonia.socialconnect.adapter.RmsgDescAttitudeListAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.NoLoginEmptyViewController;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.model.Note;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusFollowStateButton;
import com.calnonia.socialconnect.view.PostThumbnailView;
import com.calnonia.socialconnect.view.SubscribeGroupLogoView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

import task.async.Callback;
import task.async.Task;
import task.async.TaskRunner;

import app.base.BaseFragment;

public class QuanAssistantListFragment extends BaseFragment {

    /**
     * Replaced on each refresh by a fresh node whose node type is -1. The load callback sets it
     * just before the new rows are added.
     */
    private QuanAssistantController.QuanAssistantNode assistantNode;
    /**
     * The notification types this list holds. The same array filters each page query and the clear
     * action, so both work on the same types.
     */
    private int[] filterTypes;

    /**
     * The adapter's backing list. The adapter is built on this instance, so rows are added by
     * changing it. It is cleared and extended only inside the load callback.
     */
    private ArrayList nodeList = new ArrayList<>();

    private QuanAssistantAdapter adapter;
    private CusCanRefreshLayout refreshLayout;
    private Topbar topbar;

    @Override
    protected void parseArguments(Bundle bundle) {
        // The type array comes from the "BUNDLE_ARRAY" argument. Without it, the controller's
        // default display types apply.
        filterTypes = bundle.getIntArray("BUNDLE_ARRAY");
        if (filterTypes == null) {
            filterTypes = QuanAssistantController.displayTypes;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_quan_assistant_list_fragment;
    }

    @Override
    public void loadData() {
        // Registration happens here and is undone in onViewCleanup, so the onEventMainThread
        // handlers below only react between those two calls.
        eventBus.register(this);
    }

    @Override
    protected void initViews(View rootView) {
        // The list is a refresh layout with pull-to-refresh turned off, which is why onRefresh is
        // empty. Reaching the end calls loadMore. Its page size of 20 matches the limit used by
        // loadMore and by a reloadFirstPage on an empty list.
        refreshLayout = rootView.findViewById(R.id.recyclerview);
        refreshLayout.setAutoLoadMoreEnable(true);
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setCurPageSize(20);
        refreshLayout.setHasMore();
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // The adapter is built on nodeList and given an empty view whose tip says there are no
        // notifications yet.
        adapter = new QuanAssistantAdapter(nodeList);
        View emptyView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_public_empty_view, null);
        TextView emptyTip = emptyView.findViewById(R.id.tv_tip);
        emptyTip.setText("当前还没有通知哦～");
        adapter.setEmptyView(emptyView);
        refreshLayout.setAdapter(adapter);

        initTopbar();

        // The first load resets the layout's paging state, then chooses between the no-login view
        // and the first query.
        checkLoginAndLoad(true);
    }

    private void showClearDialog() {
        // Confirming asks the controller for the current account to delete the stored
        // notifications of the filtered types. The dialog does not change nodeList itself.
        new InputDialog.Builder(activity)
                .setMessage("是否要清空当前消息内容")
                .setOkButton("清空", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View v) {
                        QuanAssistantController.getInstanceForAccount(account.AccountManager.getInstance().getAccountId())
                                .deleteByTypes(filterTypes);
                    }
                })
                .create().show();
    }

    private void initTopbar() {
        topbar = this.rootView.findViewById(R.id.topbar);
        topbar.setTitle("通知");
        // The right slot shows the clear label. A tap on it opens the confirmation dialog, and
        // loadNodes switches whether it is clickable.
        topbar.setSlotText("清空",4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                showClearDialog();
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
    }

    /**
     * withRefresh resets the refresh layout's paging first. When logged out, the no-login
     * placeholder goes over the refresh layout and no query runs. When logged in, the first page
     * reloads at the current row count.
     */
    private void checkLoginAndLoad(boolean withRefresh) {
        if (withRefresh) {
            refreshLayout.reset();
        }

        if (!account.AccountManager.getInstance().isLoggedIn()) {
            NoLoginEmptyViewController.getInstance().showNoLoginView(activity, NoLoginEmptyViewController.ViewTypeEnum.TAB_NOTIFICATION, refreshLayout);
        } else {
            reloadFirstPage();
        }
    }


    /**
     * The task queries off the main thread. The callback then adds the rows to nodeList and reports
     * how many rows came back, so the refresh layout can tell whether more pages remain.
     */
    private void loadNodes(int offset, final int limit, final boolean isRefresh) {
        // run() fills this list in the task and onSuccess reads it later, so it is a final local.
        // Each call gets its own buffer, and two overlapping loads never share one.
        final List<QuanAssistantController.QuanAssistantNode> loaded = new ArrayList<>();
        TaskRunner.create(new Callback() {
            @Override
            public void onSuccess(final int... params) {
                // A refresh clears the list here, right before the new rows are added. The old
                // rows stay on screen until the query returns.
                if (isRefresh) {
                    nodeList.clear();
                    assistantNode = new QuanAssistantController.QuanAssistantNode();
                    assistantNode.setNodeType(-1);
                }
                // New rows go after the existing ones. A load-more page of 20 after 40 rows leaves
                // 60 rows.
                nodeList.addAll(loaded);

                // The count reported is the size of this batch from run(), not the total in
                // nodeList. This holds for first-page reloads and load-more pages alike.
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        return params[0];
                    }
                });

                // The clear button stays clickable only while the list has rows.
                topbar.setRightAreaTextBtnClickable(!nodeList.isEmpty());
            }
        }).setTask(new Task() {
            @Override
            public int run() {
                // offset and limit pass straight through to the controller query together with the
                // filter types.
                ArrayList<QuanAssistantController.QuanAssistantNode> newNodes = QuanAssistantController.getInstance()
                        .queryNodesPage(0L, offset, limit, filterTypes);

                loaded.addAll(newNodes);

                // This size becomes params[0] in onSuccess.
                return newNodes.size();
            }
        }).execute();
    }

    private void loadMore() {
        // The offset is the loaded count. With 40 rows loaded, the next page starts at 40.
        loadNodes(nodeList.size(), 20, false);
    }

    private void reloadFirstPage() {
        // Reloads as many rows as are showing, so the list keeps its length. With 35 rows loaded
        // it asks for 35 from offset 0; with none it asks for one page of 20. The refresh flag
        // makes the callback clear nodeList before adding them.
        int needCount = nodeList.size();
        loadNodes(0, needCount == 0 ? 20 : Math.max(1, needCount), true);
    }

    @Override
    public void onViewCleanup() {
        // Pairs with the registration in loadData.
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(TypedPayload payload) {
        // Only payload type 101 is handled. It reloads the first page at the current length
        // without resetting the refresh layout.
        switch (payload.getType()) {
            case 101:
                reloadFirstPage();
                break;
        }
    }

    @Override
    public void onEventMainThread(Intent intent) {
        // The base handler runs first; the checks below add this list's own reactions.
        super.onEventMainThread(intent);
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // A change of login state resets paging, then either reloads or shows the no-login
                // view.
                if ("com.calnonia.action.login.success".equals(action) ||
                        "com.calnonia.action.logout.success".equals(action)) {
                    // 登录成功或退出登录成功
                    checkLoginAndLoad(true);
                }

                // A page-refresh request runs the same login check but keeps the refresh layout's
                // paging state.
                if ("NotificationMultiFragment_INTENT_ACTION_REFRESH_PAGE".equals(action)) {
                    // 检查是否未登录，根据登录状态加载数据
                    checkLoginAndLoad(false);
                }

            }
        }
    }

    /**
     * Renders nodeList with one layout for each item type, 0 through 6, registered in the
     * constructor. convert hands each row to bindItem, which picks the binder for that type.
     */
    private class QuanAssistantAdapter extends BaseMultiItemQuickAdapter {

        public QuanAssistantAdapter(List data) {
            super(data);

            addItemType(0, R.layout.item_quan_assistant);
            addItemType(2, R.layout.item_quan_invite_me_to_comment);
            addItemType(1, R.layout.item_discuss_for_reply_quote);
            addItemType(3, R.layout.item_quan_rmsg);
            addItemType(4, R.layout.item_quan_note);
            addItemType(5, R.layout.item_quan_home_guest_apply);//访客申请
            addItemType(6, R.layout.item_quan_subscribe_home_msg);//订阅圈子信息有更新
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object item) {
            // The rows in nodeList come from loadNodes as controller nodes, which is what this
            // cast expects.
            bindItem(baseViewHolder, ((QuanAssistantController.QuanAssistantNode) item));
        }

        /**
         * The comment-invitation row ignores its own node and stands for all stored nodes of the
         * article-comment types. Its badge shows their unread count, and a tap passes all their
         * comment ids to the list screen.
         */
        private void bindInviteMeToComment(BaseViewHolder holder) {
            View bottomDownFrame = holder.getView(R.id.swipe_layout);
            bottomDownFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, InviteMeToCommentListAct.class);

                    // Queried at tap time, so the ids reflect what is stored then, not what was
                    // stored when the row was bound.
                    ArrayList<QuanAssistantController.QuanAssistantNode> inviteMeToCommentNodes = QuanAssistantController
                            .getInstance()
                            .queryNodesByType(QuanAssistantController.articleCommentTypes);
                    if (inviteMeToCommentNodes != null && !inviteMeToCommentNodes.isEmpty()) {
                        //@ 通知的articleCommentId拼接在一起，用“,”分割
                        String noticeCommentIds = "";
                        // Ids are joined with commas and no trailing separator: comments 11, 12
                        // and 13 give "11,12,13". Each node's body is expected to hold an
                        // "articleComment" object with an "id".
                        for (int i = 0; i < inviteMeToCommentNodes.size(); i++) {
                            JSONObject articleCommentObj = JsonReflector.getValue(inviteMeToCommentNodes
                                    .get(i).getBodyJsonStr(), "articleComment", JSONObject.class);
                            long articleCommentId = articleCommentObj.optLong("id");
                            noticeCommentIds += "" + articleCommentId + (i == inviteMeToCommentNodes.size() - 1 ? "" : ",");
                        }
                        // With no matching nodes, the extra is left out and the list screen opens
                        // without ids.
                        intent.putExtra("commentIds", noticeCommentIds);
                    }
                    ActivityLauncher.startActivityWithAnim(activity, intent);

                }
            });
            // Counted at bind time. The same count drives both the red point and the highlighted
            // background.
            int count = QuanAssistantController.getInstance()
                    .countUnreadByType(QuanAssistantController.articleCommentTypes);

            CusRedPointView redPointView = holder.getView(R.id.red_point);
            redPointView.updateCount(count, 0);

            // With no unread invitations the row gets the plain ripple; any unread ones switch it
            // to the new-item background.
            if (count == 0) {
                bottomDownFrame.setBackgroundResource(R.drawable.default_ripple);
            } else {
                bottomDownFrame.setBackgroundResource(R.drawable.default_ripple_mark_as_new_bg);
            }
        }

        /**
         * Guest-application row (type 5). It builds its home display from the node's extJson and
         * opens the confirmation screen on tap. Swipe is disabled and the red point is set to
         * zero.
         */
        private void bindHomeInvitation(BaseViewHolder holder, final QuanAssistantController.QuanAssistantNode node) {
            SwipeLayout swipeLayout = holder.getView(R.id.swipe_layout);
            swipeLayout.setSwipeEnabled(false);
            TextView timeView = holder.getView(R.id.time);
            timeView.setVisibility(View.VISIBLE);
            CusRedPointView redPointView = holder.getView(R.id.red_point);
            timeView.setText(DateUtil.formatRecentTime(node.getCreateTime()));

            redPointView.setCurrentCount(0);

            TextView onlyTitleTextView = holder.getView(R.id.only_title);
            onlyTitleTextView.setVisibility(View.GONE);

            //赋值操作
            VirtualHomeInfo homeInfo = node.getHomeInfo();
            // extJson is final because the click listener sends it on as a string. The setters
            // below read it directly, so the body needs an "extJson" object.
            final JSONObject extJson = JsonReflector.getValue(node.getBodyJsonStr(), "extJson", JSONObject.class);
            homeInfo.setDefaultName(extJson.optString("defaultName"));
            homeInfo.setIcon(extJson.optString("icon"));
            // getJSONArray throws when "iconList" is missing or is not an array. The catch then
            // skips setIconList and only prints the error. Each array entry adds its "logo" field
            // to the list.
            try {
                ArrayList<String> iconList = new ArrayList<>();
                JSONArray objects = extJson.getJSONArray("iconList");
                if (objects != null && objects.length() > 0) {
                    for (int i = 0; i < objects.length(); i++) {
                        String logo = objects.getJSONObject(i).optString("logo");
                        iconList.add(logo);
                    }
                }
                homeInfo.setIconList(iconList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MultiLogoView logoView = holder.getView(R.id.home_logo);
            // The logo grid reads from the home info that was just filled in, so this must stay
            // after the extJson parsing.
            logoView.setImage(homeInfo.getChatGroupLogosArr());


            CusAutoSizeNameAndRelationDegreeView titleView = holder.getView(R.id.title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setNameOnlyDefault(homeInfo.getName());

            TextView contentView = holder.getView(R.id.content);
            contentView.setText(node.getContent());
            contentView.setVisibility(View.VISIBLE);
            CusFollowStateButton followStateButton = holder.getView(R.id.follow_btn);
            followStateButton.setVisibility(View.GONE);

            holder.getView(R.id.top_space).setVisibility(View.GONE);

            View bottomDownFrame = holder.getView(R.id.root);

            bottomDownFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation screen gets the raw extJson and a database id of 0. This
                    // tap does not mark the node read.
                    Intent intent = new Intent(mContext, ConfirmHomeInvitationAct.class);
                    intent.putExtra("KEY_EXTJSON", extJson.toString());
                    intent.putExtra("KEY_DATABASE_ID", 0);
                    mContext.startActivity(intent);
                }
            });


            // The read state picks the plain ripple or the new-item background, the same as in the
            // other binders.
            if (node.isRead()) {
                bottomDownFrame.setBackgroundResource(R.drawable.default_ripple);
            } else {
                bottomDownFrame.setBackgroundResource(R.drawable.default_ripple_mark_as_new_bg);
            }
        }

        /**
         * Subscribed-home update row (type 6). Its header is handled like the guest-application
         * row, but the logo view takes the node's home info directly and a tap only marks the node
         * read.
         */
        private void bindSubscribeHome(BaseViewHolder holder, final QuanAssistantController.QuanAssistantNode node) {
            SwipeLayout swipeLayout = holder.getView(R.id.swipe_layout);
            swipeLayout.setSwipeEnabled(false);
            TextView timeView = holder.getView(R.id.time);
            timeView.setVisibility(View.VISIBLE);
            CusRedPointView redPointView = holder.getView(R.id.red_point);
            timeView.setText(DateUtil.formatRecentTime(node.getCreateTime()));

            redPointView.setCurrentCount(0);

            TextView onlyTitleTextView = holder.getView(R.id.only_title);
            onlyTitleTextView.setVisibility(View.GONE);

            CusAutoSizeNameAndRelationDegreeView titleView = holder.getView(R.id.title);
            titleView.setVisibility(View.VISIBLE);

            //赋值操作
            VirtualHomeInfo homeInfo = node.getHomeInfo();
            titleView.setNameOnlyDefault(homeInfo.getName());
            SubscribeGroupLogoView subscribeGroupLogoView = holder.getView(R.id.subscribe_group_logo);
            subscribeGroupLogoView.setData(homeInfo);

            TextView contentView = holder.getView(R.id.content);
            contentView.setText(node.getContent());
            contentView.setVisibility(View.VISIBLE);
            CusFollowStateButton followStateButton = holder.getView(R.id.follow_btn);
            followStateButton.setVisibility(View.GONE);

            holder.getView(R.id.top_space).setVisibility(View.GONE);

            View bottomDownFrame = holder.getView(R.id.root);

            bottomDownFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the stored notification read by its sql id. The row's background is
                    // only set during binding, so it changes when the row is bound again.
                    QuanAssistantController.getInstance()
                            .markNodeRead(node.getNewNotification().getSqlId());
                }
            });
            if (node.isRead()) {
                bottomDownFrame.setBackgroundResource(R.drawable.default_ripple);
            } else {
                bottomDownFrame.setBackgroundResource(R.drawable.default_ripple_mark_as_new_bg);
            }
        }

        /**
         * Dispatches on item type. Each branch binds its row and returns, so at most one runs, and
         * an item type outside 0 to 6 binds nothing. Types 5, 6 and 2 use the helpers above; types
         * 4, 3, 0 and 1 are bound inline.
         */
        protected void bindItem(BaseViewHolder holder, final QuanAssistantController.QuanAssistantNode node) {
            if (node.getItemType() == 5) {//访客申请
                bindHomeInvitation(holder, node);
                return;
            }
            if (node.getItemType() == 6) {//订阅圈子信息有更新
                bindSubscribeHome(holder, node);
                return;
            }
            if (node.getItemType() == 2) {

                bindInviteMeToComment(holder);
                return;
            }
            // Note row (type 4). The body's "note" object supplies the home's logo and name, and a
            // tap opens the note session with the note and its id.
            if (node.getItemType() == 4) {
                final String bodyJsonStr = node.getBodyJsonStr();
                final Note note = new Note(JsonReflector.getValue(bodyJsonStr, "note",
                        JSONObject.class));

                TextView timeView = holder.getView(R.id.time);
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(DateUtil.formatRecentTime(node.getCreateTime()));
                ImageView subscribeAccountLogo = holder.getView(R.id.subscribe_account_logo);
                ImageLoader.getInstance().display(activity, subscribeAccountLogo, ImageUrlUtil.formatUrl(note.getNoteToHome().getLogo()));

                TextView title = holder.getView(R.id.title);
                title.setText(note.getNoteToHome().getName());
                TextView contentView = holder.getView(R.id.content);
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(node.getContent());

                holder.getView(R.id.top_space).setVisibility(View.GONE);
                View bottomDownFrame = holder.getView(R.id.root);
                if (node.isRead()) {
                    bottomDownFrame.setBackgroundResource(R.drawable.default_ripple);
                } else {
                    bottomDownFrame.setBackgroundResource(R.drawable.default_ripple_mark_as_new_bg);
                }

                bottomDownFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long noteId = note.getId();
                        WidgetUtil.openNoteSession(activity,note,noteId);
                    }
                });
                return;
            }
            // Post-message row (type 3). It shows the sender's logo and name, content text that
            // depends on the node type, an optional attitude list and an optional post thumbnail.
            if (node.getItemType() == 3) {
                TextView timeView = holder.getView(R.id.time);
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(DateUtil.formatRecentTime(node.getCreateTime()));

                CusPersonLogoView senderLogo = holder.getView(R.id.sender_logo);
                senderLogo.showContact(node.getSender());

                CusAutoSizeNameAndRelationDegreeView titleView = holder.getView(R.id.title);
                titleView.setBindCusPersonLogoView(senderLogo);
                titleView.setContactNoRequest(node.getSender(), CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);

                TextView contentView = holder.getView(R.id.content);
                contentView.setVisibility(View.VISIBLE);
                View attitudeFrame = holder.getView(R.id.attitude_frame);
                attitudeFrame.setVisibility(View.GONE);
                // Node type 1200003 shows a fixed "liked you" text instead of the stored content.
                if (node.getNodeType() == 1200003) {
                    contentView.setText("赞了你");
                } else {
                    contentView.setText(node.getContent());
                }

                // For 1200010 the content is hidden and the attitude frame is shown instead. The
                // frame is fed by the body's "rankTypes" string, which is written onto the node's
                // sender contact object.
                if (node.getNodeType() == 1200010) {
                    contentView.setVisibility(View.GONE);
                    attitudeFrame.setVisibility(View.VISIBLE);
                    String rankTypes = JsonReflector.getValue(node.getBodyJsonStr(), "rankTypes", String.class);
                    CloudContact contactRmsg = node.getSender();
                    contactRmsg.setRankTypes(rankTypes);
                    RmsgDescAttitudeListAdapter.bindAttitudes(holder,contactRmsg);
                }

                View postFrame = holder.getView(R.id.post_frame);
                PostThumbnailView postTypeFrame = holder.getView(R.id.post_type_frame);


                // The thumbnail shows only for these four node types. Every other type hides the
                // frame, so a recycled row view does not keep an earlier post.
                if (node.getNodeType() == 1200001
                        || node.getNodeType() == 1200003
                        || node.getNodeType() == 1200008
                        || node.getNodeType() == 1200010) {
                    postFrame.setVisibility(View.VISIBLE);
                    postTypeFrame.setRmsgInfo(node.getRmsg());
                } else {
                    postFrame.setVisibility(View.GONE);
                }

                holder.getView(R.id.top_space).setVisibility(View.GONE);
                View bottomDownFrame = holder.getView(R.id.root);
                if (node.isRead()) {
                    bottomDownFrame.setBackgroundResource(R.drawable.default_ripple);
                } else {
                    bottomDownFrame.setBackgroundResource(R.drawable.default_ripple_mark_as_new_bg);
                }

                bottomDownFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A missing "sessionAid" counts as 0, so the rmsg detail opens.
                            Long sessionAid = JsonReflector.getValue(node.getBodyJsonStr(), "sessionAid", Long.class);
                            long sessionId = sessionAid == null ? 0L : sessionAid;
                            // Only a 1200003 like opens the description page with the like flag
                            // set to 1.
                            int likeFlag = node.getNodeType() == 1200003 ? 1 : 0;
                            RmsgComment rmsgComment = node.getRmsgComment();
                            RmsgComment firstComment = null;
                            if (rmsgComment != null) {
                                firstComment = rmsgComment.getFirstComment();
                            }
                            // A comment session needs both a non-zero session id and a first
                            // comment; otherwise the description page opens. Any exception while
                            // reading the body is caught and printed, and the tap then does
                            // nothing more.
                            if (sessionId != 0 && firstComment != null) {
                                WidgetUtil.openRmsgCommentSession(activity,
                                        node.getRmsg(), firstComment, sessionId, rmsgComment.getSender().getName(), rmsgComment.getId(), 0L);
                            } else {
                                WidgetUtil.openRmsgDescriptionPage(activity,
                                        node.getRmsg(), likeFlag, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                return;
            }
            // Generic notification row (type 0). It fills the header and content first, then shows
            // a follow button only for follow notices. Its tap handler marks the node read and
            // then navigates by node type.
            if (node.getItemType() == 0) {

                SwipeLayout swipeLayout = holder.getView(R.id.swipe_layout);
                swipeLayout.setSwipeEnabled(false);
                TextView timeView = holder.getView(R.id.time);
                timeView.setVisibility(View.VISIBLE);
                CusRedPointView redPointView = holder.getView(R.id.red_point);
                timeView.setText(DateUtil.formatRecentTime(node.getCreateTime()));

                redPointView.setCurrentCount(0);

                TextView onlyTitleTextView = holder.getView(R.id.only_title);
                onlyTitleTextView.setVisibility(View.GONE);

                CusPersonLogoView senderLogo = holder.getView(R.id.sender_logo);
                senderLogo.showContact(node.getSender());

                CusAutoSizeNameAndRelationDegreeView titleView = holder.getView(R.id.title);
                titleView.setVisibility(View.VISIBLE);
                // Node type 1000002 gets a fixed deletion-notice title and a placeholder logo.
                // Other types show the sender's name, tied to the logo view.
                if (node.getNodeType() == 1000002) {
                    titleView.setNameOnlyDefault("[删除]通知");
                    senderLogo.loadPlaceholderLogo(R.drawable.icon_notification_delete);
                } else {
                    titleView.setContactAutoMode(node.getSender());
                    titleView.setBindCusPersonLogoView(senderLogo);
                }

                // Certification notices 110019 and 110020 override whatever title the sender
                // branch above set.
                if (node.getNodeType() == 110019
                        || node.getNodeType() == 110020) {
                    titleView.setNameOnlyDefault("认证通知");
                }

                TextView contentView = holder.getView(R.id.content);
                contentView.setText(node.getContent());
                contentView.setVisibility(View.VISIBLE);
                CusFollowStateButton followStateButton = holder.getView(R.id.follow_btn);

                // Follow notice 210001 shows a fixed "followed you" text. Its follow button is
                // bound once the sender's contact has been fetched.
                if (node.getNodeType() == 210001) {
                    contentView.setText("关注了你");
                    followStateButton.setVisibility(View.VISIBLE);

                    long cachedCloudContactSqlId = node.getSender().getAccountId();
                    // The tag stores the account id this bind asked for. The fetch may answer
                    // after the view has been recycled for another row, so the callback checks the
                    // tag and drops a result that no longer matches.
                    followStateButton.setTag(R.id.follow_btn, cachedCloudContactSqlId);
                    EntityCacheController.getInstance().
                            fetchModel(CloudContact.class,
                                    cachedCloudContactSqlId, false, new EntityCacheController.EntityCallback() {
                                        @Override
                                        public void onEmpty() {
                                        }

                                        @Override
                                        public void onModel(AbsModel model, boolean isFromCache, JSONObject response) {
                                            onContactLoaded((CloudContact) model, isFromCache, response);
                                        }

                                        public void onContactLoaded(CloudContact contact, boolean isFromCache, JSONObject response) {
                                            // Long.valueOf boxes the id so it can be compared with
                                            // the tag. A null tag, set by the non-follow branch,
                                            // never matches.
                                            if (!Long.valueOf(cachedCloudContactSqlId).equals(followStateButton.getTag(R.id.follow_btn))) {
                                                return;
                                            }
                                            followStateButton.bindContact(contact, new CusFollowStateButton.OnContactFollowListener() {
                                                @Override
                                                public void onFollowChanged(CloudContact contact, int result) {
                                                    // After a follow change, the button is rebound
                                                    // without a listener and the whole list is
                                                    // refreshed.
                                                    followStateButton.bindContact(contact, null);
                                                    notifyDataSetChanged();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(String reason) {
                                        }
                                    });


                } else {
                    // Clearing the tag makes a still-pending fetch from an earlier bind of this
                    // button drop its result.
                    followStateButton.setTag(R.id.follow_btn, null);
                    followStateButton.setVisibility(View.GONE);
                }

                holder.getView(R.id.top_space).setVisibility(View.GONE);
                View bottomDownFrame = holder.getView(R.id.root);

                bottomDownFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every tap marks the node read first, whatever its type, including types
                        // with no navigation below.
                        QuanAssistantController.getInstance()
                                .markNodeRead(node.getNewNotification().getSqlId());
                        if (node.getNodeType() == 210001) {
                            SocialActivityLauncher.openUserHomeById(activity, node.getSender().getAccountId());
                        } else if (node.getNodeType() == 1000002) {
                            // The deletion notice reads the comment and article ids from extJson;
                            // a missing object leaves its id at 0. The comment id is passed for
                            // both comment arguments.
                            JSONObject extJson = JsonReflector.getValue(node.getBodyJsonStr(), "extJson", JSONObject.class);
                            JSONObject articleCommentJson = extJson.optJSONObject("articleComment");
                            int articleCommentId = 0;
                            if (articleCommentJson != null) {
                                articleCommentId = articleCommentJson.optInt("id");
                            }
                            JSONObject articleJson = extJson.optJSONObject("article");
                            int articleId = 0;
                            if (articleJson != null) {
                                articleId = articleJson.optInt("id");
                            }
                            WidgetUtil.openDiscussDescription(activity, articleCommentId, articleCommentId, articleId);
                        } else if (node.getNodeType() == 110020) {
                            // Certification result 110020 opens the editor when the current
                            // account's auth flag is 0, and the reader for any other value.
                            if (GroupApplication.getInstance().getCurrentAccount().getAuthFlag() == 0) {
                                ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, LPCertificationEditorAct.class));
                            } else {
                                ActivityLauncher.startActivityWithAnim(activity,new Intent(activity, LPCertificationReaderAct.class));
                            }
                        } else if (node.getNodeType() == 1200005) {
                            WidgetUtil.openRmsg(activity, node.getRmsg());
                        } else if (node.getNodeType() == 1500001) {
                            // The two review notices, 1500001 and 1500003, show a dialog whose OK
                            // button only writes a log line.
                            new InputDialog.Builder(activity)
                                    .setMessage("微信公众号创建 - 审核")
                                    .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                                        @Override
                                        public void onClick4(DialogInterface dialog, View v) {
                                            Logger.log("通过");
                                        }
                                    })
                                    .create().show();
                        } else if (node.getNodeType() == 1500003) {
                            new InputDialog.Builder(activity)
                                    .setMessage("微信公众号绑定 - 审核")
                                    .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                                        @Override
                                        public void onClick4(DialogInterface dialog, View v) {
                                            Logger.log("通过");
                                        }
                                    })
                                    .create().show();
                        } else if (node.getNodeType() == 510072
                                || node.getNodeType() == 510073
                        ) {
                            // A blank body stops here, after the node has already been marked
                            // read.
                            if (!StringUtil.isNotBlank(node.getBodyJsonStr())) {
                                return;
                            }
                            long rAid = 0;
                            long chatGroupId = 0;
                            BridgeBean bridge = null;
                            // A JSONException partway through leaves the later values at their
                            // defaults. rAid comes from the top level of the body; the bridge and
                            // the chat group id come from extJson and its nested "home" object.
                            try {
                                rAid = new JSONObject(node.getBodyJsonStr()).optLong("rAid");
                                JSONObject extJsonObject = JsonReflector.getValue(node.getBodyJsonStr(), "extJson", JSONObject.class);
                                bridge = new BridgeBean(extJsonObject);
                                chatGroupId = extJsonObject.getJSONObject("home").getLong("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A positive group id opens the group chat. Otherwise the contact for
                            // rAid is fetched and the bridge-friend screen opens with the parsed
                            // bridge attached, which is null if parsing failed before it was
                            // built.
                            if (chatGroupId > 0) {
                                ChatLauncher.startChatTalkWithIndex(activity, chatGroupId,
                                        0, 0L, 0);
                            } else {
                                // Copied to an effectively final local so the callback can capture
                                // it.
                                BridgeBean finalBridge = bridge;
                                EntityCacheController.getInstance()
                                        .fetchModel(CloudContact.class, rAid, false,
                                                new EntityCacheController.EntityCallback() {
                                                    @Override
                                                    public void onEmpty() {
                                                    }

                                                    @Override
                                                    public void onModel(AbsModel model, boolean isFromCache, JSONObject response) {
                                                        onContactLoaded(((CloudContact) model), isFromCache, response);
                                                    }

                                                    @Override
                                                    public void onError(String reason) {
                                                    }

                                                    public void onContactLoaded(CloudContact contact, boolean isFromCache, JSONObject response) {
                                                        // The contact goes into the intent as the person
                                                        // extra, with the intent type marking the notify
                                                        // page as its source.
                                                        Intent intent = new Intent(QuanAssistantListFragment.this.getContext(), BridgeFriendAct.class);
                                                        contact.setBridge(finalBridge);
                                                        intent.putExtra("INTENT_PERSON_INFO", contact);
                                                        intent.putExtra("intent_type", "intent_type_notify_page");
                                                        QuanAssistantListFragment.this.getContext().startActivity(intent);
                                                    }
                                                });
                            }

                        }
                    }
                });
                if (node.isRead()) {
                    bottomDownFrame.setBackgroundResource(R.drawable.default_ripple);
                } else {
                    bottomDownFrame.setBackgroundResource(R.drawable.default_ripple_mark_as_new_bg);
                }

                return;
            }
            // Reply or quote row (type 1). It rebuilds a Comment from the body, reuses the
            // discussion adapter's binder, then adjusts that layout for this list.
            if (node.getItemType() == 1) {
                final String bodyJsonStr = node.getBodyJsonStr();
                final Comment comment = new Comment(JsonReflector.getValue(bodyJsonStr, "articleComment",
                        JSONObject.class));

                // Target and source comments are optional and attached only when present. The main
                // comment and its article are always built from the body.
                JSONObject jsonObject = JsonReflector.getValue(bodyJsonStr, "targetComment",
                        JSONObject.class);
                JSONObject jsonObject2 = JsonReflector.getValue(bodyJsonStr, "sourceComment",
                        JSONObject.class);

                if (jsonObject != null) {
                    Comment targetComment = new Comment(jsonObject);
                    comment.setTargetComment(targetComment);
                }

                if (jsonObject2 != null) {
                    Comment sourceComment = new Comment(jsonObject2);
                    comment.setSourceComment(sourceComment);
                }

                comment.setArticle(new Article(JsonReflector.getValue(bodyJsonStr, "article",
                        JSONObject.class)));

                // Binds through the shared discussion binder, so the changes below must run after
                // it to override its output.
                DiscussFollowAndRecommendAdapter.bindItem(QuanAssistantListFragment.this.getContext(), holder, comment, null);

                View commentDataInfoBoard = holder.getView(R.id.comment_data_info_board);
                // The info board is removed from its parent rather than hidden. On a recycled
                // holder it may already be detached, and the parent check handles that case.
                if (commentDataInfoBoard != null) {
                    if (commentDataInfoBoard.getParent() != null) {
                        ((ViewGroup) commentDataInfoBoard.getParent())
                                .removeView(commentDataInfoBoard);
                    }
                }

                View publicLineView = holder.getView(R.id.bottom_public_line);
                publicLineView.setVisibility(View.VISIBLE);

                View bottomLine = holder.getView(R.id.bottom_line);
                if (bottomLine != null) {
                    bottomLine.setBackgroundColor(Color.TRANSPARENT);
                }
                View bottomDownFrame = holder.getView(R.id.root_item_discuss_for_reply_quote);
                bottomDownFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Marks the node read, then opens the comment's discussion using the
                        // comment id and its article's id.
                        QuanAssistantController.getInstance()
                                .markNodeRead(node.getNewNotification().getSqlId());

                        WidgetUtil.openDiscussDescription(activity, comment.getId(), comment.getId(), comment.getArticle().getId());
                    }
                });
                if (node.isRead()) {
                    bottomDownFrame.setBackgroundResource(R.drawable.default_ripple);
                } else {
                    bottomDownFrame.setBackgroundResource(R.drawable.default_ripple_mark_as_new_bg);
                }

                TextView uplevelAttitudeName = holder.getView(R.id.uplevel_attitude_name);
                String time = DateUtil.formatRecentTime(comment.getCreateTime());
                String additional = "";
                // Node type 99999990 gets one suffix, and every other type gets the other.
                if (node.getNodeType() == 99999990) {
                    additional = "抬了你";
                } else {
                    additional = "杠了你";
                }
                // The span colors the space and the suffix. A 5-character time with a 3-character
                // suffix makes a 9-character string, and the span covers positions 5 to 9.
                SpannableString spannableString = new SpannableString(time + " " + additional);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.public_txt_color_33559C)), time.length(),
                        time.length() + additional.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                uplevelAttitudeName.setText(spannableString);
                return;
            }
        }
    }
}
