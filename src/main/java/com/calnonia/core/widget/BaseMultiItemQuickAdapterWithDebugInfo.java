/*
 * Extends the multi-type quick adapter so that each view type registered through addItemType is
 * also recorded in a local map. When a view holder is requested for a type that was never
 * registered, a message is logged before the parent builds the holder as usual.
 */
package com.calnonia.core.widget;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import logging.Logger;

import java.util.HashMap;
import java.util.List;

public abstract class BaseMultiItemQuickAdapterWithDebugInfo<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T,K> {
    /**
     * Maps view type to layout resource id. Only addItemType fills it, and the raw map boxes both
     * values as Integer.
     */
    private HashMap itemTypes = new HashMap();
    public BaseMultiItemQuickAdapterWithDebugInfo(List data) {
        super(data);
    }
    @Override
    protected void addItemType(int type, int layoutResId) {
        super.addItemType(type, layoutResId);
        itemTypes.put(type,layoutResId);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // -404 marks a missing key. This line only logs; the parent still creates the holder.
        if ((int) itemTypes.getOrDefault(viewType,-404) == -404) Logger.log("多类型适配器找不到布局类型 viewType = "+viewType);
        return super.onCreateDefViewHolder(parent, viewType);
    }
}
