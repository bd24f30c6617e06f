/*
 * Base RecyclerView adapter whose rows come from a Cursor. The row count is the cursor count, or 0
 * when the cursor is null or closed. onBindViewHolder moves the cursor to the row and hands it to
 * convert. Subclasses supply the layout per view type and the binding. swapCursor replaces the
 * cursor, returns the old one unclosed and calls onCursorChanged.
 */
package com.calnonia.core.widget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 以 Cursor 为数据源的 RecyclerView 适配器基类，没有头部视图；子类提供布局和绑定。
 */
public abstract class BaseCursorRecyclerViewAdapter<VH extends BaseCursorViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    private Cursor cursor;
    /**
     * Only set through isUseEmpty; nothing shown here reads it.
     */
    private boolean useEmpty = true;

    /**
     * @param flags 保留参数，未使用
     */
    public BaseCursorRecyclerViewAdapter(Context context, Cursor cursor, int flags) {
        this.context = context;
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * 换成新的 Cursor 并返回旧的（不关闭），然后调用 onCursorChanged
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Swapping in the current cursor returns null and sends no change notice.
        if (newCursor == cursor) {
            return null;
        }
        Cursor old = cursor;
        // The count is read before the swap so onCursorChanged gets both sizes, for example 5 and
        // 8.
        int oldCount = getItemCount();
        cursor = newCursor;
        // The old cursor stays open; the caller must close it.
        onCursorChanged(oldCount, getItemCount());
        return old;
    }

    /**
     * Redraws everything by default; a subclass can override it with finer notifications using the
     * two counts.
     */
    protected void onCursorChanged(int oldCount, int newCount) {
        notifyDataSetChanged();
    }

    protected abstract void convert(VH holder, int position, Cursor cursor);

    protected abstract int getLayoutId(int viewType);

    protected int getDefItemViewType(int position) {
        return 0;
    }

    /**
     * 本适配器没有头部视图
     */
    public int getHeaderLayoutCount() {
        return 0;
    }

    public int getHeaderViewsCount() {
        return getHeaderLayoutCount();
    }

    public void isUseEmpty(boolean useEmpty) {
        this.useEmpty = useEmpty;
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so a cursor closed elsewhere shows no rows instead of
        // throwing.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getDefItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // The holder is always a plain BaseCursorViewHolder, cast to VH and linked back to this
        // adapter.
        BaseCursorViewHolder holder = new BaseCursorViewHolder(view);
        holder.setAdapter(this);
        return (VH) holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // If the move fails, the holder keeps whatever it showed before.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        // The cursor is already on the row, so convert reads its columns directly.
        convert(holder, position, cursor);
    }
}
