/*
 * Binds chat rows from a Cursor into a RecyclerView and hands layout choice and view filling to an
 * IMItemProvider. For each position the shared cursor is moved to that row and to the row before
 * it, so the provider can draw a message with the previous one as context. When the cursor
 * changes, the list may scroll to the last row, and an Intent is posted on the default EventBus.
 * The itemProvider and recyclerView fields must be set before rows are bound or the cursor
 * changes.
 */
package com.calnonia.plugin.im;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.adapter.BaseCursorRecyclerViewAdapter;
import com.calnonia.core.widget.adapter.BaseCursorViewHolder;
import com.calnonia.util.ViewHelper;

import org.greenrobot.eventbus.EventBus;

public class IMCursorAdapterForRecyclerView extends BaseCursorRecyclerViewAdapter<BaseCursorViewHolder> {
    protected RecyclerView recyclerView;
    protected IMItemProvider itemProvider;
    protected boolean autoScroll;
    private boolean suppressScroll;

    @Override
    protected void convert(BaseCursorViewHolder holder, int position, Cursor cursor) {
        // The adapter's own cursor is moved instead of using the cursor argument, and each IM is
        // built while the cursor sits on the wanted row.
        getCursor().moveToPosition(position);
        IM im = new IM(getCursor());
        IM last = null;
        // Row 0 has no row before it, so last stays null for the first item.
        if (position - 1 >= 0) {
            getCursor().moveToPosition(position - 1);
            last = new IM(getCursor());
        }

        // 使用item提供者设置和显示数据
        itemProvider.getItemView(position, holder.itemView, null, im, last, holder);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The view type is the provider's layout index for this row, and getLayoutId maps that
        // index back to a layout, so the two provider methods must agree.
        getCursor().moveToPosition(position);
        IM im = new IM(getCursor());
        return itemProvider.getLayoutIndex(im);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return itemProvider.getLayoutByIndex(viewType);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    protected void onCursorChanged(int oldCount, int newCount) {
        if (newCount > oldCount) {
            if (suppressScroll) {
                suppressScroll = false;
                super.onCursorChanged(oldCount, newCount);
            } else {
                super.onCursorChanged(oldCount, newCount);
            }
        } else if (newCount == oldCount) {
            super.onCursorChanged(oldCount, newCount);
        } else {
            super.onCursorChanged(oldCount, newCount);
        }

        // The scroll target is the last data row shifted by the header count. For example, 5 rows
        // and 1 header give position 5, and an empty cursor with no headers gives max(0, -1) = 0.
        if (autoScroll) {
            int pos = Math.max(0, newCount - 1 + getHeaderViewsCount());
            ViewHelper.scrollToPosition(recyclerView, pos);
        }
        // This is posted after every cursor change, whether rows were added, kept or removed.
        EventBus.getDefault().post(new Intent("com.calnonia.lx.help.group.ACTION_RECEIVE_NEW_IM_AND_REFRESH_BLURRED_VIEW_IF_NEEDED"));
    }


    protected IMCursorAdapterForRecyclerView() {
        super(null, null, 0);
    }

    public static class MyViewHolder extends BaseCursorViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
