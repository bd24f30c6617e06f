/*
 * Drag callback for a grid of up to nine items, with a delete zone along the bottom. onMove
 * refuses any drop on a slot that isMovablePosition rejects and otherwise passes the move to
 * DragDeleteCallback. View holders that implement ItemTouchViewHolder are told when a drag starts
 * and when it clears.
 */
package com.calnonia.socialconnect.helper;

import android.graphics.Rect;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import touch.ItemTouchViewHolder;
import account.AccountManager;

public class NineGridDragCallback extends DragDeleteCallback
{
	public NineGridDragCallback(BaseItemDraggableAdapter ItemDraggableAdapter)
	{
		super(ItemDraggableAdapter);
	}

	/**
	 * With fewer than 9 items the last position is never a drop target; for example, with 5 items
	 * position 4 is refused. With exactly 9 items the last position is refused only when its item
	 * id is negative.
	 */
	private boolean isMovablePosition(RecyclerView recyclerView, int position)
	{
		if (recyclerView.getAdapter().getItemCount() < 9 && position == recyclerView.getAdapter().getItemCount() - 1)
		{
			return false;
		}
		return recyclerView.getAdapter().getItemCount() != 9 || position != recyclerView.getAdapter().getItemCount() - 1 || recyclerView.getAdapter().getItemId(position) >= 0;
	}

	/**
	 * Builds a 50dp band across the screen width, in coordinates relative to the recycler view's
	 * top. For example, a getScreenInfo value of 1920, a view top at y=300 and a height of 150px
	 * give a top of 1470 and a bottom of 1620.
	 */
	@Override
	protected Rect calculateTrashRect(RecyclerView recyclerView)
	{
		int[] recyclerViewLocation = new int[2];
		recyclerView.getLocationOnScreen(recyclerViewLocation);
		int trashHeight = DensityUtil.dpToPx(AccountManager.getInstance(), 50.0F);
		int trashTop = KeyboardUtil2.getScreenInfo(AccountManager.getInstance()) - recyclerViewLocation[1] - trashHeight;
		int screenWidth = KeyboardUtil2.getScreenWidth(AccountManager.getInstance());
		return new Rect(0, trashTop, screenWidth, trashTop + trashHeight);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
	{
		super.clearView(recyclerView, viewHolder);
		if (viewHolder instanceof ItemTouchViewHolder)
		{
			ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
			itemViewHolder.onItemClear();
		}
	}

	/**
	 * Clears the inherited targetRect.
	 */
	public void reset()
	{
		targetRect = null;
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
	{
		if (!isMovablePosition(recyclerView, target.getAdapterPosition()))
		{
			return false;
		}
		return super.onMove(recyclerView, source, target);
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
	{
		// The holder is notified before the superclass handles the state change, and only for
		// non-idle states.
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder)
		{
			ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
			itemViewHolder.onItemSelected();
		}
		super.onSelectedChanged(viewHolder, actionState);
	}
}
