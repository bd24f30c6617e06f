/*
 * Lists the comments the user was invited to write on, given as comma-separated ids in the
 * commentIds extra. refreshComments empties the list and asks EntityCacheController for each id.
 * Each returned Comment is added or replaced, the list is re-sorted newest first, and the shared
 * adapter redraws. The activity listens on the event bus from initLayout to onReleased: a type 101
 * payload reloads everything and two update actions only redraw. Leaving through finish marks the
 * article-comment assistant types as read.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.DiscussFollowAndRecommendAdapter;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.EntityCacheController;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * 邀请我评论的列表界面
 */
public class InviteMeToCommentListAct extends AbsBaseActivity {
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter; every change happens in place and is followed by
     * notifyDataSetChanged.
     */
    private ArrayList commentList = new ArrayList();
    /**
     * Starts empty, so when the extra is absent no loads run and only the empty view shows.
     */
    private String commentIds = "";
    private Comparator comparator;
    private DiscussFollowAndRecommendAdapter adapter;

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            commentIds = extras.getString("commentIds", "");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_public_topbar_and_recyclerview;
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
    public void onEventMainThread(TypedPayload event) {
        if (event.getType() == 101) {
            refreshComments();
        }
    }

    @Override
    public void onEventMainThread(Intent event) {
        super.onEventMainThread(event);
        if ("GroupCloudContactsTabFragment_EVENT_UPDATE_FOLLOW_NUM".equals(event.getAction())) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if ("WidgetUtil_EVENT_UPDATE_COMMENT_AND_ARTICLE".equals(event.getAction())) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initViews(View view) {
        initTopBar();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DiscussFollowAndRecommendAdapter(activity, commentList);
        recyclerView.setAdapter(adapter);
        refreshComments();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the top bar's back, after the base finish.
        QuanAssistantController.getInstance().markTypesRead(QuanAssistantController.articleCommentTypes);
    }

    private void loadComment(long commentId) {
        EntityCacheController.getInstance().loadModel(Comment.class, commentId, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel absModel, boolean isRsm, JSONObject resultObj) {
                // If the comment is already listed and resultObj is null, the callback returns and
                // keeps the old entry. With a result object, the new model replaces the old one at
                // the same index before sorting. A comment not yet listed is added whatever
                // resultObj holds.
                Comment comment = (Comment) absModel;
                boolean has = false;
                for (int i = 0; i < commentList.size(); i++) {
                    if (((Comment) commentList.get(i)).getId() == comment.getId()) {
                        if (resultObj == null) {
                            return;
                        }
                        has = true;
                        commentList.set(i, comment);
                        sortComments();
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                if (!has) {
                    commentList.add(comment);
                    sortComments();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    private void showClearDialog() {
        InputDialog.Builder builder = new InputDialog.Builder(activity);
        builder.setMessage("是否要清空所有邀请评论");
        builder.setOkButton("清空", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface paramDialogInterface, View paramView) {
                // Forgets the ids held by this screen and deletes the article-comment assistant
                // items for the current account.
                commentIds = "";
                QuanAssistantController.getInstanceForAccount(AccountManager.getInstance().getCurrentAccountId()).deleteByTypes(QuanAssistantController.articleCommentTypes);
            }
        });
        builder.create().show();
    }

    private void refreshComments() {
        // The list is emptied and redrawn first, and each later load adds its comment back.
        commentList.clear();
        adapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(commentIds)) {
            // Each piece must parse as a long. split drops trailing empty pieces, so "12,34,"
            // gives 12 and 34, but the empty middle piece in "12,,34" makes parseLong throw.
            String[] idStrs = commentIds.split(",");
            for (int i = 0; i < idStrs.length; i++) {
                long commentId = Long.parseLong(idStrs[i]);
                loadComment(commentId);
            }
        }
        // The empty view is built once and reused on later refreshes.
        if (adapter.getEmptyView() == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_tip);
            textView.setText("还没有人邀请你评论哦~");
            adapter.setEmptyView(view);
        }
    }

    private void initTopBar() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("清空", 4);
        topbar.setTitle("邀请我评论");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View paramView) {
                showClearDialog();
            }

            @Override
            public void onBackClick(View paramView) {
                finish();
            }

            @Override
            public void onMiddleClick(View paramView) {
            }
        });
    }

    private void sortComments() {
        if (comparator == null) {
            comparator = new Comparator<Comment>() {
                @Override
                public int compare(Comment left, Comment right) {
                    // Newest first by createTime. Equal times keep their current order because
                    // Collections.sort is stable.
                    if (left.getCreateTime() > right.getCreateTime()) {
                        return -1;
                    } else if (left.getCreateTime() < right.getCreateTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            };
        }
        Collections.sort(commentList, comparator);
    }
}
