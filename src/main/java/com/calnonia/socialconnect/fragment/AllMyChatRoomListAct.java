/*
 * Shows the user's chat rooms in a pull-to-refresh list with automatic load-more, and opens the
 * create-chat-room screen from the top bar. Every load goes through loadChatRooms. An empty id
 * list means a full reload that replaces rooms. A non-empty one fetches the page after those ids
 * and appends it. The first load in initViews, the refresh gesture, load-more and the scheduled
 * refreshes triggered by event-bus intents all take this path, and results reach rooms only inside
 * the refresh layout's DataLoadCallback.
 */
package com.calnonia.socialconnect.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.controller.TaskScheduler;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.CusCreateChatRoomAct;
import com.calnonia.socialconnect.adapter.ChatRoomAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.JsonReflector;

import unreadbadge.UnreadCountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllMyChatRoomListAct extends AbsBaseActivity {
    private CusCanRefreshLayout refreshLayout;
    protected ChatRoomAdapter adapter;
    private TopBarForMultiFunc topBar;
    /**
     * Handed to the adapter and filled in place by the load callback; it is never reassigned, only
     * cleared and appended to.
     */
    private ArrayList rooms = new ArrayList();
    private boolean redirectToPublish;
    /**
     * Sent as the first argument of every chat-room request; stays 0 unless readIntentExtras
     * restores it.
     */
    private int hotFlag = 0;

    private void loadChatRooms(String loadIds) {
        // Page size. A reload asks for at least 20 rows and never fewer than are already shown:
        // with 35 rooms loaded a reload asks for 35, with 10 it asks for 20. A load-more always
        // asks for 20.
        int count = TextUtils.isEmpty(loadIds) ? Math.max(20, rooms == null ? 0 : rooms.size()) : 20;
        ImRequest.ImCallback2 imCallback = new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object contect, String errMsg) {
                // A null callback ends the loading state without touching rooms, so the current
                // list stays on screen.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResponse(Object context, JSONObject response) {
                JSONArray roomArray = JsonReflector.extractValue(response, "list", JSONArray.class);
                ArrayList roomList = new ArrayList();
                if (roomArray != null && roomArray.length() > 0) {
                    for (int i = 0; i < roomArray.length(); i++) {
                        JSONObject cloudOrganization = null;
                        // An entry that is not an object or fails to parse is logged and skipped,
                        // so one bad row does not lose the page; a missing "list" gives an empty
                        // result.
                        try {
                            cloudOrganization = roomArray.getJSONObject(i);
                            VirtualHomeInfo room = new VirtualHomeInfo(cloudOrganization);
                            // Only rooms the user is in get a local unread count attached.
                            if (room.isInThisHome()) {
                                int unreadCount = UnreadCountManager.getImUnreadCount(0L, room.getId());
                                room.setUnreadImCountForChatRoom(unreadCount);
                            }
                            roomList.add(room);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return roomList;
            }

            @Override
            public void onSuccess(Object context, Object result) {
                // rooms changes only inside getCount, so it is the refresh layout's call to this
                // callback that clears and appends the page.
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // A reload drops the old rows first; a load-more keeps them. The returned
                        // size counts only the new rows, and it is 0 when the result is null.
                        if (TextUtils.isEmpty(loadIds)) {
                            rooms.clear();
                        }
                        ArrayList items = (ArrayList) result;
                        if (items == null) {
                            return 0;
                        }
                        rooms.addAll(items);
                        return items.size();
                    }
                });
            }
        };

        ContactHelper.getChatRoomList(hotFlag, 1, null, -1, 0, loadIds, count, imCallback);
    }

    /**
     * Kept in a field so each scheduled refresh hands the scheduler the same Runnable and task
     * name; it always does a full reload.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadChatRooms(null);
        }
    };

    /**
     * 定时刷新倒计时
     **/
    private void scheduleRefresh() {
        TaskScheduler taskScheduler = TaskScheduler.getInstance();
        taskScheduler.addTask(refreshRunnable, "AllMyChatRoomListAct_updateRunnable",
                1, 500, 2000);
    }

    @Override
    protected void initViews(View mRootView) {
        topBar = findViewById(R.id.topbar);
        topBar.setTitleList("聊天室");
        topBar.fitTitleToRight();
        topBar.setRightButtons(new int[]{0});
        topBar.showBackArrow();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onTitleClick(int selection) {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }

            // Action 99 closes this screen and action 0 opens the create-chat-room screen with a
            // fade-in.
            @Override
            public void onAction(int action) {
                if (action == 99) {
                    finish();
                }
                if (action == 0) {
                    ActivityLauncher.startActivityCustomAnim(activity, new Intent(activity, CusCreateChatRoomAct.class), R.anim.image_fade_in, 0);
                }

            }
        });

        refreshLayout = (CusCanRefreshLayout) mRootView.findViewById(R.id.recycler_view);
        refreshLayout.setAutoLoadMoreEnable(true);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadChatRooms(null);
            }

            @Override
            public void onLoadMore() {
                // The ids of the loaded rooms mark where the next page starts; if the join yields
                // null or an empty string, the call acts as a full reload.
                String loadIds = BeanIdJoiner.joinIds(rooms);
                loadChatRooms(loadIds);
            }
        });

        // The adapter receives redirectToPublish by value, so readIntentExtras must have set it
        // before initViews runs.
        adapter = new ChatRoomAdapter(activity, rooms, redirectToPublish);
        adapter.setShowRedPoint(true);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);

        loadChatRooms(null);
    }


    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        // Values come only from the saved-state bundle; without one, redirectToPublish stays false
        // and hotFlag 0.
        if (savedInstanceState != null) {
            redirectToPublish = savedInstanceState.getBoolean("BUNDLE_REDIRECT_PUBLISH", false);
            hotFlag = savedInstanceState.getInt("BUNDLE_HOT_FLAG", 0);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_organization_list;
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if ("OrganizationListFragment_INTENT_UPDATE_MY_ORGANIZATION_LIST".equals(intent.getAction())) {
            scheduleRefresh();
        }
        if ("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER".equals(intent.getAction())) {
            long homeId = intent.getLongExtra("homeId", 0);
            int privacy = intent.getIntExtra("privacy", 0);
            // Only a privacy value of 7 schedules a reload; other values do nothing.
            if (privacy == 7) {
                scheduleRefresh();
            }

        }
    }

    @Override
    public void initLayout() {
        // Pairs with the unregister in onReleased; onEventMainThread gets intents only while
        // registered.
        eventBus.register(this);
    }
}
