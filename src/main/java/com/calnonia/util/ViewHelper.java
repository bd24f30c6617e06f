/*
 * Static view helpers that scroll RecyclerViews and AbsListViews, pad BaseQuickAdapters with blank
 * header and footer views, read the screen width and navigation bar size, hit-test raw touches,
 * animate added items, and refresh adapters together with CanRefreshLayout or SpringView header
 * and footer offsets. The position-scrolling RecyclerView helpers cast the layout manager to
 * LinearLayoutManager. Only notifyAndScrollTo catches the exception that this cast throws for
 * other managers.
 */
package com.calnonia.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;

import java.lang.reflect.Method;

public abstract class ViewHelper {

    /**
     * The caller's scroller gets its target position set on every call, then the linear layout
     * manager runs it.
     */
    public static void smoothScrollRecyclerTo(RecyclerView view, int position,
                                              LinearSmoothScroller scroller) {
        LinearLayoutManager lm = (LinearLayoutManager) view.getLayoutManager();
        scroller.setTargetPosition(position);
        lm.startSmoothScroll(scroller);
    }

    public static void smoothScrollListToTop(final AbsListView listView, final int position, final int offset) {
        final View firstV = getChildAtPosition(listView, position);
        // Skips the scroll when the row is on screen and already flush with the top. It also skips
        // when the row sits lower but the list cannot scroll further down, so it cannot rise.
        if (firstV != null && (firstV.getTop() == 0 || firstV.getTop() > 0 && !listView.canScrollVertically(1))) {
            return;
        }
        // Posting defers the scroll to a later pass of this thread's looper. A plain new Handler()
        // needs a looper on the calling thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The third argument of smoothScrollToPositionFromTop is a duration. Here the row
                // lands 0 px from the top and offset sets the milliseconds the scroll takes.
                listView.smoothScrollToPositionFromTop(position, 0, offset);
            }
        });
    }


    /**
     * 填充空白
     */
    public static void addFooterSpace(Context _Context, BaseQuickAdapter adapter, int height) {
        // A blank full-width view of the given pixel height. Each call adds another one.
        View mFooterSpace = new View(_Context);
        mFooterSpace.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        adapter.addFooterView(mFooterSpace);
    }

    /**
     * 填充空白
     */
    public static void addHeaderSpace(Context _Context, BaseQuickAdapter adapter, int height) {
        View mHeaderSpace = new View(_Context);
        mHeaderSpace.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        adapter.addHeaderView(mHeaderSpace);
    }

    public static boolean isEditTextScrollable(EditText editText) {   //edittext是否可以滚动
        int scrollY = editText.getScrollY();  //scrollY是EditText中未显示出来的高度
        Layout layout = editText.getLayout(); //layout的高度是EditText中内容的高度
        // Example: content 500 px, inner height 300 gives scrollMax 200, so scrollY 0 returns
        // true. Content shorter than the box gives a negative scrollMax, so with scrollY 0 the
        // method returns false.
        int scrollMax = layout.getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom()); //scrollMax是可滚动的最大距离
        if (scrollMax == 0)
            return false;
        return scrollY > 0 || scrollY < scrollMax - 1;
    }

    public static boolean hasNoHardwareMenuKey(Context context) {

        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // True only when the device reports neither a permanent menu key nor a hardware back key.
        return !hasMenuKey && !hasBackKey;

    }

    public static View getChildAtPosition(
            final AdapterView view,
            final int position
    ) {
        // position is an adapter position. Example: first visible 10 and position 12 give child
        // index 2. Rows that are off screen return null.
        final int index = position - view.getFirstVisiblePosition();
        if ((index >= 0) && (index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }

    public static int getStatusBarHeight(Activity mContext) {
        return DensityUtil.getScreenHeight(mContext);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    // 通过反射读取系统属性 qemu.hw.mainkeys，失败时返回 null
    private static String getQemuMainKeysProperty() {
        String property = null;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            // Calls the hidden SystemProperties.get by reflection. Any Throwable is swallowed and
            // leaves null.
            property = (String) method.invoke(null, "qemu.hw.mainkeys");

        } catch (Throwable e) {
        }
        return property;
    }

    public static int getNavigationBarHeight(Context context) {
        // Returns the framework's navigation_bar_height dimension in pixels. It returns 0 when
        // hasNavigationBar says no bar or the resource id is not found.
        if (hasNavigationBar(context)) {
            Resources resources = context.getResources();
            int heightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (heightId > 0) {
                return resources.getDimensionPixelSize(heightId);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public static int getTitleBarHeight(Activity mContext) {
        return KeyboardUtil2.getStatusBarHeight(mContext);
    }

    /**
     * Added items rise into place from offset px below while fading in. The adapter must already
     * be attached to its RecyclerView.
     */
    public static void initItemAnimation(Activity activity, BaseQuickAdapter adapter, final int offset) {
        // Replaces the RecyclerView's item animator with one that handles adds itself.
        adapter.getRecyclerView().setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateAdd(final RecyclerView.ViewHolder holder) {
                final View view = holder.itemView;
                view.setTranslationY(offset);
                view.setAlpha(0f);
                // Add starting and add finished are dispatched around the view animation, so the
                // RecyclerView learns when the add ends.
                dispatchAddStarting(holder);
                view.animate().translationY(0f).alpha(1f).setDuration(getAddDuration())
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                dispatchAddFinished(holder);
                            }
                        }).start();
                // Returning false means no runPendingAnimations call is requested, because the
                // animation has already started.
                return false;
            }
        });
    }

    public static void notifyAndScrollTo(RecyclerView mRecyclerView, BaseQuickAdapter adapter, int position, int offset) {
        try {
            // Scrolls to position - 1. Example: position 5 puts item 4 offset px below the top.
            // Any exception here is swallowed.
            adapter.notifyDataSetChanged();
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position - 1, offset);
        } catch (Exception e) {

        }
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasDevNavBar = true;
        Resources resources = context.getResources();
        // Order of checks: the framework's config_showNavigationBar flag, then a qemu.hw.mainkeys
        // override, where "1" means no bar and "0" forces one. If the resource is missing, the bar
        // is assumed when there is no permanent menu key.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            hasDevNavBar = resources.getBoolean(id);                                    // 获取deviceNavBar
            String navBarOverride = getQemuMainKeysProperty();                          // 取出伪NavigationBar
            if ("1".equals(navBarOverride)) {
                hasDevNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasDevNavBar = true;
            }
        } else {
            hasDevNavBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }

        return hasDevNavBar;
    }

    public static boolean isTouchInsideView(final MotionEvent ev, final View view) {
        final int[] loc = new int[2];
        final int touchX = (int) ev.getRawX(), touchY = (int) ev.getRawY();
        view.getLocationOnScreen(loc);
        // Compares raw screen coordinates with the view's on-screen bounds. Both edges are
        // inclusive.
        return touchX >= loc[0] && touchX <= loc[0] + view.getWidth() && touchY >= loc[1] &&
                touchY <= loc[1] + view.getHeight();
    }

    public static boolean isTouchInsideViewWithInset(final MotionEvent ev, final View view, final int inset) {
        final int[] loc = new int[2];
        final int touchX = (int) ev.getRawX(), touchY = (int) ev.getRawY();
        view.getLocationOnScreen(loc);
        // The inset trims only the right edge. Example: a view at x 100 with width 200 and inset
        // 40 accepts x from 100 to 260.
        return touchX >= loc[0] && touchX <= loc[0] + view.getWidth() - inset && touchY >= loc[1] &&
                touchY <= loc[1] + view.getHeight();
    }

    public static boolean isAtBottom(final RecyclerView view) {
        // Also true for a list too short to scroll, so isAtTop and isAtBottom can both be true.
        return !view.canScrollVertically(1);
    }

    public static boolean isAtTop(final RecyclerView view) {
        return !view.canScrollVertically(-1);
    }


    public static void notifyAdapterFooterLoaded(RecyclerView _RecyclerView, RecyclerView.Adapter adapter, CanRefreshLayout _CanRefreshLayout,final boolean flag){
        if(adapter==null){
            return;
        }
        adapter.notifyDataSetChanged();
        _CanRefreshLayout.setDisableScrollBackFlag(flag);
        // Scrolls the list up by the footer's height after the data refresh. The scroll-back flag
        // is the caller's choice.
        _RecyclerView.scrollBy(0, _CanRefreshLayout.getFooterHeight());
    }

    public static void notifyAdapterWithSpringFooter(RecyclerView _RecyclerView, RecyclerView.Adapter adapter, SpringView _CanRefreshLayout,final int count){
        adapter.notifyDataSetChanged();
        // The scroll-back flag is set only when count is positive.
        _CanRefreshLayout.setDisableScrollBackFlag(count>0);
        _RecyclerView.scrollBy(0, _CanRefreshLayout.getFooterView().getHeight());
    }

    public static void notifyAdapterAndScrollToHeader(RecyclerView _RecyclerView, RecyclerView.Adapter adapter,CanRefreshLayout _CanRefreshLayout,final int size){
        if(size<=0){
            adapter.notifyDataSetChanged();
        }else {
            adapter.notifyDataSetChanged();
            // Example: size 3 and header height 150 place item 3 at 150 px from the top, with the
            // first three items above it.
            _CanRefreshLayout.setDisableScrollBackFlag(size>0);
            ((LinearLayoutManager) _RecyclerView.getLayoutManager()).scrollToPositionWithOffset(size, _CanRefreshLayout.getHeaderHeight());
        }
    }

    public static void notifyAdapterWithSpringHeader(RecyclerView _RecyclerView, RecyclerView.Adapter adapter,SpringView _CanRefreshLayout,final int size){
        notifyAdapterWithSpringHeaderOffset(_RecyclerView,adapter,_CanRefreshLayout,size,0);
    }

    public static void notifyAdapterWithSpringHeaderOffset(RecyclerView _RecyclerView, RecyclerView.Adapter adapter,SpringView _CanRefreshLayout,final int size,final int scrollOffset){
        if(size<=0){
            adapter.notifyDataSetChanged();
        }else {
            adapter.notifyDataSetChanged();
            _CanRefreshLayout.setDisableScrollBackFlag(size>0);
            ((LinearLayoutManager) _RecyclerView.getLayoutManager()).scrollToPositionWithOffset(size, _CanRefreshLayout.getHeaderView().getHeight()+scrollOffset);
        }
    }

    /**
     * 首次布局变化后把高度设为 bottom - 2 * top，之后移除监听
     */
    public static void adjustHeightOnLayoutChange(final View target){
        if(target==null){
            return;
        }
        target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, final int left, final int top, int right, final int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final View.OnLayoutChangeListener listener = this;
                // Posting moves the resize out of the layout callback. Each layout change that
                // happens before removal posts its own runnable. Example: top 50 and bottom 850
                // set the height to 750.
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        target.removeOnLayoutChangeListener(listener);
                        target.getLayoutParams().height = bottom-top*2;
                        target.requestLayout();
                    }
                });
            }
        });
    }

    /**
     * 计算网格 item 的左右间距
     */
    public static void setGridItemOffsets(int orientation, int column,Rect outRect, int position,int horizontalMargin,int boundary) {
        final int _Column = column;
        float childLeft = 0f, childRight = 0f;
        // Example: 3 columns, margin 10, boundary 20 give columnSpace 60 and childSize 20. The
        // left/right offsets are 20/0, 10/10 and 0/20, so each item's pair adds up to childSize.
        float columnSpace = horizontalMargin * (column - 1) + boundary * 2;
        float childSize = columnSpace / column;
        int colPos = position % column;
        int rowPos = position / column;
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (boundary == 0)
                childLeft = colPos * childSize / (_Column - 1);
            else
                childLeft = boundary + colPos * (childSize - boundary - boundary) / (_Column - 1);
            childRight = childSize - childLeft;
        }

        // Float offsets are truncated to int. Orientations other than VERTICAL get zero offsets.
        outRect.set((int) childLeft, 0, (int) childRight, 0);
    }

    public static void scrollToPosition(final RecyclerView recyclerView, final int position)
    {
        // An offset of 0 puts the item flush with the top edge.
        scrollToPositionWithOffset2(recyclerView,position,0);
    }
    public static void scrollToPositionWithOffset2(final RecyclerView recyclerView, final int position, final int offset) {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position,offset);
    }

    /**
     * Passes a null state, and LinearLayoutManager builds its own smooth scroller for the target
     * position.
     */
    public static void smoothScrollToPosition2(final RecyclerView recyclerView, final int position) {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).smoothScrollToPosition(recyclerView,null,position);
    }

}
