/*
 * Shows the homes the user does not follow, newest activity first, and lets each row be opened,
 * pinned, unpinned or removed. readIntentExtras takes a cached VirtualHomeInfo whose two id lists
 * drive loadHomeList. loadHomeList resolves each id from EntityCacheController, sorts the result
 * and refreshes HomeListAdapter, which shares the homeList field. Long-pressing a row opens a
 * popup; its listener chain (long-click listener, popup listener, server callback) reaches back to
 * the same home and adapter, then re-sorts and redraws. An event of type 123 rebuilds the whole
 * list.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.HomeInfoManager;
import com.calnonia.socialconnect.view.CusValraLiaView;

import logging.Logger;
import app.unreadbadge.VirtualHomeEnter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MyNotFollowedHomeListAct extends AbsBaseActivity {
    private RecyclerView recyclerView;

    HomeListAdapter adapter;

    /**
     * Shared with HomeListAdapter as its data, so every change here needs a notifyDataSetChanged
     * to show up.
     */
    ArrayList homeList = new ArrayList();

    /**
     * Built on the first sort and reused by every later sort.
     */
    private Comparator comparator;

    /**
     * Must be set before loadHomeList runs, since both loops read its id lists without a null
     * check.
     */
    private VirtualHomeInfo notFollowedInfo;

    private void initTopbar() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("我未关注的客厅");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View view) {
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    private void loadHomeList(){
        // Clearing first means a reload rebuilds the list instead of adding a second copy of every
        // home.
        homeList.clear();
        for (int i = 0; i < notFollowedInfo.getNotFollowedHomeIdList().size(); i++) {
            VirtualHomeInfo homeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, notFollowedInfo.getNotFollowedHomeIdList().get(i));
            // Ids with no cached VirtualHomeInfo are skipped, so the list can be shorter than the
            // two id lists combined. Group homes are added before personal ones, but the sort then
            // mixes them.
            if (homeInfo != null)
                homeList.add(homeInfo);
        }
        for (int i = 0; i < notFollowedInfo.getNotFollowedPersonalHomeIdList().size(); i++) {
            VirtualHomeInfo homeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, notFollowedInfo.getNotFollowedPersonalHomeIdList().get(i));
            if (homeInfo != null)
                homeList.add(homeInfo);
        }

        sortHomeList();

        adapter.notifyDataSetChanged();
    }

    final void sortHomeList() {
        if (comparator == null) {
            comparator = new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    VirtualHomeInfo o1 = (VirtualHomeInfo) o;
                    VirtualHomeInfo o2 = (VirtualHomeInfo) t1;
                    return compareByActivity(o1, o2);
                }

                // Each home's key is the largest of three times: its last chat record, its last
                // update and its newest comment or praise. Larger keys sort first. For example, o1
                // with (100, 300, 0) gets key 300 and o2 with (250, 0, 200) gets 250, so -1 is
                // returned and o1 goes first. Equal keys return 0, and the stable sort keeps their
                // previous order.
                private int compareByActivity(VirtualHomeInfo o1, VirtualHomeInfo o2) {
                    long time1 = HomeInfoManager.getInstance().getLastActivityTime(o1.getLastChatRecord(), o1);
                    long time2 = HomeInfoManager.getInstance().getLastActivityTime(o2.getLastChatRecord(), o2);

                    long lastUpdateTime1 = HomeInfoManager.getInstance().getLastActivityTimeOf(o1,o1.getId());
                    long lastUpdateTime2 = HomeInfoManager.getInstance().getLastActivityTimeOf(o2,o2.getId());

                    long lastTag1 = o1.getNewCommentOrPraiseTime();
                    long lastTag2 = o2.getNewCommentOrPraiseTime();

                    time1 = Math.max(Math.max(time1,lastUpdateTime1),lastTag1);
                    time2 = Math.max(Math.max(time2,lastUpdateTime2),lastTag2);

                    if (time1 < time2) {
                        return 1;
                    } else if (time1 > time2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            };
        }
        Collections.sort(homeList, comparator);
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
        // The adapter is attached before loadHomeList, because loadHomeList ends by notifying it.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeListAdapter(homeList);
        recyclerView.setAdapter(adapter);
        loadHomeList();
    }

    @Override
    public void onReleased() {

        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // The home that owns the not-followed id lists comes from the entity cache under a fixed
        // key; the bundle itself is not read.
        notFollowedInfo = (VirtualHomeInfo) EntityCacheController.getInstance().getCached("FUNCTION_-3");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_not_followed_home_list_act;
    }

    @Override
    public void onEventMainThread(TypedPayload notification) {
        if (notification == null) {
            return;
        }

        // Type 123 triggers a full rebuild from the cache and a re-sort; other types and null are
        // ignored.
        if (notification.getType() == 123) {
                loadHomeList();
        }
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    class HomeListAdapter extends BaseQuickAdapter {
        public HomeListAdapter(List data) {
            super(R.layout.item_watch_room_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            VirtualHomeInfo home = (VirtualHomeInfo) item;
            bindItem(helper, home);
        }

        protected void bindItem(BaseViewHolder helper, VirtualHomeInfo home) {

            CusValraLiaView valraLiaView = (CusValraLiaView) helper.getView(R.id.cus_watch_room);
            valraLiaView.setData(home);
            // The divider is hidden only on the last data row. With no headers and 5 homes, the
            // row at adapter position 4 gives 4 != 4, which is false, so no divider is shown.
            boolean isNeedShowDivider = helper.getAdapterPosition() - this.getHeaderLayoutCount() != homeList.size() - 1;
            valraLiaView.setDividerVisible(isNeedShowDivider);

            valraLiaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row enters the room for this home's id; the other arguments are
                    // fixed values.
                    VirtualHomeEnter.enterRoom(activity, home.getId(), 0L, -1, null, 0L);

                }
            });

            valraLiaView.setOnLongClickListener(new ValraLiaLongClickListener(this, home));
        }

        class ValraLiaLongClickListener implements View.OnLongClickListener {
            final HomeListAdapter adapter;

            final VirtualHomeInfo info;

            ValraLiaLongClickListener(HomeListAdapter adapter, VirtualHomeInfo homeInfo) {
                this.adapter = adapter;
                this.info = homeInfo;
            }

            @Override
            public boolean onLongClick(View view) {
                // The popup is offset to the coordinates from RecordTouchEventRelativeLayout's
                // static getRawX/getRawY and carries the home as its tag.
                LikePopupHelper.PopupBuilder builder = LikePopupHelper
                        .builder(view)
                        .setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY())
                        .setTag(info)
                        .setItemClickListener(new PopupMenuListener(this));
                // Item 1 pins and item 2 unpins, depending on the current flag. Item 5 (delete) is
                // offered only for homes with a positive id.
                if (!info.isTopMsgFlag()) {
                    builder.addItemArray(new LikePopupHelper.PopupItem(1, "置顶聊天"));
                } else {
                    builder.addItemArray(new LikePopupHelper.PopupItem(2, "取消置顶"));
                }
                if(info.getId()>0) {
                    builder.addItemArray(new LikePopupHelper.PopupItem(5, "删除"));
                }
                builder.show();
                return true;
            }


            class PopupMenuListener implements LikePopupHelper.ItemClickListener {
                final ValraLiaLongClickListener longClickListener;

                PopupMenuListener(ValraLiaLongClickListener listener) {
                    this.longClickListener = listener;
                }

                @Override
                public void onItemClick(int position, LikePopupHelper.PopupItem item, Object tag) {
                    // Maps item 1 to flag 1 and item 2 to flag 0. Homes with a positive id go
                    // through the server, and the flag changes only in TopMsgCallback.onSuccess.
                    // Other homes are changed locally at once: the flag is set, a cache save is
                    // scheduled, and the list is re-sorted and redrawn.
                    if (item.getId() == 1 || item.getId() == 2) {
                        // 置顶
                        int topFlag = item.getId() == 1 ? 1 : 0;
                        TopMsgCallback callback = new TopMsgCallback(this, topFlag);
                        if(longClickListener.info.getId()>0) {
                            if (topFlag == 1) {
                                // 点击成置顶
                                ContactHelper.setTopMsg(2, longClickListener.info.getId(), callback);
                            } else {
                                // 取消置顶
                                ContactHelper.cancelTopMsg(2, longClickListener.info.getId(), callback);
                            }
                        }else {
                            longClickListener.info.setTopMsgFlag(topFlag == 1);
                            EntityCacheController.scheduleSave();

                            sortHomeList();

                            adapter.notifyDataSetChanged();
                        }
                    } else if (item.getId() == 5) {
                        // Recording the home through addNotFollowedHome with its id and privacy
                        // comes first. The same VirtualHomeInfo object is then removed from the
                        // shared list, and the adapter redraws without a reload.
                        EntityCacheController.getInstance().addNotFollowedHome(longClickListener.info.getId(), longClickListener.info.getPrivacy());
                        homeList.remove(longClickListener.info);
                        longClickListener.adapter.notifyDataSetChanged();

                    }
                }

                /**
                 * On success, the flag is stored in HomeInfoManager and on the in-memory home,
                 * then the list is re-sorted and redrawn. On error, the flag is left as it was and
                 * the error is only logged.
                 */
                class TopMsgCallback extends ImRequest.ImCallback {
                    final PopupMenuListener popupListener;

                    final int topFlag;

                    TopMsgCallback(PopupMenuListener listener, int topFlag) {
                        this.popupListener = listener;
                        this.topFlag = topFlag;
                    }

                    @Override
                    public void onError(Object tag, String error) {
                        Logger.error(error);
                    }

                    @Override
                    public void onSuccess(Object obj, JSONObject myInfo) {
                        HomeInfoManager.getInstance().updateTopMsgFlag(popupListener.longClickListener.info.getId(), topFlag == 1);

                        popupListener.longClickListener.info.setTopMsgFlag(topFlag == 1);

                        sortHomeList();

                        popupListener.longClickListener.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
