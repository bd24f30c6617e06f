package com.calnonia.socialconnect.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.calnonia.core.widget.view.CenterLayoutManager;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.core.widget.view.SpaceItemDecoration;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.DragDeleteCallback;
import com.calnonia.socialconnect.helper.TopicRoomController;
import com.calnonia.socialconnect.model.TopicRoom;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题房间列表
 */
public class CusTopicRoomSelectorLayout extends LinearLayout {

    /**
     * Host callbacks. Selection fires synchronously from switchTopicRoom. Removal fires 300 ms
     * after the item has already left the list.
     */
    public interface TopicRoomEventListener {
        void onTopicRoomSelected(TopicRoom room);

        void onTopicRoomRemoved(TopicRoom removed);
    }

    private long groupId;
    private long curTopicId;// 当前选中的话题ID
    private TopicRoomEventListener listener;//事件回调
    private RecyclerView roomRecyclerView;
    private TopicRoomAdapter roomAdapter;
    private ArrayList<TopicRoom> rooms = new ArrayList<>();
    /**
     * Data that arrived through setData during a drag. refreshRunnable applies it after the drag
     * ends, so the list is not replaced under the dragged item.
     */
    private ArrayList<TopicRoom> pendingRooms = new ArrayList<>();
    /**
     * Kept out of rooms and shown by the separate mainTopicRoom view. refreshViews does nothing
     * until this is set.
     */
    private TopicRoom placeholderRoom;// id 为 0 的主房间
    private View mainTopicRoom;//房间视图
    private CusRedPointView unreadCountView;//未读数量
    private TextView topicRoomName;//房间名称
    private boolean isDragging = false;//是否拖动中

    private DragDeleteCallback itemTouchCallback;
    private ItemTouchHelper itemTouchHelper;

    //删除区域流线
    private View deleteFrame;//删除框定位视图
    private View deleteIcon;//顶部的图标位移视图
    private ImageView deleteImage;//放大缩小的图片视图
    private TextView deleteText;//删除文字
    private float animProgress = 0f;//动画进度值
    private ValueAnimator animator;
    private boolean isExpanded = false;//是否处于展开状态
    private boolean isCollapsed = false;//是否处于收起状态

