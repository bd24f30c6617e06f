/*
 * Lists stored assistant messages of type 210001 from QuanAssistantController, with tap-to-open on
 * sender logos, swipe-to-delete per row, and a clear-all menu. loadMessages refills one shared
 * list that the adapter wraps. Deletions do not touch the list directly: rows only change when
 * loadMessages runs again, which happens on an event-bus TypedPayload of type 101. The event-bus
 * registration made in initLayout is undone in onReleased, and onDestroy marks the whole type
 * read.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.TouchBlockableRelativeLayout;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class OtherFollowMeMessageListAct extends AbsBaseActivity {
    private Topbar topBar;
    private TouchBlockableRelativeLayout touchBlockRoot;
    private SpringView springView;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    /**
     * The same instance the adapter holds; loadMessages refills it in place rather than replacing
     * it.
     */
    private ArrayList<QuanAssistantController.QuanAssistantNode> messages = new ArrayList<>();

    private void showClearDialog() {
        // The menu has a single entry, so any selection clears every message of the type.
        ListMenuDialog menuDialog = new ListMenuDialog(activity, new String[]{"清空所有消息"}, new int[]{-1});
        menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                QuanAssistantController.getInstance().deleteByType(210001);
            }
        });
        menuDialog.showAtBottom();
    }

    @Override
    protected void initViews(View contentView) {
        touchBlockRoot = findViewById(R.id.touch_block_root);
        springView = findViewById(R.id.springView);
        springView.setFooter(new SpringFooter(activity));
        // Both refresh and load-more callbacks are empty, so pulling the list loads nothing.
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        initTopBar();
        loadMessages();
    }

    private void loadMessages() {
        // Clearing and re-adding keeps the list instance the adapter already references.
        messages.clear();
        messages.addAll(QuanAssistantController.getInstance().queryNodesByType(210001));
        // The first call creates the adapter with an empty-state layout shown when there are no
        // messages; later calls only notify it.
        if (adapter == null) {
            adapter = new MessageAdapter(messages);
            adapter.setEmptyView(R.layout.layout_public_empty_view, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initTopBar() {
        topBar = findViewById(R.id.topbar);
        topBar.setTitleAndVisibility("粉丝消息", true, false, true);
        // Puts the clear label in slot 4, and onRightClick below opens the clear dialog.
        topBar.setSlotText("清空", 4);
        topBar.setmListener(new Topbar.TopbarListener() {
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

    @Override
    protected void readIntentExtras(Bundle bundle) {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_other_follow_me_message_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unread rows keep their highlight for the whole visit, because the type is only marked
        // read when the screen is destroyed.
        QuanAssistantController.getInstance().markTypeReadAndRefresh(210001);
    }

    private class MessageAdapter extends BaseQuickAdapter<QuanAssistantController.QuanAssistantNode, BaseViewHolder> {
        public MessageAdapter(List<QuanAssistantController.QuanAssistantNode> messages) {
            super(R.layout.item_other_follow_me_msg_list, messages);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuanAssistantController.QuanAssistantNode item) {
            bindNode(helper, item);
        }

        protected void bindNode(BaseViewHolder helper, final QuanAssistantController.QuanAssistantNode node) {
            // The row is closed without animation before deleting, so a recycled row is not left
            // swiped open.
            final SwipeLayout swipeLayout = (SwipeLayout) helper.getView(R.id.swipe_layout);
            CircularImage logoView = helper.getView(R.id.sender_logo);
            ImageLoader.getInstance().display(activity, logoView, ImageUrlUtil.getFullUrl(node.getSenderLogo()));
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the logo opens the sender's home page by account id.
                    SocialActivityLauncher.openUserHomeById(activity, node.getSender().getAccountId());
                }
            });

            TextView nameTxtView = helper.getView(R.id.name);
            nameTxtView.setText(node.getSender().getName());
            TextView timeTxtView = helper.getView(R.id.time);
            timeTxtView.setText(DateUtil.formatTimeAgoMillis(node.getDate()));
            View rootLayout = helper.getView(R.id.root);
            // Unread rows get the yellow background color, and read rows get the divider drawable.
            if (node.isRead()) {
                rootLayout.setBackgroundResource(R.drawable.public_full_divider_blank_normal);
            } else {
                rootLayout.setBackgroundResource(R.color.new_msg_yellow_bg);
            }
            helper.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeLayout.close(false);
                    QuanAssistantController.getInstance().deleteNode(node);
                }
            });
        }
    }

    @Override
    public void initLayout() {
        // Registration here is paired with unregister in onReleased, so events stop once the
        // screen is released.
        eventBus.register(this);
    }

    @Override
    public void onEventMainThread(TypedPayload typedPayload) {
        // Only payloads of type 101 reload from the controller; all other types are ignored.
        if (typedPayload.getType() == 101) {
            loadMessages();
        }
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null)
            return;
        // A remark-update action only rebinds the existing rows without requerying, and it does
        // nothing if the adapter has not been created yet.
        if ("com.calnonia.lx.help.group.ACTION_UPDATE_PERSON_REMARK".equals(intent.getAction())) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
