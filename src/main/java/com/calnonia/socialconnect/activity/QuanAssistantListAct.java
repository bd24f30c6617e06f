/*
 * Shows the message list built from QuanAssistantController nodes. A synthetic header row
 * summarising invite-to-comment messages comes first, followed by nodes of displayTypes. initViews
 * sets up the RecyclerView and top bar, then loadNodes fills the shared nodes list that the
 * adapter is built over. An event of type 101 reloads the list. The clear action asks for
 * confirmation and deletes every type except the article-comment types. Closing the screen marks
 * displayTypes read for the current account. initLayout and onReleased register and unregister the
 * event bus as a pair.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.controller.QuanAssistantController.QuanAssistantNode;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import account.AccountManager;

public class QuanAssistantListAct extends AbsBaseActivity {

    private RecyclerView recyclerView;

    private Topbar topbar;

    private QuanAssistantNodeAdapter adapter;

    /**
     * Rows for the adapter, with the header always at index 0. The adapter is built over this
     * list, and later loads refill it in place and notify.
     */
    private ArrayList nodes = new ArrayList();

    private QuanAssistantNode headerNode;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_quan_assistant_list;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager lm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(lm);

        initTopbar();

        loadNodes();
    }

    /**
     * On confirmation, the current account's controller deletes every node type except
     * articleCommentTypes.
     */
    private void showClearDialog() {
        new InputDialog.Builder(activity)
                .setMessage("是否要清空当前消息内容")
                .setOkButton("清空",
                        new InputDialog.Builder.OnButtonClickListener() {

                            @Override
                            public void onClick4(DialogInterface dialog, View confirmButton) {
                                QuanAssistantController.getInstanceForAccount(
                                                AccountManager.getInstance().getCurrentAccountId()).
                                        deleteExceptTypes(QuanAssistantController.articleCommentTypes);
                            }
                        }).create().show();
    }

    private void loadNodes() {
        // Node type -1 marks the synthetic header row; bindNode dispatches on it. This node is
        // added as the first entry of nodes.
        this.headerNode = new QuanAssistantNode();
        this.headerNode.setNodeType(-1);

        // Clearing before re-adding keeps the header first and prevents duplicates when type 101
        // events trigger reloads.
        nodes.clear();
        nodes.add(this.headerNode);
        nodes.addAll(QuanAssistantController.getInstance().queryNodesByType(
                QuanAssistantController.displayTypes));

        if (adapter == null) {
            adapter = new QuanAssistantNodeAdapter(nodes);
            this.recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // A size above 1 means at least one real node follows the header. With only the header
        // (size 1), the clear button is not clickable.
        topbar.setRightAreaTextBtnClickable(nodes.size() > 1);
    }

    private void initTopbar() {
        this.topbar = (Topbar)findViewById(R.id.topbar);

        topbar.setTitleAndVisibility("消息", true, false, false);
        topbar.setSlotText("清空", 4);

        topbar.setmListener(new Topbar.TopbarListener() {


            @Override
            public void onRightClick(View v) {
                showClearDialog();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }

        });
    }

    /**
     * Header and nodes share one row layout, item_quan_assistant. Each bind therefore sets the
     * visibility of every part it touches: the header hides time, title and content and shows
     * only_title, and nodes do the reverse. Recycled rows never keep the other kind's layout.
     */
    private class QuanAssistantNodeAdapter extends BaseQuickAdapter {

        public QuanAssistantNodeAdapter(List data) {
            super(R.layout.item_quan_assistant, data);
        }

        /**
         * The header's unread badge counts articleCommentTypes nodes, and the same count picks the
         * row background: 0 gives the plain ripple, and any other value gives the marked-as-new
         * one.
         */
        private void bindHeader(BaseViewHolder helper) {
            // 时间
            TextView time = helper.getView(R.id.time);
            time.setVisibility(View.GONE);
            CusPersonLogoView logoView = (CusPersonLogoView)helper.getView(R.id.sender_logo);
            logoView.loadPlaceholderLogo(R.drawable.icon_notification_default);
            // 未读数
            int unreadNum = QuanAssistantController.getInstance().countUnreadByType(
                    QuanAssistantController.articleCommentTypes);
            CusRedPointView redPointView = (CusRedPointView) helper.getView(R.id.red_point);
            redPointView.updateCount(unreadNum, 0);

            // 标题姓名 (the row layout's name view, not a TextView; the header only hides it)
            View nameView = helper.getView(R.id.title);
            nameView.setVisibility(View.GONE);

            TextView onlyTitle = (TextView) helper.getView(R.id.only_title);
            onlyTitle.setVisibility(View.VISIBLE);

            onlyTitle.setText("邀请我评论");
            TextView contentView = (TextView) helper.getView(R.id.content);
            contentView.setVisibility(View.GONE);
            View topSpace = helper.getView(R.id.top_space);
            topSpace.setVisibility(View.GONE);

            View root = helper.getView(R.id.root);
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    // Builds the commentIds extra from the articleComment id in each comment
                    // node's body. Ids 5 and 9 give "5,9", with no comma after the last one. When
                    // no comment nodes exist, the extra is left out and the screen still opens.
                    Intent intent = new Intent(activity, InviteMeToCommentListAct.class);

                    ArrayList commentNodes = QuanAssistantController.getInstance()
                    .queryNodesByType(QuanAssistantController.articleCommentTypes);

                    if (commentNodes != null && !commentNodes.isEmpty()) {
                        String commentIds = "";
                        for (int i = 0; i < commentNodes.size(); i++) {
                            QuanAssistantNode quanAssistantNode = (QuanAssistantNode) commentNodes.
                                    get(i);

                            JSONObject jp = JsonReflector.parseField(
                                    quanAssistantNode.getBodyJsonStr(), "articleComment",
                                    JSONObject.class);

                            long commentId = jp.optLong("id");
                            commentIds += commentId + (i == commentNodes.size() - 1 ? "" : ",");
                        }
                        intent.putExtra("commentIds", commentIds);
                    }
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            });


            if (unreadNum == 0) {
                root.setBackgroundResource(R.drawable.default_ripple);
            } else {
                root.setBackgroundResource(R.drawable.default_ripple_mark_as_new_bg);
            }
        }

        protected void bindNode(BaseViewHolder helper, final QuanAssistantNode node) {
            SwipeLayout swipeView = (SwipeLayout)helper.getView(R.id.swipe_layout);
            // Swiping is turned off on every row, header included, before the header check.
            swipeView.setSwipeEnabled(false);
            // 头部
            if (node.getNodeType() == -1) {
                bindHeader(helper);
                return;
            }
            // 时间
            TextView time = (TextView)helper.getView(R.id.time);
            time.setVisibility(View.VISIBLE);
            time.setText(DateUtil.formatRecentTime(node.getCreateTime()));
            // 未读数
            ((CusRedPointView) helper.getView(R.id.red_point)).setCurrentCount(0);

            TextView onlytitle = (TextView) helper.getView(R.id.only_title);
            onlytitle.setVisibility(View.GONE);

            // 发送者
            CusPersonLogoView logoView = (CusPersonLogoView)helper.getView(R.id.sender_logo);
            logoView.showContact(node.getSender());

            TextView nameView = (TextView) helper.getView(R.id.title);
            nameView.setVisibility(View.VISIBLE);

            // Type 1000002 replaces the title with a fixed delete-notice label and loads a
            // placeholder over the sender logo that showContact set just above. Every other type
            // shows the sender's name.
            if (node.getNodeType() == 1000002) {
                nameView.setText("[删除]通知");
                logoView.loadPlaceholderLogo(R.drawable.icon_notification_delete);
            } else {
                nameView.setText(node.getSender().getName());
            }

            TextView contentView = (TextView) helper.getView(R.id.content);
            contentView.setText(node.getContent());
            contentView.setVisibility(View.VISIBLE);

            View topSpace = helper.getView(R.id.top_space);
            topSpace.setVisibility(View.GONE);

            View root = helper.getView(R.id.root);
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    // Reads the extJson object from the node body. The comment id and article id
                    // each default to 0 when their object is absent, and the comment id is passed
                    // as both of the first two arguments.
                    JSONObject jp = JsonReflector.parseField(
                            node.getBodyJsonStr(), "extJson", JSONObject.class);

                    int articleCommentId = 0;
                    JSONObject jpArticleComment = jp.optJSONObject("articleComment");
                    if (jpArticleComment != null) {
                        articleCommentId = jpArticleComment.optInt("id");
                    }

                    int topicId = 0;
                    JSONObject jpTopicId = jp.optJSONObject("article");
                    if(jpTopicId!=null){
                        topicId = jpTopicId.optInt("id");
                    }

                    WidgetUtil.openDiscussDescription(activity, articleCommentId, articleCommentId,
                            topicId);

                }
            });

            // Unread nodes get the marked-as-new background, and read ones the plain ripple.
            if (node.isRead()) {
                root.setBackgroundResource(R.drawable.default_ripple);
            } else {
                root.setBackgroundResource(R.drawable.default_ripple_mark_as_new_bg);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // Every entry in nodes, header included, must be a QuanAssistantNode, because the cast
            // here applies to all of them.
            bindNode(helper, (QuanAssistantNode) item);
        }

    }


    @Override
    protected void onDestroy() {
        // After teardown, every displayTypes node for the current account is marked read, so the
        // header and rows shown here count as seen.
        super.onDestroy();
        // 标记节点为已读
        QuanAssistantController.getInstanceForAccount(
                AccountManager.getInstance().getCurrentAccountId()).markTypesRead(
                QuanAssistantController.displayTypes);
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(TypedPayload message) {
        // Only type 101 is handled, and it rebuilds the whole list; other types are ignored.
        switch (message.getType()) {
            case 101:
                loadNodes();
                break;
        }
    }
}
