/*
 * Shows the topic rooms of one home as a pull-to-refresh list. When a room is tapped it asks
 * TopicRoomController for that room and returns its IDs to the caller as the activity result.
 * readIntentExtras runs first: it resolves homeId to a VirtualHomeInfo and closes the screen when
 * none is found, so later code uses homeInfo without a null check. At start the list is filled
 * twice, first from the list that loadRoomList returns directly and then from its callback, and
 * each pull repeats the callback load.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.TopicRoomController;
import com.calnonia.socialconnect.model.TopicRoom;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.DateUtil;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class TopicRoomListAct extends AbsBaseActivity {
    private long homeId;
    private VirtualHomeInfo homeInfo;
    private TopicRoomAdapter adapter;
    private SpringView springView;
    private RecyclerView recyclerView;
    /**
     * Shared backing list of the adapter. Every load changes it in place and then notifies, so it
     * must not be replaced by a new list object.
     */
    private ArrayList topicRooms = new ArrayList();

    @Override
    protected void initViews(View view) {
        initTopbar();
        springView = findViewById(R.id.springView);
        recyclerView = findViewById(R.id.recyclerView);
        // Only the top edge can be pulled, so onLoadMore below never runs and the list has no
        // paging.
        springView.setGive(SpringView.Give.TOP);
        springView.setHeader(new SpringHeader(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadTopicRooms();
            }

            @Override
            public void onLoadMore() {

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TopicRoomAdapter(topicRooms);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, because loadData notifies it straight away.
        loadData();
    }

    private void loadData() {
        // With a null callback, loadRoomList is used for its return value, which is shown at once
        // before the callback-based request below completes.
        ArrayList cacheRoomList = TopicRoomController.getInstance().loadRoomList(homeId, false, null);
        topicRooms.addAll(cacheRoomList);
        adapter.notifyDataSetChanged();
        loadTopicRooms();
    }

    private void loadTopicRooms() {
        TopicRoomController.getInstance().loadRoomList(homeId, false, new TopicRoomController.RoomListCallback() {
            @Override
            public void onResult(ArrayList list) {
                // Clears before adding, so the callback result replaces the rows shown at start
                // instead of appending duplicates.
                topicRooms.clear();
                topicRooms.addAll(list);
                adapter.notifyDataSetChanged();
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void initTopbar() {
        Topbar topbar = findViewById(R.id.topbar);
        topbar.setTitle("客厅话题");
        topbar.setSlotText("取消", 1);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the closing screen slides down. Every close path goes
        // through here, including the result path after a tap.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        if (extras != null) {
            this.homeId = extras.getLong("homeId");
            this.homeInfo = HomeRefController.getInstance().getHome(homeId);
        }
        // Also reached when extras is null, since homeInfo then stays null; the screen cannot work
        // without a home.
        if (this.homeInfo == null) {
            forceFinish();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_topic_room_list;
    }

    private class TopicRoomAdapter extends BaseQuickAdapter {
        public TopicRoomAdapter(List data) {
            super(R.layout.item_topic_room_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindTopicRoom(helper, (TopicRoom) item);
        }

        protected void bindTopicRoom(BaseViewHolder helper, final TopicRoom topicRoom) {
            View line = helper.getView(R.id.line);
            // Hides the divider on the last row only. notifyDataSetChanged rebinds every row, so a
            // row that stops being last gets its divider back.
            if (helper.getAdapterPosition() == getItemCount() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            TextView topicRoomName = (TextView) helper.getView(R.id.topic_room_name);
            topicRoomName.setText(topicRoom.getContent());
            CusPersonLogoView senderLogo = (CusPersonLogoView) helper.getView(R.id.sender_logo);
            TextView lastImContentTv = helper.getView(R.id.last_im_content);
            // The label time starts as the room's creation time and is replaced by the last
            // message's date when there is one, so rooms without messages show when they were
            // created.
            long time = topicRoom.getCreateTime();
            IM lastChatRecord = topicRoom.getLastChatRecord();
            if (lastChatRecord == null) {
                senderLogo.setVisibility(View.GONE);
                lastImContentTv.setVisibility(View.GONE);
            } else {
                time = lastChatRecord.getDate();
                senderLogo.setVisibility(View.VISIBLE);
                lastImContentTv.setVisibility(View.VISIBLE);
                senderLogo.showContact(lastChatRecord.getSender());
                lastImContentTv.setText(ImConversationHelper.getMessageSummaryWithSender(lastChatRecord, true));
            }
            TextView timeTv = (TextView) helper.getView(R.id.time);
            timeTv.setText(DateUtil.formatDayLabel(time));

            View root = helper.getView(R.id.root);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rooms of a home for which isStrange is true do nothing on tap.
                    if (homeInfo.isStrange()) {//不再拉取
                        return;
                    }
                    // The callback receives its own homeId and topicId, and those returned values,
                    // not the fields, go into the result.
                    TopicRoomController.getInstance().requestRoom(homeId, topicRoom.getId(), new TopicRoomController.RoomCallback() {
                        @Override
                        public void onSuccess(final long homeId, final long topicId, final boolean isNew) {
                            Intent data = new Intent();
                            data.putExtra("homeId", homeId);
                            data.putExtra("topicId", topicId);
                            // The unread count is looked up only for a new room, in the list
                            // loadRoomList returns when its second argument is true. If the room
                            // is not found there, neither isNew nor unreadImCount is put, so the
                            // caller gets only homeId and topicId.
                            if (isNew) {
                                //查找未读消息数量
                                ArrayList<TopicRoom> topicRoomList = TopicRoomController.getInstance().loadRoomList(homeId, true, null);
                                for (int i = 0; i < topicRoomList.size(); i++) {
                                    if (topicRoomList.get(i).getId() == topicId) {
                                        data.putExtra("isNew", true);
                                        data.putExtra("unreadImCount", topicRoomList.get(i).getUnreadImCount());
                                        break;
                                    }
                                }
                            }
                            // The result is set before finish so the caller receives it, and the
                            // slide-out in finish() also applies here.
                            setResult(RESULT_OK, data);
                            finish();
                        }

                        @Override
                        public void onError(String error) {
                            // Errors are only logged; the screen stays open and the tap can be
                            // repeated.
                            Logger.logError(error);
                        }
                    });
                }
            });
        }
    }
}
