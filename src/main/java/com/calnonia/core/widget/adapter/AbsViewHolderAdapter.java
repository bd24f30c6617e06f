/*
 * Provides an abstract list adapter for rows with a swipe-to-reveal layout. generateView creates
 * each row with its own MySwipeListener, and fillValues rebinds recycled rows through
 * onSetCurSwipeLayout and then the subclass convert. The listener callbacks update shared state:
 * the onOpen and onClose flags, curSwipeLayout (the last layout that moved) and
 * swipeLayoutOpenPositionKeyId (the key of the open row), so a rebound row with the same key
 * reopens. When a TouchBlockableRelativeLayout is set, touches are blocked after a release that
 * does not end closed, and a blocked press outside the open row's bottom view closes it.
 */
package com.calnonia.core.widget.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;

import app.resources.ViewIds;

import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.widget.view.TouchBlockableRelativeLayout;

import java.util.ArrayList;

public abstract class AbsViewHolderAdapter<ItemDataType> extends AbsBaseAdapter<ItemDataType> implements
        Filterable {
    private boolean onOpen = false; //是否显示出滑动布局
    private boolean onClose = false;
    public int position;

    private SwipeLayout curSwipeLayout;
    private Object swipeLayoutOpenPositionKeyId = null;
    private TouchBlockableRelativeLayout swipeAssistLayout;


    public AbsViewHolderAdapter(Context context) {
        super(context);
    }


    /**
     * 是否是在视图范围
     *
     * @param event       事件
     * @param targetView  目标视图
     * @return boolean
     */
    public static boolean isMotionEventInBounds(MotionEvent event, View targetView) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        int[] targetViewPos = new int[2];
        targetView.getLocationOnScreen(targetViewPos);

        int left = targetViewPos[0];
        int right = left + targetView.getWidth();
        int top = targetViewPos[1];
        int bottom = top + targetView.getHeight();

        return rawX >= left && rawX <= right && rawY >= top && rawY <= bottom;
    }

    /**
     * 执行适配器视图项单击
     *
     * @param swipeLayout 滑动布局
     */
    private void performAdapterViewItemClick(SwipeLayout swipeLayout) {
        if (swipeLayout == null) {
            return;
        }
        // An open or half-open row does not turn a tap into an item click.
        if (swipeLayout.getOpenStatus() != SwipeLayout.Status.Close) {
            return;
        }
        ViewParent viewParent = swipeLayout.getParent();
        // Walks up to the nearest AdapterView ancestor and returns quietly if there is none.
        while (viewParent != null) {
            if (viewParent instanceof AdapterView) {
                break;
            }
            viewParent = viewParent.getParent();
        }
        if (viewParent == null) {
            return;
        }
        AdapterView adapterView = (AdapterView) viewParent;
        int itemPosition = adapterView.getPositionForView(swipeLayout);
        if (itemPosition != AdapterView.INVALID_POSITION) {
            View itemView = adapterView
                    .getChildAt(itemPosition - adapterView.getFirstVisiblePosition());
            adapterView.performItemClick(itemView, itemPosition,
                    adapterView.getAdapter().getItemId(itemPosition));
        }
    }

    /**
     * 当前滑动布局关闭
     *
     * @param animation 动画
     */
    public void closeSwipeLayout(boolean animation) {
        if (curSwipeLayout == null) {
            return;
        }
        curSwipeLayout.close(animation);
    }

    /**
     * 解锁触摸
     */
    protected void defreezeTouch() {
        if (swipeAssistLayout == null) {
            return;
        }
        swipeAssistLayout.setTouchBlocked(false);
    }

    public abstract void convert(BaseViewHodler holder, ItemDataType element);

    protected Object getItemKeyObject(BaseViewHodler holder, ItemDataType holdObj) {
        return null;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        ItemDataType item = getItem(position);
        // Null items are skipped unless a subclass allows them; position records the last row
        // bound.
        if (item == null && !allowNullData()) {
            return;
        }
        this.position = position;
        BaseViewHodler holder = BaseViewHodler.get(convertView, null, getLayoutId(),
                position);
        onSetCurSwipeLayout(holder, item);
        convert(holder, item);
    }

    /**
     * 是否允许空数据
     *
     * @return 是否允许
     */
    protected boolean allowNullData() {
        return false;
    }

    /**
     * 锁定触摸
     */
    protected void freezeTouch() {
        if (swipeAssistLayout == null) {
            return;
        }
        swipeAssistLayout.setTouchBlocked(true);
    }

    /***
     * 提供子类重写返回条目布局的id
     *
     * @return the id of item layout
     */
    public abstract int getLayoutId();

    @Override
    public View generateView(int position, ViewGroup parent) {
        BaseViewHodler hodler = BaseViewHodler.get(null, parent,
                getLayoutId(), position);
        // The listener is attached once per created view and reused by every later bind of that
        // view.
        hodler.setListener(new MySwipeListener());
        return hodler.getConvertView();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                ArrayList newDataSource = new ArrayList();
                filterResults.values = getData();
                filterResults.count = getData() == null ? 0 : getData().size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // A null result becomes an empty list; an empty list invalidates the views, while
                // any other list only notifies a change.
                ArrayList newDataSource = (ArrayList) filterResults.values;
                if (newDataSource == null) {
                    newDataSource = new ArrayList();
                }
                setData(newDataSource);
                if (newDataSource.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    public int getPosition() {
        return position;
    }

    /**
     * 通过ID 来重写滑动布局ID
     *
     * @return 通过ID 来重写滑动布局ID
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return ViewIds.swipe_layout;
    }

    /**
     * 当前设置滑动布局
     *
     * @param holder 视图持有者
     */
    protected void onSetCurSwipeLayout(final BaseViewHodler holder, ItemDataType element) {
        final SwipeLayout swipeLayout =
                (SwipeLayout) holder.getView(ViewIds.swipe_layout);
        if (swipeLayout == null) {
            return;
        }
        // Each bind clears the open and closed flags and unblocks touch, so a recycled view does
        // not keep the previous row's blocking.
        resetSwipeLayoutState();
        // A click listener is added only when the layout is not a direct child of the AdapterView;
        // it forwards the tap as an item click.
        if (swipeLayout.getParent() != null && !(swipeLayout.getParent() instanceof AdapterView)) {
            swipeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAdapterViewItemClick(swipeLayout);
                }
            });
        }


        swipeLayout.setClickToClose(true);
        // Removing before adding keeps one listener per layout across repeated binds.
        swipeLayout.removeSwipeListener(holder.getListener());
        swipeLayout.addSwipeListener(holder.getListener());
        // Compares by reference (==), so only the same key object returned by getItemKeyObject
        // reopens the row, without animation. With the default null key, no row is reopened.
        holder.getListener().rawId = getItemKeyObject(holder, element);
        if (swipeLayoutOpenPositionKeyId != null &&
                holder.getListener().rawId == swipeLayoutOpenPositionKeyId) {
            swipeLayout.open(false, false);
        }
    }

    /**
     * 重置滑动布局状态
     */
    public void resetSwipeLayoutState() {
        onClose = true;
        onOpen = false;
        defreezeTouch();
    }

    /**
     * 设置触摸块可扩展視圖(已屏蔽触摸事件侦听器)
     *
     * @param swipeAssistLayout 滑动辅助布局
     */
    public void setTouchBlockableView(TouchBlockableRelativeLayout swipeAssistLayout) {
        this.swipeAssistLayout = swipeAssistLayout;
        swipeAssistLayout
                .setBlockedTouchEventListener(new TouchBlockableRelativeLayout.BlockedTouchListener() {
                    @Override
                    public boolean blockedTouchEvent(MotionEvent ev) {
                        if (curSwipeLayout != null) {
                            if (!isMotionEventInBounds(ev,
                                    curSwipeLayout.getCurrentBottomView())) {
                                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                                    curSwipeLayout.close(true, true);
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });
    }


    class MySwipeListener implements SwipeLayout.SwipeListener {
        Object rawId;

        @Override
        public void onClose(SwipeLayout swipeLayout) {
            // Clearing the open key stops rebinding from reopening this row.
            onClose = true;
            onOpen = false;
            // Re-enables the surface of the layout that has just closed.
            swipeLayout.getSurfaceView().setEnabled(true);
            defreezeTouch();
            swipeLayoutOpenPositionKeyId = null;
        }

        @Override
        public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {
            // onClose stays true only if no start callback has cleared it since the last close or
            // reset; any other state means the row is moving or open, so touch is frozen.
            if (onClose) {
                defreezeTouch();
            } else {
                freezeTouch();
            }
        }

        @Override
        public void onOpen(SwipeLayout swipeLayout) {
            onOpen = true;
            onClose = false;
            // Records this row's key so onSetCurSwipeLayout can reopen it when its view is
            // rebound.
            swipeLayoutOpenPositionKeyId = rawId;
        }

        @Override
        public void onStartClose(SwipeLayout swipeLayout) {
            onOpen = false;
            onClose = false;
        }

        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {
            onClose = false;
            onOpen = false;
        }

        @Override
        public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {
            // The layout being dragged becomes the current one, and its surface stays disabled
            // until onClose turns it back on.
            curSwipeLayout = swipeLayout;
            curSwipeLayout.getSurfaceView().setEnabled(false);
        }
    }

}
