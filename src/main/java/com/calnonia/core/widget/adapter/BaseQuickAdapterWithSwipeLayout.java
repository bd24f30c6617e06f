/*
 * Adds swipe-to-reveal rows to BaseQuickAdapter by setting up each row's SwipeLayout before the
 * base class binds the row. Every open, close, mode and query call goes to one
 * MySwipeItemRecyclerMangerImpl, which holds the open-item state for the whole list. Subclasses
 * whose swipe view has another id override getSwipeLayoutResourceId.
 */
package com.calnonia.core.widget.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;
import com.calnonia.core.widget.view.InterceptAllWhenOnSwipeLayout;

import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;

import java.util.List;

import app.resources.ViewIds;

/**
 * @param <T> 数据类型
 * @param <K> viewholder类型
 */
public abstract class BaseQuickAdapterWithSwipeLayout<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K>
        implements SwipeItemMangerInterface, SwipeAdapterInterface {

    public BaseQuickAdapterWithSwipeLayout(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Created in the field initializer, which runs after the super constructor returns, and shared
     * by every bound row.
     */
    public MySwipeItemRecyclerMangerImpl mItemManger = new MySwipeItemRecyclerMangerImpl(this);

    @Override
    public void onBindViewHolder(final K holder, int position) {
        int swipeLayoutResourceId = getSwipeLayoutResourceId(position);
        // ------ begin SwipeLayout ---------
        SwipeLayout swipeLayout = (SwipeLayout) holder.getView(swipeLayoutResourceId);
        // Rows whose layout lacks the swipe view skip both the action-down listener and bindView,
        // so the item manager never tracks them.
        if (swipeLayout != null) {
            // Tapping an open layout closes it.
            swipeLayout.setClickToClose(true);
            // 点击swipelayout的时候，关闭其他已经打开的swipelayout
            if (swipeLayout instanceof InterceptAllWhenOnSwipeLayout) {

                ((InterceptAllWhenOnSwipeLayout) swipeLayout)
                        .setOnActionDownListener(new InterceptAllWhenOnSwipeLayout.OnActionDownListener() {
                    @Override
                    public void onActionDown() {
                        closeAllExcept(swipeLayout);
                    }
                });
            }

            // handling Swipe mItemManger
            mItemManger.bindView(holder.itemView, position);
        }

        // ----- end SwipeLayout -----------
        super.onBindViewHolder(holder, position);
    }

    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    public Attributes.Mode getMode() {
        return mItemManger.getMode();
    }

    /**
     * Open-state queries read the same manager state that bindView and the open and close calls
     * update.
     */
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    /**
     * return the SwipeLayout resource id. if your BaseViewHolder
     * have more than one SwipeLayout, override this method to return current resId.
     *
     * @param position position
     * @return the SwipeLayout view id
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Returns the same id for every position, so by default each row's swipe view must carry
        // this id.
        return ViewIds.swipe_layout;
    }

    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }
}