    private long lastActionTime;//上次操作的时间，防止多次点击
    /**
     * Swaps in the queued data after a drag. It does not call refreshViews, so the main room's
     * unread count and the scroll position are not updated here.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            rooms.clear();
            rooms.addAll(pendingRooms);
            removePlaceholderRoom();
            roomAdapter.notifyDataSetChanged();
        }
    };//刷新房间数据

    private void updateLastActionTime() {
        lastActionTime = System.currentTimeMillis();
    }

    /**
     * Only the first room with id 0 is removed, and it replaces placeholderRoom. If no such room
     * exists, the previous placeholderRoom is kept.
     */
    private void removePlaceholderRoom() {
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i).getId() == 0) {
                placeholderRoom = rooms.remove(i);
                return;
            }
        }
    }

    /**
     * Taps and drag starts within 500 ms of the last trash or drag end are ignored.
     */
    private boolean canAct() {
        return System.currentTimeMillis() - lastActionTime >= 500;// 定义限制的时间阈值
    }

    public CusTopicRoomSelectorLayout(Context context, long groupId) {
        super(context);
        this.groupId = groupId;
        initView();
    }

    // 删除区域的显示/隐藏动画
    private void animateDeleteArea(boolean show) {
        // Repeated hover events with an unchanged state are dropped, so the animation is not
        // restarted on every move.
        if (isExpanded && show) {
            return;
        }
        if (isCollapsed && !show) {
            return;
        }
        // Listeners are removed before end(). Otherwise end() would jump animProgress and the
        // views to the old target before the new animation starts from animProgress.
        if (animator != null && (isCollapsed || isExpanded)) {
            animator.removeAllUpdateListeners();//清除所有监听器
            animator.end();//结束动画
        }
        if (show) {
            isExpanded = true;
            isCollapsed = false;
        } else {
            isExpanded = false;
            isCollapsed = true;
        }
        deleteFrame.setPivotX(deleteFrame.getWidth() / 2f);
        deleteFrame.setPivotY(deleteFrame.getHeight() / 2f);
        final float offset = DensityUtil.dip2px(getContext(), 5.5f);
        float endValue = show ? 1f : 0f;
        // Starts from the current progress, so a reversal mid-way continues smoothly. Duration
        // scales with the remaining distance, e.g. 0.4 to 1 lasts 0.6 × 200 = 120 ms.
        animator = ValueAnimator.ofFloat(animProgress, endValue);
        animator.setDuration((long) (Math.abs(endValue - animProgress) * 200));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                animProgress = progress;

                // The icon rises by up to 5.5dp and the image scales from 0.5 to 1.0 as progress
                // goes 0 to 1.
                deleteIcon.setTranslationY(-offset * progress);
                deleteImage.setScaleX(0.5f + 0.5f * progress);
                deleteImage.setScaleY(0.5f + 0.5f * progress);

                float textAlpha = 0f;
                // The text stays hidden below 70% progress, then fades in linearly; progress 0.85
                // gives alpha 0.5.
                if (progress >= 0.7f) {
                    textAlpha = (progress - 0.7f) / 0.3f;
                }
                deleteText.setAlpha(textAlpha);
            }
        });
        animator.start();
    }

    /**
     * Queued data is applied 200 ms later. A new setData call cancels this and decides again.
     */
    private void finishDrag() {
        deleteFrame.setVisibility(View.INVISIBLE);
        isDragging = false;
        if (!pendingRooms.isEmpty()) {
            postDelayed(refreshRunnable, 200);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_topic_room_selector, this);
        // Lets translated or scaled children draw outside their bounds.
        this.setClipChildren(false);

        unreadCountView = findViewById(R.id.main_topic_room_unread_count);
        topicRoomName = findViewById(R.id.main_topic_room_name);
        deleteFrame = findViewById(R.id.topic_delete_frame);
        deleteIcon = findViewById(R.id.topic_delete_icon);
        deleteImage = findViewById(R.id.topic_delete_img);
        deleteText = findViewById(R.id.topic_delete_text);

        mainTopicRoom = findViewById(R.id.main_topic_room);
        mainTopicRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canAct()) {
                    return;
                }
                if (placeholderRoom == null) {
                    return;
                }
                switchTopicRoom(placeholderRoom);
            }
        });

        roomRecyclerView = findViewById(R.id.topic_room_recycler_view);
        roomAdapter = new TopicRoomAdapter(rooms);

        CenterLayoutManager layoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        roomRecyclerView.setLayoutManager(layoutManager);
        roomRecyclerView.setAdapter(roomAdapter);
        SpaceItemDecoration dec = new SpaceItemDecoration(DensityUtil.dip2px(getContext(), 4), 0);
        roomRecyclerView.addItemDecoration(dec);

        // 设置拖动事件
        itemTouchCallback = new DragDeleteCallback(roomAdapter);
        itemTouchCallback.setListener(new DragDeleteCallback.TrashListener() {
            @Override
            public void onItemTrashed(int pos) {// 拖动至删除区域,松开手指了,准备删除列表
                // pos indexes rooms, which the adapter shares as its data list.
                TopicRoom removed = rooms.remove(pos);
                roomAdapter.notifyItemRemoved(pos);
                updateLastActionTime();
                if (listener != null) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTopicRoomRemoved(removed);
                        }
                    }, 300);
                }
            }

            @Override
            public void onDragFinished() {//拖动结束回调
                finishDrag();
            }

            @Override
            public void onHoverChanged(boolean isOverTrash) {
                //拖动进入删除区域,进入和退出都会触发
                //isOverTrash 是否拖动到了删除区域
                animateDeleteArea(isOverTrash);//移动过程中响应图片动画
            }
        });
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(roomRecyclerView);
        // Long-pressing an item's root view starts a drag.
        roomAdapter.enableDragItem(itemTouchHelper, R.id.topic_room_root, true);
        roomAdapter.setOnItemDragListener(new OnItemDragListener() {

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // Inside the 500 ms window nothing here runs: the delete frame stays hidden and
                // isDragging stays false.
                if (!canAct()) {
                    return;
                }
                deleteFrame.setVisibility(View.VISIBLE);
                itemTouchHelper.startDrag(viewHolder);
                itemTouchCallback.setHovering(true);
                isDragging = true;
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Saves the current order as comma-separated ids, skipping id 0; ids 12 then 7
                // give "12,7".
                String roomIds = "";
                for (int i = 0; i < rooms.size(); i++) {
                    if (rooms.get(i).getId() == 0) {
                        continue;
                    }
                    roomIds += rooms.get(i).getId() + ",";
                }
                roomIds = StringUtil.removeTrailingComma(roomIds);
                ContactHelper.saveTopicRoomOrder(groupId, roomIds, null);
                updateLastActionTime();
            }
        });

        refreshViews();
    }

    /**
     * Before the first setData that contains a room with id 0, this returns without updating
     * anything.
     */
    public void refreshViews() {
        if (placeholderRoom == null) {
            return;
        }
        if (roomAdapter == null) {
            return;
        }
        if (roomRecyclerView == null) {
            return;
        }
        // 刷新 “主页” 的 unreadCount
        if (curTopicId == 0) {
            mainTopicRoom.getLayoutParams().height = DensityUtil.dip2px(getContext(), 29);
            mainTopicRoom.requestLayout();
            mainTopicRoom.setBackgroundResource(R.drawable.cus_round_colorful_1000dp_reverse_color_alpha_p_60);
            mainTopicRoom.setPadding(0, 0, 0, 0);

            topicRoomName.setTextColor(0xFFFFFFFF);
            topicRoomName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        } else {
            mainTopicRoom.getLayoutParams().height = DensityUtil.dip2px(getContext(), 33);
            mainTopicRoom.requestLayout();
            mainTopicRoom.setBackgroundResource(R.drawable.round_rect_shadow_bg_33dp);

            topicRoomName.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_555555));
            topicRoomName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        unreadCountView.updateCount(placeholderRoom.getUnreadImCount(), 1);
        roomAdapter.notifyDataSetChanged();

        // 自动滚动到对应房间
        if (curTopicId > 0) {
            int pos = -1;
            for (int i = 0; i < rooms.size(); i++) {
                if (rooms.get(i).getId() == curTopicId) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
                roomRecyclerView.getLayoutManager().smoothScrollToPosition(roomRecyclerView, null, pos);
            }
        }
    }

    public long getCurTopicId() {
        return curTopicId;
    }

    /**
     * Only stores the id: no restyling and no watch or unwatch, unlike switchTopicRoom. Call
     * refreshViews afterwards to show it.
     */
    public void setCurTopicId(long curTopicId) {
        this.curTopicId = curTopicId;
    }

    /**
     * Always drops queued data and any scheduled refresh first. Null empties the list. During a
     * drag the new data is only queued.
     */
    public void setData(ArrayList<TopicRoom> rooms) {
        removeCallbacks(refreshRunnable);
        pendingRooms.clear();
        if (isDragging) {
            if (rooms != null) {
                pendingRooms.addAll(rooms);
            }
            return;
        }

        this.rooms.clear();
        if (rooms != null) {
            this.rooms.addAll(rooms);
            removePlaceholderRoom();
        }
        refreshViews();
    }

    public void setOnTopciRoomEventListener(TopicRoomEventListener l) {
        listener = l;
    }

    /**
     * 0 selects the main room. An id not found in rooms changes nothing.
     */
    public void selectTopicRoomById(long roomId) {
        TopicRoom room = null;
        if (roomId != 0) {
            for (int i = 0; i < rooms.size(); i++) {
                if (rooms.get(i).getId() == roomId) {
                    room = rooms.get(i);
                    break;
                }
            }
        } else {
            room = placeholderRoom;
        }
        switchTopicRoom(room);
    }

    /**
     * Unwatches the previous room before watching the new one, even when the same room is chosen
     * again.
     */
    public void switchTopicRoom(TopicRoom room) {
        if (room == null) {
            return;
        }

        TopicRoomController.getInstance().unwatchRoom(groupId, curTopicId, false);
        curTopicId = room.getId();
        TopicRoomController.getInstance().valraLia(groupId, curTopicId, false);
        refreshViews();

        if (listener != null) {
            listener.onTopicRoomSelected(room);
        }
    }

    /**
     * Holds the same list as rooms, so every change to rooms needs a matching notify call.
     */
    private class TopicRoomAdapter extends BaseItemDraggableAdapter {
        public TopicRoomAdapter(List data) {
            super(R.layout.item_topic_room_selector, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            TopicRoom room = (TopicRoom) item;
            bindRoom(helper, room);
        }

        protected void bindRoom(BaseViewHolder holder, final TopicRoom room) {
            // 1. 获取子项控件
            View root = holder.getView(R.id.topic_room_root);
            TextView topicRoomName = (TextView) holder.getView(R.id.topic_room_name);
            //2.数据渲染
            topicRoomName.setText(room.getContent());

            //3.事件点击
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canAct()) {
                        return;
                    }
                    switchTopicRoom(room);
                }
            });
            // Both branches set height, background and text style, because recycled views keep the
            // previous item's look.
            if (room.getId() == curTopicId) {// 如果是选中房间
                root.getLayoutParams().height = DensityUtil.dip2px(getContext(), 29);
                root.requestLayout();
                root.setBackgroundResource(R.drawable.cus_round_colorful_1000dp_reverse_color_alpha_p_60);
                root.setPadding(0, 0, 0, 0);

                topicRoomName.setTextColor(0xFFFFFFFF);
                topicRoomName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

            } else {
                root.getLayoutParams().height = DensityUtil.dip2px(getContext(), 33);
                root.requestLayout();
                root.setBackgroundResource(R.drawable.round_rect_shadow_bg_33dp);
                topicRoomName.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_555555));
                topicRoomName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
            CusRedPointView topicRoomUnreadCount = holder.getView(R.id.topic_room_unread_count);
            topicRoomUnreadCount.updateCount(room.getUnreadImCount(), 1);
        }

    }
}
