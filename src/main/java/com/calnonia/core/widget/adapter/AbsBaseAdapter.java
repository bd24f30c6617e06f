/*
 * Base for swipe list adapters that keep their rows in an ArrayList. getCount, getItem and
 * getItemId all read that list, and setData swaps it in without a refresh.
 */
package com.calnonia.core.widget.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 带数据列表的滑动适配器基类：持有 context 和数据，子类只需提供视图。
 */
public abstract class AbsBaseAdapter<ItemDataType> extends MyBaseSwipeAdapter {
    protected Context context;
    /**
     * Never null: it starts empty and setData replaces a null argument with a new list.
     */
    protected ArrayList<ItemDataType> data = new ArrayList<ItemDataType>();

    public AbsBaseAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<ItemDataType> getData() {
        return data;
    }

    /**
     * 替换数据（ArrayList 直接引用），不会自动刷新，调用方需要 notifyDataSetChanged
     */
    public void setData(List<ItemDataType> list) {
        if (list == null) {
            data = new ArrayList<ItemDataType>();
        } else if (list instanceof ArrayList) {
            // The caller's ArrayList is kept by reference, so later changes to it show up after
            // the next refresh.
            data = (ArrayList<ItemDataType>) list;
        } else {
            // Any other List is copied, so later changes to the caller's list do not appear.
            data = new ArrayList<ItemDataType>(list);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ItemDataType getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
