/*
 * Shows the user's notification list (replies, likes and mentions) from the ReplyMeController
 * singleton. loadNodes copies the controller's nodes into the `nodes` list that the adapter wraps,
 * and re-renders the rows. It runs once when the views are built and again whenever the event bus
 * delivers a TypedPayload of type 128. Each row shows the sender, the time, either comment text or
 * a like icon, and a thumbnail of the related post; unread rows get a highlighted background. The
 * top bar's clear action calls clearAll on the controller, and leaving the screen through finish
 * calls markAllRead.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.TouchBlockableRelativeLayout;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.ReplyMeController;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.PostThumbnailView;
import com.calnonia.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReplyMeListAct extends AbsBaseActivity {

    private Topbar topBar;
    private SpringView springView;
    private RecyclerView recyclerView;
    private View emptyView;
    private TouchBlockableRelativeLayout touchRoot;
    /**
     * The adapter keeps this same list instance, so loadNodes clears and refills it in place
     * rather than replacing it.
     */
    private ArrayList<ReplyMeController.ReplyMeNode> nodes = new ArrayList<>();
    private ReplyMeAdapter adapter;

    private class ReplyMeAdapter extends BaseQuickAdapter<ReplyMeController.ReplyMeNode, BaseViewHolder> {

        public ReplyMeAdapter(List<ReplyMeController.ReplyMeNode> data) {
            super(R.layout.item_reply_me_for_video_chat, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReplyMeController.ReplyMeNode item) {
            bindItem(helper, item);
        }

        /**
         * Rows are recycled, so every view whose visibility or content changes by case is set in
         * both branches; home_frame is hidden on every bind.
         */
        protected void bindItem(BaseViewHolder helper, final ReplyMeController.ReplyMeNode a) {
            View frame = helper.getView(R.id.home_frame);
            frame.setVisibility(View.GONE);
            final CusPersonLogoView logo = helper.getView(R.id.sender_logo);
            // The avatar comes from the "sProfileSimple" object inside the node's body JSON. If
            // the body does not parse, the exception is swallowed and showContact is not called.
            try {
                JSONObject bodyJson = new JSONObject(a.getBodyJsonStr());
                logo.showContact(CloudContact.toCloudContact(bodyJson.optJSONObject("sProfileSimple"), ""));
            } catch (Exception ignore) {
            }
            // Both the avatar and the name open the profile of the account that wrote the current
            // comment.
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(activity, a.getCurrentCommentPersonAccountId());
                }
            });
            TextView name = helper.getView(R.id.name);
            name.setText(a.getCurrentCommentPersonName());
            name.setText(a.getCurrentCommentPersonName());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(activity, a.getCurrentCommentPersonAccountId());
                }
            });

            TextView time = helper.getView(R.id.time);
            time.setText(DateUtil.formatChatTimeMillis(a.getDate()));

            final TextView content = (TextView) helper.getView(R.id.current_comment_content);
            final View praiseFrame = helper.getView(R.id.praise_frame);
            final ImageView praiseIcon = helper.getView(R.id.praise_icon);
            final TextView praiseContent = helper.getView(R.id.praise_content);
            // isRelevantType(1, nodeType) chooses between a text row and a like row. The content
            // view and the praise frame are toggled in opposite directions so a reused row never
            // shows both.
            boolean praiseType = ReplyMeController.getInstance().isRelevantType(1, a.getNodeType());
            if (!praiseType) {
                content.setVisibility(View.VISIBLE);
                praiseFrame.setVisibility(View.GONE);
                String text = a.getCurrentCommentContent();
                // mention notification
                if (a.getNodeType() == 600005) {
                    text = a.getCurrentCommentPersonName() + "提到了你";
                }
                content.setText(text);
            } else {
                content.setVisibility(View.GONE);
                praiseFrame.setVisibility(View.VISIBLE);
                // The node's like type selects both the icon and the label through PraiseHelper.
                praiseIcon.setImageResource(PraiseHelper.getPraiseMiddleIcon(a.getLikeType()));
                praiseContent.setText(PraiseHelper.getPraiseLabel(a.getLikeType()));
            }

            PostThumbnailView postView = helper.getView(R.id.post_type_frame);
            // The thumbnail is made visible again before parsing because an earlier bind may have
            // hidden it. If building VirtualHomePostInfo from the feed JSON throws, the thumbnail
            // is hidden for this row.
            postView.setVisibility(View.VISIBLE);
            try {
                VirtualHomePostInfo postInfo = new VirtualHomePostInfo(a.getFeedJson());
                postView.setPostInfo(postInfo);
            } catch (Exception e) {
                postView.setVisibility(View.GONE);
            }

            View bodyFrame = helper.getView(R.id.root);
            bodyFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens the feed detail using the feed JSON's "id". optLong
                    // yields 0 when that key is absent.
                    SocialActivityLauncher.openCircleFeedDetail(activity, a.getFeedJson().optLong("id"));
                }
            });
            // Read rows get the divider drawable and unread rows get the yellow background; both
            // branches set it because rows are reused.
            if (a.isRead()) {
                bodyFrame.setBackgroundResource(R.drawable.public_full_divider_blank_normal);
            } else {
                bodyFrame.setBackgroundResource(R.color.new_msg_yellow_bg);
            }
        }

    }


    /**
     * Shows a menu with a single option; picking it asks the controller to clear everything. This
     * method does not reload the list itself.
     */
    private void showClearMenu() {
        ListMenuDialog dialog = new ListMenuDialog(activity, new String[]{"清空所有消息"}, new int[]{-1});
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int opt) {
                ReplyMeController.getInstance().clearAll();
            }
        });
        dialog.showAtBottom();
    }

    /**
     * On the first call this creates the adapter and attaches it to recyclerView, so it needs
     * recyclerView and springView assigned first. Later calls only notify the existing adapter
     * that `nodes` changed.
     */
    private void loadNodes() {
        nodes.clear();
        nodes.addAll(ReplyMeController.getInstance().getAllNodes());
        if (null == adapter) {
            adapter = new ReplyMeAdapter(nodes);
            adapter.setEmptyView(R.layout.layout_public_empty_view, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Runs on every load and sets the empty view against the RecyclerView's parent container.
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) recyclerView.getParent());
        // Ends any refresh or load-more animation on the spring view.
        springView.onFinishFreshAndLoad();
    }

    private void initTopBar() {
        topBar = (Topbar) findViewById(R.id.topbar);
        topBar.setTitleAndVisibility("通知", true, false, true);
        // Puts a clear label in slot 4; pressing the right side of the bar opens the clear menu.
        topBar.setSlotText("清空", 4);
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
                showClearMenu();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }

    @Override
    protected void initViews(View v) {
        touchRoot = (TouchBlockableRelativeLayout) findViewById(R.id.touch_block_root);
        emptyView = findView(R.id.empty_view);

        springView = (SpringView) findViewById(R.id.springView);
        // Both pull callbacks are empty, so pulling does not reload anything; the list changes
        // only through loadNodes.
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        initTopBar();
        // Runs after the RecyclerView and its layout manager are set up, because loadNodes
        // attaches the adapter to it.
        loadNodes();

    }

    @Override
    public void initLayout() {
        // Registration here is paired with unregistering in onReleased, so the onEventMainThread
        // handlers only receive events between the two.
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void finish() {
        // Every exit path that calls finish, including the top bar's back button, marks all
        // notifications as read before the activity closes.
        ReplyMeController.getInstance().markAllRead();
        super.finish();
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        // When a person's remark changes, all bound rows are redrawn without reloading nodes from
        // the controller.
        if ("com.calnonia.lx.help.group.ACTION_UPDATE_PERSON_REMARK".equals(intent.getAction())) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void readIntentExtras(Bundle args) {
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_reply_me_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(TypedPayload payload) {
        // Only payloads of type 128 trigger a reload from the controller; all other types are
        // ignored.
        if (payload.getType() == 128) {
            loadNodes();
        }
    }

}
