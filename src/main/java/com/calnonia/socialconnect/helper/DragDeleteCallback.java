/*
 * Lets an item dragged in a RecyclerView be deleted by dropping it on a square trash area drawn
 * below the list. On every frame, onChildDraw compares the item's current bounds with the trash
 * rectangle. getAnimationDuration marks the moment the item is released. If the next frame still
 * overlaps the trash, the item is hidden and the listener is told to trash it; clearView then
 * restores the hidden view. The hovering flag, set from outside, decides whether enter and leave
 * events are sent.
 */
package com.calnonia.socialconnect.helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;

import account.AccountManager;

/**
 * 拖动条目到底部的删除区域进行删除
 */
public class DragDeleteCallback extends ItemDragAndSwipeCallback {
    /**
     * Receives hover, drag-end and trash events. It may be null, in which case no events are sent
     * but the item is still hidden on a drop.
     */
    private TrashListener listener;
    /**
     * Set when the item is released and cleared at the end of the next onChildDraw, so only one
     * frame decides a drop.
     */
    private boolean dropPending = false;
    /**
     * Set once an item is trashed. It makes onChildDraw skip normal drawing and makes clearView
     * restore the view without sending onDragFinished again.
     */
    private boolean restoreNeeded = false;
    private boolean hovering = false;
    /**
     * Trash area in the same coordinates as the item's X and Y. It is computed on the first draw
     * and then reused, and it is protected so a subclass can supply its own.
     */
    protected Rect targetRect;
    private boolean firstItemFixed = false;
    /**
     * Reused each frame. intersect() overwrites it with the overlap, so it is reset from the item
     * bounds every time.
     */
    private Rect hitRect = new Rect();
    /**
     * Side of the square trash area in pixels; for example, 68dp at density 3 gives 204px.
     */
    private int trashWidth = DensityUtil.dpToPx(AccountManager.getInstance(), 68.0F);
    private int bottomOffset = DensityUtil.dpToPx(AccountManager.getInstance(), 58.0F);

    public DragDeleteCallback(BaseItemDraggableAdapter adapter) {
        super(adapter);

    }

    // 删除区域位置，含底部偏移位置
    protected Rect calculateTrashRect(RecyclerView recyclerView) {
        // Centres the trash on the screen, then shifts it left by the screen width the list does
        // not cover. Example: screen 1080, trash 204, list 1080 gives (1080-204)/2 - 0 = 438, so
        // the square spans 438 to 642.
        int xOffset = (KeyboardUtil2.getScreenWidth(AccountManager.getInstance()) - trashWidth) / 2 - (KeyboardUtil2.getScreenWidth(AccountManager.getInstance()) - recyclerView.getWidth());
        // The square starts bottomOffset pixels below the list's bottom edge and is as tall as it
        // is wide.
        int top = (int) (recyclerView.getY() + recyclerView.getHeight() + bottomOffset);
        return new Rect(xOffset, top,
                xOffset + trashWidth, top + trashWidth);
    }

    public void setListener(TrashListener listener) {
        this.listener = listener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // After a trash drop, make the item visible again, clear the translation and run the super
        // cleanup. onDragFinished is skipped because onChildDraw has already sent it.
        if (restoreNeeded) {
            restoreNeeded = false;
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.setTranslationX(0f);
            viewHolder.itemView.setTranslationY(0f);
            super.clearView(recyclerView, viewHolder);
            return;
        }
        super.clearView(recyclerView, viewHolder);
        if (listener != null) {
            listener.onDragFinished();

        }

    }

    public void setHovering(boolean hovering) {
        this.hovering = hovering;
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Runs when the held item is released and its settle animation starts. It flags the next
        // frame as the drop test and ends hovering.
        dropPending = true;
        hovering = false;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (targetRect == null) {
            targetRect = calculateTrashRect(recyclerView);
        }
        // 判断相交
        hitRect.set((int) viewHolder.itemView.getX(), (int) viewHolder.itemView.getY(),
                (int) viewHolder.itemView.getX() + viewHolder.itemView.getWidth(), (int) viewHolder.itemView.getY()
                        + viewHolder.itemView.getHeight());

        if (hitRect.intersect(targetRect)) {
            if (dropPending) {
                // The item is hidden instead of animated back. onDragFinished is sent here because
                // clearView skips it on this path.
                viewHolder.itemView.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onDragFinished();
                    listener.onItemTrashed(viewHolder.getAdapterPosition());
                }
                dropPending = false;
                restoreNeeded = true; // will trigger restore in clearView

            } else if (hovering) {
                // Sent on every frame the item overlaps while hovering is true, not only when it
                // first enters; leaving likewise sends false on each frame.
                if (listener != null) {
                    listener.onHoverChanged(true);
                }
            }
        } else if (hovering) {
            if (listener != null) {
                listener.onHoverChanged(false);
            }
        }

        // Cleared whatever the outcome, so a release that misses the trash does not count on a
        // later frame.
        dropPending = false;
        if (restoreNeeded) {
            // Skipping super keeps the hidden item from being drawn moving back into place.
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);


    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int to = target.getAdapterPosition();

        // if firstItemFixed, disallow moving onto the first position
        if (firstItemFixed && to == 0) {
            // Returning false leaves the adapter order unchanged for this move.
            return false;
        }

        return super.onMove(recyclerView, source, target);
    }

    public interface TrashListener {
        void onHoverChanged(boolean hovering);

        void onDragFinished();

        void onItemTrashed(int pos);
    }
}
